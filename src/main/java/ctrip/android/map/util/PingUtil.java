package ctrip.android.map.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Pings a host with the system ping command.
 */
public class PingUtil {

    /**
     * Sends count echo requests to host, appends the command's output to result and tells
     * whether the host answered (exit code 0). A missing command or an interrupt counts as no answer.
     */
    public static boolean ping(String host, int count, StringBuffer result) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(count), host});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (result != null) {
                    result.append(line).append('\n');
                }
            }
            reader.close();
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
