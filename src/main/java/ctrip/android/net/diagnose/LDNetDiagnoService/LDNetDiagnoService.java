/*
 * Runs a network diagnosis over a list of URLs, building one NetDiagnoModel per URL and reporting
 * each to an LDNetDiagnoListener. For each URL it parses host and port, checks connectivity and
 * resolves the host through LDNetUtil. It then runs a TCP connect test via the shared LDNetSocket
 * instance and a ping via LDNetPing, whose callbacks write into the current model. After the last
 * URL it starts LocalDNSChecker, whose result is forwarded to the listener from that checker's own
 * thread. It implements Runnable so the whole run can execute off the calling thread; setUrls must
 * be called first, since the loop iterates _urls directly.
 */
package ctrip.android.net.diagnose.LDNetDiagnoService;

import android.content.Context;

import ctrip.android.net.diagnose.LDNetDiagnoUtils.LDNetUtil;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LDNetDiagnoService implements Runnable, LDNetPing.LDNetPingListener, LDNetSocket.LDNetSocketListener,
        LocalDNSChecker.LocalDNSCheckListener {

    /**
     * Host being diagnosed; once DNS succeeds it is replaced by the first resolved IP.
     */
    private String mainHost;

    /**
     * Port taken from the URL, else 443 or 80 by scheme, or the port of an ip:port entry; it must
     * be at least 1 for a URL to be usable.
     */
    private int mainPort;

    private final StringBuilder _logInfo = new StringBuilder(256);

    private boolean _isRunning;
    private boolean _isNetConnected;
    /**
     * True once the host has an address in _remoteInet; it is only assigned while the network is
     * connected.
     */
    private boolean _isDomainParseOk;
    private boolean _isIPAddress = false;//标记当前域名是否是IP格式

    private Context _context;

    private LDNetPing _netPinger;
    private LDNetSocket _netSocker;

    private InetAddress[] _remoteInet;//保存ping ip:port 的ip地址
    private List<String> _remoteIpList;//保存域名解析出的ip地址

    private List<String> _urls;

    private LDNetDiagnoListener _netDiagnolistener;

    /**
     * Model of the URL currently being diagnosed; the socket and ping callbacks write into
     * whichever model this field holds when they fire.
     */
    private NetDiagnoModel netDiagnoModel;

    public LDNetDiagnoService(Context context, LDNetDiagnoListener theListener) {
        _context = context;
        _netDiagnolistener = theListener;
        _isRunning = false;
        _remoteIpList = new ArrayList<String>();
    }

    public void setUrls(List<String> urls) {
        this._urls = urls;
    }

    public boolean isRunning() {
        return _isRunning;
    }

    /**
     * Handles URLs in list order. A URL that fails to parse, or any error, ends the whole run:
     * later URLs and the local DNS check are skipped, but the run is still stopped, so a later
     * diagnosis can start.
     */
    public void startNetDiagnosis() {
        try {
            _isRunning = true;
            _logInfo.setLength(0);
            for (String url : _urls) {
                // A fresh model per URL, filled in by recordLocalNetEnvironmentInfo and by the
                // callbacks below.
                netDiagnoModel = new NetDiagnoModel();
                // False only for an unusable URL (error -202), and that model is not passed to the
                // listener.
                if (!recordLocalNetEnvironmentInfo(url))
                    return;

                recordStepInfo("开始诊断...");

                // When offline, the model already carries -303 and is still reported below.
                if (_isNetConnected) {
                    if (_isDomainParseOk) {
                        mainHost = _remoteInet[0].getHostAddress();// 默认使用第一个dns
                        recordStepInfo("\n开始TCP连接测试...");
                        // LDNetSocket is a shared instance configured through its public fields,
                        // so _remoteInet and port must be set before exec. exec runs its connects
                        // synchronously and reports through OnNetSocketDataReort before returning,
                        // so the TCP figures are in the model before the listener sees it.
                        _netSocker = LDNetSocket.getInstance();
                        _netSocker._remoteInet = _remoteInet[0];
                        _netSocker.port = mainPort;
                        _netSocker.initListener(this);
                        _netSocker.exec();

                        /* ping测试 */
                        recordStepInfo("\n开始ping..." + mainHost);
                        //传ip，ping4次
                        _netPinger = new LDNetPing(this, 4);
                        // The ping target is the resolved IP string, not the domain.
                        _netPinger.exec(mainHost, false);
                    }
                } else { // 没网，记录错误信息
                    recordStepInfo("\n\n当前主机未联网,请检查网络！");
                }
                // The model goes out here for every URL that parsed, whether or not it was online.
                if (_netDiagnolistener != null) {
                    _netDiagnolistener.OnNetDiagnoFinished(netDiagnoModel);
                }
            }

            // 开始检测本地dns
            LocalDNSChecker.dnsCheck(this);

        } catch (Exception e) {

        } catch (Throwable e) {

        } finally {
            /******** 网络诊断完成 ********/
            stopNetDialogsis();
        }
    }

    /**
     * Drops the socket singleton and the pinger; it does nothing unless a run is active, so a
     * second call has no effect.
     */
    public void stopNetDialogsis() {
        if (_isRunning) {

            // 停止 Socket
            if (_netSocker != null) {
                _netSocker.resetInstance();
                _netSocker = null;
            }
            // 停止 ping
            if (_netPinger != null) {
                _netPinger = null;
            }

            _isRunning = false;
        }
    }

    /**
     * Callers build step text, but it is discarded here, so nothing reaches _logInfo.
     */
    private void recordStepInfo(String stepInfo) {
        // 不记录步骤信息
    }

    /**
     * Called synchronously from LDNetSocket.exec; avgTime is the mean over successful connects
     * only, narrowed to int.
     */
    @Override
    public void OnNetSocketDataReort(long avgTime, int count) {
        netDiagnoModel.tcpConnectTime = (int) avgTime;
        netDiagnoModel.tcpSuccessCount = count;
    }

    /**
     * Copies LDNetPing's reported average and count into the current model.
     */
    @Override
    public void OnNetPingDataReport(int avgTime, int count) {
        netDiagnoModel.pingTime = avgTime;
        netDiagnoModel.pingSuccessCount = count;

    }

    /**
     * Runs on LocalDNSChecker's background thread, so the listener receives the DNS content off
     * the diagnosis thread.
     */
    @Override
    public void OnLocalDnsCheckDataReport(String content) {
        if (_netDiagnolistener != null) {
            _netDiagnolistener.OnLocalDnsCheckFinished(content);
        }
    }

    /**
     * Parses the URL into mainHost and mainPort, records the domain and any error in the model,
     * checks connectivity and resolves the host. It returns false only for an unusable host or
     * port; being offline still returns true, with error -303 set.
     */
    private boolean recordLocalNetEnvironmentInfo(String purl) {
        boolean _isOk = true;
        // Reset per URL so the flag reflects only this entry.
        _isIPAddress = false;

        recordStepInfo("\n诊断域名 " + purl + "...");

        try {
            netDiagnoModel.url = purl;
            final java.net.URL aURL = new URL(purl);
            String schema = aURL.getProtocol();
            int port;
            port = aURL.getPort();

            if (schema.equalsIgnoreCase("https")) {
                mainPort = port > 0 ? port : 443;
            } else if (schema.equalsIgnoreCase("http")) {
                mainPort = port > 0 ? port : 80;
            }
            mainHost = aURL.getHost();
        } catch (Exception e) {
            mainHost = null;
            String[] ips = purl.split(":");
            if (ips.length == 2 && purl.contains(".")) {// 格式 ip:port
                mainHost = ips[0];
                mainPort = Integer.parseInt(ips[1]);
                _isIPAddress = true;
            }
        }
        netDiagnoModel.domain = mainHost;

        // mainPort < 1 also catches the initial 0 when no port could be set.
        if (mainHost == null || mainPort < 1) {
            netDiagnoModel.errorCode = -202;
            netDiagnoModel.error = "Error_URL";
            _isOk = false;
            return _isOk;
        }

        if (LDNetUtil.isNetworkConnected(_context)) {
            _isNetConnected = true;
            recordStepInfo("当前是否联网:\t已联网");
        } else {
            _isNetConnected = false;
            netDiagnoModel.errorCode = -303;
            netDiagnoModel.error = "NO_NetWork";
            recordStepInfo("当前是否联网:\t未联网");
        }

        if (_isNetConnected) {

            // 如果当前是域名，则解析域名
            if (_isIPAddress) {
                // Hosts from the ip:port fallback are resolved with getByName directly, without
                // the timing and dnsList recording done in parseDomain.
                _isDomainParseOk = true;
                _remoteInet = new InetAddress[1];
                try {
                    _remoteInet[0] = InetAddress.getByName(mainHost);
                } catch (UnknownHostException e) {
                    _isDomainParseOk = false;
                    e.printStackTrace();
                }
            } else {
                recordStepInfo("远端域名:\t" + mainHost);
                _isDomainParseOk = parseDomain(mainHost);
            }

        }
        return _isOk;
    }

    /**
     * <p>
     * 域名解析
     * </p>
     *
     * @return 是否解析成功
     */
    private boolean parseDomain(String _dormain) {
        boolean _isOk = false;
        // getDomainIp returns the lookup duration as a String under useTime and the addresses
        // under remoteInet; a null remoteInet is treated as failure.
        Map<String, Object> map = LDNetUtil.getDomainIp(_dormain);
        String useTime = (String) map.get("useTime");
        // 获取ip列表
        _remoteInet = (InetAddress[]) map.get("remoteInet");
        String timeShow = " (" + useTime + "ms" + ")";
        String ips = "";
        if (_remoteInet != null) {
            // dnsTime and dnsList are filled only when resolution succeeds.
            netDiagnoModel.dnsTime = Long.parseLong(useTime);
            int size = _remoteInet.length;
            for (int k = 0; k < size; k++) {
                // _remoteIpList keeps every resolved address of the run, across all URLs.
                _remoteIpList.add(_remoteInet[k].getHostAddress());
                netDiagnoModel.dnsList.add(_remoteInet[k].getHostAddress());
                ips += _remoteInet[k].getHostAddress() + ",";
            }
            ips = ips.substring(0, ips.length() - 1);
            recordStepInfo("DNS解析结果:\t" + ips + timeShow);
            _isOk = true;
        } else {// 若获取异常，重复获取一次dns解析
            // Retries once, and only when the failed lookup took over 10000 ms: useTime 12000
            // retries, while 300 is reported as failed at once.
            if ((Integer.parseInt(useTime) > 10000)) {//有异常，再执行一次。
                map = LDNetUtil.getDomainIp(_dormain);
                useTime = (String) map.get("useTime");
                // 获取ip列表
                _remoteInet = (InetAddress[]) map.get("remoteInet");
                timeShow = " (" + useTime + "ms" + ")";
                if (_remoteInet != null) {
                    netDiagnoModel.dnsTime = Long.parseLong(useTime);
                    int size = _remoteInet.length;
                    for (int k = 0; k < size; k++) {
                        _remoteIpList.add(_remoteInet[k].getHostAddress());
                        netDiagnoModel.dnsList.add(_remoteInet[k].getHostAddress());
                        ips += _remoteInet[k].getHostAddress() + ",";
                    }
                    ips = ips.substring(0, ips.length() - 1);
                    recordStepInfo("DNS解析结果:\t" + ips + timeShow);
                    _isOk = true;
                } else {
                    recordStepInfo("DNS解析结果:\t解析失败" + timeShow);
                }
            } else {
                recordStepInfo("DNS解析结果:\t解析失败" + timeShow);
            }

        }
        return _isOk;
    }

    /**
     * Lets the service be handed to a Thread; the whole run, including DNS and connect timeouts,
     * blocks that thread.
     */
    @Override
    public void run() {
        startNetDiagnosis();
    }
}
