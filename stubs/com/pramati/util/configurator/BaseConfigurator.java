/*
 * Stand-in for com.pramati.util.configurator.BaseConfigurator of the Pramati application server,
 * which no package registry serves. It holds only the member PramatiInitParam calls.
 */
package com.pramati.util.configurator;

import com.pramati.util.configdata.web.WebContainerDataObject;

public class BaseConfigurator
{
    /**
     * The configuration of a part of the server: "web-container", or null for any other.
     */
    public Object getDataObject(String name)
    {
        return "web-container".equals(name) ? new WebContainerDataObject() : null;
    }
}
