/*
 * Turns a parsed user element into a FileUser. The create method walks the element's direct
 * children in document order and fills the user's id, admin flag, group names and quota profile
 * from the text of each recognised child. Each leaf value is read as the first child node's value,
 * so a leaf with no content is rejected with FileDataSourceException rather than skipped. Comment
 * nodes and children with unrecognised names are passed over, and a child that appears again later
 * overwrites what the earlier one set.
 */
package com.sysanor.uddi.persistence.file;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.Language;
import com.sysanor.uddi.datastructure.UDDIXMLHandler;
import com.sysanor.uddi.security.UserProfile;
import com.sysanor.util.Logger;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handler for user-record XML; ObjectLoader.loadUserByFileName constructs it directly instead of
 * looking it up by operation name.
 */
public class FileUserHandler extends UDDIXMLHandler {
	/**
	 * Returns a FileUser whose id starts empty and is replaced only if a userId child is present;
	 * fields with no matching child keep whatever FileUser and UserProfile set themselves. Taking
	 * item(0) as the value requires the value's text node to be the element's first child, with no
	 * whitespace or other node before it; ObjectLoader trims every line before parsing, which
	 * removes indentation between elements that sit on separate lines.
	 */
	public Object create(Node node) throws UDDIException {
		FileUser user = null;

		user = new FileUser("");

		NodeList children = node.getChildNodes();
		int childNum = children.getLength();
		for (int i = 0; i < childNum; i++) {
			// Comment nodes are skipped before the name checks; other node kinds, such as text,
			// fall through because their names match none of the branches.
			if (children.item(i).getNodeType() == Node.COMMENT_NODE) {
				continue;
			}
			Node childNode = children.item(i);
			Logger.debug("node name : " + childNode.getNodeName());
			if (childNode.getNodeName().equals("userId")) {
				// An element with no child, such as an empty userId tag, has no text node, so
				// item(0) is null; this is reported as a data error instead of failing later with
				// a NullPointerException on getNodeValue.
				if (childNode.getChildNodes().item(0) == null) {
					throw new FileDataSourceException("userId can't be null");
				}
				String userIdStr = childNode.getChildNodes().item(0)
						.getNodeValue();
				Logger.debug("userId : " + userIdStr);

				user.setUserId(userIdStr);

			} else if (childNode.getNodeName().equals("isAdmin")) {
				if (childNode.getChildNodes().item(0) == null) {
					throw new FileDataSourceException("isAdmin can't be null");
				}
				String isAdminStr = childNode.getChildNodes().item(0)
						.getNodeValue();
				Logger.debug("isAdmin : " + isAdminStr);
				// The comparison is exact and case-sensitive against "true": "true" makes the user
				// an admin, while "TRUE", "yes" or "1" all give false.
				if (isAdminStr.equals(String.valueOf(true))) {
					user.setAdmin(true);
				} else {
					user.setAdmin(false);
				}
			} else if (childNode.getNodeName().equals("groups")) {

				NodeList groupsChildren = childNode.getChildNodes();
				int groupsChildsNum = groupsChildren.getLength();
				Logger.debug("groupsChildsNum : " + groupsChildsNum);
				// Collects the text of every group child in order, keeping duplicates; a groups
				// element with no group children yields an empty array, not null.
				ArrayList groups = new ArrayList();
				for (int j = 0; j < groupsChildsNum; j++) {
					if (groupsChildren.item(j).getNodeType() == Node.COMMENT_NODE) {
						continue;
					}
					Node groupChildNode = groupsChildren.item(j);
					if (groupChildNode.getNodeName().equals("group")) {
						if (groupChildNode.getChildNodes().item(0) == null) {
							throw new FileDataSourceException(
									"group name can't be null");
						}
						String groupStr = groupChildNode.getChildNodes()
								.item(0).getNodeValue();
						Logger.debug("groupStr : " + groupStr);
						groups.add(groupStr);
					}
				}
				user.setGroups((String[]) groups.toArray(new String[0]));
			} else if (childNode.getNodeName().equals("profile")) {
				// A fresh profile is built for each profile element and attached only after all
				// its children are read, so a second profile element replaces the first completely
				// rather than merging with it.
				UserProfile profile = new UserProfile();
				NodeList profileChildren = childNode.getChildNodes();
				int profileChildsNum = profileChildren.getLength();
				for (int j = 0; j < profileChildsNum; j++) {
					if (profileChildren.item(j).getNodeType() == Node.COMMENT_NODE) {
						continue;
					}
					Node profileChildNode = profileChildren.item(j);
					if (profileChildNode.getNodeName().equals("quotaEntity")) {
						if (profileChildNode.getChildNodes().item(0) == null) {
							throw new FileDataSourceException(
									"quotaEntity can't be null");
						}
						String quotaEntityStr = profileChildNode
								.getChildNodes().item(0).getNodeValue();
						Logger.debug("quotaEntityStr : " + quotaEntityStr);
						int quotaEntity = -1;
						try {
							// parseInt accepts only an optional sign and decimal digits: "50"
							// gives 50 and "-1" gives -1, while " 50" or "5.0" throw, and are
							// rethrown as FileDataSourceException carrying the cause. The other
							// quota fields below follow the same pattern.
							quotaEntity = Integer.parseInt(quotaEntityStr);
						} catch (NumberFormatException e) {
							throw new FileDataSourceException(
									"quotaEntity must be an integer", e);
						}

						profile.setQuotaEntity(quotaEntity);
					} else if (profileChildNode.getNodeName().equals(
							"quotaMessageSize")) {
						if (profileChildNode.getChildNodes().item(0) == null) {
							throw new FileDataSourceException(
									"quotaMessageSize can't be null");
						}
						String quotaMessageSizeStr = profileChildNode
								.getChildNodes().item(0).getNodeValue();
						Logger.debug("quotaMessageSizeStr : "
								+ quotaMessageSizeStr);
						int quotaMessageSize = -1;
						try {
							quotaMessageSize = Integer
									.parseInt(quotaMessageSizeStr);
						} catch (NumberFormatException e) {
							throw new FileDataSourceException(
									"quotaMessageSize must be an integer", e);
						}
						profile.setQuotaMessageSize(quotaMessageSize);
					} else if (profileChildNode.getNodeName().equals(
							"quotaService")) {
						if (profileChildNode.getChildNodes().item(0) == null) {
							throw new FileDataSourceException(
									"quotaService can't be null");
						}
						String quotaServiceStr = profileChildNode
								.getChildNodes().item(0).getNodeValue();
						Logger.debug("quotaServiceStr : " + quotaServiceStr);
						int quotaService = -1;
						try {
							quotaService = Integer.parseInt(quotaServiceStr);
						} catch (NumberFormatException e) {
							throw new FileDataSourceException(
									"quotaService must be an integer", e);
						}
						profile.setQuotaService(quotaService);
					} else if (profileChildNode.getNodeName().equals(
							"quotaBinding")) {
						if (profileChildNode.getChildNodes().item(0) == null) {
							throw new FileDataSourceException(
									"quotaBinding can't be null");
						}
						String quotaBindingStr = profileChildNode
								.getChildNodes().item(0).getNodeValue();
						Logger.debug("quotaBindingStr : " + quotaBindingStr);
						int quotaBinding = -1;
						try {
							quotaBinding = Integer.parseInt(quotaBindingStr);
						} catch (NumberFormatException e) {
							throw new FileDataSourceException(
									"quotaBinding must be an integer", e);
						}
						profile.setQuotaBinding(quotaBinding);
					} else if (profileChildNode.getNodeName().equals(
							"quotaAssertion")) {
						if (profileChildNode.getChildNodes().item(0) == null) {
							throw new FileDataSourceException(
									"quotaAssertion can't be null");
						}
						String quotaAssertionStr = profileChildNode
								.getChildNodes().item(0).getNodeValue();
						Logger.debug("quotaAssertionStr : "
								+ quotaAssertionStr);
						int quotaAssertion = -1;
						try {
							quotaAssertion = Integer
									.parseInt(quotaAssertionStr);
						} catch (NumberFormatException e) {
							throw new FileDataSourceException(
									"quotaAssertion must be an integer", e);
						}
						profile.setQuotaAssertion(quotaAssertion);
					} else if (profileChildNode.getNodeName().equals(
							"quotaTModel")) {
						if (profileChildNode.getChildNodes().item(0) == null) {
							throw new FileDataSourceException(
									"quotaTModel can't be null");
						}
						String quotaTModelStr = profileChildNode
								.getChildNodes().item(0).getNodeValue();
						Logger.debug("quotaTModelStr : " + quotaTModelStr);
						int quotaTModel = -1;
						try {
							quotaTModel = Integer.parseInt(quotaTModelStr);
						} catch (NumberFormatException e) {
							throw new FileDataSourceException(
									"quotaTModel must be an integer", e);
						}
						profile.setQuotaTModel(quotaTModel);
					} else if (profileChildNode.getNodeName().equals("isLoaded")) {
						if (profileChildNode.getChildNodes().item(0) == null) {
							throw new FileDataSourceException(
									"isLoaded can't be null");
						}
						String isLoadedStr = profileChildNode.getChildNodes()
								.item(0).getNodeValue();
						Logger.debug("isLoaded : " + isLoadedStr);
						// Same exact, case-sensitive match as isAdmin: any text other than "true"
						// marks the profile as not loaded.
						if (isLoadedStr.equals(String.valueOf(true))) {
							profile.setLoaded(true);
						} else {
							profile.setLoaded(false);
						}
					} else if (profileChildNode.getNodeName().equals("lang")) {
						// Unlike the other profile values, the three parts of a language are
						// optional: a missing or empty lang, name or family child leaves that part
						// null, and the Language is still built from whatever was found.
						String langStr = null;
						String nameStr = null;
						String familyStr = null;
						NodeList langChildren = profileChildNode
								.getChildNodes();
						int langChildsNum = langChildren.getLength();
						// Comment nodes are not skipped in this loop, but their node name matches
						// none of the checks; if a part appears more than once, the last non-empty
						// occurrence wins.
						for (int k = 0; k < langChildsNum; k++) {
							Node langChildNode = langChildren.item(k);
							if (langChildNode.getNodeName().equals("lang")) {
								if (langChildNode.getChildNodes().item(0) != null) {
									langStr = langChildNode.getChildNodes()
											.item(0).getNodeValue();
									Logger.debug("langStr : " + langStr);
								}
							} else if (langChildNode.getNodeName().equals(
									"name")) {
								if (langChildNode.getChildNodes().item(0) != null) {
									nameStr = langChildNode.getChildNodes()
											.item(0).getNodeValue();
									Logger.debug("nameStr : " + nameStr);
								}
							} else if (langChildNode.getNodeName().equals(
									"family")) {
								if (langChildNode.getChildNodes().item(0) != null) {
									familyStr = langChildNode.getChildNodes()
											.item(0).getNodeValue();
									Logger.debug("familyStr : " + familyStr);
								}
							}
						}
						profile.setLanguage(new Language(langStr, nameStr,
								familyStr));
					}
				}
				user.setUserProfile(profile);
			}
		}
		return user;
	}

	public static void main(String[] args) throws Exception {
	}
}
