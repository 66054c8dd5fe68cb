/*
 * Parses or builds save_tModel: parsed tModels are name-checked and kept as TModelExt objects,
 * while the no-argument constructor lets the program fill a request through setAuthInfo and
 * addTModel. The toXML output can then be wrapped in a SOAP envelope with toSOAP.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.TModelExt;
import com.sysanor.uddi.datastructure.TModels;

import java.util.List;

import org.w3c.dom.Element;

/**
 * save_tModel: saves new or changed tModels (at least one). The registry also builds one itself
 * to publish its standard tModels, and can send it wrapped in a SOAP envelope.
 */
public class SaveTModelRequest extends UDDIPublishRequest
{
    /**
     * The SOAP 1.1 envelope namespace that toSOAP declares on its Envelope element.
     */
    public static final String SOAP_ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private TModels m_tModels = new TModels();

    /**
     * An empty request, to fill with setAuthInfo() and addTModel().
     */
    public SaveTModelRequest()
    {
        // No element is read, so the authInfo stays unset until setAuthInfo is called.
        super("save_tModel");
    }

    public SaveTModelRequest(Element element) throws UDDIException
    {
        super(element);
        List list = children(element, "tModel", true);
        requireNames(list);
        for (int i = 0; i < list.size(); i++)
        {
            // Parsed elements become TModelExt objects, while addTModel accepts any TModel.
            addTModel(new TModelExt((Element)list.get(i)));
        }
    }

    public void addTModel(TModel tModel) throws UDDIException
    {
        m_tModels.add(tModel);
    }

    public TModels getTModels()
    {
        return m_tModels;
    }

    protected void appendContent(StringBuffer sb)
    {
        super.appendContent(sb);
        appendXML(sb, m_tModels);
    }

    /**
     * The request inside a SOAP 1.1 Envelope and Body.
     */
    public String toSOAP() throws UDDIException
    {
        // Plain string concatenation: the body is the string toXML returns, and nothing is escaped
        // again here.
        return "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP_ENVELOPE_NS + "\"><SOAP-ENV:Body>"
            + toXML() + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }
}
