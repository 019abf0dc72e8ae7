/*
 * Request and response models for the browse-history call. The request carries the user id,
 * business types, one product id and city and sailing filters. Its channel, page 1, page size 100,
 * page type and service version are fixed defaults. getPath gives the relative endpoint, and the
 * response pairs a result code and message with the returned entries.
 */
package com.ctrip.jkcar.h5.view.history.services;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;

import java.util.Arrays;
import java.util.List;

public class GetBrowseHistory {

	public static class GetBrowseHistoryRequest extends BaseHTTPRequest {
		private String uid;
		private String channel = "App";
		private int pageIndex = 1;
		private int pageSize = 100; //default 100
		private String pageType = "Detail";
		private List<String> bizTypes;
		private List<String> productIds;
		private int saleCityId;
		private int departCityId;
		private String sailingId;
		private double serviceVersion = 3;
		public GetBrowseHistoryRequest(String uid, List<String> bizTypes, String pId,
									   int saleCityId, int departCityId, String sailingId) {
			this.uid = uid;
			this.bizTypes = bizTypes;
			// Wraps the single product id in a fixed-size one-element list; a null id becomes a
			// list holding null.
			this.productIds = Arrays.asList(pId);
			this.saleCityId = saleCityId;
			this.departCityId = departCityId;
			this.sailingId = sailingId;
		}

		@Override
		public String getPath() {
			return "11298/getBrowseHistory.json";
		}
	}

	public static class GetBrowseHistoryResponse extends BaseHTTPResponse {
		public Result result;
		public List<HistoryInfo> historyInfos;
	}

	public static class Result {
		public int resultCode;
		public String resultMsg;
	}

}
