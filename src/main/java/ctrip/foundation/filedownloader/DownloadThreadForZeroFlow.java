/*
 * Runs the same per-thread download as DownloadThread but stops reading once five minutes have
 * passed since run began, and tags its tracking events with download type zeroflow. It keeps its
 * own copy of every field, so run, isFinish, getDownLength and the tracking methods are all
 * overridden to read these copies rather than the superclass's. Unlike the parent, a resumed
 * thread whose slice is already complete reports a success event.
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

public class DownloadThreadForZeroFlow extends DownloadThread {

    private File saveFile;// 保存内容的文件
    private URL downUrl;// 下载路径
    private int block;// 下载数据块大小
    private int threadId = -1;// 线程id
    private int downLength;// 已经下载的文件大小
    private int bufferSize = 50 * 1024;// 创建缓存块大小
    private boolean finish = false;// 标记下载是否结束
    private FileDownloader downloader;// 下载器需要维护
    /**
     * Wall-clock time when run began; the time limit is measured from it.
     */
    private long mStartTime;
    /**
     * Time limit in milliseconds: 5 * 60 * 1000 = 300000, that is five minutes.
     */
    private long mDownLoadTime = 5 * 60 * 1000;


    public DownloadThreadForZeroFlow(FileDownloader downloader, URL downUrl, File saveFile, int block, int downLength,
                                     int threadId) {
        // The superclass gets the same values, but its fields are private, so this class stores
        // its own copies for its overridden methods to use.
        super(downloader, downUrl, saveFile, block, downLength, threadId);
        this.downUrl = downUrl;
        this.saveFile = saveFile;
        this.block = block;
        this.downloader = downloader;
        this.threadId = threadId;
        this.downLength = downLength;
    }

    @Override
    public void run() {
        mStartTime = System.currentTimeMillis();
        LogUtil.d("ctrip_receiver", "downLoad start time = " + mStartTime);
        // Same single-stream path as the parent: no Range header, and the file is written from the
        // start.
        if (block == 0 && downLength == 0) {//未分块
            HttpURLConnection http = null;
            InputStream inStream = null;
            FileOutputStream threadfile = null;
            try {
                http = (HttpURLConnection) downUrl.openConnection();
                inStream = http.getInputStream();
                int offset;
                threadfile = new FileOutputStream(saveFile);
                byte buffer[] = new byte[bufferSize];
                // 循环读取文件
                while ((offset = inStream.read(buffer)) != -1) {
                    // Checked after a read returns, so the chunk read past the deadline is dropped
                    // without being written or counted; the thread then finishes with a partial
                    // length, not -1.
                    if((System.currentTimeMillis() - mStartTime) > mDownLoadTime){
                        LogUtil.d("ctrip_receiver", "break down");
                        break;
                    }
                    downLength += offset;
                    // 将bytes字节写入文件
                    threadfile.write(buffer, 0, offset);
                    downloader.update(this.threadId, downLength);
                    if (!downloader.getState().equals("DOWNLOADING")) {
                        LogUtil.d("ctrip_receiver", "break down");
                        break;
                    }
                }
                inStream.close();
                threadfile.close();
                finish = true;
            } catch (Exception e) {
                e.printStackTrace();
                downLength = -1;
            } finally {
                finish = true;
                // Disconnects before closing the streams, and each close has its own try so a
                // failing input close does not skip closing the file.
                if (http != null) {
                    http.disconnect();
                }
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (threadfile != null)
                        threadfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (downLength < block) {// 未下载完成

            HttpURLConnection http = null;
            BufferedInputStream bis = null;
            RandomAccessFile fos = null;

            try {
                http = (HttpURLConnection) downUrl.openConnection();
                http.setConnectTimeout(20 * 1000);    //设置超时时间为20秒

                // Example: block 2048, threadId 3, downLength 0 gives startPos 4096 and endPos
                // 6143, the third 2048-byte slice.
                int startPos = block * (threadId - 1) + downLength;// 开始位置
                int endPos = block * threadId - 1;// 结束位置

                http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);//设置获取实体数据的范围
                http.setRequestProperty("Connection", "close");

                InputStream inStream = http.getInputStream();
                bis = new BufferedInputStream(inStream);
                int offset;
                byte buffer[] = new byte[bufferSize];
                // rwd plus seek lets each thread write its own slice into the shared file at its
                // offset.
                fos = new RandomAccessFile(saveFile, "rwd");
                fos.seek(startPos);

                //循环读取文件
                while ((offset = bis.read(buffer, 0, bufferSize)) != -1) {
                    // Unlike the single-stream path this break is not logged; a timeout leaves
                    // downLength below block, so the thread reports failed below.
                    if((System.currentTimeMillis() - mStartTime) > mDownLoadTime){
                        break;
                    }
                    fos.write(buffer, 0, offset);
                    downLength += offset;
                    downloader.update(this.threadId, downLength);
                    // update sends this thread's running total, while append sends just this
                    // chunk's bytes toward the downloader's overall count.
                    downloader.append(offset);
                    if (!downloader.getState().equals("DOWNLOADING")) {
                        LogUtil.d("ctrip_receiver", "break down");
                        break;
                    }
                }
                inStream.close();
                finish = true;

                // A short slice, from a timeout, a state change or an early end of stream, is
                // reported as failed, and downLength keeps the partial count.
                if (downLength < block) {
                    ubtDataFailed();
                } else {
                    ubtDataSuccess();
                }
            } catch (Exception e) {
                // The exception event goes out before downLength becomes -1, and the event itself
                // carries no length.
                ubtDataException(e);
                downLength = -1;
            } finally {
                // Set in finally so the owner's polling ends on every outcome.
                finish = true;
                if (http != null) {
                    http.disconnect();
                }
                try {
                    if (bis != null)
                        bis.close();
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            finish = true;
            // A slice already complete on entry sends a success event without any network request.
            ubtDataSuccess();
        }
    }

    /**
     * 下载是否完成
     */
    @Override
    public boolean isFinish() {
        return finish;
    }

    /**
     * 已经下载的内容大小
     *
     * @return 如果返回值为-1,代表下载失败
     */
    @Override
    public long getDownLength() {
        return downLength;
    }

    /**
     * Same event fields as the parent but with download type zeroflow, so tracking can tell the
     * two kinds of thread apart.
     */
    @Override
    public void ubtDataException(Exception exception) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("threadId", "" + threadId);
        data.put("iswifi", "" + NetworkStateUtil.getNetworkTypeInfo().equals("WIFI"));
        data.put("downtype", "zeroflow");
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

    @Override
    public void ubtDataSuccess() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("threadId", "" + threadId);
        data.put("iswifi", "" + NetworkStateUtil.getNetworkTypeInfo().equals("WIFI"));
        data.put("downtype", "zeroflow");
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

    @Override
    public void ubtDataFailed() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("threadId", "" + threadId);
        data.put("iswifi", "" + NetworkStateUtil.getNetworkTypeInfo().equals("WIFI"));
        data.put("downtype", "zeroflow");
        // The downloader's state separates a stop on a state change from a short stream or a
        // timeout, where the state is still DOWNLOADING.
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
