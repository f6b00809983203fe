/*
 * Groups five host strings, each null until the caller assigns it.
 */
package com.talrenix.data;

public class HostParams {
	public String hostRegister;
	public String hostBusiness;
	public String hostPlatform;
	public String hostImprest;
	public String hostSecurity;
}
