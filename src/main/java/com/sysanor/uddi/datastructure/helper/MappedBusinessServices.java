/*
 * Records the stored services of one publish call by service-key text, each with what the call
 * does to it and the business it ends up under. It keeps three maps with the same keys and a list
 * of their insertion order. put() updates all of them together, so re-adding a service replaces
 * all three values at once. A service without a key is keyed by its own object, so it shows in
 * getServices() and the binding search, but no ServiceKey lookup reaches it.
 */
package com.sysanor.uddi.datastructure.helper;

import com.sysanor.uddi.datastructure.BindingKey;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.ServiceKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The stored copies of the services a publish call touches, by service key, each with what the
 * call does to it (update, move to another business, projection into another business, new)
 * and the business it then belongs to or is projected into.
 */
public class MappedBusinessServices
{
    /**
     * The kinds stored for a service; add() stores null, a fifth case meaning no particular
     * change.
     */
    public static final String UPDATE = "update";
    public static final String MOVE = "move";
    public static final String PROJECTION = "projection";
    public static final String NEW = "new";

    /**
     * Key text, or for a keyless service the service object itself, maps to the service; m_kinds
     * and m_businessKeys use the same keys.
     */
    private HashMap m_services = new HashMap();
    private HashMap m_kinds = new HashMap();
    private HashMap m_businessKeys = new HashMap();
    private List m_keys = new ArrayList();

    public MappedBusinessServices()
    {
    }

    /**
     * Adds a service with no particular change (as one to delete).
     */
    public void add(BusinessService service, BusinessKey businessKey)
    {
        put(service, businessKey, null);
    }

    public void addUpdate(BusinessService service, BusinessKey businessKey)
    {
        put(service, businessKey, UPDATE);
    }

    public void addMove(BusinessService service, BusinessKey businessKey)
    {
        put(service, businessKey, MOVE);
    }

    public void addProjection(BusinessService service, BusinessKey businessKey)
    {
        put(service, businessKey, PROJECTION);
    }

    public void addNew(BusinessService service, BusinessKey businessKey)
    {
        put(service, businessKey, NEW);
    }

    /**
     * Records a service; a new service without a key yet is kept in the list only.
     */
    private void put(BusinessService service, BusinessKey businessKey, String kind)
    {
        // Keying a keyless service by the object itself keeps distinct new services apart, while
        // adding the same object twice records it once.
        Object key = (service.getServiceKey() == null) ? (Object)service
            : service.getServiceKey().getKey();
        // Re-adding a known key replaces the service but keeps its first position in m_keys.
        if (m_services.put(key, service) == null)
        {
            m_keys.add(key);
        }
        // Always overwritten, so add() after addUpdate() for the same key clears the kind back to
        // null.
        m_kinds.put(key, kind);
        m_businessKeys.put(key, businessKey);
    }

    public BusinessService get(ServiceKey key)
    {
        // key must not be null; an unknown key gives null.
        return (BusinessService)m_services.get(key.getKey());
    }

    /**
     * What the call does to the service: UPDATE, MOVE, PROJECTION, NEW, or null.
     */
    public String getKind(ServiceKey key)
    {
        // Null both for a service added through add() and for a key never added; containsKey on
        // the service map tells the two apart.
        return (String)m_kinds.get(key.getKey());
    }

    /**
     * The business the service belongs to, or is projected into, after the call.
     */
    public BusinessKey getBusinessKey(ServiceKey key)
    {
        // Whatever was passed last for the key, possibly null.
        return (BusinessKey)m_businessKeys.get(key.getKey());
    }

    /**
     * The services, in the order they were added.
     */
    public List getServices()
    {
        List list = new ArrayList();
        for (int i = 0; i < m_keys.size(); i++)
        {
            list.add(m_services.get(m_keys.get(i)));
        }
        return list;
    }

    /**
     * The stored binding with the given key among the services' bindings, or null.
     */
    public BindingTemplate get(BindingKey bindingKey, ServiceKey serviceKey,
        BusinessKey businessKey)
    {
        // serviceKey and businessKey are not used. Services are searched in insertion order, and
        // the first binding with the key wins.
        List services = getServices();
        for (int i = 0; i < services.size(); i++)
        {
            // Relies on MappedBusinessEntities.find, so every binding of these services must have
            // a key.
            BindingTemplate bt = MappedBusinessEntities.find(
                ((BusinessService)services.get(i)).getBindingTemplates(), bindingKey);
            if (bt != null)
            {
                return bt;
            }
        }
        return null;
    }
}
