/*
 * Wraps the Fresco image pipeline behind a process-wide singleton: init builds one OkHttp-backed
 * pipeline with bounded memory and disk caches, and the load, display and cache calls all go
 * through it. Public entry points first normalise the URL with transUrl and, when the options
 * enable it, switch to the URL from WebpSupportUtils, then build an ImageRequest through
 * createImageRequest. displayImage binds a DraweeHolder, read from a view tag or created fresh, to
 * a plain ImageView, and DraweeHolderDispatcher forwards the view's attach, detach and touch
 * events to that holder. loadBitmap and displayImage throw IllegalStateException until init has
 * stored a configuration.
 */
package ctrip.business.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.animated.base.AbstractAnimatedDrawable;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.modules.network.OkHttpClientProvider;

import ctrip.business.imageloader.listener.CtripImageRequestListener;
import ctrip.business.imageloader.listener.DrawableInfoListener;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.util.WebpSupportUtils;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * Fresco图片库封装.
 */
public class CtripImageLoader {
    private static final String TAG = "CtripImageLoader";
    /**
     * Read once when the class loads, so the cache budget follows the heap limit of the running
     * process.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * One seventh of the heap, used both as the bitmap memory cache size and as its eviction queue
     * size; with a 256 MB heap that is 268435456 / 7 = 38347922 bytes, about 36.6 MB.
     */
    private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 7;
    /**
     * 80 MiB, that is 83886080 bytes, for the main disk cache under the app cache directory.
     */
    private static final int MAX_DISK_CACHE_SIZE = 1024 * 1024 * 80;
    /**
     * Connect, read and write timeouts are each 15000 ms, applied to the OkHttp client built in
     * init.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 15000;
    private static final int WRITE_TIMEOUT = 15000;
    private static final String FRESCO_CACHE_DIR = "fresco_cache";
    private static final String ERROR_WRONG_ARGUMENTS = "Wrong arguments were passed to displayImage() method (ImageView reference must not be null)";
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "CtripImageLoader configuration can not be initialized with null";
    private static final String ERROR_NOT_INIT = "CtripImageLoader must be init with configuration before using";
    /**
     * Added to the view id to form the view tag key under which displayImageInner stores a
     * DraweeHolder; for a view id of 0x7f0a0001 the key is 0x7f0a03e9.
     */
    private static final int KEY_DRAWEEHOLDER = 1000;
    private static final int KEY_HIERARCHY = 1022;
    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile CtripImageLoader instance;
    /**
     * Selects the second attach branch in displayImageInner, which also hands the dispatcher to
     * TemporaryDetachListener views and attaches the holder at once when the view is already in a
     * window.
     */
    private static boolean listViewFlag = false;
    private CtripImageLoaderConfig configuration;
    /**
     * Holds the dispatcher made by the most recent bind of a view without a stored holder; each
     * such bind overwrites it, so it is not tied to any one view.
     */
    private DraweeHolderDispatcher mDraweeHolderDispatcher;
    /**
     * Keys are weak, so a collected view drops its entry; values are weak as well, and the view's
     * own listener list is what keeps a dispatcher alive.
     */
    private final Map<View, WeakReference<DraweeHolderDispatcher>> mViewDispatchers = new WeakHashMap<>();

    private CtripImageLoader() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from creating two instances.
     */
    public static CtripImageLoader getInstance() {
        if (instance == null) {
            synchronized (CtripImageLoader.class) {
                if (instance == null) {
                    instance = new CtripImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Fresco.
     */
    public void init(CtripImageLoaderConfig configuration) {
        // Only the first non-null configuration takes effect: later calls keep the stored one and
        // do not initialise Fresco again, while a null argument throws.
        if (configuration == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        if (this.configuration == null) {
            this.configuration = configuration;
            // Starts from the client that OkHttpClientProvider creates and derives a copy with its
            // own timeouts and pool, keeping whatever else that client is set up with.
            OkHttpClient rnHttpClient = OkHttpClientProvider.createClient();
            // The pool keeps up to 5 idle connections alive for 60000 ms each.
            OkHttpClient okHttpClient = rnHttpClient.newBuilder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                    .connectionPool(new ConnectionPool(5, 60 * 1000, TimeUnit.MILLISECONDS))
                    .build();
            // Routes all network fetches of the pipeline through the OkHttp client built above.
            OkHttpNetworkFetcher okHttpNetworkFetcher = new OkHttpNetworkFetcher(okHttpClient);

            // Arguments are total size, entry count, eviction queue size, eviction queue entries
            // and largest single entry; only the two byte sizes are bounded, to
            // MAX_MEMORY_CACHE_SIZE, while entry counts and single-entry size use
            // Integer.MAX_VALUE.
            final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(MAX_MEMORY_CACHE_SIZE,
                    Integer.MAX_VALUE, MAX_MEMORY_CACHE_SIZE, Integer.MAX_VALUE, Integer.MAX_VALUE);
            // Places the cache in the fresco_cache folder of the application cache directory,
            // capped at MAX_DISK_CACHE_SIZE.
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this.configuration.context)
                    .setBaseDirectoryPath(this.configuration.context.getApplicationContext().getCacheDir())
                    .setBaseDirectoryName(FRESCO_CACHE_DIR)
                    .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                    .build();

            MemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
            // When called, clears all memory caches for the three trim types below and ignores any
            // other; types are matched by comparing their suggested trim ratios.
            memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
                @Override
                public void trim(MemoryTrimType trimType) {
                    final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();

                    if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                        Fresco.getImagePipeline().clearMemoryCaches();
                        LogUtil.d(TAG, "Frecso clearMemoryCaches");
                    }
                }
            });

            // CtripImageRequestListener is the only listener added, so every request of the
            // pipeline reports to it.
            Set<RequestListener> requestListenerSet = new HashSet<>();

            requestListenerSet.add(new CtripImageRequestListener());

            // Downsampling lets ResizeOptions reduce decode size; RGB_565 stores 2 bytes per
            // pixel, so a 1080x1920 bitmap takes 4147200 bytes instead of the 8294400 of
            // ARGB_8888. The supplier returns the same params object on every call.
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this.configuration.context)
                    .setDownsampleEnabled(true)
                    .setNetworkFetcher(okHttpNetworkFetcher)
                    .setBitmapsConfig(Bitmap.Config.RGB_565)
                    .setRequestListeners(requestListenerSet)
                    .experiment().setWebpSupportEnabled(true)
                    .setBitmapMemoryCacheParamsSupplier(
                            new Supplier<MemoryCacheParams>() {
                                public MemoryCacheParams get() {
                                    return bitmapCacheParams;
                                }
                            }
                    )
                    .setMainDiskCacheConfig(diskCacheConfig)
                    .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
                    .build();
            // Runs only on the first accepted init, after the configuration field is set, so
            // checkConfiguration passes from here on.
            Fresco.initialize(this.configuration.context, config);
        }
    }

    /**
     * Builds the request used by both loadBitmap and displayImageInner; the options must not be
     * null, since getResizeOptions is read before any check.
     */
    private ImageRequest createImageRequest(Context context, Uri mImageCaptureUri, DisplayImageOptions options) {
        ResizeOptions resizeOptions;
        // Without resize options the decode target is the screen size, so on a 1080x1920 display a
        // larger image is reduced toward 1080x1920.
        if (options.getResizeOptions() != null) {
            resizeOptions = new ResizeOptions(options.getResizeOptions().width, options.getResizeOptions().height);
        } else {
            resizeOptions = new ResizeOptions(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        }
        LogUtil.d(TAG, "ResizeOptions=" + resizeOptions.width + "," + resizeOptions.height);
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                .newBuilderWithSource(mImageCaptureUri)
                .setResizeOptions(resizeOptions)
                .setAutoRotateEnabled(false);
        // Logs whether the URI is already in the disk cache and in the bitmap memory cache; the
        // disk check runs synchronously on the calling thread.
        LogUtil.d(TAG, "diskCache:" + Fresco.getImagePipeline().isInDiskCacheSync(mImageCaptureUri) + "," + Fresco.getImagePipeline().isInBitmapMemoryCache(mImageCaptureUri));
        if (options != null) {
            //设置是否缓存在磁盘
            if (!options.isCacheOnDisk()) {
                imageRequestBuilder.disableDiskCache();
            }

            // A bitmap config in the options overrides the pipeline-wide RGB_565 for this request
            // only.
            if (options.getBitmapConfig() != null) {
                ImageDecodeOptions imageDecodeOptions =
                        ImageDecodeOptions.newBuilder()
                                .setBitmapConfig(options.getBitmapConfig())
                                .build();
                imageRequestBuilder.setImageDecodeOptions(imageDecodeOptions);
            }
            if (options.getUbtMapData() != null) {
                LogUtil.d(TAG, "ubt data=" + options.getUbtMapData().toString());
            }
        }
        return imageRequestBuilder.build();
    }

    /**
     * loadImage without drawee.
     *
     * @param url
     * @param imageLoadListener
     */
    public void loadBitmap(final String url, final ImageLoadListener imageLoadListener) {
        // Uses the configured default options; checkConfiguration runs first because the default
        // options live in the configuration.
        this.checkConfiguration();
        this.loadBitmap(url, configuration.defaultDisplayImageOptions, imageLoadListener);
    }

    /**
     * Listener callbacks run through UiThreadImmediateExecutorService. An empty URL reports
     * failure at once with no start call and no request.
     */
    public void loadBitmap(final String url, final DisplayImageOptions options, final ImageLoadListener imageLoadListener) {
        checkConfiguration();
        DisplayImageOptions displayImageOptions = options;
        if (displayImageOptions == null) {
            displayImageOptions = configuration.defaultDisplayImageOptions;
        }
        if (StringUtil.isEmpty(url)) {
            if (imageLoadListener != null) {
                imageLoadListener.onLoadingFailed(url, null, new Exception("url is null"));
            }
        } else {
            String tempUrl = transUrl(url);
            final Uri mImageCaptureUri = Uri.parse(displayImageOptions.getEnableWebp() ?
                    WebpSupportUtils.getWebpUrl(tempUrl) : tempUrl);

            // The listener's started callback fires only after the request is built, before the
            // fetch begins.
            ImageRequest imageRequest = createImageRequest(configuration.context, mImageCaptureUri, displayImageOptions);
            if (imageLoadListener != null) {
                imageLoadListener.onLoadingStarted(url, null);
            }
            final ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // Fetches a decoded image with no view; the data source is closed in the success or
            // failure callback.
            final DataSource<CloseableReference<CloseableImage>> dataSource =
                    imagePipeline.fetchDecodedImage(imageRequest, configuration.context);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    // Intermediate results of a progressive load are skipped; the listener only
                    // sees the result once the data source has finished.
                    if (dataSource.isFinished() && bitmap != null) {
                        // The bitmap handed to onNewResultImpl belongs to the pipeline and is
                        // released when the data source closes on the next lines, which is why the
                        // listener receives the bitmap returned by Bitmap.createBitmap.
                        Bitmap bmp = Bitmap.createBitmap(bitmap);
                        LogUtil.d(TAG, " width:" + bmp.getWidth() + ","
                                + bmp.getHeight() + "," + bmp.getByteCount());
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadingComplete(url, null, bmp);
                        }
                        dataSource.close();
                    }

                    // Runs for every delivered result, including intermediate ones; re-reads the
                    // caller's options, falling back to the defaults, and evicts the URI when
                    // memory caching is off.
                    if (!(options != null ? options : configuration.defaultDisplayImageOptions).isCacheInMemory()) {
                        imagePipeline.evictFromMemoryCache(mImageCaptureUri);
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    // The listener gets the pipeline's failure cause, then the data source is
                    // closed to free its resources.
                    if (imageLoadListener != null) {
                        imageLoadListener.onLoadingFailed(url, null, dataSource.getFailureCause());
                    }
                    if (dataSource != null) {
                        dataSource.close();
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    /**
     * 显示图片.
     *
     * @param url
     * @param imageView
     */
    public void displayImage(final String url, final ImageView imageView) {
        // Forwards with null options and listener, so the configured defaults apply.
        this.displayImage(url, imageView, null, null);
    }

    /**
     * 显示图片.
     *
     * @param url
     * @param imageView
     * @param loadListener
     */
    public void displayImage(final String url, final ImageView imageView, final DrawableLoadListener loadListener) {
        // Forwards with null options, so the configured defaults apply.
        this.displayImage(url, imageView, null, loadListener);
    }

    /**
     * 显示图片.
     *
     * @param url
     * @param imageView
     * @param options
     */
    public void displayImage(final String url, final ImageView imageView, final DisplayImageOptions options) {
        // Forwards without a listener.
        this.displayImage(url, imageView, options, null);
    }

    /**
     * 显示图片.
     *
     * @param url
     * @param imageView
     * @param options
     * @param loadListener
     */
    public void displayImage(final String url, final ImageView imageView, final DisplayImageOptions options, final DrawableLoadListener loadListener) {
        // Replaces null options with the configured defaults before the shared display path runs.
        DisplayImageOptions renderOptions = options;
        if (options == null) {
            renderOptions = configuration.defaultDisplayImageOptions;
        }
        this.displayImageInner(url, imageView, renderOptions, loadListener);
    }

    private void displayImageInner(final String url, final ImageView targetView, final DisplayImageOptions options, final DrawableLoadListener loadListener) {
        checkConfiguration();
        // A null view is rejected before anything else, so the later code can use the view
        // directly.
        if (targetView == null) {
            throw new IllegalArgumentException(ERROR_WRONG_ARGUMENTS);
        }
        // Placeholder, failure and empty-URI drawables are resolved from the options once and
        // reused for both the empty-URL path and the hierarchy.
        final Drawable mPlaceholderDrawable = options.getImageOnLoading(configuration.context.getResources());
        final Drawable mFailureDrawable = options.getImageOnFail(configuration.context.getResources());
        final Drawable mRetryDrawable = options.getImageForEmptyUri(configuration.context.getResources());
        // For an empty URL no request is made: the empty-URI drawable, if any, is set on the view
        // and the listener is told of the failure; any holder already on the view is left as it
        // was.
        if (StringUtil.isEmpty(url)) {
            if (mRetryDrawable != null) {
                targetView.setImageDrawable(mRetryDrawable);
            }
            if (loadListener != null) {
                loadListener.onLoadingFailed(url, targetView, new Exception("url is null"));
            }
        } else {
            DraweeHolder mDraweeHolder;
            final String tempUrl = transUrl(url);
            String webpUrl = options.getEnableWebp() ? WebpSupportUtils.getWebpUrl(tempUrl) : tempUrl;
            final Uri mUri = Uri.parse(webpUrl);
            if (loadListener != null) {
                loadListener.onLoadingStarted(url, targetView);
            }
            // A holder stored under the view's tag key is reused, which keeps its hierarchy and
            // lets the old controller be replaced below.
            Object object = targetView.getTag(targetView.getId() + KEY_DRAWEEHOLDER);
            if (object instanceof DraweeHolder) {// draweeview with tag stored draweeholder
                mDraweeHolder = (DraweeHolder) object;
                // Detaches the reused holder before the new controller is set, so the image of the
                // previous bind is released when a recycled view is shown at a new position.
                mDraweeHolder.onDetach(); //innerresource will be detached if  the targetview is reUsed in a new position
                LogUtil.d(TAG, "get DraweeHolder from targetView tag");
            } else {// normal draweeview
                // Created without a hierarchy; one is built further down because hasHierarchy
                // returns false.
                mDraweeHolder = DraweeHolder.create(null, configuration.context);
                LogUtil.d(TAG, "create a new DraweeHolder");
                mDraweeHolderDispatcher = new DraweeHolderDispatcher(mDraweeHolder);
                // Registering the new dispatcher returns the one from an earlier bind of the same
                // view; removing that listener stops two dispatchers from driving attach and
                // detach at once.
                WeakReference<DraweeHolderDispatcher> oldDispatcherRef =
                        mViewDispatchers.put(targetView, new WeakReference<>(mDraweeHolderDispatcher));
                DraweeHolderDispatcher oldDispatcher = oldDispatcherRef != null ? oldDispatcherRef.get() : null;
                if (oldDispatcher != null) {
                    targetView.removeOnAttachStateChangeListener(oldDispatcher);
                }

                // With the flag off, the holder is attached only through the listener, on the next
                // attach event, or directly at the end of this method.
                if (!listViewFlag) {
                    targetView.addOnAttachStateChangeListener(mDraweeHolderDispatcher);
                } else {
                    // Views that implement TemporaryDetachListener receive the dispatcher so they
                    // can forward their temporary detach and finish calls to it.
                    if (targetView instanceof TemporaryDetachListener) {
                        ((TemporaryDetachListener) targetView).onSaveTemporaryDetachListener(mDraweeHolderDispatcher);
                    }
                    if (ViewCompat.isAttachedToWindow(targetView)) {
                        mDraweeHolderDispatcher.onViewAttachedToWindow(targetView);
                    }
                    targetView.addOnAttachStateChangeListener(mDraweeHolderDispatcher);
                }
                // Replaces any touch listener already set on the view; touches go to the holder,
                // which is needed for tap-to-retry.
                targetView.setOnTouchListener(mDraweeHolderDispatcher);

                // Without a view id there is no tag key, so such views get a new holder and
                // dispatcher on every bind.
                if (targetView.getId() != View.NO_ID) {
                    try {
                        // setTag with an int key throws IllegalArgumentException when the key is
                        // not an application resource id, so the failure is only logged and the
                        // holder simply is not stored.
                        targetView.setTag(targetView.getId() + KEY_DRAWEEHOLDER, mDraweeHolder);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "error when targetView setTag");
                    }
                }
            }

            // The request is built only after the holder is settled; it carries resize, disk cache
            // and decode options.
            ImageRequest imageRequest = createImageRequest(configuration.context, mUri, options);

            ScalingUtils.ScaleType scaleType;
            if (targetView == null) {
                scaleType = ScalingUtils.ScaleType.CENTER_CROP;
            } else {
                // The view's own scale type is converted first, with FIT_CENTER as fallback; a
                // scale type in the options then overrides it.
                scaleType = convertToFrescoScaleType(targetView.getScaleType(), ScalingUtils.ScaleType.FIT_CENTER);
            }
            if (options.getScaleType() != null) {
                scaleType = convertToFrescoScaleType(options.getScaleType(), ScalingUtils.ScaleType.FIT_CENTER);
            }

            // A hierarchy is built only for a holder that has none, so a reused holder keeps the
            // placeholder, scale type, fade and rounding from its first bind, and those options in
            // later calls are not applied.
            if (!mDraweeHolder.hasHierarchy()) {
                GenericDraweeHierarchyBuilder genericDraweeHierarchyBuilder =
                        new GenericDraweeHierarchyBuilder(configuration.context.getResources())
                                .setFadeDuration(options.getFadeDuration());
                GenericDraweeHierarchy hierarchyTmp = genericDraweeHierarchyBuilder
                        .setActualImageScaleType(scaleType)
                        .build();
                LogUtil.d(TAG, "create a new GenericDraweeHierarchy");
                // A null drawable in the options clears that layer; otherwise the drawable is
                // drawn with the same scale type as the image.
                if (mPlaceholderDrawable == null) {
                    hierarchyTmp.setPlaceholderImage(null);
                } else {
                    hierarchyTmp.setPlaceholderImage(mPlaceholderDrawable, scaleType);
                }

                if (mFailureDrawable == null) {
                    hierarchyTmp.setFailureImage(null);
                } else {
                    hierarchyTmp.setFailureImage(mFailureDrawable, scaleType);
                }

                if (mRetryDrawable == null) {
                    hierarchyTmp.setRetryImage(null);
                } else {
                    hierarchyTmp.setRetryImage(mRetryDrawable, scaleType);
                }
                // Null round params give null rounding params, so the image is drawn without
                // rounding.
                hierarchyTmp.setRoundingParams(convertRoundingParams(options.getRoundParams()));
                mDraweeHolder.setHierarchy(hierarchyTmp);
                LogUtil.d(TAG, "mDraweeHolder.getHierarchy()is null setHierarchy");
            } else {
                LogUtil.d(TAG, "mDraweeHolder hasHierarchy,reuse!");
            }
            // A final copy is needed because the anonymous listener below reads the holder.
            final DraweeHolder holder = mDraweeHolder;

            PipelineDraweeControllerBuilder builder;
            DraweeController draweeController;
            // Animated images start playing as soon as they are set; tap-to-retry follows the
            // options.
            builder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(options.getTapToRetryEnabled())
                    .setAutoPlayAnimations(true);

            // Only the final-image and failure callbacks reach the caller's listener; the others
            // only log.
            builder.setControllerListener(new ControllerListener<ImageInfo>() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                    LogUtil.d(TAG, "onSubmit");
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    LogUtil.d(TAG, "onFinalImageSet");
                    if (loadListener != null) {
                        // The listener gets the holder's top-level drawable, the same one set on
                        // the view.
                        loadListener.onLoadingComplete(url, targetView, holder.getTopLevelDrawable());
                        // A DrawableInfoListener receives both completion callbacks: first the
                        // plain one, then this one with width, height and, for
                        // AbstractAnimatedDrawable, the animation duration.
                        if (loadListener instanceof DrawableInfoListener) {
                            CtripImageInfo info = new CtripImageInfo();
                            info.setWidth(imageInfo.getWidth());
                            info.setHeight(imageInfo.getHeight());
                            if (anim instanceof AbstractAnimatedDrawable) {
                                int duration = ((AbstractAnimatedDrawable) anim).getDuration();
                                info.setGifDurationMs(duration);
                            }
                            ((DrawableInfoListener) loadListener).onLoadingComplete(url, targetView, holder.getTopLevelDrawable(), info);
                        }
                    }
                    // The image is already set on the holder, so evicting here only stops later
                    // requests from finding it in memory.
                    if (options != null && !options.isCacheInMemory()) {
                        Fresco.getImagePipeline().evictFromMemoryCache(mUri);
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                    LogUtil.d(TAG, "onIntermediateImageSet");
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    LogUtil.d(TAG, "onIntermediateImageFailed");
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    LogUtil.d(TAG, "onFailure");
                    // A failure that survives retries reaches the listener with the same URL as
                    // passed in, not the translated one.
                    if (loadListener != null) {
                        loadListener.onLoadingFailed(url, targetView, throwable);
                    }
                }

                @Override
                public void onRelease(String id) {
                    LogUtil.d(TAG, "onRelease");
                }
            }).setOldController(mDraweeHolder.getController());
            // setOldController above lets the builder reuse the holder's current controller
            // instead of creating a new one.
            draweeController = builder.build();
            mDraweeHolder.setController(draweeController);
            // An attach listener only fires on later attach events, so a view already in a window
            // needs this direct attach for the request to start now.
            if (ViewCompat.isAttachedToWindow(targetView)) {
                mDraweeHolder.onAttach();
            }
            ((ImageView) targetView).setImageDrawable(mDraweeHolder.getTopLevelDrawable());
        }
    }

    /**
     * Maps each ImageView scale type to the Fresco type of the same name, except MATRIX which
     * becomes FOCUS_CROP; the fallback is returned only for a constant with no case.
     */
    private ScalingUtils.ScaleType convertToFrescoScaleType(ImageView.ScaleType scaleType, ScalingUtils.ScaleType defaultScaleType) {
        switch (scaleType) {
            case CENTER:
                defaultScaleType = ScalingUtils.ScaleType.CENTER;
                break;
            case CENTER_CROP:
                defaultScaleType = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case CENTER_INSIDE:
                defaultScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case FIT_CENTER:
                defaultScaleType = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case FIT_START:
                defaultScaleType = ScalingUtils.ScaleType.FIT_START;
                break;
            case FIT_END:
                defaultScaleType = ScalingUtils.ScaleType.FIT_END;
                break;
            case FIT_XY:
                defaultScaleType = ScalingUtils.ScaleType.FIT_XY;
                break;
            case MATRIX:
                defaultScaleType = ScalingUtils.ScaleType.FOCUS_CROP;
                break;
        }
        return defaultScaleType;
    }

    /**
     * Copies corner radii, border width and border color; the corner order passed is top left, top
     * right, bottom right, bottom left.
     */
    private RoundingParams convertRoundingParams(RoundParams roundParams) {
        RoundingParams roundingParams;
        if (roundParams == null) {
            roundingParams = null;
        } else {
            roundingParams = new RoundingParams();
            roundingParams.setCornersRadii(roundParams.topLeft, roundParams.topRight, roundParams.bottomRight, roundParams.bottomLeft);
            roundingParams.setBorderWidth(roundParams.borderWidth);
            roundingParams.setBorderColor(roundParams.borderColor);
        }
        return roundingParams;
    }

    /**
     * Called by loadBitmap and displayImageInner; it only checks that init stored a configuration.
     */
    private void checkConfiguration() {
        if (this.configuration == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
    }

    /**
     * 是否在磁盘缓存中
     *
     * @param url
     * @return
     */
    public boolean isInDiskCache(String url) {
        // Checks both the translated URL and its WebP form, whatever the options say, and returns
        // true if either is in the disk cache. The lookup blocks the calling thread, and any
        // exception gives false.
        try {
            String tempUrl = transUrl(url);
            String webpUrl = WebpSupportUtils.getWebpUrl(tempUrl);
            final ImagePipelineFactory imagePipelineFactory = Fresco.getImagePipelineFactory();
            final ImagePipeline imagePipeline = imagePipelineFactory.getImagePipeline();
            return imagePipeline.isInDiskCacheSync(Uri.parse(tempUrl)) || imagePipeline.isInDiskCacheSync(Uri.parse(webpUrl));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 当前图片在内存缓存中是否存在.
     *
     * @param url
     * @return
     */
    public boolean isInMemoryCache(String url) {
        // Same two-form check as isInDiskCache but against the bitmap memory cache; any exception
        // gives false.
        try {
            String tempUrl = transUrl(url);
            String webpUrl = WebpSupportUtils.getWebpUrl(tempUrl);
            final ImagePipelineFactory imagePipelineFactory = Fresco.getImagePipelineFactory();
            final ImagePipeline imagePipeline = imagePipelineFactory.getImagePipeline();
            return imagePipeline.isInBitmapMemoryCache(Uri.parse(tempUrl)) || imagePipeline.isInBitmapMemoryCache(Uri.parse(webpUrl));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 清除磁盘cache.
     */
    public void clearDiskCaches() {
        // Empties the disk caches of the pipeline for all URLs.
        final ImagePipelineFactory imagePipelineFactory = Fresco.getImagePipelineFactory();
        final ImagePipeline imagePipeline = imagePipelineFactory.getImagePipeline();
        imagePipeline.clearDiskCaches();
    }

    /**
     * 清除内存cache.
     */
    public void clearMemorycaches() {
        // Empties the memory caches of the pipeline for all URLs; disk entries stay.
        final ImagePipelineFactory imagePipelineFactory = Fresco.getImagePipelineFactory();
        final ImagePipeline imagePipeline = imagePipelineFactory.getImagePipeline();
        imagePipeline.clearMemoryCaches();
    }

    /**
     * 清除指定Url磁盘缓存.
     *
     * @param url
     */
    public void clearDiskCacheByUrl(String url) {
        // Evicts under three keys: the webp form of the translated URL, the translated URL and
        // the URL exactly as passed.
        if (!StringUtil.isEmpty(url)) {
            // Nothing is evicted for an empty URL.
            String tempUrl = transUrl(url);
            String webpUrl = WebpSupportUtils.getWebpUrl(tempUrl);
            Uri uri = Uri.parse(webpUrl);
            final ImagePipelineFactory imagePipelineFactory = Fresco.getImagePipelineFactory();
            final ImagePipeline imagePipeline = imagePipelineFactory.getImagePipeline();
            imagePipeline.evictFromDiskCache(uri);
            imagePipeline.evictFromDiskCache(Uri.parse(tempUrl));
            imagePipeline.evictFromDiskCache(Uri.parse(url));
        }
    }

    /**
     * 清除指定Url内存缓存.
     *
     * @param url
     */
    public void clearMemorycacheByUrl(String url) {
        // Evicts from memory under the same three keys as clearDiskCacheByUrl, so whichever form a
        // request used is removed; an empty URL does nothing.
        if (!StringUtil.isEmpty(url)) {
            String tempUrl = transUrl(url);
            String webpUrl = WebpSupportUtils.getWebpUrl(tempUrl);
            Uri uri = Uri.parse(webpUrl);
            final ImagePipelineFactory imagePipelineFactory = Fresco.getImagePipelineFactory();
            final ImagePipeline imagePipeline = imagePipelineFactory.getImagePipeline();
            imagePipeline.evictFromMemoryCache(uri);
            imagePipeline.evictFromMemoryCache(Uri.parse(tempUrl));
            imagePipeline.evictFromMemoryCache(Uri.parse(url));
        }
    }

    /**
     * Looks in the bitmap memory cache first and falls back to decoding the disk-cached file; the
     * URL form follows the options as displayImage does, so both lookups match what it stored.
     */
    public Bitmap getBitmapFromCache(String url, DisplayImageOptions options) {
        Bitmap bitmap = null;
        if (!StringUtil.isEmpty(url)) {
            String tempUrl;
            String webpUrl;
            // Null options fall back to the defaults, which decides whether the WebP form of the
            // URL is used.
            if (options == null) {
                options = configuration.defaultDisplayImageOptions;
            }
            tempUrl = transUrl(url);
            webpUrl = options.getEnableWebp() ? WebpSupportUtils.getWebpUrl(tempUrl) : tempUrl;
            Uri uri = Uri.parse(webpUrl);
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            ImageRequest imageRequest = ImageRequest.fromUri(uri);
            // This call only looks at the bitmap memory cache, and with the caller-thread executor
            // the result can be read at once instead of through a subscriber.
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    imagePipeline.fetchImageFromBitmapCache(imageRequest, CallerThreadExecutor.getInstance());
            try {
                CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                if (imageReference != null) {
                    try {
                        CloseableImage image = imageReference.get();
                        // The pipeline owns the underlying bitmap until the reference closes in
                        // the finally block.
                        CloseableBitmap closeableBitmap = (CloseableBitmap) image;
                        bitmap = closeableBitmap.getUnderlyingBitmap();
                        if (bitmap == null) {
                            return null;
                        }
                        // Bitmap.copy makes a new immutable bitmap, so the returned bitmap stays
                        // valid after the cache reference is closed.
                        bitmap = bitmap.copy(bitmap.getConfig(), false);
                        LogUtil.d(TAG, "getBitmapFromCache--memoryCache");
                    } finally {
                        CloseableReference.closeSafely(imageReference);
                    }
                } else {
                    LogUtil.d(TAG, "imageReference is null--");
                    // On a memory miss, the file from getFileFromDiskCache is decoded at full size
                    // with BitmapFactory; null is returned when no file exists.
                    File file = getFileFromDiskCache(url, options);
                    if (file != null && file.exists()) {
                        LogUtil.d(TAG, "getBitmapFromCache--diskCache");
                        return BitmapFactory.decodeFile(file.getAbsolutePath());
                    } else {
                        return null;
                    }
                }
            } finally {
                // Runs on every path, including the early returns, so the data source is always
                // released.
                dataSource.close();
            }
        }
        return bitmap;
    }

    public Bitmap getBitmapFromCache(String url) {
        return getBitmapFromCache(url, null);
    }

    public File getFileFromDiskCache(String url, DisplayImageOptions options) {
        File localFile = null;
        if (!StringUtil.isEmpty(url)) {
            if (options == null) {
                options = configuration.defaultDisplayImageOptions;
            }
            String tempUrl = transUrl(url);
            String webpUrl = options.getEnableWebp() ? WebpSupportUtils.getWebpUrl(tempUrl) : tempUrl;
            // Looks up the main disk cache with a SimpleCacheKey built from the URL string, using
            // the WebP form when the options enable it.
            BinaryResource binaryResource =
                    Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(webpUrl));
            if (binaryResource != null) {
                // A resource whose file no longer exists is treated as a miss and null is
                // returned.
                localFile = ((FileBinaryResource) binaryResource).getFile();
                if (localFile != null && localFile.exists()) {
                    LogUtil.d(TAG, "getFileFromCache--diskCache");
                    return localFile;
                } else {
                    localFile = null;
                }
            } else if (url.startsWith("file://")) {
                localFile = new File(url.replace("file:///", "/"));
                if (localFile != null && localFile.exists()) {
                    return localFile;
                } else {
                    localFile = null;
                }
            } else {
                localFile = null;
            }
        }
        return localFile;
    }

    public File getFileFromDiskCache(String url) {
        return getFileFromDiskCache(url, null);
    }

    /**
     * 按协议翻译URL
     *
     * @param inputUrl
     * @return url
     */
    private String transUrl(String inputUrl) {
        // Null or empty input becomes an empty string; otherwise the URL is trimmed before the
        // scheme rules run.
        String uriTmp = TextUtils.isEmpty(inputUrl) ? "" : inputUrl.trim();
        if (uriTmp.startsWith("//")) {
            if (configuration.httpsMode) {
                uriTmp = "https:" + uriTmp;
            } else {
                uriTmp = "http:" + uriTmp;
            }
            LogUtil.d(TAG, "trans \\/\\/ urls :" + uriTmp);
        }
        if (configuration.httpsMode
                && uriTmp.startsWith("http://")
                && StringUtil.isCtripURL(uriTmp)) {
            uriTmp = "https://" + uriTmp.substring("http://".length());
        }
        return uriTmp;
    }

    /**
     * Views that implement this interface receive the dispatcher through
     * onSaveTemporaryDetachListener and can pass their temporary detach and finish events on to
     * it.
     */
    public interface TemporaryDetachListener {
        void onSaveTemporaryDetachListener(TemporaryDetachListener listener);

        void onStartTemporaryDetach(View view);

        void onFinishTemporaryDetach(View view);
    }

    /**
     * Bridges one view's lifecycle and touches to its DraweeHolder: attaching calls onAttach,
     * detaching calls onDetach, and touches go to the holder; a null holder makes every call a
     * no-op.
     */
    private class DraweeHolderDispatcher implements View.OnAttachStateChangeListener, View.OnTouchListener, TemporaryDetachListener {
        private DraweeHolder mDraweeHolder;

        public DraweeHolderDispatcher(DraweeHolder draweeHolder) {
            mDraweeHolder = draweeHolder;
        }

        public void setDraweeHolder(DraweeHolder draweeHolder) {
            mDraweeHolder = draweeHolder;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            if (mDraweeHolder != null) {
                mDraweeHolder.onAttach();
                LogUtil.d(TAG, "---onViewAttachedToWindow");
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (mDraweeHolder != null) {
                mDraweeHolder.onDetach();
                LogUtil.d(TAG, "---onViewDetachedFromWindow");
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returns the holder's result, so the event counts as consumed only when the holder
            // handles it, such as a tap to retry.
            return mDraweeHolder != null ? mDraweeHolder.onTouchEvent(event) : false;
        }

        @Override
        public void onSaveTemporaryDetachListener(TemporaryDetachListener listener) {
        }

        @Override
        public void onStartTemporaryDetach(View view) {
            // A temporary detach releases the holder as a full detach does, and
            // onFinishTemporaryDetach attaches it again.
            if (mDraweeHolder != null) {
                mDraweeHolder.onDetach();
            }
        }

        @Override
        public void onFinishTemporaryDetach(View view) {
            if (mDraweeHolder != null) {
                mDraweeHolder.onAttach();
            }
        }
    }
}
