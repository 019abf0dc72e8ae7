package com.ctrip.ubt.mobile.util;

import com.ctrip.ubt.mobile.common.DispatcherContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders the configured TCP collectors ("IP_LIST", host:port separated by commas) by how fast a
 * connection to each opens; unreachable ones are left out.
 */
public class ConnectionIPByPing {
    private static final String LOG_TAG = "UBTMobileAgent-ConnectionIPByPing";
    private static final int CONNECT_TIMEOUT = 3000;
    private static final ConnectionIPByPing INSTANCE = new ConnectionIPByPing();

    private volatile List<String> sortedIpList = new ArrayList<String>();

    public static ConnectionIPByPing getInstance() {
        return INSTANCE;
    }

    public List<String> getSortedPingIpList() {
        return new ArrayList<String>(sortedIpList);
    }

    /**
     * Measures every configured address on a background thread.
     */
    public void refreshIPByPing() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sortedIpList = measure(DispatcherContext.getInstance().getConfigString("IP_LIST", ""));
            }
        }, "ubt-ping").start();
    }

    static List<String> measure(String ipList) {
        final Map<String, Long> costs = new HashMap<String, Long>();
        if (ipList != null) {
            for (String server : ipList.split(",")) {
                String address = server.trim();
                int colon = address.lastIndexOf(':');
                if (colon <= 0) {
                    continue;
                }
                long start = System.currentTimeMillis();
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), CONNECT_TIMEOUT);
                    costs.put(address, System.currentTimeMillis() - start);
                } catch (IOException | NumberFormatException e) {
                    LogCatUtil.i(LOG_TAG, "unreachable:" + address);
                } finally {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        List<String> sorted = new ArrayList<String>(costs.keySet());
        Collections.sort(sorted, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return costs.get(a).compareTo(costs.get(b));
            }
        });
        return sorted;
    }
}
