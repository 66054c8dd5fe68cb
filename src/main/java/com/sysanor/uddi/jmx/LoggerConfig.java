/*
 * Exposes the logger's settings as a management bean, where each getter reads a persistent
 * property and each setter updates the running Logger singleton and writes the same property. For
 * verbosity, directory, type and style, the Logger call runs first and acts as the validator: a
 * LoggerException is wrapped in a JMXConfigurationException, and the property is then left
 * untouched. Indent size, max size and file stem are checked here before anything is stored. Every
 * exit path, including each throw, emits a closing "-" trace to pair with the opening "+" trace.
 */
package com.sysanor.uddi.jmx;

import com.sysanor.uddi.UDDIMessages;
import com.sysanor.util.Logger;
import com.sysanor.util.LoggerException;
import com.sysanor.util.PropertyManager;

public class LoggerConfig extends AuddiMBeanBase implements LoggerConfigMBean
{
   public LoggerConfig()
   {
      Logger.trace("+LoggerConfig.CTOR()");
      Logger.trace("-LoggerConfig.CTOR()");
   }

   /**
    * Has package access, so it is not part of the management interface declared by
    * LoggerConfigMBean, and it always returns the fixed name "LoggerConfig".
    */
   String getMBeanName()
   {
      Logger.trace("+LoggerConfig.getMBeanName()");
      Logger.trace("-LoggerConfig.getMBeanName()");

      return "LoggerConfig";
   }

   public boolean getQuiet()
   {
      Logger.trace("+LoggerConfig.getQuiet()");

      String quietString = PropertyManager.getPersistentProperty("logger.quiet");
      // Boolean.valueOf yields true only for "true" in any letter case, so an unset (null) or
      // misspelled property reads as false.
      boolean quiet = Boolean.valueOf(quietString).booleanValue();

      Logger.trace("-LoggerConfig.getQuiet()");

      return quiet;
   }

   public void setQuiet(boolean value)
   {
      Logger.trace("+LoggerConfig.setQuiet()");

      // The flag is stored before it is applied, and since Logger.setQuiet is called without a
      // handler, this setter declares no exception.
      PropertyManager.setPersistentProperty("logger.quiet", String.valueOf(value));
      Logger.instance().setQuiet(value);

      Logger.trace("-LoggerConfig.setQuiet()");
   }

   public String getVerbosity()
   {
      Logger.trace("+LoggerConfig.getVerbosity()");

      String verbosity = PropertyManager.getPersistentProperty("logger.verbosity");

      Logger.trace("-LoggerConfig.getVerbosity()");

      return verbosity;
   }

   public void setVerbosity(String level) throws JMXConfigurationException
   {
      Logger.trace("+LoggerConfig.setVerbosity()");

      try
      {
         // The live Logger rejects an unknown level with a LoggerException, and nothing is
         // persisted, so the stored verbosity stays the last accepted one.
         Logger.instance().setTraceLevel(level);
      }
      catch (LoggerException le)
      {
         // The closing trace is written before the throw, so each "+" entry still gets its "-"
         // exit.
         Logger.trace("-LoggerConfig.setVerbosity()");

         throw new JMXConfigurationException(le, UDDIMessages.get("error.property.invalidValue", 
            level, "Logger verbosity type"));
      }
      
      // Reached only when the Logger accepted the level, so the stored property never holds a
      // level the Logger refused.
      PropertyManager.setPersistentProperty("logger.verbosity", level);

      Logger.trace("-LoggerConfig.setVerbosity()");
   }

   public String getDirectory()
   {
      Logger.trace("+LoggerConfig.getDirectory()");

      String directory = PropertyManager.getPersistentProperty("logger.log.dir");

      Logger.trace("-LoggerConfig.getDirectory()");

      return directory;
   }

   public void setDirectory(String dir) throws JMXConfigurationException
   {
      Logger.trace("+LoggerConfig.setDirectory()");

      try
      {
         // The new directory is picked up by restartLog, and the property is written only if both
         // calls complete without a LoggerException.
         Logger.instance().setLogOutputDirectory(dir);
         Logger.instance().restartLog();
      }
      catch (LoggerException le)
      {
         Logger.trace("-LoggerConfig.setDirectory()");

         throw new JMXConfigurationException(le, UDDIMessages.get("error.property.invalidValue", 
            dir, "Log file directory"));
      }

      PropertyManager.setPersistentProperty("logger.log.dir", dir);

      Logger.trace("-LoggerConfig.setDirectory()");
   }

   public String getType()
   {
      Logger.trace("+LoggerConfig.getType()");

      String logType = PropertyManager.getPersistentProperty("logger.log.type");

      Logger.trace("-LoggerConfig.getType()");

      return logType;
   }

   public void setType(String type) throws JMXConfigurationException
   {
      Logger.trace("+LoggerConfig.setType()");

      try
      {
         // As with verbosity, the Logger's own check decides validity, and persisting follows only
         // on success.
         Logger.instance().setLogType(type);
      }
      catch (LoggerException le)
      {
         Logger.trace("-LoggerConfig.setType()");

         throw new JMXConfigurationException(le, UDDIMessages.get("error.property.invalidValue", 
            type, "Logger output type"));
      }

      PropertyManager.setPersistentProperty("logger.log.type", type);

      Logger.trace("-LoggerConfig.setType()");
   }

   public String getStyle()
   {
      Logger.trace("+LoggerConfig.getStyle()");

      String logStyle = PropertyManager.getPersistentProperty("logger.output.style");

      Logger.trace("-LoggerConfig.getStyle()");

      return logStyle;
   }

   public void setStyle(String style) throws JMXConfigurationException
   {
      Logger.trace("+LoggerConfig.setStyle()");

      try
      {
         // The value is stored under logger.output.style but applied through setOutputType.
         Logger.instance().setOutputType(style);
      }
      catch (LoggerException le)
      {
         Logger.trace("-LoggerConfig.setStyle()");

         throw new JMXConfigurationException(le, UDDIMessages.get("error.property.invalidValue", 
            style, "Logger output style"));
      }
      
      PropertyManager.setPersistentProperty("logger.output.style", style);
      
      Logger.trace("-LoggerConfig.setStyle()");
   }

   public boolean getIndentEnabled()
   {
      Logger.trace("+LoggerConfig.getIndentEnabled()");

      String indentEnabledString = PropertyManager.getPersistentProperty("logger.indent.enabled");
      boolean indentEnabled = Boolean.valueOf(indentEnabledString).booleanValue();

      Logger.trace("-LoggerConfig.getIndentEnabled()");

      return indentEnabled;
   }

   public void setIndentEnabled(boolean enableIndent)
   {
      Logger.trace("+LoggerConfig.setIndentEnabled()");

      PropertyManager.setPersistentProperty("logger.indent.enabled", String.valueOf(enableIndent));
      // Stored first, then applied, with no validation, because any boolean is acceptable.
      Logger.instance().setIndentingEnabled(enableIndent);

      Logger.trace("-LoggerConfig.setIndentEnabled()");
   }

   public int getIndentSize()
   {
      Logger.trace("+LoggerConfig.getIndentSize()");

      String sizeString = PropertyManager.getPersistentProperty("logger.indent.size");
      // -1 signals that the property is unset, and stored text that is not a whole number makes
      // parseInt throw a NumberFormatException out of this getter.
      int size = -1;

      if (sizeString != null) size = Integer.parseInt(sizeString);

      Logger.trace("-LoggerConfig.getIndentSize()");

      return size;
   }

   public void setIndentSize(int indent) throws JMXConfigurationException
   {
      Logger.trace("+LoggerConfig.setIndentSize()");

      // Zero is accepted, while for example -2 is rejected here before anything is stored or
      // applied.
      if (indent < 0)
      {
         Logger.trace("-LoggerConfig.setIndentSize()");

         throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", 
            String.valueOf(indent), "Indent Size"));
      }

      PropertyManager.setPersistentProperty("logger.indent.size", String.valueOf(indent));
      // The int is boxed because the Logger's setIndentSize is called with an Integer.
      Logger.instance().setIndentSize(new Integer(indent));

      Logger.trace("-LoggerConfig.setIndentSize()");
   }

   public String getFileStem()
   {
      Logger.trace("+LoggerConfig.getFileStem()");

      String fileStem = PropertyManager.getPersistentProperty("logger.log.file.stem");

      Logger.trace("-LoggerConfig.getFileStem()");

      return fileStem;
   }

   public void setFileStem(String fileStem) throws JMXConfigurationException
   {
      Logger.trace("+LoggerConfig.setFileStem()");

      // Null is rejected with the literal "Null" shown as the bad value, since there is no text to
      // report.
      if (fileStem == null)
      {
         Logger.trace("-LoggerConfig.setFileStem()");

         throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", "Null",
            "Log File Stem"));
      }

      // Trimming happens before both storing and applying, so "  uddi " is kept as "uddi", and
      // restartLog makes the new stem take effect.
      fileStem = fileStem.trim();
      PropertyManager.setPersistentProperty("logger.log.file.stem", fileStem);
      Logger.instance().setLogFileStem(fileStem);
      Logger.instance().restartLog();

      Logger.trace("-LoggerConfig.setFileStem()");
   }

   public long getMaxSize()
   {
      Logger.trace("+LoggerConfig.getMaxSize()");

      String sizeString = PropertyManager.getPersistentProperty("logger.file.maxsize");
      // Mirrors getIndentSize: -1 means unset, and non-numeric stored text makes Long.parseLong
      // throw.
      long size = -1;

      if (sizeString != null) size = Long.parseLong(sizeString);

      Logger.trace("-LoggerConfig.getMaxSize()");

      return size;
   }

   public void setMaxSize(long size) throws JMXConfigurationException
   {
      Logger.trace("+LoggerConfig.setMaxSize()");

      // Only negatives are refused, so 0 passes through to both the property and the Logger.
      if (size < 0)
      {
         Logger.trace("-LoggerConfig.setMaxSize()");

         throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", 
            String.valueOf(size), "Max File Size"));
      }

      PropertyManager.setPersistentProperty("logger.file.maxsize", String.valueOf(size));
      Logger.instance().setMaxSize(size);

      Logger.trace("-LoggerConfig.setMaxSize()");
   }
}
