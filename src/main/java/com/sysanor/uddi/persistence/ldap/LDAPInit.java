/*
 * Creates, versions and upgrades an LDAP-backed UDDI repository. createInternalUser builds an
 * administrative user in memory, and initDataStructure creates the empty tree. The version of the
 * stored data lives in one attribute on the UDDI root entry: getDataStoreVersion reads it and
 * setDataStoreVersion adds it. migrateDataStore takes one pooled write connection, runs data or
 * structural steps chosen from the two version strings, then writes the target version. Every
 * method that borrows a connection returns it in a finally block.
 */
package com.sysanor.uddi.persistence.ldap;

import com.sysanor.ldap.LDAPConnection;
import com.sysanor.ldap.LDAPUtils;
import com.sysanor.uddi.FatalErrorException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.UDDISchema;
import com.sysanor.uddi.ldap.LDAPConnectionWrapper;
import com.sysanor.uddi.persistence.DataSourceInit;
import com.sysanor.uddi.persistence.PersistenceException;
import com.sysanor.uddi.security.LDAPUser;
import com.sysanor.uddi.security.User;
import com.sysanor.uddi.security.UserProfile;
import com.sysanor.util.Logger;
import com.sysanor.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Execute initialization operation on the repository
 * in case LDAP is used as a backing store.
 * Operations that this class implements are:
 * <table border="1" cellpadding="2" cellspacing="0">
 *   <tr><td>createInternalUser</td>
 *       <td>Create the internal user to use for query or modification 
 *           of internal repository structures.</td></tr>
 *   <tr><td>initDataStructure</td>
 *       <td>Create the structure of the repository (empty).</td></tr>
 *   <tr><td>getDataStoreVersion</td>
 *       <td>Returns the version of the data that is stored in the persistent storage.</td></tr>
 *   <tr><td>setDataStoreVersion</td>
 *       <td>Set the version of the UDDI data in the persistent storage.</td></tr>
 *   <tr><td>migrateDataStore</td>
 *       <td>Migrate the stored data from one version to another.</td></tr>
 * </table>
 */
public class LDAPInit extends DataSourceInit {
    /**
     * Builds the user without reading or writing the directory. The admin flag is set, all four
     * quotas are -1, and the user DN is the literal "internal" rather than the name of a directory
     * entry.
     */
    public User createInternalUser(String userId) throws UDDIException {
        Logger.trace("+LDAPInit.createInternalUser()");

        LDAPUser user = new LDAPUser(userId);
        user.setAdmin(true);

        UserProfile profile = new UserProfile();
        profile.setQuotaEntity(-1);
        profile.setQuotaService(-1);
        profile.setQuotaBinding(-1);
        profile.setQuotaTModel(-1);
        user.setUserProfile(profile);

        user.setUserDN("internal");
        Logger.trace("-LDAPInit.createInternalUser()");
        return user;
    }
  
    public boolean initDataStructure() throws UDDIException {
        // Delegates to LDAPUtilities.initLDAPRoot with the flag false and the inherited privileged
        // access, and returns its result unchanged; the 1.0.0 migration path calls this after
        // deleting the old tree.
        return LDAPUtilities.initLDAPRoot(false, getPriviledgedAccess());
    }
  
  
    /**
     * Returns the value of the first RDN: the text after the first "=", cut at the next ",". For
     * example "cn=a,o=b" gives "a". With no "=", indexOf gives -1 and substring(0) keeps the whole
     * string; with no ",", the rest of the string is kept.
     */
    private static String getFirstDNPart(String dn) {
        int idx = dn.indexOf("=");
        String value = dn.substring(idx + 1);
        idx = value.indexOf(",");
        if (idx != -1)
            value = value.substring(0, idx);
        return value;
    }
  
  
    // find names of TModelKey attributes
    private List getTModelKeyRefs(){
        // Names are lowercased so that the membership test in migrateDataStore, which lowercases
        // each attribute ID, matches regardless of case. The same list also supplies the attribute
        // names of the search filter.
        List list = new ArrayList();
        list.add(UDDISchema.address_tModelKey.toLowerCase());
        list.add(UDDISchema.businessEntity_categoryBag.toLowerCase());
        list.add(UDDISchema.businessEntity_identifierBag.toLowerCase());
        list.add(UDDISchema.businessService_categoryBag.toLowerCase());
        list.add(UDDISchema.tModel_categoryBag.toLowerCase());
        list.add(UDDISchema.tModel_identifierBag.toLowerCase());
        list.add(UDDISchema.tModel_tModelKey.toLowerCase());
        list.add(UDDISchema.tModelInstanceInfo_tModelKey.toLowerCase());        
        return list;
    }


    /**
     * Uses ADD_ATTRIBUTE directly, without checking for an existing value; migrateDataStore reads
     * the attribute first and chooses between add and replace.
     */
    public void setDataStoreVersion(String version) throws UDDIException {
        Logger.trace("+LDAPInit.setDataStoreVersion(), version : " + version);

        LDAPConnection con = null;
        try {
            con = LDAPConnectionWrapper.getWriteConnection();
            DirContext ctx = con.getContext();
            // add new UDDI version attribute to the branch
            Attributes attrs = new BasicAttributes(true);
            attrs.put(UDDISchema.uddiVersion, version);
            ctx.modifyAttributes(UDDISchema.LDAP_UDDI, DirContext.ADD_ATTRIBUTE, attrs);
            Logger.debug("successful.");
        } catch (NamingException exc) {
            throw new LDAPException(exc);
        } finally {
            LDAPConnectionWrapper.returnWriteConnection(con);
        }
        Logger.trace("-LDAPInit.setDataStoreVersion()");
    }

    /**
     * Branches on the stored version: 1.1.0 to 1.2.0 rewrites an obsolete tModel key and publishes
     * missing tModels; 1.0.0 rebuilds the tree only if the registry is nearly empty; 1.1.0 to
     * 2.0.0, 1.2.0, 2.0.0 and any other value run no steps. In every case that is not aborted, the
     * version attribute is then written. Naming errors in the data steps are thrown at once, while
     * publish and version-write failures are collected and thrown afterwards.
     */
    public void migrateDataStore(String fromVersion, String toVersion) throws UDDIException {

        Logger.trace("+LDAPInit.migrateDataStore(), from : " + fromVersion + ", to : " + toVersion);
        LDAPConnection con = null;
        try {

            Logger.info("UDDI: Migrating repository from : " + fromVersion + ", to : " + toVersion + "...");

            // Holds deferred failures so that the version write still runs after a failed publish
            // step; only the first entry is thrown at the end.
            ArrayList list = new ArrayList();

            DirContext ctx = null;
            try {
                con = LDAPConnectionWrapper.getWriteConnection();
                ctx = con.getContext();
            } catch (PersistenceException exc) {
                // Without a connection no step can run, so the failure is thrown at once.
                throw new LDAPException(exc);
            }

                // fromVersion must not be null, since equals is called on it.
                if (fromVersion.equals(("1.1.0"))){

                    if (toVersion.equals("1.2.0")) {
                    
                        // DATA MODIFICATIONS ////////////////////////////////////////////////////////////////////////////////////////
    
                        // remove the obsolete tModel and change all references to its UUID
                        
                        try {
                            String obsoleteTModelKey = "uuid:61668105-b6b6-425c-914b-409fb252c36d";
                            String correctTModelKey = "uuid:4e49a8d6-d5a2-4fc2-93a0-0411d8d19e88";
                            
                            // remove the tModel with the outdated UUID (if still in the structure)
                            
                            String obsoleteDN = UDDISchema.tModel_tModelKey + "=" + obsoleteTModelKey + "," + UDDISchema.LDAP_TMODEL;
                            try {
                                // Errors are ignored here, so a tree in which this tModel entry no
                                // longer exists still proceeds to the key rewrite.
                                LDAPUtils.removeBranch(ctx,obsoleteDN,true);
                            } catch (NamingException exc){}
                            
                            // find any occurrences of the obsolete UUID in any branch of the tree structure
                            
                            // construct filter
                            StringBuffer filterBuffer = new StringBuffer("(|(");
                            // For attribute names a and b the buffer becomes "(|(a=*K*)(b=*K*)("
                            // and the final "(" is then replaced by ")", giving
                            // "(|(a=*K*)(b=*K*))", an OR of substring matches on the obsolete key
                            // K.
                            String replacement = "=*"+ obsoleteTModelKey +"*)(";
                            List filterItems = LDAPInit.this.getTModelKeyRefs();
                            
                            for (Iterator iterator = filterItems.iterator(); iterator.hasNext();) {
                                String item = (String)iterator.next();
                                filterBuffer.append(item);
                                filterBuffer.append(replacement);
                            }
                            // close the filter in place of the trailing "("
                            int length = filterBuffer.length();
                            filterBuffer.replace(length-1,length,")");

                            String filter = filterBuffer.toString();
                            Logger.trace("Filter is " + filter);
                            // find the objects that will have to be changed
                            SearchControls searchControl = new SearchControls();
                            searchControl.setSearchScope(SearchControls.SUBTREE_SCOPE);
                            // A subtree search from the empty name covers everything below the
                            // context's base, so every entry type carrying any of the listed
                            // attributes is found.
                            NamingEnumeration answer = ctx.search("", filter, searchControl);
                            
                            // for each found object of business, service, binding, tModel, aka each object class
                            
                            while (answer.hasMore()) {
                                Logger.trace("One more objectClass found ");
                                SearchResult result = (SearchResult)answer.next();
                                Attributes attrs = result.getAttributes();
                                // list of attributes that will have to be changed
                                List updatableAttributeList = new ArrayList();
                                // for each attribute of the object
                                for (NamingEnumeration attributes = attrs.getAll(); attributes.hasMore();) {
                                    Attribute attribute = (Attribute)attributes.next();
                                    String id = attribute.getID();
                                    Logger.trace("attribute found: " + id);
                                    // Collects every value of a matching attribute, changed or
                                    // not, because REPLACE_ATTRIBUTE later overwrites the whole
                                    // value set; values without the obsolete key are copied as
                                    // they are, so they survive.
                                    Attribute newAttribute = new BasicAttribute(id);
                                    
                                    // find out if attribute is of type tModelKey
                                    if (filterItems.contains(id.toLowerCase())){
                                        Logger.trace("attribute may be changed");
                                        // for each value of the attribute
                                        String value;
                                        String oldValue;
                                        for (NamingEnumeration values = attribute.getAll(); values.hasMore();) {
                                            // Assumes each value is a String; a binary value would
                                            // fail this cast.
                                            value = (String)values.next();
                                            oldValue = value;
                                            Logger.trace("investigating " + oldValue);
                                            // replace by new value
                                            value = Util.replace(value,obsoleteTModelKey,correctTModelKey);
                                            if (!value.equals(oldValue)) Logger.trace("replacing obsolete key in value, from " + oldValue + " to " + value);
                                            newAttribute.add(value);
                                        }
                                        updatableAttributeList.add(newAttribute);
                                    }
                                }

                                // change the attributes of the object found
                                int size = updatableAttributeList.size();
                                // The array has exactly one replace item per matching attribute,
                                // filled in list order through itemCount.
                                ModificationItem[] items = new ModificationItem[size];
                                //add the attributes that have to be changed to the array
                                Iterator iterator;
                                int itemCount = 0;
                                for (iterator = updatableAttributeList.iterator(); iterator.hasNext();) {
                                    Attribute newAttr = (Attribute)iterator.next();
                                    ModificationItem item = new ModificationItem (DirContext.REPLACE_ATTRIBUTE,newAttr);
                                    items[itemCount++] = item;
                                }
                                // apply change
                                String dn = result.getName();
                                ctx.modifyAttributes(dn,items);
                            }
                            
                        } catch (NamingException exc) {
                            throw new LDAPException(exc);
                        }
                    
                        
                        // STRUCTURAL MODIFICATIONS ////////////////////////////////////////////////////////////////////////////////////////
                        
                        // Add missing tModels
                        try {
                            Logger.debug("Will add missing TModels");
                            String tModelPrefix = "/com/sysanor/uddi/resources/";
                            // Always publishes the same two resource files, since
                            // getMissingTModelList ignores its arguments.
                            String[] publishList = this.getMissingTModelList(fromVersion, toVersion);
                            for (int i = 0; i < publishList.length; i++) {
                                this.publishFile(publishList[i]);
                            }
                            Logger.debug("Missing TModels added successfully");
                        } catch (UDDIException exc) {
                            // Wrapped and deferred rather than thrown, so the version attribute is
                            // still written before the failure is reported.
                            list.add(new LDAPException(exc));
                        }
                        
                    } else if (toVersion.equals("2.0.0")) {
                        // no data changes
                    }
                } else if (fromVersion.equals("1.2.0")||fromVersion.equals("2.0.0")){
                    
                } else if (fromVersion.equals("1.0.0")) {
                    // migration from 1.0.0 to >= 1.1.0
                    // * 1) in case there are actual businessEntities/tModels in the registry,
                    //      the administrator must take extra care,
                    //      uuid attribute should be added manually.
                    // * 2) otherwise, delete the whole structure and create it anew.
                    
                    try {
                        // The message is built once, before both checks, so that either abort path
                        // throws the same text.
                        String migrateError = UDDIMessages.get ("error.migration.wrongVersion", fromVersion, toVersion);
                        
                        // search for businesses
                        String filter = "(objectclass=" + UDDISchema.businessEntity + ")";
                        Logger.trace("searchin for businesses with filter: " + filter);
                        SearchControls searchControl = new SearchControls();
                        searchControl.setSearchScope(SearchControls.SUBTREE_SCOPE);
                        NamingEnumeration answer = ctx.search("", filter, searchControl);
                        
                        // A single business entity is enough to stop the migration; nothing has
                        // been deleted at this point.
                        if (answer.hasMore()){
                            Logger.trace("-LDAPInit.migrateDataStore(FatalErrorException)");
                            throw new FatalErrorException(migrateError);
                        }
                        
                        // search for tModels
                        filter = "(objectclass=" + UDDISchema.tModel + ")";
                        Logger.trace("searchin for businesses with filter: " + filter);
                        searchControl = new SearchControls();
                        searchControl.setSearchScope(SearchControls.SUBTREE_SCOPE);
                        answer = ctx.search("", filter, searchControl);
                        
                        int tModelCount = 0;
                        // Counts the tModels by walking the whole enumeration, since the search
                        // reports no size.
                        while (answer.hasMore()) {
                            tModelCount++;
                            answer.next();
                        }
                        
                        // should only be UDDI core tModels
                        if (tModelCount > 22) {
                            Logger.trace("-LDAPInit.migrateDataStore(FatalErrorException)");
                            throw new FatalErrorException(migrateError);
                        }
                        // remove old version of business structure
                        LDAPUtils.removeBranch(ctx, UDDISchema.LDAP_UDDI, true);
                        // create latest structure
                        initDataStructure();
                        // populate with initial data
                        populateInitialData();
                    } catch (NamingException exc) {
                        throw new LDAPException(exc);
                    }
                }
            // Runs after every branch that did not throw, including those with no migration steps.
            try {
                Logger.debug("creating version attribute...");
                // add new UDDI version attribute to the branch
                Attributes attrs = new BasicAttributes(true);
                attrs.put(UDDISchema.uddiVersion, toVersion);

                // Reading the attribute first lets the code pick ADD when it is absent and REPLACE
                // when it is present; for example, a stored 1.1.0 ends up as the single value
                // 1.2.0 instead of being kept alongside it.
                Attributes version = ctx.getAttributes(UDDISchema.LDAP_UDDI, new String [] {UDDISchema.uddiVersion});
                if (version.size() == 0) {
                    ctx.modifyAttributes(UDDISchema.LDAP_UDDI, DirContext.ADD_ATTRIBUTE, attrs);
                } else {
                    ctx.modifyAttributes(UDDISchema.LDAP_UDDI, DirContext.REPLACE_ATTRIBUTE, attrs);
                }
                Logger.debug("successful.");
            } catch (NamingException exc) {
                list.add(new LDAPException(exc));
            }
            if (list.size() == 0) {
                Logger.info("UDDI: Migration was completed successfully.");
            } else
                throw (LDAPException) list.get(0);
        }
        finally {
            // Runs whether the migration succeeded or threw, so the borrowed connection goes back
            // to the pool either way.
            LDAPConnectionWrapper.returnWriteConnection(con);
            Logger.trace("-LDAPInit.migrateDataStore()");
          }
      }
    
    /**
     * Both version arguments are ignored; the same two resource paths are returned for any pair.
     */
    private String[] getMissingTModelList(String fromVersion, String toVersion){

        String[] publishList = {
            "/com/sysanor/uddi/resources/saveTModel_BaseType.xml",
            "/com/sysanor/uddi/resources/saveTModel_Defined.xml"
        };
        
        return publishList;
    }

    public String getDataStoreVersion() throws UDDIException {
        Logger.trace("+LDAPInit.getDataStoreVersion()");

        // Used when the root entry has no version attribute, which marks the oldest layout handled
        // by migrateDataStore.
        String version = "1.0.0";
        LDAPConnection con = null;
        try {
            con = LDAPConnectionWrapper.getWriteConnection();
            DirContext ctx = con.getContext();
            // read the UDDI version attribute of the branch
            Attributes attrs = ctx.getAttributes(UDDISchema.LDAP_UDDI, new String [] {UDDISchema.uddiVersion});
            if (attrs.get(UDDISchema.uddiVersion) != null) {
                // Only the first value of the attribute is read, and it is cast to String.
                version = (String) attrs.get(UDDISchema.uddiVersion).get();
            }
        } catch (NamingException exc) {
            throw new LDAPException(exc);
        } finally {
            LDAPConnectionWrapper.returnWriteConnection(con);
        }
        Logger.trace("-LDAPInit.getDataStoreVersion(), version : " + version);
        return version;
    }
}
