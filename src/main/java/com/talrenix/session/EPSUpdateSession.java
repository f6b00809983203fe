/*
 * Sends a user name, real name and identity to the business host's updateEps endpoint. The two
 * names are converted with the gbk charset through BillingEncode, while identity goes as is.
 * Security comes from the DataCache sandbox flag.
 */
package com.talrenix.session;

import com.talrenix.data.DataCache;
import com.talrenix.net.BillingEncode;
import com.talrenix.net.BillingSecurity;
import com.talrenix.net.BuzHttpSession;

public class EPSUpdateSession extends BuzHttpSession {

    public EPSUpdateSession(String userName, String realname, String identity) {

        String hostBusiness = DataCache.getInstance().hostParams.hostBusiness;
        String address = String.format("http://%s/passport/updateEps.do", hostBusiness);
        setAddress(address);

        addBillingPair("userName", BillingEncode.enCode(userName, "gbk"));
        addBillingPair("realname", BillingEncode.enCode(realname, "gbk"));
        addBillingPair("identity", identity);
        buildParamPair();
    }

    @Override
    public BillingSecurity getSecurity() {

        if (DataCache.getInstance().isSandbox)
            return BillingSecurity.securitySandbox;
        else
            return BillingSecurity.security;
    }
}
