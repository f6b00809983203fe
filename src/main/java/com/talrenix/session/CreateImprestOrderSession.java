/*
 * Builds the request that creates an imprest order on the business host. It adds the account,
 * partner, server and device IP as billing pairs, and two more pairs taken from DataCache import
 * extras when those exist. Response keeps orderNo only for code 1, and getSecurity chooses sandbox
 * or production security from the DataCache flag.
 */
package com.talrenix.session;

import com.talrenix.data.DataCache;
import com.talrenix.net.BillingArrayHttpSession;
import com.talrenix.net.BillingSecurity;
import com.talrenix.session.response.AbstractBaseResponse;
import com.talrenix.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateImprestOrderSession extends BillingArrayHttpSession {

    public CreateImprestOrderSession(String aid, String partnerId, String serverId) {

        String hostBusiness = DataCache.getInstance().hostParams.hostBusiness;
        String address = String.format("http://%s/passport/login/createImprestOrder.do", hostBusiness);
        setAddress(address);

        addBillingPair("aid", aid);
        addBillingPair("nPartnerId", partnerId);
        addBillingPair("gserverId", serverId);
        addBillingPair("sClientIp", BillingUtil.getLocalIp()); // 设备IP

        // extendInfo and paymentId come from the same extras object, so they are sent together or
        // not at all.
        if (DataCache.getInstance().importParams.extra != null) {
            addBillingPair("extendInfo", DataCache.getInstance().importParams.extra.getString("extendInfo"));
            addBillingPair("paymentId", DataCache.getInstance().importParams.extra.getString("paymentId"));
        }

        // Called only after every addBillingPair above, so all of those pairs exist when the
        // parameters are built.
        buildParamPair();
    }

    public static class Response extends AbstractBaseResponse {

        private String orderNo;

        public Response(String jsonString) {

            setResponseJson(jsonString);
            try {
                // orderNo stays null when the code is not 1, when the key is missing, or when
                // parsing throws. In that last case the JSONException is only printed.
                if (getCode() == 1) {

                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.has("orderNo")) {
                        orderNo = jsonObject.getString("orderNo");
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
            return BillingSecurity.securitySandbox;
        else
            return BillingSecurity.security;
    }
}
