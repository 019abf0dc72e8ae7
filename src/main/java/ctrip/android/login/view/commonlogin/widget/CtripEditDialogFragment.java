/*
 * Shows a dialog with a title, a message, a text field and up to two buttons, configured only
 * through its arguments Bundle. EditDialogBuilder or getInstance packs the values under the KEY_
 * constants, and onCreate unpacks them into base-class fields. onCreateView then inflates and
 * looks up the views, and onActivityCreated fills them and wires the buttons. Button listeners set
 * before the views exist are kept and called through wrappers; set afterwards, they are attached
 * directly. showEditeDialog adds the fragment through a transaction, and getEditContent reads the
 * typed text.
 */
package ctrip.android.login.view.commonlogin.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.login.R;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.foundation.imm.CtripInputMethodManager;

/**
 * 带 editText的dialog
 */
public class CtripEditDialogFragment extends CtripBaseDialogFragmentV2 {

	/**
	 * Bundle keys that EditDialogBuilder writes and parseArguments reads, so both sides must use
	 * the same constants.
	 */
	public static final String KEY_TAG = "Tag";
	public static final String KEY_TITLE="title";
	public static final String KEY_MESSAGE="message";
	public static final String KEY_POSITIVEBTNTXT="positiveBtnTxt";
	public static final String KEY_NEGATIVEBTNTXT="negativeBtnTxt";
	public static final String KEY_EDITHINT="editHint";
	public static final String KEY_GRAVITY="gravity";
	public static final String KEY_BACKABLE="backable";
	public static final String KEY_SPACEABLE="bIsSpaceable";
	private TextView title;
	private TextView content;
	private EditText editText;
	private TextView negative;
	private View btnLine;
	private TextView positive;
	private View container;
	/**
	 * Called with the container on each touch of it, and with null from onStop.
	 */
	private View.OnClickListener onTouchOutsideListener;
    private String editHint;

	/**
	 * Takes a Bundle already keyed with the KEY_ constants.
	 */
	public static CtripEditDialogFragment getInstance(Bundle bundle) {
		CtripEditDialogFragment baseDialogFragment = new CtripEditDialogFragment();
		baseDialogFragment.setArguments(bundle);
		return baseDialogFragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be read here, before onActivityCreated binds them to the views.
		parseArguments();
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_edit_dialog_layout, container, false);

		title = (TextView) view.findViewById(R.id.titel_text);
		content = (TextView) view.findViewById(R.id.content_text);
		editText = (EditText) view.findViewById(R.id.edit_text);
		negative = (TextView) view.findViewById(R.id.lef_btn);
		btnLine = view.findViewById(R.id.btn_line);
		positive = (TextView) view.findViewById(R.id.right_btn);
		this.container = view.findViewById(R.id.container);
		
		return view;
	}

	public void hideInputSoft(){
		CtripInputMethodManager.hideSoftInput(getContext(),editText);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// title
		ResoucesUtils.setVisibility(title, TextUtils.isEmpty(mTitleTxt) ? View.GONE : View.VISIBLE);

		title.setText(mTitleTxt);

		// txt
		content.setText(mContentTxt);
		// positive
		CharSequence mPositive = ResoucesUtils.getBlodString(mPositiveBtnTxt);
		// Empty positive text hides both the button and btnLine.
		if (TextUtils.isEmpty(mPositive)) {
			ResoucesUtils.setVisibility(positive, View.GONE);
			ResoucesUtils.setVisibility(btnLine , View.GONE);
		} else {
			positive.setText(mPositive);
			positive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The positive wrapper only forwards the click and leaves the dialog open;
					// closing it is up to the listener.
					if (compatibilityPositiveListener != null) {
						compatibilityPositiveListener.onClick(v);
					}
					
				}
			});
		}

		// negative
		if (TextUtils.isEmpty(mNegativeBtnTxt)) {
			// With no negative text, only that button is hidden and btnLine keeps its state.
			ResoucesUtils.setVisibility(negative, View.GONE);
		} else {
			negative.setText(mNegativeBtnTxt);
			negative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (compatibilityNegativeListener != null) {
						compatibilityNegativeListener.onClick(v);
					}

					// The negative wrapper dismisses after forwarding, even when no listener is
					// set.
					dismiss();
				}
			});
		}
		editText.setHint(editHint);


		// cancelable
		setCancelable(bIsBackable);
		// Returning false leaves the touch unconsumed, so the container's normal handling still
		// runs after the listener.
		container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(onTouchOutsideListener!=null) {
					onTouchOutsideListener.onClick(container);
				}
				
				return false;
			}
		});
	}

    public void setPositiveListener(View.OnClickListener listener) {
    	this.compatibilityPositiveListener = listener;
		// Before onCreateView, positive is null and only the field is stored; afterwards, this
		// listener replaces the wrapper.
		if (positive != null) {
			positive.setOnClickListener(listener);
		}
    	
    }

    public void setNegativeListener(View.OnClickListener listener) {
    	this.compatibilityNegativeListener = listener;
		// Set after the view exists, this listener replaces the wrapper outright, so a negative
		// click no longer dismisses the dialog by itself.
		if (negative != null) {
			negative.setOnClickListener(listener);
		}
    	
    }
	public void setOnTouchOutsideListener(View.OnClickListener touchListener){
		onTouchOutsideListener = touchListener;
	}
	@Override
	public void onStop() {
		super.onStop();
		// The listener receives null here, so it must not assume a view.
		if(onTouchOutsideListener!=null) {
			onTouchOutsideListener.onClick(null);
		}
	}
	public String getEditContent(){
		// Valid only once onCreateView has run; before that, editText is null.
		return editText.getText().toString();
	}


	private void parseArguments() {
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			mTag=bundle.getString(KEY_TAG);
			 mTitleTxt = bundle.getString(KEY_TITLE);
			 mPositiveBtnTxt = bundle.getString(KEY_POSITIVEBTNTXT);
			 mNegativeBtnTxt = bundle.getString(KEY_NEGATIVEBTNTXT);
			 mContentTxt=bundle.getString(KEY_MESSAGE);
            // A missing gravity reads as 0 and missing booleans read as false, so an unset
            // backable makes the dialog non-cancelable.
            mGravity=bundle.getInt(KEY_GRAVITY);
			editHint=bundle.getString(KEY_EDITHINT);
			bIsBackable=bundle.getBoolean(KEY_BACKABLE);
			bIsSpaceable=bundle.getBoolean(KEY_SPACEABLE);
			// Applied again with the same value in onActivityCreated.
			setCancelable(bIsBackable);

		}
	}

	public void showEditeDialog(FragmentManager manager, FragmentActivity fragmentActivity, String tag) {
		try {
			// When the activity is a CtripBaseActivity, the tag is also recorded in its dialog tag
			// list.
			if (fragmentActivity instanceof CtripBaseActivity) {
				((CtripBaseActivity) fragmentActivity).getDialogFragmentTags().add(tag);
			}
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			// commitAllowingStateLoss lets the add proceed after the activity state is saved; an
			// IllegalStateException is printed, and the dialog is then not shown.
			ft.commitAllowingStateLoss();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Unset strings stay null, gravity stays 0 and both flags stay false.
	 */
	public static class EditDialogBuilder{
		private  String tag;
		private  String title;
		private  String message;
		private  String positiveBtnTxt;
		private  String negativeBtnTxt;
		private String editHint;
		private  int gravity;
		private boolean backable;
		private boolean spaceable;

		public EditDialogBuilder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public EditDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public EditDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public EditDialogBuilder setPositiveBtnTxt(String positiveBtnTxt) {
			this.positiveBtnTxt = positiveBtnTxt;
			return this;
		}

		public EditDialogBuilder setNegativeBtnTxt(String negativeBtnTxt) {
			this.negativeBtnTxt = negativeBtnTxt;
			return this;
		}

		public EditDialogBuilder setEditHint(String editHint) {
			this.editHint = editHint;
			return this;
		}

		public EditDialogBuilder setGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		public EditDialogBuilder setBackable(boolean backable) {
			this.backable = backable;
			return this;
		}

		public EditDialogBuilder setSpacable(boolean spacable) {
			this.spaceable = spacable;
			return this;
		}

		public CtripEditDialogFragment createEditDialog(){
			// Each call builds a new fragment and Bundle, so one builder can produce several
			// dialogs.
			CtripEditDialogFragment ctripBaseDialogFragmentV2=new CtripEditDialogFragment();
			Bundle bundle=new Bundle();
			bundle.putString(KEY_TAG, tag);
			bundle.putString(KEY_TITLE,title);
			bundle.putString(KEY_MESSAGE,message);
			bundle.putString(KEY_POSITIVEBTNTXT,positiveBtnTxt);
			bundle.putString(KEY_NEGATIVEBTNTXT,negativeBtnTxt);
			bundle.putInt(KEY_GRAVITY,gravity);
			bundle.putString(KEY_EDITHINT,editHint);
			bundle.putBoolean(KEY_SPACEABLE,spaceable);
			bundle.putBoolean(KEY_BACKABLE,backable);
			ctripBaseDialogFragmentV2.setArguments(bundle);
			return ctripBaseDialogFragmentV2;
		}
	}
}
