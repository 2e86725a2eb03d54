/*
 * Builds the SDK's own report events. sendInnerEvent names an event by its EventName constant, and
 * userBuyEvent fills a product's id, item and amount under fixed keys. Both queue a
 * JsonEventSender on one shared executor, and cutDecimal truncates a float.
 */
package com.milefen.gaming;

import app.event.AppEventMessage;
import app.storage.JsonEventSender;

import com.milefen.gaming.toolbox.CommonResponseDataProduct;

import internal.sdk.core.event.InnerEvents.EventName;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's own events: each is sent as an app event to the report URL, off the caller's thread.
 */
public class YolooEvents {
    public static final String FIELD_KEY_AT_REWARD_TOTAL = "at_reward_total";
    public static final String FIELD_KEY_AT_INTERSTITIAL_TOTAL = "at_interstitial_total";
    public static final String FIELD_KEY_REWARD_COUNT_TOTAL = "reward_count_total";
    public static final String FIELD_KEY_REWARDED_COUNT_TOTAL = "rewarded_count_total";
    public static final String FIELD_KEY_INTERSTITIAL_COUNT_TOTAL = "interstitial_count_total";
    public static final String FIELD_KEY_IAP_TOTAL = "iap_total";
    public static final String FIELD_KEY_REVENUE = "revenue";

    /**
     * One worker thread, so queued sends run one at a time in the order they were queued.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    /**
     * Drops the digits after the given number of decimals.
     */
    public static float cutDecimal(float value, int digits) {
        // Float.toString gives the short decimal form, so 1.239f with digits 2 becomes 1.23, and
        // DOWN truncates toward zero, so -1.239f becomes -1.23.
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.DOWN).floatValue();
    }

    public static void sendInnerEvent(EventName name, Map<String, Object> data) {
        // The event name is the constant's name, e.g. StartPay.
        sender.execute(new JsonEventSender(new AppEventMessage(name.name(), data)));
    }

    public static void userBuyEvent(CommonResponseDataProduct product) {
        // The product is read on the caller's thread, and amount goes out in cents as stored.
        Map<String, Object> data = new HashMap<>();
        data.put("product_id", product.getProductId());
        data.put("item", product.getItem());
        data.put("amount", product.getAmount());
        sender.execute(new JsonEventSender(new AppEventMessage("user_buy", data)));
    }
}
