/*
 * Typed list of BindingTemplate items over UDDIList, under the element name bindingTemplates;
 * getFirst and getNext cast the results of first and next.
 */
package com.sysanor.uddi.datastructure;

/**
 * The binding templates of a service.
 */
public class BindingTemplates extends UDDIList
{
    protected String getElementName()
    {
        return "bindingTemplates";
    }

    public void add(BindingTemplate item)
    {
        addItem(item);
    }

    public BindingTemplate getFirst()
    {
        return (BindingTemplate)first();
    }

    public BindingTemplate getNext()
    {
        return (BindingTemplate)next();
    }
}
