/*
 * Uploads lists of local image, audio and video files to a remote file service and reports each
 * file's outcome, then the whole batch, through a caller-supplied UploadFileListCallBack. Each
 * public upload method converts its options into InternalUploadOption entries and passes them to
 * internalUploadFileList. That method starts every file at once in concurrent mode, or only the
 * first file in sequential mode. For each file the code requests a token, reads the file into
 * memory (compressing jpeg and png images first) and posts it; on a 206 reply it queries the
 * server offset and posts the remaining bytes. InternalUploadListener collects the results in
 * mInternalResultList, starts the next file in sequential mode, and calls complete once the result
 * count equals the option count. The mCancelled flag is set by cancelAll and cleared when a batch
 * starts, and it stops further callbacks and steps.
 */
package ctrip.business.pic.picupload;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.config.CtripConfig;
import ctrip.business.pic.support.GalleryHelper;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class CtripFileUploader {

    /**
     * Holds the compressed copies of jpeg and png images that are uploaded in place of the
     * originals; cleanUp deletes the whole folder.
     */
    private static String TEMP_FOLDER = FileUtil.FOLDER + "pickertemp_upload";
    private final String TAG = "CtripFileUploader";
    /**
     * Read once when the class loads and sent with every token request.
     */
    private static String clientId = ClientID.getClientID();
    /**
     * Both clients come from getInstance. Upload posts and offset queries go through
     * mUploadClient, and cancelAll cancels only the tags those posts return.
     */
    private static CtripHTTPClientV2 mUploadClient = CtripHTTPClientV2.getInstance();
    private static CtripHTTPClientV2 mTokenClient = CtripHTTPClientV2.getInstance();
    /**
     * Empty until the first constructor loads "A" or "B" from shared preferences; it is static, so
     * it is loaded once per process. "B" changes the production base host in getUrl, and the value
     * is added to every metric.
     */
    private static String mUploadHostABTest = "";
    /**
     * Two minutes on 2G; the constructor lowers it to 30 seconds on any other network type. Used
     * for token, upload and offset requests alike.
     */
    private int DEFAULT_TIMEOUT = 2 * 60 * 1000;
    /**
     * Compared against retryFlags after each 206 reply has been added, so the first and second 206
     * replies lead to resumed posts and the third fails the file.
     */
    private final int DEFAULT_RETRY_TIMES = 3;
    /**
     * Allows one extra token request per file before the file is reported as failed.
     */
    private final int DEFAULT_TOKEN_RETRY_TIMES = 1;
    private boolean mCancelled = false;
    /**
     * Tags of upload posts, kept so cancelAll can abort them; entries are removed only by
     * cancelAll.
     */
    private ArrayList<String> mUploadTags = new ArrayList();
    /**
     * Results in the order the callbacks arrive, not the order of the options; the batch completes
     * when its size reaches the option count.
     */
    private ArrayList<UploadResultInfo> mInternalResultList = new ArrayList();
    private UploadFileListCallBack mCallBack;
    private boolean isUploading = false;

    /**
     * Needs the context from FoundationContextHolder to be set, because loading the host variant
     * reads shared preferences.
     */
    public CtripFileUploader() {
        if (!"2G".equals(NetworkStateUtil.getNetworkTypeInfo())) {
            DEFAULT_TIMEOUT = 30 * 1000;
        }
        getUploadHostABResult(FoundationContextHolder.getContext());
    }

    /**
     * Selects the service path in getUrl and decides whether MIME sniffing and compression apply
     * (IMAGE) or a Crc header is sent (AUDIO and VIDEO).
     */
    private enum FileType {
        IMAGE, AUDIO, VIDEO;
    }

    /**
     * Options for uploadAudioFileList; mediaType is used unchanged as the content type of the
     * post.
     */
    public static class FileUploadOption {
        public String channel;
        public String filePath;
        public boolean isPublic;
        public MediaType mediaType;
    }

    /**
     * Options for uploadVideoFileList; mediaType is used unchanged as the content type of the
     * post.
     */
    public static class VideoUploadOption {
        public String channel;
        public String filePath;
        public boolean isPublic;
        public MediaType mediaType;
    }

    /**
     * Options for uploadImageFileList; there is no mediaType because the type is sniffed from the
     * file, and maxSize is the target passed to compression.
     */
    public static class ImageUploadOption {
        public String channel;
        public String filePath;
        public int maxSize = 200 * 1024;
        public boolean isPublic;
        public boolean needExif;

        /**
         * The default target is 700 KB on WIFI and 200 KB otherwise; a caller can overwrite
         * maxSize after construction.
         */
        public ImageUploadOption() {
            if ("WIFI".equals(NetworkStateUtil.getNetworkTypeInfo())) {
                maxSize = 700 * 1024;
            } else {
                maxSize = 200 * 1024;
            }
        }
    }

    /**
     * With isConcurrent every file starts at once. Every metric copies ubtMap first, so keys such
     * as BU or hostAB that are set afterwards replace entries of the same name.
     */
    public static class ExtraConfig {
        public boolean isConcurrent;
        public HashMap<String, String> ubtMap;
    }

    /**
     * process is called once for each file result and complete once with all results, both through
     * UiHandler; for a null or empty option list, complete(null) is called directly on the
     * caller's thread instead.
     */
    public interface UploadFileListCallBack {
        void process(UploadResultInfo result);

        void complete(ArrayList<UploadResultInfo> resultList);
    }


    /**
     * Failed results carry only localFilePath, empty remote strings and false. The video fields
     * are set only when the server reply contains a "video" object.
     */
    public static class UploadResultInfo {
        public int width;
        public int height;
        public double duration;
        public double fps;
        public int bitrate;         //比特率
        public String codec;        //视频编码格式
        public String remoteFilePath;
        public String remoteFileName;
        public String localFilePath;
        public boolean uploadResult;
    }

    /**
     * Builds the API prefix, which ends in a slash so endpoint names can be appended. In the FAT
     * and UAT environments a fixed test host is used and the host variant is ignored; in any other
     * environment, for example IMAGE with variant "B", the result is the B base host followed by
     * "/image/v1/api/".
     */
    private static String getUrl(FileType fileType) {
        CtripConfig.EnvType env = CtripConfig.getEnv();
        String urlHost;
        String baseHost = "https://files-a.example";
        if ("B".equals(mUploadHostABTest)) {
            baseHost = "https://files-b.example";
        }

        if (fileType == FileType.IMAGE) {
            switch (env) {
                case FAT:
                    baseHost = "https://pic-test1.example";
                    urlHost = baseHost + "/image/v1/api/";
                    break;
                case UAT:
                    baseHost = "https://pic-test2.example";
                    urlHost = baseHost + "/image/v1/api/";
                    break;
                default:
                    urlHost = baseHost + "/image/v1/api/";
                    break;
            }
        } else if (fileType == FileType.AUDIO) {
            switch (env) {
                case FAT:
                    baseHost = "https://sound-test1.example";
                    urlHost = baseHost + "/voice/v1/api/";
                    break;
                case UAT:
                    baseHost = "https://sound-test2.example";
                    urlHost = baseHost + "/voice/v1/api/";
                    break;
                default:
                    urlHost = baseHost + "/voice/v1/api/";
                    break;
            }
        } else if (fileType == FileType.VIDEO) {
            switch (env) {
                case FAT:
                    baseHost = "https://clip-test1.example";
                    urlHost = baseHost + "/video/v1/api/";
                    break;
                case UAT:
                    baseHost = "https://clip-test2.example";
                    urlHost = baseHost + "/video/v1/api/";
                    break;
                default:
                    urlHost = baseHost + "/video/v1/api/";
                    break;
            }
        } else {
            // Reached only for a null type, giving an empty prefix.
            urlHost = "";
        }
        return urlHost;
    }

    /**
     * Stores the callback on this instance, replacing one from an earlier call, and skips null
     * entries in the list.
     */
    public void uploadVideoFileList(ArrayList<VideoUploadOption> optionList, ExtraConfig extra, UploadFileListCallBack callBack) {
        mCallBack = callBack;
        // An empty request completes at once with null; no metrics are logged and no upload state
        // changes.
        if (optionList == null || optionList.size() == 0) {
            if (mCallBack != null) {
                mCallBack.complete(null);
            }
            return;
        }

        ArrayList<InternalUploadOption> parsedOptions = new ArrayList<>();
        for (VideoUploadOption option : optionList) {
            if (option != null) {
                InternalUploadOption inner = new InternalUploadOption();
                inner.filePath = option.filePath;
                inner.channel = option.channel;
                inner.isPublic = option.isPublic;
                inner.mediaType = option.mediaType;
                inner.fileType = FileType.VIDEO;
                parsedOptions.add(inner);
            }
        }
        // A new ExtraConfig means sequential uploading with no extra metric fields.
        internalUploadFileList(parsedOptions, extra == null ? new ExtraConfig() : extra);
    }

    /**
     * Same conversion as the video method, with each entry tagged AUDIO.
     */
    public void uploadAudioFileList(ArrayList<FileUploadOption> optionList, ExtraConfig extra, UploadFileListCallBack callBack) {
        mCallBack = callBack;
        if (optionList == null || optionList.size() == 0) {
            if (mCallBack != null) {
                mCallBack.complete(null);
            }
            return;
        }

        ArrayList<InternalUploadOption> parsedOptions = new ArrayList<>();
        for (FileUploadOption option : optionList) {
            if (option != null) {
                InternalUploadOption inner = new InternalUploadOption();
                inner.filePath = option.filePath;
                inner.channel = option.channel;
                inner.isPublic = option.isPublic;
                inner.mediaType = option.mediaType;
                inner.fileType = FileType.AUDIO;
                parsedOptions.add(inner);
            }
        }
        internalUploadFileList(parsedOptions, extra == null ? new ExtraConfig() : extra);
    }

    /**
     * mediaType is left null here because internalUploadImageFile sniffs it from the file header
     * for IMAGE entries.
     */
    public void uploadImageFileList(List<ImageUploadOption> optionList, ExtraConfig extra, UploadFileListCallBack callBack) {
        mCallBack = callBack;
        if (optionList == null || optionList.size() == 0) {
            if (mCallBack != null) {
                mCallBack.complete(null);
            }
            return;
        }

        ArrayList<InternalUploadOption> parsedOptions = new ArrayList<>();
        for (ImageUploadOption option : optionList) {
            if (option != null) {
                InternalUploadOption inner = new InternalUploadOption();
                inner.filePath = option.filePath;
                inner.channel = option.channel;
                inner.isPublic = option.isPublic;
                // On 2G the internal default of 200 KB is kept whatever the caller asked for. On
                // other networks a non-positive maxSize falls back to 200 KB, so a maxSize of 0
                // becomes 204800 bytes.
                if (!"2G".equals(NetworkStateUtil.getNetworkTypeInfo())) {
                    inner.maxSize = option.maxSize <= 0 ? 200 * 1024 : option.maxSize;
                }
                inner.needExif = option.needExif;
                inner.fileType = FileType.IMAGE;
                parsedOptions.add(inner);
            }
        }
        internalUploadFileList(parsedOptions, extra == null ? new ExtraConfig() : extra);
    }

    private void internalUploadFileList(ArrayList<InternalUploadOption> options, ExtraConfig extra) {
        if (isUploading) {
        }
        // Clears mInternalResultList before any request starts, so results left over from an
        // earlier batch do not count toward this batch's completion.
        setUploadingStatus(true);
        // Must come before the first request, because every token, upload and listener callback
        // checks mCancelled.
        resetCancelledFlag();
        int firstIndex = 0;
        // In concurrent mode each index gets its own listener and token request. In sequential
        // mode only index 0 starts here, and the listener starts each following index.
        if (extra.isConcurrent) {
            for (int i = 0; i < options.size(); i++) {
                uploadImageFile(false, options, extra, getInternalUploadCallBack(), i);
            }
        } else {
            uploadImageFile(false, options, extra, getInternalUploadCallBack(), firstIndex);
        }

        // The batch-start metric is logged after the requests are issued and takes its channel and
        // type from the first option.
        HashMap<String, String> ubtMap = new HashMap<>();
        if (extra.ubtMap != null) {
            for (Map.Entry<String, String> kv : extra.ubtMap.entrySet()) {
                ubtMap.put(kv.getKey(), kv.getValue());
            }
        }
        ubtMap.put("BU", options.get(firstIndex).channel);
        ubtMap.put("img_count", String.valueOf(options.size()));
        ubtMap.put("hostAB", mUploadHostABTest);
        ubtMap.put("mediaType", String.valueOf(options.get(firstIndex).fileType));
        CtripActionLogUtil.logMetrics("o_img_upload", 0.0, ubtMap);
    }

    /**
     * Each call returns a new listener. The listener keeps no fields of its own, so every instance
     * shares this uploader's results list, callback and flags.
     */
    private InternalUploadCallBack getInternalUploadCallBack() {
        return new InternalUploadListener();
    }

    /**
     * Converts per-file outcomes into public results through UiHandler; it is the only place where
     * results are collected and batch completion is decided.
     */
    class InternalUploadListener implements InternalUploadCallBack {

        /**
         * Skipped when there is no callback or the batch is cancelled. The result is then not
         * recorded, so complete is not called and the sequential chain stops.
         */
        @Override
        public void internalUploadSucceed(final ArrayList<InternalUploadOption> options, final ExtraConfig extra, final UploadResultInfo resultInfo, final int currentIndex) {
            if (mCallBack != null && !mCancelled) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh object is built so that localFilePath reports the caller's
                        // original path rather than the compressed copy that was actually sent.
                        final UploadResultInfo newResultInfo = new UploadResultInfo();
                        // 与原路径做个对应
                        newResultInfo.localFilePath = options.get(currentIndex).filePath;
                        newResultInfo.remoteFilePath = resultInfo.remoteFilePath;
                        newResultInfo.remoteFileName = resultInfo.remoteFileName;
                        newResultInfo.bitrate = resultInfo.bitrate;
                        newResultInfo.codec = resultInfo.codec;
                        newResultInfo.width = resultInfo.width;
                        newResultInfo.height = resultInfo.height;
                        newResultInfo.duration = resultInfo.duration;
                        newResultInfo.fps = resultInfo.fps;
                        newResultInfo.uploadResult = true;
                        mCallBack.process(newResultInfo);
                        HashMap<String, String> ubtMap = new HashMap<>();
                        // startTime is set just before the first post, so this covers the post and
                        // any resumed posts but not the token request or the file read; for
                        // example, 1500 ms gives 1.5 seconds.
                        double dursation = (System.currentTimeMillis() - options.get(currentIndex).startTime) / 1000.0;
                        InternalUploadOption option = options.get(currentIndex);
                        if (dursation > 0 && option != null) {
                            if (extra.ubtMap != null) {
                                for (Map.Entry<String, String> kv : extra.ubtMap.entrySet()) {
                                    ubtMap.put(kv.getKey(), kv.getValue());
                                }
                            }
                            ubtMap.put("duration", String.valueOf(dursation));
                            ubtMap.put("BU", option.channel);
                            ubtMap.put("size", String.valueOf(option.actualSize));
                            ubtMap.put("img", option.filePath);
                            ubtMap.put("hostAB", mUploadHostABTest);
                            ubtMap.put("mediaType", String.valueOf(option.fileType));
                            CtripActionLogUtil.logMetrics("o_single_img_upload_ok", 0.0, ubtMap);
                        }

                        // For three options, the third recorded result triggers complete. A copy
                        // is passed because setUploadingStatus(false) clears the list right after.
                        mInternalResultList.add(newResultInfo);
                        if (mInternalResultList.size() == options.size()) {
                            mCallBack.complete(new ArrayList<>(mInternalResultList));
                            // Batch duration is measured from the first option's startTime;
                            // channel and type come from the file that finished last.
                            addCompleteLog(mInternalResultList, option.channel, option.fileType, (System.currentTimeMillis() - options.get(0).startTime) / 1000.0, extra);
                            setUploadingStatus(false);
                        } else {
                            // The last index never reaches this branch, because its result makes
                            // the count equal to the option count.
                            if (!extra.isConcurrent && !mCancelled) {
                                uploadImageFile(false, options, extra, getInternalUploadCallBack(), currentIndex + 1);
                            }
                        }
                    }
                });

            }
        }

        /**
         * Mirrors the success path: it records a failed result, logs a failure metric, and either
         * completes the batch or starts the next file in sequential mode.
         */
        @Override
        public void internalUploadFailed(final Response response, final Exception error, final ArrayList<InternalUploadOption> options, final ExtraConfig extra, final int currentIndex) {
            if (mCallBack != null && !mCancelled) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Numeric fields stay 0 and codec stays null on a failed result.
                        UploadResultInfo resultInfo = new UploadResultInfo();
                        // 与原路径做个对应
                        resultInfo.localFilePath = options.get(currentIndex).filePath;
                        resultInfo.remoteFilePath = "";
                        resultInfo.remoteFileName = "";
                        resultInfo.uploadResult = false;
                        mCallBack.process(resultInfo);
                        HashMap<String, String> ubtMap = new HashMap<>();
                        InternalUploadOption option = options.get(currentIndex);
                        if (option != null) {
                            ubtMap.put("BU", option.channel);
                            ubtMap.put("size", String.valueOf(option.actualSize));
                            ubtMap.put("img", option.filePath);
                            // An HTTP failure gives for example "FailReason : 500"; when an
                            // exception is also present, its message and cause are appended after
                            // the code.
                            StringBuilder reason = new StringBuilder("FailReason : ");
                            if (response != null) {
                                reason.append(response.code());
                            }

                            if (error != null) {
                                reason.append(error.getMessage())
                                        .append(" & ")
                                        .append(error.getCause());
                            }

                            if (extra.ubtMap != null) {
                                for (Map.Entry<String, String> kv : extra.ubtMap.entrySet()) {
                                    ubtMap.put(kv.getKey(), kv.getValue());
                                }
                            }
                            ubtMap.put("fail_reason", reason.toString());
                            ubtMap.put("hostAB", mUploadHostABTest);
                            ubtMap.put("mediaType", String.valueOf(option.fileType));
                            CtripActionLogUtil.logMetrics("o_single_img_upload_fail", 0.0, ubtMap);
                        }

                        // Failures count toward completion just like successes, so a batch still
                        // completes when every file fails, and a sequential batch moves on after a
                        // failure.
                        mInternalResultList.add(resultInfo);
                        if (mInternalResultList.size() == options.size()) {
                            mCallBack.complete(new ArrayList<>(mInternalResultList));
                            addCompleteLog(mInternalResultList, option.channel, option.fileType, (System.currentTimeMillis() - options.get(0).startTime) / 1000.0, extra);
                            setUploadingStatus(false);
                        } else {
                            if (!extra.isConcurrent && !mCancelled) {
                                uploadImageFile(false, options, extra, getInternalUploadCallBack(), currentIndex + 1);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Per-file state that is changed as a file moves through the token request, the read and the
     * upload. actualSize is in KB and startTime is in milliseconds; both are set in
     * internalUploadImageFile.
     */
    private static class InternalUploadOption {
        String channel;
        String filePath;
        int maxSize = 200 * 1024;
        double actualSize;
        boolean isPublic;
        boolean needExif;
        MediaType mediaType;
        long startTime;
        int tokenRetryTimes = 0;

        FileType fileType;
    }

    /**
     * Built once per file after the read and reused by every resumed post of that file. offset and
     * byteCount choose the slice of content to send, and retryFlags keeps one entry per 206 reply.
     */
    private static class InternalUploadConf {
        String channel;
        byte[] content;
        String token;
        String isPublic;
        long byteCount;
        int offset;
        MediaType mediaType;
        ArrayList<String> retryFlags = new ArrayList<>();
    }

    /**
     * Used for every file type, not only images. It logs the per-file start metric unless
     * isInnerCall marks a token retry, then requests a token and hands the file on to
     * internalUploadImageFile.
     */
    private void uploadImageFile(boolean isInnerCall, final ArrayList<InternalUploadOption> options, final ExtraConfig extra, final InternalUploadCallBack callBack, final int currentIndex) {
        HashMap<String, String> ubtMap = new HashMap<>();
        InternalUploadOption option = options.get(currentIndex);
        // On the first attempt actualSize is still 0 here, because the file is not read until
        // after the token arrives.
        if (option != null && !isInnerCall) {
            if (extra.ubtMap != null) {
                for (Map.Entry<String, String> kv : extra.ubtMap.entrySet()) {
                    ubtMap.put(kv.getKey(), kv.getValue());
                }
            }
            ubtMap.put("BU", option.channel);
            ubtMap.put("size", String.valueOf(option.actualSize));
            ubtMap.put("img", option.filePath);
            ubtMap.put("hostAB", mUploadHostABTest);
            ubtMap.put("mediaType", String.valueOf(option.fileType));
            CtripActionLogUtil.logMetrics("o_single_img_upload", 0.0, ubtMap);
        }
        final InternalUploadOption internalUploadOption = options.get(currentIndex);
        getToken(internalUploadOption.fileType, new InternalCallBack() {
            // The reply body is used unchanged as the token, whatever its status code.
            @Override
            public void succeed(final String response, final int code) {
                if (!mCancelled) {
                    internalUploadImageFile(options, extra, new String(response), callBack, currentIndex);
                    LogUtil.d(TAG, "getToken success");
                }
            }

            // With a limit of 1, the first failure raises tokenRetryTimes to 1 and issues a new
            // request; the second failure reports the file as failed.
            @Override
            public void failed(final Response response, final Exception error) {
                if (internalUploadOption.tokenRetryTimes < DEFAULT_TOKEN_RETRY_TIMES) {
                    internalUploadOption.tokenRetryTimes++;
                    uploadImageFile(true, options, extra, callBack, currentIndex);
                    LogUtil.d(TAG, "getToken retry:" + internalUploadOption.tokenRetryTimes);
                } else {
                    if (error != null) {
                        error.printStackTrace();
                    }
                    LogUtil.d(TAG, "getToken failed");
                    if (callBack != null && !mCancelled) {
                        callBack.internalUploadFailed(response, error, options, extra, currentIndex);
                    }
                }
            }
        });
    }

    /**
     * Carries a single file's final outcome, with its options and index, to
     * InternalUploadListener.
     */
    private interface InternalUploadCallBack {
        void internalUploadSucceed(ArrayList<InternalUploadOption> options, ExtraConfig extra, UploadResultInfo resultInfo, final int currentIndex);

        void internalUploadFailed(Response response, Exception error, ArrayList<InternalUploadOption> options, ExtraConfig extra, int currentIndex);
    }

    /**
     * Carries the result of one GET (a token or an offset) as the raw body string, or a failure
     * with the response or exception.
     */
    private interface InternalCallBack {
        void succeed(String response, final int code);

        void failed(Response response, Exception error);
    }

    /**
     * Chooses the content type, compresses jpeg and png images, reads the bytes into an
     * InternalUploadConf and starts the first post.
     */
    private void internalUploadImageFile(final ArrayList<InternalUploadOption> options, final ExtraConfig extra, String token, final InternalUploadCallBack callBack, final int currentIndex) {
        InternalUploadConf conf = new InternalUploadConf();
        InternalUploadOption option = options.get(currentIndex);
        String isPublic = option.isPublic ? "1" : "0";
        String filePath = option.filePath;
        MediaType mediaType = option.mediaType;
        // Images ignore option.mediaType and use the type found in the file header instead.
        if (option.fileType == FileType.IMAGE) {
            mediaType = getMediaType(option.filePath);
        }

        // only jpeg and png images are compressed before upload
        if (mediaType != null
                && "image".equals(mediaType.type())
                && ("jpeg".equals(mediaType.subtype())
                || "png".equals(mediaType.subtype()))
                ) {
            // The copy is named after the source file inside TEMP_FOLDER, and filePath switches to
            // the path that compression returns; that path is the one read and uploaded.
            String bakPath = TEMP_FOLDER + "/thumbnail_" + GalleryHelper.getFileName(filePath);
            filePath = ImagePickerUtil.compressImageByScaleSize(option.filePath, bakPath, option.maxSize, option.needExif);
        }

        FileInputStream ins = null;
        try {
            // The whole file is held in memory; the buffer is sized from available() and filled
            // with a single read.
            ins = new FileInputStream(filePath);
            byte[] byts = new byte[ins.available()];
            ins.read(byts);
            conf.content = byts;
            // Stored in KB for metrics; 307200 bytes gives 300.0.
            option.actualSize = byts.length / 1024.0;
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            LogUtil.d(TAG, "internalUploadImageFile Exception");
            // A read failure fails the file before any post is made; the finally block still
            // closes the stream.
            callBack.internalUploadFailed(null, e, options, extra, currentIndex);
            return;
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        conf.channel = option.channel;
        conf.isPublic = isPublic;
        conf.mediaType = mediaType;
        conf.token = token;
        conf.byteCount = conf.content.length;
        // The first post sends the whole content starting at offset 0.
        conf.offset = 0;
        option.startTime = System.currentTimeMillis();
        uploadImage(options, extra, conf, callBack, currentIndex);
    }

    /**
     * Posts the slice chosen by conf. A 206 reply leads to an offset query and a recursive call
     * that sends the remaining bytes; a 200 reply is parsed into an UploadResultInfo.
     */
    private void uploadImage(final ArrayList<InternalUploadOption> options, final ExtraConfig extra, final InternalUploadConf conf, final InternalUploadCallBack callBack, final int currentIndex) {
        final InternalUploadOption option = options.get(currentIndex);
        LogUtil.d(TAG, "start upload");
        // The token, channel and public flag travel in the query string, together with the login
        // ticket stored under "auth_ticket".
        String url = getUrl(option.fileType) + "upload?channel=" + conf.channel + "&token=" + conf.token + "&public=" + conf.isPublic + "&ticket=" + CtripLoginManager.getLoginSessionForKey("auth_ticket");
        HashMap<String, String> headers = null;
        // Non-image uploads carry a Crc header holding the hex MD5 from getMd5; image uploads send
        // no extra headers.
        if (option.fileType != FileType.IMAGE) {
            headers = new HashMap<>();
            headers.put("Crc", getMd5(conf.content));
        }

        // Captured from conf, so every recursive call for this file appends to the same list.
        final ArrayList<String> retryFlags = conf.retryFlags;
        final String uploadTag = mUploadClient.asyncPostWithMediaContent(url, conf.mediaType, conf.content, conf.offset, (int) conf.byteCount, headers, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                if (callBack != null && !mCancelled) {
                    callBack.internalUploadFailed(null, failure.getException(), options, extra, currentIndex);
                }
                LogUtil.d(TAG, "upload Failed : " + currentIndex);
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                if (!mCancelled) {
                    try {
                        ResponseBody responseBody = response.getResponse().body();
                        if (responseBody != null) {
                            String key = responseBody.string();
                            // The offset query reuses the token from the first post.
                            if (response.getResponse().code() == 206) {
                                getUploadOffset(option.fileType, conf.token, new InternalCallBack() {
                                    @Override
                                    public void succeed(String response, final int code) {
                                        retryFlags.add(response);
                                        // First 206: size 1, resume; second 206: size 2, resume;
                                        // third 206: size 3, the file fails.
                                        if (retryFlags.size() < DEFAULT_RETRY_TIMES) {
                                            // The offset reply must be a decimal integer. For
                                            // 1000000 bytes of content and offset 400000, the next
                                            // post sends 600000 bytes starting at 400000. A
                                            // non-numeric reply throws inside getUploadOffset's
                                            // try block and so ends in failed.
                                            int offset = Integer.parseInt(response);
                                            conf.byteCount = conf.content.length - offset;
                                            conf.offset = offset;
                                            uploadImage(options, extra, conf, callBack, currentIndex);
                                            LogUtil.d(TAG, "Retry : " + currentIndex);
                                        } else {
                                            if (callBack != null) {
                                                callBack.internalUploadFailed(null, new Exception("Retry times over!"), options, extra, currentIndex);
                                            }
                                            LogUtil.d(TAG, "Retry times over : " + currentIndex);
                                        }
                                    }

                                    @Override
                                    public void failed(final Response response, final Exception error) {
                                        if (callBack != null) {
                                            callBack.internalUploadFailed(response, error, options, extra, currentIndex);
                                        }
                                        LogUtil.d(TAG, "getOffset failed : " + currentIndex);
                                        if (error != null) {
                                            error.printStackTrace();
                                        }
                                    }
                                });
                                LogUtil.d(TAG, "upload Success with 206 : " + currentIndex);
                            } else if (response.getResponse().code() == 200) {
                                if (callBack != null) {
                                    UploadResultInfo resultInfo = new UploadResultInfo();
                                    try {
                                        // If parsing fails, the stack trace is printed and the
                                        // file is still reported as a success, with null remote
                                        // fields. optString returns an empty string for a missing
                                        // key.
                                        JSONObject root = new JSONObject(key);
                                        if (root != null) {
                                            resultInfo.remoteFilePath = root.optString("url");
                                            resultInfo.remoteFileName = root.optString("file_name");
                                            JSONObject videoInfo = root.optJSONObject("video");
                                            if (videoInfo != null) {
                                                resultInfo.fps = videoInfo.optDouble("fps");
                                                resultInfo.duration = videoInfo.optDouble("duration");
                                                resultInfo.height = videoInfo.optInt("height");
                                                resultInfo.width = videoInfo.optInt("width");
                                                resultInfo.bitrate = videoInfo.optInt("bitrate");
                                                resultInfo.codec = videoInfo.optString("codec");
                                            }
                                        }
                                    } catch (Exception e) {
                                        if (e != null) {
                                            e.printStackTrace();
                                        }
                                    }
                                    callBack.internalUploadSucceed(options, extra, resultInfo, currentIndex);
                                }
                                LogUtil.d(TAG, "upload Success with 200 : " + currentIndex);
                            }
                        }
                    } catch (Exception e) {
                        if (callBack != null) {
                            callBack.internalUploadFailed(response.getResponse(), e, options, extra, currentIndex);
                        }
                        LogUtil.d(TAG, "upload Success ===> Exception : " + currentIndex);
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, DEFAULT_TIMEOUT);
        // The tag is recorded only after the post has been issued; tags accumulate until cancelAll
        // clears them.
        mUploadTags.add(uploadTag);
    }

    /**
     * The client id and a millisecond timestamp go in the query string, so each request URL is
     * distinct.
     */
    private void getToken(FileType fileType, final InternalCallBack callBack) {
        String url = getUrl(fileType) + "gettoken?clientid=" + clientId + "&ts=" + System.currentTimeMillis();
        mTokenClient.asyncGetWithTimeout(url, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                if (callBack != null && !mCancelled) {
                    callBack.failed(null, failure.getException());
                }
                LogUtil.d(TAG, "getToken failed !");
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                // A reply that arrives after cancellation is dropped and no callback is called.
                if (!mCancelled) {
                    try {
                        final String key = response.getResponseString();
                        if (callBack != null) {
                            callBack.succeed(key, response.getResponse().code());
                        }
                        LogUtil.d(TAG, "getToken Success !");
                    } catch (Exception e) {
                        if (callBack != null) {
                            callBack.failed(response.getResponse(), e);
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                        LogUtil.d(TAG, "getToken Success ===> Exception !");
                    }
                }
            }
        }, DEFAULT_TIMEOUT);
    }

    /**
     * Same shape as getToken, but it asks the server how many bytes of the upload under this token
     * it holds.
     */
    private void getUploadOffset(FileType fileType, String token, final InternalCallBack callBack) {
        String url = getUrl(fileType) + "getoffset?token=" + token + "&ts=" + System.currentTimeMillis();
        mUploadClient.asyncGetWithTimeout(url, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                if (callBack != null && !mCancelled) {
                    callBack.failed(null, failure.getException());
                }
                LogUtil.d(TAG, "getOffset failed !");
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                if (!mCancelled) {
                    try {
                        String offset = response.getResponseString();
                        if (callBack != null) {
                            callBack.succeed(offset, response.getResponse().code());
                        }
                        LogUtil.d(TAG, "getOffset Success !");
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        if (callBack != null) {
                            callBack.failed(response.getResponse(), e);
                        }
                        LogUtil.d(TAG, "getOffset Success ===> Exception !");
                    }
                }
            }
        }, DEFAULT_TIMEOUT);
    }

    /**
     * A bounds-only decode reads the header without allocating pixels; a jpeg file yields
     * "image/jpeg", which passes the compression check. A null or empty path returns null.
     */
    private MediaType getMediaType(String pickerUrl) {
        MediaType mediaType = null;
        if (StringUtil.emptyOrNull(pickerUrl)) {
            return mediaType;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pickerUrl, options);
        String type = options.outMimeType;
        mediaType = MediaType.parse(type);
        return mediaType;
    }

    /**
     * The compressed copies are read only after each file's token arrives, so deleting the folder
     * while a batch runs can remove copies that have not been read yet.
     */
    public void cleanUp() {
        final String tempPath = CtripFileUploader.TEMP_FOLDER;
        File uploadTemp = new File(tempPath);
        if (uploadTemp.exists()) {
            FileUtil.deleteFolderAndFile(new File(tempPath));
        }
    }

    /**
     * Logs the ok metric only when every result succeeded; otherwise it logs the fail metric. An
     * empty or null list logs nothing.
     */
    private void addCompleteLog(ArrayList<UploadResultInfo> resultList, String channel, FileType fileType, double duration, ExtraConfig extra) {
        if (resultList == null || resultList.size() == 0) {
            return;
        }
        HashMap<String, String> ubtMap = new HashMap<>();
        if (extra.ubtMap != null) {
            for (Map.Entry<String, String> kv : extra.ubtMap.entrySet()) {
                ubtMap.put(kv.getKey(), kv.getValue());
            }
        }
        ubtMap.put("BU", channel);
        ubtMap.put("img_count", String.valueOf(resultList.size()));
        ubtMap.put("duration", String.valueOf(duration));
        ubtMap.put("mediaType", String.valueOf(fileType));
        String logType = "o_img_upload_ok";
        boolean isSucceed = true;
        // The loop stops at the first failure; for results true, false, true it stops after index
        // 1 and logs a failure.
        for (int i = 0; i < resultList.size() && isSucceed; i++) {
            if (isSucceed && resultList.get(i).uploadResult) {
                isSucceed = true;
            } else {
                isSucceed = false;
            }
        }
        if (!isSucceed) {
            logType = "o_img_upload_fail";
        }
        ubtMap.put("hostAB", mUploadHostABTest);
        CtripActionLogUtil.logMetrics(logType, 0.0, ubtMap);
    }

    /**
     * Files up to 10 MB are hashed whole. Larger ones are hashed over a 10 MB buffer holding the
     * first 5 MB followed by the last 5 MB; for a 12 MB file, that is bytes 0 to 5 MB and 7 to 12
     * MB.
     */
    private String getMd5(byte[] fileBts) {
        int DEFAULT_EX_COPY_LAG = 5 * 1024 * 1024;
        final int fileBytLimit = 10 * 1024 * 1024;
        byte[] byts = null;
        // large files are hashed over their first and last 5 MB only
        if (fileBts.length > fileBytLimit) {
            byts = new byte[fileBytLimit];
            System.arraycopy(fileBts, 0, byts, 0, DEFAULT_EX_COPY_LAG);
            System.arraycopy(fileBts, fileBts.length - DEFAULT_EX_COPY_LAG, byts, DEFAULT_EX_COPY_LAG, DEFAULT_EX_COPY_LAG);
        } else {
            byts = fileBts;
        }

        String result = "";
        try {
            MessageDigest bmd5 = MessageDigest.getInstance("MD5");
            result = byte2str(bmd5.digest(byts));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    static char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f'};

    /**
     * Produces lowercase hex, two characters per byte with the high nibble first: 0x3C gives "3c".
     * The mask keeps only four bits, so a negative byte such as -1 still gives "ff".
     */
    public static String byte2str(byte[] bytes) {
        int n = bytes.length;
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < n; i++) {
            result.append(hex[(bytes[i] >>> 4) & 0xf]);
            result.append(hex[bytes[i] & 0xf]);
        }
        return result.toString();
    }

    /**
     * The static value is read only while it is empty, so later instances keep the first value
     * loaded; when the key is absent the default is "A".
     */
    private void getUploadHostABResult(Context context) {
        if (StringUtil.emptyOrNull(mUploadHostABTest)) {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("HomeABResult", Context.MODE_PRIVATE);
            mUploadHostABTest = sp.getString("uploadHostABTest", "A");
        }
    }

    /**
     * Cancels the recorded posts, sets mCancelled so that pending token, offset and listener
     * callbacks do nothing, and clears results; complete is not called for the cancelled batch.
     */
    public void cancelAll() {
        LogUtil.d(TAG, "Cancel All");
        CtripActionLogUtil.logMetrics("o_upload_cancel", 0.0, null);
        for (String tag : mUploadTags) {
            mUploadClient.cancelRequest(tag);
        }
        mUploadTags.clear();
        mCancelled = true;
        setUploadingStatus(false);
    }

    private void resetCancelledFlag() {
        this.mCancelled = false;
    }

    /**
     * Clears results both when a batch starts and when it ends or is cancelled, so each batch
     * counts toward completion from zero.
     */
    private void setUploadingStatus(boolean isUploading) {
        this.isUploading = isUploading;
        if (this.mInternalResultList != null) {
            this.mInternalResultList.clear();
        } else {
            this.mInternalResultList = new ArrayList<>();
        }
    }
}
