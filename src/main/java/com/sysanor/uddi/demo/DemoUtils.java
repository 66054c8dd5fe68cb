package com.sysanor.uddi.demo;

import com.sysanor.soap.SOAPTransport;
import com.sysanor.soap.SOAPWrapperException;
import com.sysanor.uddi.BootStrap;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.api.UDDIApi;
import com.sysanor.uddi.datastructure.AuthInfo;
import com.sysanor.uddi.datastructure.UDDIElement;
import com.sysanor.uddi.datastructure.UDDIXMLHandlerMaker;
import com.sysanor.uddi.request.UDDIRequest;
import com.sysanor.uddi.response.BusinessDetailResponse;
import com.sysanor.uddi.server.init.SAInitParam;
import com.sysanor.uddi.server.init.SoapClientInit;
import com.sysanor.uddi.server.init.SoapClientInitParam;
import com.sysanor.uddi.xml.ParserWrapper;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;
import com.sysanor.xml.ParserFactory;
import com.sysanor.xml.SchemaException;

import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Utiltily class used by the publisher assertions demo classes
 */

public class DemoUtils {

	/** The attributes of a UDDI v2 request element. */
	public static final String API =
		"generic=\"" + UDDIRequest.GENERIC + "\" xmlns=\"" + UDDIRequest.NAMESPACE + "\"";

	/** How requests reach the registry, "java" or "soap"; null until initialize is called. */
	private static String s_mode = null;

	/**
	 * Starts the client. In "java" mode the registry runs in this program as the standalone
	 * server starts it (the home in the system property auddi.home, its licence and its data
	 * source), and requests go to UDDIApi. In "soap" mode the SOAP client initialization reads
	 * the uddi.properties of auddi.webapp.config (by default the current folder), and requests
	 * go over SOAP to the listener that the runtime property auddi.discoveryurl names.
	 */
	public static void initialize(String mode) throws InitializationException
	{
		Logger.trace("+DemoUtils.initialize()");
		if (mode.equals("java"))
		{
			new SAInitParam().initialize(null);
			BootStrap.getInstance().initialize(BootStrap.MODE_STAND_ALONE, null);
		}
		else
		{
			new SoapClientInitParam().initialize(null);
			new SoapClientInit().initialize();
		}
		s_mode = mode;
		Logger.trace("-DemoUtils.initialize()");
	}

	/**
	 * Sends a UDDI request, written as XML, to the registry and returns the XML of the answer
	 * (over SOAP, the SOAP envelope holding it). A client not yet started is started in "soap"
	 * mode.
	 *
	 * @exception UDDIException the error the registry answers with
	 */
	public static String send(String request) throws UDDIException, IOException
	{
		Logger.trace("+DemoUtils.send()");
		try
		{
			if (s_mode == null)
			{
				initialize("soap");
			}
			if (s_mode.equals("java"))
			{
				Element root = read(request);
				return new UDDIApi().execute((UDDIRequest)UDDIXMLHandlerMaker.getInstance()
					.makeHandler(root.getNodeName()).create(root)).toXML();
			}
			SOAPTransport transport = SOAPTransport.getInstance();
			Element envelope = new ParserFactory().createDOMParser()
				.parse(transport.toEnvelope(request)).getDocumentElement();
			String answer = transport.sendSOAPRequest(envelope,
				new URL(PropertyManager.getRuntimeProperty("auddi.discoveryurl")), null, -1);
			Element answered = read(answer);
			if (UDDIElement.nameOf(answered).equals("Fault"))
			{
				Element info = (Element)answered.getElementsByTagName("errInfo").item(0);
				throw new UDDIException(info.getAttribute("errCode") + ": "
					+ info.getTextContent());
			}
			return answer;
		}
		catch (InitializationException ex)
		{
			throw new UDDIException(ex);
		}
		catch (SOAPWrapperException ex)
		{
			throw new UDDIException(ex);
		}
		catch (SchemaException ex)
		{
			throw new UDDIException(ex);
		}
		catch (SAXException ex)
		{
			throw new UDDIException(ex);
		}
		finally
		{
			Logger.trace("-DemoUtils.send()");
		}
	}

	/**
	 * The element of a UDDI message: the document element, or what a SOAP Body holds.
	 */
	public static Element read(String xml) throws UDDIException, IOException
	{
		try
		{
			return ParserWrapper.parseRequest(xml).getDocumentElement();
		}
		catch (SchemaException ex)
		{
			throw new UDDIException(ex);
		}
	}

	public static AuthInfo authenticate(String userId, String password)
		throws UDDIException, IOException
	{
	// Passes straight through, so it returns whatever ClientAPIUtilities gives.
	return ClientAPIUtilities.authenticate(userId, password);
	}

	/**
	 * The save_business request of a new business with one service.
	 */
	static String saveBusinessRequest(
		AuthInfo authInfo, String businessName,
		String businessDescription, String serviceName,
		String serviceDescription)
	{
		return "<save_business " + API + ">" + authInfo.toXML()
			+ "<businessEntity businessKey=\"\"><name>" + UDDIElement.escape(businessName)
			+ "</name><description>" + UDDIElement.escape(businessDescription)
			+ "</description><businessServices><businessService serviceKey=\"\"><name>"
			+ UDDIElement.escape(serviceName) + "</name><description>"
			+ UDDIElement.escape(serviceDescription)
			+ "</description></businessService></businessServices></businessEntity>"
			+ "</save_business>";
	}

	/**
	 * Saves a new business with one service, writes the request and the answer's XML to the
	 * given files, and returns the business the registry saved.
	 */
	public static BusinessDetailResponse saveNewBusiness(
		AuthInfo authInfo, String businessName, 
		String businessDescription, String serviceName,
		String serviceDescription, String requestFile,
		String responseFile)
		throws UDDIException, IOException
	{
			Logger.trace("+DemoUtils.saveNewBusiness()");
			String request = saveBusinessRequest(authInfo, businessName, businessDescription,
				serviceName, serviceDescription);
			write(requestFile, request);
			String answer = send(request);
			write(responseFile, answer);
			Logger.trace("-DemoUtils.saveNewBusiness()");
			return new BusinessDetailResponse(read(answer));
	}

	private static void write(String fileName, String text) throws IOException
	{
		FileWriter out = new FileWriter(fileName);
		out.write(text);
		out.close();
	}


}
