/*
 * Robolectric tests for reward.controller's download listeners. CampaignDownloadListener and
 * TemplateDownloadListener each report one side's download to a RewardVideoController. Depending
 * on the mode and the controller's flags, the side that finishes last starts a template preload
 * fetched over HTTP, or reports a coded failure. Outcomes arrive as strings in results through the
 * RewardListener, and await idles the main looper until enough have come. setUp points
 * ApiConfig.HOST at a MockWebServer and tearDown restores it. The server answers enqueued
 * responses in order, so each test enqueues one response per expected request.
 */
package reward.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.ApiConfig;

import ads.mobile.sdk.base.entity.Campaign;
import ads.mobile.sdk.reward.cache.CampaignCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The SDK part runs without the app: a plain Application, not the manifest's MyApp.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RewardPreloadTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> results = new ArrayList<>();
    private final CampaignCache cache = new CampaignCache();
    /**
     * The host is saved when the test object is made, so tearDown can put it back after setUp
     * changes it.
     */
    private final String host = ApiConfig.HOST;

    @Before
    public void setUp() throws Exception {
        server.start();
        ApiConfig.HOST = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        ApiConfig.HOST = host;
    }

    private RewardVideoController controller() {
        // The handler is bound to the main looper, so posted work only runs when that looper is
        // idled.
        return new RewardVideoController(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()),
                "unit1", "req1", "user1", new RewardVideoController.RewardListener() {
                    public void onLoadSuccess(String adSource, String campaignId) { results.add("ok|" + adSource + "|" + campaignId); }
                    public void onLoadFailed(String message) { results.add(message); }
                });
    }

    /** Idles the main looper until the listener has heard n outcomes. */
    private void await(int n) throws InterruptedException {
        // Up to 500 rounds of 10 ms give about 5 s. The exact count asserted afterwards makes a
        // missing or extra outcome fail.
        for (int i = 0; i < 500 && results.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (results.size() < n) Thread.sleep(10);
        }
        assertEquals(n, results.size());
    }

    @Test
    public void campaignDownloadPreloadsEachCampaignTemplate() throws Exception {
        server.enqueue(new MockResponse().setBody("<html>tpl</html>"));
        RewardVideoController c = controller();
        Campaign campaign = new Campaign("tpl1", null);
        // Outside template mode, a campaign with template id tpl1 is preloaded from HOST +
        // "/template/tpl1".
        new CampaignDownloadListener(c, false, campaign, cache, 0)
                .onDownloadSuccess("src", "cid", "reward", Collections.singletonList(campaign));
        await(1);
        assertEquals("/template/tpl1", server.takeRequest().getPath());
        assertEquals("ok|src|cid", results.get(0));
    }

    @Test
    public void templateModePreloadStartsFromWhicheverDownloadEndsLast() throws Exception {
        server.enqueue(new MockResponse().setBody("a"));
        server.enqueue(new MockResponse().setBody("b"));
        // template first, campaign second: CampaignDownloadListener posts TemplatePreloadTask
        Campaign first = new Campaign(null, server.url("/mof1.html").toString());
        RewardVideoController c1 = controller();
        new TemplateDownloadListener(c1, first, Collections.singletonList(first), cache, true, 0)
                .onDownloadSuccess("src", "cid1", "reward", "t1");
        // With the campaign side still pending, the template's success starts no request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.getRequestCount());
        // The campaign side finishes second, and its success starts the preload of the mof URL.
        new CampaignDownloadListener(c1, true, first, cache, 0)
                .onDownloadSuccess("src", "cid1", "reward", Collections.singletonList(first));
        await(1);
        assertEquals("/mof1.html", server.takeRequest().getPath());
        // campaign first, template second: TemplateDownloadListener posts TemplateResourceTask
        Campaign second = new Campaign(null, server.url("/mof2.html").toString());
        RewardVideoController c2 = controller();
        new CampaignDownloadListener(c2, true, second, cache, 0)
                .onDownloadSuccess("src", "cid2", "reward", Collections.singletonList(second));
        // In the reversed order, the template side finishes last and starts the preload.
        new TemplateDownloadListener(c2, second, Collections.singletonList(second), cache, true, 0)
                .onDownloadSuccess("src", "cid2", "reward", "t2");
        await(2);
        assertEquals("/mof2.html", server.takeRequest().getPath());
        assertEquals(Arrays.asList("ok|src|cid1", "ok|src|cid2"), results);
    }

    @Test
    public void failedPreloadsReportTheirSideCode() throws Exception {
        // Three 404s, one for each of the three preloads below.
        for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setResponseCode(404));
        Campaign campaign = new Campaign("tpl9", server.url("/gone.html").toString());
        List<Campaign> list = Collections.singletonList(campaign);
        RewardVideoController c1 = controller();
        // Outside template mode, a failed preload reports 3301.
        new CampaignDownloadListener(c1, false, campaign, cache, 0).onDownloadSuccess("src", "cid", "reward", list);
        await(1);
        RewardVideoController c2 = controller();
        // templateLoaded marks the template side as done, so the campaign's success starts the
        // preload, whose failure reports 3302.
        c2.templateLoaded = true;
        new CampaignDownloadListener(c2, true, campaign, cache, 0).onDownloadSuccess("src", "cid", "reward", list);
        await(2);
        RewardVideoController c3 = controller();
        // campaignLoaded marks the campaign side as done, so the template's success starts the
        // preload, whose failure reports 3303.
        c3.campaignLoaded = true;
        new TemplateDownloadListener(c3, campaign, list, cache, true, 0).onDownloadSuccess("src", "cid", "reward", "t");
        await(3);
        // startsWith is used because only the start of each message is fixed.
        assertTrue(results.get(0).startsWith("errorCode: 3301 errorMessage: temp preload failed: HTTP 404"));
        assertTrue(results.get(1).startsWith("errorCode: 3302 errorMessage: tpl temp preload failed: HTTP 404"));
        assertTrue(results.get(2).startsWith("errorCode: 3303 errorMessage: tpl temp preload failed: HTTP 404"));
    }

    @Test
    public void downloadFailuresReportOnceAndBlockTheOtherSide() throws Exception {
        Campaign campaign = new Campaign(null, server.url("/mof.html").toString());
        List<Campaign> list = Collections.singletonList(campaign);
        // a campaign failure may come without a list
        RewardVideoController c1 = controller();
        // The campaign failure reports 3201. The template success that follows then starts
        // nothing.
        new CampaignDownloadListener(c1, true, campaign, cache, 0).onDownloadFailed("src", "cid", "reward", null, "timeout");
        new TemplateDownloadListener(c1, campaign, list, cache, true, 0).onDownloadSuccess("src", "cid", "reward", "t");
        RewardVideoController c2 = controller();
        c2.bidding = true;
        TemplateDownloadListener tl = new TemplateDownloadListener(c2, campaign, list, cache, true, 0);
        // A repeated template failure is reported once, as 3203.
        tl.onDownloadFailed("src", "cid", "reward", "t", "HTTP 500");
        tl.onDownloadFailed("src", "cid", "reward", "t", "HTTP 500");
        // After the template failure, the campaign's success starts no preload.
        new CampaignDownloadListener(c2, true, campaign, cache, 0).onDownloadSuccess("src", "cid", "reward", list);
        shadowOf(Looper.getMainLooper()).idle();
        // No request reached the server, and neither controller is left preloading.
        assertEquals(0, server.getRequestCount());
        assertFalse(c1.templatePreloading || c2.templatePreloading);
        assertEquals(Arrays.asList("errorCode: 3201 errorMessage: campaign resource download failed",
                "errorCode: 3203 errorMessage: tpl temp resource download failed"), results);
    }

    @Test
    public void readinessDecidesAfterDownloadAndPreload() throws Exception {
        // One response, for the template-side preload.
        server.enqueue(new MockResponse().setBody("a"));
        Campaign plain = new Campaign(null, null);
        List<Campaign> plainList = Collections.singletonList(plain);
        // no reward template: readiness is checked at once
        new CampaignDownloadListener(controller(), false, plain, cache, 0).onDownloadSuccess("src", "cid", "reward", plainList);
        // Without a cache, the same download is not ready and reports 3503.
        new CampaignDownloadListener(controller(), false, plain, null, 0).onDownloadSuccess("src", "cid", "reward", plainList);
        // template side preload succeeds but there is no cache to judge it
        Campaign tpl = new Campaign(null, server.url("/mof.html").toString());
        RewardVideoController c = controller();
        c.campaignLoaded = true;
        // The preload succeeds, but with no cache the controller reports 3505.
        new TemplateDownloadListener(c, tpl, Collections.singletonList(tpl), null, true, 0)
                .onDownloadSuccess("src", "cid", "reward", "t");
        await(3);
        // The two readiness checks made at once come before the result of the HTTP preload.
        assertEquals(Arrays.asList("ok|src|cid", "errorCode: 3503 errorMessage: have no temp but isReady false",
                "errorCode: 3505 errorMessage: tpl temp preload success but isReady false"), results);
    }
}
