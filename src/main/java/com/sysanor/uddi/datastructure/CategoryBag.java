/*
 * KRBag whose getElementName gives categoryBag.
 */
package com.sysanor.uddi.datastructure;

/**
 * A categoryBag: the keyed references that categorize an entity.
 */
public class CategoryBag extends KRBag
{
    protected String getElementName()
    {
        return "categoryBag";
    }
}
