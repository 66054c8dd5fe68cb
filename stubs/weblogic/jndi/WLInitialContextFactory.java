/*
 * Stand-in for weblogic.jndi.WLInitialContextFactory, the naming service of the WebLogic
 * application server, which no package registry serves. Selected by the System property
 * java.naming.factory.initial, it gives one naming context shared by the whole JVM, where names
 * are dotted paths ("sysanor.uddi.security.token") as WebLogic's are, with the server's MBean
 * home bound under "weblogic.management.home.localhome". Only the operations this program uses
 * (lookup, bind, rebind, unbind, createSubcontext, list, close) are supported.
 */
package weblogic.jndi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import weblogic.management.MBeanHome;

public class WLInitialContextFactory implements InitialContextFactory
{
    private static Map s_bindings = Collections.synchronizedMap(new TreeMap());
    private static Context s_context = null;

    /**
     * The environment is ignored in this stub, so every caller gets the same shared context
     * whatever provider URL or credentials it passes, whereas WebLogic's factory connects to the
     * server that the environment names and logs in its user.
     */
    public synchronized Context getInitialContext(Hashtable environment)
    {
        if (s_context == null)
        {
            s_context = (Context)Proxy.newProxyInstance(Context.class.getClassLoader(),
                new Class[] { Context.class }, new Handler());
            s_bindings.put("weblogic.management.home.localhome", new MBeanHome());
        }
        return s_context;
    }

    private static class Handler implements InvocationHandler
    {
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            String op = method.getName();
            String name = (args == null || args.length == 0) ? null : args[0].toString();
            Object bound = (name == null) ? null : s_bindings.get(name);
            if (op.equals("close"))
            {
                return null;
            }
            if (op.equals("lookup"))
            {
                // An empty name is never bound, so looking it up throws NameNotFoundException
                // here, whereas a JNDI context returns a new instance of itself for an empty name.
                if (bound == null)
                {
                    throw new NameNotFoundException(name);
                }
                return bound;
            }
            if (op.equals("bind") || op.equals("createSubcontext"))
            {
                if (bound != null)
                {
                    throw new NameAlreadyBoundException(name);
                }
                // createSubcontext returns the root context itself, so names used on the
                // "subcontext" still resolve from the root, whereas a JNDI subcontext resolves
                // names relative to the name it was created under.
                s_bindings.put(name, op.equals("bind") ? args[1] : proxy);
                return op.equals("bind") ? null : proxy;
            }
            if (op.equals("rebind"))
            {
                s_bindings.put(name, args[1]);
                return null;
            }
            if (op.equals("unbind"))
            {
                s_bindings.remove(name);
                return null;
            }
            if (op.equals("list"))
            {
                Vector pairs = new Vector();
                synchronized (s_bindings)
                {
                    for (Iterator i = s_bindings.keySet().iterator(); i.hasNext();)
                    {
                        String key = (String)i.next();
                        String child = key.startsWith(name + ".")
                            ? key.substring(name.length() + 1) : null;
                        if (child != null && child.indexOf('.') < 0)
                        {
                            pairs.add(new NameClassPair(child,
                                s_bindings.get(key).getClass().getName()));
                        }
                    }
                }
                return new Enumeration(pairs);
            }
            throw new OperationNotSupportedException(op);
        }
    }

    private static class Enumeration implements NamingEnumeration
    {
        private Iterator m_items = null;

        Enumeration(Vector items)
        {
            m_items = items.iterator();
        }

        public Object next()
        {
            return m_items.next();
        }

        public boolean hasMore()
        {
            return m_items.hasNext();
        }

        public void close()
        {
        }

        public boolean hasMoreElements()
        {
            return m_items.hasNext();
        }

        public Object nextElement()
        {
            return m_items.next();
        }
    }
}
