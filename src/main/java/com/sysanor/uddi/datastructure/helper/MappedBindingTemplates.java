/*
 * Collects the bindings of one publish call, both in the order they were added and indexed by
 * binding-key text. Adding a binding can first overwrite its service and business keys, so each
 * binding ends up recorded under the parent the call assigns.
 */
package com.sysanor.uddi.datastructure.helper;

import com.sysanor.uddi.datastructure.BindingKey;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.ServiceKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The bindings a publish call touches: the stored copies of existing bindings (by binding key)
 * and the new ones, each with the service and business it is recorded under.
 */
public class MappedBindingTemplates
{
    /**
     * Holds every binding added, keyless ones included.
     */
    private List m_bindings = new ArrayList();
    /**
     * Binding-key text to binding; bindings without a key are not indexed.
     */
    private HashMap m_byKey = new HashMap();

    public MappedBindingTemplates()
    {
    }

    public void add(BindingTemplate binding)
    {
        add(binding, binding.getServiceKey(), binding.getBusinessKey());
    }

    public void add(BindingTemplate binding, ServiceKey serviceKey, BusinessKey businessKey)
    {
        // A null key leaves the binding's own key in place, and a non-null key overwrites it on
        // the caller's object.
        if (serviceKey != null)
        {
            binding.setServiceKey(serviceKey);
        }
        if (businessKey != null)
        {
            binding.setBusinessKey(businessKey);
        }
        m_bindings.add(binding);
        if (binding.getBindingKey() != null)
        {
            // Adding a second binding with the same key keeps both in the list, while the map
            // keeps only the later one.
            m_byKey.put(binding.getBindingKey().getKey(), binding);
        }
    }

    public BindingTemplate get(BindingKey key)
    {
        // key must not be null; a binding added without a key is never found here.
        return (BindingTemplate)m_byKey.get(key.getKey());
    }

    /**
     * The bindings, in the order they were added.
     */
    public List getBindings()
    {
        return new ArrayList(m_bindings);
    }
}
