package com.sysanor.uddi.persistence.ldap;

import com.sysanor.ldap.LDAPConnection;
import com.sysanor.ldap.LDAPEntry;
import com.sysanor.uddi.InvalidKeyPassedException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.UDDISchema;
import com.sysanor.uddi.datasource.DataSourceUtilities;
import com.sysanor.uddi.datastructure.AccessPoint;
import com.sysanor.uddi.datastructure.Address;
import com.sysanor.uddi.datastructure.AddressLine;
import com.sysanor.uddi.datastructure.AddressLines;
import com.sysanor.uddi.datastructure.Addresses;
import com.sysanor.uddi.datastructure.AuthorizedName;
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
import com.sysanor.uddi.datastructure.Description;
import com.sysanor.uddi.datastructure.Descriptions;
import com.sysanor.uddi.datastructure.DiscoveryURL;
import com.sysanor.uddi.datastructure.DiscoveryURLs;
import com.sysanor.uddi.datastructure.Email;
import com.sysanor.uddi.datastructure.Emails;
import com.sysanor.uddi.datastructure.HostingRedirector;
import com.sysanor.uddi.datastructure.IdentifierBag;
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
import com.sysanor.uddi.datastructure.ServiceKey;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.TModelExt;
import com.sysanor.uddi.datastructure.TModelInstanceDetails;
import com.sysanor.uddi.datastructure.TModelInstanceInfo;
import com.sysanor.uddi.datastructure.TModelBag;
import com.sysanor.uddi.datastructure.TModelKey;
import com.sysanor.uddi.datastructure.TModels;
import com.sysanor.uddi.datastructure.UDDIList;
import com.sysanor.uddi.ldap.LDAPConnectionWrapper;
import com.sysanor.uddi.persistence.DataReader;
import com.sysanor.uddi.persistence.PersistenceException;
import com.sysanor.uddi.request.inquiry.FindBusinessRequest;
import com.sysanor.uddi.request.inquiry.FindQualifiers;
import com.sysanor.uddi.request.inquiry.FindServiceRequest;
import com.sysanor.uddi.request.inquiry.FindTModelRequest;
import com.sysanor.uddi.response.UDDIResponse;
import com.sysanor.uddi.security.User;
import com.sysanor.uddi.security.UserProfile;
import com.sysanor.uddi.util.UDDICoreTModels;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;
import com.sysanor.util.Soundex;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * A DataReader over the LDAP data store: it reads the entries LDAPDataWriter writes (their names
 * are those of UDDISchema), through the read connections of LDAPConnectionWrapper.
 *
 * A business is the entry businessKey=K under LDAP_BUSINESS_ENTITY, with its services,
 * contacts, discovery URLs, service projections and publisher assertions in containers beneath
 * it; a service holds its bindings, a binding its tModelInstanceInfos. A tModel is the entry
 * tModelKey=K under LDAP_TMODEL, a publisher the entry uid=id under LDAP_USER. Multi-valued
 * texts are stored as "lang!text" (names, descriptions) or "useType!text" (phones, emails),
 * keyed references as convertKeyedReferenceToAttr gives them.
 *
 * A publisher assertion is stored under the business of each side whose owner made it, so it
 * is complete when it is under both.
 */
public class LDAPDataReader extends DataReader
{
    // what load() turns each entry it finds into
    private static final int ENTRY = 0;
    private static final int BUSINESS = 1;
    private static final int SERVICE = 2;
    private static final int BINDING = 3;
    private static final int TMODEL = 4;
    private static final int OWNER = 5;
    private static final int USER = 6;

    private static final String SEPARATOR = LDAPDataSource.LDAP_KEY_SEPARATOR;
    private static final String ANY = "(objectclass=*)";
    private static final String NONE = "(!(objectclass=*))";
    private static final String[] RETURNED_ATTRIBUTES = { "*", "modifyTimestamp" };

    public LDAPDataReader()
    {
    }

    // ---- [ stored forms ] ---------------------------------------------------

    /**
     * A keyed reference as one attribute value: "tModelKey!keyName!keyValue", with the tModel
     * key verbatim; a missing tModel key or keyName is left empty.
     */
    public static String convertKeyedReferenceToAttr(KeyedReference kr)
    {
        StringBuffer sb = new StringBuffer();
        if (kr.getTModelKey() != null)
        {
            sb.append(kr.getTModelKey().getKey());
        }
        sb.append(SEPARATOR);
        if (kr.getName() != null)
        {
            sb.append(kr.getName());
        }
        return sb.append(SEPARATOR).append(kr.getValue()).toString();
    }

    /**
     * The keyed reference of a value of convertKeyedReferenceToAttr: the parts around its first
     * two "!" (so a keyValue may hold "!"); an empty tModel key gives none.
     */
    public static KeyedReference convertAttrToKeyedReference(String value)
    {
        String[] key = split(value);
        String[] name = split(key[1]);
        TModelKey tModelKey = (key[0] == null || key[0].length() == 0) ? null
            : new TModelKey(key[0]);
        return new KeyedReference(tModelKey, name[0], name[1]);
    }

    /**
     * The parts of a stored value around its first "!": "en!Flowers" gives {"en", "Flowers"};
     * a value without "!" gives {null, value}.
     */
    private static String[] split(String value)
    {
        int i = value.indexOf(SEPARATOR);
        return (i < 0) ? new String[] { null, value }
            : new String[] { value.substring(0, i), value.substring(i + 1) };
    }

    /**
     * The text after prefix, or null when text does not start with it.
     */
    private static String after(String text, String prefix)
    {
        return (text != null && text.startsWith(prefix)) ? text.substring(prefix.length()) : null;
    }

    private static Language language(String lang)
    {
        return (lang == null) ? null : new Language(lang);
    }

    /**
     * A stored useType; the writer stores a missing one as "".
     */
    private static String useType(String useType)
    {
        return (useType == null || useType.length() == 0) ? null : useType;
    }

    /**
     * Adds to list one item per value of the attribute: names and descriptions from "lang!text",
     * phones and emails from "useType!text", address lines from
     * "keyName=name!keyValue=value!line", keyed references from convertKeyedReferenceToAttr.
     *
     * @return the list, or null when the attribute has no values
     */
    private static UDDIList fill(UDDIList list, LDAPEntry entry, String attr)
        throws NamingException
    {
        List values = values(entry, attr);
        for (int i = 0; i < values.size(); i++)
        {
            String value = (String)values.get(i);
            String[] parts = split(value);
            if (list instanceof Names)
            {
                ((Names)list).add(new Name(parts[1], language(parts[0])));
            }
            else if (list instanceof Descriptions)
            {
                ((Descriptions)list).add(new Description(parts[1], language(parts[0])));
            }
            else if (list instanceof Phones)
            {
                ((Phones)list).add(new Phone(useType(parts[0]), parts[1]));
            }
            else if (list instanceof Emails)
            {
                ((Emails)list).add(new Email(useType(parts[0]), parts[1]));
            }
            else if (list instanceof AddressLines)
            {
                String[] rest = split(parts[1]);
                ((AddressLines)list).add(new AddressLine(rest[1], after(parts[0], "keyName="),
                    after(rest[0], "keyValue=")));
            }
            else
            {
                ((KRBag)list).add(convertAttrToKeyedReference(value));
            }
        }
        return (list.size() == 0) ? null : list;
    }

    // ---- [ directory access ] -----------------------------------------------

    private static String term(String attr, String value)
    {
        return "(" + attr + "=" + value + ")";
    }

    /**
     * The filter of the entries of an object class whose attribute attr is value.
     */
    private static String filter(String objectClass, String attr, String value)
    {
        return "(&" + term("objectclass", objectClass) + term(attr, filterValue(value, false))
            + ")";
    }

    /**
     * A value for an LDAP search filter (RFC 2254): \ * ( ) and NUL are written as \xx; with
     * wildcards, each % of a UDDI name becomes the filter's *.
     */
    private static String filterValue(String value, boolean wildcards)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; value != null && i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (wildcards && c == '%')
            {
                sb.append('*');
            }
            else if ("\\*()\u0000".indexOf(c) >= 0)
            {
                sb.append('\\').append(Integer.toHexString(0x100 | c).substring(1));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The entries a search finds, with their DN relative to the store's root; none when the
     * base does not exist or is no valid DN (as a key holding ",").
     */
    private static List search(DirContext ctx, String base, String filter, int scope)
        throws NamingException
    {
        Logger.debug("search " + base + " " + filter);
        SearchControls controls = new SearchControls();
        controls.setSearchScope(scope);
        controls.setReturningAttributes(RETURNED_ATTRIBUTES);
        List list = new ArrayList();
        try
        {
            NamingEnumeration results = ctx.search(base, filter, controls);
            while (results.hasMore())
            {
                list.add(new LDAPEntry((SearchResult)results.next(), base));
            }
        }
        catch (NameNotFoundException exc)
        {
            Logger.debug(exc);
        }
        catch (InvalidNameException exc)
        {
            Logger.debug(exc);
        }
        return list;
    }

    /**
     * The entries of an object class right under dn, in the order of their number attribute
     * idAttr (with none, as found).
     */
    private static List children(DirContext ctx, String dn, String objectClass,
        final String idAttr) throws NamingException
    {
        List list = search(ctx, dn, term("objectclass", objectClass),
            SearchControls.ONELEVEL_SCOPE);
        if (idAttr != null)
        {
            Collections.sort(list, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    return Integer.parseInt(value((LDAPEntry)o1, idAttr))
                        - Integer.parseInt(value((LDAPEntry)o2, idAttr));
                }
            });
        }
        return list;
    }

    /**
     * Searches on a read connection and turns each entry found into an object of the given
     * kind (ENTRY keeps the LDAPEntry).
     */
    private static List load(String base, String filter, int scope, int kind)
        throws UDDIException
    {
        Logger.trace("+LDAPDataReader.load()");
        LDAPConnection con = LDAPConnectionWrapper.getReadConnection();
        try
        {
            DirContext ctx = con.getContext();
            List list = search(ctx, base, filter, scope);
            for (int i = 0; i < list.size(); i++)
            {
                list.set(i, convert(ctx, (LDAPEntry)list.get(i), kind));
            }
            return list;
        }
        catch (NamingException exc)
        {
            throw new LDAPException(exc);
        }
        finally
        {
            LDAPConnectionWrapper.returnReadConnection(con);
            Logger.trace("-LDAPDataReader.load()");
        }
    }

    private static Object convert(DirContext ctx, LDAPEntry entry, int kind)
        throws UDDIException, NamingException
    {
        switch (kind)
        {
            case BUSINESS:
                return business(ctx, entry);
            case SERVICE:
                return service(ctx, entry);
            case BINDING:
                return binding(ctx, entry);
            case TMODEL:
                return tModel(ctx, entry);
            case OWNER:
                return new User(value(entry, UDDISchema.businessEntity_authorizedName));
            case USER:
                User user = new User(value(entry, "uid"));
                setProfile(user, entry);
                return user;
            default:
                return entry;
        }
    }

    /**
     * The first object found; when none was, null, or the InvalidKeyPassedException of the
     * message key for the key when a message key is given.
     */
    private static Object first(List found, String messageKey, String key)
        throws InvalidKeyPassedException
    {
        if (!found.isEmpty())
        {
            return found.get(0);
        }
        if (messageKey != null)
        {
            throw new InvalidKeyPassedException(UDDIMessages.get(messageKey, key));
        }
        return null;
    }

    private static String value(LDAPEntry entry, String attr)
    {
        Object value = entry.getAttributeValue(attr, 0);
        return (value == null) ? null : value.toString();
    }

    private static List values(LDAPEntry entry, String attr) throws NamingException
    {
        List list = new ArrayList();
        for (NamingEnumeration e = entry.getAttributeValues(attr); e.hasMore();)
        {
            list.add(e.next().toString());
        }
        return list;
    }

    /**
     * The value of the first RDN of a DN: "businessKey=K,ou=x" gives K.
     */
    private static String rdnValue(String dn)
    {
        int comma = dn.indexOf(',');
        return dn.substring(dn.indexOf('=') + 1, (comma < 0) ? dn.length() : comma);
    }

    /**
     * When the entry last changed (modifyTimestamp, a generalized time in UTC), or null.
     */
    private static Date date(LDAPEntry entry)
    {
        String time = value(entry, "modifyTimestamp");
        if (time == null || time.length() < 14)
        {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(time.substring(0, 14), new ParsePosition(0));
    }

    // ---- [ entities ] -------------------------------------------------------

    /**
     * A business with its contacts, discovery URLs, services and the services it projects (a
     * projected service that is gone shows only its two keys).
     */
    private static BusinessEntity business(DirContext ctx, LDAPEntry entry)
        throws UDDIException, NamingException
    {
        String dn = entry.getDN();
        BusinessEntity be = new BusinessEntity();
        be.setBusinessKey(new BusinessKey(value(entry, UDDISchema.businessEntity_businessKey)));
        be.setAuthorizedName(new AuthorizedName(value(entry,
            UDDISchema.businessEntity_authorizedName)));
        be.setOperator(value(entry, UDDISchema.businessEntity_operator));
        be.setNames((Names)fill(new Names(), entry, UDDISchema.businessEntity_name));
        be.setDescriptions((Descriptions)fill(new Descriptions(), entry,
            UDDISchema.businessEntity_description));
        be.setIdentifierBag((IdentifierBag)fill(new IdentifierBag(), entry,
            UDDISchema.businessEntity_identifierBag));
        be.setCategoryBag((CategoryBag)fill(new CategoryBag(), entry,
            UDDISchema.businessEntity_categoryBag));
        be.setDate(date(entry));

        Contacts contacts = new Contacts();
        List list = children(ctx, UDDISchema.LDAP_CONTACT + "," + dn, UDDISchema.contact,
            UDDISchema.contactID);
        for (int i = 0; i < list.size(); i++)
        {
            contacts.add(contact(ctx, (LDAPEntry)list.get(i)));
        }
        be.setContacts((list.isEmpty()) ? null : contacts);

        DiscoveryURLs urls = new DiscoveryURLs();
        list = children(ctx, UDDISchema.LDAP_DISCOVERY_URL + "," + dn,
            PropertyManager.getRuntimeProperty("discoveryURL"), UDDISchema.discoveryURLID);
        for (int i = 0; i < list.size(); i++)
        {
            LDAPEntry url = (LDAPEntry)list.get(i);
            urls.add(new DiscoveryURL(value(url, UDDISchema.discoveryURL_useType),
                value(url, UDDISchema.discoveryURL_URL)));
        }
        be.setDiscoveryURLs((list.isEmpty()) ? null : urls);

        list = children(ctx, UDDISchema.LDAP_BUSINESS_SERVICE + "," + dn,
            UDDISchema.businessService, null);
        for (int i = 0; i < list.size(); i++)
        {
            be.addBusinessService(service(ctx, (LDAPEntry)list.get(i)));
        }
        list = children(ctx, UDDISchema.LDAP_SERVICE_PROJECTION + "," + dn,
            UDDISchema.refObject, null);
        for (int i = 0; i < list.size(); i++)
        {
            // "<serviceKey attr><service key><businessKey attr><business key>"
            String ref = value((LDAPEntry)list.get(i), UDDISchema.refAttribute);
            int at = ref.indexOf(UDDISchema.businessEntity_businessKey,
                UDDISchema.businessService_serviceKey.length());
            String serviceKey = ref.substring(UDDISchema.businessService_serviceKey.length(), at);
            LDAPEntry service = (LDAPEntry)first(search(ctx, UDDISchema.LDAP_BUSINESS_ENTITY,
                serviceFilter(serviceKey), SearchControls.SUBTREE_SCOPE), null, null);
            BusinessService bs = new BusinessService();
            bs.setServiceKey(new ServiceKey(serviceKey));
            bs.setBusinessKey(new BusinessKey(ref.substring(at
                + UDDISchema.businessEntity_businessKey.length())));
            be.addBusinessService((service == null) ? bs : service(ctx, service));
        }
        return be;
    }

    private static Contact contact(DirContext ctx, LDAPEntry entry) throws NamingException
    {
        Contact contact = new Contact(value(entry, UDDISchema.contact_personName));
        contact.setUseType(value(entry, UDDISchema.address_useType));
        contact.setDescriptions((Descriptions)fill(new Descriptions(), entry,
            UDDISchema.contact_description));
        contact.setPhones((Phones)fill(new Phones(), entry, UDDISchema.contact_phone));
        contact.setEmails((Emails)fill(new Emails(), entry, UDDISchema.contact_email));
        Addresses addresses = new Addresses();
        List list = children(ctx, entry.getDN(), UDDISchema.address, UDDISchema.addressID);
        for (int i = 0; i < list.size(); i++)
        {
            LDAPEntry e = (LDAPEntry)list.get(i);
            Address address = new Address();
            address.setUseType(value(e, UDDISchema.address_useType));
            address.setSortCode(value(e, UDDISchema.address_sortCode));
            String key = value(e, UDDISchema.address_tModelKey);
            address.setTModelKey((key == null) ? null : new TModelKey(key));
            address.setAddressLines((AddressLines)fill(new AddressLines(), e,
                UDDISchema.address_addressLine));
            addresses.add(address);
        }
        contact.setAddresses((list.isEmpty()) ? null : addresses);
        return contact;
    }

    /**
     * The filter of the service with the given key, found below LDAP_BUSINESS_ENTITY.
     */
    private static String serviceFilter(String serviceKey)
    {
        return filter(UDDISchema.businessService, UDDISchema.businessService_serviceKey,
            serviceKey);
    }

    /**
     * A service with its bindings; its business is the one it is stored under.
     */
    private static BusinessService service(DirContext ctx, LDAPEntry entry)
        throws NamingException
    {
        BusinessService bs = new BusinessService();
        bs.setServiceKey(new ServiceKey(value(entry, UDDISchema.businessService_serviceKey)));
        bs.setBusinessKey(new BusinessKey(rdnValue(entry.getParentDN(2))));
        bs.setNames((Names)fill(new Names(), entry, UDDISchema.businessService_name));
        bs.setDescriptions((Descriptions)fill(new Descriptions(), entry,
            UDDISchema.businessService_description));
        bs.setCategoryBag((CategoryBag)fill(new CategoryBag(), entry,
            UDDISchema.businessService_categoryBag));
        bs.setDate(date(entry));
        bs.setBindingTemplates(new BindingTemplates());
        List list = children(ctx, entry.getDN(), UDDISchema.bindingTemplate, null);
        for (int i = 0; i < list.size(); i++)
        {
            bs.addBindingTemplate(binding(ctx, (LDAPEntry)list.get(i)));
        }
        return bs;
    }

    /**
     * A binding with its tModelInstanceInfos; its service and business are the ones it is
     * stored under.
     */
    private static BindingTemplate binding(DirContext ctx, LDAPEntry entry)
        throws NamingException
    {
        BindingTemplate bt = new BindingTemplate();
        bt.setBindingKey(new BindingKey(value(entry, UDDISchema.bindingTemplate_bindingKey)));
        bt.setServiceKey(new ServiceKey(rdnValue(entry.getParentDN(1))));
        bt.setBusinessKey(new BusinessKey(rdnValue(entry.getParentDN(3))));
        bt.setDescriptions((Descriptions)fill(new Descriptions(), entry,
            UDDISchema.bindingTemplate_description));
        String accessPoint = value(entry, UDDISchema.bindingTemplate_accessPoint);
        if (accessPoint != null)
        {
            String[] parts = split(accessPoint);
            bt.setAccessPoint(new AccessPoint(parts[0], parts[1]));
        }
        String redirector = value(entry, UDDISchema.bindingTemplate_hostingRedirector);
        if (redirector != null)
        {
            bt.setHostingRedirector(new HostingRedirector(new BindingKey(redirector)));
        }
        bt.setDate(date(entry));

        TModelInstanceDetails details = new TModelInstanceDetails();
        List list = children(ctx, entry.getDN(), UDDISchema.tModelInstanceInfo,
            UDDISchema.tModelInstanceInfoID);
        for (int i = 0; i < list.size(); i++)
        {
            LDAPEntry e = (LDAPEntry)list.get(i);
            TModelInstanceInfo info = new TModelInstanceInfo(new TModelKey(value(e,
                UDDISchema.tModelInstanceInfo_tModelKey)));
            info.setDescriptions((Descriptions)fill(new Descriptions(), e,
                UDDISchema.tModelInstanceInfo_description));
            List instance = children(ctx, e.getDN(), UDDISchema.instanceDetails, null);
            if (!instance.isEmpty())
            {
                LDAPEntry d = (LDAPEntry)instance.get(0);
                InstanceDetails instanceDetails = new InstanceDetails(value(d,
                    UDDISchema.instanceDetails_instanceParms));
                instanceDetails.setDescriptions((Descriptions)fill(new Descriptions(), d,
                    UDDISchema.instanceDetails_description));
                instanceDetails.setOverviewDoc(overviewDoc(ctx, d.getDN()));
                info.setInstanceDetails(instanceDetails);
            }
            details.add(info);
        }
        bt.setTModelInstanceDetails(details);
        return bt;
    }

    /**
     * The overviewDoc entry under dn, or null.
     */
    private static OverviewDoc overviewDoc(DirContext ctx, String dn) throws NamingException
    {
        List list = children(ctx, dn, UDDISchema.overviewDoc, null);
        if (list.isEmpty())
        {
            return null;
        }
        LDAPEntry entry = (LDAPEntry)list.get(0);
        OverviewDoc doc = new OverviewDoc(value(entry, UDDISchema.overviewDoc_overviewURL));
        doc.setDescriptions((Descriptions)fill(new Descriptions(), entry,
            UDDISchema.overviewDoc_description));
        return doc;
    }

    private static TModelExt tModel(DirContext ctx, LDAPEntry entry) throws NamingException
    {
        TModelExt tm = new TModelExt();
        tm.setTModelKey(new TModelKey(value(entry, UDDISchema.tModel_tModelKey)));
        Names names = (Names)fill(new Names(), entry, UDDISchema.tModel_name);
        tm.setName((names == null) ? null : names.getFirst());
        tm.setAuthorizedName(new AuthorizedName(value(entry, UDDISchema.tModel_authorizedName)));
        tm.setOperator(new Operator(value(entry, UDDISchema.tModel_operator)));
        tm.setHidden("true".equals(value(entry, UDDISchema.tModel_isHidden)));
        tm.setChecked("true".equals(value(entry, UDDISchema.tModel_checked)));
        tm.setOrigin(value(entry, UDDISchema.tModel_origin));
        tm.setType(value(entry, UDDISchema.tModel_type));
        tm.setDescriptions((Descriptions)fill(new Descriptions(), entry,
            UDDISchema.tModel_description));
        tm.setIdentifierBag((IdentifierBag)fill(new IdentifierBag(), entry,
            UDDISchema.tModel_identifierBag));
        tm.setCategoryBag((CategoryBag)fill(new CategoryBag(), entry,
            UDDISchema.tModel_categoryBag));
        tm.setOverviewDoc(overviewDoc(ctx, entry.getDN()));
        tm.setDate(date(entry));
        return tm;
    }

    /**
     * An assertion stored under a business, with the id of its entry.
     */
    private static PublisherAssertion assertion(LDAPEntry entry)
    {
        PublisherAssertion pa = new PublisherAssertion(
            new BusinessKey(value(entry, UDDISchema.publisherAssertion_fromKey)),
            new BusinessKey(value(entry, UDDISchema.publisherAssertion_toKey)),
            convertAttrToKeyedReference(value(entry,
                UDDISchema.publisherAssertion_refKeyedReference)));
        pa.setID(value(entry, UDDISchema.publisherAssertionID));
        return pa;
    }

    /**
     * Adds the businesses, services or tModels of objects to a list of their kind.
     */
    private static UDDIList addAll(UDDIList list, List objects) throws UDDIException
    {
        for (int i = 0; i < objects.size(); i++)
        {
            Object object = objects.get(i);
            if (list instanceof BusinessEntities)
            {
                ((BusinessEntities)list).add((BusinessEntity)object);
            }
            else if (list instanceof BusinessServices)
            {
                ((BusinessServices)list).add((BusinessService)object);
            }
            else
            {
                ((TModels)list).add((TModel)object);
            }
        }
        return list;
    }

    private static void addNew(PublisherAssertions pas, PublisherAssertion pa)
    {
        if (!pas.contains(pa))
        {
            pas.add(pa);
        }
    }

    /**
     * Fills a publisher's profile from the uddi-user attributes of its entry; those it lacks
     * (as an admin made by LDAPSetup) keep their defaults.
     */
    private static void setProfile(User user, LDAPEntry entry)
    {
        UserProfile profile = user.getUserProfile();
        String lang = value(entry, "uddi-user-language");
        if (lang != null)
        {
            profile.setLanguage(new Language(lang));
        }
        profile.setQuotaEntity(quota(entry, "entity", profile.getQuotaEntity()));
        profile.setQuotaService(quota(entry, "service", profile.getQuotaService()));
        profile.setQuotaBinding(quota(entry, "binding", profile.getQuotaBinding()));
        profile.setQuotaTModel(quota(entry, "tmodel", profile.getQuotaTModel()));
        profile.setQuotaAssertion(quota(entry, "assertion", profile.getQuotaAssertion()));
        profile.setQuotaMessageSize(quota(entry, "messagesize", profile.getQuotaMessageSize()));
        profile.setLoaded(true);
    }

    private static int quota(LDAPEntry entry, String name, int otherwise)
    {
        String value = value(entry, "uddi-user-quota-" + name);
        return (value == null) ? otherwise : Integer.parseInt(value);
    }

    // ---- [ owners and keys ] ------------------------------------------------

    /**
     * The owner of the business entry dn.
     */
    private static User ownerOf(String dn) throws UDDIException
    {
        return (User)first(load(dn, ANY, SearchControls.OBJECT_SCOPE, OWNER),
            "error.invalidKeyPassed.businessKey", rdnValue(dn));
    }

    public User getOwner(ServiceKey key) throws UDDIException
    {
        Logger.trace("+LDAPDataReader.getOwner( ServiceKey )");
        LDAPEntry entry = (LDAPEntry)first(load(UDDISchema.LDAP_BUSINESS_ENTITY,
            serviceFilter(key.getKey()), SearchControls.SUBTREE_SCOPE, ENTRY),
            "error.invalidKeyPassed.serviceKey", key.getKey());
        Logger.trace("-LDAPDataReader.getOwner( ServiceKey )");
        return ownerOf(entry.getParentDN(2));
    }

    public User getOwner(BindingKey key) throws UDDIException
    {
        Logger.trace("+LDAPDataReader.getOwner( BindingKey )");
        LDAPEntry entry = (LDAPEntry)first(findBinding(key.getKey(), ENTRY),
            "error.invalidKeyPassed.bindingKey", key.getKey());
        Logger.trace("-LDAPDataReader.getOwner( BindingKey )");
        return ownerOf(entry.getParentDN(3));
    }

    public User getOwner(TModelKey key) throws UDDIException
    {
        return new User(loadTModel(key.getKey()).getAuthorizedName().getName());
    }

    public User getOwner(BusinessKey key) throws UDDIException
    {
        return ownerOf(LDAPDataWriter.createEntityDN(key));
    }

    /**
     * Throws InvalidKeyPassedException when no business has the key.
     */
    public void validateBusinessKey(BusinessKey key)
        throws InvalidKeyPassedException, PersistenceException
    {
        Logger.trace("+LDAPDataReader.validateBusinessKey()");
        try
        {
            getOwner(key);
        }
        catch (InvalidKeyPassedException exc)
        {
            throw exc;
        }
        catch (PersistenceException exc)
        {
            throw exc;
        }
        catch (UDDIException exc)
        {
            throw new PersistenceException(exc.getMessage(), exc);
        }
        finally
        {
            Logger.trace("-LDAPDataReader.validateBusinessKey()");
        }
    }

    // ---- [ entities by key ] ------------------------------------------------

    public BusinessEntity loadBusinessEntity(String key) throws UDDIException
    {
        return (BusinessEntity)first(load(LDAPDataWriter.createEntityDN(key), ANY,
            SearchControls.OBJECT_SCOPE, BUSINESS), "error.invalidKeyPassed.businessKey", key);
    }

    /**
     * The service with the key, or null.
     */
    public BusinessService loadBusinessService(String key) throws UDDIException
    {
        return (BusinessService)first(load(UDDISchema.LDAP_BUSINESS_ENTITY, serviceFilter(key),
            SearchControls.SUBTREE_SCOPE, SERVICE), null, key);
    }

    public BusinessService locateBusinessService(String key) throws UDDIException
    {
        return loadBusinessService(key);
    }

    private static List findBinding(String key, int kind) throws UDDIException
    {
        return load(UDDISchema.LDAP_BUSINESS_ENTITY, filter(UDDISchema.bindingTemplate,
            UDDISchema.bindingTemplate_bindingKey, key), SearchControls.SUBTREE_SCOPE, kind);
    }

    public BindingTemplate loadBindingTemplate(String key) throws UDDIException
    {
        return (BindingTemplate)first(findBinding(key, BINDING),
            "error.invalidKeyPassed.bindingKey", key);
    }

    /**
     * The binding with the key, or null.
     */
    public BindingTemplate locateBindingTemplate(String key) throws UDDIException
    {
        return (BindingTemplate)first(findBinding(key, BINDING), null, key);
    }

    /**
     * A tModel, hidden or not.
     */
    public TModel loadTModel(String key) throws UDDIException
    {
        return (TModel)first(load(LDAPDataWriter.createTModelDN(key), ANY,
            SearchControls.OBJECT_SCOPE, TMODEL), "error.invalidKeyPassed.tModelKey", key);
    }

    // ---- [ publisher assertions ] -------------------------------------------

    /**
     * The assertions the owner of the business made: those stored under it.
     */
    public PublisherAssertions loadPublisherAssertions(String businessKey) throws UDDIException
    {
        Logger.trace("+LDAPDataReader.loadPublisherAssertions( String )");
        validateBusinessKey(new BusinessKey(businessKey));
        List list = load(UDDISchema.LDAP_PUBLISHER_ASSERTION + ","
            + LDAPDataWriter.createEntityDN(businessKey),
            term("objectclass", UDDISchema.publisherAssertion), SearchControls.ONELEVEL_SCOPE,
            ENTRY);
        PublisherAssertions result = new PublisherAssertions();
        for (int i = 0; i < list.size(); i++)
        {
            addNew(result, assertion((LDAPEntry)list.get(i)));
        }
        Logger.trace("-LDAPDataReader.loadPublisherAssertions( String )");
        return result;
    }

    /**
     * The assertions the owners of the businesses made, each once.
     */
    public PublisherAssertions loadPublisherAssertions(List businessKeys) throws UDDIException
    {
        Logger.trace("+LDAPDataReader.loadPublisherAssertions( List )");
        PublisherAssertions result = new PublisherAssertions();
        for (int i = 0; i < businessKeys.size(); i++)
        {
            List list = loadPublisherAssertions((String)businessKeys.get(i)).toList();
            for (int j = 0; j < list.size(); j++)
            {
                addNew(result, (PublisherAssertion)list.get(j));
            }
        }
        Logger.trace("-LDAPDataReader.loadPublisherAssertions( List )");
        return result;
    }

    /**
     * The assertions between one of the businesses and a business outside the list that the
     * other side made (stored under the business outside the list), each once.
     */
    public PublisherAssertions findRelatedPublisherAssertions(List businessKeys)
        throws UDDIException
    {
        Logger.trace("+LDAPDataReader.findRelatedPublisherAssertions()");
        PublisherAssertions result = new PublisherAssertions();
        StringBuffer keys = new StringBuffer();
        for (int i = 0; i < businessKeys.size(); i++)
        {
            String key = filterValue((String)businessKeys.get(i), false);
            keys.append(term(UDDISchema.publisherAssertion_fromKey, key));
            keys.append(term(UDDISchema.publisherAssertion_toKey, key));
        }
        List list = (keys.length() == 0) ? new ArrayList()
            : load(UDDISchema.LDAP_BUSINESS_ENTITY, "(&" + term("objectclass",
            UDDISchema.publisherAssertion) + "(|" + keys + "))", SearchControls.SUBTREE_SCOPE,
            ENTRY);
        for (int i = 0; i < list.size(); i++)
        {
            LDAPEntry entry = (LDAPEntry)list.get(i);
            PublisherAssertion pa = assertion(entry);
            boolean both = businessKeys.contains(pa.getFromKey().getKey())
                && businessKeys.contains(pa.getToKey().getKey());
            if (!both && !businessKeys.contains(rdnValue(entry.getParentDN(2))))
            {
                addNew(result, pa);
            }
        }
        Logger.trace("-LDAPDataReader.findRelatedPublisherAssertions()");
        return result;
    }

    // ---- [ finds ] ----------------------------------------------------------

    /**
     * The filter of the names of a find, any of them matching: "lang!name" in attr, or
     * "lang!code" in soundexAttr with the soundex qualifier (a name without a code matches
     * nothing). A name without a language matches in any language, and a tModel's names
     * (withLang false) match whatever their language. Without exactNameMatch a name without %
     * matches as a prefix; each % matches any text.
     */
    private static String namesFilter(Names names, FindQualifiers qualifiers, String attr,
        String soundexAttr, boolean withLang)
    {
        if (names == null || names.size() == 0)
        {
            return "";
        }
        boolean exact = DataSourceUtilities.existQualifier(qualifiers, "exactNameMatch");
        boolean soundex = DataSourceUtilities.existQualifier(qualifiers, "soundex");
        String name = soundex ? soundexAttr : attr;
        StringBuffer sb = new StringBuffer();
        List list = names.toList();
        for (int i = 0; i < list.size(); i++)
        {
            Name n = (Name)list.get(i);
            String value = soundex ? Soundex.getSoundexValue(n.getName()) : n.getName();
            if (value == null)
            {
                continue;
            }
            if (!soundex && !exact && value.indexOf('%') < 0)
            {
                value = value + '%';
            }
            value = filterValue(value, !soundex);
            if (withLang && n.getLang() != null)
            {
                sb.append(term(name, filterValue(n.getLang().getLang(), false) + SEPARATOR
                    + value));
            }
            else
            {
                sb.append(term(name, "*" + SEPARATOR + value));
            }
            if (!withLang)
            {
                sb.append(term(name, value));
            }
        }
        return (sb.length() == 0) ? NONE : "(|" + sb + ")";
    }

    /**
     * The filter of one keyed reference of a bag: its tModel key and keyValue, and its keyName
     * only for the general keywords tModel.
     */
    private static String keyedReferenceFilter(String attr, KeyedReference kr)
    {
        String key = (kr.getTModelKey() == null) ? "" : kr.getTModelKey().getKey();
        String name = (kr.getName() != null
            && UDDICoreTModels.getInstance().isGeneralKeywordsTModel(key))
            ? filterValue(kr.getName(), false) : "*";
        return term(attr, filterValue(key, false) + SEPARATOR + name + SEPARATOR
            + filterValue(kr.getValue(), false));
    }

    /**
     * The filter of a bag: the references joined by op ("&" or "|"); byTModel OR-s the
     * references of each tModel and joins these groups by op.
     */
    private static String bagFilter(KRBag bag, String attr, String op, boolean byTModel)
    {
        List list = (bag == null) ? new ArrayList() : bag.toList();
        if (list.isEmpty())
        {
            return "";
        }
        Map groups = new LinkedHashMap();
        for (int i = 0; i < list.size(); i++)
        {
            KeyedReference kr = (KeyedReference)list.get(i);
            Object group = byTModel ? (Object)String.valueOf(kr.getTModelKey())
                : Integer.valueOf(i);
            StringBuffer sb = (StringBuffer)groups.get(group);
            if (sb == null)
            {
                sb = new StringBuffer();
                groups.put(group, sb);
            }
            sb.append(keyedReferenceFilter(attr, kr));
        }
        StringBuffer filter = new StringBuffer("(").append(op);
        for (Iterator i = groups.values().iterator(); i.hasNext();)
        {
            filter.append("(|").append(i.next()).append(")");
        }
        return filter.append(")").toString();
    }

    /**
     * A categoryBag matches with all its references (andAllKeys, the default), any of them
     * (orAllKeys), or any of each tModel's (orLikeKeys).
     */
    private static String categoryBagFilter(CategoryBag bag, FindQualifiers qualifiers,
        String attr)
    {
        if (DataSourceUtilities.existQualifier(qualifiers, "orAllKeys"))
        {
            return bagFilter(bag, attr, "|", false);
        }
        return bagFilter(bag, attr, "&",
            DataSourceUtilities.existQualifier(qualifiers, "orLikeKeys")
            && !DataSourceUtilities.existQualifier(qualifiers, "andAllKeys"));
    }

    /**
     * An identifierBag matches with any of its references, or all of them with andAllKeys.
     */
    private static String identifierBagFilter(IdentifierBag bag, FindQualifiers qualifiers,
        String attr)
    {
        return bagFilter(bag, attr,
            DataSourceUtilities.existQualifier(qualifiers, "andAllKeys") ? "&" : "|", false);
    }

    /**
     * The businesses of the names and bags of the request; with serviceSubset or
     * combineCategoryBags the categoryBag is matched against the services, and the tModelBag
     * and discoveryURLs are matched on each business found.
     */
    public List findBusiness(FindBusinessRequest req, UDDIResponse resp) throws UDDIException
    {
        Logger.trace("+LDAPDataReader.findBusiness()");
        FindQualifiers qualifiers = req.getFindQualifiers();
        boolean subset = DataSourceUtilities.existQualifier(qualifiers, "serviceSubset");
        boolean combine = DataSourceUtilities.existQualifier(qualifiers, "combineCategoryBags");
        CategoryBag bag = req.getCategoryBag();
        StringBuffer filter = new StringBuffer("(&");
        filter.append(term("objectclass", UDDISchema.businessEntity));
        filter.append(namesFilter(req.getNames(), qualifiers, UDDISchema.businessEntity_name,
            UDDISchema.businessEntity_name_soundex, true));
        filter.append(identifierBagFilter(req.getIdentifierBag(), qualifiers,
            UDDISchema.businessEntity_identifierBag));
        if (!subset && !combine)
        {
            filter.append(categoryBagFilter(bag, qualifiers,
                UDDISchema.businessEntity_categoryBag));
        }
        List result = load(UDDISchema.LDAP_BUSINESS_ENTITY, filter.append(")").toString(),
            SearchControls.ONELEVEL_SCOPE, BUSINESS);
        for (Iterator i = result.iterator(); i.hasNext();)
        {
            BusinessEntity be = (BusinessEntity)i.next();
            if ((subset && !DataSourceUtilities.isMatchingServiceSubset(qualifiers, bag,
                be.getBusinessServices()))
                || (combine && !DataSourceUtilities.isMatchingCombineCategoryBag(qualifiers, bag,
                be))
                || !DataSourceUtilities.isBusinessMatchTModelBag(be, req.getTModelBag(),
                qualifiers)
                || !DataSourceUtilities.isMatchingDiscoveryURL(req.getDiscoveryURLs(), be))
            {
                i.remove();
            }
        }
        Logger.trace("-LDAPDataReader.findBusiness()");
        return result;
    }

    /**
     * The tModels, not hidden, of the names and bags of the request.
     */
    public List findTModel(FindTModelRequest req, UDDIResponse resp) throws UDDIException
    {
        Logger.trace("+LDAPDataReader.findTModel()");
        FindQualifiers qualifiers = req.getFindQualifiers();
        String filter = "(&" + term("objectclass", UDDISchema.tModel)
            + namesFilter(req.getNames(), qualifiers, UDDISchema.tModel_name,
            UDDISchema.tModel_name_soundex, false)
            + categoryBagFilter(req.getCategoryBag(), qualifiers, UDDISchema.tModel_categoryBag)
            + identifierBagFilter(req.getIdentifierBag(), qualifiers,
            UDDISchema.tModel_identifierBag) + ")";
        List result = load(UDDISchema.LDAP_TMODEL, filter, SearchControls.ONELEVEL_SCOPE, TMODEL);
        for (Iterator i = result.iterator(); i.hasNext();)
        {
            if (((TModelExt)i.next()).isHidden())
            {
                i.remove();
            }
        }
        Logger.trace("-LDAPDataReader.findTModel()");
        return result;
    }

    /**
     * The services of a filter that also match the tModelBag (null: any).
     */
    private static BusinessServices findServices(String filter, TModelBag tModelBag,
        FindQualifiers qualifiers) throws UDDIException
    {
        List list = load(UDDISchema.LDAP_BUSINESS_ENTITY, filter, SearchControls.SUBTREE_SCOPE,
            SERVICE);
        for (Iterator i = list.iterator(); i.hasNext();)
        {
            if (!DataSourceUtilities.isServiceMatchTModelBag((BusinessService)i.next(), tModelBag,
                qualifiers))
            {
                i.remove();
            }
        }
        return (BusinessServices)addAll(new BusinessServices(), list);
    }

    /**
     * The services of the request's business, its own and those it projects, that match the
     * names; none when the business does not exist.
     */
    public BusinessServices findServiceByName(FindServiceRequest request) throws UDDIException
    {
        Logger.trace("+LDAPDataReader.findServiceByName()");
        BusinessEntity be = (BusinessEntity)first(load(LDAPDataWriter.createEntityDN(
            request.getBusinessKey()), ANY, SearchControls.OBJECT_SCOPE, BUSINESS), null, null);
        List services = (be == null || be.getBusinessServices() == null) ? new ArrayList()
            : be.getBusinessServices().toList();
        StringBuffer keys = new StringBuffer();
        for (int i = 0; i < services.size(); i++)
        {
            keys.append(term(UDDISchema.businessService_serviceKey, filterValue(
                ((BusinessService)services.get(i)).getServiceKey().getKey(), false)));
        }
        BusinessServices result = (keys.length() == 0) ? new BusinessServices()
            : findServices("(&" + term("objectclass", UDDISchema.businessService) + "(|" + keys
            + ")" + namesFilter(request.getNames(), request.getFindQualifiers(),
            UDDISchema.businessService_name, UDDISchema.businessService_name_soundex, true)
            + ")", null, null);
        Logger.trace("-LDAPDataReader.findServiceByName()");
        return result;
    }

    /**
     * The services of all businesses (not the projections) that match the names, categoryBag
     * and tModelBag of the request.
     */
    public BusinessServices findUnivesalService(FindServiceRequest request, UDDIResponse resp)
        throws UDDIException
    {
        Logger.trace("+LDAPDataReader.findUnivesalService()");
        FindQualifiers qualifiers = request.getFindQualifiers();
        BusinessServices result = findServices("(&" + term("objectclass",
            UDDISchema.businessService) + namesFilter(request.getNames(), qualifiers,
            UDDISchema.businessService_name, UDDISchema.businessService_name_soundex, true)
            + categoryBagFilter(request.getCategoryBag(), qualifiers,
            UDDISchema.businessService_categoryBag) + ")", request.getTModelBag(), qualifiers);
        Logger.trace("-LDAPDataReader.findUnivesalService()");
        return result;
    }

    // ---- [ publishers ] -----------------------------------------------------

    private static String businessesOf(User user)
    {
        return filter(UDDISchema.businessEntity, UDDISchema.businessEntity_authorizedName,
            user.getUserId());
    }

    private static String tModelsOf(User user)
    {
        return filter(UDDISchema.tModel, UDDISchema.tModel_authorizedName, user.getUserId());
    }

    public BusinessEntities getUserBusinessEntities(User user) throws UDDIException
    {
        return (BusinessEntities)addAll(new BusinessEntities(), load(
            UDDISchema.LDAP_BUSINESS_ENTITY, businessesOf(user), SearchControls.ONELEVEL_SCOPE,
            BUSINESS));
    }

    public List getUserBusinessKeys(User user) throws UDDIException
    {
        Logger.trace("+LDAPDataReader.getUserBusinessKeys()");
        List list = load(UDDISchema.LDAP_BUSINESS_ENTITY, businessesOf(user),
            SearchControls.ONELEVEL_SCOPE, ENTRY);
        for (int i = 0; i < list.size(); i++)
        {
            list.set(i, value((LDAPEntry)list.get(i), UDDISchema.businessEntity_businessKey));
        }
        Logger.trace("-LDAPDataReader.getUserBusinessKeys()");
        return list;
    }

    /**
     * The user's tModels, hidden ones too.
     */
    public TModels getUserTModels(User user) throws UDDIException
    {
        return (TModels)addAll(new TModels(), load(UDDISchema.LDAP_TMODEL, tModelsOf(user),
            SearchControls.ONELEVEL_SCOPE, TMODEL));
    }

    public int countUserTModels(User user) throws UDDIException
    {
        return load(UDDISchema.LDAP_TMODEL, tModelsOf(user), SearchControls.ONELEVEL_SCOPE,
            ENTRY).size();
    }

    public int countBusinessEntities() throws UDDIException
    {
        return load(UDDISchema.LDAP_BUSINESS_ENTITY, term("objectclass",
            UDDISchema.businessEntity), SearchControls.ONELEVEL_SCOPE, ENTRY).size();
    }

    /**
     * The services stored under the business (not those it projects).
     */
    public int countServices(BusinessKey key) throws UDDIException
    {
        return load(UDDISchema.LDAP_BUSINESS_SERVICE + "," + LDAPDataWriter.createEntityDN(key),
            term("objectclass", UDDISchema.businessService), SearchControls.ONELEVEL_SCOPE,
            ENTRY).size();
    }

    /**
     * The bindings of the service (found by its key alone, as the file store does).
     */
    public int countBindings(ServiceKey serviceKey, BusinessKey businessKey)
        throws UDDIException
    {
        LDAPEntry service = (LDAPEntry)first(load(UDDISchema.LDAP_BUSINESS_ENTITY,
            serviceFilter(serviceKey.getKey()), SearchControls.SUBTREE_SCOPE, ENTRY), null, null);
        return (service == null) ? 0 : load(service.getDN(), term("objectclass",
            UDDISchema.bindingTemplate), SearchControls.ONELEVEL_SCOPE, ENTRY).size();
    }

    /**
     * Loads the profile of the publisher's entry uid=userId under LDAP_USER; without an entry
     * the user keeps the default profile.
     */
    public void loadUserProfile(User user) throws UDDIException
    {
        Logger.trace("+LDAPDataReader.loadUserProfile()");
        LDAPEntry entry = (LDAPEntry)first(load(UDDISchema.LDAP_USER, term("uid",
            filterValue(user.getUserId(), false)), SearchControls.ONELEVEL_SCOPE, ENTRY), null,
            null);
        if (entry != null)
        {
            setProfile(user, entry);
        }
        Logger.trace("-LDAPDataReader.loadUserProfile()");
    }

    /**
     * The publishers under LDAP_USER whose user id matches the pattern (% for any text; null:
     * all), with their profiles.
     */
    public User[] getUDDIUsers(String pattern) throws UDDIException
    {
        Logger.trace("+LDAPDataReader.getUDDIUsers()");
        List list = load(UDDISchema.LDAP_USER, term("uid", (pattern == null) ? "*"
            : filterValue(pattern, true)), SearchControls.ONELEVEL_SCOPE, USER);
        Logger.trace("-LDAPDataReader.getUDDIUsers()");
        return (User[])list.toArray(new User[list.size()]);
    }
}
