/*
 * DialogFragment base that holds the title, content, button texts, click listeners and flags for
 * subclasses, and logs each lifecycle step. When a content view is given through
 * setCtripContextView, onCreateView wraps it in a clickable FrameLayout. A tap on that frame
 * dismisses the dialog only when spaceable is set, and the view found by the given button id
 * dismisses it as well. Both of these dismiss paths clear mDismissClickLister first; that listener
 * is called from onCancel, with the content view as its argument. onDestroy detaches the content
 * view from its frame so the same view can be wrapped again later.
 */
package ctrip.base.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ctrip.business.R;
import ctrip.foundation.util.LogUtil;

@SuppressWarnings("deprecation")
public class CtripBaseDialogFragment extends DialogFragment {

	protected String mTitleTxt;
	protected String mSingleBtnTxt;
	protected String mPositiveBtnTxt;
	protected String mNegativeBtnTxt;
	protected String mContentTxt;
	protected int nTitleIconResID;

	protected OnClickListener mPositiveClickListener;
	protected OnClickListener mDismissClickLister;
	protected OnClickListener mNegativeClickListener;
	protected OnClickListener mSingleClickListener;

	/**
	 * bIsCancleable is applied in onCreate, so a value set before the fragment is created takes
	 * effect there. bIsSpaceable is read on every frame click.
	 */
	protected boolean bIsCancleable = false;
	protected boolean bIsSpaceable = false;

	protected int mGravity;

	/**
	 * View id looked up inside the custom content view in onCreateView; the view it finds gets
	 * dismissSelf as its click handler.
	 */
	private int load_layout_dail_btn_id;

	/**
	 * Attached to the wrapping frame, so taps on the frame close the dialog only while
	 * bIsSpaceable is true.
	 */
	protected OnClickListener mSpaceClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (bIsSpaceable) {
				mDismissClickLister = null;
				dismiss();
			}
		}
	};

	/**
	 * 用于用户自定义布局的CtripBaseDialogFragment显示（需要有相关联的按钮布局）， 然后点击后可以dismiss自己
	 */
	protected View.OnClickListener dismissSelf = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing the listener means onCancel will no longer call it for this instance.
			mDismissClickLister = null;
			dismiss();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setCancelable here applies the flag stored before creation; setCancleable also applies
		// it at once when called later.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ThemeHolo);
		setCancelable(bIsCancleable);
		LogUtil.e("-->onCreate");
	}

	@Override
	public void dismiss() {
		// Dismissing with state loss allowed avoids an IllegalStateException when the host's state
		// has already been saved.
		super.dismissAllowingStateLoss();
		LogUtil.e("-->dismiss");
	}

	/**
	 * Defaults to commitAllowingStateLoss.
	 */
	public int show(FragmentTransaction transaction, String tag) {
		return show(transaction, tag, true);
	}

	/**
	 * Adds this dialog to the given transaction and commits it.
	 * 
	 * @param transaction
	 *            An existing transaction in which to add the fragment.
	 * @param tag
	 *            The tag for this fragment.
	 * @param allowStateLoss
	 *            true to commit with commitAllowingStateLoss(), false to use
	 *            commit().
	 * @return Returns the identifier of the committed transaction.
	 */
	public int show(FragmentTransaction transaction, String tag, boolean allowStateLoss) {
		transaction.add(this, tag);
		return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.e("-->onActivityCreated");
	}

	@Override
	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
		LogUtil.e("-->onAttach");
	}

	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mDismissClickLister != null)
			mDismissClickLister.onClick(mCtripContentView);
		LogUtil.e("-->onCancel");
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LogUtil.e("-->onCreateDialog");
		return super.onCreateDialog(savedInstanceState);
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.e("-->onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.e("-->onDetach");
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		LogUtil.e("-->onDismiss");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.e("-->onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.e("-->onStop");
	}

	private View mCtripContentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		LogUtil.e("-->onCreateView");
		// The custom-view path needs both a content view and an attached activity to build the
		// frame; otherwise the default DialogFragment view is used.
		if (mCtripContentView != null && getActivity() != null) {
			FrameLayout frameLayout = new FrameLayout(getActivity());
			view = frameLayout;
			frameLayout.setClickable(true);
			// The frame is clickable so that taps landing on it reach mSpaceClickListener.
			frameLayout.setOnClickListener(mSpaceClickListener);
			// The view keeps its own layout params, if any, inside the new frame.
			if (mCtripContentView.getLayoutParams() != null) {
				frameLayout.addView(mCtripContentView, mCtripContentView.getLayoutParams());
			} else {
				frameLayout.addView(mCtripContentView);
			}
			View dialBtn = mCtripContentView.findViewById(load_layout_dail_btn_id);
			if (dialBtn != null) {
				dialBtn.setOnClickListener(dismissSelf);
			}
		} else {
			view = super.onCreateView(inflater, container, savedInstanceState);
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e("-->onDestroy");
		// A view can have only one parent, and addView throws if it still has one, so removing it
		// here lets the next onCreateView add the same view to a fresh frame.
		if (mCtripContentView != null && mCtripContentView.getParent() != null) {
			((ViewGroup) mCtripContentView.getParent()).removeView(mCtripContentView);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.e("-->onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e("-->onResume");
	}

	public String getTitle() {
		return mTitleTxt;
	}

	public void setTitle(String title) {
		mTitleTxt = title;
	}

	public String getSingleBtnTxt() {
		return mSingleBtnTxt;
	}

	public void setSingleBtnTxt(String singleBtnTxt) {
		mSingleBtnTxt = singleBtnTxt;
	}

	public String getContentTxt() {
		return mContentTxt;
	}

	public void setContentTxt(String contentTxt) {
		mContentTxt = contentTxt;
	}

	public int getTitleIconResID() {
		return nTitleIconResID;
	}

	public void setTitleIconResID(int resId) {
		this.nTitleIconResID = resId;
	}

	public String getPositiveBtnTxt() {
		return mPositiveBtnTxt;
	}

	public void setPositiveBtnTxt(String positiveBtnTxt) {
		mPositiveBtnTxt = positiveBtnTxt;
	}

	public String getNegativeBtnTxt() {
		return mNegativeBtnTxt;
	}

	public void setNegativeBtnTxt(String negativeBtnTxt) {
		mNegativeBtnTxt = negativeBtnTxt;
	}

	public OnClickListener getPositiveClickListener() {
		return mPositiveClickListener;
	}

	public void setPositiveClickListener(OnClickListener positiveClickListener) {
		this.mPositiveClickListener = positiveClickListener;
	}

	public OnClickListener getmDismissClickLister() {
		return mDismissClickLister;
	}

	public void setmDismissClickLister(OnClickListener mDismissClickLister) {
		this.mDismissClickLister = mDismissClickLister;
	}

	public OnClickListener getNegativeClickListener() {
		return mNegativeClickListener;
	}

	public void setNegativeClickListener(OnClickListener negativeClickListener) {
		this.mNegativeClickListener = negativeClickListener;
	}

	public OnClickListener getSingleClickListener() {
		return mSingleClickListener;
	}

	public void setSingleClickListener(OnClickListener singleClickListener) {
		this.mSingleClickListener = singleClickListener;
	}

	public boolean isCancleable() {
		return bIsCancleable;
	}

	/**
	 * Stores the flag and also applies it to the DialogFragment right away.
	 */
	public void setCancleable(boolean isCancleable) {
		this.bIsCancleable = isCancleable;
		setCancelable(isCancleable);
	}

	public boolean isSpaceable() {
		return bIsSpaceable;
	}

	public void setSpaceable(boolean spaceable) {
		this.bIsSpaceable = spaceable;
	}

	public int getmGravity() {
		return mGravity;
	}

	public void setmGravity(int mGravity) {
		this.mGravity = mGravity;
	}

	public View getCtripContextView() {
		return mCtripContentView;
	}

	/**
	 * Must be called before onCreateView runs for the wrapped view and button id to be used.
	 */
	public void setCtripContextView(View mCtripContextView, int load_layout_dail_btn) {
		this.mCtripContentView = mCtripContextView;
		this.load_layout_dail_btn_id = load_layout_dail_btn;
	}
}
