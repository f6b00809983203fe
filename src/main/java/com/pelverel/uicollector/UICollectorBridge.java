/*
 * Receives a snapshot of Unity UI controls as "gameObjectName,json", echoes the JSON back to that
 * Unity object, parses it with Gson and rebuilds two shared static maps: control name to instance
 * id, and instance id to control. The getters answer text and geometry queries by instance id from
 * these maps. getUIList turns requested names into ids for QualityTesting and, while
 * graphicsDebugEnabled is set, sends the matching controls to Unity's "DrawArea". Until a snapshot
 * arrives, lookups return null or -1.
 */
package com.pelverel.uicollector;

import android.content.Context;
import android.util.Log;

import com.android.gl2jni.QualityTesting;
import com.google.gson.Gson;
import com.snail.SnailApp;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UICollectorBridge {
  
  public static final String TAG = "UNITY_UICollectorBridge";
  public static Context activity = null;
  
  public static void SendUIList(String str)
  {
    if (str == null) 
    {
      return;
    }
    // Example str: "UnityOBJ, jsonStr"
    Log.d(TAG, str);
    // A limit of 2 keeps commas inside the JSON in the second element, so
    // "Canvas,{\"fps\":30,\"controls\":[]}" splits into "Canvas" and the whole JSON; input without
    // a comma gives one element and is dropped here.
    String[] msgElements = str.split(",", 2);
    if (msgElements == null || msgElements.length <= 1)
    {
      return;
    }
    Log.d(TAG, "msgElements.length = " + msgElements.length);
    // All parsing happens in this overload; the context lookup after it only logs whether a
    // context exists, and QualityTesting is then told a form opened.
    SendUIList(msgElements);
    if(activity == null)
    {
      Log.d(TAG, "activity is null");
      activity = SnailApp.getContext();
    } 
    if (activity == null)
    {
      Log.d(TAG, "activity is still null");
    }
    else
    {
      Log.d(TAG, "activity is NOT null");
    }
    QualityTesting.onOpenForm();
  }
  private static void SendUIList(String[] str)
  {
    if (str == null)
    {
      Log.d(TAG, "SendUIList(String[]), param is null");
      return;
    }
    if (str.length != 2)
    {
      Log.d(TAG, "SendUIList(String[]), elements counts is NOT 2");
      return;
    }

    // Kept so getUIList can later send DrawArea to the same Unity object.
    msgReciveUnityGameObjectName = str[0];
    Log.d(TAG, "JsonStr = " + str[1]);
    UnityPlayer.UnitySendMessage(msgReciveUnityGameObjectName, "JavaMessage", str[1]);        
    Gson gson = new Gson();
    // If parsing yields null, fps, scale and screen size keep their old values, yet both maps are
    // still cleared below.
    ControlInfoList controlList = gson.fromJson(str[1], ControlInfoList.class); 
    if (controlList != null)
    {
      fps = controlList.fps;
      scaleRatio = controlList.scaleRatio;
      screenHeight = controlList.screenHeight;
      screenWidth = controlList.screenWidth;
    }
    // Each snapshot replaces the previous one entirely, so ids from an older snapshot stop
    // resolving.
    controlsName2IdMap.clear();
    id2ObjMap.clear();
    
    for(int i = 0; controlList != null && controlList.controls != null && i < controlList.controls.size(); i++)
    {
      ControlInfo control = controlList.controls.get(i);
      Log.d(TAG, control.toString());
      // For a repeated name the first control's id wins, but every control is still stored by id
      // below.
      if (!controlsName2IdMap.containsKey(control.name))
      {
        controlsName2IdMap.put(control.name, control.instanceId + "");
      }  
      else
      {
        Log.e(TAG, "control name: " + control.name + " is duplicated.");
      }
      id2ObjMap.put(control.instanceId + "", control);
    }
  }
  public static String getText(String controlId)
  {
    ControlInfo val = id2ObjMap.get(controlId);
    if (val != null)
    {
      return val.text;
    }
    return null;
  }
  public static String getShowText(String controlId)
  {
    ControlInfo val = id2ObjMap.get(controlId);
    if (val != null)
    {
      return val.showText;
    }
    return null;
  }
  public static String getName(String controlId)
  {
    ControlInfo val = id2ObjMap.get(controlId);
    if (val != null)
    {
      return val.name;
    }
    return null;
  }
  public static int getWidth(String controlId)
  {
    ControlInfo val = id2ObjMap.get(controlId);
    if (val != null)
    {
      return val.width;
    }
    return -1;
  }  
  public static int getHeight(String controlId)
  {
    ControlInfo val = id2ObjMap.get(controlId);
    if (val != null)
    {
      return val.height;
    }
    return -1;
  }
  public static int getAbsLeft(String controlId)
  {
    ControlInfo val = id2ObjMap.get(controlId);
    if (val != null)
    {
      return val.left;
    }
    return -1;
  }
  
  // Top is measured from the bottom in Unity; convert to distance from the screen top.
  public static int getAbsTop(String controlId)
  {
    ControlInfo val = id2ObjMap.get(controlId);
    if (val != null)
    {
      // Example: screenHeight 1080, top 100, height 50 gives 1080 - (50 + 100) = 930 from the
      // screen top.
      return screenHeight - (val.height + val.top);
    }
    return -1;
  }
  
  public static float getFPS()
  {
    return (float)fps;
  }
  
  public static float getScaleRatio()
  {
    return (float)scaleRatio;
  }
  
  private static void PrintAllControlInfo(String tip, String[] controlNames)
  {
    Log.d(TAG, tip + ", controlNames length = " + controlNames.length);
    for (int i = 0; i < controlNames.length; i++)
     {
       Log.d(TAG, "control[" + i + "]: " + controlNames[i]);
     }
  }
  
  public static void getUIList(String[] controlNames)
  {
    if (controlNames != null)
    {
      PrintAllControlInfo("require control list: ", controlNames);
    }
    else
    {
      Log.d(TAG, "require control list is null");
    }
    
    // A null request returns an empty array; an empty request returns every known id in HashMap
    // order; otherwise each name maps to its id or to null if unknown, so positions match the
    // request.
    String[] controlIds = new String[0];
    if (controlNames != null)
    {
      if (controlNames.length == 0)
      {
        controlIds = new String[id2ObjMap.size()];
        int index = 0;
        for(String key : id2ObjMap.keySet())
        {
          controlIds[index] = key;
          index++;
        }
      }
      else // (controlNames.length > 0)
      {
        controlIds = new String[controlNames.length];
        int index = 0;
        for(String name : controlNames)
        {
          controlIds[index] = controlsName2IdMap.get(name);
          index++;
        }
      }
    }
    PrintAllControlInfo("return control list: ", controlIds);
    QualityTesting.setControlIdArray(controlIds);
    if (graphicsDebugEnabled)
    {
      // Draw rect in Unity, Area.
      List<ControlInfo> controls = GetControls(controlIds);
      // GetControls drops null and unknown ids, so DrawArea is sent only when at least one control
      // resolves.
      if(controls.size() > 0)
      {
        ControlInfoList controlList = new ControlInfoList();
        controlList.controls = controls;
        Gson gson = new Gson();
        String jsonStr = gson.toJson(controlList);
        UnityPlayer.UnitySendMessage(msgReciveUnityGameObjectName, "DrawArea", jsonStr);        
      }
    }
  }
  
  private static List<ControlInfo> GetControls(String[] controlIds)
  {
    List<ControlInfo> ret = new ArrayList<ControlInfo>();
    for (int i = 0; controlIds != null && i < controlIds.length; i++)
    {
      ControlInfo control = id2ObjMap.get(controlIds[i]);
      if (control != null)
      {
        ret.add(control);
      }  
    }
    return ret;
  }
  public static boolean graphicsDebugEnabled = true;
  public static String msgReciveUnityGameObjectName;
  static HashMap<String, String> controlsName2IdMap = new HashMap<String, String>();
  static HashMap<String, ControlInfo> id2ObjMap = new HashMap<String, ControlInfo>();
  /**
   * Stays -1 until a snapshot supplies it, so getFPS and getScaleRatio return -1.0 before then.
   */
  static double fps = -1;
  static double scaleRatio = -1;
  static int screenWidth;
  static int screenHeight;

}
