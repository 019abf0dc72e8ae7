// Stand-in for the missing part of the QAuth sign-in SDK (com.mirazo.sdk), which no registry serves.
// Keeps the running requests so that a cancelled one delivers nothing more.
package com.mirazo.sdk.net;

import java.util.ArrayList;
import java.util.List;

public class NetworkManager {
    private static NetworkManager instance;
    private final List<NetworkParam> running = new ArrayList<>();

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    synchronized void add(NetworkParam param) {
        running.add(param);
    }

    synchronized void remove(NetworkParam param) {
        running.remove(param);
    }

    public synchronized void cancelTaskByParam(NetworkParam param) {
        param.cancelled = true;
        running.remove(param);
    }
}
