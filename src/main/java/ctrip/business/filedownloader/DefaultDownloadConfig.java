/*
 * Holds the settings for one download in an immutable object that is built through Builder. Each
 * Builder setter checks its argument before storing it. build() then fills in defaults: an
 * ApkTypePolicy when no file type policy was given, the MD5 of the URL as the key, and "null" as
 * the tag. It also asks the policy to derive the file path from the URL. The package-private
 * copying Builder lets a config be changed and built again. getHttpAdapter falls back to an
 * OkHttpAdapter bound to this config when no adapter was set.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.utils.Utils;

import static ctrip.business.filedownloader.utils.Precondition.checkArgument;
import static ctrip.business.filedownloader.utils.Precondition.checkNotNull;
import static ctrip.business.filedownloader.utils.Utils.isEmpty;

/**
 * Description: default download config
 *
 */
public final class DefaultDownloadConfig {

    /**
     * Used when setConcurrentThread is never called; that setter accepts only values above zero.
     */
    private static final int DEFAULT_CONCURRENT_THREAD = 1;
    /**
     * This one value is the starting write, read and connect timeout in the public Builder
     * constructor.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;   // 30 seconds

    private final int mReadTimeout;
    private final int mWriteTimeout;
    private final int mConnectTimeout;
    private final int mConcurrentThread;
    private final boolean mIsWifiOnly;
    private final int mPriority;
    /**
     * Identifies the download task. When no key is set, build() uses the MD5 of the URL, so two
     * configs with the same URL and no key share a key.
     */
    private final String mKey;
    /**
     * No setter writes this. build() always computes it from the URL through the file type policy.
     */
    private final String mFilePath;
    private final HttpAdapter mHttpAdapter;
    private final FileTypePolicy mFileTypePolicy;
    private final String mUrl;
    /**
     * The public Builder starts this at -1 and no setter changes it. Only the copying Builder
     * carries over another value.
     */
    private final long mRemoteSize;
    private final DownloadCallback mCallback;
    private final String mMD5;
    private final String mTag;

    private DefaultDownloadConfig(Builder builder) {
        mConnectTimeout = builder.mConnectTimeout;
        mWriteTimeout = builder.mWriteTimeout;
        mConcurrentThread = builder.mConcurrentThread;
        mReadTimeout = builder.mReadTimeout;
        mIsWifiOnly = builder.mIsWifiOnly;
        mFilePath = builder.mFilePath;
        mPriority = builder.mPriority;
        mFileTypePolicy = builder.mFileTypePolicy;
        mKey = builder.mKey;
        mHttpAdapter = builder.mHttpAdapter;
        mRemoteSize = builder.mRemoteSize;
        mUrl = builder.mUrl;
        mMD5 = builder.mMD5;
        mCallback = builder.mCallback;
        mTag = builder.mTag;
    }

    int getWriteTimeout() {
        return mWriteTimeout;
    }

    int getReadTimeout() {
        return mReadTimeout;
    }

    int getConnectTimeout() {
        return mConnectTimeout;
    }

    String getFilePath() {
        return mFilePath;
    }

    int getConcurrentThread() {
        return mConcurrentThread;
    }

    String getKey() {
        return mKey;
    }

    /**
     * Delegates to the policy, which build() guarantees is non-null.
     */
    String getType() {
        return mFileTypePolicy.getType();
    }

    int getPriority() {
        return mPriority;
    }

    String getMD5() {
        return mMD5;
    }

    FileTypePolicy getFileTypePolicy() {
        return mFileTypePolicy;
    }

    DownloadCallback getCallback() {
        return mCallback;
    }

    boolean isWifiOnly() {
        return mIsWifiOnly;
    }

    long getRemoteSize() {
        return mRemoteSize;
    }

    String getTag() {
        return mTag;
    }

    /**
     * 获取请求适配器
     *
     * @return httpAdapter
     */
    HttpAdapter getHttpAdapter() {
        // With no adapter set, every call creates a new OkHttpAdapter instead of reusing one. The
        // copying Builder calls this method, so a config rebuilt from one without an adapter keeps
        // an adapter created for the original config.
        return mHttpAdapter == null ? new OkHttpAdapter(this) : mHttpAdapter;
    }

    String getUrl() {
        return mUrl;
    }

    public static class Builder {

        private int mWriteTimeout;
        private int mReadTimeout;
        private int mConnectTimeout;
        private int mConcurrentThread;
        private boolean mIsWifiOnly;
        private int mPriority;
        private long mRemoteSize;
        private String mUrl;
        private String mKey;
        private String mFilePath;
        private FileTypePolicy mFileTypePolicy;
        private HttpAdapter mHttpAdapter;
        private DownloadCallback mCallback;
        private String mMD5;
        private String mTag;

        public Builder() {
            mWriteTimeout = DEFAULT_TIMEOUT;
            mReadTimeout = DEFAULT_TIMEOUT;
            mConnectTimeout = DEFAULT_TIMEOUT;
            mConcurrentThread = DEFAULT_CONCURRENT_THREAD;
            // Priority.NORMAL is 1, between LOW (0) and HIGH (2).
            mPriority = Priority.NORMAL;
            // No Builder setter changes this -1.
            mRemoteSize = -1;
            mIsWifiOnly = false;
        }

        /**
         * Copies these values from an existing config: the timeouts, file path, key, URL, policy,
         * adapter, thread count, remote size, MD5, tag and Wi-Fi flag. build() replaces the copied
         * file path anyway.
         */
        Builder(DefaultDownloadConfig downloadConfig) {
            mWriteTimeout = downloadConfig.getWriteTimeout();
            mReadTimeout = downloadConfig.getReadTimeout();
            mConnectTimeout = downloadConfig.getConnectTimeout();
            mFilePath = downloadConfig.getFilePath();
            mKey = downloadConfig.getKey();
            mUrl = downloadConfig.getUrl();
            mFileTypePolicy = downloadConfig.getFileTypePolicy();
            mHttpAdapter = downloadConfig.getHttpAdapter();

            mConcurrentThread = downloadConfig.getConcurrentThread();
            mRemoteSize = downloadConfig.getRemoteSize();
            mMD5 = downloadConfig.getMD5();
            mTag = downloadConfig.getTag();

            mIsWifiOnly = downloadConfig.isWifiOnly();
        }

        /**
         * 设置服务器写入超时时间
         *
         * @param timeout time out, milliseconds
         * @return Builder
         */
        public Builder setWriteTimeout(int timeout) {
            // Negative values are rejected and zero is accepted. The same rule holds for the read
            // and connect timeouts.
            checkArgument(timeout >= 0);
            mWriteTimeout = timeout;
            return this;
        }

        /**
         * 设置服务器读取超时时间
         *
         * @param timeout time out, milliseconds
         * @return Builder
         */
        public Builder setReadTimeout(int timeout) {
            checkArgument(timeout >= 0);
            mReadTimeout = timeout;
            return this;
        }

        /**
         * 设置服务器连接超时时间
         *
         * @param timeout time out, milliseconds
         * @return Builder
         */
        public Builder setConnectTimeout(int timeout) {
            checkArgument(timeout >= 0);
            mConnectTimeout = timeout;
            return this;
        }

        /**
         * 设置自定义的请求适配器
         *
         * @param httpAdapter HttpAdapter
         * @return Builder
         */
        public Builder setHttpAdapter(HttpAdapter httpAdapter) {
            // A null adapter is rejected here; leaving it unset is what selects the OkHttpAdapter
            // default.
            checkNotNull(httpAdapter, "httpAdapter == null");
            mHttpAdapter = httpAdapter;
            return this;
        }

        /**
         * 设置下载的最大并行线程数
         *
         * @param concurrentThread  concurrent Thread num
         * @return Builder
         */
        public Builder setConcurrentThread(int concurrentThread) {
            // Zero or negative thread counts are rejected.
            checkArgument(concurrentThread > 0);
            mConcurrentThread = concurrentThread;
            return this;
        }

        /**
         * set download url
         *
         * @param url download url
         * @return Builder
         */
        public Builder setUrl(String url) {
            // Null and empty URLs are rejected. build() still checks for null, so building without
            // ever calling setUrl fails there.
            checkArgument(!isEmpty(url), "url cannot be empty");
            mUrl = url;
            return this;
        }

        /**
         * set download callback
         *
         * @param callback download callback
         * @return Builder
         */
        public Builder setCallback(DownloadCallback callback) {
            // A null callback is rejected; never calling this leaves the callback null.
            checkNotNull(callback);
            mCallback = callback;
            return this;
        }

        /**
         * 指定的下载任务是否只能在wifi下进行
         *
         * @param wifiOnly true wifi only
         * @return Builder
         */
        public Builder setWifiOnly(boolean wifiOnly) {
            mIsWifiOnly = wifiOnly;
            return this;
        }

        /**
         * 设置任务唯一key,相同key则表示是同样的下载任务
         *
         * @param key 文件名key
         * @return Builder
         */
        public Builder setKey(String key) {
            // An empty key is rejected. Without a key, build() derives one from the URL.
            checkArgument(!isEmpty(key));
            mKey = key;
            return this;
        }

        /**
         * 给下载任务设置tag，为null时使用"null"
         *
         * @param tag download tag
         * @return Builder
         */
        public Builder setTag(String tag) {
            // A null tag is stored as the string "null", the same value build() uses when no tag
            // was set.
            mTag = tag == null ? "null" : tag;
            return this;
        }

        /**
         * 设置下载优先级
         *
         * @param priority priority value {@link Priority}
         * @return Builder
         */
        public Builder setPriority(int priority) {
            // Only 0 to 2 inclusive pass this check. For example, 3 or -1 throws and leaves the
            // current priority unchanged.
            checkArgument(priority >= Priority.LOW && priority <= Priority.HIGH);
            mPriority = priority;
            return this;
        }

        /**
         * 自定义文件存储策略实现{@link FileTypePolicy}
         *
         * @param fileTypePolicy 自定义文件存储策略实现
         * @return Builder
         */
        public Builder setFileTypePolicy(FileTypePolicy fileTypePolicy) {
            checkNotNull(fileTypePolicy);
            mFileTypePolicy = fileTypePolicy;
            return this;
        }

        /**
         * 文件MD5，用于验证文件正确性
         *
         * @param fileMD5 文件md5
         * @return Builder
         */
        public Builder setFileMD5(String fileMD5) {
            // No check is made here, so null simply leaves the MD5 unset.
            mMD5 = fileMD5;
            return this;
        }

        public DefaultDownloadConfig build() {
            // A URL is the one required setting; everything else has a default or may stay null.
            checkNotNull(mUrl);

            if (mFileTypePolicy == null) {
                mFileTypePolicy = new ApkTypePolicy();
            }
            if (mKey == null) {
                // The default key is a hash of the URL, so resubmitting the same URL without a key
                // maps to the same task key.
                mKey = Utils.md5(mUrl);
            }
            if (mTag == null) {
                mTag = "null";
            }
            // The path is recomputed on every build from the current policy and URL, after the
            // policy default above has been applied.
            mFilePath = mFileTypePolicy.generateFilePath(mUrl);

            return new DefaultDownloadConfig(this);
        }
    }

    /**
     * Defines the three accepted priority levels, 0, 1 and 2, checked by setPriority.
     */
    public interface Priority {

        int LOW = 0;
        int NORMAL = LOW + 1;
        int HIGH = LOW + 2;
    }
}
