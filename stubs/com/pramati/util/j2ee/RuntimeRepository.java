/*
 * Stand-in for com.pramati.util.j2ee.RuntimeRepository of the Pramati application server, which
 * no package registry serves. It holds only the member PramatiInitParam calls: the server's
 * configurator.
 */
package com.pramati.util.j2ee;

import com.pramati.util.configurator.BaseConfigurator;

public class RuntimeRepository
{
    private static BaseConfigurator s_configurator = new BaseConfigurator();

    /**
     * The runtime object of the given name: "configurator", or null for any other name.
     */
    public static Object get(String name)
    {
        return "configurator".equals(name) ? s_configurator : null;
    }
}
