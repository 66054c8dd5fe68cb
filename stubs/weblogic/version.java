/*
 * Stand-in for weblogic.version of the WebLogic application server, which no package registry
 * serves. It holds only the members this program calls (WebLogicInitParam): the server's
 * version. The WebLogic 7 and 8 starts add the licence WebLogic ships the registry with, so
 * outside WebLogic this stand-in answers 6.1 (whose start reads the licence file) unless a
 * test's own call sets another version.
 */
package weblogic;

public class version
{
    private static String s_release = "6.1.0.0";

    public static String getReleaseBuildVersion()
    {
        return s_release;
    }

    public static void setReleaseBuildVersion(String release)
    {
        s_release = release;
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
