/*
 * Declares the management interface for the logger settings, with one getter and setter pair per
 * attribute. Setters that can reject a value declare JMXConfigurationException, while the quiet
 * and indent-enabled setters, which take any boolean, declare none.
 */
package com.sysanor.uddi.jmx;

public interface LoggerConfigMBean
{
   boolean getQuiet();
   void  setQuiet(boolean value);

   String getVerbosity();
   void setVerbosity(String level) throws JMXConfigurationException;

   String  getDirectory();
   void setDirectory(String dir) throws JMXConfigurationException;

   String  getType();
   void setType(String type) throws JMXConfigurationException;
   
   String  getStyle();
   void setStyle(String style) throws JMXConfigurationException;

   boolean getIndentEnabled();
   void    setIndentEnabled(boolean enableIndent);

   int     getIndentSize();
   void    setIndentSize(int indent) throws JMXConfigurationException;

   String  getFileStem();
   void    setFileStem(String fileStem) throws JMXConfigurationException;

   long    getMaxSize();
   void    setMaxSize(long max) throws JMXConfigurationException;
}
