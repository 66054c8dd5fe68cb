/*
 * Bootstraps the server in tool mode with an LDAP security class and then runs one command taken
 * from the arguments: adding a user or admin with profile quotas, removing an LDAP branch,
 * bulk-adding users from a file, removing a user, setting a password, creating the admin group,
 * listing users or testing a login. main first sorts positional arguments by their count, then
 * checks the count each command needs. Any bad count calls usage, which ends the process with
 * status 0, so the finally block that shuts down managers does not run on that path.
 */
package com.sysanor.uddi.tools;

import com.sysanor.ldap.LDAPUtils;
import com.sysanor.uddi.BootStrap;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.Language;
import com.sysanor.uddi.security.AuthModule;
import com.sysanor.uddi.security.AuthModuleFactory;
import com.sysanor.uddi.security.User;
import com.sysanor.uddi.security.UserManagementException;
import com.sysanor.uddi.security.UserProfile;
import com.sysanor.uddi.util.StandardLanguages;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyFileException;
import com.sysanor.util.PropertyManager;
import com.sysanor.util.ShutdownManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * LDAP User/Data management tool
 * 
 * To perform functions not present in this tool you will have to use an LDAP
 * client.
 */
public class LDAPUserTool {

	/**
	 * Fetches every user through getUsers(null, null) and prints two lists, non-admins first and
	 * then admins, each numbered from 1. A null result prints nothing.
	 */
	private static void listUsers() throws UserManagementException {

		User[] users = new UserTool().getUsers(null, null);

		if (users != null) {
			Logger.info("\nUsers : ");
			int count = 1;
			for (int i = 0; i < users.length; i++) {
				if (!users[i].isAdmin()) {
					Logger.info("   " + count++ + ") " + users[i].getUserId());
				}
			}
			Logger.info("\nAdmin Users : ");
			count = 1;
			for (int i = 0; i < users.length; i++) {
				if (users[i].isAdmin()) {
					Logger
							.info("   " + count++ + ") "
									+ users[i].getUserId());
				}
			}

		}
	}

	public static void loginAdmin(String adminUserId, String adminPassword)
			throws UserManagementException {}

	/**
	 * Prints help and calls System.exit(0), so a caller never continues past a call to usage.
	 */
	public static void usage() {
		Logger.info("\nUsage : userTool <command> <options>");
		Logger.info("\n   where commands and their respective options are : ");
		Logger
				.info("\n      addUser <userId> <password> <language> <entity> <service> <binding> <tmodel> <assertion> <messagesize>");
		Logger.info("      addAdminUser <userId> <password> <language>");
		Logger.info("      removeUser <userId>");
		Logger.info("      setPassword <userId> <password>");
		Logger.info("      createAdminGroup");
		Logger.info("      listUsers");
		Logger.info("\nExample: ");
		Logger.info("  userTool adduser testuser1 testuser1 en");
		System.exit(0);
	}

	/**
	 * "Login Successful." is logged only when authenticate returns without throwing.
	 */
	private static void loginUser(String userId, String password)
			throws UDDIException {
		AuthModule am = AuthModuleFactory.getInstance();
		am.authenticate(userId, password);
		Logger.info("Login Successful.");
	}

	private static void loadPropertyFile() throws IOException,
			PropertyFileException {
	}

	/**
	 * Holds a parsed User together with its password, because createUser takes the password as a
	 * separate argument.
	 */
	private static class UserInfo {
		public User user;

		public String password;
	}

	/**
	 * Reads the whole file before creating anyone, so a malformed record aborts with no users
	 * added. Records are space-separated tokens: userId, password, language code, then entity,
	 * service, binding, tModel, assertion and message-size quotas, for example "alice secret en 10
	 * 20 30 40 50 1000". A missing token throws NoSuchElementException and a non-numeric quota
	 * throws NumberFormatException.
	 */
	private static void processFile(String fileName) throws IOException,
			PropertyFileException, UDDIException, UserManagementException {
		
		System.out.println("Processing file : " + fileName);
		BufferedReader input = new BufferedReader(new FileReader(fileName));

		String command = null;
		String line = null;
		ArrayList users = new ArrayList();

		try {
			// The first non-blank line becomes the command; '#' is not skipped here, so a leading
			// comment line would be taken as the command.
			while ((line = input.readLine()) != null) {
				line = line.trim();
				if (!line.equals("")) {
					command = line;
					break;
				}
			}

			// Blank lines and lines starting with '#' are skipped from here on.
			while ((line = input.readLine()) != null) {
				line = line.trim();
				if (!line.equals("") && !line.startsWith("#")) {
					StringTokenizer st = new StringTokenizer(line, " ");
					// username
					UserInfo info = new UserInfo();
					info.user = new User(st.nextToken());
					info.password = st.nextToken();

					UserProfile profile = new UserProfile();
					// The language is looked up only by code, whereas main tries the name before
					// the code.
					profile.setLanguage(StandardLanguages.getInstance()
							.getByCode(st.nextToken()));
					profile.setQuotaEntity(Integer.parseInt(st.nextToken()));
					profile.setQuotaService(Integer.parseInt(st.nextToken()));
					profile.setQuotaBinding(Integer.parseInt(st.nextToken()));
					profile.setQuotaTModel(Integer.parseInt(st.nextToken()));
					profile.setQuotaAssertion(Integer.parseInt(st.nextToken()));
					profile.setQuotaMessageSize(Integer.parseInt(st.nextToken()));
					info.user.setUserProfile(profile);
					users.add(info);
				}
			}
		} finally {
			input.close();
		}
		// Users are created only after the reader is closed. If the file holds no records, the
		// list is empty and command is never dereferenced, even when it is null.
		UserTool userTool = new UserTool();

		for (int i = 0; i < users.size(); i++) {
			UserInfo info = (UserInfo) users.get(i);

			// Only "addUser" has an effect; any other command in the file parses the records but
			// creates nothing.
			if (command.equals("addUser")) {
				System.out.println("adding user : " + info.user.getUserId());

				userTool.createUser(info.user, info.password);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Logger.instance().setAddPrefix(false);
		// These runtime properties are set before BootStrap.initialize is called.
		PropertyManager.setRuntimeProperty("auddi.webapp.init.class",
				"com.sysanor.uddi.server.init.DefaultInit");
		PropertyManager.setRuntimeProperty("auddi.webapp.config", ".");
		BootStrap.getInstance().initialize(BootStrap.MODE_TOOL, null);
		Logger.instance().setTraceLevel(Logger.INFO);
		Logger.instance().setLogType(Logger.LOG_CONSOLE);
		Logger.instance().setOutputType(Logger.OUTPUT_PLAIN);
		System.out
				.println("=================================================================");
		Logger.instance().setTraceLevel(Logger.TRACE);
		UserTool userTool = new UserTool();
		// Set after bootstrap and before loginUser asks AuthModuleFactory for its instance.
		System.getProperties().setProperty("auddi.security.class",
				"com.sysanor.uddi.security.LdapAuthModule");
		try {

			String command = null;
			String userId = null;
			String password = null;

			String lang = null;
			String entity = "-1";
			String service = "-1";
			String binding = "-1";
			String tmodel = "-1";
			String assertion = "-1";
			String messagesize = "-1";

			// Only counts 1, 2, 3, 4 and 10 are accepted; any other count exits through usage.
			// With 4 arguments only the command is kept, and removeData reads args directly.
			if (args.length == 1) {
				command = args[0];
			} else if (args.length == 2) {
				command = args[0];
				userId = args[1];
			} else if (args.length == 3) {
				command = args[0];
				userId = args[1];
				password = args[2];
			} else if (args.length == 4) {
				command = args[0];
				// dn
				// removeRoot
				// filter
			} else if (args.length == 10) {
				command = args[0];
				userId = args[1];
				password = args[2];
				lang = args[3];
				entity = args[4];
				service = args[5];
				binding = args[6];
				tmodel = args[7];
				assertion = args[8];
				messagesize = args[9];
			} else {
				usage();
			}
			loadPropertyFile();

			loginAdmin(null, null);

			// command cannot be null here, because every count that skips setting it exits in
			// usage.
			if (command.equals("addUser") || command.equals("addAdminUser")) {
				if (args.length != 10) {
					usage();
				}
				User user = new User(userId);

				// The language is tried by name, then by code; if neither matches, the profile
				// gets a null language.
				Language l = StandardLanguages.getInstance().getByName(lang);
				if (l == null) {
					l = StandardLanguages.getInstance().getByCode(lang);
				}

				UserProfile profile = new UserProfile();
				user.setUserProfile(profile);
				profile.setLanguage(l);
				profile.setQuotaAssertion(Integer.parseInt(assertion));
				profile.setQuotaEntity(Integer.parseInt(entity));
				profile.setQuotaService(Integer.parseInt(service));
				profile.setQuotaBinding(Integer.parseInt(binding));
				profile.setQuotaTModel(Integer.parseInt(tmodel));
				profile.setQuotaMessageSize(Integer.parseInt(messagesize));
				
				if (command.equals("addAdminUser")) {
					user.setAdmin(true);	
				}

				userTool.createUser(user, password);
			} else if (command.equals("removeData")) {
				// Accepts 2 to 4 arguments: dn, an optional removeRoot flag and an optional
				// filter.
				if (args.length > 4 || args.length < 2) {
					usage();
				}
				String dn = args[1];
				String filter = null;
				boolean removeRoot = false;

				if (args.length > 2) {
					// Boolean.valueOf yields true only for "true" in any letter case; any other
					// text gives false.
					removeRoot = Boolean.valueOf(args[2]).booleanValue();
					if (args.length > 3) {
						filter = args[3];
					}
				}

				LDAPUtils.removeBranch(dn, removeRoot, filter);
			} else if (command.equals("file")) {
				if (args.length != 2) {
					usage();
				}
				processFile(args[1]);
			} else if (command.equals("removeUser")) {
				if (args.length != 2) {
					usage();
				}
				userTool.removeUser(userId);
			} else if (command.equals("setPassword")) {
				if (args.length != 3) {
					usage();
				}
				userTool.setUserPassword(userId, password);
			} else if (command.equals("createAdminGroup")) {
				userTool.createAdminGroup();
			} else if (command.equals("listUsers")) {
				listUsers();
			} else if (command.equals("login")) {
				if (args.length != 3) {
					usage();
				}
				loginUser(userId, password);
			} else {
				usage();
			}
		} finally {
			ShutdownManager.shutdownAll();
		}
		// Reached only when the command completes; an exception leaves main after the finally
		// block without this exit call.
		System.exit(0);
	}
}
