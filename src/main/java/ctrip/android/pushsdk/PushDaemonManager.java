/*
 * Keeps a native helper executable running beside the app and watches it through a local socket.
 * StartDaemon fills static fields with the context, paths, package, process name, log settings and
 * uid. It then starts a background listener on a local socket named after the package, and checks
 * for the helper with a shell ps query. If the helper is not found, the executable is copied from
 * the app's assets into the files directory when absent, marked executable, and launched through
 * sh with those values as arguments. Each client that connects to the listener is read on its own
 * thread until it disconnects, and then the check-and-start runs again.
 */
package ctrip.android.pushsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

/**
 * 保活相关
 */

public final class PushDaemonManager {
    /**
     * Set only by StartDaemon. DoStartDaemon, CopyDaemonFile and both process lookups dereference
     * it, so StartDaemon must have run before any of them.
     */
    private static Context context;

    /**
     * Serves as the name of the asset holding the helper and of its copy in the files directory.
     * CheckDaemonIsAlive also searches the ps output for this name.
     */
    private static String DaemonFileName = "CPDaemon";
    /**
     * Stays empty until StartDaemon sets it; while it is empty, CheckDaemonIsAlive reports the
     * helper as not alive.
     */
    private static String FullPath = "";

    private static String PackageName = "";
    private static String ProcessName = "";
    private static boolean isEnableLog = false;
    private static String logFilePath = "";
    /**
     * Stays 0 when no running-process entry matches this pid.
     */
    private static int uid = 0;

    private static final String ServiceName = "ctrip.android.pushsdk.PushService";

    private final static String SOCKET_SUFFIX = ".localsocket";
    /**
     * Volatile because it is written on the caller's thread and on the listener thread. The
     * listener clears it when its accept loop fails, so a later StartDaemon can start a new
     * listener.
     */
    private static volatile boolean isServerRunning = false;
    /**
     * Created once by the listener thread and reused. It is reset to null after a failure so the
     * next listener binds the name again.
     */
    private static LocalServerSocket serverSocket = null;

    /**
     * For example, package com.a gives com.a.localsocket.
     */
    private static String LocalSocketName = "";

    /**
     * The fields are filled before the listener and the check start, because both read them. Any
     * exception, including one from a null ctx, is logged and swallowed, so the caller gets no
     * failure signal.
     */
    public static void StartDaemon(Context ctx){
        try {
            context = ctx;
            FullPath = context.getFilesDir() + "/" + DaemonFileName;
            PackageName = context.getPackageName();
            ProcessName = GetProcessName();
            isEnableLog = PushSDK.getInstance(ctx).getEnableLog();
            logFilePath = PushConfig.getPushFolder();
            uid = GetUID();
            LocalSocketName = PackageName + SOCKET_SUFFIX;

            PushLog.d(PushLog.TAG_DAEMON,"\n\n----------------------");
            PushLog.d(PushLog.TAG_DAEMON,String.format("FullPath: %s,PackageName: %s, ProccessName: %s, isEnableLog: %s, logFilePath: %s, uid: %d", FullPath, PackageName, ProcessName, isEnableLog, logFilePath, uid));

            // The listener binds on its own thread, so it may not be bound yet when the check
            // below runs.
            startSocketServer();
            CheckOrStartDaemon();
        }
        catch (Exception ex){
            ex.printStackTrace();
            PushLog.e(PushLog.TAG_DAEMON,"StartDaemon error:" + ex.toString());
        }
    }

    /**
     * Runs from StartDaemon and again each time a listener client disconnects. A copy failure is
     * only logged and the launch still goes ahead. Because the path is run through sh with all
     * output discarded, a missing executable raises no error here.
     */
    private static void CheckOrStartDaemon(){
        boolean alive = CheckDaemonIsAlive();
        if(!alive){
            if(!IsDaemonFileExists()){
                try {
                    CopyDaemonFile();
                }
                catch (Exception ex){
                    PushLog.e(PushLog.TAG_DAEMON, "Copy file error:" + ex.toString());
                }
            }
            DoStartDaemon();
        }
        else {
            PushLog.d(PushLog.TAG_DAEMON,"Daemon is already alive.");
        }
    }

    /**
     * 检查守护应用是否存活
     */
    public static boolean CheckDaemonIsAlive(){
        // Runs sh -c "ps | grep <FullPath>" and collects all of its output byte by byte until end
        // of stream. The helper counts as alive only when that output contains DaemonFileName.
        // Empty output or an IOException gives false.
        boolean bRet = false;
        Process ps = null;
        try{
            PushLog.d(PushLog.TAG_DAEMON,"Check if Daemon is alive...");
            if(FullPath.isEmpty()){
                return false;
            }
            PushLog.d(PushLog.TAG_DAEMON,String.format("ps | grep %s", FullPath));
            ps = new ProcessBuilder()
                    .command("sh","-c",String.format("ps | grep %s", FullPath))
                    .redirectErrorStream(true)
                    .start();
            InputStream in = ps.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // read returns -1 only after the shell closes its output, so this loop waits for ps
            // and grep to finish. The loop is left only through the end-of-stream branch.
            while (true) {
                int i = in.read();
                if (i != -1) {
                    baos.write(i);
                } else {
                    byte[] arrays = baos.toByteArray();
                    if (arrays.length > 0) {
                        String ps_result = new String(arrays);
                        PushLog.d(PushLog.TAG_DAEMON,"ps result:\n"+ps_result+"\n");
                        // For example, a ps line ending in /data/user/0/com.a/files/CPDaemon
                        // contains CPDaemon, so the result is true.
                        if(ps_result.contains(DaemonFileName)) {
                            PushLog.d(PushLog.TAG_DAEMON,"Daemon is alive.");
                            bRet = true;
                            break;
                        }
                        else {
                            PushLog.d(PushLog.TAG_DAEMON,"Daemon is NOT alive.");
                            bRet = false;
                            break;
                        }

                    } else {
                        PushLog.d(PushLog.TAG_DAEMON,"Daemon is NOT alive.");
                        bRet = false;
                        break;
                    }
                }
            }
        }
        catch (IOException e){
            bRet = false;
            PushLog.e(PushLog.TAG_DAEMON,"Check process error:"+e.toString());
            e.printStackTrace();
        }
        finally {
            // destroy ends the shell on every path, including after a read error.
            if(ps != null){
                ps.destroy();
            }
        }
        return bRet;
    }

    /**
     * 开始进程守护
     */
    private static void DoStartDaemon(){
        try {
            // Builds the same path as FullPath, but from context rather than from the field.
            String fullPath =  context.getFilesDir() + "/" + DaemonFileName;
            PushLog.d(PushLog.TAG_DAEMON,"Start Daemon:"+fullPath);
            // The daemon gets positional arguments in this order: path, package, process name,
            // service class, log flag ("1"/"0"), log folder, uid. For example "…/CPDaemon com.a
            // com.a:push ctrip.android.pushsdk.PushService 1 /sdcard/p 10123". Values are joined
            // with spaces, so a value containing a space would shift the later arguments. The
            // started process is not waited for, and its output is discarded.
            Process daemon = new ProcessBuilder()
                    .command("sh","-c",String.format("%s %s %s %s %s %s %d", fullPath, PackageName, ProcessName, ServiceName, isEnableLog?"1":"0", logFilePath, uid) + " </dev/null >/dev/null 2>&1")
                    .redirectErrorStream(true)
                    .start();
            // Closing the three pipe ends releases this side's descriptors at once.
            daemon.getOutputStream().close();
            daemon.getInputStream().close();
            daemon.getErrorStream().close();
            PushLog.d(PushLog.TAG_DAEMON,"Daemon:"+fullPath+" started.");
        }
        catch (IOException e){
            // Only IOException from start is caught; it is logged and CheckOrStartDaemon returns
            // normally.
            PushLog.e(PushLog.TAG_DAEMON,e.toString());
        }
    }

    /**
     * 开始接收来自守护监听的连接
     */
    private static synchronized void startSocketServer(){
        // Only guards against a server that is already running. The flag is set here, before
        // the new thread starts.
        if(isServerRunning){
            PushLog.d(PushLog.TAG_DAEMON,"守护监听Server正在运行中");
            return;
        }
        // Because the method is synchronized, the check and the set happen as one step, so
        // concurrent callers cannot start two listener threads.
        isServerRunning = true;
        Thread startServerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                PushLog.d(PushLog.TAG_DAEMON,"开始构造守护监听");
                doStartSocketServer();
            }
        },"doStartSocketServer");
        // Returns at once; binding and accepting happen on the thread named doStartSocketServer.
        startServerThread.start();
    }

    /**
     * Binds the socket name once, then accepts forever. The loop ends only by an exception from
     * binding or accepting. In that case serverSocket and isServerRunning are cleared so the next
     * StartDaemon can retry.
     */
    private static void doStartSocketServer(){
        try {
            isServerRunning = true;
            if(serverSocket == null){
                PushLog.d(PushLog.TAG_DAEMON,"守护监听启动:"+LocalSocketName);
                serverSocket = new LocalServerSocket(LocalSocketName);
            }
            while (true){
                // Blocks this thread until a client connects.
                final LocalSocket socket = serverSocket.accept();
                PushLog.d(PushLog.TAG_DAEMON,"守护监听连入客户端");
                // Handling each connection on its own thread keeps accept free for further
                // clients.
                Thread readSocketThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PushLog.d(PushLog.TAG_DAEMON,"开始监听客户端");
                        doReadSocket(socket);
                    }
                },"doReadSocket");
                readSocketThread.start();
            }
        }
        catch (Exception ex) {
            PushLog.e(PushLog.TAG_DAEMON,"守护监听doStartSocketServer异常："+ex.toString());
            serverSocket = null;
            isServerRunning = false;
        }
    }

    /**
     * The bytes read are thrown away; only the end of the connection matters. When read returns
     * -1, CheckOrStartDaemon runs on this reader thread. An IOException while reading skips that
     * re-check.
     */
    private static void doReadSocket(final LocalSocket socket) {
        InputStream inputStream = null;
        try {
            inputStream = socket.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            char buf[]=new char[4096];
            // 读到连接断开为止，断开后重新检查守护进程
            while (inputStreamReader.read(buf) > 0) {
            }
            PushLog.d(PushLog.TAG_DAEMON,"结束监听客户端");
            CheckOrStartDaemon();
        }
        catch (IOException ex){
            PushLog.e(PushLog.TAG_DAEMON,"守护监听doReadSocket异常："+ex.toString());
        }
        finally {
            // The close is attempted on every path, including after a read error.
            if(inputStream != null){
                try {
                    inputStream.close();
                }
                catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the FullPath field, so it depends on StartDaemon having set it.
     */
    private static boolean IsDaemonFileExists(){
        String fullPath = FullPath;
        PushLog.d(PushLog.TAG_DAEMON,"check daemon file path: " + FullPath);
        File dFile = new File(fullPath);
        boolean bDaemonExists = dFile.exists();
        PushLog.d(PushLog.TAG_DAEMON,"daemon file existence:"+bDaemonExists);
        return dFile.exists();
    }

    /**
     * Streams the asset into FullPath in 1 KB chunks, replacing any file already there, then sets
     * the execute bit. Each finally closes its own stream even when reading or writing throws. The
     * exception then reaches CheckOrStartDaemon, which logs it.
     */
    private static void CopyDaemonFile() throws IOException{
        PushLog.d(PushLog.TAG_DAEMON,"Copy Daemon file...");
        String fullPath =  FullPath;
        OutputStream myOutput = new FileOutputStream(fullPath);
        try {
            InputStream myInput = context.getAssets().open(DaemonFileName);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer))>0){
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } finally {
                myInput.close();
            }
        } finally {
            myOutput.close();
        }
        File destDaemon = new File(fullPath);
        destDaemon.setExecutable(true);
        PushLog.d(PushLog.TAG_DAEMON,"Copy finished.");
    }

    /**
     * Scans the running app processes for this pid and keeps the last match. Returns an empty
     * string when no entry matches.
     */
    private static String GetProcessName(){
        int pid = android.os.Process.myPid();
        String process = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                process = procInfo.processName;
            }
        }
        return process;
    }

    /**
     * Same scan as GetProcessName, but reads the uid; returns 0 when no entry matches.
     */
    private static int GetUID(){
        int pid = android.os.Process.myPid();
        int uid = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                uid = procInfo.uid;
            }
        }
        return uid;
    }
}
