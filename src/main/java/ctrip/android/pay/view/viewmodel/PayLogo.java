package ctrip.android.pay.view.viewmodel;

/**
 * <p>Title:PayLogo.java </p>
 * @description:支付Logo
 */
public class PayLogo {
	/**
	 * Values of -1 mean no resource or colour is set; a null url means there is no remote image.
	 */
	public String url = null;//url
	public int svgResId = -1;//SVG资源
	public int svgColor = -1;//SVG颜色
	public int pngResId = -1;//PNG资源
}
