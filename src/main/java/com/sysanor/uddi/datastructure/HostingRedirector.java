/*
 * Names another binding template by its key, which is read from a DOM element or given directly.
 * toXML writes that key on an empty hostingRedirector element.
 */
package com.sysanor.uddi.datastructure;

import org.w3c.dom.Element;

/**
 * Points a binding template at another binding template that tells how to call the service.
 */
public class HostingRedirector extends UDDIElement
{
    private BindingKey m_bindingKey = null;

    public HostingRedirector(BindingKey bindingKey)
    {
        m_bindingKey = bindingKey;
    }

    public HostingRedirector(Element element)
    {
        // Always builds a BindingKey, even for a null or empty attribute, so the null check in
        // toXML matters only for keys passed to the other constructor.
        this(new BindingKey(attribute(element, "bindingKey")));
    }

    public BindingKey getBindingKey()
    {
        return m_bindingKey;
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<hostingRedirector");
        appendAttribute(sb, "bindingKey", (m_bindingKey == null) ? null : m_bindingKey.getKey());
        sb.append("></hostingRedirector>");
        return sb.toString();
    }
}
