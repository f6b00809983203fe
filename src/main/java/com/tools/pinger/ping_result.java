/*
 * Callback receiving a ping result for an IP, along with the lUser value.
 */
package com.tools.pinger;

public interface ping_result {
    void on_pingresult(String ip, String result, long lUser);
}
