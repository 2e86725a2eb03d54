package app.storage

import android.content.ContentValues
import org.robolectric.RuntimeEnvironment
import app.ApiConfig
import app.event.AppEventMessage
import app.event.ErrorEventMessage
import app.event.HeartbeatResponse
import com.google.gson.Gson
import lib.sdk.core.init.SdkManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SdkStorageTest {
    private val server = MockWebServer()
    private val heartbeat = """{"code":0,"message":"ok","data":{"heartbeatInterval":30,"debugMode":true,
        "actTime":1700000000000,"adNetworkConfigs":[{"networkId":3},{"networkId":3}],
        "cloudConfig":{"quiz":"on"},"abTest":{"group":"b"},"extra":{"event":"e1"},"configValues":{}}}"""

    /** A process restart: the SDK parts are started again over the same stored preferences. */
    private fun restart(): LocalConfigManager {
        LocalConfigManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        SdkManager.getInstance().init(RuntimeEnvironment.getApplication())
        return LocalConfigManager.getInstance()
    }

    private fun send(message: app.event.EventMessage): List<String> {
        val got = mutableListOf<String>()
        JsonEventSender(message, object : EventReporter.Callback {
            override fun onSuccess(response: String) { got += "ok:$response" }
            override fun onError(code: Int, message: String) { got += "error:$code" }
        }).run()
        return got
    }

    @Before fun setUp() {
        server.start()
        ApiConfig.HOST = server.url("/").toString().removeSuffix("/")
        EventReporter.HEARTBEAT_URL = ApiConfig.HOST + "/v1/heartbeat"
    }

    @After fun tearDown() = server.shutdown()

    @Test fun keepsCountersAndValuesAcrossRestarts() {
        var conf = restart()
        conf.incrementLaunchTimes(); conf.incrementLaunchTimes()
        conf.incrementRewardAdTimes(); conf.incrementInterAdTimes(); conf.incrementLevelId()
        conf.addIapTotalValue(600f); conf.addIapTotalValue(100f)
        conf.saveInstallChannel("store"); conf.saveInstallChannel("other")
        conf.saveTodayScore(120, "quiz"); conf.saveTodayScore(80, "quiz")
        conf.saveHistoryScore(50, "quiz"); conf.setHistoryRank(4, "quiz")
        conf.setMissionTask(Gson().fromJson("""{"missions":[{"missionKey":"ad","count":2}]}""", app.toolbox.MissionTask::class.java))
        conf.reduceMissionCount("ad")
        conf.setPayMessage("""{"goodsId":"7","orderId":"o1"}"""); conf.setMhtOrderNo("m1")
        conf.setUserGuideSteps(listOf(1, 2))
        conf = restart()
        assertEquals(2L, conf.launchTimes)
        assertEquals(listOf(1, 1, 2), listOf(conf.rewardAdTimes, conf.interAdTimes, conf.getLevelId()))
        assertEquals(700f, conf.iapTotalValue)
        assertEquals("store", conf.installChannel)
        assertEquals(listOf(120, 50, 4), listOf(conf.getTodayScore("quiz"), conf.getHistoryScore("quiz"), conf.getHistoryRank("quiz")))
        assertEquals(-1, conf.getTodayRank("quiz"))
        assertTrue(RuntimeEnvironment.getApplication()
            .getSharedPreferences("gamesdk.conf", 0).getString("mission_task", "")!!.contains("\\\"count\\\":1"))
        assertEquals("o1", Gson().fromJson(conf.payMessage, Map::class.java)["orderId"])
        assertEquals("m1", conf.mhtOrderNo)
        assertEquals(listOf(1.0, 2.0), conf.userGuideSteps)
        assertEquals(93, conf.svc)
    }

    @Test fun appliesHeartbeatAndKeepsItAcrossRestarts() {
        var conf = restart()
        var updated = 0
        LocalConfigManager.setUpdateListener { updated++ }
        conf.updateConfig(Gson().fromJson(heartbeat, HeartbeatResponse::class.java))
        assertEquals(1, updated)
        assertEquals(30, conf.heartbeatInterval)
        assertTrue(conf.isDebugMode)
        assertEquals(1700000000000L, conf.actTime)
        assertEquals("on", LocalConfigManager.getCloudConfig()["quiz"])
        conf = restart()
        assertTrue(conf.isDebugMode)
        assertEquals(30, conf.heartbeatInterval)
        assertEquals("b", LocalConfigManager.getAbTestConfig()["group"])
        assertNull(conf.versionUpdateConfig)
    }

    @Test fun failedOrMissingHeartbeatChangesNothing() {
        val conf = restart()
        conf.updateConfig(Gson().fromJson("""{"code":5,"data":{"debugMode":true}}""", HeartbeatResponse::class.java))
        conf.updateConfig(null)
        assertFalse(conf.isDebugMode)
        assertEquals(60, conf.heartbeatInterval)
        assertTrue(LocalConfigManager.getCloudConfig().isEmpty())
    }

    @Test fun postsEventToReportUrlAndHeartbeatToHeartbeatUrl() {
        restart().updateConfig(Gson().fromJson(heartbeat, HeartbeatResponse::class.java))
        server.enqueue(MockResponse().setBody("""{"code":0,"message":"ok"}"""))
        server.enqueue(MockResponse().setBody(heartbeat))
        assertEquals(listOf("""ok:{"code":0,"message":"ok"}"""), send(ErrorEventMessage("level_fail", mapOf("level" to 3))))
        val report = server.takeRequest()
        assertEquals("/v1/report", report.path)
        val body = Gson().fromJson(report.body.readUtf8(), Map::class.java)
        assertEquals(mapOf("EVENT_BUCKET" to "publisher", "EVENT_CATEGORY" to "ErrorEvent", "DEBUG_MODE" to 1.0), body["params"])
        assertEquals("level_fail", (body["message"] as Map<*, *>)["messageType"])
        val reply = send(AppEventMessage("heartbeat", mapOf()))
        assertEquals("/v1/heartbeat", server.takeRequest().path)
        assertEquals(30, Gson().fromJson(reply[0].removePrefix("ok:"), HeartbeatResponse::class.java).data.heartbeatInterval)
    }

    @Test fun failedPostGoesToOnError() {
        restart()
        server.enqueue(MockResponse().setResponseCode(500))
        assertEquals(listOf("error:500"), send(AppEventMessage("launch", mapOf())))
        server.shutdown()
        assertEquals(listOf("error:-1"), send(AppEventMessage("launch", mapOf())))
    }

    @Test fun createsEventCacheTable() {
        val db = EventCacheDbHelper(RuntimeEnvironment.getApplication(), "events.db", 1).writableDatabase
        db.insert("event_cache", null, ContentValues().apply { put("type", "AppEvent"); put("timestamp", 5L) })
        db.rawQuery("SELECT priority, last_time, expire_time FROM event_cache WHERE type = ?", arrayOf("AppEvent")).use {
            assertTrue(it.moveToFirst())
            assertEquals(listOf(5, 0), listOf(it.getInt(0), it.getInt(1)))
            assertTrue(it.isNull(2))
        }
    }
}
