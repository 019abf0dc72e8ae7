/*
 * Keeps the member's delivery address list in memory, loads it from the service, and tells waiting
 * listeners when a load ends. One loading state, read and written through getLoadingState, moves
 * from init to isLoading when a request is sent, then to isLoadingSuccess or isLoadingFail in the
 * callbacks. download sends only when that state calls for it, while refreshAddressList always
 * sends. Listeners queue in a pool that is notified and cleared on each finish notice, and
 * synchronous callers block on a latch counted down by such a listener. A separate call copies
 * extra canton data into the common database.
 */
package ctrip.android.personinfo.address;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.personinfo.DownloaderStateEnum;
import ctrip.android.personinfo.OperateStateEnum;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.address.model.CustomerAddressSearchRequest;
import ctrip.android.personinfo.address.model.CustomerAddressSearchResponse;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.User;
import ctrip.business.orm.DbManage;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtripAddressManager extends Sender {

	private static CtripAddressManager instance=null;
	/**
	 * Static and shared with AddressSender, which edits this same list in place; setAddressList
	 * swaps the reference for all readers.
	 */
	private static ArrayList<CustomerAddressItemModel> addressList=new ArrayList<CustomerAddressItemModel>();
	/**
	 * Read and changed under this object's lock when accessed through getLoadingState.
	 */
	private DownloaderStateEnum stateEnum=DownloaderStateEnum.init;
	/**
	 * Listeners waiting for the next finish notice; each registration is notified at most once and
	 * then dropped.
	 */
	private ArrayList<GetAddressListInterface> getAddressList=new ArrayList<GetAddressListInterface>();
	
	public CtripAddressManager() {
		stateEnum=DownloaderStateEnum.init;
	}
	
	public static CtripAddressManager getInstance(){
		if(instance==null){
			instance=new CtripAddressManager();
		}
		return instance;
	}
	
	public void registGetAddressData(GetAddressListInterface getAddressListInterface){
		operateInterfacePool(1, false, null,getAddressListInterface);
	}
	
	public void unRegistGetAddressData(){
		// With no listener given, every queued listener is dropped.
		operateInterfacePool(2, false, null,null);
	}
	
	public void unRegistGetAddressData(GetAddressListInterface getAddressListInterface){
		operateInterfacePool(2, false, null,getAddressListInterface);

	}
	
	public void sendMessageFinishGetAddress(final boolean isSuccess,final BusinessResponseEntity responseEntity){
		operateInterfacePool(3, isSuccess, responseEntity,null);
	}
	
	/**
	 * opreateType：1 注册回调，2 注销回调，3 通知所有回调并清空
	 */
	private synchronized void operateInterfacePool(int opreateType,final boolean isSuccess,final BusinessResponseEntity responseEntity,GetAddressListInterface getAddressListInterface){
		if(getAddressList==null){
			getAddressList=new ArrayList<GetAddressListInterface>();
		}
		
		switch (opreateType) {
		case 1:
			// The new listener is notified at once when the list is already loaded, or when the
			// user is a non-member with no remote list. That call re-enters this method with type
			// 3, which Java's reentrant monitor allows, so every other queued listener is notified
			// and cleared too.
			getAddressList.add(getAddressListInterface);

			if (getLoadingState(OperateStateEnum.Read, null)==DownloaderStateEnum.isLoadingSuccess
					||CtripLoginManager.isNonMemberLogin()) {
				sendMessageFinishGetAddress(true, null);
			} 
			break;

		case 2:
			 
			if(getAddressListInterface!=null){
				getAddressList.remove(getAddressListInterface);
			}else{
				getAddressList.clear();
			}
			break;
			
		case 3:
			// Listeners run while the lock is held, on the thread that sent the notice. The pool
			// is cleared afterwards, so a listener that wants the next load must register again.
			for (GetAddressListInterface temp:getAddressList) {
				temp.GetAddressFinished(isSuccess, responseEntity);
			}
			getAddressList.clear();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Read returns the current state and ignores stateTemp; any other operation stores stateTemp
	 * and returns it. Both happen under this object's lock.
	 */
	public synchronized DownloaderStateEnum getLoadingState(OperateStateEnum opeateEnum,DownloaderStateEnum stateTemp){
		if(opeateEnum==OperateStateEnum.Read){
			return stateEnum;
		}else{
			stateEnum=stateTemp;
			return stateEnum;
		}
	}
	public void download(boolean isSync) {
		if(CtripLoginManager.isMemberLogin()){
			// isNeedSendService returns true only for init and isLoadingFail. When the list is
			// already loaded, it also notifies queued listeners.
			if(isNeedSendService()){

				sendGetAddressList();
			}
			// A synchronous caller blocks until the callback counts down; when the load has finished
			// by the time the callback is registered, the latch is released at once, so await returns.
			if (getLoadingState(OperateStateEnum.Read, null)==DownloaderStateEnum.isLoading
					&&isSync==true) {
				final CountDownLatch countDown =new CountDownLatch(1);
				registGetAddressData(new GetAddressListInterface() {
					
					@Override
					public void GetAddressFinished(boolean isSuccess,
							BusinessResponseEntity responseEntity) {
						
						countDown.countDown();
					}
				});
				if (getLoadingState(OperateStateEnum.Read, null)!=DownloaderStateEnum.isLoading) {
					countDown.countDown();
				}
				try {
					// An interrupt ends the wait early and is only printed, so the caller may
					// return before the load ends.
					countDown.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public SenderResultModel sendGetAddressList() {
		
		SenderResultModel resultModel = this.createSenderResult("sendGetDefaultAddressAndAddressList");
		
		BusinessRequestEntity addressSearchRequestEntity = BusinessRequestEntity.getInstance();
		CustomerAddressSearchRequest request=new CustomerAddressSearchRequest();
		addressSearchRequestEntity.setRequestBean(request);
		
		// Only the first page is requested.
		request.pageIndex=1;
		
		// Set before sending, so a later download call sees isLoading and does not send a second
		// request.
		getLoadingState(OperateStateEnum.Update, DownloaderStateEnum.isLoading);	
		// Captures the user at send time for the comparison in the callback.
		final String requestUID = User.getUserID();
	
			
		SenderCallBack callBack = new SenderCallBack() {

			@Override
			public boolean senderSuccess(SenderTask task, int index) {
				BusinessResponseEntity responseEntity = task.getResponseEntityArr()[index];
				final CustomerAddressSearchResponse response = (CustomerAddressSearchResponse) responseEntity.getResponseBean();
				
		        
		        // When the logged-in user changed during the request, the result counts as a
		        // failure and the list is left as it is.
		        if (requestUID.equalsIgnoreCase(User.getUserID())) {
		        	// The response list replaces the stored list object rather than being merged
		        	// into it.
		        	CtripAddressManager.this.setAddressList(response.addressItemList);
		        	CtripAddressManager.getInstance().getLoadingState(OperateStateEnum.Update, DownloaderStateEnum.isLoadingSuccess);
		        	sendMessageFinishGetAddress(true,responseEntity);
				} else {
					CtripAddressManager.getInstance().getLoadingState(OperateStateEnum.Update, DownloaderStateEnum.isLoadingFail);
					sendMessageFinishGetAddress(false,responseEntity);
				}
				
				return true;
			}

			@Override
			public boolean senderFail(SenderTask task, int index) {
				// Marks the load as failed so a later download sends again, then releases waiting
				// listeners with isSuccess false.
				CtripAddressManager.getInstance().stateEnum=DownloaderStateEnum.isLoadingFail;
				BusinessResponseEntity responseEntity = task.getResponseEntityArr()[index];
				sendMessageFinishGetAddress(false,responseEntity);
				return false;
			}
			
		};

		senderService(resultModel, callBack, addressSearchRequestEntity);
		return resultModel;
	}
	
	/**
	 * Decides from the loading state whether a new request is needed: yes for init and
	 * isLoadingFail, no while loading or once loaded. For loaded data and for non-members, it also
	 * notifies queued listeners at once with success.
	 */
	private boolean isNeedSendService(){
		boolean isNeedSender=true;
		if(CtripLoginManager.isMemberLogin()){
			switch (getLoadingState(OperateStateEnum.Read, null)) {
			case isLoadingSuccess:
				isNeedSender=false;
				sendMessageFinishGetAddress(true, null);
				break;
			case isLoadingFail:
				isNeedSender=true;
				break;
			case isLoading:
				isNeedSender=false;
				break;
			case init:
				isNeedSender=true;
				break;
			default:
				break;
			}
		}else{
			isNeedSender=false;
			sendMessageFinishGetAddress(true,null);
		}
		return isNeedSender;
	}
	
	public void refreshAddressList(boolean isSync){
		if(CtripLoginManager.isMemberLogin()){
			// Sends every time, even when a load is under way or done, and waits the same way
			// download does when isSync is true.
			sendGetAddressList();
			if (getLoadingState(OperateStateEnum.Read, null)==DownloaderStateEnum.isLoading
					&&isSync==true) {
				final CountDownLatch countDown =new CountDownLatch(1);
				registGetAddressData(new GetAddressListInterface() {
					
					@Override
					public void GetAddressFinished(boolean isSuccess,
							BusinessResponseEntity responseEntity) {
						
						countDown.countDown();
					}
				});
				if (getLoadingState(OperateStateEnum.Read, null)!=DownloaderStateEnum.isLoading) {
					countDown.countDown();
				}
				try {
					countDown.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 除省市区外同步 非阻塞
	 */
	public void sendGetCantonData(){
		String baseUrl = "https://m.travel.example/restapi/soa2/10846/otherCantonDataSynchronize.json";
		// The request body carries VersionFlag 0 and the current time.
		JSONObject request = new JSONObject();
		try {
			request.put("VersionFlag", 0);
			request.put("RequestTime", DateUtil.getCurrentTimeMillisecond());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		LogUtil.d("sendGetCantonData + reqStr = " + request.toString());

		CtripHTTPClient httpClient = CtripHTTPClient.getNewClient();
		// Network failures go to onFailure, which does nothing, so no rows are written in that
		// case.
		httpClient.asyncPost(baseUrl, request.toString(), new CtripHTTPCallback() {
			@Override
			public void onResponse(Response response) throws IOException {
				ResponseBody body = response.body();
				String respStr = new String(body.bytes(), "utf-8") ;
				LogUtil.d("sendGetCantonData + respStr = " + respStr);
				try {
					JSONObject jsonObject = new JSONObject(respStr) ;
					// getJSONArray throws when the key is missing; that JSONException is caught
					// below and nothing is stored.
					JSONArray respArray = jsonObject.getJSONArray("otherCantonDataSynchronize") ;
					if(respArray!=null && respArray.length()>0){
						for (int i=0; i<respArray.length(); i++){
							JSONObject rstObj = respArray.getJSONObject(i);
							AddressModel rstModel = new AddressModel();
							// optInt and optString give 0 and an empty string for absent fields,
							// so a partial element is still written.
							rstModel.cantonId = rstObj.optInt("cantonId");
							rstModel.cantonName = rstObj.optString("cantonName");
							rstModel.cityId = rstObj.optInt("cityId");
							rstModel.hotFlag = rstObj.optInt("hotFlag");
							rstModel.level = rstObj.optInt("level");
							rstModel.parentKey = rstObj.optInt("parentKey");
							rstModel.provinceId = rstObj.optInt("provinceId");
							rstModel.treeKey = rstObj.optInt("treeKey");
							// Each element is passed to the database in its own call. An exception
							// ends the loop without revisiting the elements already passed.
							DbManage.getInstance(DbManage.DBType.DB_Common).excuteBySqlAndBeanInTx("updateOtherAddressNew", rstModel);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {

			}
		});
	}
	

	
	/**
	 * Returns the live shared list, not a copy, so callers that change it change what every reader
	 * sees.
	 */
	public ArrayList<CustomerAddressItemModel> getAddressList() {
		return addressList;
	}

	public void setAddressList(ArrayList<CustomerAddressItemModel> addressList) {
		CtripAddressManager.addressList = addressList;
	}
	
	/**
	 * Row bean for the canton sync; its field names match the JSON keys read above.
	 */
	public static class AddressModel {
		int cantonId;
		int cityId;

		int hotFlag;

		int level;
		int parentKey;

		int provinceId;
		int treeKey;

		String cantonName = "";
	}
}
