/*
 * ConfigManager subclass that adds no behaviour of its own.
 */
package com.sysanor.config;

public class LDAPConfigManager extends ConfigManager
{
    public LDAPConfigManager()
    {
        super();
    }
    public static void main(String args[])
    {
    }
}
