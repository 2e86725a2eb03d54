/*
 * Tests the network layer: onCallback delivering TestServer replies on the main looper, server
 * error codes reaching the global listener before failFun, ExceptionHandler's mapping and retry
 * rules, DataEncryptInterceptor's request rewriting, and RepositoryManager's service cache. The
 * encryption tests use their own MockWebServer and an OkHttpClient holding only the interceptor.
 * They turn the static RetrofitClient.cryptoEnable on inside try/finally and decrypt what arrived
 * with AES/ECB/PKCS5 to compare it with what was sent.
 */
package com.jallelin.common.ccc.net

import android.os.Looper
import com.jallelin.common.ccc.net.exception.ApiException
import com.jallelin.common.ccc.net.exception.ExceptionHandler
import com.jallelin.common.ccc.net.exception.OnServerExceptionListener
import com.solmenix.jdcmwzn.TestServer
import com.solmenix.jdcmwzn.net.AppApiService
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.LoginBean
import com.solmenix.jdcmwzn.net.body.LoginBody
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetLayerTest {

    @Test
    fun successReachesSuccessFunOnTheMainLooper() {
        TestServer.start()
        var bean: LoginBean? = null
        var onMain = false
        apiService().loginWXApi(LoginBody("u1", "男", null, "openid-net", null, null, "Net", "android", null, null, null))
            .onCallback(null) { bean = it.data; onMain = Looper.myLooper() == Looper.getMainLooper() }
        // The test waits for the callback's result rather than for a fixed time, then checks which
        // thread ran it.
        TestServer.idleUntil { bean != null }
        assertTrue(onMain)
        assertTrue(!bean!!.userInfo!!.uid.isNullOrEmpty())
    }

    @Test
    fun serverCodeReachesFailFunAfterTheListener() {
        TestServer.start()
        val seen = ArrayList<String>()
        // The listener is a static hook on RetrofitClient and is set back to null before the test
        // ends.
        RetrofitClient.onServerExceptionListener = object : OnServerExceptionListener {
            override fun onServerExc(response: BaseBean<*>) { seen.add("listener ${response.code}") }
        }
        var error: ApiException? = null
        // isShowToast = false suppresses the toast, and the success lambda must never run.
        apiService().userInfoApi("no-such-user").onCallback(null, isShowToast = false,
            failFun = { error = it; seen.add("fail ${it.code} ${it.msg}") }) { seen.add("success") }
        TestServer.idleUntil { error != null }
        assertTrue(error!!.code != 200 && !error!!.msg.isNullOrEmpty())
        // The order is fixed: the global listener sees the response first, then failFun gets the
        // same code and message.
        assertEquals(listOf("listener ${error!!.code}", "fail ${error!!.code} ${error!!.msg}"), seen)

        // A list reply is checked the same way.
        var listError: ApiException? = null
        apiService().signInListApi("no-such-user").onCallback(null, isShowToast = false, failFun = { listError = it })
        TestServer.idleUntil { listError != null }
        RetrofitClient.onServerExceptionListener = null
        assertEquals(error!!.code, listError!!.code)
    }

    @Test
    fun transportErrorsBecomeApiExceptionsAndOnlyDroppedConnectionsRetry() {
        // A refused connection maps to NETWORK_ERROR and a JSON syntax error to PARSE_ERROR.
        // Timeouts count as retryable, parse errors do not.
        val refused = ExceptionHandler.handlerException(java.net.ConnectException()) as ApiException
        assertEquals(ExceptionHandler.NETWORK_ERROR, refused.code)
        assertEquals(ExceptionHandler.PARSE_ERROR, (ExceptionHandler.handlerException(com.google.gson.JsonSyntaxException("x")) as ApiException).code)
        assertTrue(ExceptionHandler.isRetry(java.net.SocketTimeoutException()))
        assertTrue(!ExceptionHandler.isRetry(com.google.gson.JsonSyntaxException("x")))
    }

    @Test
    fun encryptionSendsOneDataPartAndHonoursTheMarkers() {
        val server = MockWebServer()
        server.start()
        repeat(3) { server.enqueue(MockResponse().setBody("{}")) }
        val client = OkHttpClient.Builder().addInterceptor(DataEncryptInterceptor()).build()
        val form = FormBody.Builder().add("uid", "7").add("name", "a b").build()
        // The flag is reset in finally so that a failing call cannot leave encryption on for later
        // tests.
        RetrofitClient.cryptoEnable = true
        try {
            // With no marker header, the form becomes a multipart body whose single data part
            // holds the encrypted JSON of the fields.
            client.newCall(Request.Builder().url(server.url("/x")).post(form).build()).execute().close()
            // Ignore-Crypts skips encryption, and the header is still sent on.
            client.newCall(Request.Builder().url(server.url("/x")).header("Ignore-Crypts", "1").post(form).build()).execute().close()
            // Ignore-Encrypt also skips encryption, but the header is removed before sending, as
            // the null check below shows.
            client.newCall(Request.Builder().url(server.url("/x")).header("Ignore-Encrypt", "1").post(form).build()).execute().close()
        } finally {
            RetrofitClient.cryptoEnable = false
        }

        val encrypted = server.takeRequest()
        assertTrue(encrypted.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        val json = decryptDataPart(encrypted.body.readUtf8())
        assertEquals(mapOf("uid" to "7", "name" to "a b"), com.google.gson.Gson().fromJson(json, Map::class.java))

        val skipped = server.takeRequest()
        assertEquals("1", skipped.getHeader("Ignore-Crypts"))
        // The form encodes the space in "a b" as %20.
        assertEquals("uid=7&name=a%20b", skipped.body.readUtf8())
        val plain = server.takeRequest()
        assertEquals(null, plain.getHeader("Ignore-Encrypt"))
        assertEquals("uid=7&name=a%20b", plain.body.readUtf8())
        server.shutdown()
    }

    @Test
    fun encryptionKeepsJsonBodiesAndQueryPathsWholeAndSendsAFailedRequestOnce() {
        val server = MockWebServer()
        server.start()
        repeat(2) { server.enqueue(MockResponse().setBody("{}")) }
        val client = OkHttpClient.Builder().addInterceptor(DataEncryptInterceptor()).build()
        var sends = 0
        val failing = OkHttpClient.Builder().addInterceptor(DataEncryptInterceptor())
            .addInterceptor { sends++; throw java.io.IOException("down") }.build()
        // The plus and percent signs show that a JSON body is encrypted as it is, with no form
        // decoding.
        val json = "{\"name\":\"a+b 100%\"}".toRequestBody("application/json; charset=UTF-8".toMediaType())
        RetrofitClient.cryptoEnable = true
        try {
            client.newCall(Request.Builder().url(server.url("/x")).post(json).build()).execute().close()
            // For a GET, the path is kept and the query is replaced by a single param holding the
            // encrypted parameters, with the + in name decoded to a space.
            client.newCall(Request.Builder().url(server.url("/v1/list?uid=7&name=a+b")).build()).execute().close()
            assertThrows(java.io.IOException::class.java) { failing.newCall(Request.Builder().url(server.url("/x")).post(json).build()).execute() }
        } finally {
            RetrofitClient.cryptoEnable = false
        }
        assertEquals(1, sends)

        assertEquals("{\"name\":\"a+b 100%\"}", decryptDataPart(server.takeRequest().body.readUtf8()))
        val get = server.takeRequest().requestUrl!!
        assertEquals("/v1/list", get.encodedPath)
        assertEquals(mapOf("uid" to "7", "name" to "a b"), com.google.gson.Gson().fromJson(decrypt(get.queryParameter("param")!!), Map::class.java))
        server.shutdown()
    }

    /** The decrypted value of a multipart body's "data" part. */
    private fun decryptDataPart(body: String): String {
        // Skips to the data part's headers. The first blank line after them ends the headers, and
        // the next line is the base64 value.
        val part = body.lines().dropWhile { !it.contains("name=\"data\"") }
        return decrypt(part[part.indexOf("") + 1].trim())
    }

    private fun decrypt(base64: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        // The key and mode must match what DataEncryptInterceptor uses, or decryption throws.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec("REPLACE_WITH_KEY".toByteArray(), "AES"))
        return String(cipher.doFinal(Base64.getDecoder().decode(base64)))
    }

    @Test
    fun obtainServiceCachesByClass() {
        // obtainService returns the very instance that apiService() gives, so services are cached
        // per class.
        assertSame(RepositoryManager.obtainService(AppApiService::class.java), apiService())
    }
}
