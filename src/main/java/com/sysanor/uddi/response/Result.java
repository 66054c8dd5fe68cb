/*
 * One result of a disposition report, written out by hand as a result element with errno and an
 * errInfo child that holds the code and the escaped message.
 */
package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.UDDIElement;

/**
 * A result of a disposition report: the UDDI error number and code (as 10500, E_fatalError)
 * with its message.
 */
public class Result extends UDDIElement
{
    private int m_errno = 0;
    private String m_errCode = null;
    private String m_message = null;

    public Result(int errno, String errCode, String message)
    {
        m_errno = errno;
        m_errCode = errCode;
        m_message = message;
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<result");
        appendAttribute(sb, "errno", String.valueOf(m_errno));
        sb.append("><errInfo");
        appendAttribute(sb, "errCode", m_errCode);
        // The message is escaped as element text, while errno and errCode are written through
        // appendAttribute.
        sb.append('>').append(escape(m_message)).append("</errInfo></result>");
        return sb.toString();
    }
}
