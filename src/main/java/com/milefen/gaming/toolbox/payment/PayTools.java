/*
 * Runs in-app purchases through two flows. In the native flow, a server-created order is handed to
 * WeChat through the open SDK and then confirmed by the server. In the URL flow, payNow stores a
 * merchant order number and payComplete polls that order's status until a timeout passes. Both
 * flows use one lazily created instance whose fields hold the current order id, listener, product
 * id and cached product list, so later calls read what earlier calls stored. Native order creation
 * and order checks run one at a time on a single-thread executor, and onResp must follow a
 * nativePay that set the listener and order id. A pay message saved as JSON in LocalConfigManager
 * links a started payment to later completion reporting and to checkMissOrder recovery.
 */
package com.milefen.gaming.toolbox.payment;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.YolooEvents;
import com.milefen.gaming.toolbox.CommonResponseDataProduct;
import com.milefen.gaming.toolbox.YolooException;
import com.milefen.gaming.utils.Logger;

import internal.sdk.core.event.InnerEvents.EventName;
import internal.sdk.core.network.ApiResponse;
import internal.sdk.core.network.ErrorCode;
import internal.sdk.core.network.PayInfo;
import internal.sdk.core.network.pay.PaymentApi;
import internal.sdk.core.network.pay.PaymentClient;
import app.storage.LocalConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PayTools {
    /**
     * Shared instance, created on the first getInstance call and returned unchanged after that.
     */
    private static PayTools instance;
    private final PaymentApi api;
    /**
     * Set to true when a native order is being created, and cleared by every failure path and by
     * any non-null WeChat response. The delayed check in onResp reads it to decide whether the
     * payment was abandoned.
     */
    private boolean paying;
    /**
     * Taken from the server pay info in startWechatPay. onResp reuses it to check the order, and
     * reportEvent attaches it as recordId.
     */
    private String orderId;
    private NativePayListener nativePayListener;
    private Context context;
    private OnPayListener payCompleteListener;
    /**
     * Measured in seconds against whole seconds elapsed since payComplete. With the default 5 and
     * a start at 100, a poll at 105 retries and a poll at 106 fails.
     */
    private Integer orderTimeOut = 5;
    /**
     * Epoch seconds recorded by payComplete, which is the start of the polling deadline.
     */
    private long payStartTime;
    private IWXAPI wxApi;
    private static Logger logger = new Logger(PayTools.class.getSimpleName());
    private static String failureMessage = "交易失败";
    /**
     * Set while a payComplete polling chain is active so that only one chain runs at a time. Every
     * terminal outcome in queryPayResult and schedulePayPoll clears it.
     */
    private boolean checkingOrder;
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * The core and maximum size are both 1 and the queue is unbounded, so native pay and order
     * check tasks run one after another, in submission order, on a single worker thread.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, taskQueue);
    /**
     * Temporary value that findProductItem writes. startWechatPay stores it as the price and then
     * resets it to 0.
     */
    private int productAmount;
    /**
     * Product of the latest nativePay call. reportEvent uses it to attach the product id and
     * amount.
     */
    private Integer productId;
    /**
     * Filled by a successful getProductList and null until then. Product lookups find nothing
     * while it is null.
     */
    private List<CommonResponseDataProduct> productList;

    /**
     * Only builds the PaymentApi. The context field is assigned by getInstance right after
     * construction, so the methods that use it depend on getInstance.
     */
    private PayTools(Context context) {
        Handler handler = new Handler(context.getMainLooper());
        api = new PaymentApi(context);
    }

    /**
     * Starts an activity for the URL only if the package manager resolves a handler for the VIEW
     * intent. Otherwise it returns false without starting anything.
     */
    private Boolean tryOpenUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName == null) {
            return false;
        } else {
            context.startActivity(intent);
            return true;
        }
    }

    /**
     * Linear scan of the cached list that getProductList loads. It returns null when no list was
     * loaded or nothing matches, and then leaves productAmount unchanged.
     */
    private String findProductItem(Integer productId) {
        String item = null;
        for (int i = 0; productList != null && i < productList.size(); i++) {
            if (productList.get(i).getProductId().equals(productId)) {
                item = productList.get(i).getItem();
                // Side effect: the matched product's amount becomes the price that startWechatPay
                // saves in the pay message.
                productAmount = productList.get(i).getAmount();
                break;
            }
        }
        return item;
    }

    /**
     * Later calls ignore their context argument and return the instance built with the first
     * context.
     */
    public static PayTools getInstance(Context context) {
        if (instance == null) {
            instance = new PayTools(context);
            instance.context = context;
        }
        return instance;
    }


    private void reportPayEvent(EventName event) {
        reportEvent(event, null);
    }

    /**
     * Adds the current order id and, for CompletePay only, the ad totals and revenue, then the
     * product data when the product is known. Any exception is caught and logged, so reporting
     * never fails the caller's flow.
     */
    private void reportEvent(EventName event, Map map) {
        try {
            if (map == null) {
                map = new HashMap();
            }
            if (orderId != null) {
                map.put("recordId", orderId);
            }

            if (event == EventName.CompletePay) {
                map.put(YolooEvents.FIELD_KEY_AT_REWARD_TOTAL, YolooEvents.cutDecimal(LocalConfigManager.getInstance().getAtRewardValue(), 4));
                float atInterstitialValue = YolooEvents.cutDecimal(LocalConfigManager.getInstance().getAtInterstitialValue(), 4);
                map.put(YolooEvents.FIELD_KEY_AT_INTERSTITIAL_TOTAL, atInterstitialValue);
                map.put(YolooEvents.FIELD_KEY_REWARD_COUNT_TOTAL, LocalConfigManager.getInstance().getRewardAdTimes());
                map.put(YolooEvents.FIELD_KEY_REWARDED_COUNT_TOTAL, LocalConfigManager.getInstance().getRewardedAdTimes());
                map.put(YolooEvents.FIELD_KEY_INTERSTITIAL_COUNT_TOTAL, LocalConfigManager.getInstance().getInterAdTimes());
                String payMessage = LocalConfigManager.getInstance().getPayMessage();
                if (payMessage != null) {
                    // Gson reads JSON numbers in a raw Map as Double, which is why the cast on the
                    // next line holds. The "price" key is the productAmount that startWechatPay
                    // saved.
                    if (new Gson().fromJson(payMessage, Map.class).containsKey("price")) {
                        Double price = (Double) new Gson().fromJson(LocalConfigManager.getInstance().getPayMessage(), Map.class).get("price");
                        // The price is kept in hundredths. A stored 1200 adds 1200 to the running
                        // IAP total, reports revenue 12.0, and reports the new total divided by
                        // 100, cut to 4 decimals.
                        map.put(YolooEvents.FIELD_KEY_IAP_TOTAL,
                                YolooEvents.cutDecimal(LocalConfigManager.getInstance().addIapTotalValue(price.floatValue()) / 100.0F, 4));
                        map.put(YolooEvents.FIELD_KEY_REVENUE, price.floatValue() / 100.0F);
                    }
                }
            }

            // Product fields are attached only when productId matches an entry in the cached list.
            // The buy event is wrapped separately so that its failure still lets the inner event
            // go out.
            if (productId != null && productList != null) {
                for (int i = 0; i < productList.size(); i++) {
                    if (productId.equals(productList.get(i).getProductId())) {
                        map.put("product_id", productId);
                        map.put("amount", productList.get(i).getAmount());
                        if (event == EventName.CompletePay) {
                            try {
                                YolooEvents.userBuyEvent(productList.get(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }
            }

            YolooEvents.sendInnerEvent(event, map);
        } catch (Exception e) {
            logger.errorLog("event exception: " + e);
        }
    }

    /**
     * Runs on the executor thread and relies on the nativePayListener set by the NativePayTask
     * constructor. The app id is registered from each server response before the installed check.
     */
    private void startWechatPay(ApiResponse response, Integer productId, String extraCallbackPath) {
        getWxApi().registerApp(response.getPayInfo().getAppId());
        if (getWxApi().isWXAppInstalled()) {
            PayInfo payInfo = response.getPayInfo();
            // Stored before sending so that onResp and reportEvent can refer to this order.
            orderId = payInfo.getOrderId();

            PayReq req = new PayReq();
            req.appId = payInfo.getAppId();
            req.partnerId = payInfo.getPartnerId();
            req.prepayId = payInfo.getPrepayId();
            req.packageValue = payInfo.getPackageValue();
            req.nonceStr = payInfo.getNonceStr();
            req.timeStamp = payInfo.getTimeStamp();
            req.sign = payInfo.getSign();
            boolean result = getWxApi().sendReq(req);
            logger.infoLog("open wechat: " + result);

            // If the request cannot be sent, the attempt ends: paying is cleared, the listener
            // gets SEND_REQUEST_FAILED, and no pay message is saved.
            if (!result) {
                paying = false;
                nativePayListener.onPayFailure(new YolooException(ErrorCode.SEND_REQUEST_FAILED));
            } else {
                // The saved message links this payment to later steps: checkMissOrder reads
                // orderId, and reportEvent reads price. The goodsId is stored as a string, for
                // example product 7 becomes "7".
                Map re = new HashMap();
                re.put("goodsId", productId + "");
                re.put("orderId", orderId);
                if (extraCallbackPath != null && extraCallbackPath.length() > 0) {
                    re.put("payExtand", extraCallbackPath);
                }
                String productItem = findProductItem(productId);
                if (productItem != null) {
                    re.put("item", productItem);
                }
                // When findProductItem finds no match, productAmount keeps its prior value.
                // Because it is reset to 0 right after use, an unmatched product stores price 0.
                re.put("price",productAmount);
                productAmount = 0;
                String jsonString = new Gson().toJson(re, Map.class);
                logger.infoLog(jsonString);
                LocalConfigManager.getInstance().setPayMessage(jsonString);
            }
            // StartPay is reported whenever WeChat is installed, including when sendReq returned
            // false.
            reportPayEvent(EventName.StartPay);
        } else {
            paying = false;
            nativePayListener.onPayFailure(new YolooException(ErrorCode.WECHAT_NOT_INSTALLED));
        }
    }

    /**
     * Stands in for the server and WeChat when test IAP is enabled. The dialog is built on the
     * main looper because NativePayTask calls this from the executor thread.
     */
    private void showTestPayDialog(final Integer productId, final NativePayListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable r = new Runnable() {
            @Override
            public void run() {
                logger.infoLog("context: " + context);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle("test mode")
                        .setCancelable(false)
                        .setMessage("Please choose result of purchase")
                        .setPositiveButton("success", new DialogInterface.OnClickListener() {
                            // Saves a pay message with orderId "0" and no price, then reports
                            // status 1, the ordinal of ORDER_STATUS_SUCCESS, with order id "1".
                            public void onClick(DialogInterface dialog, int which) {
                                Map re = new HashMap();
                                re.put("goodsId", productId + "");
                                re.put("orderId", "0");
                                String productItem = findProductItem(productId);
                                if (productItem != null) {
                                    re.put("item", productItem);
                                }
                                String jsonString = new Gson().toJson(re, Map.class);
                                LocalConfigManager.getInstance().setPayMessage(jsonString);
                                listener.onPaySuccess(OrderStatus.ORDER_STATUS_SUCCESS.ordinal(), "1");

                            }
                        })
                        .setNegativeButton("fail", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The failure carries the string "-1" and leaves any stored pay
                                // message as it is.
                                listener.onPayFailure(new YolooException("-1"));
                            }
                        })
                        .setNeutralButton("missorder", new DialogInterface.OnClickListener() {
                            // Saves a pay message without calling either listener method. A later
                            // checkMissOrder in test mode then reports CompletePay and returns
                            // success with status 1.
                            public void onClick(DialogInterface dialog, int which) {
                                Map re = new HashMap();
                                re.put("goodsId", productId + "");
                                re.put("orderId", "0");
                                String productItem = findProductItem(productId);
                                if (productItem != null) {
                                    re.put("item", productItem);
                                }
                                String jsonString = new Gson().toJson(re, Map.class);
                                logger.infoLog(jsonString);
                                LocalConfigManager.getInstance().setPayMessage(jsonString);
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            }

        };

        handler.post(r);

    }

    /**
     * Polls the merchant order number stored by payNow. Status 1 is success, 0 means pending and
     * is retried, and any other status is failure. Network errors are also retried. Success and
     * failure clear the stored number and checkingOrder.
     */
    private void queryPayResult() {
        String mhtOrderNo = LocalConfigManager.getInstance().getMhtOrderNo();
        if (mhtOrderNo.length() > 0) {
            PaymentClient.getInstance(context).queryOrder(mhtOrderNo, new PaymentClient.QueryOrderListener() {
                @Override
                public void onFailure(Exception ce) {
                    schedulePayPoll();
                }

                @Override
                public void onSuccess(PayInfo order) {
                    if (order.getStatus() == 1) {
                        // Hands the trade number and price from the server to whichever listener
                        // the latest payComplete installed.
                        payCompleteListener.onPaySuccess(OrderStatus.ORDER_STATUS_SUCCESS, order.getTradeNo(), order.getPrice());
                        LocalConfigManager.getInstance().setMhtOrderNo("");
                        checkingOrder = false;
                    } else {
                        if (order.getStatus() == 0) {
                            schedulePayPoll();
                            logger.infoLog("PayTools: unknown");
                        } else {
                            payCompleteListener.onPayFailure(OrderStatus.ORDER_STATUS_FAILURE, failureMessage);
                            LocalConfigManager.getInstance().setMhtOrderNo("");
                            checkingOrder = false;
                            logger.infoLog("PayTools: failure");
                        }
                    }
                }
            });
        } else {
            // When no merchant order number is stored, polling ends at once with UNKNOWN instead
            // of FAILURE.
            payCompleteListener.onPayFailure(OrderStatus.ORDER_STATUS_UNKNOWN, "no orderid");
            checkingOrder = false;
        }
    }

    /**
     * Queries the order again after a second until the order timeout (in seconds) has passed.
     */
    private void schedulePayPoll() {
        // The deadline is checked only before a retry is scheduled, so the first query always
        // runs, whatever the timeout.
        if (currentTimeSeconds() - payStartTime > orderTimeOut) {
            payCompleteListener.onPayFailure(OrderStatus.ORDER_STATUS_FAILURE, failureMessage);
            LocalConfigManager.getInstance().setMhtOrderNo("");
            checkingOrder = false;
        } else {
            // Each retry creates a new Timer, which ends after its one run, and queryPayResult and
            // its listener callbacks run on that timer's thread.
            final Timer timer = new Timer();
            // The timer is cancelled inside its own task so that its thread does not stay alive
            // after the single run.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    queryPayResult();
                }
            };
            timer.schedule(task, 1000);
        }
    }

    private long currentTimeSeconds() {
        // Integer division truncates to whole seconds, so timeout checks have one-second
        // granularity.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Recovers a payment whose result never reached the game. In test mode, any stored pay message
     * counts as paid with status 1. Otherwise the message's orderId is checked on the server, and
     * either answer clears the message.
     */
    public void checkMissOrder(final CheckNativeOrderListener listener) {
        if (GameSDK.isTestIap()) {
            if (LocalConfigManager.getInstance().getPayMessage() != null) {
                reportPayEvent(EventName.CompletePay);
                listener.onSuccess(1);
                LocalConfigManager.getInstance().setPayMessage(null);
            } else
                listener.onFailure(new YolooException(ErrorCode.NO_PAY_MESSAGE));
        } else {
            String payMessage = LocalConfigManager.getInstance().getPayMessage();
            if (payMessage != null) {
                Map map = new Gson().fromJson(payMessage, Map.class);
                if (map.containsKey("orderId")) {
                    checkNativeOrder((String) map.get("orderId"), new CheckNativeOrderListener() {
                        @Override
                        public void onFailure(YolooException ce) {
                            listener.onFailure(ce);
                            LocalConfigManager.getInstance().setPayMessage(null);
                        }

                        @Override
                        public void onSuccess(int status) {
                            // CompletePay is reported before the message is cleared, because
                            // reportEvent reads the price from it.
                            reportPayEvent(EventName.CompletePay);
                            listener.onSuccess(status);
                            LocalConfigManager.getInstance().setPayMessage(null);
                        }
                    });
                }
            } else
                listener.onFailure(new YolooException(ErrorCode.NO_PAY_MESSAGE));
        }
    }

    /**
     * Checks the given order on the server.
     */
    public void checkNativeOrder(String orderID, CheckNativeOrderListener listener) {
        // The check is queued on the single worker, so it runs only after any NativePayTask
        // submitted earlier has finished.
        executor.execute(new CheckNativeOrderTask(orderID, listener));
    }

    public String getPayMessage() {
        return LocalConfigManager.getInstance().getPayMessage();
    }

    /**
     * Get product list from server.
     */
    public void getProductList(final ProductListListener listener) {
        // A successful load replaces the cached list that product lookups and events use. A
        // failure keeps the previous cache.
        PaymentClient.getInstance(context).getProductList(new PaymentClient.ProductListCallback() {
            @Override
            public void onFailure(Exception ce) {
                listener.onFailure(new YolooException(ce));
            }

            @Override
            public void onSuccess(List<CommonResponseDataProduct> list) {
                productList = list;
                listener.onSuccess(list);
            }
        });
    }

    /**
     * Created once with a null app id. startWechatPay registers the real app id before each
     * request.
     */
    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, null);
        }
        return wxApi;
    }

    public void nativePay(Integer productId, NativePayListener listener) {
        nativePay(productId, null, listener);
    }

    /**
     * Do pay after user select product.
     */
    public void nativePay(Integer productId, String extraCallbackPath,
                          final NativePayListener listener) {
        // The NativePayTask constructor runs here, on the caller's thread, and writes the shared
        // productId and listener before the task is queued.
        executor.execute(new NativePayTask(productId, extraCallbackPath, listener));
    }

    /**
     * Deal with wechatpay response.
     */
    public void onResp(BaseResp response) {
        // A non-null response always clears paying. Code 0 sends the stored orderId for a server
        // check, -2 is the SDK's user-cancel code, and any other code reports errStr or a default
        // message.
        if (response != null) {
            paying = false;
            if (response.errCode == 0) {
                checkNativeOrder(orderId, new CheckNativeOrderListener() {
                    @Override
                    public void onFailure(YolooException ce) {
                        ce.printStackTrace();
                        nativePayListener.onPayFailure(new YolooException(ce));
                        LocalConfigManager.getInstance().setPayMessage(null);
                    }

                    @Override
                    public void onSuccess(int status) {
                        logger.infoLog("pay success");

                        // Reported before the pay message is cleared, so the event can read the
                        // stored price.
                        reportPayEvent(EventName.CompletePay);
                        nativePayListener.onPaySuccess(status, orderId);

                        LocalConfigManager.getInstance().setPayMessage(null);
                    }
                });
            } else {
                String message = response.errCode == -2 ? "已取消支付" : (response.errStr == null ? "支付失败" : response.errStr);
                nativePayListener.onPayFailure(new YolooException(message));
                LocalConfigManager.getInstance().setPayMessage(null);
            }
        } else {
            // A null response waits 1.5 seconds on the main thread and reports a cancel only if
            // paying is still true. If a real response clears the flag during the wait, no second
            // callback is made.
            Handler mHandler = new Handler(context.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (paying) {
                        paying = false;
                        nativePayListener.onPayFailure(new YolooException("已取消支付"));

                        LocalConfigManager.getInstance().setPayMessage(null);
                    }
                }
            }, 1500);
        }
    }

    /**
     * Each call replaces the listener and restarts the deadline. A call made while polling is
     * already running only redirects results to the new listener and extends the time allowed.
     */
    public void payComplete(OnPayListener listener) {
        payCompleteListener = listener;
        payStartTime = currentTimeSeconds();
        if (!checkingOrder) {
            checkingOrder = true;
            queryPayResult();
        }
    }

    /**
     * The WeChat channel sends bank id "13", and any other channel, including null, sends "12".
     * Success requires the server success code and a non-empty merchant order number, which is
     * stored for payComplete.
     */
    public void payNow(Integer productId, PaymentChannel channel, final OrderListener listener) {
        String bankId = "12";
        if (channel == PaymentChannel.PAYMENT_CHANNEL_WECHAT) {
            bankId = "13";
        }
        PaymentClient.getInstance(context).createOrder(productId, bankId, new PaymentClient.CreateOrderListener() {
            @Override
            public void onFailure(Exception ce) {
                // With a null listener nothing is reported.
                if (listener != null) {
                    listener.onOrderFailure("下单失败");
                }
            }

            @Override
            public void onSuccess(PayInfo order) {
                logger.infoLog("sign url: %s" + order.getPayUrl());
                // All handling sits inside the listener check, so with a null listener the order
                // number is not stored and the URL is not opened.
                if (listener != null) {
                    if (order.getResultCode().equals(PaymentClient.SUCCESS_CODE) && order.getMhtOrderNo() != null && order.getMhtOrderNo().length() > 0) {
                        LocalConfigManager.getInstance().setMhtOrderNo(order.getMhtOrderNo());
                        // If the URL cannot be opened, the failure is reported but the merchant
                        // order number stays stored.
                        if (tryOpenUrl(order.getPayUrl())) {
                            listener.onOrderSuccess();
                        } else {
                            listener.onOrderFailure("未检测到微信，请先安装微信");
                        }
                    } else {
                        listener.onOrderFailure("下单失败");
                    }
                }
            }
        });
    }

    /**
     * The optional step text goes out as send_step. reportEvent then adds recordId and, when the
     * product is known, its id and amount.
     */
    public void sendIapRewardEvent(String additionalInfo) {
        Map map = new HashMap();
        if (additionalInfo != null) {
            map.put("send_step", additionalInfo);
        }
        reportEvent(EventName.SendIapReward, map);
    }

    public void setOrderTimeOut(Integer seconds) {
        // The value is read at the next deadline check, so it also affects a polling chain that is
        // already running.
        orderTimeOut = seconds;
    }

    /**
     * Sends the view event even with an empty map when the product is unknown or the list is not
     * loaded. No recordId is added, unlike events sent through reportEvent.
     */
    public void showIapProductEvent(Integer productId) {
        Map map = new HashMap<>();
        try {
            if (productId != null && productList != null) {
                for (int i = 0; i < productList.size(); i++) {
                    if (productId.equals(productList.get(i).getProductId())) {
                        map.put("product_id", productId);
                        map.put("amount", productList.get(i).getAmount());
                        break;
                    }
                }
            }

            YolooEvents.sendInnerEvent(EventName.showProductView, map);
        } catch (Exception e) {
            logger.errorLog("event exception: " + e);
        }

    }


    /**
     * Callback for pay result.
     */
    public interface OnPayListener {
        /**
         * On pay success.
         *
         * @param orderStatus order status
         * @param orderNo     order number
         * @param price       price
         */
        void onPaySuccess(OrderStatus orderStatus, String orderNo,
                          Integer price);

        /**
         * On pay failure.
         *
         * @param orderStatus order status
         * @param message     failure message
         */
        void onPayFailure(OrderStatus orderStatus, String message);
    }

    /**
     * Callback for payment login.
     */
    public interface PaymentLoginListener {
        /**
         * On login failure.
         *
         * @param e extended exception
         */
        void loginFailure(YolooException e);

        /**
         * On login success.
         */
        void loginSuccess();
    }

    /**
     * Native product pay listener
     */
    public interface NativePayListener {
        /**
         * On pay success
         *
         * @param status pay status
         */
        void onPaySuccess(int status, String orderID);

        /**
         * On pay failure
         *
         * @param ce failure cause
         */
        void onPayFailure(YolooException ce);
    }

    /**
     * Product list listener
     */
    public interface ProductListListener {
        /**
         * On loading failure
         *
         * @param exception failure cause
         */
        void onFailure(YolooException exception);

        /**
         * On loading success
         *
         * @param list product list
         */
        void onSuccess(List<CommonResponseDataProduct> list);
    }

    /**
     * Check for missed orders
     */
    public interface CheckNativeOrderListener {
        /**
         * On success
         *
         * @param status order status
         */
        void onSuccess(int status);

        /**
         * On failure
         *
         * @param ce extended exception
         */
        void onFailure(YolooException ce);
    }

    /**
     * Listener for order creating.
     */
    public interface OrderListener {
        /**
         * Called once the merchant order number is stored and an activity was started for the pay
         * URL.
         */
        void onOrderSuccess();

        /**
         * Receives a fixed message, either for order failure or for no handler found for the pay
         * URL.
         */
        void onOrderFailure(String reason);
    }

    /**
     * Order status.
     */
    public enum OrderStatus {
        /**
         * unknown status.
         */
        ORDER_STATUS_UNKNOWN,
        /**
         * success status.
         */
        ORDER_STATUS_SUCCESS,
        /**
         * failure status.
         */
        ORDER_STATUS_FAILURE
    }

    /**
     * Payment channel supported.
     */
    public enum PaymentChannel {
        /**
         * wechat pay.
         */
        PAYMENT_CHANNEL_WECHAT
    }

    /**
     * Its constructor writes the shared fields on the submitting thread, while run executes later
     * on the executor thread, after any tasks queued before it.
     */
    public class NativePayTask implements Runnable {
        private final Integer productId;
        private final String extraCallbackPath;

        public NativePayTask(Integer productId, String extraCallbackPath, NativePayListener listener) {
            this.productId = productId;
            // Copied into the outer field so that reportEvent can attach product data when the
            // payment completes.
            PayTools.this.productId = productId;
            this.extraCallbackPath = extraCallbackPath;
            PayTools.this.nativePayListener = listener;
        }

        public void run() {
            // Test mode skips order creation and never sets paying, so a null onResp has nothing
            // to cancel.
            if (GameSDK.isTestIap()) {
                showTestPayDialog(productId, nativePayListener);
            } else {
                try {
                    paying = true;
                    // The response is returned directly, which is why this call runs on the
                    // executor thread.
                    ApiResponse response = api.createNativeOrder(productId); // 下单
                    // Only code 0 continues to WeChat. Any other code fails with the whole
                    // response wrapped in the exception.
                    if (response.getCode() == 0) {
                        String runMessage = "run: " + response;
                        startWechatPay(response, productId, extraCallbackPath);
                    } else {
                        logger.infoLog("pay error: " + response);
                        paying = false;
                        nativePayListener.onPayFailure(new YolooException(response));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.infoLog("pay exception: " + e);
                    paying = false;
                    nativePayListener.onPayFailure(new YolooException(e));
                }
            }
        }
    }

    /**
     * Asks the server for an order's status. Code 0 passes the response data to onSuccess as the
     * status, anything else reaches onFailure, and both callbacks run on the executor thread.
     */
    public class CheckNativeOrderTask implements Runnable {
        private final CheckNativeOrderListener listener;
        private final String orderID;

        public CheckNativeOrderTask(String orderID, CheckNativeOrderListener listener) {
            this.listener = listener;
            this.orderID = orderID;
        }

        @Override
        public void run() {
            try {
                ApiResponse<Integer> response = api.checkOrder(orderID);
                if (response.getCode() == 0) {
                    listener.onSuccess(response.getData());
                } else {
                    listener.onFailure(new YolooException(response));
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFailure(new YolooException(e));
            }
        }
    }
}
