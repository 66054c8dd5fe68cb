/*
 * Plain holder of six per-user quota counts. Its setters do no range checks, unlike UserProfile's,
 * which reject values below -1.
 */
package com.sysanor.uddi.security;

/**
 * This class is a simple container object that contains all the quota usage information for a user.
 * @exclude
 */
public class QuotaInfo
{
	public QuotaInfo()
	{
	}
	
	public int getQuotaEntity()
	{
		return m_quotaEntity;
	}
	
	public void setQuotaEntity(int  quotaEntity)
	{
		m_quotaEntity = quotaEntity;
	}
	
	public int getQuotaService()
	{
		return m_quotaService;
	}
	
	public void setQuotaService(int  quotaService)
	{
		m_quotaService = quotaService;
	}
	
	public int getQuotaBinding()
	{
		return m_quotaBinding;
	}
	
	public void setQuotaBinding(int  quotaBinding)
	{
		m_quotaBinding = quotaBinding;
	}
	
	public int getQuotaTModel()
	{
		return m_quotaTModel;
	}
	
	public void setQuotaTModel(int  quotaTModel)
	{
		m_quotaTModel = quotaTModel;
	}

	public int getQuotaAssertion()
	{
		return m_quotaAssertion;
	}
	
	public void setQuotaAssertion(int  quotaAssertion)
	{
		m_quotaAssertion = quotaAssertion;
	}
	
	public int getQuotaMessageSize()
	{
		return m_quotaMessageSize;
	}
	
	public void setQuotaMessageSize(int  quotaMessageSize)
	{
		m_quotaMessageSize = quotaMessageSize;
	}
	
	/**
	 * Joins the counts as entity/service/binding/tModel/assertion/messageSize, e.g.
	 * "1/4/8/100/10/2000". UserProfile.toString puts assertion before tModel instead.
	 */
	public String toString()
	{
		StringBuffer sb  = new StringBuffer();
		sb.append("").append(m_quotaEntity).append("/").append(m_quotaService).append("/").append(m_quotaBinding);
		sb.append("/").append(m_quotaTModel).append("/").append(m_quotaAssertion).append("/").append	(m_quotaMessageSize);

		return sb.toString();
	}


	/**
	 * All counts start at zero until set.
	 */
	private int m_quotaEntity = 0;
	private int m_quotaMessageSize = 0;
	private int m_quotaService = 0;
	private int m_quotaBinding = 0;
  private int m_quotaAssertion = 0;
  private int m_quotaTModel = 0;

}
