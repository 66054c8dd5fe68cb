/*
 * Base for preparing a data store. Subclasses supply internal users, version reading and writing,
 * migration and structure setup, while populateInitialData publishes two bundled request files
 * through a PrivilegedAccess. publishFile reads a classpath resource, parses it to a DOM and picks
 * a handler by the root element's name to build a request. Only a SaveTModelRequest goes further:
 * it is wrapped in an anonymous subclass that forwards to it and handed to internalSaveTModel.
 * setPriviledgedAccess must be called first, or publishFile throws a RuntimeException. Read and
 * parse failures go to LDAPDataSource.handleException.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datasource.PrivilegedAccess;
import com.sysanor.uddi.datastructure.AuthInfo;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.TModels;
import com.sysanor.uddi.datastructure.UDDIXMLHandler;
import com.sysanor.uddi.datastructure.UDDIXMLHandlerMaker;
import com.sysanor.uddi.persistence.ldap.LDAPDataSource;
import com.sysanor.uddi.request.UDDIRequest;
import com.sysanor.uddi.request.publish.SaveTModelRequest;
import com.sysanor.uddi.security.User;
import com.sysanor.uddi.xml.ParserWrapper;
import com.sysanor.util.Logger;
import com.sysanor.xml.SchemaException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class DataSourceInit
{
   /**
    * Null until setPriviledgedAccess is called, and publishFile refuses to run while it is null.
    */
   private PrivilegedAccess m_pAccess = null;

   public static final String STANDARD_TMODEL_USER_NAME = "0100000M99";
   /**
    * The leading slash makes Class.getResourceAsStream resolve these paths from the classpath
    * root, not from this class's package.
    */
   public static final String TMODEL_PREFIX =
      "/com/sysanor/uddi/resources/";
   public static final String BASE_TMODEL_FILE = TMODEL_PREFIX + "saveTModel_BaseType.xml";
   public static final String DEFINED_TMODEL_FILE = TMODEL_PREFIX + "saveTModel_Defined.xml";


   public abstract User createInternalUser( String userName )
      throws UDDIException;


   protected PrivilegedAccess getPriviledgedAccess()
   {
      return m_pAccess;
   }


   public abstract String getDataStoreVersion()
      throws UDDIException;


   public abstract void setDataStoreVersion( String version)
      throws UDDIException;


   public abstract void migrateDataStore(String fromVersion, String toVersion)
      throws UDDIException;


   public void setPriviledgedAccess( PrivilegedAccess pAccess )
   {
      m_pAccess = pAccess;
   }


   public abstract boolean initDataStructure()
      throws UDDIException;


   public void populateInitialData()
      throws UDDIException
   {
      String msg = "+DataSourceInit.populateInitialData()";
      Logger.debug( msg );
      Logger.info( "UDDI:  publishing initial UDDI data..." );

      // Files are published in array order. A UDDIException from the first file propagates out of
      // the loop, so the second file is not published.
      String[] publishList = { BASE_TMODEL_FILE,
                               DEFINED_TMODEL_FILE  };

      for ( int i=0; i < publishList.length; i++ ) {
         publishFile( publishList[i] );
      }  // end for

      Logger.info( "UDDI:  publishing initial UDDI data finished successfully." );
      msg = "-DataSourceInit.populateInitialData()";
      Logger.debug( msg );
   }


   protected void publishFile( String fileName )
      throws UDDIException
   {
      String msg = "+DataSourceInit.publishFile(), file : " + fileName;
      Logger.debug( msg );

      // The check runs before the resource is opened, so the failure leaves no stream to close.
      if ( m_pAccess == null )
         throw new RuntimeException( "Privileged Access required for this operation!" );

      InputStream ins = null;
      try
      {
         ins = DataSourceInit.class.getResourceAsStream( fileName );

         BufferedReader reader = new BufferedReader( new InputStreamReader( ins ) );
         StringBuffer sb = new StringBuffer();
         String s;
         // Each line is trimmed and joined with no separator, so indentation and line breaks
         // vanish before parsing: "<a>" then "  <b/>" becomes "<a><b/>".
         while ( (s=reader.readLine()) != null )
            sb.append( s.trim() );

         msg = "file : \n" + sb.toString();
         Logger.debug( msg );
         System.err.flush();
         Document requestDoc = ParserWrapper.parseRequest( sb.toString() );
         Node req = null;
         req = requestDoc.getDocumentElement();

         String operation = req.getNodeName();

         // get handler for the request element
         UDDIXMLHandlerMaker maker = UDDIXMLHandlerMaker.getInstance();
         // The root element's node name alone selects the handler, so the file's top element
         // decides which request type is built.
         UDDIXMLHandler handler = maker.makeHandler( operation );
         UDDIRequest uddirequest = (UDDIRequest)handler.create( req );

         // Any other request type is built and then dropped without being published.
         if ( uddirequest instanceof SaveTModelRequest )
         {
            final SaveTModelRequest stReq = (SaveTModelRequest)uddirequest;

            // Each overridden method forwards to stReq. Any method not overridden here runs on the
            // wrapper's own state from the no-argument constructor, not on the parsed request.
            SaveTModelRequest r2 = new SaveTModelRequest()
            {
               public void addTModel( TModel x )
                  throws UDDIException
               {
                  stReq.addTModel( x );
               }

               public TModels getTModels()
               {
                  return stReq.getTModels();
               }

               public String toXML()
               {
                  return stReq.toXML();
               }

               public void setAuthInfo( AuthInfo x )
                  throws UDDIException
               {
                  stReq.setAuthInfo( x );
               }


               public AuthInfo getAuthInfo()
               {
                  return stReq.getAuthInfo();
               }


               public boolean isAPI()
               {
                  return stReq.isAPI();
               }

               public void setAPI( boolean b )
               {
                  stReq.setAPI( b );
               }


               public int getMaxRows()
               {
                  return stReq.getMaxRows();
               }

               public void setMaxRows( int x )
               {
                  stReq.setMaxRows( x );
               }


               public void setMaxRows( String s )
               {
                  stReq.setMaxRows( s );
               }


               public String toSOAP()
                  throws UDDIException
               {
                  return stReq.toSOAP();
               }

            };  // end anonymous class

            m_pAccess.internalSaveTModel(r2);
         }  // end if
      }
      catch ( IOException exc )
      {
         // IOException from reading and SchemaException from parsing are passed on with the same
         // message.
         LDAPDataSource.handleException( exc, "problems during initial publish into the registry." );
      }
      catch ( SchemaException exc )
      {
         LDAPDataSource.handleException( exc, "problems during initial publish into the registry." );
      }
      finally
      {
         // A failure while closing is ignored so that it cannot hide the outcome of the publish.
         try
         {
            if ( ins != null)
               ins.close();
         }
         catch ( IOException exc )
         {
         }
      }  // end finally

      msg = "-DataSourceInit.publishFile()";
      Logger.debug( msg );
   }
}
