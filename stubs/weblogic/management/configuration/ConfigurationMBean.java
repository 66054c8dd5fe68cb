/*
 * Stand-in for weblogic.management.configuration.ConfigurationMBean of the WebLogic application
 * server, which no package registry serves: the type UDDIMBean extends. No member of it is
 * called.
 */
package weblogic.management.configuration;

public interface ConfigurationMBean
{
}
