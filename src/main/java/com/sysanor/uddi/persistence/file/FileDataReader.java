package com.sysanor.uddi.persistence.file;

import com.sysanor.uddi.InvalidKeyPassedException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.datasource.DataSourceUtilities;
import com.sysanor.uddi.datastructure.BindingKey;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BusinessEntities;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.BusinessServices;
import com.sysanor.uddi.datastructure.CategoryBag;
import com.sysanor.uddi.datastructure.DiscoveryURL;
import com.sysanor.uddi.datastructure.DiscoveryURLs;
import com.sysanor.uddi.datastructure.IdentifierBag;
import com.sysanor.uddi.datastructure.KeyedReference;
import com.sysanor.uddi.datastructure.Name;
import com.sysanor.uddi.datastructure.Names;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.PublisherAssertions;
import com.sysanor.uddi.datastructure.ServiceKey;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.TModelBag;
import com.sysanor.uddi.datastructure.TModelExt;
import com.sysanor.uddi.datastructure.TModelKey;
import com.sysanor.uddi.datastructure.TModels;
import com.sysanor.uddi.persistence.DataReader;
import com.sysanor.uddi.persistence.PersistenceException;
import com.sysanor.uddi.request.inquiry.FindBusinessRequest;
import com.sysanor.uddi.request.inquiry.FindQualifier;
import com.sysanor.uddi.request.inquiry.FindQualifiers;
import com.sysanor.uddi.request.inquiry.FindServiceRequest;
import com.sysanor.uddi.request.inquiry.FindTModelRequest;
import com.sysanor.uddi.response.UDDIResponse;
import com.sysanor.uddi.security.User;
import com.sysanor.uddi.util.UDDICoreTModels;
import com.sysanor.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class is responsible for reading from UDDI objects from the File store
 */
public class FileDataReader extends DataReader {

  /**
   * Gets owner of passed service, if none is assigned to that service again service key is invalid
   * bindingKey exception is thrown
   *
   * @param sk service key of the entity
   * @return the owner
   * @throws InvalidKeyPassedException InvalidKeyPassedException being thrown
   * @throws UDDIException             general persistence error
   */
  public User getOwner(ServiceKey sk) throws UDDIException {
    Logger.trace("+FileDataReader.getOwner( ServiceKey sk )");
    String ownerName = null;
    try {
      ownerName = OwnerUtil.getInstance().getOwner(sk.getKey());
    }
    catch (InvalidKeyPassedException e) {
      // The lookup failure is reported with a message naming the service key. The other getOwner
      // overloads differ only in the message key.
      throw new InvalidKeyPassedException(UDDIMessages.get("error.invalidKeyPassed.serviceKey", sk.getKey()));
    }

    // The owner name is wrapped in a new User, and no profile is loaded for it.
    User owner = new User(ownerName);

    Logger.trace("-FileDataReader.getOwner( ServiceKey sk )");

    return owner;
  }

  /**
   * Gets owner of passed bindingTemplate, if none is assigned to that bindingTemplate again service key is invalid
   * bindingKey exception is thrown
   *
   * @param bk bindingTemplate key of the entity
   * @return the owner
   * @throws InvalidKeyPassedException InvalidKeyPassedException being thrown
   * @throws UDDIException             general persistence error
   */
  public User getOwner(BindingKey bk) throws UDDIException {
    Logger.trace("+FileDataReader.getOwner( BindingKey bk )");
    String ownerName = null;
    try {
      ownerName = OwnerUtil.getInstance().getOwner(bk.getKey());
    }
    catch (InvalidKeyPassedException e) {
      throw new InvalidKeyPassedException(UDDIMessages.get("error.invalidKeyPassed.bindingKey", bk.getKey()));
    }

    User owner = new User(ownerName);

    Logger.trace("-FileDataReader.getOwner( BindingKey bk )");

    return owner;
  }

  /**
   * Gets owner of passed tModel, if none is assigned to that tModel again service key is invalid
   * bindingKey exception is thrown
   *
   * @param key tModel key of the entity
   * @return the owner
   * @throws InvalidKeyPassedException InvalidKeyPassedException being thrown
   * @throws UDDIException             general persistence error
   */
  public User getOwner(TModelKey key) throws UDDIException {
    Logger.trace("+FileDataReader.getOwner( TModelKey key )");
    String ownerName = null;

    try {
      ownerName = OwnerUtil.getInstance().getOwner(key.getKey());
    }
    catch (InvalidKeyPassedException e) {
      throw new InvalidKeyPassedException(UDDIMessages.get("error.invalidKeyPassed.tModelKey", key.getKey()));
    }

    User owner = new User(ownerName);

    Logger.trace("-FileDataReader.getOwner( TModelKey key )");

    return owner;
  }

  /**
   * Gets owner of passed businessEntity, if none is assigned to that businessEntity again service key is invalid
   * bindingKey exception is thrown
   *
   * @param key businessEntity key of the entity
   * @return the owner
   * @throws InvalidKeyPassedException InvalidKeyPassedException being thrown
   * @throws UDDIException             general persistence error
   */
  public User getOwner(BusinessKey key) throws UDDIException {
    Logger.trace("+FileDataReader.getOwner( BusinessKey key )");
    String ownerName = null;

    try {
      ownerName = OwnerUtil.getInstance().getOwner(key.getKey());
    }
    catch (InvalidKeyPassedException e) {
      throw new InvalidKeyPassedException(UDDIMessages.get("error.invalidKeyPassed.businessKey", key.getKey()));
    }
    User owner = new User(ownerName);

    Logger.trace("-FileDataReader.getOwner( BusinessKey key )");
    return owner;
  }

  /**
   * Loads businessEntity with passed key
   *
   * @param businessKey key of the businessEntity
   * @return businessEntity found
   * @throws UDDIException general persistence error
   */
  public BusinessEntity loadBusinessEntity(String businessKey) throws UDDIException {
    Logger.trace("+FileDataReader.loadBusinessEntity()");
    String fileName = FileDataSourceUtility.getBusinessEntityFileName(businessKey);

    if (!FileDataSourceUtility.isFileExist(fileName)) {
      throw new InvalidKeyPassedException(UDDIMessages.get("error.invalidKeyPassed.businessKey", businessKey));
    }

    BusinessEntity result = (BusinessEntity) ObjectLoader.loadObject(fileName);

    String servicesDir = FileDataSourceUtility.getBusinessServicesDir(businessKey);
    File f = new File(servicesDir);
    if (f.exists()) {
      FilenameFilter filter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
          return name.endsWith(Constants.FILES_EXTENSION);
        }
      };
      File services[] = f.listFiles(filter);

      for (int i = 0; i < services.length; i++) {
        // Every stored file name starts with the 36-character key, so the key is the first 36
        // characters of the name. A shorter name throws StringIndexOutOfBoundsException.
        String serviceKey = services[i].getName().substring(0, 36);
        result.addBusinessService(loadBusinessService(serviceKey));
      }
    }

    String projectedServicesDir = FileDataSourceUtility.getProjectedServicesDir(businessKey);
    f = new File(projectedServicesDir);
    if (f.exists()) {
      FilenameFilter filter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
          return name.endsWith(Constants.FILES_EXTENSION);
        }
      };

      File projectedServices[] = f.listFiles(filter);
      for (int i = 0; i < projectedServices.length; i++) {
        String serviceKey = projectedServices[i].getName().substring(0, 36);

        // bs stays null only when the projected file is gone between the directory listing and the
        // existence check, and such entries are skipped.
        BusinessService bs = null;

        fileName = FileDataSourceUtility.getProjectedServiceFileName(businessKey, serviceKey);
        if (FileDataSourceUtility.isFileExist(fileName)) {
          bs = (BusinessService) ObjectLoader.loadObject(fileName);

          // check if the projected service is deleted and the asociated service exists (not yet the projecting is deleted)
          fileName = FileDataSourceUtility.getBusinessServiceFileName(bs.getBusinessKey().getKey(), serviceKey);

          if (FileDataSourceUtility.isFileExist(fileName)) {
            // return the true service
            bs = loadBusinessService(serviceKey);
          }
        }

        if (bs != null) {
          result.addBusinessService(bs);
        }
      }
    }

    Logger.trace("-FileDataReader.loadBusinessEntity()");
    return result;
  }

  /**
   * Loads businessService with passed key, NULL might be returned
   *
   * @param serviceKey key of the business service
   * @return businessService found
   * @throws UDDIException general persistence error
   */
  public BusinessService loadBusinessService(String serviceKey) throws UDDIException {
    Logger.trace("+FileDataReader.loadBusinessService()");
    // first identify the path on which service should be catched
    String fileName = FileDataSourceUtility.getBusinessServiceFileName(serviceKey);
    if (!FileDataSourceUtility.isFileExist(fileName)) {
      Logger.trace("-FileDataReader.loadBusinessService()");
      return null;
    }

    // The file must hold a BusinessService. An unknown key returns null above instead of throwing.
    BusinessService result = (BusinessService) ObjectLoader.loadObject(fileName);

    String bindingsDir = FileDataSourceUtility.getBindingTemplatesDir(serviceKey);
    File f = new File(bindingsDir);
    if (f.exists()) {
      FilenameFilter filter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
          return name.endsWith(Constants.FILES_EXTENSION);
        }
      };

      File bindings[] = f.listFiles(filter);

      for (int i = 0; i < bindings.length; i++) {
        String bindingKey = bindings[i].getName().substring(0, 36);
        // Each listed binding goes through loadBindingTemplate, which also sets its business key
        // and throws if the file is gone.
        result.addBindingTemplate(loadBindingTemplate(bindingKey));
      }
    }

    Logger.trace("-FileDataReader.loadBusinessService()");
    return result;
  }

  /**
   * Loads bindingTemplate with passed key
   *
   * @param bindingKey key of the bindingTemplate
   * @return bindingTemplate found
   * @throws InvalidKeyPassedException binding key is invalid
   * @throws UDDIException             general persistence error
   */
  public BindingTemplate loadBindingTemplate(String bindingKey) throws UDDIException {
    Logger.trace("+FileDataReader.loadBindingTemplate()");
    String fileName = null;
    try {
      fileName = FileDataSourceUtility.getBindingTemplateFileName(bindingKey);
    }
    catch (NullPointerException e) {
      throw new InvalidKeyPassedException(UDDIMessages.get("error.invalidKeyPassed.bindingKey", bindingKey));
    }
    if (!FileDataSourceUtility.isFileExist(fileName)) {
      throw new InvalidKeyPassedException(UDDIMessages.get("error.invalidKeyPassed.bindingKey", bindingKey));
    }

    BindingTemplate result = (BindingTemplate) ObjectLoader.loadObject(fileName);
    String serviceKey = result.getServiceKey().getKey();

    // The business key is not read from the binding file. It is taken from the parent recorded for
    // the binding's service in ParentUtil.
    String businessKey = ParentUtil.getInstance().getParent(serviceKey);
    result.setBusinessKey(new BusinessKey(businessKey));

    Logger.trace("-FileDataReader.loadBindingTemplate()");
    return result;
  }

  /**
   * Tries to locate passed service, if it cant be found NULL is returned
   *
   * @param serviceKey service key to search for
   * @return businessService with that key or NULL if it cant be found
   * @throws UDDIException general persistence error
   */
  public BusinessService locateBusinessService(String serviceKey) throws UDDIException {
    Logger.trace("+FileDataReader.locateBusinessService()");
    BusinessService service = loadBusinessService(serviceKey);

    Logger.trace("-FileDataReader.locateBusinessService()");
    return service;
  }

  /**
   * Tries to locate passed bindingTemplate, if it cant be found NULL is returned
   *
   * @param bindingKey binding template key to search for
   * @return bindingTemplate with that key or NULL if it cant be found
   * @throws UDDIException general persistence error
   */
  public BindingTemplate locateBindingTemplate(String bindingKey) throws UDDIException {
    Logger.trace("+FileDataReader.locateBindingTemplate()");

    BindingTemplate template = null;
    try {
      template = loadBindingTemplate(bindingKey);
    }
    catch (InvalidKeyPassedException e) {
      template = null;
    }

    Logger.trace("-FileDataReader.locateBindingTemplate()");
    return template;
  }


  /**
   * Validates if business key is valid by checking if there is a businessEntity with that key
   *
   * @param businessKey key of the businessEntity to search for
   * @throws InvalidKeyPassedException entity with that key cant be found
   * @throws PersistenceException      general data source error
   */
  public void validateBusinessKey(BusinessKey businessKey) throws InvalidKeyPassedException, PersistenceException {
    Logger.trace("+FileDataReader.validateBusinessKey()");
    String fileName = FileDataSourceUtility.getBusinessEntityFileName(businessKey.getKey());
    if (!FileDataSourceUtility.isFileExist(fileName)) {
      Logger.trace("-FileDataReader.validateBusinessKey()");
      throw new InvalidKeyPassedException(UDDIMessages.get("error.invalidKeyPassed.businessKey", businessKey.toString()));
    }

    Logger.trace("-FileDataReader.validateBusinessKey()");
    return;
  }

  /**
   * Loads a collection of publisher assertions owned by the publisher with the given key
   *
   * @param businessKey key to get the PAs for
   * @throws UDDIException general datastore exceptions are being thrown
   * @return Collection of publisherAssertion loaded
   */
  public PublisherAssertions loadPublisherAssertions(String businessKey) throws UDDIException {
    Logger.trace("+FileDataReader.loadPublisherAssertions( String businessKey )");

    // test if the business key is valid
    validateBusinessKey(new BusinessKey(businessKey));

    Logger.debug(">>>>> businessKey = " + businessKey);

    PublisherAssertions result = new PublisherAssertions();

    File files[] = new File(Constants.PUBLISHER_ASSERTIONS_DIR).listFiles();
    for (int i = 0; i < files.length; i++) {
      String fileName = files[i].getName();

      // This relies on assertion file names containing the keys of the businesses they involve, so
      // candidates are found without loading every assertion.
      if (fileName.indexOf(businessKey) != -1) {
        PublisherAssertion pa = ObjectLoader.loadPublisherAssertion(files[i].getPath());
        String status = AssertionUtil.getInstance().getStatus(pa);

        Logger.debug(">>>>> status = " + status);
        Logger.debug(">>>>> businessKey = " + businessKey);
        Logger.debug(">>>>> fromKey = " + pa.getFromKey().getKey());
        Logger.debug(">>>>> toKey = " + pa.getToKey().getKey());

        // && binds tighter than ||. The test reads: complete, or this business is the fromKey and
        // status is toKey_incomplete, or it is the toKey and status is fromKey_incomplete.
        if (status.equals("complete")
                || businessKey.equals(pa.getFromKey().getKey()) && status.equals("toKey_incomplete")
                || businessKey.equals(pa.getToKey().getKey()) && status.equals("fromKey_incomplete")) {
          result.add(pa);
          Logger.debug("added pa = " + FileDataSourceUtility.getPublisherAssertionId(pa));
        }
      }
    }

    Logger.trace("-FileDataReader.loadPublisherAssertions( String businessKey )");
    return result;
  }

  /**
   * Loads a collection PAs of the business keys specified in the businessKeys ArrayList, the collection has no redundancy
   *
   * @param businessKeys ArrayList of business keys
   * @return Collection of publisherAssertion found
   * @throws UDDIException general persistence error
   */
  public PublisherAssertions loadPublisherAssertions(List businessKeys) throws UDDIException {
    Logger.trace("+FileDataReader.loadPublisherAssertions( List businessKeys )");
    // The map keyed by assertion id removes duplicates, so an assertion between two listed
    // businesses is returned once. The result follows HashMap order, not the order of
    // businessKeys.
    HashMap map = new HashMap();

    Iterator keysIterator = businessKeys.iterator();
    while (keysIterator.hasNext()) {
      // Each key is validated inside loadPublisherAssertions, so one unknown business key aborts
      // the whole call with InvalidKeyPassedException.
      PublisherAssertions pas = loadPublisherAssertions((String) keysIterator.next());
      PublisherAssertion pa = pas.getFirst();
      while (pa != null) {
        String key = FileDataSourceUtility.getPublisherAssertionId(pa);
        map.put(key, pa);
        pa = pas.getNext();
      }
    }

    PublisherAssertions result = new PublisherAssertions();
    Iterator assertionsIterator = map.values().iterator();
    while (assertionsIterator.hasNext()) {
      result.add((PublisherAssertion) assertionsIterator.next());
    }

    Logger.trace("-FileDataReader.loadPublisherAssertions( List businessKeys )");
    return result;
  }

  /**
   * Get a list of publisherAssertions which rely between the business Entities specified in the businessKeys ArrayList
   *
   * @param businessKeys ArrayList of business keys
   * @throws UDDIException general persistence error
   * @return Collection of PublisherAssertion found
   */
  public PublisherAssertions findRelatedPublisherAssertions(List businessKeys) throws UDDIException {
    Logger.trace("+FileDataReader.findRelatedPublisherAssertions()");

    HashMap map = new HashMap();

    Iterator keysIterator = businessKeys.iterator();
    while (keysIterator.hasNext()) {
      String businessKey = (String) keysIterator.next();
      PublisherAssertions result = new PublisherAssertions();

      File files[] = new File(Constants.PUBLISHER_ASSERTIONS_DIR).listFiles();
      for (int i = 0; i < files.length; i++) {
        String fileName = files[i].getName();

        if (fileName.indexOf(businessKey) != -1) {
          PublisherAssertion pa = ObjectLoader.loadPublisherAssertion(files[i].getPath());

          String key = FileDataSourceUtility.getPublisherAssertionId(pa);

          // Assertions whose two ends are both in businessKeys are skipped. Only links between a
          // listed business and one outside the list are collected.
          if (businessKeys.contains(pa.getFromKey().getKey())
                  && businessKeys.contains(pa.getToKey().getKey())) {
            continue;
          }

          String status = AssertionUtil.getInstance().getStatus(pa);
          Logger.debug(">>>>> status = " + status);
          Logger.debug(">>>>> businessKey = " + businessKey);
          Logger.debug(">>>>> fromKey = " + pa.getFromKey().getKey());
          Logger.debug(">>>>> toKey = " + pa.getToKey().getKey());

          // Here the pairing runs the other way from loadPublisherAssertions: the fromKey side
          // goes with fromKey_incomplete and the toKey side with toKey_incomplete.
          if (status.equals("complete")
                  || businessKey.equals(pa.getFromKey().getKey()) && status.equals("fromKey_incomplete")
                  || businessKey.equals(pa.getToKey().getKey()) && status.equals("toKey_incomplete")) {
            // Keyed by assertion id, so an assertion reached through two listed businesses is
            // stored once.
            map.put(key, pa);
          }
        }
      }
    }

    PublisherAssertions result = new PublisherAssertions();
    Iterator assertionsIterator = map.values().iterator();
    while (assertionsIterator.hasNext()) {
      PublisherAssertion pa = (PublisherAssertion) assertionsIterator.next();
      result.add(pa);
    }


    Logger.trace("-FileDataReader.findRelatedPublisherAssertions()");
    return result;
  }

  /**
   * Loads the tModel with the passed key
   *
   * @param tModelKey key of the tModel
   * @return tModel that was loaded
   * @throws UDDIException general persistence error
   */
  public TModel loadTModel(String tModelKey) throws UDDIException {
    Logger.trace("+FileDataReader.loadTModel()");
    String fileName = FileDataSourceUtility.getTModelFileName(tModelKey);

    if (!FileDataSourceUtility.isFileExist(fileName)) {
      throw new InvalidKeyPassedException(UDDIMessages.get("error.invalidKeyPassed.tModelKey", tModelKey));
    }

    // Stored tModels are TModelExt, and the cast fails for any other stored type.
    TModelExt result = (TModelExt) ObjectLoader.loadObject(fileName);

    Logger.trace("-FileDataReader.loadTModel()");
    return result;
  }

  /**
   * Finds businessEntities matching criteria and qualifiers in passed request, if none is found empty is returned
   *
   * @param req  One of  category bag|tModel bag|discovery URLs
   * A find request might be placed without any matching criteria at all to return all the businessEntities in the data source
   *
   * @param resp response to find that request
   * @return array of businessEntity found
   * @throws UDDIException general persistence error
   */
  public List findBusiness(FindBusinessRequest req, UDDIResponse resp) throws UDDIException {
    Logger.trace("+FileDataReader.findBusiness()");

    long start = System.currentTimeMillis();

    ArrayList result = new ArrayList();

    FindQualifiers qualifiers = req.getFindQualifiers();

    boolean isServiceSubset = DataSourceUtilities.existQualifier(qualifiers, "serviceSubset");
    boolean isCombineCategoryBags = DataSourceUtilities.existQualifier(qualifiers, "combineCategoryBags");

    List tempResult = applyNamesFilter(req.getNames(), qualifiers);
    Logger.debug("after applying names filter : " + tempResult.size());

    tempResult = applyIdentifierBagFilter(req.getIdentifierBag(), qualifiers, tempResult);
    Logger.debug("after applying identifierBag filter : " + tempResult.size());

    tempResult = applyCategoryBagFilter(req.getCategoryBag(), qualifiers, tempResult);
    Logger.debug("after applying categoryBag filter : " + tempResult.size());

    Iterator iter = tempResult.iterator();
    while (iter.hasNext()) {
      String fileName = (String) iter.next();
      Logger.debug("fileName = " + fileName);
      int index = fileName.lastIndexOf(File.separatorChar);
      // The business key is the 36 characters after the last path separator. Example: with the
      // separator at index 20, substring(21, 57) takes characters 21 to 56.
      String businessKey = fileName.substring(index + 1, index + 37);
      Logger.debug("businessKey = " + businessKey);
      BusinessEntity businessEntity = this.loadBusinessEntity(businessKey);

      // These per-entity checks take the place of the category filtering that
      // applyCategoryBagFilter skips when serviceSubset or combineCategoryBags is set. They run
      // only when the request has a category bag.
      if (isServiceSubset && req.getCategoryBag() != null && !DataSourceUtilities.isMatchingServiceSubset(qualifiers, req.getCategoryBag(), businessEntity.getBusinessServices())) {
        continue;
      }

      if (isCombineCategoryBags && req.getCategoryBag() != null && !DataSourceUtilities.isMatchingCombineCategoryBag(qualifiers, req.getCategoryBag(), businessEntity)) {
        continue;
      }

      if (req.getTModelBag() != null && !DataSourceUtilities.isBusinessMatchTModelBag(businessEntity, req.getTModelBag(), qualifiers)) {
        continue;
      }

      if (req.getDiscoveryURLs() != null && !DataSourceUtilities.isMatchingDiscoveryURL(req.getDiscoveryURLs(), businessEntity)) {
        continue;
      }

      result.add(businessEntity);
    }

    long end = System.currentTimeMillis();
    Logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    // Integer division reports whole seconds, so 1999 ms logs 1 second.
    Logger.debug(">>>>>>>>>>>  operation took " + (end - start) / 1000L + " second(s)          ");
    Logger.debug("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

    Logger.trace("-FileDataReader.findBusiness()");
    return result;
  }

  /**
   * Locates tModels matching passed criteria according to the qualifiers in the request, if none is found
   * empty is returned
   *
   * @param req  One of    category bag|identifier bag|name
   * A find request might be placed without any matching criteria at all to return all the tModels in the data source
   * @param resp response to find that request
   * @throws UDDIException general persistence error
   * @return List of tModels matching request
   */
  public List findTModel(FindTModelRequest req, UDDIResponse resp) throws UDDIException {
    Logger.trace("+FileDataReader.findTModel()");
    // Every entry of the tModels directory is a candidate; no extension filter is applied.
    File list[] = (new File(Constants.TMODLES_DIR)).listFiles();

    List files = new ArrayList();
    for (int i = 0; i < list.length; i++) {
      files.add(list[i].getAbsolutePath());
    }

    List fileNames = tModelApplyNamesFilter(req.getNames(), req.getFindQualifiers(), files);
    fileNames = tModelApplyCategoryBagFilter(req.getCategoryBag(), req.getFindQualifiers(), fileNames);
    fileNames = tModelApplyIdentifierBagFilter(req.getIdentifierBag(), req.getFindQualifiers(), fileNames);

    List result = new ArrayList();
    Iterator iter = fileNames.iterator();
    while (iter.hasNext()) {
      // check for hidden tModels
      TModelExt tModel = (TModelExt) ObjectLoader.loadTModelByFileName((String) iter.next());
      Logger.debug("isHidden = " + tModel.isHidden());
      if (!tModel.isHidden()) {
        result.add(tModel);
      }
    }

    Logger.trace("-FileDataReader.findTModel()");
    return result;
  }

  /**
  * Finds services of the business identified by the request's business key, filtered by the request's names
  * @param request  A find request with a business key
  * @throws UDDIException general persistence error
  * @return BusinessServices found
  */
  public BusinessServices findServiceByName(FindServiceRequest request) throws UDDIException {
      Logger.trace("+FileDataReader.findServiceByName()");
      BusinessServices result = new BusinessServices();

      List fileNames = new ArrayList();

      // first you must locate the service, this can be done from passed businessKey
      String businessKey = request.getBusinessKey().getKey();
      String businessFileName = FileDataSourceUtility.getBusinessEntityFileName(businessKey);
      // An unknown business gives an empty result instead of InvalidKeyPassedException.
      if (!FileDataSourceUtility.isFileExist(businessFileName)) {
          Logger.trace("-FileDataReader.findServiceByName()");
          // there is no such business convey the good news
          return new BusinessServices();
      }

      BusinessEntity be = loadBusinessEntity(businessKey);
      BusinessServices services = be.getBusinessServices();

      if (services != null)
      {
          BusinessService service = services.getFirst();
          while (service != null) {
              fileNames.add(FileDataSourceUtility.getBusinessServiceFileName(service.getServiceKey().getKey()));
              service = services.getNext();
          }
      }

      // now services is a list of services that must be further reduced by passed find qualifiers
      fileNames = serviceApplyNamesFilter(request.getNames(), request.getFindQualifiers(), fileNames);

      Iterator iter = fileNames.iterator();
      while (iter.hasNext()) {
          String fileName = (String) iter.next();
          int index = fileName.lastIndexOf(File.separatorChar);
          String serviceKey = fileName.substring(index + 1, index + 37);
          BusinessService service = loadBusinessService(serviceKey);

          result.add(service);
      }

      Logger.trace("-FileDataReader.findServiceByName()");

      return result;
  }

  /**
   * Finds business services that match the supplied criteria throughout the UDDI registry, this is similar
   * to finding in a certain businessRegistry but with more wider scope
   *
   * @param request  findService request
   * @param resp     response to find service
   * @throws UDDIException general persistence error
   * @return services found
   */
  public BusinessServices findUnivesalService(FindServiceRequest request, UDDIResponse resp) throws UDDIException {
    Logger.trace("+FileDataReader.findUnivesalService()");

    BusinessServices result = new BusinessServices();
    List files = new ArrayList();

    // you must locate all the services throughout the registry

    //first find all directories that represent businessEntities
    File f = new File(Constants.BUSINESS_ENTITIES_DIR);
    FilenameFilter dFilter = new FilenameFilter() {
      public boolean accept(File dir, String name) {
        // Accepts every entry whose name does not contain the file extension. The isDirectory
        // check below then keeps only the business directories.
        return name.indexOf(Constants.FILES_EXTENSION) == -1;
      }
    };

    File bList[] = f.listFiles(dFilter);
    FilenameFilter xFilter = new FilenameFilter() {
      public boolean accept(File dir, String name) {
        if (name.endsWith(Constants.FILES_EXTENSION))
          return true;
        else
          return false;
      }
    };

    for (int i = 0; i < bList.length; i++) {
      if (bList[i].isDirectory()) {
        // Only each business's own services directory is scanned, so projected services are not
        // collected here.
        String sDir = bList[i].getAbsolutePath() + File.separatorChar + Constants.BUSINESS_SERVICES_DIR;
        f = new File(sDir);
        if (f.exists()) {
          File sList[] = f.listFiles(xFilter);
          for (int j = 0; j < sList.length; j++) {
            Logger.debug("####>>>> service filename : " + sList[j].getAbsolutePath());
            files.add(sList[j].getAbsolutePath());
          }
        }
      }
    }

    // here I must discus issues with exact names, case sinsitive, andAllKeys and orALlKeys
    // apply names filter
    files = serviceApplyNamesFilter(request.getNames(), request.getFindQualifiers(), files);

    Logger.debug("*****>>>> files size : " + files.size());

    // apply categoryBag filter
    files = tModelApplyCategoryBagFilter(request.getCategoryBag(), request.getFindQualifiers(), files);

    Logger.debug("*****>>>> files size : " + files.size());

    // at last apply binding's tModelKeys if passed
    Iterator iter = files.iterator();
    while (iter.hasNext()) {
      String fileName = (String) iter.next();
      int index = fileName.lastIndexOf(File.separatorChar);
      String serviceKey = fileName.substring(index + 1, index + 37);
      BusinessService service = loadBusinessService(serviceKey);

      // The tModelBag is matched on the loaded service, after the pattern filters have run.
      if (DataSourceUtilities.isServiceMatchTModelBag(service, request.getTModelBag(), request.getFindQualifiers()))
        result.add(service);
    }

    Logger.trace("-FileDataReader.findUnivesalService()");

    return result;
  }

  /**
   *  Returns businessEntities owned by passed user;
   *
   *
   * @param user identification to search on
   * @throws UDDIException general persistence error
   * @return BusinessEntities found
   */
  public BusinessEntities getUserBusinessEntities(User user) throws UDDIException {
    Logger.trace("+FileDataReader.getUserBusinessEntities()");

    FilenameFilter filter = new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return name.endsWith(Constants.FILES_EXTENSION);
      }
    };

    BusinessEntities result = new BusinessEntities();
    File files[] = (new File(Constants.BUSINESS_ENTITIES_DIR)).listFiles(filter);

    BusinessEntity be = null;
    for (int i = 0; i < files.length; i++) {
      String businessKey = files[i].getName().substring(0, 36);
      // Ownership is looked up per entity file through OwnerUtil and compared with the user id
      // using equals, so the match is case-sensitive.
      if (OwnerUtil.getInstance().getOwner(businessKey).equals(user.getUserId())) {
        be = loadBusinessEntity(businessKey);
        result.add(be);
      }
    }

    Logger.trace("-FileDataReader.getUserBusinessEntities()");
    return result;
  }

  /**
   * Returns tModels mapped to the UDDI user
   *
   * @param user uddi user
   * @throws UDDIException general persistence error
   * @return TModels found
   */
  public TModels getUserTModels(User user) throws UDDIException {
    Logger.trace("+FileDataReader.getUserTModels()");

    StringBuffer filter = new StringBuffer();
    // Matches stored files containing this attribute text. Example: user id u1 gives
    // authorizedName="u1".
    filter.append("authorizedName=\"").append(user.getUserId()).append("\"");

    // you must use grep utility here
    List fileNames = Grep.search(Constants.TMODLES_DIR, filter.toString());
    Iterator iter = fileNames.iterator();
    TModels result = new TModels();
    while (iter.hasNext()) {
      result.add(ObjectLoader.loadTModelByFileName((String) iter.next()));
    }

    Logger.trace("-FileDataReader.getUserTModels()");
    return result;
  }

  /**
   * Counts number of businessEntities stored in this file store
   *
   * @throws UDDIException generaldata source error
   * @return count of businessEntities
   */
  public int countBusinessEntities() throws UDDIException {
    Logger.trace("+FileDataReader.countBusinessEntities()");
    int result = FileDataSourceUtility.getFilesNo(Constants.BUSINESS_ENTITIES_DIR);
    Logger.trace("-FileDataReader.countBusinessEntities()");
    return result;
  }

  /**
   * Fills in the profile of the userProfile object from the persistence layer passed
   * to that object any profile loading concept must be specific and transparent to the persistence layer
   * the user profile becomes then fully loaded
   *
   * @param user userProfile of which to fill in its profile
   * @throws UDDIException general persistence error
   */
  public void loadUserProfile(User user) throws UDDIException {
    Logger.trace("+FileDataReader.loadUserProfile()");
    Logger.debug("user = " + user.getUserId());

    User loadedUser = null;
    try {
      loadedUser = ObjectLoader.loadUser(user.getUserId());
    }
    catch (UDDIException exc) {
      // Only a missing profile file, a FileDataSourceException wrapping FileNotFoundException, is
      // tolerated, and the passed user is then left as given. Any other failure is rethrown.
      if (exc instanceof FileDataSourceException) {
        Throwable nested = ((FileDataSourceException) exc).getNestedException();
        if (nested instanceof FileNotFoundException) {
          Logger.debug("user profile not found, so use the default");
          Logger.trace("-FileDataReader.loadUserProfile()");
          return;
        }
      }
      Logger.trace("-EXCEPTION(FileDataSourceException) FileDataReader.loadUserProfile()");
      throw exc;
    }

    // The loaded fields are copied into the caller's object, so existing references to it see the
    // loaded profile.
    user.setAdmin(loadedUser.isAdmin());
    user.setGroups(loadedUser.getGroups());
    user.setUserId(loadedUser.getUserId());

    user.setUserProfile(loadedUser.getUserProfile());
    // The loaded flag is set only on this path. When no profile file exists it is not touched.
    user.getUserProfile().setLoaded(true);

    Logger.debug("admin ? " + user.isAdmin());

    Logger.trace("-FileDataReader.loadUserProfile()");
  }

  /**
   * Checks if tModel is valid tModel key, returns a tModel holding that key
   *
   * @param tModelKeyStr key of the tModel
   * @throws InvalidKeyPassedException key is not a valid one
   * @throws UDDIException             general data source error
   * @return tModel holding the key
   */
  public TModel validateTModel(String tModelKeyStr) throws UDDIException {
    Logger.trace("+FileDataReader.validateTModel()");
    TModel result = null;

    String tModelFileName = FileDataSourceUtility.getTModelFileName(tModelKeyStr);

    if (!FileDataSourceUtility.isFileExist(tModelFileName)) {
      Logger.trace("-FileDataReader.validateTModel()");
      throw new InvalidKeyPassedException(UDDIMessages.get("error.invalidKeyPassed.tModelKey", tModelKeyStr));
    }

    // Only existence is checked. The returned tModel carries the key and nothing read from the
    // file.
    result = new TModel(new TModelKey(tModelKeyStr));

    Logger.trace("-FileDataReader.validateTModel()");
    return result;

  }

  /**
   * Gets business keys owned by the user
   *
   * @param user user that owns keys returned
   * @throws UDDIException general persistence error
   * @return businessKeys owned by user
   */
  public List getUserBusinessKeys(User user) throws UDDIException {
    Logger.trace("+FileDataReader.getUserBusinessKeys()");

    StringBuffer filter = new StringBuffer();
    filter.append("authorizedName=\"").append(user.getUserId()).append("\"");

    // Matches business files containing the authorizedName text. Only keys are returned, and no
    // entity is loaded.
    List fileNames = Grep.search(Constants.BUSINESS_ENTITIES_DIR, filter.toString());
    List result = new ArrayList();
    Iterator filesIterator = fileNames.iterator();
    while (filesIterator.hasNext()) {
      String fileName = (String) filesIterator.next();
      int i = fileName.lastIndexOf(File.separatorChar);
      // Same 36-character cut as elsewhere: the key follows the last separator of each matched
      // path.
      String businessKey = fileName.substring(i + 1, i + 37);
      Logger.debug("businessKey = " + businessKey);
      result.add(businessKey);
    }

    Logger.trace("-FileDataReader.getUserBusinessKeys()");
    return result;
  }

  /**
   * Loads all stored users
   *
   * @param filter not used, all users are returned
   * @throws UDDIException general datastore l error is being thrown
   * @return array of users
   */
  public User[] getUDDIUsers(String filter) throws UDDIException {
    Logger.trace("+FileDataReader.getUDDIUsers()");

    File files[] = (new File(Constants.USER_PROFILES_DIR)).listFiles();
    // The filter argument is ignored. One user is loaded for every entry in the profiles
    // directory, so the array length equals the entry count.
    User result[] = new User[files.length];

    for (int i = 0; i < files.length; i++) {
      String fileName = files[i].getName();
      String filePath = Constants.USER_PROFILES_DIR + File.separatorChar + fileName;
      Logger.debug("filePath : " + filePath);
      result[i] = ObjectLoader.loadUserByFileName( filePath );
    }

    Logger.trace("-FileDataReader.getUDDIUsers()");
    return result;
  }

  /**
   * Gets number of tModels mapped to that uddi user
   *
   * @param user owner of tModels
   * @throws UDDIException general data source error
   * @return count of tModels owned by that user
   */
  public int countUserTModels(User user) throws UDDIException {
    Logger.trace("+FileDataReader.countUserTModels()");

    // Counts matching files without loading them, using the same attribute text as getUserTModels.
    int result = Grep.getMatchedFilesNo(Constants.TMODLES_DIR, "authorizedName=\"" + user.getUserId() + "\"");
    Logger.trace("-FileDataReader.countUserTModels()");
    return result;
  }

  /**
   * Returns number of binding template command to the service identified by this key
   *
   * @param serviceKey key of the service to count binding templates for
   * @throws UDDIException general persistence error
   * @return number of bindings
   */
  public int countBindings(ServiceKey serviceKey, BusinessKey businessKey) throws UDDIException {
    Logger.trace("+FileDataReader.countBindings()");
    int result = 0;

    String bindingsDir = FileDataSourceUtility.getBindingTemplatesDir(serviceKey.getKey());
    File f = new File(bindingsDir);
    if (f.exists()) {
      FilenameFilter filter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
          return name.endsWith(Constants.FILES_EXTENSION);
        }
      };
      // Counts only files with the data extension. A service without a bindings directory counts
      // zero.
      result = f.listFiles(filter).length;
    }

    Logger.trace("-FileDataReader.countBindings()");
    return result;
  }

  /**
   * Returns number of services defined in the businessEntity
   *
   * @param businessKey businessKey of the businessEntity
   * @throws UDDIException general persistence error
   * @return count of services defined in that entity
   */
  public int countServices(BusinessKey businessKey) throws UDDIException {
    Logger.trace("+FileDataReader.countServices()");
    int result = 0;
    String servicesDir = FileDataSourceUtility.getBusinessServicesDir(businessKey.getKey());
    File f = new File(servicesDir);
    if (f.exists()) {
      FilenameFilter filter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
          return name.endsWith(Constants.FILES_EXTENSION);
        }
      };
      // Counts only service files with the data extension. Projected services live elsewhere and
      // are not counted.
      result = f.listFiles(filter).length;
    }

    Logger.trace("-FileDataReader.countServices()");
    return result;
  }

  /**
   * Returns Key Reference search filter
   * @param kr key Reference
   * @return String kr search filter
   */
  private String getKRSearchFilter(KeyedReference kr) throws UDDIException {
    Logger.trace("+FileDataReader.getKRSearchFilter()");

    StringBuffer filter = new StringBuffer();
    filter.append("<keyedReference ");
    filter.append("tModelKey=\"");
    filter.append(kr.getTModelKey().toString());
    filter.append("\"");
    // keyName is compared literally only for a named reference under the general keywords tModel.
    // Otherwise any keyName made of letters, digits, blanks and common punctuation matches. The
    // pattern expects the attributes in the order tModelKey, keyName, keyValue.
    if( kr.getName()!=null && UDDICoreTModels.getInstance().isGeneralKeywordsTModel(kr.getTModelKey().getKey()) )
    {
        filter.append(" keyName=\"");
        filter.append(kr.getName());
        filter.append("\"");
    }
    else
        filter.append(" keyName=\"([:alnum:]|[:blank:]|_|-|'|,|;|:|\\.|\")*\"");
    filter.append(" keyValue=\"");
    filter.append(kr.getValue());
    filter.append("\">");
    filter.append("</keyedReference>");

    Logger.debug("KR Filter = " + filter.toString());

    Logger.trace("-FileDataReader.getKRSearchFilter()");

    return filter.toString();
  }

  /**
   * Applies identifier bag filter :
   * retrieves matching files from passed narrowed set referred to by input parameter list
   *
   * @param identifierBag bag that is to be applied as filter
   * @param qualifiers for identifierBag
   * @param list narrowed set of files on which apply filter
   * @return List of matched files
   */
  private List applyIdentifierBagFilter(IdentifierBag identifierBag, FindQualifiers qualifiers, List list) throws UDDIException {
    Logger.trace("+FileDataReader.applyIdentifierBagFilter()");
    // A null or empty bag leaves the list unchanged.
    if (identifierBag == null || identifierBag.getFirst() == null) {
      Logger.trace("-FileDataReader.applyIdentifierBagFilter()");
      return list;
    }

    List result = new ArrayList();
    boolean isAndAllKeys = DataSourceUtilities.existQualifier(qualifiers, "andAllKeys");

    // andAllKeys narrows the list one identifier at a time, so every identifier must match. The
    // recursive call has no qualifiers, so it takes the OR branch with a one-item bag.
    if (isAndAllKeys) {
      KeyedReference kr = identifierBag.getFirst();
      FindQualifiers tempQualifiers = new FindQualifiers();

      result = list;
      while (kr != null) {
        // A fresh one-item bag is built for each pass, so the recursive call's getFirst and
        // getNext work on that bag and leave the cursor of identifierBag where it is.
        IdentifierBag tempBag = new IdentifierBag();
        tempBag.add(kr);

        result = applyIdentifierBagFilter(tempBag, tempQualifiers, result);

        kr = identifierBag.getNext();
      }
    }
    else {
      StringBuffer filter = new StringBuffer();

      KeyedReference kr = identifierBag.getFirst();
      while (kr != null) {
        // Without andAllKeys the identifiers are OR-ed. Each alternative is one keyedReference
        // pattern anywhere inside an identifierBag element.
        filter.append("<identifierBag>").append("([:alnum:]|[:blank:]|_|-|=|'|,|;|:|\\.|\"|<|>|/)*");
        filter.append(getKRSearchFilter(kr));
        filter.append("([:alnum:]|[:blank:]|_|-|=|'|,|;|:|\\.|\"|<|>|/)*").append("</identifierBag>");
        kr = identifierBag.getNext();
        if (kr != null) {
          filter.append("|");
        }
      }

      Logger.debug("IdentifierBagFilter = " + filter.toString());

      // you must use grep utility here
      result = Grep.search(list, filter.toString());
    }

    Logger.trace("-FileDataReader.applyIdentifierBagFilter()");
    return result;
  }

  /**
   * Applys names filter, this is the most know feature in find operation, the purpose of this method
   * is to retrieve matching files represented by the return list according to passed names clause
   * Name clause in find operation is used to filter entity by its name in a specific language
   *
   * @param names name(s) to be used as filter for finding entities
   * @param qualifiers qualifiers for names specifically and generally for inquiry operationData
   * @throws UDDIException general persistence error
   * @return list of files representing names
   */
  private List applyNamesFilter(Names names, FindQualifiers qualifiers) throws UDDIException {
    Logger.trace("+FileDataReader.applyNamesFilter()");
    // With no names, every business entity file in the directory becomes a candidate, as an
    // absolute path, and the later filters narrow this list.
    if (names == null) {
      // this includes the entire data source in search process
      FilenameFilter filter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
          return name.endsWith(Constants.FILES_EXTENSION);
        }
      };

      File list[] = (new File(Constants.BUSINESS_ENTITIES_DIR)).listFiles(filter);
      List result = new ArrayList();
      for (int i = 0; i < list.length; i++) {
        result.add(list[i].getAbsolutePath());
      }

      Logger.trace("-FileDataReader.applyNamesFilter()");
      return result;
    }
    else {
      Iterator namesIterator = names.toList().iterator();
      List matchedFiles = new ArrayList();

      StringBuffer filter = new StringBuffer();
      Name currentName = null;

      boolean isExactNameMatch = DataSourceUtilities.existQualifier(qualifiers, "exactNameMatch");

      boolean isSoundex = DataSourceUtilities.existQualifier(qualifiers, "soundex");

      // Soundex skips the pattern search and takes its matches from SoundexUtil over all
      // businesses.
      if (isSoundex) {
        Logger.debug(">>>   SOUNDEX .... ");
        matchedFiles = SoundexUtil.getInstance().getSoundexBusinesses(names);

        Logger.debug("<<<<<<<<<<<<<<<<<<<");

        Logger.trace("-FileDataReader.applyNamesFilter()");
        return matchedFiles;
      }

      while (namesIterator.hasNext()) {
        currentName = (Name) namesIterator.next();

        String name = currentName.getName();

        // Without exactNameMatch, a name with no '%' becomes a prefix match. Example: "Blue"
        // becomes "Blue%", and that '%' is then expanded to a run of letters, digits, blanks and
        // common punctuation.
        if (!isExactNameMatch && name.indexOf('%') == -1)
          name = name + '%';

        String lang;
        // With no language given, xml:lang may hold any run of alphabetic characters.
        if (currentName.getLang() == null)
          lang = "[:alpha:]*";
        else
          lang = currentName.getLang().getLang();

        name = replace(name, '%', "([:alnum:]|[:blank:]|_|-|'|,|;|:|\\.|\")*");


        filter.append("<name xml:lang=\"").append(lang).append("\">").append(name).append("</name>");

        if (namesIterator.hasNext()) {
          filter.append("|");
        }
      }

      // you must use grep utility here
      matchedFiles = Grep.search(Constants.BUSINESS_ENTITIES_DIR, filter.toString());

      Logger.trace("-FileDataReader.applyNamesFilter()");
      return matchedFiles;
    }
  }

  /**
   * Replaces every occurrence of oldChar with the whole replacement string. Example: "a%b" with
   * '%' becomes "a", then the replacement, then "b".
   */
  private String replace(String input, char oldChar, String replacement) {
    StringBuffer convertedString = new StringBuffer();
    for (int i = 0; i <= input.length() - 1; i++) {
      char ch = input.charAt(i);

      if (ch == oldChar)
        convertedString.append(replacement);
      else
        convertedString.append(ch);
    }

    return convertedString.toString();
  }

  /**
   * Applies tModel bag filter ; the filter used here is an OR filter, which means that returned files
   * match any of the tModels
   *
   * @param tModelBag tModel bag to apply filter by
   * @param qualifiers find qualifiers
   * @param list of files on which apply filter
   * @return list of matching files
   */
  private List applyTModelBagFilter(TModelBag tModelBag, FindQualifiers qualifiers, List list) throws UDDIException {
    Logger.trace("+FileDataReader.applyTModelBagFilter()");
    if (tModelBag == null || tModelBag.getFirst() == null) {
      Logger.trace("-FileDataReader.applyTModelBagFilter()");
      return list;
    }

    StringBuffer filter = new StringBuffer();

    TModelKey key = tModelBag.getFirst();
    while (key != null) {
      // A file matches if it contains tModelKey="..." for any one of the keys, whichever element
      // holds it.
      filter.append("tModelKey=\"").append(key.getKey()).append("\"");
      key = tModelBag.getNext();
      if (key != null)
        filter.append("|");
    }

    Logger.debug("TModels filter = " + filter.toString());

    List result = Grep.search(list, filter.toString());

    Logger.trace("-FileDataReader.applyTModelBagFilter()");
    return result;
  }

  /**
   * Applies filter of passed discovery URLs; the filter is OR filter which means that returned
   * files match any of the discovery URLs, useType might be null which in turn means it can be any
   * useType
   *
   * @param urls array of discovery URLs
   * @param qualifiers for find operation
   * @param list of files to apply filter to
   * @return list of matching files
   */
  private List applyDiscoveryURLsFilter(DiscoveryURLs urls, FindQualifiers qualifiers, List list) throws UDDIException {
    Logger.trace("+FileDataReader.applyDiscoveryURLsFilter()");
    if (urls == null || urls.getFirst() == null) {
      Logger.trace("-FileDataReader.applyDiscoveryURLsFilter()");
      return list;
    }

    StringBuffer filter = new StringBuffer();
    filter.append("<discoveryURLs>").append("([:alnum:]|[:blank:]|_|-|=|'|,|;|:|\\.|\"|<|>|/)*");

    DiscoveryURL url = urls.getFirst();
    while (url != null) {
      filter.append("<discoveryURL useType=\"");

      // A missing or blank useType writes "%" as the useType value.
      if (url.getUseType() == null || url.getUseType().trim().equals(""))
        filter.append("%");
      else
        filter.append(url.getUseType());

      filter.append("\">");

      filter.append(url.getUrl());

      filter.append("</discoveryURL>");

      url = urls.getNext();

      if (url != null)
        filter.append("|");
    }

    filter.append("([:alnum:]|[:blank:]|_|-|=|'|,|;|:|\\.|\"|<|>|/)*").append("</discoveryURLs>");

    Logger.debug("discovery URLs filter = " + filter.toString());

    List result = Grep.search(list, filter.toString());

    Logger.trace("-FileDataReader.applyDiscoveryURLsFilter()");
    return result;
  }

  /**
   * Applies category bag by retrieving matching files from passed set of files according to specific
   * find qualifiers
   *
   * @param categoryBag category bag to apply filter by
   * @param qualifiers for find operation
   * @param list of files on which the filter should be applied
   * @throws UDDIException general persisting error
   * @return List of matched files
   */
  private List applyCategoryBagFilter(CategoryBag categoryBag, FindQualifiers qualifiers, List list) throws UDDIException {
    Logger.trace("+FileDataReader.applyCategoryBagFilter()");
    if (categoryBag == null || categoryBag.getFirst() == null) {
      Logger.trace("-FileDataReader.applyCategoryBagFilter()");
      return list;
    }

    // With serviceSubset or combineCategoryBags, the category bag is not matched here.
    // findBusiness checks it later against each loaded entity, so the list passes through
    // unchanged.
    if (DataSourceUtilities.existQualifier(qualifiers, "serviceSubset") ||
            DataSourceUtilities.existQualifier(qualifiers, "combineCategoryBags"))
    {
        Logger.trace("-FileDataReader.applyCategoryBagFilter()");
        return list;
    }

    List result = new ArrayList();
    boolean isAndAllKeys = DataSourceUtilities.existQualifier(qualifiers, "andAllKeys");
    boolean isOrAllKeys = DataSourceUtilities.existQualifier(qualifiers, "orAllKeys");
    boolean isOrLikeKeys = DataSourceUtilities.existQualifier(qualifiers, "orLikeKeys");

    // No category qualifier means andPerTModel, which is handled the same way as andAllKeys below.
    boolean isAndPerTModel = !isAndAllKeys && !isOrAllKeys && !isOrLikeKeys;

    // orAllKeys builds one alternation, so a file matches if any single reference appears inside
    // its categoryBag.
    if (isOrAllKeys) {
      StringBuffer filter = new StringBuffer();

      KeyedReference kr = categoryBag.getFirst();
      while (kr != null) {
        filter.append("<categoryBag>").append("([:alnum:]|[:blank:]|_|-|=|'|,|;|:|\\.|\"|<|>|/)*");
        filter.append(getKRSearchFilter(kr));
        filter.append("([:alnum:]|[:blank:]|_|-|=|'|,|;|:|\\.|\"|<|>|/)*").append("</categoryBag>");
        kr = categoryBag.getNext();
        if (kr != null) {
          filter.append("|");
        }
      }

      Logger.debug("categoryBag filter = " + filter.toString());

      result = Grep.search(list, filter.toString());
    }
    else if (isAndAllKeys || isAndPerTModel) {
      // andAllKeys and the default case (no category qualifier) both narrow the list one
      // keyedReference at a time, so a file survives only if it matches every reference. Each pass
      // runs this method again with a one-item bag and only orAllKeys set, which takes the
      // single-pattern branch above.
      KeyedReference kr = categoryBag.getFirst();
      FindQualifiers tempQualifiers = new FindQualifiers();
      tempQualifiers.add(new FindQualifier("orAllKeys"));

      result = list;
      while (kr != null) {
        CategoryBag tempBag = new CategoryBag();
        tempBag.add(kr);

        result = applyCategoryBagFilter(tempBag, tempQualifiers, result);

        kr = categoryBag.getNext();
      }
    }
    else if (isOrLikeKeys) {
      // orLikeKeys groups references by tModelKey. Within a group any reference may match, and
      // across groups all must match. Example: (t1,a), (t1,b), (t2,c) gives groups t1:[a,b] and
      // t2:[c], so a file needs a or b, and also c.
      HashMap map = new HashMap();

      KeyedReference kr = categoryBag.getFirst();
      while (kr != null) {
        String tModelKey = null;
        if (kr.getTModelKey() != null)
          tModelKey = kr.getTModelKey().toString();
        else {
          Logger.debug("tModelKey is NULL !!!!!!!!!!!!!!!!!!!");
          // References without a tModelKey are grouped under the empty string, so together they
          // form one OR group.
          tModelKey = "";
        }

        CategoryBag cBag;
        if (map.get(tModelKey) == null) {
          cBag = new CategoryBag();
          map.put(tModelKey, cBag);
        }
        else
          cBag = (CategoryBag) map.get(tModelKey);

        cBag.add(kr);

        kr = categoryBag.getNext();
      }

      Iterator krIterator = map.values().iterator();

      result = list;
      FindQualifiers tempQualifiers = new FindQualifiers();
      tempQualifiers.add(new FindQualifier("orAllKeys"));

      while (krIterator.hasNext()) {
        CategoryBag cBag = (CategoryBag) krIterator.next();

        result = applyCategoryBagFilter(cBag, tempQualifiers, result);
      }
    }

    Logger.trace("-FileDataReader.applyCategoryBagFilter()");
    return result;
  }

  /**
   * Applies names filter on tModels
   *
   * @param names of tModel
   * @param qualifiers find qualifiers
   * @param files narrowed set of files on which filter will apply
   * @return list of files matching passed names via filter
   * @throws UDDIException general persistence error
   */
  private List tModelApplyNamesFilter(Names names, FindQualifiers qualifiers, List files) throws UDDIException {
    Logger.trace("+FileDataReader.tModelApplyNamesFilter()");
    // Null or empty names return the files unchanged.
    if (names == null || names.size() == 0) {
      Logger.trace("-FileDataReader.tModelApplyNamesFilter()");
      return files;
    }

    Iterator namesIterator = names.toList().iterator();
    List matchedFiles = new ArrayList();

    StringBuffer filter = new StringBuffer();
    Name currentName = null;

    boolean isExactNameMatch = DataSourceUtilities.existQualifier(qualifiers, "exactNameMatch");

    boolean isSoundex = DataSourceUtilities.existQualifier(qualifiers, "soundex");

    // Soundex takes its candidates from SoundexUtil, not from files, so the list passed in does
    // not narrow the result.
    if (isSoundex) {
      Logger.debug(">>>   SOUNDEX .... ");
      matchedFiles = SoundexUtil.getInstance().getSoundexTModels(names);

      Logger.debug("<<<<<<<<<<<<<<<<<<<");

      Logger.trace("-FileDataReader.tModelApplyNamesFilter()");
      return matchedFiles;
    }

    while (namesIterator.hasNext()) {
      currentName = (Name) namesIterator.next();

      String name = currentName.getName();

      if (!isExactNameMatch && name.indexOf('%') == -1)
        name = name + '%';

      name = replace(name, '%', "([:alnum:]|[:blank:]|_|-|'|,|;|:|\\.|\")*");

      // tModel names are matched without an xml:lang attribute, unlike business and service names.
      filter.append("<name>").append(name).append("</name>");

      if (namesIterator.hasNext()) {
        filter.append("|");
      }
    }

    matchedFiles = Grep.search(files, filter.toString());

    Logger.trace("-FileDataReader.tModelApplyNamesFilter()");
    return matchedFiles;
  }

  /**
   * Applies category bag filter on tModel files.
   *
   * @param categoryBag Category Bag clause
   * @param qualifiers find qualifiers
   * @param list of narrowed files
   * @return list of matching files from
   * @throws UDDIException general persistence error
   */
  private List tModelApplyCategoryBagFilter(CategoryBag categoryBag, FindQualifiers qualifiers, List list) throws UDDIException {
    Logger.trace("+FileDataReader.tModelApplyCategoryBagFilter");
    if (categoryBag == null || categoryBag.getFirst() == null) {
      Logger.trace("-FileDataReader.tModelApplyCategoryBagFilter");
      return list;
    }

    List result = new ArrayList();
    boolean isAndAllKeys = DataSourceUtilities.existQualifier(qualifiers, "andAllKeys");
    boolean isOrAllKeys = DataSourceUtilities.existQualifier(qualifiers, "orAllKeys");
    boolean isOrLikeKeys = DataSourceUtilities.existQualifier(qualifiers, "orLikeKeys");

    boolean isAndPerTModel = !isAndAllKeys && !isOrAllKeys && !isOrLikeKeys;

    if (isOrAllKeys) {
      StringBuffer filter = new StringBuffer();

      KeyedReference kr = categoryBag.getFirst();
      while (kr != null) {
        filter.append("<categoryBag>").append("([:alnum:]|[:blank:]|_|-|=|'|,|;|:|\\.|\"|<|>|/)*");
        filter.append(getKRSearchFilter(kr));
        filter.append("([:alnum:]|[:blank:]|_|-|=|'|,|;|:|\\.|\"|<|>|/)*").append("</categoryBag>");
        kr = categoryBag.getNext();
        if (kr != null) {
          filter.append("|");
        }
      }

      result = Grep.search(list, filter.toString());
      Logger.debug("result size : " + result.size());
    }
    else if (isAndAllKeys || isAndPerTModel) {
      KeyedReference kr = categoryBag.getFirst();
      FindQualifiers tempQualifiers = new FindQualifiers();
      tempQualifiers.add(new FindQualifier("orAllKeys"));

      result = list;
      while (kr != null) {
        CategoryBag tempBag = new CategoryBag();
        tempBag.add(kr);

        // The per-key passes call applyCategoryBagFilter with only orAllKeys set, so its
        // serviceSubset and combineCategoryBags shortcut never applies here.
        result = applyCategoryBagFilter(tempBag, tempQualifiers, result);

        kr = categoryBag.getNext();
      }
    }
    else if (isOrLikeKeys) {
      HashMap map = new HashMap();

      KeyedReference kr = categoryBag.getFirst();
      while (kr != null) {
        String tModelKey = null;
        if (kr.getTModelKey() != null)
          tModelKey = kr.getTModelKey().toString();
        else {
          Logger.debug("tModelKey is NULL !!!!!!!!!!!!!!!!!!!");
          tModelKey = "";
        }

        CategoryBag cBag;
        if (map.get(tModelKey) == null) {
          cBag = new CategoryBag();
          map.put(tModelKey, cBag);
        }
        else
          cBag = (CategoryBag) map.get(tModelKey);

        cBag.add(kr);

        kr = categoryBag.getNext();
      }

      Iterator krIterator = map.values().iterator();

      result = list;
      FindQualifiers tempQualifiers = new FindQualifiers();
      tempQualifiers.add(new FindQualifier("orAllKeys"));

      while (krIterator.hasNext()) {
        CategoryBag cBag = (CategoryBag) krIterator.next();

        result = applyCategoryBagFilter(cBag, tempQualifiers, result);
      }
    }

    Logger.trace("-FileDataReader.tModelApplyCategoryBagFilter");
    return result;
  }

  /**
   * Retrieves files representing tModels specified by :
   *
   * @param identifierBag identifier bag to apply filter by
   * @param qualifiers for find tModels operation
   * @param list narrowed set of files where filter is to be applied
   * @return list of files matching the set of filters
   * @throws UDDIException general persistence error
   */
  private List tModelApplyIdentifierBagFilter(IdentifierBag identifierBag, FindQualifiers qualifiers, List list) throws UDDIException {
    Logger.trace("+FileDataReader.tModelApplyIdentifierBagFilter()");

    if (identifierBag == null || identifierBag.getFirst() == null) {
      Logger.trace("-FileDataReader.tModelApplyIdentifierBagFilter()");
      return list;
    }

    List result = new ArrayList();
    boolean isAndAllKeys = DataSourceUtilities.existQualifier(qualifiers, "andAllKeys");

    if (isAndAllKeys) {
      KeyedReference kr = identifierBag.getFirst();
      FindQualifiers tempQualifiers = new FindQualifiers();

      result = list;
      while (kr != null) {
        IdentifierBag tempBag = new IdentifierBag();
        tempBag.add(kr);

        // Each single-key pass goes through applyIdentifierBagFilter, so the AND and OR rules are
        // the same as for businesses.
        result = applyIdentifierBagFilter(tempBag, tempQualifiers, result);

        kr = identifierBag.getNext();
      }
    }
    else {
      StringBuffer filter = new StringBuffer();

      KeyedReference kr = identifierBag.getFirst();
      while (kr != null) {
        filter.append("<identifierBag>").append("([:alnum:]|[:blank:]|_|-|=|'|,|;|:|\\.|\"|<|>|/)*");
        filter.append(getKRSearchFilter(kr));
        filter.append("([:alnum:]|[:blank:]|_|-|=|'|,|;|:|\\.|\"|<|>|/)*").append("</identifierBag>");
        kr = identifierBag.getNext();
        if (kr != null) {
          filter.append("|");
        }
      }

      // you must use grep utility here
      result = Grep.search(list, filter.toString());
      Logger.debug("result size : " + result.size());
    }

    Logger.trace("-FileDataReader.tModelApplyIdentifierBagFilter()");
    return result;
  }

  /**
   * Applies names filter on a set of files representing services
   *
   * @param names names to apply filter by
   * @param qualifiers find qualifiers
   * @param files files to apply the filter on
   * @throws UDDIException general persistence error
   * @return List of matching files representing services
   */
  private List serviceApplyNamesFilter(Names names, FindQualifiers qualifiers, List files) throws UDDIException {
    Logger.trace("+FileDataReader.serviceApplyNamesFilter()");
    if (names == null || names.size() == 0) {
      Logger.trace("-FileDataReader.serviceApplyNamesFilter()");
      return files;
    }

    Iterator namesIterator = names.toList().iterator();

    StringBuffer filter = new StringBuffer();
    Name currentName = null;

    boolean isExactNameMatch = DataSourceUtilities.existQualifier(qualifiers, "exactNameMatch");

    boolean isSoundex = DataSourceUtilities.existQualifier(qualifiers, "soundex");

    List matchedFiles;
    if (isSoundex) {
      Logger.debug(">>>   SOUNDEX .... ");
      // This soundex path, unlike the business and tModel ones, receives the files passed in.
      matchedFiles = SoundexUtil.getInstance().getSoundexServices(names, files);
      Logger.debug("<<<<<<<<<<<<<<<<<<<");

      Logger.trace("-FileDataReader.serviceApplyNamesFilter()");
      return matchedFiles;
    }

    while (namesIterator.hasNext()) {
      currentName = (Name) namesIterator.next();

      String name = currentName.getName();

      if (!isExactNameMatch && name.indexOf('%') == -1)
        name = name + '%';

      name = replace(name, '%', "([:alnum:]|[:blank:]|_|-|'|,|;|:|\\.|\")*");

      String lang;
      if (currentName.getLang() == null)
        lang = "[:alpha:]*";
      else
        lang = currentName.getLang().getLang();

      // After the first replace no '%' remains, so this call leaves name as it is.
      name = replace(name, '%', "([:alnum:]|[:blank:]|_|-|'|,|;|:|\\.|\")*");
      filter.append("<name xml:lang=\"").append(lang).append("\">").append(name).append("</name>");

      if (namesIterator.hasNext()) {
        filter.append("|");
      }
    }

    // you must use grep utility here
    matchedFiles = Grep.search(files, filter.toString());

    Logger.trace("-FileDataReader.serviceApplyNamesFilter()");
    return matchedFiles;
  }

  /**
   * Applies tModelBag bag filter on a set of files representing services
   *
   * @param tModelBag tModel bag to apply filter by
   * @param qualifiers find qualifiers
   * @param list of files to apply the filter on
   * @throws UDDIException general persistence error
   * @return List of matching files representing services
   */
  private List serviceApplyTModelBagFilter(TModelBag tModelBag, FindQualifiers qualifiers, List list) throws UDDIException {
    Logger.trace("+FileDataReader.serviceApplyTModelBagFilter()");
    if (tModelBag == null || tModelBag.getFirst() == null) {
      Logger.trace("-FileDataReader.serviceApplyTModelBagFilter()");
      return list;
    }

    List result = list;

    TModelKey key = tModelBag.getFirst();
    // Keys are AND-ed. Each pass greps the survivors of the previous one for the key inside
    // bindingTemplates, and an empty result stops the loop early.
    while (key != null) {
      StringBuffer filter = new StringBuffer();

      filter.append("<bindingTemplates>").append("([:alnum:]|[:blank:]|_|-|=|'|,|;|:|\\.|\"|<|>|/)*");
      filter.append("tModelKey=\"").append(key.getKey()).append("\"");
      filter.append("([:alnum:]|[:blank:]|_|-|=|'|,|;|:|\\.|\"|<|>|/)*").append("</bindingTemplates>");

      result = Grep.search(result, filter.toString());

      if (result.size() == 0) {
        Logger.trace("-FileDataReader.serviceApplyTModelBagFilter()");
        return new ArrayList();
      }

      key = tModelBag.getNext();
    }

    Logger.debug("result size : " + result.size());

    Logger.trace("-FileDataReader.serviceApplyTModelBagFilter()");
    return result;
  }

  /**
   * Returns null when the projected file is missing, without throwing.
   */
  private BusinessService loadProjectedBusinessService(String businessKey, String serviceKey) throws UDDIException {
    String fileName = FileDataSourceUtility.getProjectedServiceFileName(businessKey, serviceKey);

    if (!FileDataSourceUtility.isFileExist(fileName))
      return null;

    BusinessService result = (BusinessService) ObjectLoader.loadObject(fileName);
    return result;
  }
}
