/*
 * Keeps one shared instance holding a user's uid and vid, each with its session key, so other code
 * can read the current login values after setLoginUserInfo stores them.
 */
package com.daldavel.module;

public class C2SModuleLoginUserInfo {
	
	private static C2SModuleLoginUserInfo _instance = null;
	
	
	private String uid;
	private String uidSessionKey;
	private String vid;
	private String vidSessionKey;
	
	public static C2SModuleLoginUserInfo getInstance()
	{
		if(_instance == null)
			_instance = new C2SModuleLoginUserInfo();
		
		return _instance;
	}
	
	
	
	public void setLoginUserInfo(String uid, String uidSK, String vid, String vidSK)
	{
		this.uid = uid;
		this.uidSessionKey = uidSK;
		this.vid = vid;
		this.vidSessionKey = vidSK;
	}
	
	public String getUid()
	{
		return uid;
	}
	
	public String getUidSessionKey()
	{
		return uidSessionKey;
	}
	
	public String getVid()
	{
		return vid;
	}
	
	public String getVidSessionKey()
	{
		return vidSessionKey;
	}
	
	
	/**
	 * Resets all four values to null, and the getters return null until setLoginUserInfo runs
	 * again.
	 */
	public void clear()
	{
		this.uid = null;
		this.uidSessionKey = null;
		this.vid = null;
		this.vidSessionKey = null;
	}

}
