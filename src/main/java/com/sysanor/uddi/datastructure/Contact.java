/*
 * Parses a contact element into its useType, person name, and lists of descriptions, phones,
 * e-mails and addresses; toXML writes them back. Each kind of repeated child goes into its own
 * list, which is created on the first such child, so no wrapper elements are needed. The String
 * constructor makes a contact with only a name, and its lists are then filled through the setters.
 */
package com.sysanor.uddi.datastructure;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A contact of a business: a person with descriptions, phones, e-mail addresses and postal
 * addresses.
 */
public class Contact extends UDDIElement
{
    private String m_useType = null;
    private String m_personName = null;
    private Descriptions m_descriptions = null;
    private Phones m_phones = null;
    private Emails m_emails = null;
    private Addresses m_addresses = null;

    /**
     * useType and all the lists stay null until set.
     */
    public Contact(String personName)
    {
        m_personName = personName;
    }

    /**
     * Children are matched by name in any order, and unknown names are skipped. A repeated
     * personName keeps the last text. Address children are parsed in full, including their lines.
     */
    public Contact(Element element)
    {
        m_useType = attribute(element, "useType");
        List list = children(element);
        for (int i = 0; i < list.size(); i++)
        {
            Element child = (Element)list.get(i);
            String name = nameOf(child);
            if (name.equals("description"))
            {
                m_descriptions = (Descriptions)UDDIList.addTo(m_descriptions,
                    new Descriptions(), new Description(child));
            }
            else if (name.equals("personName"))
            {
                m_personName = text(child);
            }
            else if (name.equals("phone"))
            {
                m_phones = (Phones)UDDIList.addTo(m_phones, new Phones(), new Phone(child));
            }
            else if (name.equals("email"))
            {
                m_emails = (Emails)UDDIList.addTo(m_emails, new Emails(), new Email(child));
            }
            else if (name.equals("address"))
            {
                m_addresses = (Addresses)UDDIList.addTo(m_addresses,
                    new Addresses(), new Address(child));
            }
        }
    }

    public String getUseType()
    {
        return m_useType;
    }

    public void setUseType(String useType)
    {
        m_useType = useType;
    }

    public String getPersonName()
    {
        return m_personName;
    }

    public Descriptions getDescriptions()
    {
        return m_descriptions;
    }

    public void setDescriptions(Descriptions descriptions)
    {
        m_descriptions = descriptions;
    }

    public Phones getPhones()
    {
        return m_phones;
    }

    public void setPhones(Phones phones)
    {
        m_phones = phones;
    }

    public Emails getEmails()
    {
        return m_emails;
    }

    public void setEmails(Emails emails)
    {
        m_emails = emails;
    }

    public Addresses getAddresses()
    {
        return m_addresses;
    }

    public void setAddresses(Addresses addresses)
    {
        m_addresses = addresses;
    }

    /**
     * Writes descriptions before personName, whatever order they were read in, then phones,
     * e-mails and addresses.
     */
    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<contact");
        appendAttribute(sb, "useType", m_useType);
        sb.append('>');
        appendXML(sb, m_descriptions);
        appendElement(sb, "personName", m_personName);
        appendXML(sb, m_phones);
        appendXML(sb, m_emails);
        appendXML(sb, m_addresses);
        sb.append("</contact>");
        return sb.toString();
    }
}
