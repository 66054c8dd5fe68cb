/*
 * Class whose only member is an empty main method.
 */
package com.sysanor.http.server;

public class TomCatServer
{
    public static void main(String[] args)
    {
    }
}
