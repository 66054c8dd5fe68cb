/*
 * Holds one user's six quota limits, a language, and a flag recording whether the profile has been
 * loaded. New profiles copy their limits from UserDefaults, and the copy constructor duplicates
 * another profile. Setters accept -1 or any non-negative value and reject anything lower with
 * IllegalArgumentException; isQuotaLimited reads -1 as unlimited.
 */
package com.sysanor.uddi.security;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.datastructure.Language;

import java.io.Serializable;

/**
 * The class <b>UserProfile</b> is a data model that represents the user profile information.
 * Api defines default values for all attributes.
 *
 */
public class UserProfile implements Serializable
{

	/**
	 * Always overwrites the -1 field initializers, so with no properties set a new profile holds 1
	 * entity, 4 services, 8 bindings, 100 tModels, 10 assertions and 2000 for message size.
	 */
	public UserProfile()
		throws UDDIException
	{
		m_lang = new Language();

		m_quotaEntity = UserDefaults.QUOTA_ENTITY;
		m_quotaService = UserDefaults.QUOTA_SERVICE;
		m_quotaBinding = UserDefaults.QUOTA_BINDING;
		m_quotaTModel = UserDefaults.QUOTA_TMODEL;
    m_quotaAssertion = UserDefaults.QUOTA_ASSERTION;
    m_quotaMessageSize = UserDefaults.QUOTA_MESSAGE_SIZE;
	}

	public UserProfile(UserProfile profile)
		throws UDDIException
	{
		if (profile == null)
		{
			// Rejects a null source before any field is read.
			throw new IllegalArgumentException(UDDIMessages.get("error.runtime.constructor.null"));
		}

		// A source without a language leaves this copy's language null. Otherwise a new Language
		// is built from the source's, so the two profiles don't share it.
		if (profile.m_lang != null)
		{
			m_lang = new Language(profile.m_lang);
		}
		// The loaded flag is not copied, so a copy always starts unloaded.
		m_quotaEntity = profile.m_quotaEntity;
		m_quotaService = profile.m_quotaService;
		m_quotaBinding = profile.m_quotaBinding;
		m_quotaTModel = profile.m_quotaTModel;
    m_quotaAssertion = profile.m_quotaAssertion;
    m_quotaMessageSize = profile.m_quotaMessageSize;
	}

	public void setLoaded(boolean val)
	{
		m_isLoaded = val;
	}

	public boolean isLoaded()
	{
		return m_isLoaded;
	}

	/**
	 * isQuotaLimited checks the <b>UserProfile</b> Object to determine if user quota is limited.
	 * @return true if user quota is limited; false otherwise.
	 */
	public boolean isQuotaLimited()
	{
		// Looks only at the entity quota; e.g. entity -1 with services at 4 still counts as not
		// limited.
		return (m_quotaEntity != -1);
	}

	/**
	 * Returns the quotaEntity integer value.
	 * @return  The quota entity specified as an Integer
	 */
	public int	getQuotaEntity()
	{
		return m_quotaEntity;
	}
	
	/**
	 * Sets the quotaEntity integer value.
	 * @param quotaEntity The quota entity value as an Integer.
	 */
	public void	setQuotaEntity(int  quotaEntity)
		throws IllegalArgumentException
	{
		// -1 passes and means unlimited; -2 or lower throws, with the value and the quota name in
		// the message.
		if (quotaEntity<-1)
		{
			throw new IllegalArgumentException(UDDIMessages.get("error.runtime.parameter.illegal", String.valueOf(quotaEntity), "Business Entities Quota"));
		}
		
		m_quotaEntity = quotaEntity;
	}
	
	public int getQuotaService()
	{
		return m_quotaService;
	}
	
	public void setQuotaService(int  quotaService)
		throws IllegalArgumentException
	{
		if (quotaService<-1)
		{
			throw new IllegalArgumentException(UDDIMessages.get("error.runtime.parameter.illegal", String.valueOf(quotaService), "Business Services Quota"));
		}
		
		m_quotaService = quotaService;
	}
	
	public int getQuotaBinding()
	{
		return m_quotaBinding;
	}
	
	public void setQuotaBinding(int  quotaBinding)
		throws IllegalArgumentException
	{
		if (quotaBinding<-1)
		{
			throw new IllegalArgumentException(UDDIMessages.get("error.runtime.parameter.illegal", String.valueOf(quotaBinding), "Binding Templates Quota"));
		}
			
		m_quotaBinding = quotaBinding;
	}
	
	public int getQuotaTModel()
	{
		return m_quotaTModel;
	}
	
	public void setQuotaTModel(int  quotaTModel)
		throws IllegalArgumentException
	{
		if (quotaTModel<-1)
		{
			throw new IllegalArgumentException(UDDIMessages.get("error.runtime.parameter.illegal", String.valueOf(quotaTModel), "TModels Quota"));
		}
		m_quotaTModel = quotaTModel;
	}

  public int getQuotaAssertion()
  {
		return m_quotaAssertion;
  }
  
  public void setQuotaAssertion(int  quotaAssertion)
		throws IllegalArgumentException
  {
		if (quotaAssertion<-1)
		{
			throw new IllegalArgumentException(UDDIMessages.get("error.runtime.parameter.illegal", String.valueOf(quotaAssertion), "Publisher Assertions Quota"));
		}
    m_quotaAssertion = quotaAssertion;
  }
  
  public int getQuotaMessageSize()
  {
		return m_quotaMessageSize;
  }
  
  public void setQuotaMessageSize(int  quotaMessageSize)
		throws IllegalArgumentException
  {
		// Same -1 floor as the other quota setters, so 0 is accepted.
		if (quotaMessageSize<-1)
		{
			throw new IllegalArgumentException(UDDIMessages.get("error.runtime.parameter.illegal", String.valueOf(quotaMessageSize), "Message Size Quota"));
		}
		m_quotaMessageSize = quotaMessageSize;
  }


	/**
	 * Gets the language setting.
	 * @return The language setting.
	 */
	public Language getLanguage()
	{
		return m_lang;
	}

	/**
	 * Accessor that sets which language for Api to use.
	 * @param lang The new language.
	 */
	public void	setLanguage(Language  lang)
		throws IllegalArgumentException
	{
		// A null language is refused here, though the copy constructor can still leave the
		// language null.
		if (lang == null)
		{
			throw new IllegalArgumentException(UDDIMessages.get("error.runtime.parameter.illegal", "Null", "Default Language"));
		}
		
		m_lang = lang;
	}

	/**
	 * Returns string representation of UserProfile Object.
	 * @return The String representation of UserProfile Object.
	 */
	public String toString()
	{
		StringBuffer sb  = new StringBuffer();
		// Order is entity/service/binding/assertion/tModel/messageSize, so the fallback defaults
		// print as "(1/4/8/10/100/2000)". QuotaInfo puts tModel before assertion instead.
		sb.append("(").append(m_quotaEntity).append("/");
		sb.append(m_quotaService).append("/");
		sb.append(m_quotaBinding).append("/");
    sb.append(m_quotaAssertion).append("/");
		sb.append(m_quotaTModel).append("/");
    sb.append(m_quotaMessageSize).append(")");
    
		return sb.toString();
	}


  private Language	m_lang;
  /**
   * Callers never see these -1 values, because both constructors assign every quota.
   */
  private int	m_quotaEntity = -1;
  private int	m_quotaMessageSize = -1;
  private int	m_quotaService = -1;
  private int	m_quotaBinding = -1;
  private int	m_quotaAssertion = -1;
  private int	m_quotaTModel = -1;


	/**
	 * Starts false and changes only through setLoaded; this class never sets it itself.
	 */
	private boolean m_isLoaded = false;
}
