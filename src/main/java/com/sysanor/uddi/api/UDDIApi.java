/*
 * Sends each UDDI request down one of three paths: inquiry calls read the store and build list or
 * detail answers, get_authToken registers a credential, and every other publish call first turns
 * its token into a user. Each save path follows the same order: the DataReader validates the
 * request and maps the stored entities, an ActionList of create, update and remove actions is
 * built from them, the list is checked, and only then does it run on the DataWriter. The answer is
 * built from what the actions return. The class keeps no state; reader and writer are fetched from
 * DataSourceFactory on every call.
 */
package com.sysanor.uddi.api;

import com.sysanor.uddi.InvalidKeyPassedException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.UnsupportedException;
import com.sysanor.uddi.datasource.DataSourceFactory;
import com.sysanor.uddi.datasource.DataSourceUtilities;
import com.sysanor.uddi.datasource.PrivilegedAccess;
import com.sysanor.uddi.datastructure.AuthorizedName;
import com.sysanor.uddi.datastructure.BindingKey;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BindingTemplates;
import com.sysanor.uddi.datastructure.BusinessEntities;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.BusinessServices;
import com.sysanor.uddi.datastructure.Language;
import com.sysanor.uddi.datastructure.Name;
import com.sysanor.uddi.datastructure.Names;
import com.sysanor.uddi.datastructure.Operator;
import com.sysanor.uddi.datastructure.ServiceKey;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.TModelKey;
import com.sysanor.uddi.datastructure.TModels;
import com.sysanor.uddi.datastructure.UDDIList;
import com.sysanor.uddi.datastructure.helper.MappedBindingTemplates;
import com.sysanor.uddi.datastructure.helper.MappedBusinessEntities;
import com.sysanor.uddi.datastructure.helper.MappedBusinessServices;
import com.sysanor.uddi.datastructure.helper.MappedTModels;
import com.sysanor.uddi.datastructure.helper.RelatedEntity;
import com.sysanor.uddi.persistence.Action;
import com.sysanor.uddi.persistence.ActionAnalyzer;
import com.sysanor.uddi.persistence.ActionList;
import com.sysanor.uddi.persistence.BindingAction;
import com.sysanor.uddi.persistence.BusinessAction;
import com.sysanor.uddi.persistence.CreateBindingAction;
import com.sysanor.uddi.persistence.CreateBusinessAction;
import com.sysanor.uddi.persistence.CreateServiceAction;
import com.sysanor.uddi.persistence.CreateTModelAction;
import com.sysanor.uddi.persistence.DataReader;
import com.sysanor.uddi.persistence.DataSourceInit;
import com.sysanor.uddi.persistence.DataWriter;
import com.sysanor.uddi.persistence.ProjectServiceAction;
import com.sysanor.uddi.persistence.QuotaAnalyzer;
import com.sysanor.uddi.persistence.RemoveAssertionsFromTargetAction;
import com.sysanor.uddi.persistence.RemoveBindingAction;
import com.sysanor.uddi.persistence.RemoveBusinessAction;
import com.sysanor.uddi.persistence.RemoveServiceAction;
import com.sysanor.uddi.persistence.RemoveTModelAction;
import com.sysanor.uddi.persistence.RemoveUserAssertionsAction;
import com.sysanor.uddi.persistence.ServiceAction;
import com.sysanor.uddi.persistence.TModelAction;
import com.sysanor.uddi.persistence.UpdateBindingAction;
import com.sysanor.uddi.persistence.UpdateBusinessAction;
import com.sysanor.uddi.persistence.UpdateServiceAction;
import com.sysanor.uddi.persistence.UpdateTModelAction;
import com.sysanor.uddi.request.UDDIRequest;
import com.sysanor.uddi.request.inquiry.FindBusinessRequest;
import com.sysanor.uddi.request.inquiry.FindServiceRequest;
import com.sysanor.uddi.request.inquiry.FindTModelRequest;
import com.sysanor.uddi.request.inquiry.GetBindingDetailRequest;
import com.sysanor.uddi.request.inquiry.GetBusinessDetailRequest;
import com.sysanor.uddi.request.inquiry.GetServiceDetailRequest;
import com.sysanor.uddi.request.inquiry.GetTModelDetailRequest;
import com.sysanor.uddi.request.publish.DeleteBindingRequest;
import com.sysanor.uddi.request.publish.DeleteBusinessRequest;
import com.sysanor.uddi.request.publish.DeleteServiceRequest;
import com.sysanor.uddi.request.publish.DeleteTModelRequest;
import com.sysanor.uddi.request.publish.DiscardAuthTokenRequest;
import com.sysanor.uddi.request.publish.GetAuthTokenRequest;
import com.sysanor.uddi.request.publish.SaveBindingRequest;
import com.sysanor.uddi.request.publish.SaveBusinessRequest;
import com.sysanor.uddi.request.publish.SaveServiceRequest;
import com.sysanor.uddi.request.publish.SaveTModelRequest;
import com.sysanor.uddi.request.publish.UDDIPublishRequest;
import com.sysanor.uddi.response.AuthTokenResponse;
import com.sysanor.uddi.response.BindingDetailResponse;
import com.sysanor.uddi.response.BusinessDetailResponse;
import com.sysanor.uddi.response.BusinessListResponse;
import com.sysanor.uddi.response.DispositionReportResponse;
import com.sysanor.uddi.response.ServiceDetailResponse;
import com.sysanor.uddi.response.ServiceListResponse;
import com.sysanor.uddi.response.TModelDetailResponse;
import com.sysanor.uddi.response.TModelListResponse;
import com.sysanor.uddi.response.UDDIResponse;
import com.sysanor.uddi.security.AuthModuleFactory;
import com.sysanor.uddi.security.Credential;
import com.sysanor.uddi.security.CredentialManager;
import com.sysanor.uddi.security.CredentialManagerFactory;
import com.sysanor.uddi.security.User;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries out the UDDI v2 calls on the configured data source (DataSourceFactory): the inquiry
 * calls, and the publish calls of a publisher known by its authentication token. A publish call
 * checks its request with the DataReader, turns it into an ActionList, has ActionAnalyzer and
 * QuotaAnalyzer check the list and runs it on the DataWriter.
 *
 * As PrivilegedAccess it also saves the core tModels of a new store, as the internal user and
 * with their own keys.
 */
public class UDDIApi implements PrivilegedAccess
{
    public UDDIApi()
    {
    }

    /**
     * Carries out a UDDI call and returns its answer.
     *
     * @exception UDDIException the UDDI error the call ends with
     */
    public UDDIResponse execute(UDDIRequest request) throws UDDIException
    {
        Logger.trace("+UDDIApi.execute()");
        try
        {
            // Publish requests are tested first, so any of them, including discard_authToken,
            // needs a valid token before anything else happens.
            if (request instanceof UDDIPublishRequest)
            {
                return publish((UDDIPublishRequest)request);
            }
            // get_authToken is answered from a user ID and credential rather than from a token, so
            // it is routed apart from the other publish calls.
            if (request instanceof GetAuthTokenRequest)
            {
                return getAuthToken((GetAuthTokenRequest)request);
            }
            // Anything else is treated as an inquiry; a request that is no known find or get type
            // ends in UnsupportedException inside getDetail.
            return inquire(request);
        }
        finally
        {
            Logger.trace("-UDDIApi.execute()");
        }
    }

    /**
     * Saves tModels without a token, as a user made by the store's initializer; DataSourceImpl
     * hands this object to the initializer for exactly this use.
     */
    public UDDIResponse internalSaveTModel(SaveTModelRequest request) throws UDDIException
    {
        Logger.trace("+UDDIApi.internalSaveTModel()");
        try
        {
            DataSourceInit init = DataSourceFactory.getDataSource().getInitializer();
            // Going through saveTModel means the internal user's tModels keep the keys they arrive
            // with, are stamped with the site operator, and pass the same quota check as a
            // publisher's.
            return saveTModel(request.getTModels(),
                init.createInternalUser(DataSourceInit.STANDARD_TMODEL_USER_NAME));
        }
        finally
        {
            Logger.trace("-UDDIApi.internalSaveTModel()");
        }
    }

    /**
     * Fetched afresh on each call instead of cached, so it always reflects the data source
     * DataSourceFactory currently gives.
     */
    private static DataReader reader() throws UDDIException
    {
        return DataSourceFactory.getDataSource().getDataReader();
    }

    private static DataWriter writer() throws UDDIException
    {
        return DataSourceFactory.getDataSource().getDataWriter();
    }

    // ---- [ inquiry ] ------------------------------------------------------

    private UDDIResponse inquire(UDDIRequest request) throws UDDIException
    {
        DataReader reader = reader();
        if (request instanceof FindBusinessRequest)
        {
            // The full match list comes back unsorted and unlimited; limit() applies the case
            // rule, the order and maxRows.
            List found = reader.findBusiness((FindBusinessRequest)request, null);
            BusinessEntities entities = new BusinessEntities();
            boolean truncated = limit(request, found, entities);
            return truncate(new BusinessListResponse(entities), truncated);
        }
        if (request instanceof FindServiceRequest)
        {
            FindServiceRequest find = (FindServiceRequest)request;
            // A business key narrows the search to that business's services by name; without one
            // the universal search runs across all businesses.
            BusinessServices found = (find.getBusinessKey() != null)
                ? reader.findServiceByName(find) : reader.findUnivesalService(find, null);
            BusinessServices services = new BusinessServices();
            boolean truncated = limit(request, found.toList(), services);
            return truncate(new ServiceListResponse(services), truncated);
        }
        if (request instanceof FindTModelRequest)
        {
            List found = reader.findTModel((FindTModelRequest)request, null);
            TModels tModels = new TModels();
            boolean truncated = limit(request, found, tModels);
            return truncate(new TModelListResponse(tModels), truncated);
        }
        return getDetail(request, reader);
    }

    /**
     * Applies caseSensitiveMatch, sorts the found entities by the find qualifiers and moves at
     * most the maxRows of the request into the list; tells whether some were left out.
     */
    private static boolean limit(UDDIRequest request, List found, Object list)
        throws UDDIException
    {
        // This runs on the same list that is sorted and counted next, so the sort order and the
        // truncation flag both see its result.
        if (DataSourceUtilities.existQualifier(request.getFindQualifiers(), "caseSensitiveMatch"))
        {
            DataSourceUtilities.doCaseSensitiveMatch(found, request.getNames());
        }
        Object[] sorted = DataSourceUtilities.sortEntries(found, request.getFindQualifiers());
        int maxRows = DataSourceUtilities.getReturnMaxRows(request);
        // Example: 12 matches with maxRows 10 copies the first 10 sorted entries and returns true;
        // 10 matches copies all 10 and returns false.
        for (int i = 0; i < sorted.length && i < maxRows; i++)
        {
            // The target list's type decides the cast; any list that is neither BusinessEntities
            // nor BusinessServices is assumed to be TModels.
            if (list instanceof BusinessEntities)
            {
                ((BusinessEntities)list).add((BusinessEntity)sorted[i]);
            }
            else if (list instanceof BusinessServices)
            {
                ((BusinessServices)list).add((BusinessService)sorted[i]);
            }
            else
            {
                ((TModels)list).add((TModel)sorted[i]);
            }
        }
        return sorted.length > maxRows;
    }

    /**
     * Shared by the three find paths so the truncated flag is always set from limit()'s result
     * before the response leaves.
     */
    private static UDDIResponse truncate(UDDIResponse response, boolean truncated)
    {
        response.setTruncated(truncated);
        return response;
    }

    private UDDIResponse getDetail(UDDIRequest request, DataReader reader) throws UDDIException
    {
        if (request instanceof GetBusinessDetailRequest)
        {
            List keys = ((GetBusinessDetailRequest)request).getBusinessKeys();
            BusinessEntities entities = new BusinessEntities();
            // Keys are loaded in request order, so the answer lists entities in the same order as
            // the keys.
            for (int i = 0; i < keys.size(); i++)
            {
                entities.add(reader.loadBusinessEntity(((BusinessKey)keys.get(i)).getKey()));
            }
            return new BusinessDetailResponse(entities);
        }
        if (request instanceof GetServiceDetailRequest)
        {
            List keys = ((GetServiceDetailRequest)request).getServiceKeys();
            BusinessServices services = new BusinessServices();
            for (int i = 0; i < keys.size(); i++)
            {
                String key = ((ServiceKey)keys.get(i)).getKey();
                BusinessService service = reader.loadBusinessService(key);
                // One unknown service key fails the whole call with an InvalidKeyPassedException
                // that names the key; no partial list is returned.
                if (service == null)
                {
                    throw new InvalidKeyPassedException(
                        UDDIMessages.get("error.invalidKeyPassed.serviceKey", key));
                }
                services.add(service);
            }
            return new ServiceDetailResponse(services);
        }
        if (request instanceof GetBindingDetailRequest)
        {
            List keys = ((GetBindingDetailRequest)request).getBindingKeys();
            BindingTemplates bindings = new BindingTemplates();
            for (int i = 0; i < keys.size(); i++)
            {
                bindings.add(reader.loadBindingTemplate(((BindingKey)keys.get(i)).getKey()));
            }
            return new BindingDetailResponse(bindings);
        }
        if (request instanceof GetTModelDetailRequest)
        {
            List keys = ((GetTModelDetailRequest)request).getTModelKeys();
            TModels tModels = new TModels();
            for (int i = 0; i < keys.size(); i++)
            {
                tModels.add(reader.loadTModel(((TModelKey)keys.get(i)).getKey()));
            }
            return new TModelDetailResponse(tModels);
        }
        // Reached by any request type this class does not handle, including publish-side types
        // that have no inquiry meaning.
        throw new UnsupportedException("Unsupported request " + request.getClass().getName());
    }

    // ---- [ authentication ] -----------------------------------------------

    private UDDIResponse getAuthToken(GetAuthTokenRequest request) throws UDDIException
    {
        // The user and credential pair is checked by the configured auth module; a failure there
        // ends the call before any profile or credential is made.
        User user = AuthModuleFactory.getInstance().authenticate(request.getUserID(),
            request.getCred());
        // The stored profile is loaded into the user before the credential wraps it, so later
        // publish calls get the user with its profile.
        reader().loadUserProfile(user);
        Credential credential = new Credential(user);
        CredentialManagerFactory.getInstance().addCredential(credential);
        // The token handed to the client is the credential's key, which getCredential later looks
        // up again.
        return new AuthTokenResponse(credential.getKey());
    }

    /**
     * The credential of the token a publish request carries.
     *
     * @exception com.sysanor.uddi.AuthTokenExpiredException when the token is unknown or expired
     */
    private static Credential getCredential(UDDIPublishRequest request) throws UDDIException
    {
        return CredentialManagerFactory.getInstance().getCredential(
            request.getAuthInfo().getToken());
    }

    // ---- [ publishing ] ---------------------------------------------------

    private UDDIResponse publish(UDDIPublishRequest request) throws UDDIException
    {
        // Resolving the token comes first for every publish request, so an unknown or expired
        // token stops the call before any request-specific work.
        Credential credential = getCredential(request);
        User user = credential.getUser();
        if (request instanceof DiscardAuthTokenRequest)
        {
            CredentialManager manager = CredentialManagerFactory.getInstance();
            // Discarding just drops the credential from the manager; the token then fails
            // getCredential on any later call.
            manager.removeCredential(credential);
            return new DispositionReportResponse();
        }
        if (request instanceof SaveBusinessRequest)
        {
            return saveBusiness(((SaveBusinessRequest)request).getBusinessEntities(), user);
        }
        if (request instanceof SaveServiceRequest)
        {
            return saveService(((SaveServiceRequest)request).getBusinessServices(), user);
        }
        if (request instanceof SaveBindingRequest)
        {
            return saveBinding(((SaveBindingRequest)request).getBindingTemplates(), user);
        }
        if (request instanceof SaveTModelRequest)
        {
            return saveTModel(((SaveTModelRequest)request).getTModels(), user);
        }
        // Delete requests and the remaining publish calls share one dispatcher, which hands
        // assertion calls to AssertionCalls.
        return delete(request, user);
    }

    /**
     * Gives the names without a language the registry's default language.
     */
    private static void setDefaultLanguage(Names names)
    {
        // Walks with the list's own getFirst/getNext cursor; a null list is skipped, and names
        // that already carry a language are left as they are.
        for (Name name = (names == null) ? null : names.getFirst(); name != null;
            name = names.getNext())
        {
            if (name.getLang() == null)
            {
                name.setLang(new Language());
            }
        }
    }

    /**
     * Covers only the services' own names; binding templates are not touched here.
     */
    private static void setDefaultLanguage(BusinessServices services)
    {
        for (BusinessService bs = (services == null) ? null : services.getFirst(); bs != null;
            bs = services.getNext())
        {
            setDefaultLanguage(bs.getNames());
        }
    }

    /**
     * Every saved business and tModel gets this runtime property as its operator, whatever
     * operator the request carried.
     */
    private static String getSiteOperator()
    {
        return PropertyManager.getRuntimeProperty("auddi.siteoperator");
    }

    private UDDIResponse saveBusiness(BusinessEntities entities, User user) throws UDDIException
    {
        Logger.trace("+UDDIApi.saveBusiness()");
        // Languages are filled in before validation, so the reader and the stored copies only ever
        // see names that carry a language.
        for (BusinessEntity be = entities.getFirst(); be != null; be = entities.getNext())
        {
            setDefaultLanguage(be.getNames());
            setDefaultLanguage(be.getBusinessServices());
        }
        DataReader reader = reader();
        // Validation order matters: ownership maps the stored businesses, services are checked
        // against that map, and bindings against both maps. Any failure throws before an action
        // exists, so nothing is written.
        reader.validateReferences(entities, user);
        MappedBusinessEntities mentities = reader.verifyOwnership(entities, user);
        MappedBusinessServices mservices = reader.validateServices(entities, mentities, user);
        MappedBindingTemplates mbindings =
            reader.validateBindings(entities, mentities, mservices, user);

        ActionList list = new ActionList();
        ActionList projections = new ActionList();
        // getFirst restarts the cursor, so this second pass sees every entity again after the
        // language pass.
        for (BusinessEntity be = entities.getFirst(); be != null; be = entities.getNext())
        {
            // The lookup happens before any key is assigned; a business the ownership map does not
            // hold counts as new and gets a fresh key.
            BusinessEntity stored = mentities.get(be.getBusinessKey());
            if (stored == null)
            {
                be.setBusinessKey(new BusinessKey());
                // Only a new business takes the caller as owner; an existing one keeps its stored
                // authorized name, so a save never changes ownership.
                be.setAuthorizedName(new AuthorizedName(user.getUserId()));
            }
            else
            {
                be.setAuthorizedName(stored.getAuthorizedName());
            }
            be.setOperator(getSiteOperator());
            // By this point the business already has its final key when the reader adds the
            // default discovery URL.
            reader.addDefaultDiscoveryURL(be);
            UpdateBusinessAction update = new UpdateBusinessAction(be, null);
            update.setOriginalBusiness(stored);
            // Both actions are built, but only one goes in: create when nothing is stored,
            // otherwise the update that carries the stored business it replaces.
            list.add((stored == null) ? (Action)new CreateBusinessAction(be, null) : update);

            List services = toList(be.getBusinessServices());
            List kept = new ArrayList();
            for (int i = 0; i < services.size(); i++)
            {
                BusinessService bs = (BusinessService)services.get(i);
                // A projected service belongs to another business, so it is not saved as one of
                // this business's services; it only gets a projection action, run separately.
                if (bs.isProjection())
                {
                    projections.add(new ProjectServiceAction(be, bs));
                    continue;
                }
                // Must follow the key assignment above, so services of a new business point at the
                // freshly generated business key.
                bs.setBusinessKey(be.getBusinessKey());
                addServiceActions(list, bs, mservices, mbindings);
                // The key is read after addServiceActions, so a new service contributes its fresh
                // key; removeDroppedServices only compares stored keys against this list.
                kept.add(bs.getServiceKey());
            }
            removeDroppedServices(list, stored, kept);
        }
        // Both checks see the complete list before the writer is fetched; if either throws,
        // nothing of this save has been written.
        ActionAnalyzer.analyzeForSaveBusiness(list);
        QuotaAnalyzer.analyzeLimitForSaveBusiness(list, user);
        DataWriter writer = writer();
        // Projections run only after the main list, once the business they attach to has been
        // written.
        list.execute(writer);
        projections.execute(writer);
        // Called after both lists have run, and given both of them.
        ActionAnalyzer.hookItemsForBusiness(list, projections);

        BusinessEntities saved = new BusinessEntities();
        // The answer holds each business as its action returns it after execution, not the request
        // objects.
        List actions = list.getBusinessList();
        for (int i = 0; i < actions.size(); i++)
        {
            saved.add(((BusinessAction)actions.get(i)).getReturnBusiness());
        }
        Logger.trace("-UDDIApi.saveBusiness()");
        return new BusinessDetailResponse(saved);
    }

    /**
     * The actions that store a service and its bindings: a new service gets its key, a service
     * moved from another business is removed there and created anew, any other is updated and
     * loses the stored bindings it no longer lists. An update carries the stored service and
     * bindings it replaces (the LDAP store removes what they had and the new ones lack).
     */
    private static void addServiceActions(ActionList list, BusinessService bs,
        MappedBusinessServices mservices, MappedBindingTemplates mbindings) throws UDDIException
    {
        // The kind is looked up before any key is assigned; a service with no key is always NEW.
        ServiceKey key = bs.getServiceKey();
        String kind = (key == null) ? MappedBusinessServices.NEW : mservices.getKind(key);
        if (key == null)
        {
            bs.setServiceKey(new ServiceKey());
            list.add(new CreateServiceAction(bs, null));
        }
        else if (MappedBusinessServices.MOVE.equals(kind))
        {
            // A moved service is removed from its old place and created again here, so it appears
            // as two actions in the list.
            list.add(new RemoveServiceAction(mservices.get(key), null));
            list.add(new CreateServiceAction(bs, null));
        }
        else
        {
            UpdateServiceAction update = new UpdateServiceAction(bs, null);
            update.setOriginalService(mservices.get(key));
            list.add(update);
            // This runs after the update is added, so the removals of dropped bindings follow the
            // service update in the list.
            ActionAnalyzer.removeMissingBinding(list, bs, mservices.get(key));
        }
        // Service keys are settled by now, so each binding is tied to the service's final key, and
        // to the business key the service carries.
        List bindings = toList(bs.getBindingTemplates());
        for (int i = 0; i < bindings.size(); i++)
        {
            BindingTemplate bt = (BindingTemplate)bindings.get(i);
            bt.setServiceKey(bs.getServiceKey());
            addBindingAction(list, bt, bs.getBusinessKey(), mbindings);
        }
    }

    /**
     * Sets the business key on the binding first, so both create and update see it; a keyless
     * binding gets a new key and a create action.
     */
    private static void addBindingAction(ActionList list, BindingTemplate bt, BusinessKey key,
        MappedBindingTemplates mbindings)
    {
        bt.setBusinessKey(key);
        if (bt.getBindingKey() == null)
        {
            bt.setBindingKey(new BindingKey());
            list.add(new CreateBindingAction(bt, key));
        }
        else
        {
            UpdateBindingAction update = new UpdateBindingAction(bt, key);
            // The stored binding comes from the validation map; an update carries it as the
            // original it replaces.
            update.setOriginalBinding(mbindings.get(bt.getBindingKey()));
            list.add(update);
        }
    }

    private static List toList(UDDIList list)
    {
        // Turns a null UDDI list into an empty one, so the loops over services and bindings need
        // no null checks.
        return (list == null) ? new ArrayList() : list.toList();
    }

    /**
     * Removes the stored services of an updated business that the saved business no longer
     * lists (the services it projects belong to other businesses).
     */
    private static void removeDroppedServices(ActionList list, BusinessEntity stored, List kept)
    {
        // A new business has no stored copy, which gives an empty list, so stored is never
        // dereferenced for it.
        List services = toList((stored == null) ? null : stored.getBusinessServices());
        for (int i = 0; i < services.size(); i++)
        {
            BusinessService bs = (BusinessService)services.get(i);
            // Example: stored services A and B with this business's key, and kept holds only A's
            // key, so B gets a RemoveServiceAction.
            if (stored.getBusinessKey().equals(bs.getBusinessKey())
                && !kept.contains(bs.getServiceKey()))
            {
                list.add(new RemoveServiceAction(bs, null));
            }
        }
    }

    private UDDIResponse saveService(BusinessServices services, User user) throws UDDIException
    {
        Logger.trace("+UDDIApi.saveService()");
        // Names get their language before validation, as in saveBusiness.
        setDefaultLanguage(services);
        DataReader reader = reader();
        reader.validateReferences(services, user);
        // Unlike saveBusiness, no business map is built; each service keeps the business key given
        // in the request, which addServiceActions then passes to its bindings.
        MappedBusinessServices mservices = reader.validateServices(services, user);
        MappedBindingTemplates mbindings = reader.validateBindings(services, mservices, user);

        ActionList list = new ActionList();
        for (BusinessService bs = services.getFirst(); bs != null; bs = services.getNext())
        {
            addServiceActions(list, bs, mservices, mbindings);
        }
        ActionAnalyzer.analyzeForSaveService(list);
        QuotaAnalyzer.analyzeLimitForSaveService(list, user);
        list.execute(writer());
        ActionAnalyzer.hookItemsForService(list);

        BusinessServices saved = new BusinessServices();
        List actions = list.getServiceList();
        for (int i = 0; i < actions.size(); i++)
        {
            ServiceAction action = (ServiceAction)actions.get(i);
            // A moved service adds a remove action as well as a create; skipping REMOVE keeps each
            // service once in the answer, in its new form.
            if (action.getType() != Action.REMOVE)
            {
                saved.add(action.getReturnService());
            }
        }
        Logger.trace("-UDDIApi.saveService()");
        return new ServiceDetailResponse(saved);
    }

    private UDDIResponse saveBinding(BindingTemplates bindings, User user) throws UDDIException
    {
        Logger.trace("+UDDIApi.saveBinding()");
        DataReader reader = reader();
        // The binding map is built first, so update actions can carry the stored binding they
        // replace.
        MappedBindingTemplates mbindings = reader.validateBindings(bindings, user);

        ActionList list = new ActionList();
        for (BindingTemplate bt = bindings.getFirst(); bt != null; bt = bindings.getNext())
        {
            // A binding's business key comes from the store through its service key, not from the
            // request.
            addBindingAction(list, bt, reader.loadBusinessKey(bt.getServiceKey()), mbindings);
        }
        // Only the quota check runs before writing here; there is no ActionAnalyzer step for
        // bindings.
        QuotaAnalyzer.analyzeLimitForSaveBinding(list, user);
        list.execute(writer());

        BindingTemplates saved = new BindingTemplates();
        List actions = list.getBindingList();
        for (int i = 0; i < actions.size(); i++)
        {
            saved.add(((BindingAction)actions.get(i)).getReturnBinding());
        }
        Logger.trace("-UDDIApi.saveBinding()");
        return new BindingDetailResponse(saved);
    }

    /**
     * Saves tModels (TModelExt, as SaveTModelRequest reads them). A tModel without a key gets a
     * new one; an operator may save a tModel under a key the store does not hold yet.
     */
    private UDDIResponse saveTModel(TModels tModels, User user) throws UDDIException
    {
        Logger.trace("+UDDIApi.saveTModel()");
        DataReader reader = reader();
        reader.validateReferences(tModels, user);
        MappedTModels mtModels = reader.verifyOwnership(tModels, user);

        ActionList list = new ActionList();
        for (TModel tm = tModels.getFirst(); tm != null; tm = tModels.getNext())
        {
            // Looked up before a key is assigned, so a keyless tModel always finds no stored copy
            // and becomes a create.
            TModel stored = mtModels.get(tm.getTModelKey());
            if (tm.getTModelKey() == null)
            {
                tm.setTModelKey(new TModelKey());
            }
            // A new tModel is owned by the calling user, which for internalSaveTModel is the
            // internal user; a stored one keeps its owner.
            tm.setAuthorizedName((stored == null) ? new AuthorizedName(user.getUserId())
                : stored.getAuthorizedName());
            tm.setOperator(new Operator(getSiteOperator()));
            UpdateTModelAction update = new UpdateTModelAction(tm, null);
            update.setOriginalTModel(stored);
            // Same pattern as businesses: the update is built every time but added only when a
            // stored copy exists.
            list.add((stored == null) ? (Action)new CreateTModelAction(tm, null) : update);
        }
        QuotaAnalyzer.analyzeLimitForSaveTModel(list, user);
        list.execute(writer());

        TModels saved = new TModels();
        List actions = list.getTModelList();
        for (int i = 0; i < actions.size(); i++)
        {
            saved.add(((TModelAction)actions.get(i)).getReturnTModel());
        }
        Logger.trace("-UDDIApi.saveTModel()");
        return new TModelDetailResponse(saved);
    }

    /**
     * delete_business (with the assertions of the businesses), delete_service, delete_binding
     * and delete_tModel (which only hides the tModel).
     */
    private UDDIResponse delete(UDDIPublishRequest request, User user) throws UDDIException
    {
        Logger.trace("+UDDIApi.delete()");
        DataReader reader = reader();
        ActionList list = new ActionList();
        // Each branch checks ownership of every key before anything runs; the list executes only
        // at the end, so one key that fails leaves the whole call unwritten.
        if (request instanceof DeleteBusinessRequest)
        {
            List keys = ((DeleteBusinessRequest)request).getBusinessKeys();
            MappedBusinessEntities mentities = new MappedBusinessEntities();
            List ownKeys = new ArrayList();
            for (int i = 0; i < keys.size(); i++)
            {
                // Fills mentities with the stored businesses as a side effect; the next loop reads
                // them back from the map.
                reader.verifyOwnershipLight((BusinessKey)keys.get(i), user, mentities);
                ownKeys.add(((BusinessKey)keys.get(i)).getKey());
            }
            // The assertions made by these businesses are removed ahead of any business removal,
            // within the same list.
            list.add(new RemoveUserAssertionsAction(ownKeys));
            List related = mentities.getEntities();
            for (int i = 0; i < related.size(); i++)
            {
                BusinessEntity be = (BusinessEntity)related.get(i);
                // The entities the ownership check maps are RelatedEntity instances, as this cast
                // needs; assertions that point at each business are removed before the business
                // itself.
                list.add(new RemoveAssertionsFromTargetAction((RelatedEntity)be));
                list.add(new RemoveBusinessAction(be, null));
            }
        }
        else if (request instanceof DeleteServiceRequest)
        {
            List keys = ((DeleteServiceRequest)request).getServiceKeys();
            MappedBusinessServices mservices = new MappedBusinessServices();
            for (int i = 0; i < keys.size(); i++)
            {
                ServiceKey key = (ServiceKey)keys.get(i);
                reader.verifyOwnershipLight(key, user, mservices);
                // The action carries the stored service from the map, not just its key.
                list.add(new RemoveServiceAction(mservices.get(key), null));
            }
        }
        else if (request instanceof DeleteBindingRequest)
        {
            List keys = ((DeleteBindingRequest)request).getBindingKeys();
            MappedBindingTemplates mbindings = new MappedBindingTemplates();
            for (int i = 0; i < keys.size(); i++)
            {
                BindingKey key = (BindingKey)keys.get(i);
                reader.verifyOwnershipLight(key, user, mbindings);
                list.add(new RemoveBindingAction(mbindings.get(key), null));
            }
        }
        else if (request instanceof DeleteTModelRequest)
        {
            List keys = ((DeleteTModelRequest)request).getTModelKeys();
            MappedTModels mtModels = new MappedTModels();
            for (int i = 0; i < keys.size(); i++)
            {
                TModelKey key = (TModelKey)keys.get(i);
                reader.verifyOwnershipLight(key, user, mtModels);
                list.add(new RemoveTModelAction(mtModels.get(key), null));
            }
        }
        else
        {
            // The trace is closed here because this branch returns before the shared exit below.
            Logger.trace("-UDDIApi.delete()");
            // Remaining publish calls, the assertion ones, use their own handler and no action
            // list.
            return AssertionCalls.execute(request, user, reader);
        }
        list.execute(writer());
        Logger.trace("-UDDIApi.delete()");
        return new DispositionReportResponse();
    }
}
