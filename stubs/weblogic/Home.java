/*
 * Stand-in for weblogic.Home of the WebLogic application server, which no package registry
 * serves. It holds only the members this program calls (WebLogicInit, WebLogicInitParam): the
 * server's home folder, taken from the System property "weblogic.home".
 */
package weblogic;

import java.io.File;

public class Home
{
    public static Object getHome()
    {
        return getPath();
    }

    public static String getPath()
    {
        return System.getProperty("weblogic.home");
    }

    public static File getFile()
    {
        return new File(getPath());
    }
}
