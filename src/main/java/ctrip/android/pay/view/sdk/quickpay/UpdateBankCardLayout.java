/*
 * Builds a bank-card update screen in code: a title bar above a scroll view holding an optional
 * tip, the card form, agreement tips and a confirm button. A global-layout listener infers whether
 * the soft keyboard is showing from the height gap between the root view and this layout. That
 * flag drives scrolling the confirm button into view when the form's last field gains focus or is
 * clicked, and moving a button inside a visible "update_phone_number" dialog fragment. The confirm
 * button validates the form and passes the result to the listener set through
 * setUpdateBankCardInfosDoneListener.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.pay.R;
import ctrip.android.pay.presenter.BankCardInfosPresenter;
import ctrip.android.pay.view.PayEditText;
import ctrip.android.pay.view.PayEditableInfoBar;
import ctrip.android.pay.view.PayPhoneGetVerifyView;
import ctrip.android.pay.view.commonview.BankCardInfosView;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.viewmodel.BankCardInfosViewPageModel;
import ctrip.android.pay.view.viewmodel.UpdateBankCardInfosModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class UpdateBankCardLayout  extends RelativeLayout{
	private CtripTitleView mTitleView = null;
	private PayTypeContentScrollView mScrollView = null;
	private BankCardInfosView mBankCardInfosView = null;
	private CtripTextView mConfirmButtom = null;
	private UpdateBankCardInfosDoneListener mUpdateBankCardInfosDoneListener = null;
	private Fragment mFragment = null;
	/**
	 * Written only by the global-layout listener; changeLastViewYPosition does nothing while this
	 * is false.
	 */
	private boolean mIsKeyboardShown = false;
	/**
	 * The form's last view, captured once in initListener; focus and click handlers are installed
	 * only on its edit text.
	 */
	private View mBankCardInfosLastView = null;
	/**
	 * Kept so that the same listener instance can be removed on detach and added again on attach.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;
	
	public UpdateBankCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UpdateBankCardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The fragment must be non-null: its context builds the view, and it is stored before initView
	 * because BankCardInfosView takes it. A tip is shown only when tipStyle is non-zero and
	 * tipContent is non-empty.
	 */
	public UpdateBankCardLayout(Fragment fragment, int tipStyle, CharSequence tipContent,
			UpdateBankCardInfosModel updateBankCardInfosModel, OnClickListener cardAgreementListener,
			BankCardInfosPresenter bankCardInfosPresenter) {
		super(fragment.getContext());
		mFragment = fragment;
		initView(tipStyle, tipContent, updateBankCardInfosModel, cardAgreementListener, bankCardInfosPresenter);
		// Must run after initView, because it reads the scroll view and the form's last view
		// created there.
		initListener();
	}
	
	public UpdateBankCardLayout(Fragment fragment, UpdateBankCardInfosModel updateBankCardInfosModel,
			OnClickListener cardAgreementListener, BankCardInfosPresenter bankCardInfosPresenter) {
		super(fragment.getContext());
		mFragment = fragment;
		// Passing 0 and null skips the tip, so the form gets a 10dp top margin instead.
		initView(0, null, updateBankCardInfosModel, cardAgreementListener, bankCardInfosPresenter);
		initListener();
	}
	
	private void initView(int tipStyle, CharSequence tipContent,
			UpdateBankCardInfosModel updateBankCardInfosModel, OnClickListener cardAgreementListener,
			BankCardInfosPresenter bankCardInfosPresenter) {
		this.setBackgroundColor(getResources().getColor(R.color.main_bg_pay));
		mTitleView = new CtripTitleView(getContext(), true);
		mTitleView.setTitleText(getResources().getString(R.string.pay_update_bank_card_title));
		// The title needs an id so that the scroll view can be placed BELOW it.
		mTitleView.setId(R.id.pay_update_bankcard_Layout_title_view_id);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_50));
		addView(mTitleView, layoutParams);
		
		mScrollView = new PayTypeContentScrollView(getContext());
		RelativeLayout.LayoutParams layoutParams_sv = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams_sv.addRule(BELOW, mTitleView.getId());
		addView(mScrollView, layoutParams_sv);
		
		// All content goes into one relative layout inside the scroll view, so the pieces can be
		// chained with BELOW rules: tip, form, tips, button.
		RelativeLayout contentRelativeLayout = new RelativeLayout(getContext());
		ViewGroup.LayoutParams layoutParams_cl = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mScrollView.addView(contentRelativeLayout, layoutParams_cl);
		
		TextView textView_tip =  null;
		if (tipStyle != 0 && !TextUtils.isEmpty(tipContent)) {
			textView_tip = new TextView(getContext());
			textView_tip.setTextAppearance(getContext(), tipStyle);
			textView_tip.setText(tipContent);
			RelativeLayout.LayoutParams layoutParams_tip = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams_tip.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_16);
			layoutParams_tip.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_14);
			layoutParams_tip.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
			textView_tip.setId(R.id.pay_update_bankcard_Layout_prompt_text_view_id);
			contentRelativeLayout.addView(textView_tip, layoutParams_tip);
		}
		
		mBankCardInfosView = new BankCardInfosView(mFragment, updateBankCardInfosModel, bankCardInfosPresenter);
		RelativeLayout.LayoutParams layoutParams_infos = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams_infos.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
		layoutParams_infos.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
		// With a tip, the form sits below it. Without one, the form keeps the top of the content
		// layout and gets a top margin.
		if (textView_tip != null) {
			layoutParams_infos.addRule(RelativeLayout.BELOW, textView_tip.getId());
		} else {
			layoutParams_infos.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
		}
		mBankCardInfosView.setId(R.id.pay_update_bankcard_Layout_infos_view_id);
		contentRelativeLayout.addView(mBankCardInfosView, layoutParams_infos);
		mBankCardInfosView.setIdCardNumberCtripKeyboar(contentRelativeLayout);
		
		// Two text runs; only the second carries cardAgreementListener, so only that run responds
		// to clicks.
		PayTipsView tipsView = new PayTipsView(getContext());
		tipsView.addText(getResources().getString(R.string.pay_update_bankcard_tips_one), R.style.pay_update_bankcard_tips_one_txt)
				.addText(getResources().getString(R.string.pay_update_bankcard_tips_two), R.style.pay_update_bankcard_tips_two_txt, cardAgreementListener);
		tipsView.showText();

		RelativeLayout.LayoutParams layoutParams_tips = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams_tips.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_20);
		layoutParams_tips.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
		layoutParams_tips.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_30);
		layoutParams_tips.addRule(RelativeLayout.BELOW, mBankCardInfosView.getId());
		tipsView.setId(R.id.pay_update_bankcard_Layout_tips_view_id);
		contentRelativeLayout.addView(tipsView, layoutParams_tips);
		
		mConfirmButtom = new CtripTextView(getContext());
		// The variable is reused with fresh params for the button; the form already holds its own
		// params object.
		layoutParams_infos = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_45));
		mConfirmButtom.setBackgroundResource(R.drawable.pay_btn_submit_selector);
		mConfirmButtom.setText(getResources().getString(R.string.pay_update_bankcard_confirm));
		// The click handler keeps the model; a click does nothing if the model is null.
		mConfirmButtom.setOnClickListener(new ConfirmButtomClick(updateBankCardInfosModel));
		layoutParams_infos.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
		layoutParams_infos.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
		mConfirmButtom.setGravity(Gravity.CENTER);
		mConfirmButtom.setTextAppearance(getContext(), R.style.common_text_search_btn);
		layoutParams_infos.addRule(RelativeLayout.BELOW, tipsView.getId());
		contentRelativeLayout.addView(mConfirmButtom, layoutParams_infos);
	}

	/**
	 * The last view is read first because setBankCardInfosLastViewListener depends on it. If the
	 * form returns null, no edit-text listeners are installed.
	 */
	private void initListener() {
		if (mBankCardInfosView != null) {
			mBankCardInfosLastView = mBankCardInfosView.getLastView();
		}
		setScrollViewListener();
		setOnGlobalLayoutListener();
		setBankCardInfosLastViewListener();
	}
	
	/**
	 * Only two kinds of last view are wired, an editable info bar or a phone verify view. Their
	 * inner edit text gets a focus listener that also manages the clear button, and a click
	 * listener that runs the scroll adjustment. Any other type gets neither.
	 */
	private void setBankCardInfosLastViewListener() {
		if (mBankCardInfosLastView != null) {
			if (mBankCardInfosLastView instanceof PayEditableInfoBar) {
				PayEditableInfoBar payEditableInfoBar = (PayEditableInfoBar)mBankCardInfosLastView;
				payEditableInfoBar.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(payEditableInfoBar.getEditText()));
				payEditableInfoBar.getmEditText().setOnClickListener(mOnEditTextClickListener);
			} else if (mBankCardInfosLastView instanceof PayPhoneGetVerifyView) {
				PayPhoneGetVerifyView payPhoneGetVerifyView = (PayPhoneGetVerifyView)mBankCardInfosLastView;
				payPhoneGetVerifyView.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(payPhoneGetVerifyView.getEditText()));
				payPhoneGetVerifyView.getmEditText().setOnClickListener(mOnEditTextClickListener);
			}
		}
	}
	
	private void setScrollViewListener() {
		if (mScrollView != null) {
			// A touch-down or drag on the scroll view hides the soft keyboard unless the scroll
			// view itself holds focus. Returning false lets the scroll view still handle the event
			// and scroll.
			mScrollView.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// Skipped while the fragment is not attached to an activity.
					if(mFragment.getActivity() != null) {
						if((motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE)
							&& view != mFragment.getActivity().getCurrentFocus()) {
							mBankCardInfosView.hideSoftInputFromWindow();
						}
					}
					return false;
				}
			});
		}
	}
	
	/**
	 * Runs the same scroll adjustment as gaining focus, on each click of the last field's edit
	 * text.
	 */
	private OnClickListener mOnEditTextClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			changeLastViewYPosition(v);
		}
	}; 

	/**
	 * isSupportClearBtn is read once, at construction. The clear button is then shown only while
	 * the field is focused and its text is non-empty, and is hidden otherwise.
	 */
	private class OnEditorFocusListener implements View.OnFocusChangeListener{
		PayEditText mCTEditText = null;
		boolean mIsSupportClearBtn = false;
		
		OnEditorFocusListener(PayEditText ctEditText){
			mCTEditText = ctEditText;
			mIsSupportClearBtn = mCTEditText.isSupportClearBtn();
		}
		
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        	if(hasFocus){
        		changeLastViewYPosition(v);
        	}
        	
        	if(mCTEditText != null && mIsSupportClearBtn){
        		mCTEditText.showClearButton(hasFocus && !(StringUtil.emptyOrNull(mCTEditText.getmEditText().getText().toString())));
        	}
        }
    }
	
	/**
	 * Acts only when all of these hold: the keyboard flag is set, the last view exists, the given
	 * view is non-null, the last view is not a custom-keyboard edit text using that keyboard, the
	 * last view is a ViewGroup, and the given view is that group or lies inside it. It then posts
	 * a scroll that brings the confirm button into view.
	 */
	private void changeLastViewYPosition(final View view) {
		if (mIsKeyboardShown && mBankCardInfosLastView != null) {
			if (view != null && (!(mBankCardInfosLastView instanceof CtripKeyboardEditText) || !(((CtripKeyboardEditText)mBankCardInfosLastView).isUseCtripKeyBoard()))) {
				if (mBankCardInfosLastView instanceof ViewGroup) {
					boolean flag = isChildOfAnotherView(view, mBankCardInfosLastView);
					if (flag) {					
						// Posted with zero delay, so it runs on a later turn of the main looper
						// rather than inside the focus, click or layout callback.
						mScrollView.postDelayed(new Runnable() {
							
							@Override
							public void run() {			
								// scroll so that the confirm button stays visible above the keyboard
								int confirmY = mConfirmButtom.getBottom();
								// A bottom of 0 means the button has not been laid out yet, so
								// nothing is scrolled.
								if (confirmY > 0) {
									// y is how far the button's bottom, plus 10dp, lies below the
									// scroll view's visible bottom. Example: bottom 1500, height
									// 1000, scrollY 300 and 10dp = 30px give 1500 - 1000 - 300 +
									// 30 = 230, so the view scrolls 230px. A y of zero or less
									// means the button is already visible.
									int y = confirmY - mScrollView.getHeight() - mScrollView.getScrollY() + DeviceInfoUtil.getPixelFromDip(10);
									if (y > 0) {
										LogUtil.d("TTTAG:confirm confirmY= " + confirmY + " y= " + y);
										mScrollView.scrollBy(0, y);
									}
								}
							}
						}, 0);
					}
				}
			}
		}
	}

	/**
	 * Returns true when view is anotherView or has it as an ancestor. The parent chain is walked
	 * until a match is found or the next parent is not a View, such as the view root. view must be
	 * non-null.
	 */
	private static boolean isChildOfAnotherView(View view, View anotherView) {
		boolean flag = false;
		if (view == anotherView) {
			flag = true;
		} else if (view.getParent() instanceof View) {
			View parent = (View)view.getParent();
			while (parent != null) {
				if (parent == anotherView) {
					flag = true;
					break;
				} else if (!(parent.getParent() instanceof View)) {
					break;
				}
				parent = (View)parent.getParent();
			}
		}
		return flag;
	}
	
	private void setOnGlobalLayoutListener() {
		// Runs on every layout of the tree. It recomputes the keyboard flag, reapplies the scroll
		// for the currently focused view, and adjusts left_btn in the "update_phone_number"
		// fragment when that fragment is visible.
		mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // the soft keyboard is taken as shown when the root view is notably taller than this layout
                int heightDiff = getRootView().getHeight() - getHeight();
                // A height difference above 100dp counts as the keyboard being shown. The
                // threshold is converted to pixels for the device density.
                if (heightDiff > DeviceInfoUtil.getPixelFromDip(100)) {
                	mIsKeyboardShown = true;
				} else {
					mIsKeyboardShown = false;
				}
                
				if (mFragment != null) {
					if (mFragment.getActivity() != null) {
						changeLastViewYPosition(mFragment.getActivity().getCurrentFocus());
					}
					FragmentManager manager = mFragment.getFragmentManager();
					if (manager != null) {
						Fragment updatePhoneNumFragment = manager.findFragmentByTag("update_phone_number");
						if (updatePhoneNumFragment != null && updatePhoneNumFragment.isVisible()) {
							// This layout is passed as the window view, so the dialog button is
							// measured against this layout's visible bottom edge.
							setDialogBtnVisibleWithKeyboard("update_phone_number", UpdateBankCardLayout.this, R.id.left_btn, mIsKeyboardShown);
						}
					}
				}
            }
        };
		getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mOnGlobalLayoutListener != null) {
			// The constructor already registered the listener; removing it before adding prevents
			// a second registration when the view attaches.
			getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
			getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mOnGlobalLayoutListener != null) {
			// Unregistered on detach so that the tree observer stops calling into this layout;
			// onAttachedToWindow adds it back on reattach.
			getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Compares the bottom of the dialog button on screen with the visible bottom of windowView.
	 * With the keyboard up and the button below that edge, the dialog view scrolls up by the gap
	 * on the next looper turn. With the keyboard down, any dialog scroll is undone after 100 ms.
	 * With the keyboard up and the button visible, nothing happens.
	 */
	private void setDialogBtnVisibleWithKeyboard(final String tag, final View windowView, final int btnID, final boolean isKeyboardShown) {
		if (mFragment.getFragmentManager() != null && windowView != null) {
			Fragment dialogFrament = mFragment.getFragmentManager().findFragmentByTag(tag);
			if (dialogFrament != null && dialogFrament.isVisible()) {
				final View dialogView = dialogFrament.getView();
				if (dialogView != null) {
					// btnID must exist in the dialog view, because the result is used without a
					// check.
					View btn = dialogView.findViewById(btnID);
					Rect btnRect = new Rect();
					btn.getGlobalVisibleRect(btnRect);
					Rect windowRect = new Rect();
					windowView.getGlobalVisibleRect(windowRect);
					// Example: a button bottom of 1800 and a window bottom of 1200 on screen give
					// 600, so the dialog content moves 600px up.
					final int scrollDistance = btnRect.bottom - windowRect.bottom;
					if (scrollDistance > 0 && isKeyboardShown) {
						dialogView.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								dialogView.scrollBy(0, scrollDistance);
							}
						}, 0); 
					} else if (!isKeyboardShown) {
						if (dialogView.getScrollY() != 0) {
							dialogView.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// Scrolling by minus the offset read at run time returns the
									// dialog to its top.
									dialogView.scrollBy(0, -dialogView.getScrollY());
								}
							}, 100); 
						}
					}
				}
			}
		}
	}

	/**
	 * Until a listener is set, the confirm button does nothing.
	 */
	public void setUpdateBankCardInfosDoneListener(UpdateBankCardInfosDoneListener updateBankCardInfosDoneListener) {
		mUpdateBankCardInfosDoneListener = updateBankCardInfosDoneListener;
	}
	
	/**
	 * Called with the validated form model, after the keyboard has been hidden.
	 */
	public interface UpdateBankCardInfosDoneListener {
		public void onUpdateBankCardInfosDone(BankCardInfosViewPageModel model);
	}
	
	/**
	 * The fragment reference is cleared only when the form exists, right after the form is torn
	 * down.
	 */
	public void onDestroy() {
		if (mBankCardInfosView != null) {
			mBankCardInfosView.onDestroy();
			mFragment = null;
		}
	}

	
	private class ConfirmButtomClick implements View.OnClickListener {
		private UpdateBankCardInfosModel mUpdateBankCardInfosModel = null;
		
		public ConfirmButtomClick(UpdateBankCardInfosModel updateBankCardInfosModel) {
			mUpdateBankCardInfosModel = updateBankCardInfosModel;
		}

		@Override
		public void onClick(View v) {
            if (mUpdateBankCardInfosModel != null && mUpdateBankCardInfosDoneListener != null) {
            	// A null result means validation failed; nothing else happens and the keyboard
            	// stays up.
            	BankCardInfosViewPageModel bankCardInfosViewPageModel = mBankCardInfosView.verifyInputItems(true);
                if (bankCardInfosViewPageModel != null) {
                	mBankCardInfosView.hideSoftInputFromWindow();
                	mUpdateBankCardInfosDoneListener.onUpdateBankCardInfosDone(bankCardInfosViewPageModel);
                }
            }
		}
	}
}
