/*
 * Sends add, delete and edit requests for the user's delivery addresses and mirrors each change in
 * the list held by CtripAddressManager. Each public send method fills a
 * CustomerAddressOperateRequest from the model and then branches on login type. For a non-member,
 * the list is changed at once and no request is sent. For a member, the request goes through
 * senderService and the list is changed only in the success callback. The private helpers all
 * change the same list object that CtripAddressManager.getAddressList returns, so every reader of
 * that list sees the changes.
 */
package ctrip.android.personinfo.address;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.address.model.CustomerAddressOperateRequest;
import ctrip.android.personinfo.address.model.CustomerAddressOperateResponse;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class AddressSender extends Sender{

	/**
	 * Created lazily in getInstance; the constructor is private, so all callers share this one
	 * sender.
	 */
	private static AddressSender instance=null;

	private AddressSender() {
	}
	
	public static AddressSender getInstance(){
		if(instance==null){
			instance=new AddressSender();
		}
		return instance;
	}
	
	/**
	 * Stores a copy under the given id at the front of the list. Removing any entry with that id
	 * first keeps ids unique, and the clone keeps later edits to the caller's model out of the
	 * list.
	 */
	private void addAddress(final CustomerAddressItemModel addressModel,final int infoID){
		addressModel.inforID=infoID;
		deleteAddress(infoID);		
		CtripAddressManager.getInstance().getAddressList().add(0,addressModel.clone());
	}

	public SenderResultModel sendAddAddress(final CustomerAddressItemModel addressModel,String addressType){
		
		SenderResultModel resultModel = this.createSenderResult("sendAddAddress");

		BusinessRequestEntity addAddressRequestEntity = BusinessRequestEntity.getInstance();
		CustomerAddressOperateRequest request=new CustomerAddressOperateRequest();
		addAddressRequestEntity.setRequestBean(request);

		// Operate type 1 is used for add here, 2 for delete and 4 for edit.
		request.operateType=1;
		// addressType must parse as an int, or a NumberFormatException is thrown before anything
		// is sent.
		request.addressType=Integer.parseInt(addressType);
		request.inforID=addressModel.inforID;
		request.recipient=addressModel.recipient;
		request.mobilephone=addressModel.mobilephone;
		request.postCode=addressModel.postCode;
		request.provinceID=addressModel.provinceID;
		request.provinceName=addressModel.provinceName;
		request.cityID=addressModel.cityID;
		request.cityName=addressModel.cityName;
		request.cantonID=addressModel.cantonID;
		request.cantonName=addressModel.cantonName;
		request.address=addressModel.address;
		request.shortAddress=addressModel.shortAddress;
		request.countryID=addressModel.countryID;
		request.flag=addressModel.flag;
		request.countryCode=addressModel.countryCode;
		
		SenderCallBack callBack = new SenderCallBack() {

			@Override
			public boolean senderSuccess(SenderTask task, int index) {
				BusinessResponseEntity responseEntity = task.getResponseEntityArr()[index];
				CustomerAddressOperateResponse response = (CustomerAddressOperateResponse) responseEntity.getResponseBean();
				// The id from the server response replaces the model's inforID before the model is
				// stored locally.
				addAddress(addressModel, response.inforID);
				return true;
			}

			@Override
			public boolean senderFail(SenderTask task, int index) {
				return false;
			}
			
		};
		
		if(CtripLoginManager.isNonMemberLogin()){
			// Cleared because this branch sends no request; the list is updated right here
			// instead.
			resultModel.setUnSync(false);
			// 非会员只保存在本地，用当前时间戳截取生成地址id
			String time = String.valueOf(System.currentTimeMillis());
			// Keeps the digits from the ninth-last up to, but not including, the last one. For
			// 1234567890123, substring(4, 12) gives 56789012, an eight-digit id that fits in an
			// int. Strings of nine or fewer characters are used whole.
			if(time.length() > 9){
				time = time.substring(time.length()-9, time.length()-1);
			}
			addAddress(addressModel, StringUtil.toInt(time));
		}else{
			// For members, the local list changes only if the callback reports success; on failure
			// it is left as it was.
			senderService(resultModel, callBack, addAddressRequestEntity);
		}
		
		return resultModel;
	}
	
	public SenderResultModel sendDeleteAddress(final int inforID){
		SenderResultModel resultModel = this.createSenderResult("sendDeleteAddress");

		BusinessRequestEntity deleAddressRequestEntity = BusinessRequestEntity.getInstance();
		CustomerAddressOperateRequest request=new CustomerAddressOperateRequest();
		deleAddressRequestEntity.setRequestBean(request);

		// Operate type 2 deletes, and only the id is sent.
		request.operateType=2;
		request.inforID=inforID;
 
		SenderCallBack callBack = new SenderCallBack() {

			@Override
			public boolean senderSuccess(SenderTask task, int index) {
				deleteAddress(inforID);
				return true;
			}

			@Override
			public boolean senderFail(SenderTask task, int index) {
				return false;
			}
			
		};
		
		if(CtripLoginManager.isNonMemberLogin()){
			resultModel.setUnSync(false);
			// Non-members delete locally straight away.
			deleteAddress(inforID);
		}else{
			senderService(resultModel, callBack, deleAddressRequestEntity);
		}
		return resultModel;
	}
	
	/**
	 * Removes only the first entry with a matching id. Breaking right after remove keeps the
	 * for-each loop from stepping on in the changed list. A null or empty list is left alone.
	 */
	private void deleteAddress(int inforID){
		ArrayList<CustomerAddressItemModel> list=CtripAddressManager.getInstance().getAddressList();
		if (list!=null&&list.size()>0) {
			for (CustomerAddressItemModel temp : list) {
				if (temp.inforID==inforID) {
					list.remove(temp);
					break;
				}
			}
		}
	}
	
	/**
	 * Moves the edited entry to the front as a copy; if no entry has the model's id, the list is
	 * unchanged. setAddressList then stores the same list object back.
	 */
	private void editAddress(CustomerAddressItemModel addressModel){
		ArrayList<CustomerAddressItemModel> addressList=CtripAddressManager.getInstance().getAddressList();
		for (int i = 0; i < addressList.size(); i++) {
			if(addressList.get(i).inforID==addressModel.inforID){
				addressList.remove(i);
				addressList.add(0, addressModel.clone());
				break;
			}
		}
		CtripAddressManager.getInstance().setAddressList(addressList);
	}
	
	public SenderResultModel sendEditAddress(final CustomerAddressItemModel addressModel,String addressType){
		
		SenderResultModel resultModel = this.createSenderResult("sendAddAddress");

		BusinessRequestEntity editAddressRequestEntity = BusinessRequestEntity.getInstance();
		CustomerAddressOperateRequest request=new CustomerAddressOperateRequest();
		editAddressRequestEntity.setRequestBean(request);

		// Operate type 4 edits the entry whose inforID matches the model, so the model must
		// already carry the stored id.
		request.operateType=4;
		request.addressType=Integer.parseInt(addressType);
		request.inforID=addressModel.inforID;
		request.recipient=addressModel.recipient;
		request.mobilephone=addressModel.mobilephone;
		request.postCode=addressModel.postCode;
		request.provinceID=addressModel.provinceID;
		request.provinceName=addressModel.provinceName;
		request.cityID=addressModel.cityID;
		request.cityName=addressModel.cityName;
		request.cantonID=addressModel.cantonID;
		request.cantonName=addressModel.cantonName;
		request.address=addressModel.address;
		request.shortAddress=addressModel.shortAddress;
		request.countryID=addressModel.countryID;
		request.flag=addressModel.flag;
		request.countryCode=addressModel.countryCode;
		
		SenderCallBack callBack = new SenderCallBack() {

			@Override
			public boolean senderSuccess(SenderTask task, int index) {
				// The local entry is replaced with the caller's model, not with data from the
				// response.
				editAddress(addressModel);
				return true;
			}

			@Override
			public boolean senderFail(SenderTask task, int index) {
				return false;
			}
			
		};
		
		if(CtripLoginManager.isNonMemberLogin()){
			resultModel.setUnSync(false);
			editAddress(addressModel);
		}else{
			senderService(resultModel, callBack, editAddressRequestEntity);
		}
		
		return resultModel;
	}
}
