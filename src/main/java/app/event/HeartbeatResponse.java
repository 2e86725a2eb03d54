package app.event;

/**
 * The heartbeat reply: {"code":0,"message":"ok","data":{...}}; code 0 is success.
 */
public class HeartbeatResponse {
    private int code;
    private HeartbeatResponseData data;

    public int getCode() {
        return code;
    }

    public HeartbeatResponseData getData() {
        return data;
    }
}
