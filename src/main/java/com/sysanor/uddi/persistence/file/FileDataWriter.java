package com.sysanor.uddi.persistence.file;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BindingTemplates;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.Name;
import com.sysanor.uddi.datastructure.Names;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.TModelExt;
import com.sysanor.uddi.persistence.CreateBindingAction;
import com.sysanor.uddi.persistence.CreateBusinessAction;
import com.sysanor.uddi.persistence.CreatePublisherAssertionAction;
import com.sysanor.uddi.persistence.CreateServiceAction;
import com.sysanor.uddi.persistence.CreateTModelAction;
import com.sysanor.uddi.persistence.DataWriter;
import com.sysanor.uddi.persistence.ProjectServiceAction;
import com.sysanor.uddi.persistence.RemoveBindingAction;
import com.sysanor.uddi.persistence.RemoveBusinessAction;
import com.sysanor.uddi.persistence.RemovePublisherAssertionAction;
import com.sysanor.uddi.persistence.RemoveServiceAction;
import com.sysanor.uddi.persistence.RemoveTModelAction;
import com.sysanor.uddi.persistence.RemoveUserAssertionsAction;
import com.sysanor.uddi.persistence.UpdateBindingAction;
import com.sysanor.uddi.persistence.UpdateBusinessAction;
import com.sysanor.uddi.persistence.UpdateServiceAction;
import com.sysanor.uddi.persistence.UpdateTModelAction;
import com.sysanor.uddi.security.User;
import com.sysanor.uddi.security.UserAlreadyExistsException;
import com.sysanor.util.Logger;
import com.sysanor.util.Soundex;

import java.io.File;
import java.util.Iterator;

/**
 * Stores each UDDI entity as an XML file whose path comes from its key. The parent, owner, soundex
 * and assertion indexes are kept in separate utilities that are updated alongside the files.
 */
public class FileDataWriter extends DataWriter {
	private FileDataReader fileDataReader;
	private ParentUtil parentUtil;
	private OwnerUtil ownerUtil;
    
    
	public FileDataWriter() throws UDDIException {
        Logger.trace("+FileDataWriter.CTOR()");
        // The reader is used only by remove(RemoveTModelAction), which reloads the stored tModel
        // before marking it hidden.
        fileDataReader = new FileDataReader();
        parentUtil = ParentUtil.getInstance();
        ownerUtil = OwnerUtil.getInstance();
        Logger.trace("-FileDataWriter.CTOR()");
    }
    
    /**
     * create a binding template in the xml file
     *
     * @return BindingTemplate
     * @param cba action holding the binding template to be stored
     */
    public Object create(CreateBindingAction cba) throws UDDIException {
        // The binding inherits the owner of its service, so the service must have been created
        // (and its owner recorded) before any of its bindings.
        Logger.trace("+FileDataWriter.create( CreateBindingAction binding )");
        BindingTemplate bindingTemplate = cba.getBinding();
        String bindingKey = bindingTemplate.getBindingKey().getKey();
        String serviceKey = bindingTemplate.getServiceKey().getKey();
        // create parent info
        parentUtil.setParent(bindingKey, serviceKey);
        // create owner info
        String owner = ownerUtil.getOwner( serviceKey );
        ownerUtil.setOwner(bindingKey, owner);
        
        // create the business key/service key directory
        String dirName = FileDataSourceUtility.getBindingTemplatesDir(serviceKey);
        // The directory is made only when missing, so later bindings of the same service reuse it.
        if ( ! FileDataSourceUtility.isFileExist(dirName) ) {
            FileDataSourceUtility.makeDirecoty(dirName);
        }

        // create the binding template file
        String fileName = FileDataSourceUtility.getBindingTemplateFileName(bindingKey);
        FileDataSourceUtility.makeFile( fileName, bindingTemplate.toXML() );
        
        // This is set after the file is written, so the stored XML holds the template as received.
        // The business key is resolved through the service's parent entry and appears only on the
        // returned object.
        String businessKey = parentUtil.getParent(serviceKey);
        bindingTemplate.setBusinessKey( new BusinessKey(businessKey) );
        Logger.trace("-FileDataWriter.create( CreateBindingAction binding )");
        return bindingTemplate;
    }

    /**
     * create a service in the xml file
     * 
     * @param csa action holding the service to be stored in xml file.
     * @return BusinessService
     * @throws UDDIException
     */
    public Object create(CreateServiceAction csa) throws UDDIException {
        // The service inherits the owner of its business, so the business must already be recorded
        // in OwnerUtil.
        Logger.trace("+FileDataWriter.create( CreateServiceAction service )");
        BusinessService businessService = csa.getService();
        String serviceKey = businessService.getServiceKey().getKey(); 
        String businessKey = businessService.getBusinessKey().getKey();
        // create parent info
        parentUtil.setParent(serviceKey, businessKey);
        // create owner info
        String owner = ownerUtil.getOwner( businessKey );
        ownerUtil.setOwner(serviceKey, owner);

        // Bindings are cleared before serialization because each binding lives in its own file
        // under the service directory. The returned service also carries an empty binding list.
        businessService.setBindingTemplates( new BindingTemplates() );
        
        // create the business-key directory
        String dirName = FileDataSourceUtility.getBusinessServicesDir(businessKey);
        if ( ! FileDataSourceUtility.isFileExist(dirName) ) {
            FileDataSourceUtility.makeDirecoty(dirName);
        }
        
        // create the service file
        String fileName = FileDataSourceUtility.getBusinessServiceFileName(serviceKey);
        String xml = businessService.toXML();
        FileDataSourceUtility.makeFile( fileName, xml );

        // create the soundex entry
        Names names = businessService.getNames();
        // Each name gets a soundex entry under its own language. Names whose soundex value is null
        // are left out of the index.
        Name name = names.getFirst();
        while (name != null) {
            String soundex = Soundex.getSoundexValue( name.getName() );
            if ( soundex != null )
                SoundexUtil.getInstance().addServiceNameSoundex(soundex, name.getLang().getLang(), serviceKey);
            name = names.getNext();
        }

        Logger.trace("-FileDataWriter.create( CreateServiceAction service )");
        return businessService;
    }
    

    /**
     * create a business-entity in the xml file
     * 
     * @param cba action holding the business entity to be stored
     * @return BusinessEntity
     * @throws UDDIException
     */
    public Object create(CreateBusinessAction cba) throws UDDIException {
        Logger.trace("+FileDataWriter.create( CreateBusinessAction entity )");
        BusinessEntity businessEntity = cba.getBusiness();
        // Services are removed so the business file holds only the entity itself. The returned
        // entity therefore has no services.
        businessEntity.setBusinessServices(null);
        String businessKey = businessEntity.getBusinessKey().getKey();

        // create the business entity file
        String fileName = FileDataSourceUtility.getBusinessEntityFileName(businessKey);
        FileDataSourceUtility.makeFile( fileName, businessEntity.toXML() );

        // set the business authorized name
        Logger.debug("business AuthorizedName = " + businessEntity.getAuthorizedName());
        // This owner is the one that services, and through them bindings, copy when they are
        // created.
        ownerUtil.setOwner( businessKey, businessEntity.getAuthorizedName().getName() );

        // create the soundex entry
        Names names = businessEntity.getNames();
        Name name = names.getFirst();
        while (name != null) {
            String soundex = Soundex.getSoundexValue( name.getName() );
            if ( soundex != null ) {
                SoundexUtil.getInstance().addBusinessNameSoundex(soundex, name.getLang().getLang(), businessKey);
            }
            name = names.getNext();
        }
        Logger.trace("-FileDataWriter.create( CreateBusinessAction entity )");
        return businessEntity;
    }

    /**
     * create a tModel in the xml file
     * 
     * @param cta action holding the tModel to be stored in xml file
     * @return TModelExt
     * @throws UDDIException
     */
    public Object create(CreateTModelAction cta) throws UDDIException {
        Logger.trace("+FileDataWriter.create( CreateTModelAction tModel )");
        Logger.debug("=====>>  tModel class : " + cta.getTModel().getClass().toString());
        // The action must hold a TModelExt; any other TModel class fails this cast with
        // ClassCastException.
        TModelExt tModel = (TModelExt) cta.getTModel();
        String tModelKey = tModel.getTModelKey().getKey();

        // create the tModel file
        String fileName = FileDataSourceUtility.getTModelFileName(tModelKey);
        FileDataSourceUtility.makeFile( fileName, FileDataSourceUtility.toXML(tModel) );

        // set the tModel authorized name
        Logger.debug("tModel AuthorizedName = " + tModel.getAuthorizedName());
        ownerUtil.setOwner( tModelKey, tModel.getAuthorizedName().getName() );

        // create the soundex entry
        Name name = tModel.getName();
		String soundex = Soundex.getSoundexValue( name.getName() );
		if ( soundex != null ) {
			SoundexUtil.getInstance().addTModelNameSoundex(soundex, tModelKey);
		}
        Logger.trace("-FileDataWriter.create( CreateTModelAction tModel )");
		return tModel;
	}

    public Object create(ProjectServiceAction psa) throws UDDIException {
        Logger.trace("+FileDataWriter.create( ProjectServiceAction psa )");
		// The file is named from the projecting business and the service key. Its content carries
		// the service's own business key, which may differ from that business.
		String businessKey = psa.getBusiness().getBusinessKey().getKey();
        BusinessService businessService = psa.getService();
		String serviceKey = businessService.getServiceKey().getKey();

        // create the projected services directory of the business
        String dirName = FileDataSourceUtility.getProjectedServicesDir(businessKey);
        if ( ! FileDataSourceUtility.isFileExist(dirName) ) {
            FileDataSourceUtility.makeDirecoty(dirName);
        }

        // create the service file, holding only the business and service keys
        String fileName = FileDataSourceUtility.getProjectedServiceFileName(businessKey, serviceKey);
        String xml;
        // The service is written as a bare copy with only its two keys, so nothing but a reference
        // is stored. No parent or owner entry is recorded for a projection.
        BusinessService bs = new BusinessService();
        bs.setBusinessKey( businessService.getBusinessKey() );
        bs.setServiceKey( businessService.getServiceKey() );
        xml = bs.toXML();
        FileDataSourceUtility.makeFile( fileName, xml );

        Logger.trace("-FileDataWriter.create( ProjectServiceAction psa )");
		return businessService;
	}

    /**
     * remove a binding template file
     * 
     * @param rba action holding the binding template to be removed
     * @return null
     * @throws UDDIException
     */
    public Object remove(RemoveBindingAction rba) throws UDDIException {
        // Only the binding file and its parent entry are removed here.
        Logger.trace("+FileDataWriter.remove( RemoveBindingAction binding )");
        BindingTemplate bindingTemplate = rba.getBinding();
        String bindingKey = bindingTemplate.getBindingKey().getKey();
        
        // delete the binding file
        String fileName = FileDataSourceUtility.getBindingTemplateFileName(bindingKey);
        FileDataSourceUtility.deleteFile( fileName );

        parentUtil.remove(bindingKey);
        Logger.trace("-FileDataWriter.remove( RemoveBindingAction binding )");
        return null;
    }

    /**
     * remove a service file
     * 
     * @param rsa action holding the service to be removed
     * @return null
     * @throws UDDIException
     */
    public Object remove(RemoveServiceAction rsa) throws UDDIException {
        Logger.trace("+FileDataWriter.remove( RemoveServiceAction service )");
        BusinessService businessService = rsa.getService();
        String serviceKey = businessService.getServiceKey().getKey();
        
        // delete the service file
        String fileName = FileDataSourceUtility.getBusinessServiceFileName(serviceKey);
        FileDataSourceUtility.deleteFile( fileName );

        parentUtil.remove(serviceKey);
        
        Logger.trace("-FileDataWriter.remove( RemoveServiceAction service )");
        return null;
	}

    /**
     * remove a business-entity
     * 
     * @param rba action holding the business-entity to be removed
     * @return BusinessEntity
     * @throws UDDIException
     */
    public Object remove(RemoveBusinessAction rba) throws UDDIException {
        // Unlike the other removes, this one returns the entity rather than null.
        Logger.trace("+FileDataWriter.remove( RemoveBusinessAction entity )");
        BusinessEntity businessEntity = rba.getBusiness();
        String businessKey = businessEntity.getBusinessKey().getKey();
        
        // delete the business-entity file
        String fileName = FileDataSourceUtility.getBusinessEntityFileName(businessKey);
        FileDataSourceUtility.deleteFile( fileName );
        
        // delete the business directory
        String dirName = FileDataSourceUtility.getBusinessEntityDir(businessKey);
        FileDataSourceUtility.deleteDirectory( dirName );

        Logger.trace("-FileDataWriter.remove( RemoveBusinessAction entity )");
        return businessEntity;
	}

    /**
     * set to hidden the tModel file
     * 
     * @param rta action holding the tModel to be removed
     * @return null
     * @throws UDDIException
     */
    public Object remove(RemoveTModelAction rta) throws UDDIException {
        // A tModel file is never deleted. It is reloaded from storage, marked hidden and
        // rewritten, so its stored content is kept as it was.
        Logger.trace("+FileDataWriter.remove( RemoveTModelAction tModel )");
        String tModelKey = rta.getTModel().getTModelKey().getKey();
        TModelExt tModel = (TModelExt) fileDataReader.loadTModel( tModelKey );

        // set hidden
        tModel.setHidden(true);
        String fileName = FileDataSourceUtility.getTModelFileName(tModelKey);
        FileDataSourceUtility.makeFile( fileName, FileDataSourceUtility.toXML(tModel) );

        Logger.trace("-FileDataWriter.remove( RemoveTModelAction tModel )");
        return null;
    }

    
    /**
     * update a binding file
     * 
     * @param uba action holding the binding to be updated to xml binding template file.
     * @return BindingTemplate
     * @throws UDDIException
     */
    public Object update(UpdateBindingAction uba) throws UDDIException {
        // The existing file is overwritten in place, and the directory made by create is reused.
        // The business key is resolved from the template's service key, as in create.
        Logger.trace("+FileDataWriter.update( UpdateBindingAction binding )");
        BindingTemplate bindingTemplate = uba.getBinding();
        String bindingKey = bindingTemplate.getBindingKey().getKey();
        
        // save the binding template file
        String fileName = FileDataSourceUtility.getBindingTemplateFileName( bindingKey );
        FileDataSourceUtility.makeFile( fileName, bindingTemplate.toXML() );

        String serviceKey = bindingTemplate.getServiceKey().getKey();
        String businessKey = parentUtil.getParent(serviceKey);
        bindingTemplate.setBusinessKey( new BusinessKey(businessKey) );

        Logger.trace("-FileDataWriter.update( UpdateBindingAction binding )");
        return bindingTemplate;
    }

    /**
     * update a service file
     * 
     * @param service action holding the service to be updated to xml file.
     * @return BusinessService
     * @throws UDDIException
     */
    public Object update(UpdateServiceAction service) throws UDDIException {
        Logger.trace("+FileDataWriter.update( UpdateServiceAction service )");
        BusinessService businessService = service.getService();
        String serviceKey = businessService.getServiceKey().getKey();

        // As in create, bindings are dropped so they are not written into the service file.
        businessService.setBindingTemplates( new BindingTemplates() );
        
        // save the service file
        String fileName = FileDataSourceUtility.getBusinessServiceFileName( serviceKey );
        String xml = businessService.toXML();
        FileDataSourceUtility.makeFile( fileName, xml );

        // create the soundex entry
        Names names = businessService.getNames();
        Name name = names.getFirst();
        while (name != null) {
            String soundex = Soundex.getSoundexValue( name.getName() );
            if ( soundex != null )
                SoundexUtil.getInstance().addServiceNameSoundex(soundex, name.getLang().getLang(), serviceKey);
            name = names.getNext();
        }
        Logger.trace("-FileDataWriter.update( UpdateServiceAction service )");
        return businessService;
    }

    /**
     * update a business-entity to file
     * 
     * @param uba action holding the business-entity to be updated to xml file.
     * @return BusinessEntity
     * @throws UDDIException
     */
    public Object update(UpdateBusinessAction uba) throws UDDIException {
        // Services are removed so they are not written into the entity file, as in create.
        Logger.trace("+FileDataWriter.update( UpdateBusinessAction entity )");
        BusinessEntity businessEntity = uba.getBusiness();
        String businessKey = businessEntity.getBusinessKey().getKey();
        businessEntity.setBusinessServices(null);
        
        // save the businessEntity
        String fileName = FileDataSourceUtility.getBusinessEntityFileName(businessKey);
        FileDataSourceUtility.makeFile( fileName, businessEntity.toXML() );

        // delete the projected services directory
        String dirName = FileDataSourceUtility.getProjectedServicesDir(businessKey);
        // Every update drops all projected services of the business. A projection survives only if
        // create(ProjectServiceAction) is called again afterwards.
        if ( FileDataSourceUtility.isFileExist(dirName) ) {
            FileDataSourceUtility.deleteDirectory(dirName);
        }

        // create the soundex entry
        Names names = businessEntity.getNames();
        Name name = names.getFirst();
        while (name != null) {
            String soundex = Soundex.getSoundexValue( name.getName() );
            if ( soundex != null ) {
                SoundexUtil.getInstance().addBusinessNameSoundex(soundex, name.getLang().getLang(), businessKey);
            }
            name = names.getNext();
        }
        Logger.trace("-FileDataWriter.update( UpdateBusinessAction entity )");
        return businessEntity;
    }

    /**
     * update a tModel to file
     * 
     * @param utma action holding the tModel to be updated to xml file.
     * @return TModel
     * @throws UDDIException
     */
    public Object update(UpdateTModelAction utma) throws UDDIException {
        // Saving a tModel always clears the hidden flag, so updating a removed tModel makes it
        // visible again.
        Logger.trace("+FileDataWriter.update( UpdateTModelAction tModel )");
        Logger.debug("=====>>  tModel class : " + utma.getTModel().getClass().toString());
        TModelExt tModel = (TModelExt) utma.getTModel();
        
        // set hidden
        tModel.setHidden(false);
        String tModelKey = tModel.getTModelKey().getKey();
        
        // save the tModel
        String fileName = FileDataSourceUtility.getTModelFileName(tModelKey);
        FileDataSourceUtility.makeFile( fileName, FileDataSourceUtility.toXML(tModel) );

        // create the soundex entry
        Name name = tModel.getName();
        String soundex = Soundex.getSoundexValue( name.getName() );
        if ( soundex != null ) {
            SoundexUtil.getInstance().addTModelNameSoundex(soundex, tModelKey);
        }

        Logger.trace("-FileDataWriter.update( UpdateTModelAction tModel )");
        return tModel;
    }
    
	public Object create(CreatePublisherAssertionAction cpaa) throws UDDIException {
        Logger.trace("+FileDataWriter.create( CreatePublisherAssertionAction pa )");
		PublisherAssertion pa = cpaa.getPublisherAssertion();
		
        // create the PublisherAssertion file
        String fileName = FileDataSourceUtility.getPublisherAssertionFileName(pa);
        FileDataSourceUtility.makeFile( fileName, pa.toXML() );
		
		// get status and update util
		AssertionUtil.getInstance().update( pa );
        Logger.trace("-FileDataWriter.create( CreatePublisherAssertionAction pa )");
		return pa;
	}

	public Object remove(RemovePublisherAssertionAction rpaa) throws UDDIException {
        Logger.trace("+FileDataWriter.remove( RemovePublisherAssertionAction pa )");
		PublisherAssertion pa = rpaa.getPublisherAssertion();
		
		// get status and update util
		String status = AssertionUtil.getInstance().remove( pa );

		// The file is deleted only when AssertionUtil reports "incomplete" after removal; any
		// other status leaves it in place. A null status throws NullPointerException.
		if ( status.equals("incomplete") ) {
			// delete the file
			String fileName = FileDataSourceUtility.getPublisherAssertionFileName( pa );
			FileDataSourceUtility.deleteFile( fileName );
        }
        Logger.trace("-FileDataWriter.remove( RemovePublisherAssertionAction pa )");
		
        return null;
	}

	public Object remove(RemoveUserAssertionsAction ruaa) throws UDDIException {
        Logger.trace("+FileDataWriter.remove( RemoveUserAssertionsAction action )");
		// Each element must be a business key String, or the cast throws ClassCastException.
		Iterator entities = ruaa.getEntities().iterator();
		while ( entities.hasNext() ) {
			String businessKey = (String) entities.next();
			// get a list of the child entries
			File [] files = new File( Constants.PUBLISHER_ASSERTIONS_DIR ).listFiles();
			// The directory is listed again for each key, so files already deleted for an earlier
			// key are not processed twice. It must exist, since listFiles returns null otherwise.
			for ( int i=0; i<files.length; i++ ) {
				String fileName = files[i].getName();
				Logger.debug("filename : " + fileName);

				if ( fileName.indexOf( businessKey ) != -1 ) {
					// process the file
					fileName = files[i].getAbsolutePath();
					PublisherAssertion pa = ObjectLoader.loadPublisherAssertion( fileName );

					// This marks which side of the assertion the key's owner holds: the from side
					// if the key matches, otherwise the to side.
					if ( pa.getFromKey().getKey().equals(businessKey) ) {
						pa.setFromKeyOwner();
					} else {
						pa.setToKeyOwner();
					}
					// get status and update util
					String status = AssertionUtil.getInstance().remove( pa );

					if ( status.equals("incomplete") ) {
						// delete the file
						FileDataSourceUtility.deleteFile( fileName );
					}
				}
			}
		}
		Logger.trace("-FileDataWriter.remove( RemoveUserAssertionsAction action )");
        return null;
	}

	
	public void createUserProfile(User user) throws UDDIException, UserAlreadyExistsException {
        Logger.trace("+FileDataWriter.createUserProfile()");
		// A user id maps to exactly one file. An existing file means the user exists, and it is
		// never overwritten here.
		String fileName = FileDataSourceUtility.getUserProfileFileName( user.getUserId() );
		if ( FileDataSourceUtility.isFileExist( fileName ) )
			throw new UserAlreadyExistsException("user '" + user.getUserId() + "' already exists.");

		FileDataSourceUtility.makeFile( fileName, FileUser.toXML(user) );
		Logger.trace("-FileDataWriter.createUserProfile()");
	}
	
	public void removeUserProfile(String userId) throws UDDIException {
        Logger.trace("+FileDataWriter.removeUserProfile()");
        // delete the user profile
        String fileName = FileDataSourceUtility.getUserProfileFileName( userId );
        FileDataSourceUtility.deleteFile( fileName );
        Logger.trace("-FileDataWriter.removeUserProfile()");
	}

}
