package com.sysanor.uddi.demo;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.AssertionStatusItem;
import com.sysanor.uddi.datastructure.AssertionStatusItems;
import com.sysanor.uddi.datastructure.AuthInfo;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.KeyedReference;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.PublisherAssertions;
import com.sysanor.uddi.datastructure.TModelKey;
import com.sysanor.uddi.datastructure.TModels;
import com.sysanor.uddi.datastructure.UDDIElement;
import com.sysanor.uddi.response.AssertionStatusReportResponse;
import com.sysanor.uddi.response.BusinessDetailResponse;
import com.sysanor.uddi.response.PublisherAssertionsResponse;
import com.sysanor.uddi.response.TModelDetailResponse;
import com.sysanor.util.Logger;

import java.io.IOException;

/**
 *  This is a functionality test of the server implementation of the UDDI API
 *  for CRUD operations on PublisherAssertion data structures.
 *  It uses two entities with similar but not identical test cases
 *
 */

public class PublisherAssertionDemo {

	/** The tModel key of uddi-org:relationships. */
	private static final String RELATIONSHIPS = "uuid:807A2C6A-EE22-470D-ADC7-E0424A337C03";

	/**
	 * Creates a business entity for user1
	 * @param authInfo authentication key for user1
	 * @return a BusinessEntity villified from the registry by a direct
	 *         access lookup by a key.
	 **/
	public static BusinessEntity saveNewBusinessForUser1(AuthInfo authInfo)
		throws UDDIException, IOException
	{
		// Each user gets its own names and its own request and response file names.
		BusinessDetailResponse response =
			DemoUtils.saveNewBusiness
			(authInfo,
			 "User1 Business",
			 "This business belongs to User1",
			 "User1 Service",
			 "This service belongs to User1",
			 "user1SaveRequest.xml",
			 "user1SaveResponse.xml");

		// Only the first business entity in the response is kept.
		return response.getBusinessEntities().getFirst();
	}

	/**
	 * Creates a business entity for user2
	 * @param authInfo authentication key for user2
	 * @return a BusinessEntity villified from the registry by a direct
	 *         access lookup by a key.
	 **/
	public static BusinessEntity saveNewBusinessForUser2(AuthInfo authInfo)
		throws UDDIException, IOException
	{
		BusinessDetailResponse response =
			DemoUtils.saveNewBusiness
			(authInfo,
			 "User2 Business",
			 "This business belongs to User2",
			 "User2 Service",
			 "This service belongs to User2",
			 "user2SaveRequest.xml",
			 "user2SaveResponse.xml");

		return response.getBusinessEntities().getFirst();
	 }


	/**
	 * Creates a new tmodel entity
	 * @param authInfo authentication key for user1
	 * @param tModelName the name of the tModel
	 * @param identifierData[][] name and value pairs for identifierBag
	 * @param categoryData[][] name and value pairs for categoryBag
	 * @return a TModels entity returned by the save call which contains the proper key
	 **/
	public static TModels saveTModel(AuthInfo authInfo, String tModelName,
	                                    String[][] identifierData,
	                                    String[][] categoryData)
		throws UDDIException, IOException
	{
		Logger.trace("+PublisherAssertionDemo.saveTModel()");
		// The pairs become keyedReferences without a tModelKey.
		String answer = DemoUtils.send("<save_tModel " + DemoUtils.API + ">" + authInfo.toXML()
			+ "<tModel tModelKey=\"\"><name>" + UDDIElement.escape(tModelName) + "</name>"
			+ bag("identifierBag", identifierData) + bag("categoryBag", categoryData)
			+ "</tModel></save_tModel>");
		Logger.trace("-PublisherAssertionDemo.saveTModel()");
		return new TModelDetailResponse(DemoUtils.read(answer)).getTModels();
	}

	/**
	 * A bag element holding a keyedReference for each name and value pair; nothing for no pairs.
	 */
	private static String bag(String element, String[][] pairs)
	{
		if (pairs.length == 0)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer("<" + element + ">");
		for (int i = 0; i < pairs.length; i++)
		{
			sb.append("<keyedReference keyName=\"").append(UDDIElement.escape(pairs[i][0]))
				.append("\" keyValue=\"").append(UDDIElement.escape(pairs[i][1])).append("\"/>");
		}
		return sb.append("</" + element + ">").toString();
	}

	/**
	 * Publishes a publisherAssertion entity
	 * @param fromBusinessEntity the from business
	 * @param toBusinessEntity the to business
	 * @param keyedReference identifying the tModel
	 * @param authInfo authentication key for the user making the assertion
	 * @return A publisherAssertions entity containing all current assertions for the user
	 *         (this is the same data as a call to get_assertions would return and is returned
	 *          as an optimization)
	 **/
	public static PublisherAssertions publishAssertion(
		BusinessEntity fromBusinessEntity,
		BusinessEntity toBusinessEntity,
		KeyedReference keyedReference,
		AuthInfo authInfo)
		throws UDDIException, IOException
	{
		Logger.trace("+PublisherAssertionDemo.publishAssertion()");
		// The keyed reference's name and value, as a relation of uddi-org:relationships.
		PublisherAssertion pa = new PublisherAssertion(fromBusinessEntity.getBusinessKey(),
			toBusinessEntity.getBusinessKey(), new KeyedReference(new TModelKey(RELATIONSHIPS),
			keyedReference.getName(), keyedReference.getValue()));
		DemoUtils.send("<add_publisherAssertions " + DemoUtils.API + ">" + authInfo.toXML()
			+ pa.toXML() + "</add_publisherAssertions>");
		Logger.trace("-PublisherAssertionDemo.publishAssertion()");
		return getPublisherAssertions(authInfo);
	}

	/**
	 * Get assertion status report
	 * @param businessEntity the business
	 * @param authInfo authentication key for the user making the assertion
	 * @return all current assertion status items for the user
	 **/
	public static
	AssertionStatusItems getAssertionStatusReport(
		BusinessEntity businessEntity,
		AuthInfo authInfo
	)
		throws UDDIException, IOException
	{
		Logger.trace("+PublisherAssertionDemo.getAssertionStatusReport()");
		AssertionStatusItems report = new AssertionStatusReportResponse(DemoUtils.read(
			DemoUtils.send("<get_assertionStatusReport " + DemoUtils.API + ">"
			+ authInfo.toXML() + "</get_assertionStatusReport>"))).getAssertionStatusItems();
		// Only the items about the business are kept.
		String key = businessEntity.getBusinessKey().getKey();
		AssertionStatusItems items = new AssertionStatusItems();
		for (AssertionStatusItem item = report.getFirst(); item != null; item = report.getNext())
		{
			PublisherAssertion pa = item.getPublisherAssertion();
			if (key.equals(pa.getFromKey().getKey()) || key.equals(pa.getToKey().getKey()))
			{
				items.add(item);
			}
		}
		Logger.trace("-PublisherAssertionDemo.getAssertionStatusReport()");
		return items;
	}

	/**
	 * Get assertions for the user who authInfo was obtained from
	 * @param authInfo
	 * @return all PublisherAssertions published for the given user
	 **/
	public static
	PublisherAssertions getPublisherAssertions(
		AuthInfo authInfo
	)
		throws UDDIException, IOException
	{
		String answer = DemoUtils.send("<get_publisherAssertions " + DemoUtils.API + ">"
			+ authInfo.toXML() + "</get_publisherAssertions>");
		return new PublisherAssertionsResponse(DemoUtils.read(answer)).getPublisherAssertions();
	}

	/**
	 * Takes both businesses and both users' auth, so one call can cover the assertions seen by
	 * each user.
	 */
	public static
	void getAssertions(
		BusinessEntity b1,
		BusinessEntity b2,
		AuthInfo authInfo1,
		AuthInfo authInfo2)
		throws UDDIException, IOException
	{
		System.out.println("\nAssertions:");
		print(b1, getAssertionStatusReport(b1, authInfo1), getPublisherAssertions(authInfo1));
		print(b2, getAssertionStatusReport(b2, authInfo2), getPublisherAssertions(authInfo2));
	}

	/**
	 * Prints how many assertions the owner of a business has made, and the status report items
	 * about the business.
	 */
	private static void print(BusinessEntity be, AssertionStatusItems items,
		PublisherAssertions assertions)
	{
		System.out.println("  owner of " + be.getNames().getFirst().getName() + ": "
			+ assertions.size() + " assertion(s), status report:");
		for (AssertionStatusItem item = items.getFirst(); item != null; item = items.getNext())
		{
			PublisherAssertion pa = item.getPublisherAssertion();
			System.out.println("    " + item.getCompletionStatus() + " "
				+ pa.getFromKey().getKey() + " -> " + pa.getToKey().getKey() + " ("
				+ pa.getKeyedReference().getName() + ": " + pa.getKeyedReference().getValue()
				+ ")");
		}
	}

	public static
	void removeAssertion(
		PublisherAssertion pa,
		AuthInfo authInfo)
		throws UDDIException, IOException
	{
		DemoUtils.send("<delete_publisherAssertions " + DemoUtils.API + ">" + authInfo.toXML()
			+ pa.toXML() + "</delete_publisherAssertions>");
	}


	/**
	 * Order matters: both users authenticate, each saves one business, and user1 creates a tModel
	 * with one identifier pair, Holding Company and parent-child, and no category data. The first
	 * identifier of the returned tModel becomes the keyed reference for both assertions. Each user
	 * then publishes, user1 then user2, and removes in the same order, with a full listing before
	 * the first change and after every change.
	 */
	public static void main(String[] args) throws Exception {
		// Every later call takes one of these two AuthInfo values.
		AuthInfo authInfo1 = DemoUtils.authenticate("user1", "user1");
		AuthInfo authInfo2 = DemoUtils.authenticate("user2", "user2");

		//save two businesses for later relation
		BusinessEntity b1 = saveNewBusinessForUser1(authInfo1);
		// b1 and b2 belong to different users. Both assertions later run from b1 to b2, once under
		// each user's auth.
		BusinessEntity b2 = saveNewBusinessForUser2(authInfo2);





		//create a tModel used in the tests
		TModels tmodels = saveTModel(authInfo1, "My TModel",
			new String[][] {{	"Holding Company", "parent-child"}},
			new String[][] {}
		);

		//save the returned holding company tmodel
		KeyedReference holdingCompanyKey = tmodels.getFirst().getIdentifierBag().getFirst();


		//get all assertions
		getAssertions(b1, b2, authInfo1, authInfo2);

		//make an assertion user1
		PublisherAssertions assertions1 =
			publishAssertion(b1, b2, holdingCompanyKey, authInfo1);

		//get all assertions
		getAssertions(b1, b2, authInfo1, authInfo2);

		//make an assertion user2
		PublisherAssertions assertions2 =
			publishAssertion(b1, b2, holdingCompanyKey, authInfo2);

		//get all assertions
		getAssertions(b1, b2, authInfo1, authInfo2);

		//delete assertion user1
		removeAssertion(assertions1.getFirst(), authInfo1);

		//get all assertions
		getAssertions(b1, b2, authInfo1, authInfo2);

		//delete assertion user2
		removeAssertion(assertions2.getFirst(), authInfo2);

		//get all assertions
		getAssertions(b1, b2, authInfo1, authInfo2);

	}

}
