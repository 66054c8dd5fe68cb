package com.sysanor.uddi.datasource;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BindingTemplates;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.BusinessServices;
import com.sysanor.uddi.datastructure.CategoryBag;
import com.sysanor.uddi.datastructure.DiscoveryURL;
import com.sysanor.uddi.datastructure.DiscoveryURLs;
import com.sysanor.uddi.datastructure.KeyedReference;
import com.sysanor.uddi.datastructure.Name;
import com.sysanor.uddi.datastructure.Names;
import com.sysanor.uddi.datastructure.SearchNames;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.TModelBag;
import com.sysanor.uddi.datastructure.TModelInstanceDetails;
import com.sysanor.uddi.datastructure.TModelInstanceInfo;
import com.sysanor.uddi.datastructure.TModelKey;
import com.sysanor.uddi.request.UDDIRequest;
import com.sysanor.uddi.request.inquiry.FindQualifier;
import com.sysanor.uddi.request.inquiry.FindQualifiers;
import com.sysanor.uddi.util.DateComparator;
import com.sysanor.uddi.util.NameComparator;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.NameNotFoundException;
import javax.naming.directory.Attributes;

/**
 * This class is used to provide miscellaneous data source utility methods, for
 * any data source subclass.
 *
 */
public class DataSourceUtilities {
    public DataSourceUtilities() {
    }

    /**
     * This method is used to sort the search data based on find qualifiers.
     *
     * @param list The search data list
     * @param qualifiers a list of find qualifiers
     *
     * @return Object[ ] The array that holds objects of TModel, BusinessEntity,
     * and BusinessService. So the search data could be returned
     * in a batch manner.
     */
    public static Object[] sortEntries(List list, FindQualifiers qualifiers) {
        // Works on a copy in array form; the passed list is left in its original order.
        Logger.trace("+DataSourceUtilities.sortEntries()");
        Object[] obj = list.toArray();
        boolean isNameSorted = false;

        boolean sortByNameDesc = existQualifier(qualifiers, "sortByNameDesc");
        boolean sortByNameAsc = existQualifier(qualifiers, "sortByNameAsc");
        boolean sortByDateDesc = existQualifier(qualifiers, "sortByDateDesc");
        boolean sortByDateAsc = existQualifier(qualifiers, "sortByDateAsc");

        // With no sort qualifier the result is ordered by name ascending, then by date ascending.
        if (!(sortByNameDesc || sortByNameAsc
              || sortByDateDesc || sortByDateAsc )) {
            // do it by default
            Arrays.sort(obj, new NameComparator(true));
            // Arrays.sort on objects is stable, so entries that the date comparator treats as
            // equal keep the name order set by the previous sort.
            Arrays.sort(obj, new DateComparator(true, true));
            // This branch returns before the closing trace.
            return obj;
        } else {
            // If both name qualifiers are given, sortByNameDesc wins. Both date sorts can run; the
            // ascending one runs last and so decides the final order.
            if (sortByNameDesc) {
                Arrays.sort(obj, new NameComparator(false));
                isNameSorted = true;
            } else if (sortByNameAsc) {
                Arrays.sort(obj, new NameComparator(true));
                isNameSorted = true;
            }
            if (sortByDateDesc)
                Arrays.sort(obj, new DateComparator(false, isNameSorted));
            if (sortByDateAsc)
                Arrays.sort(obj, new DateComparator(true, isNameSorted));
        }
        Logger.trace("-DataSourceUtilities.sortEntries()");
        return obj;
    }

    /**
     * This method is used to check whether the specified find qualifier is in
     * find qualifiers or not.
     *
     * @param qualifiers a list of find qualifiers
     * @param name a specified find qualifier
     *
     * @return boolean A flag bit that indicates whether the specified find
     * qualifier is in find qualifiers or not.
     */
    public static boolean existQualifier(FindQualifiers qualifiers, String name) {
        Logger.trace("+DataSourceUtilities.existQualifier()");
        boolean exists = false;

        if (qualifiers != null) {
            for (FindQualifier qualifier = qualifiers.getFirst();
                    qualifier != null;
                    qualifier = qualifiers.getNext()) {
                // Matching is exact and case-sensitive on the qualifier string.
                if (qualifier.getValue().equals(name)) {
                    exists = true;
                    break;
                }
            }
        }
        Logger.trace("-DataSourceUtilities.existQualifier()");
        return exists;
    }

    /**
     * Filters the given list in place through its iterator and returns that same list. Null names,
     * or names with no first entry, leave it untouched. Items that are not entities, services or
     * tModels are always kept.
     */
    public static List doCaseSensitiveMatch(List list, Names names) {
        Logger.trace("+DataSourceUtilities.doCaseSensitiveMatch()");
        boolean isMatch = false;

        if (names != null && names.getFirst() != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof BusinessEntity) {
                    Names searchedNames = ((BusinessEntity)item).getNames();
                    if (findMatch(searchedNames, names) == false) {
                        iterator.remove();
                    }
                } else if (item instanceof BusinessService) {
                    Names searchedNames = ((BusinessService)item).getNames();
                    if (findMatch(searchedNames, names) == false) {
                        iterator.remove();
                    }
                } else if (item instanceof TModel) {
                    TModel obj = (TModel)item;
                    // A tModel is compared only against the first search name, as a case-sensitive
                    // substring.
                    if (obj.getName().getName().indexOf(names.getFirst().getName()) == -1) {
                        iterator.remove();
                    }
                }
            }
        } else {
            return list;
        }
        Logger.trace("-DataSourceUtilities.doCaseSensitiveMatch()");
        return list;
    }

    public static List doCaseSensitiveMatch(List list, SearchNames names) {
        Logger.trace("+LDAPDataSource.doCaseSensitiveMatch()");
        return doCaseSensitiveMatch(list, (Names)names);
    }


    /**
     * This method is used to check that every tModel key used in the search
     * CategoryBag also appears in the found CategoryBag, and that for each of
     * those tModel keys at least one of the search's keyed references is
     * contained in the found CategoryBag.
     *
     * @param search CategoryBag find_business keyBag
     * @param found CategoryBag from data with key name matching
     * or like behaviour
     *
     * @return boolean
     */
    public static boolean isMatchingOrLikeKeys(CategoryBag search, CategoryBag found) {
        Logger.debug("+DataSourceUtilities.matchingOrLikeKeys()");
        // Maps each tModel key string to the search references that use it; schKeys keeps each key
        // once, in first-seen order.
        Hashtable pairs = new Hashtable();
        KeyedReference kr;
        TModelKey tmKey;
        List schKeys = new ArrayList();
        List foundKeys = new ArrayList();

        // For example, search {A:x, A:y, B:z} gives pairs A->[A:x, A:y] and B->[B:z].
        for (kr = search.getFirst(); kr != null; kr = search.getNext()) {
            tmKey = kr.getTModelKey();
            if (pairs.get(tmKey.toString()) != null) {
                ((List)pairs.get(tmKey.toString())).add(kr);
            } else {
                List sub = new ArrayList();
                sub.add(kr);
                pairs.put(tmKey.toString(), sub);
                schKeys.add(tmKey.toString());
            }
        }

        for (kr = found.getFirst(); kr != null; kr = found.getNext()) {
            tmKey = kr.getTModelKey();
            if (!foundKeys.contains(tmKey.toString())) {
                foundKeys.add(tmKey.toString());
            }
        }

        // Every search tModel key must occur in found, and for each one at least one of its
        // references must be contained in found. With found {A:y, B:z} the result is true; with
        // found {A:y} it is false, because B is missing. An empty search bag returns true.
        for (int i=0; i < schKeys.size(); i++) {
            if (foundKeys.contains(schKeys.get(i))) {
                boolean isMatching = false;
                List list = (List)pairs.get(schKeys.get(i));
                for (int j=0; j < list.size(); j++) {
                    kr = (KeyedReference)list.get(j);
                    if (found.contains(kr.getKey())) {
                        isMatching = true;
                        break;
                    }
                }
                if (!isMatching)
                    return false;
            } else
                return false;
        }
        Logger.debug("-DataSourceUtilities.matchingOrLikeKeys()");
        return true;
    }


    public static boolean isBindingMatchTModelBag(BindingTemplate bt, TModelBag tModelBag, FindQualifiers findQualifiers) {
        Logger.trace("+DataSourceUtilities.isBindingMatchTModelBag()");
        List tmKeys = new ArrayList();
        List availTModelKeys = new ArrayList();

        // A null bag places no constraint and matches every binding.
        if (tModelBag == null) {
            Logger.trace("-DataSourceUtilities.isServiceMatchTModelBag()");
            return true;
        }

        TModelKey tmKey = tModelBag.getFirst();
        while (tmKey != null) {
            // Keys equal to this literal are left out. A bag that holds only such keys counts as
            // empty and matches.
            if (!tmKey.getKey().equals("uuid:00000000-0000-0000-0000-000000000000"))
                tmKeys.add(tmKey.toString());
            tmKey = tModelBag.getNext();
        }

        Logger.trace("number of tModelKeys in tModelBag: " + tmKeys.size());

        if (tmKeys.size() == 0) {
            Logger.trace("-DataSourceUtilities.isServiceMatchTModelBag()");
            return true;
        }

        TModelInstanceDetails tmid = bt.getTModelInstanceDetails();
        if (tmid != null) {
            TModelInstanceInfo tmii = tmid.getFirst();
            while (tmii != null) {
                availTModelKeys.add(tmii.getTModelKey().toString());
                tmii = tmid.getNext();
            }
        } else {
            Logger.trace("-DataSourceUtilities.isBindingMatchTModelBag()");
            return false;
        }

        // Under orAllKeys one shared key is enough; otherwise the binding must carry every bag
        // key. With bag {K1, K2} and binding {K1}, orAllKeys gives true and the default gives
        // false.
        if (existQualifier(findQualifiers, "orAllKeys")) {
            for (int i=0; i < tmKeys.size(); i++) {
                if (availTModelKeys.contains(tmKeys.get(i))) {
                    Logger.trace("-DataSourceUtilities.isBindingMatchTModelBag()");
                    return true;
                }
            }
        } else if (availTModelKeys.containsAll(tmKeys)) {
            Logger.trace("-DataSourceUtilities.isBindingMatchTModelBag()");
            return true;
        }
        Logger.trace("-DataSourceUtilities.isBindingMatchTModelBag()");
        return false;
    }


    public static boolean isServiceMatchTModelBag(BusinessService bs, TModelBag tModelBag, FindQualifiers findQualifiers) {
        Logger.trace("+DataSourceUtilities.isServiceMatchTModelBag()");

        if (tModelBag == null) {
            Logger.trace("-DataSourceUtilities.isServiceMatchTModelBag()");
            return true;
        }

        // A service matches when any one of its bindings matches; with no bindings it fails,
        // unless the bag is null.
        BindingTemplates bindingTemplates = bs.getBindingTemplates();
        if (bindingTemplates == null) {
            Logger.trace("-DataSourceUtilities.isServiceMatchTModelBag()");
            return false;
        }
        BindingTemplate bt = bindingTemplates.getFirst();
        while (bt != null) {
            if (isBindingMatchTModelBag(bt, tModelBag, findQualifiers)) {
                Logger.trace("-DataSourceUtilities.isServiceMatchTModelBag()");
                return true;
            }
            bt = bindingTemplates.getNext();
        }
        Logger.trace("-DataSourceUtilities.isServiceMatchTModelBag()");
        return false;
    }


    public static boolean isBusinessMatchTModelBag(BusinessEntity be, TModelBag tModelBag, FindQualifiers findQualifiers) {
        Logger.trace("+DataSourceUtilities.isBusinessMatchTModelBag()");

        if (tModelBag == null) {
            Logger.trace("-DataSourceUtilities.isServiceMatchTModelBag()");
            return true;
        }

        // A business matches when any one of its services matches; with no services it fails,
        // unless the bag is null.
        BusinessServices bss = be.getBusinessServices();
        if (bss == null) {
            Logger.trace("-DataSourceUtilities.isBusinessMatchTModelBag()");
            return false;
        }
        BusinessService bs = bss.getFirst();
        while (bs != null) {
            if (isServiceMatchTModelBag(bs, tModelBag, findQualifiers)) {
                Logger.trace("-DataSourceUtilities.isBusinessMatchTModelBag()");
                return true;
            }
            bs = bss.getNext();
        }
        Logger.trace("-DataSourceUtilities.isBusinessMatchTModelBag()");
        return false;
    }


    public static boolean isMatchingDiscoveryURL(DiscoveryURLs urls, BusinessEntity be) {
        Logger.trace("+DataSourceUtilities.isMatchingDiscoveryURL()");
        // A null URL list places no constraint. Any single pair of matching URLs is enough.
        if (urls != null) {
            DiscoveryURLs beURLs = be.getDiscoveryURLs();

            for (DiscoveryURL url = urls.getFirst(); url != null; url = urls.getNext()) {
                for (DiscoveryURL beURL = beURLs.getFirst(); beURL != null; beURL = beURLs.getNext()) {
                    // An empty useType in the search matches on the URL alone. Otherwise both
                    // useType and URL must be equal.
                    if (url.getUseType().equals("")) {
                        if (url.getUrl().equals(beURL.getUrl())) {
                            return true;
                        }
                    } else if (url.getUseType().equals(beURL.getUseType()) &&
                               url.getUrl().equals(beURL.getUrl())) {
                        return true;
                    }
                }
            }
            return false;
        }
        Logger.trace("-DataSourceUtilities.isMatchingDiscoveryURL()");
        return true;
    }


    /**
     * This method is used to check whether the search category bag is in
     * category bag of business entity, category bag of one of its business
     * services, or the combination of both.
     *
     * @param qualifiers a list of find qualifiers
     * @param search CategoryBag find_business keyBag
     * @param be the business entity
     *
     * @return boolean
     */
    public static boolean isMatchingCombineCategoryBag(FindQualifiers qualifiers, CategoryBag search, BusinessEntity be)
    throws UDDIException {
        Logger.trace("+DataSourceUtilities.isMatchingCombineCategoryBag()");
        BusinessServices bss = be.getBusinessServices();
        boolean isMatched = false;

        if (search == null) {
            Logger.trace("-DataSourceUtilities.isMatchingCombineCategoryBag()");
            return true;
        }

        // An entity without services fails here, even if its own category bag alone would satisfy
        // the search.
        if (bss == null) {
            Logger.trace("-DataSourceUtilities.isMatchingCombineCategoryBag()");
            return false;
        }

        CategoryBag beCatBag = be.getCategoryBag();
        if (beCatBag != null) {
            isMatched = isCategoryBagMatch(qualifiers, search, beCatBag);
            if (!isMatched) {
                // Only the search references missing from the entity's bag must be covered by its
                // services. For example, search {c1, c2} with entity bag {c1} leaves {c2} for the
                // services.
                CategoryBag left = new CategoryBag();
                KeyedReference kr = search.getFirst();
                while (kr != null) {
                    if (beCatBag.contains(kr.getKey()) == false)
                        left.add(kr);
                    kr = search.getNext();
                }
                isMatched = isMatchingServiceSubset(qualifiers, left, bss);
            }
        } else {
            isMatched = isMatchingServiceSubset(qualifiers, search, bss);
        }
        Logger.trace("-DataSourceUtilities.isMatchingCombineCategoryBag()");
        return isMatched;
    }


    /**
     * This method is used to check whether all the categories contained in the
     * search CategoryBag are contained in the aggregated CategoryBag composed
     * from all the services of business entity or not, applying the find
     * qualifiers through isCategoryBagMatch.
     *
     * @param qualifiers a list of find qualifiers
     * @param categoryBag the search CategoryBag
     * @param bss business entity's services
     *
     * @return boolean
     */
    public static boolean isMatchingServiceSubset(FindQualifiers qualifiers, CategoryBag categoryBag, BusinessServices bss)
    throws UDDIException {
        Logger.trace("+DataSourceUtilities.isMatchingServiceSubset()");
        List schKRs = new ArrayList();
        boolean isMatched = false;
        BusinessService bs;
        CategoryBag bssCatBag = new CategoryBag();
        KeyedReference kr;

        if (categoryBag == null) {
            Logger.trace("-DataSourceUtilities.isMatchingServiceSubset()");
            return true;
        }

        if (bss == null) {
            Logger.trace("-DataSourceUtilities.isMatchingCombineCategoryBag()");
            return false;
        }

        // Holds the distinct search keys.
        kr = categoryBag.getFirst();
        while (kr != null ) {
            if (schKRs.contains(kr.getKey()) == false)
                schKRs.add(kr.getKey());
            kr = categoryBag.getNext();
        }

        List bsKRs = new ArrayList();
        bs = bss.getFirst();
        while (bs != null) {
            if (bs.getCategoryBag() != null) {
                kr = bs.getCategoryBag().getFirst();
                while (kr != null) {
                    Logger.debug("keyedReference in service: " + kr);
                    // Builds one bag from all services, keeping only the first reference seen for
                    // each key, so services that repeat a category do not produce duplicates.
                    if (bsKRs.contains(kr.getKey()) == false) {
                        bsKRs.add(kr.getKey());
                        bssCatBag.add(kr);
                    }
                    kr = bs.getCategoryBag().getNext();
                }
            }
            bs = bss.getNext();
        }
        isMatched = isCategoryBagMatch(qualifiers, categoryBag, bssCatBag);
        Logger.trace("-DataSourceUtilities.isMatchingServiceSubset()");
        return isMatched;
    }


    /**
     * This method is used to check whether the search CategoryBag is subset of
     * the found CategoryBag. The implementation of orLikeKeys, andAllKeys, and
     * orAllKeys functionality is in this method.
     *
     * @param qualifiers a list of find qualifiers
     * @param search the search CategoryBag
     * @param found the found CategoryBag
     *
     * @return boolean Flag bit about whether the search CategoryBag is subset
     *                 of the found CategoryBag.
     */
    public static boolean isCategoryBagMatch(FindQualifiers qualifiers, CategoryBag search, CategoryBag found) {
        Logger.trace("+DataSourceUtilities.isCategoryBagMatch()");
        boolean val = true;

        try {
            KeyedReference kr;
            if (search == null) {
                val = true;
                return val;
            } else {
                if (found == null) {
                    val = false;
                    return val;
                }
            }

            // orAllKeys is checked before orLikeKeys, so it takes precedence when both are
            // present. An empty search bag gives false under orAllKeys but true in the default
            // all-keys branch.
            if (existQualifier(qualifiers, "orAllKeys")) {
                for (kr = search.getFirst(); kr != null; kr = search.getNext()) {
                    if (found.contains(kr.getKey())) {
                        val = true;
                        return val;
                    }
                }
                val = false;
                return val;
            } else if (existQualifier(qualifiers, "orLikeKeys")) {
                val = isMatchingOrLikeKeys(search, found);
                return val;
            } else {
                for (kr = search.getFirst(); kr != null; kr = search.getNext()) {
                    if (!found.contains(kr.getKey())) {
                        val = false;
                        return val;
                    }
                }
                val = true;
                return val;
            }
        } finally {
            // Runs on every return path, so the log shows the value actually returned.
            Logger.trace("-DataSourceUtilities.isCategoryBagMatch(), " + val);
        }
    }


    /**
     * This method is used to return the number of max rows selected for
     * find service, binding, and tModel. If user set maxRows value, then
     * compare it with the auddi.search.maxrows runtime property. If
     * user defined maxRows value is less than system defined, then use user
     * defined maxRows value, otherwise, use system defined maxRows value.
     * If user does not define maxRows value, then just use system defined.
     *
     * @param request the UDDI request.
     *
     * @return int the number of max rows selected.
     */
    public static int getReturnMaxRows(UDDIRequest request) {
        // The property must hold a decimal integer, or parseInt throws NumberFormatException.
        int maxRows = Integer.parseInt(PropertyManager.getRuntimeProperty("auddi.search.maxrows"));
        // A request value of zero or less means "not set". For example, with the property at 100,
        // a request of 20 gives 20, while 0 or 500 gives 100.
        if ((request.getMaxRows() > 0) && (maxRows > request.getMaxRows()))
            maxRows = request.getMaxRows();
        return maxRows;
    }

    /**
     * Helper method which checks to see if an Attributes object is empty, and
     * if so, throws a NameNotFoundException. In the case of LDAP access,
     * the search does not return an exception if an object is not found, it
     * simply returns an empty object.
     */
    public static boolean isEmpty(Attributes attrs) throws NameNotFoundException {
        // Never returns true; an empty result is reported only through the exception.
        if (attrs.size() == 0)
            throw new NameNotFoundException();
        return false;
    }

    /**
     * This method is used to check if the name match in the searched names.
     *
     * @param searchedNames the names appeared in be or bt or ts
     * @param names the names need to search
     *
     * @return boolean Flag bit about if the name match
     */
    private static boolean findMatch(Names searchedNames, Names names) {
        boolean isMatch = false;
        for (Name name = searchedNames.getFirst();
                name != null;
                name = searchedNames.getNext()) {
            for (Name searchName = names.getFirst(); searchName != null; searchName = names.getNext()) {
                // Every '%' is removed wherever it appears, and the rest must occur as a
                // case-sensitive substring; for example, "Acme%" matches "Acme Corp".
                String replacedSearchName = searchName.getName().replaceAll("%", "");
                // A language on the search name also requires the same language on the stored
                // name; without one, any language matches.
                if (searchName.getLang() != null) {
                    if (name.getLang() != null &&
                        name.getLang().toString().equals(searchName.getLang().toString()) &&
                        name.getName().indexOf(replacedSearchName) != -1)
                        isMatch = true;
                } else if (name.getName().indexOf(replacedSearchName) != -1) {
                    isMatch = true;
                }
                Logger.debug("name.getName(): " + name.getName() + ", " +
                             "replacedSearchName: " + replacedSearchName);
            }
        }
        // True if any stored name matches any search name; the loops do not stop at the first
        // match.
        return isMatch;
    }
}
