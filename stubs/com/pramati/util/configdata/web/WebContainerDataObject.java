/*
 * Stand-in for com.pramati.util.configdata.web.WebContainerDataObject of the Pramati
 * application server, which no package registry serves. It holds only the member
 * PramatiInitParam calls.
 */
package com.pramati.util.configdata.web;

public class WebContainerDataObject
{
    /**
     * The web container's HTTP port: the System property "pramati.http.port", or -1 when it
     * is not set.
     */
    public int getHttpPort()
    {
        return Integer.parseInt(System.getProperty("pramati.http.port", "-1"));
    }
}
