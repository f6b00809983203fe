// Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not rebuilt): an order to pay.
package com.quicksdk.entity;

public class OrderInfo {
    private String cpOrderID;
    private double amount;

    public String getCpOrderID() { return cpOrderID; }

    public double getAmount() { return amount; }

    public void setCpOrderID(String v) { cpOrderID = v; }

    public void setAmount(double v) { amount = v; }

    /**
     * These setters keep nothing in this stub, unlike the SDK's OrderInfo, which stores them.
     */
    public void setGoodsName(String v) {}

    public void setCount(int v) {}

    public void setGoodsID(String v) {}

    public void setGoodsDesc(String v) {}

    public void setPrice(double v) {}

    public void setExtrasParams(String v) {}
}
