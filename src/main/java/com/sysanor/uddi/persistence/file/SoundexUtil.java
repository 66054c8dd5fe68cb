/*
 * Keeps three sound-alike name indexes in memory: business, service and tModel. Each index maps a
 * soundex value, and for businesses and services also "value-lang", to the keys stored under it.
 * The indexes are loaded once from their files when the single shared instance is built. The add
 * methods append a key and rewrite that index's file. The lookup methods turn the stored keys into
 * file names of records that still exist, merging the results over every Name in a Names list.
 */
package com.sysanor.uddi.persistence.file;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.Name;
import com.sysanor.uddi.datastructure.Names;
import com.sysanor.util.Logger;
import com.sysanor.util.Soundex;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class SoundexUtil
{
	
	/**
	 * Set only inside getInstance; volatile so that a thread reading it outside the lock sees a
	 * fully built object with its maps loaded.
	 */
	private static volatile SoundexUtil instance = null;
	
	private static Object lock = new Object();
	
	/**
	 * Every append puts this separator before the key, so a stored value reads like "|K1|K2" and
	 * StringTokenizer skips the empty leading piece.
	 */
	private static final String keySeparator = "|";		// 7C
	
	/**
	 * Joins a soundex value and a language into the language-specific property name, e.g. "A123"
	 * and "en" give "A123-en".
	 */
	private static final String langSeparator = "-";
	
	/**
	 * Each value here is a separator-joined list of business keys; the file
	 * BUSINESS_ENTITIES_SOUNDEX_FILE holds the same entries on disk.
	 */
	private Properties businessEntitySoundexes = new Properties();
	
	private Properties businessServiceSoundexes = new Properties();
	
	private Properties tModelSoundexes = new Properties();			
	
	
	/**
	 * Each index file that exists is loaded into its map; a missing file leaves its map empty
	 * until the first add writes it. An IOException on any file stops construction with a
	 * FileDataSourceException naming that index, and each stream is closed in its finally block.
	 */
	private SoundexUtil() throws UDDIException
	{
		try
		{
			if (FileDataSourceUtility.isFileExist(Constants.BUSINESS_ENTITIES_SOUNDEX_FILE))
			{
				FileInputStream fis = new FileInputStream(Constants.BUSINESS_ENTITIES_SOUNDEX_FILE);
				try
				{
					businessEntitySoundexes.load(fis);
				}
				finally
				{
					fis.close();
				}
			}
		}
		catch(IOException e)
		{
			throw new FileDataSourceException("error loading business soundex file", e);
		}
		
		try
		{
			if (FileDataSourceUtility.isFileExist(Constants.BUSINESS_SERVICES_SOUNDEX_FILE))
			{
				FileInputStream fis = new FileInputStream(Constants.BUSINESS_SERVICES_SOUNDEX_FILE);
				try
				{
					businessServiceSoundexes.load(fis);
				}
				finally
				{
					fis.close();
				}
			}
		}
		catch(IOException e)
		{
			throw new FileDataSourceException("error loading service soundex file", e);
		}
		
		try
		{
			if (FileDataSourceUtility.isFileExist(Constants.TMODLES_SOUNDEX_FILE))
			{
				FileInputStream fis = new FileInputStream(Constants.TMODLES_SOUNDEX_FILE);
				try
				{
					tModelSoundexes.load(fis);
				}
				finally
				{
					fis.close();
				}
			}
		}
		catch(IOException e)
		{
			throw new FileDataSourceException("error loading tModel soundex file", e);
		}
	}
	
	
	/**
	 * Double-checked creation under lock. If the constructor throws, instance stays null, so the
	 * next call tries loading the files again.
	 */
	public static SoundexUtil getInstance() throws UDDIException
	{
		if (instance == null)
		{
			synchronized(lock)
			{
				if (instance == null)
				{
					instance = new SoundexUtil();
				}
			}
		}
		
		return instance;
	}
	

	
	
	/**
	 * Stores the key under two names, so that it is found by a lookup with this language and also
	 * by one without a language. Example: adding K1 with "en" and then K2 with "fr" under "A123"
	 * leaves "A123-en"="|K1", "A123-fr"="|K2" and "A123"="|K1|K2". Adding the same key twice
	 * stores it twice; lookups drop the repeat.
	 */
	public synchronized void addBusinessNameSoundex(String soundexValue, String lang, String businessKey)
		throws UDDIException
	{
		String soundexKey = new StringBuffer().append(soundexValue).append(langSeparator).append(lang).toString();
		String oldKeys = businessEntitySoundexes.getProperty(soundexKey, "");
		String newKeys = new StringBuffer().append(oldKeys).append(keySeparator).append(businessKey).toString();
		businessEntitySoundexes.setProperty(soundexKey, newKeys);
		
		// add the key without the language 
		oldKeys = businessEntitySoundexes.getProperty(soundexValue, "");
		newKeys = new StringBuffer().append(oldKeys).append(keySeparator).append(businessKey).toString();
		businessEntitySoundexes.setProperty(soundexValue, newKeys);
		
		// The whole map is rewritten to the file on every call.
		FileDataSourceUtility.storeProperties(businessEntitySoundexes, Constants.BUSINESS_ENTITIES_SOUNDEX_FILE);
	}


	/**
	 * Same two-entry scheme as addBusinessNameSoundex, for service keys and the services file.
	 */
	public synchronized void addServiceNameSoundex(String soundexValue, String lang, String serviceKey)
		throws UDDIException
	{
		String soundexKey = new StringBuffer().append(soundexValue).append(langSeparator).append(lang).toString();
		String oldKeys = businessServiceSoundexes.getProperty(soundexKey, "");
		String newKeys = new StringBuffer().append(oldKeys).append(keySeparator).append(serviceKey).toString();
		businessServiceSoundexes.setProperty(soundexKey, newKeys);
		
		// add the key without the language 
		oldKeys = businessServiceSoundexes.getProperty(soundexValue, "");
		newKeys = new StringBuffer().append(oldKeys).append(keySeparator).append(serviceKey).toString();
		businessServiceSoundexes.setProperty(soundexValue, newKeys);
		
		FileDataSourceUtility.storeProperties(businessServiceSoundexes, Constants.BUSINESS_SERVICES_SOUNDEX_FILE);
	}


	/**
	 * tModel names are indexed by soundex value alone, with no language part.
	 */
	public synchronized void addTModelNameSoundex(String soundexValue, String tModelKey)
		throws UDDIException
	{
		String oldKeys = tModelSoundexes.getProperty(soundexValue, "");
		String newKeys = new StringBuffer().append(oldKeys).append(keySeparator).append(tModelKey).toString();
		tModelSoundexes.setProperty(soundexValue, newKeys);
		
		FileDataSourceUtility.storeProperties(tModelSoundexes, Constants.TMODLES_SOUNDEX_FILE);
	}
	
	
	
	
	
	// functional methods
	// ------------------
	
	private List getSoundexBusinesses(Name name)
	{
		List result = new ArrayList();
	
		String soundexValue = Soundex.getSoundexValue(name.getName());
		Logger.debug("soundexValue = " + soundexValue);
		// When Soundex gives null for the name, nothing is looked up and the list is empty.
		if (soundexValue == null) return result;

		String keys = null;
		// With a language, only keys added under that language match; without one, the plain entry
		// holds keys from every language.
		if (name.getLang() != null)
		{
			Logger.debug("lang = " + name.getLang()); 
			String soundexKey = new StringBuffer().append(soundexValue).append(langSeparator).append(name.getLang()).toString();
			keys = businessEntitySoundexes.getProperty(soundexKey, "");
		}
		else
		{
			keys = businessEntitySoundexes.getProperty(soundexValue, "");
		}
		StringTokenizer st = new StringTokenizer(keys, keySeparator);
		while (st.hasMoreTokens())
		{
			String key = st.nextToken();
			Logger.debug(">>> SOUNDEX : businessKey = "+key);
			String fileName = FileDataSourceUtility.getBusinessEntityFileName(key);
			// Entries are never removed from the index here, so keys whose record file is gone are
			// skipped, as are repeated keys.
			if (!result.contains(fileName) && FileDataSourceUtility.isFileExist(fileName))
			{
				result.add(fileName);
			}
		}

		return result;
	}
	
	
	
	private List getSoundexTModels(Name name)
	{
		List result = new ArrayList();
	
		String soundexValue = Soundex.getSoundexValue(name.getName());
		Logger.debug("soundexValue = " + soundexValue);
		if (soundexValue == null) return result;

		String keys = tModelSoundexes.getProperty(soundexValue, "");
		StringTokenizer st = new StringTokenizer(keys, keySeparator);
		while (st.hasMoreTokens())
		{
			String key = st.nextToken();
			String fileName = FileDataSourceUtility.getTModelFileName(key);
			if (!result.contains(fileName) && FileDataSourceUtility.isFileExist(fileName))
			{
				result.add(fileName);
			}
		}

		return result;
	}
	


	/**
	 * Works like the business lookup, but it keeps a service file only if it is already in files.
	 * The result is therefore the part of that list that also matches the name.
	 */
	private List getSoundexServices(Name name, List files) throws UDDIException
	{
		List result = new ArrayList();
	
		String soundexValue = Soundex.getSoundexValue(name.getName());
		Logger.debug("soundexValue = " + soundexValue);
		if (soundexValue == null) return result;

		String keys = null;
		if (name.getLang() != null)
		{
			Logger.debug("lang = " + name.getLang()); 
			String soundexKey = new StringBuffer().append(soundexValue).append(langSeparator).append(name.getLang()).toString();
			keys = businessServiceSoundexes.getProperty(soundexKey, "");
		}
		else
		{
			keys = businessServiceSoundexes.getProperty(soundexValue, "");
		}
		StringTokenizer st = new StringTokenizer(keys, keySeparator);
		while (st.hasMoreTokens())
		{
			String key = st.nextToken();
			Logger.debug(">>> SOUNDEX : serviceKey = "+key);
			String fileName = FileDataSourceUtility.getBusinessServiceFileName(key);
			if (files.contains(fileName) && !result.contains(fileName) && FileDataSourceUtility.isFileExist(fileName))
			{
				result.add(fileName);
			}
		}

		return result;
	}
	




	/**
	 * Results for each name are appended in order without merging, so a file matched by two names
	 * appears twice.
	 */
	public List getSoundexBusinesses(Names names)
	{
		List result = new ArrayList();
		
		Name name = names.getFirst();
		while (name!=null)
		{
			result.addAll(getSoundexBusinesses(name));
			
			name = names.getNext();
		}
		
		return result;
	}
	
	
	public List getSoundexTModels(Names names)
	{
		List result = new ArrayList();
		
		Name name = names.getFirst();
		while (name!=null)
		{
			result.addAll(getSoundexTModels(name));
			
			name = names.getNext();
		}
		
		return result;
	}
	
	
	/**
	 * files is passed unchanged to every per-name lookup.
	 */
	public List getSoundexServices(Names names, List files) throws UDDIException
	{
		List result = new ArrayList();
		
		Name name = names.getFirst();
		while (name!=null)
		{
			result.addAll(getSoundexServices(name, files));
			
			name = names.getNext();
		}
		
		return result;
	}
	

}
