/*
 * Non-cancelable dialog fragment that makes the user either leave the app or download and install
 * a new APK. showDialog packs the URL, remark text and MD5 into the fragment arguments and adds
 * the fragment; onCreateView reads them back into fields that the button handlers use. The
 * download button builds a progress notification and hands the URL to FileDownloader, or installs
 * at once if that file is already downloaded. downloadSuccess then launches the package installer
 * and adds an install button to the notification. The static isShow flag keeps a second dialog
 * from being added while one is live, and the lifecycle callbacks clear it.
 */
package ctrip.business.appupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ctrip.jikecar.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.business.filedownloader.ApkTypePolicy;
import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.foundation.util.LogUtil;

import java.io.File;

public class CtripForceUpdateDialog extends CtripBaseDialogFragmentV2 {
    private static final String TAG = "CtripForceUpdateDialog";
    /**
     * Shared by all instances: it is true from showDialog until onDismiss, onStop or onDestroy,
     * and onStart sets it again when the dialog becomes visible.
     */
    public static boolean isShow = false;
    public static final String URL = "url";
    public static final String REMARKS = "remarks";
    public static final String MD5 = "md5";
    private TextView mTitleTv;
    private TextView mLeftTv;
    private TextView mRightTv;

    /**
     * The listener fires on every call, even when isShow blocks a new dialog.
     * commitAllowingStateLoss lets the add go through after the activity has saved its state. If
     * the transaction still throws IllegalStateException, isShow is reset so a later call can try
     * again.
     */
    public static void showDialog(String url, String remarks,String md5, CtripBaseActivity activity) {
        LogUtil.d(TAG, "showDialog");
        if (sOnDialogShowListener != null) {
            sOnDialogShowListener.onShow();
        }
        if (!isShow) {
            isShow = true;
            Bundle bundle = new Bundle();
            bundle.putString(URL, url);
            bundle.putString(REMARKS, remarks);
            bundle.putString(MD5, md5);
            CtripForceUpdateDialog dialog = new CtripForceUpdateDialog();
            // Back and outside taps do not close the dialog; only the two buttons act.
            dialog.setCancelable(false);
            dialog.setArguments(bundle);
            try {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                activity.getDialogFragmentTags().add(TAG);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(dialog, TAG);
                ft.commitAllowingStateLoss();
             } catch (IllegalStateException e) {
                isShow = false;
                e.printStackTrace();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.common_dialog_force_update_app, container,false);
        mTitleTv = (TextView) contentView.findViewById(R.id.title_tv);
        mLeftTv = (TextView) contentView.findViewById(R.id.left_bt);
        mRightTv = (TextView) contentView.findViewById(R.id.right_bt);
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Opens the home activity, whose class is looked up through Bus, with EXIT_APP
                // set. CLEAR_TOP together with SINGLE_TOP brings an existing home instance to the
                // top and delivers the intent to it instead of creating another.
                Intent intent = new Intent(context, (Class<?>) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
                intent.putExtra("EXIT_APP", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        });
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDownload stops repeated taps from enqueuing the same URL again while a
                // download is running; it goes back to false on success or error.
                if(isDownload == false){
       			 if (null == mNotificationManager) {
                    mNotificationManager = (NotificationManager) v.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
       			 }
                    // The content intent carries only this app's package name; the install action
                    // is attached to the notification later, in downloadSuccess.
                    PendingIntent pendingIntent = PendingIntent.getActivity(v.getContext(), 0, new Intent().setPackage(v.getContext().getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // mNotification and mNotificationManager are set here, before the progress
                    // callback or downloadSuccess can use them.
                    mNotification = new Notification();
                    mNotification.icon = R.drawable.common_ic_launcher;
                    mNotification.tickerText = "正在下载";
                    mNotification.contentView = new RemoteViews(v.getContext().getPackageName(), R.layout.common_download_notice_content_view);
                    mNotification.contentIntent = pendingIntent;
                    mNotification.contentView.setViewVisibility(R.id.download_progress, View.VISIBLE);
                    // A file already fully downloaded for this URL is installed straight away,
                    // with no new request.
                    if (FileDownloader.getInstance().isDone(mApkUrl)) {
                         downloadSuccess(v.getContext(), FileDownloader.getInstance().getFilePath(mApkUrl));
                        isDownload = false;
                    }else {
                        // The URL serves as both source and key, and isDone and getFilePath above
                        // are called with the same URL.
                        DefaultDownloadConfig.Builder builder = new DefaultDownloadConfig.Builder()
                                .setUrl(mApkUrl)
                                .setKey(mApkUrl)
                                .setFileMD5(mMd5)
                                .setFileTypePolicy(new ApkTypePolicy())
                                .setCallback(new DownloadCallback() {
                                    @Override
                                    public void onProgress(long progress, long size) {
                                        // Percent is computed in float and truncated. For 512 of
                                        // 2048 bytes, 0.25 * 100 = 25, shown as "25%" and as 25 on
                                        // a 0–100 bar. Posting again with id 0 replaces the
                                        // earlier notification instead of adding one per update.
                                        int percent = (int) (((float) progress / size) * 100);
                                        mNotification.contentView.setTextViewText(R.id.tvSize,percent+"%");
                      			final String strTitle = "示例应用下载中";
                      			mNotification.contentView.setTextViewText(R.id.tvTitle,strTitle);
                      			mNotification.contentView.setProgressBar(R.id.pbDownLoad, 100, percent, false);
                      			mNotificationManager.notify(0, mNotification);
                                    }

                                    @Override
                                    public void onSuccess(String filePath) {
                                        // If the application context is null, neither the install
                                        // nor the reset of isDownload happens.
                                        Context applicationContext = v.getContext().getApplicationContext();
                                        if (applicationContext != null) {
                                            downloadSuccess(applicationContext, filePath);
                                            isDownload = false;
                                        }
                                    }

                                    @Override
                                    public void onError(DownloadException e) {
                                        // Resetting isDownload lets the user tap the button again
                                        // to retry.
                                        CommonUtil.showToast("下载失败请重试");
                                        isDownload = false;
                                    }
                                });
                        FileDownloader.getInstance().enqueue(builder.build());
                        // The flag is set only after enqueue returns.
                        isDownload = true;
                    }
                }
           }
        });
        // Arguments are read after the listeners are attached, which works because the handlers
        // read mApkUrl and mMd5 only when clicked.
        Bundle bd = getArguments();
        if (bd != null) {
            mTitleTv.setText(bd.getString(REMARKS));
            mApkUrl = bd.getString(URL);
            mMd5 = bd.getString(MD5);
        }
        return contentView;
    }

    /**
     * Needs mNotification and mNotificationManager, which the download button sets before either
     * caller runs. From Android N a file URI cannot be handed to another app, so the APK is
     * exposed through a FileProvider whose authority is the package name plus ".fileprovider", and
     * that must match the app's declared provider. The installer starts at once, and the same
     * intent also sits behind the notification's install button.
     */
    private void downloadSuccess(Context mContext, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(filePath);
            fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        } else {
            File file = new File(filePath);
            fileUri = Uri.fromFile(file);
        }
        i.setDataAndType(fileUri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the context may be the application context, which has no
        // activity task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants the installer access to the content URI; without it the FileProvider URI could
        // not be opened.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mContext.startActivity(i);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, i, 0);
        mNotification.contentView.setViewVisibility(R.id.tv_install, View.VISIBLE);
        mNotification.contentView.setOnClickPendingIntent(R.id.tv_install, pendingIntent);
        mNotification.contentView.setTextViewText(R.id.tvSize, "100%");
        final String s = "示例应用下载完成";
        mNotification.contentView.setTextViewText(R.id.tvTitle, s);
        mNotification.contentView.setProgressBar(R.id.pbDownLoad, 100, 100, false);
        mNotificationManager.notify(0, mNotification);
    }

    /**
     * Built on the first tap of the download button and updated by the download callbacks and
     * downloadSuccess.
     */
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private String mApkUrl;
    private String mMd5;
    public static OnDialogShowListener sOnDialogShowListener;
    /**
     * Per instance, unlike isShow, so each new dialog starts with it false.
     */
    private boolean isDownload = false;

    public interface OnDialogShowListener {
        void onShow();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShow = false;
    }

    /**
     * Sets isShow again after onStop cleared it, so the flag follows whether the dialog is
     * currently shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        isShow = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isShow = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShow = false;
    }
}
