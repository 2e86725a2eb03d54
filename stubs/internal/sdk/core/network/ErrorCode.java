// Stand-in for the payment service client's error codes (internal.sdk.core.network, outside SDK).
package internal.sdk.core.network;

public enum ErrorCode {
    SEND_REQUEST_FAILED, WECHAT_NOT_INSTALLED, NO_PAY_MESSAGE
}
