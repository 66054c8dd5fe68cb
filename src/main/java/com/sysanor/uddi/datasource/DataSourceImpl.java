/*
 * Shared start-up logic for every data source. A fresh store first gets its structure, then the
 * licensed version, then the core tModels, saved through a UDDIApi given to the initializer as
 * privileged access. An existing store keeps its data, and is migrated only when the licensed
 * version differs from the stored one.
 */
package com.sysanor.uddi.datasource;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.api.UDDIApi;
import com.sysanor.uddi.management.GlobalLimits;
import com.sysanor.uddi.persistence.DataSourceInit;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;

/**
 * The start-up shared by the data sources. A new store gets its structure, the core tModels
 * and the version of the licensed store component; a store of another version is migrated.
 */
public abstract class DataSourceImpl implements DataSource
{
    public DataSourceImpl()
    {
    }

    public void initialize() throws InitializationException
    {
        Logger.trace("+DataSourceImpl.initialize()");
        try
        {
            DataSourceInit init = getInitializer();
            // The version belongs to this data source's licence component as GlobalLimits reports
            // it; it may be null.
            String version = GlobalLimits.getInstance().getVersion(this);
            // Taken to mean the store was newly created, since only then is initial data
            // populated; an existing store skips straight to the version check.
            if (init.initDataStructure())
            {
                // The version goes first: the core tModels are saved through UDDIApi, which
                // reaches the store through DataSourceFactory while this start is not done, and
                // a store without a version would be migrated (the LDAP store from 1.0.0 anew).
                init.setDataStoreVersion(version);
                init.setPriviledgedAccess(new UDDIApi());
                init.populateInitialData();
            }
            else
            {
                String storedVersion = init.getDataStoreVersion();
                // A null licensed version never triggers a migration; a stored version equal to
                // the licensed one means no migration either.
                if (version != null && !version.equals(storedVersion))
                {
                    // Migration also gets privileged access, so it can save through UDDIApi
                    // without a publisher token.
                    init.setPriviledgedAccess(new UDDIApi());
                    init.migrateDataStore(storedVersion, version);
                }
            }
        }
        catch (UDDIException ex)
        {
            // Callers of initialize see only InitializationException, with the UDDI error as its
            // cause.
            throw new InitializationException(ex);
        }
        finally
        {
            Logger.trace("-DataSourceImpl.initialize()");
        }
    }
}
