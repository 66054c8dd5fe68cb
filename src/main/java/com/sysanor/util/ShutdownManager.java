/*
 * Static registry of Shutdownable parts: registerApp adds each part once, and shutdownAll calls
 * them in list order, then empties the list so later registrations start afresh.
 */
package com.sysanor.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the parts of the program that must be told of the shutdown, and tells them in the order
 * they registered.
 */
public class ShutdownManager
{
    private static List s_apps = new ArrayList();

    private ShutdownManager()
    {
    }

    public static synchronized void registerApp(Shutdownable app)
    {
        Logger.trace("+ShutdownManager.registerApp()");
        // contains() uses equals, so a part equal to one already listed is ignored.
        if (!s_apps.contains(app))
        {
            s_apps.add(app);
        }
        Logger.trace("-ShutdownManager.registerApp()");
    }

    /**
     * Shuts every registered part down and forgets it. Every part is called even when one
     * fails; the first failure is then thrown.
     */
    public static synchronized void shutdownAll() throws ShutdownException
    {
        Logger.trace("+ShutdownManager.shutdownAll()");

        // Only RuntimeExceptions are caught, so one failing part does not stop the rest; the first
        // is kept as the cause.
        RuntimeException failure = null;
        for (int i = 0; i < s_apps.size(); i++)
        {
            try
            {
                ((Shutdownable)s_apps.get(i)).shutdown();
            }
            catch (RuntimeException ex)
            {
                Logger.error(ex);
                if (failure == null)
                {
                    failure = ex;
                }
            }
        }
        // Cleared even after a failure, so a second call with no new registrations calls nothing.
        s_apps.clear();

        Logger.trace("-ShutdownManager.shutdownAll()");
        if (failure != null)
        {
            throw new ShutdownException(failure, "Shutdown failed: " + failure.getMessage());
        }
    }
}
