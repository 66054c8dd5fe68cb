/*
 * Report entry built once from a completion status, a publisher assertion and two ownership flags,
 * with no setters afterwards. toXML writes the assertion's keys and keyed reference, followed by a
 * keysOwned element that lists the keys the caller owns.
 */
package com.sysanor.uddi.datastructure;

/**
 * One line of an assertion status report: an assertion, its completion status
 * ("status:complete", "status:toKey_incomplete" or "status:fromKey_incomplete") and which of
 * its two businesses the caller owns.
 */
public class AssertionStatusItem extends UDDIElement
{
    private String m_completionStatus = null;
    private PublisherAssertion m_assertion = null;
    private boolean m_fromKeyOwned = false;
    private boolean m_toKeyOwned = false;

    public AssertionStatusItem(String completionStatus, PublisherAssertion assertion,
        boolean fromKeyOwned, boolean toKeyOwned)
    {
        m_completionStatus = completionStatus;
        m_assertion = assertion;
        m_fromKeyOwned = fromKeyOwned;
        m_toKeyOwned = toKeyOwned;
    }

    public String getCompletionStatus()
    {
        return m_completionStatus;
    }

    public PublisherAssertion getPublisherAssertion()
    {
        return m_assertion;
    }

    /**
     * The assertion and both of its keys must be non-null here, because their getters are called
     * directly. fromKey and toKey can each appear twice: once for the assertion, and again inside
     * keysOwned when owned. For example, with fromKeyOwned true and toKeyOwned false, keysOwned
     * holds only the fromKey; with both flags false it is written empty.
     */
    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<assertionStatusItem");
        appendAttribute(sb, "completionStatus", m_completionStatus);
        sb.append('>');
        appendElement(sb, "fromKey", m_assertion.getFromKey().getKey());
        appendElement(sb, "toKey", m_assertion.getToKey().getKey());
        appendXML(sb, m_assertion.getKeyedReference());
        sb.append("<keysOwned>");
        if (m_fromKeyOwned)
        {
            appendElement(sb, "fromKey", m_assertion.getFromKey().getKey());
        }
        if (m_toKeyOwned)
        {
            appendElement(sb, "toKey", m_assertion.getToKey().getKey());
        }
        sb.append("</keysOwned></assertionStatusItem>");
        return sb.toString();
    }
}
