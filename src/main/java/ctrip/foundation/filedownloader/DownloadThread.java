/*
 * Downloads one slice of a file for a FileDownloader on its own thread, or the whole file when no
 * block size is given. With a block, the thread asks the server for an HTTP Range covering its
 * slice and writes it at the matching offset of a shared file. It reports progress through update
 * and append and stops once the downloader's state leaves DOWNLOADING. The owner polls isFinish
 * and getDownLength: finish turns true on success, failure and early stop alike, and a length of
 * -1 marks failure. Per-thread results go out as tracking events to the downloader's listeners.
 */
package ctrip.foundation.filedownloader;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadThread extends Thread {

    private File saveFile;// 保存内容的文件
    private URL downUrl;// 下载路径
    /**
     * Size in bytes of each thread's slice; 0 together with downLength 0 selects the single-stream
     * path.
     */
    private int block;// 下载数据块大小
    /**
     * 1-based: thread n covers bytes block*(n-1) through block*n-1.
     */
    private int threadId = -1;// 线程id
    /**
     * Bytes of this slice already on disk when the thread starts, so a download can resume; it
     * grows as data arrives and becomes -1 on failure.
     */
    private int downLength;// 已经下载的文件大小
    private int bufferSize = 50 * 1024;// 创建缓存块大小
    private boolean finish = false;// 标记下载是否结束
    private FileDownloader downloader;// 下载器需要维护

    public DownloadThread(FileDownloader downloader, URL downUrl, File saveFile, int block, int downLength,
                          int threadId) {
        this.downUrl = downUrl;
        this.saveFile = saveFile;
        this.block = block;
        this.downloader = downloader;
        this.threadId = threadId;
        this.downLength = downLength;
    }

    @Override
    public void run() {
        // Unsplit download: the whole body is fetched without a Range header and written from the
        // start of the file, since FileOutputStream truncates any earlier content; progress goes
        // only to update here, not append.
        if (block == 0 && downLength == 0) {//未分块
            HttpURLConnection http = null;
            InputStream inStream = null;
            FileOutputStream threadfile = null;
            try {
                // 尝试单线程下载
                http = (HttpURLConnection) downUrl.openConnection();
                inStream = http.getInputStream();
                int offset;
                threadfile = new FileOutputStream(saveFile);
                byte buffer[] = new byte[bufferSize];
                // 循环读取文件
                while ((offset = inStream.read(buffer)) != -1) {
                    downLength += offset;
                    // 将bytes字节写入文件
                    threadfile.write(buffer, 0, offset);
                    downloader.update(this.threadId, downLength);
                    // Stops reading once the downloader leaves DOWNLOADING; the partial count
                    // stays in downLength and finish still turns true.
                    if (!downloader.getState().equals("DOWNLOADING")) {
                        break;
                    }
                }
                inStream.close();
                threadfile.close();
                finish = true;
                LogUtil.d("filedownloader", "threadId success, threadId = " + threadId + " ");
            } catch (IOException e) {
                // 出现异常，说明下载失败，将下载数据变成-1
                e.printStackTrace();
                // Failure reaches the owner as -1 rather than as an exception.
                downLength = -1;
                LogUtil.d("filedownloader", "threadId failed, threadId = " + threadId + " ");
            } finally {
                // Set in finally so the owner's polling ends whether the thread succeeded, stopped
                // or failed.
                finish = true;
                try {
                    if (inStream != null)
                        inStream.close();
                    if (threadfile != null)
                        threadfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (http != null) {
                    http.disconnect();
                }
            }
            return;
        }
        // A resumed thread whose saved length already reaches block skips the network and just
        // finishes, with no tracking event.
        if (downLength < block) {// 未下载完成
            BufferedInputStream bis = null;
            RandomAccessFile fos = null;
            HttpURLConnection http = null;
            try {
                http = (HttpURLConnection) downUrl.openConnection();
                http.setConnectTimeout(20 * 1000);    //设置超时时间为20秒

                // Example: block 1000, threadId 2, downLength 300 gives startPos 1300 and endPos
                // 1999, so only the missing 700 bytes are requested.
                int startPos = block * (threadId - 1) + downLength;// 开始位置
                int endPos = block * threadId - 1;// 结束位置

                http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);//设置获取实体数据的范围
                http.setRequestProperty("Connection", "close");

                InputStream inStream = http.getInputStream();
                bis = new BufferedInputStream(inStream);
                int offset;
                byte buffer[] = new byte[bufferSize];
                // rwd mode writes content synchronously to storage, and seeking to startPos lets
                // several threads write their own slices into one file.
                fos = new RandomAccessFile(saveFile, "rwd");
                fos.seek(startPos);
                //循环读取文件
                while ((offset = bis.read(buffer, 0, bufferSize)) != -1) {
                    fos.write(buffer, 0, offset);
                    downLength += offset;
                    downloader.update(this.threadId, downLength);
                    // append reports only the new bytes, while update reports this thread's
                    // running total.
                    downloader.append(offset);
                    if (!downloader.getState().equals("DOWNLOADING")) {
                        break;
                    }
                }
                inStream.close();
                finish = true;
                // Fewer bytes than block means the stream ended early or the loop stopped on a
                // state change; this is reported as failed, though downLength keeps the partial
                // count rather than -1.
                if (downLength < block) {
                    ubtDataFailed();
                } else {
                    ubtDataSuccess();
                }
            } catch (Exception e) {
                // Any exception here, including runtime ones, marks the slice as failed.
                downLength = -1;
                ubtDataException(e);
                LogUtil.d("filedownloader", "threadId failed, threadId = " + threadId + " ");
            } finally {
                finish = true;
                try {
                    if (bis != null)
                        bis.close();
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (http != null) {
                    http.disconnect();
                }
            }
        } else {
            finish = true;
        }
    }

    /**
     * 下载是否完成
     */
    public boolean isFinish() {
        return finish;
    }

    /**
     * 已经下载的内容大小
     *
     * @return 如果返回值为-1,代表下载失败
     */
    public long getDownLength() {
        return downLength;
    }

    /**
     * Builds a tracking map (thread id, whether the network type is WIFI as "true" or "false",
     * download type, URL) and sends it under one event name to each non-null listener; only the
     * exception's cause is recorded, so an exception without a cause adds no Exception entry.
     */
    public void ubtDataException(Exception exception) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("threadId", "" + threadId);
        data.put("iswifi", "" + NetworkStateUtil.getNetworkTypeInfo().equals("WIFI"));
        data.put("downtype", "main");
        data.put("url", downUrl.toString());
        if (exception != null && exception.getCause() != null) {
            data.put("Exception", exception.getCause().toString());
        }

        ArrayList<DownloadProgressListener> lists = downloader.getListener();
        if (lists != null) {
            for (DownloadProgressListener listener : lists) {
                if (listener != null) {
                    listener.onSetUbtData("c_thread_download_exception", data);
                }
            }
        }
    }

    public void ubtDataSuccess() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("threadId", "" + threadId);
        data.put("iswifi", "" + NetworkStateUtil.getNetworkTypeInfo().equals("WIFI"));
        data.put("downtype", "main");
        data.put("url", downUrl.toString());

        ArrayList<DownloadProgressListener> lists = downloader.getListener();
        if (lists != null) {
            for (DownloadProgressListener listener : lists) {
                if (listener != null) {
                    listener.onSetUbtData("c_thread_download_success", data);
                }
            }
        }
    }

    /**
     * Unlike success, this also records the downloader's state, which tells a stop on a state
     * change apart from a short stream.
     */
    public void ubtDataFailed() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("threadId", "" + threadId);
        data.put("iswifi", "" + NetworkStateUtil.getNetworkTypeInfo().equals("WIFI"));
        data.put("downtype", "main");
        data.put("downState", downloader.getState());
        data.put("url", downUrl.toString());

        ArrayList<DownloadProgressListener> lists = downloader.getListener();
        if (lists != null) {
            for (DownloadProgressListener listener : lists) {
                if (listener != null) {
                    listener.onSetUbtData("c_thread_download_failed", data);
                }
            }
        }
    }
}
