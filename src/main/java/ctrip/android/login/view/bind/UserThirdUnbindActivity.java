/*
 * Shows whether the user's account is bound to five third-party services and lets them bind or
 * unbind WeChat, QQ, Weibo and Baidu. refreshStatus registers this activity on the event bus and
 * asks BindManager for bind info; the GetQunarBindInfoEvent reply redraws the buttons and stores a
 * Boolean bound flag in each button's tag. Tapping an unbound button runs that service's login
 * through ThirdLoginUtil and sends the returned token to BindManager, whose ThirdBindEvent reply
 * triggers a refresh. Tapping a bound button opens an action sheet, then a confirm dialog, then an
 * unbind call over Bus. The fields bindName and tokenType carry the tapped service from the click
 * to those later steps.
 */
package ctrip.android.login.view.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.R;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.manager.BindManager;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.manager.serverapi.GetBindInfo;
import ctrip.android.login.util.ThirdLoginUtil;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * 用户绑定管理Activity
 */
public class UserThirdUnbindActivity extends CtripBaseActivity implements View.OnClickListener,
        CtripHandleDialogFragmentEvent {

    /**
     * Tag given to the unbind confirm dialog; onPositiveBtnClick acts only when the returned tag
     * matches it, ignoring case.
     */
    private static final String QUNAR_BIND_TAG = "Qunar_UnBind";

    /**
     * Each button's tag holds a Boolean bound flag written by updateQunaerBindStatus and read in
     * onClick.
     */
    TextView btQunarBind, btWeChatBind, btQQBind, btWeiboBind, btBaiduBind;
    CtripBaseDialogFragmentV2 currentProgressFragment;
    private ActionSheet mActionSheet;
    /**
     * Display name of the last tapped service. It is used later in the confirm text and as the
     * argument of the unbind call, so both refer to the most recent click.
     */
    private String bindName = "";

    /**
     * OAuth type strings passed as the third argument of sendThirdBind. Baidu binding sends
     * "tp_baidu".
     */
    private final String OAuthTypeQQ = "qq";
    private final String OAuthTypeSina = "sina";
    private final String OAuthTypeBaidu_tp = "tp_baidu";
    private final String OAuthTypeBaidu = "baidu";
    private final String OAuthTypeWeChat = "WeChat";
    private final String OAuthTypeWeChat_un = "wechat_union";

    /**
     * Launches this screen from another Ctrip activity with a plain explicit intent.
     */
    public static void start(CtripBaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, UserThirdUnbindActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_third_unbind);

        btQunarBind = (TextView) findViewById(R.id.btQunarBind);
        btWeChatBind = (TextView) findViewById(R.id.btWeChatBind);
        btQQBind = (TextView) findViewById(R.id.btQQBind);
        btWeiboBind = (TextView) findViewById(R.id.btWeiboBind);
        btBaiduBind = (TextView) findViewById(R.id.btBaiduBind);

        // Requests bind info before the spinner appears. The spinner is closed by hideLoading in
        // the GetQunarBindInfoEvent handler.
        refreshStatus();
        showLoading("加载中...", "progress_crn");

        btQunarBind.setOnClickListener(this);
        btWeChatBind.setOnClickListener(this);
        btQQBind.setOnClickListener(this);
        btWeiboBind.setOnClickListener(this);
        btBaiduBind.setOnClickListener(this);
    }

    /**
     * Handles the bind-info reply. A successful reply with returnCode 203 is treated as having no
     * bindings, so every button shows unbound. A success with a null list changes nothing. A
     * failed request shows a toast and closes the screen.
     */
    @Subscribe
    public void onEvent(LoginEvents.GetQunarBindInfoEvent event) {
        hideLoading();
        if (event.success && event.response.returnCode == 203) {
            updateQunaerBindStatus(null);
        } else if (event.success) {
            GetBindInfo.GetQunarBindModel qunarBindModel = event.response.thirdPartList;
            if (qunarBindModel != null) {
                updateQunaerBindStatus(qunarBindModel);
            }
        } else {
            CommonUtil.showToast("加载数据失败!");
            finish();
        }
    }

    /**
     * Handles the result of sendThirdBind. Only success with ReturnCode 0 counts as bound, and it
     * reloads the status from the server. Otherwise the server message is shown, or "绑定失败" if it
     * is empty.
     */
    @Subscribe
    public void onEvent(LoginEvents.ThirdBindEvent event) {
        hideLoading();
        if (event.success && event.response.ReturnCode == 0) {
            CommonUtil.showToast("绑定成功");
            refreshStatus();
        } else {
            CommonUtil.showToast(StringUtil.isEmpty(event.response.message) ? "绑定失败" : event.response.message);
        }
    }

    /**
     * 根据绑定信息刷新各按钮的绑定状态，model为空时全部显示为未绑定
     */
    private void updateQunaerBindStatus(GetBindInfo.GetQunarBindModel model) {
        // Resets every button to unbound first, so a null model or an empty field leaves that
        // service unbound.
        btQunarBind.setSelected(false);
        btQunarBind.setText("立即绑定");
        btQunarBind.setTag(false);
        btWeChatBind.setSelected(false);
        btWeChatBind.setText("立即绑定");
        btWeChatBind.setTag(false);
        btQQBind.setSelected(false);
        btQQBind.setText("立即绑定");
        btQQBind.setTag(false);
        btWeiboBind.setSelected(false);
        btWeiboBind.setText("立即绑定");
        btWeiboBind.setTag(false);
        btBaiduBind.setSelected(false);
        btBaiduBind.setText("立即绑定");
        btBaiduBind.setTag(false);

        if (model == null) {
            return;
        }
        // A non-empty field marks its service as bound. qunar_both maps to Qunar, wechat_union to
        // WeChat and sina to Weibo.
        if (!StringUtil.emptyOrNull(model.qunar_both)) {
            btQunarBind.setSelected(true);
            btQunarBind.setText("已绑定");
            btQunarBind.setTag(true);
        }
        if (!StringUtil.emptyOrNull(model.wechat_union)) {
            btWeChatBind.setSelected(true);
            btWeChatBind.setText("已绑定");
            btWeChatBind.setTag(true);
        }
        if (!StringUtil.emptyOrNull(model.qq)) {
            btQQBind.setSelected(true);
            btQQBind.setText("已绑定");
            btQQBind.setTag(true);
        }
        if (!StringUtil.emptyOrNull(model.sina)) {
            btWeiboBind.setSelected(true);
            btWeiboBind.setText("已绑定");
            btWeiboBind.setTag(true);
        }
        if (!StringUtil.emptyOrNull(model.baidu)) {
            btBaiduBind.setSelected(true);
            btBaiduBind.setText("已绑定");
            btBaiduBind.setTag(true);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in refreshStatus so that events stop reaching a destroyed
        // activity.
        CtripEventBus.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // A null tag, before bind info has arrived, is treated as unbound, so a tap at that point
        // starts binding.
        boolean hasBind = false;
        if (v.getTag() != null) {
            hasBind = (boolean) v.getTag();
        }
        // The Qunar button only shows status, so it gets no bind or unbind action.
        if (v == btQunarBind) {
            // 去哪儿绑定按钮不处理点击
        } else if (v == btWeChatBind) {
            bindName = "微信";
            handleBindClick(hasBind, ThirdPary_SourceType.WeChat);
        } else if (v == btQQBind) {
            bindName = "QQ";
            handleBindClick(hasBind, ThirdPary_SourceType.qq);
        } else if (v == btWeiboBind) {
            bindName = "微博";
            handleBindClick(hasBind, ThirdPary_SourceType.sina);
        } else if (v == btBaiduBind) {
            bindName = "百度";
            handleBindClick(hasBind, ThirdPary_SourceType.baidu);
        }
    }

    /**
     * Token kind sent with the bind request. It is set before the login starts and read inside the
     * callback, so it holds whatever the latest tap set.
     */
    private String tokenType = "";

    /**
     * A bound service goes straight to the unbind sheet. An unbound one starts the service's
     * login. QQ and Weibo send "AccessToken", while WeChat and Baidu send "AuthCode". If the
     * callback returns an empty accessStr, no request is sent and no spinner is shown.
     */
    private void handleBindClick(boolean hasBind, final ThirdPary_SourceType thirdType) {
        if (hasBind) {
            showActionSheet();
        } else {
            switch (thirdType) {
                case qq:
                    tokenType = "AccessToken";
                    ThirdLoginUtil.getInstance().startQQ(new CtripLoginManager.ThirdCallback() {
                        @Override
                        public void onResponse(CtripLoginManager.ThirdResponse response) {
                            if (!StringUtil.emptyOrNull(response.accessStr)) {
                                showLoading("绑定中...", "progress_qauth");
                                BindManager.instance().sendThirdBind(tokenType, response.accessStr, OAuthTypeQQ);
                            }
                        }
                    });
                    break;
                case WeChat:
                    tokenType = "AuthCode";
                    ThirdLoginUtil.getInstance().startWeiXin(new CtripLoginManager.ThirdCallback() {
                        @Override
                        public void onResponse(CtripLoginManager.ThirdResponse response) {
                            if (!StringUtil.emptyOrNull(response.accessStr)) {
                                showLoading("绑定中...", "progress_qauth");
                                BindManager.instance().sendThirdBind(tokenType, response.accessStr, OAuthTypeWeChat);
                            }
                        }
                    });
                    break;
                case sina:
                    tokenType = "AccessToken";
                    ThirdLoginUtil.getInstance().startWeibo(new CtripLoginManager.ThirdCallback() {
                        @Override
                        public void onResponse(CtripLoginManager.ThirdResponse response) {
                            if (!StringUtil.emptyOrNull(response.accessStr)) {
                                showLoading("绑定中...", "progress_qauth");
                                BindManager.instance().sendThirdBind(tokenType, response.accessStr, OAuthTypeSina);
                            }
                        }
                    });
                    break;
                case baidu:
                    tokenType = "AuthCode";
                    ThirdLoginUtil.getInstance().startBaidu(new CtripLoginManager.ThirdCallback() {
                        @Override
                        public void onResponse(CtripLoginManager.ThirdResponse response) {
                            if (!StringUtil.emptyOrNull(response.accessStr)) {
                                showLoading("绑定中...", "progress_qauth");
                                BindManager.instance().sendThirdBind(tokenType, response.accessStr, OAuthTypeBaidu_tp);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The sheet is built once and reused. Its listener reads the bindName field each time, so the
     * confirm text names the currently tapped service.
     */
    public void showActionSheet() {
        if (mActionSheet == null) {
            mActionSheet = new ActionSheet(this);
            mActionSheet.addMenuItem("解除绑定");
            mActionSheet.setCancelable(true);
            mActionSheet.setCanceledOnTouchOutside(true);
            mActionSheet.setMenuListener(new ActionSheet.MenuListener() {

                @Override
                public void onItemSelected(int posite, String item) {
                    // Position 0 is the only menu item, "解除绑定".
                    switch (posite) {
                        case 0:
                            mActionSheet.dismiss();
                            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, QUNAR_BIND_TAG);
                            builder.setBackable(true).setSpaceable(true);
                            builder.setDialogContext("解除关联后，您将不能使用" + bindName + "授权登录携程或享受相关权益，是否确定");
                            builder.setPostiveText("确认解绑");
                            builder.setNegativeText("取消");
                            // Passes this activity as the dialog handler, so the confirm button
                            // calls onPositiveBtnClick with QUNAR_BIND_TAG.
                            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, UserThirdUnbindActivity.this);
                            break;
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
        mActionSheet.show();
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        if (StringUtil.equalsIgnoreCase(QUNAR_BIND_TAG, tag)) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "progress_crn");
            builder.setBackable(true).setBussinessCancleable(true).setSpaceable(true);
            builder.setDialogContext("解绑中...");
            final CtripBaseDialogFragmentV2 dialog = CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
                    builder.creat(), null, this);
            Bus.callData(this, "login/qunarUnBindWithUId", bindName, new CtripLoginManager.QunaerUnBindCallback() {

                @Override
                public void onResponse(CtripLoginManager.QunaerResponse qunaerBindResponse) {
                    dialog.dismissSelf();
                    if (qunaerBindResponse.statusCode == 200) {
                        refreshStatus();
                        CommonUtil.showToast("解绑成功");
                    } else {
                        CommonUtil.showToast(qunaerBindResponse.message);
                    }
                }
            });
        }
    }

    /**
     * Cancelling the confirm dialog needs no action.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {

    }

    /**
     * 刷新绑定状态
     */
    private void refreshStatus() {
        // Registers before sending the request so the GetQunarBindInfoEvent reply can reach
        // onEvent. It runs on create, after a bind and after an unbind.
        CtripEventBus.register(this);
        BindManager.instance().getQunarBindInfo();
    }

    /**
     * 显示加载中的progress
     *
     * @param dialogContent 内容文本描述
     * @param tag           标签
     */
    private void showLoading(String dialogContent, String tag) {
        // The progress dialog cannot be dismissed with back or by tapping outside, so it stays
        // until hideLoading closes it.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
        builder.setBackable(false).setBussinessCancleable(true).setSpaceable(false);
        builder.setDialogContext(dialogContent);
        currentProgressFragment = CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
                builder.creat(), null, this);
    }

    /**
     * 隐藏等待过程的progress
     */
    private void hideLoading() {
        // Only the most recently shown progress dialog is stored, so only that one is dismissed.
        // The null check covers calls made before any showLoading.
        if (currentProgressFragment != null) {
            currentProgressFragment.dismissSelf();
        }
    }

}
