/*
 * Runs a QR/barcode scan screen from the live camera, plus a second path that decodes an image
 * picked from the album; both paths end in one result dispatcher. On the first resume the code
 * asks for the camera permission, and on later resumes it waits for the preview surface.
 * prepareCamera then opens the shared QRCameraManager and creates a QRScanHandler, which delivers
 * frame results back through handleDecoded. Each decoded text is saved to scan history. It is then
 * either returned through QRScanResultInterface, if a caller set one, or routed by its URI type to
 * a page, a dialog or a plugin. hasSurface and handler are the shared state that stop the camera
 * from being opened twice.
 */
package ctrip.android.qrcode.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.qrcode.QRScanHistoryActivity;
import ctrip.android.qrcode.R;
import ctrip.android.qrcode.camera.QRCameraManager;
import ctrip.android.qrcode.decoding.DecodeFormatManager;
import ctrip.android.qrcode.decoding.InactivityTimer;
import ctrip.android.qrcode.decoding.QRScanHandler;
import ctrip.android.qrcode.decoding.RGBLuminanceSource;
import ctrip.android.qrcode.util.QRScanHistoryHelper;
import ctrip.android.qrcode.util.UriUtis;
import ctrip.android.qrcode.util.Utils;
import ctrip.android.qrcode.widget.QRFinderView;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.login.User;
import ctrip.business.market.CtripMarketManager;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:扫描二维码/条形码的Fragment,可以被Activity引用。
 */
public class QRScanFragment extends CtripBaseFragment implements View.OnClickListener, SurfaceHolder.Callback,CtripSingleDialogFragmentCallBack,CtripHandleDialogFragmentEvent {
	public static final String TAG = QRScanFragment.class.getSimpleName();
	private static final float BEEP_VOLUME = 1f;
	private static final long VIBRATE_DURATION = 200L;
	
	// QRScanFragment绑定的接口。供调用回调。
	public interface QRScanResultInterface {
		void QRScanFinishedWithResult(String qrResultString);
	}
	/**
	 * When a caller sets this, results go back to the caller and are not routed by URI type. A
	 * null result means the scan ended with no code.
	 */
	public QRScanResultInterface scanResultInterface;
	
	// 网络错误提示dialog的tag
	private static final String QRSCAN_NETWORK_ERROR_DIALOG = "qrscan_network_error_dialog";
	private static final String QRSCAN_QRCODE_ERROR_DIALOG = "qrscan_qrcode_error_dialog";
	private static final String QRSCAN_URL_JUMP_DIALOG = "qrscan_url_jump_dialog";
	
	
	private Context parent;
	private SurfaceView previewSurfaceView;
	private QRFinderView qrfinderView;

	private QRScanHandler handler;

	private Button backBtn;
	private Button albumButton;
	private Button histroyButton;
	private CheckBox flashLightCkBox;

	/**
	 * True between surfaceCreated and surfaceDestroyed. It lets onResume and the permission
	 * callback open the camera at once, and stops surfaceCreated from opening it a second time.
	 */
	private boolean hasSurface = false;

	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Used only by onPositiveBtnClick, which opens it when the URL jump dialog is confirmed.
	 */
	private String externalUrl;
	private ImagePicker imagePicker;
	/**
	 * Makes only the first onResume go through the permission check; later resumes reuse the
	 * surface state.
	 */
	private boolean isFirstIn = true;
	
	private ImagePickerCallback imagepickerCallBack = new ImagePickerCallback() {
		
		@Override
		public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> picInfoList) {
			// result stays null unless exactly one image with a non-empty path was picked and
			// ZXing found a code in it. A null result leads to the "not found" dialog below.
			String result = null;
			BarcodeFormat format = null;
			if(picInfoList != null && picInfoList.size() == 1) {
				ImagePicker.ImageInfo imageInfo = picInfoList.get(0);
				if(!TextUtils.isEmpty(imageInfo.originImagePath)) {
					Result resultDecoded = decodeBarCode(imageInfo.originImagePath);
					if(resultDecoded != null) {
						result = resultDecoded.getText();
						format = resultDecoded.getBarcodeFormat();
					}
				}
			}
			final String scanResult = result;
			// 1为条形码，0为二维码
			int type = DecodeFormatManager.isOneDFormat(format) ? 1 : 0;
			// The result is handled on the main looper after 1.5 s, because the dialog and the
			// jump both touch UI.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(TextUtils.isEmpty(scanResult)) {
						showSingleDialog(QRSCAN_QRCODE_ERROR_DIALOG, "", "未发现二维码/条形码，\n请重新选择图片或扫一扫", "知道了");
					} else {
						QRScanHistoryHelper.ScanInfo info = saveQRScanInfo(scanResult, type);
						jumpFromQRcode(info);
					}
				}
			}, 1500);
		}
		
		@Override
		public void onPickCancel() {}
	};
	
	/**
	 * Set in onCreate. jumpFromQRcode reports the time from here to the first result, in seconds.
	 */
	private long mStartScanTime = 0;
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag guard keeps a repeated surface callback from opening the driver twice.
		if (!hasSurface) {
			hasSurface = true;
			prepareCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		// Clearing the check box fires its listener, which turns the flashlight off and logs
		// c_qrcode_flashlight_off. This way the box does not stay checked after the camera closes.
		flashLightCkBox.setChecked(false);
		if (handler != null) {
			// The decode handler is stopped and dropped before the camera driver closes.
			// prepareCamera builds a new handler the next time.
			handler.quitSynchronously();
			handler = null;
		}

		try{
			// Close failures are logged and swallowed so the surface teardown still completes.
			QRCameraManager.getInstance(getContext()).closeDriver(previewSurfaceView,this);
		}catch (Exception e){
			LogUtil.e("QRCameraManager", "surfaceDestroyed", e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PageCode = "myctrip_qrcode_scan";
		mStartScanTime = System.currentTimeMillis();
		parent = getActivity();

		prepareBeepSound();

		// InactivityTimer is cast to Activity, so this fragment must be attached to an Activity
		// when it is created.
		inactivityTimer = new InactivityTimer((Activity) parent);

		Utils.NetworkState networkState = Utils.obtainNetworkState(parent);
		// With no network or an unknown network state, a warning dialog is shown. It is removed by
		// tag after 2 s, but only if the fragment is still attached.
		if (networkState == Utils.NetworkState.NOTHING || networkState == Utils.NetworkState.UNKNOW) {
			showSingleDialog(QRSCAN_NETWORK_ERROR_DIALOG, "", "未连接到互联网，请检查网络配置", "知道了");
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(getActivity() != null) {
		                CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), QRSCAN_NETWORK_ERROR_DIALOG);
					}
				}
			}, 2000);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myctrip_qr_scan_layout, container, false);
		previewSurfaceView = (SurfaceView) view(view, R.id.preview_surfaceview);
		// The preview stays hidden until the permission callback or a later onResume makes it
		// visible.
		previewSurfaceView.setVisibility(View.GONE);
		qrfinderView = (QRFinderView) view(view, R.id.qrfinder_view);
		
		backBtn = (Button) view(view, R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The caller is told there was no result. The interface is cleared first so it
				// cannot be notified again, and then a back key-down is forwarded to the Activity.
				// Without a caller, the Activity is simply finished.
				if(scanResultInterface != null) {
					scanResultInterface.QRScanFinishedWithResult(null);
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
					scanResultInterface = null;
					getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, event);
				} else {
		    		getActivity().finish();
				}
			}
		});
		
		flashLightCkBox = (CheckBox) view(view, R.id.flashlight_ckbox);
		flashLightCkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Flashlight state lives in the QRCameraManager singleton; this fragment keeps no
				// copy of it.
				QRCameraManager cameraManager = QRCameraManager.getInstance(getContext());
		    	if(isChecked) {
		    		cameraManager.enableFlashlight();
		    	} else {
		    		cameraManager.disableFlashlight();
		    	}
		    	
		    	CtripActionLogUtil.logCode(isChecked ? "c_qrcode_flashlight_on" : "c_qrcode_flashlight_off");
			}
		});
		
		albumButton = (Button) view(view, R.id.album_btn);
		albumButton.setOnClickListener(this);
		// The button and its surrounding layout share one handler. onClick matches either id.
		view.findViewById(R.id.album_layout).setOnClickListener(this);
		
		histroyButton = (Button) view(view, R.id.histroy_btn);
		histroyButton.setOnClickListener(this);
		view.findViewById(R.id.histroy_layout).setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isFirstIn) {
			isFirstIn = false;
			// The permission result comes back through permissionListener, which makes the preview
			// visible and opens the camera.
			checkCameraPermission();
		} else {
			previewSurfaceView.setVisibility(View.VISIBLE);
			SurfaceHolder surfaceHolder = previewSurfaceView.getHolder();
			// The surface already exists, so the camera is opened directly; otherwise the code
			// waits for the surfaceCreated callback.
			if(hasSurface) {
				// surface已存在时直接打开摄像头，否则等待surfaceCreated回调
				prepareCamera(surfaceHolder);
			} else {
				// Registering the callback makes surfaceCreated call prepareCamera once the
				// surface is ready.
				surfaceHolder.addCallback(this);
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
		}
	}

	private void checkCameraPermission() {
		PermissionsDispatcher.checkPermissionsByFragment(this,// 当前Fragment
				1,// 当前请求code，用于区分
				permissionListener,//permissionListener 回调
				Manifest.permission.CAMERA //检测的权限
		);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		//当触发申请权限flow函数时，在回掉中需要调用如下
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// Passes the system result to the dispatcher, which maps it onto permissionListener's
		// granted, denied or rationale callbacks.
		PermissionsDispatcher.onRequestPermissionsResult(requestCode,permissions,grantResults, permissionListener);
	}

	private PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
			if(permissions!=null&&permissions.length>0){
				for(int i=0;i<permissions.length;i++){
					previewSurfaceView.setVisibility(View.VISIBLE);
					// Only the CAMERA entry opens the camera; the same steps are used as in
					// onResume.
					if(Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])){
						SurfaceHolder surfaceHolder = previewSurfaceView.getHolder();
						if(hasSurface) {
							prepareCamera(surfaceHolder);
						} else {
							surfaceHolder.addCallback(QRScanFragment.this);
							surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
						}
					}
				}
			}

		}
		@Override
		public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
			previewSurfaceView.setVisibility(View.VISIBLE);
			SurfaceHolder surfaceHolder = previewSurfaceView.getHolder();
			// prepareCamera is still called here. If openDriver throws, its catch marks the
			// permission as denied in QRCameraManager and shows a toast.
			prepareCamera(surfaceHolder);
		}

		@Override
		public void onShowRequestPermissionRationale(int requestCode, boolean isShowRationale, String... permissions) {
			//权限被拒绝之后，需要二次询问时，会回到这个回调
			if(true==isShowRationale){
				// Asks for the same permissions again with the same request code when the
				// dispatcher says a rationale should be shown.
				PermissionsDispatcher.requestPermissionsByFragment(QRScanFragment.this,requestCode,permissions);
			}
		}

		@Override
		public void onPermissionsError(int requestCode, int[] grantResults, String errorMsg, String... permission) {

		}
	};

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The picker and the media player are released and nulled here, so later calls that lazily
		// create them start fresh.
		if(imagePicker != null) {
			imagePicker.cleanUp();
			imagePicker = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		inactivityTimer.shutdown();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.histroy_btn || id == R.id.histroy_layout) {
			CtripActionLogUtil.logCode("c_qrcode_history");
			gotoScanHistory();
		} else if (id == R.id.album_btn || id == R.id.album_layout) {
			CtripActionLogUtil.logCode("c_qrcode_album");
			gotoAlbum();
		}
	}

	@Override
	public void onPositiveBtnClick(String tag) {
		// Only the URL jump dialog reacts to the positive button; other tags are ignored.
		if(QRSCAN_URL_JUMP_DIALOG.equals(tag)) {
			if(!TextUtils.isEmpty(externalUrl)) {
				UriUtis.jump(getActivity(), externalUrl);
			}
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {
		if(QRSCAN_URL_JUMP_DIALOG.equals(tag)) {
			// Declining the jump hands decode_failed to the current QRScanHandler.
			Message.obtain(handler, R.id.decode_failed).sendToTarget();
		}
	}

	@Override
	public void onSingleBtnClick(String tag) {
		
	}
	
	/**
	 * 处理解码得到的扫描结果。
	 * @param result
	 * @param barcode
	 */
	public void handleDecoded(Result result, Bitmap barcode) {
		// Any network-error, not-found or jump dialog still on screen is removed by tag before the
		// new result is shown.
		CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), QRSCAN_NETWORK_ERROR_DIALOG);
        CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), QRSCAN_QRCODE_ERROR_DIALOG);
        CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), QRScanDialogFragment.FRAGMENT_TAG);
        playBeepSoundAndVibrate();
		// The inactivity timer is reset on each decoded result.
		inactivityTimer.onActivity();
		String resultString = result.getText();
		
		BarcodeFormat format = result.getBarcodeFormat();
		// 1为条形码，0为二维码
		int type = DecodeFormatManager.isOneDFormat(format) ? 1 : 0;
		// An empty decoded text is dropped with no history entry and no jump.
		if (!TextUtils.isEmpty(resultString)) {
			QRScanHistoryHelper.ScanInfo info = saveQRScanInfo(resultString, type);
			jumpFromQRcode(info);
		}
	}


	public QRFinderView getViewfinderView() {
		return qrfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		qrfinderView.drawViewfinder();
	}

	private void jumpFromQRcode(QRScanHistoryHelper.ScanInfo info) {
		String qrcode = info.qrCode;

		// Example: a first result 3500 ms after onCreate is logged as 3.5. A non-positive
		// difference is not logged.
		long excuteTime = System.currentTimeMillis() - mStartScanTime;
		if(excuteTime>0){
			Map dic = new HashMap();
			dic.put("o_qrcode_time", excuteTime/1000.0);
			CtripActionLogUtil.logTrace("o_qrcode_time", dic);
		}
		
		if(scanResultInterface != null) {
			scanResultInterface.QRScanFinishedWithResult(qrcode);
			dismissSelf();
		} else {
			UriUtis.UriType uriType = UriUtis.obtainUriTypeFromQrcode(qrcode);
			String path = Uri.parse(qrcode.toLowerCase()).getPath();
			// The parameter is added only to in-app HTTP codes whose lower-cased path contains
			// /qr/scan/normal.
			boolean addParam = uriType == UriUtis.UriType.INNER_HTTP && path != null && path.contains("/qr/scan/normal");
			if(addParam){
				JSONObject param = new JSONObject();
				try {
					param.put("buildId", ctrip.android.basebusiness.env.Package.getPackageBuildID());
					param.put("versionCode", CtripMarketManager.getGrayReleaseVersion());
					param.put("versionName", H5UtilPlugin.getAppVersion(getContext()));
					param.put("cid", ClientID.getClientID());
					param.put("auth", User.getUserAuth());
					// Build id, version code and name, client id and user auth are packed as JSON,
					// Base64-encoded with NO_WRAP, URI-encoded, and appended as "param". The
					// separator is "&" if the URL already has "?", otherwise "?". If the JSON
					// build fails, qrcode is left as it was.
					qrcode = qrcode + (qrcode.contains("?") ? "&" : "?") + "param=" + Uri.encode(Base64.encodeToString(param.toString().getBytes(), Base64.NO_WRAP));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			switch (uriType) {
				case ILLEGAL:
					// Codes that are not a known URI type are either handed to the agent's
					// processURL, when they carry that scheme prefix, or shown as plain text in
					// the jump dialog.
					if(qrcode.startsWith("ctrip-ubt://")){
						UBTMobileAgent.getInstance().processURL(qrcode);
					}else{
						showJumpDialog(info, "dialog_type_plain");
					}
					break;
				case INNER_HTTP:
					// 记录原始扫码内容，避免附加的登录凭证写入日志
					LogUtil.d(TAG, "INNER_HTTP:" + info.qrCode);
					UriUtis.jump4SchemeHTTP(getActivity(), qrcode);
					break;
				case INNER:
					// When the code lacks the app's own scheme prefix, the real target is read
					// from the app_open_url query value and decoded from Base64 as UTF-8. If the
					// encoding is unsupported, qrcode stays as it was.
					if(!qrcode.startsWith("ctrip://")) {
						Map params = CtripURLUtil.getValueMap(Uri.parse(qrcode));
						String value = (String) params.get("app_open_url");
						try {
							qrcode = new String(Base64.decode(value, Base64.DEFAULT), "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}
					}
					LogUtil.d(TAG, "INNER:" + qrcode);
					UriUtis.jump4SchemeCtrip(qrcode);
					break;
				case EXTERNAL_HTTP: {
					HashMap<String,Object> logMap = new HashMap<>();
					// The unmodified scanned text is logged. The user confirms the jump in the
					// dialog before leaving the app.
					logMap.put("url",info.qrCode);
					CtripActionLogUtil.logCode("c_qrcode_goto_url",logMap);
					showJumpDialog(info, "dialog_type_uri");
					break;
				}
				case CRN:
					LogUtil.d(TAG, "CRN:" + info.qrCode);
					UriUtis.jump4CRN(getContext(), qrcode);
					break;
				default:
					break;
			}
		}
	}

	private QRScanHistoryHelper.ScanInfo saveQRScanInfo(String qrcode, int type) {
		QRScanHistoryHelper.ScanInfo info = new QRScanHistoryHelper.ScanInfo();
		info.type = type;
		// id is the current wall-clock millis, while datetime comes from the app's time utility,
		// so the two values can differ.
		info.id = String.valueOf(System.currentTimeMillis());
		info.qrCode = qrcode;
		info.datetime = CtripTime.getCurrentCalendar().getTimeInMillis();
		try {
			// A failed history write is swallowed. The returned info is still used for the jump.
			QRScanHistoryHelper.getInstance().saveQRScanInfo(info);
		} catch (IOException e) {
		}
		return info;
	}

	private Result decodeBarCode(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
	    // First pass reads only the image bounds, so calculateInSampleSize can pick a factor
	    // before any pixels are loaded.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(imagePath, options);
	    
		int sampleSize = calculateInSampleSize(options, 480, 800);
		// calculateInSampleSize can return 0, for example for a very tall, narrow image, so 0 is
		// raised to 1 here.
		if(sampleSize <= 0) {
			sampleSize = 1;
		}
	    options.inSampleSize = sampleSize;
	    options.inJustDecodeBounds = false;
		Bitmap compressBmp = BitmapFactory.decodeFile(imagePath, options);
		// A file that cannot be decoded gives null, which onPickSuccess treats as "no code found".
		if (compressBmp == null) {
			return null;
		}

		RGBLuminanceSource source = new RGBLuminanceSource(compressBmp);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result result = null;
		MultiFormatReader zxingReader = new MultiFormatReader();
		try {
			Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
			hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码
			
			Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
			// Restricts ZXing to 1D barcodes, QR codes and Data Matrix, which keeps type detection
			// consistent with the camera path.
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
			
			zxingReader.setHints(hints);
			// Any decoding exception, including ZXing finding no code, leaves result null.
			result = zxingReader.decodeWithState(bitmap);
		} catch (Exception e) {} 
		
		// The scaled bitmap is recycled once decoding is done, because only the Result is kept.
		if (compressBmp != null && !compressBmp.isRecycled()) {
			compressBmp.recycle();
		}
		
		return result;
	}

	// 通知调用方扫描结束且没有结果
	public void doQrScanCallBack(){
		// Unlike the back button, this leaves scanResultInterface set.
		if(scanResultInterface != null) {
			scanResultInterface.QRScanFinishedWithResult(null);
		}
	}

	/**
	 * Returns the smaller of the rounded height and width ratios. Example: for a 1080x1920 image
	 * against 480x800, the ratios are round(2.25)=2 and round(2.4)=2, giving 2. For 3000x4000 they
	 * are round(6.25)=6 and round(5.0)=5, giving 5. For 100x2000 they are 0 and 3, giving 0.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	
	private void playBeepSoundAndVibrate() {
		// mediaPlayer is null when the ringer was not normal in onCreate or the sound failed to
		// load, so the beep is then skipped silently.
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	@SuppressWarnings("deprecation")
	private void prepareCamera(SurfaceHolder surfaceHolder) {
		try {
			// If opening fails, the permission is flagged as denied in QRCameraManager, a toast is
			// shown, and no decode handler is created.
			QRCameraManager.getInstance(getContext()).openDriver(surfaceHolder);
		} catch (Exception e) {
			//没有权限时，QRCameraManager对象中就会mPermissionDeny = true
			QRCameraManager.getInstance(getContext()).setCameraPermissionDeny();
			Toast.makeText(getContext(), "no permission", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The handler is created only once per open surface. surfaceDestroyed nulls it so it can
		// be created again.
		if (handler == null) {
			handler = new QRScanHandler(this, null, null);
		}
	}

	private void prepareBeepSound() {
		AudioManager audioMngr = (AudioManager) parent.getSystemService(android.content.Context.AUDIO_SERVICE);
		// The player is built only in normal ringer mode, so silent and vibrate modes get no beep.
		if (audioMngr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && mediaPlayer == null) {
			((Activity) parent).setVolumeControlStream(AudioManager.STREAM_SYSTEM);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					// Rewinding on completion lets the next start() play the sound from the
					// beginning.
					mediaPlayer.seekTo(0);
				}
			});

			try {  
				Uri uri = Uri.parse("android.resource://" + parent.getPackageName() + "/" + R.raw.common_voice_1);
				mediaPlayer.setDataSource(parent, uri);  
			    mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);  
			    mediaPlayer.prepare();
			} catch (IOException e) {  
				// If loading fails, the field is nulled so playBeepSoundAndVibrate skips playback.
				mediaPlayer = null;  
			}
		}
	}
	
	
	private void gotoScanHistory() {
		parent.startActivity(new Intent(parent, QRScanHistoryActivity.class));
	}
	
	private void gotoAlbum() {
		// The picker is created once and reused; onDestroy cleans it up. Results arrive in
		// imagepickerCallBack.
		if(imagePicker == null) {
			imagePicker = new ImagePicker(getActivity());
		}
		imagePicker.openImagePicker(1, 200*1024, false, false, "", imagepickerCallBack);
	}
	
	private void showExcuteDialog(String Tag,String title,String message,String postiveText, String negativeText) {
	  	CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
	  			CtripDialogType.EXCUTE,Tag);
	    // This dialog cannot be dismissed with back or by tapping outside, so the user must choose
	    // a button. Button clicks come back to this fragment's callbacks, keyed by the tag.
	    builder.setBackable(false)
        .setSpaceable(false);
	    builder.setDialogTitle(title)
        .setDialogContext(message);
	    builder.setPostiveText(postiveText);
	    builder.setNegativeText(negativeText);
	    builder.setGravity(Gravity.CENTER);
	    CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), builder.creat(), this, null);
	}
	
	private void showSingleDialog(String Tag,String title,String message,String singleText) {
	  	CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
	  			CtripDialogType.SINGLE,Tag);
	    // Unlike showExcuteDialog, this one can be dismissed. Nothing is shown when the fragment
	    // is detached.
	    builder.setBackable(true)
        .setSpaceable(true);
	    builder.setDialogTitle(title)
        .setDialogContext(message);
	    builder.setSingleText(singleText);
	    builder.setGravity(Gravity.CENTER);
	    if(getActivity() != null) {
	    	CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), builder.creat(), this, null);
	    }
	}
	
	private void showJumpDialog(QRScanHistoryHelper.ScanInfo info, String dialogType) {
		Bundle arguments = new Bundle();
		// The ScanInfo is passed to QRScanDialogFragment by serialization. handleDecoded later
		// removes this dialog by its FRAGMENT_TAG.
		arguments.putSerializable("extra_qrcode_content", info);
		QRScanDialogFragment dialog = new QRScanDialogFragment(arguments);
		dialog.setDialogType(dialogType);
		dialog.show(getFragmentManager());
	}

	private View view(View parent,int viewId) {
		return parent.findViewById(viewId);
	}

}
