/*
 * Shows a screenshot handed over by file path so the user can mark it up, then sends it to a
 * suggestion dialog, a customer-service chat or a bug report. onCreate decodes the file, crops and
 * scales it, deletes the file and wraps the bitmap in a CtripCaptureView; the bottom stroke
 * toggles and undo act on that view, and every tap on the page runs through onClick. The
 * suggestion and chat paths first call save() on the view and then read the image back from
 * CTRIP/shot.jpg on external storage, either as a small compressed thumbnail or as the file to
 * upload. The chat fields from the intent decide, through setChatUrl, whether the call-center
 * button opens chat or the home voice page. mIsCancle ties the progress dialog to the upload
 * callback.
 */
package ctrip.android.publicproduct.feedback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.bus.Bus;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.feedback.bugreport.BugReportAct;
import ctrip.android.publicproduct.feedback.bugreport.CtripBugLoginDialog;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener, as the capture view's touch listener (actionDown/actionUp) and as
 * the handler for the buttons of the abandon-feedback dialog.
 */
public class CaptureShowActivity extends CtripBaseActivity implements View.OnClickListener, CtripCaptureView.CaptureLister, CtripHandleDialogFragmentEvent {

    /* 页面底部容器 */
    private View mBottomContent;
    /* 返回上一步 */
    private CtripTextView mBottomLastStep;

    /* 选框细 */
    private CheckBox mBottomThin;

    /* 选框粗 */
    private CheckBox mBottomThick;

    /* 底部按钮图标尺寸 */
    private int mCompoundSize;

    /* 建议按钮 */
    private View mTopConfirm;

    /* 客服按钮 */
    private View mCallCenter;

    /* 内容容器 */
    private FrameLayout mContent;

    //自定义容器
    private LinearLayout mCustomLayout;

    //自定义容器
    private RelativeLayout custom_hidden;

    /* 编辑View */
    private CtripCaptureView mCaptureView;

    /**
     * Chat URL; the upload callback appends the image parameters to it after an '&'.
     */
    private String mChatUrl;//进入chat的URL
    private String mChannel;//进入chat的渠道
    private String mBuName;//进入chat的BUName
    private String mBuType;	  //客服的buType

    private String mBugUserName;//bug-单点登录用

    private String mBugPassword;//bug-单点登录用
    /** 是否显示客服中心入口 */
    private boolean showCallCenter = false;

    /**
     * Set only by showCallCenterButton and hiddenCallCenter; when true, the call-center tap
     * uploads the image and opens chat, otherwise it opens the home voice page.
     */
    private boolean mIsShowCallCenter = false;
    /**
     * Progress dialog shown by showDialog while the chat image uploads and dismissed in the
     * upload's complete callback.
     */
    private CtripProcessDialogFragmentV2 mLoadingDialog;
    /**
     * Set to true when the user taps the progress dialog, so the upload callback returns without
     * opening chat; showDialog clears it again.
     */
    private boolean mIsCancle = false;

    /**
     * Only the value "reportBug" shows the bug-report and save-image buttons in checkBugBtn.
     */
    private String mCaptureCategory;

    private TextView mReportButBtn;//提交bug按钮位置

    private TextView mSaveImgBtn;

    private ImageView guide1;

    private ImageView guide2;

    private ImageView guide3;

    /**记录截屏展示页面的pageid*/
    private String mPageId;

    /* 反馈广播接收 */
    private FeedbackBroadcastReceiverHelper receiverHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is built, so this page does not take part in the base activity's
        // slide switching.
        isSlideSwitch = false;
        setContentView(R.layout.common_feedback_shot);

        Intent intent = getIntent();
        mPageId = intent.getStringExtra("pageId");
        String filePath = intent.getStringExtra("filePath");
        mChatUrl = intent.getStringExtra("chatUrl");
        mChannel = intent.getStringExtra("channel");
        mBuType = intent.getStringExtra("buType");
        mBuName = intent.getStringExtra("buName");
        mCaptureCategory = intent.getStringExtra("captureCategory");

        Bitmap mScreenShot = null;
        try {
            // decodeFile returns null for a missing or unreadable file; getDefaultImage then
            // throws on the null, the catch leaves mScreenShot null and the page finishes below.
            // If the crop throws after a good decode, the uncropped bitmap is used instead.
            mScreenShot = BitmapFactory.decodeFile(filePath);
            // The temporary file is deleted in finally, even if decoding or cropping throws.
            mScreenShot = getDefaultImage(mScreenShot);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CtripScreenShotUtils.deleteImage(this, filePath);//删除图片
        }
        if (mScreenShot == null) {
            finish();
            return;
        }

        mContent = (FrameLayout) findViewById(R.id.content);

        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        mCaptureView = new CtripCaptureView(this, mScreenShot, mDisplayMetrics);
        // The view width is the scaled screenshot width; a null screenshot has already finished
        // the page above.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(mScreenShot.getWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
        // Gravity value 1 is CENTER_HORIZONTAL, so the capture view is centered at the
        // screenshot's own width.
        layoutParam.gravity = 1;
        // Leaves 95dp free at the bottom of the frame so the capture view stops short of it.
        layoutParam.setMargins(0, 0, 0, DeviceInfoUtil.getPixelFromDip(95));
        mCaptureView.setLayoutParams(layoutParam);
        // Index 1 puts the capture view after the frame's first child, so it draws above that
        // child; the frame needs at least one child already or addView throws.
        mContent.addView(mCaptureView, 1);

        // 图片设置大小
        mCompoundSize = DeviceInfoUtil.getPixelFromDip(18);

        mBottomLastStep = (CtripTextView) findViewById(R.id.bottom_last_step);
        mTopConfirm = findViewById(R.id.suggest_btn);
        mCallCenter = findViewById(R.id.call_center_btn);
        mCustomLayout = (LinearLayout)findViewById(R.id.custom_btn);
        custom_hidden = (RelativeLayout) findViewById(R.id.custom_hidden);
        // Starts with the call-center entry hidden; setChatUrl below shows it again when both a
        // chat URL and a channel came with the intent.
        hiddenCallCenter();
        mBottomContent = findViewById(R.id.bottom_content);
        mBottomThin = (CheckBox) findViewById(R.id.bottom_thin);
        mBottomThick = (CheckBox) findViewById(R.id.bottom_thick);
        mReportButBtn = (TextView)findViewById(R.id.report_bug_btn);
        mSaveImgBtn = (TextView)findViewById(R.id.save_img_btn);
        guide1 = (ImageView)findViewById(R.id.feedback_guide1);

        // Must run after mCaptureView exists, because it reads the view's savePath to decide
        // whether undo looks enabled.
        updateBottomStatus();

        mBottomLastStep.setOnClickListener(this);
        mTopConfirm.setOnClickListener(this);
        mCaptureView.setOnClickListener(this);
        mCallCenter.setOnClickListener(this);
        mReportButBtn.setOnClickListener(this);
        mSaveImgBtn.setOnClickListener(this);

        //根据chatUrl设置客服入口
        setChatUrl(mChatUrl, mChannel, mBuType, mBuName);
        findViewById(R.id.feed_close_btn).setOnClickListener(this);

        // Reads mCaptureCategory from the intent, so it runs only after the bug and top buttons
        // have been found.
        checkBugBtn();
        mCaptureView.setCaptureLister(this);
        // 编辑栏监听事件
        mBottomThin.setOnCheckedChangeListener(mCheckListener);
        mBottomThick.setOnCheckedChangeListener(mCheckListener);

        SharedPreferences sp = getSharedPreferences(CtripFeedbackDialog.SHARE_PREF_NAME,
                FoundationContextHolder.getApplication().getApplicationContext().MODE_PRIVATE);
        // The tip is shown only while this flag is unset; commit writes it right away, so later
        // screenshot pages skip the tip even if this one is killed.
        boolean hasShowFeedbackTip = sp.getBoolean("has_show_feedback", false);
        if (hasShowFeedbackTip == false) {
            View feedback_tip = findViewById(R.id.feedback_tip);
            feedback_tip.setVisibility(View.VISIBLE);
            findViewById(R.id.feedback_tip).setOnClickListener(this);
            sp.edit().putBoolean("has_show_feedback", true).commit();
        } else {
            findViewById(R.id.feedback_tip).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv) {
            // 截图本身的点击不做处理
        } else if (id == R.id.bottom_last_step) {
            // Undo removes the last stroke from the capture view; the undo button is then
            // refreshed so it greys out once no stroke is left.
            CtripActionLogUtil.logCode("C_Feedback_undo");
            mCaptureView.undo();
            updateBottomStatus();
        } else if (id == R.id.feedback_tip) {
            findViewById(R.id.feedback_tip).setVisibility(View.GONE);

        } else if (id == R.id.feed_close_btn) {
            // The confirmation dialog calls back into onPositiveBtnClick or onNegtiveBtnClick,
            // because this activity is passed as the handler.
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder2 = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "CaptureShowActivity");
            builder2.setBussinessCancleable(true)
                    .setDialogContext("问题还没有解决，确定放弃？");
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder2.creat(), null, this);
            CtripActionLogUtil.logCode("C_Feedback_cancel");

        } else if (id == R.id.call_center_btn) {//call center
            if(mIsShowCallCenter==true) {
                // The return value of save() is not needed here; the call refreshes the file that
                // upLoadImage reads right after.
                mCaptureView.save();
                int height = mCaptureView.getHeight();
                int width = mCaptureView.getWidth();
                String savePath = Environment.getExternalStorageDirectory().toString()
                        + "/CTRIP/shot.jpg";
                upLoadImage(savePath,height,width);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("pageID", mPageId);
                map.put("BU", mBuName);
                map.put("url", mChatUrl);
                map.put("mesg", "咨询客服, 业务及订单问题");
                CtripActionLogUtil.logCode("C_Feedback_kf_button", map);
            } else {//此处打开首页，并跳转到语音页
                // The home activity class comes through the Bus lookup; FLAG_ACTIVITY_CLEAR_TOP
                // closes the activities above it if it is already in the task, this page included.
                Intent intent = new Intent(FoundationContextHolder.getApplication(),(Class<?>)Bus.callData(null, "home/GET_HOME_CLASSNAME" ));
                intent.putExtra("key_skip_to_voice_page", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("pageID", mPageId);
                map.put("BU", mBuName);
                CtripActionLogUtil.logCode("C_Feedback_kf_text", map);
            }
        } else if (id == R.id.suggest_btn) {//建议页
            // save() gives the edited image bytes for the dialog and refreshes shot.jpg, which
            // getImage then reads to build the thumbnail.
            byte[] bitmap_byte = mCaptureView.save();
            String savePath = Environment.getExternalStorageDirectory()
                    .toString() + "/CTRIP/shot.jpg";
            Bitmap thumbimg = getImage(savePath);
            // A thumbnail that failed to decode means no dialog opens, but the suggest tap is
            // still logged below.
            if (thumbimg != null) {
                Bundle bundle = new Bundle();
                bundle.putString("pageId", mPageId);
                bundle.putParcelable("thumbimg", thumbimg);
                bundle.putInt("height", mCaptureView.getHeight());
                bundle.putInt("width", mCaptureView.getWidth());
                bundle.putByteArray(CtripFeedbackDialog.BITMAP_BYTE_ARRAY, bitmap_byte);
                bundle.putString("chatUrl", mChatUrl);
                bundle.putString("channel", mChannel);
                bundle.putString("buType", mBuType);
                bundle.putString("buName", mBuName);
                CtripFeedbackDialog feedBack = CtripFeedbackDialog.getInstance(bundle);
                feedBack.setCancelable(true);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                feedBack.show(ft, "feedback_dialog"); // 对应FragmentDialog的tag为feedback_dialog
            }
            CtripActionLogUtil.logCode("C_Feedback_suggest");
        } else if (id == R.id.report_bug_btn) {//bug汇报页
            // Empty defaults mean a missing username or password (or one that does not decode)
            // opens the login dialog instead of the report page.
            mBugUserName = SharedPreferenceUtil.getString("bug_report_user","");
            // Both values are read again on every tap, so a login made in the dialog counts on the
            // next tap.
            mBugPassword = CtripBugLoginDialog.getSavedPassword();
            if(StringUtil.emptyOrNull(mBugUserName)||StringUtil.emptyOrNull(mBugPassword)){//如果信息不完整，打开登录框
                CtripBugLoginDialog ctripBugLoginDialog = CtripBugLoginDialog.getInstance();
                ctripBugLoginDialog.setCancelable(true);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ctripBugLoginDialog.show(ft, "bug_login_dialog"); // 对应FragmentDialog的tag为bug_login_dialog
            }else{
                Intent intent = new Intent(CaptureShowActivity.this,BugReportAct.class);
                // Request code 1 matches the case in onActivityResult that closes this page once
                // the report returns RESULT_OK.
                startActivityForResult(intent,1);
            }
        } else if (id == R.id.save_img_btn) {
            // Only reachable when checkBugBtn has made the save button visible, which happens for
            // the "reportBug" category.
            mCaptureView.saveBugImg();
        }
    }

    private Animation getFadeInAnimation() {
        Animation animation = AnimationUtils.loadAnimation(CaptureShowActivity.this,
                android.R.anim.fade_in);
        // fillAfter keeps the view at the end alpha of the fade once the animation stops.
        animation.setFillAfter(true);
        return animation;
    }

    private Animation getFadeOutAnimation() {
        Animation animation = AnimationUtils.loadAnimation(CaptureShowActivity.this,
                android.R.anim.fade_out);
        animation.setFillAfter(true);
        return animation;
    }

    @Override
    public void actionDown() {
    }

    @Override
    public void actionUp() {
        // Runs after each finished stroke, so undo becomes active as soon as the first stroke is
        // drawn.
        updateBottomStatus();
    }

    /** 编辑栏监听事件 **/
    CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 设置文字颜色#099fde
            buttonView.setTextColor(isChecked ? 0xff099fde : 0xffffffff);
            if (isChecked) {
                int id = buttonView.getId();
                if (id == R.id.bottom_thin) {
                    // Checking one box unchecks the other, so thin and thick stay mutually
                    // exclusive. Example: with thin checked, checking thick calls
                    // mBottomThin.setChecked(false); this listener then runs for thin with false,
                    // finds thick checked, does nothing more and leaves thin white.
                    mBottomThick.setChecked(false);
                    // true selects the thin stroke in the capture view and false the thick one.
                    mCaptureView.setPainStrokeWidth(true);
                    CtripActionLogUtil.logCode("C_Feedback_mark");
                } else if (id == R.id.bottom_thick) {
                    mBottomThin.setChecked(false);
                    mCaptureView.setPainStrokeWidth(false);
                    CtripActionLogUtil.logCode("C_Feedback_mosaic");
                }
            } else {
                // 两个选框至少保持一个选中
                int id = buttonView.getId();
                if (id == R.id.bottom_thin) {
                    // Unchecking the only checked box re-checks it, which re-enters this listener
                    // with true. Tapping a checked thin box therefore sets the thin stroke again
                    // and logs C_Feedback_mark once more.
                    if (!mBottomThick.isChecked()) {
                        mBottomThin.setChecked(true);
                        buttonView.setTextColor(0xff099fde);
                    }
                } else if (id == R.id.bottom_thick) {
                    if (!mBottomThin.isChecked()) {
                        mBottomThick.setChecked(true);
                        buttonView.setTextColor(0xff099fde);
                    }
                }
            }
        }

    };

    private void updateBottomStatus() {
        // savePath holds the drawn strokes; a null or empty list means there is nothing to undo,
        // so the button is grey with the unable icon.
        if (mCaptureView.savePath != null && mCaptureView.savePath.size() > 0) {
            mBottomLastStep.setTextColor(0xffffffff);
            mBottomLastStep.setCompoundDrawable(
                    getResources().getDrawable(R.drawable.common_icon_bottombar_laststep_normal), 0,
                    mCompoundSize, mCompoundSize);
        } else {
            mBottomLastStep.setTextColor(0xff666666);
            mBottomLastStep.setCompoundDrawable(
                    getResources().getDrawable(R.drawable.common_icon_bottombar_laststep_unable), 0,
                    mCompoundSize, mCompoundSize);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 清空暂存的反馈内容
         */
        SharedPreferences sp = getSharedPreferences(CtripFeedbackDialog.SHARE_PREF_NAME,
                FoundationContextHolder.getApplication().getApplicationContext().MODE_PRIVATE);
        // Empties the feedback draft kept under feedback_content in the feedback preferences, so a
        // new screenshot page never starts with old text.
        sp.edit().putString("feedback_content", "").commit();

    }

    private Bitmap getImage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
        // allocated.
        BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // The target box is 64 by 116 dp; the sample size comes from whichever side has the larger
        // integer ratio to it.
        int containW = DeviceInfoUtil.getPixelFromDip(64);
        int containH = DeviceInfoUtil.getPixelFromDip(116);
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        if (w / containW > h / containH) {
            newOpts.inSampleSize = w / containW;
        } else {
            newOpts.inSampleSize = h / containH;
        }
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        //压缩好比例大小后再进行质量压缩
        return bitmap == null ? null : compressImage(bitmap);
    }

    /**
     * 按屏幕高度裁剪截图
     */
    private Bitmap getDefaultImage(Bitmap bitmap) {
        // Crops to the screen height, then scales by (height - 104dp) / height. Example: 1920 px
        // at 3x gives (1920 - 312) / 1920 ≈ 0.84.
        LogUtil.d("bitmap.height = " + bitmap.getHeight());
        LogUtil.d("devices.height = " + DeviceInfoUtil.getScreenSize(getResources().getDisplayMetrics()));
        WindowManager windowManager = (WindowManager) FoundationContextHolder.context.getSystemService("window");
        windowManager.getDefaultDisplay();
        new DisplayMetrics();
        LogUtil.d("bitmap.height = " + bitmap.getHeight());
        Matrix matrix = new Matrix();
        // First pass: copies the top rows of the bitmap, as many as the screen height, through an
        // identity matrix.
        Bitmap screenBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                DeviceInfoUtil.getScreenSize(getResources().getDisplayMetrics())[1], matrix, true);
        float zoomSize = (float) ((screenBitmap.getHeight() - DeviceInfoUtil.getPixelFromDip(104))
                / (1.0 * screenBitmap.getHeight()));
        // The scale is added to the same matrix only after the first copy, so it affects the
        // second createBitmap alone.
        matrix.postScale(zoomSize, zoomSize);
        // Second pass: the full screen-height region of the cropped copy is drawn through the
        // scaling matrix, which shrinks width and height by zoomSize.
        return Bitmap.createBitmap(screenBitmap, 0, 0, screenBitmap.getWidth(),
                DeviceInfoUtil.getScreenSize(getResources().getDisplayMetrics())[1], matrix, true);
    }

    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // The size is checked in whole kilobytes, so the loop stops once the JPEG is below 101 KB.
        // Example: 250 KB at quality 100 is encoded again at 90, 80 and so on, one step of 10 each
        // pass.
        while (baos.toByteArray().length / 1024 > 100) {   //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // Decodes the compressed bytes again, so the bitmap returned shows the JPEG quality loss
        // at its original pixel size.
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

    /**
     * 放弃反馈确认框的确认按钮
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        // Confirms leaving; the click on the close button has already logged the same code, so an
        // abandon logs it twice.
        CtripActionLogUtil.logCode("C_Feedback_cancel");
        finish();
    }

    /**
     * 放弃反馈确认框的取消按钮
     */
    @Override
    public void onNegtiveBtnClick(String tag) {

    }

    /**
     * Stores the chat fields even when mCallCenter is null, so a later call-center tap uses these
     * values. The null check guards the view changes only.
     */
    public void showCallCenterButton(String chatUrl, String channel, String buType, String buName){
        if(mCallCenter!=null) {
            mCustomLayout.setVisibility(View.VISIBLE);
            mCallCenter.setBackgroundColor(Color.parseColor("#099fde"));//蓝色
            mIsShowCallCenter=true;
            // custom_hidden is the layout shown in place of the chat entry; it is hidden while the
            // chat entry is visible.
            custom_hidden.setVisibility(View.GONE);
        }
        mChatUrl=chatUrl;//进入chat的URL
        mBuType =buType;
        mBuName = buName;
        mChannel = channel;
    }

    /**
     * Grey background, mIsShowCallCenter false and custom_hidden visible together make the
     * call-center tap open the home voice page.
     */
    public void hiddenCallCenter(){
        if(mCallCenter!=null){
            mCustomLayout.setVisibility(View.GONE);
            mCallCenter.setBackgroundColor(Color.parseColor("#333333"));
            mIsShowCallCenter=false;
            custom_hidden.setVisibility(View.VISIBLE);
        }
    }

    public void setChatUrl(String chatUrl, String channel, String buType, String buName) {
        /**
         * ‘客服入口是否展示’仅取决于是否能拿到chatUrl和Channel。
         */
        if (StringUtil.emptyOrNull(chatUrl) || StringUtil.emptyOrNull(channel)) {
            hiddenCallCenter();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("pageID", mPageId);
            map.put("BU", buName);
            CtripActionLogUtil.logTrace("C_Feedback_kf_text_show", map);
        } else {
            showCallCenterButton(chatUrl, channel, buType, buName);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("pageID", mPageId);
            map.put("BU", buName);
            CtripActionLogUtil.logTrace("C_Feedback_kf_button_show", map);
        }

    }

    @Override
    protected void onStart() {
        // A new helper is made on each start and unregistered in onStop, so the receiver is active
        // only while the page is visible.
        receiverHelper = new FeedbackBroadcastReceiverHelper(this);
        receiverHelper.registerAction(FeedbackBroadcastReceiverHelper.feedbackAcction);
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (receiverHelper != null) {
            // Unregisters through LocalBroadcastManager, which is where registerAction is expected
            // to have put the receiver.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverHelper);
        }
        super.onStop();
    }


    public void upLoadImage(String file_path, final int height, final int width){
        //得到CtripFileUploader对象
        CtripFileUploader ctripFileUploader = new CtripFileUploader();
        //图片实体列表
        ArrayList<CtripFileUploader.ImageUploadOption> imageUploadOptionList = new ArrayList<CtripFileUploader.ImageUploadOption>();
        //设计图片对象，并为其赋值
        final CtripFileUploader.ImageUploadOption imageUploadOption = new CtripFileUploader.ImageUploadOption();
        imageUploadOption.channel = "basebusiness";//所属业务渠道
        // Files over 200 * 1024 bytes are limited by the uploader; isPublic and needExif are
        // passed to the uploader as they stand.
        imageUploadOption.maxSize = 200 * 1024;//文件大小限制
        imageUploadOption.isPublic = true;//文件是否是公共文件
        imageUploadOption.needExif = false;//是否返回exif信息
        imageUploadOption.filePath = file_path;//图片路径
        imageUploadOptionList.add(imageUploadOption);
        //显示加载框，防止切换过程中操作
        showDialog();
        CtripFileUploader.ExtraConfig extraConfig = new CtripFileUploader.ExtraConfig();
        //记录gokf时长-start
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("pageID", mPageId);
        CtripActionLogUtil.logTrace("O_Feedback_gokf_upimg", map);
        //记录gokf时长-end
        ctripFileUploader.uploadImageFileList(
                imageUploadOptionList,
                extraConfig,
                new CtripFileUploader.UploadFileListCallBack() {
                    @Override
                    public void process(CtripFileUploader.UploadResultInfo uploadResultInfo) {}

                    @Override
                    public void complete(ArrayList<CtripFileUploader.UploadResultInfo> uploadResultInfoList) {
                        // The dialog is dismissed before any check, so it closes on success, on
                        // failure and after a cancel alike.
                        mLoadingDialog.dismiss();
                        // A null list, a null first result or a cancel by the user leaves the page
                        // as it is, without opening chat.
                        if(uploadResultInfoList==null||uploadResultInfoList.get(0)==null
                                ||mIsCancle)
                            return;
                        // Only the first result is used, because exactly one file was queued.
                        String url = uploadResultInfoList.get(0).remoteFilePath;
                        try {
                            String type = "1";
                            if(!StringUtil.emptyOrNull(url)) {
                                // Fields are joined by '|' as type|url|height|width, with type 1
                                // for a successful upload.
                                // Only the value is encoded, so the parameter name stays readable.
                                String param = "aminfo=" + URLEncoder.encode(type + "|" + url + "|" + height + "|" + width, "UTF-8");
                                //跳转至客服系统
                                CtripH5Manager.openUrl(CaptureShowActivity.this, mChatUrl + "&" + param + "&Exinfo=", null);

                                //记录gokf时长-start
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("res", "suc");
                                map.put("url",url);
                                map.put("pageID", mPageId);
                                CtripActionLogUtil.logTrace("O_Feedback_gokf_upimg_res", map);
                                //记录gokf时长-end
                            }else{
                                // Type 3 marks a failed upload; in place of the image it sends a
                                // prompt asking the user to send the screenshot from inside the
                                // chat.
                                type = "3";
                                String param = "aminfo=" + URLEncoder.encode(type + "|" + "若有问题截屏，请点击右下角加好按钮发送图片", "UTF-8");
                                //跳转至客服系统
                                CtripH5Manager.openUrl(CaptureShowActivity.this, mChatUrl + "&" + param + "&Exinfo=", null);

                                //记录gokf时长-start
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("res", "fail");
                                map.put("url", url);
                                map.put("pageID", mPageId);
                                CtripActionLogUtil.logTrace("O_Feedback_gokf_upimg_res", map);
                                //记录gokf时长-end
                            }
                        } catch (Exception e) {

                        }

                    }
                }


        );


    }

    /**
     * bug提交显示
     */
    public void checkBugBtn(){
        // equals is called on mCaptureCategory, so the intent has to carry captureCategory for
        // this check to run.
        if(mCaptureCategory.equals("reportBug")){//bug提交显示
            mReportButBtn.setVisibility(View.VISIBLE);
            mSaveImgBtn.setVisibility(View.VISIBLE);
            // In bug mode the suggestion button turns grey and the bug buttons stand out;
            // otherwise it is the blue main action.
            mTopConfirm.setBackgroundColor(Color.parseColor("#333333"));
        }else{//非bug提交隐藏
            mReportButBtn.setVisibility(View.GONE);
            mSaveImgBtn.setVisibility(View.GONE);
            mTopConfirm.setBackgroundColor(Color.parseColor("#099fde"));//蓝色
        }
    }
    /**
     * 显示进度框
     */
    public void showDialog(){
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "RECOMMEND");
        builder.setBussinessCancleable(true).setDialogContext("页面跳转中...");
        // The dialog cannot be closed with the back key while the upload runs; only its click
        // callback sets mIsCancle.
        builder.setBackable(false).setSpaceable(false);

        // Cleared before the dialog and its callback are created, so only a tap on this dialog can
        // set the flag again.
        mIsCancle = false;
        mLoadingDialog = (CtripProcessDialogFragmentV2) CtripDialogManager
                .showDialogFragment(getSupportFragmentManager(), builder
                        .setBussinessCancleable(true).creat(), null, null);
        mLoadingDialog.singleClickCallBack = new CtripDialogHandleEvent() {

            @Override
            public void callBack() {
                // mIsCancle is reset each time the dialog is shown, so only this upload skips the
                // jump to chat.
                mIsCancle = true;
            }
        };
    }

    /**
     * Declares one method that receives a chat URL as a string.
     */
    public interface OnCallback {

        void onChatUrlCallback(String url);
    }

    /**
     * 处理bug提交页返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return closes this page; a cancelled bug report leaves the screenshot
        // open for more edits.
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case 1://bug提交回调
                    finish();//finish掉此页
                    break;
                default:
                    break;
            }
        }

    }

}
