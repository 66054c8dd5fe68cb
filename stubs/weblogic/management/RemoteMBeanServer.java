/*
 * Stand-in for weblogic.management.RemoteMBeanServer of the WebLogic application server, which
 * no package registry serves: the server's MBean server as WebLogicInit registers the AUDDI
 * MBeans in it.
 */
package weblogic.management;

import javax.management.MBeanServer;

public interface RemoteMBeanServer extends MBeanServer
{
}
