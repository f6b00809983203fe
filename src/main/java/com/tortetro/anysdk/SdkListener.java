/*
 * Sends a result to Unity. The args are joined with commas into the JSON field data and delivered
 * to the object MainActivity.GAME_OBJECT, method "On" + methodName + "Callback". For example,
 * ("onPayCallback", {"1000","ok"}) sends {"data":"1000,ok"} to OnonPayCallbackCallback; null args
 * send "null".
 */
package com.tortetro.anysdk;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class SdkListener {
	public static void callback(String methodName, Object[] args) {

		try {
			JSONObject jobj = new JSONObject();
			if (args != null) {
				StringBuilder sb = new StringBuilder();
				for (Object arg : args) {
					sb.append(arg).append(",");
				}
				jobj.put("data",
						sb.length() > 0 ? sb.toString().substring(0, sb.length() - 1) : sb.toString());
			} else {
				jobj.put("data", "null");
			}
			
			Log.d("AnySdk"," send message = "+jobj.toString());
			unity3dSendMessage(jobj.toString(),methodName);
		} catch (Throwable t) {
			Log.e("AnySdk","SdkListener error ",t);
		}

	}
	

	public static void unity3dSendMessage(String message,String methodName){
		UnityPlayer.UnitySendMessage(MainActivity.GAME_OBJECT, "On"+methodName+"Callback", message);
	}
}
