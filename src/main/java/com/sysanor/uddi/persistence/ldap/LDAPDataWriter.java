/*
 * Stores UDDI registry data (business entities, services, bindings, tModels, publisher assertions
 * and user profiles) as entries in an LDAP directory through JNDI. Each public create, update or
 * remove method borrows a write connection from LDAPConnectionWrapper, builds a DN and an
 * attribute set through the private fill and insert helpers, writes them, and hands the connection
 * back in a finally block. Child data such as contacts, addresses, discovery URLs and tModel
 * instance details become numbered subentries beneath their parent DN, so a parent entry must
 * exist before its children are created. Updates compute a single batch of replace and remove
 * modifications by comparing the new object's attributes with those built from the original
 * object, then clear and rebuild child entries. NamingException is turned into LDAPException in
 * most methods; tModel removal raises FatalErrorException instead.
 */
package com.sysanor.uddi.persistence.ldap;

import com.sysanor.ldap.LDAPConnection;
import com.sysanor.ldap.LDAPUtils;
import com.sysanor.uddi.FatalErrorException;
import com.sysanor.uddi.MissingParameterException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.UDDISchema;
import com.sysanor.uddi.datastructure.AccessPoint;
import com.sysanor.uddi.datastructure.Address;
import com.sysanor.uddi.datastructure.AddressLine;
import com.sysanor.uddi.datastructure.AddressLines;
import com.sysanor.uddi.datastructure.Addresses;
import com.sysanor.uddi.datastructure.AuthorizedName;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.Contact;
import com.sysanor.uddi.datastructure.Contacts;
import com.sysanor.uddi.datastructure.Description;
import com.sysanor.uddi.datastructure.Descriptions;
import com.sysanor.uddi.datastructure.DiscoveryURL;
import com.sysanor.uddi.datastructure.DiscoveryURLs;
import com.sysanor.uddi.datastructure.Email;
import com.sysanor.uddi.datastructure.Emails;
import com.sysanor.uddi.datastructure.InstanceDetails;
import com.sysanor.uddi.datastructure.KRBag;
import com.sysanor.uddi.datastructure.KeyedReference;
import com.sysanor.uddi.datastructure.Language;
import com.sysanor.uddi.datastructure.Name;
import com.sysanor.uddi.datastructure.Names;
import com.sysanor.uddi.datastructure.Operator;
import com.sysanor.uddi.datastructure.OverviewDoc;
import com.sysanor.uddi.datastructure.Phone;
import com.sysanor.uddi.datastructure.Phones;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.PublisherAssertions;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.TModelExt;
import com.sysanor.uddi.datastructure.TModelInstanceDetails;
import com.sysanor.uddi.datastructure.TModelInstanceInfo;
import com.sysanor.uddi.datastructure.TModelKey;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;
import com.sysanor.uddi.datastructure.helper.MappedPublisherAssertions;
import com.sysanor.uddi.ldap.LDAPConnectionWrapper;
import com.sysanor.uddi.persistence.BindingAction;
import com.sysanor.uddi.persistence.BusinessAction;
import com.sysanor.uddi.persistence.CreateBindingAction;
import com.sysanor.uddi.persistence.CreateBusinessAction;
import com.sysanor.uddi.persistence.CreatePublisherAssertionAction;
import com.sysanor.uddi.persistence.CreateServiceAction;
import com.sysanor.uddi.persistence.CreateTModelAction;
import com.sysanor.uddi.persistence.DataWriter;
import com.sysanor.uddi.persistence.ProjectServiceAction;
import com.sysanor.uddi.persistence.PublisherAssertionAction;
import com.sysanor.uddi.persistence.RemoveBindingAction;
import com.sysanor.uddi.persistence.RemoveBusinessAction;
import com.sysanor.uddi.persistence.RemovePublisherAssertionAction;
import com.sysanor.uddi.persistence.RemoveServiceAction;
import com.sysanor.uddi.persistence.RemoveTModelAction;
import com.sysanor.uddi.persistence.RemoveUserAssertionsAction;
import com.sysanor.uddi.persistence.ServiceAction;
import com.sysanor.uddi.persistence.TModelAction;
import com.sysanor.uddi.persistence.UpdateBindingAction;
import com.sysanor.uddi.persistence.UpdateBusinessAction;
import com.sysanor.uddi.persistence.UpdateServiceAction;
import com.sysanor.uddi.persistence.UpdateTModelAction;
import com.sysanor.uddi.security.User;
import com.sysanor.uddi.security.UserAlreadyExistsException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;
import com.sysanor.util.Soundex;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NameAlreadyBoundException;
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
 * A DataWriter implementation for storing data in an LDAP Directory.
 *
 */

public class LDAPDataWriter extends DataWriter {

	/** 
	 * Constructor.
	 */
	public LDAPDataWriter() {
		Logger.trace("+LDAPDataWriter.CTOR()");
		Logger.trace("-LDAPDataWriter.CTOR()");
	}


	/**
	 * Writes each description as one value of a multi-valued attribute in the form language, "!",
	 * text; for example language "en" and text "Coffee shop" become "en!Coffee shop". A null list
	 * writes nothing, and the attribute is only put when at least one value was collected.
	 */
	private void insertDescriptions(Attributes attrs, Descriptions list, String ldapAttributeName) {
		Logger.trace("+LDAPDataWriter.insertDescriptions()");
		if (list != null) {
			Attribute attr = new BasicAttribute(ldapAttributeName);
			Description desc = null;
			// Walks the collection through its own getFirst/getNext cursor, so the list's
			// iteration position is reset and consumed by this loop.
			for (desc = list.getFirst(); desc != null; desc = list.getNext()) {
				attr.add(new StringBuffer().append(desc.getLang().getText()).append("!").append(desc.getText()).toString());
			}
			// Skipping the put when no value was added keeps an empty attribute out of the entry,
			// so an empty description list leaves the attribute absent rather than present and
			// empty.
			if (attr.size() > 0) {
				attrs.put(attr);
			}
		}
		Logger.trace("-LDAPDataWriter.insertDescriptions()");
	}
	
	/**
	 * Creates one tModelInstanceInfo entry named by entryId directly below parentDN, holding the
	 * referenced tModel key and its descriptions. The entry is created before its optional
	 * instanceDetails child because that child's DN is built on this entry's DN.
	 */
	private void addTModelInstanceInfo(DirContext ctx, String entryId, TModelInstanceInfo tmii, String parentDN) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.addTModelInstanceInfo()");
		Attributes attrs = new BasicAttributes(true);
		attrs.put("objectclass", "top");
		attrs.get("objectclass").add(UDDISchema.tModelInstanceInfo);
		attrs.put(UDDISchema.tModelInstanceInfoID, entryId);
		attrs.put(UDDISchema.tModelInstanceInfo_tModelKey, tmii.getTModelKey().getKey());
		insertDescriptions(attrs, tmii.getDescriptions(), UDDISchema.tModelInstanceInfo_description);
		String dn = new StringBuffer().append(UDDISchema.tModelInstanceInfoID).append("=").append(entryId).append(",").append(parentDN).toString();
		Logger.trace(new StringBuffer().append("dn : ").append(dn).toString());
		// The parent entry must already exist in the directory at this point, otherwise
		// createSubcontext fails with a NamingException that the public caller converts to
		// LDAPException.
		ctx.createSubcontext(dn, attrs);
		Logger.debug(" tModelIntanceinfo created");
		InstanceDetails instanceDetails = tmii.getInstanceDetails();
		// A tModelInstanceInfo holds at most one instanceDetails, so its child is always named
		// with id "1" under this entry; the chain continues to a single overviewDoc with id "1"
		// under that.
		if (instanceDetails != null)
			addInstanceDetails(ctx, "1" ,instanceDetails, dn);
		Logger.trace("-LDAPDataWriter.addTModelInstanceInfo()");
	}

	/**
	 * Creates the instanceDetails entry under a tModelInstanceInfo DN, storing instanceParms as a
	 * string only when present plus any descriptions, then nests an optional overviewDoc below it.
	 */
	private void addInstanceDetails(DirContext ctx, String entryId, InstanceDetails detail, String parentDN) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.addInstanceDetails()");
		Attributes attrs = new BasicAttributes(true);
		attrs.put("objectclass", "top");
		attrs.get("objectclass").add(UDDISchema.instanceDetails);
		attrs.put(UDDISchema.instanceDetailsID, entryId);
		if (detail.getInstanceParms() != null)
			attrs.put(UDDISchema.instanceDetails_instanceParms, detail.getInstanceParms().toString());
		insertDescriptions(attrs, detail.getDescriptions(), UDDISchema.instanceDetails_description);
		String dn = new StringBuffer().append(UDDISchema.instanceDetailsID).append("=").append(entryId).append(",").append(parentDN).toString();
		Logger.trace(new StringBuffer().append("dn : ").append(dn).toString());
		ctx.createSubcontext(dn, attrs);
		Logger.debug(" instanceDetails created");
		OverviewDoc overviewDoc = detail.getOverviewDoc();
		if (overviewDoc != null)
			addOverviewDoc(ctx, "1", overviewDoc, dn);
		Logger.trace("-LDAPDataWriter.addInstanceDetails()");
	}

	/**
	 * Creates an overviewDoc leaf entry under parentDN with the optional overview URL and its
	 * descriptions; used both under instanceDetails and directly under a tModel entry.
	 */
	private void addOverviewDoc(DirContext ctx, String entryId, OverviewDoc obj, String parentDN) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.addOverviewDoc()");
		Attributes attrs = new BasicAttributes(true);
		attrs.put("objectclass", "top");
		attrs.get("objectclass").add(UDDISchema.overviewDoc);
		attrs.put(UDDISchema.overviewDocID, entryId);
		if (obj.getOverviewURL()!=null)
			attrs.put(UDDISchema.overviewDoc_overviewURL, obj.getOverviewURL().toString());
		insertDescriptions(attrs, obj.getDescriptions(), UDDISchema.overviewDoc_description);
		String dn = new StringBuffer().append(UDDISchema.overviewDocID).append("=").append(entryId).append(",").append(parentDN).toString();
		Logger.trace(new StringBuffer().append("dn : ").append(dn).toString());
		ctx.createSubcontext(dn, attrs);
		Logger.trace("overviewDoc created");
		Logger.trace("-LDAPDataWriter.addOverviewDoc()");
	}

	private String fillAssertionAttrsOld(DirContext ctx, BusinessKey businessKey, PublisherAssertionAction paAction, Attributes attrs,
		int id, String krDN) throws UDDIException {
		PublisherAssertion pa = paAction.getPublisherAssertion();
		String paDN = new StringBuffer().append(UDDISchema.LDAP_PUBLISHER_ASSERTION).append(",").append(UDDISchema.businessEntity_businessKey).append("=").append(businessKey.toString()).append(",").append(UDDISchema.LDAP_BUSINESS_ENTITY).toString();
		paDN =  new StringBuffer().append(UDDISchema.publisherAssertionID).append("=").append(id).append(",").append(paDN).toString();
		attrs.put("objectclass", "top");
		attrs.put("objectclass", UDDISchema.publisherAssertion);
		attrs.put(UDDISchema.publisherAssertion_fromKey, pa.getFromKey().toString());
		attrs.put(UDDISchema.publisherAssertion_toKey, pa.getToKey().toString());
		attrs.put(UDDISchema.publisherAssertion_refKeyedReference, krDN);
		return paDN;
	}
	
	/**
	 * Convenience overload that turns a numeric id into its decimal string and delegates to the
	 * String version.
	 */
	private String fillAssertionAttrs(BusinessKey businessKey, PublisherAssertionAction paAction, Attributes attrs, int id) throws UDDIException {
		return fillAssertionAttrs(businessKey, paAction, attrs, String.valueOf(id));
	}
	/**
	 * Fills attrs for one publisher assertion copy stored under the given business and returns
	 * that copy's DN. The DN has the shape publisherAssertionID=id, then the publisher-assertion
	 * container, then businessKey=key, then the business-entity base, matching the DN that
	 * getAssertionDN rebuilds for removal.
	 */
	private String fillAssertionAttrs(BusinessKey businessKey, PublisherAssertionAction paAction, Attributes attrs, String id) throws UDDIException {
		PublisherAssertion pa = paAction.getPublisherAssertion();
		String paDN = new StringBuffer().append(UDDISchema.LDAP_PUBLISHER_ASSERTION).append(",").append(UDDISchema.businessEntity_businessKey).append("=").append(businessKey.toString()).append(",").append(UDDISchema.LDAP_BUSINESS_ENTITY).toString();
		// The assertion id is placed in front of the container path built above, so the entry sits
		// directly inside the business's publisher-assertion container created by createGroups.
		paDN =  new StringBuffer().append(UDDISchema.publisherAssertionID).append("=").append(id).append(",").append(paDN).toString();
		// put replaces any attribute of the same name, so passing an Attributes object that
		// already holds a previous assertion overwrites those values instead of accumulating them.
		attrs.put("objectclass", "top");
		attrs.get("objectclass").add(UDDISchema.publisherAssertion);
		// The id attribute is written with the same value used in the RDN so the stored entry
		// carries its own identifier.
		attrs.put(UDDISchema.publisherAssertionID, String.valueOf(id));
		attrs.put(UDDISchema.publisherAssertion_fromKey, pa.getFromKey().toString());
		attrs.put(UDDISchema.publisherAssertion_toKey, pa.getToKey().toString());
		// The keyed reference is stored inline as one attribute value, produced by the reader's
		// conversion so that reading it back uses the matching format.
		String assertionValue =LDAPDataReader.convertKeyedReferenceToAttr(pa.getKeyedReference());
		attrs.put(UDDISchema.publisherAssertion_refKeyedReference, assertionValue);
		return paDN;
	}

	/**
	 * Unwraps the binding from the action and delegates; shared by create and update for the new
	 * binding.
	 */
	private String fillBindingAttrs( BindingAction action, Attributes attrs, BindingTemplate returnBinding ) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.fillBindingAttrs(BindingAction)");
		String dn = fillBindingAttrs(action.getBinding(), attrs, returnBinding);
		Logger.trace("-LDAPDataWriter.fillBindingAttrs(BindingAction)");
		return dn;
	}
	
	/**
	 * Puts the stored form of the binding into attrs, copies the same fields into returnBinding
	 * for the caller's result, and returns the binding's DN. It does not write to the directory;
	 * tModelInstanceDetails are created separately because they are child entries.
	 */
	private String fillBindingAttrs( BindingTemplate bt, Attributes attrs, BindingTemplate returnBinding ) throws UDDIException {
		Logger.trace("+LDAPDataWriter.fillBindingAttrs(BindingTemplate)");
		attrs.put("objectclass", "top");
		attrs.get("objectclass").add(UDDISchema.bindingTemplate);
		AccessPoint accessPoint = bt.getAccessPoint();
		if (accessPoint != null) {
			// The access point is stored as URL type, "!", URL; for example type "http" and URL
			// "x.example/svc" give "http!x.example/svc".
			String accessURL = new StringBuffer().append(accessPoint.getUrlType()).append("!").append(accessPoint.getURL()).toString();
			attrs.put(UDDISchema.bindingTemplate_accessPoint, accessURL);
			returnBinding.setAccessPoint(accessPoint);
		}
		if (bt.getHostingRedirector() != null) {
			// Only the redirector's binding key is stored, not the whole referenced binding.
			attrs.put(UDDISchema.bindingTemplate_hostingRedirector, bt.getHostingRedirector().getBindingKey().getKey());
			returnBinding.setHostingRedirector(bt.getHostingRedirector());
		}
		attrs.put(UDDISchema.bindingTemplate_bindingKey, bt.getBindingKey().getKey());
		returnBinding.setBindingKey(bt.getBindingKey());
		// Every save writes isHidden as "false", so re-saving an entry always makes it visible
		// again.
		attrs.put(UDDISchema.bindingTemplate_isHidden, "false");
		insertDescriptions(attrs, bt.getDescriptions(), UDDISchema.bindingTemplate_description);
		returnBinding.setDescriptions(bt.getDescriptions());
		// The DN is built from the binding's own business key, so that key must be set on the
		// binding passed in.
		String dn = createBindingDN(bt, bt.getBusinessKey());
		Logger.trace(new StringBuffer().append("dn : ").append(dn).toString());
		Logger.trace("-LDAPDataWriter.fillBindingAttrs(BindingTemplate)");
		return dn;
	}	

	/**
	 * Creates one child entry per tModelInstanceInfo under the binding DN, numbering them from 1
	 * in iteration order; with no details nothing is created.
	 */
	private void addTModelInstanceDetails(DirContext ctx, BindingAction binding, String dn) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.addTModelInstanceDetails(BindingTemplate)");
		BindingTemplate bt = binding.getBinding();
		TModelInstanceDetails tModelInstanceDetails = bt.getTModelInstanceDetails();
		if (tModelInstanceDetails != null) {
			Logger.trace(new StringBuffer().append("number of TModelInstanceInfo: ").append(tModelInstanceDetails.getCount()).toString());
			// Numbering restarts at 1 for each call, which is why update removes existing children
			// before calling this again, since the old ids would otherwise collide.
			int id = 1;
			for (TModelInstanceInfo tModelInstanceInfo = tModelInstanceDetails.getFirst();
				tModelInstanceInfo != null;
				tModelInstanceInfo = tModelInstanceDetails.getNext()) {
				addTModelInstanceInfo(ctx, String.valueOf(id++), tModelInstanceInfo, dn);
			}
		} 
		Logger.trace("-LDAPDataWriter.addTModelInstanceDetails(BindingTemplate)");
	}

	/**
	 * Unwraps the service from the action and delegates to the BusinessService version.
	 */
	private String fillServiceAttrs( ServiceAction action, Attributes attrs, BusinessService returnService ) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.fillServiceAttrs(ServiceAction)");
		String dn = fillServiceAttrs(action.getService(), attrs, returnService);
		Logger.trace("-LDAPDataWriter.fillServiceAttrs(ServiceAction)");
		return dn;
	}
	/**
	 * Puts a service's names, key, descriptions and category bag into attrs, mirrors them into
	 * returnService and returns the service DN. Nothing is written to the directory here, so the
	 * same method also builds the original service's attributes for update comparison.
	 */
	private String fillServiceAttrs( BusinessService bs, Attributes attrs, BusinessService returnService ) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.fillServiceAttrs(BusinessService)");
		String sKey = bs.getServiceKey().getKey();
		
		attrs.put("objectclass", "top");
		attrs.get("objectclass").add(UDDISchema.businessService);
		// insertNames also adds soundex values; the attribute name contains "service" only if the
		// schema constant does, which decides where the soundex values go.
		insertNames(attrs, bs.getNames(), UDDISchema.businessService_name);
		returnService.setNames(bs.getNames());
		attrs.put(UDDISchema.businessService_isHidden, "false");
		attrs.put(UDDISchema.businessService_serviceKey, sKey);
		returnService.setServiceKey(bs.getServiceKey());
		insertDescriptions(attrs, bs.getDescriptions(), UDDISchema.businessService_description);
		returnService.setDescriptions(bs.getDescriptions());
		if (bs.getCategoryBag() != null) {
			// Category references are stored inline as converted values rather than as separate
			// keyed-reference entries.
			addKRBag(bs.getCategoryBag(), UDDISchema.businessService_categoryBag, attrs);
			returnService.setCategoryBag(bs.getCategoryBag());
		}
		// The DN nests the service under its owning business, so the service must carry a business
		// key.
		String dn = createServiceDN(bs);
		
		Logger.debug(new StringBuffer().append("dn : ").append(dn).toString());
		Logger.trace("-LDAPDataWriter.fillServiceAttrs(BusinessService)");
		return dn;
	}

	/**
	 * Stores each name as language, "!", name in ldapAttributeName, then stores phonetic forms of
	 * the same names in a soundex attribute chosen from ldapAttributeName. A null list produces
	 * neither attribute.
	 */
	private void insertNames(Attributes attrs, Names list, String ldapAttributeName) {
		Logger.trace(new StringBuffer().append("+LDAPDataWriter.insertNames(), attrName : ").append(ldapAttributeName).toString());
		if (list != null) {
			Attribute attr = new BasicAttribute(ldapAttributeName);
			Name name = null;
			for (name = list.getFirst(); name != null; name = list.getNext()) {
				attr.add(new StringBuffer().append(name.getLang().getText()).append("!").append(name.getName()).toString());
			}
			if (attr.size() > 0) {
				attrs.put(attr);
			}
		}
		String ldapAttributeNameSoundex = null;
		// The soundex target is chosen by substring of the lower-cased attribute name: one
		// containing "entity" maps to the business-entity soundex attribute, one containing
		// "service" to the service one, and anything else to the tModel one.
		if (ldapAttributeName.toLowerCase().indexOf("entity")>=0) {
			ldapAttributeNameSoundex = UDDISchema.businessEntity_name_soundex; 
		} else if (ldapAttributeName.toLowerCase().indexOf("service")>=0) {
			ldapAttributeNameSoundex = UDDISchema.businessService_name_soundex;
		} else {
			ldapAttributeNameSoundex = UDDISchema.tModel_name_soundex;
		}
		// Called even when list is null; insertNamesAsSoundex checks for null itself.
		insertNamesAsSoundex(attrs, list, ldapAttributeNameSoundex);
		Logger.trace("-LDAPDataWriter.insertNames()");
	}
	/**
	 * Writes language, "!", soundex code for every name whose soundex value is non-null; names
	 * that yield null are skipped, and the attribute is omitted when no code was produced.
	 */
	private void insertNamesAsSoundex(Attributes attrs, Names list, String ldapAttributeNameSoundex) {
		Logger.trace(new StringBuffer().append("+LDAPDataWriter.insertNamesAsSoundex(), attrName : ").append(ldapAttributeNameSoundex).toString());
		if (list != null) {
			Attribute attr = new BasicAttribute(ldapAttributeNameSoundex);
			Name name = null;
			String soundex = null;
			for (name = list.getFirst(); name != null; name = list.getNext()) {
				soundex = Soundex.getSoundexValue(name.getName());
				if (soundex != null) {
					attr.add(new StringBuffer().append(name.getLang().getText()).append("!").append(soundex).toString());
				}	
			}
			if (attr.size() > 0) {
				attrs.put(attr);
			}
		}
		Logger.trace("-LDAPDataWriter.insertNamesAsSoundex()");
	}


	
	/**
	 * Reads the numeric nextID counter stored on the entry at dn, writes back that value plus one,
	 * and returns the value read. For example a stored "7" is replaced with "8" and "7" is
	 * returned. The read and the write are two separate directory operations.
	 */
	public static String getNextId(DirContext ctx, String dn) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.getNextId()");
		Attributes attrs = new BasicAttributes(true);
		Logger.debug(new StringBuffer().append("dn : ").append(dn).toString());
		// Only the nextID attribute is requested, and the returned Attributes replace the empty
		// set created above, so the later REPLACE touches nextID alone.
		attrs = ctx.getAttributes(dn, new String[] {UDDISchema.nextID});
		
		// The stored value must parse as an int; Integer.parseInt throws NumberFormatException
		// otherwise, and a missing nextID attribute makes attrs.get return null.
		String nextId = (String)attrs.get(UDDISchema.nextID).get();
		attrs.put(UDDISchema.nextID, String.valueOf(Integer.parseInt(nextId)+1));
		ctx.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, attrs);
		Logger.trace("-LDAPDataWriter.getNextId()");
		return nextId;
	}
	/**
	 * Uses the keyed-reference container as the counter holder, which is where addKeyedReference
	 * places its entries.
	 */
	public static String getNextId(DirContext ctx) throws UDDIException, NamingException {
		return getNextId(ctx, UDDISchema.LDAP_KEYED_REFERENCE);		
	}
	
	/**
	 * Creates a standalone keyed-reference entry under the keyed-reference container, named by the
	 * next counter value, and returns its DN; a null reference creates nothing and returns null.
	 */
	private static String addKeyedReference(DirContext ctx, KeyedReference kr) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.addKeyedReference()");
		String dn = null;
		if (kr != null) {
			Attributes attrs = new BasicAttributes(true);
			// The id is drawn before the entry is built so the same value appears in both the DN
			// and the keyedReferenceID attribute.
			String nextId = getNextId(ctx);
			dn = new StringBuffer().append( UDDISchema.keyedReferenceID).append("=").append(nextId).append(",").append(UDDISchema.LDAP_KEYED_REFERENCE).toString();
			attrs.put("objectclass", "top");
			attrs.put("objectclass", UDDISchema.keyedReference);
			attrs.put(UDDISchema.keyedReference_keyValue, kr.getValue());
			// tModel key and key name are optional and are only written when present; the key
			// value is always written.
			if (kr.getTModelKey() != null) {
				attrs.put(UDDISchema.keyedReference_tModelKey, kr.getTModelKey().getKey());
			}
			attrs.put(UDDISchema.keyedReferenceID, nextId);
			if (kr.getName() != null) {
				attrs.put(UDDISchema.keyedReference_keyName, kr.getName());
			}
			ctx.createSubcontext(dn, attrs);
		}
		Logger.trace("-LDAPDataWriter.addKeyedReference()");
		return dn;
	}
	
	/**
	 * Stores a bag as DN references to keyed-reference entries, reusing a DN already recorded in
	 * refs for an equal reference and creating a new entry otherwise. An empty or null bag returns
	 * without touching attrs.
	 */
	public void addKRBag(DirContext ctx, KRBag bag, String ldapKRName, Attributes attrs, MappedKeyedReferences refs) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.addKRBag()");
		// Checking getFirst also resets the bag's cursor, and the loop below restarts it again
		// with getFirst.
		if (bag == null || bag.getFirst() == null) {
			return;
		}

		Attribute attr = new BasicAttribute(ldapKRName);
		KeyedReference kr = null;
		String dn = null;
		
		for (kr = bag.getFirst(); kr != null; kr = bag.getNext()) {
			// Looking the reference up first avoids creating a second entry for a reference
			// already stored; the new DN is recorded so later bags in the same request reuse it.
			dn = refs.getDN(kr);
			if (dn == null) {
				dn = addKeyedReference(ctx, kr);		
				refs.add(kr, dn);	
			}
			attr.add(dn);
		}
		attrs.put(attr);
		
		Logger.trace("-LDAPDataWriter.addKRBag()");
	}
	/**
	 * Stores a bag inline: each keyed reference becomes one value of the attribute, converted by
	 * the reader's formatter. An empty or null bag leaves attrs unchanged.
	 */
	public void addKRBag(KRBag bag, String ldapKRName, Attributes attrs) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.addKRBag(KRBag bag, String ldapKRName, Attributes attrs)");
		if (bag == null || bag.getFirst()==null)
			return;

		Attribute attr =new BasicAttribute(ldapKRName);
		KeyedReference kr = null;
		String value;
		for (kr = bag.getFirst(); kr != null; kr = bag.getNext()) {			
			value = LDAPDataReader.convertKeyedReferenceToAttr(kr);
			attr.add(value);
		 }
		attrs.put(attr);
		Logger.trace("-LDAPDataWriter.addKRBag(KRBag bag, String ldapKRName, Attributes attrs)");
	}

	/**
	 * Returns the attribute ids of attrs lower-cased, so ids that differ only in case, such as
	 * "objectClass" and "objectclass", compare equal in the update difference.
	 */
	private static List getIDList(Attributes attrs) throws NamingException {
		NamingEnumeration attrNames = attrs.getIDs();
		ArrayList attrsVec = new ArrayList();
		while(attrNames.hasMore()){
		String attrName = (String) attrNames.next();
		attrsVec.add(attrName.toLowerCase());
		}
		return attrsVec;
	}
		
	/**
	 * Reads the entry stored at dn and puts into rmattrs an empty attribute for every stored
	 * attribute id that attrs does not contain.
	 */
	private void fillMissingAttrs (DirContext ctx, String dn, Attributes attrs, Attributes rmattrs) throws UDDIException, NamingException {
		Logger.trace("+LDAPSaveData.fillMissingBusinessAttrs");

		Logger.debug(new StringBuffer().append("attrs to be updated: ").append(attrs).toString());
		
		// Get stored attributes of an entry
		Attributes ldapAttrs = ctx.getAttributes(dn);		
		Logger.debug(new StringBuffer().append("stored attributes : ").append(ldapAttrs).toString());

		// Get all the attribute Ids, lower-cased

		List updateAttrs = getIDList(attrs);
		List storedAttrs = getIDList(ldapAttrs);

		Logger.debug(new StringBuffer().append("No. of attributes to be updated: ").append(updateAttrs.size()).toString());
		Logger.debug(new StringBuffer().append("attributes to be updated: ").append(updateAttrs).toString());

		
		// Stored attributes that are missing from the update are marked for removal.

		for (int i=0; i < storedAttrs.size(); i++) {

			String attrName = (String)storedAttrs.get(i);
			// An empty BasicAttribute is added so that, used with REMOVE_ATTRIBUTE, the whole
			// attribute is removed rather than particular values.
			if (!updateAttrs.contains(attrName)){
				Attribute attr = new BasicAttribute(attrName);
				rmattrs.put(attr);
			}
		}

		Logger.debug(new StringBuffer().append("No. of attributes to be removed: ").append(rmattrs.size()).toString());
		Logger.debug(new StringBuffer().append("attrs to be removed: ").append(rmattrs).toString());
		
		Logger.trace("-LDAPSaveData.fillMissingBusinessAttrs");
	}

	/**
	 * Returns the set of attributes that appear in ldapAttrs but not in attrs, each as an empty
	 * attribute meant for REMOVE_ATTRIBUTE. For example if the original business had an
	 * identifierBag and the new one has none, identifierBag is returned; attributes present in
	 * both or only in attrs are not.
	 */
	private Attributes fillMissingAttrs (Attributes attrs, Attributes ldapAttrs) throws UDDIException, NamingException {
		Logger.trace("+LDAPSaveData.fillMissingBusinessAttrs");
		Attributes rmattrs = new BasicAttributes(true);

		Logger.debug(new StringBuffer().append("stored attributes : ").append(ldapAttrs).toString());

		// Get all the attribute Ids, lower-cased

		List updateAttrs = getIDList(attrs);
		List storedAttrs = getIDList(ldapAttrs);

		Logger.debug(new StringBuffer().append("No. of attributes to be updated: ").append(updateAttrs.size()).toString());
		Logger.debug(new StringBuffer().append("attributes to be updated: ").append(updateAttrs).toString());

		
		// Stored attributes that are missing from the update are marked for removal.

		for (int i=0; i < storedAttrs.size(); i++) {

			String attrName = (String)storedAttrs.get(i);
			if (!updateAttrs.contains(attrName)){
				Attribute attr = new BasicAttribute(attrName);
				rmattrs.put(attr);
			}
		}

		Logger.debug(new StringBuffer().append("No. of attributes to be removed: ").append(rmattrs.size()).toString());
		Logger.debug(new StringBuffer().append("attrs to be removed: ").append(rmattrs).toString());
		
		Logger.trace("-LDAPSaveData.fillMissingBusinessAttrs");
		return rmattrs;
	}
	
	/**
	 * Unwraps the business from the action and delegates to the BusinessEntity version.
	 */
	private String fillBusinessAttrs ( BusinessAction action, Attributes attrs, BusinessEntity returnEntity ) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.fillBusinessAttrs(BusinessAction)");
		String dn = fillBusinessAttrs(action.getBusiness(), attrs, returnEntity);
		Logger.trace("-LDAPDataWriter.fillBusinessAttrs(BusinessAction)");
		return dn;
		}

	/**
	 * Puts a business entity's stored attributes into attrs, mirrors them into returnEntity and
	 * returns the entity DN. Contacts and discovery URLs are not handled here because they become
	 * child entries.
	 */
	private String fillBusinessAttrs ( BusinessEntity be, Attributes attrs, BusinessEntity returnEntity ) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.fillBusinessAttrs(BusinessEntity)");
		
		String authorizedName ;
		// The authorized name is checked first, so a missing name throws before any attribute is
		// set; in update this applies to the original business too, since it is passed through
		// this same method.
		if (be.getAuthorizedName() == null) {
			Logger.trace("-EXCEPTION(MissingParameterException) LDAPDataWriter.create( CreateBusinessAction )");
			throw new MissingParameterException(UDDIMessages.get("error.fatalError.missingElement","userID") );
		}
		else 
		{
			authorizedName = be.getAuthorizedName().getName();
			returnEntity.setAuthorizedName(be.getAuthorizedName());
		}
		attrs.put(UDDISchema.businessEntity_authorizedName, authorizedName);	
		attrs.put(UDDISchema.businessEntity_operator, be.getOperator());
		returnEntity.setOperator(be.getOperator());	
		attrs.put("objectclass", "top");
		attrs.get("objectclass").add(UDDISchema.businessEntity);
		insertNames(attrs, be.getNames(), UDDISchema.businessEntity_name);
		returnEntity.setNames(be.getNames());
		attrs.put(UDDISchema.businessEntity_businessKey, be.getBusinessKey().getKey());
		returnEntity.setBusinessKey(be.getBusinessKey());
		attrs.put(UDDISchema.businessEntity_isHidden, "false");
		// Identifier and category bags go into separate attributes, each stored inline by the
		// three-argument addKRBag.
		if (be.getIdentifierBag() != null) {
			addKRBag(be.getIdentifierBag(), UDDISchema.businessEntity_identifierBag, attrs);
			returnEntity.setIdentifierBag(be.getIdentifierBag());
		}
		if (be.getCategoryBag() != null) {
			addKRBag(be.getCategoryBag(), UDDISchema.businessEntity_categoryBag, attrs);
			returnEntity.setCategoryBag( be.getCategoryBag() );
		}	
		insertDescriptions(attrs, be.getDescriptions(), UDDISchema.businessEntity_description);
		returnEntity.setDescriptions(be.getDescriptions());
	
		// The DN is businessKey=key followed by the business-entity base, the same form
		// createEntityDN produces.
		String dn = new StringBuffer().append(UDDISchema.businessEntity_businessKey).append("=").append(be.getBusinessKey().getKey()).append(",").append(UDDISchema.LDAP_BUSINESS_ENTITY).toString();
		Logger.debug(new StringBuffer().append("dn : ").append(dn).toString());
		Logger.debug(new StringBuffer().append("attrs : ").append(attrs).toString());
		Logger.trace("-LDAPDataWriter.fillBusinessAttrs(BusinessEntity)");
		return dn;
	}


	/**
	 * Creates one contact entry per contact below the business's contact container, numbered from
	 * 1; a null collection adds nothing.
	 */
	private void addContacts(DirContext ctx, BusinessEntity be, String dn) throws UDDIException, NamingException {
		Contacts contacts = be.getContacts();
		if (contacts != null) {
			int id = 1;
			for (Contact contact = contacts.getFirst();
				 contact != null;
				 contact = contacts.getNext()) {
				// Every contact goes under the same container DN, which createGroups makes when
				// the business is created.
				String contactDN = new StringBuffer().append(UDDISchema.LDAP_CONTACT).append(",").append(dn).toString();
				addContact(ctx, String.valueOf(id++), contact, contactDN);
			 }
		 }
	}

	/**
	 * URLs are numbered from 1 under the discovery URL container, and a null list adds nothing.
	 * The same collection that was written is returned, so the caller can put it into the result.
	 */
	private DiscoveryURLs addDiscoveryURLs( DirContext ctx, BusinessEntity be, String dn ) throws UDDIException, NamingException {
		DiscoveryURLs discoveryURLs = be.getDiscoveryURLs();
		int id = 1;
		for (DiscoveryURL discoveryURL = (discoveryURLs == null) ? null : discoveryURLs.getFirst();
			discoveryURL != null;
			discoveryURL = discoveryURLs.getNext()) {
				// Each URL entry goes below the discovery-URL container under the business DN,
				// which must already exist.
				String discDN = new StringBuffer().append(UDDISchema.LDAP_DISCOVERY_URL).append(",").append(dn).toString();
				addDiscoveryURL( ctx, String.valueOf( id++ ), discoveryURL, discDN );
		}
		return discoveryURLs;
	}	
		
		
	/**
	 * Creates one discovery URL entry named by id under parentDN, holding the URL and its use
	 * type.
	 */
	private void addDiscoveryURL( DirContext ctx, String id, DiscoveryURL discoveryURL, String parentDN ) throws UDDIException, NamingException {
			Logger.trace("+LDAPSaveData.addDiscoveryURL()");
			Attributes attrs = new BasicAttributes( true );
			attrs.put("objectclass", "top");
			// The structural object class for this entry is taken from the runtime property
			// "discoveryURL" instead of a schema constant, so that property must be configured.
			attrs.get("objectclass").add(PropertyManager.getRuntimeProperty("discoveryURL"));
			attrs.put(UDDISchema.discoveryURLID, id);
			attrs.put(UDDISchema.discoveryURL_URL, discoveryURL.getUrl());
			attrs.put(UDDISchema.discoveryURL_useType,discoveryURL.getUseType());			
			String dn = 
				new StringBuffer()
					.append(UDDISchema.discoveryURLID)
					.append( "=" )
					.append( id )
					.append( "," )
					.append( parentDN ).toString();
			ctx.createSubcontext(dn, attrs );
			Logger.debug(" discoveryURL created");
			Logger.trace("-LDAPSaveData.addDiscoveryURL()");
	}
		
	/**
	 * Creates the contact entry under parentDN with person name, phones, emails, descriptions and
	 * use type, then creates its addresses as numbered children of that entry.
	 */
	private void addContact(DirContext ctx, String contactId, Contact contact, String parentDN) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.addContact()");
		String dn = null;
		Attributes attrs = new BasicAttributes(true);
		Attribute attr = null;
		
		attrs.put("objectclass", "top");
		attrs.get("objectclass").add(UDDISchema.contact);
		// The id attribute object is kept so the DN below can be built from its own id and value,
		// giving contactID=contactId,parentDN.
		Attribute id = new BasicAttribute(UDDISchema.contactID);
		id.add(contactId);
		attrs.put(id);
		attrs.put(UDDISchema.contact_personName, contact.getPersonName());
		
		Phones phones = contact.getPhones();
		if (phones != null) {
			attr = new BasicAttribute(UDDISchema.contact_phone);
			StringBuffer line;
			for (Phone phone = phones.getFirst();
				 phone != null;
				 phone = phones.getNext()) {
		 		line = new StringBuffer();
		 		// Phones are stored as use type, "!", number; a missing use type still leaves the
		 		// separator, so number "555-0100" with no use type becomes "!555-0100".
		 		if(phone.getUseType()!=null) {
		 			line.append(phone.getUseType());
				}
		 		line.append("!");	
				line.append(phone.getPhoneNumber());
				attr.add(line.toString());
				
			}
			attrs.put(attr);
		}
		Emails emails = contact.getEmails();
		// Emails follow the same use type, "!", address form as phones, with an empty use type
		// when none is set.
		if (emails != null) {
			attr = new BasicAttribute(UDDISchema.contact_email);
			StringBuffer line;
			for (Email email = emails.getFirst();
				 email != null;
				 email = emails.getNext()) {
		 		line = new StringBuffer();
		 		if(email.getUseType() != null) {
		 			line.append(email.getUseType());
				}
		 		line.append("!");
				line.append(email.getEmail());
				attr.add(line.toString());
			}
			attrs.put(attr);
		}	
		insertDescriptions(attrs, contact.getDescriptions(), UDDISchema.contact_description);
		
		if (contact.getUseType() != null)
			attrs.put(UDDISchema.address_useType, contact.getUseType());
		
		// For contactId "2" this yields the contact id attribute, "=2,", then parentDN.
		dn = new StringBuffer().append(id.getID()).append("=").append(id.get()).append(",").append(parentDN).toString();
		ctx.createSubcontext(dn, attrs);
		Logger.trace("contact created");
		// Addresses are created after the contact entry because their DNs are nested under it;
		// they are numbered from 1 within each contact.
		Addresses addrs = contact.getAddresses();
		if (addrs != null) {
			int addrId = 1;
			for (Address addr = addrs.getFirst();
				 addr != null;
				 addr = addrs.getNext()) {
				addAddress(ctx, String.valueOf(addrId++), addr, dn);
			 }
		 }	
		Logger.trace("-LDAPDataWriter.addContact()");
	}
	/**
	 * Creates one address entry named by addrId under a contact DN, with optional use type, sort
	 * code, tModel key and address lines.
	 */
	private void addAddress(DirContext ctx, String addrId, Address addr, String parentDN) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.addAddress()");
		Attributes attrs = new BasicAttributes(true);
		Attribute attr = null;
		
		attrs.put("objectclass", "top");
		attrs.get("objectclass").add(UDDISchema.address);
		Attribute id = new BasicAttribute(UDDISchema.addressID);
		id.add(addrId);
		attrs.put(id);
		
		String useType = addr.getUseType();
		if (useType != null)
			attrs.put(UDDISchema.address_useType, useType);
		
		String sortCode = addr.getSortCode();
		if (sortCode != null)
			attrs.put(UDDISchema.address_sortCode, sortCode);
		
		// The tModel key object may be absent, so its key string is only read when present and the
		// attribute is omitted otherwise.
		String tModelKey = addr.getTModelKey()==null?null:addr.getTModelKey().getKey();
		if (tModelKey != null)
			attrs.put(UDDISchema.address_tModelKey, tModelKey);
		
		AddressLines addrLines = addr.getAddressLines();
		if (addrLines != null) {
			attr = new BasicAttribute(UDDISchema.address_addressLine);
			StringBuffer line;
			for (AddressLine addrLine = addrLines.getFirst();
				 addrLine != null;
				 addrLine = addrLines.getNext()) {
		 		// Each address line is stored as keyName part, "!", keyValue part, "!", line text.
		 		// With key name "street" and no key value, line "Main St" becomes
		 		// "keyName=street!!Main St", and with neither it becomes "!!Main St".
		 		line = new StringBuffer();
		 		if(addrLine.getKeyName()!=null) {
		 			line.append("keyName=").append(addrLine.getKeyName());
				}
		 		line.append("!");
		 		if(addrLine.getKeyValue()!=null) {
		 			line.append("keyValue=").append(addrLine.getKeyValue());
				}
		 		line.append("!");
				line.append(addrLine.getLine());
				attr.add(line.toString());	
			}
			attrs.put(attr);
		}
		// Built the same way as the contact DN: addressID=addrId followed by the contact's DN.
		String dn = new StringBuffer().append(id.getID()).append("=").append(id.get()).append(",").append(parentDN).toString();
		ctx.createSubcontext(dn, attrs);
		Logger.debug("address created");
		
		Logger.trace("-LDAPDataWriter.addAddress()");
		
	}
	/**
	 * Creates a container entry from an RDN of the form name=value under parentDN, with the
	 * organizational-unit and UDDI container object classes and a nextID counter starting at "0".
	 */
	private void createGroups(DirContext ctx, String groupRDN, String parentDN) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.createGroups()");
		Attributes attrs = new BasicAttributes(true);
		Attribute objclass = new BasicAttribute("objectclass");
		objclass.add("top");
		objclass.add("organizationalunit");
		objclass.add(UDDISchema.uddiContainer);		
		attrs.put(objclass);
		// The RDN is split at its first "=", so "ou=contacts" gives attribute "ou" and value
		// "contacts"; an RDN without "=" makes substring throw StringIndexOutOfBoundsException.
		int idx = groupRDN.indexOf("=");
		String attrName = groupRDN.substring(0, idx);
		String attrValue = groupRDN.substring(idx+1, groupRDN.length());
		
		attrs.put(attrName, attrValue);
		// Every container gets its own counter, starting from "0", that getNextId can advance.
		attrs.put(UDDISchema.nextID, "0");

		ctx.createSubcontext(new StringBuffer().append( groupRDN).append(",").append(parentDN).toString(), attrs);
		Logger.debug(new StringBuffer().append( groupRDN ).append(" created").toString());
		Logger.trace("-LDAPDataWriter.createGroups()");
	}
	
	/**
	 * Searches the whole subtree of the target business's publisher-assertion container with the
	 * given filter and deletes the first matching entry; with no match it only logs. The filter
	 * text is used as given, so callers must escape values.
	 */
	public void removeAssertion(BusinessKey target, String filter) throws UDDIException, NamingException {
		LDAPConnection con = null;
		try {
			Logger.debug(new StringBuffer().append("filter : ").append(filter).toString());
			con = LDAPConnectionWrapper.getWriteConnection();
			DirContext ctx = con.getContext();
			Attributes attrs = new BasicAttributes(true);
			String dn = new StringBuffer().append(UDDISchema.LDAP_PUBLISHER_ASSERTION).append(",").append(createEntityDN(target)).toString();
			Logger.debug(new StringBuffer().append("dn : ").append(dn).toString());
			SearchControls searchControl = new SearchControls();
			searchControl.setSearchScope(SearchControls.SUBTREE_SCOPE);
			
			// Search results carry names relative to the search base, so the base DN is appended
			// back before destroying the entry.
			NamingEnumeration names = ctx.search(dn, filter, searchControl);
			// Only the first match is removed; further matches for the same filter stay in place.
			if (names.hasMore()) {
				SearchResult result = (SearchResult) names.next();
				String name = result.getName();
				Logger.debug(new StringBuffer().append("found : ").append(name).toString());
				ctx.destroySubcontext(new StringBuffer().append(name).append(",").append(dn).toString());
			} else
				Logger.debug("NOT FOUND");
		} finally {
			LDAPConnectionWrapper.returnWriteConnection(con);
		}		
	}

	/**
	 * Escapes the characters that have a special meaning in an LDAP search filter value.
	 */
	private static String escapeFilterValue(String value) {
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each filter metacharacter becomes a backslash and its two-digit hex code, so
			// "a*b(c)" becomes "a\2ab\28c\29"; all other characters pass through unchanged, and a
			// null value returns null.
			switch (c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Builds the entity DN from the entity's business key.
	 */
	public static String createEntityDN(BusinessEntity entity) {
		return createEntityDN(entity.getBusinessKey() );
	}
	/**
	 * Produces businessKey attribute, "=", key, ",", business-entity base; the key is inserted
	 * unescaped, so it must be valid inside a DN.
	 */
	public static String createEntityDN(String businessKey) {
		StringBuffer sb = new StringBuffer();
		sb.append(UDDISchema.businessEntity_businessKey).append("=").
		append(businessKey).append(",");
		sb.append(UDDISchema.LDAP_BUSINESS_ENTITY);
		return sb.toString();	
	} 
	public static String createEntityDN(BusinessKey key) {
		return createEntityDN(key.getKey() );
	}
	
	/**
	 * Builds serviceKey=S, the service container, businessKey=B and the entity base, so each
	 * service lives in its owning business's service container.
	 */
	public static String createServiceDN(BusinessService service) {
		StringBuffer sb = new StringBuffer();
		sb.append(UDDISchema.businessService_serviceKey).append("=").append(service.getServiceKey().getKey()).append(",").
		append(UDDISchema.LDAP_BUSINESS_SERVICE).append(",");
		sb.append(UDDISchema.businessEntity_businessKey).append("=").
		append(service.getBusinessKey().getKey()).append(",");
		sb.append(UDDISchema.LDAP_BUSINESS_ENTITY);
		return sb.toString();	
	}
	
	/**
	 * Builds the tModel DN from the tModel's key object.
	 */
	public static String createTModelDN(TModel tModel) {
		return createTModelDN(tModel.getTModelKey() );
	}
	
	/**
	 * tModel entries are flat under the tModel base: tModelKey=key followed by that base.
	 */
	public static String createTModelDN(String tModelKey) {
		StringBuffer sb = new StringBuffer();
		sb.append(UDDISchema.tModel_tModelKey).append("=").
		append(tModelKey).append(",");
		sb.append(UDDISchema.LDAP_TMODEL);		
		return sb.toString();	
	} 
	
	public static String createTModelDN(TModelKey key) {
		return createTModelDN(key.getKey());
	}
	/**
	 * Builds the binding DN as bindingKey=K followed by the service DN for the binding's service
	 * under busKey; callers pass the binding's own business key.
	 */
	public static String createBindingDN(BindingTemplate binding, BusinessKey busKey) {
		StringBuffer sb = new StringBuffer();
		sb.append(UDDISchema.bindingTemplate_bindingKey).append("=").append(binding.getBindingKey().getKey()).append(",");	
		sb.append(UDDISchema.businessService_serviceKey).append("=").append(binding.getServiceKey().getKey()).append(",").
		append(UDDISchema.LDAP_BUSINESS_SERVICE).append(",");
		sb.append(UDDISchema.businessEntity_businessKey).append("=").
		append(busKey.getKey()).append(",");
		sb.append(UDDISchema.LDAP_BUSINESS_ENTITY);
		return sb.toString();	
	}	

	/**
	 * Creates a <code>BindingTemplate</code> with its key values filled in.
	 * 
	 * <p> The following items are inserted (in addition to any other required items by the 
	 *		uddi-ldap data schema).
	 * <ul>
	 *		<li> serviceKey </li>
	 *		<li> businessKey </li>
	 *		<li> bindingKey </li>
	 * 		<li>	BindingTemplate </li>
	 * </ul>
	 * @param binding    The action holding the BindingTemplate to be stored.
	 * @return           The BindingTemplate stored in AUDDI including additional properties.
	 * @throws           UDDIException An error occurred.
	 */
	public Object create( CreateBindingAction binding ) throws UDDIException {
		Logger.trace("+LDAPDataWriter.create( CreateBindingAction )");
		BindingTemplate returnBinding = new BindingTemplate();
		LDAPConnection con = null;
		try {
			// The service and business keys are copied into the result first, since
			// fillBindingAttrs only fills the binding's own fields.
			returnBinding.setServiceKey(binding.getBinding().getServiceKey());
			returnBinding.setBusinessKey(binding.getBinding().getBusinessKey());
			con = LDAPConnectionWrapper.getWriteConnection();
			DirContext ctx = con.getContext();
			Attributes attrs = new BasicAttributes(true);
			// The binding entry is created before addTModelInstanceDetails because those children
			// are placed under its DN.
			String dn = fillBindingAttrs(binding, attrs, returnBinding);
			ctx.createSubcontext(dn, attrs);
			addTModelInstanceDetails(ctx, binding, dn);
			returnBinding.setTModelInstanceDetails(binding.getBinding().getTModelInstanceDetails());
		} catch ( NamingException exc ) {
			Logger.trace("-EXCEPTION(LDAPException) LDAPDataWriter.create( CreateBindingAction )");
			throw new LDAPException(exc);
		} finally {
			// The connection is handed back in every case, including when getWriteConnection
			// itself failed and con is still null.
			LDAPConnectionWrapper.returnWriteConnection(con);
		}
		Logger.trace("-LDAPDataWriter.create( CreateBindingAction )");
		return returnBinding;
	}


	/**
	 * Creates a <code>BusinessService</code> with its key values filled in.
	 * 
	 * <p> The following items are inserted (in addition to any other required items by the 
	 *		uddi-ldap data schema).
	 * <ul>
	 *		<li> serviceKey </li>
	 * 		<li>	BusinessService </li>
	 * </ul>
	 * @param service    The action holding the BusinessService to be stored.
	 * @return           The BusinessService stored in AUDDI including additional properties.
	 * @throws           UDDIException An error occurred.
	 */
	public Object create( CreateServiceAction service ) throws UDDIException {
		Logger.trace("+LDAPDataWriter.create( CreateServiceAction )");
		BusinessService returnService = new BusinessService();
		LDAPConnection con = null;
		
		try {
			// The business key is set here because fillServiceAttrs copies names, key,
			// descriptions and category bag but not the owning business key.
			returnService.setBusinessKey(service.getService().getBusinessKey());
			con = LDAPConnectionWrapper.getWriteConnection();
			DirContext ctx = con.getContext();
			Attributes attrs = new BasicAttributes(true);
			String dn = fillServiceAttrs(service, attrs, returnService);
			// Only the service entry is created; its bindings are stored by separate create calls
			// under this DN.
			ctx.createSubcontext(dn, attrs);
			Logger.debug("businessService created");
		} catch ( NamingException exc ) {
			Logger.trace("-EXCEPTION(LDAPException) LDAPDataWriter.create( CreateServiceAction )");
			throw new LDAPException(exc);
		} finally {
			LDAPConnectionWrapper.returnWriteConnection(con);
		}
		Logger.trace("-LDAPDataWriter.create( CreateServiceAction )");
		return returnService;
	}	
	/**
	 * Creates a <code>BusinessEntity</code> with its key values filled in.
	 * 
	 * <p> The following items are inserted (in addition to any other required items by the 
	 *		uddi-ldap data schema).
	 * <ul>
	 *		<li> businessKey </li>
	 * 		<li>	BusinessEntity </li>
	 * </ul>
	 * @param entity     The action holding the BusinessEntity to be stored.
	 * @return           The BusinessEntity stored in AUDDI including additional properties.
	 * @throws           UDDIException An error occurred.
	 */
	public Object create( CreateBusinessAction entity ) throws UDDIException {
		Logger.trace( "+LDAPDataWriter.create( CreateBusinessAction )" );
		BusinessEntity returnEntity = new BusinessEntity();
		LDAPConnection con = null;
		
		try {
			con = LDAPConnectionWrapper.getWriteConnection();
			DirContext ctx = con.getContext();
			Attributes attrs = new BasicAttributes(true);
			BusinessEntity be = entity.getBusiness();			
			// fillBusinessAttrs may throw MissingParameterException before anything is written,
			// since it only fills attrs.
			String dn = fillBusinessAttrs( entity, attrs, returnEntity );	
			ctx.createSubcontext(dn, attrs);
			// The five containers must exist before contacts and discovery URLs are added below,
			// and before later service, assertion and projection writes that target them.
			createGroups(ctx, UDDISchema.LDAP_BUSINESS_SERVICE, dn);
			createGroups(ctx, UDDISchema.LDAP_CONTACT, dn);
			createGroups(ctx, UDDISchema.LDAP_PUBLISHER_ASSERTION, dn);
			createGroups(ctx, UDDISchema.LDAP_DISCOVERY_URL, dn);
			createGroups(ctx, UDDISchema.LDAP_SERVICE_PROJECTION, dn);
			// Contacts and discovery URLs are written after the containers, and the same
			// collections are put into the result.
			addContacts(ctx,be, dn);		
			returnEntity.setContacts(be.getContacts());
			DiscoveryURLs discoveryURLs = addDiscoveryURLs( ctx, be, dn );
			returnEntity.setDiscoveryURLs( discoveryURLs );			
		} catch ( NamingException exc ) {
			Logger.trace("-EXCEPTION(LDAPException) LDAPDataWriter.create( CreateBusinessAction )");
			throw new LDAPException( exc );
		} finally {
			LDAPConnectionWrapper.returnWriteConnection(con);
		}
		Logger.trace( "-LDAPDataWriter.create( CreateBusinessAction )" );
		return returnEntity;
	}
	
	/**
	 * Creates a Service Projection.
	 *
	 * @param proj    The projectServiceAction that holds the data to be stored.
	 * @return           The BusinessService that was projected.
	 * @throws           UDDIException An error occurred.
	 */
	public Object create( ProjectServiceAction proj ) throws UDDIException {
		Logger.trace( "+LDAPDataWriter.create( ProjectServiceAction )" );
		BusinessService returnService = new BusinessService();
		LDAPConnection con = null;
		try {
			con = LDAPConnectionWrapper.getWriteConnection();
			DirContext ctx = con.getContext();
			// The projection entry goes under the projecting business, given by
			// proj.getBusiness(), while the projected service's own business key is recorded in
			// the reference value.
			String dn = createEntityDN(proj.getBusiness());
			String serviceKey = proj.getService().getServiceKey().getKey();
			String businessKey = proj.getService().getBusinessKey().getKey();
			// The reference string joins attribute names and keys without separators: serviceKey
			// attribute name, service key, businessKey attribute name, business key.
			String ref = new StringBuffer().append(UDDISchema.businessService_serviceKey).append(serviceKey).
			append(UDDISchema.businessEntity_businessKey).append(businessKey).toString();
			// The projection DN is refAttribute=reference, the service-projection container, then
			// the projecting business's DN.
			String projDN = new StringBuffer().append(UDDISchema.refAttribute).append("=").append(ref).append(",").toString();
			projDN =  new StringBuffer().append(projDN).append(UDDISchema.LDAP_SERVICE_PROJECTION).append(",").append(dn).toString();
			Logger.debug(new StringBuffer().append("projDN : ").append(projDN).toString());
			Attributes attrs = new BasicAttributes(true);
			attrs.put("objectclass", "top" );
			attrs.get("objectclass").add(UDDISchema.refObject );
			attrs.put(UDDISchema.refAttribute, ref);
			ctx.createSubcontext( projDN, attrs );
			// Return the projected business service
			returnService = proj.getService();
			Logger.debug(new StringBuffer().append(">>>>>>>>>>>>>>>> retSVC : ").append(returnService).toString());
		} catch ( NamingException exc ) {
			Logger.trace("-LDAPDataWriter.create( ProjectServiceAction )" );
			throw new LDAPException(exc);
		} finally {
			LDAPConnectionWrapper.returnWriteConnection(con);
		}
		Logger.trace("-LDAPDataWriter.create( ProjectServiceAction )" );
		return returnService;
	}
	/**
	 * Deletes the specified <code>BindingTemplate</code> from the data store.
	 * 
	 * @param binding   the <code>BindingTemplate</code> being deleted.
	 * @return               An empty <code>BindingTemplate</code>.
	 * @throws UDDIException An error occurred during the deletion.
	 */
	public Object remove( RemoveBindingAction binding ) throws UDDIException {
		Logger.trace("+LDAPDataWriter.remove( RemoveBindingAction )");
		try {
			String dn = createBindingDN(binding.getBinding(), binding.getBinding().getBusinessKey());
			// The flag is true here as in the other deletions of a whole entry; updates pass false
			// to clear only an entry's children.
			LDAPUtils.removeBranch(dn, true);
		} catch ( NamingException exc ) {
			Logger.trace("-LDAPDataWriter.remove( RemoveBindingAction )");
			throw new LDAPException(exc);
		}
		Logger.trace("-LDAPDataWriter.remove( RemoveBindingAction )");
		// Returns an empty BindingTemplate, while the other removals return null.
		return new BindingTemplate();
	}		
	/**
	 * Deletes the specified <code>BusinessService</code> from the data store.
	 * 
	 * @param service   the <code>BusinessService</code> being deleted.
	 * @return               A null value.
	 * @throws UDDIException An error occurred during the deletion.
	 */
	public Object remove( RemoveServiceAction service ) throws UDDIException {
		Logger.trace("+LDAPDataWriter.remove( RemoveServiceAction )");
		try {
			String dn = createServiceDN(service.getService());
			// The DN nests the service under its business, so the service passed in must carry
			// both keys.
			LDAPUtils.removeBranch( dn, true );
		} catch ( NamingException exc ) {
			Logger.trace("-LDAPDataWriter.remove( RemoveServiceAction )");
			throw new LDAPException(exc);
		}
		Logger.trace("-LDAPDataWriter.remove( RemoveServiceAction )");
		return null;
	}
		/**
	 * Deletes the specified <code>BusinessEntity</code> from the data store.
	 * 
	 * @param entity    the <code>BusinessEntity</code> being deleted.
	 * @return               A null value.
	 * @throws UDDIException An error occurred during the deletion.
	 */
	public Object remove( RemoveBusinessAction entity ) throws UDDIException {
		Logger.trace("+LDAPDataWriter.remove( RemoveBusinessAction )");
		try {
			String dn = createEntityDN(entity.getBusiness());			
			// Removes the business entry's branch, which includes the containers created for it
			// and everything under them.
			LDAPUtils.removeBranch( dn, true );
		} catch ( NamingException exc ) {
			Logger.trace("-LDAPDataWriter.remove( RemoveBusinessAction )");
			throw new LDAPException(exc);
		}
		Logger.trace("-LDAPDataWriter.remove( RemoveBusinessAction )");
		return null;
	}
	/**
	 * Updates the specified <code>BindingTemplate</code> in the data store.
	 * 
	 * @param binding     the <code>UpdatedBinding</code> being updated.
	 * @return               the updated <code>BindingTemplate<code>.
	 * @throws UDDIException An error occurred during the update.
	 */
	public Object update(UpdateBindingAction binding) throws UDDIException  {
		Logger.trace("+LDAPDataWriter.update( UpdateBindingAction )");
		BindingTemplate returnBinding = new BindingTemplate();
		LDAPConnection con = null;
		try {
			// Keys are copied before the fill because fillBindingAttrs does not set service or
			// business key on the result.
			returnBinding.setServiceKey(binding.getBinding().getServiceKey());
			returnBinding.setBusinessKey(binding.getBinding().getBusinessKey());
			con = LDAPConnectionWrapper.getWriteConnection();
			DirContext ctx = con.getContext();
			Attributes attrs = new BasicAttributes(true);
			// attrs describes the binding as it should be after the update; dn comes from the new
			// binding, so the keys are expected to match the original.
			String dn = fillBindingAttrs(binding, attrs, returnBinding);
			
			// Build the attributes of the original binding
			
			Attributes ldapattrs = new BasicAttributes(true);
			// The original binding is run through the same fill method so both attribute sets use
			// identical names and formats; the throwaway BindingTemplate collects its mirrored
			// fields.
			fillBindingAttrs(binding.getOriginalBinding(), ldapattrs, new BindingTemplate());
	
			// Attributes the original had but the new binding lacks become removals, for example
			// descriptions that were dropped.
			Attributes rmattrs = fillMissingAttrs(attrs, ldapattrs);

			// The array is sized exactly: one REPLACE per new attribute and one REMOVE per dropped
			// attribute, all applied in a single modifyAttributes call.
			ModificationItem[] items = new ModificationItem[attrs.size()+rmattrs.size()];
			int itemCount = 0;  

			// First deal with the new attributes we want to set

			NamingEnumeration attrNames = attrs.getIDs();
			while(attrNames.hasMore()) {
				Attribute attr = attrs.get((String) attrNames.next());
				// REPLACE sets each attribute to exactly the new values, discarding whatever
				// values it held before.
				ModificationItem item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
				items[itemCount++] = item;
			}

			// Add in any attributes we need to remove

			attrNames = rmattrs.getIDs();
			while(attrNames.hasMore()) {
				Attribute attr = rmattrs.get((String) attrNames.next());
				// REMOVE with an empty attribute deletes the attribute with all its values.
				ModificationItem item = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attr);
				items[itemCount++] = item;
			}

			// Now change the attributes we have made changes to

			ctx.modifyAttributes(dn, items);	
			
			// Remove the child entries before re-adding them
			LDAPUtils.removeBranch(dn, false);

			// Children were cleared above, so they are only re-created when the new binding has
			// instance details; otherwise the binding ends up with none.
			if (binding.getBinding().getTModelInstanceDetails() != null) {
				returnBinding.setTModelInstanceDetails(binding.getBinding().getTModelInstanceDetails());
				addTModelInstanceDetails(ctx, binding, dn);				
			}		
		} catch (NamingException exc) {
			Logger.trace("-LDAPDataWriter.update( UpdateBindingAction )");
			throw new LDAPException(exc);
		} finally {
			LDAPConnectionWrapper.returnWriteConnection(con);
		}
		Logger.trace("-LDAPDataWriter.update( UpdateBindingAction )");
		return returnBinding;
	}

	/**
	 * Updates the specified <code>BusinessService</code> in the data store.
	 * 
	 * @param service     the <code>UpdatedService</code> being updated.
	 * @return                 the updated <code>BusinessService<code>.
	 * @throws UDDIException An error occurred during the update.
	 */
	public Object update( UpdateServiceAction service ) throws UDDIException {
		// Updates only the service entry's own attributes; unlike binding and business updates, no
		// child entries are removed or rebuilt.
		Logger.trace("+LDAPDataWriter.update( UpdateServiceAction )");
		BusinessService returnService = new BusinessService();
		LDAPConnection con = null;
		try {
			returnService.setBusinessKey(service.getService().getBusinessKey());
			con = LDAPConnectionWrapper.getWriteConnection();
			DirContext ctx = con.getContext();
			Attributes attrs = new BasicAttributes(true);
			String dn = fillServiceAttrs(service, attrs, returnService);
			
			// Build the attributes of the original service
			
			Attributes ldapattrs = new BasicAttributes(true);
			// The original service is filled into a separate set used only to find attributes to
			// remove.
			fillServiceAttrs(service.getOriginalService(), ldapattrs, new BusinessService());
	
			Attributes rmattrs = fillMissingAttrs(attrs, ldapattrs);

			ModificationItem[] items = new ModificationItem[attrs.size()+rmattrs.size()];
			int itemCount = 0;  

			// First deal with the new attributes we want to set

			NamingEnumeration attrNames = attrs.getIDs();
			while(attrNames.hasMore()) {
				Attribute attr = attrs.get((String) attrNames.next());
				ModificationItem item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
				items[itemCount++] = item;
			}

			// Add in any attributes we need to remove

			attrNames = rmattrs.getIDs();
			while(attrNames.hasMore()) {
				Attribute attr = rmattrs.get((String) attrNames.next());
				ModificationItem item = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attr);
				items[itemCount++] = item;
			}

			// Now change the attributes we have made changes to

			ctx.modifyAttributes(dn, items);
		} catch ( NamingException exc ) {
			Logger.trace("-LDAPDataWriter.update( UpdateServiceAction )");
			throw new LDAPException(exc);
		} finally {
			LDAPConnectionWrapper.returnWriteConnection(con);
		}
		Logger.trace("-LDAPDataWriter.update( UpdateServiceAction )");
		return returnService;
	}

	/**
	 * Updates the specified <code>BusinessEntity</code> in the data store.
	 * 
	 * @param entity      the <code>UpdateBusinessAction</code> being updated.
	 * @return                 the updated <code>BusinessEntity<code>.
	 * @throws UDDIException An error occurred during the update.
	 */
	public Object update( UpdateBusinessAction entity ) throws UDDIException {
		// Updates the entity's attributes in one batch, then clears and rebuilds contacts and
		// discovery URLs and clears service projections. Services and publisher assertions under
		// the entity are not touched.
		Logger.trace("+LDAPDataWriter.update( UpdateBusinessAction )");
		BusinessEntity returnEntity = new BusinessEntity();
		LDAPConnection con = null;
		try {
			con = LDAPConnectionWrapper.getWriteConnection();
			DirContext ctx = con.getContext();
			BusinessEntity be = entity.getBusiness();
			Attributes attrs = new BasicAttributes(true);
			// The new entity is filled first; a missing authorized name aborts here before any
			// change.
			String dn = fillBusinessAttrs(entity, attrs, returnEntity);
		
			// Build the attributes of the original business entity
			
			Attributes ldapattrs = new BasicAttributes(true);
			// The original entity must also carry an authorized name, because this fill throws
			// MissingParameterException otherwise.
			fillBusinessAttrs(entity.getOriginalBusiness(), ldapattrs, new BusinessEntity());

			Attributes rmattrs = fillMissingAttrs(attrs, ldapattrs);

			ModificationItem[] items = new ModificationItem[attrs.size()+rmattrs.size()];
			int itemCount = 0;  

			// First deal with the new attributes we want to set

			NamingEnumeration attrNames = attrs.getIDs();
			while(attrNames.hasMore()) {
				Attribute attr = attrs.get((String) attrNames.next());
				ModificationItem item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
				items[itemCount++] = item;
			}

			// Add in any attributes we need to remove

			attrNames = rmattrs.getIDs();
			while(attrNames.hasMore()) {
				Attribute attr = rmattrs.get((String) attrNames.next());
				ModificationItem item = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attr);
				items[itemCount++] = item;
			}

			// Now change the attributes we have made changes to

			ctx.modifyAttributes(dn, items);	
			
			// Remove the stored contacts before re-adding them
			String contactsDN = new StringBuffer().append(UDDISchema.LDAP_CONTACT).append(",").append(dn).toString();
			
			// Contacts are numbered from 1 again by addContacts, so the old contact entries must
			// be removed first or the new DNs would collide.
			LDAPUtils.removeBranch(contactsDN, false);

			// Now re-build the subnodes
			addContacts(ctx,be, dn);
			returnEntity.setContacts(be.getContacts());
			
			String discoveryDN = new StringBuffer().append(UDDISchema.LDAP_DISCOVERY_URL).append(",").append(dn).toString();
			// Discovery URLs are cleared and rebuilt the same way, with numbering restarting at 1.
			LDAPUtils.removeBranch(discoveryDN, false);
			DiscoveryURLs discoveryURLs = addDiscoveryURLs( ctx, be, dn );
			returnEntity.setDiscoveryURLs( discoveryURLs ); 	

			String projectionsDN = new StringBuffer().append(UDDISchema.LDAP_SERVICE_PROJECTION).append(",").append(dn).toString();
			// Service projections are only cleared here; none are re-added.
			LDAPUtils.removeBranch(projectionsDN, false);
					
		} catch ( NamingException exc ) {
			Logger.trace("-LDAPDataWriter.update( UpdateBusinessAction )");
			throw new LDAPException(exc);
		} finally {
			LDAPConnectionWrapper.returnWriteConnection(con);
		}
		Logger.trace("-LDAPDataWriter.update( UpdateBusinessAction )");
		return returnEntity;
	}

	/**
	 * Creates a tModel entry and, when present, its overviewDoc child with id "1".
	 */
	public Object create( CreateTModelAction tModel) throws UDDIException {
		Logger.trace("+LDAPDataWriter.create( CreateTModelAction )");
		TModel returnTModel = new TModel();
		TModel tm = tModel.getTModel();
		// The operator is overwritten on the input tModel with the site operator runtime property
		// before filling, so the stored operator always comes from configuration.
		tm.setOperator(new Operator(PropertyManager.getRuntimeProperty("auddi.siteoperator")));
		LDAPConnection con = null;
		try {
			con = LDAPConnectionWrapper.getWriteConnection();
			DirContext ctx = con.getContext();
			Logger.trace(new StringBuffer().append("ctx.root:").append(ctx.getNameInNamespace()).toString());
			Attributes attrs = new BasicAttributes(true);
			String dn = fillTModelAttrs(tModel, attrs, returnTModel);
			
			ctx.createSubcontext(dn, attrs);
			if (tm.getOverviewDoc() != null) {
				// The overviewDoc is created after the tModel entry because it is placed under the
				// tModel's DN.
				addOverviewDoc(ctx, "1", tm.getOverviewDoc(), dn);	
				returnTModel.setOverviewDoc(tm.getOverviewDoc());
			}
				
		} catch (NamingException exc) {
			Logger.trace("-EXCEPTION(LDAPException) LDAPDataWriter.create( CreateBusinessAction )");
			throw new LDAPException( exc );
		} finally {
			LDAPConnectionWrapper.returnWriteConnection(con);
		}
		Logger.trace("-LDAPDataWriter.create( CreateTModelAction )");
		// Returns the input tModel, which now carries the site operator, not the returnTModel
		// filled above.
		return tm;
	}

	/**
	 * Updates a tModel's attributes in one batch, clears its child entries and re-creates the
	 * overviewDoc when the new tModel has one; unlike create, the operator is not reset.
	 */
	public Object update( UpdateTModelAction tModel) throws UDDIException {
		Logger.trace("+LDAPDataWriter.update( UpdateTModelAction )");
		TModel returnTModel = new TModel();
		TModel tm = tModel.getTModel();
		LDAPConnection con = null;
		try {
			con = LDAPConnectionWrapper.getWriteConnection();
			DirContext ctx = con.getContext();

			Attributes attrs = new BasicAttributes(true);
			String dn = fillTModelAttrs(tModel, attrs, returnTModel);
			// Build the attributes of the original tModel
			
			Attributes ldapattrs = new BasicAttributes(true);
			// The original tModel goes through the same fill, so it must also be a TModelExt with
			// an authorized name.
			fillTModelAttrs(tModel.getOriginalTModel(), ldapattrs, new TModel());

			Attributes rmattrs = fillMissingAttrs(attrs, ldapattrs);

			ModificationItem[] items = new ModificationItem[attrs.size()+rmattrs.size()];
			int itemCount = 0;  

			// First deal with the new attributes we want to set

			NamingEnumeration attrNames = attrs.getIDs();
			while(attrNames.hasMore()) {
				Attribute attr = attrs.get((String) attrNames.next());
				ModificationItem item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
				items[itemCount++] = item;
			}

			// Add in any attributes we need to remove

			attrNames = rmattrs.getIDs();
			while(attrNames.hasMore()) {
				Attribute attr = rmattrs.get((String) attrNames.next());
				ModificationItem item = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attr);
				items[itemCount++] = item;
			}

			// Now change the attributes we have made changes to
			
			ctx.modifyAttributes(dn, items);	
			// Remove the child entries before re-adding them
			LDAPUtils.removeBranch(dn, false);
			// Children were cleared above, so an update without an overviewDoc leaves the tModel
			// without one.
			if (tm.getOverviewDoc() != null) {
				addOverviewDoc(ctx, "1", tm.getOverviewDoc(), dn);	
				returnTModel.setOverviewDoc(tm.getOverviewDoc());
			}

		} catch (NamingException exc) {
			Logger.trace("-LDAPDataWriter.update( UpdateTModelAction )");
			throw new LDAPException( exc );
		} finally {
			LDAPConnectionWrapper.returnWriteConnection(con);
		}
		Logger.trace("-LDAPDataWriter.update( UpdateTModelAction )");
		// Returns returnTModel, which holds the mirrored fields and the overviewDoc if any.
		return returnTModel;
	}

	/**
	 * Unwraps the tModel from the action and delegates.
	 */
	private String fillTModelAttrs(TModelAction action, Attributes attrs, TModel returnTModel ) throws UDDIException, NamingException {
		Logger.trace("+LDAPDataWriter.fillTModelAttrs( TModelAction)");
		String dn = fillTModelAttrs(action.getTModel(), attrs, returnTModel);
		Logger.trace("-LDAPDataWriter.fillTModelAttrs( TModelAction )");
		return dn;
	}
	
	/**
	 * Puts a tModel's stored attributes into attrs, mirrors them into returnTModel and returns
	 * tModelKey=key followed by the tModel base.
	 */
	private String fillTModelAttrs(TModel tmodel, Attributes attrs, TModel returnTModel ) throws UDDIException, NamingException {
		// The cast requires the tModel to be a TModelExt, since origin, type and the checked flag
		// are read from it; any other TModel throws ClassCastException.
		TModelExt tm = (TModelExt) tmodel;
		Logger.trace("+LDAPDataWriter.fillTModelAttrs( )");
		String key = null;
		if (tm.getAuthorizedName() == null) {
			Logger.trace("-EXCEPTION(MissingParameterException) LDAPDataWriter.create( CreateBusinessAction )");
			throw new MissingParameterException(UDDIMessages.get("error.fatalError.missingElement","userID") );
			
		}
		
		key = tm.getTModelKey().getKey();
	
		String dn = new StringBuffer().append(UDDISchema.tModel_tModelKey).append("=").append(key).append(",").append(UDDISchema.LDAP_TMODEL).toString();

		AuthorizedName authorizedName = tm.getAuthorizedName();
		returnTModel.setAuthorizedName(authorizedName);
		returnTModel.setOperator(tm.getOperator());
		attrs.put("objectclass", "top");
		attrs.get("objectclass").add(UDDISchema.tModel);
		Logger.debug(new StringBuffer().append("TModel : ").append(tm).toString());
		Language lang = tm.getName().getLang();
		// A name is stored as language, "!", name when a language is set, else as the bare name;
		// for example "en" and "Invoice" give "en!Invoice".
		String langStr ="";
		if (lang!=null)
			langStr = new StringBuffer().append(lang.getText()).append("!").toString();
		String nameStr = new StringBuffer().append(langStr).append(tm.getName().getName()).toString();
		attrs.put(UDDISchema.tModel_name, nameStr);
		
//		set soundex values for names
		
		String nameSoundex = Soundex.getSoundexValue(tm.getName().getName());
		// The soundex value gets the same optional language prefix and is omitted when no code is
		// produced.
		if (nameSoundex != null){
			nameSoundex =  new StringBuffer().append(langStr).append(nameSoundex).toString();
			attrs.put(UDDISchema.tModel_name_soundex, nameSoundex);
		}
		returnTModel.setName (tm.getName());
		attrs.put(UDDISchema.tModel_tModelKey, key);
		returnTModel.setTModelKey(tm.getTModelKey());
		attrs.put(UDDISchema.tModel_isHidden, "false");
		attrs.put(UDDISchema.tModel_operator, tm.getOperator().toString());
		attrs.put(UDDISchema.tModel_authorizedName, tm.getAuthorizedName().getName());
		// The checked flag is stored as "true" or "false".
		attrs.put(UDDISchema.tModel_checked, String.valueOf(tm.isChecked()));
		if (tm.getOrigin() != null)
			attrs.put(UDDISchema.tModel_origin, tm.getOrigin());
		if (tm.getType() != null)
			attrs.put(UDDISchema.tModel_type, tm.getType());	
		

		if (tm.getIdentifierBag() != null) {
			addKRBag(tm.getIdentifierBag(), UDDISchema.tModel_identifierBag, attrs);
			returnTModel.setIdentifierBag(tm.getIdentifierBag());
		}
		if (tm.getCategoryBag() != null) {
			addKRBag(tm.getCategoryBag(), UDDISchema.tModel_categoryBag, attrs);
			returnTModel.setCategoryBag( tm.getCategoryBag() );
		}
		insertDescriptions(attrs, tm.getDescriptions(), UDDISchema.tModel_description);
		returnTModel.setDescriptions(tm.getDescriptions());
		Logger.debug(new StringBuffer().append("dn : ").append(dn).toString());
		Logger.trace("-LDAPDataWriter.fillTModelAttrs( )");
		return dn;
	}	
	/**
	 * Deletes the specified <code>TModel</code> from the data store.
	 * 
	 * @param tModel   the <code>TModel</code> being deleted.
	 * @return               A null value.
	 * @throws UDDIException An error occurred during the deletion.
	 */
	public Object remove(RemoveTModelAction tModel) throws UDDIException {
			Logger.trace("+LDAPDataWriter.remove( RemoveTModelAction )");
			LDAPConnection con = null;
			try {
				// The DN here uses the key object's toString, while fillTModelAttrs uses getKey.
				String dn = new StringBuffer().append(UDDISchema.tModel_tModelKey).append("=").append(tModel.getTModel().getTModelKey().toString()).append(",").append(UDDISchema.LDAP_TMODEL).toString();
				Attributes attrs = new BasicAttributes(true);
				Attribute attr = new BasicAttribute(UDDISchema.tModel_isHidden);
				attr.add("true");
				attrs.put(attr);
				con = LDAPConnectionWrapper.getWriteConnection();
				DirContext ctx = con.getContext();
				// The tModel entry is not deleted; isHidden is replaced with "true" and the entry
				// stays in the directory.
				ctx.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, attrs);
			} catch (NamingException e) {
					// Failures here become FatalErrorException with the server error message,
					// unlike the other methods, which use LDAPException.
					throw new FatalErrorException(UDDIMessages.get("error.fatalError.LDAPServer"), e);
			} finally {
				LDAPConnectionWrapper.returnWriteConnection( con );
			}
			Logger.trace("-LDAPDataWriter.remove( RemoveTModelAction )");
			return null;
	}	
		/**
	 * Creates a <code>PublisherAssertion</code>.
	 * 
	 * @param paAction    the <code>PublisherAssertionAction</code> being saved.
	 * @return                the saved <code>PublisherAssertion<code>.
	 * @throws UDDIException An error occurred while saving.
	 */
	public  Object create(CreatePublisherAssertionAction paAction ) throws UDDIException  {
		// Stores one copy of the assertion under each business the caller owns: the from business,
		// the to business, or both. Each copy gets its own id and is also added to the in-memory
		// assertion list for that business in mpas.
		Logger.trace("+LDAPDataWriter.create( CreatePublisherAssertionAction )");
		PublisherAssertion pa = paAction.getPublisherAssertion();
		MappedPublisherAssertions mpas = paAction.getMappedPublisherAssertions();
		String id = null;
		Logger.trace(new StringBuffer().append("MappedPublisherAssertions.size(): ").append(mpas.size()).toString());
		MappedKeyedReferences mkrs = paAction.getKRs();
		String paDN = null;
		BusinessKey fromKey = pa.getFromKey();
		BusinessKey toKey = pa.getToKey();
		PublisherAssertions ldapPAs = null;
		LDAPConnection con = null;
		try {
			con = LDAPConnectionWrapper.getWriteConnection();
			DirContext ctx = con.getContext();
			Attributes attrs = new BasicAttributes(true);
			KeyedReference kr = pa.getKeyedReference();		

			// The from-side copy goes under the from business's publisher-assertion container.
			if (pa.isFromKeyOwner()) {
				Logger.trace(new StringBuffer().append("fromKey >> businessKey: ").append(fromKey).toString());
				// get pa from mpas and add and save
				ldapPAs = (PublisherAssertions) mpas.get(fromKey);
				// The id is the key string of a newly constructed BusinessKey, so the copies for
				// the two sides get different ids.
				id = (new BusinessKey()).getKey();
				paDN = fillAssertionAttrs(fromKey, paAction, attrs, id);
				// The mapping for the business key is expected to hold a list already; the new
				// assertion is appended and the list is stored back.
				ldapPAs.add(pa);
				mpas.add(fromKey, ldapPAs);				
				ctx.createSubcontext(paDN, attrs);				
				Logger.trace(new StringBuffer().append("new PA: ").append(ldapPAs.toXML()).toString());
				Logger.trace(new StringBuffer().append("after adding a new PublisherAssertion, MappedPublisherAssertions.size(): ").append(mpas.size()).toString());
			} 
			// When both flags are set this block runs as well, and the shared attrs set is
			// refilled, so the second copy holds the to-side id.
			if (pa.isToKeyOwner()) {
				Logger.trace(new StringBuffer().append("toKey >> businessKey: ").append(toKey).toString());
				ldapPAs = (PublisherAssertions) mpas.get(toKey);	
				id = (new BusinessKey()).getKey();
				paDN = fillAssertionAttrs(toKey, paAction, attrs, id);
				ctx.createSubcontext(paDN, attrs);				
				ldapPAs.add(pa);
				mpas.add(toKey, ldapPAs);			
				Logger.trace(new StringBuffer().append("new PA: ").append(ldapPAs.toXML()).toString());
				Logger.trace(new StringBuffer().append("after adding new PA,MappedPublisherAssertions.size(): ").append(mpas.size()).toString());
			}
		}
		catch (NamingException exc) {
			Logger.trace("-LDAPDataWriter.create( CreatePublisherAssertionAction )");
			throw new LDAPException(exc);
		} finally {
			LDAPConnectionWrapper.returnWriteConnection(con);
		}
		Logger.trace("-LDAPDataWriter.create( CreatePublisherAssertionAction )");
		return pa;
	}
	/**
	 * Removes the stored copies of an assertion. With mappings, it finds each owned copy's id by
	 * equality in the business's list and unbinds the DN built by getAssertionDN; without them, it
	 * searches the other business's assertions by key.
	 */
	public  Object remove(RemovePublisherAssertionAction paAction) throws UDDIException {
		Logger.trace("+LDAPDataWriter.remove( RemovePublisherAssertionAction )");
		PublisherAssertion pa = paAction.getPublisherAssertion();
		MappedPublisherAssertions mpas = paAction.getMappedPublisherAssertions();
		if (mpas != null) {
			Logger.trace(new StringBuffer().append("MappedPublisherAssertions.size(): ").append(mpas.size()).toString());
			String paDN = null;
			BusinessKey fromKey = pa.getFromKey();
			BusinessKey toKey = pa.getToKey();
			PublisherAssertions ldapPAs = null;
			PublisherAssertion ldapPA = null;
			LDAPConnection con = null;
			try {
				con = LDAPConnectionWrapper.getWriteConnection();
				DirContext ctx = con.getContext();
				
				String id = null;
				// check fromKey and toKey and get the tobeRemoved PublisherAssertion
					
				if (pa.isFromKeyOwner()) {
					Logger.trace(new StringBuffer().append("fromKey >> businessKey: ").append(fromKey).toString());
					ldapPAs = (PublisherAssertions) mpas.get(fromKey);
					
					// The id comes from the stored assertion equal to the requested one, because
					// the caller's object does not carry the id used in the DN.
					for (ldapPA = ldapPAs.getFirst(); ldapPA != null; ldapPA  = ldapPAs.getNext() ) {
						if ( ldapPA.equals(pa) ) {
							//found
							id = ldapPA.getID();
							break;
						}
					}
					
					// The DN is rebuilt in the same form fillAssertionAttrs used when the copy was
					// created.
					paDN = getAssertionDN(id, fromKey); 
					ctx.unbind(paDN);
					Logger.trace(new StringBuffer().append(" unbound publisherAssertions: ").append(pa.toXML()).toString());
				} 
				if (pa.isToKeyOwner()) {
					Logger.trace(new StringBuffer().append("toKey >> businessKey: ").append(toKey).toString());
					ldapPAs = (PublisherAssertions) mpas.get(toKey);
					for (ldapPA = ldapPAs.getFirst(); ldapPA != null; ldapPA  = ldapPAs.getNext() ) {
						if ( ldapPA.equals(pa) ) {
							//found
							id = ldapPA.getID();
							break;
						}
					}

					paDN = getAssertionDN(id, toKey);
					ctx.unbind(paDN);
					Logger.trace(new StringBuffer().append(" unbound publisherAssertions: ").append(pa.toXML()).toString());
				}
			}
				catch (NamingException exc) {
				Logger.trace("-LDAPDataWriter.remove( RemovePublisherAssertionAction )");
				throw new LDAPException(exc);
				} finally {
					LDAPConnectionWrapper.returnWriteConnection(con);
				}
		} else {
			try {
				// Without mappings only one side is handled: a to-side owner removes the entry
				// under the to business whose fromKey matches, otherwise the entry under the from
				// business whose toKey matches.
				if (pa.isToKeyOwner() ) {
					// The key is escaped before going into the filter, so characters such as "*"
					// or "(" match literally instead of acting as filter syntax.
					String filter =new StringBuffer().append("(").append(UDDISchema.publisherAssertion_fromKey).append("=").append(escapeFilterValue(pa.getFromKey().getKey())).append(")").toString();
					removeAssertion(pa.getToKey(), filter);
				
				} else {
					String filter =new StringBuffer().append("(").append(UDDISchema.publisherAssertion_toKey).append("=").append(escapeFilterValue(pa.getToKey().getKey())).append(")").toString();
					removeAssertion(pa.getFromKey(), filter);
				}
			} catch (NamingException exc) {
				Logger.trace("-LDAPDataWriter.remove( RemovePublisherAssertionAction )");
				throw new LDAPException(exc);
			}
		}
		Logger.trace("-LDAPDataWriter.remove( RemovePublisherAssertionAction )");
		return null;
	}
	
	/**
	 * Clears all publisher assertion entries for each business key in the action's entity list,
	 * keeping each business's assertion container.
	 */
	public  Object remove(RemoveUserAssertionsAction action) throws UDDIException {
		List entities = action.getEntities();
		LDAPConnection con = null;
		try {
			con = LDAPConnectionWrapper.getWriteConnection();
			con.getContext();
				for (int i = 0; i < entities.size(); i++){
					String businessKey = (String) entities.get(i);
					// The list holds business keys as Strings; each one gives the assertion
					// container DN under that business.
					String dn = new StringBuffer().append(UDDISchema.LDAP_PUBLISHER_ASSERTION).append(",").append(createEntityDN(businessKey)).toString();
					LDAPUtils.removeBranch(dn, false);					
				}
		} catch (NamingException exc) {
			Logger.trace("-LDAPDataWriter.create( CreatePublisherAssertionAction )");
			throw new LDAPException(exc);
		} finally {
			LDAPConnectionWrapper.returnWriteConnection(con);
		}
		Logger.trace("-LDAPDataWriter.create( CreatePublisherAssertionAction )");
		return null;
	}
		
	/**
	 * Converts the numeric id to its decimal string and delegates.
	 */
	public String getAssertionDN(int id, BusinessKey businessKey) {
		Logger.trace("-LDAPDataWriter.getAssertionDN(int)");
		String dn = getAssertionDN(Integer.toString(id), businessKey);
		Logger.trace("-LDAPDataWriter.getAssertionDN(int)");
		return dn;
	} 
	
	/**
	 * Builds publisherAssertionID=id, the publisher-assertion container, businessKey=key and the
	 * entity base; this matches the DN that fillAssertionAttrs gives a stored assertion.
	 */
	public String getAssertionDN(String id, BusinessKey businessKey) {
		Logger.trace("-LDAPDataWriter.getAssertionDN(String)");
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuffer().append(UDDISchema.publisherAssertionID).append("=").append(id).append(",").toString());	
		sb.append(new StringBuffer().append(UDDISchema.LDAP_PUBLISHER_ASSERTION).append(",").toString());	
		sb.append(new StringBuffer().append(UDDISchema.businessEntity_businessKey).append("=").append(businessKey.toString()).append(",").toString() );
		sb.append(UDDISchema.LDAP_BUSINESS_ENTITY);
		Logger.trace(new StringBuffer().append("assertionDN: ").append(sb.toString()).toString());
		Logger.trace("-LDAPDataWriter.getAssertionDN(String)");
		return sb.toString();
	}
	
	/**
	 * Creates a user entry uid=userId under the user base, holding the profile's language and
	 * quotas as string attributes. An existing entry with that DN is reported as
	 * UserAlreadyExistsException.
	 */
	public void createUserProfile(User user) throws UDDIException, UserAlreadyExistsException {

		Logger.trace( new StringBuffer().append( "+LDAPDataWriter.createUserProfile(), user: " ).append( user.getUserId() ).append( user.getUserProfile() ).toString() );
		LDAPConnection con = null;
		try {
			con = LDAPConnectionWrapper.getWriteConnection();
			DirContext ctx = con.getContext();
			Attributes attrs = new BasicAttributes( true );
			// put the whole attribute set in one go

			attrs.put("uid", user.getUserId() );
			// sn and cn are derived from the user id, so for id "u1" they are "u1_sn" and "u1_cn".
			attrs.put("sn", new StringBuffer().append(user.getUserId()).append("_sn").toString() );
			attrs.put("cn", new StringBuffer().append(user.getUserId()).append("_cn").toString() );
			attrs.put("uddi-user-language", user.getUserProfile().getLanguage().getLang() );
 			// Each quota is written as its decimal string form.
 			attrs.put("uddi-user-quota-entity", String.valueOf(user.getUserProfile().getQuotaEntity()) );
 			attrs.put("uddi-user-quota-service", String.valueOf( user.getUserProfile().getQuotaService()) );
			attrs.put("uddi-user-quota-binding", String.valueOf( user.getUserProfile().getQuotaBinding()) );
			attrs.put("uddi-user-quota-tmodel", String.valueOf( user.getUserProfile().getQuotaTModel()) );
			attrs.put("uddi-user-quota-assertion", String.valueOf( user.getUserProfile().getQuotaAssertion()) );
			attrs.put("uddi-user-quota-messagesize", String.valueOf( user.getUserProfile().getQuotaMessageSize()) );
			// The object class chain runs from top through person, organizationalPerson and
			// inetorgperson to the UDDI user class, so uid, sn and cn are allowed.
			attrs.put("objectclass", "top" );
			attrs.get("objectclass").add("person" );
			attrs.get("objectclass").add("organizationalPerson" );
			attrs.get("objectclass").add("inetorgperson" );
			attrs.get("objectclass").add("uddi-user" );

			// The user id goes into the DN unescaped.
			String dn = new StringBuffer().append( "uid=" ).append( user.getUserId() ).append( "," ).append(UDDISchema.LDAP_USER).toString();
			ctx.createSubcontext( dn, attrs );

			Logger.info( new StringBuffer().append( "User " ).append( user.getUserId() ).append( " was successfully imported into AUDDI." ).toString() );
		} catch ( NameAlreadyBoundException exc ) {
			Logger.trace( "-LDAPDataWriter.createUserProfile()" );
			// NameAlreadyBoundException is a NamingException subclass, so its catch must stay
			// above the general one or a duplicate user would be reported as a general
			// LDAPException.
			throw new UserAlreadyExistsException( exc, new StringBuffer().append( "user '" ).append( user.getUserId() ).append( "' already exists." ).toString() );
		} catch ( NamingException exc ) {
			Logger.trace( "-LDAPDataWriter.createUserProfile()" );
			throw new LDAPException( exc );
		} finally {
			LDAPConnectionWrapper.returnWriteConnection( con );
		}
		Logger.trace( "-LDAPDataWriter.createUserProfile()" );
	}	
		
		/**
		 * Removes the user entry uid=userId under the user base with a single unbind; its profile
		 * attributes go with it.
		 */
		public void removeUserProfile(String userId) throws UDDIException {
			Logger.trace( new StringBuffer().append( "+LDAPDataWriter.removeUserProfile(), user: " ).append( userId ).toString() );
			LDAPConnection con = null;
			try {
				con = LDAPConnectionWrapper.getWriteConnection();
				DirContext ctx = con.getContext();
				String dn = new StringBuffer().append( "uid=" ).append( userId ).append( "," ).append(UDDISchema.LDAP_USER).toString();
				// unbind removes just this one entry, so it fails if the entry has children.
				ctx.unbind(dn);
				Logger.info( new StringBuffer().append( "User " ).append( userId ).append( " was removed from AUDDI successfully." ).toString() );
			}  catch ( NamingException exc ) {
				Logger.trace( "-LDAPDataWriter.createUserProfile()" );
				throw new LDAPException( exc );
			} finally {
				LDAPConnectionWrapper.returnWriteConnection( con );
			}
			Logger.trace( "-LDAPDataWriter.removeUserProfile()" );
	}
}
