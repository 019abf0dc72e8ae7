package ctrip.business.pic.support;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import ctrip.foundation.util.LogUtil;

/**
 * Reads the device's pictures from MediaStore, grouped by album (bucket), newest first.
 */
public class GalleryHelper {

    /**
     * The part of the path after the last '/'; the whole string when there is none.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    /**
     * The system's small thumbnail of the picture with this MediaStore id, or null.
     */
    public static Bitmap getThumbImage(Context context, int imageId) {
        try {
            return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
        } catch (Exception e) {
            LogUtil.e("GalleryHelper", "getThumbImage fail", e);
            return null;
        }
    }

    /**
     * One AlbumInfo per bucket holding its pictures; an album's path is the bucket's folder, and
     * each picture's path names the folder of its album.
     */
    public static LinkedList<AlbumInfo> getThumbnailsPhotosInfo(Context context) {
        LinkedHashMap<String, AlbumInfo> albums = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String data = cursor.getString(1);
                if (data == null) {
                    continue;
                }
                String bucketId = cursor.getString(3);
                String folder = new File(data).getParent();
                AlbumInfo album = albums.get(bucketId);
                if (album == null) {
                    album = new AlbumInfo();
                    album.id = bucketId == null ? 0 : bucketId.hashCode();
                    album.displayName = cursor.getString(4) == null ? "" : cursor.getString(4);
                    album.path = folder;
                    album.images = new ArrayList<>();
                    albums.put(bucketId, album);
                }
                ImageInfo image = new ImageInfo();
                image.id = cursor.getInt(0);
                image.allPath = data;
                image.displayName = cursor.getString(2) == null ? "" : cursor.getString(2);
                image.path = folder;
                image.createTime = cursor.getString(5);
                album.images.add(image);
            }
        } catch (Exception e) {
            LogUtil.e("GalleryHelper", "getThumbnailsPhotosInfo fail", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new LinkedList<>(albums.values());
    }
}
