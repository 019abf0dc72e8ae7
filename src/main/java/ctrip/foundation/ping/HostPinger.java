package ctrip.foundation.ping;

import java.net.InetAddress;

import ctrip.foundation.util.LogUtil;

/**
 * Measures how long a host takes to answer a reachability probe.
 */
public class HostPinger {

    private static final int TIMEOUT_MS = 3000;

    public interface HostPingFinishedListener {
        /** result: round trip in milliseconds, or -1 when the host did not answer. */
        void onHostPingFinished(String node, float result);
    }

    private final HostPingFinishedListener listener;

    public HostPinger(HostPingFinishedListener listener) {
        this.listener = listener;
    }

    /** Probes the host on the calling thread and then tells the listener. */
    public void pingHost(String host) {
        float result = -1;
        try {
            long start = System.nanoTime();
            if (InetAddress.getByName(host).isReachable(TIMEOUT_MS)) {
                result = (System.nanoTime() - start) / 1000000f;
            }
        } catch (Exception e) {
            LogUtil.d("HostPinger", e);
        }
        if (listener != null) {
            listener.onHostPingFinished(host, result);
        }
    }
}
