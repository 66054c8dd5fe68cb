/*
 * Authenticates UDDI users against the WebLogic security realm and records whether each one has
 * operator rights. doAuthenticate passes the credentials to the helper, which must be set through
 * setHelper first. It turns a null subject or a LoginException into UnknownUserException. On
 * success it stores on the new User whether the subject is a server administrator or a member of
 * the configured operators group. isUserOperator later reads that stored flag, and
 * getSecurityServer builds LDAP connection details from runtime properties.
 */
package com.sysanor.uddi.security.weblogic;

import com.sysanor.ldap.LDAPServerInstance;
import com.sysanor.ldap.LDAPServerInstanceImpl;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.UnknownUserException;
import com.sysanor.uddi.security.LDAPUser;
import com.sysanor.uddi.security.LdapAuthModule;
import com.sysanor.uddi.security.User;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import javax.security.auth.login.LoginException;

import weblogic.security.SubjectUtils;
import weblogic.security.acl.internal.AuthenticatedSubject;

public class WebLogicAuthModule extends LdapAuthModule {
    /**
     * Assigned only through setHelper; doAuthenticate dereferences it directly, so it has to be
     * set before any authentication is attempted.
     */
    WebLogicSecurityHelper m_helper = null;

    public WebLogicAuthModule() throws InitializationException {
         Logger.trace("+WebLogicAuthModule.CTOR()");
         Logger.trace("-WebLogicAuthModule.CTOR()");
    }

    public void initialize() throws InitializationException {
        Logger.trace("+WebLogicAuthModule.initialize()");
        Logger.trace("-WebLogicAuthModule.initialize()");
    }

    public void setHelper(WebLogicSecurityHelper helper) {
        m_helper = helper;
    }

    /**
     * Builds a User from the id alone, without asking WebLogic or LDAP, and does not set its admin
     * flag.
     */
    public User getUser(String userId) throws UDDIException {
             Logger.trace("+WebLogicAuthModule.getUser()");
             Logger.trace("-WebLogicAuthModule.getUser()");
             return new User(userId);
    }

    protected boolean isUserOperator(User user)
                            throws com.sysanor.uddi.security.SecurityException {

             Logger.trace("+WebLogicAuthModule.isUserOperator()");

             boolean itIs = false;
             // An LDAPUser whose DN is exactly "internal" counts as an operator without its flag
             // being read; every other user falls back to the admin flag that doAuthenticate
             // derived from the WebLogic subject.
             if ((user instanceof LDAPUser) &&
                  (((LDAPUser)user).getUserDN().equals("internal"))) {
                       itIs = true;
             } else {
                       //Check the user flag
                       itIs = user.isAdmin();
             }

             Logger.trace("-WebLogicAuthModule.isUserOperator(), itIs : " + itIs);
             return itIs;
    }


    /**
     * The user argument is not read; the answer depends only on the subject.
     */
    private boolean isUserOperatorInternal(User user, AuthenticatedSubject subject)
                                                throws com.sysanor.uddi.security.SecurityException {

             Logger.trace("+WebLogicAuthModule.isUserOperatorInternal()");

             boolean itIs = false;
             Logger.trace("subject : " + subject);

             // Server-administrator status is checked first, and the group lookup runs only when
             // it is false.
             itIs = SubjectUtils.isUserAnAdministrator(subject);
             Logger.trace("itIs : " + itIs);
             if (itIs == false) {
                  // The operators group name comes from the security.custom.group.operators
                  // runtime property.
                  String adminGroup = PropertyManager.getRuntimeProperty("security.custom.group.operators");
                  Logger.trace("adminGroup : " + adminGroup);
                  itIs = SubjectUtils.isUserInGroup(subject.getSubject(), adminGroup);
             }

             Logger.trace("-WebLogicAuthModule.isUserOperatorInternal(), itIs : " + itIs);
             return itIs;
    }

    protected User doAuthenticate(String userId, String password)
                                                    throws UDDIException {
        Logger.trace("+WebLogicAuthModule.doAuthenticate()");

        try {
            // Failure reaches this method in one of two ways: a null subject or a LoginException.
            // Both end in UnknownUserException, but only the LoginException path builds a message
            // naming the user id.
            AuthenticatedSubject subject = m_helper.authenticate(userId, password);
            if (subject == null) {
                Logger.trace("-EXCEPTION(UnknownUserException) WebLogicAuthModule.doAuthenticate()");
                throw new UnknownUserException();
            }
            User user = new User(userId);
            // Operator status is computed once here, while the authenticated subject is still
            // available, and is kept on the User for later isUserOperator calls.
            user.setAdmin(isUserOperatorInternal(user, subject));

            Logger.trace("-WebLogicAuthModule.doAuthenticate()");
            return user;
        } catch (LoginException exc) {
            Logger.trace("-EXCEPTION(UnknownUserException) WebLogicAuthModule.doAuthenticate()");
            Logger.debug(exc);
            throw new UnknownUserException(UDDIMessages.get("error.unknownUser.3", userId));
        }
    }

    /**
     * Each call reads all four properties afresh and creates a new server instance, so nothing is
     * cached between calls.
     */
    protected LDAPServerInstance getSecurityServer() {
             String ldapURL = PropertyManager.getRuntimeProperty("security.weblogic.ldap.url");
             String ldapRoot = PropertyManager.getRuntimeProperty("security.weblogic.ldap.root");
             String ldapManagerID =
                 PropertyManager.getRuntimeProperty("security.weblogic.ldap.manager.uid");
             String ldapManagerPassword =
                 PropertyManager.getRuntimeProperty("security.weblogic.ldap.manager.password");
             return new LDAPServerInstanceImpl(ldapURL,ldapRoot,ldapManagerID,ldapManagerPassword);
    }

}
