package com.sysanor.jlicense;

/**
  Defines a interface that from licensing perspective defines characteristics of 
  the elements that make up the licensed component.
*/
public interface CheckedElement
{
  /**
   * Return the requested information concatenated into a string in a particular format.
   * @return The concatenated checked information.
   */
  String asCheckedString();
}
