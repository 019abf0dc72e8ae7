/*
 * Shows a tap-the-icons image captcha in a dialog fragment. refreshData decodes the Base64
 * background and hint images from the server result, sizes the view and sets how many taps are
 * allowed. Refresh and submit each fill in the shared CheckLogin request model, sign it and send
 * it through CheckLoginManager. The response's risk level and process type then decide the
 * outcome: success, a switch to the slider dialog, a reload through refreshData, or failure.
 * onCreate must run before onCreateView, because refreshData reads the model taken from the
 * "verify_slider_result" argument.
 */
package ctrip.android.view.slideviewlib.widget;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.view.slideviewlib.CheckLogin;
import ctrip.android.view.slideviewlib.ImageClickListener;
import ctrip.android.view.slideviewlib.R;
import ctrip.android.view.slideviewlib.manager.CheckLoginManager;
import ctrip.android.view.slideviewlib.model.VerifyMsgModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultParamModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultRiskInfoModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultValueModel;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;

/**
 * 
 * @ClassName: LoginImageVerifyDialog
 * @Description: 点选图片验证
 */
public class LoginImageVerifyDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Latest server result; replaced by each successful response and read by refreshData, so it
	 * has to be set before the view is created.
	 */
	private VerifySliderResultModel verifySliderResultModel;

	private CTVerifyImageView verifyImageView;

	private Bitmap bigBitmap;

	private Bitmap smallBitmap;

	private RelativeLayout refreshBtn;

	private TextView imageText, submitBtn;

	private ImageView smallImage;

	/**
	 * Number of taps the image view accepts, decrypted from param.auto; refreshData falls back to
	 * 5 when the parsed value is -1.
	 */
	private int maxCount;

	/**
	 * startTime is stamped when images load and endTime when submit is tapped; their difference is
	 * sent as inputTime.
	 */
	private long startTime, endTime;

	/**
	 * Root view is kept so refreshData can find small_image_verify again on later reloads.
	 */
	private View view;

	/**
	 * init,设置数据
	 */
	public static LoginImageVerifyDialog getNewInstance(Bundle bundle) {
		// The bundle is expected to hold a VerifySliderResultModel under "verify_slider_result",
		// the key onCreate reads.
		LoginImageVerifyDialog imageVerifyDialog = new LoginImageVerifyDialog();
		imageVerifyDialog.setArguments(bundle);
		return imageVerifyDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The model must be present here, since onCreateView calls refreshData, which
			// dereferences it and its risk_info and param.
			this.verifySliderResultModel = (VerifySliderResultModel) getArguments().getSerializable("verify_slider_result");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Transparent background and no title so only the inflated layout is visible; the title
		// feature is requested before any content is set.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = inflater.inflate(R.layout.verify_image_dialog, null);
		
		imageText = (TextView) view.findViewById(R.id.image_text);
		verifyImageView = (CTVerifyImageView) view.findViewById(R.id.image_verify);
		// isFirst true shows the "tap again to cancel and reselect" hint; false restores the "tap
		// in order" instruction.
		verifyImageView.setImageClickListener(new ImageClickListener() {
			
			@Override
			public void onClick(boolean isFirst) {
				if(isFirst){
					// 再次点击取消重选
					imageText.setText("再次点击图标可取消重选");
				}else{
					imageText.setText("在下图上按顺序点击");
				}
			}
		});
		refreshBtn = (RelativeLayout) view.findViewById(R.id.refresh_image_layout);
		refreshBtn.setOnClickListener(this);
		submitBtn = (TextView) view.findViewById(R.id.verify_and_submit);
		submitBtn.setOnClickListener(this);
		
		// First images come from the argument model, before any network request.
		refreshData();
		
		return view;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.refresh_image_layout) {
			sendRefreshText();
		} else if (id == R.id.verify_and_submit) {
			// endTime is taken before the request is built, so inputTime spans from image load to
			// the submit tap.
			endTime = System.currentTimeMillis();
			sendVerifyText();
		}
	}

	/**
	 * StringToBitmap
	 * 
	 * @param string
	 * @return
	 */
	public Bitmap stringToBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		// Base64.DEFAULT decoding; if decoding throws, the trace is printed and null is returned,
		// and decodeByteArray also yields null for data that is not an image.
		try {
			byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 点击刷新：1、单击重置输入字符 2、发送刷新校验码请求 3、根据返回的结果重置验证码展示， 如果修改了验证方式，则调用第二步
	 */
	public void sendRefreshText() {
		// 防止多次刷新
		refreshBtn.setClickable(false);

		// The request model is shared CheckLogin state, also used by the slider dialog, so the
		// fields set here overwrite earlier values.
		CheckLoginManager.CheckLoginRequestModel requestModel = CheckLogin.getInstance(getActivity()).getRequestModel();
		// 刷新时不传校验信息
		requestModel.verify_msg = "";
		// 传Select
		requestModel.captcha_type = "SELECT";
		requestModel.token = CheckLogin.getInstance(getActivity()).getRequestModel().token;
		// 回调签名摘要
		requestModel.sign = CheckLogin.getInstance(getActivity()).getMd5Sign("", requestModel.dimensions, requestModel.extend_param, requestModel.captcha_type,
				requestModel.token);
		// risk_level "0" passes with the new token, "1" with Slider or Select switches or reloads,
		// anything else fails; code 500 is treated as degraded success with an empty token, and
		// the refresh button is re-enabled after every branch.
		CheckLoginManager.getInstance().sendRefreshText(requestModel, new CheckLoginManager.CheckLoginCallBack() {
			@Override
			public void reqFinish(CheckLoginManager.CheckLoginBaseResponse responseModel) {
				if (null != responseModel && 0 == responseModel.code) {
					// 4、获取接口返回数据
					verifySliderResultModel = JsonUtils.parse(responseModel.result, VerifySliderResultModel.class);
					// 5、刷新后风控判断逻辑
					VerifySliderResultRiskInfoModel verifySliderResultRiskInfoModel = verifySliderResultModel.risk_info;
					// Risk level arrives as a string and is compared as text, while process_type
					// is matched ignoring case.
					if ("0".equals(verifySliderResultRiskInfoModel.risk_level)) {
						// 通过，返回结果
						dismiss();
						CheckLogin.getInstance(getActivity()).getCheckLoginListener().onSuccess(verifySliderResultModel.token);
					} else if ("1".equals(verifySliderResultRiskInfoModel.risk_level) && "Slider".equalsIgnoreCase(verifySliderResultRiskInfoModel.process_type)) {
						// 切换到滑动验证
						dismiss();
						CheckLogin.getInstance(getActivity()).showSliderDialog();
					} else if ("1".equals(verifySliderResultRiskInfoModel.risk_level) && "Select".equalsIgnoreCase(verifySliderResultRiskInfoModel.process_type)) {
						// 点选风险，重置点选界面，防止切换了点选图片
						refreshData();
					} else {
						// 验证失败，不能继续验证
						CheckLogin.getInstance(getActivity()).getCheckLoginListener().onFail("");
					}
				} else if (null != responseModel && 500 == responseModel.code) {
					// 降级
					dismiss();
					// An empty token in onSuccess marks the degraded path rather than a real pass.
					CheckLogin.getInstance(getActivity()).getCheckLoginListener().onSuccess("");
				} else {
					// 验证失败，不允许重试
					CheckLogin.getInstance(getActivity()).getCheckLoginListener().onFail("");
				}
				// 结束刷新
				refreshBtn.setClickable(true);
			}
		});

	}

	/**
	 * Rebuilds the captcha from verifySliderResultModel: background, view size, tap limit and hint
	 * image. It then clears old taps, restarts the timer and copies the token into the shared
	 * request model so the next refresh or verify carries it.
	 */
	private void refreshData() {
		VerifySliderResultRiskInfoModel verifySliderResultRiskInfoModel = verifySliderResultModel.risk_info;
		VerifySliderResultValueModel verifySliderResultValueModel = verifySliderResultRiskInfoModel.process_value;
		VerifySliderResultParamModel verifySliderResultParamModel = verifySliderResultModel.param;
		// 大图
		bigBitmap = stringToBitmap(verifySliderResultValueModel.big_image);
		// 小图
		smallBitmap = stringToBitmap(verifySliderResultValueModel.small_image);
		verifyImageView.setImageBg(bigBitmap);
		// Height follows the image's aspect ratio; for a 400x200 bitmap the scale is 0.5, so if
		// dip2px(300) gives 600 px, the view is 600x300.
		float scale = bigBitmap.getHeight() * 1.0f / bigBitmap.getWidth();
		// 最大容器的宽度
		int width = CheckLogin.getInstance(getActivity()).dip2px(300.0f);
		int height = (int) (width * scale);
		RelativeLayout.LayoutParams Lp = new RelativeLayout.LayoutParams(width, height);
		verifyImageView.setLayoutParams(Lp);
		// 元素个数
		String countStr = CheckLogin.getInstance(getActivity()).decrypt(verifySliderResultParamModel.auto);
		// A value of -1 from toInt is taken as unusable and replaced by the default of 5.
		maxCount = StringUtil.toInt(countStr);
		if (maxCount == -1) {
			maxCount = 5;
		}
		verifyImageView.setMaxCount(maxCount);

		// 提示文案
		this.smallImage = (ImageView) view.findViewById(R.id.small_image_verify);
		this.smallImage.setImageBitmap(smallBitmap);

		// Clears earlier taps so a reload never submits selections made on the previous image.
		verifyImageView.reFreshAndClear();
		// 开始计时
		startTime = System.currentTimeMillis();

		// 设置token
		CheckLogin.getInstance(getActivity()).getRequestModel().token = this.verifySliderResultModel.token;
	}

	/**
	 * 发送结果校验请求 1、回调参数拼装 2、接口调用 3、根据返回的结果重置验证码展示
	 */
	public void sendVerifyText() {
		CheckLoginManager.CheckLoginRequestModel requestModel = CheckLogin.getInstance(getActivity()).getRequestModel();
		VerifyMsgModel verifyMsgModel = new VerifyMsgModel();
		// The point value is built from the tapped rectangles together with the view's scale, as
		// returned by the image view.
		verifyMsgModel.value = verifyMsgModel.getValueStr(verifyImageView.getRectList(), verifyImageView.getScale());
		// Milliseconds between image load and submit, sent as a string; endTime is reset in the
		// callback.
		verifyMsgModel.inputTime = endTime - startTime + "";

		// 传Select
		requestModel.captcha_type = "SELECT";
		// 传加密的点选结果
		requestModel.verify_msg = CheckLogin.getInstance(getActivity()).encrypt(verifyMsgModel.toJSONObject().toString());
		requestModel.token = CheckLogin.getInstance(getActivity()).getRequestModel().token;
		// 回调签名摘要
		requestModel.sign = CheckLogin.getInstance(getActivity()).getMd5Sign(requestModel.verify_msg, requestModel.dimensions, requestModel.extend_param, requestModel.captcha_type,
				requestModel.token);

		// Same branching as the refresh callback, but endTime is cleared first and the refresh
		// button is left untouched.
		CheckLoginManager.getInstance().sendVerifyText(requestModel, new CheckLoginManager.CheckLoginCallBack() {
			@Override
			public void reqFinish(CheckLoginManager.CheckLoginBaseResponse responseModel) {
				endTime = 0;
				if (null != responseModel && 0 == responseModel.code) {
					// 4、获取接口返回数据
					verifySliderResultModel = JsonUtils.parse(responseModel.result, VerifySliderResultModel.class);
					// 5、刷新后风控判断逻辑
					VerifySliderResultRiskInfoModel verifySliderResultRiskInfoModel = verifySliderResultModel.risk_info;
					if ("0".equals(verifySliderResultRiskInfoModel.risk_level)) {
						// 通过，返回结果
						dismiss();
						CheckLogin.getInstance(getActivity()).getCheckLoginListener().onSuccess(verifySliderResultModel.token);
					} else if ("1".equals(verifySliderResultRiskInfoModel.risk_level) && "Slider".equalsIgnoreCase(verifySliderResultRiskInfoModel.process_type)) {
						// 切换到滑动验证
						dismiss();
						CheckLogin.getInstance(getActivity()).showSliderDialog();
					} else if ("1".equals(verifySliderResultRiskInfoModel.risk_level) && "Select".equalsIgnoreCase(verifySliderResultRiskInfoModel.process_type)) {
						// 点选风险，重置点选界面，防止切换了点选图片
						refreshData();
					} else {
						// 验证失败，不能继续验证
						CheckLogin.getInstance(getActivity()).getCheckLoginListener().onFail("");
					}
				} else if (null != responseModel && 500 == responseModel.code) {
					// 降级
					dismiss();
					CheckLogin.getInstance(getActivity()).getCheckLoginListener().onSuccess("");
				} else {
					// 验证失败，不允许重试
					CheckLogin.getInstance(getActivity()).getCheckLoginListener().onFail("");
				}
			}
		});

	}
}
