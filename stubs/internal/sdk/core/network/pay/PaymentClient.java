// Stand-in for the payment service client (internal.sdk.core.network.pay, outside SDK; billing
// can't be had here): the product list comes from products.json beside this file; H5 orders are
// created and kept in memory, and an order is never paid (queryOrder answers status 0, pending).
package internal.sdk.core.network.pay;

import android.content.Context;

import app.ApiConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milefen.gaming.toolbox.CommonResponseDataProduct;

import internal.sdk.core.network.PayInfo;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PaymentClient {
    public static final String SUCCESS_CODE = "0000";
    private static PaymentClient instance;
    /** H5 orders by merchant order number: the product's price in cents. */
    private final Map<String, Integer> orders = new ConcurrentHashMap<>();

    public static synchronized PaymentClient getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentClient();
        }
        return instance;
    }

    static List<CommonResponseDataProduct> products() {
        return new Gson().fromJson(new InputStreamReader(
                        PaymentClient.class.getResourceAsStream("products.json"), StandardCharsets.UTF_8),
                new TypeToken<List<CommonResponseDataProduct>>() { }.getType());
    }

    static CommonResponseDataProduct product(Integer productId) {
        for (CommonResponseDataProduct p : products()) {
            if (p.getProductId().equals(productId)) {
                return p;
            }
        }
        return null;
    }

    public void getProductList(ProductListCallback callback) {
        try {
            callback.onSuccess(products());
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /** bankId "13" is WeChat's H5 pay, which opens WeChat; any other opens the H5 pay page. */
    public void createOrder(Integer productId, String bankId, CreateOrderListener listener) {
        CommonResponseDataProduct product = product(productId);
        if (product == null) {
            listener.onFailure(new IllegalArgumentException("unknown product " + productId));
            return;
        }
        PayInfo info = new PayInfo();
        info.resultCode = SUCCESS_CODE;
        info.mhtOrderNo = UUID.randomUUID().toString().replace("-", "");
        info.payUrl = ("13".equals(bankId) ? "weixin://wap/pay?mhtOrderNo=" : ApiConfig.HOST + "/h5pay?mhtOrderNo=")
                + info.mhtOrderNo;
        orders.put(info.mhtOrderNo, product.getAmount());
        listener.onSuccess(info);
    }

    /** A known order is pending (status 0), never paid; an unknown one has failed (status 2). */
    public void queryOrder(String mhtOrderNo, QueryOrderListener listener) {
        PayInfo info = new PayInfo();
        info.mhtOrderNo = mhtOrderNo;
        info.price = orders.get(mhtOrderNo);
        info.status = info.price == null ? 2 : 0;
        listener.onSuccess(info);
    }

    public interface ProductListCallback {
        void onFailure(Exception e);

        void onSuccess(List<CommonResponseDataProduct> list);
    }

    public interface CreateOrderListener {
        void onFailure(Exception e);

        void onSuccess(PayInfo order);
    }

    public interface QueryOrderListener {
        void onFailure(Exception e);

        void onSuccess(PayInfo order);
    }
}
