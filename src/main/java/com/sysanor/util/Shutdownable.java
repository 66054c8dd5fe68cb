/*
 * Callback that ShutdownManager.shutdownAll calls once per registered part.
 */
package com.sysanor.util;

/**
 * A part of the program that must be told when the program shuts down.
 */
public interface Shutdownable
{
    public void shutdown();
}
