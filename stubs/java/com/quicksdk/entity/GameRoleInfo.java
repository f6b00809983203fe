// Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not rebuilt): the game role the app
// reports; it prints as the values it was given.
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameRoleInfo {
    private final Map<String, String> values = new LinkedHashMap<>();

    private void put(String k, String v) { values.put(k, v); }

    @Override
    public String toString() { return values.toString(); }

    public void setServerID(String v) { put("serverID", v); }

    public void setServerName(String v) { put("serverName", v); }

    public void setGameRoleName(String v) { put("gameRoleName", v); }

    public void setGameRoleID(String v) { put("gameRoleID", v); }

    public void setRoleCreateTime(String v) { put("roleCreateTime", v); }

    public void setGameUserLevel(String v) { put("gameUserLevel", v); }

    public void setVipLevel(String v) { put("vipLevel", v); }

    public void setGameBalance(String v) { put("gameBalance", v); }

    public void setPartyName(String v) { put("partyName", v); }

    public void setPartyId(String v) { put("partyId", v); }

    public void setGameRoleGender(String v) { put("gameRoleGender", v); }

    public void setGameRolePower(String v) { put("gameRolePower", v); }

    public void setPartyRoleId(String v) { put("partyRoleId", v); }

    public void setPartyRoleName(String v) { put("partyRoleName", v); }

    public void setProfessionId(String v) { put("professionId", v); }

    public void setProfession(String v) { put("profession", v); }

    public void setFriendlist(String v) { put("friendlist", v); }
}
