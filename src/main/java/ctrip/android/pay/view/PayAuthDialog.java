/*
 * Builds one authorization card inside a LinearLayout and reshapes it for whichever step the
 * caller selects: bank card, traveler choice, the two ALI_PAY_AUTH stages, or the success screen.
 * Each step method sets currentAuthCode, swaps the texts and the top icon, sets margins in dp, and
 * may append rows to mMiddleLayout. The confirm button's handler switches on currentAuthCode, so
 * which OnAuthClickListener method fires depends on the step method called last. Cancel forwards
 * that same code. Until setAuthClickListener is called, both buttons do nothing.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.R;
import ctrip.android.pay.view.utils.IDCardUtil;
import ctrip.android.pay.view.utils.Views;
import ctrip.android.pay.view.viewmodel.PayGetShowUserInfo;
import ctrip.business.pay.bus.model.TravelerInfoModel;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;

public class PayAuthDialog extends LinearLayout {

    private ScrollView mMiddleScrollLayout = null;
    private LinearLayout mMiddleLayout = null;
    private ImageView mTopAuthImageView = null;
    private TextView mTopTitlePaySuccess = null;
    private TextView mTitle = null;
    private TextView mSmallTitle = null;
    private CtripTextView mBtnTxt = null;
    private OnAuthClickListener mAuthClickListener = null;
    private LinearLayout mPayTipLayout = null;
    private LinearLayout llBtnContainer;
    private TextView btnCancel;
    private TextView tvTip;
    /**
     * Traveler passed to confirmAuth in the TRAVEL_PEOPLE_AUTH step. It is set automatically when
     * the list has exactly one entry, otherwise by tapping a row, and stays null until then.
     */
    public TravelerInfoModel selectTravelPeopleModel = null;
    /**
     * 银行卡授权
     */
    public final static int BANK_CARD_AUTH = 1;
    /**
     * 出行人授权
     */
    public final static int TRAVEL_PEOPLE_AUTH = 2;
    /**
     * 支付宝授权 阶段1
     */
    public final static int ALI_PAY_AUTH = 3;
    /**
     * 支付宝授权 阶段2  支付宝授权确认阶段
     */
    public final static int ALI_PAY_AUTH_CONFIRM = 4;
    /**
     * 授权结果
     */
    public final static int AUTH_SUCCESS = 5;
    /**
     * 当前界面授权类型
     */
    public int currentAuthCode;

    /**
     * Every constructor funnels into initView, so the views are inflated and the click handlers
     * wired whether the dialog is created in code or from XML.
     */
    public PayAuthDialog(Context context) {
        super(context);
        initView();
    }

    public PayAuthDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PayAuthDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {

        // Passing this as the root attaches the inflated layout as children of this view, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.pay_auth_layout, this);
        setGravity(Gravity.CENTER);
        mPayTipLayout = (LinearLayout) findViewById(R.id.pay_auth_tip_layout);
        mTopTitlePaySuccess = (TextView) findViewById(R.id.pay_ad_title_tv);
        mMiddleScrollLayout = (ScrollView) findViewById(R.id.auth_middle_scroll_layout);
        mMiddleLayout = (LinearLayout) findViewById(R.id.auth_middle_layout);
        mTopAuthImageView = (ImageView) findViewById(R.id.auth_top_image);
        mTitle = (TextView) findViewById(R.id.auth_title);
        mSmallTitle = (TextView) findViewById(R.id.auth_small_title);
        llBtnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        mBtnTxt = (CtripTextView) findViewById(R.id.auth_confirm_btn);
        // Dispatch depends on currentAuthCode at click time. Bank card and ALI_PAY_AUTH_CONFIRM
        // confirm with null, traveler confirms with selectTravelPeopleModel, and ALI_PAY_AUTH asks
        // for auth info. A null listener, or a code outside 1 to 5 (such as the default 0 before
        // any step method runs), makes the click a no-op.
        mBtnTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuthClickListener != null) {
                    switch (currentAuthCode) {
                        case BANK_CARD_AUTH:
                            mAuthClickListener.confirmAuth(null);
                            break;
                        case TRAVEL_PEOPLE_AUTH:
                            mAuthClickListener.confirmAuth(selectTravelPeopleModel);
                            break;
                        case ALI_PAY_AUTH:
                            mAuthClickListener.getAliAuthInfo();
                            break;
                        case ALI_PAY_AUTH_CONFIRM:
                            mAuthClickListener.confirmAuth(null);
                            break;
                        case AUTH_SUCCESS://授权成功之后再次点击时返回BU
                            mAuthClickListener.callBackToBu();
                            break;
                    }
                }
            }
        });
        tvTip = (TextView) findViewById(R.id.tv_tip);
        // Cancel reports the step that was showing, so the listener can tell which step was
        // skipped.
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuthClickListener != null) {
                    mAuthClickListener.cancelAuth(currentAuthCode);
                }
            }
        });

        // Replaces any params from XML with centered match-parent FrameLayout params, so the card
        // fills its container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        setLayoutParams(params);
        // Waits for the first layout pass so tvTip has a measured width. The listener removes
        // itself first so the check runs only once. When Views.isTextOverViewWidth reports that
        // the tip text overflows, the text_12_888888 style is applied instead.
        tvTip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                tvTip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (Views.isTextOverViewWidth(tvTip, tvTip.getText().toString())) {
                    TextViewCompat.setTextAppearance(tvTip, R.style.text_12_888888);
                }
            }
        });
    }

    /**
     * 初始化银行卡信息
     *
     * @param payGetShowUserInfo
     */
    public void initBankCardAuthView(PayGetShowUserInfo payGetShowUserInfo) {
        // Bank card step: the middle area shows one 60dp row filled from userName, IDTypeStr and
        // IDNo of payGetShowUserInfo, and a null argument throws when those fields are read. The
        // confirm button then calls confirmAuth(null).
        currentAuthCode = BANK_CARD_AUTH;
        mMiddleScrollLayout.setVisibility(View.VISIBLE);
        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_start);
        mTopTitlePaySuccess.setText(getResources().getString(R.string.pay_auth_general_complete_title));
        mTitle.setText(getResources().getString(R.string.pay_auth_card_title));
        mSmallTitle.setText(getResources().getString(R.string.pay_auth_card_small_title));
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_card_submit));
        btnCancel.setText(getResources().getString(R.string.pay_auth_skip_step));

        //设置全部UI的上外边距
        setAuthLayoutMarginParams(18, mTopAuthImageView, mTitle);
        setAuthLayoutMarginParams(10, mSmallTitle);
        setAuthLayoutMarginParams(15, llBtnContainer);
        setAuthLayoutMarginParams(20, mMiddleScrollLayout);
        //图标宽高赋值
        setLayoutWidthAndHeightParams(109, 93, mTopAuthImageView);

        // The row is inflated without a parent, so it has no layout params of its own. The
        // explicit LinearLayout params below give it full width and a 60dp height before it is
        // added.
        View bankItemView = LayoutInflater.from(getContext()).inflate(R.layout.pay_auth_bank_item_layout, null);

        ((TextView) bankItemView.findViewById(R.id.pay_auth_bank_item_name_text)).setText("姓名");
        ((TextView) bankItemView.findViewById(R.id.pay_auth_bank_item_name)).setText(payGetShowUserInfo.userName);
        ((TextView) bankItemView.findViewById(R.id.pay_auth_bank_item_idCardType)).setText(payGetShowUserInfo.IDTypeStr);
        ((TextView) bankItemView.findViewById(R.id.pay_auth_bank_item_idCardNumber)).setText(payGetShowUserInfo.IDNo);
        bankItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(60)));
        // addView appends after any existing children, and nothing in this class removes rows from
        // mMiddleLayout, so each step method adds to whatever earlier ones left there.
        mMiddleLayout.addView(bankItemView);
    }

    /**
     * 初始化展示出行人
     *
     * @param list
     */
    public void initTravelPeopleAuthView(ArrayList<TravelerInfoModel> list) {
        currentAuthCode = TRAVEL_PEOPLE_AUTH;
        mMiddleScrollLayout.setVisibility(View.VISIBLE);
        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_start);
        // The confirm button starts with the disabled background and is not clickable, so taps
        // never reach its handler. It is enabled later by addTravelPeopleView for a single
        // traveler, or by a row tap.
        mBtnTxt.setBackgroundResource(R.drawable.pay_btn_auth_submit_unable);
        mBtnTxt.setClickable(false);
        mTopTitlePaySuccess.setText(getResources().getString(R.string.pay_auth_general_complete_title));
        mSmallTitle.setText(getResources().getString(R.string.pay_auth_travel_people_small_title));
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_travel_people_submit));
        btnCancel.setText(getResources().getString(R.string.pay_auth_skip_step));
        addTravelPeopleView(list);
    }

    /**
     * 动态添加出行人
     *
     * @param travelerModels
     */
    public void addTravelPeopleView(ArrayList<TravelerInfoModel> travelerModels) {
        //只有一个乘客
        if (travelerModels.size() == 1) {
            // With exactly one traveler there is nothing to choose. The icon is shown, a fixed
            // 60dp row is filled, and that traveler becomes selectTravelPeopleModel with the
            // button enabled straight away.
            mTopAuthImageView.setVisibility(VISIBLE);
            mTitle.setText(getResources().getString(R.string.pay_auth_travel_people_title));
            //设置全部UI的上外边距
            setAuthLayoutMarginParams(18, mTopAuthImageView, mTitle);
            setAuthLayoutMarginParams(10, mSmallTitle);
            setAuthLayoutMarginParams(15, llBtnContainer);
            setAuthLayoutMarginParams(20, mMiddleScrollLayout);
            //图标宽高赋值
            setLayoutWidthAndHeightParams(109, 93, mTopAuthImageView);
            View travelPeopleItemView = LayoutInflater.from(getContext()).inflate(R.layout.pay_auth_bank_item_layout, null);

            ((TextView) travelPeopleItemView.findViewById(R.id.pay_auth_bank_item_name_text)).setText("姓名");
            ((TextView) travelPeopleItemView.findViewById(R.id.pay_auth_bank_item_name)).setText(travelerModels.get(0).name);
            ((TextView) travelPeopleItemView.findViewById(R.id.pay_auth_bank_item_idCardType)).setText(IDCardUtil.getIDCardNameStr(travelerModels.get(0).idCardType));
            ((TextView) travelPeopleItemView.findViewById(R.id.pay_auth_bank_item_idCardNumber)).setText(travelerModels.get(0).idCardNumber);
            travelPeopleItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(60)));

            selectTravelPeopleModel = travelerModels.get(0);
            mBtnTxt.setBackgroundResource(R.drawable.pay_btn_auth_submit_selector);
            mBtnTxt.setClickable(true);
            mMiddleLayout.addView(travelPeopleItemView);
        } else {
            // Two or more travelers, and also an empty list, land here: the icon is hidden and
            // each traveler becomes a tappable TravelPeopleItemView row 57dp high. With an empty
            // list no rows are added, actualHeight stays 0, the scroll area collapses to zero
            // height, and the button stays disabled.
            mTopAuthImageView.setVisibility(GONE);
            mTitle.setText(getResources().getString(R.string.pay_auth_travel_peoples_title));
            //设置全部UI的上外边距
            setAuthLayoutMarginParams(20, mTitle);
            setAuthLayoutMarginParams(10, mSmallTitle);
            setAuthLayoutMarginParams(15, mMiddleScrollLayout, llBtnContainer);
            //设置标题未居中，需要隐藏图标，不用设置宽高

            int travelItemHeight = DeviceInfoUtil.getPixelFromDip(57);

            int actualHeight = 0;

            // The scroll area grows with the rows but stops at 159dp. Two travelers give 114dp;
            // three give 171dp, which is cut to 159dp so the list scrolls. Both values are in
            // pixels when compared, and the 1px dividers are not counted.
            int listMaxHeight = DeviceInfoUtil.getPixelFromDip(159);

            for (int i = 0; i < travelerModels.size(); i++) {
                final TravelPeopleItemView travelPeopleItemView = new TravelPeopleItemView(getContext());
                travelPeopleItemView.setTravelerInfoModelInfo(travelerModels.get(i));
                // A tap clears every row's mark, marks this one and stores its model. The button
                // is switched to the enabled background only while it is still not clickable,
                // which in practice is the first tap.
                travelPeopleItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearSelectedTravel(mMiddleLayout);
                        travelPeopleItemView.selectTravelPeople(true);
                        selectTravelPeopleModel = travelPeopleItemView.mTravelerInfoModel;
                        if (!mBtnTxt.isClickable()) {
                            mBtnTxt.setBackgroundResource(R.drawable.pay_btn_auth_submit_selector);
                            mBtnTxt.setClickable(true);
                        }
                    }
                });
                mMiddleLayout.addView(travelPeopleItemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, travelItemHeight));
                actualHeight = actualHeight + travelItemHeight;
                // Dividers go only between rows, so n travelers get n - 1 dividers.
                if (i != travelerModels.size() - 1) {
                    addTravelListDivider(mMiddleLayout);
                }
            }

            if (actualHeight > listMaxHeight) {
                actualHeight = listMaxHeight;
            }

            // The cast expects LinearLayout params on the scroll view. The capped pixel height
            // replaces whatever height the layout file set.
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mMiddleScrollLayout.getLayoutParams();
            layoutParams.height = actualHeight;
            mMiddleScrollLayout.setLayoutParams(layoutParams);

        }
    }

    /**
     * 初始化支付宝授权界面，根据传入参数设置支付标题。
     *
     * @param code，code=1：快捷支付完成标题，code=2：普通支付完成标题
     */

    public void initAliPayAuthView(int code) {
        // First ALI_PAY_AUTH stage: the middle area is hidden and confirm calls getAliAuthInfo.
        // The code picks the top title: 1 selects the fast string, 2 the general one, and any
        // other value leaves the previous top title text in place.
        currentAuthCode = ALI_PAY_AUTH;
        mMiddleScrollLayout.setVisibility(View.GONE);
        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_start);

        //设置全部UI的上外边距
        setAuthLayoutMarginParams(20, mTopAuthImageView, mTitle);
        setAuthLayoutMarginParams(15, llBtnContainer);
        setAuthLayoutMarginParams(10, mSmallTitle);
        //设置宽高
        setLayoutWidthAndHeightParams(134, 114, mTopAuthImageView);

        //支付标题信息
        if (code == 1) {
            mTopTitlePaySuccess.setText(getResources().getString(R.string.pay_auth_fast_complete_title));
        } else if (code == 2) {
            mTopTitlePaySuccess.setText(getResources().getString(R.string.pay_auth_general_complete_title));
        }

        mTitle.setText(getResources().getString(R.string.pay_auth_ali_title));
        mSmallTitle.setText(getResources().getString(R.string.pay_auth_ali_small_title));
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_ali_submit));
        btnCancel.setText(getResources().getString(R.string.pay_auth_skip_step));
    }

    /**
     * 改变支付宝跳转成功，展示支付宝姓名的界面
     *
     * @param name
     */
    public void changeToAliAuthProcessView(String name) {
        // Second stage: confirm now calls confirmAuth(null). The middle area, hidden by
        // initAliPayAuthView, is shown again with one 50dp row holding name. The tip layout
        // becomes INVISIBLE, so it keeps its space while hidden.
        currentAuthCode = ALI_PAY_AUTH_CONFIRM;
        mPayTipLayout.setVisibility(View.INVISIBLE);
        mMiddleScrollLayout.setVisibility(VISIBLE);
        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_confirm);

        //设置全部UI的上外边距
        setAuthLayoutMarginParams(20, mTopAuthImageView, mTitle);
        setAuthLayoutMarginParams(10, mSmallTitle);
        setAuthLayoutMarginParams(15, mMiddleScrollLayout, llBtnContainer);

        //设置宽高
        setLayoutWidthAndHeightParams(134, 114, mTopAuthImageView);

        mTitle.setText(getResources().getString(R.string.pay_auth_ali_confirm_title));
        mSmallTitle.setText(getResources().getString(R.string.pay_auth_ali_confirm_small_title));
        mSmallTitle.setGravity(Gravity.CENTER);
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_ali_submit));
        btnCancel.setText(getResources().getString(R.string.pay_auth_skip_step));

        //中间展示支付宝显示的姓名
        View aliItemView = LayoutInflater.from(getContext()).inflate(R.layout.pay_auth_ali_confirm_item_layout, null);

        ((TextView) aliItemView.findViewById(R.id.pay_auth_ali_confirm_name)).setText(name);
        aliItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(50)));
        mMiddleLayout.addView(aliItemView);
    }

    /**
     * 授权结果页面
     */
    public void authSuccessResultView(TravelerInfoModel infoModel) {
        // Final screen: the small title, cancel button, tip and middle area are removed, leaving
        // only the icon, title and one button, and confirm now calls callBackToBu. The title text
        // depends only on whether infoModel is null, not on its contents.
        this.currentAuthCode = AUTH_SUCCESS;

        //设修改边界和图片宽度，和标题宽度
        setAuthLayoutMarginParams(25, mTopAuthImageView, mTitle);
        setAuthLayoutMarginParams(40, llBtnContainer);
        //设置宽高
        setLayoutWidthAndHeightParams(134, 114, mTopAuthImageView);
        // Adds 3dp of bottom padding under the lone button and resets the other three sides to 0.
        llBtnContainer.setPadding(0, 0, 0, DeviceInfoUtil.getPixelFromDip(3));
        ///去掉不需要的控件
        mPayTipLayout.setVisibility(View.INVISIBLE);
        // The icon is forced visible because the multi-traveler path sets it GONE.
        mTopAuthImageView.setVisibility(VISIBLE);
        mSmallTitle.setVisibility(GONE);
        btnCancel.setVisibility(GONE);
        tvTip.setVisibility(View.GONE);
        mMiddleScrollLayout.setVisibility(View.GONE);

        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_end);
        if (infoModel != null) {
            mTitle.setText(getResources().getString(R.string.pay_auth_submit_success_content));
        } else {
            mTitle.setText(getResources().getString(R.string.pay_auth_success_content));
        }
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_single_btn_complete));
    }

    /**
     * 授权界面布局统一操作 数值统一为dp值
     */
    public void setAuthLayoutMarginParams(int topMargin, View... views) {
        // Only the top margin changes, and values are dp, so 18 becomes
        // DeviceInfoUtil.getPixelFromDip(18) pixels. Each view's params must be
        // LinearLayout.LayoutParams or the cast throws ClassCastException. A view with no params
        // yet throws NullPointerException.
        for (View view : views) {
            LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            viewParams.topMargin = DeviceInfoUtil.getPixelFromDip(topMargin);
            view.setLayoutParams(viewParams);
        }
    }

    /**
     * @param width
     * @param height 数值统一为dp值
     * @param views
     */
    public void setLayoutWidthAndHeightParams(int width, int height, View... views) {
        // Follows the same cast rule as setAuthLayoutMarginParams. Width and height are each
        // converted from dp separately, so the 109 by 93 call sizes the icon at 109dp wide and
        // 93dp high.
        for (View view : views) {
            LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            viewParams.width = DeviceInfoUtil.getPixelFromDip(width);
            viewParams.height = DeviceInfoUtil.getPixelFromDip(height);
            view.setLayoutParams(viewParams);
        }
    }

    /**
     * 设置回调
     *
     * @param listener
     */
    public void setAuthClickListener(OnAuthClickListener listener) {
        // Replaces any earlier listener; passing null makes both buttons ignore taps.
        mAuthClickListener = listener;
    }

    /**
     * 绑定点击事件
     */

    public interface OnAuthClickListener {
        /**
         * 确认提交
         */
        void confirmAuth(TravelerInfoModel travelerInfoModel);

        /**
         * 支付宝授权，获取
         */
        void getAliAuthInfo();

        /**
         * 取消
         */
        void cancelAuth(int code);

        /**
         * 完成并返回BU
         */
        void callBackToBu();
    }

    private void addTravelListDivider(ViewGroup parent) {

        View view = new View(getContext());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerParams.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
        dividerParams.rightMargin = DeviceInfoUtil.getPixelFromDip(15);
        view.setBackgroundColor(getResources().getColor(R.color.color_dbdbdb));
        parent.addView(view, dividerParams);
    }

    /**
     * 清除所有已经选过的人
     *
     * @param parent
     */
    private void clearSelectedTravel(LinearLayout parent) {
        // Walks every child of parent, skipping dividers and any other non-item views, and unmarks
        // each TravelPeopleItemView. This leaves at most one row marked after a tap.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View temp = parent.getChildAt(i);
            if (temp instanceof TravelPeopleItemView) {
                ((TravelPeopleItemView) temp).selectTravelPeople(false);
            }
        }
    }

    /**
     * This is a non-static inner class, so it can only be created through a PayAuthDialog
     * instance, as addTravelPeopleView does. It shows one traveler and holds that model, which the
     * dialog reads directly from the private field on tap.
     */
    public class TravelPeopleItemView extends RelativeLayout {

        private TextView mTravelPeopleName;
        private TextView mTravelPeopleIDType;
        private TextView mTravelPeopleIDNumber;
        private SVGImageView mTravelPeopleSVG;
        private boolean mIsSelected = false;
        private TravelerInfoModel mTravelerInfoModel;

        public TravelPeopleItemView(Context context) {
            super(context);
            initView(context);
        }

        public TravelPeopleItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public TravelPeopleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {

            // Inflates into this RelativeLayout, so the lookups below search only the item's own
            // children.
            View view = LayoutInflater.from(context).inflate(R.layout.pay_auth_bank_list_item_layout, this);

            mTravelPeopleName = (TextView) view.findViewById(R.id.pay_auth_bank_list_item_name);
            mTravelPeopleIDType = (TextView) view.findViewById(R.id.pay_auth_bank_list_item_idCardType);
            mTravelPeopleIDNumber = (TextView) view.findViewById(R.id.pay_auth_bank_list_item_idCardNumber);
            mTravelPeopleSVG = (SVGImageView) view.findViewById(R.id.pay_auth_bank_list_select_svg);
        }

        /**
         * This must run before the row is tapped, because the click handler copies
         * mTravelerInfoModel into selectTravelPeopleModel. A null model throws on the first field
         * read.
         */
        public void setTravelerInfoModelInfo(TravelerInfoModel model) {
            mTravelerInfoModel = model;
            mTravelPeopleName.setText(model.name);
            mTravelPeopleIDType.setText(IDCardUtil.getIDCardNameStr(model.idCardType));
            mTravelPeopleIDNumber.setText(model.idCardNumber);
        }

        /**
         * Switches both the SVG source and its tint: selected uses pay_auth_travel_select in
         * color_099fde, and unselected uses pay_auth_travel_un_select in color_888888.
         */
        public void selectTravelPeople(boolean isSelected) {
            mIsSelected = isSelected;
            if (isSelected) {
                mTravelPeopleSVG.setSvgPaintColor(getResources().getColor(R.color.color_099fde));
                mTravelPeopleSVG.setSvgSrc(R.raw.pay_auth_travel_select, getContext());
            } else {
                mTravelPeopleSVG.setSvgPaintColor(getResources().getColor(R.color.color_888888));
                mTravelPeopleSVG.setSvgSrc(R.raw.pay_auth_travel_un_select, getContext());
            }
        }
    }


}
