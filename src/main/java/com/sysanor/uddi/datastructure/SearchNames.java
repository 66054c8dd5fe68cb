package com.sysanor.uddi.datastructure;

/**
 * The names of a find request, which may hold the wildcard "%".
 */
public class SearchNames extends Names
{
}
