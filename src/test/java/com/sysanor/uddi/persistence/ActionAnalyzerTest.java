/*
 * Builds action lists from services and bindings that share one business key, and checks how
 * ActionAnalyzer's fix and redundancy steps reduce them. The helpers make fresh keys on every
 * call. binding() also attaches the new binding to its service, so a service built up in a test
 * carries every binding made for it.
 */
package com.sysanor.uddi.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysanor.uddi.datastructure.BindingKey;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.ServiceKey;

import org.junit.Test;

/**
 * The rules ActionAnalyzer applies to the action list of a publish call, each over several
 * actions in a row (every one must be handled, none skipped).
 */
public class ActionAnalyzerTest
{
    /**
     * Every service and binding shares this key, so actions differ only by the service or binding
     * they carry.
     */
    private static final BusinessKey BUSINESS = new BusinessKey();

    private static BindingTemplate binding(BusinessService service)
    {
        BindingTemplate bt = new BindingTemplate();
        bt.setBindingKey(new BindingKey());
        bt.setServiceKey(service.getServiceKey());
        bt.setBusinessKey(BUSINESS);
        service.addBindingTemplate(bt);
        return bt;
    }

    private static BusinessService service()
    {
        BusinessService bs = new BusinessService();
        bs.setServiceKey(new ServiceKey());
        bs.setBusinessKey(BUSINESS);
        return bs;
    }

    @Test
    public void bindingsOfARemovedServiceBecomeCreatesOnce() throws Exception
    {
        BusinessService moved = service();
        ActionList list = new ActionList();
        list.add(new RemoveServiceAction(moved, null));
        list.add(new RemoveServiceAction(moved, null));
        list.add(new RemoveBindingAction(binding(moved), BUSINESS));
        for (int i = 0; i < 3; i++)
        {
            list.add(new UpdateBindingAction(binding(moved), BUSINESS));
        }
        BindingTemplate twice = binding(moved);
        list.add(new CreateBindingAction(twice, BUSINESS));
        list.add(new CreateBindingAction(twice, BUSINESS));
        list.add(new CreateBindingAction(twice, BUSINESS));

        // The three fix steps run in this order, and the counts are checked after each one.
        ActionAnalyzer.fixUpdates(list);
        assertEquals(0, list.getUpdateList().size());
        ActionAnalyzer.fixRemoves(list);
        // Two removes remain from three given: two removes of the same service and one remove of a
        // binding.
        assertEquals(2, list.getRemoveList().size());
        ActionAnalyzer.fixCreates(list);
        // Four creates: the three bindings that had updates, plus the binding created three times,
        // counted once.
        assertEquals(4, list.getCreateList().size());
        assertEquals(6, list.getAllList().size());
        // All four creates are binding actions, and the whole list is those four plus the two
        // removes (6).
        assertEquals(4, list.getBindingList().size());
        assertTrue(list.getBindingList().containsAll(list.getCreateList()));
    }

    @Test
    public void removeBindingActionsWithoutABindingAreEqual()
    {
        // Equality must hold, without an error, when both actions have a null binding.
        assertEquals(new RemoveBindingAction(null, BUSINESS),
            new RemoveBindingAction(null, BUSINESS));
    }

    @Test
    public void actionsFollowedByARemoveOfTheirTargetAreDropped() throws Exception
    {
        BusinessService bs = service();
        BindingTemplate[] bts = { binding(bs), binding(bs) };
        ActionList list = new ActionList();
        for (int i = 0; i < bts.length; i++)
        {
            list.add(new UpdateBindingAction(bts[i], BUSINESS));
            list.add(new CreateBindingAction(bts[i], BUSINESS));
        }
        for (int i = 0; i < bts.length; i++)
        {
            list.add(new RemoveBindingAction(bts[i], BUSINESS));
            list.add(new RemoveBindingAction(bts[i], BUSINESS));
        }
        // Each update and create comes before a remove of the same binding, so all four are
        // dropped. The four removes, duplicates included, stay.
        ActionAnalyzer.removeRedundancies(list);
        assertEquals(0, list.getUpdateList().size());
        assertEquals(0, list.getCreateList().size());
        assertEquals(4, list.getAllList().size());
        // After the drops, a remove heads the list.
        assertTrue(list.getAllList().get(0) instanceof RemoveBindingAction);
    }
}
