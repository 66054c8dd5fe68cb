/*
 * Stand-in for weblogic.version of the WebLogic application server, which no package registry
 * serves. It holds only the members this program calls (WebLogicInitParam): the server's
 * version, taken from the System property "weblogic.version" (as "8.1.0.0").
 */
package weblogic;

public class version
{
    public static String getReleaseBuildVersion()
    {
        return System.getProperty("weblogic.version");
    }

    public static String getBuildVersion()
    {
        return "WebLogic Server " + getReleaseBuildVersion();
    }

    public static String getVersions()
    {
        return getBuildVersion();
    }
}
