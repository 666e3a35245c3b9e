/*
 * Keeps a lazily created singleton that stores saved logins in Constant.SETTINGS_FILE as one
 * comma-separated string. The string holds alternating account and password entries, newest first,
 * each followed by a comma, for example "b,q,a,p,". addAccountInfo puts new accounts at the front
 * and caps the list; delAccountInfo rebuilds the string without the matching account;
 * getAccountInfo returns the raw split, so callers read account/password pairs at even and odd
 * indices.
 */
package com.sylavik.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

	private SharedPreferencesHelper() {

	}

	private static SharedPreferencesHelper instance;
	/**
	 * This zero-length array serves only as the monitor for creating the instance.
	 */
	private static byte[] lock = new byte[0];

	/**
	 * The null check is repeated inside the lock so that two threads racing here do not both
	 * create an instance.
	 */
	public static SharedPreferencesHelper getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new SharedPreferencesHelper();
				}
			}
		}
		return instance;
	}

	private static final String KEY_ACCOUNTS = "accounts";
    /**
     * This limit counts array entries, not accounts: 10 entries are 5 account/password pairs.
     */
    private static final int LIMIT_ACCOUNTS = 10;

    public void addAccountInfo(Context context, String account, String pwd) {
        SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
        String orginal = sp.getString(KEY_ACCOUNTS, null);
        SharedPreferences.Editor editor = sp.edit();
        if (orginal != null) {
        	// A split without a limit drops the empty piece after the trailing comma, so
        	// "a,p,b,q," gives 4 entries.
        	String [] aInfoArray = orginal.split(",");
        	boolean isExist = false;
        	for(int i=0;i<aInfoArray.length;i=i+2)
        	{
        		// The loop steps by two so only account fields are compared; an existing account
        		// is left as is, and its password is not updated.
        		if(aInfoArray[i].equals(account))
        		{
        			isExist = true;
        			break;
        		}
        	}
        	if(!isExist)
        	{
        		// Below 10 entries (at most 4 pairs), the new pair is simply prepended, so 8
        		// entries become 10.
        		if(aInfoArray.length<LIMIT_ACCOUNTS)
        		{
        			orginal = new StringBuilder(String.valueOf(account)).append(",").append(pwd).append(",").append(orginal).toString();
                    editor.putString(KEY_ACCOUNTS, orginal);
        		}
        		else
        		{
        			// 已达上限：新账号放在最前，保留前 8 项（4 组账号密码）
        			StringBuffer sb = new StringBuffer();
        			sb.append(account).append(",");
        			sb.append(pwd).append(",");
        			// Since the array has at least 10 entries here, indexes 0 to 7 exist; the
        			// oldest pair or pairs are dropped, leaving 5 pairs in total.
        			for(int i=0;i<8;i++)
        			{
        				sb.append(aInfoArray[i]).append(",");
        			}
        			editor.putString(KEY_ACCOUNTS, sb.toString());
        		}
        	}
        	
        } else {
            editor.putString(KEY_ACCOUNTS, new StringBuilder(String.valueOf(account)).append(",").append(pwd).append(",").toString());
        }
        // commit writes synchronously; when the account already exists, the editor holds no
        // changes.
        editor.commit();
    }
    
    public void delAccountInfo(Context context, String account) {
        SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
        String orginal = sp.getString(KEY_ACCOUNTS, null);
        SharedPreferences.Editor editor = sp.edit();
        if (orginal != null) {
        	// The -1 limit keeps the trailing empty piece, so "a,p,b,q," gives 5 entries; the i+1
        	// bound skips that unpaired last entry.
        	String [] aInfoArray = orginal.split(",", -1);
        	// A single-entry array, such as the one from a stored empty string, leaves the stored
        	// value untouched.
        	if(aInfoArray.length >1)
        	{
        		StringBuffer sb = new StringBuffer();
        		for(int i=0;i+1<aInfoArray.length;i=i+2)
	        	{
        			// Every pair whose account matches is removed; deleting the last account
        			// stores "" rather than removing the key, and addAccountInfo then prepends to
        			// that empty string.
        			if(!aInfoArray[i].equals(account))
        			{
        				sb.append(aInfoArray[i]).append(",");
            			sb.append(aInfoArray[i+1]).append(",");
        			}
	        	}
        		orginal = sb.toString();
        		editor.putString(KEY_ACCOUNTS, orginal);
        		editor.commit();
        	}	
        }
    }
    
    /**
     * Returns null when nothing has been saved; otherwise the array ends with an empty element, so
     * "a,p," gives ["a", "p", ""].
     */
    public String [] getAccountInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
        String orginal = sp.getString(KEY_ACCOUNTS, null);
        if (orginal != null) {
        	String [] aInfoArray = orginal.split(",", -1);
        	return aInfoArray;
        }
        return null;
    }
}
