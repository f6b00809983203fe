/*
 * Holds one credential set and builds three shared ones when the class loads: two sandbox sets
 * from literals and a production set read by index from the native library.
 */
package com.talrenix.net;

public class BillingSecurity {
	public static final BillingSecurity securitySandbox;
	public static final BillingSecurity securitySandbox3;
	public static final BillingSecurity security;

	public String accessId;
	public String accessType;
	public String accessPasswd;
	public String seed;

	public BillingSecurity(String accessId, String accessType, String accessPasswd, String seed) {
		this.accessId = accessId;
		this.accessType = accessType;
		this.accessPasswd = accessPasswd;
		this.seed = seed;
	}

	/**
	 * Indexes 0 to 3 fill accessId, accessType, accessPasswd and seed, following the constructor's
	 * argument order, in which type comes before password.
	 */
	public static native String getSecurityValue(int index);
	
	static {
		// The library must load before getSecurityValue is called, because the production set is
		// built from it later in this same block.
		System.loadLibrary("snail-create-order");

		securitySandbox = new BillingSecurity("YOUR_SANDBOX_ACCESS_ID", "1", "YOUR_SANDBOX_ACCESS_PASSWD", "YOUR_SANDBOX_SEED");
		securitySandbox3 = new BillingSecurity("YOUR_SANDBOX3_ACCESS_ID", "5", "YOUR_SANDBOX3_ACCESS_PASSWD", "YOUR_SANDBOX3_SEED");
		security = new BillingSecurity(getSecurityValue(0), getSecurityValue(1), getSecurityValue(2), getSecurityValue(3));
	}
}
