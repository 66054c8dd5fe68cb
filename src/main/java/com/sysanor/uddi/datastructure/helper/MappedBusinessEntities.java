/*
 * Holds the stored businesses of one publish call by business-key text, with their insertion order
 * kept in m_keys. The lookup methods walk the businesses in that order and then their services and
 * bindings, returning the first match. The package-level find() helpers are shared with
 * MappedBusinessServices.
 */
package com.sysanor.uddi.datastructure.helper;

import com.sysanor.uddi.datastructure.BindingKey;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BindingTemplates;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.BusinessServices;
import com.sysanor.uddi.datastructure.ServiceKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The stored copies of the businesses a publish call touches, by business key, so the call can
 * find their services and bindings without loading them again.
 */
public class MappedBusinessEntities
{
    private HashMap m_entities = new HashMap();
    /**
     * The keys in first-insertion order, since HashMap keeps no order.
     */
    private List m_keys = new ArrayList();

    public MappedBusinessEntities()
    {
    }

    /**
     * Adds a business (or a RelatedEntity); one already held under the key is replaced.
     */
    public void add(BusinessEntity entity)
    {
        String key = entity.getBusinessKey().getKey();
        // put() returns the previous value, so a key is listed only the first time. Adding A, B
        // and then A' yields getEntities() = [A', B]: the replacement keeps A's place.
        if (m_entities.put(key, entity) == null)
        {
            m_keys.add(key);
        }
    }

    public BusinessEntity get(BusinessKey key)
    {
        // A null key gives null rather than throwing.
        return (key == null) ? null : (BusinessEntity)m_entities.get(key.getKey());
    }

    /**
     * The businesses, in the order they were added.
     */
    public List getEntities()
    {
        // Built anew on each call, so changing the returned list does not change the map.
        List list = new ArrayList();
        for (int i = 0; i < m_keys.size(); i++)
        {
            list.add(m_entities.get(m_keys.get(i)));
        }
        return list;
    }

    /**
     * The stored service with the given key in any of the businesses, or null. The business
     * key the service names is not used: the caller compares it with the stored service's.
     */
    public BusinessService get(ServiceKey serviceKey, BusinessKey businessKey)
    {
        // Searches businesses in insertion order and returns the first service with the key,
        // whichever business holds it.
        List entities = getEntities();
        for (int i = 0; i < entities.size(); i++)
        {
            BusinessService bs = find(((BusinessEntity)entities.get(i)).getBusinessServices(),
                serviceKey);
            if (bs != null)
            {
                return bs;
            }
        }
        return null;
    }

    /**
     * The stored binding with the given key in the services of the given business (of any
     * business when it is null), or null.
     */
    public BindingTemplate get(BindingKey bindingKey, ServiceKey serviceKey,
        BusinessKey businessKey)
    {
        List entities = getEntities();
        for (int i = 0; i < entities.size(); i++)
        {
            BusinessEntity be = (BusinessEntity)entities.get(i);
            // Compared with UDDIKey.equals, so the filter applies only to a BusinessKey with the
            // same text.
            if (businessKey != null && !businessKey.equals(be.getBusinessKey()))
            {
                continue;
            }
            BusinessServices services = be.getBusinessServices();
            // A business without services is treated as having none rather than failing.
            List list = (services == null) ? new ArrayList() : services.toList();
            for (int j = 0; j < list.size(); j++)
            {
                BindingTemplate bt = find(((BusinessService)list.get(j)).getBindingTemplates(),
                    bindingKey);
                if (bt != null)
                {
                    return bt;
                }
            }
        }
        return null;
    }

    /**
     * Every stored service must have a key, since its getServiceKey() is dereferenced; a null key
     * argument simply matches nothing.
     */
    static BusinessService find(BusinessServices services, ServiceKey key)
    {
        List list = (services == null) ? new ArrayList() : services.toList();
        for (int i = 0; i < list.size(); i++)
        {
            if (((BusinessService)list.get(i)).getServiceKey().equals(key))
            {
                return (BusinessService)list.get(i);
            }
        }
        return null;
    }

    /**
     * Every stored binding must have a key, since its getBindingKey() is dereferenced.
     */
    static BindingTemplate find(BindingTemplates bindings, BindingKey key)
    {
        List list = (bindings == null) ? new ArrayList() : bindings.toList();
        for (int i = 0; i < list.size(); i++)
        {
            if (((BindingTemplate)list.get(i)).getBindingKey().equals(key))
            {
                return (BindingTemplate)list.get(i);
            }
        }
        return null;
    }
}
