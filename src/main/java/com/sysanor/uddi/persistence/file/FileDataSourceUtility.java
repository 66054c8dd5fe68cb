/*
 * Maps UDDI keys to paths under the directories in Constants, and performs the small file
 * operations the file data source needs. These include reading a file into one string, writing or
 * deleting files and directory trees, counting entries and saving Properties. Service and binding
 * template paths depend on ParentUtil, which looks up each key's parent so a binding key resolves
 * through its service and business directories. pathOf is the shared join step and refuses a name
 * that is ".", ".." or contains a path separator. It also copies a TModel into a TModelExt and
 * renders that to XML.
 */
package com.sysanor.uddi.persistence.file;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.Name;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.TModelExt;
import com.sysanor.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Properties;

/**
  * Utility routines for use within this package.
  */
class FileDataSourceUtility {

	/**
	 * Copies each field by reference except the name, which is wrapped in a new Name; the hidden
	 * flag is not copied and keeps whatever a new TModelExt starts with.
	 */
	public static TModelExt getTModelExt(TModel tModel){
		TModelExt tModelExt = new TModelExt();
		tModelExt.setAuthorizedName(tModel.getAuthorizedName());
		tModelExt.setCategoryBag(tModel.getCategoryBag());
		tModelExt.setDate(tModel.getDate());
		tModelExt.setDescriptions(tModel.getDescriptions());
		tModelExt.setIdentifierBag(tModel.getIdentifierBag());
		tModelExt.setName( new Name (tModel.getName()) );
		tModelExt.setOperator(tModel.getOperator());
		tModelExt.setOverviewDoc(tModel.getOverviewDoc());
		tModelExt.setTModelKey(tModel.getTModelKey());
		return tModelExt;
	}
	
	/**
	 * The tModelKey attribute is always written, and is empty when the key is null; authorizedName
	 * and operator appear only when set. Children follow in the fixed order name, descriptions,
	 * overviewDoc, identifierBag, categoryBag, then isHidden, which is always written.
	 */
	public static String toXML(TModelExt tModelExt){
		StringBuffer xml = new StringBuffer();
		xml.append("<tModelExt tModelKey=\"");
			if (tModelExt.getTModelKey() != null)
				xml.append(tModelExt.getTModelKey().toString());
		xml.append("\"");
			if (tModelExt.getAuthorizedName() != null)
				xml.append(" authorizedName=\"")
				.append(tModelExt.getAuthorizedName().toString()+"\"");
			if (tModelExt.getOperator() != null)
				xml.append(" operator=\"").append(tModelExt.getOperator()+"\"");
				
		xml.append(">");
			if (tModelExt.getName() != null)
				xml.append(tModelExt.getName().toXML());
		
			if (tModelExt.getDescriptions() != null)
				xml.append(tModelExt.getDescriptions().toXML());
		
			if ( tModelExt.getOverviewDoc() != null)
				xml.append(tModelExt.getOverviewDoc().toXML());
		
			if (tModelExt.getIdentifierBag() != null)
				xml.append(tModelExt.getIdentifierBag().toXML());
		
			if (tModelExt.getCategoryBag() != null)
				xml.append(tModelExt.getCategoryBag().toXML());
			xml.append("<isHidden>").append(tModelExt.isHidden()).append("</isHidden>");
		xml.append("</tModelExt>");
		return xml.toString();
		
	}

	/**
	  * Joins a directory and a single file or directory name, rejecting
	  * names that would resolve outside of that directory.
	  */
	private static String pathOf(String dir, String name) {
		// new File(name).getName() differs from name whenever it holds a separator: for example,
		// "a/b" yields "b" and is refused. A null name passes and joins as the text "null".
		if (name != null && (name.equals(".") || name.equals("..") ||
				!new File(name).getName().equals(name))) {
			throw new IllegalArgumentException("Invalid file name: " + name);
		}
		return dir + File.separatorChar + name;
	}

	public static String getBusinessServicesDir(String businessKey) {
		// Only the business key is checked by pathOf; the services directory name comes from
		// Constants.
		String serviceDir = pathOf(Constants.BUSINESS_ENTITIES_DIR, businessKey) +
					File.separatorChar + 
					Constants.BUSINESS_SERVICES_DIR;
		return serviceDir;
	}
	
	public static String getBindingTemplatesDir(String serviceKey) throws UDDIException{
		// Two-level lookup: the service key's parent is its business key, which fixes which
		// business's services directory holds the service.
		String businessKey = ParentUtil.getInstance().getParent(serviceKey);
		String businessServicesDir = getBusinessServicesDir(businessKey);
		String bindingTempateDir = pathOf(businessServicesDir, serviceKey) +
					File.separatorChar + Constants.BINDING_TEMPLATES_DIR;
		return bindingTempateDir;
	}

	public static String getBusinessEntityFileName (String businessKey) {
		String retVal = pathOf(Constants.BUSINESS_ENTITIES_DIR,
		 				businessKey + Constants.FILES_EXTENSION);

		return retVal;
	}

	public static String getBusinessEntityDir (String businessKey) {
		String retVal = pathOf(Constants.BUSINESS_ENTITIES_DIR,
		 				businessKey);

		return retVal;
	}

	public static String getBusinessServiceFileName (String serviceKey)
	throws UDDIException{
		String businessKey = ParentUtil.getInstance().getParent(serviceKey);

		String retVal = pathOf(getBusinessServicesDir(businessKey),
		 			serviceKey + Constants.FILES_EXTENSION);

		return retVal;

	}
	
	public static String getBusinessServiceFileName (String businessKey,
													 String serviceKey)
		throws UDDIException{
			// Takes the business key from the caller instead of asking ParentUtil, so both keys
			// are checked by pathOf.
			String retVal = pathOf(pathOf(Constants.BUSINESS_ENTITIES_DIR, businessKey) + File.separatorChar + 
							Constants.BUSINESS_SERVICES_DIR,
							serviceKey + Constants.FILES_EXTENSION);
			return retVal;
		}

	public static String getProjectedServiceFileName (String businessKey,
													 String serviceKey)
	throws UDDIException{
		String retVal = pathOf(pathOf(Constants.BUSINESS_ENTITIES_DIR, businessKey) + File.separatorChar + 
						Constants.PROJECTED_SERVICES_DIR,
						serviceKey + Constants.FILES_EXTENSION);
		return retVal;
	}

	public static String getProjectedServicesDir(String businessKey){
		String retVal = pathOf(Constants.BUSINESS_ENTITIES_DIR, businessKey) + File.separatorChar + 
				Constants.PROJECTED_SERVICES_DIR ;
		return retVal;
		}
		
	// The first five characters of the key are skipped.
	public static String getTModelFileName (String TModelKey) {
		// A key shorter than five characters makes substring throw. For example, "abcdeXYZ" maps
		// to XYZ plus the file extension in the tModels directory.
		String retVal = pathOf(Constants.TMODLES_DIR,
		 				TModelKey.substring(5) + Constants.FILES_EXTENSION);

		return retVal;

	}

	public static String getBindingTemplateFileName (String bindingKey)
	throws UDDIException {
		// The binding's parent is its service key, and getBindingTemplatesDir then looks up that
		// service's business, so each call makes two ParentUtil lookups.
		String parentKey = ParentUtil.getInstance().getParent(bindingKey);

		String retVal = pathOf(getBindingTemplatesDir(parentKey),
		 				bindingKey + Constants.FILES_EXTENSION);

		return retVal;
	}

	public static String getPublisherAssertionFileName (PublisherAssertion pa) {
		// The assertion id goes through pathOf as one name, so an id containing a separator is
		// refused with IllegalArgumentException.
		String retVal = pathOf(Constants.PUBLISHER_ASSERTIONS_DIR,
					getPublisherAssertionId(pa) + Constants.FILES_EXTENSION);

		return retVal;

	}

	public static String getPublisherAssertionId (PublisherAssertion pa) {
		StringBuffer sb = new StringBuffer();

		// Joins fromKey, toKey, the keyed reference key minus its first five characters, and the
		// reference name with underscores; for example, F, T, "abcdeK" and N give "F_T_K_N".
		sb.append(pa.getFromKey()).append("_").append(pa.getToKey());
		sb.append("_").append(pa.getKeyedReference().getKey().substring(5));
		sb.append("_").append(pa.getKeyedReference().getName());

		return sb.toString();
	}

	public static String getUserProfileFileName (String userId) {
		String retVal = pathOf(Constants.USER_PROFILES_DIR, userId + 
							Constants.FILES_EXTENSION);
		return retVal;
	}

  	public static String readFile (String fileName) throws FileDataSourceException 
{
		StringBuffer sb = new StringBuffer();

		try {
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String strLine = null;

			try {
				// readLine drops line terminators, so lines are joined with nothing between them:
				// a file with lines a and b is returned as "ab".
				while ((strLine = in.readLine()) != null){
				    sb.append (strLine);
				}
			} finally {
				// Closing in finally releases the file handle even when reading fails; an
				// IOException from either step becomes a FileDataSourceException.
				in.close();
			}
		}
		catch (IOException ioe) {
			throw new FileDataSourceException(ioe);
		}

		return sb.toString();
	}
	
	public static void makeDirecoty(String DirectoryName){
		File dir = new File(DirectoryName);
		// mkdirs also creates missing parents; nothing happens if the path already exists, whether
		// as a directory or a file.
		if (! dir.exists()){
			dir.mkdirs();
		}
	}


	public static void makeFile (String fileName, String content)
	throws FileDataSourceException {

		// The full content is logged at debug level before writing.
		Logger.debug("saving file : " + fileName);
		Logger.debug ("================== content ======================");
		Logger.debug(content);
		Logger.debug ("=================================================");
		try {
			File file = new File(fileName);
			// FileWriter truncates an existing file and uses the platform default character
			// encoding.
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			try {
				out.write(content);
			} finally {
				out.close();
			}
		}
		catch (IOException ioe) {
			throw new FileDataSourceException(ioe);
		}
	}
	
	public static void deleteFile(String fileName){
		File file = new File(fileName);
		// Unlike deleteFile(path, fileName), this returns nothing, so the caller cannot tell
		// whether the file was removed.
		file.delete();
		
	}
	
	public static void deleteDirectory(String dirName) {
		File file = new File(dirName);
		if(file.exists()){
			File []Fs = file.listFiles();
			// Depth-first: files and subdirectories are removed before the directory itself, since
			// File.delete only removes an empty directory.
			if (Fs.length != 0){
				for (int i = 0; i < Fs.length; i++){
					if (Fs[i].isDirectory()){
						deleteDirectory(Fs[i].getAbsolutePath());
					}else{
						Fs[i].delete();
					}
				}
			}
			file.delete();
		
		}
	}


	public static void makeFile (String parent,
								 String fileName,
								 String content)
	throws FileDataSourceException {
		try {
			// Parent and file name are joined directly with a separator, and unlike the
			// one-argument makeFile nothing is logged.
			File file = new File(parent + File.separatorChar + fileName);
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			try {
				out.write(content);
			} finally {
				out.close();
			}
		}
		catch (IOException ioe) {
			throw new FileDataSourceException(ioe);
		}
	}


	public static boolean deleteFile (String path, String fileName) {
		// Returns the result of File.delete, which is false if the file did not exist or could not
		// be removed.
		File f = new File(path + File.separatorChar + fileName);

		return f.delete();
	}
	

	public static boolean isFileExist(String path, String fileName) {
		File f = new File(path + File.separatorChar + fileName);

		return f.exists();
	}
	

	public static boolean isFileExist(String fileName) {
		File f = new File(fileName);

		return f.exists();
	}


	public static int getFilesNo(String directory) {
		File dir = new File(directory);
		FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// Counts only direct entries whose names end in the files extension;
					// subdirectories are not searched.
					return name.endsWith(Constants.FILES_EXTENSION);
				}
			};

		return dir.list(filter).length;
	}

	public static void storeProperties(Properties props, String fileName)
					throws UDDIException{
		try{
			FileOutputStream fos = new FileOutputStream(fileName);
			try {
				// Properties.store writes an empty comment line and a timestamp header before the
				// entries; an existing file is overwritten.
				props.store(fos,"");
			} finally {
				fos.close();
			}
		}catch (IOException ioe){
			throw new FileDataSourceException (ioe);
		}
	}

}
