/*
 * Test launcher: registers a licence through ApiTestSupport.addLicense, then calls, in the same
 * JVM, the static main of the class named by args[0] with the remaining arguments.
 */
package com.sysanor;

import com.sysanor.uddi.api.ApiTestSupport;

import java.lang.reflect.InvocationTargetException;

/**
 * Runs a program's main (the first argument names its class) behind a licence this test
 * launcher registers with GlobalLimits first, as a test may.
 */
public class LicensedMain
{
    public static void main(String[] args) throws Throwable
    {
        ApiTestSupport.addLicense("-1");
        // Drops the class name; with no arguments the size is -1 and array creation throws.
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        try
        {
            // The method is static, so invoke gets a null receiver; the arguments are wrapped in
            // an Object[] so they arrive as the single String[] parameter.
            Class.forName(args[0]).getMethod("main", new Class[] { String[].class })
                .invoke(null, new Object[] { rest });
        }
        catch (InvocationTargetException ex)
        {
            // Rethrows the program's own exception instead of the reflection wrapper, so callers
            // see the real failure.
            throw ex.getTargetException();
        }
    }
}
