/*
 * Turns schema names from runtime properties into public static final strings, each read by one
 * call to get when the class is first initialized. Because that happens only once, properties
 * loaded or changed afterwards are never seen, and a key absent at that moment leaves its field
 * with whatever getRuntimeProperty returned. The fields are not compile-time constants, so other
 * classes read them at run time instead of copying the values in, and they cannot be used as
 * switch case labels.
 */
package com.sysanor.uddi;

import com.sysanor.util.PropertyManager;

/**
 * The names the LDAP store uses: container entries (LDAP_*, relative DNs), object classes and
 * attributes. Each name is the runtime property of the same name, which the data source loads
 * from its uddischema.properties resource before it first uses this class.
 */
public class UDDISchema
{
    /**
     * In every declaration the key passed to get is spelled exactly like the field. Keeping the
     * two identical lets a property be traced to its field by name, and the compiler does not
     * check this.
     */
    public static final String LDAP_BUSINESS_ENTITY = get("LDAP_BUSINESS_ENTITY");
    public static final String LDAP_BUSINESS_SERVICE = get("LDAP_BUSINESS_SERVICE");
    public static final String LDAP_CONTACT = get("LDAP_CONTACT");
    public static final String LDAP_DISCOVERY_URL = get("LDAP_DISCOVERY_URL");
    public static final String LDAP_KEYED_REFERENCE = get("LDAP_KEYED_REFERENCE");
    public static final String LDAP_PUBLISHER_ASSERTION = get("LDAP_PUBLISHER_ASSERTION");
    public static final String LDAP_SERVICE_PROJECTION = get("LDAP_SERVICE_PROJECTION");
    public static final String LDAP_TMODEL = get("LDAP_TMODEL");
    public static final String LDAP_UDDI = get("LDAP_UDDI");
    public static final String LDAP_USER = get("LDAP_USER");
    /**
     * From here on the fields are ordered by key in character-code order, which is why addressID
     * comes before address_addressLine: 'I' sorts before '_'.
     */
    public static final String address = get("address");
    public static final String addressID = get("addressID");
    public static final String address_addressLine = get("address_addressLine");
    public static final String address_sortCode = get("address_sortCode");
    public static final String address_tModelKey = get("address_tModelKey");
    public static final String address_useType = get("address_useType");
    public static final String bindingTemplate = get("bindingTemplate");
    public static final String bindingTemplate_accessPoint = get("bindingTemplate_accessPoint");
    public static final String bindingTemplate_bindingKey = get("bindingTemplate_bindingKey");
    public static final String bindingTemplate_description = get("bindingTemplate_description");
    /**
     * Split over two lines only for width; it is still a single lookup like the rest.
     */
    public static final String bindingTemplate_hostingRedirector =
        get("bindingTemplate_hostingRedirector");
    public static final String bindingTemplate_isHidden = get("bindingTemplate_isHidden");
    public static final String businessEntity = get("businessEntity");
    public static final String businessEntity_authorizedName = get("businessEntity_authorizedName");
    public static final String businessEntity_businessKey = get("businessEntity_businessKey");
    public static final String businessEntity_categoryBag = get("businessEntity_categoryBag");
    public static final String businessEntity_description = get("businessEntity_description");
    public static final String businessEntity_identifierBag = get("businessEntity_identifierBag");
    public static final String businessEntity_isHidden = get("businessEntity_isHidden");
    public static final String businessEntity_name = get("businessEntity_name");
    /**
     * The _soundex names are read like any other key; nothing in this class derives them from the
     * plain name fields.
     */
    public static final String businessEntity_name_soundex = get("businessEntity_name_soundex");
    public static final String businessEntity_operator = get("businessEntity_operator");
    public static final String businessService = get("businessService");
    public static final String businessService_categoryBag = get("businessService_categoryBag");
    public static final String businessService_description = get("businessService_description");
    public static final String businessService_isHidden = get("businessService_isHidden");
    public static final String businessService_name = get("businessService_name");
    public static final String businessService_name_soundex = get("businessService_name_soundex");
    public static final String businessService_serviceKey = get("businessService_serviceKey");
    public static final String contact = get("contact");
    public static final String contactID = get("contactID");
    public static final String contact_description = get("contact_description");
    public static final String contact_email = get("contact_email");
    public static final String contact_personName = get("contact_personName");
    public static final String contact_phone = get("contact_phone");
    /**
     * Unlike address and contact, there is no plain discoveryURL key, only its ID and two value
     * names; the container name is LDAP_DISCOVERY_URL above.
     */
    public static final String discoveryURLID = get("discoveryURLID");
    public static final String discoveryURL_URL = get("discoveryURL_URL");
    public static final String discoveryURL_useType = get("discoveryURL_useType");
    public static final String instanceDetails = get("instanceDetails");
    public static final String instanceDetailsID = get("instanceDetailsID");
    public static final String instanceDetails_description = get("instanceDetails_description");
    public static final String instanceDetails_instanceParms = get("instanceDetails_instanceParms");
    public static final String keyedReference = get("keyedReference");
    public static final String keyedReferenceID = get("keyedReferenceID");
    public static final String keyedReference_keyName = get("keyedReference_keyName");
    public static final String keyedReference_keyValue = get("keyedReference_keyValue");
    public static final String keyedReference_tModelKey = get("keyedReference_tModelKey");
    public static final String nextID = get("nextID");
    public static final String overviewDoc = get("overviewDoc");
    public static final String overviewDocID = get("overviewDocID");
    public static final String overviewDoc_description = get("overviewDoc_description");
    public static final String overviewDoc_overviewURL = get("overviewDoc_overviewURL");
    public static final String publisherAssertion = get("publisherAssertion");
    public static final String publisherAssertionID = get("publisherAssertionID");
    public static final String publisherAssertion_fromKey = get("publisherAssertion_fromKey");
    public static final String publisherAssertion_refKeyedReference =
        get("publisherAssertion_refKeyedReference");
    public static final String publisherAssertion_toKey = get("publisherAssertion_toKey");
    public static final String refAttribute = get("refAttribute");
    public static final String refObject = get("refObject");
    public static final String tModel = get("tModel");
    public static final String tModelInstanceInfo = get("tModelInstanceInfo");
    public static final String tModelInstanceInfoID = get("tModelInstanceInfoID");
    public static final String tModelInstanceInfo_description =
        get("tModelInstanceInfo_description");
    public static final String tModelInstanceInfo_tModelKey = get("tModelInstanceInfo_tModelKey");
    public static final String tModel_authorizedName = get("tModel_authorizedName");
    public static final String tModel_categoryBag = get("tModel_categoryBag");
    public static final String tModel_checked = get("tModel_checked");
    public static final String tModel_description = get("tModel_description");
    public static final String tModel_identifierBag = get("tModel_identifierBag");
    public static final String tModel_isHidden = get("tModel_isHidden");
    public static final String tModel_name = get("tModel_name");
    public static final String tModel_name_soundex = get("tModel_name_soundex");
    public static final String tModel_operator = get("tModel_operator");
    public static final String tModel_origin = get("tModel_origin");
    public static final String tModel_tModelKey = get("tModel_tModelKey");
    public static final String tModel_type = get("tModel_type");
    /**
     * The last two keys. Initializers run once in textual order, and none depends on another, so
     * reordering the declarations changes nothing.
     */
    public static final String uddiContainer = get("uddiContainer");
    public static final String uddiVersion = get("uddiVersion");

    /**
     * Private so that the class only holds static names and is never instantiated.
     */
    private UDDISchema()
    {
    }

    /**
     * Every field goes through this method, so it is the single place that decides how a schema
     * name is looked up; it adds no default or check. An exception from getRuntimeProperty here
     * fails the class initialization, after which any use of UDDISchema throws
     * NoClassDefFoundError.
     */
    private static String get(String name)
    {
        return PropertyManager.getRuntimeProperty(name);
    }
}
