/*
 * Declares what each registry store offers: initialize and close it, hand out the reader and
 * writer used by every call, and its initializer. It also names the licence component the store
 * needs.
 */
package com.sysanor.uddi.datasource;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.persistence.DataReader;
import com.sysanor.uddi.persistence.DataSourceInit;
import com.sysanor.uddi.persistence.DataWriter;
import com.sysanor.util.InitializationException;

/**
 * A store of the registry's data (files or LDAP), as DataSourceFactory gives it: its reader,
 * writer and initializer, and the licence component that allows it.
 */
public interface DataSource
{
    public void initialize() throws InitializationException;

    public DataReader getDataReader();

    public DataWriter getDataWriter();

    public DataSourceInit getInitializer() throws UDDIException;

    /**
     * The name of the licence component this store needs (as "File Datasource").
     */
    public String getComponentName();

    /**
     * Releases the store; a failure surfaces as a UDDIException.
     */
    public void close() throws UDDIException;
}
