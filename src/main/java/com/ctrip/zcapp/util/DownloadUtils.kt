/*
 * Starts app downloads either by handing the URL to whatever activity handles ACTION_VIEW, or by
 * queuing it with the system DownloadManager to a file at the external storage root. The queued
 * path first deletes any file already at the target path, then enqueues. It neither installs the
 * file nor tracks the download, and logs and swallows any exception.
 */
package com.ctrip.zcapp.util

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment

import java.io.File

/**
 *
 * @description:application uri 下载工具
 *
 */
object DownloadUtils {
    private val TAG = LogUtils.makeLogTag(DownloadUtils::class.java)

    /**
     * 通过系统的浏览器下载应用
     * @param url：URL地址
     */
    fun downloadByBrowser(context: Context, url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Needed because the context may be a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 通过系统下载管理器下载安装包到外部存储
     * @param url uri
     * @param fileName 文件名称
     * @param title   应用名称
     */
    fun autoInstall(context: Context, url: String, fileName: String, title: String) {
        // A blank URL returns silently with nothing queued.
        if (url.isBlank()) {
            return
        }
        try {
            val uri = Uri.parse(url)
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val request = DownloadManager.Request(uri)
            request.setVisibleInDownloadsUi(true)
            request.setTitle(title)

            // Without mounted external storage, nothing is queued and only a log line is written.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val filePath = Environment.getExternalStorageDirectory().absolutePath
                // For example, a root of /storage/emulated/0 and "app.apk" give
                // /storage/emulated/0/app.apk.
                val apkFilePath = filePath + File.separator + fileName
                // The Boolean result is ignored, so a missing file does not stop the download.
                deleteFile(apkFilePath)
                val fileUri = Uri.fromFile(File(apkFilePath))
                request.setDestinationUri(fileUri)
                // The returned download id is discarded, so this code cannot query the download
                // later.
                downloadManager.enqueue(request) //下载
            } else {
                LogUtils.d(TAG, "no sd card")
            }

        } catch (e: Exception) {
            // Covers failures such as Request rejecting a non-HTTP(S) URI; they are logged only.
            LogUtils.printStackTrace(e)
        }

    }

    /**
     * 删除文件
     */
    private fun deleteFile(fileStr: String): Boolean {
        val file = File(fileStr)
        // Returns false when no file exists or it cannot be removed.
        return file.delete()
    }
}
