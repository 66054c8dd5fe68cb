package com.sysanor.jlicense;

/**
 * Defines a mechanism by which a class can provide a serialized representation of itself in
 * XML format.
 */
public interface XMLReadable 
{
  /**
   * Returns the formatted XML representation
   * @return The XML rep
   */
  String toXML();
}
