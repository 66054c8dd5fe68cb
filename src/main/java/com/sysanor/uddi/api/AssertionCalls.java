/*
 * Serves assertion requests for one authenticated user, chosen by request type. Reads are answered
 * at once from the DataReader. Writes check ownership, turn each assertion into a create or remove
 * action in an ActionList, check quotas, and only then run the list against the data source's
 * writer. The caller's business keys, fetched once, decide both which assertions the caller may
 * touch and how each one is reported in a status report.
 */
package com.sysanor.uddi.api;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UnsupportedException;
import com.sysanor.uddi.datasource.DataSourceFactory;
import com.sysanor.uddi.datastructure.AssertionStatusItem;
import com.sysanor.uddi.datastructure.AssertionStatusItems;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.PublisherAssertions;
import com.sysanor.uddi.datastructure.helper.MappedPublisherAssertions;
import com.sysanor.uddi.persistence.ActionList;
import com.sysanor.uddi.persistence.CreatePublisherAssertionAction;
import com.sysanor.uddi.persistence.DataReader;
import com.sysanor.uddi.persistence.QuotaAnalyzer;
import com.sysanor.uddi.persistence.RemovePublisherAssertionAction;
import com.sysanor.uddi.persistence.RemoveUserAssertionsAction;
import com.sysanor.uddi.request.publish.AddPublisherAssertionsRequest;
import com.sysanor.uddi.request.publish.DeletePublisherAssertionsRequest;
import com.sysanor.uddi.request.publish.GetAssertionStatusReportRequest;
import com.sysanor.uddi.request.publish.GetPublisherAssertionsRequest;
import com.sysanor.uddi.request.publish.GetRegisteredInfoRequest;
import com.sysanor.uddi.request.publish.SetPublisherAssertionsRequest;
import com.sysanor.uddi.request.publish.UDDIPublishRequest;
import com.sysanor.uddi.response.AssertionStatusReportResponse;
import com.sysanor.uddi.response.DispositionReportResponse;
import com.sysanor.uddi.response.PublisherAssertionsResponse;
import com.sysanor.uddi.response.RegisteredInfoResponse;
import com.sysanor.uddi.response.UDDIResponse;
import com.sysanor.uddi.security.User;
import com.sysanor.util.Logger;

import java.util.List;

/**
 * The publisher assertion calls of UDDIApi, and get_registeredInfo. An assertion is complete
 * once the owners of both its businesses have made it.
 */
class AssertionCalls
{
    private AssertionCalls()
    {
    }

    static UDDIResponse execute(UDDIPublishRequest request, User user, DataReader reader)
        throws UDDIException
    {
        Logger.trace("+AssertionCalls.execute()");
        try
        {
            // Needs no business keys, so it returns before getUserBusinessKeys is called.
            if (request instanceof GetRegisteredInfoRequest)
            {
                return new RegisteredInfoResponse(reader.getUserBusinessEntities(user),
                    reader.getUserTModels(user));
            }
            // These are the caller's own business keys; every later branch uses this one list to
            // scope its reads and ownership checks.
            List keys = reader.getUserBusinessKeys(user);
            if (request instanceof GetPublisherAssertionsRequest)
            {
                return new PublisherAssertionsResponse(user.getUserId(),
                    reader.loadPublisherAssertions(keys));
            }
            if (request instanceof GetAssertionStatusReportRequest)
            {
                return getStatusReport(((GetAssertionStatusReportRequest)request)
                    .getCompletionStatus(), keys, reader);
            }
            PublisherAssertions assertions = request.getPublisherAssertions();
            ActionList list = new ActionList();
            if (request instanceof SetPublisherAssertionsRequest)
            {
                // Ownership is checked against the full key list before any action is queued or
                // executed.
                MappedPublisherAssertions mpas = reader.verifyOwnership(assertions, keys);
                // The removal of the caller's existing assertions is queued ahead of the creates;
                // with an empty request list, only the removal remains.
                list.add(new RemoveUserAssertionsAction(keys));
                addCreates(list, assertions, mpas);
                // The quota check sees the complete list, including the removal, and runs before
                // list.execute below.
                QuotaAnalyzer.analyzeLimitForSetAssertions(list, user);
            }
            else if (request instanceof AddPublisherAssertionsRequest)
            {
                // Add first validates the assertions' references for the user, then checks
                // ownership by user rather than by key list.
                reader.validateReferences(assertions, user);
                addCreates(list, assertions, reader.verifyOwnership(assertions, user));
                QuotaAnalyzer.analyzeLimitForAddAssertions(list, user);
            }
            else if (request instanceof DeletePublisherAssertionsRequest)
            {
                // Delete has no quota check; each assertion becomes its own remove action, and all
                // of them share the one ownership map.
                MappedPublisherAssertions mpas = reader.verifyOwnership(assertions, user);
                for (PublisherAssertion pa = assertions.getFirst(); pa != null;
                    pa = assertions.getNext())
                {
                    list.add(new RemovePublisherAssertionAction(pa, null, mpas));
                }
            }
            else
            {
                // Reached before anything is written, so an unknown request changes no data.
                throw new UnsupportedException("Unsupported request "
                    + request.getClass().getName());
            }
            // Runs every queued action against the current data source's writer; the reads above
            // used the reader that was passed in.
            list.execute(DataSourceFactory.getDataSource().getDataWriter());
            // Only set answers with the assertions as stored after the write; add and delete
            // return an empty disposition report.
            if (request instanceof SetPublisherAssertionsRequest)
            {
                return new PublisherAssertionsResponse(user.getUserId(),
                    reader.loadPublisherAssertions(keys));
            }
            return new DispositionReportResponse();
        }
        finally
        {
            Logger.trace("-AssertionCalls.execute()");
        }
    }

    private static void addCreates(ActionList list, PublisherAssertions assertions,
        MappedPublisherAssertions mpas)
    {
        // Walks the collection with its own getFirst and getNext cursor, restarting at the first
        // element on every call.
        for (PublisherAssertion pa = assertions.getFirst(); pa != null; pa = assertions.getNext())
        {
            list.add(new CreatePublisherAssertionAction(pa, null, mpas));
        }
    }

    /**
     * The status of every assertion that involves the caller's businesses: the caller's own
     * (loadPublisherAssertions) and those the other side made (findRelatedPublisherAssertions).
     * One made by both sides, or between two of the caller's businesses, is complete; otherwise
     * the side that has not made it is incomplete.
     */
    private static UDDIResponse getStatusReport(String completionStatus, List keys,
        DataReader reader) throws UDDIException
    {
        PublisherAssertions own = reader.loadPublisherAssertions(keys);
        PublisherAssertions related = reader.findRelatedPublisherAssertions(keys);
        AssertionStatusItems items = new AssertionStatusItems();
        PublisherAssertions reported = new PublisherAssertions();
        // The caller's assertions come first in the combined list, so an assertion found in both
        // lists is reported once, from its first copy.
        List pas = own.toList();
        pas.addAll(related.toList());
        for (int i = 0; i < pas.size(); i++)
        {
            PublisherAssertion pa = (PublisherAssertion)pas.get(i);
            // Deduplication uses PublisherAssertions.contains, so whatever equality that method
            // applies decides what counts as the same assertion.
            if (reported.contains(pa))
            {
                continue;
            }
            reported.add(pa);
            boolean fromOwned = keys.contains(pa.getFromKey().getKey());
            boolean toOwned = keys.contains(pa.getToKey().getKey());
            boolean ownMade = own.contains(pa);
            String status;
            // When the caller owns both ends, a single record counts as complete; otherwise both
            // sides must have made the assertion.
            if ((fromOwned && toOwned) || (ownMade && related.contains(pa)))
            {
                status = "status:complete";
            }
            else if (ownMade == fromOwned)
            {
                status = "status:toKey_incomplete";
            }
            else
            {
                status = "status:fromKey_incomplete";
            }
            // A null filter keeps every status; otherwise only exact matches are kept, although
            // every assertion is still marked as reported.
            if (completionStatus == null || completionStatus.equals(status))
            {
                items.add(new AssertionStatusItem(status, pa, fromOwned, toOwned));
            }
        }
        return new AssertionStatusReportResponse(items);
    }
}
