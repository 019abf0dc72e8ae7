/*
 * Sends a pipeline request and copies the server's answer into an H5PipeCachebean.
 * sendGetPlatformPiplineResponse builds a request bean from the caller's code, head and body and
 * passes it with a callback to senderService. It then returns the SenderResultModel, and the
 * callback writes the four response fields into the cache bean only on success. getPlatformPipline
 * makes the server call for an entity and turns a business-level failure into a failed response
 * state.
 */
package ctrip.android.view.h5.plugin.pipline;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.view.h5.plugin.H5PipeCachebean;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.sotp.CtripBusiness;

public class PlatformPiplineRequestSender extends Sender {

	private static PlatformPiplineRequestSender instance;

	private PlatformPiplineRequestSender() {
		super();
	}

	/**
	 * Lazily creates the shared sender on the first call; later calls return the same object.
	 */
	public static PlatformPiplineRequestSender getInstance() {
		if (instance == null) {
			instance = new PlatformPiplineRequestSender();
		}
		return instance;
	}

	public SenderResultModel sendGetPlatformPiplineResponse(
			final H5PipeCachebean payCacheBean, String serviceCode,
			String head, String body) {

		SenderResultModel result = createSenderResult("sendGetPlatformPiplineResponse");
		SenderCallBack callback = new SenderCallBack() {

			@Override
			public boolean senderSuccess(SenderTask task, int index) {
				BusinessResponseEntity entity = task.getResponseEntityArr()[index];
				PlatformPiplineResponse responseBean = (PlatformPiplineResponse) entity.getResponseBean();
				payCacheBean.result = responseBean.result;
				payCacheBean.resultMessage = responseBean.resultMessage;
				payCacheBean.resultHead = responseBean.resultHead;
				payCacheBean.resultBody = responseBean.resultBody;
				return true;
			}

			@Override
			public boolean senderFail(SenderTask task, int index) {
				return false;
			}

		};

		BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
		PlatformPiplineRequest requestBean = new PlatformPiplineRequest();
		entity.setRequestBean(requestBean);
		// Fields are set after setRequestBean, but the entity holds this same object, so the
		// values still reach it; serviceVersion stays 0.
		requestBean.serviceCode = serviceCode;
		requestBean.head = head;
		requestBean.body = body;
		senderService(result, callback, entity);

		return result;
	}

	public static BusinessResponseEntity getPlatformPipline(BusinessRequestEntity entity) {
		BusinessResponseEntity result = CtripBusiness.sendServer(entity, PlatformPiplineResponse.class);
		PlatformPiplineResponse responseBean = (PlatformPiplineResponse) result.getResponseBean();
		// Only a transport success (state "0") is checked further. A nonzero business result, e.g.
		// result = 1, rewrites the state to "1" with error code 10001 and the server's message, so
		// callers see an ordinary failure.
		if (result.getResponseState().equals("0")) {
			if (responseBean.result != 0) {
				result.setResponseState("1");
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		return result;
	}
}
