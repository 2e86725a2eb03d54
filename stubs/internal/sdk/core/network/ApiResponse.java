// Stand-in for the payment service client's reply (internal.sdk.core.network, outside SDK).
package internal.sdk.core.network;

public class ApiResponse<T> {
    private final int code;
    private final String message;
    private final T data;
    private final PayInfo payInfo;

    public ApiResponse(int code, String message, T data, PayInfo payInfo) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.payInfo = payInfo;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
