package internal.sdk.core.event;

/**
 * The SDK's own events.
 */
public class InnerEvents {
    public enum EventName {
        StartPay, CompletePay, SendIapReward, showProductView
    }
}
