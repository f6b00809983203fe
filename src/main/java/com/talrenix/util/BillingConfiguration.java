/*
 * Keeps billing settings in a private SharedPreferences file named after the package plus
 * ".Billing". Values cover a device id, account strings, a floating view position and hidden flag,
 * and an aid string. Getters fall back to an empty string, 0 or false for unset keys. Every setter
 * passes true as the third argument of the inherited put methods.
 */
package com.talrenix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrorel.utils.BaseConfiguration;

public class BillingConfiguration  extends BaseConfiguration {
	
	public BillingConfiguration(Context context) {
		super(context);
	}

	@Override
	protected SharedPreferences getSharedPreferences(Context context) {
		// Deriving the name from the package gives each app that includes this code its own file.
		// MODE_PRIVATE keeps that file to the app's own uid.
		return context.getSharedPreferences(context.getPackageName()
				+ ".Billing", Context.MODE_PRIVATE);
	}

	private static final String KEY_UUID = "uuid";
	public String getUUID() {
	    // An empty string means nothing is stored yet. BillingUtil.getDeviceID relies on that to
	    // decide whether to compute and store an id.
	    return getString(KEY_UUID, "");
	}
	public void setUUID(String value) {
        putString(KEY_UUID, value, true);
	}
	
	private static final String KEY_ACCOUNT = "account";
	public String getAccount() {
	     return getString(KEY_ACCOUNT, "");
	}
	public void setAccount(String value) {
        putString(KEY_ACCOUNT, value, true);
	}
	
	private static final String KEY_CURRENT_ACCOUNT = "currentAccount";
	public String getCurrentAccount() {
	     return getString(KEY_CURRENT_ACCOUNT, "");
	}
	public void setCurrentAccount(String value) {
        putString(KEY_CURRENT_ACCOUNT, value, true);
	}
	
	private static final String KEY_FLOAT_X_DEFAULT = "float_x";
    public int getFloatX()
    {
        return getInt(KEY_FLOAT_X_DEFAULT, 0);
    }
    
    private static final String KEY_FLOAT_Y_DEFAULT = "float_y";
    public int getFloatY()
    {
        return getInt(KEY_FLOAT_Y_DEFAULT, 0);
    }
    
    /**
     * Both coordinates are written in one call. Until the first call, getFloatX and getFloatY both
     * read 0.
     */
    public void setFloatPlace(int x, int y)
    {
        putInt(KEY_FLOAT_X_DEFAULT, x, true);
        putInt(KEY_FLOAT_Y_DEFAULT, y, true);
    }
    
    private static final String KEY_FLOAT_HIDE_DEFAULT = "float_hide";
    public boolean getFloatHide()
    {
        return getBoolean(KEY_FLOAT_HIDE_DEFAULT, false);
    }
    
    public void setFloatHide(boolean isHide)
    {
        putBoolean(KEY_FLOAT_HIDE_DEFAULT, isHide, true);
    }
    
    /**
     * The preference key is aidArray, but the accessors read and write one plain string.
     */
    private static final String KEY_SEND_AID = "aidArray";
    public String getSendAd()
    {
        return getString(KEY_SEND_AID, "");
    }
    
    public void setSendAd(String aid)
    {
        putString(KEY_SEND_AID, aid, true);
    }

}
