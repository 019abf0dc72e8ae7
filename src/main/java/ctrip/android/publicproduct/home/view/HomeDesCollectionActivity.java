/*
 * Loads destination subjects and their product lists, then keeps a subject tab list and a product
 * list in step around one current index. A successful request stores both collections and builds
 * the tabs. Tab taps, and previous/next requests from the product list, change the index and show
 * the matching products, writing an analytics entry each time. On failure the loading layout shows
 * its error view, and its refresh button sends the request again.
 */
package ctrip.android.publicproduct.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.sender.HomeDesColManager;
import ctrip.android.publicproduct.home.view.model.HomeDesColProductModel;
import ctrip.android.publicproduct.home.view.model.HomeDesColSubjectModel;
import ctrip.android.publicproduct.home.view.subview.HomeDesColProductListView;
import ctrip.android.publicproduct.home.view.subview.HomeDesColRefreshListener;
import ctrip.android.publicproduct.home.view.subview.HomeDesColSubjectListView;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 目的地合集
 */
public class HomeDesCollectionActivity extends CtripBaseActivity implements CtripTitleView.OnTitleClickListener,
		HomeDesColRefreshListener, HomeDesColSubjectListView.ItemSelectedListener {

	private HomeDesColSubjectListView mSubjectListView;
	private HomeDesColProductListView mProductListView;
	/**
	 * Subject name from the launching intent's albumName extra; it picks the first tab shown and
	 * may be null.
	 */
	private String mDefaultSubject = "";
	/**
	 * Stays -1 until data arrives; setupSubjects then replaces it with a valid position.
	 */
	private int mCurrentSubjectIndex = -1;
	private ArrayList<HomeDesColSubjectModel> mSubjects;
	/**
	 * Product lists keyed by subject name, looked up through getSubject in setupProducts.
	 */
	private HashMap<String, ArrayList<HomeDesColProductModel>> mProducts;
	private CtripTitleView mTitleView;
	private CtripLoadingLayout mLoadingLayout;

	@Override
	protected void onStart() {
		PageCode = "discovery_inspiration_destination_list";
		super.onStart();

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_destination_collection);

		Intent intent = getIntent();
		if (intent != null) {
			mDefaultSubject = intent.getStringExtra("albumName");
		}

		mLoadingLayout = (CtripLoadingLayout) findViewById(R.id.des_col_loading);
		mSubjectListView = (HomeDesColSubjectListView) findViewById(R.id.des_col_subject);
		mProductListView = (HomeDesColProductListView) findViewById(R.id.des_col_product);
		mTitleView = (CtripTitleView) findViewById(R.id.des_col_title_view);
		mTitleView.setOnTitleClickListener(this);

		mLoadingLayout.setRefreashClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendGetDesData();
			}
		});

		sendGetDesData();
	}

	private void setupSubjects() {
		mSubjectListView.initView(mSubjects);
		mSubjectListView.setItemSelectedListener(this);
		mProductListView.setOnRefreshListener(this);

		// getIndexOfSubject falls back to 0, so an unknown or missing name opens the first
		// subject.
		mCurrentSubjectIndex = getIndexOfSubject(mDefaultSubject);
		setupProducts("action");
	}

	private void setupProducts(String action) {
		// setItemSelected returns the subject ID for the index; a result of 0 leaves the product
		// list untouched.
		int subectID = mSubjectListView.setItemSelected(mCurrentSubjectIndex);
		if (subectID != 0) {
			// These defaults of 100 reach the product list only when the subject model at the
			// index is null.
			int productCount = 100;
			int albumCount = 100; 
			if(mSubjects.get(mCurrentSubjectIndex) != null) {
				productCount = mSubjects.get(mCurrentSubjectIndex).productCount;
				albumCount = mSubjects.get(mCurrentSubjectIndex).albumCount;
				HashMap<String, Object> values = new HashMap<String, Object>();
				values.put("MID", mSubjects.get(mCurrentSubjectIndex).getSubjectID());
				values.put("action", action);
				// The logged index is one-based, so the first tab logs 1.
				values.put("index", (mCurrentSubjectIndex+1));
				CtripActionLogUtil.logCode("c_discovery_inspiration_destination_list_tab", values);
			}
			mProductListView.setSelectedSubjectData(subectID, mProducts.get(mSubjects.get(mCurrentSubjectIndex).getSubject()),
					isFirstSubject(), isLastSubject(), productCount, albumCount);
		}
	}

	private boolean isFirstSubject() {
		return mCurrentSubjectIndex == 0;
	}

	private boolean isLastSubject() {
		// Compares against the tab view's count rather than the size of mSubjects.
		return mCurrentSubjectIndex == mSubjectListView.getCount() - 1;
	}

	private int getIndexOfSubject(String subject) {
		// Scans every subject without breaking, so with duplicate names the last match wins. An
		// empty name, or a null or empty list, returns 0.
		int result = 0;
		if (!StringUtil.emptyOrNull(subject) && mSubjects != null && mSubjects.size() > 0) {
			int length = mSubjects.size();
			for (int i = 0; i < length; i++) {
				HomeDesColSubjectModel subjectModel = mSubjects.get(i);
				if (subjectModel != null && subject.equals(subjectModel.getSubject()))
					result = i;
			}
		}
		return result;
	}

	private void sendGetDesData() {
		// The progress view stays up until the callback either removes it on success or replaces
		// it with the error view.
		mLoadingLayout.showProcess();
		HomeDesColManager manager = new HomeDesColManager(new HomeDesColManager.HomeDesColCallBack() {

			@Override
			public void desColSuccess(ArrayList<HomeDesColSubjectModel> subjectModels, HashMap<String, ArrayList<HomeDesColProductModel>> products) {
				mSubjects = subjectModels;
				mProducts = products;

				// Tabs are built only after both fields are set, because setupProducts reads
				// mSubjects and mProducts.
				setupSubjects();
				mLoadingLayout.removeProcess();
			}

			@Override
			public void desColFailed() {
				ResponseModel rs = new ResponseModel();
				rs.setErrorCode(10001);
				mLoadingLayout.showErrorInfo(rs);
			}
		});

		manager.execute();
	}

	@Override
	public void onLoadPrevious() {
		// Steps back one subject, logs it with the "previous" tag and selects the tab. onLoadNext
		// does the same going forward.
		mCurrentSubjectIndex--;
		setupProducts("previous");
		mSubjectListView.setItemSelected(mCurrentSubjectIndex);
	}

	@Override
	public void onLoadNext() {
		mCurrentSubjectIndex++;
		setupProducts("next");
		mSubjectListView.setItemSelected(mCurrentSubjectIndex);
	}

	@Override
	public void onLogoClick(View v) {
		onBackPressed();
	}

	@Override
	public void onTitleClick(View v) {

	}

	@Override
	public void onButtonClick(View v) {

	}

	@Override
	public void itemSelected(int position) {
		// A tab tap passes its position straight in and logs with the "action" tag, like the first
		// selection.
		mCurrentSubjectIndex = position;
		setupProducts("action");
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Logs the back key, then lets the base class handle it as usual.
			CtripActionLogUtil.logCode("c_discovery_inspiration_destination_list_back");
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
