package com.sysanor.uddi.persistence;

import com.sysanor.uddi.AccountLimitExceededException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.datasource.DataSourceFactory;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.ServiceKey;
import com.sysanor.uddi.management.GlobalLimits;
import com.sysanor.uddi.security.User;
import com.sysanor.util.Assertion;
import com.sysanor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Helper class for checking the account limits contained in the User. An
 * AccountLimitExceededException is thrown in case an account limit would be
 * exceeded.
 */
public class QuotaAnalyzer {

    /**
     * Joins service and business keys in binding map keys; the split in analyzeLimitForSaveBinding
     * uses its first occurrence, so service keys must not contain it.
     */
    private static final String SEPARATOR = "!";

    /**
     * Checks the global limit on BusinessEntities, and for a quota limited
     * non-admin user the limits on Services, BindingTemplates and
     * BusinessEntities requested in this actionList. In case a requested
     * amount is bigger than the allowed amount an
     * AccountLimitExceededException is thrown.
     *
     * @param actionList contains actions to count the number of BusinessEntities requested.
     * @param user is the users that owns the BusinessEntity and contains the limits for saving businessEntities
     * @throws AccountLimitExceededException if the amount of BusinessEntities requested exceeds
     *         amount of BusinessEntities allowed for this user.
     */
    public static void analyzeLimitForSaveBusiness(ActionList actionList, User user) throws UDDIException {
        Logger.trace("+QuotaAnalyzer.analyzeLimitForSaveBusiness()");

        Logger.debug("global limited: " + GlobalLimits.getInstance().isLimited());

        // Runs before the quota-limited and admin checks, so the global entity limit applies to
        // every user, admins included.
        if (GlobalLimits.getInstance().isLimited()) {
            // The global check counts all stored BusinessEntities, not only this user's.
            DataReader reader = DataSourceFactory.getDataSource().getDataReader();

            // count the existing BusinessEntities
            int numExisting = reader.countBusinessEntities();
            int numNew = 0;

            // find the number of created BusinessEntities
            ArrayList creates = actionList.getCreateList();
            // Only CreateBusinessAction entries in the create list count; other action types are
            // ignored.
            for (int i = 0; i < creates.size(); i++) {
                Action crt = (Action)creates.get(i);
                if (crt instanceof CreateBusinessAction) {
                    numNew++;
                }
            }

            // get the global limit for BusinessEntities
            int max = GlobalLimits.getInstance().getEntities();

            // Strictly greater, so reaching the limit exactly is allowed. Example: max 10 with 9
            // stored passes 1 new but throws on 2.
            if (numExisting + numNew > max) {
                // number of BusinessEntities exceeds the limit
                throw new AccountLimitExceededException(UDDIMessages.get(
                        "error.businessEntity.limit.exceeded", String.valueOf(max)));
            }
        }
        Logger.debug("user.isQuotaLimited(): " + user.isQuotaLimited());

        // check assertion for parameters
        Assertion.assertNotNullParameter(actionList, "actionList");
        Assertion.assertNotNullParameter(user, "user");

        int numExisting = 0;
        int numNew = 0;
        int quota = 0;
        HashMap map = null;
        DataReader reader = DataSourceFactory.getDataSource().getDataReader();

        // Do not process quotas for admin users, nor when quotas are disabled.
        if (!user.isQuotaLimited() || user.isAdmin()) {
            Logger.trace("-QuotaAnalyzer.analyzeLimitForSaveService()");
            // Admins and users without quota limits skip all per-user checks; the global check
            // above has already run.
            return;
        }

        // determine the allowed created Services
        quota = user.getUserProfile().getQuotaService();

        // find the number of created Services for each Business
        map = getServiceDistribution(actionList, true);
        // Only pending service creates and updates per business are compared; stored services are
        // not counted, as numExisting stays 0. Example: quota 2 and three such actions for one
        // business throws even with none stored.
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            numExisting = 0;
            numNew = ((Integer)it.next()).intValue();
            if (numExisting + numNew > quota) {
                Logger.trace("-EXCEPTION(AccountLimitExceededException) QuotaAnalyzer.analyzeLimitForSaveBusiness()");
                throw new AccountLimitExceededException(UDDIMessages.get(
                        "error.businessService.limit.exceeded", String.valueOf(quota)));
            }
        }

        // determine the allowed created BindingTemplates
        quota = user.getUserProfile().getQuotaBinding();

        // find the number of created BindingTemplates for each Service
        map = getBindingDistribution(actionList, true);
        // Same rule for bindings, grouped per service and business, with updates counted too.
        it = map.values().iterator();
        while (it.hasNext()) {
            numExisting = 0;
            numNew = ((Integer)it.next()).intValue();
            if (numExisting + numNew > quota) {
                Logger.trace("-EXCEPTION(AccountLimitExceededException) QuotaAnalyzer.analyzeLimitForSaveBusiness()");
                throw new AccountLimitExceededException(UDDIMessages.get(
                        "error.binding.limit.exceeded", String.valueOf(quota)));
            }
        }

        // determine the allowed created BusinessEntities
        quota = user.getUserProfile().getQuotaEntity();
        // Unlike the service and binding checks above, the entity check adds the user's stored
        // businesses.
        numExisting = reader.countUserBusinesses(user);

        // find the number of created BusinessEntities
        numNew = 0;
        // Counts from the business list here, whereas the global check counts from the create
        // list.
        ArrayList list = actionList.getBusinessList();
        for (int i = 0; i < list.size(); i++) {
            Action action = (Action)list.get(i);
            if (action instanceof CreateBusinessAction) {
                numNew++;
            }
        }

        // Example: quota 3, 2 stored and 2 new gives 4, which throws.
        if (numExisting + numNew > quota) {
            Logger.trace("-EXCEPTION(AccountLimitExceededException) QuotaAnalyzer.analyzeLimitForSaveBusiness()");
            throw new AccountLimitExceededException(UDDIMessages.get(
                "error.businessEntity.limit.exceeded", String.valueOf(quota)));
        }
        Logger.trace("-QuotaAnalyzer.analyzeLimitForSaveService()");
    }




    /**
     * Compares the amount of Services and BindingTemplates that the user is
     * allowed to have with the amount specified in this actionList. In case
     * the requested amount is bigger than the allowed amount an
     * AccountLimitExceededException is thrown.
     *
     * @param actionList contains actions to count the number of services requested.
     * @param user is the users that owns the service and contains the limits for saving Services
     * @throws AccountLimitExceededException if the amount of services requested exceeds
     *         amount of services allowed for this user.
     */
    public static void analyzeLimitForSaveService(ActionList actionList, User user) throws UDDIException {
        Logger.trace("+QuotaAnalyzer.analyzeLimitForSaveService()");

        Logger.trace("user.isQuotaLimited(): " + user.isQuotaLimited());

        // check assertion for parameters
        Assertion.assertNotNullParameter(actionList, "actionList");
        Assertion.assertNotNullParameter(user, "user");

        int numExisting = 0;
        int numNew = 0;
        int quota = 0;
        HashMap map = null;
        DataReader reader = DataSourceFactory.getDataSource().getDataReader();

        // Do not process quotas for admin users, nor when quotas are disabled.
        if (!user.isQuotaLimited() || user.isAdmin()) {
            Logger.trace("-QuotaAnalyzer.analyzeLimitForSaveService()");
            return;
        }

        // find the number of created BindingTemplate for each Service
        map = getBindingDistribution(actionList, true);

        // determine the allowed created BindingTemplates
        quota = user.getUserProfile().getQuotaBinding();

        // Binding counts include updates but ignore stored bindings; the service check below does
        // the reverse, counting creates only plus stored services.
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            numExisting = 0;
            numNew = ((Integer)it.next()).intValue();
            if (numExisting + numNew > quota) {
                Logger.trace("-EXCEPTION(AccountLimitExceededException) QuotaAnalyzer.analyzeLimitForSaveService()");
                throw new AccountLimitExceededException(UDDIMessages.get(
                        "error.binding.limit.exceeded", String.valueOf(quota)));
            }
        }

        // find the number of created Services for each Business
        map = getServiceDistribution(actionList, false);

        // determine the allowed created Services
        quota = user.getUserProfile().getQuotaService();

        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            // Keys are BusinessKey objects here, so grouping depends on BusinessKey equality.
            BusinessKey key = (BusinessKey)iter.next();
            // One count query per business that has pending service creates.
            numExisting = reader.countServices(key);
            numNew = ((Integer)map.get(key)).intValue();

            // Example: quota 5, 4 stored services and 2 created in this request gives 6, which
            // throws.
            if (numExisting + numNew > quota) {
                Logger.trace("-EXCEPTION(AccountLimitExceededException) QuotaAnalyzer.analyzeLimitForSaveService()");
                throw new AccountLimitExceededException(UDDIMessages.get(
                        "error.businessService.limit.exceeded", String.valueOf(quota)));
            }
        }
        Logger.trace("-QuotaAnalyzer.analyzeLimitForSaveService()");
    }




    /**
     * Compares the amount of BindingTemplates that the user is allowed to have
     * with the amount of BindingTemplates specified in this actionList. In case
     * the requested amount is bigger than the allowed amount an
     * AccountLimitExceededException is thrown.
     *
     * @param actionList contains actions to count the number of BindingTemplates requested.
     * @param user is the users that owns the service and contains the limits for saving BindingTemplates
     * @throws AccountLimitExceededException if the amount of BindingTemplates requested exceeds
     *         amount of BindingTemplates allowed for this user.
     */
    public static void analyzeLimitForSaveBinding(ActionList actionList, User user) throws UDDIException {
        Logger.trace("+QuotaAnalyzer.analyzeLimitForSaveBinding()");

        Logger.trace("user.isQuotaLimited(): " + user.isQuotaLimited());

        // check assertion for parameters
        Assertion.assertNotNullParameter(actionList, "actionList");
        Assertion.assertNotNullParameter(user, "user");

        DataReader reader = DataSourceFactory.getDataSource().getDataReader();

        // Do not process quotas for admin users, nor when quotas are disabled.
        if (!user.isQuotaLimited() || user.isAdmin()) {
            Logger.trace("-QuotaAnalyzer.analyzeLimitForSaveBinding()");
            return;
        }

        // find the number of created BindingTemplate for each Service
        int quota = user.getUserProfile().getQuotaBinding();
        // Creates only; updated bindings do not count toward the quota here.
        HashMap map = getBindingDistribution(actionList, false);

        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            // Splits at the first separator. Example: "S1!B1" gives ServiceKey "S1" and
            // BusinessKey "B1".
            int index = key.indexOf(SEPARATOR);
            ServiceKey skey = new ServiceKey(key.substring(0, index));
            BusinessKey bKey = new BusinessKey(key.substring(index + 1));
            // Stored bindings are counted per service within its business, then added to the
            // pending creates.
            int numExisting = reader.countBindings(skey, bKey);
            int numNew = ((Integer)map.get(key)).intValue();

            if (numExisting + numNew > quota) {
                Logger.trace("-EXCEPTION(AccountLimitExceededException) QuotaAnalyzer.analyzeLimitForSaveBinding()");
                throw new AccountLimitExceededException(UDDIMessages.get(
                        "error.binding.limit.exceeded", String.valueOf(quota)));
            }
        }
        Logger.trace("-QuotaAnalyzer.analyzeLimitForSaveBinding()");
    }




    /**
     * Compares the amount of tModels that the user is allowed to have
     * with the amount of tModels specified in this actionList. In case
     * the requested amount is bigger than the allowed amount an
     * AccountLimitExceededException is thrown.
     *
     * @param actionList contains actions to count the number of tModels requested.
     * @param user is the users that owns the tModel and contains the limits for saving tModels
     * @throws AccountLimitExceededException if the amount of tModels requested exceeds
     *         amount of tModels allowed for this user.
     */
    public static void analyzeLimitForSaveTModel(ActionList actionList, User user) throws UDDIException {
        Logger.trace("+QuotaAnalyzer.analyzeLimitForSaveTModel()");

        Logger.trace("user.isQuotaLimited(): " + user.isQuotaLimited());

        // check assertion for parameters
        Assertion.assertNotNullParameter(actionList, "actionList");
        Assertion.assertNotNullParameter(user, "user");

        // Do not process quotas for admin users, nor when quotas are disabled.
        if (!user.isQuotaLimited() || user.isAdmin()) {
            Logger.trace("-QuotaAnalyzer.analyzeLimitForSaveTModel()");
            return;
        }

        int quota = user.getUserProfile().getQuotaTModel();
        int numNew = 0;
        int numExisting = DataSourceFactory.getDataSource().getDataReader().countUserTModels(user);

        ArrayList creates = actionList.getCreateList();
        // Every entry in the create list counts as a new tModel, with no filter on action type.
        numNew = creates.size();

        // Example: quota 10, 8 stored and 3 created gives 11, which throws.
        if (numExisting + numNew > quota) {
            Logger.trace("-EXCEPTION(AccountLimitExceededException) QuotaAnalyzer.analyzeLimitForSaveTModel()");
            throw new AccountLimitExceededException(UDDIMessages.get(
                    "error.tModel.limit.exceeded", String.valueOf(quota)));
        }
        Logger.trace("-QuotaAnalyzer.analyzeLimitForSaveTModel()");
    }




    /**
     * Compares the amount of assertions that the user is allowed to have
     * with the existing assertions plus the assertions specified in this
     * actionList. In case the requested amount is bigger than the allowed
     * amount an AccountLimitExceededException is thrown.
     *
     * @param actionList contains actions to count the total number of assertions that would be created as
     *        result of processing save assertions.
     * @param user is the users that owns the business and contains the limits for saving assertions
     * @throws AccountLimitExceededException if the total amount of assertions, existing and requested
     *         exceeds amount of assertions allowed for this user.
     */
    public static void analyzeLimitForAddAssertions(ActionList actionList, User user) throws UDDIException {
        Logger.trace("+QuotaAnalyzer.analyzeLimitForAddAssertions()");

        Logger.trace("user.isQuotaLimited(): " + user.isQuotaLimited());

        // check assertion for parameters
        Assertion.assertNotNullParameter(actionList, "actionList");
        Assertion.assertNotNullParameter(user, "user");

        // Do not process quotas for admin users, nor when quotas are disabled.
        if (!user.isQuotaLimited() || user.isAdmin()) {
            Logger.trace("-QuotaAnalyzer.analyzeLimitForAddAssertions()");
            return;
        }

        // determine the allowed added assertions
        int quota = user.getUserProfile().getQuotaAssertion();

        // get count of existing assertions
        int numExisting = DataSourceFactory.getDataSource().getDataReader().
        		countUserAssertions(user);

        // find the number of created assertions
        int numNew = countNewAssertions(actionList);

        // Example: quota 4 with 3 stored passes 1 new assertion but throws on 2.
        if (numExisting + numNew > quota) {
            Logger.trace("-EXCEPTION(AccountLimitExceededException) QuotaAnalyzer.analyzeLimitForAddAssertions()");
            throw new AccountLimitExceededException(UDDIMessages.get(
                    "error.assertions.limit.exceeded", String.valueOf(quota)));
        }
        Logger.trace("-QuotaAnalyzer.analyzeLimitForAddAssertions()");
    }




    /**
     * Compares the amount of assertions that the user is allowed to have
     * with the amount of assertions specified in this actionList. In case
     * the requested amount is bigger than the allowed amount an
     * AccountLimitExceededException is thrown.
     * <p>
     * Unlike analyzeLimitForAddAssertions(...), existing assertions are not
     * counted; only the created assertions in the actionList are.
     *
     * @param actionList contains actions to count the total number of assertions that would be created as
     *        result of processing set assertions.
     * @param user is the users that owns the business and contains the limits for saving assertions
     * @throws AccountLimitExceededException if the amount of assertions requested
     *         exceeds amount of assertions allowed for this user.
     */
    public static void analyzeLimitForSetAssertions(ActionList actionList, User user) throws UDDIException {
        Logger.trace("+QuotaAnalyzer.analyzeLimitForSetAssertions()");

        Logger.trace("user.isQuotaLimited(): " + user.isQuotaLimited());

        // check assertion for parameters
        Assertion.assertNotNullParameter(actionList, "actionList");
        Assertion.assertNotNullParameter(user, "user");

        // Do not process quotas for admin users, nor when quotas are disabled.
        if (!user.isQuotaLimited() || user.isAdmin()) {
          Logger.trace("-QuotaAnalyzer.analyzeLimitForSetAssertions()");
            return;
        }

        // determine the allowed added assertions
        int quota = user.getUserProfile().getQuotaAssertion();

        // find the number of created assertions
        int numNew = countNewAssertions(actionList);

        // Stored assertions are left out, so quota 4 allows up to 4 created assertions however
        // many already exist.
        if (numNew > quota) {
            Logger.trace("-EXCEPTION(AccountLimitExceededException) QuotaAnalyzer.analyzeLimitForSetAssertions()");
            throw new AccountLimitExceededException(UDDIMessages.get(
                    "error.assertions.limit.exceeded", String.valueOf(quota)));
        }
        Logger.trace("-QuotaAnalyzer.analyzeLimitForSetAssertions()");
    }




    /**
     * Helper method for returning the number of new assertions in the actionList.
     *
     * @param actionList is the actionList that contains actions representing the resulting assertions
     *         collection for a particular action.
     * @return the number of new assertions in the specified action list.
     */
    private static int countNewAssertions(ActionList actionList) {
        Logger.trace("+QuotaAnalyzer.countNewAssertions()");
        // check assertion for parameters
        Assertion.assertNotNullParameter(actionList, "actionList");

        int numNew = 0;
        ArrayList creates = actionList.getCreateList();
        for (int i = 0; i < creates.size(); i++) {
            Action crt = (Action)creates.get(i);
            // Only CreatePublisherAssertionAction entries count; other types in the create list
            // are ignored.
            if (crt instanceof CreatePublisherAssertionAction) {
                numNew++;
            }
        }
        Logger.trace("-QuotaAnalyzer.countNewAssertions()");
        return numNew;
    }




    /**
     * Calculates the number of Bindings that would be added as a result of processing the actionList.
     * The Bindings are grouped by the Service and Business to which they belong.
     *
     * @param actionList contains the action list to be processed.
     * @param includingUpdate whether updated Bindings are counted as well as created ones.
     * @return HashMap with "serviceKey!businessKey" as key and the number of Bindings as value
     */
    private static HashMap getBindingDistribution(ActionList actionList, boolean includingUpdate) {
        Logger.trace("+QuotaAnalyzer.getBindingDistribution()");
        // check assertion for parameters
        Assertion.assertNotNullParameter(actionList, "actionList");

        // Only keys with at least one counted action appear; an empty binding list gives an empty
        // map.
        HashMap map = new HashMap();
        int numNew = 0;

        // find the number of created BindingTemplate for each Service
        ArrayList creates = actionList.getBindingList();
        for (int i = 0; i < creates.size(); i++) {
            numNew = 0;
            // Every binding list entry must be a BindingAction whose binding has non-null service
            // and business keys, or the cast or key access throws.
            BindingAction crt = (BindingAction)creates.get(i);
            ServiceKey serviceKey = crt.getBinding().getServiceKey();
            BusinessKey bKey = crt.getBinding().getBusinessKey();

            // create a unique key out of the serviceKey and businessKey
            StringBuffer buffer = new StringBuffer();
            // A string key groups by key text. Example: service S1 in business B1 gives "S1!B1".
            buffer.append(serviceKey.getKey()).append(SEPARATOR).append(bKey.getKey());

            String key = buffer.toString();

            // With includingUpdate false, updates are skipped. Example: two creates and one update
            // for "S1!B1" give 2, or 3 when updates are included.
            if (crt instanceof CreateBindingAction ||
                    (crt instanceof UpdateBindingAction && includingUpdate)) {
                // get current value for number
                Object obj = map.get(key);
                if (obj != null) {
                    numNew = ((Integer)obj).intValue();
                }

                // increment number and store back
                numNew++;
                map.put(key, new Integer(numNew));
            }
        }
        Logger.trace("-QuotaAnalyzer.getBindingDistribution()");
        return map;
    }




    /**
     * Calculates the number of services that would be added as result of processing the actionList.
     * The Services are grouped by the Business to which they belong.
     *
     * @param actionList contains the action list to be processed.
     * @param includingUpdate whether updated Services are counted as well as created ones.
     * @return HashMap with BusinessKey as key and the number of Services as value
     */
    private static HashMap getServiceDistribution(ActionList actionList, boolean includingUpdate) {
        Logger.trace("+QuotaAnalyzer.getServiceDistribution()");
        // check assertion for parameters
        Assertion.assertNotNullParameter(actionList, "actionList");

        HashMap map = new HashMap();
        int numNew = 0;

        // find the number of created Service(s) for each BusinessEntity
        ArrayList creates = actionList.getServiceList();
        for (int i = 0; i < creates.size(); i++) {
            numNew = 0;
            // Every service list entry must be a ServiceAction with a non-null service.
            ServiceAction crt = (ServiceAction)creates.get(i);
            BusinessKey businessKey = crt.getService().getBusinessKey();

            // With includingUpdate false, only CreateServiceAction entries are counted.
            if (crt instanceof CreateServiceAction ||
                    (crt instanceof UpdateServiceAction && includingUpdate)) {
                // get current value for number
                Object obj = map.get(businessKey);
                if (obj != null) {
                    numNew = ((Integer)obj).intValue();
                }

                // increment number and store back
                numNew++;
                // Keyed by the BusinessKey object, unlike the string keys used for bindings.
                map.put(businessKey, new Integer(numNew));
            }
        }
        Logger.trace("-QuotaAnalyzer.getServiceDistribution()");
        return map;
    }

    // hide default constructor
    private QuotaAnalyzer() {}
}
