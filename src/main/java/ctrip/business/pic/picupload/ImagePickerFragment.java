/*
 * Lets the user pick photos from the album or the camera inside ImagePickerActivity and turns the
 * choice into results for that activity. Settings such as the temp folder, maximum count, picker
 * type, channel and edit flag are read from the host activity and consulted on every action.
 * Picker type 0 makes a thumbnail and a size-capped copy of each picked file on a short-lived
 * HandlerThread, and reports progress through ProcessHandler. Type 1 uploads the original files
 * with CtripFileUploader behind an UploadDialog. When editing is allowed, only the first image is
 * sent to CropImage instead, and the crop result returns to the host activity.
 */
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.R;
import ctrip.business.pic.fragment.ExtendDestMultiPicChoiceFragment;
import ctrip.business.pic.listener.DestMultiPicChoiceListener;
import ctrip.business.pic.picupload.cropimage.CropImage;
import ctrip.business.pic.support.BaseAlbumFragment;
import ctrip.business.pic.support.DestBasePicChoiceFragment;
import ctrip.business.pic.support.GalleryHelper;
import ctrip.business.pic.support.ImageInfo;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagePickerFragment extends BaseAlbumFragment {

    /** 最大选择图片个数 */
    private int mMaxPicCount = 0;
    /**
     * Number of successful uploads in the current batch. The upload progress callback raises it,
     * the complete callback compares it with the result count, and both the complete callback and
     * the dialog callbacks reset it to 0.
     */
    private int completeCount = 0;
    /**
     * Replaced on each uploadImage call. The close callback reads this field, so it always hides
     * the most recent dialog.
     */
    private UploadDialog mDialog;

    /**
     * Set in onCreate by casting getActivity(), so a host of any other type throws
     * ClassCastException there.
     */
    private ImagePickerActivity pickerActivity;
    /** 存储文件夹地址 */
    private String tempFolder;

    HandlerThread thread;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment, so worker threads post UI work here. Code 0 shows the progress view, -1 reaches
     * the default branch and removes it, and 3 removes it and shows a failure toast.
     */
    Handler ProcessHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_CREATE:
                    Bundle bundle=msg.getData();
                    ArrayList<String> pics= bundle.getStringArrayList("pics");
                    break;
                case MSG_SUCCESS: break;
                case MSG_FAILED: break;
                case MSG_PROCESS: break;
                // Queued before any background processing starts; it shows the progress view with
                // the image-loading text.
                case 0:
                    showProcessView(false, "", false, false, "图片获取中...",
                                    null);
                    break;
                case 1:
                    // The cast is unchecked, so elements of the wrong type only fail when the loop
                    // reads them.
                    ArrayList<ImageInfo> checkedImages = (ArrayList<ImageInfo>) msg.obj;
                    ArrayList<ImagePicker.ImageInfo> resultPics = new ArrayList<ImagePicker.ImageInfo>();
                    for (ImageInfo imageInfo : checkedImages) {
                        ImagePicker.ImageInfo myInfo = new ImagePicker.ImageInfo();
                        myInfo.originImagePath = imageInfo.allPath;
                        String fileName = GalleryHelper.getFileName(imageInfo.allPath);

                        // These names carry no index, so two picks with the same file name map to
                        // the same temp files. The done actions add an index to keep them apart.
                        String thumbnailPath = tempFolder + "/thumbnail_" + fileName;
                        String scaleImgePath = tempFolder + "/scaled_" + fileName;

                        // A failure in either step is only printed. The entry is still added with
                        // its original path, and any path that was not produced keeps its initial
                        // value.
                        try {
                            myInfo.thumbnailPath = ImagePickerUtil.createThumbnail(myInfo.originImagePath, thumbnailPath, 100);
                            myInfo.imagePath = ImagePickerUtil.compressImageByScaleSize(myInfo.originImagePath, scaleImgePath, pickerActivity.getMaxImageFileSize(), false);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        resultPics.add(myInfo);
                    }
                    pickerActivity.onImagePickerSelected(resultPics);
                    // Closes the hosting activity right after the results are handed over.
                    getActivity().finish();
                    break;
                case WHAT_MSG_EXCEPTION:
                    removeProcessView();
                    Toast.makeText(FoundationContextHolder.getContext(), "获取图片失败", Toast.LENGTH_SHORT).show();
                    break;
                    // Receives the -1 sent after processing finishes, and any other code not
                    // listed above.
                    default:
                        removeProcessView();
                        break;
            }
            super.handleMessage(msg);
        }
    };

    private static final int WHAT_MSG_EXCEPTION = 3;

    /**
     * Public codes handled by ProcessHandler; MSG_SUCCESS, MSG_FAILED and MSG_PROCESS break
     * without doing anything.
     */
    public static final int MSG_CREATE = 103;
    public static final int MSG_SUCCESS = 101;
    public static final int MSG_FAILED = 102;
    public static final int MSG_PROCESS = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Host settings are copied into fields before super.onCreate runs, and the later callbacks
        // read them from there.
        pickerActivity = (ImagePickerActivity) getActivity();
        tempFolder = pickerActivity.getTempFolderPath();
        // Used only when the host supplies no temp folder. Every thumbnail and scaled copy is
        // written beneath this path.
        if (tempFolder == null)
            tempFolder = FileUtil.FOLDER + "/pickertemp/";
        mMaxPicCount = pickerActivity.getMaxSelectCount();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView(View rootView, ViewGroup container, Bundle savedInstanceState) {
        View view = super.initView(rootView, container, savedInstanceState);
        // Without a camera, the title button and left button are hidden and the separate cancel
        // view is shown; with a camera the three are toggled the other way.
        if(!this.pickerActivity.isShowCamera()){
           CtripTitleView mTitleView = (CtripTitleView) view.findViewById(R.id.itinerary_title);
            mTitleView.setTitleButtonVisibility(View.GONE);
            itinerary_pic_cancle.setVisibility(View.VISIBLE);
            mTitleView.setLeftButtonVisible(View.GONE);
        }else{
            CtripTitleView mTitleView = (CtripTitleView) view.findViewById(R.id.itinerary_title);
            mTitleView.setTitleButtonVisibility(View.VISIBLE);
            itinerary_pic_cancle.setVisibility(View.GONE);
            mTitleView.setLeftButtonVisible(View.VISIBLE);
        }
        return view;
    }

    @Override
    public ExtendDestMultiPicChoiceFragment getPicChoiceFragment(final ArrayList<ImageInfo> imageInfos,
                                                                 final ArrayList<ImageInfo> selectImgs,
                                                                 final BaseAlbumFragment albumFragment,
                                                                 final String displayName) {
        // The listener captures this method's arguments. Its getters return those same list
        // references, so changes to selectImgs are seen at click time.
        ExtendDestMultiPicChoiceFragment destMultiPicChoiceFragment = new ExtendDestMultiPicChoiceFragment();
        destMultiPicChoiceFragment.setDestMultiPicListener(new DestMultiPicChoiceListener() {

            @Override
            public int getMaxPicNum() {
                // Read when it is called, so it returns the value loaded in onCreate, or 0 before
                // that.
                return mMaxPicCount;
            }

            @Override
            public void initClickListener(final DestBasePicChoiceFragment.TitleView titleView) {
                // The back button first tells the host activity the pick was canceled, then logs
                // the event, then sets a result with size 0 and position -1 before finishing.
                titleView.mNavTv.setOnTitleClickListener(new CtripTitleView.SimpleTitleClickListener() {

                    @Override
                    public void onButtonClick(View v) {
                        //返回后的处理
                        Activity activity = getActivity();
                        if (activity != null && activity instanceof ImagePickerActivity) {
                            ((ImagePickerActivity) activity).onImagePickerCanceled();
                        }
                        //埋点
                        CtripActionLogUtil.logCode("c_back");

                        Intent intent = new Intent();
                        intent.putExtra("size", 0);
                        intent.putExtra("position", -1);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        finishCurrentActivity();
                    }

                });
                // One listener is shared by the done button and the bottom bar, so both start the
                // same flow.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击完成的处理
                        if(pickerActivity.getPickerType()==0) {
                            // The progress message is queued to ProcessHandler before the worker
                            // starts, so the view shows on the handler's thread while files are
                            // processed.
                            ProcessHandler.sendEmptyMessage(0);}
                        // A new HandlerThread is started on every type 0 tap and quits when its
                        // task ends; the field keeps only the latest one.
                        // Type 0 does the file work on the background thread; type 1 hands the
                        // original paths straight to crop or upload on the UI thread.
                        if(pickerActivity.getPickerType()==0) {
                            thread= new HandlerThread("pic");
                            thread.start();
                            new Handler(thread.getLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ArrayList<ImagePicker.ImageInfo> resultPics = new ArrayList<ImagePicker.ImageInfo>();

                                        // Reads selectImgs from the worker thread as it stands at
                                        // the moment of the tap.
                                        for (ImageInfo imageInfo : selectImgs) {
                                            ImagePicker.ImageInfo myInfo = new ImagePicker.ImageInfo();
                                            myInfo.originImagePath = imageInfo.allPath;
                                            String fileName = GalleryHelper.getFileName(imageInfo.allPath);

                                            // The index keeps same-named files apart. For example,
                                            // two picks both named a.jpg become thumbnail_0_a.jpg
                                            // and thumbnail_1_a.jpg.
                                            String thumbnailPath = tempFolder + "/thumbnail_" + resultPics.size() + "_" + fileName;
                                            String scaleImgePath = tempFolder + "/scaled_" + resultPics.size() + "_" + fileName;

                                            try {
                                                // The empty-or-null check runs before equals, so a
                                                // null channel never reaches equals. The "im"
                                                // channel uses ImageUtils with no size argument; all
                                                // other channels pass 100.
                                                if (!StringUtil.emptyOrNull(pickerActivity.getChannel()) && pickerActivity.getChannel().equals ( "im" )){
                                                    myInfo.thumbnailPath = ImageUtils.createThumbnail(myInfo.originImagePath, thumbnailPath);
                                                }else {
                                                    myInfo.thumbnailPath = ImagePickerUtil.createThumbnail(myInfo.originImagePath, thumbnailPath, 100);
                                                }
                                                // The scaled copy is bounded by the host's maximum
                                                // image file size.
                                                myInfo.imagePath = ImagePickerUtil.compressImageByScaleSize(myInfo.originImagePath, scaleImgePath, pickerActivity.getMaxImageFileSize(), false);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }


                                            resultPics.add(myInfo);
                                        }
                                        // Sends -1, which removes the progress view before
                                        // cropping or delivery starts.
                                        ProcessHandler.sendEmptyMessage(-1);
                                        // Only the first processed image is cropped, even when
                                        // several were picked. The crop uses the original path,
                                        // not the scaled copy.
                                        if (pickerActivity.getCanEdit()) {
                                            if (resultPics.size() > 0) {
                                                ImagePicker.ImageInfo img = resultPics.get(0);
                                                cropAlbumImage(img.originImagePath);
                                            }
                                        } else {
                                            // Delivers the results and finishes the host on the
                                            // worker thread, not on ProcessHandler's thread.
                                            pickerActivity.onImagePickerSelected(resultPics);
                                            pickerActivity.finish();

                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                        // Sends 3, which removes the progress view and shows the
                                        // failure toast; the worker thread is quit when the
                                        // task ends.
                                        ProcessHandler.sendEmptyMessage(WHAT_MSG_EXCEPTION);
                                    } finally {
                                        Looper.myLooper().quit();
                                    }
                                }
                            });
                        }else if(pickerActivity.getPickerType()==1) {
                            // Only the first selected image is cropped. The null and size checks
                            // skip the crop when nothing is selected.
                            if (pickerActivity.getCanEdit()) {
                                if(selectImgs!=null&&selectImgs.size()>0) {
                                ImageInfo img = selectImgs.get(0);
                                cropAlbumImage(img.allPath);}
                            }else{
                                ArrayList<String> compressPics=new ArrayList<String>();
                                for(ImageInfo imageInfo : selectImgs ){
                                    compressPics.add(imageInfo.allPath);
                                }
                                // The done button is always passed as the view to relabel on
                                // failure, even when the tap came from the bottom bar.
                                uploadImage(compressPics, pickerActivity.getChannel(), pickerActivity.isPublic(), pickerActivity.isNeedPicInfo(), titleView.mChoiceDone);
                            }
                        }
                    }
                };
                titleView.mChoiceDone.setOnClickListener(onClickListener);
                titleView.mPicBottom.setOnClickListener(onClickListener);
                // The views are disabled only if the list is empty at setup time. Nothing in this
                // method enables them again.
                if (selectImgs.size() <= 0) {
                    titleView.mChoiceDone.setClickable(false);
                    titleView.mPicBottom.setClickable(false);
                    titleView.mCountTv.setClickable(false);
                }
            }

            @Override
            public void haveDoneAction(final TextView textView) {
                if(pickerActivity.getPickerType()==0) {
                    ProcessHandler.sendEmptyMessage(0);}
                if(pickerActivity.getPickerType()==0) {
                    thread= new HandlerThread("pic");
                    thread.start();
                    new Handler(thread.getLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ArrayList<ImagePicker.ImageInfo> resultPics = new ArrayList<ImagePicker.ImageInfo>();
                                final ArrayList<String> compressPics=new ArrayList<String>();
                                for (ImageInfo imageInfo : selectImgs) {
                                    ImagePicker.ImageInfo myInfo = new ImagePicker.ImageInfo();
                                    myInfo.originImagePath = imageInfo.allPath;
                                    String fileName = GalleryHelper.getFileName(imageInfo.allPath);

                                    String thumbnailPath = tempFolder + "/thumbnail_" + resultPics.size() + "_" + fileName;
                                    String scaleImgePath = tempFolder + "/scaled_" + resultPics.size() + "_" + fileName;

                                    try {
                                        if ( ! StringUtil.emptyOrNull( pickerActivity.getChannel() ) && pickerActivity.getChannel().equals ( "im" )) {
                                            myInfo.thumbnailPath = ImageUtils.createThumbnail(myInfo.originImagePath, thumbnailPath);
                                        } else {
                                            myInfo.thumbnailPath = ImagePickerUtil.createThumbnail(myInfo.originImagePath, thumbnailPath, 100);
                                        }
                                        myInfo.imagePath = ImagePickerUtil.compressImageByScaleSize(myInfo.originImagePath, scaleImgePath, pickerActivity.getMaxImageFileSize(), false);
                                        // Added only after both the thumbnail and the compression
                                        // succeed, so an image that fails stays in resultPics but
                                        // not in compressPics.
                                        compressPics.add(myInfo.originImagePath);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    resultPics.add(myInfo);
                                }
                                ProcessHandler.sendEmptyMessage(-1);
                                if (pickerActivity.getCanEdit()) {
                                    if (resultPics.size() > 0) {
                                        ImagePicker.ImageInfo img = resultPics.get(0);
                                        cropAlbumImage(img.originImagePath);
                                    }
                                } else if(pickerActivity.getPickerType() == 0){

                                    pickerActivity.onImagePickerSelected(resultPics);
                                    pickerActivity.finish();
                                }else if(pickerActivity.getPickerType() == 1){
                                    UiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadImage(compressPics, pickerActivity.getChannel(), pickerActivity.isPublic(), pickerActivity.isNeedPicInfo(), textView);
                                        }
                                    });
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                ProcessHandler.sendEmptyMessage(WHAT_MSG_EXCEPTION);
                            } finally {
                                Looper.myLooper().quit();
                            }
                        }
                    });
                }else if(pickerActivity.getPickerType()==1) {
                    if (pickerActivity.getCanEdit()) {
                        if(selectImgs!=null&&selectImgs.size()>0) {
                            ImageInfo img = selectImgs.get(0);
                            cropAlbumImage(img.allPath);}
                    }else{
                        ArrayList<String> compressPics=new ArrayList<String>();
                        for(ImageInfo imageInfo : selectImgs ){
                            compressPics.add(imageInfo.allPath);
                        }
                        // Uploads the original files on the calling thread; no progress view is
                        // shown first.
                        uploadImage(compressPics, pickerActivity.getChannel(), pickerActivity.isPublic(), pickerActivity.isNeedPicInfo(), textView );
                    }
                }
            }

            // Each getter returns an object captured when the choice fragment was created, not a
            // copy.
            @Override
            public ArrayList<ImageInfo> getImageContent() {
                return imageInfos;
            }

            @Override
            public ArrayList<ImageInfo> getSelectImgs() {
                return selectImgs;
            }

            @Override
            public BaseAlbumFragment getPickerFragment() {
                return albumFragment;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }
        });
        return destMultiPicChoiceFragment;
    }

    @Override
    public void cameraCallBack(String path) {
        if (pickerActivity.getCanEdit()) {
            cropCameraImage(path);
        } else {
            //将图片转为本地可用资源
            ArrayList<ImagePicker.ImageInfo> resultPics = new ArrayList<ImagePicker.ImageInfo>();
            ImagePicker.ImageInfo myInfo = new ImagePicker.ImageInfo();
            myInfo.originImagePath = path;
            String fileName = GalleryHelper.getFileName(path);

            // The names carry no index, because only one camera image is handled per call.
            String thumbnailPath = tempFolder + "/thumbnail_" + fileName;
            String scaleImgePath = tempFolder + "/scaled_" + fileName;

            // Types 0 and 1 differ only in the isFromCamera flag. Any other type builds the entry
            // but delivers nothing and does not finish the host.
            if(pickerActivity.getPickerType()==0) {
                try {
                    myInfo.thumbnailPath = ImagePickerUtil.createThumbnail(myInfo.originImagePath, thumbnailPath, 100);
                    myInfo.imagePath = ImagePickerUtil.compressImageByScaleSize(myInfo.originImagePath, scaleImgePath, pickerActivity.getMaxImageFileSize(), false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                resultPics.add(myInfo);
                // Removes any progress view that is still showing before the results are
                // delivered.
                ProcessHandler.sendEmptyMessage(-1);
                pickerActivity.onImagePickerSelected(resultPics);
                pickerActivity.finish();
            }else if(pickerActivity.getPickerType()==1) {
                try {
                    myInfo.thumbnailPath = ImagePickerUtil.createThumbnail(myInfo.originImagePath, thumbnailPath, 100);
                    myInfo.imagePath = ImagePickerUtil.compressImageByScaleSize(myInfo.originImagePath, scaleImgePath, pickerActivity.getMaxImageFileSize(), false);
                    // Set only after both the thumbnail and the compression succeed; if either
                    // throws, the flag is not set.
                    myInfo.isFromCamera = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                resultPics.add(myInfo);
                ProcessHandler.sendEmptyMessage(-1);
                pickerActivity.onImagePickerSelected(resultPics);
                pickerActivity.finish();
            }
        }
    }

    @Override
    public void startCamera() {
        // After the base class starts the camera, the event is logged with the channel under the
        // "BU" key.
        super.startCamera();
        HashMap<String, Object> map = new HashMap<>();
        map.put("BU", pickerActivity.getChannel());
        CtripActionLogUtil.logCode("c_img_photo", map);
    }

    /**
     * 从相机拍照后裁剪
     */
    void cropCameraImage(String path) {
        // The camera crop asks for a 3:2 aspect ratio and sets no output size or return-data
        // extras.
        Intent intent = new Intent(pickerActivity, CropImage.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);

        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);

        // The picker settings travel with the intent so CropImage can carry on with compression or
        // upload after cropping.
        intent.putExtra("PARAM_MAX_IMAGE_FILE_SIZE", pickerActivity.getMaxImageFileSize());
        intent.putExtra("PARAM_PICKER_TYPE", pickerActivity.getPickerType());
        intent.putExtra("PARAM_PICKER_CHANNEL", pickerActivity.getChannel());
        intent.putExtra("PARAM_PICKER_PUBLIC", pickerActivity.isPublic());
        intent.putExtra("PARAM_PICKER_PICINFO", pickerActivity.isNeedPicInfo());
        // Started from the activity, so the result goes to the activity's onActivityResult with
        // REQUEST_CODE_CROP_IMAGE, not to this fragment.
        pickerActivity.startActivityForResult(intent, ImagePicker.REQUEST_CODE_CROP_IMAGE);

    }

    /**
     * 从相册选择图片后裁剪
     */
    void cropAlbumImage(String path) {
        Intent intent = new Intent(pickerActivity, CropImage.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);

        // The album crop is square and fixed at 360 by 360 output, with return-data set, unlike
        // the camera crop.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("return-data", true);

        intent.putExtra("PARAM_MAX_IMAGE_FILE_SIZE", pickerActivity.getMaxImageFileSize());
        intent.putExtra("PARAM_PICKER_TYPE", pickerActivity.getPickerType());
        intent.putExtra("PARAM_PICKER_CHANNEL", pickerActivity.getChannel());
        intent.putExtra("PARAM_PICKER_PUBLIC", pickerActivity.isPublic());
        intent.putExtra("PARAM_PICKER_PICINFO", pickerActivity.isNeedPicInfo());
        pickerActivity.startActivityForResult(intent, ImagePicker.REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * 上传直接上传
     */
    void uploadImage( ArrayList<String> pics ,String channel,boolean isPublic,boolean needPicInfo,final TextView haveDown) {
        //显示上传进度对话框
        mDialog=new UploadDialog();
        // A new uploader is made on each call, so closing the dialog cancels only this call's
        // uploads.
        final CtripFileUploader ctripFileUploader=new CtripFileUploader();
        // Each dialog outcome resets completeCount. Only the success callback finishes the host
        // activity, and the failure callback relabels the given view for a retry.
        mDialog.setmCloseUpload(new UploadDialog.CloseUpload() {
            @Override
            public void onCloseDialog() {
                mDialog.hideDialog();
                ctripFileUploader.cancelAll();
                clearCompleteCount();
            }

            @Override
            public void onDialogFailed() {
                // The view may be null, in which case no text is changed.
                if(haveDown!=null){
                    haveDown.setText("重新上传");
                }
                clearCompleteCount();
            }

            @Override
            public void onDialogSuccess() {
                pickerActivity.finish();
                clearCompleteCount();
            }
        });
        // The dialog is given the total file count, which is used to show progress.
        mDialog.showUploadDialog(getActivity(), 1, pics.size());
        ArrayList<CtripFileUploader.ImageUploadOption> imageUploadOptions=new ArrayList<CtripFileUploader.ImageUploadOption>();
        // Builds one option per path, all with the same channel, public flag, EXIF flag and
        // maximum file size.
        for(int i=0;i<pics.size();i++) {
            CtripFileUploader.ImageUploadOption upOption = new CtripFileUploader.ImageUploadOption();
            upOption.channel=channel;
            upOption.maxSize=pickerActivity.getMaxImageFileSize();
            upOption.isPublic=isPublic;
            upOption.needExif=needPicInfo;
            upOption.filePath=pics.get(i);
            imageUploadOptions.add(upOption);
        }
        CtripFileUploader.ExtraConfig config = new CtripFileUploader.ExtraConfig();
        // Uploads run concurrently only in the test environment; elsewhere the ExtraConfig default
        // is kept.
        if(Env.isTestEnv()){
            config.isConcurrent=true;
        }
        ctripFileUploader.uploadImageFileList(imageUploadOptions, config, new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void process(CtripFileUploader.UploadResultInfo info) {
                // Only successful results are counted, and the dialog receives the running total
                // after each one.
                if(info!=null&&info.uploadResult){
                    completeCount++;
                    mDialog.setDialogState(1,completeCount);
                    if(Env.isTestEnv()){
                    }
                }
            }

            @Override
            public void complete( ArrayList<CtripFileUploader.UploadResultInfo> infoList) {
                ArrayList<ImagePicker.ImageInfo> resultPics = new ArrayList<ImagePicker.ImageInfo>();

                // Every result is mapped, including failed ones: the local path goes to nativePath
                // and the remote path to servicePath.
                for(int i=0;i<infoList.size();i++){
                    ImagePicker.ImageInfo info=new ImagePicker.ImageInfo();
                    info.nativePath=infoList.get(i).localFilePath;
                    info.servicePath=infoList.get(i).remoteFilePath;
                    resultPics.add(info);
                }
                // Delivery needs every upload to succeed. For example, with 3 of 3 successes the
                // dialog gets state 2 and the results go to the host; with 2 of 3 it gets state 3
                // and nothing is delivered.
                if (infoList != null&&completeCount==infoList.size()) {
                    mDialog.setDialogState(2, 0);
                    pickerActivity.onImagePickerSelected(resultPics);
                }else{
                    mDialog.setDialogState(3, 0);
                }
                // Reset here so the next batch starts counting from zero.
                completeCount=0;
                if(Env.isTestEnv()){
                   CommonUtil.showToast("全部图片上传结束");
                }
            }
        });
    }

    /**
     * Called by the dialog callbacks, so a closed or finished batch does not carry its count into
     * the next upload.
     */
    public void clearCompleteCount(){
        completeCount=0;
    }

}
