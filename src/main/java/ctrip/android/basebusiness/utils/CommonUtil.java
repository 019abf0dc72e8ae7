/*
 * Groups static UI and data helpers: custom-layout toasts whose duration depends on measured text
 * width, a series of toasts stepped down the screen, layout-animation and WebView layer tweaks,
 * contact phone and email lookups, a star-masking password transformation, Base64/bitmap
 * conversion, a leap-year flag and a pipe-joined device string. Most helpers use the shared
 * application context in FoundationContextHolder.context. The toast helpers share computeMsgLength
 * for their duration, and showMoreToast keeps its position in the static mToastCount across calls.
 */
package ctrip.android.basebusiness.utils;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.annotation.LayoutRes;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.R;
import ctrip.android.basebusiness.permission.NotificationPermissionUtils;
import ctrip.base.ui.ToastCompat;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommonUtil {

	/**
	 * Decremented once per showMoreToast call. Values 1 to 5 pick a vertical slot, and any other
	 * value centres the toast.
	 */
	private static int mToastCount = 5;

	public static void showToast(String msg) {
		showToast(msg, R.layout.common_toast);
	}

	/**
	 * The layout must contain a TextView with id toast_message; without it nothing is shown.
	 */
	public static void showToast(String msg, @LayoutRes int toastLayoutResId) {
		if (StringUtil.emptyOrNull(msg)) {
			return;
		}
		// When notifications are disabled and the API level is 24 or lower, ToastCompat is used;
		// otherwise the platform Toast is used with the same setup.
		if (!NotificationPermissionUtils.areNotificationsEnabled(FoundationContextHolder.context) && Build.VERSION.SDK_INT <= 24) {
			final ToastCompat toast = new ToastCompat(FoundationContextHolder.context);
			View v = LayoutInflater.from(FoundationContextHolder.context).inflate(toastLayoutResId, null);
			TextView tvz = (TextView) v.findViewById(R.id.toast_message);
			if(tvz != null) {
				tvz.setText(msg);
				toast.setView(v);
				// computeMsgLength returns 1 or 0, the values of Toast.LENGTH_LONG and
				// Toast.LENGTH_SHORT.
				toast.setDuration(computeMsgLength(tvz, msg));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		else {
			final Toast toast = new Toast(FoundationContextHolder.context);
			View v = LayoutInflater.from(FoundationContextHolder.context).inflate(toastLayoutResId, null);
			TextView tvz = (TextView) v.findViewById(R.id.toast_message);
			if(tvz != null) {
				tvz.setText(msg);
				toast.setView(v);
				toast.setDuration(computeMsgLength(tvz, msg));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * Posting to the main looper lets this be called from any thread; it uses the default toast
	 * look, not the custom layout.
	 */
	public static void showToastOnUiThread(final String msg){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(FoundationContextHolder.context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 同时显示多个Toast, 样式区别于下方显示的Toast
	 * 
	 * @param msg
	 *            立即显示的消息
	 */
	public static void showMoreToast(String msg) {
		if (StringUtil.emptyOrNull(msg)) {
			return;
		}

		Toast toast = new Toast(FoundationContextHolder.context);
		View v = LayoutInflater.from(FoundationContextHolder.context).inflate(R.layout.common_toast, null);
		TextView tvz = (TextView) v.findViewById(R.id.toast_message);
		tvz.setText(msg);
		tvz.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		toast.setView(v);
		toast.setDuration(computeMsgLength(tvz, msg));
		DisplayMetrics dm = FoundationContextHolder.context.getResources().getDisplayMetrics();
		int h = DeviceUtil.getScreenSize(dm)[1];
		// The screen height is split into fifths. With h = 2000, H = 400: the first call (count 5)
		// sits at the top with offset 0, the next calls at 400, 800, 1200 and 1600, and later
		// calls are centred.
		int H = h / 5;
		switch (mToastCount) {
		case 1:
			toast.setGravity(Gravity.TOP, 0, H * 4);
			break;
		case 2:
			toast.setGravity(Gravity.TOP, 0, H * 3);
			break;
		case 3:
			toast.setGravity(Gravity.TOP, 0, H * 2);
			break;
		case 4:
			toast.setGravity(Gravity.TOP, 0, H);
			break;
		case 5:
			toast.setGravity(Gravity.TOP, 0, 0);
			break;
		default:
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
		mToastCount--;

	}

	// 返回1，表示文本长度较长，显示时间较长
	private static int computeMsgLength(TextView tv, String msg) {
		Paint p = tv.getPaint();
		if (p == null) {
			// Without a paint, the message is treated as short.
			return 0;
		}
		// Available width is screen width minus 50dp minus 24px. At 1080px wide and density 3 this
		// is 1080 − 150 − 24 = 906, so text measuring over 906px gets the long duration.
		int wid = DeviceUtil.getScreenSize(FoundationContextHolder.context.getResources().getDisplayMetrics())[0]
				- DeviceUtil.getPixelFromDip(FoundationContextHolder.context.getResources().getDisplayMetrics(), 50) - 24;
		float lens = p.measureText(msg);
		return lens > wid ? 1 : 0;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void addAnimForAds(View v) {
		// Views that are not a ViewGroup are left unchanged; a ViewGroup gets a 300 ms
		// LayoutTransition.
		if (DeviceUtil.getSDKVersionInt() >= 11 && v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			LayoutTransition layoutTransition = new LayoutTransition();
			layoutTransition.setDuration(300);
			vg.setLayoutTransition(layoutTransition);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void processSpecialModel(WebView v) {
		if (v == null) {
			return;
		}
		if (DeviceUtil.getSDKVersionInt() >= 11) {
			// One brand and model pair, with the model matched in either case, gets a software
			// layer on API 11 and up. Other devices get it only from API 19; on API 11–18 they are
			// unchanged.
			if ("Huawei".equalsIgnoreCase(android.os.Build.BRAND)
					&& Build.MODEL != null
					&& (Build.MODEL.contains("T8951") || Build.MODEL
					.contains("t8951"))) {
				v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			else if (DeviceUtil.getSDKVersionInt() >= 19) {
				v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}

	public static String getPhoneNumber(int has_phone, int contact_id) {
		String phone_number = "";
		// A has_phone of zero or less returns "" without querying; otherwise only the first
		// matching row's number is returned, or "" if there is no row.
		if (has_phone > 0) {
			Cursor pcur = FoundationContextHolder.context
					.getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = " + contact_id, null, null);
			if (pcur != null) {
				if (pcur.moveToFirst()) {
					phone_number = pcur
							.getString(pcur
									.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}

				pcur.close();
			}
		}
		return phone_number;
	}

	public static String getEmail(int contact_id) {
		String email_value = "";
		// As with the phone lookup, only the first email row for the contact is returned, and ""
		// when none match.
		Cursor ecur = FoundationContextHolder.context
				.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID
								+ " = " + contact_id, null, null);
		if (ecur != null) {
			if (ecur.moveToFirst()) {
				email_value = ecur
						.getString(ecur
								.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA1));
			}

			ecur.close();
		}
		return email_value;
	}

	public static void convertPasswordCharToStar(EditText view) {
		view.setTransformationMethod(new StarPasswordTransformationMethod());
	}

	/**
	 * Shows every character as '*' while keeping the real length; subSequence delegates to the
	 * source, so ranges return the real characters.
	 */
	static private class StarPasswordTransformationMethod extends PasswordTransformationMethod {

		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new PasswordCharSequence(source);
		}

		private class PasswordCharSequence implements CharSequence {
			private CharSequence mSource;

			public PasswordCharSequence(CharSequence source) {
				mSource = source; // Store char sequence
			}

			public char charAt(int index) {
				return '*'; // This is the important part
			}

			public int length() {
				return mSource.length(); // Return default
			}

			public CharSequence subSequence(int start, int end) {
				return mSource.subSequence(start, end); // Return default
			}
		}
	}

	public static boolean isListEmpty(List list) {
		if (list == null) {
			return true;
		}

		return list.isEmpty();
	}

	public static int isLeapYear() {
		// The year is taken from the current date in the default time zone. The result is 1 for a
		// year divisible by 4 but not by 100, or divisible by 400, and 0 otherwise.
		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy");
		Date date = new Date();
		System.out.println(dateFormater.format(date));
		int year = Integer.valueOf(dateFormater.format(date));

		int isLeapyear = 0;

		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			isLeapyear = 1;
		}
		else {
			isLeapyear = 0;
		}

		return isLeapyear;
	}

	public static Bitmap base64ToBitmap(String base64data) {
		Bitmap bitmap = null;
		try {
			// For a data URI, only the text after the first comma is decoded, so
			// "data:…;base64,XXXX" becomes "XXXX". Any decode failure leaves the result null.
			if (base64data.startsWith("data:") && base64data.contains(",")) {
				base64data = base64data.split(",")[1];
			}

			byte[] bytes = Base64.decode(base64data, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		catch (Exception ex) {

		}

		return bitmap;
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument has no effect. Base64.DEFAULT output
				// contains line breaks.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

				byte[] bitmapBytes = baos.toByteArray();

				result = Base64.encodeToString(bitmapBytes,Base64.DEFAULT);
			}
		}
		catch (Exception ex) {
		}
		finally {
			try {
				baos.close();
			}
			catch (Exception ex) {
			}
		}

		return result;
	}

	public static String getRequestUUID(){
		String guid = DeviceUtil.getMobileUUID();
		String device_id = DeviceUtil.getMacAddress();
		String device_model = Build.MODEL;
		String device_brand = Build.BRAND;
		String os_version = Build.VERSION.RELEASE;
		String client_network = NetworkStateUtil.getNetworkTypeInfo();
		// Six fields are joined by "|" in a fixed order; a null field appears as the text "null"
		// through string concatenation.
		String uuid = guid + "|" + device_id + "|" + device_model + "|" + device_brand + "|" + os_version + "|" + client_network;
		return uuid;
	}
}
