/*
 * Opens PayWebViewFragment inside a new CtripPayActivity. The URL, title, package name and title
 * flag go into a Bundle under the fragment's keys. The intent names the fragment class under
 * Fragment_Class_Name and carries the bundle as Extra_Data.
 */
package ctrip.android.pay.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ctrip.android.pay.view.activity.CtripPayActivity;

/**
 * 跳转到PayWebViewFragment中
 */
public class PayWebViewManager {
	public static void jumpToPayH5Fragment(FragmentActivity fragmentActivity, String titleName, boolean isShowTitle, String url, String packageName) {
		Bundle bundle = new Bundle();
		bundle.putString(PayWebViewFragment.URL, url);
		bundle.putString(PayWebViewFragment.TITLE_NAME, titleName);
		bundle.putString(PayWebViewFragment.PACKAGE_NAME, packageName);
		// The fragment shows the title only when titleName is non-empty, whatever this flag says.
		// IS_SHOW_LOADING is never set, so no loading view appears before the first page starts.
		bundle.putBoolean(PayWebViewFragment.IS_SHOW_TITLE, isShowTitle);
		Intent intent = new Intent(fragmentActivity, CtripPayActivity.class);
		intent.putExtra("Fragment_Class_Name", PayWebViewFragment.class.getName());
		intent.putExtra("Extra_Data", bundle);
		fragmentActivity.startActivity(intent);
	}
}
