/*
 * Exposes the UDDI server's settings as JMX attributes, using the standard MBean pattern in which
 * class UDDIConfig implements UDDIConfigMBean. The instance keeps no fields, and each attribute is
 * a string stored under a fixed PropertyManager key. Getters read the persistent value and parse
 * it where the attribute is numeric. Scalar setters first normalize and validate the value,
 * throwing JMXConfigurationException with a message from UDDIMessages, and then write the same
 * string to both the persistent and runtime properties. The pluggable TModel list is stored as a
 * single comma-joined string and split apart again on read.
 */
package com.sysanor.uddi.jmx;

import com.sysanor.uddi.UDDIMessages;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class UDDIConfig extends AuddiMBeanBase implements UDDIConfigMBean {
    /**
     * Only traces entry and exit, because all configuration state lives in PropertyManager rather
     * than in this object.
     */
    public UDDIConfig () {
        Logger.trace("+UDDIConfig.CTOR()");
        Logger.trace("-UDDIConfig.CTOR()");
    }

    /**
     * Returns the fixed name "UDDIConfig"; it is package-private, so only code in this package can
     * call it.
     */
    String getMBeanName () {
        Logger.trace("+UDDIConfig.getMBeanName()");
        Logger.trace("-UDDIConfig.getMBeanName()");
        return "UDDIConfig";
    }

    //get the credential life
    public long getCredentialLife () {
        Logger.trace("+UDDIConfig.getCredentialLife()");

        String lifetimeString = PropertyManager.getPersistentProperty("security.cred.life");
        // -1 is the result when the property is absent, so callers can tell "unset" apart from a
        // stored zero.
        long lifetime = -1;
        if (lifetimeString != null) {
            // A stored value that is not a valid long makes parseLong throw NumberFormatException,
            // which reaches the JMX caller unchecked.
            lifetime = Long.parseLong(lifetimeString);
        }

        Logger.trace("-UDDIConfig.getCredentialLife()");
        return lifetime;
    }

    //set the credential life
    public void setCredentialLife (long lifetime) throws JMXConfigurationException {
        Logger.trace("+UDDIConfig.setCredentialLife()");

        // Zero is accepted and only negatives are rejected; the exit trace is logged before the
        // throw so that "+" and "-" trace lines still pair up.
        if (lifetime < 0) {
            Logger.trace("-UDDIConfig.setCredentialLife()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", String.valueOf(lifetime), "Credential Life"));
        }

        // Both stores receive the same decimal text, for example 3600 becomes "3600"; the getter
        // reads back only the persistent copy.
        PropertyManager.setPersistentProperty("security.cred.life", String.valueOf(lifetime));
        PropertyManager.setRuntimeProperty("security.cred.life", String.valueOf(lifetime));

        Logger.trace("-UDDIConfig.setCredentialLife()");
    }

    //get the discovery url
    public String getDiscoveryUrl () {
        Logger.trace("+UDDIConfig.getDiscoveryUrl()");

        // Returned as stored, with no parsing or validation; it may be null when the property is
        // absent.
        String url = PropertyManager.getPersistentProperty("auddi.discoveryurl");

        Logger.trace("-UDDIConfig.getDiscoveryUrl()");
        return url;
    }

    //set the discovery url
    public void setDiscoveryUrl (String url) throws JMXConfigurationException {
        Logger.trace("+UDDIConfig.setDiscoveryUrl()");

        if (url != null) {
            url = url.trim();
        } else {
            url = "";
        }

        // only validates the URL syntax
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            Logger.trace("-UDDIConfig.setDiscoveryUrl()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", url, "Discovery Url"));
        }

        PropertyManager.setPersistentProperty("auddi.discoveryurl", url);
        PropertyManager.setRuntimeProperty("auddi.discoveryurl", url);

        Logger.trace("-UDDIConfig.setDiscoveryUrl()");
    }

    //get the site operator's name
    public String getSiteOperator () {
        Logger.trace("+UDDIConfig.getSiteOperator()");

        String name = PropertyManager.getPersistentProperty("auddi.siteoperator");

        Logger.trace("-UDDIConfig.getSiteOperator()");
        return name;
    }

    //set the site operator's name
    public void setSiteOperator (String name) throws JMXConfigurationException {
        Logger.trace("+UDDIConfig.setSiteOperator()");

        if (name == null) {
            name = "";
        } else {
            // After trimming, a whitespace-only name becomes "" and is rejected by the check
            // below.
            name = name.trim();
        }

        if (name.equals("")) {
            Logger.trace("-UDDIConfig.setSiteOperator()");
            // The literal text "Empty string" is passed as the offending value, because an empty
            // value would show nothing in the message.
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", "Empty string", "Site Operator"));
        }

        PropertyManager.setPersistentProperty("auddi.siteoperator", name);
        PropertyManager.setRuntimeProperty("auddi.siteoperator", name);

        Logger.trace("-UDDIConfig.setSiteOperator()");
    }

    //get the default entity quota
    public int getDefaultEntityQuota () {
        Logger.trace("+UDDIConfig.getDefaultEntityQuota()");

        String quotaString = PropertyManager.getPersistentProperty("auddi.default.quota.entity");
        // -1 is returned when the property is absent, which is also the lowest value the matching
        // setter accepts.
        int quota = -1;
        if (quotaString != null) {
            quota = Integer.parseInt(quotaString);
        }

        Logger.trace("-UDDIConfig.getDefaultEntityQuota()");
        return quota;
    }

    //set the default entity quota
    public void setDefaultEntityQuota (int quota) throws JMXConfigurationException {
        Logger.trace("+UDDIConfig.setDefaultEntityQuota()");

        // The valid range starts at -1: for example -1 and 0 are stored, while -2 is rejected.
        if (quota < -1) {
            Logger.trace("-UDDIConfig.setDefaultEntityQuota()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", String.valueOf(quota), "Default Entity Quota"));
        }

        PropertyManager.setPersistentProperty("auddi.default.quota.entity", String.valueOf(quota));
        PropertyManager.setRuntimeProperty("auddi.default.quota.entity", String.valueOf(quota));

        Logger.trace("-UDDIConfig.setDefaultEntityQuota()");
    }

    //get the default service quota
    public int getDefaultServiceQuota () {
        Logger.trace("+UDDIConfig.getDefaultServiceQuota()");

        String quotaString = PropertyManager.getPersistentProperty("auddi.default.quota.service");
        // Uses the same absent-means-minus-one rule as the entity quota, under its own key.
        int quota = -1;
        if (quotaString != null) {
            quota = Integer.parseInt(quotaString);
        }

        Logger.trace("-UDDIConfig.getDefaultServiceQuota()");
        return quota;
    }

    //set the default service quota
    public void setDefaultServiceQuota (int quota) throws JMXConfigurationException {
        Logger.trace("+UDDIConfig.setDefaultServiceQuota()");

        // The lower bound is -1, the same as the other quota setters.
        if (quota < -1) {
            Logger.trace("-UDDIConfig.setDefaultServiceQuota()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", String.valueOf(quota), "Default Service Quota"));
        }

        PropertyManager.setPersistentProperty("auddi.default.quota.service", String.valueOf(quota));
        PropertyManager.setRuntimeProperty("auddi.default.quota.service", String.valueOf(quota));

        Logger.trace("-UDDIConfig.setDefaultServiceQuota()");
    }

    //get the default binding quota
    public int getDefaultBindingQuota () {
        Logger.trace("+UDDIConfig.getDefaultBindingQuota()");

        String quotaString = PropertyManager.getPersistentProperty("auddi.default.quota.binding");
        // If the stored text is not a valid int, parseInt throws NumberFormatException to the
        // caller.
        int quota = -1;
        if (quotaString != null) {
            quota = Integer.parseInt(quotaString);
        }

        Logger.trace("-UDDIConfig.getDefaultBindingQuota()");
        return quota;
    }

    //set the default binding quota
    public void setDefaultBindingQuota (int quota) throws JMXConfigurationException {
        Logger.trace("+UDDIConfig.setDefaultBindingQuota()");

        if (quota < -1) {
            Logger.trace("-UDDIConfig.setDefaultBindingQuota()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", String.valueOf(quota), "Default Binding Quota"));
        }

        PropertyManager.setPersistentProperty("auddi.default.quota.binding", String.valueOf(quota));
        PropertyManager.setRuntimeProperty("auddi.default.quota.binding", String.valueOf(quota));

        Logger.trace("-UDDIConfig.setDefaultBindingQuota()");
    }

    //get the default tmodel quota
    public int getDefaultTModelQuota () {
        Logger.trace("+UDDIConfig.getDefaultTModelQuota()");

        String quotaString = PropertyManager.getPersistentProperty("auddi.default.quota.tmodel");
        int quota = -1;
        if (quotaString != null) {
            quota = Integer.parseInt(quotaString);
        }

        Logger.trace("-UDDIConfig.getDefaultTModelQuota()");
        return quota;
    }

    //set the default tmodel quota
    public void setDefaultTModelQuota (int quota) throws JMXConfigurationException {
        Logger.trace("+UDDIConfig.setDefaultTModelQuota()");

        // -1 is accepted and stored as the text "-1", so the getter reads back the same value it
        // would return for an absent property.
        if (quota < -1) {
            Logger.trace("-UDDIConfig.setDefaultTModelQuota()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", String.valueOf(quota), "Default TModel Quota"));
        }

        PropertyManager.setPersistentProperty("auddi.default.quota.tmodel", String.valueOf(quota));
        PropertyManager.setRuntimeProperty("auddi.default.quota.tmodel", String.valueOf(quota));

        Logger.trace("-UDDIConfig.setDefaultTModelQuota()");
    }

    //get the default assertion quota
    public int getDefaultAssertionQuota () {
        Logger.trace("+UDDIConfig.getDefaultAssertionQuota()");

        String quotaString = PropertyManager.getPersistentProperty("auddi.default.quota.assertion");
        int quota = -1;
        if (quotaString != null) {
            quota = Integer.parseInt(quotaString);
        }

        Logger.trace("-UDDIConfig.getDefaultAssertionQuota()");
        return quota;
    }

    //set the default assertion quota
    public void setDefaultAssertionQuota (int quota) throws JMXConfigurationException {
        Logger.trace("+UDDIConfig.setDefaultAssertionQuota()");

        // Values of -2 and below are rejected before anything is written, so a failed call leaves
        // both stores unchanged.
        if (quota < -1) {
            Logger.trace("-UDDIConfig.setDefaultAssertionQuota()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", String.valueOf(quota), "Default Assertion Quota"));
        }

        PropertyManager.setPersistentProperty("auddi.default.quota.assertion", String.valueOf(quota));
        PropertyManager.setRuntimeProperty("auddi.default.quota.assertion", String.valueOf(quota));

        Logger.trace("-UDDIConfig.setDefaultAssertionQuota()");
    }

    //get the default messageSize quota
    public int getDefaultMessageSizeQuota () {
        Logger.trace("+UDDIConfig.getDefaultMessageSizeQuota()");

        String quotaString = PropertyManager.getPersistentProperty("auddi.default.quota.messageSize");
        int quota = -1;
        if (quotaString != null) {
            quota = Integer.parseInt(quotaString);
        }

        Logger.trace("-UDDIConfig.getDefaultMessageSizeQuota()");
        return quota;
    }

    //set the default messageSize quota
    public void setDefaultMessageSizeQuota (int quota) throws JMXConfigurationException {
        Logger.trace("+UDDIConfig.setDefaultMessageSizeQuota()");

        // The message size quota follows the same -1 lower bound as the entity quotas.
        if (quota < -1) {
            Logger.trace("-UDDIConfig.setDefaultMessageSizeQuota()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", String.valueOf(quota), "Default Message Size Quota"));
        }

        PropertyManager.setPersistentProperty("auddi.default.quota.messageSize", String.valueOf(quota));
        PropertyManager.setRuntimeProperty("auddi.default.quota.messageSize", String.valueOf(quota));

        Logger.trace("-UDDIConfig.setDefaultMessageSizeQuota()");
    }

    //get the default language
    public String getDefaultLanguage () {
        Logger.trace("+UDDIConfig.getDefaultLanguage()");

        String lang = PropertyManager.getPersistentProperty("auddi.default.lang");

        Logger.trace("-UDDIConfig.getDefaultLanguage()");
        return lang;
    }

    //set the default language
    public void setDefaultLanguage (String lang) throws JMXConfigurationException {
        Logger.trace("+UDDIConfig.setDefaultLanguage()");

        if (lang == null) {
            lang = "";
        } else {
            // Like the site operator, a value that is null or blank after trimming fails the empty
            // check below.
            lang = lang.trim();
        }

        if (lang.equals("")) {
            Logger.trace("-UDDIConfig.setDefaultLanguage()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", "Empty string", "Default Language"));
        }

        PropertyManager.setPersistentProperty("auddi.default.lang", lang);
        PropertyManager.setRuntimeProperty("auddi.default.lang", lang);

        Logger.trace("-UDDIConfig.setDefaultLanguage()");
    }

    //get the search timeout
    public int getSearchTimeout () {
        Logger.trace("+UDDIConfig.getSearchTimeout()");

        String timeoutString = PropertyManager.getPersistentProperty("auddi.search.timeout");
        // Unlike the quota getters there is no default, so an absent property reaches parseInt as
        // null and throws NumberFormatException.
        int timeout = Integer.parseInt(timeoutString);

        Logger.trace("-UDDIConfig.getSearchTimeout()");
        return timeout;
    }

    //set the search timeout
    public void setSearchTimeout (int timeout) throws JMXConfigurationException {
        Logger.trace("+UDDIConfig.setSearchTimeout()");

        // Zero is accepted and only negatives are rejected.
        if (timeout < 0) {
            Logger.trace("-UDDIConfig.setSearchTimeout()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", String.valueOf(timeout), "Search Timeout"));
        }

        PropertyManager.setPersistentProperty("auddi.search.timeout", String.valueOf(timeout));
        PropertyManager.setRuntimeProperty("auddi.search.timeout", String.valueOf(timeout));

        Logger.trace("-UDDIConfig.setSearchTimeout()");
    }

    //get the default rows
    public int getDefaultRows () {
        Logger.trace("+UDDIConfig.getDefaultRows()");

        String rowsString = PropertyManager.getPersistentProperty("auddi.search.maxrows");
        // Reads the key auddi.search.maxrows; as with the timeout, an absent or non-numeric value
        // makes parseInt throw NumberFormatException.
        int rows = Integer.parseInt(rowsString);

        Logger.trace("-UDDIConfig.getDefaultRows()");
        return rows;
    }

    //set the default rows
    public void setDefaultRows (int rows) throws JMXConfigurationException {
        Logger.trace("+UDDIConfig.setDefaultRows()");

        if (rows < 0) {
            Logger.trace("-UDDIConfig.setDefaultRows()");
            // The error message labels this attribute "Maximum Rows", matching the property key
            // rather than the method name.
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", String.valueOf(rows), "Maximum Rows"));
        }

        PropertyManager.setPersistentProperty("auddi.search.maxrows", String.valueOf(rows));
        PropertyManager.setRuntimeProperty("auddi.search.maxrows", String.valueOf(rows));

        Logger.trace("-UDDIConfig.setDefaultRows()");
    }

    /**
     * set the list of file names of Pluggable TModel.
     * @param fileNames list of file name.
     */
    public void setPluggableTModels(List fileNames) {
        Logger.trace("+UDDIConfig.setPluggableTModels()");

        // A null list throws NullPointerException here. Each element is cast to String, so any
        // other element type raises ClassCastException.
        if (fileNames.size() != 0) {
            StringBuffer fileList = null;
            // Joins the names with commas, for example ["a.xml", "b.xml"] becomes "a.xml,b.xml". A
            // name that itself contains a comma is split into two entries when read back.
            for (int i=0; i < fileNames.size(); i++) {
                if (i==0) {
                    fileList = new StringBuffer((String)fileNames.get(i));
                } else {
                    fileList.append(",").append((String)fileNames.get(i));
                }
            }
            // Only the persistent property is written here, while the scalar setters above also
            // write the runtime copy.
            PropertyManager.setPersistentProperty("pluggableTModel.file.list",
                 fileList.toString());
        } else {
            // An empty list stores "", which getPluggableTModels turns back into an empty list.
            PropertyManager.setPersistentProperty("pluggableTModel.file.list", "");
        }
        Logger.trace("-UDDIConfig.setPluggableTModels()");
    }

    /**
     * get the file name list of Plugable TModel
     * @return list of file name
     */
    public List getPluggableTModels() {
        Logger.trace("+UDDIConfig.getPluggableTModels()");
        // A new list is built on every call and stays empty when the property is absent or blank.
        List list = new ArrayList();
        String fileList = PropertyManager.getPersistentProperty("pluggableTModel.file.list");
        Logger.debug("pluggableTModel.file.list: " + fileList);

        if ((fileList != null) && (!fileList.trim().equals(""))) {

            // StringTokenizer skips runs of commas, and trimming plus the empty check drop
            // whitespace-only tokens, so "a.xml, ,b.xml " yields [a.xml, b.xml].
            StringTokenizer token = new StringTokenizer(fileList, ",");
            while (token.hasMoreTokens()) {
                String fileName = token.nextToken().trim();
                if (!fileName.equals(""))
                    list.add(fileName);
            }
        }
        Logger.trace("-UDDIConfig.getPluggableTModels()");
        return (list);
    }
}
