/*
 * Builds a Model MBean whose managed resource is the Logger singleton and exposes five of its
 * settings as attributes. The private constructor assembles the MBean info, installs it in
 * RequiredModelMBean, then binds Logger.instance() as an object reference. getInstance keeps one
 * shared bean, so only the first caller's ObjectName is used.
 */
package com.sysanor.management;

import com.sysanor.util.Logger;

import java.util.ArrayList;

import javax.management.Descriptor;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.modelmbean.DescriptorSupport;
import javax.management.modelmbean.InvalidTargetObjectTypeException;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanConstructorInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.management.modelmbean.RequiredModelMBean;

public class LoggerMBeanImpl  extends RequiredModelMBean implements LoggerMBean {

	/**
	 * Used only to build the default ObjectName, DefaultDomain:type=LoggerMBean, in the public
	 * constructor.
	 */
	private static String s_beanName = "LoggerMBean";

	private ModelMBeanInfo m_beanInfo = null;

	private static LoggerMBeanImpl s_instance = null;	

	public LoggerMBeanImpl() throws MBeanException, MalformedObjectNameException, InstanceNotFoundException, InvalidTargetObjectTypeException
	{
		this(new ObjectName("DefaultDomain:type=" + s_beanName));
		// Reached only after the private constructor has built and bound a bean. It always throws,
		// so the public constructor never yields an instance and getInstance is the way to obtain
		// one.
		throw new RuntimeException("--------->>>> SHOULD NEVER BE CALLED... <<<<---------");
	}

	private LoggerMBeanImpl(ObjectName mbeanObjectName) throws MBeanException, InstanceNotFoundException, InvalidTargetObjectTypeException
	{
		Logger.debug("+LoggerMBeanImpl()");

		buildDynamicMBeanInfo( mbeanObjectName, "LoggerMBean");
		super.setModelMBeanInfo(m_beanInfo);
		// objectReference is the resource type every RequiredModelMBean must support. The listed
		// getter and setter operations are then invoked on this Logger object.
		super.setManagedResource(Logger.instance(), "objectReference");
        Logger.debug("-LoggerMBeanImpl()");
	}

	public static LoggerMBeanImpl getInstance(ObjectName mbeanObjectName) throws MBeanException, InstanceNotFoundException, InvalidTargetObjectTypeException {
		if ( s_instance == null ) {
			s_instance = new LoggerMBeanImpl(mbeanObjectName);
		}
		return s_instance;
	}

	private void buildDynamicMBeanInfo(ObjectName inMbeanObjectName, String inMbeanName)
	{
		try {			
			String className = "com.sysanor.management.LoggerMBeanImpl";		
			String description = "Implementation of Logger Model MBean.";				
			Logger.debug("class name : " + className);
			// The loaded class is discarded. This only checks that the name can be loaded, and a
			// failure jumps to the catch before any info is built.
			Class.forName(className);		

			ArrayList attrArr = new ArrayList();
			ArrayList opArr = new ArrayList();

			ModelMBeanConstructorInfo[] constructors = new ModelMBeanConstructorInfo[0];
			ModelMBeanNotificationInfo[] notifications = new ModelMBeanNotificationInfo[0];

			// Each helper result carries an attribute entry plus getter and setter operation
			// entries. A Model MBean reaches attributes through listed operations, so both also go
			// into the operation list: five attributes and ten operations in all.
			MBeanUtil.MBeanAttrInfo info = MBeanUtil.makeIntAttr( inMbeanObjectName, 
				inMbeanName,
				"TraceLevel",
				"com.sysanor.util.Logger" );
			attrArr.add(info.attr);
			opArr.add(info.getter);
			opArr.add(info.setter);

			info = MBeanUtil.makeIntAttr( inMbeanObjectName, 
				inMbeanName,
				"IndentSize",
				"com.sysanor.util.Logger" );
			attrArr.add(info.attr);
			opArr.add(info.getter);
			opArr.add(info.setter);

			info = MBeanUtil.makeIntAttr( inMbeanObjectName, 
				inMbeanName,
				"LogType",
				"com.sysanor.util.Logger" );

			attrArr.add(info.attr);
			opArr.add(info.getter);
			opArr.add(info.setter);

			info = MBeanUtil.makeBooleanAttr( inMbeanObjectName, 
				inMbeanName,
				"IndentingEnabled",
				"com.sysanor.util.Logger" );
			attrArr.add(info.attr);
			opArr.add(info.getter);
			opArr.add(info.setter);			

			info = MBeanUtil.makeStringAttr( inMbeanObjectName, 
				inMbeanName,
				"LogFileStem",
				"com.sysanor.util.Logger" );
			
			attrArr.add(info.attr);
			opArr.add(info.getter);
			opArr.add(info.setter);

			ModelMBeanAttributeInfo[] attributes = (ModelMBeanAttributeInfo[])attrArr.toArray(new ModelMBeanAttributeInfo[0]);
			ModelMBeanOperationInfo[] operations = (ModelMBeanOperationInfo[])opArr.toArray(new ModelMBeanOperationInfo[0]);
			
			m_beanInfo = new ModelMBeanInfoSupport( className,
					description,
					attributes,
					constructors,
					operations,
					notifications);
							
			// currencyTimeLimit=10 lets cached attribute values be served for ten seconds, and
			// log=F turns off notification logging. The persist fields allow saving the bean to
			// loggermbean.ser in the working directory at most every ten seconds.
			Descriptor desc = new DescriptorSupport(new String[] {
				"name="+inMbeanObjectName,
					"descriptorType=mbean",
					"displayName="+inMbeanName,
					"log=F",
					"logfile=loggermbean.log",
					"currencyTimeLimit=10",
					"persistPolicy=noMoreOftenThan",
					"persistPeriod=10",
					"persistLocation=.",
					"persistName=loggermbean.ser"
			});	
		
			m_beanInfo.setMBeanDescriptor(desc);
		} catch (Exception e) {
			// Errors are only logged. If one occurs before the info object is created, m_beanInfo
			// is still null when the constructor installs it.
			Logger.error(e);
		}
	}	
}
