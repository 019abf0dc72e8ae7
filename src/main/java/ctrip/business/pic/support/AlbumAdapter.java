/*
 * Binds a list of albums to list-view rows showing each album's name, image count, a
 * selected-count hint and a cover image. Rows are recycled through a ViewHolder stored as the row
 * view's tag, so the child views are looked up only when a row is first inflated. The cover is the
 * first image's thumbnail path when one is set, otherwise its full path. It is loaded
 * asynchronously with options that skip both memory and disk caching. An album with no images
 * instead gets a bitmap from GalleryHelper looked up by the album id.
 */
package ctrip.business.pic.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.business.imageloader.DisplayImageOptions;

import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

import java.util.LinkedList;

public class AlbumAdapter extends BaseAdapter
{
    private Context mContext ;
    private LinkedList<AlbumInfo> albums ;
    
    public AlbumAdapter(Context context , LinkedList<AlbumInfo> list){
        this.mContext = context ;
        if(list != null)
            albums = list ;
    }

    @Override
    public int getCount()
    {
        return albums.size();
    }

    @Override
    public Object getItem(int position)
    {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id follows the row slot rather than the album.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder ;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_gs_itinerary_album_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mAlbumCover = (ImageView) convertView.findViewById(R.id.album_cover);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.album_name);
            viewHolder.mCount = (TextView) convertView.findViewById(R.id.album_count);
            viewHolder.mHint = (TextView) convertView.findViewById(R.id.itinerary_album_select_hint);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AlbumInfo imageInfo = (AlbumInfo) albums.get(position);
        // Concatenating with a string turns the int into text; passing the bare int to setText
        // would be read as a string resource id.
        viewHolder.mCount.setText(""+imageInfo.images.size());
        viewHolder.mName.setText(imageInfo.displayName);

        // The hint is hidden when nothing in this album is selected; with selectNumber 3 it shows
        // a text containing 3.
        if(imageInfo.selectNumber == 0){
            viewHolder.mHint.setVisibility(View.GONE);
        }else{
            viewHolder.mHint.setVisibility(View.VISIBLE);
            viewHolder.mHint.setText("已选" + imageInfo.selectNumber + "张");
        }

        if (imageInfo.images.size() <= 0) {
            viewHolder.mAlbumCover.setImageBitmap(GalleryHelper.getThumbImage(mContext,imageInfo.id));
        }else{
            ImageInfo imgInfo = imageInfo.images.get(0);
            String path = imgInfo.allPath;

            // A non-empty thumbnail path is preferred over the full path, so a small file is
            // decoded for the cover.
            if (!StringUtil.emptyOrNull(imgInfo.thumbPath)) {
                path = imgInfo.thumbPath ;
            }

            final ImageView mAlbumCover = viewHolder.mAlbumCover;
            mAlbumCover.setScaleType(ImageView.ScaleType.FIT_XY);
            // The cover view's tag carries the image's rotate value, separate from the row view's
            // tag, which holds the ViewHolder.
            mAlbumCover.setTag(imgInfo.rotate);

            ImageLoaderHelper.displayImage("file:///" + path, mAlbumCover,
                    options, AsyncImageLoaderHelper.getCtripImageLoadingListener());
        }
        
        return convertView;
    }

    class ViewHolder{
        ImageView mAlbumCover ;
        TextView mName ;
        TextView mCount ;
        TextView mHint ;
    }

    /**
     * Assigned at construction, so it is ready before getView runs; RGB_565 decodes at 2 bytes per
     * pixel, half of ARGB_8888.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.common_pic_loading_s) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.common_pic_loading_s)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.common_pic_loading_s) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
            .setBitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码配置
            .build();

}
