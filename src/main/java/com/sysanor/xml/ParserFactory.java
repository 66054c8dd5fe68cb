/*
 * Creates a new XMLParser on every call: the configured class is loaded by reflection, and
 * UDDIParser is used when no class is set, when UDDIParser itself is named, or when loading fails.
 */
package com.sysanor.xml;

import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

/**
 * Makes XML parsers of the class the runtime property "xml.parser.class" names (by default
 * UDDIParser).
 */
public class ParserFactory
{
    public ParserFactory()
    {
    }

    public XMLParser createDOMParser()
    {
        String className = PropertyManager.getRuntimeProperty("xml.parser.class");
        // Naming UDDIParser itself skips reflection.
        if (className != null && !className.equals(UDDIParser.class.getName()))
        {
            try
            {
                return (XMLParser)Class.forName(className).newInstance();
            }
            catch (Exception ex)
            {
                // Any failure, including a class that is not an XMLParser, is logged and falls
                // through to the default.
                Logger.error("Cannot create XML parser " + className + ", using the default");
                Logger.debug(ex);
            }
        }
        return new UDDIParser();
    }
}
