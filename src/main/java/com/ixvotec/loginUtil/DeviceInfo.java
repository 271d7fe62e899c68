/*
 * Holds app-build and device description values in public mutable fields, each string starting at
 * one shared placeholder so an unassigned field reads as that placeholder instead of null; callers
 * assign the fields directly.
 */
package com.ixvotec.loginUtil;

public class DeviceInfo {

	/**
	 * Must stay declared first, since Java runs field initializers in order and the fields below
	 * copy its value.
	 */
	public final String strUnknow = "Unknow";

	public String strVersionCode = strUnknow;
	public String strVersionName = strUnknow;
	public String strChannel = strUnknow;  //渠道号 googleplay,sina
	public String strAppFlags = strUnknow;
	public String strDebug = strUnknow;
	public String strImei = strUnknow;
	public String strBoard =  strUnknow;
	public String strBootLoader =  strUnknow;
	public String strBrand =  strUnknow;
	public String strCpuAbi =  strUnknow;
	public String strCpuAbi2 =  strUnknow;
	public String strDevice =  strUnknow;
	public String strDisplay =  strUnknow;
	public String strFingerprint =  strUnknow;
	public String strHardware =  strUnknow;
	public String strHost =  strUnknow;
	public String strNid = strUnknow;
	public String strManufacturer =  strUnknow;
	public String strModel =  strUnknow;
	public String strProduct =  strUnknow;
	public String strRadio =  strUnknow;
	public String strTags =  strUnknow;
	public String strType =  strUnknow;
	public String strUser =  strUnknow;

	public String strCodeName =  strUnknow;
	public String strIncremental =  strUnknow;
	public String strRelease =  strUnknow;
	public String strSdk =  strUnknow;
	/**
	 * Numeric counterpart of strSdk, starting at 0 rather than the placeholder.
	 */
	public int sdk = 0;

	/**
	 * Empty on purpose; the field initializers already supply every default.
	 */
	public DeviceInfo()
	{
	}
}
