// Stand-in for the payment service's native (WeChat) order API (internal.sdk.core.network.pay,
// outside SDK; billing can't be had here): orders are created and kept in memory; an order is
// never paid, so checkOrder answers "not paid" for a known order and "not found" otherwise.
package internal.sdk.core.network.pay;

import android.content.Context;

import com.milefen.gaming.toolbox.CommonResponseDataProduct;

import internal.sdk.core.network.ApiResponse;
import internal.sdk.core.network.PayInfo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PaymentApi {
    private static final String APP_ID = "wx_standin_app";
    private static final Map<String, Integer> orders = new ConcurrentHashMap<>();

    public PaymentApi(Context context) {
    }

    public ApiResponse createNativeOrder(Integer productId) {
        CommonResponseDataProduct product = PaymentClient.product(productId);
        if (product == null) {
            return new ApiResponse<Void>(404, "unknown product " + productId, null, null);
        }
        PayInfo info = new PayInfo();
        info.appId = APP_ID;
        info.orderId = UUID.randomUUID().toString().replace("-", "");
        info.partnerId = "standin";
        info.prepayId = "prepay_" + info.orderId;
        info.packageValue = "Sign=WXPay";
        info.nonceStr = UUID.randomUUID().toString().replace("-", "");
        info.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        info.sign = Integer.toHexString((info.prepayId + info.nonceStr + info.timeStamp).hashCode());
        orders.put(info.orderId, product.getAmount());
        return new ApiResponse<Void>(0, "ok", null, info);
    }

    public ApiResponse<Integer> checkOrder(String orderId) {
        if (!orders.containsKey(orderId)) {
            return new ApiResponse<>(404, "order not found", null, null);
        }
        return new ApiResponse<>(402, "order not paid", 0, null);
    }
}
