/*
 * Builds JMX model-MBean metadata for simple get/set attributes and writes a registered MBean's
 * metadata to the log. makeAttr produces an attribute info together with its getter and setter
 * operation infos, each with its own descriptor, and the typed helpers only fix the wrapper type
 * and whether the getter uses the "is" prefix. The returned holder just groups the three objects;
 * placing them into a ModelMBeanInfo is left to the caller. printMBeanInfo fetches an MBean's info
 * from an MBeanServer, casts it to ModelMBeanInfo, and logs class, description and descriptor,
 * then attributes, constructors, operations and notifications in that order.
 */
package com.sysanor.management;

import com.sysanor.util.Logger;

import javax.management.Descriptor;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.modelmbean.DescriptorSupport;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanConstructorInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

public class MBeanUtil {
    /**
     * Groups one attribute with its accessor operations; getter stays null when get is false and
     * setter stays null when set is false.
     */
    static public class MBeanAttrInfo {
        ModelMBeanAttributeInfo attr;
        ModelMBeanOperationInfo getter;
        ModelMBeanOperationInfo setter;
    }

    static public MBeanAttrInfo makeBooleanAttr(ObjectName o,
                                                String mbeanName,
                                                String attrName,
                                                String baseClass) {
        // Readable, writable Boolean whose getter uses the "is" prefix, so attrName "Enabled"
        // yields isEnabled and setEnabled.
        return makeAttr(o, mbeanName, attrName, "java.lang.Boolean", baseClass, true, true, true);
                 
    }

    static public MBeanAttrInfo makeIntAttr(ObjectName o,
                                            String mbeanName,
                                            String attrName,
                                            String baseClass) {
        // Readable, writable Integer with a "get" getter, so attrName "Port" yields getPort and
        // setPort.
        return makeAttr(o, mbeanName, attrName, "java.lang.Integer", baseClass, true, true, false);
    }

    static public MBeanAttrInfo makeStringAttr(ObjectName o,
                                               String mbeanName,
                                               String attrName,
                                               String baseClass) {
        return makeAttr(o, mbeanName, attrName, "java.lang.String", baseClass, true, true, false);
    }
    
    /**
     * Accessor names are made by prefixing attrName unchanged, so it must already carry the
     * capitalisation the accessors use: "Port" gives getPort, while "port" would give getport.
     */
    static public MBeanAttrInfo makeAttr(ObjectName o,
                                         String mbeanName,
                                         String attrName,
                                         String attrType,
                                         String baseClass,
                                         boolean get,
                                         boolean set,
                                         boolean isIs) {
        String setAttrMethodName = "set" + attrName;
        String getAttrMethodName = "get" + attrName;

        if (isIs)
            getAttrMethodName = "is" + attrName;

        // A getter takes no parameters, so the getter operation is built while this signature is
        // still null; it is only filled in inside the setter branch.
        MBeanParameterInfo[]    setStateParms = null;
        Descriptor              stateDesc = null;

        //
        // Get State Attribute
	//
        stateDesc = new DescriptorSupport();

	// Descriptors must at least contain the name and descriptortype fields:
        stateDesc.setField("name", attrName);
        stateDesc.setField("descriptorType", "attribute");
        stateDesc.setField("displayName", attrName);
        // getMethod and setMethod tell the model MBean which operations serve attribute reads and
        // writes, so they must equal the operation names built below.
        if (get)
            stateDesc.setField("getMethod", getAttrMethodName);
        if (set)
            stateDesc.setField("setMethod", setAttrMethodName);
        // Under the model MBean descriptor rules currencyTimeLimit is in seconds, letting a cached
        // attribute value be reused for 20 seconds before the getter is called again.
        stateDesc.setField("currencyTimeLimit", "20");

        MBeanAttrInfo re = new MBeanAttrInfo();
        re.attr =
            new ModelMBeanAttributeInfo(attrName,
                                        attrType,
                                        attrName+" attribute",
                                        get,
                                        set,
                                        isIs, // true if the "getter" is named "isXXX"
					stateDesc);

        if (get) {
            // The operation descriptor records the role as getter and the class as baseClass,
            // alongside the same name used in the getMethod field above.
            Descriptor getStateDesc =
                new DescriptorSupport("name="+getAttrMethodName,
				      "descriptorType=operation",
				      "class="+baseClass,
				      "role=getter");
            
            // INFO impact marks a read-only operation; its return type is the attribute's type.
            re.getter =
                new ModelMBeanOperationInfo(getAttrMethodName,
					    "get "+attrName+" attribute",
					    setStateParms,
					    attrType,
					    MBeanOperationInfo.INFO,
					    getStateDesc);
        }
        
        if (set) {
            Descriptor setStateDesc =
                new DescriptorSupport("name="+setAttrMethodName,
				      "descriptorType=operation",
				      "class="+baseClass,
				      "role=setter");
            
            // The setter takes exactly one parameter of the attribute's type and returns void,
            // with ACTION impact since it changes state.
            setStateParms = new MBeanParameterInfo[1];
            setStateParms[0] =
                new MBeanParameterInfo("new "+attrName,
				       attrType,
				       "new "+attrName+" value");
            re.setter =
                new ModelMBeanOperationInfo(setAttrMethodName,
					    "set "+attrName+" attribute",
					    setStateParms,
					    "void",
					    MBeanOperationInfo.ACTION,
					    setStateDesc);
        }

        return re;

    }


    /**
     * Logs at Logger.DEBUG by delegating to the overload below.
     */
    static public void printMBeanInfo(ObjectName objName, String mbeanName, MBeanServer modelAgent) {
        // use Level 3
        printMBeanInfo(objName, mbeanName, modelAgent, Logger.DEBUG);
    }

    static public void printMBeanInfo(ObjectName objName, String mbeanName, MBeanServer modelAgent,
                                      int logLevel) {

        Logger.Log(logLevel, ">>> Getting the management information for the " + mbeanName + ":" + objName + " MBean");
        Logger.Log(logLevel, "    using the getMBeanInfo method of the MBeanServer");
        
        ModelMBeanInfo infoObj = null;
        // Any failure here, including a ClassCastException when the registered MBean's info is not
        // a ModelMBeanInfo, is logged with its stack trace and ends the method before anything
        // else is printed.
        try {
            infoObj = (ModelMBeanInfo)modelAgent.getMBeanInfo(objName);
            if (infoObj == null) {
                Logger.Log(logLevel, "ModelMBeanInfo from JMX Agent is null!");
            }
            
        } catch (Exception e) {
            Logger.Log(logLevel, "\t!!! ModelAgent:printMBeanInfo: Could not get MBeanInfo object for " + mbeanName +
                       " exception type " + e.getClass().toString() + ":" + e.getMessage() + "!!!");
            e.printStackTrace();
            return;
        }
        
        Logger.Log(logLevel, "CLASSNAME: \t" + infoObj.getClassName());
        Logger.Log(logLevel, "DESCRIPTION: \t" + infoObj.getDescription());
        
        // print out the MBeanDescriptor but only if one exists, that is, the ModelMBeanInfo is initialized
        try {
            // getMBeanDescriptor may throw when the info is not fully set up, so any exception
            // falls back to printing "None" instead of aborting the dump.
            Logger.Log(logLevel, "MBEANDESCRIPTOR: \t" + infoObj.getMBeanDescriptor().toString());
        } catch (Exception e) {
            Logger.Log(logLevel, "MBEANDESCRIPTOR: \tNone");
        }
        
        //
	// Fill attribute info
        //
        Logger.Log(logLevel, "ATTRIBUTES");
        // Each entry is cast to ModelMBeanAttributeInfo to reach its descriptor, so this relies on
        // every attribute being a model-MBean attribute.
        MBeanAttributeInfo[] attrInfo = infoObj.getAttributes();
        if (attrInfo.length > 0) {
            for (int i=0; i < attrInfo.length; i++) {
                Logger.Log(logLevel, " ** NAME: \t" + attrInfo[i].getName());
                Logger.Log(logLevel, "    DESCR: \t" + attrInfo[i].getDescription());
                Logger.Log(logLevel, "    TYPE: \t" + attrInfo[i].getType() +
                           "\tREAD: " + attrInfo[i].isReadable() +
                           "\tWRITE: " + attrInfo[i].isWritable());
                Logger.Log(logLevel, "    DESCRIPTOR: \t"+ ((ModelMBeanAttributeInfo)attrInfo[i]).getDescriptor().toString());
            }  
        } else {
            Logger.Log(logLevel, " ** No attributes **");
        }
        
        //
	// Fill constructors info
        //
        MBeanConstructorInfo[] constrInfo = infoObj.getConstructors();
        Logger.Log(logLevel, "CONSTRUCTORS");
        if (constrInfo.length > 0) {
            for (int i=0; i <constrInfo.length; i++) {
                Logger.Log(logLevel, " ** NAME: \t" + constrInfo[i].getName());
                Logger.Log(logLevel, "    DESCR: \t" + constrInfo[i].getDescription());
                // Only the number of constructor parameters is logged, not their names or types.
                Logger.Log(logLevel, "    PARAM: \t" + constrInfo[i].getSignature().length + " parameter(s)");
                Logger.Log(logLevel, "    DESCRIPTOR: \t"+ ((ModelMBeanConstructorInfo)constrInfo[i]).getDescriptor().toString());
            }
        } else {
            Logger.Log(logLevel, " ** No Constructors **");
        }
        
        //
	// Fill operations info
        //
        Logger.Log(logLevel, "OPERATIONS");
        // As with attributes, each operation is cast to its model-MBean form; the getters and
        // setters built by makeAttr show up here as ordinary operations.
        MBeanOperationInfo[] opInfo = infoObj.getOperations();
        if (opInfo.length > 0) {
            for (int i=0; i < opInfo.length; i++) {
                Logger.Log(logLevel, " ** NAME: \t" + opInfo[i].getName());
                Logger.Log(logLevel, "    DESCR: \t" + opInfo[i].getDescription());
                Logger.Log(logLevel, "    PARAM: \t" + opInfo[i].getSignature().length + " parameter(s)");
                Logger.Log(logLevel, "    DESCRIPTOR: \t" + ((ModelMBeanOperationInfo)opInfo[i]).getDescriptor().toString());
            }
        } else {
            Logger.Log(logLevel, " ** No operations ** ");
        }
        
        //
        //  Fill notifications info
        //
        Logger.Log(logLevel, "NOTIFICATIONS");
        // Notifications are printed in the same pattern; an empty array prints the placeholder
        // line rather than nothing.
        MBeanNotificationInfo[] notifInfo = infoObj.getNotifications();
        if (notifInfo.length > 0) {
            for (int i=0; i < notifInfo.length; i++) {
                Logger.Log(logLevel, " ** NAME: \t" + notifInfo[i].getName());
                Logger.Log(logLevel, "    DESCR: \t" + notifInfo[i].getDescription());
                Logger.Log(logLevel, "    DESCRIPTOR: \t" +
                           ((ModelMBeanNotificationInfo)notifInfo[i]).getDescriptor().toString());
            }
        } else {
            Logger.Log(logLevel, " ** No notifications **");
        }
        // Marks the end of the dump so consecutive dumps can be told apart in the log.
        Logger.Log(logLevel, "End of MBeanInfo print");
        
    }
}
