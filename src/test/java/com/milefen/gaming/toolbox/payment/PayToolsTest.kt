/*
 * Runs PayTools' order, payment-check and event-report paths against a local ApiStubServer,
 * collecting each listener outcome as a string on a blocking queue. setUp points the SDK URLs at
 * the stub, clears the LocalConfigManager and PayTools singletons by reflection, and initialises
 * SdkManager, so each test starts from fresh SDK objects. next() waits up to ten seconds for an
 * outcome, and reports() waits until enough report bodies reach the stub.
 */
package com.milefen.gaming.toolbox.payment

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import apiserver.ApiStubServer
import app.ApiConfig
import app.storage.EventReporter
import app.storage.LocalConfigManager
import com.google.gson.Gson
import com.milefen.gaming.toolbox.CommonResponseDataProduct
import com.milefen.gaming.toolbox.YolooException
import com.solmenix.jdcmwzn.TestServer.idleUntil
import internal.sdk.core.network.ApiResponse
import internal.sdk.core.network.pay.PaymentApi
import lib.sdk.core.init.SdkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PayToolsTest {
    private val server = ApiStubServer(0)
    /**
     * Listeners add here and the test thread takes in arrival order, so the order of asserts must
     * follow the order of calls.
     */
    private val results = LinkedBlockingQueue<String>()
    private lateinit var activity: Activity
    private lateinit var pay: PayTools
    /**
     * A getter rather than a stored value, so it always reads the instance created after setUp's
     * reset.
     */
    private val conf get() = LocalConfigManager.getInstance()

    /**
     * Returns null if nothing arrives within 10 seconds, which fails the comparing assert instead
     * of blocking forever.
     */
    private fun next() = results.poll(10, TimeUnit.SECONDS)

    private val payListener = object : PayTools.NativePayListener {
        override fun onPaySuccess(status: Int, orderID: String?) { results += "paid:$status" }
        override fun onPayFailure(ce: YolooException) { results += "failed:${ce.message}" }
    }
    private val orderListener = object : PayTools.OrderListener {
        override fun onOrderSuccess() { results += "ordered" }
        override fun onOrderFailure(reason: String) { results += "order failed:$reason" }
    }
    private val checkListener = object : PayTools.CheckNativeOrderListener {
        override fun onSuccess(status: Int) { results += "paid:$status" }
        override fun onFailure(ce: YolooException) { results += "failed:${ce.message}" }
    }
    private val completeListener = object : PayTools.OnPayListener {
        override fun onPaySuccess(orderStatus: PayTools.OrderStatus, orderNo: String?, price: Int?) { results += "paid:$orderStatus" }
        override fun onPayFailure(orderStatus: PayTools.OrderStatus, message: String) { results += "failed:$orderStatus:$message" }
    }

    /** The report bodies once [n] have arrived, as (messageType, data). */
    private fun reports(n: Int): List<Pair<Any?, Map<*, *>>> {
        // Polls every 50 ms for up to ten seconds and returns whatever has arrived, even if fewer
        // than n, so a short list fails the later lookups.
        val end = System.currentTimeMillis() + 10_000
        while (server.received("/v1/report").size < n && System.currentTimeMillis() < end) Thread.sleep(50)
        return server.received("/v1/report").map {
            val message = Gson().fromJson(it, Map::class.java)["message"] as Map<*, *>
            message["messageType"] to message["data"] as Map<*, *>
        }
    }

    private fun loadProducts(): List<CommonResponseDataProduct> {
        var list: List<CommonResponseDataProduct> = emptyList()
        pay.getProductList(object : PayTools.ProductListListener {
            override fun onFailure(exception: YolooException) {}
            override fun onSuccess(l: List<CommonResponseDataProduct>) { list = l }
        })
        // Holds only what the listener set before getProductList returned, and stays empty
        // otherwise.
        return list
    }

    @Before fun setUp() {
        server.start()
        ApiConfig.HOST = "http://127.0.0.1:${server.port}"
        EventReporter.HEARTBEAT_URL = ApiConfig.HOST + "/v1/heartbeat"
        // Both singletons are cleared so that getInstance builds them anew for this test's
        // activity.
        for (c in listOf(LocalConfigManager::class.java, PayTools::class.java))
            c.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SdkManager.getInstance().init(activity.applicationContext)
        pay = PayTools.getInstance(activity)
    }

    @After fun tearDown() = server.stop()

    @Test fun wechatPayEndsUnpaidWithoutWechat() {
        loadProducts()
        // No WeChat app is present, so native pay fails with WECHAT_NOT_INSTALLED and no pay
        // message is stored.
        pay.nativePay(1, payListener)
        assertEquals("failed:WECHAT_NOT_INSTALLED", next())
        assertNull(pay.payMessage)
    }

    @Test fun h5PayStoresOrderAndPollingReportsUnpaid() {
        // A browser activity that accepts http VIEW intents lets the H5 flow open its payment
        // page.
        val browser = ComponentName("org.browser", "org.browser.Main")
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
        pay.payNow(1, null, orderListener)
        assertEquals("ordered", next())
        val order = conf.mhtOrderNo
        // The started page's URL carries the same order number that was saved to config.
        assertEquals(order, shadowOf(activity).nextStartedActivity.data!!.getQueryParameter("mhtOrderNo"))
        // A timeout of 0 makes payComplete stop at once with ORDER_STATUS_FAILURE, because the
        // order is not paid, after which the stored order number is cleared.
        pay.setOrderTimeOut(0)
        pay.payComplete(completeListener)
        assertEquals("failed:ORDER_STATUS_FAILURE:交易失败", next())
        idleUntil { conf.mhtOrderNo == "" }
    }

    @Test fun orderErrorPaths() {
        // Product 99 is unknown to the stub, which answers 404, and the failure message carries
        // the ApiResponse text.
        pay.nativePay(99, payListener)
        assertEquals(true, next()!!.startsWith("failed:ApiResponse{code=404"))
        // The call without a listener adds nothing to results, so the next two results belong to
        // the two calls that follow.
        pay.payNow(99, null, null)
        pay.payNow(99, null, orderListener)
        pay.payNow(1, PayTools.PaymentChannel.PAYMENT_CHANNEL_WECHAT, orderListener)
        assertEquals(listOf("order failed:下单失败", "order failed:未检测到微信，请先安装微信"), listOf(next(), next()))
        conf.setMhtOrderNo("")
        // With the stored order number emptied, payComplete fails as ORDER_STATUS_UNKNOWN.
        pay.payComplete(completeListener)
        assertEquals("failed:ORDER_STATUS_UNKNOWN:no orderid", next())
    }

    @Test fun recoveryChecksStoredOrderWhichStaysUnpaid() {
        // Nothing is stored yet, so recovery reports NO_PAY_MESSAGE.
        pay.checkMissOrder(checkListener)
        assertEquals("failed:NO_PAY_MESSAGE", next())
        // A real order is created on the stub so that the stored message names an order the stub
        // knows. The check then answers 402, and the order stays unpaid.
        val orderId = PaymentApi(activity).createNativeOrder(1).payInfo.orderId
        conf.setPayMessage("""{"goodsId":"1","orderId":"$orderId","item":"coins_60","price":600}""")
        pay.checkMissOrder(checkListener)
        assertEquals(true, next()!!.startsWith("failed:ApiResponse{code=402"))
        // The message is cleared on the executor just after the listener is told.
        idleUntil { pay.payMessage == null }
    }

    @Test fun sendsPayEventsAndCompletePayWhenPaid() {
        loadProducts()
        pay.showIapProductEvent(2)
        pay.sendIapRewardEvent("granted")
        // Paid by test code alone: the stand-in never answers paid.
        PayTools::class.java.getDeclaredField("api").apply { isAccessible = true }.set(pay, object : PaymentApi(activity) {
            override fun checkOrder(orderId: String) = ApiResponse(0, "ok", 1, null)
        })
        conf.setPayMessage("""{"goodsId":"1","orderId":"o9","item":"coins_60","price":600}""")
        pay.checkMissOrder(checkListener)
        assertEquals("paid:1", next())
        // Three reports are expected: product view, reward step and CompletePay, keyed by
        // messageType.
        val sent = reports(3).associate { it }
        assertEquals(mapOf("product_id" to 2.0, "amount" to 3000.0), sent["showProductView"])
        assertEquals(mapOf("send_step" to "granted"), sent["SendIapReward"])
        // The stored price of 600 is reported as revenue 6.0 and iap_total 6.0, while the kept
        // total stays at 600 in the price's own units.
        assertEquals(listOf(6.0, 6.0), sent["CompletePay"]!!.let { listOf(it["revenue"], it["iap_total"]) })
        assertEquals(600f, conf.iapTotalValue)
        assertNull(pay.payMessage)
    }
}
