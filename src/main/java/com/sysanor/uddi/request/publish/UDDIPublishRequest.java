/*
 * Base of the publish requests: the element constructor refuses uploadRegister, then requires and
 * stores the authInfo; subclasses read their own children afterwards, and the assertion requests
 * fill the shared set through readPublisherAssertions. A request the program builds starts from
 * the name constructor, gets its authInfo later, and is marked by the isAPI flag. When written,
 * the authInfo comes first, then the base content, then any assertions.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.FatalErrorException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UnsupportedException;
import com.sysanor.uddi.datastructure.AuthInfo;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.PublisherAssertions;
import com.sysanor.uddi.datastructure.UDDIElement;
import com.sysanor.uddi.datastructure.UDDIList;
import com.sysanor.uddi.request.UDDIRequest;
import com.sysanor.util.Logger;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The base of the publish requests, which carry the caller's authInfo. A request the program
 * makes itself (not one received over SOAP) is marked as an API request.
 *
 * The base also holds the assertions of the add_, delete_ and set_publisherAssertions requests.
 */
public abstract class UDDIPublishRequest extends UDDIRequest
{
    /**
     * Set only through setAuthInfo, which never stores null; it stays null only in a request built
     * from a name and not yet given one.
     */
    private AuthInfo m_authInfo = null;
    /**
     * False by default; the element constructor never sets it, so only a setAPI call marks a
     * request as made by the program.
     */
    private boolean m_api = false;
    /**
     * Stays null until readPublisherAssertions runs, and from then on is non-null even when no
     * assertion was found.
     */
    private PublisherAssertions m_publisherAssertions = null;

    /**
     * For requests the program builds: no element is read, so there is no uploadRegister or
     * authInfo check.
     */
    protected UDDIPublishRequest(String elementName)
    {
        super(elementName);
    }

    /**
     * Reads the authInfo of a publish request element.
     *
     * @exception FatalErrorException when the request has no authInfo
     * @exception UnsupportedException when it uses uploadRegister
     */
    protected UDDIPublishRequest(Element element) throws UDDIException
    {
        super(element);
        // Checked before the authInfo, so a request with uploadRegister and no authInfo fails as
        // unsupported rather than as missing authInfo.
        if (child(element, "uploadRegister") != null)
        {
            throw new UnsupportedException("uploadRegister is not supported");
        }
        Element authInfo = child(element, "authInfo");
        // A missing authInfo child passes null to setAuthInfo, which throws the missing-element
        // error, so every parsed publish request ends up with an authInfo.
        setAuthInfo((authInfo == null) ? null : new AuthInfo(authInfo));
    }

    /**
     * Refuses entities (businessEntity, businessService or tModel elements) without a name, as
     * the UDDI v2 schema does.
     *
     * @exception FatalErrorException when one has no name
     */
    protected static void requireNames(List entities) throws FatalErrorException
    {
        for (int i = 0; i < entities.size(); i++)
        {
            // Only the throw on no match matters here; the returned list is ignored. For example,
            // a tModel with two name elements passes, and one with none fails.
            children((Element)entities.get(i), "name", true);
        }
    }

    public AuthInfo getAuthInfo()
    {
        return m_authInfo;
    }

    /**
     * @exception FatalErrorException when the authInfo is null
     */
    public void setAuthInfo(AuthInfo authInfo) throws UDDIException
    {
        if (authInfo == null)
        {
            throw missing("authInfo");
        }
        m_authInfo = authInfo;
    }

    /**
     * Tells whether the program itself made the request, rather than a SOAP client.
     */
    public boolean isAPI()
    {
        return m_api;
    }

    public void setAPI(boolean api)
    {
        m_api = api;
    }

    /**
     * The assertions of an add_, delete_ or set_publisherAssertions request; null in the other
     * requests.
     */
    public PublisherAssertions getPublisherAssertions()
    {
        return m_publisherAssertions;
    }

    /**
     * Reads the publisherAssertion children of a request.
     *
     * @exception FatalErrorException when they are required and there is none
     */
    protected void readPublisherAssertions(Element element, boolean required)
        throws FatalErrorException
    {
        Logger.trace("+UDDIPublishRequest.readPublisherAssertions()");
        List list = children(element, "publisherAssertion", required);
        // The set is created even when no child matches, so a set_publisherAssertions with no
        // assertions gives an empty, non-null set.
        m_publisherAssertions = new PublisherAssertions();
        for (int i = 0; i < list.size(); i++)
        {
            m_publisherAssertions.add(new PublisherAssertion((Element)list.get(i)));
        }
        Logger.trace("-UDDIPublishRequest.readPublisherAssertions()");
    }

    /**
     * Appends each element of a list, without the list's wrapper element.
     */
    protected static void appendItems(StringBuffer sb, UDDIList list)
    {
        // toList gives the list's elements alone, so each is written without the wrapper element
        // the list itself would add.
        List items = list.toList();
        for (int i = 0; i < items.size(); i++)
        {
            appendXML(sb, (UDDIElement)items.get(i));
        }
    }

    /**
     * Appends the authInfo, then the keys of a delete_ request and the assertions of a
     * publisherAssertions request.
     */
    protected void appendContent(StringBuffer sb)
    {
        // The order is authInfo, then the base content, then the assertions; changing it changes
        // the element order of the written request.
        appendXML(sb, m_authInfo);
        super.appendContent(sb);
        appendXML(sb, m_publisherAssertions);
    }
}
