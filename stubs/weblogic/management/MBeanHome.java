/*
 * Stand-in for weblogic.management.MBeanHome of the WebLogic application server, which no
 * package registry serves. It holds only the members this program calls (WebLogicInit): the
 * domain name and the MBean server. WLInitialContextFactory binds one under
 * "weblogic.management.home.localhome".
 */
package weblogic.management;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

public class MBeanHome
{
    private RemoteMBeanServer m_server = null;

    /**
     * The home of the domain "weblogic.domain" (a System property), whose MBean server is a
     * new JMX MBean server.
     */
    public MBeanHome()
    {
        final MBeanServer server = MBeanServerFactory.createMBeanServer(getDomainName());
        m_server = (RemoteMBeanServer)Proxy.newProxyInstance(MBeanHome.class.getClassLoader(),
            new Class[] { RemoteMBeanServer.class }, new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                {
                    try
                    {
                        return method.invoke(server, args);
                    }
                    catch (InvocationTargetException ex)
                    {
                        throw ex.getTargetException();
                    }
                }
            });
    }

    public String getDomainName()
    {
        return System.getProperty("weblogic.domain");
    }

    public RemoteMBeanServer getMBeanServer()
    {
        return m_server;
    }
}
