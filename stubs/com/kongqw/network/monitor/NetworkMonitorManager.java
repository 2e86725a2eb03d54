// Stand-in for the kongqw network monitor (com.kongqw.network.monitor.NetworkMonitorManager): keeps
// the registered receivers of network changes.
package com.kongqw.network.monitor;

import java.util.LinkedHashSet;
import java.util.Set;

public class NetworkMonitorManager {
    private static final NetworkMonitorManager INSTANCE = new NetworkMonitorManager();
    private final Set<Object> receivers = new LinkedHashSet<>();

    public static NetworkMonitorManager getInstance() {
        return INSTANCE;
    }

    public void register(Object receiver) {
        receivers.add(receiver);
    }
}
