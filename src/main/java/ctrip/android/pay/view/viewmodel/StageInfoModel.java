/*
 * Holds a stage payment currency, balance, status and the remote list of installment entries, and
 * builds a parallel list of display wrappers from that list.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.business.model.payment.model.StageInformationModel;
import ctrip.android.pay.view.sdk.spendpay.StageInfoWarpModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

/**
 * <pre>
 * 1.有关列表信息数据，对应remote端业务类为：StageInfoRemoteModel
 * 2.应用场景映射点：点击带*文字映射支付首页，stagePageModel处理stageInfoModel保存stageFragment数据
 * </pre>
 * 
 */
public class StageInfoModel extends ViewModel {
	
	/**
	 * 支付币种
	 */
	public String payCurrency="";
	
	/**
	 * 可支付余额
	 */
	public PriceType payBalance=new PriceType();
	
	/**
	 * 当前可使用状态
	 */
	public int currentStatus=0;
	
	/**
	 * 分期列表详细信息(remote端)
	 */
	public ArrayList<StageInformationModel> stageInformationList = new ArrayList<StageInformationModel>();
	
	/**
	 * 新加入的wap分期列表样式展示数据，映射详细信息
	 */
	public ArrayList<StageInfoWarpModel> stageInfoWarpModelList=new ArrayList<StageInfoWarpModel>();

	/**
	 * 生成包装数据，用于列表展示
	 */
	public void createWrapList(){
		// Clearing first means repeated calls rebuild the list instead of appending to it, keeping
		// one wrapper per entry in the same order.
		stageInfoWarpModelList.clear();
		// A null entry list leaves the wrapper list empty instead of failing.
		if(null!=stageInformationList){
			for(StageInformationModel item:stageInformationList){
				stageInfoWarpModelList.add(new StageInfoWarpModel(item));
			}
		}
	}
}
