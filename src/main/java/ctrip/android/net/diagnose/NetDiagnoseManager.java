/*
 * Runs network diagnoses in the background through LDNetDiagnoService and reports their results to
 * one log listener that is registered once. A single shared instance holds the context, the
 * listener, the enable switch and the URL list, so initialize should be called before any run
 * starts. Three entry points exist: a one-time launch run with given URLs, a user-started run over
 * the configured list, and a single-URL run. Each run gets its own single-thread executor. Both
 * finish callbacks turn their results into a metrics map tagged "o_net_diagnose", with a type and
 * a flag for whether the user started the run.
 */
package ctrip.android.net.diagnose;

import android.content.Context;
import android.util.Log;

import ctrip.android.net.diagnose.LDNetDiagnoService.LDNetDiagnoListener;
import ctrip.android.net.diagnose.LDNetDiagnoService.LDNetDiagnoService;
import ctrip.android.net.diagnose.LDNetDiagnoService.NetDiagnoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class NetDiagnoseManager implements LDNetDiagnoListener {

    public interface DiagoseLogListener {
        void logMetrics(String logTag, Double deltaValue, Map<String, Object> metrics);
    }
    private LDNetDiagnoService launchDiagnoService;
    private LDNetDiagnoService oneDiagnoService;
    private static NetDiagnoseManager _netDiagnoseManager = null;
    private boolean isLaunchDiagnoed = false;
    private DiagoseLogListener _diagoseLogListener;
    private Context _context;
    /**
     * Off by default, so the user and single-URL runs do nothing until it is enabled.
     */
    private boolean enableDiagnose = false;
    private boolean isDebugger = false;
    /**
     * Set when a run starts and read when a callback fires. It therefore reflects the last run
     * started, not necessarily the one that is reporting.
     */
    private boolean isFromUser = false;
    private List<String> diagnoseUrl;

    public void setIsDebugger(boolean isTest) {
        this.isDebugger = isTest;
    }

    public void setEnableDiagnose(boolean enable) {
        enableDiagnose = enable;
    }

    public boolean getEnableDiagnose() {
        // True only when diagnosis is enabled and a URL list has been set.
        return enableDiagnose && diagnoseUrl != null;
    }

    public void setDiagnoseList(List<String> urls) {
        diagnoseUrl = urls;
    }

    public static synchronized NetDiagnoseManager getInstance() {
        if (_netDiagnoseManager == null) {
            _netDiagnoseManager = new NetDiagnoseManager();
        }
        return _netDiagnoseManager;
    }

    private NetDiagnoseManager() {
    }

    public void initialize(Context context, DiagoseLogListener diagoseLogListener) {
        _context = context;
        _diagoseLogListener = diagoseLogListener;
    }

    /**
     * Starts at most one launch run per instance, whatever the URLs passed. Later calls do
     * nothing, even if the first run has already ended.
     */
    public synchronized void startAppLaunchNetDiagnose(List<String> urls) {
        if (isLaunchDiagnoed == false) {
            isFromUser = false;
            launchDiagnoService = new LDNetDiagnoService(_context, this);
            launchDiagnoService.setUrls(urls);
            ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
            singleThreadPool.execute(launchDiagnoService);
            // shutdown lets the queued run finish and then lets the executor's thread end, so no
            // pool is kept between runs.
            singleThreadPool.shutdown();
            isLaunchDiagnoed = true;
        }
    }
    public synchronized void startUserLaunchNetDiagnose() {
        if (enableDiagnose && diagnoseUrl != null &&
                (launchDiagnoService==null || !launchDiagnoService.isRunning())) {
            isFromUser = true;
            launchDiagnoService = new LDNetDiagnoService(_context, this);
            launchDiagnoService.setUrls(diagnoseUrl);
            ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
            singleThreadPool.execute(launchDiagnoService);
            singleThreadPool.shutdown();
        }
    }
    /**
     * Uses its own service field, so it can run alongside a launch or user run, but only one
     * single-URL run at a time. It does not require diagnoseUrl to be set.
     */
    public synchronized void startNetDiagnose(String url) {
        if (enableDiagnose && (oneDiagnoService==null || !oneDiagnoService.isRunning())) {
            isFromUser = false;
            List<String> urls = new ArrayList<>();
            urls.add(url);
            oneDiagnoService = new LDNetDiagnoService(_context, this);
            oneDiagnoService.setUrls(urls);
            ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
            singleThreadPool.execute(oneDiagnoService);
            singleThreadPool.shutdown();
        }
    }

    @Override
    public void OnNetDiagnoFinished(NetDiagnoModel model) {
        if (_diagoseLogListener != null) {
            // The model's map is copied before "type" and "isUserTrigger" are added, and
            // isFromUser is written as 1 or 0.
            Map<String, Object> params = new HashMap<>(model.toMap());
            params.put("type", "diagnose");
            params.put("isUserTrigger", isFromUser ? 1 : 0);
            _diagoseLogListener.logMetrics("o_net_diagnose", 1.0, params);
        }
        if (isDebugger)
            Log.e("diagnose finish", new JSONObject(model.toMap()).toString());
    }

    @Override
    public void OnLocalDnsCheckFinished(String dnsOpinion) {
        if (_diagoseLogListener != null) {
            Map<String, Object> params = new HashMap<>();
            try {
                // Expects a JSON object. For example, {"code":2,"data":{...}} yields code 2 and
                // data as its JSON text. A missing code becomes 0 through optInt, and a non-object
                // data is left out. If parsing fails, the stack trace is printed, and the metric
                // is still logged with only the type and isUserTrigger.
                JSONObject jsonObject = new JSONObject(dnsOpinion);
                params.put("code", jsonObject.optInt("code"));
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    params.put("data", data.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("type", "localDNS");
            params.put("isUserTrigger", isFromUser ? 1 : 0);
            _diagoseLogListener.logMetrics("o_net_diagnose", 1.0, params);
        }
        // The raw DNS result is written to the error log only in debug mode, whether or not a
        // listener is set.
        if (isDebugger)
            Log.e("diagnose finish", dnsOpinion);
    }
}
