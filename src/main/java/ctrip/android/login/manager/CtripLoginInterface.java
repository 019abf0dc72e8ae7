package ctrip.android.login.manager;

/**
 * The boolean in each callback reports whether that step succeeded; failure is reported through
 * the same method with false.
 */
public interface CtripLoginInterface {
	/**
	 * 注册接口回调
	 * 
	 * @param loginSuccessFlag
	 *            注册状态
	 */
	public void onRegist(boolean loginSuccessFlag);

	/**
	 * 会员登录接口回调
	 * 
	 * @param loginSuccessFlag
	 *            会员登录状态
	 */
	public void onMemberLogin(boolean loginSuccessFlag);

	/**
	 * 非会员登录接口回调
	 * 
	 * @param loginSuccessFlag
	 *            非会员登录状态
	 */
	public void onNotMemberLogin(boolean loginSuccessFlag);

}
