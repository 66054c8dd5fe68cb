/*
 * Runs a console demo of the Logger management bean. main creates an MBeanServer, and the agent
 * registers the shared LoggerMBeanImpl under an ObjectName, then drives it only through the
 * server. It prints all five attribute values, then sets TraceLevel, IndentSize and
 * IndentingEnabled one at a time, printing again after each change. A fixed pause comes before
 * every step, and progress and errors go to standard output.
 */
package com.sysanor.management;

import com.sun.jdmk.TraceManager;

import java.io.IOException;

import javax.management.Attribute;
import javax.management.Descriptor;
import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanConstructorInfo;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

public  class LoggerModelMBean
{
	private String m_className = "com.sysanor.util.Logger";
						
	private String m_description = "Implementation of Logger Model MBean.";
		
	private ModelMBeanAttributeInfo[] m_attributes = new ModelMBeanAttributeInfo[1];
		
	private ModelMBeanConstructorInfo[] m_constructors = new ModelMBeanConstructorInfo[1];
		
	private ModelMBeanOperationInfo[] m_operations =  new ModelMBeanOperationInfo[2];
		
	private ModelMBeanNotificationInfo[] m_notifications = new ModelMBeanNotificationInfo[0];
		
	private Descriptor m_desc = null;

	NotificationListener m_attrListener = null;

  private MBeanServer  m_server = null;

	/**
	 * Only stores the given server; registration and every later attribute access go through it.
	 */
	public LoggerModelMBean(MBeanServer server)
  {
    echo("\n\tCREATE the MBeanServer.");
		m_server = server;
	}

  private static void echo(String msg)
  {
    System.out.println(msg);
  }




  public void doSimpleDemo(ObjectName objName)
  {
      //=============================================
      //
      // CREATE THE MBEAN
      //
      //=============================================

      ObjectName mbeanObjectName = objName;
      String domain = m_server.getDefaultDomain();
      String mbeanName = "LoggerMBean";
      // With no name given, one is built from the server's default domain. For example, a server
      // created with default settings yields DefaultDomain:type=LoggerMBean.
      if (mbeanObjectName == null)
      {
          try
          {
              mbeanObjectName = new ObjectName(domain + ":type=" + mbeanName);
          }
          catch (MalformedObjectNameException e)
          {
              echo("\t!!! Could not create the MBean ObjectName !!!");
              e.printStackTrace();
              echo("\nEXITING...\n");
          }
      }
      echo("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
      // Registration must come first, since every getAttribute and setAttribute call below looks
      // the bean up by this name.
      createMBean(mbeanObjectName, mbeanName);
      echo("\npress <Enter> to continue...\n");
      echo("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
      manageSimpleBean(mbeanObjectName, mbeanName);
  }

 /**
  * An interrupt is swallowed, so the pause just ends early and the demo carries on.
  */
 private static void sleep(int millis)
     {
         try
         {
             Thread.sleep(millis);
         }
         catch (InterruptedException e)
         {
         }
     }
 private void printSimpleAttributes(ObjectName mbeanObjectName)
    {
        try
        {
            // Each printout starts with its own pause, so a set followed by a printout waits twice
            // sleepTime: 200 + 200 = 400 ms.
            sleep(sleepTime);
            echo("\n>>  Printing new attribute values ");

            // Each value is fetched by name through the server and cast to the expected type. Any
            // failure or wrong type ends the printout at that point, and the catch reports it.
            Integer level = (Integer)m_server.getAttribute(mbeanObjectName, "TraceLevel");
            echo("\t\t TraceLevel    = \"" + level + "\"");
            Integer indent = (Integer)m_server.getAttribute(mbeanObjectName, "IndentSize");
            echo("\t\t IndentSize    = \"" + indent + "\"");
            Integer type = (Integer)m_server.getAttribute(mbeanObjectName, "LogType");
            echo("\t\t LogType       = \"" + type+ "\"");
            
            Boolean isIndent = (Boolean)m_server.getAttribute(mbeanObjectName, "IndentingEnabled");
            echo("\t\t IndentEnabled = \"" + isIndent + "\"");
            
            String stem = (String)m_server.getAttribute(mbeanObjectName, "LogFileStem");
            echo("\t\t LogFileStem   = \"" + stem + "\"");

        }
        catch (Exception e)
        {
            echo("\tModelAgent:printSimpleAttributes: !!! Could not read attributes !!!");
            e.printStackTrace();
        }
    }

    /**
     * Pause in milliseconds used before every set and every printout.
     */
    int sleepTime = 200; //ms

    private void manageSimpleBean(ObjectName mbeanObjectName, String mbeanName)
    {
        //========================================================================
        // MANAGE THE MBEAN
        // The management layer is composed of the attributes and operations
        // that are 'exposed for management'.
        // The attributes and operation exposed for management are specified
        // on the ModelMBeanInfo interface.
        //========================================================================

        echo("\n>>> MANAGING the " + mbeanName + " MBean ");
        echo("using its attributes and operations exposed for management");
        Attribute attr = null;

        try
        {


            // This first printout shows the values the Logger held before the demo changed
            // anything.
            printSimpleAttributes(mbeanObjectName);


    //========================================================================
    // ACCESSING an ATTRIBUTE
    // An attribute is accessed using Server.setAttribute( MBean(ObjectName),
    //                                                     attribute(Attribute))
    // where 'attribute' is a name-value pair passed in an Attribute object.
    //========================================================================
    sleep(sleepTime);
    echo("\n>>  Setting Level attribute to value \"3\"...");
    attr = new Attribute("TraceLevel", new Integer(3));
    // The server hands this name-value pair to the bean's setter operation on the Logger. If any
    // set throws, the remaining steps are skipped and the catch prints the error.
    m_server.setAttribute(mbeanObjectName, attr);

    printSimpleAttributes(mbeanObjectName);
    
		
	  sleep(sleepTime);
    echo("\n>>  Setting Indent attribute to value \"4\"...");
    attr = new Attribute("IndentSize", new Integer(4));
    m_server.setAttribute(mbeanObjectName, attr);
    printSimpleAttributes(mbeanObjectName);
    
    sleep(sleepTime);
    echo("\n>>  Setting IndentEnabled attribute to value \"false\"...");
    // LogType and LogFileStem are only read, never set, by this demo.
    attr = new Attribute("IndentingEnabled", Boolean.FALSE);
    m_server.setAttribute(mbeanObjectName, attr);
    printSimpleAttributes(mbeanObjectName);
			
        }
        catch (Exception e)
        {
            echo("\nManageSimpleBean failed with: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void createMBean(ObjectName mbeanObjectName, String mbeanName)
    {

        echo("\n>>> CREATE the " + mbeanName + " MBean within the MBeanServer:");
		    echo("\tOBJECT NAME = " + mbeanObjectName);
        try
        {

            // getInstance returns the one shared bean, so the name passed here only shapes it on
            // the first call. If the name is already registered, that is reported and the demo
            // goes on to manage whatever the name refers to.
            m_server.registerMBean(LoggerMBeanImpl.getInstance(mbeanObjectName), mbeanObjectName);

            echo("\tModelMBean has been successfully created.\n");
        }
        catch (InstanceAlreadyExistsException e)
        {
			echo("\tOBJECT NAME WAS ALREADY THERE.");
            
        }
        catch (Exception e)
        {
            // Any other registration failure ends the process with status 1, since nothing after
            // this could reach the bean.
            echo("\t!!! ModelAgent: Could not create the " + mbeanName + " MBean !!!");
            e.printStackTrace();
            echo("\nEXITING...\n");
            System.exit(1);
        }

    }



    public static void main(String[] args)
    {
        try
        {
            try {
        					// Reads trace settings for the JDMK runtime. A failure is printed and
        					// the demo runs on without them.
        					TraceManager.parseTraceProperties();
           		} catch ( IOException e ) {
        					e.printStackTrace();
          		}
      
           		LoggerModelMBean agent = new LoggerModelMBean(MBeanServerFactory.createMBeanServer());
              		
            // Passing null lets doSimpleDemo build the name from this server's default domain.
            agent.doSimpleDemo(null);
        }
        catch (Exception exc)
        {

            exc.printStackTrace();
        }
        // Exit status is 0 whether or not the demo caught an exception, since errors above are
        // only printed.
        System.exit(0);
    }

}
