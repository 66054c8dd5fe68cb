/*
 * Extends a tModel with a hidden flag, an explicit type, a checked flag, an origin and a list of
 * applicable scopes. Only the hidden flag is read from XML; callers set the rest. getType and
 * isChecked fall back to scanning the category bag for uddi-org:types references when the explicit
 * value is not set.
 */
package com.sysanor.uddi.datastructure;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A tModel as the registry keeps it: a deleted tModel stays, hidden, and the registry knows the
 * kind of taxonomy the tModel is (identifier, relationship or categorization), whether its
 * values are checked, where it may be used, and where it comes from.
 *
 * Unless they are set (as for the core tModels, see UDDICoreTModels), the kind and the checked
 * flag come from the tModel's own categoryBag, in the uddi-org:types taxonomy.
 */
public class TModelExt extends TModel
{
    /** The key of the uddi-org:types taxonomy. */
    public static final String TYPES_TMODEL_KEY = "uuid:C1ACF26D-9672-4404-9D70-39B756E62AB4";

    private boolean m_hidden = false;
    private String m_type = null;
    private boolean m_checked = false;
    private String m_origin = null;
    /**
     * Starts as an empty list, which means the tModel may be used anywhere. The getter hands out
     * this same list object.
     */
    private List m_applicableScopes = new ArrayList();

    public TModelExt()
    {
    }

    /**
     * Reads a tModel element, or the tModelExt element of the file store with its isHidden
     * child.
     */
    public TModelExt(Element element)
    {
        super(element);
        Element hidden = child(element, "isHidden");
        // Only the exact text "true" sets the flag. "True", "1" or a missing isHidden child leave
        // it false.
        m_hidden = (hidden != null) && "true".equals(text(hidden));
    }

    public boolean isHidden()
    {
        return m_hidden;
    }

    public void setHidden(boolean hidden)
    {
        m_hidden = hidden;
    }

    public String getType()
    {
        // An explicit type wins. Otherwise the first types reference whose value is identifier,
        // relationship or categorization is returned; for example, types values "checked" then
        // "categorization" yield "categorization". With no match, the result is null.
        if (m_type == null && getCategoryBag() != null)
        {
            List refs = getCategoryBag().toList();
            for (int i = 0; i < refs.size(); i++)
            {
                KeyedReference kr = (KeyedReference)refs.get(i);
                String value = kr.getValue();
                if (isType(kr) && ("identifier".equals(value) || "relationship".equals(value)
                    || "categorization".equals(value)))
                {
                    return value;
                }
            }
        }
        return m_type;
    }

    public void setType(String type)
    {
        m_type = type;
    }

    public boolean isChecked()
    {
        // A set flag returns true at once. When it is false, a types reference with the value
        // "checked" still makes the result true, so setChecked(false) cannot hide such a
        // reference.
        if (!m_checked && getCategoryBag() != null)
        {
            List refs = getCategoryBag().toList();
            for (int i = 0; i < refs.size(); i++)
            {
                KeyedReference kr = (KeyedReference)refs.get(i);
                if (isType(kr) && "checked".equals(kr.getValue()))
                {
                    return true;
                }
            }
        }
        return m_checked;
    }

    public void setChecked(boolean checked)
    {
        m_checked = checked;
    }

    private static boolean isType(KeyedReference kr)
    {
        // References with no tModel key never match, and the key is compared ignoring case.
        return kr.getTModelKey() != null
            && TYPES_TMODEL_KEY.equalsIgnoreCase(kr.getTModelKey().getKey());
    }

    public String getOrigin()
    {
        return m_origin;
    }

    public void setOrigin(String origin)
    {
        m_origin = origin;
    }

    /**
     * The entities (businessEntity, businessService, bindingTemplate, tModel) whose references
     * may use this tModel; empty when it may be used anywhere.
     */
    public List getApplicableScopes()
    {
        return m_applicableScopes;
    }

    public void setApplicableScopes(List applicableScopes)
    {
        m_applicableScopes = applicableScopes;
    }
}
