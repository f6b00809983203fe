package com.pelverel.googlebreakpad;

import android.util.Log;

/**
 * Native JNI bridge to Google breakpad library.
 * @class GoogleBreakpad
 */
public class GoogleBreakpad {
	/**
	 * enable flag
	 */
	public static boolean enable = true;
	
	/**
	 * flag indicates whether the googlebreakpad library loaded
	 */
	public static boolean libraryLoadSucceed = false;
	/**
	 * Java class could *NOT* be instanced.
	 */
	private GoogleBreakpad() {
		// Throwing here means not even a reflective call can produce an instance; every member is
		// static.
		throw new AssertionError();
	}
	
	/**
	 * @func addUploadParameter
	 * @brief Add a custom parameter to be send with crash dump to server.
	 * @param key: the parameter name
	 * @param value: the parameter value
	 */
	public static void addUploadParameter(String key, String value) {
		if(enable){
			// Loading is retried on every call until it succeeds, so a failed load is attempted
			// again next time rather than remembered.
			if(!libraryLoadSucceed){
				loadGooglebreakpad();
			}
			// Native methods are reached only once the library is loaded, since calling them
			// before that throws UnsatisfiedLinkError.
			if(libraryLoadSucceed){
				nativeAddUploadParameter(key, value);
			}
		}
	}
	/**
	 * @func initGoogleBreakpad
	 * @brief Initiate googlebreakpad crash catch module
	 * @param reportServerAddress: the Host name / IP address of crash server.
	 * @param dumpPath: native crash dump file access point.
	 * @param traceLogPath: trace log access point
	 * @param isDebug: flag indicates whether crash trace is enabled.
	 */
	public static boolean initGoogleBreakpad(String reportServerAddress, String dumpPath, String traceLogPath, boolean isDebug){
		if(enable){
			if(!libraryLoadSucceed){
				loadGooglebreakpad();
			}
			if(libraryLoadSucceed){
				return nativeInitGoogleBreakpad(reportServerAddress, dumpPath, traceLogPath, isDebug);
			}else{
				return false;
			}
		}
		// Returns false both when disabled and when loading failed, so callers cannot tell the two
		// apart.
		return false;
	}
	/**
	 * @func: testCrash
	 * @brief: provide a way for test
	 */
	public static void testCrash(){
		if(enable){
			if(!libraryLoadSucceed){
				loadGooglebreakpad();
			}
			if(libraryLoadSucceed){
				nativeCrash();
			}
		}
		
	}
	private static void loadGooglebreakpad(){
		try{
			System.loadLibrary("googlebreakpad");
			// Set only when loadLibrary returned without throwing.
			libraryLoadSucceed = true;
		}catch(UnsatisfiedLinkError e){
			// Only UnsatisfiedLinkError is caught; the flag stays false and the public methods
			// then skip the native work.
			Log.e("googlebreakpad", e.getMessage(), e);
		}
	}
    public native static void nativeAddUploadParameter(String key, String value);
    public native static boolean nativeInitGoogleBreakpad(String reportServerAddress, String dumpPath, String traceLogPath, boolean isDebug);
    public native static void nativeCrash();

}
