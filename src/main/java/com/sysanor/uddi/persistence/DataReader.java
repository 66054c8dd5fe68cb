/*
 * Defines the read side of a UDDI registry store: subclasses supply the abstract lookups (load,
 * locate, find, count, getOwner by key), and the concrete methods here build publish-time checks
 * on top of them. For each save request the checks check ownership, resolve every tModelKey that
 * is referenced, and validate each keyed reference against that tModel's scope, type and checked
 * values. They also sort submitted services and bindings into update, move, projection or new
 * entries of the Mapped* helpers. Most checks first gather the tModelKeys, then build a
 * key-to-TModelExt map with validateTModelKeys, then look each reference up in that map. All
 * collections are walked with their own getFirst/getNext cursors.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.FatalErrorException;
import com.sysanor.uddi.InvalidKeyPassedException;
import com.sysanor.uddi.InvalidProjectionException;
import com.sysanor.uddi.InvalidValueException;
import com.sysanor.uddi.SecretUnknownException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.UnsupportedException;
import com.sysanor.uddi.UserMismatchException;
import com.sysanor.uddi.ValueNotAllowedException;
import com.sysanor.uddi.datastructure.Address;
import com.sysanor.uddi.datastructure.AddressLine;
import com.sysanor.uddi.datastructure.AddressLines;
import com.sysanor.uddi.datastructure.Addresses;
import com.sysanor.uddi.datastructure.BindingKey;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BindingTemplates;
import com.sysanor.uddi.datastructure.BusinessEntities;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.BusinessServices;
import com.sysanor.uddi.datastructure.CategoryBag;
import com.sysanor.uddi.datastructure.Contact;
import com.sysanor.uddi.datastructure.Contacts;
import com.sysanor.uddi.datastructure.DiscoveryURL;
import com.sysanor.uddi.datastructure.DiscoveryURLs;
import com.sysanor.uddi.datastructure.HostingRedirector;
import com.sysanor.uddi.datastructure.IdentifierBag;
import com.sysanor.uddi.datastructure.KRBag;
import com.sysanor.uddi.datastructure.KeyedReference;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.PublisherAssertions;
import com.sysanor.uddi.datastructure.ServiceKey;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.TModelExt;
import com.sysanor.uddi.datastructure.TModelInstanceDetails;
import com.sysanor.uddi.datastructure.TModelInstanceInfo;
import com.sysanor.uddi.datastructure.TModelKey;
import com.sysanor.uddi.datastructure.TModels;
import com.sysanor.uddi.datastructure.helper.MappedBindingTemplates;
import com.sysanor.uddi.datastructure.helper.MappedBusinessEntities;
import com.sysanor.uddi.datastructure.helper.MappedBusinessServices;
import com.sysanor.uddi.datastructure.helper.MappedPublisherAssertions;
import com.sysanor.uddi.datastructure.helper.MappedTModels;
import com.sysanor.uddi.datastructure.helper.RelatedEntity;
import com.sysanor.uddi.request.inquiry.FindBusinessRequest;
import com.sysanor.uddi.request.inquiry.FindServiceRequest;
import com.sysanor.uddi.request.inquiry.FindTModelRequest;
import com.sysanor.uddi.response.UDDIResponse;
import com.sysanor.uddi.security.QuotaInfo;
import com.sysanor.uddi.security.User;
import com.sysanor.uddi.util.StandardCategories;
import com.sysanor.uddi.util.UDDICoreTModels;
import com.sysanor.uddi.util.UserCategories;
import com.sysanor.util.Assertion;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;
import com.sysanor.util.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class defines the contract guaranteed by all implementations of classes
 * that offer the capability to read data from the UDDI persistence service.
 * The UDDI Core data structures are defined as inter-related objects, the relationships
 * based on the reference/aggregate approach.  The search APIs hence make use of the
 * key fields to iterate through the UDDI data model.  Thus functionality is supported
 * in a few common areas of the repository namely, data population based on specific
 * rules, referential integrity constraints and reference population.
 * @see PersistenceException
 */
public abstract class DataReader {
	/**
	 * Fetches a User given the ServiceKey
	 * @param key The ServiceKey of the service
	 * @return User object representing the owner of the service
	 */
	public abstract User getOwner(ServiceKey key) throws UDDIException;
	
	/**
	 * Fetches a User given the BindingKey
	 * @param key The BindingKey of the binding
	 * @return User object representing the owner of the binding
	 */
	public abstract User getOwner(BindingKey key) throws UDDIException;

	/**
	 * Fetches a User given a business service
	 * @param service The businessService
	 * @return User object representing the owner of the business service
	 */
	public User getOwner(BusinessService service) throws UDDIException {
		Logger.trace("+DataReader.getOwner( BusinessService )");
	  // The service must carry a serviceKey, because that key is the fallback lookup. Without one,
	  // an IllegalArgumentException is thrown rather than a UDDIException, after the exit trace is
	  // logged.
	  if (service == null || service.getServiceKey() == null) {
	    Logger.trace("-DataReader.getOwner( BusinessService )");
	    throw new IllegalArgumentException("A ServiceKey must be available in order to inquire the owner");
	  }
	                                                                                                                             
	  User owner = null;
	                                                                                                                             
	  BusinessKey businessKey = service.getBusinessKey();
	  ServiceKey  serviceKey  = service.getServiceKey();
	                                                                                                                             
	  // The business owner takes precedence. For example, a service with businessKey B1 and
	  // serviceKey S1 resolves through getOwner(B1), and only a service with no businessKey is
	  // resolved through getOwner(S1).
	  if (businessKey != null)
	    owner = getOwner( businessKey );
	  else
	    owner = getOwner( serviceKey  );
	                                                                                                                             
	  Logger.trace("-DataReader.getOwner( BusinessService )");
	  return owner;
	}
	
	/**
	 * Fetches a User given the TModelKey of the TModel
	 * @param key The TModelKey of the tModel
	 * @return User object representing the owner of the tModel
	 */
	public abstract User getOwner(TModelKey key) throws UDDIException;
	
	/**
	 * Fetches a User given the BusinessKey of the business
	 * @param key The BusinessKey of the business
	 * @return User object representing the owner of the business
	 */
	public abstract User getOwner(BusinessKey key) throws UDDIException;

	/**
	 * Fetches a User given the binding template
	 * @param binding The bindingTemplate
	 * @return User object representing the owner of the binding template
	 */
	public User getOwner(BindingTemplate binding) throws UDDIException {
		Logger.trace("+DataReader.getOwner( BindingTemplate )");
	  // The bindingKey is required because it is the last lookup in the fallback chain below.
	  if (binding == null || binding.getBindingKey() == null) {
	    Logger.trace("-DataReader.getOwner( BindingTemplate )");
	    throw new IllegalArgumentException("A BindingKey must be available in order to inquire the owner");
	  }
	                                                                                                                             
	  User owner = null;
	                                                                                                                             
	  BusinessKey businessKey = binding.getBusinessKey();
	  ServiceKey  serviceKey  = binding.getServiceKey();
	  BindingKey  bindingKey  = binding.getBindingKey();
	                                                                                                                             
	  // Keys are tried from the widest scope inward: business, then service, then binding. For
	  // example, a binding that has serviceKey S1 but no businessKey is resolved with
	  // getOwner(S1).
	  if (businessKey != null)
	    owner = getOwner( businessKey );
	  else if (serviceKey != null)
	    owner = getOwner( serviceKey );
	  else
	    owner = getOwner( bindingKey );
	                                                                                                                             
	  Logger.trace("-DataReader.getOwner( BindingTemplate )");
	  return owner;
	}
	
	/**
	 * Fetches a BusinessEntity given the BusinessKey.
	 * @param key The key of the BusinessEntity.
	 * @return a BusinessEntity object
	 */
	public abstract BusinessEntity loadBusinessEntity( String key ) throws UDDIException;
	
	/**
	 * Fetches a BusinessService given the ServiceKey.
	 * @param key The key of the BusinessService.
	 * @return a BusinessService object
	 */
	public abstract BusinessService loadBusinessService(String key) throws UDDIException;
	
	/**
	 * Fetches a BindingTemplate given the BindingKey
	 * @param key The key of the BindingTemplate.
	 * @return a BindingTemplate object
	 */
	public abstract BindingTemplate loadBindingTemplate(String key) throws UDDIException;

	/**
	 * Fetches a BusinessService given the ServiceKey.
	 * @param key The key of the BusinessService.
	 * @return a BusinessService object
	 */
	public abstract BusinessService locateBusinessService( String key)
			throws UDDIException;

	/**
	 * Finds the owning business of a service through locateBusinessService rather than
	 * loadBusinessService. It relies on that lookup returning a service for the key.
	 */
	public BusinessKey loadBusinessKey( ServiceKey svcKey) throws UDDIException {
		BusinessService svc = locateBusinessService(svcKey.getKey());
		return svc.getBusinessKey();		
	}

	/**
	 * Used by the binding-key overload of verifyOwnershipLight, which treats a null return as an
	 * unknown key.
	 */
	public abstract BindingTemplate locateBindingTemplate( String bindingKey)
		throws UDDIException;
	
	/**
	 * Called by validateServices(BusinessServices, User) and by the list-based assertion ownership
	 * check for keys the caller does not own. An unknown key is reported through the declared
	 * InvalidKeyPassedException.
	 */
	public abstract void validateBusinessKey(BusinessKey key) 
		throws InvalidKeyPassedException, PersistenceException;

	/**
	 * verifyOwnership(PublisherAssertions, User) calls this once per owned business, passing the
	 * business key's string form, and keeps the result in its MappedPublisherAssertions.
	 */
	public abstract PublisherAssertions loadPublisherAssertions(String publisher) 
			throws UDDIException;

	/**
	 * getUserCurrentQuota and countUserAssertions pass every business key string of one user and
	 * use only size() of the result. The quota path counts a null result as zero.
	 */
	public abstract PublisherAssertions loadPublisherAssertions(List userBusinessKeys)  
			throws UDDIException;

	/**
	 * verifyOwnershipLight(BusinessKey, ...) calls this with a one-element list holding the key
	 * string, and stores the result in a RelatedEntity.
	 */
	public abstract PublisherAssertions findRelatedPublisherAssertions(List userBusinessKeys)
			throws UDDIException;


	/**
	 * Several callers cast the result to TModelExt. verifyOwnership(TModels, User) depends on
	 * unknown keys raising InvalidKeyPassedException, while verifyOwnershipLight also checks for a
	 * null return. validateAddress and validateInstanceDetails call it only so that a missing
	 * tModel fails.
	 */
	public abstract TModel loadTModel(String key) throws UDDIException;

	/**
	 * Fetches Business(es) given the find business request object.
	 * @param frq The FindBusinessRequest object.
	 * @return a list containing the businesses.
	 */
	public abstract List findBusiness(FindBusinessRequest frq, UDDIResponse ri) 
			throws UDDIException;

	/**
	 * Fetches tModel(s) given the find tModel request object.
	 * @param frq The FindTModelRequest object.
	 * @return a list containing TModels.
	 */
	public abstract List findTModel(FindTModelRequest frq, UDDIResponse ri) 
			throws UDDIException;

	/**
	 * Fetches businesses given the find service request object.
	 * @param frq The FindServiceRequest object.
	 * @return a BusinessServices object
	 */
	public abstract BusinessServices findServiceByName(FindServiceRequest frq) 
			throws UDDIException;


	/**
	 * Takes the UDDIResponse as well as the request, like findBusiness and findTModel.
	 */
	public abstract BusinessServices findUnivesalService(FindServiceRequest service,UDDIResponse ri) 
			throws UDDIException;
	
	/**
	 * Fetches all the BusinessEntities for a user.
	 * @param user The user owning the BusinessEntities.
	 * @return the queried BusinessEntities
	 */
	public abstract BusinessEntities getUserBusinessEntities(User user) 
			throws UDDIException;

	/**
	 * getUserCurrentQuota uses only size() of the result as the tModel quota.
	 */
	public abstract TModels getUserTModels(User user) 
			throws UDDIException;
	
	/**
	 * Builds and returns the total number of businesses in the Repository
	 * @return the total number of businesses in the Repository
	 */	
	public abstract int countBusinessEntities() throws UDDIException;
	
	/**
	 * Fills in the given User object. No result is returned.
	 */
	public abstract void loadUserProfile(User user) throws UDDIException;

	/**
	 * Validation here means nothing more than being loadable, so any exception thrown by
	 * loadTModel for an unknown key is passed straight to the caller.
	 */
	public TModel validateTModel(String tModelKey) throws UDDIException
	{
		return loadTModel(tModelKey);
	}

	/**
	 * countUserBusinesses takes the size of this list, and countUserAssertions passes it unchanged
	 * to loadPublisherAssertions(List).
	 */
	public abstract List getUserBusinessKeys(User user) throws UDDIException;

	/*------------------------------------------------------------------------------------------------*/
	/*                                VALIDATION OF REFERENCES                                        */
	/*------------------------------------------------------------------------------------------------*/
	/**
	 * This is used to validate user-supplied references. User-supplied references are:
	 * - tModelKeys in categoryBag and identifierBag of businessEntity
	 * - tModelKeys in addresses of the contacts of businessEntity
	 * - tModelKeys in categoryBag of businessService
	 * - tModelKeys in categoryBag and identifierBag of tModel
	 * - tModelKeys in tModelInstanceDetails of bindingTemplates
	 * - tModelKeys in keyedReference of publisherAssertion
	 * The key values are only checked for checked tModels.
	 */
	public void validateReferences(BusinessEntities entities, User user) throws UDDIException {
		// A null collection means there is nothing to validate, so no tModel is loaded.
		if (entities == null)
			return;				
			
		// create a map of tModelKeys (in entities) to tModelExt
		// if Ext is found in UDDICoreTModels.. UserSpecificCat... use it, else try and load
		List tmKeys = getAllTModelKeys(entities);
		// Every tModel is resolved once, before any reference is checked, so an unknown key stops
		// the request before any scope or value test runs. The keys gathered include those from
		// services, bindings and contact addresses, which is why later lookups in the map find
		// them.
		Map map = validateTModelKeys(tmKeys);
				
		BusinessEntity be = entities.getFirst();
		while (be != null) {
			validateKRBag(be.getCategoryBag(), map, user, "businessEntity");
			validateKRBag(be.getIdentifierBag(), map, user, "businessEntity");
			// Address lines are checked only for checked tModels. They are validated as
			// categorizations of the businessEntity.
			validateAddressKeyValue(be, map, user);
			BusinessServices bss = be.getBusinessServices();
			if (bss != null) {
				BusinessService bs = bss.getFirst();
				while (bs != null) {
					// Service categories are checked against the "businessService" scope even
					// though they arrive nested inside a businessEntity.
					validateKRBag(bs.getCategoryBag(), map, user, "businessService");
					bs = bss.getNext();
				}
			}
			be = entities.getNext();
		}
														
		// validate tModelKeys in tModelInstanceInfo	
		validateInstanceDetails(entities);
	}

		
	public void validateReferences(TModels tModels, User user) throws UDDIException {
		if (tModels == null)
			return;				
			
		// create a map of tModelKeys (in tModels) to tModelExt
		// if Ext is found in UDDICoreTModels.. UserSpecificCat... use it, else try and load
		List tmKeys = getAllTModelKeys(tModels);
		// A tModel's own bags may reference other tModels, and these are resolved the same way
		// before the scope and type checks.
		Map map = validateTModelKeys(tmKeys);
						
		TModel tm = tModels.getFirst();			
		while (tm != null) {
			validateKRBag(tm.getCategoryBag(), map, user, "tModel");
			validateKRBag(tm.getIdentifierBag(), map, user, "tModel");
			tm = tModels.getNext();
		}						
	}


	public void validateReferences(BusinessServices bss, User user) throws UDDIException {
		if (bss == null)
			return;

		// create a map of tModelKeys (in services) to tModelExt
		// if Ext is found in UDDICoreTModels.. UserSpecificCat... use it, else try and load
		List tmKeys = getAllTModelKeys(bss);
		// The key list includes the tModelKeys from each service's binding instance details,
		// through the nested getAllTModelKeys call.
		Map map = validateTModelKeys(tmKeys);

		BusinessService bs = bss.getFirst();		
		while (bs != null) {
				validateKRBag(bs.getCategoryBag(), map, user, "businessService");
		  	bs = bss.getNext();
		}							
										
		// validate tModelKeys in bindingTemplates				
		validateInstanceDetails(bss);
	}
		
		

	public void validateReferences(PublisherAssertions pas, User user) throws UDDIException {
		if (pas == null)
			return;
										
		// create a map of tModelKeys (in assertions) to tModelExt
		// if Ext is found in UDDICoreTModels.. UserSpecificCat... use it, else try and load
		List tmKeys = getAllTModelKeys(pas);
		Map map = validateTModelKeys(tmKeys);
						
		PublisherAssertion pa = pas.getFirst();
		while (pa != null) {
			KeyedReference kr = pa.getKeyedReference();
			// Each assertion must name a tModel, a keyName and a keyValue. A partial
			// keyedReference is refused with UnsupportedException before any type checking is
			// done.
			if (kr.getTModelKey() == null || kr.getName() == null ||
				kr.getValue() == null) {
				throw new UnsupportedException(
					UDDIMessages.get("error.unsupported.assertion.incompleteKeyedReference"));								
			}
			// Assertions are always validated as the "relationship" type, so
			// validateKeyedReference rejects any tModel whose type is anything other than
			// relationship or null.
			validateKeyedReference(pa.getKeyedReference(), "relationship", map, user, "publisherAssertion");
			pa = pas.getNext();							
		}
	}


	/**
	 * Each contact address that names a checked tModel has every line turned into a KeyedReference
	 * made of the address tModelKey, the line's keyName and its keyValue. That reference is then
	 * validated as a categorization within "businessEntity". Addresses with no tModelKey, or whose
	 * tModel is not checked, are skipped. The map must already hold the address tModelKey.
	 * getAllTModelKeys(BusinessEntities) makes sure of this by collecting the keys from contact
	 * addresses.
	 */
	public void validateAddressKeyValue(BusinessEntity be, Map map, User user) throws UDDIException {
	  Logger.trace("+DataReader.validateAddressKeyValue()");
	  String krType = "categorization";
	  Contacts contacts = be.getContacts();
	  if (contacts != null) {
	    Contact contact = contacts.getFirst();
	    while(contact != null) {
	    	if (contact == null) {
	    		contact = contacts.getNext();
	    		continue;
	    	}
	      Addresses addresses = contact.getAddresses();
	      if (addresses != null) {
	        Address address = addresses.getFirst();
	        while (address != null) {
	          TModelKey tModelKey = address.getTModelKey();
	          if (tModelKey == null) {
	          	address = addresses.getNext();
	          	continue;
	          }
	          // The lookup uses getKey(), while the map is keyed by the strings that
	          // validateTModelKeys received.
	          TModelExt tModel = (TModelExt) map.get(tModelKey.getKey());
	          if (!tModel.isChecked()) {
	          	address = addresses.getNext();
	          	continue;
	          }
	          AddressLines lines = address.getAddressLines();
						if (lines != null) {
							AddressLine line = lines.getFirst();
							while (line != null) {
								// Each address line becomes a separate reference. For example, an
								// address with three lines under checked tModel K results in three
								// validateKeyedReference calls for K.
								KeyedReference kr = new KeyedReference(tModelKey,
									line.getKeyName(), line.getKeyValue());
								validateKeyedReference(kr, krType, map, user, "businessEntity");
							  line = lines.getNext();
							}
						}
	          address = addresses.getNext();
	        }
	      }
	      contact = contacts.getNext();
	    }		// end while(contact)
	  }
	  Logger.trace("-DataReader.validateAddressKeyValue()");  
	}


	public void validateKRBag(KRBag bag, Map map, User user, String parentEntity) throws UDDIException {
		Logger.trace("+DataReader.validateKRBag(KRBag bag, Map map)");		
		// The reference type comes from the bag's runtime class: a CategoryBag gives
		// "categorization" and an IdentifierBag gives "identifier". Any other KRBag leaves the
		// type null.
		String type = null;
		KeyedReference kr = null;
		TModelKey key = null;			
		if (bag != null) {
			// determine type of krBag
			if (bag instanceof CategoryBag)
				type = "categorization";
			else if (bag instanceof IdentifierBag)
				type = "identifier";		
			kr = bag.getFirst();
			while (kr != null) {
				key = kr.getTModelKey();
				// References with no tModelKey are skipped, because there is nothing to look up in
				// the map.
				if (key != null) {
					validateKeyedReference(kr, type, map, user, parentEntity);
				}
				kr = bag.getNext();
			}		
		}
		Logger.trace("-DataReader.validateKRBag(KRBag bag, Map map)");
	}
			
				
	public void validateInstanceDetails(BusinessServices services) throws UDDIException {
	  Logger.trace("+DataReader.validateInstanceDetails()");
	  if (services != null) {
	    BusinessService service = services.getFirst();
	    while (service != null) {
	      BindingTemplates bts = service.getBindingTemplates();
	      // Passing true means tModels outside the core and user categories are not loaded again.
	      // The callers have already resolved them through validateTModelKeys.
	      validateInstanceDetails(bts, true);
	      service = services.getNext();
	    }
	  }
	  Logger.trace("-DataReader.validateInstanceDetails()");
	}


	public void validateInstanceDetails(BusinessEntities entities) throws UDDIException {
		Logger.trace("+DataReader.validateInstanceDetails()");
		if (entities != null) {
			BusinessEntity entity = entities.getFirst();
			while (entity != null) {
				BusinessServices bss = entity.getBusinessServices();
				// Only bindings reached through each entity's services are checked. Entities
				// without services add nothing.
				validateInstanceDetails(bss);
				entity = entities.getNext();
			}
		}
		Logger.trace("-DataReader.validateInstanceDetails()");
	}
	
						

	public MappedBusinessEntities verifyOwnership( BusinessEntities entities, User user ) 
			throws UserMismatchException, PersistenceException, SecurityException,UDDIException{
		Logger.trace("+DataReader.verifyOwnership()");
	  
	  // Administrators skip the owner comparison but still need existing keys to resolve.
	  boolean isOperator = user.isAdmin();

	  MappedBusinessEntities existingEntities = new MappedBusinessEntities();
	  
	  BusinessEntity entity = entities.getFirst();
	  while (entity != null) {
	    BusinessKey key = null;
	    try {
	      key = entity.getBusinessKey();
	      Logger.debug("key : "+key);
	      // Entities with no businessKey are new, so they are neither loaded nor checked for
	      // ownership.
	      if (key != null) {
	        BusinessEntity existingEntity = loadBusinessEntity( key.getKey());
	        // The stored entity is added to the result before the owner check. A mismatch still
	        // throws, so the caller never receives a partly verified map.
	        existingEntities.add( existingEntity );

	        String authorizedName = existingEntity.getAuthorizedName().getName();
	        Logger.debug("entity user : "+authorizedName);
	        Logger.debug("this user : "+user);
	              
	        // Ownership is decided by matching the user id string to the stored authorizedName.
	        // User.equals is not used here.
	        if (! isOperator && ! user.getUserId().equals( authorizedName ))
	        {
	        	Logger.trace("-EXCEPTION(UserMismatchException) DataReader.verifyOwnership()");
	          throw new UserMismatchException( UDDIMessages.get("error.userMismatch.businessEntity", entity.getBusinessKey().getKey()));
	        }
	      }
	    }
	    catch (EntryNotFoundException exc){
	      Logger.trace("-EXCEPTION(InvalidKeyPassedException) DataReader.verifyOwnership()");
	      Logger.error(exc);
	      // A missing stored entity is reported to the client as an invalid businessKey, and the
	      // store's original exception is logged first.
	      throw new InvalidKeyPassedException(UDDIMessages.get("error.invalidKeyPassed.businessKey", key.toString()));
	    }
	    
	    entity = entities.getNext();
	  }
	  Logger.trace("-DataReader.verifyOwnership()");
	  return existingEntities;
	}

	public MappedTModels verifyOwnership( TModels tModels, User user ) 
		throws UDDIException {
		Logger.trace("+DataReader.verifyOwnership()");
	  	boolean isOperator = user.isAdmin();
		MappedTModels ldapTModels = new MappedTModels();
		TModel tModel = tModels.getFirst();
		while (tModel != null) {
			TModelKey key = tModel.getTModelKey();
			try {				
				Logger.debug("key : "+key);
				if (key != null) {
					// loadTModel must return a TModelExt here, because the authorizedName and the
					// mapped result both use the cast value.
					TModelExt ldapTModel = (TModelExt) loadTModel(key.getKey());
					String authorizedName = ldapTModel.getAuthorizedName().getName();
          
					Logger.debug("tModel user : "+authorizedName);
					Logger.debug("this user : "+user);
					if (! isOperator && ! user.getUserId().equals( authorizedName )) {
            			Logger.trace("-EXCEPTION(UserMismatchException) DataReader.verifyOwnership()");
						throw new UserMismatchException( 
								UDDIMessages.get("error.userMismatch.tModel", 
								key.toString()));
					}
					// Unlike the entity overload, a tModel is added only after the owner check
					// passes.
					ldapTModels.add( ldapTModel );
				}
			}
			catch (InvalidKeyPassedException e) {
			  	Logger.trace("-EXCEPTION(InvalidKeyPassedException) DataReader.verifyOwnership()");
			  	Logger.debug("isOperator : "+isOperator);
			  	// Administrators may submit tModelKeys that do not resolve. The exception is
			  	// swallowed, the key is left out of the result and the loop moves on. Other users
			  	// get the InvalidKeyPassedException.
			  	if (! isOperator)
			  	{
			  		Logger.trace("Not an operator, so bubble up keyInvalidException...");
			  		throw e;
			  	}
			  	else
			  	{
			  		Logger.trace("EXCEPTION IS OK for Operator...");
			  	}
		  	}
			tModel = tModels.getNext();
		}
		Logger.trace("-DataReader.verifyOwnership()");
		return ldapTModels;
	}
	
	/**
	 * Sorts every submitted service that has a serviceKey, using three keys: sk is the service
	 * key, bk is the businessKey written in the service, and busK is the key of the enclosing
	 * entity. A service already held in mentities (stored entities loaded by verifyOwnership) is
	 * classified against that copy. Otherwise the stored service is loaded. Each service ends up
	 * as an update (it stays in its business), a move (it changes business, which needs the owner
	 * or an administrator) or a projection (a stored service listed under another business, which
	 * must match the stored data). Keyless services are not added here.
	 */
	public MappedBusinessServices validateServices(  BusinessEntities entities, MappedBusinessEntities mentities, User user )
			throws UDDIException {
		Logger.trace("+DataReader.validateServices()");

		MappedBusinessServices mservices = new MappedBusinessServices();
	
		boolean isOperator = user.isAdmin();
	  
	  BusinessEntity entity = entities.getFirst();
	  
	  while (entity != null) {
	    BusinessServices bss = entity.getBusinessServices();
	    if (bss != null) {
	      BusinessService bs = bss.getFirst();
	      while (bs != null) {    	        
	    	ServiceKey sk = bs.getServiceKey();
	        BusinessKey bk = bs.getBusinessKey();
	        BusinessKey busK = entity.getBusinessKey();
	        Logger.debug("bus-bkey : "+busK);
	        Logger.debug("svc-skey : "+sk);
	        Logger.debug("svc-bkey : "+bk);
	        
	        if (sk == null){
	          bs = bss.getNext();
	          continue;
	        }
	            
            BusinessService bsm  = mentities.get( sk, bk );
            
            // The service does not belong to any submitted stored entity, so the branches below
            // compare against the stored copy bsl and its recorded businessKey.
            if (bsm == null) {
            	// the service is not part of the mapped entities, so load it from the store
            	BusinessService bsl = loadBusinessService( sk.getKey() );
            	Logger.debug("service : "+bsl);
            	if (bsl == null) {
            		throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.serviceKey", sk.getKey()));
            	}
            	User theUser = getOwner(bsl);
            	// With no explicit businessKey, the enclosing entity decides. For example, stored
            	// S1 in B1 submitted inside entity B1 is an update, but submitted inside B2 it is
            	// a move to B2 and requires ownership.
            	if (bk == null) {
            		if ((busK != null) && busK.equals(bsl.getBusinessKey())) {
            			Logger.debug("Update Path 1");
            			mservices.addUpdate(bsl, busK);
            		} else {
            			if (! isOperator && ! theUser.equals(user)) {
            				throw new UserMismatchException(UDDIMessages.get("error.userMismatch.businessService", sk.getKey()));
            			}
            			Logger.debug("Move Path 1.1");
            			mservices.addMove(bsl, busK);
            		}
            	} else if (busK != null) {
            		// An explicit businessKey equal to the enclosing entity means the service is
            		// being moved into it. For example, stored S1 in B1 submitted under B2 with bk
            		// B2 is moved to B2.
            		if (busK.equals(bk)) {
            			if (! isOperator && ! theUser.equals(user)) {
            				throw new UserMismatchException(UDDIMessages.get("error.userMismatch.businessService", sk.getKey()));
            			}
            			Logger.debug("Move Path 1.2");
            			mservices.addMove(bsl, busK);
            		} else {
            			// A different explicit businessKey means a projection: the service must
            			// really live in bk. For example, S1 stored in B1 submitted under entity
            			// B2 with bk B1 is a projection of B1's S1. With bk B3 it is a key
            			// mismatch.
            			if (!bk.equals(bsl.getBusinessKey())) {
            				StringBuffer sb = new StringBuffer();
            				sb.append("serviceKey ").append(sk.getKey());
            				sb.append(" is not part of businessKey ") .append(bk.getKey());
            				sb.append(", it is in businessKey ") .append(bsl.getBusinessKey().getKey());
            				throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.keyMismatch",
            					sk.toString(), bk.toString() ) );
            			}
            			Logger.debug("Projection Path 2");
                        StringBuffer message = new StringBuffer();
                        if (!isProjectionValid( bs, bsl, message )) {
                            throw new InvalidProjectionException( UDDIMessages.get("error.invalidProjection.serviceKey", sk.toString () ) );
                        }
                        // The projection flag on the submitted service is read later by
                        // validateBindings, which then takes its bindings without any ownership
                        // check.
                        bs.setIsProjection( true );
                        mservices.addProjection(bsl, bk);
            		}
            	} else {
            		// This is reached when the enclosing entity has no key yet and bk is given. bk
            		// must be the service's stored business, and the service is treated as a
            		// projection.
            		if (!bk.equals(bsl.getBusinessKey())) {
            			StringBuffer sb = new StringBuffer();
            			sb.append("serviceKey ").append(sk.getKey());
            			sb.append(" is not part of businessKey ") .append(bk.getKey());
            			sb.append(", it is in businessKey ") .append(bsl.getBusinessKey().getKey());
            			throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.keyMismatch",
            				sk.toString(), bk.toString() ) );
            		}
            		Logger.debug("Projection Path 3");
                    StringBuffer message = new StringBuffer();
                    if (!isProjectionValid( bs, bsl, message )) {
                        throw new InvalidProjectionException( UDDIMessages.get("error.invalidProjection.serviceKey", sk.toString () ) );
                    }
                    bs.setIsProjection( true );
                    mservices.addProjection(bsl, bk);
            	}
            }else{
            	Logger.debug("loaded bsm : "+bsm);
            	
            	// the user may or may not specify the businessKey
            	if (bk != null )
            		{
            			if ((!bk.equals(bsm.getBusinessKey())))
            			{
     		        	  StringBuffer sb = new StringBuffer();
     		        	  sb.append("serviceKey ").append(sk.getKey());
     		        	  sb.append(" is not part of businessKey ") .append(bk.getKey());
     		        	  sb.append(", it is in businessKey ") .append(bsm.getBusinessKey().getKey());
	              		  throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.keyMismatch",
        	                sk.toString(), bk.toString() ) );            			
            			}
            		}

            	// The owner is looked up here but is used only in the final move branch, where
            	// neither busK nor bk is given.
            	User theUser = getOwner(bsm);
            	
            	// sk is non-null on this path, so the four branches cover every combination of
            	// busK and bk being null or present. The assertion at the end fires only if that
            	// reasoning stops holding.
            	if ((busK!=null) && (sk != null) && (bk!=null)){
            		if (bk.equals(busK)){
            			// For example, S1 in mapped entity B1, submitted inside B1 with bk B1, is
            			// an update. Submitted inside B2 with bk B1, it is projection path 4.
            			Logger.debug("Update Path 2");
            			mservices.addUpdate(bsm,bk);
            		}	else {
            			Logger.debug("Projection Path 4");
                        StringBuffer message = new StringBuffer();
                        if (!isProjectionValid( bs, bsm, message )) {
                            throw new InvalidProjectionException( UDDIMessages.get("error.invalidProjection.serviceKey", sk.toString () ) );
                        }
                        bs.setIsProjection( true );
                        mservices.addProjection(bsm, bk);
            		}
            	}else if ((busK!=null) && (sk != null) && (bk==null)){
            		// Without bk, the enclosing entity is compared with the mapped business. A
            		// match is an update, and any other entity turns the service into a
            		// projection.
            		if (busK.equals(bsm.getBusinessKey())){
            			Logger.debug("Update Path 3");
            			mservices.addUpdate(bsm,busK);
            		}	else {
            			Logger.debug("Projection Path 5");
                        StringBuffer message = new StringBuffer();
                        if (!isProjectionValid( bs, bsm, message )) {
                            throw new InvalidProjectionException( UDDIMessages.get("error.invalidProjection.serviceKey", sk.toString () ) );
                        }
                        bs.setIsProjection( true );
                        mservices.addProjection(bsm, bk);
            		}
            	}else if ((busK==null) && (sk != null) && (bk!=null)){
            			Logger.debug("Projection Path 6");
                        StringBuffer message = new StringBuffer();
                        if (!isProjectionValid( bs, bsm, message )) {
                            throw new InvalidProjectionException( UDDIMessages.get("error.invalidProjection.serviceKey", sk.toString () ) );
                        }
                        bs.setIsProjection( true );
                        mservices.addProjection(bsm, bk);
            	}else if ((busK==null) && (sk != null) && (bk==null)){
                        // With no key on either side, the service is moved within its mapped
                        // business. It is added as the submitted object bs, not the stored copy,
                        // and only the owner or an administrator may do this.
                        if ((isOperator) || (theUser.equals(user))){
        					Logger.debug("Move Path 3");
        					mservices.addMove(bs, bsm.getBusinessKey());
        				}else {
        					throw new UserMismatchException(UDDIMessages.get("error.userMismatch.businessService",sk.toString()));
        				}
            	}else {
            		Assertion.assertNotNull("SHOULD NOT GET HERE.",null);
            	}
    		}

	        bs = bss.getNext();
	      }
	    }

	    entity = entities.getNext();
	  }
  
  	Logger.trace("-DataReader.validateServices()");
  	return mservices;
}



// 	checks to see if the proposed bs (proj) is the same as
// 	   the already existing bs in the db (target).
//   	it is considered the same if the following
//   	pieces of data are unchanged.
//   	(note: we're not doing references etc.)
//   		1) names
//   		2) categories
//   		3) descriptions
//   		4) binding templates
	public boolean isProjectionValid( BusinessService proj, BusinessService target, StringBuffer message )
			throws UDDIException{
	// Names are always compared. Categories, descriptions and bindings are compared only when the
	// projection supplies bindings, a categoryBag or descriptions, so a projection that gives only
	// matching names passes. On failure the message gets the serviceKey followed by the reason,
	// and false is returned. Equality for each part comes from Util.isEqual.
	Logger.trace("+DataReader.isProjectionValid()");
	
	message.append("ServiceKey : ").append(proj.getServiceKey()).append(", ");
	
	if (! Util.isEqual( proj.getNames(), target.getNames() ))
	{
		message.append("unequal names");
		Logger.trace("-DataReader.isProjectionValid()");
		return false;
	}
	
	if ( (proj.getBindingTemplates()!=null && proj.getBindingTemplates().size() >0)
		|| (proj.getCategoryBag()!= null)
		|| (proj.getDescriptions()!= null)){
		
		if (! Util.isEqual( proj.getCategoryBag(), target.getCategoryBag() ))
		{
			message.append("unequal category templates");
			Logger.trace("unequal category templates");
			Logger.trace("-DataReader.isProjectionValid()");
			return false;
		}
		
		if (! Util.isEqual( proj.getDescriptions(), target.getDescriptions() ))
		{
			message.append("unequal descriptions");		
			Logger.trace("unequal descriptions");
			Logger.trace("-DataReader.isProjectionValid()");
			return false;
		}
		
		// A difference in bindings is tolerated when the projection has no bindings, or has an
		// empty list while the target has none. For example, projected bindings of size 0 against
		// target bindings null pass, but size 0 against a non-null target fails.
		if (! Util.isEqual( proj.getBindingTemplates(), target.getBindingTemplates() ))
		{
			if (  (proj.getBindingTemplates()!=null) 
					&& ((proj.getBindingTemplates().size()!=0) || (target.getBindingTemplates()!=null))){
				message.append("unequal binding templates");
				Logger.trace("unequal bindingTemplates");
				Logger.trace("-DataReader.isProjectionValid()");
				return false;
			}
		}
	}
	
	// if they're both empty binding templates, they are the same
	
	Logger.trace("-DataReader.isProjectionValid()");
	return true;
}


/**
 * Walks every binding of every submitted service. Each binding must have an access point or a
 * hosting redirector. A binding under a projected service is taken from mentities or the store
 * without any ownership check. For other services, the hosting redirector is validated and a keyed
 * binding is resolved first from mentities, then from mservices, and finally from the store, where
 * it must be owned by the user unless the user is an administrator. Keyless bindings of
 * non-projected services are not added to the result.
 */
public MappedBindingTemplates validateBindings(  BusinessEntities entities, 
	MappedBusinessEntities mentities, 
	MappedBusinessServices mservices, 
	User user )  throws UDDIException{
  
	Logger.trace("+DataReader.validateBindings()");
	MappedBindingTemplates mbindings = new MappedBindingTemplates();
  
	BusinessEntity entity = entities.getFirst();
  
  while (entity != null) {
    BusinessServices bss = entity.getBusinessServices();
    if (bss != null) {
      BusinessService bs = bss.getFirst();
      while (bs != null) {
	  
        BindingTemplates bts = bs.getBindingTemplates();
        if (bts != null) {
          	// Administrator status is read again for each service that has bindings. The result is
          	// the same every time.
          	boolean isOperator = user.isAdmin();
          
          BindingTemplate bt = bts.getFirst();
          while (bt != null) {
          	
            BindingKey bk = bt.getBindingKey();
            
            checkAccessPointHostingRedirector(bt);

            // The projection flag was set by validateServices, so that method must run before this
            // one for the flag to affect the branch taken.
            if(bs.isProjection()) {
              BindingTemplate btm = mentities.get( bk, bs.getServiceKey(), entity.getBusinessKey() ); 
              		
              if(btm != null) {
					mbindings.add( btm );
              }else {
					// not in the mapped entities, so load it from the store
					btm = loadBindingTemplate(bk.getKey());
					mbindings.add( btm );
              }
              
            }else { // the service is not a projection: the binding is looked up
					// in the mapped entities, then in the mapped services,
					// and finally in the store

              // validate hosting redirector
              HostingRedirector hostingRedirector = bt.getHostingRedirector();
              if (hostingRedirector != null)
                validateHostingRedirector( hostingRedirector );

				Logger.debug("key : "+bk);
				if (bk != null){						
					BindingTemplate btm =  mentities.get( bk, bs.getServiceKey(), entity.getBusinessKey() );
					Logger.debug("btm 1 : "+btm);
					if (btm == null){
						// our entity knows nothing about this binding
						// it might belong to some service who might have
						// moved from our entity
						btm =  mservices.get( bk, bs.getServiceKey(), entity.getBusinessKey() );
						Logger.debug("btm 2 : "+btm);
						if (btm == null){
							// not part of the mapped services either, so load it
							// and check that it is owned by the user
							BindingTemplate btl = loadBindingTemplate( bk.getKey() );
							Logger.debug("binding : "+btl);

							if (btl == null)
							{
								Logger.trace("-EXCEPTION(InvalidKeyPassedException) DataReader.validateBindings()");
								throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.bindingKey", bk.toString()));
							}
							
                            User theUser = getOwner( btl );
	              
							if( ! isOperator && ! theUser.equals( user ) ){
								Logger.trace("-EXCEPTION(UserMismatchException) DataReader.validateBindings()");
								throw new UserMismatchException( UDDIMessages.get("error.userMismatch.bindingTemplate", bk.toString()) );
							}

							// A binding loaded from the store is recorded with its stored
							// serviceKey rather than the key of the service it was submitted
							// under.
							mbindings.add( btl, btl.getServiceKey(), null );
						}else {
							// it's part of a mapped service
							mbindings.add( btm );
						}                                                                                                          
					}else{
						mbindings.add( btm );
					}
					
				}
            }
           
            bt = bts.getNext();
          }
        }

        bs = bss.getNext();
      }
    }

    entity = entities.getNext();
  }
  Logger.trace("-DataReader.validateBindings()");
  return mbindings;
}

// Bindings without a bindingKey are added as they are; existing bindings
// must be owned by the user unless the user is an operator.

public MappedBindingTemplates validateBindings(  BusinessServices services,
		MappedBusinessServices mservices, User user ) 
		throws UDDIException {
	Logger.trace("+LDAPDataReader.validateBindings(Service)");
	MappedBindingTemplates mbindings = new MappedBindingTemplates();
  
	BusinessServices bss = services;
	if (bss != null) {
		boolean isOperator = user.isAdmin();
		BusinessService bs = bss.getFirst();
		while (bs != null) {
			BindingTemplates bts = bs.getBindingTemplates();
			if (bts != null) {
				BindingTemplate bt = bts.getFirst();
				while (bt != null) {
					
					// The access point or redirector is checked for every binding, including new
					// ones, before the key is examined.
					checkAccessPointHostingRedirector(bt);
					// validate hosting redirector
					HostingRedirector hostingRedirector = bt.getHostingRedirector();
					if (hostingRedirector != null)
						validateHostingRedirector( hostingRedirector );
					
					BindingKey bk = bt.getBindingKey();
					Logger.debug("key : "+bk);
					if (bk != null) {
						BindingTemplate btm = null;
						Logger.debug("btm : "+btm);
						if (btm == null){
							// Every keyed binding is resolved from the store here. No mapped
							// collection is consulted, so the else branch that adds btm directly
							// is not taken.
							btm = loadBindingTemplate( bk.getKey());
							Logger.debug("binding : "+btm);
	
							if (btm == null)
							{
								Logger.trace("-EXCEPTION(InvalidKeyPassedException) LDAPDataReader.validateBindings(Service)");
								throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.bindingKey", bk.getKey()));
							}
	
							User theUser = getOwner( btm );
	
							if( ! isOperator && ! theUser.equals( user ) ){
								Logger.trace("-EXCEPTION(UserMismatchException) LDAPDataReader.validateBindings(Service)");
								throw new UserMismatchException( UDDIMessages.get("error.userMismatch.bindingTemplate", bk.toString()) );
							}

							mbindings.add( btm, btm.getServiceKey(), null );
						} else {
							mbindings.add( btm );
						}
					} else {
						// A binding without a key is new, so it is kept as submitted with no store
						// lookup.
						mbindings.add(bt);
					}
					bt = bts.getNext();
				}
			}
			bs = bss.getNext();
		}
	}
	Logger.trace("-LDAPDataReader.validateBindings(Service)");
	return mbindings;
}
public MappedBindingTemplates validateBindings(  BindingTemplates bindings, User user )
		throws UDDIException {
	Logger.trace("+LDAPDataReader.validateBindings(Binding)");
	MappedBindingTemplates mbindings = new MappedBindingTemplates();
	
	BindingTemplates bts = bindings;
	if (bts != null) {
		boolean isOperator = user.isAdmin();
		BindingTemplate bt = bts.getFirst();
		while (bt != null) {
			BindingKey bk = bt.getBindingKey();
			ServiceKey sk = bt.getServiceKey();
			checkAccessPointHostingRedirector(bt);
			// A standalone binding must name its service, because ownership is decided through
			// that service before the binding itself is examined.
			if (sk == null)
			{
				throw new FatalErrorException( UDDIMessages.get("error.fatalError.missingElement", "serviceKey" ) );
			}
			BusinessService bs  = locateBusinessService( sk.getKey());
			if( bs == null){
				Logger.trace("-LDAPDataReader.validateBindings(Binding)");
				Logger.trace("-EXCEPTION(InvalidKeyPassedException) LDAPDataReader.verifyOwnership()");
				throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.serviceKey", sk.toString()));
			}
			// The service owner must match even for new bindings, so a user cannot attach bindings
			// to another publisher's service. A null owner is reported as an invalid serviceKey.
			User theUser = getOwner( sk);
			if (theUser == null)
				throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.serviceKey", sk.getKey()));
			if( ! isOperator && ! theUser.equals( user ) )
			{	Logger.trace("-LDAPDataReader.validateBindings(Binding)");
				throw new UserMismatchException( UDDIMessages.get("error.userMismatch.businessService", sk.toString()));
			}
			// validate hosting redirector
			HostingRedirector hostingRedirector = bt.getHostingRedirector();
			if (hostingRedirector != null)
				validateHostingRedirector( hostingRedirector );
				
			Logger.debug("key : "+bk);
			if (bk != null) {						
				BindingTemplate btm = loadBindingTemplate( bk.getKey());	
				Logger.debug("binding : "+btm);									
				if (btm == null){
				    Logger.trace("-LDAPDataReader.validateBindings(Binding)");
					Logger.trace("-EXCEPTION(InvalidKeyPassedException) LDAPDataReader.validateBindings(Binding)");
					throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.bindingKey", bk.getKey()));
				}
				// An existing binding is checked a second time against its own owner, since it may
				// be owned separately from the target service.
				theUser = getOwner( btm );
				if( ! isOperator && ! theUser.equals( user ) ){
				    Logger.trace("-LDAPDataReader.validateBindings(Binding)");
					Logger.trace("-EXCEPTION(UserMismatchException) LDAPDataReader.validateBindings(Binding)");
					throw new UserMismatchException( UDDIMessages.get("error.userMismatch.bindingTemplate", bk.toString()) );
				}
				mbindings.add( btm, btm.getServiceKey(), null );
			}
			bt = bts.getNext();
		}		
		// No tModel map was built on this path, so passing false makes the tModels that are not
		// core or user-defined load from the store.
		validateInstanceDetails(bts, false);
	}
	Logger.trace("-LDAPDataReader.validateBindings(Binding)");
	return mbindings;
}

/**
 * Every submitted service must name a businessKey, and that business must exist. A service with a
 * serviceKey is loaded and must be owned by the user unless the user is an administrator. It
 * becomes an update if bk equals its stored businessKey and a move to bk otherwise. For example,
 * stored S1 in B1 submitted with bk B2 becomes a move to B2. A service without a key is new, and
 * the user must own business bk.
 */
public MappedBusinessServices validateServices(  BusinessServices services, User user )
		throws UDDIException {
	Logger.trace("+LDAPDataReader.validateServices(Service), user : >"+user.getUserId()+"<");
	MappedBusinessServices mservices = new MappedBusinessServices();
	boolean isOperator = user.isAdmin();
	BusinessServices bss = services;
	if (bss != null) {
		BusinessService bs = bss.getFirst();
		while (bs != null) {
			ServiceKey sk = bs.getServiceKey();
			BusinessKey bk = bs.getBusinessKey();
			if ( bk == null )
				throw new FatalErrorException( UDDIMessages.get("error.fatalError.missingElement", "businessKey" ) );					
				
			Logger.debug("svc-skey : "+sk);
			Logger.debug("svc-bkey : "+bk);
			validateBusinessKey( bk );			

			if (sk != null) {
			  BusinessService bsl = loadBusinessService( sk.getKey());
			  Logger.debug("loaded service : "+bsl);
			  if (bsl == null){
				  Logger.trace("-EXCEPTION(InvalidKeyPassedException) LDAPDataReader.validateServices(Service)");
				  throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.serviceKey",
				  	sk.toString()));
			  }
			  BusinessKey busK = bsl.getBusinessKey();
			  if ( !isOperator )
			  {
			    User theUser = getOwner(bsl);
			    if( ! theUser.equals( user ) ){
			  	  Logger.trace("-EXCEPTION(UserMismatchException) LDAPDataReader.validateServices(Service)");
			      throw new UserMismatchException(UDDIMessages.get("error.userMismatch.businessService",sk.toString()));
			    }
			  }
			  
			  // note here we need to make sure you can move the thing
			  // if you are an operator then you don't need to be the owner
			  if (bk.equals(busK)){
			    Logger.debug("Update Path 1");	
			    mservices.addUpdate(bsl, busK);
			  } else {
			    Logger.debug("Move Path 1");				
			    mservices.addMove(bsl,bk);
			  }			  
			}else{                 	
			  // a new service: the user must own the target business
          		if ( !isOperator )
                {
                    User theUser = getOwner( bk );	                                                                 
                    if( ! theUser.equals( user ) )
                    {
              		  Logger.trace("-EXCEPTION(UserMismatchException) LDAPDataReader.validateServices(Service)");
                      throw new UserMismatchException( UDDIMessages.get("error.userMismatch.businessEntity", bk.toString() ) );
                    }
                }
				Logger.debug("New Path 1");

				// A new service is added as a copy made with the BusinessService copy constructor,
				// together with its target businessKey.
				mservices.addNew( new BusinessService( bs ), bk );
			}			
			bs = bss.getNext();			
		}
	}		
	Logger.trace("-LDAPDataReader.validateServices(Service)");
	return mservices;
}
	
	
	/**
	 * The binding named by a hosting redirector must exist and must not itself redirect, which
	 * limits redirection to one level. A null redirector, or one without a bindingKey, passes.
	 */
	public void validateHostingRedirector( HostingRedirector hr ) 
		throws UDDIException {
		Logger.trace("+DataReader.validateHostingRedirector()");
		if (hr != null) {	
		  BindingKey bindingKey = hr.getBindingKey();
		  if (bindingKey != null) {
		    BindingTemplate bt = loadBindingTemplate( bindingKey.toString());
        	if (bt == null)
          		throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.bindingKey", bindingKey.toString()));
  		    else
          		if (bt.getHostingRedirector() != null)
            		throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.illegalHostingRedirector", bindingKey.toString()));
		  }
		}
		Logger.trace("-DataReader.validateHostingRedirector()");
	}

	/**
	 * For each instance info of each binding, the tModelKey is required, and a tModel from the
	 * core or user categories must allow the "bindingTemplate" scope. An empty scope list means
	 * the tModel is allowed anywhere. For example, a core tModel scoped to ["businessEntity"] that
	 * is used in a binding raises ValueNotAllowedException. Other tModels are only loaded, and
	 * only when isKeyValidated is false, to confirm they exist. Their scopes are not checked.
	 */
	public void validateInstanceDetails( BindingTemplates bindings,     
	  	boolean isKeyValidated ) 
	  	throws UDDIException {
	  Logger.trace("+DataReader.validateInstanceDetails()");
	  Logger.trace("isKeyValidated == "+isKeyValidated);
	  if (bindings != null) {
	    BindingTemplate binding = bindings.getFirst();
	    while (binding != null) {
	      TModelInstanceDetails details = binding.getTModelInstanceDetails();
	      TModelInstanceInfo info = details.getFirst();
	      while (info != null) {
	        TModelKey tModelKey = info.getTModelKey();
	        if (tModelKey == null){
	        	Logger.trace("-EXCEPTION(InvalidKeyPassedException) DataReader.validateInstanceDetails(Business)");
	          throw new FatalErrorException( UDDIMessages.get("error.fatalError.missingElement", "tModelKey" ) );
	        }
		    // Only tModels held in memory provide a TModelExt here. A tModel loaded from the store
		    // in the branch below is not kept, so it skips the scope test.
		    TModelExt tm = null;
		    if ((UDDICoreTModels.getInstance().getTModelExt(tModelKey.getKey())) != null)
		       tm = UDDICoreTModels.getInstance().getTModelExt(tModelKey.getKey());
		    else if ((UserCategories.getInstance().getTModelExt(tModelKey.getKey())) != null)
	      	   tm = UserCategories.getInstance().getTModelExt(tModelKey.getKey());
	          else if(!isKeyValidated)
		      {
		        // only checks that the tModel exists
		        loadTModel(tModelKey.getKey());
		      }
		    if (tm != null) {
		      List scopes = tm.getApplicableScopes();
		      if (scopes.size() > 0 && !scopes.contains("bindingTemplate"))
		        throw new ValueNotAllowedException(UDDIMessages.get("error.valueNotAllowed.misPlacedTModelKey",
		          tModelKey.getKey(), "bindingTemplate"));
		    }
	        info = details.getNext();
	      }
	      binding = bindings.getNext();          
	    }
	  }
	  Logger.trace("-DataReader.validateInstanceDetails()");	
	}

	/**
	 * Loads the tModel named by every contact address only to confirm it exists. The result is
	 * discarded, so a failure thrown by loadTModel is the whole check.
	 */
	public void validateAddress( BusinessEntities entities ) 
		throws UDDIException, PersistenceException {
		Logger.trace("+DataReader.validateAddress()");
		BusinessEntity be = null;
		if (entities != null) {
			be = entities.getFirst();
			while (be != null) {
				Contacts contacts = be.getContacts();
				if (contacts != null) {
					Contact contact = contacts.getFirst();
					while(contact != null) {
						Addresses addresses = contact.getAddresses();
						if (addresses != null) {
							Address address = addresses.getFirst();
							while (address != null) {
								if (address.getTModelKey() != null) {																	
									loadTModel( address.getTModelKey().getKey());
								}
								address = addresses.getNext();
							}
						}
						contact = contacts.getNext();
					}		// end while(contact)
				}						
				be = entities.getNext();
			}
		}	
		Logger.trace("-DataReader.validateAddress()");
	}	

	/**
	 * A light check for operations on a whole business by key. It checks ownership (administrators
	 * skip this), gathers the assertions related to that single business, and records them in the
	 * caller's map together with a copy of the key. The entity itself is not loaded.
	 */
	public void verifyOwnershipLight( BusinessKey businessKey, User user, MappedBusinessEntities ldapEntities )
			throws UDDIException {
		Logger.trace("+DataReader.verifyOwnershipLight( BusinessKey )");
	  	
		boolean isOperator = user.isAdmin();
		
		User	theUser = getOwner (businessKey);
		
		// The comparison calls equals on the requesting user, where other overloads call it on the
		// stored owner.
		if( !isOperator && !user.equals( theUser )){
			throw new UserMismatchException( UDDIMessages.get("error.userMismatch.businessEntity", businessKey.toString()) );
		}
		
		List keys = new ArrayList();
		keys.add( businessKey.getKey() );
			
		PublisherAssertions assertions = findRelatedPublisherAssertions(keys);
		
		RelatedEntity rel= new RelatedEntity();
		rel.setPublisherAssertions( assertions );
		rel.setBusinessKey ( new BusinessKey( businessKey ) );
		
		ldapEntities.add( rel );
		
		Logger.trace("-DataReader.verifyOwnershipLight( BusinessKey )");
	}
	
	// only the service itself is added, without its owning business entity
	public void verifyOwnershipLight ( ServiceKey svcKey, User user, MappedBusinessServices ldapServices  ) 
		throws UDDIException {
		Logger.trace("+DataReader.verifyOwnershipLight( ServiceKey )");
	
		boolean isOperator = user.isAdmin();	
		// getOwner(BusinessService) resolves the owner through the service's business when it has
		// one, so the business owner governs the check.
		BusinessService service = locateBusinessService( svcKey.getKey() );	
		if( service == null ){
			throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.serviceKey",svcKey.toString()) );
		}
		User	theUser = getOwner (service);
		if( !isOperator && !user.equals( theUser )){
			throw new UserMismatchException( UDDIMessages.get("error.userMismatch.businessService", svcKey.toString()) );
		}
		
		// The service is registered with a null second argument, meaning no target business is
		// given.
		ldapServices.add( service, null );	
		Logger.trace("-DataReader.verifyOwnershipLight( ServiceKey )");
	}	

	// only the binding itself is added, without its owning service or business entity
	public void verifyOwnershipLight ( BindingKey bindingKey, User user, MappedBindingTemplates ldapBindings ) 
		throws UDDIException{
		
		Logger.trace("+DataReader.verifyOwnershipLight( BindingKey )");
		boolean isOperator = user.isAdmin();	
		// Owner resolution prefers the binding's businessKey, then its serviceKey, as in
		// getOwner(BindingTemplate).
		BindingTemplate binding = locateBindingTemplate( bindingKey.getKey());	
		if( binding == null){
			throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.bindingKey",bindingKey.toString() ) );
		}
		User	theUser = getOwner (binding);
		if( !isOperator &&!user.equals( theUser ) ){
			throw new UserMismatchException( UDDIMessages.get("error.userMismatch.bindingTemplate",bindingKey.toString() ) );
		}
		
		ldapBindings.add( binding, null, null );
		Logger.trace("-DataReader.verifyOwnershipLight( BindingKey )");
	}	

	public void verifyOwnershipLight ( TModelKey tModelKey, User user, MappedTModels ldapTModels  ) 
		throws UDDIException {
		Logger.trace("+DataReader.verifyOwnershipLight( tModelKey )");
	  	
	  	boolean isOperator = user.isAdmin();

		TModel tModel = loadTModel(tModelKey.getKey());
		if( tModel == null ){
			throw new InvalidKeyPassedException( UDDIMessages.get("error.invalidKeyPassed.tModelKey" , tModelKey.toString()) );
		}			
		String authorizedName = tModel.getAuthorizedName().getName();

		// tModel ownership is checked with the same user-id-against-authorizedName test as
		// verifyOwnership(TModels).
		if( !isOperator &&!user.getUserId().equals( authorizedName ) ){
			throw new UserMismatchException( UDDIMessages.get("error.userMismatch.tModel" , tModelKey.toString()) );
		}

		ldapTModels.add( tModel );	
		Logger.trace("-DataReader.verifyOwnershipLight( tModelKey )");
	}
	
	
	/**
	 * Each assertion must have at least one side, the fromKey or the toKey, whose business is
	 * owned by the user. Each owned side is flagged on the assertion with setFromKeyOwner or
	 * setToKeyOwner. For every owned business key, its stored assertions are loaded once and
	 * cached in the result, so later assertions naming that key are treated as owned without
	 * asking the store again. For example, from B1 (owned) to B9 (another publisher) flags the
	 * from side, loads B1's assertions and passes.
	 */
	public  MappedPublisherAssertions verifyOwnership ( PublisherAssertions inputPAs, User user ) 
			throws UDDIException {
		Logger.trace("+DataReader.verifyOwnership(PublisherAssertions)");
		
  		Logger.trace("userID: "+user.getUserId());
  		
		// The two-element array is reused for each assertion: index 0 holds the fromKey and index
		// 1 the toKey.
		BusinessKey[] key = new BusinessKey[2];
		MappedPublisherAssertions mpas = new MappedPublisherAssertions();
		
		if (inputPAs != null) {
			PublisherAssertion pa = inputPAs.getFirst();
			while ( pa != null ) {
		        String userID = null;
				key[0] = pa.getFromKey();
				key[1] = pa.getToKey();
				
				boolean isOwner = false;
				boolean isPresent = false;
				PublisherAssertions ldapPAs = null;
				
				// A key that already has an entry in the map must have passed the owner test on an
				// earlier assertion, so getOwner is not called again.
				if((mpas.get(key[0]) != null) || (user.equals(getOwner(key[0])))) {
					pa.setFromKeyOwner();
					isOwner = true;
					if (mpas.get(key[0]) == null) {
						ldapPAs = loadPublisherAssertions( key[0].toString() );
						mpas.add( key[0], ldapPAs );
					}
					if (mpas.get(key[0]).contains( pa))
						isPresent = true;
				}
		        	        	
				if( (mpas.get( key[1] ) != null) || (user.equals(getOwner( key[1]))) ) {
					pa.setToKeyOwner();
					isOwner = true;
					if (mpas.get(key[1]) == null) {
						ldapPAs = loadPublisherAssertions(key[1].toString());
						mpas.add( key[1], ldapPAs );
					}
					if (mpas.get(key[1]).contains( pa))
						isPresent = true;
				}
							
				if (! isOwner ) {
					Logger.trace("-DataReader.verifyOwnership(PublisherAssertions)");
					throw new UserMismatchException( UDDIMessages.get("error.userMismatch.assertions", key[0].toString(), key[1].toString()));
				}
				pa = inputPAs.getNext();					
			}
		}
  Logger.trace("MappedPublisherAssertions.size() = "+mpas.size());
  Logger.trace("-DataReader.verifyOwnership(PublisherAssertions)");
  return mpas;
}

/**
 * Ownership comes from membership of each key's string form in businessKeys, not from owner
 * lookups. Owned keys get an empty PublisherAssertions placeholder, and no stored assertions are
 * loaded. A side that is not owned must still resolve through validateBusinessKey. An assertion
 * with neither side owned fails, and the error is raised from the toKey branch. For example, with
 * businessKeys [B1], an assertion from B2 to B1 validates B2 and flags the to side.
 */
public MappedPublisherAssertions verifyOwnership ( PublisherAssertions inputPAs, List businessKeys ) 
			throws UDDIException{
		Logger.trace("+DataReader.verifyOwnership( PublisherAssertions pas, List businessKeys )");
		BusinessKey[] key = new BusinessKey[2];
		MappedPublisherAssertions mpas = new MappedPublisherAssertions();
	
		PublisherAssertion pa = inputPAs.getFirst();

		while ( pa != null ) {
			key[0] = pa.getFromKey();
			key[1] = pa.getToKey();
			boolean isOwner = false;
			PublisherAssertions ldapPAs = null;
			if( businessKeys.contains( key[0].toString() ) ){
				pa.setFromKeyOwner();
				isOwner = true;
				if (mpas.get(key[0]) == null) {
					ldapPAs = new PublisherAssertions();
					mpas.add( key[0], ldapPAs );
				}
			}
			else 
				validateBusinessKey( key[0] );
			
			if( businessKeys.contains( key[1].toString() ) ){
				pa.setToKeyOwner();
				isOwner = true;
				if (mpas.get(key[1]) == null) {
					ldapPAs = new PublisherAssertions();
					mpas.add( key[1], ldapPAs );
				}
			}
			else{
				// isOwner can only be true here if the fromKey was owned, so an assertion with no
				// owned side is rejected at this point.
				if( !isOwner ) {
					Logger.trace("-DataReader.verifyOwnership( PublisherAssertions pas, List businessKeys )");
					throw new UserMismatchException( UDDIMessages.get("error.userMismatch.assertions", key[0].toString(), key[1].toString()));
				}
				else
					validateBusinessKey( key[1] );
			}
			pa = inputPAs.getNext();
		}
		return mpas;
	}



	/**
	 * Builds current usage for quota checks from the user's stored tModels, entities, services,
	 * bindings and assertions. A service counts only when its businessKey equals the entity it is
	 * listed under, which leaves projections out, and only counted services add their bindings.
	 * For example, entity B1 holding S1 (bk B1, 2 bindings) and a projected S2 (bk B2) gives
	 * services 1 and bindings 2. Assertions are loaded once for all collected business keys.
	 */
	public QuotaInfo getUserCurrentQuota( User user ) throws UDDIException
	{
	  Logger.trace("+DataReader.getUserCurrentQuota()");
	  
	  QuotaInfo quota = new QuotaInfo();
	  List busKeys = new ArrayList();
	  
	  int entityCounter = 0;

	  TModels tmodels = getUserTModels( user );
	  quota.setQuotaTModel( tmodels.size() );

	  BusinessEntities entities = getUserBusinessEntities( user );

	  int serviceCounter = 0;
	  int bindingCounter = 0;
	  int assertionCounter = 0;
	  BusinessEntity entity = entities.getFirst();
	  
	  while( entity != null )	  {
	    // Business key strings are collected during the walk so that the assertion count needs
	    // only one loadPublisherAssertions call.
	    busKeys.add( entity.getBusinessKey().getKey() );

	    BusinessServices svcList = entity.getBusinessServices();
	    if( svcList != null ){
	      BusinessService svc = svcList.getFirst();
	      
	      while( svc != null ){
                if( svc.getBusinessKey().equals( entity.getBusinessKey() ) ){
                  serviceCounter++;
                  
                  if( svc.getBindingTemplates() != null ){
                  	bindingCounter = bindingCounter + svc.getBindingTemplates().size();
                  }
                }
                svc = svcList.getNext();
              }
	    }
            entity = entities.getNext();
	  }
	  
	  PublisherAssertions pas = loadPublisherAssertions( busKeys );

	  quota.setQuotaEntity( entities.size() );
	  quota.setQuotaService( serviceCounter );
	  quota.setQuotaBinding( bindingCounter );
	  
	  if( pas == null )	  {
	    quota.setQuotaAssertion( 0 );
	  }	  else {
	    quota.setQuotaAssertion( pas.size() );
	  }
	  
	  Logger.trace( "-DataReader.getUserCurrentQuota(), quota : " + quota);
	  
	  return quota;
	}
	
	/**
	 * Returns the tModelKey strings of the entities in first-seen order, with no duplicates. They
	 * come from the category and identifier bags, from services and their bindings (through the
	 * services overload), and from contact addresses. Duplicates are removed with a List.contains
	 * scan, so the cost grows with the square of the number of keys. The result feeds
	 * validateTModelKeys, and its strings become the map keys.
	 */
	public List getAllTModelKeys(BusinessEntities entities) throws UDDIException {
		Logger.trace("+DataReader.getAllTModelKeys()");
		List tmKeys = new ArrayList();
		BusinessEntity entity = entities.getFirst();
		while (entity != null) {
			CategoryBag catBag = entity.getCategoryBag();
			if (catBag != null) {
				KeyedReference kr = catBag.getFirst();
				while (kr != null) {
					TModelKey key = kr.getTModelKey();
					if (key != null) {
						if (!tmKeys.contains(key.toString()))
							tmKeys.add(key.toString());
					}
					kr = catBag.getNext();
				}
			}
			IdentifierBag identifierBag = entity.getIdentifierBag();
			if (identifierBag != null) {
				KeyedReference kr = identifierBag.getFirst();
				while (kr != null) {
					TModelKey key = kr.getTModelKey();
					if (key != null) {
						if (!tmKeys.contains(key.toString()))
							tmKeys.add(key.toString());
					}
					kr = identifierBag.getNext();
				}					
			}
			BusinessServices bss = entity.getBusinessServices();
			if (bss != null) {
				// Keys from services are merged with the same duplicate test, so a key used by
				// both the entity and a service appears only once.
				List tmKeysInBS = getAllTModelKeys(bss);
				for (int i=0; i<tmKeysInBS.size(); i++) {
					String temp = (String) tmKeysInBS.get(i);
					if (!tmKeys.contains(temp))
						tmKeys.add(temp);
				}
			}
			Contacts contacts = entity.getContacts();
			if (contacts != null) {
				Contact contact = contacts.getFirst();
				Address address = null;
				TModelKey tModelKey = null;
				while (contact != null) {
					Addresses addresses = contact.getAddresses();
					if (addresses != null) {
						address = addresses.getFirst();
						while (address != null) {
							tModelKey = address.getTModelKey();
							if (tModelKey != null) {								
								if (!tmKeys.contains(tModelKey.toString()))
									tmKeys.add(tModelKey.toString());
							}
							address = addresses.getNext();
						}							
					}
					contact = contacts.getNext();
				}
			}
			entity = entities.getNext();
		}
		Logger.trace("-DataReader.getAllTModelKeys()");
		return tmKeys;
	}


	/**
	 * Collects the category and identifier bag keys of each tModel only. Unlike the entity
	 * overload, it gathers nothing nested.
	 */
	public List getAllTModelKeys(TModels tModels) throws UDDIException {
		Logger.trace("+DataReader.getAllTModelKeys()");
		List tmKeys = new ArrayList();
		TModel tModel = tModels.getFirst();
		TModelKey key = null;
		KeyedReference kr = null;			
		while (tModel != null) {
			CategoryBag catBag = tModel.getCategoryBag();
			if (catBag != null) {
				kr = catBag.getFirst();
				while (kr != null) {
					key = kr.getTModelKey();
					if (key != null) {
						if (!tmKeys.contains(key.toString()))
							tmKeys.add(key.toString());
					}
					kr = catBag.getNext();
				}
			}
			IdentifierBag identifierBag = tModel.getIdentifierBag();
			if (identifierBag != null) {
				kr = identifierBag.getFirst();
				while (kr != null) {
					key = kr.getTModelKey();
					if (key != null) {
						if (!tmKeys.contains(key.toString()))
							tmKeys.add(key.toString());
					}
					kr = identifierBag.getNext();
				}					
			}
			tModel = tModels.getNext();
		}
		Logger.trace("-DataReader.getAllTModelKeys()");
		return tmKeys;
	}



	/**
	 * Collects the service category keys plus every binding's instance-info keys. The
	 * instance-info keys are what later let validateInstanceDetails run with isKeyValidated set to
	 * true.
	 */
	public List getAllTModelKeys(BusinessServices bss) throws UDDIException {
		Logger.trace("+DataReader.getAllTModelKeys()");
		List tmKeys = new ArrayList();
		BusinessService bs = bss.getFirst();
		TModelKey key = null;
		KeyedReference kr = null;
		while (bs != null) {
			CategoryBag catBag = bs.getCategoryBag();
			if (catBag != null) {
				kr = catBag.getFirst();
				while (kr != null) {
					key = kr.getTModelKey();
					if (key != null) {
						if (!tmKeys.contains(key.toString()))
							tmKeys.add(key.toString());
					}
					kr = catBag.getNext();
				}
			}
			BindingTemplates bts = bs.getBindingTemplates();
			if (bts != null) {
				List tmKeysInBT = getAllTModelKeys(bts);
				for (int i=0; i<tmKeysInBT.size(); i++) {
					String temp = (String) tmKeysInBT.get(i);
					if (!tmKeys.contains(temp))
						tmKeys.add(temp);
				}					
			}				                            
			bs = bss.getNext();
		}
		Logger.trace("-DataReader.getAllTModelKeys()");
		return tmKeys;
	}


	/**
	 * Collects the keys from each binding's instance details. Bindings whose details are null add
	 * nothing.
	 */
	public List getAllTModelKeys(BindingTemplates bts) throws UDDIException {
		Logger.trace("+DataReader.getAllTModelKeys()");
		List tmKeys = new ArrayList();
		BindingTemplate bt = bts.getFirst();
		while (bt != null) {
			TModelInstanceDetails details = bt.getTModelInstanceDetails();				
			if (details != null) {
				TModelInstanceInfo info = details.getFirst();
				while (info != null) {
					TModelKey key = info.getTModelKey();
					if (key != null) {
						if (!tmKeys.contains(key.toString()))
							tmKeys.add(key.toString());
					}
					info = details.getNext();
				}							
			}
			bt = bts.getNext();
		}
		Logger.trace("-DataReader.getAllTModelKeys()");
		return tmKeys;
	}


	/**
	 * Takes one key per assertion, from its keyedReference. Null keys are skipped here, since
	 * validateReferences rejects incomplete references afterwards.
	 */
	public List getAllTModelKeys(PublisherAssertions pas) throws UDDIException {
		Logger.trace("+DataReader.getAllTModelKeys()");
		List tmKeys = new ArrayList();
		PublisherAssertion pa = pas.getFirst();
		TModelKey key = null;
		while (pa != null) {
			key = pa.getKeyedReference().getTModelKey();
			if (key != null) {
				if (!tmKeys.contains(key.toString()))
					tmKeys.add(key.toString());
			}
			pa = pas.getNext();
		}
		Logger.trace("-DataReader.getAllTModelKeys()");
		return tmKeys;
	}

	/**
	 * Resolves each key in turn from the core tModels, then the user categories, and finally the
	 * store, so built-in definitions win over stored ones. An exception from loadTModel ends the
	 * whole call. The result maps each key string to its TModelExt, and every later check looks up
	 * keyed references in this map.
	 */
	public Map validateTModelKeys(List tModelKeys) throws UDDIException {
		Logger.trace("+DataReader.validateTModelKeys()");
		Map map = new HashMap();
		TModelExt tModel = null;
		String key = null;
		for (int i=0; i<tModelKeys.size(); i++) {
			key = (String) tModelKeys.get(i);
				tModel = null;
				Logger.debug("validating tModelKeys: "+key);
				if ((UDDICoreTModels.getInstance().getTModelExt(key)) != null) {
					tModel = UDDICoreTModels.getInstance().getTModelExt(key);
				} else if((UserCategories.getInstance().getTModelExt(key)) != null){
					tModel = UserCategories.getInstance().getTModelExt(key);
		 		} else {
					tModel = (TModelExt) loadTModel(key);
				}
				map.put(key, tModel);
		}
		Logger.trace("-DataReader.validateTModelKeys()");
		return map;
	}


	/**
	 * Checks one reference in three stages. First, the tModel's scopes must include parentEntity,
	 * unless the scope list is empty. Second, the types must match: an identifier or relationship
	 * reference needs a tModel of the same type, and a categorization reference may not use an
	 * identifier or relationship tModel. A tModel whose type is null passes this stage. Third, for
	 * a checked tModel, the value is verified against known values or referenced entities.
	 */
	public void validateKeyedReference(KeyedReference kr, String type, Map map, User user, String parentEntity) throws UDDIException {
		Logger.trace("+DataReader.validateKeyedReference()");				
		String key = kr.getTModelKey().getKey();
		TModelExt tModel = (TModelExt) map.get(key);
		Logger.trace("KR-type: "+type );
		Logger.trace(" tModel-type: "+tModel.getType());
		Logger.trace("is tModel checked: "+tModel.isChecked());
		if (tModel != null) {
			List scopes = tModel.getApplicableScopes();
			if (scopes.size() > 0 && !scopes.contains(parentEntity)) {
				throw new ValueNotAllowedException(UDDIMessages.get("error.valueNotAllowed.misPlacedTModelKey", key, parentEntity));
			}				
		}			
		if( tModel.getType() != null)
		{	 	
		  // For example, an identifierBag entry using a tModel of type "categorization" fails at
		  // this point with ValueNotAllowedException.
		  if( type.equals("identifier") || type.equals("relationship")){
		    if(!tModel.getType().equals(type)){
		      Logger.trace("-DataReader.validateKeyedReference()");		
		      throw new ValueNotAllowedException (UDDIMessages.get("error.valueNotAllowed.1",kr.getValue()));
		    }
		  }
		  else if(tModel.getType().equals("identifier")||tModel.getType().equals("relationship")){						
		    Logger.trace("-DataReader.validateKeyedReference()");		
		    throw new ValueNotAllowedException (UDDIMessages.get("error.valueNotAllowed.1",kr.getValue()));
		  }
		}
		// for a checked tModel, the key value is verified against the known categories
		if (tModel.isChecked() && tModel.getType() != null) {
		  if (tModel.getType().equals("identifier")) { // means that it could be isReplacedBy tModel or owning Business tModel
		    // The owning-business identifier is accepted only in a tModel's identifierBag. Its
		    // value must load as a businessEntity owned by the user unless the user is an
		    // administrator. For example, value B1 owned by another publisher raises
		    // InvalidValueException.
		    if (UDDICoreTModels.getInstance().isOwningBusinessTModel(key)) {
		      if ((parentEntity != null) && (!parentEntity.equals("tModel")))
		        throw new ValueNotAllowedException(UDDIMessages.get("error.valueNotAllowed.1",kr.getValue()));
		      else {
		        BusinessKey busKey = null;
		        BusinessEntity be = null;
		        try {
		          busKey = new BusinessKey(kr.getValue());
		          be = loadBusinessEntity(kr.getValue());
		        } catch (InvalidKeyPassedException ex) {
		          throw new InvalidValueException(UDDIMessages.get("error.invalidValue.checked.owningBusiness.invalidKey",
		            kr.getValue()));
		        }
		        if ((!user.isAdmin()) && (!(be.getAuthorizedName().getName().equals(user.getUserId()))))
		          throw new InvalidValueException(UDDIMessages.get("error.invalidValue.checked.owningBusiness.userMismatch",
		            kr.getValue()));
		      }
		    }
		    // For the replaced-by identifier, the value must load as a tModel when the parent is a
		    // tModel, or as a businessEntity when the parent is a businessEntity. Other parents
		    // are not checked. The loaded objects are only proof that the key exists.
		    if (UDDICoreTModels.getInstance().isReplacedByTModel(key)) {
		      String keyValue = kr.getValue();
		      BusinessKey bKey = null;
		      BusinessEntity be = null;
		      TModelKey tmKey = null;
		      TModel tm = null;
 		      try {
		        if (parentEntity != null && parentEntity.equals("tModel")) {
		          tmKey = new TModelKey(keyValue);
		          tm = loadTModel(keyValue);
		        }
		        else if (parentEntity != null && parentEntity.equals("businessEntity")) {
		          bKey = new BusinessKey(keyValue);
		          be = loadBusinessEntity(keyValue);
		        }
		      } catch (InvalidKeyPassedException ex1) {
		        throw new InvalidValueException(UDDIMessages.get("error.invalidValue.checked.isReplacedBy.invalidKey",
		          kr.getValue()));
		      }
		    }
		  }
		  else {						
		    // A checked categorization or other typed reference is valid if its key and value pair
		    // appears in the standard categories or, failing that, in the user categories. For
		    // example, value "x" found in neither raises InvalidValueException.
		    if (!StandardCategories.getInstance().isKeyValueFound(key, kr.getValue())) {
              if (!UserCategories.getInstance().isKeyValueFound(key, kr.getValue())){
                Logger.trace("-DataReader.validateKeyedReference()");		
		        throw new InvalidValueException(UDDIMessages.get("error.invalidValue.checked", kr.getValue()));
              }
		    }
		  }
		}
		  Logger.trace("-DataReader.validateKeyedReference()");
	}

	/**
	 * Adds the server's own discovery URL, formed as the runtime property value P followed by
	 * "?businessKey=" and the key, with use type "businessEntity". If P is malformed, java.net.URL
	 * rejects it before anything is changed. The URL is appended only when no existing entry has
	 * exactly the same string, and a new list is created if the entity has none.
	 */
	public void addDefaultDiscoveryURL(BusinessEntity be) throws UDDIException {
		Logger.trace("+DataReader.addDefaultDiscoveryURL()");
		DiscoveryURLs discoveryURLs = be.getDiscoveryURLs();
		String url = PropertyManager.getRuntimeProperty("auddi.discoveryurl")+"?businessKey="+be.getBusinessKey().toString();

		DiscoveryURL defaultDiscURL = null;
		try {
			// The URL object is constructed only to check the syntax. It is not kept.
			new URL(url);
			defaultDiscURL = new DiscoveryURL("businessEntity", url);
		} catch (MalformedURLException ex) {
			Logger.error(ex);
			throw new SecretUnknownException(UDDIMessages.get("error.fatalError.malformedURL",
				PropertyManager.getRuntimeProperty("auddi.discoveryurl")));
		}

		if (discoveryURLs != null) {
			DiscoveryURL discoveryURL = discoveryURLs.getFirst();
			boolean exists = false;
			String availURL = null;
			while (discoveryURL != null) {
				availURL = discoveryURL.getUrl();
				if (availURL.equals(url)) {
					exists = true;
					break;
				}
				discoveryURL = discoveryURLs.getNext();
			}
			if (!exists)
				discoveryURLs.add(defaultDiscURL);
		} else {
			discoveryURLs = new DiscoveryURLs();
			discoveryURLs.add(defaultDiscURL);
		}
		// The list is always set back on the entity, which is needed when it was just created.
		be.setDiscoveryURLs(discoveryURLs);
		Logger.trace("-DataReader.addDefaultDiscoveryURL()");
	}


	public void checkAccessPointHostingRedirector(BindingTemplate bt)
		throws UDDIException {
		Logger.trace("+DataReader.checkAccessPointHostingRedirector()");
		// A binding needs at least one way to be reached. It may have both, but missing both
		// raises a fatal missing-element error.
		if (bt.getAccessPoint() == null && bt.getHostingRedirector() == null) {
			Logger.trace("-DataReader.checkAccessPointHostingRedirector()");
			throw new FatalErrorException(UDDIMessages.get("error.fatalError.missingAP_HR"));
		}
		Logger.trace("-DataReader.checkAccessPointHostingRedirector()");
	}


    public abstract User[] getUDDIUsers(String userid) throws UDDIException;								

	public int countUserBusinesses(User user) throws UDDIException {
		Logger.trace("+DataReader.countUserBusinesses()");
		// Counts businesses by their keys, without loading the entities.
		int num = getUserBusinessKeys(user).size();
		Logger.trace("-DataReader.countUserBusinesses()");
		return num;
	}

	public int countUserAssertions(User user) throws UDDIException {
		Logger.trace("+DataReader.countUserAssertions()");
		List keys = getUserBusinessKeys(user);
		// Counts the assertions of all the user's businesses together, from one list call.
		int num = loadPublisherAssertions(keys).size();
		Logger.trace("-DataReader.countUserAssertions()");
		return num;
	}

	public abstract int countServices(BusinessKey bk) throws UDDIException;

	public abstract int countBindings(ServiceKey sk, BusinessKey bk) throws UDDIException;

	public abstract int countUserTModels(User user) throws UDDIException;


}
