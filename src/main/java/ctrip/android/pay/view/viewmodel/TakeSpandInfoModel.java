/*
 * Groups the remote stage info, the selected stage page model, a use flag, a return view tag and
 * the last pay type values.
 */
package ctrip.android.pay.view.viewmodel;

/**
 *
 * @Description: 用于处理白条信息
 *
 *
 */
public class TakeSpandInfoModel{

    public StageInfoModel stageInfoModel = new StageInfoModel(); //远程返回的白条信息

    public TakeSpendStageViewPageModel takeSpendStageViewPageModel = new TakeSpendStageViewPageModel(); //选中的白条信息

    public boolean isUseTakeSpend = false; //是否使用白条信息

    public String backFromStageListFragmentViewTag = ""; //从分期列表返回的支付页面

    public int lastPayEType = 0;

    public int lastSelectPayType = 0;

}
