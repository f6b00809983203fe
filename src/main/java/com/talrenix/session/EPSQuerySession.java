/*
 * Asks the business host about the EPS state of a user name, with sandbox or production security
 * chosen from DataCache. Response reduces the returned code to a single boolean.
 */
package com.talrenix.session;

import com.talrenix.data.DataCache;
import com.talrenix.net.BillingEncode;
import com.talrenix.net.BillingSecurity;
import com.talrenix.net.DataInfoHttpSession;
import com.talrenix.session.response.AbstractBaseResponse;

public class EPSQuerySession extends DataInfoHttpSession {

    public EPSQuerySession(String userName) {
        String hostBusiness = DataCache.getInstance().hostParams.hostBusiness;
        String address = String.format("http://%s/fbi/passport/queryUserEps.do", hostBusiness);
        setAddress(address);

        // The user name is converted with the gbk charset through BillingEncode before it becomes
        // a billing pair.
        addBillingPair("userName", BillingEncode.enCode(userName, "gbk"));
        buildParamPair();
    }

    public static class Response extends AbstractBaseResponse {

        private boolean isEps;

        public Response(String jsonString) {
            setResponseJson(jsonString);

            // Codes 1 and 13113 both yield true. Every other code, such as 0 or 2, yields false.
            if (getCode() == 1 || getCode() == 13113) {
                isEps = true;
            } else {
                isEps = false;
            }

        }

        public boolean isEpsFillIn() {
            return isEps;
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
