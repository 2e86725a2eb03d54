// Stand-in for the payment service client's order data (internal.sdk.core.network, outside SDK):
// the WeChat order fields of a native order, and the state of an H5 order.
package internal.sdk.core.network;

public class PayInfo {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String orderId;
    public String resultCode;
    public String mhtOrderNo;
    public String payUrl;
    public String tradeNo;
    public int status;
    public Integer price;

    public String getAppId() { return appId; }
    public String getPartnerId() { return partnerId; }
    public String getPrepayId() { return prepayId; }
    public String getPackageValue() { return packageValue; }
    public String getNonceStr() { return nonceStr; }
    public String getTimeStamp() { return timeStamp; }
    public String getSign() { return sign; }
    public String getOrderId() { return orderId; }
    public String getResultCode() { return resultCode; }
    public String getMhtOrderNo() { return mhtOrderNo; }
    public String getPayUrl() { return payUrl; }
    public String getTradeNo() { return tradeNo; }
    public int getStatus() { return status; }
    public Integer getPrice() { return price; }
}
