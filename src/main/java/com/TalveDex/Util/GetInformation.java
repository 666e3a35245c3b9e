/*
 * Reads device, app and network details from the Android context stored by createGetInformation
 * and returns each as a string. The getters catch exceptions and return the shared failure text
 * instead of throwing. Several of them return null when no context is set. Several also cast the
 * context to Activity, so they need an Activity to succeed. The server address is held separately,
 * with a built-in fallback.
 */
package com.TalveDex.Util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/*
 * 获取各种用户信息
 */
public class GetInformation {
	
	/**
	 * Created only by createGetInformation; getGetInformation returns null until then and again
	 * after removeGetInformation.
	 */
	private static GetInformation gGetInformation;
	
	private static String gServeraddress=null;
	
	private final static String gDefaultServeraddress="log.analytics.example";
	
	/**
	 * Failure text that the getters return when a lookup throws or finds nothing.
	 */
	private static String gReturnCode="Obtain Information Fail";
	
	/**
	 * Static, so it is set by the constructor and read by every instance getter.
	 */
	public static Context gContext;
	
	private GetInformation(Context context){
		GetInformation.gContext=context;
	}
	
	public static void createGetInformation(Context context)
	{
		// A later call with a different context is ignored while an instance exists, so the first
		// context stays in use.
		if(gGetInformation==null)
		{
			gGetInformation=new GetInformation(context);
		}
	}
	public static GetInformation getGetInformation() {
		return gGetInformation;
	}
	
	public static void removeGetInformation() {
		if(gGetInformation!=null)
		{
			gGetInformation=null;
		}
	}
	
	/**
	 * Returns gDefaultServeraddress while none is set. Setting null brings the fallback back on the
	 * next read.
	 */
	public static String getgServeraddress() {
		if(gServeraddress==null)
		{
			gServeraddress=gDefaultServeraddress;
		}
		return gServeraddress;
	}

	public static void setgServeraddress(String gServeraddress) {
		GetInformation.gServeraddress = gServeraddress;
	}
	
	
	/**
	 * 获取设备生产厂家和型号
	 */
	public String getDeviceTypeAndName()
	{
		String mDeviceTypeAndName=null;
		try{
			// If the model already begins with the manufacturer, it is used alone, avoiding a
			// doubled name; otherwise "Acme" and "X1" give "Acme X1".
			mDeviceTypeAndName= Build.MODEL.startsWith(Build.MANUFACTURER)? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
		}catch(Exception e)
		{
			mDeviceTypeAndName=gReturnCode;
		}
		return mDeviceTypeAndName;
	}
	
	/*
	 *获取系统版本号
	 */
	public String getSystemVersion()
	{
		String mSystemVersion;
		try{
			mSystemVersion= Build.VERSION.RELEASE;
		}catch(Exception e)
		{
			mSystemVersion=gReturnCode;
		}
		return mSystemVersion;
	}
	
	/*
	 * 获取应用版本号
	 */
	public String getAppVersionNameCode()
	{
		String mVersion;
		try
		{
			PackageManager pm = gContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(gContext.getPackageName(), 0);  
			String versionName = pi.versionName;
			// An empty or missing versionName yields "" rather than the failure text.
			if (versionName == null || versionName.length() <= 0) {    
				mVersion="";    
				} 
			else {  
				mVersion=versionName;  
				}
		}catch(Exception e)
		{
			mVersion=gReturnCode;
		}
		
		return mVersion;
	}

	
	/*
	 * 获取运行商
	 */
	public String getMobileOperator()
	{
		String mMobileType;
		try
		{
			if (gContext == null) {
				mMobileType=null;
			}else{
				// "other" remains when an IMSI is present but matches none of the listed prefixes.
				mMobileType="other";
				TelephonyManager telManger = (TelephonyManager) ((Activity) gContext).getSystemService(Context.TELEPHONY_SERVICE);
					
				// A null subscriber ID is reported as "No Card"; any exception, such as a missing
				// permission, is caught below and yields the failure text.
				String imsi = telManger.getSubscriberId();
					if (imsi == null) {
						mMobileType =  "No Card";
					} else {
						
						// Only the leading five digits of the IMSI are compared, against fixed
						// prefixes.
						if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
							mMobileType =  "China mobile";
						
						} else if (imsi.startsWith("46001")) {
							mMobileType =  "China unicom";
						} else if (imsi.startsWith("46003")) {
							mMobileType =  "China telecom";
						}
					}
				}
		}catch(Exception e)
		{
			mMobileType=gReturnCode;
		}
		
		return mMobileType;
	}
	
	/*
	 * 获取网络类型
	 */
	public String getNetworkType() {  
        String netWorkType;
        try
        {
        	 if (gContext == null) {
     			netWorkType=null;
           }else{
	        	netWorkType = "OTHER";
	            ConnectivityManager conMan = (ConnectivityManager)((Activity) gContext).getSystemService(Context.CONNECTIVITY_SERVICE);  
	            NetworkInfo info = conMan.getActiveNetworkInfo();
	            int netType=0;  
	            if (info == null) {  
	            	netWorkType="无法连接网络";  
	            	// Returns early with the no-connection text and skips the type checks below.
	            	return netWorkType;  
	            }  
	        if(info.getType()==ConnectivityManager.TYPE_MOBILE){  
	            // Re-queries the mobile network to read its subtype; any subtype not listed leaves
	            // "OTHER".
	            info = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
	            netType = info.getSubtype();  
	            switch(netType){  
	            //2G
	            case TelephonyManager.NETWORK_TYPE_CDMA:
	            case TelephonyManager.NETWORK_TYPE_1xRTT:
	            case TelephonyManager.NETWORK_TYPE_IDEN:
	            	netWorkType = "2G";  
	                break;
	            //3G
	            case TelephonyManager.NETWORK_TYPE_UMTS:
	            case TelephonyManager.NETWORK_TYPE_EVDO_0:  
	            case TelephonyManager.NETWORK_TYPE_HSPA:  
	            case TelephonyManager.NETWORK_TYPE_HSPAP:
	            	netWorkType = "3G";  
	                break;  
	            //4G
	            case TelephonyManager.NETWORK_TYPE_LTE:
	            	netWorkType = "4G";  
	            	break;
	            }  
	        }  
	        // Checked separately from the mobile branch; an active Wi-Fi network is reported as
	        // "WIFI".
	        if(info.getType()==ConnectivityManager.TYPE_WIFI){  
	        	netWorkType = "WIFI";  
	        }  
        
        }
		}
        catch(Exception e)
        {
        	netWorkType=gReturnCode;
        }
		return netWorkType;
       	
    }  
	/*
	 * 获取设备分辨率
	 */
	public String getResolution()
	{
		String mResolution;
		try
		{
			if (gContext == null) {
				mResolution=null;
			}else{
				Activity mActivity=(Activity)gContext;
				
				Display display = mActivity.getWindowManager().getDefaultDisplay();
				
				DisplayMetrics dm = new DisplayMetrics();
				display.getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHeight= dm.heightPixels;

				// Height comes first, so a screen 1080 pixels wide and 1920 tall gives
				// "1920*1080".
				mResolution=String.valueOf(screenHeight)+"*"+String.valueOf(screenWidth);
				
				} 
		}catch(Exception e)
		{
			
			mResolution=gReturnCode;
		}
		return mResolution;
	}
	


	/*
	 * 获取IP地址
	 */
	public String getLocalIpAddress() {
		try {  
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {  
                NetworkInterface intf = en.nextElement();  
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {  
                    InetAddress inetAddress = enumIpAddr.nextElement();  
                    // Returns the first address, IPv4 or IPv6, that is neither loopback nor
                    // link-local, in interface enumeration order; if none qualifies, the failure
                    // text is returned.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress.getHostAddress().toString()!=null) {
                        return inetAddress.getHostAddress().toString();  
                    }  
                }  
            }
        } catch (Exception ex) {
            return gReturnCode; 
        }
        return gReturnCode;
	}
	
	/**
	 *获取本地mac地址
	 *interfaceName 格式:"wlan0","eth0"
	 */
	public String getOnlyAddress(String interfaceName) {
		String macAddress="";
	   try {
	       List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	       for (NetworkInterface intf : interfaces) {
	           // interfaces whose name matches interfaceName are skipped
	           if (interfaceName != null) {
	               if (intf.getName().equalsIgnoreCase(interfaceName)) continue;
	           }
	           byte[] mac = intf.getHardwareAddress();
	           if (mac==null) continue;
	           StringBuilder buf = new StringBuilder();
	           // Each byte becomes two lowercase hex digits and a colon, so bytes 0x0A and 0xFF
	           // give "0a:ff:" before the trailing colon is removed.
	           for (int idx=0; idx<mac.length; idx++)
	               buf.append(String.format("%02x:", mac[idx]));
	           if (buf.length()>=0)
	               buf.deleteCharAt(buf.length()-1);
	           macAddress=buf.toString();
	           // An empty result moves on to the next interface, and the first non-empty address
	           // ends the loop; if no interface gives one, "" is returned.
	           if(macAddress.equals(""))
	           {
	        	   continue;
	           }else
	           {
	        	   break;
	           }
	       } 
	   } catch (Exception ex) {
		   macAddress=gReturnCode;  
	   } 
	   return macAddress;
	}
	
	/**
	 * 获取Manifest Meta Data
	 * */
	public String getMetaData(String keyName)
	{
		String metaData=null;
		try{
		// A missing key gives the failure text rather than null, and an exception inside the try,
		// such as from absent meta-data, gives the same text.
		ApplicationInfo appInfo=gContext.getPackageManager().getApplicationInfo(gContext.getPackageName(), PackageManager.GET_META_DATA);
		Object value=appInfo.metaData.get(keyName);
		if(value!=null)
		{
			metaData=value.toString();
		}
		else
		{
			metaData=gReturnCode;
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			metaData=gReturnCode;
		}
		return metaData;
	}
}
