/*
 * Holds the SDK's process-wide settings, counters and records in one singleton, backed by a
 * private SharedPreferences file. init must run once before getInstance, which throws until then;
 * init reloads the last heartbeat response cached as JSON, applies it and records the svc value.
 * updateConfig later replaces that response, applies it to the in-memory interval, debug flag and
 * ad network map, caches its raw JSON and notifies the listener. Most other accessors are
 * read-add-write counters, write-once install values, or per-key scores, ranks and mission data
 * stored as JSON maps. Some of these maps reset when their stored date differs from today.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.ApiConfig;
import app.ads.AdNetworkConfig;
import app.event.HeartbeatResponse;
import app.event.HeartbeatResponseData;
import app.toolbox.MissionTask;
import app.toolbox.Placement;
import app.toolbox.TaskInfo;
import app.util.HeartbeatHelper;
import app.util.TextHelper;

import com.google.gson.Gson;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.toolbox.RedEnvelopeBuff;
import com.milefen.gaming.toolbox.RedEnvelopeConfig;
import com.milefen.gaming.toolbox.RedEnvelopeTools;
import com.milefen.gaming.toolbox.achievement.AchievementModel;
import com.milefen.gaming.toolbox.mission.MissionConfig;
import com.milefen.gaming.toolbox.signin.SigninConfig;
import com.milefen.gaming.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalConfigManager {

    /**
     * Set only by init; it stays null until then and nothing in this class clears it.
     */
    private static LocalConfigManager instance = null;
    private static Logger logger = new Logger(LocalConfigManager.class.getSimpleName());

    private SharedPreferences prefs = null;
    private boolean debugMode = false;
    /**
     * Seconds, per the label in toString. Each applied heartbeat response overwrites it.
     */
    private int heartbeatInterval = 60;
    /**
     * The last accepted heartbeat data. getCloudConfig and getAbTestConfig use it before they fall
     * back to re-parsing the cached JSON.
     */
    private HeartbeatResponseData heartbeatResponseData = null;
    public Map<String, Boolean> featureFlags = new HashMap<>();
    public Map<String, Placement> placements = new HashMap<>();
    public Map<String, String> cloudConfig;
    public long timeMarker = 0;
    /**
     * Keyed by network id. Every applyConfig builds it again from scratch, so networks missing
     * from a newer response do not remain.
     */
    private Map<Integer, AdNetworkConfig> adNetworkConfigs;
    public int levelId;
    private long launchTimes;

    private LocalConfigUpdateListener updateListener = null;
    private String userLoginDate;

    private int interAdTimes;

    private Integer bonusCount;

    private Integer turnCount;

    public Map<String, RedEnvelopeTools> redEnvelopeTools = new HashMap<>();

    private List<AchievementModel> achievements;

    private RedEnvelopeConfig redEnvelopeConfig;

    private List<RedEnvelopeBuff> redEnvelopeBuffs;

    private int rewardedAdTimes;

    private SigninConfig signinConfig;

    private boolean checked;

    private List<TaskInfo> tasks;

    private String localToken;

    private int rewardAdTimes;

    private long startMillis;

    private int sessionCounter;

    private long parentUserId;

    private String parentUserInfo;

    private String installChannel;

    private String installVersion;

    private long installTime;

    private Long actTime;

    private long firstActTime;

    private Integer reUserId;

    private String payMessage;

    private List userGuideSteps;

    private String notifyCallbackToken;

    /**
     * The context is not used here; init sets up the preferences after construction.
     */
    private LocalConfigManager(Context ignored) {
    }

    /**
     * Repeated calls return at once, so only the first context is used to open the preferences
     * file.
     */
    public static void init(Context context) {
        if (instance != null) {
            return;
        }
        instance = new LocalConfigManager(context);
        instance.prefs = context.getSharedPreferences("gamesdk.conf", Context.MODE_PRIVATE);
        // The last applied heartbeat data, kept as "resp_data", is applied again at start.
        String cachedRespData = instance.prefs.getString("resp_data", null);
        if (cachedRespData != null) {
            // Gson returns null for an empty string, and the check below skips a null result.
            instance.heartbeatResponseData = new Gson().fromJson(cachedRespData, HeartbeatResponseData.class);
        }

        if (instance.heartbeatResponseData != null) {
            instance.applyConfig(instance.heartbeatResponseData);
        }
        // Stores 93 whenever the stored svc differs from it. This includes the first run, where
        // getSvc defaults to 0, so the log line appears once per change.
        if (93 != instance.getSvc()) {
            logger.infoLog(String.format("SDK version changed from %d to %d", instance.getSvc(), 93));
            instance.setSvc(93);
        }
        logAllConfig();
    }

    private void applyConfig(HeartbeatResponseData resp) {
        // The event entry from the extra map is saved in preferences so it outlasts the process.
        // When the entry is absent, the value saved earlier is kept.
        if (resp.getExtra() != null && resp.getExtra() instanceof Map && resp.getExtra().get("event") != null) {
            String event = (String) resp.getExtra().get("event");
            prefs.edit().putString("event", event).apply();
        }
        this.heartbeatInterval = resp.getHeartbeatInterval();
        this.debugMode = resp.isDebugMode();
        resp.getConfigValues();
        // For duplicate network ids the first entry wins and later ones are only logged. For
        // example, ids 3, 5, 3 keep the first config for 3.
        adNetworkConfigs = new HashMap<Integer, AdNetworkConfig>();
        if (resp.getAdNetworkConfigs() != null) {
            for (AdNetworkConfig item : resp.getAdNetworkConfigs()) {
                if (adNetworkConfigs.keySet().contains(item.getNetworkId())) {
                    logger.warnLog("duplicate ad network config: " + item);
                } else {
                    adNetworkConfigs.put(item.getNetworkId(), item);
                }
            }
        }
    }

    /**
     * updateConfig calls this listener inside its synchronized block after each applied response.
     * getInstance throws if init has not run.
     */
    public static void setUpdateListener(LocalConfigUpdateListener listener) {
        getInstance().updateListener = listener;
    }

    /**
     * Uses the in-memory response when it has cloud config. Otherwise it re-parses the cached
     * resp_data as a generic map and takes its cloud_config object. It returns an empty map rather
     * than null when nothing is found.
     */
    public static Map<String, Object> getCloudConfig() {
        if (getInstance().heartbeatResponseData != null && getInstance().heartbeatResponseData.getCloudConfig() != null) {
            return getInstance().heartbeatResponseData.getCloudConfig();
        }

        String cachedRespData = getInstance().prefs.getString("resp_data", null);
        Map<String, Object> config = null;
        if (null != cachedRespData) {
            Gson gson = new Gson();
            Map<String, Object> respData = gson.fromJson(cachedRespData, Map.class);
            if (respData.containsKey("cloud_config") && respData.get("cloud_config") instanceof Map) {
                config = (Map<String, Object>) respData.get("cloud_config");
            }
        }
        if (null == config) {
            config = new HashMap<String, Object>();
        }

        return config;
    }

    /**
     * The two messages differ only by whether GameSDK reports itself initialized. Both paths
     * throw, so every static accessor here needs init to have run first.
     */
    public static LocalConfigManager getInstance() {
        if (instance == null) {
            if (GameSDK.isInitialized()) {
                throw new IllegalStateException(
                        "LocalConfigManager has not been initialized, please call init() first.");
            } else {
                throw new IllegalStateException(
                        String.format("%s has not been successfully initialized", "Sample SDK"));
            }
        }
        return instance;
    }

    /**
     * Dumps every stored preference, but only when the logger is loggable. It reads instance
     * directly, and only init and updateConfig call it, both after instance is set.
     */
    private static void logAllConfig() {
        if (logger.isLoggable()) {
            logger.infoLog("================Local persistent config================");
            for (Map.Entry<String, ?> entry : instance.prefs.getAll().entrySet()) {
                logger.infoLog(String.format("%s: %s", entry.getKey(), entry.getValue()));
            }
            logger.infoLog("========================================================");
        }
    }

    /**
     * Same fallback order as getCloudConfig, using the ab_test object.
     */
    public static Map<String, Object> getAbTestConfig() {
        if (getInstance().heartbeatResponseData != null && getInstance().heartbeatResponseData.getAbTest() != null) {
            return getInstance().heartbeatResponseData.getAbTest();
        }
        String cachedRespData = getInstance().prefs.getString("resp_data", null);
        Map<String, Object> config = null;
        if (null != cachedRespData) {
            Gson gson = new Gson();
            Map<String, Object> respData = gson.fromJson(cachedRespData, Map.class);
            if (respData.containsKey("ab_test") && respData.get("ab_test") instanceof Map) {

                config = (Map<String, Object>) respData.get("ab_test");
            }
        }

        if (null == config) {
            config = new HashMap<String, Object>();
        }

        return config;
    }

    /**
     * Unlike the two static lookups, this reads only the cached JSON, ignores the in-memory
     * response and returns null when the entry is missing.
     */
    public Map<String, Object> getVersionUpdateConfig() {
        String cachedRespData = getInstance().prefs.getString("resp_data", null);
        Map<String, Object> config = null;
        if (null != cachedRespData) {
            Gson gson = new Gson();
            Map<String, Object> respData = gson.fromJson(cachedRespData, Map.class);
            if (respData.containsKey("version_update") && respData.get("version_update") instanceof Map) {
                config = (Map<String, Object>) respData.get("version_update");
            }
        }
        return config;
    }

    /**
     * Stores only the day part, formatted in the device's default time zone. For example, a
     * timestamp just after local midnight gives the new date. A null argument throws when it is
     * unboxed.
     */
    public void setUserLoginDate(Long userLoginDate) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date userDate = new Date(userLoginDate);
        String format = simpleDateFormat.format(userDate);
        this.prefs.edit().putString("user_login_date", format).apply();
        this.userLoginDate = format;
    }

    /**
     * The cached field is reloaded from preferences for as long as it is empty; it returns an
     * empty string when nothing was saved.
     */
    public String getUserLoginDate() {
        if (TextHelper.isEmpty(userLoginDate)) {
            userLoginDate = this.prefs.getString("user_login_date", "");
        }
        return userLoginDate;
    }

    /**
     * Reads the stored count rather than the field, so the total carries across restarts. For
     * example, a stored 4 becomes 5 in both preferences and the field.
     */
    public void incrementLaunchTimes() {
        long launchTimes = getLaunchTimes();
        launchTimes += 1;
        this.prefs.edit().putLong("launch_times", launchTimes).apply();
        this.launchTimes = launchTimes;
    }

    /**
     * Refreshes the field from preferences on every call; the default is 0.
     */
    public long getLaunchTimes() {
        this.launchTimes = this.prefs.getLong("launch_times", 0);
        return this.launchTimes;
    }

    /**
     * The inter, reward and rewarded ad counters all follow the same read, add one, write pattern,
     * each under its own key. Their getters read preferences, not the field.
     */
    public void incrementInterAdTimes() {
        int interAdTimes = getInterAdTimes();
        interAdTimes += 1;
        this.prefs.edit().putInt("inter_ad_times", interAdTimes).apply();
        this.interAdTimes = interAdTimes;
    }

    public int getInterAdTimes() {
        return this.prefs.getInt("inter_ad_times", 0);
    }

    public void incrementRewardAdTimes() {
        int rewardAdTimes = getRewardAdTimes();
        rewardAdTimes += 1;
        this.prefs.edit().putInt("reward_ad_times", rewardAdTimes).apply();
        this.rewardAdTimes = rewardAdTimes;
    }

    public int getRewardAdTimes() {
        return this.prefs.getInt("reward_ad_times", 0);
    }

    public void incrementRewardedAdTimes() {
        int rewardedAdTimes = getRewardedAdTimes();
        rewardedAdTimes += 1;
        this.prefs.edit().putInt("rewarded_ad_times", rewardedAdTimes).apply();
        this.rewardedAdTimes = rewardedAdTimes;
    }

    public int getRewardedAdTimes() {
        return this.prefs.getInt("rewarded_ad_times", 0);
    }

    /**
     * Levels start at 1 when nothing is stored, so the first increment saves 2.
     */
    public void incrementLevelId() {
        int levelId = getLevelId();
        levelId += 1;
        this.prefs.edit().putInt("level_id", levelId).apply();
        this.levelId = levelId;
    }

    public int getLevelId() {
        this.levelId = this.prefs.getInt("level_id", 1);
        return this.levelId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n").append(LocalConfigManager.class.getSimpleName());
        sb.append("{").append(" \n");
        sb.append("\t").append("isDebugMode").append(": ").append(this.isDebugMode()).append("\n");
        sb.append("\t").append("heartbeatInterval(sec.)").append(": ").append(this.getHeartbeatInterval())
                .append("\n");
        sb.append("\t").append("heartbeatResponseData").append(": ").append(this.heartbeatResponseData);
        sb.append("\n").append("}");
        return sb.toString();
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    /**
     * Built from ApiConfig.HOST on each call. JsonEventSender uses it as the endpoint for every
     * non-heartbeat message.
     */
    public String getReportUrl() {
        return ApiConfig.HOST + "/v1/report";
    }

    public interface LocalConfigUpdateListener {
        void onLocalConfigUpdated();
    }

    public float getIapTotalValue() {
        return this.prefs.getFloat("iap_total_value", 0);
    }

    /**
     * Adds to the stored float total and returns the new sum. For example, a stored 1.5 plus 0.99
     * saves and returns about 2.49, subject to float rounding. The two value totals below work the
     * same way.
     */
    public float addIapTotalValue(float value) {
        float iapTotalValue = getIapTotalValue();
        iapTotalValue = iapTotalValue + value;
        this.prefs.edit().putFloat("iap_total_value", iapTotalValue).apply();
        return iapTotalValue;
    }

    public float getAtInterstitialValue() {
        return this.prefs.getFloat("at_interstitial_value", 0);
    }

    public float addAtInterstitialValue(float value) {
        float atInterstitialValue = getAtInterstitialValue();
        atInterstitialValue = atInterstitialValue + value;
        this.prefs.edit().putFloat("at_interstitial_value", atInterstitialValue).apply();
        return atInterstitialValue;
    }

    public float getAtRewardValue() {
        return this.prefs.getFloat("at_reward_value", 0);
    }

    public float addAtRewardValue(float value) {
        float atRewardValue = getAtRewardValue();
        atRewardValue = atRewardValue + value;
        this.prefs.edit().putFloat("at_reward_value", atRewardValue).apply();
        return atRewardValue;
    }

    /**
     * Write-once: the value is saved only while no channel is stored. The cached field is not
     * updated here; getInstallChannel fills it from preferences on its next call while it is still
     * empty.
     */
    public void saveInstallChannel(String value) {
        if (TextHelper.isEmpty(getInstallChannel())) {
            this.prefs.edit().putString("install_channel", value).apply();
        }
    }

    public String getInstallChannel() {
        if (TextHelper.isEmpty(installChannel)) {
            installChannel = this.prefs.getString("install_channel", "");
        }
        return installChannel;
    }

    /**
     * Same write-once rule as the install channel.
     */
    public void saveInstallVersion(String value) {
        if (TextHelper.isEmpty(getInstallVersion())) {
            this.prefs.edit().putString("install_version", value).apply();
        }
    }

    public String getInstallVersion() {
        if (TextHelper.isEmpty(installVersion)) {
            installVersion = this.prefs.getString("install_version", "");
        }
        return installVersion;
    }

    /**
     * Kept only when no install time is stored yet. A stored 0 counts as unset, so a later call
     * can still save a value.
     */
    public void setInstallTime(long time) {
        if (0 == getInstallTime()) {
            this.prefs.edit().putLong("install_time", time).apply();
        }
    }

    public long getInstallTime() {
        if (0 == installTime) {
            installTime = this.prefs.getLong("install_time", 0);
        }
        return installTime;
    }

    /**
     * Held in memory only, not in preferences, so it is unset again after a restart. The first
     * non-zero value sticks for the life of the process.
     */
    public void setFirstActTime(long firstActTime) {
        if (0 == getFirstActTime()) {
            this.firstActTime = firstActTime;
        }
    }

    public long getFirstActTime() {
        return firstActTime;
    }

    public void markStartMillis() {
        startMillis = System.currentTimeMillis();
    }

    // falls back to the first activation time until a start time is marked
    public long getStartMillis() {
        // Once startMillis has been copied from a non-zero first activation time, later calls
        // return that copy until markStartMillis overwrites it.
        if (0 == startMillis) {
            startMillis = getFirstActTime();
        }
        return startMillis;
    }

    /**
     * Saved to preferences and cached. getParentUserId treats a cached 0 as not loaded and reads
     * preferences again.
     */
    public void setParentUserId(long parentUserId) {
        this.prefs.edit().putLong("parent_user_id", parentUserId).apply();
        this.parentUserId = parentUserId;
    }

    public long getParentUserId() {
        if (0 == parentUserId) {
            parentUserId = this.prefs.getLong("parent_user_id", 0);
        }
        return parentUserId;
    }

    public void setParentUserInfo(String parentUserInfo) {
        this.prefs.edit().putString("parent_user_info", parentUserInfo).apply();
        this.parentUserInfo = parentUserInfo;
    }

    public String getParentUserInfo() {
        if (TextHelper.isEmpty(parentUserInfo)) {
            parentUserInfo = this.prefs.getString("parent_user_info", "");
        }
        return parentUserInfo;
    }

    /**
     * HeartbeatHelper sees every response, including null or failed ones, before the filter below.
     * A code 0 response replaces the stored data even when its data is null, but only non-null
     * data is applied, cached and announced to the listener.
     */
    public void updateConfig(HeartbeatResponse response) {
        HeartbeatHelper.onResponse(response);

        synchronized (this) {

            if (response != null && response.getCode() == 0) {
                heartbeatResponseData = response.getData();
                if (heartbeatResponseData != null) {
                    // A positive activation time is persisted through setActTime; 0 or less leaves
                    // the stored one as it is.
                    if (heartbeatResponseData.getActTime() > 0) {
                        getInstance().setActTime(heartbeatResponseData.getActTime());
                    }
                    applyConfig(heartbeatResponseData);
                    // Caches the raw JSON so that init and the static config lookups can rebuild
                    // from it after a restart.
                    prefs.edit().putString("resp_data", heartbeatResponseData.getRawData()).apply();
                    logger.debugLog("Conf updated: " + prefs.getAll());
                    logAllConfig();
                    if (this.updateListener != null) {
                        this.updateListener.onLocalConfigUpdated();
                    }
                }
            }
        }
    }

    //年月日
    public String getTodayDate() {
        // Uses the default time zone, so the daily resets below happen at local midnight.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * Scores live in one JSON map under today_score, with a today entry that holds the date. When
     * that date is not today, the map is cut down to just today's date and 0 is returned, so
     * scores reset daily. Values are stored as strings and parsed back to int.
     */
    public int getTodayScore(String key) {
        String json = prefs.getString("today_score", "");
        String today = getTodayDate();
        Gson gson = new Gson();
        // An empty preference is seeded with today's date. saveTodayScore relies on this, because
        // it parses the map again right after calling here.
        if (json.length() > 0) {
            Map<String, String> map = gson.fromJson(json, Map.class);
            if (map.get("today").equals(today)) {
                if (map.containsKey(key)) {
                    return Integer.parseInt(map.get(key));
                }
            } else {
                map.clear();
                map.put("today", today);
                json = new Gson().toJson(map);
                prefs.edit().putString("today_score", json).apply();
            }

        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("today", today);
            json = new Gson().toJson(map);
            prefs.edit().putString("today_score", json).apply();
        }
        return 0;
    }

    /**
     * Keeps only the higher score. For example, a stored 120 with a new 90 leaves 120, while a new
     * 150 replaces it. Calling getTodayScore first rolls the map over to today, so a score from
     * yesterday does not block a lower score today.
     */
    public void saveTodayScore(int score, String key) {
        synchronized (this) {
            int storedScore = getTodayScore(key);

            if (score > storedScore) {
                String json = prefs.getString("today_score", "");
                Gson gson = new Gson();
                Map<String, String> map = gson.fromJson(json, Map.class);
                map.put(key, "" + score);
                json = new Gson().toJson(map);
                prefs.edit().putString("today_score", json).apply();
            }
        }
    }

    /**
     * Works like getTodayScore but without the date reset. A missing key gives 0, and an empty
     * preference is seeded with an empty map for saveHistoryScore to parse.
     */
    public int getHistoryScore(String key) {
        String json = prefs.getString("history_score", "");
        if (json.length() > 0) {
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(json, Map.class);
            if (map.containsKey(key)) {
                return Integer.parseInt(map.get(key));
            }

        } else {
            Map<String, String> map = new HashMap<String, String>();
            json = new Gson().toJson(map);
            prefs.edit().putString("history_score", json).apply();
        }
        return 0;
    }

    /**
     * Keeps the highest score ever seen for each key, under the same lock as the other writers.
     */
    public void saveHistoryScore(int score, String key) {
        synchronized (this) {
            int storedScore = getHistoryScore(key);
            if (score > storedScore) {
                String json = prefs.getString("history_score", "");
                Gson gson = new Gson();
                Map<String, String> map = gson.fromJson(json, Map.class);
                map.put(key, "" + score);
                json = new Gson().toJson(map);
                prefs.edit().putString("history_score", json).apply();
            }
        }
    }

    /**
     * A missing key gives -1. The default {} means the parse never sees an empty string.
     */
    public int getHistoryRank(String key) {
        String json = prefs.getString("history_ranking", "{}");
        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(json, Map.class);
        if (map.containsKey(key)) {
            return Integer.parseInt(map.get(key));
        }
        return -1;
    }

    /**
     * Overwrites the rank every time, unlike the score savers, which keep only higher values.
     */
    public void setHistoryRank(int rank, String key) {
        synchronized (this) {
            String json = prefs.getString("history_ranking", "{}");
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(json, Map.class);
            map.put(key, "" + rank);
            json = new Gson().toJson(map);
            prefs.edit().putString("history_ranking", json).apply();
        }
    }

    /**
     * Like getTodayScore, a date other than today clears the stored ranks and writes back just
     * today's date before the lookup, so a rank from yesterday reads as -1.
     */
    public int getTodayRank(String key) {
        String json = prefs.getString("today_ranking", "{}");
        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(json, Map.class);
        String today = map.get("today");
        if (today == null || !getTodayDate().equals(today)) {
            map.clear();
            map.put("today", getTodayDate());
            json = new Gson().toJson(map);
            prefs.edit().putString("today_ranking", json).apply();
        }
        if (map.containsKey(key)) {
            return Integer.parseInt(map.get(key));
        }
        return -1;
    }

    /**
     * Rolls the map over to today before storing the rank, so the first save on a new day discards
     * every rank from earlier days.
     */
    public void saveTodayRank(int rank, String key) {
        synchronized (this) {
            String json = prefs.getString("today_ranking", "{}");
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(json, Map.class);
            String today = map.get("today");
            if (today == null || !getTodayDate().equals(today)) {
                map.clear();
                map.put("today", getTodayDate());
            }
            map.put(key, "" + rank);
            json = new Gson().toJson(map);
            prefs.edit().putString("today_ranking", json).apply();
        }
    }

    // stores the mission task only once per day
    public void setMissionTask(MissionTask task) {
        String json = prefs.getString("mission_task", "{}");
        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(json, Map.class);
        String today = map.get("today");
        // A task already stored for today is not overwritten here, and a null task leaves the
        // stored entry unchanged.
        if ((today == null || !getTodayDate().equals(today)) && task != null) {
            map.clear();
            map.put("today", getTodayDate());
            // The task is nested as a JSON string inside the outer map, so getMissionTask has to
            // parse twice.
            map.put("mission_task", gson.toJson(task, MissionTask.class));
            json = gson.toJson(map, Map.class);
            prefs.edit().putString("mission_task", json).apply();
        }
    }

    /**
     * Returns the stored task even when its date is not today; only setMissionTask checks the
     * date.
     */
    public MissionTask getMissionTask() {
        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(prefs.getString("mission_task", "{}"), Map.class);
        if (map.containsKey("mission_task")) {
            return gson.fromJson(map.get("mission_task"), MissionTask.class);
        }
        return null;
    }

    /**
     * Decrements the first mission whose key matches, then rewrites the whole entry stamped with
     * today's date. With no stored task, nothing is written.
     */
    public void reduceMissionCount(String missionKey) {
        MissionTask task = getMissionTask();
        if (task != null) {
            List<MissionConfig> missions = task.getMissions();
            for (int i = 0; i < missions.size(); i++) {
                MissionConfig config = missions.get(i);
                if (config.getMissionKey().equals(missionKey)) {
                    config.reduceCount();
                    break;
                }
            }
        }
        String json = prefs.getString("mission_task", "{}");
        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(json, Map.class);
        String today = map.get("today");
        if (task != null) {
            map.clear();
            map.put("today", getTodayDate());
            map.put("mission_task", gson.toJson(task, MissionTask.class));
            json = gson.toJson(map, Map.class);
            prefs.edit().putString("mission_task", json).apply();
        }
    }

    /**
     * A null message removes the stored key instead of saving it.
     */
    public void setPayMessage(String message) {

        payMessage = message;
        if (payMessage == null) {
            prefs.edit().remove("pay_message").apply();
        } else {
            prefs.edit().putString("pay_message", message).apply();
        }
    }

    public String getPayMessage() {
        if (payMessage != null && payMessage.isEmpty()) {
            return payMessage;
        }
        return prefs.getString("pay_message", null);
    }

    /**
     * Null or empty ids are ignored, so an id saved earlier stays.
     */
    public void setDeviceOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            this.prefs.edit().putString("device_oaid", oaid).apply();
        }
    }

    public String getDeviceOaid(){
        return this.prefs.getString("device_oaid", null);
    }

    public void setDownloadApkId(long apkId) {
        prefs.edit().putLong("download_apk_id", apkId).apply();
    }

    public long getDownloadApkId() {
        return prefs.getLong("download_apk_id", 0);
    }

    public long getLastCheckUpdateTs() {
        return prefs.getLong("last_check_update_ts", 0);
    }

    public void setLastCheckUpdateTs(long ts) {
        prefs.edit().putLong("last_check_update_ts", ts).apply();
    }

    /**
     * Only ArrayList instances are kept; any other List type is ignored and the previous list
     * stays.
     */
    public void setAchievements(List<AchievementModel> list) {
        if (list instanceof ArrayList) {
            this.achievements = list;
        }
    }

    /**
     * When nothing is set, a new empty list is returned each time, so changes made to it are not
     * kept.
     */
    public List<AchievementModel> getAchievements() {
        if (achievements == null) {
            return new ArrayList<AchievementModel>();
        }
        return achievements;
    }

    public void setSigninConfig(SigninConfig config) {
        this.signinConfig = config;
    }

    /**
     * Returns a fresh default SigninConfig each time none is set, so changes made to it are lost.
     */
    public SigninConfig getSigninConfig() {

        if (this.signinConfig == null) {
            return new SigninConfig();
        }
        return this.signinConfig;
    }

    public void setRedEnvelopeConfig(RedEnvelopeConfig redEnvelopeConfig) {
        this.redEnvelopeConfig = redEnvelopeConfig;
    }

    public RedEnvelopeConfig getRedEnvelopeConfig() {
        return redEnvelopeConfig;
    }

    public void setRedEnvelopeBuffs(List<RedEnvelopeBuff> redEnvelopeBuffs) {
        this.redEnvelopeBuffs = redEnvelopeBuffs;
    }

    public List<RedEnvelopeBuff> getRedEnvelopeBuffs() {
        return redEnvelopeBuffs;
    }

    public void setTasks(List<TaskInfo> tasks) {
        this.tasks = tasks;
    }

    public List<TaskInfo> getTasks() {
        if (tasks == null) {
            return new ArrayList<TaskInfo>();
        }
        return tasks;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setSessionCounter(int sessionCounter) {
        this.sessionCounter = sessionCounter;
    }

    public int getSessionCounter() {
        return sessionCounter;
    }

    public void setBonusCount(Integer bonusCount) {
        this.bonusCount = bonusCount;
    }

    public Integer getBonusCount() {
        return bonusCount;
    }

    public Integer getTurnCount() {
        return turnCount;
    }

    public String getLocalToken() {
        return localToken;
    }

    //userGuide
    public void setUserGuideSteps(List list) {
        this.userGuideSteps = list;
        // Saved as a JSON array. getUserGuideSteps reads it back from preferences on every call,
        // and Gson gives generic values there, such as doubles for numbers.
        String json = new Gson().toJson(list, List.class);
        prefs.edit().putString("user_guide_step", json).apply();
    }

    public List getUserGuideSteps() {
        String json = prefs.getString("user_guide_step", "[]");
        userGuideSteps = new Gson().fromJson(json, List.class);
        return userGuideSteps;
    }

    public void setStateControl(Map data) {
        String json = new Gson().toJson(data);
        prefs.edit().putString("state_control", json).apply();
    }

    /**
     * Parsed with Gson into a generic map, so numbers come back as doubles; {} is the default when
     * nothing was stored.
     */
    public Map getStateControl() {
        String json = prefs.getString("state_control", "{}");
        return new Gson().fromJson(json, Map.class);
    }

    public void setMhtOrderNo(String mhtOrderNo) {
        synchronized (this) {
            prefs.edit().putString("mhtOrderNo", mhtOrderNo).apply();
        }
    }

    public String getMhtOrderNo() {
        return prefs.getString("mhtOrderNo", "");
    }

    /**
     * The lock only serializes calls to the synchronized methods on this object; apply still
     * writes to disk asynchronously.
     */
    public void setSvc(int svc) {
        synchronized (this) {
            prefs.edit().putInt("svc", svc).apply();
        }
    }

    public int getSvc() {
        return prefs.getInt("svc", 0);
    }

    public void setShouldCloseSplash(boolean shouldClose) {
        prefs.edit().putBoolean("should_close_splash", shouldClose).apply();
    }

    public boolean isShouldCloseSplash() {
        return prefs.getBoolean("should_close_splash", false);
    }

    public void setReUserId(Integer reUserId) {
        synchronized (this) {
            this.reUserId = reUserId;
            prefs.edit().putInt("re_user_id", reUserId).apply();
        }
    }

    /**
     * Both null and 0 count as not loaded, so the value is read from preferences again, with 0 as
     * the default.
     */
    public Integer getReUserId() {
        if (this.reUserId == null || this.reUserId == 0) {
            this.reUserId = prefs.getInt("re_user_id", 0);
        }
        return this.reUserId;
    }

    /**
     * updateConfig calls this with the activation time from a heartbeat. The value is kept both in
     * memory and in preferences.
     */
    public void setActTime(Long actTime) {
        synchronized (this) {
            this.actTime = actTime;
            prefs.edit().putLong("act_time", actTime).apply();
        }
    }

    public Long getActTime() {

        if (this.actTime == null || this.actTime == 0) {
            this.actTime = prefs.getLong("act_time", 0);
        }

        return this.actTime;
    }

    public void setActivation(boolean isActivation) {
        prefs.edit().putBoolean("is_activation", isActivation).apply();
    }

    public boolean isActivation() {
        return prefs.getBoolean("is_activation",false);
    }

    /**
     * Kept in memory only, so it is lost when the process ends.
     */
    public void setNotifyCallbackToken(String notifyCallbackToken) {
        this.notifyCallbackToken = notifyCallbackToken;
    }

    public String getNotifyCallbackToken() {
        return this.notifyCallbackToken;
    }

}
