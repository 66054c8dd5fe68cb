/*
 * Parses save_binding: after the publish base reads the authInfo, each bindingTemplate child, with
 * at least one required, becomes a BindingTemplate in a list that is written back element by
 * element without its wrapper.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BindingTemplates;

import java.util.List;

import org.w3c.dom.Element;

/**
 * save_binding: saves new or changed binding templates (at least one), each naming its service.
 */
public class SaveBindingRequest extends UDDIPublishRequest
{
    private BindingTemplates m_bindingTemplates = new BindingTemplates();

    public SaveBindingRequest(Element element) throws UDDIException
    {
        super(element);
        // Unlike the other save requests, the templates are not passed to requireNames, so no name
        // is demanded of them.
        List list = children(element, "bindingTemplate", true);
        for (int i = 0; i < list.size(); i++)
        {
            m_bindingTemplates.add(new BindingTemplate((Element)list.get(i)));
        }
    }

    public BindingTemplates getBindingTemplates()
    {
        return m_bindingTemplates;
    }

    protected void appendContent(StringBuffer sb)
    {
        super.appendContent(sb);
        appendItems(sb, m_bindingTemplates);
    }
}
