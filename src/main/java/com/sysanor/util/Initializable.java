/*
 * Declares one initialize method, which reports failure as InitializationException.
 */
package com.sysanor.util;

/**
 * A class that the start-up chain creates by name and initializes.
 */
public interface Initializable
{
    public void initialize() throws InitializationException;
}
