/*
 * Requests a new payment order number from the imprest host, using the fixed platform id "007" and
 * the server id held in DataCache. It overrides buildParamPair to add the access id and type, copy
 * every billing pair into the request parameters and append a sign over those pairs. Response digs
 * the order number out of a nested data object.
 */
package com.talrenix.session;

import com.talrenix.data.DataCache;
import com.talrenix.net.BillingSecurity;
import com.talrenix.net.BillingTreeArrayHttpSession;
import com.talrenix.session.response.AbstractBaseResponse;
import com.cyrorel.net.http.HttpPair;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderSession extends BillingTreeArrayHttpSession {

    public CreateOrderSession() {
        DataCache datacache = DataCache.getInstance();
        String hostImprest = datacache.hostParams.hostImprest;
        String address = String.format("http://%s/api/payment/orderno/create", hostImprest);
        setAddress(address);

        addBillingPair("platformid", "007");
        addBillingPair("serverid", datacache.serverId);

        buildParamPair();
    }

    @Override
    public void buildParamPair() {
        // Security is resolved here, so in sandbox mode this session signs with securitySandbox3,
        // unlike the securitySandbox used by the sibling sessions.
        BillingSecurity security = this.getSecurity();
        // accessid and accesstype are added as billing pairs before the loop and the sign. They
        // are therefore sent as parameters and included in the signed list.
        addBillingPair("accessid", security.accessId);
        addBillingPair("accesstype", security.accessType);
        for (HttpPair pair : getBillingPairList()) {
            addParam(pair.getName(), pair.getValue());
        }
        // sign is added only as a parameter, never as a billing pair, so it does not sign itself.
        String sign = this.buildSign(security, this.getBillingPairList());
        addParam("sign", sign);
    }

    public static class Response extends AbstractBaseResponse {
        private String orderNo;

        public Response(String jsonString) {
            setResponseJson(jsonString);
            try {
                // orderNo stays null when the code is not 1, when data or orderno is absent, or
                // when either JSON parse throws.
                if (getCode() == 1) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.has("data")) {
                        String dataString = jsonObject.getString("data");
                        JSONObject json = new JSONObject(dataString);
                        if (json.has("orderno"))
                            orderNo = json.getString("orderno");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getOrderNo() {
            return orderNo;
        }
    }

    @Override
    public BillingSecurity getSecurity() {
        if (DataCache.getInstance().isSandbox)
            return BillingSecurity.securitySandbox3;
        else
            return BillingSecurity.security;
    }

}
