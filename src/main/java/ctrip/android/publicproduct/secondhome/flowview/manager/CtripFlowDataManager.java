/*
 * Fetches pages of the home feed through the Bus service "destination/newsFeed" and turns the JSON
 * reply into a HomeFlowProductContainer. The public method builds the request on a background
 * thread and logs a request event chosen by requestType (INIT, LOAD_MORE or SELECT_NEW_TAB). It
 * then hands the reply to a listener that parses it and reports through
 * CtripFlowDataManagerCallBack with 1, -3 or -4. INIT is reported only when it succeeds with more
 * than five items; its other outcomes stay silent.
 */
package ctrip.android.publicproduct.secondhome.flowview.manager;

import android.content.Context;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.publicproduct.secondhome.flowview.model.HomeFlowProductContainer;
import ctrip.android.publicproduct.secondhome.flowview.model.HomeFlowProductModel;
import ctrip.android.publicproduct.secondhome.flowview.model.HomeFlowRequestModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtripFlowDataManager {

	/**
	 * volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile CtripFlowDataManager mCtripFlowDataManager = null;

	private final boolean mSelfTest = false;
	private static final int DEFAULT_TIMEOUT = 1000 * 5;

	private CtripFlowDataManager() {

	}

	/**
	 * The unsynchronised check skips the lock once the instance exists. The second check inside
	 * the lock stops two racing threads from both creating one.
	 */
	public static CtripFlowDataManager getInstance() {
		if (mCtripFlowDataManager == null) {
			synchronized (CtripFlowDataManager.class) {
				if (mCtripFlowDataManager == null) {
					mCtripFlowDataManager = new CtripFlowDataManager();
				}
			}
		}
		return mCtripFlowDataManager;
	}

	public void sendGetHomeSellingData(final Context context, final HomeFlowRequestModel flowRequestModel,
			final String requestType, final CtripFlowDataManagerCallBack callBack) {
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				final JSONObject request = new JSONObject();
				// Any put error is swallowed, and with a null model the request goes out as an
				// empty JSON object.
				try {
					if (flowRequestModel != null) {
						request.put("cityId", flowRequestModel.cityId);
						request.put("cascadeType", flowRequestModel.cascadeType);
						request.put("latitude", flowRequestModel.latitude);
						request.put("longitude", flowRequestModel.longitude);
						request.put("pageIndex", flowRequestModel.pageIndex);
						request.put("pageSize", flowRequestModel.pageSize);
					}

				} catch (Exception e) {

				}
				// INIT logs an extra c_flow_request event and always records page 1; the other two
				// types record the model's pageIndex.
				if ("INIT".equals(requestType)) {
					//初始化请求埋点
					CtripActionLogUtil.logCode("c_flow_request");

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("biztype", flowRequestModel.cascadeType);//请求流类型
					map.put("page", 1);//页码

					CtripActionLogUtil.logCode("c_flow_pro_request", map);

				} else if ("LOAD_MORE".equals(requestType)) {

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("biztype", flowRequestModel.cascadeType);
					map.put("page", flowRequestModel.pageIndex);

					CtripActionLogUtil.logCode("c_flow_pro_request", map);

				} else if ("SELECT_NEW_TAB".equals(requestType)) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("biztype", flowRequestModel.cascadeType);
					map.put("page", flowRequestModel.pageIndex);
					CtripActionLogUtil.logCode("c_flow_pro_request", map);
				}
				// The request JSON is passed as a string argument, and the listener runs when the
				// service answers.
				Bus.asyncCallData(context, "destination/newsFeed", new BusObject.AsyncCallResultListener() {
					@Override
					public void asyncCallResult(String invokeId, Object... result) {
						// An empty result for INIT matches no branch and reports nothing.
						if ("onFail".equals(invokeId) && "LOAD_MORE".equals(requestType)) {
							callBack.notifyCallback(-3, null);

						} else if ((result == null || result.length <= 0) && "LOAD_MORE".equals(requestType)) {
							callBack.notifyCallback(-4, null);
						} else if (("onFail".equals(invokeId) || result == null || result.length <= 0) && "SELECT_NEW_TAB".equals(requestType)) {
							callBack.notifyCallback(-3, null);
						} else if (result != null && result.length > 0) {
							// Only the first result element is parsed, through its string form.
							final String resultString = result[0].toString();
							final HomeFlowProductContainer productContainer = new HomeFlowProductContainer();
							final ArrayList<HomeFlowProductModel> productModels = new ArrayList<HomeFlowProductModel>();
							try {
								//解析数据
								final JSONObject jsonObject = new JSONObject(resultString);
								// If this object is absent, the reads below throw and control
								// jumps to the catch block.
								final JSONObject cascadeCountInfoJson = jsonObject.optJSONObject("cascadeCountInfoModel");

								productContainer.sightCount = cascadeCountInfoJson.optInt("sightCount");//景点数目
								productContainer.oneDayTourCount = cascadeCountInfoJson.optInt("oneDayTourCount");//一日游数目
								productContainer.restaurantCount = cascadeCountInfoJson.optInt("restaurantCount");//美食餐厅数目
								productContainer.shoppingCount = cascadeCountInfoJson.optInt("shoppingCount");//购物数目

								// getJSONArray throws when the key is missing, and only the first
								// cascade entry is used.
								final JSONArray cascadeInfosList = jsonObject.getJSONArray("cascadeInfosList");
								if (cascadeInfosList != null && cascadeInfosList.length() > 0) {
									//获取列表数据
									final JSONObject cascadeInfo = cascadeInfosList.getJSONObject(0);
									final JSONArray businessItemInfosList = cascadeInfo.getJSONArray("businessItemInfosList");
									productContainer.cascadeType = cascadeInfo.getInt("cascadeType");//产品cascadeType
									productContainer.moreUrl = cascadeInfo.getString("moreUrl");//更多链接
									for (int i = 0; i < businessItemInfosList.length(); i++) {
										final JSONObject businessItem = businessItemInfosList.getJSONObject(i);
										final HomeFlowProductModel model = new HomeFlowProductModel();
										// The opt* reads turn missing item fields into empty
										// strings or false instead of failing.
										model.CoverImageUrl = businessItem.optString("coverImageUrl");//封面图URL
										model.Title = businessItem.optString("title");//标题
										model.CommentScoreDesc = businessItem.optString("commentScoreDesc");//评分
										model.CommentCountDesc = businessItem.optString("commentCountDesc");
										model.DistanceDesc = businessItem.optString("distanceDesc");//距离描述
										model.ZoneName = businessItem.optString("zoneName");//区域名称
										model.PriceDesc = businessItem.optString("priceDesc");//到手价
										model.PriceExtraDesc = businessItem.optString("priceExtraDesc");//原价
										model.PriceExtraDescNeedCrossOut = businessItem.optBoolean("priceExtraDescNeedCrossOut");
										model.RecommendReason = businessItem.optString("recommendReason");//推荐理由
										model.Url = businessItem.optString("url");//详情地址
										final JSONArray activityTabJson = businessItem.optJSONArray("activityTagNamesList");
										final JSONArray tagNameJson = businessItem.optJSONArray("tagNamesList");
										final JSONArray specialActivitiesJson = businessItem.optJSONArray("specialActivitiesList");
										if (specialActivitiesJson != null && specialActivitiesJson.length() > 0) {
											//如果有特殊活动
											final JSONObject specialObject = specialActivitiesJson.getJSONObject(0);
											// Only the first special activity is read. getString
											// throws if icon or name is missing, which fails the
											// whole parse.
											model.specialActivityIcon = specialObject.getString("icon");//特殊活动图标
											model.specialActivityTitle = specialObject.getString("name");//特殊活动标题
										}
										model.ActivityTagNames = new ArrayList<String>();
										if (activityTabJson != null) {
											for (int j = 0; j < activityTabJson.length(); j++) {
												// Each tag entry is an object whose stringValue
												// becomes one string in the list.
												final JSONObject activityJson = activityTabJson.getJSONObject(j);
												model.ActivityTagNames.add(activityJson.optString("stringValue"));//活动标示数组
											}
										}
										model.TagNames = new ArrayList<String>();
										if (tagNameJson != null) {
											for (int j = 0; j < tagNameJson.length(); j++) {
												final JSONObject tagJson = tagNameJson.getJSONObject(j);
												model.TagNames.add(tagJson.optString("stringValue"));//标签数组
											}
										}
										productModels.add(model);
									}
									productContainer.homeFlowProductModels = productModels;
									// INIT needs more than five items, so an INIT reply with 5
									// items reports nothing. Other types always pass this gate, so
									// the zero-item branch below is reached only for LOAD_MORE and
									// SELECT_NEW_TAB.
									if (productModels.size() > 5 || !"INIT".equals(requestType)) {//初始化时需多于5条数据
										if (productModels.size() == 0) {
											//没有数据
											if ("LOAD_MORE".equals(requestType)) {
												callBack.notifyCallback(-4, null);
											} else if ("SELECT_NEW_TAB".equals(requestType)) {
												callBack.notifyCallback(-4, null);
											}
										} else {
											//设置数据
											if ("INIT".equals(requestType)) {
												// INIT notifies before logging success; the other
												// two types log first and then notify.
												callBack.notifyCallback(1, productContainer);
												CtripActionLogUtil.logCode("c_flow_success");

												HashMap<String, Object> map = new HashMap<String, Object>();
												map.put("biztype", flowRequestModel.cascadeType);//请求流类型
												map.put("page", 1);//页码

												CtripActionLogUtil.logCode("c_flow_pro_success", map);

											} else if ("LOAD_MORE".equals(requestType)) {
												HashMap<String, Object> map = new HashMap<String, Object>();
												map.put("biztype", flowRequestModel.cascadeType);
												map.put("page", flowRequestModel.pageIndex);

												CtripActionLogUtil.logCode("c_flow_pro_success", map);
												callBack.notifyCallback(1,
														productContainer);
											} else if ("SELECT_NEW_TAB".equals(requestType)) {
												HashMap<String, Object> map = new HashMap<String, Object>();
												map.put("biztype", flowRequestModel.cascadeType);
												map.put("page", flowRequestModel.pageIndex);

												CtripActionLogUtil.logCode("c_flow_pro_success", map);
												callBack.notifyCallback(1,
														productContainer);
											}

										}

									}
								} else {
									//没有数据
									if ("LOAD_MORE".equals(requestType) || "SELECT_NEW_TAB".equals(requestType)) {
										// An empty cascadeInfosList gives -4 for LOAD_MORE and
										// SELECT_NEW_TAB, while INIT gets no callback.
										callBack.notifyCallback(-4, null);
									}
								}

							} catch (Exception exception) {
								// Parse errors report -3 for LOAD_MORE and SELECT_NEW_TAB, passing
								// the container as far as it was filled before the error. INIT
								// stays silent.
								if (!"INIT".equals(requestType)) {

									if ("LOAD_MORE".equals(requestType)) {//返回内容解析有错误走这个回调
										callBack.notifyCallback(-3, productContainer);
									} else if ("SELECT_NEW_TAB".equals(requestType)) {
										callBack.notifyCallback(-3, productContainer);
									}

								}

							}

						}
					}
				}, request.toString());
			}
		});

	}

	/**
	 * Receives the outcome code and, for success and parse failures, the container; every other
	 * path passes null.
	 */
	public interface CtripFlowDataManagerCallBack {
		// action: 1 success, -3 error, -4 no data
		public void notifyCallback(int action, HomeFlowProductContainer container);
	}

}
