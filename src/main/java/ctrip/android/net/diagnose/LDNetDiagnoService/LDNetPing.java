package ctrip.android.net.diagnose.LDNetDiagnoService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings a host a number of times with the system ping command and reports the average round trip
 * in milliseconds and how many answers came back.
 */
public class LDNetPing {

    private static final Pattern TIME_PATTERN = Pattern.compile("time[=<]([0-9.]+)\\s*ms");

    private final LDNetPingListener listener;
    private final int sendCount;

    public interface LDNetPingListener {
        void OnNetPingDataReport(int avgTime, int count);
    }

    public LDNetPing(LDNetPingListener listener, int sendCount) {
        this.listener = listener;
        this.sendCount = sendCount;
    }

    /**
     * Blocks until the pings end.
     */
    public void exec(String host, boolean isNeedL) {
        int count = 0;
        double total = 0;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(sendCount), "-W", "2", host});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIME_PATTERN.matcher(line);
                if (matcher.find()) {
                    total += Double.parseDouble(matcher.group(1));
                    count++;
                }
            }
            process.waitFor();
        } catch (IOException e) {
            count = 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        if (listener != null) {
            listener.OnNetPingDataReport(count == 0 ? 0 : (int) (total / count), count);
        }
    }
}
