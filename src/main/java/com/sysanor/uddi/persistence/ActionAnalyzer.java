package com.sysanor.uddi.persistence;

import com.sysanor.uddi.AccountLimitExceededException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.datasource.DataSourceFactory;
import com.sysanor.uddi.datastructure.BindingKey;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BindingTemplates;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.management.GlobalLimits;
import com.sysanor.uddi.request.publish.SetPublisherAssertionsRequest;
import com.sysanor.uddi.request.publish.UDDIPublishRequest;
import com.sysanor.uddi.security.QuotaInfo;
import com.sysanor.uddi.security.User;
import com.sysanor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Contains methods for an ActionList to obscure the messiness for the
 * caller so that it  doesn't have a lot of complicated logic in the controller.
 *
 *
 */
public class ActionAnalyzer {

    /**
     * An update of a binding whose service is removed in the same list is turned into a create of
     * that binding. The create takes the update's slot in the all and binding lists, so its
     * position in that order is unchanged.
     */
    public static void fixUpdates(ActionList list) throws UDDIException {

        ArrayList updates = list.getUpdateList();
        ArrayList removes = list.getRemoveList();
        ArrayList creates = list.getCreateList();
        ArrayList all = list.getAllList();
        ArrayList bindings = list.getBindingList();

        for (int i = 0; i < updates.size(); ++i) {
            Action upd = (Action) updates.get(i);
            if (upd instanceof UpdateBindingAction) {
                //check removes
                for (int j = 0; j < removes.size(); ++j) {
                    Action rem = (Action) removes.get(j);
                    if (rem instanceof RemoveServiceAction) {
                        if (((RemoveServiceAction) rem).contains(((UpdateBindingAction) upd).getBinding())) {
                            CreateBindingAction newa = new CreateBindingAction(((UpdateBindingAction) upd).getBinding(), ((UpdateBindingAction) upd).getEntity());
                            //replace upd with newa
                            updates.remove(i);
                            creates.add(newa);
                            int idx = all.indexOf(upd);
                            all.set(idx, newa);
                            bindings.set(bindings.indexOf(upd), newa);
                            i--;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters. Updates become creates first, so fixCreates and the redundancy passes treat
     * them as creates. Covered binding removes are dropped before removes are compared with
     * creates and updates.
     */
    public static void commonAnalysis(ActionList actionList) throws UDDIException {
        fixUpdates(actionList);
        fixRemoves(actionList);
        fixCreates(actionList);
        removeRedundancies(actionList);
    }

    /**
     * Does Business Entity Limit checking, if being done
     * It looks at the licensed limit of the system, 
     * as well as users token quota, if being done
     * 
     * Finally it throws the appropriate exception
     * when the limit is exceeded.
     * 
     * 
     * 
     * 
     * 
     */
    public static void analyzeForLimit(ActionList actionList, User user) throws UDDIException {

        // Global Limits
        if (GlobalLimits.getInstance().isLimited()) {

            // First grab the licensed limit:
            // it is the singleton globalLimits
            // this is now done on startup.

            // Now we need to hit the DB and get the current
            // number of entities
            int numExisting = DataSourceFactory.getDataSource().getDataReader().countBusinessEntities();

            // now that that is all done, we must figure out if
            // the action(s) in ActionList will cause the licensed limit
            // to be exceeded.
            // ---
            // we do this now to avoid overhead of calling the other
            // part of this method.
            // Basically, this function ill count up the 
            // creates and next check are going to be
            // retrieving the data and counting that info, and compare
            int numNew = 0;

            // Only business creates count toward the global limit. Removes in the same list free
            // no room here.
            ArrayList creates = actionList.getCreateList();
            for (int i = 0; i < creates.size(); i++) {
                Action crt = (Action) creates.get(i);
                if (crt instanceof CreateBusinessAction) {
                    // we are creating a businessEntity
                    numNew++;
                } // else, ignore.
            }

            // Finally, if we have stuff being added here
            // compare
            int max = GlobalLimits.getInstance().getEntities();

            // Example: limit 100, 98 stored, 3 business creates gives 101 > 100, which throws; 2
            // creates passes. A store already above the limit rejects the request even with no
            // creates.
            if (numExisting + numNew > max) {
                //throw exception!
                throw new AccountLimitExceededException(UDDIMessages.get("error.businessEntity.limit.exceeded", String.valueOf(max)));

            }

        } // end global limits matter

        // Quotas - if set
        if (user.isQuotaLimited() && !user.isAdmin()) {
            // we need to grab the
            // current data entries
            // and count them.
            QuotaInfo quota = DataSourceFactory.getDataSource().getDataReader().getUserCurrentQuota(user);

            int existingEntity = quota.getQuotaEntity();
            int existingTModel = quota.getQuotaTModel();
            int existingService = quota.getQuotaService();
            int existingBinding = quota.getQuotaBinding();

            int newEntity = 0;
            int newTModel = 0;
            int newService = 0;
            int newBinding = 0;
            // Removes are subtracted only for services and bindings. Entity and tModel checks
            // count creates alone.
            int rmvService = 0;
            int rmvBinding = 0;

            ArrayList creates = actionList.getCreateList();
            for (int i = 0; i < creates.size(); i++) {
                Action crt = (Action) creates.get(i);
                if (crt instanceof CreateBusinessAction) {
                    // we are creating a businessEntity
                    newEntity++;
                } else if (crt instanceof CreateServiceAction) {
                    newService++;
                } else if (crt instanceof CreateBindingAction) {
                    newBinding++;
                } else if (crt instanceof CreateTModelAction) {
                    newTModel++;
                }
                // else, ignore.
            }

            // find removes
            ArrayList removes = actionList.getRemoveList();
            for (int i = 0; i < removes.size(); i++) {
                Action rmv = (Action) removes.get(i);
                if (rmv instanceof RemoveServiceAction) {
                    rmvService++;
                } else if (rmv instanceof RemoveBindingAction) {
                    rmvBinding++;
                }
            }

            // Limits come from the user's profile, and the checks run in the order entity, tModel,
            // service, binding; the first one exceeded throws. Example: maxService 5, 4 stored, 2
            // creates and 1 remove gives 4+2-1=5, which passes.
            int maxEntity = user.getUserProfile().getQuotaEntity();
            int maxTModel = user.getUserProfile().getQuotaTModel();
            int maxService = user.getUserProfile().getQuotaService();
            int maxBinding = user.getUserProfile().getQuotaBinding();

            // test entity ONLY:
            if (existingEntity + newEntity > maxEntity) {
                //hurray, exception
                throw new AccountLimitExceededException(UDDIMessages.get("error.businessEntity.limit.exceeded", String.valueOf(maxEntity)));
            }

            // test tmodel ONLY:
            if (existingTModel + newTModel > maxTModel) {
                //hurray, exception
                throw new AccountLimitExceededException(UDDIMessages.get("error.tModel.limit.exceeded", String.valueOf(maxTModel)));
            }

            // test service ONLY:
            if (existingService + newService - rmvService > maxService) {
                //hurray, exception
                throw new AccountLimitExceededException(UDDIMessages.get("error.businessService.limit.exceeded", String.valueOf(maxService)));
            }

            // test binding ONLY:
            if (existingBinding + newBinding - rmvBinding > maxBinding) {
                //hurray, exception
                throw new AccountLimitExceededException(UDDIMessages.get("error.binding.limit.exceeded", String.valueOf(maxBinding)));
            }
        } // end user token limit matters

        // if the system makes it this far, it is cool - user can store more stuff.
        // no ex thrown.
    }

    /**
     * Unlike analyzeForLimit, there is no global limit here and admins are not exempt.
     */
    public static void analyzeForAssertionsLimit(ActionList actionList, UDDIPublishRequest request, User user) throws UDDIException {

        Logger.trace("+ActionAnalyzer.analyzeForAssertionsLimit()");
        Logger.trace("user.isQuotaLimited(): " + user.isQuotaLimited());

        // Quotas - if set
        if (user.isQuotaLimited()) {

            // we need to grab the
            // current data entries
            // and count them.
            QuotaInfo quota = DataSourceFactory.getDataSource().getDataReader().getUserCurrentQuota(user);

            int numExisting = quota.getQuotaAssertion();

            // set_publisherAssertions replaces the existing assertions,
            // so they do not count against the quota

            if (request instanceof SetPublisherAssertionsRequest) {

                numExisting = 0;
            }

            // now that that is all done, we must figure out if
            // the action(s) in ActionList will cause the licensed limit
            // to be exceeded.
            // ---
            // we do this now to avoid overhead of calling the other
            // part of this method.
            // Basically, this function ill count up the 
            // creates and next check are going to be
            // retrieving the data and counting that info, and compare
            int numNew = 0;

            ArrayList creates = actionList.getCreateList();
            for (int i = 0; i < creates.size(); i++) {

                Action crt = (Action) creates.get(i);
                if (crt instanceof CreatePublisherAssertionAction) {

                    // we are creating a publisherAssertion
                    numNew++;
                } // else, ignore.
            }

            // Finally, if we have stuff being added here
            // compare
            int max = user.getUserProfile().getQuotaAssertion();

            // Example: quota 10. A set request creating 10 passes because existing is zeroed,
            // while one new assertion with 10 already stored throws.
            if (numExisting + numNew > max) {

                Logger.trace("-ActionAnalyzer.analyzeForAssertionsLimit()");

                //throw exception!
                throw new AccountLimitExceededException(UDDIMessages.get("error.assertions.limit.exceeded", String.valueOf(max)));
            }
        } // end user token limit matters

        Logger.trace("-ActionAnalyzer.analyzeForAssertionsLimit()");

        // if the system makes it this far, it is cool - user can store more stuff.
        // no ex thrown.
    }

    /**
     * Save business and save service currently share the same analysis.
     */
    public static void analyzeForSaveBusiness(ActionList actionList) throws UDDIException {
        commonAnalysis(actionList);
    }

    public static void analyzeForSaveService(ActionList actionList) throws UDDIException {
        commonAnalysis(actionList);
    }

    /**
     * A binding remove already covered by a service remove in the list is dropped. It leaves the
     * all and binding lists at once; its slot in removes is recorded and cleared afterwards.
     */
    public static void fixRemoves(ActionList list) throws UDDIException {

        Logger.trace("+ActionAnalyzer.fixRemoves()");

        ArrayList updates = list.getUpdateList();
        ArrayList removes = list.getRemoveList();
        ArrayList creates = list.getCreateList();
        ArrayList all = list.getAllList();
        ArrayList bindings = list.getBindingList();
        ArrayList services = list.getServiceList();
        ArrayList businesses = list.getBusinessList();

        ArrayList index = new ArrayList();

        Logger.debug("fixing removes...");
        list.printBindings(Logger.DEBUG);

        //check for redundant removes
        for (int i = 0; i < removes.size(); ++i) {
            Action rmv = (Action) removes.get(i);
            if (rmv instanceof RemoveBindingAction) {
                for (int j = 0; j < removes.size(); ++j) {
                    Action rem = (Action) removes.get(j);
                    if (rem instanceof RemoveServiceAction) {
                        if (((RemoveServiceAction) rem).contains(((RemoveBindingAction) rmv).getBinding())) {
                            // the service removal already covers this binding
                            index.add(new Integer(i));
                            all.remove(rmv);
                            bindings.remove(rmv);
                            break;
                        }
                    }
                }
            }
        }

        // Indices were recorded in ascending order, so walking them backwards removes the highest
        // first and keeps the lower indices valid.
        for (int i = index.size() - 1; i >= 0; --i) {
            int j = ((Integer) (index.get(i))).intValue();
            removes.remove(j);
        }
        Logger.trace("removes.size: " + removes.size());
        list.printBindings(Logger.DEBUG);

        Logger.trace("-ActionAnalyzer.fixRemoves()");
    }

    /**
     * Binding creates equal (by equals) to an earlier binding create are dropped from creates, all
     * and bindings, keeping the first.
     */
    public static void fixCreates(ActionList list) throws UDDIException {
        ArrayList creates = list.getCreateList();
        ArrayList all = list.getAllList();
        ArrayList bindings = list.getBindingList();
        ArrayList services = list.getServiceList();
        ArrayList businesses = list.getBusinessList();

        ArrayList index = new ArrayList();

        Logger.debug("fixing creates...");
        list.printBindings(Logger.DEBUG);

        //check for redundant creates
        for (int i = 0; i < creates.size(); ++i) {
            Action add1 = (Action) creates.get(i);
            if (add1 instanceof CreateBindingAction) {
                for (int j = i + 1; j < creates.size(); ++j) {

                    Action add2 = (Action) creates.get(j);
                    if (add2 instanceof CreateBindingAction) {
                        if (add2.equals(add1)) {
                            //drop duplicate add2
                            creates.remove(j--);
                            all.remove(add2);
                            bindings.remove(add2);
                        }
                    }
                }
            }
        }

        list.printBindings(Logger.DEBUG);
    }

    /**
     * Updates are pruned first, then creates, then removes.
     */
    public static void removeRedundancies(ActionList list) throws UDDIException {
        removeRedundantUpdates(list);
        removeRedundantCreates(list);
        removeRedundantRemoves(list);
    }

    /**
     * Removes redundant removes.
     * @param list
     * @throws UDDIException
     */
    public static void removeRedundantRemoves(ActionList list) throws UDDIException {
    }

    /**
     * Removes redundant updates.
     * An update followed by a remove of the same target is redundant.
     * @param list
     * @throws UDDIException
     */
    public static void removeRedundantUpdates(ActionList list) throws UDDIException {
        // An update is dropped when a remove with the same target comes after it. It is removed
        // from every typed list, since ArrayList.remove on a list that does not hold it just
        // returns false.
        ArrayList updates = list.getUpdateList();
        ArrayList removes = list.getRemoveList();
        ArrayList all = list.getAllList();
        ArrayList bindings = list.getBindingList();
        ArrayList services = list.getServiceList();
        ArrayList businesses = list.getBusinessList();

        Logger.debug("removing redundant updates...");
        list.printBindings(Logger.DEBUG);

        //loop through updates
        for (int i = 0; i < updates.size(); ++i) {
            Action upd = (Action) updates.get(i);

            //check removes
            for (int j = 0; j < removes.size(); ++j) {
                Action rem = (Action) removes.get(j);

                if (rem.isSameTarget(upd) && list.isAfter(rem, upd)) {
                    updates.remove(i--);
                    int idx = all.indexOf(upd);
                    all.remove(idx);
                    bindings.remove(upd);
                    services.remove(upd);
                    businesses.remove(upd);
                    break;
                }
            } // next remove
        } // next update

        list.printBindings(Logger.DEBUG);
    }

    /**
     * Removes redundant creates.
     * A create followed by a remove is redundant.
     * Remove any create duplicates.
     * @param list
     * @throws UDDIException
     */
    public static void removeRedundantCreates(ActionList list) throws UDDIException {

        // The first pass drops a create followed by a remove of the same target; only the creates
        // and all lists are touched.
        ArrayList removes = list.getRemoveList();
        ArrayList creates = list.getCreateList();
        ArrayList all = list.getAllList();

        Logger.debug("removing redundant creates...");
        list.printBindings(Logger.DEBUG);

        //loop through creates
        for (int i = 0; i < creates.size(); ++i) {
            Action crt = (Action) creates.get(i);

            //check removes
            for (int j = 0; j < removes.size(); ++j) {
                Action rem = (Action) removes.get(j);

                if (rem.isSameTarget(crt) && list.isAfter(rem, crt)) {
                    creates.remove(i--);
                    int idx = all.indexOf(crt);
                    all.remove(idx);
                    break;
                }
            } // next remove
        } // next create

        // loop through creates against each other
        for (int i = 0; i < creates.size(); ++i) {
            // A create is dropped when a later create of the same element exists, so the last of
            // the duplicates remains.
            Action crt = (Action) creates.get(i);

            // check other creates
            for (int j = i; j < creates.size(); ++j) {
                Action crt2 = (Action) creates.get(j);

                if (crt2.isSameElement(crt) && list.isAfter(crt2, crt)) {
                    creates.remove(i--);
                    int idx = all.indexOf(crt);
                    all.remove(idx);
                    break;
                }
            } // next other create
        } // next create

        list.printBindings(Logger.DEBUG);
    }

    /**
     * Iterate through the given ActionList looking for
     * associated items.
     * This method is really only for use when requesting.
     * @param actionList
     * @param projections action list containing projections requiring hooking up to existing
     * @exception UDDIException
     */
    public static void hookItemsForBusiness(ActionList actionList, ActionList projections) throws UDDIException {
        // Bindings are attached to services first, so each business receives services that already
        // carry their bindings. Services being removed are not attached.
        ArrayList beList = actionList.getBusinessList();
        ArrayList svcList = actionList.getServiceList();
        ArrayList btList = actionList.getBindingList();

        // business + service + binding
        hookItemsForService(actionList);

        // business + service
        for (int i = 0; i < svcList.size(); i++) {
            ServiceAction svcAction = (ServiceAction) svcList.get(i);

            // only hook up if it is not being removed
            if (svcAction.getType() == Action.REMOVE) {
                continue;
            }

            for (int j = 0; j < beList.size(); j++) {
                BusinessAction beAction = (BusinessAction) beList.get(j);

                BusinessEntity entity = beAction.getReturnBusiness();

                if (svcAction.belongsTo(entity)) {

                    entity.addBusinessService(svcAction.getReturnService());
                }
            }
        }

        // business + service
        // from the projections.
        svcList = projections.getServiceList();
        // Projection services are not filtered by type. They are attached only to businesses from
        // actionList.
        for (int i = 0; i < svcList.size(); i++) {
            ServiceAction svcAction = (ServiceAction) svcList.get(i);

            for (int j = 0; j < beList.size(); j++) {
                BusinessAction beAction = (BusinessAction) beList.get(j);

                BusinessEntity entity = beAction.getReturnBusiness();

                if (svcAction.belongsTo(entity)) {

                    entity.addBusinessService(svcAction.getReturnService());
                }
            }
        }
    }

    /**
     * Iterate through the given ActionList looking for
     * associated items.
     * This method is really only for use when requesting.
     * @param actionList
     * @exception UDDIException
     */
    public static void hookItemsForService(ActionList actionList) throws UDDIException {
        // Bindings or services being removed are skipped. A binding goes to every surviving
        // service it belongs to.
        ArrayList svcList = actionList.getServiceList();
        ArrayList btList = actionList.getBindingList();

        HashMap svcTemplates = new HashMap();

        // Attach each binding template to the
        // services it belongs to.
        for (int i = 0; i < btList.size(); i++) {
            BindingAction btAction = (BindingAction) btList.get(i);
            // only hook up if not being
            // removed
            if (btAction.getType() == Action.REMOVE) {
                continue;
            }
            for (int j = 0; j < svcList.size(); j++) {
                ServiceAction svcAction = (ServiceAction) svcList.get(j);

                // only hook up if not being
                // removed
                if (svcAction.getType() == Action.REMOVE) {
                    continue;
                }

                BusinessService service = svcAction.getReturnService();

                if (btAction.belongsTo(service)) {
                    service.addBindingTemplate(btAction.getReturnBinding());
                }
            }
        }
    }

    /**
     * Removes bindings from the stored service that are missing from the saved one
     * 
     * @param actionList
     * @param input saved service
     * @param stored existing service stored in the DB
     * 
     * 
     */
    public static void removeMissingBinding(ActionList actionList, BusinessService input, BusinessService stored) throws UDDIException {

        Logger.trace("+ActionAnalyzer.removeMissingBindings()");

        // If either service is null, nothing is added.
        if ((input == null) || (stored == null)) {
            return;
        }

        BindingTemplates storedBindings = stored.getBindingTemplates();
        BindingTemplates inputBindings = input.getBindingTemplates();

        BindingTemplate inputBT;
        BindingTemplate storedBT;

        BindingKey inputKey;
        BindingKey storedKey;

        // loop input bindings first
        Vector inputBindingKeys = new Vector();

        // Input bindings without a key are new and cannot match a stored one, so they are not
        // collected.
        for (inputBT = (inputBindings == null) ? null : inputBindings.getFirst(); inputBT != null; inputBT = inputBindings.getNext()) {
            inputKey = inputBT.getBindingKey();

            Logger.trace(" ----> (input bindingKey: " + inputKey + " ) <----");
            if (inputKey != null) {
                inputBindingKeys.add(inputKey);
            }
        }

        // scan stored ones, dont add but remove those 
        if (storedBindings != null) {

            for (storedBT = storedBindings.getFirst(); storedBT != null; storedBT = storedBindings.getNext()) {

                storedKey = storedBT.getBindingKey();

                Logger.trace(" ----> (stored bindingKey: " + storedKey + " ) <----");

                // Example: stored keys A, B, C and input keys A, C give one RemoveBindingAction
                // for B. Stored bindings without a key are never removed.
                if ((storedKey != null) && (!inputBindingKeys.contains(storedKey))) {
                    // missing in the input, this is a RemoveBinding

                    Logger.trace(" ----> (remove bindingKey << " + storedKey + " >> not included in the requst");
                    RemoveBindingAction action = new RemoveBindingAction(new BindingTemplate(storedBT), null);

                    actionList.add(action);
                }
            }
        }

        Logger.trace("-ActionAnalyzer.removeMissingBindings()");
    }

    public static void hookItemsForBinding(ActionList actionList) throws UDDIException {
    }

    /** Dummy constructor to prevent instantiation. */
    private ActionAnalyzer() {
        super();
    }
}
