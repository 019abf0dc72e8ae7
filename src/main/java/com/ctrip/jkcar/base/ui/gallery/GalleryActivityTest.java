/*
 * A test version of the grid screen. Before display it overwrites the names, descriptions and
 * title links of the incoming images with sample text. Tapping a thumbnail opens an in-layout
 * GalleryView instead of another screen, passing the screen position and size of every visible
 * cell keyed by adapter position. A bottom bar added to GalleryView holds one button that sends
 * the preset mLeftImages through returnLeftDataV2 and toggles the description, and another that
 * shows the index last reported by onScrollToNextGroup. Back closes the gallery view first while
 * it is visible.
 */
package com.ctrip.jkcar.base.ui.gallery;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.jikecar.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.base.ui.gallery.GroupChangeListener;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.ThumbImgPosition;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.DrawableLoadListener;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryActivityTest extends CtripBaseActivity implements View.OnClickListener {
    private TextView total;
    private ArrayList<ImageItem> mImages;
    private ArrayList<String> categories;
    private HashMap<String, ArrayList<ImageItem>> mHashMap;

    private GridView mGridView;
    private ImageAdapter mImageAdapter;
    private Animator mCurrentAnimator;

    private static String categoryName;
    private int mCategoryIndex;
    private GalleryView mGalleryView;

    /**
     * Updated by onScrollToNextGroup and shown by the second bottom-bar button.
     */
    private int mCurrentIndex = 0;
    /**
     * Tracks whether the gallery description is showing; the first bottom-bar button flips it.
     */
    private boolean isShowContent = true;
    /**
     * Two preset items, built by initLeftData at the start of onCreate.
     */
    private ArrayList<ImageItem> mLeftImages=new ArrayList<>();
    /**
     * Rebuilt on every tap: adapter position to the screen location and size of that cell.
     */
    private HashMap<Integer, ThumbImgPosition> thumbImgPositions;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Gallery.hybridShareDataList = null;
        Gallery.nativeShareDataSourceListener = null;
        Gallery.galleryBusinessCode = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any finish path, so mLeftImages is filled even when the screen closes at
        // once.
        initLeftData();

        Gallery.logCode("C_PhotoBrowser_multi");
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            mImages = intent.getParcelableArrayListExtra("gallery_images");
            //填充测试用的标题和描述
            for (int i = 0; mImages != null && i < mImages.size(); i++) {
                // The first item gets an empty name and description but still a title link.
                if (i == 0) {
                    mImages.get(i).name = "";
                    mImages.get(i).description = "";
                    mImages.get(i).titleJumpUrl = ("https://www.baidu.com");
                } else {
                    mImages.get(i).name = ("图片" + i);
                    StringBuilder stringBuilder = new StringBuilder();
                    // Appends the two constant strings once per earlier index, capped at seven
                    // rounds by the break. For example, i = 3 gives three rounds, and i = 10 gives
                    // seven rounds followed by "10".
                    for (int j = 0; j < i; j++) {
                        if (j > 6) {
                            break;
                        }
                        stringBuilder.append("\u56fe\u7247\u5185\u5bb9\u63cf\u8ff0\u56fe\u7247\u5185\u5bb9\u63cf\u8ff0\u56fe\u7247\u5185\u5bb9\u63cf\u8ff0\u56fe\u7247\u5185\u5bb9\u63cf\u8ff0\u56fe\u7247\u5185\u5bb9\u63cf\u8ff0\u56fe\u7247\u5185\u5bb9\u63cf\u8ff0\u56fe\u7247\u5185\u5bb9");
                        stringBuilder.append("\u56fe\u7247\u5185\u5bb9\u63cf\u8ff0\u56fe\u7247\u5185\u5bb9\u63cf\u8ff0\u56fe\u7247\u5185\u5bb9\u63cf\u8ff0\u56fe\u7247\u5185\u5bb9\u63cf\u8ff0\u56fe\u7247\u5185\u5bb9\u63cf\u8ff0\u56fe\u7247\u5185\u5bb9\u63cf\u8ff0\u56fe\u7247\u5185\u5bb9");
                    }
                    mImages.get(i).description = (stringBuilder.toString() + i);
                    // Items 1 and 2 replace the name set above with a fixed title of a different
                    // length and also get a title link.
                    if (i == 1) {
                        mImages.get(i).name = ("\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898");
                        mImages.get(i).titleJumpUrl = ("https://www.baidu.com");
                    }
                    if (i == 2) {
                        mImages.get(i).name = ("\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898");
                        mImages.get(i).titleJumpUrl = ("https://www.baidu.com");
                    }
                }
            }
            if (mImages == null || mImages.size() == 0) {
                finish();
            } else {
                setContentView(R.layout.common_activity_gallery_test);
                // The in-layout view that shows the large images.
                mGalleryView = (GalleryView) findViewById(R.id.gallery_img_scale);

                total = findViewById(R.id.total);
                mGridView = findViewById(R.id.grid);
                mImageAdapter = new ImageAdapter(this, mImages);
                mGridView.setAdapter(mImageAdapter);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getChildAt counts only visible children, so the first visible position
                        // is added to turn a child index into an adapter position. For example,
                        // first visible 6 and child 0 give key 6.
                        int fisrtIndex = mGridView.getFirstVisiblePosition();
                        thumbImgPositions = new HashMap<>();
                        for (int index = 0; index < parent.getChildCount(); index++) {
                            ThumbImgPosition imgPosition = getImageLocation(parent.getChildAt(index));
                            // getImageLocation fills only leftX and leftY; the size is copied here
                            // from the same child.
                            imgPosition.height = parent.getChildAt(index).getHeight();
                            imgPosition.widght = parent.getChildAt(index).getWidth();
                            thumbImgPositions.put(index + fisrtIndex, imgPosition);
                        }
                        GalleryView.GalleryOption option = new GalleryView.GalleryOption();
                        option.arrayList = mImages;
                        option.position = position;
                        option.needHideShareBtn=true;
                        option.listener = new GalleryView.GalleryClickListener() {
                            @Override
                            public void onCalleryClick() {
                                Toast.makeText(GalleryActivityTest.this, "hahaha", Toast.LENGTH_LONG).show();
                            }
                        };
                        option.positionList = thumbImgPositions;
                        // Called after every option field is set, so the view starts with the full
                        // list, the tapped position and the cell positions.
                        mGalleryView.initData(option);
                        if (mCategoryIndex == 0) {
                            categoryName = "全部";
                        }
                        // Clears Gallery's shared flag each time the gallery view is opened from
                        // this grid.
                        Gallery.isShowGallaryFromLargeImage = false;
                    }
                });
                categories = new ArrayList<String>();
                categories.add("全部");
                HashMap<String, ArrayList<ImageItem>> hashMap = new HashMap<String, ArrayList<ImageItem>>();
                Gallery.parseModle(mImages, categories, hashMap);
                mHashMap = hashMap;
                total.setText("共" + mGridView.getCount() + "张图片");
                mGalleryView.setOnLoadMoreListener(new GroupChangeListener() {

                    @Override
                    public void onScrollToNextGroup(int currentIndex, ImageItem item, int groupCount) {
                        // Kept so the second bottom-bar button can report where the gallery is.
                        mCurrentIndex = currentIndex;
                        if (item.groupId != mImages.get(mImages.size() - 1).groupId) {
                        }
                    }

                    @Override
                    public void onCloseGallery(int group, ImageItem item) {
                    }
                });

                final Button showBtn = new Button(GalleryActivityTest.this);
                showBtn.setText("收起");
                showBtn.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // Each tap sends mLeftImages to the gallery before
                                                   // toggling the description.
                                                   mGalleryView.returnLeftDataV2(mLeftImages);
                                                   if (isShowContent) {
                                                       mGalleryView.hideDescription();
                                                   } else {
                                                       mGalleryView.showDescription();
                                                   }
                                                   // Flipped after the branch, so the next tap does the
                                                   // opposite.
                                                   isShowContent = !isShowContent;
                                               }
                                           }
                );

                TextView title = new TextView(GalleryActivityTest.this);
                title.setText("描述描述");

                final Button heartBtn = new Button(GalleryActivityTest.this);
                heartBtn.setText("喜欢");
                heartBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Toast.makeText(GalleryActivityTest.this, "喜欢" + mCurrentIndex, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                );

                LinearLayout viewGroup = new LinearLayout(GalleryActivityTest.this);
                viewGroup.addView(showBtn);
                viewGroup.addView(title);
                viewGroup.addView(heartBtn);

                // The three views sit in one horizontal row handed to GalleryView as its bottom
                // bar.
                mGalleryView.addBottomBar(viewGroup);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While the gallery view is visible, Back closes only that view and the screen stays open.
        if (mGalleryView.isViewPagerVisiableNew()) {
            mGalleryView.finishPageView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds two items of group 1, each with a group count of 4, at positions 0 and 1 within the
     * group, sharing the same small and large URL.
     */
    private void initLeftData() {
        ImageItem img = new ImageItem();
        img.largeUrl = "http://dimg04.example/images/200m080000003cw2gAFE7_R_170_170.jpg";
        img.smallUrl = "http://dimg04.example/images/200m080000003cw2gAFE7_R_170_170.jpg";
        img.groupCount = 4;
        img.groupId = 1;
        img.itemIdInGroup = 0;
        img.description = "test1left1";
        mLeftImages.add(img);

        ImageItem img1 = new ImageItem();
        img1.largeUrl = "http://youimg1.example/target/10030a0000004p6jlC574.jpg";
        img1.smallUrl = "http://youimg1.example/target/10030a0000004p6jlC574.jpg";
        img1.groupCount = 4;
        img1.groupId = 1;
        img1.itemIdInGroup = 1;
        img1.description = "test1left2";
        mLeftImages.add(img1);
    }

    static class ViewHolder {
        ImageView imageView;
    }

    /**
     * getLocationOnScreen writes x into index 0 and y into index 1, which become leftX and leftY;
     * the size fields are left for the caller to set.
     */
    public static ThumbImgPosition getImageLocation(final View view) {
        int wh[] = new int[2];
        view.getLocationOnScreen(wh);
        int width = view.getWidth();
        int heigh = view.getHeight();
        ThumbImgPosition position = new ThumbImgPosition();
        position.leftX = (wh[0]);
        position.leftY = (wh[1]);
        return position;
    }

    /**
     * A non-static inner adapter with no height sizing; the layout decides each cell's height.
     */
    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<ImageItem> arrayList;

        ImageAdapter(Context context, ArrayList<ImageItem> arrayList) {
            inflater = LayoutInflater.from(context);
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setData(ArrayList<ImageItem> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_item_grid_image, parent, false);
                holder = new ViewHolder();
                assert convertView != null;
                holder.imageView = convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, Object> bizTraceInfo = new HashMap<>();
            bizTraceInfo.put("bugetest", "bugetest");
            HashMap<String, String> mapData = new HashMap<>();
            mapData.put("pageCode", "hotel_image_item_cell");
            // The options are rebuilt on every getView call and carry mapData with a pageCode
            // entry through setUbtMapData.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.common_pic_loading_s)
                    .showImageForEmptyUri(R.drawable.common_pic_loading_s)
                    .showImageOnFail(R.drawable.common_pic_loading_s)
                    .setUbtMapData(mapData)
                    .cacheInMemory(true).cacheOnDisk(true).setBitmapConfig(Bitmap.Config.RGB_565).build();
            // Loads the small URL of each item; only a failed load is logged.
            CtripImageLoader.getInstance().displayImage(arrayList.get(position).smallUrl, holder.imageView
                    , options, new DrawableLoadListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, ImageView view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                            Gallery.logCode("C_PhotoBrowser_loadingFailed");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, ImageView view,
                                                      Drawable loadedImage) {

                        }
                    });
            return convertView;
        }
    }
}
