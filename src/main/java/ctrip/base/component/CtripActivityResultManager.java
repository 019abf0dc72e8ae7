/*
 * Launches the system contact picker or the overlay-permission settings screen and relays each
 * result to one-shot listeners. A caller registers through getContactPhone or
 * getOverlayPermission, which then starts the screen for result; the activity's onActivityResult
 * must be forwarded here for anything to fire. Each callback notifies the pending listeners of
 * that kind and then clears the list.
 */
package ctrip.base.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.ContactsUtil;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理选择联系人与悬浮窗权限设置页的返回结果，并回调已注册的监听。
 */
public class CtripActivityResultManager {
    /**
     * onActivityResult tells the two screens apart by this and GET_OVERLAY_PREFIX, so the codes
     * must stay distinct.
     */
    public static final int GET_CONTACT_PHONE = 1;
    public static final int GET_OVERLAY_PREFIX = 0x2003;
    /**
     * Add, remove and clear are guarded by this; the list is emptied after every contact callback.
     */
    private ArrayList<CtripGetContactPhoneListener> getContactPhoneListeners = new ArrayList<>();
    private ArrayList<CtripGetOverlayListener> overlayListeners = new ArrayList<>();
    private static CtripActivityResultManager ctripActivityResultManager;

    public interface CtripGetContactPhoneListener {
        /**
         * phoneNum arrives stripped of +86, whitespace, pipes and dashes; mEmail is the first
         * email found, or an empty string when there is none.
         */
        void readContactPhone(String userName, String phoneNum, String mEmail);
    }
    public interface CtripGetOverlayListener {
        void overlayCallback();
    }

    public static synchronized CtripActivityResultManager getInstance() {
        if (ctripActivityResultManager == null) {
            ctripActivityResultManager = new CtripActivityResultManager();
        }
        return ctripActivityResultManager;
    }

    /**
     * Returns true only for a successful contact pick. Overlay results notify listeners but return
     * false, and a cancelled pick clears contact listeners unnotified and returns false.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Overlay listeners fire for any resultCode, so the callback alone does not say whether
        // permission was granted.
        if (requestCode == GET_OVERLAY_PREFIX) {
            callBackOveray();
        }
        if (requestCode == GET_CONTACT_PHONE && resultCode != Activity.RESULT_OK) {
            callBackContactPhone(null, null, null);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GET_CONTACT_PHONE:
                    Uri uri = data.getData();
                    if (uri == null) {
                        // Returning true with no URI means the result is consumed, and contact
                        // listeners are cleared without being notified.
                        callBackContactPhone(null, null, null);
                        return true;
                    }
                    // Index 0 feeds the name and phone lookups and index 1 the email lookup; any
                    // exception here, including a too-short array, falls back to the unnotified
                    // clear.
                    long[] contacterIDs = ContactsUtil.getCurrentContacterIdV2(activity, uri);
                    try {
                        String name = ContactsUtil.getContactsNameV2(activity,
                                String.valueOf(contacterIDs[0]));
                        String phoneNumber = ContactsUtil.getContactPhoneNumberV2(activity,
                                String.valueOf(contacterIDs[0]));
                        List<ContactsUtil.Email> mails = ContactsUtil.getContacterEmails(activity,
                                contacterIDs[1]);
                        callBackContactPhone(name, phoneNumber,
                                (mails != null && !mails.isEmpty()) ? mails.get(0).DATA : "");
                    } catch (Exception e) {
                        LogUtil.d("error when parse contact", e);
                        callBackContactPhone(null, null, null);
                    }
                    return true;
            }
        }

        return false;
    }

    /**
     * A null phoneNum skips every listener, which is how failures and cancellations clear the list
     * silently. Example: "+86 138-0000 1111" becomes "13800001111"; stripping it again for later
     * listeners changes nothing.
     */
    public void callBackContactPhone(String userName, String phoneNum, String mEmail) {
        if (phoneNum != null) {
            for (CtripGetContactPhoneListener listener : getContactPhoneListeners) {
                phoneNum = phoneNum.replace("+86", "").replaceAll("[\\s|-]", "");
                listener.readContactPhone(userName, phoneNum, mEmail);
            }
        }
        // Clearing makes each registration one-shot, so callers must register again before every
        // pick.
        synchronized (this) {
            getContactPhoneListeners.clear();
        }
    }

    public void callBackOveray() {
        for (CtripGetOverlayListener listener : overlayListeners) {
            listener.overlayCallback();
        }
        synchronized (this) {
            overlayListeners.clear();
        }

    }

    /**
     * Unless activity is a CtripBaseActivity the call does nothing and registers nothing; the
     * listener is added before launching so the result can reach it.
     */
    public void getOverlayPermission(Activity activity, CtripGetOverlayListener listener) {
        if (activity == null || !(activity instanceof CtripBaseActivity)) {
            return;
        }
        synchronized (this) {
            overlayListeners.add(listener);
        }

        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, GET_OVERLAY_PREFIX);
    }

    public void getContactPhone(Activity activity, CtripGetContactPhoneListener listener) {
        if (activity == null || !(activity instanceof CtripBaseActivity)) {
            return;
        }

        synchronized (this) {
            getContactPhoneListeners.add(listener);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            activity.startActivityForResult(intent, GET_CONTACT_PHONE);
        } catch (ActivityNotFoundException e) {
            CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,
                    "CONTACT_ERROR").setBackable(false).setSpaceable(true).setDialogContext("您的手机没有安装联系人应用！").creat();
            CtripDialogManager.showDialogFragment(((CtripBaseActivity) activity).getSupportFragmentManager(), ctripDialogExchangeModel, null, (CtripBaseActivity) activity);
        } catch (SecurityException e) {
            e.printStackTrace();
            synchronized (this) {
                getContactPhoneListeners.remove(listener);
            }
        }
    }
}
