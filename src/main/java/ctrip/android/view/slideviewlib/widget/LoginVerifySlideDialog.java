/*
 * Hosts the slider captcha. When CTSlideView reports a finished drag, the duration and track go
 * into a VerifyMsgModel, which sendVerifySlider encrypts into the shared CheckLogin request model,
 * signs and sends. Risk level "0" succeeds with the returned token, and "1" with process type
 * Select swaps to LoginImageVerifyDialog after 300 ms. Code 500 is degraded success with an empty
 * token, and other outcomes shake the slider and report failure. The close button reports cancel.
 */
package ctrip.android.view.slideviewlib.widget;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import ctrip.android.view.slideviewlib.CheckLogin;
import ctrip.android.view.slideviewlib.R;
import ctrip.android.view.slideviewlib.ViewSlideListener;
import ctrip.android.view.slideviewlib.manager.CheckLoginManager;
import ctrip.android.view.slideviewlib.model.VerifyMsgModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultRiskInfoModel;
import ctrip.foundation.util.JsonUtils;

import java.util.ArrayList;

/**
 * 
 * @ClassName: LoginVerifySlideDialog
 * @Description: 滑动验证主对话框
 */
public class LoginVerifySlideDialog extends DialogFragment {

	private CTSlideView slideView;
	
	/**
	 * Built anew for each finished drag; sendVerifySlider reads it, so it only runs after
	 * viewSlideFinish has filled it.
	 */
	private VerifyMsgModel verifyMsgModel;
	
	private View view;
	
	private ImageView closeBtn;
	
	/**
	 * Held so the image dialog is created at most once even if the delayed switch fires again.
	 */
	private LoginImageVerifyDialog dialogFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = inflater.inflate(R.layout.verify_dialog, null);
		
		// 初始化滑动View
		slideView = (CTSlideView) view.findViewById(R.id.slide_view);
		slideView.setViewSlideListener(new ViewSlideListener() {
			
			@Override
			public void viewSlideFinish(String slidingTime,ArrayList<Point> pointList) {
				// Each drag gets a fresh model, so no earlier track or time is sent.
				verifyMsgModel = new VerifyMsgModel() ;
				// 耗时
				verifyMsgModel.slidingTime = slidingTime;
				// 轨迹turple:x,y
				verifyMsgModel.slidingTrack = CheckLogin.getInstance(getActivity()).getCoordinatesJsonStr(pointList);
				// 发送校验请求
				LoginVerifySlideDialog.this.sendVerifySlider();
			}
		});
		
		// Closing dismisses first and then reports onCancel to the CheckLogin listener.
		closeBtn = (ImageView) view.findViewById(R.id.slide_view_close);
		closeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				dismiss();
				// 回调结果
				CheckLogin.getInstance(getActivity()).getCheckLoginListener().onCancel();
			}});
		return view;
	}

	/**
	 * 发送结果校验请求 1、回调参数拼装 2、接口调用 3、根据返回的结果重置验证码展示
	 */
	public void sendVerifySlider() {

		CheckLoginManager.CheckLoginRequestModel requestModel = CheckLogin.getInstance(getActivity()).getRequestModel();
		// 传序列化的滑动轨迹
		requestModel.verify_msg = CheckLogin.getInstance(getActivity()).encrypt(this.verifyMsgModel.toJSONObject().toString());
		// The signature uses empty captcha type and token, and the next two lines clear those
		// fields to the same empty values so the sent request matches what was signed.
		requestModel.sign = CheckLogin.getInstance(getActivity()).getMd5Sign(requestModel.verify_msg, requestModel.dimensions, requestModel.extend_param, "", "");
		requestModel.captcha_type = "";
		requestModel.token = "";
		CheckLoginManager.getInstance().sendVerifySlider(requestModel, new CheckLoginManager.CheckLoginCallBack() {

			@Override
			public void reqFinish(CheckLoginManager.CheckLoginBaseResponse responseModel) {
				if (null != responseModel && 0 == responseModel.code) {
					// 4、获取接口返回数据
					VerifySliderResultModel verifySliderResultModel = JsonUtils.parse(responseModel.result, VerifySliderResultModel.class);
					// 5、根据风控逻辑判断滑动验证结果
					VerifySliderResultRiskInfoModel verifySliderResultRiskInfoModel = verifySliderResultModel.risk_info;
					if ("0".equals(verifySliderResultRiskInfoModel.risk_level)) {
						// 校验成功
						CheckLogin.getInstance(getActivity()).getCheckLoginListener().onSuccess(verifySliderResultModel.token);
						dismiss();
					} else if ("1".equals(verifySliderResultRiskInfoModel.risk_level) && "Select".equalsIgnoreCase(verifySliderResultRiskInfoModel.process_type)) {
						// 验证失败，切换图片验证
						slideView.resetAndShowError(true);
						// 延迟300ms，展示点选对话框
						final VerifySliderResultModel tempModel = verifySliderResultModel;
						// The 300 ms delay lets the slider error state show before the switch; the
						// bundle key matches what LoginImageVerifyDialog.onCreate reads, and this
						// dialog is dismissed whether or not a new one was created.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// 这里去展示真正的验证弹窗，弹窗内主要是用于刷新验证码和验证验证码结果
								if (null == dialogFragment) {
									Bundle bundle = new Bundle();
									bundle.putSerializable("verify_slider_result", tempModel);
									dialogFragment = LoginImageVerifyDialog.getNewInstance(bundle);
									dialogFragment.show(getFragmentManager(), "SlideImageDialog");
								}
									dismiss();
							}
						}, 300);
					} else {
						//验证失败,展示滑动界面，进行抖动错误提示
						slideView.resetAndShowError(false);
						// Failure is reported after the slider is reset with its shake error.
						CheckLogin.getInstance(getActivity()).getCheckLoginListener().onFail("");
					}
				} else if (null != responseModel && 500 == responseModel.code) {
					// 降级
					CheckLogin.getInstance(getActivity()).getCheckLoginListener().onSuccess("");
					// Degraded path: onSuccess gets an empty token before the dialog closes, as in
					// the success branch.
					dismiss();
				} else {
					//验证失败,展示滑动界面，进行抖动错误提示
					slideView.resetAndShowError(false);
					// 其它错误码，直接返回错误，不能补救
					CheckLogin.getInstance(getActivity()).getCheckLoginListener().onFail("");
				}
			}
		});
	}
}
