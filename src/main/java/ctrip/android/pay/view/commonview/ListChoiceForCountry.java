/*
 * Shows countries grouped by first letter, with a side index of those letters. Data is loaded
 * once, either from the caller's cached list or from a pay DB query, whose results are copied back
 * into that cache. orderCountriesWithLabel inserts a label row with type -1 each time the first
 * letter changes, and initIndexData records each label's position in mIndexPosMap so that an index
 * tap can jump to it. Instances should come from newInstance, which creates the lists and the map;
 * the default constructor leaves mIndexPosMap null.
 */
package ctrip.android.pay.view.commonview;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.viewmodel.CountryViewModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.orm.DB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 国家列表选择页面
 * 
 */
public class ListChoiceForCountry extends ListChoiceFragment<CountryViewModel> {
	/**
	 * Maps each label letter to the position of its label row in data, after the labels have been
	 * inserted.
	 */
	private Map<String, Integer> mIndexPosMap;
	private List<CountryViewModel> mCountryCacheList;
	private boolean mIsDataLoaded = false;
	
	public static ListChoiceForCountry newInstance(List<CountryViewModel> countryCacheList) {
		ListChoiceForCountry choiceForCountry = new ListChoiceForCountry();
		choiceForCountry.data = new ArrayList<CountryViewModel>();
		choiceForCountry.indexData = new ArrayList<String>();
		choiceForCountry.mIndexPosMap = new HashMap<String, Integer>();
		// Kept by reference, so countries loaded from the DB and copied into this list stay with
		// the caller for reuse by the next instance.
		choiceForCountry.mCountryCacheList = countryCacheList;
		return choiceForCountry;
	}

	@Override
	protected void initTypeData() {
		mTitleStr = safeResources().getString(R.string.pay_choose_country); 
		mTopLayoutType = 0;
		mChoiceAdapter = new CountryAdapter();
		mIsNeedDismiss = false;
	}

	@Override
	protected void readDataFromDB() {
		if (!mIsDataLoaded) { //仅仅加载一次数据
			List<CountryViewModel> countryList = getCountriesData();
			orderCountriesWithLabel(countryList);
			initIndexData(data);
			mIsDataLoaded = true;
		}
	}

	@Override
	protected void initPageData() {
	}

	@Override
	protected void initListLayout() {
		mChoiceAdapter.setData(data);
		mChoiceAdapter.notifyDataSetChanged();
	}

	@Override
	protected void processItemClick(CountryViewModel model) {
		if (listener != null) {
			listener.onChoiceListener(model);
		}
	}

	@Override
	protected int getPosByTouchIndex(int index) {
		int pos = -1;
		if (index < indexData.size()) {
			// An index past the end returns -1. Example: with indexData [A, B], index 1 returns
			// the position of the B label row.
			pos = mIndexPosMap.get(indexData.get(index));
		}
		return pos;
	}

	@Override
	protected void skipSearchPage() {
	}

	@Override
	protected void initTopLayout() {
		mTopLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 从本地获取国家数据
	 */
	private List<CountryViewModel> getCountriesData() { 
		
		List<CountryViewModel> countriesList = new ArrayList<CountryViewModel>();
		// A non-empty cache skips the query. If the DB is unavailable or the query throws, the
		// empty list is returned and no rows are shown.
		if (mCountryCacheList != null && !mCountryCacheList.isEmpty()) {//reuse countries data cache
			countriesList = mCountryCacheList;
		} else {
			Map<String, Object> bindParams = new HashMap<String, Object>();
			String sql = "getAllCountriesByLanguage";
			bindParams.put("language", 1);
			try {
				DB db = PayUtil.getPayDB(); 
				if (db != null) {
					countriesList = db.selectListByBindsParams(sql, CountryViewModel.class, bindParams);
					if (mCountryCacheList != null) { //pass the data to caller for caching 
						mCountryCacheList.clear();
						mCountryCacheList.addAll(countriesList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return countriesList;
	}
	
	/**
	 * 在国家数据分类中添加分组label（CountryModel.type = -1）
	 * @param countriesList
	 */
	private void orderCountriesWithLabel(List<CountryViewModel> countriesList) {
		
		data.clear();
		String curIndex = null;
		if (countriesList != null && !countriesList.isEmpty()) {
			// Example: Albania, Algeria, Brazil becomes [A label, Albania, Algeria, B label,
			// Brazil]. Letters are compared ignoring case, and a null or empty name counts as the
			// letter "". Input is not sorted here, so it must already be ordered for each letter
			// to get only one label.
			for (int i =0; i < countriesList.size(); i++) {
				String curFirstLetter = "";
				CountryViewModel countryViewModel = countriesList.get(i);
				if (countryViewModel != null && !TextUtils.isEmpty(countryViewModel.CountryName))
					curFirstLetter = countryViewModel.CountryName.substring(0, 1); // get the first letter of country name
				if (curIndex == null || !curIndex.equalsIgnoreCase(curFirstLetter)) { //if current different from last 
					curIndex = curFirstLetter;
					CountryViewModel countryIndexModel = new CountryViewModel(); //create a new group label item  
					countryIndexModel.CountryName = curIndex; //group label name
					countryIndexModel.type = -1; //TYPE of LABLE 
					data.add(countryIndexModel); //group label item 
				}
				data.add(countryViewModel);
			}
		}
	}
	
	private void initIndexData(List<CountryViewModel> countriesList) {
		indexData.clear();
		mIndexPosMap.clear();
		// Positions are indexes into data after the labels were inserted, which is what the list
		// scrolls to.
		for (int i =0; i < countriesList.size(); i++) {
			CountryViewModel countryViewModel = countriesList.get(i);
			if (countryViewModel.type == -1) { //it is a group label
				indexData.add(countryViewModel.CountryName);
				mIndexPosMap.put(countryViewModel.CountryName, i); //index position of list data
			}
		}
	}
	
	@Override
	protected void initIndexLayout() {
		// Each index cell has weight 1 and zero height, so the letters share the sidebar height
		// equally.
		LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1);
		cellParams.gravity = Gravity.CENTER_HORIZONTAL;
		mIndexLayout.removeAllViews();
		mIndexLayout.setPadding(safeResources().getDimensionPixelOffset(R.dimen.dimen_20dp), 0, safeResources().getDimensionPixelOffset(R.dimen.dimen_5dp), 0);
		if(indexData.size() > 0 && getActivity() != null){
			int sz = indexData.size();
			for(int i=0; i<sz; i++){
				TextView index = new TextView(getActivity());
				index.setText(indexData.get(i));
				index.setTextColor(safeResources().getColor(R.color.color_079fde));
				index.setTextSize(TypedValue.COMPLEX_UNIT_PX, safeResources().getDimension(R.dimen.text_size_city_list_index));
				index.setLayoutParams(cellParams);
				mIndexLayout.addView(index);
			}
		}
	}
	
    /**
     * Reads resources through the application, so this works even when the fragment is not
     * attached to an activity.
     */
    private Resources safeResources(){
        return CtripBaseApplication.getInstance().getResources();
    }

}
