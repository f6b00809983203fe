/*
 * Lets the app exchange control lists with other components through app-wide broadcasts. One
 * static receiver listens for the get-UI-list action, splits the comma-separated "ControlNameList"
 * extra and passes the names to QualityTesting.getUIList. The instance methods go the other way:
 * one broadcasts the live control ids as a Parcelable list, and the other sends a bare form-open
 * notice. Creating an instance registers the shared receiver against the application context.
 */
package com.android.gl2jni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;

public class QualityBroadcastManager {
	private Context _context =  null;
	public static final String TAG = "QualityBroadcastManager";
	
	
	public static final String BROADCAST_NAME_PUTUILIST = "com.pelverel.putuilist"; //更新控件列表	
	public static final String BROADCAST_NAME_GETUILIST = "com.pelverel.getuilist"; //获取控件列表
    public static final String BROADCAST_NAME_ONOPENFORM = "com.pelverel.thegameopenui";
    //接收广播
	private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        Log.d(TAG, " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> BroadcastReceiver: " );
	        String ControlNameList = intent.getStringExtra("ControlNameList");
	        // A missing or empty extra still yields an array, just an empty one, so getUIList
	        // never receives null; for example "a,b" becomes ["a","b"].
	        if(ControlNameList != null && !ControlNameList.isEmpty())
	        {
		        String [] list = ControlNameList.split(",");
		        QualityTesting.getUIList(list);
	        }
	        else
	        {
		        QualityTesting.getUIList(new String[]{});
	        }
	    }	    
	};

	
	public QualityBroadcastManager(Context context){
		// The application context keeps the registration and later sends independent of any single
		// activity's lifetime.
		_context = context.getApplicationContext();
		registerBoradcastReceiver(mBroadcastReceiver);
	}
	
    //功能：发送已存活的ui列表过去
	public void onPutGameUIList(String[] controlId)
	{
		 // Each id is wrapped as a QualityGameControl so the list can travel as a Parcelable extra
		 // under "uilist"; an empty id array still sends a broadcast with an empty list.
		 ArrayList<QualityGameControl>controllist= new ArrayList<QualityGameControl>();
		 for(int i = 0 ; i < controlId.length ; i++)
		 {
			 controllist.add(new QualityGameControl(controlId[i]));
		 }
		 
		 
		 Intent intent = new Intent(BROADCAST_NAME_PUTUILIST);
		 intent.putParcelableArrayListExtra("uilist", controllist);
		 
		 if(_context != null )
		 {
			 _context.sendBroadcast(intent);
		 }
	}
	
	
	public void onOpenForm()
	{
		Intent intent = new Intent(BROADCAST_NAME_ONOPENFORM);
		 
		 if(_context != null )
		 {
			 _context.sendBroadcast(intent);
		 }
	}
	
	//功能：注册广播接收器
	public void registerBoradcastReceiver(BroadcastReceiver receiver)
	{
		if(_context != null)
		{
		     IntentFilter myIntentFilter = new IntentFilter();
		     // Only the get-UI-list action is matched, so this receiver never hears the put-list
		     // or open-form broadcasts sent by this class.
		     myIntentFilter.addAction(BROADCAST_NAME_GETUILIST);
		     //注册广播        
		     _context.registerReceiver(receiver,myIntentFilter);
		}
	}
	
}
