/*
 * Album-list screen that a subclass completes with a picture-choice fragment and a camera-result
 * handler. initView inflates the layout, restores a pending camera file path and sets up the title
 * bar. It then loads albums from GalleryHelper into an AlbumAdapter. Tapping an album pushes the
 * subclass's choice fragment with that album's images and the shared selectImages list, and
 * reFreshSelectImages later recounts selections per album. The camera button requests camera and
 * storage permissions, and a camera grant calls startCamera; the system-camera path ends in
 * onActivityResult, which hands the saved file path to cameraCallBack.
 */
package ctrip.business.pic.support;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.camera.CtripCameraActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.location.CTLocationUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.R;
import ctrip.business.pic.fragment.ExtendDestMultiPicChoiceFragment;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.util.ExifHelper;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;

public abstract class BaseAlbumFragment extends GSBaseFragment {

    private AlbumAdapter mAlbumAdapter;
    private LinkedList<AlbumInfo> mAlbumInfos;
    /**
     * Used as the permission request code; the permission listener compares reqCode with the
     * literal 1, so the two must stay equal.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    protected TextView itinerary_pic_cancle;

    /**
     * Request code for the system camera, matched in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 999;

    /**
     * Mask image URL from the fragment arguments; a non-empty value makes startCamera open the
     * in-app camera instead of the system one.
     */
    private String mCameraPortraitUrl;

    /**
     * Where the system camera is told to write its photo; it is kept in saved instance state so
     * the path survives the fragment being recreated while the camera app is in front.
     */
    private String mCameraImagePath ;

    /**
     * Passed by reference to every choice fragment opened from this screen, and read by
     * reFreshSelectImages to count selections.
     */
    private ArrayList<ImageInfo> selectImages = new ArrayList<>();

    private Fragment mfragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the key is absent; startCamera treats null and empty the same through
        // emptyOrNull.
        mCameraPortraitUrl = getArguments() != null ? getArguments().getString("PARAM_CAMERA_MASK_IMAGE_URL") : "";
        // Gives the anonymous permission listener a Fragment reference for re-requesting
        // permissions.
        mfragment = this;
    }

    @Override
    public View initView(View view, ViewGroup container, Bundle savedInstanceState) {
        view = layoutInflater().inflate(R.layout.common_gs_itinerary_album, null);
        if ((savedInstanceState != null) && savedInstanceState.containsKey("KEY_VALUE")
                ) {
            mCameraImagePath = ArgumentsUtil.getString(savedInstanceState , "KEY_VALUE" , "");
        }

        initTitle(view);
        initAlbum(view);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("KEY_VALUE" , mCameraImagePath);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher reports the outcome through permissionListener, whose grant branch starts
        // the camera.
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    private void checkPermissions(int requestcode, String[] permissions) {
        PermissionsDispatcher.checkPermissionsByFragment(this, requestcode, permissionListener, permissions);
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int reqCode, int[] permissionsCode, String... permissions) {
            // Starts the camera once for each CAMERA entry in the granted list, whatever happened
            // to the storage permission.
            if (reqCode == 1 && permissions != null && permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])) {
                        startCamera();
                    }
                }
            }
        }

        @Override
        public void onShowRequestPermissionRationale(int reqCode, boolean isAlwaysDenied, String... permissions) {
            // Asks for the same permissions again with the same request code, so a later grant
            // still reaches the reqCode 1 branch.
            PermissionsDispatcher.requestPermissionsByFragment(mfragment, reqCode, permissions);
        }

        @Override
        public void onPermissionsError(int reqCode, int[] permissionsCode, String errorMsg, String... permissions) {
        }

        @Override
        public void onPermissionsDenied(int reqCode, int[] permissionsCode, String... permissions) {
            if (reqCode == 1 && permissions != null && permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])) {

                    }
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permissions[i])) {

                    }
                }
            }
        }

    };

    /**
     * 初始化导航栏
     */
    private void initTitle(View view) {
        CtripTitleView mTitleView = (CtripTitleView) view.findViewById(R.id.itinerary_title);
        itinerary_pic_cancle = (TextView) view.findViewById(R.id.itinerary_pic_cancle);
        setCameraBtn(mTitleView);
        mTitleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onButtonClick(View view) {
                CtripActionLogUtil.logCode("c_photo");
                // Requests camera and storage together, but the grant callback acts only on the
                // camera entry.
                checkPermissions(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }

            @Override
            public void onLogoClick(View view) {
                CtripActionLogUtil.logCode("c_back");
                Intent intent = new Intent();
                // The result carries size 0 and position -1 instead of any picked picture, with
                // RESULT_OK as the result code.
                intent.putExtra("size", 0);
                intent.putExtra("position", -1);
                getActivity().setResult(Activity.RESULT_OK, intent);
                finishCurrentActivity();
            }
        });
        itinerary_pic_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_back");
                // Builds the same result as the title's back button.
                Intent intent = new Intent();
                intent.putExtra("size", 0);
                intent.putExtra("position", -1);
                getActivity().setResult(Activity.RESULT_OK, intent);
                finishCurrentActivity();
            }
        });
    }

    /**
     * 打开相机：有遮罩图时使用自定义相机，否则调用系统相机
     */
    public void startCamera() {
        // The in-app camera is started from the activity with code 1111, so its result goes to the
        // activity, not to this fragment's REQUEST_CAMERA branch.
        if (!StringUtil.emptyOrNull(mCameraPortraitUrl)) {
            Intent intent = new Intent(getActivity(), CtripCameraActivity.class);
            intent.putExtra("portrait_url", mCameraPortraitUrl);
            getActivity().startActivityForResult(intent, 1111);
        } else {
            try {
                Intent intent = new Intent();
                String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Ctrip/";
                File f = new File(dir);
                // mkdir creates only the last path level, the subfolder directly under DCIM.
                if (!f.exists()) {
                    f.mkdir();
                }
                // kk is the 24 hour clock, so each second of the day gets its own file name.
                mCameraImagePath = dir + DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                File imageFile = new File(mCameraImagePath);
                Uri uri = FileUtil.getFileUri(imageFile);

                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT tells the camera app to write the full-size photo to this file
                // rather than return a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                // When no installed app can take a picture, nothing is started and no message is
                // shown.
                if (intent.resolveActivity(getAppContext().getPackageManager()) != null)
                    startActivityForResult(intent, REQUEST_CAMERA);
            } catch (Throwable e) {
                e.printStackTrace();
                // Any failure here, including building the file path or URI, ends in this toast.
                Toast.makeText(mCtripBaseActivity, "启动相机失败,请重试", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 导航栏右侧
     */
    private void setCameraBtn(CtripTitleView mTitleView) {
        // The button is built in code as a 35 by 25 dp icon inside a LinearLayout; its right
        // margin of 10 is raw pixels, not dp.
        View btnImgView = new View(getActivity());
        btnImgView.setBackgroundResource(R.drawable.common_icon_itinerary_album_camera);
        LinearLayout lt = new LinearLayout(getActivity());
        int widthPixels = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 35f);
        int heightPixels = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 25f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPixels, heightPixels);
        lp.setMargins(0, 0, 10, 0);
        lp.gravity = Gravity.CENTER;
        lt.addView(btnImgView, lp);
        mTitleView.setTitleBtnView(lt, 55f, 30f);
    }

    /**
     * 初始化相册
     */
    private void initAlbum(View view) {
        // The adapter shares this list, so selectNumber changes made by reFreshSelectImages show
        // after notifyDataSetChanged.
        mAlbumInfos = GalleryHelper.getThumbnailsPhotosInfo(getActivity());
        mAlbumAdapter = new AlbumAdapter(getActivity(), mAlbumInfos);

        ListView mAlbumLt = (ListView) view.findViewById(R.id.lv_album);
        mAlbumLt.setAdapter(mAlbumAdapter);
        mAlbumLt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against taps arriving after the fragment has detached, when there is no
                // fragment manager to add to.
                if (getActivity() != null) {
                    AlbumInfo albumInfo = (AlbumInfo) mAlbumAdapter.getItem(position);
                    // The choice fragment gets the same selectImages list object and this fragment
                    // itself, not copies.
                    ExtendDestMultiPicChoiceFragment fragment = getPicChoiceFragment(albumInfo.images, selectImages, BaseAlbumFragment.this, albumInfo.displayName);
                    CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), fragment, fragment.getTagName());
                }

            }
        });

    }


    /**
     * The subclass builds the picture-choice fragment; its getTagName value becomes the fragment
     * tag used when it is added.
     */
    public abstract ExtendDestMultiPicChoiceFragment getPicChoiceFragment(ArrayList<ImageInfo> albumImages, ArrayList<ImageInfo> selectedImages, BaseAlbumFragment albumFragment,String albumName);

    /**
     * 从图片选择界面返回的数据刷新GS界面
     */
    public void reFreshSelectImages(ImageInfo imageInfo) {
        // Recounts every album from scratch, comparing each selected image's path with the album's
        // path; if selectImages holds 3 images and 2 share album A's path, A gets selectNumber 2.
        for (AlbumInfo albumInfo : mAlbumInfos) {
            int count = 0;
            for (ImageInfo image : selectImages) {
                if (image.path.equals(albumInfo.path)) {
                    count++;
                }
            }
            albumInfo.selectNumber = count;
        }
        mAlbumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Non-OK results skip all handling and go straight to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            if (reqCode == REQUEST_CAMERA) {
                // With no remembered path the callback gets an empty string, and super is called
                // before returning, so it still runs only once.
                if (StringUtil.emptyOrNull(mCameraImagePath)) {
                    cameraCallBack("");
                    super.onActivityResult(reqCode, resultCode, data);
                    return;
                } else {
                    File f = new File(mCameraImagePath);
                    // A missing file shows a toast and returns without calling the superclass.
                    if (f == null || !f.exists()) {
                        Toast.makeText(FoundationContextHolder.getContext(), "照相失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // The media scanner broadcast makes the new photo visible to gallery
                        // queries.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanIntent.setData(FileUtil.getFileUri(f));
                        getActivity().sendBroadcast(scanIntent);
                        // Cached coordinates are written into the file's EXIF data before the path
                        // is handed to the subclass.
                        ExifHelper.saveLatLngIntoExif(mCameraImagePath, CTLocationUtil.getCachedLatitude(),
                                CTLocationUtil.getCachedLongitude());
                        cameraCallBack(mCameraImagePath);
                    }catch (Throwable e){
                        Toast.makeText(FoundationContextHolder.getContext(),"照相失败",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

            }
        }
        // Reached for every result except the missing-file case and the empty-path case, which
        // calls super itself.
        super.onActivityResult(reqCode,resultCode,data);
    }

    /**
     * Receives the saved photo path, or an empty string when no path was remembered.
     */
    public abstract void cameraCallBack(String imagePath);
}
