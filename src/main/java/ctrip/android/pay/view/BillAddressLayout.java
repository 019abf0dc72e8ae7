/*
 * Lays out the invoice address editing page: a title bar, then a scroll view holding the
 * BillAddressView form with a complete button below it. The fragment-based constructor builds this
 * tree, then wires its listeners. They hide the soft keyboard when the scroll view is touched.
 * While the keyboard is up and a view inside the last form row has focus or is tapped, they scroll
 * so the complete button stays visible. Keyboard state comes from a global layout listener that is
 * registered only while the layout is attached to a window. Pressing complete asks the form to
 * verify its input and passes the result to the write-done listener.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.R;
import ctrip.android.pay.presenter.BillAddressPresenter;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.quickpay.PayTitleView;
import ctrip.android.pay.view.viewmodel.BillAddressModel;
import ctrip.android.pay.view.viewmodel.BillAddressViewModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 输编辑发票邮寄地址页布局
 */
public class BillAddressLayout extends LinearLayout {
    private PayTypeContentScrollView mScrollView = null;
    private PayTitleView mTitleView = null;
    private BillAddressView mBillAddressView = null;
    private CtripTextView mCompleteButton = null;
    private BillAddressWriteDoneListener mWriteDoneListener = null;
    private BillAddressModel mBillAddressModel = null;
    private Fragment mFragment = null;
    /**
     * Set by the global layout listener; changeLastViewYPosition does nothing while it is false.
     */
    private boolean mIsKeyboardShown = false;
    /**
     * Last row of the address form, read once in initListener; keyboard scrolling is only done for
     * views inside this row.
     */
    private View mBillLastView = null;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = null;


    public BillAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BillAddressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs a non-null fragment, whose context builds every child and whose activity is used later
     * for focus checks. The two XML constructors skip initViews and initListener, so they leave
     * the layout empty.
     */
    public BillAddressLayout (Fragment fragment, BillAddressModel billAddressModel,BillAddressPresenter billAddressPresenter) {
        super(fragment.getContext());
        mFragment = fragment;
        mBillAddressModel = billAddressModel;
        initViews(billAddressPresenter);
        // Must follow initViews, because the listeners read the scroll view and the form's last
        // view created there.
        initListener();
    }

    public void initViews(BillAddressPresenter billAddressPresenter) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.main_bg_pay));
        //标题栏
        mTitleView = new PayTitleView(getContext(), true);
        //标题点击监听
        mTitleView.setOnTitleViewClickListener(new PayTitleView.OnTitleViewClickListener() {
            @Override
            public void onLeftButtonClicked(View view) {
				if(mBillAddressView != null){
					// The left title button only hides the soft keyboard here.
					mBillAddressView.hideSoftInputFromWindow();
				}
            }

            @Override
            public void onRightButtonClicked(View view) {

            }
    
            @Override
            public void onTitleClicked(View v) {
    
            }
        });
        mTitleView.setTitleText(getResources().getString(R.string.pay_bill_title), R.style.text_18_ffffff);
        int btnPaddingLeft = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_50dp);
        // Grows the left title button's touch area by 50 dp on each side.
        PayUtil.expandViewTouchDelegate(mTitleView.getLeftButton(), btnPaddingLeft, btnPaddingLeft, btnPaddingLeft, btnPaddingLeft);
        // 设置TitleView
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_50));
        addView(mTitleView, titleLayoutParams);

        mScrollView = new PayTypeContentScrollView(getContext());
        LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mScrollView, scrollLayoutParams);

        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The scroll view gets a single vertical content column, which holds the form and then the
        // complete button.
        mScrollView.addView(contentLayout, contentParams);

        //收件地址的信息编辑框
        mBillAddressView = new BillAddressView(mFragment, mBillAddressModel,billAddressPresenter,contentLayout);
        LinearLayout.LayoutParams addressLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	addressLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
    	addressLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
        addressLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_20);
        contentLayout.addView(mBillAddressView, addressLayoutParams);

        //完成按钮
        mCompleteButton = new CtripTextView(getContext());
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_45));
        mCompleteButton.setBackgroundResource(R.drawable.pay_btn_submit_selector);
        mCompleteButton.setText(getResources().getString(R.string.pay_bill_complete));
        // The listener keeps the same model object that was passed to this layout.
        mCompleteButton.setOnClickListener(new CompleteClickListener(mBillAddressModel));
        buttonLayoutParams.topMargin  = getResources().getDimensionPixelOffset(R.dimen.DP_30);
        buttonLayoutParams.leftMargin  = getResources().getDimensionPixelOffset(R.dimen.DP_10);
        buttonLayoutParams.rightMargin  = getResources().getDimensionPixelOffset(R.dimen.DP_10);
        buttonLayoutParams.bottomMargin  = getResources().getDimensionPixelOffset(R.dimen.DP_20);
        mCompleteButton.setGravity(Gravity.CENTER);
        mCompleteButton.setTextAppearance(getContext(), R.style.common_text_search_btn);
        contentLayout.addView(mCompleteButton, buttonLayoutParams);
    }

    private void initListener() {
        if (mBillAddressView != null)
            mBillLastView = mBillAddressView.getLastView();
        setScrollViewListener();
        setOnGlobalLayoutListener();
        setBankCardInfosLastViewListener();
    }

    private void setScrollViewListener(){

        if(mScrollView != null){
            mScrollView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Without an attached activity there is no current focus to compare against,
                    // so the touch is passed on untouched.
                    if(mFragment.getActivity() == null)
                        return false;
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Hides the keyboard on press or drag unless the touched view is the one
                        // that currently has focus.
                        if(v != mFragment.getActivity().getCurrentFocus()) {
                            mBillAddressView.hideSoftInputFromWindow();
                        }
                    }

                    // Returns false so the scroll view still handles the touch and scrolls.
                    return false;
                }
            });
        }

    }

    private void setBankCardInfosLastViewListener(){
        // Only an editable info bar as the last row gets the focus and click listeners; any other
        // last view gets none.
        if (mBillAddressView != null && mBillLastView instanceof PayEditableInfoBar) {
            PayEditableInfoBar editableInfoBar = (PayEditableInfoBar)mBillLastView;
            editableInfoBar.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(editableInfoBar.getEditText()));
            editableInfoBar.getmEditText().setOnClickListener(mOnEditTextClickListener);
        }
    }

    private class OnEditorFocusListener implements OnFocusChangeListener {

        PayEditText mCTEditText = null;
        boolean mIsSupportClearBtn = false;

        OnEditorFocusListener(PayEditText ctripEditText) {
            mCTEditText = ctripEditText;
            // Read once here, so a later change to clear-button support on the field is not seen
            // by this listener.
            mIsSupportClearBtn = mCTEditText.isSupportClearBtn();
        }

        @Override
        public void onFocusChange(View view, boolean focus) {
            if (focus) {
                changeLastViewYPosition(view);
            }
            
            // The clear button shows only while the field has focus and its text is non-empty;
            // losing focus hides it.
            if (mCTEditText != null && mIsSupportClearBtn)
                mCTEditText.showClearButton(
                        focus && !StringUtil.emptyOrNull(mCTEditText.getmEditText().getText().toString()));
        }
    }

    private OnClickListener mOnEditTextClickListener = new OnClickListener() {

        @Override
        public void onClick(final View view) {

            // Tapping a field that already has focus fires no focus change, so clicks run the same
            // scroll check.
            changeLastViewYPosition(view);

        }
    };

    private void changeLastViewYPosition(final View view) {

        // Returns early in these cases: the keyboard is hidden, either view is missing, the last
        // view uses the custom keyboard, or the last view is not a ViewGroup.
        if (!mIsKeyboardShown || null == mBillLastView || null == view || (mBillLastView instanceof CtripKeyboardEditText && ((CtripKeyboardEditText) mBillLastView)
                .isUseCtripKeyBoard()) || !(mBillLastView instanceof ViewGroup)) {
            return;
        }
        boolean isChildOfLastView = isChildOfAnotherView(view, mBillLastView);
        if (isChildOfLastView) {
            // Posting with zero delay runs the scroll after the current message, by which point
            // the button's bottom reflects the latest layout.
            mScrollView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int submitY = mCompleteButton.getBottom();
                    if (submitY > 0) {
                        // How far the button's bottom, plus a 10 dip gap, lies below the visible
                        // area. For example: bottom 1500, viewport height 900, scroll 400, and 10
                        // dip as 30 pixels give 1500 - 900 - 400 + 30 = 230, so the view scrolls
                        // down 230 pixels.
                        int y = submitY - mScrollView.getHeight() - mScrollView.getScrollY() + DeviceInfoUtil.getPixelFromDip(10);
                        if (y > 0) {
                            LogUtil.d("TTTAG:confirm confirmY= " + submitY + " y= " + y);
                            mScrollView.scrollBy(0, y);
                        }
                    }

                }
            }, 0);
        }
    }

    /**
     * Walks up the parent chain from child. It returns true if parent is child itself or any View
     * ancestor, and false once the chain reaches a parent that is not a View.
     */
    private static boolean isChildOfAnotherView(View child, View parent) {
        if (child == parent) {
            return true;
        } else {
            if (child.getParent() instanceof View) {
                View view = (View) child.getParent();
                while (view != null) {
                    if (view == parent) {
                        return true;
                    }
                    if (view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    } else {
                        return false;
                    }
                }

            } else {
                return false;
            }
        }

        return false;
    }

    private void setOnGlobalLayoutListener() {
        // Added to the window's observer on attach and taken out on detach (see below).
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // The root keeps its height while this layout shrinks, so the gap grows. For
                // example, a root of 1920 and a layout of 1100 give 820, which is above 100, so
                // the keyboard counts as shown.
                int heightDiff = getRootView().getHeight() - BillAddressLayout.this.getHeight();
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    mIsKeyboardShown = true;
                } else {
                    mIsKeyboardShown = false;
                }

                // Reruns the scroll check on every layout change, so a keyboard that opens after a
                // field gains focus still brings the button into view.
                if(mFragment != null && mFragment.getActivity() != null){
                    changeLastViewYPosition(mFragment.getActivity().getCurrentFocus());
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mGlobalLayoutListener != null) {
            // The listener exists only when the fragment-based constructor ran, so layouts made
            // from XML register nothing.
            getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Still attached here, so this reaches the window's observer that holds the listener.
        if (mGlobalLayoutListener != null) {
            getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
        super.onDetachedFromWindow();
    }

	public void setmWriteDoneListener(BillAddressWriteDoneListener writeDoneListener) {
		this.mWriteDoneListener = writeDoneListener;
	}
	
	
    private class CompleteClickListener implements View.OnClickListener{
        private BillAddressModel mBillAddressModel ;

        public CompleteClickListener(BillAddressModel billAddressModel) {
            mBillAddressModel = billAddressModel;
        }

        @Override
        public void onClick(View view) {
            // Without a model or a listener, the click does nothing, not even validation.
            if (mBillAddressModel == null || mWriteDoneListener == null)
                return;
            // A null result means the input failed verification, and nothing is reported to the
            // listener.
            BillAddressViewModel billAddressViewModel = mBillAddressView.verifyInputItems();
            if (billAddressViewModel != null) {
                // The keyboard is hidden before the listener receives the verified view model.
                mBillAddressView.hideSoftInputFromWindow();
                mWriteDoneListener.writeDone(billAddressViewModel);
            }
        }

    }
    
	public void onDestroy() {
		if(mBillAddressView != null){
			mBillAddressView.onDestroy();
			// The fragment reference is dropped only when the form exists.
			mFragment = null;
		}
	}

	/**
	 * Receives the verified view model holding the entered address once the complete button passes
	 * verification.
	 */
	public static interface BillAddressWriteDoneListener {
		/**
		 * 完成回调函数需要接受一个billAddressViewModel对象，存储了输入的信息
		 * @param billAddressViewModel
         */
		void writeDone(BillAddressViewModel billAddressViewModel);
	}

}
