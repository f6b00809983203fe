/*
 * Holds process-wide billing state in one lazily created instance: host and import parameters,
 * game, server and role identifiers, sandbox flags and locale, all public and mutable so sessions
 * read whatever is set at call time.
 */
package com.talrenix.data;

import java.util.Locale;

public class DataCache {
	public static final DataCache getInstance() {
		if (instance == null)
			instance = new DataCache();
		return instance;
	}

	private static DataCache instance;

	public HostParams hostParams;
	public ImportParams importParams;
	public ImportParams userCenterParams;
	public String gameId;
	public String gameName = "";
	public String serverId;
	public String serverName = "";
	public String gameRoleName = "";
    public String areaId;
	public boolean isSandbox;
	public boolean isTestOnlinePayment;

	public Locale locale;

	private DataCache() {

	}
}
