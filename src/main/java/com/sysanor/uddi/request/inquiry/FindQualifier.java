/*
 * Holds one findQualifier value. The Element constructor checks the value against the fixed list
 * s_values, while the String constructor stores any value without a check.
 */
package com.sysanor.uddi.request.inquiry;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UnsupportedException;
import com.sysanor.uddi.datastructure.UDDIElement;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A findQualifier of a find request: how names are matched, results sorted and bags combined.
 * A request may use the UDDI v2 values and "soundex".
 */
public class FindQualifier extends UDDIElement
{
    /**
     * Matching uses List.contains, so it is exact and case-sensitive; for example,
     * "ExactNameMatch" is rejected.
     */
    private static final List s_values = Arrays.asList(new String[] {
        "exactNameMatch", "caseSensitiveMatch", "sortByNameAsc", "sortByNameDesc",
        "sortByDateAsc", "sortByDateDesc", "orLikeKeys", "orAllKeys", "combineCategoryBags",
        "serviceSubset", "andAllKeys", "soundex" });

    private String m_value = null;

    public FindQualifier(String value)
    {
        m_value = value;
    }

    /**
     * Reads a findQualifier element.
     *
     * @exception UnsupportedException when the value is not one the registry knows
     */
    public FindQualifier(Element element) throws UDDIException
    {
        this(text(element));
        // The check runs after this() has stored the text, so the error message names the value as
        // it was sent.
        if (!s_values.contains(m_value))
        {
            throw new UnsupportedException("Unsupported findQualifier " + m_value);
        }
    }

    public String getValue()
    {
        return m_value;
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer();
        // Written as a single findQualifier element that holds the value.
        appendElement(sb, "findQualifier", m_value);
        return sb.toString();
    }
}
