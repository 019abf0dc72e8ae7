/*
 * Builds and shows the app-upgrade dialog from arguments in a Bundle. A caller fills the Bundle
 * with the KEY_ constants, either by hand through getInstance or through UpgradeDialogBuilder, and
 * onCreate copies it into the base-class fields. onCreateView then picks one of two layouts and
 * fills the version, the share of users already on the new version, the size hints and the picture
 * from the update manager's boot data. The two button listeners dismiss the dialog and report the
 * click to a callback and to whichever handler is found, the target fragment before the activity.
 * showUpgradeDialog attaches the fragment through a transaction under the caller's tag.
 */
package ctrip.android.publicproduct.home.view.subview.upgradedialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.display.FadeInBitmapDisplayer;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.publicproduct.R;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.appupdate.CtripAppUpdateManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;

public class CtripUpgradeDialogFragmentV2 extends CtripBaseDialogFragmentV2 {

    public static final String KEY_TAG = "Tag";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_POSITIVEBTNTXT = "positiveBtnTxt";
    public static final String KEY_NEGATIVEBTNTXT = "negativeBtnTxt";
    public static final String KEY_GRAVITY = "gravity";

    /**
     * 是否强制更新
     */
    public static final String KEY_ISFORCEUPGRADE = "forceupgrade";
    /**
     * Set from KEY_ISFORCEUPGRADE in onCreate; false when the key is absent.
     */
    private boolean mIsForceUpgrade;

    private TextView mDlgContent;
    private ImageView mCancelBtn;
    private TextView mConfirmBtn;
    private TextView mUpgradeUserPercent;
    private TextView mVersionTv;

    private ImageView mUpgradePic;
    private TextView mUpgradeTip;
    private TextView mOriginalSize;

    private View.OnClickListener mExcuitePositiveListener;
    private View.OnClickListener mExcuiteNegativeListener;

    /**
     * The Bundle should use the KEY_ constants, because onCreate reads only those keys.
     */
    public static CtripUpgradeDialogFragmentV2 getInstance(
            Bundle bundle) {
        CtripUpgradeDialogFragmentV2 baseDialogFragment = new CtripUpgradeDialogFragmentV2();
        baseDialogFragment.setArguments(bundle);
        return baseDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without arguments, every base-class field keeps its default and the dialog stays
        // cancelable.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (null != bundle) {
                mDialogTag = bundle.getString(KEY_TAG);
                mTitleTxt = bundle.getString(KEY_TITLE);
                mPositiveBtnTxt = bundle.getString(KEY_POSITIVEBTNTXT);
                mNegativeBtnTxt = bundle.getString(KEY_NEGATIVEBTNTXT);
                mContentTxt = bundle.getString(KEY_MESSAGE);
                // getInt yields 0 when the key is absent, and the builder always stores its
                // gravity field, which is 0 unless setGravity was called.
                gravity = bundle.getInt(KEY_GRAVITY);
                mIsForceUpgrade = bundle.getBoolean(KEY_ISFORCEUPGRADE);
                // A forced upgrade turns off both back-key and outside-tap dismissal;
                // setCancelable then applies the back-key rule to the dialog itself.
                bIsBackable = !mIsForceUpgrade;
                bIsSpaceable = mIsForceUpgrade ? false : true;
                setCancelable(bIsBackable);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The short local-install layout is used only when the positive text equals the
        // install-now string resource; in that case the content, size, tip and picture setup below
        // is skipped.
        boolean isLocalInStall = mPositiveBtnTxt.equals(getString(R.string.install_now));

        View view = inflater.inflate(isLocalInStall ? R.layout.common_upgrade_dialog_layout_local_v2 : R.layout.common_upgrade_dialog_layout_v2, container, false);
        view.setOnClickListener(mSpaceClickListener);
        mCancelBtn = (ImageView) view.findViewById(R.id.upgrade_cancel);
        mConfirmBtn = (TextView) view.findViewById(R.id.upgrade_confirm);
        mVersionTv = (TextView) view.findViewById(R.id.version_tv);
        mUpgradeUserPercent = (TextView) view.findViewById(R.id.upgrade_user_percent);
        // The display version is shown in upper case, for example "abc" shows as "ABC".
        mVersionTv.setText(CtripAppUpdateManager.getInstance().getBootServiceDataModel().disPlayVersion.toUpperCase());
        mUpgradeUserPercent.setText(CtripAppUpdateManager.getInstance().getBootServiceDataModel().percentOfNewVersion);
        if (!isLocalInStall) {
            mDlgContent = (TextView) view.findViewById(R.id.content_text);
            // Empty or null content leaves the layout's own text, and gravity is applied only when
            // content was set.
            if (mContentTxt != null && !StringUtil.emptyOrNull(mContentTxt.toString())) {
                mDlgContent.setText(mContentTxt);
                if (gravity != -1) {
                    mDlgContent.setGravity(gravity);
                }
            }
            mOriginalSize = (TextView) view.findViewById(R.id.original_size);
            mUpgradeTip = (TextView) view.findViewById(R.id.upgrade_tip);
            mUpgradePic = (ImageView) view.findViewById(R.id.upgrade_pic);
            // For a diff update, the full package size appears struck through beside the patch
            // size, e.g. packageSize 50 and patchSize 8 show "50MB" crossed out and a tip ending
            // in "8MB"; otherwise a fixed tip is shown.
            if (CtripAppUpdateManager.getInstance().getBootServiceDataModel().isDiffUpdate) {
                mOriginalSize.setVisibility(View.VISIBLE);
                mOriginalSize.setText((CtripAppUpdateManager.getInstance().getBootServiceDataModel().packageSize) + "MB");
                // Strike-through is added to the paint's existing flags, which stay set on
                // this text.
                mOriginalSize.getPaint().setFlags(mOriginalSize.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mUpgradeTip.setText("只需" + CtripAppUpdateManager.getInstance().getBootServiceDataModel().patchSize + "MB");
            } else {
                mUpgradeTip.setText("wifi环境下更新不到30秒哦~");
            }
            Bitmap bitmap = null;
            // The picture is read first from the image loader's disk cache under the same URL, so
            // an image already on disk appears at once, without the async load.
            File file = ImageLoader.getInstance().getDiscCache().get(CtripAppUpdateManager.getInstance().getBootServiceDataModel().displayImageUrl);
            if (file != null && file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            if (bitmap != null) {
                mUpgradePic.setImageBitmap(bitmap);
            } else {
                // The bundled picture stays in place until the async load finishes, and it also
                // covers a failed load and an empty URL.
                mUpgradePic.setImageResource(R.drawable.common_upgrade_pic);
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.showImageOnLoading(R.drawable.common_upgrade_pic)
                        .showImageOnFail(R.drawable.common_upgrade_pic)
                        .showImageForEmptyUri(R.drawable.common_upgrade_pic).cacheOnDisc(true)
                        .displayer(new FadeInBitmapDisplayer(200)).build();
                // cacheOnDisc(true) stores the fetched image, so the next dialog takes the
                // disk-cache path above.
                ImageLoader.getInstance().displayImage(CtripAppUpdateManager.getInstance().getBootServiceDataModel().displayImageUrl, mUpgradePic, builder.build());
            }
        }
        // Order on confirm: log the click, capture the target fragment and activity before
        // dismissing, run the callback, dismiss, then notify one handler with the dialog tag.
        mExcuitePositiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_confirm");
                Fragment tarFragment = getTargetFragment();
                final Activity activity = getActivity();
                // An exception in the callback is printed and swallowed, so the dialog is still
                // dismissed and the handler still notified.
                try {
                    if (positiveClickCallBack != null) {
                        positiveClickCallBack.callBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissSelf();
                if (null != tarFragment && tarFragment instanceof CtripHandleDialogFragmentEvent) {
                    ((CtripHandleDialogFragmentEvent) tarFragment).onPositiveBtnClick(mDialogTag);
                } else if (activity != null && activity instanceof CtripHandleDialogFragmentEvent) {
                    ((CtripHandleDialogFragmentEvent) activity).onPositiveBtnClick(mDialogTag);
                }
            }
        };

        // Unlike confirm, cancel dismisses and notifies the handler first, and runs the negative
        // callback last.
        mExcuiteNegativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_exit_cancel");
                Fragment tarFragment = getTargetFragment();
                final Activity activity = getActivity();
                dismissSelf();
                if (null != tarFragment && tarFragment instanceof CtripHandleDialogFragmentEvent) {
                    ((CtripHandleDialogFragmentEvent) tarFragment).onNegtiveBtnClick(mDialogTag);
                } else if (activity != null && activity instanceof CtripHandleDialogFragmentEvent) {
                    ((CtripHandleDialogFragmentEvent) activity).onNegtiveBtnClick(mDialogTag);
                }
                try {
                    if (negativeClickCallBack != null) {
                        negativeClickCallBack.callBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mConfirmBtn.setOnClickListener(mExcuitePositiveListener);
        mCancelBtn.setOnClickListener(mExcuiteNegativeListener);
        return view;
    }


    /**
     * A failing transaction throws IllegalStateException, which is printed and swallowed, so the
     * dialog is just not shown.
     */
    public void showUpgradeDialog(FragmentManager fragmentManager, FragmentActivity baseActivityV2, Fragment fragment, String tag) {
        try {
            if (fragment != null) {
                // The target fragment, set with this request code, takes priority over the
                // activity when clicks are reported.
                this.setTargetFragment(fragment, 8193);
            }
            // Only a base activity of this app records the tag in its list of dialog tags.
            if (baseActivityV2 instanceof CtripBaseActivity) {
                ((CtripBaseActivity) baseActivityV2).getDialogFragmentTags().add(tag);
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            // commitAllowingStateLoss lets the commit go ahead even after the activity has saved
            // its state.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gathers the dialog settings and writes them under the same keys that onCreate reads; strings
     * never set are stored as null, gravity as 0 and the force flag as false.
     */
    public static class UpgradeDialogBuilder {
        private String tag;
        private String title;
        private String message;
        private String positiveBtnTxt;
        private String negativeBtnTxt;
        private int gravity;
        private boolean isForceUpgrade; //是否强制更新

        public UpgradeDialogBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public UpgradeDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public UpgradeDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public UpgradeDialogBuilder setPositiveBtnTxt(String positiveBtnTxt) {
            this.positiveBtnTxt = positiveBtnTxt;
            return this;
        }

        public UpgradeDialogBuilder setNegativeBtnTxt(String negativeBtnTxt) {
            this.negativeBtnTxt = negativeBtnTxt;
            return this;
        }

        public UpgradeDialogBuilder setGravity(final int gravity) {
            this.gravity = gravity;
            return this;
        }

        public UpgradeDialogBuilder setIsForceUpgrade(final boolean isForceUpgrade) {
            this.isForceUpgrade = isForceUpgrade;
            return this;
        }

        /**
         * Each call returns a new fragment with its own Bundle, so one builder can create several
         * dialogs.
         */
        public CtripUpgradeDialogFragmentV2 createUpgradeDialog() {
            CtripUpgradeDialogFragmentV2 baseDialogFragment = new CtripUpgradeDialogFragmentV2();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_TAG, tag);
            bundle.putString(KEY_TITLE, title);
            bundle.putString(KEY_MESSAGE, message);
            bundle.putString(KEY_POSITIVEBTNTXT, positiveBtnTxt);
            bundle.putString(KEY_NEGATIVEBTNTXT, negativeBtnTxt);
            bundle.putInt(KEY_GRAVITY, gravity);
            bundle.putBoolean(KEY_ISFORCEUPGRADE, isForceUpgrade);
            baseDialogFragment.setArguments(bundle);
            return baseDialogFragment;
        }
    }
}
