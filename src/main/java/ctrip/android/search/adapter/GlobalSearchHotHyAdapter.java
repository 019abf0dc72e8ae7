/*
 * Turns several cached sections into one flat list of cells for a list widget: pinned history,
 * recommendations, an optional traffic block, and a hot-search pager. Each setter replaces one
 * cache and then calls resetDataSource, which empties dataSource and rebuilds it in a fixed order.
 * getView picks a row layout from each cell's typeInt and reuses holders kept as view tags. Row
 * clicks go to one GlobalSearchHHAContentListener with a type code and either the cell or the
 * shared recTrafficData entity. recTrafficData is a single mutable object shared by the traffic
 * row, its click handlers and the swap action, and isHotSearchDataChanged controls when the
 * hot-search pager gets new data.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.search.R;
import ctrip.android.search.data.GlobalSearchListCellData;
import ctrip.android.search.data.SearchRecData;
import ctrip.android.search.data.SearchTrafficEntity;
import ctrip.android.search.helper.PreferenceManager;
import ctrip.android.search.helper.SearchCommonHelper;
import ctrip.android.search.helper.SearchIconHelper;
import ctrip.android.search.helper.TraceUtil;
import ctrip.android.search.view.HorizantalFallWaterLayout;
import ctrip.android.search.view.HorizantalFallWaterLayout.HorFallWaterListener;
import ctrip.android.search.view.SearchIndicateLayout;
import ctrip.android.search.view.SearchPagerView;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全球搜热门和历史搜索列表的adapter
 */
public class GlobalSearchHotHyAdapter extends BaseAdapter {

	/**
	 * Set once in the constructor; when true, each rebuild adds the traffic title and traffic row
	 * after the recommendations.
	 */
	private boolean isTraffic = false;
	/**
	 * Set by setHotSearchListData and whenever a hot-search row is inflated, and cleared in
	 * getView after the data is pushed to the pager, so the pager is filled once per change rather
	 * than on every bind.
	 */
	private boolean isHotSearchDataChanged = false;
	private Context context = null;
	private LayoutInflater mInflater = null;
	/**
	 * Receives every click from every row type; the handlers check it for null, so with no
	 * listener set, clicks do nothing.
	 */
	private GlobalSearchHHAContentListener gshhacListener = null;

	/**
	 * These codes are stored in each cell's typeInt, and getItemViewType returns them unchanged,
	 * so they must stay below getViewTypeCount (10); codes 1 to 9 fit the 0 to 9 range the list
	 * widget accepts.
	 */
	public static final int GlobalSearchHHATypeTitle = 1;
	public static final int GlobalSearchHHATypeTraffic = 2;
	public static final int GlobalSearchHHATypeHistory = 3;
	public static final int GlobalSearchHHATypeHistoryClear = 4;
	public static final int GlobalSearchHHATypeShark = 5;
	public static final int GlobalSearchHHATypeRecommend = 6;
	public static final int GlobalSearchHHATypeTopHisTitle = 7;
	public static final int GlobalSearchHHATypeTopHistory = 8;
	public static final int GlobalSearchHHATypeHotSearchContent = 9;
	
	/**
	 * Holds the views of the most recently inflated traffic row; the traffic click handlers, the
	 * swap action and the bind step all read this field, because the traffic row sets no view tag.
	 */
	private GlobalSearchHHATraffic trafficLayout = null;

	/**
	 * The flat list the widget shows, one entry per row; only resetDataSource and the add helpers
	 * change it.
	 */
	private ArrayList<GlobalSearchListCellData> dataSource = new ArrayList<GlobalSearchListCellData>();
	/**
	 * Starts as the default route from getDefaultTrafficEntity; later changes are made to this
	 * same object, which is the one passed to the listener.
	 */
	private SearchTrafficEntity recTrafficData = null;
	/**
	 * Source caches for the sections; each rebuild reads them, so clearing the rows does not
	 * remove data unless a cache is emptied.
	 */
	private List<GlobalSearchListCellData> cacheHotSearchList = new ArrayList<GlobalSearchListCellData>();
	private List<GlobalSearchListCellData> cacheHistoryList = new ArrayList<GlobalSearchListCellData>();
	private List<GlobalSearchListCellData> cacheRecDataList = new ArrayList<GlobalSearchListCellData>();

	/**
	 * context must be set before getDefaultTrafficEntity runs, because that method reads string
	 * resources through it.
	 */
	public GlobalSearchHotHyAdapter(Context context, boolean isTraffic) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isTraffic = isTraffic;
		recTrafficData = getDefaultTrafficEntity();
	}

	/**
	 * 添加热门搜索
	 * 
	 * @param hotSearchList
	 */
	public void setHotSearchListData(List<GlobalSearchListCellData> hotSearchList) {
		// Clearing first means a null or empty argument leaves no hot-search section after the
		// rebuild.
		cacheHotSearchList.clear();
		if (hotSearchList != null && hotSearchList.size() > 0) {
			for (int i = 0; i < hotSearchList.size(); i++) {
				GlobalSearchListCellData cellData = hotSearchList.get(i);
				// Stamps each cell with its zero-based position, so the third cell gets 2; these
				// are the caller's own objects, because addAll copies references.
				cellData.extendObject = i;
			}
			cacheHotSearchList.addAll(hotSearchList);
		}

		// Makes the next bind of the hot-search row push the new list into its pager.
		isHotSearchDataChanged = true;
		resetDataSource();
	}

	/**
	 * 添加热门历史记录
	 * 
	 * @param hotHistoryList
	 */
	public void setHistoryListData(List<GlobalSearchListCellData> hotHistoryList) {
		// Same replace-then-rebuild pattern as the hot list; null or empty input removes the
		// pinned history block.
		cacheHistoryList.clear();
		if (hotHistoryList != null && hotHistoryList.size() > 0) {
			cacheHistoryList.addAll(hotHistoryList);
		}
		resetDataSource();
	}

	/**
	 * 添加棒棒糖推荐
	 * 
	 * @param recStr 推荐字串
	 * @param isHistory 是不是历史交通
	 */
	public boolean setRecListData(String recStr, boolean isHistory){
		// Returns true only when parsing succeeds and yields at least one recommendation; a null
		// parse returns false early, before tracing, the preference write or any rebuild.
		boolean isRecSuccess = false;
		SearchRecData searchRecData = SearchRecData.parse(recStr);
		if(searchRecData == null){
			return isRecSuccess;
		}
		
		//埋点
		TraceUtil.writeRecTotalInfo(searchRecData);
		
		//不是历史交通，设为最近交通
		if(!isHistory){
			// Stores the current recTrafficData through PreferenceManager, but only when the
			// caller says this is not a history route.
			PreferenceManager.writeTrafficTextValue(recTrafficData);
		}
		
		List<GlobalSearchListCellData> recLists = searchRecData.recDataList;
		// An empty or null list leaves the previous cacheRecDataList untouched, so the rebuild
		// below keeps showing the earlier recommendations.
		if(recLists != null && recLists.size() > 0){
			cacheRecDataList.clear();
			for(int i=0; i < recLists.size();i++){
				GlobalSearchListCellData cellData = recLists.get(i);
				// Each parsed cell is retagged as a recommendation row with extendObject -1 and
				// its divider hidden; getView reads isLineHidden to decide whether the divider
				// shows.
				cellData.typeInt = GlobalSearchHHATypeRecommend;
				cellData.extendObject = -1;
				cellData.isLineHidden = true;
				cacheRecDataList.add(cellData);
			}
			isRecSuccess = true;
		}
		resetDataSource();
		return isRecSuccess;
	}
	
	/**
	 * 设置棒棒糖推荐交通
	 * @param cacheTrafficData
	 */
	public void setRecTrafficData(SearchTrafficEntity cacheTrafficData) {
		// Null is ignored; otherwise the values are copied into the existing entity, so the object
		// the handlers pass to the listener stays the same.
		if(cacheTrafficData != null){
			this.recTrafficData.setTrafficValue(cacheTrafficData);
		}
	}

	/**
	 * 设置所有历史记录
	 *
	 * @param historyList
	 */
	public void setHistoryList(
			List<GlobalSearchListCellData> historyList) {
		// 历史标题
		addTitleData(context.getString(R.string.all_search_g_history_tip));
		// 历史
		dataSource.addAll(historyList);
		// 功能数据
		addHistoryClearData();

	}

	/**
	 * Replaces any earlier listener; every row handler and the pager adapter's click bridge read
	 * this field when they are clicked, not when they are created.
	 */
	public void setGlobalSearchHHAContentListener(
			GlobalSearchHHAContentListener gshhacListener) {
		this.gshhacListener = gshhacListener;
	}

	/**
	 * Rebuilds from the caches rather than emptying them, so rows come back unchanged unless a
	 * cache was cleared first.
	 */
	public void clearDataSource() {
		resetDataSource();
	}
	
	/**
	 * 清除所有历史搜索
	 */
	public void clearHistorySource(){
		// Removes only the pinned history; the rebuild then drops its title and row and moves
		// every later section up by two positions.
		cacheHistoryList.clear();
		resetDataSource();
	}
	
	/**
	 * Returns the index of the first traffic row, or -1 when none exists, which happens whenever
	 * isTraffic is false. With pinned history (two rows) and no recommendations, the traffic title
	 * is at 2 and this returns 3.
	 */
	public int getTrafficDataPosition(){
		int position = -1;
		for(int i=0;i<dataSource.size();i++){
			GlobalSearchListCellData cellData = dataSource.get(i);
			if(cellData.typeInt == GlobalSearchHHATypeTraffic){
				position = i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * Order decides positions. With history, two recommendations, traffic and a hot list, the rows
	 * are TopHisTitle, TopHistory, Title, Recommend, Recommend, Title, Traffic and
	 * HotSearchContent, which makes eight rows.
	 */
	private void resetDataSource(){
		dataSource.clear();
		//重置数据逻辑
		//1、置顶历史不固定位置，只判断空。 
		//2、推荐
		//3、交通，包括标题
		//4、热门搜索
		
		//添加置顶历史列表
		addTopHistoryList();
		
		//添加推荐
		addRecData();

		//交通
		if (isTraffic) {
			// 交通
			addTrafficData();
		}

		// 热门搜索
		addHotSearchData();
		
	}

	/**
	 * The whole history goes into one row whose itemCells shares the cache list, not a copy; the
	 * title row in front of it carries no keyword.
	 */
	private void addTopHistoryList(){
		//置顶历史
		if(cacheHistoryList != null && cacheHistoryList.size() >0){
			GlobalSearchListCellData titleData = new GlobalSearchListCellData();
			titleData.typeInt = GlobalSearchHHATypeTopHisTitle;
			dataSource.add(titleData);
			
			GlobalSearchListCellData dataHis = new GlobalSearchListCellData();
			dataHis.typeInt = GlobalSearchHHATypeTopHistory;
			dataHis.itemCells = cacheHistoryList;
			dataSource.add(dataHis);
		}
	}
	
	private void addRecData(){
		//添加推荐
		if(cacheRecDataList != null && cacheRecDataList.size() > 0){
			// This is the only title built with the shake flag set; getView shows the shake view
			// only for such a title.
			addTitleData(context.getString(R.string.all_search_recommend_tip),true);
			dataSource.addAll(cacheRecDataList);
		}
	}
	
	/**
	 * The traffic cell carries no data of its own; when bound, the row reads its names from
	 * recTrafficData.
	 */
	private void addTrafficData(){
		//交通
		addTitleData(context.getString(R.string.search_traffic_title));
		GlobalSearchListCellData trafficData = new GlobalSearchListCellData();
		trafficData.typeInt = GlobalSearchHHATypeTraffic;
		dataSource.add(trafficData);
	}
	
	/**
	 * All hot-search entries go into a single row; the pager inside that row spreads them across
	 * its pages.
	 */
	private void addHotSearchData(){
		// 热门搜索数据
		if (cacheHotSearchList != null && cacheHotSearchList.size() > 0) {
			GlobalSearchListCellData trafficData = new GlobalSearchListCellData();
			trafficData.keyword = "";
			trafficData.typeInt = GlobalSearchHHATypeHotSearchContent;
			trafficData.itemCells = cacheHotSearchList;
			dataSource.add(trafficData);
		}
	}
	
	/**
	 * Builds the fallback route from two string resources and fixed codes, and marks it isDefault
	 * so other code can tell it apart from a chosen route.
	 */
	private SearchTrafficEntity getDefaultTrafficEntity(){
		SearchTrafficEntity trafficEntity = new SearchTrafficEntity();
        trafficEntity.setDepart(context.getString(R.string.search_traffic_default_from),"SHH");
        trafficEntity.setArrive(context.getString(R.string.search_traffic_default_arrive),"BJP");
        trafficEntity.isDefault = true;
        return trafficEntity;
	}
	
	@Override
	public Object getItem(int position) {
		Object obj = null;
		// A position at or past the end returns null, and getItemViewType then falls back to the
		// title type.
		if (position < getCount()) {
			obj = dataSource.get(position);
		}
		return obj;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not survive a rebuild that shifts rows.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay above the largest typeInt code, because the widget uses the type value as an
		// index into its recycle pools.
		return 10;
	}

	@Override
	public int getItemViewType(int position) {
		// Title is the fallback for a null item or a non-cell object.
		int type = GlobalSearchHHATypeTitle;
		Object obj = getItem(position);
		if (obj != null && obj instanceof GlobalSearchListCellData) {
			GlobalSearchListCellData sgs = (GlobalSearchListCellData) obj;
			type = sgs.typeInt;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Works in three steps: inflate a new view and holder, or take the holder from the
		// recycled view's tag; then bind this position's cell into the holder.
		final int type = getItemViewType(position);

		GlobalSearchHHATitle globalSearchHHATitle = null;
		GlobalSearchHHAHistory globalSearchHHAHistory = null;
		GlobalSearchHHAHistoryClear globalSearchHHAClear = null;
		GlobalSearchHHARecommend globalSearchHHARecommend = null;
		GlobalSearchHHATopHistory globalSearchHHATopHistory = null;
		GlobalSearchHHAHotSearch globalSearchHHAHS = null;
		
		// Every type except traffic keeps its holder as the view tag; traffic stores its views in
		// the trafficLayout field instead.
		if (convertView == null) {
			switch (type) {
			case GlobalSearchHHATypeTitle:
				convertView = mInflater.inflate(
						R.layout.global_search_item_title_text, null);
				globalSearchHHATitle = new GlobalSearchHHATitle();
				globalSearchHHATitle.globalSearcHHATitle = (TextView) convertView
						.findViewById(R.id.global_search_title_text);
				globalSearchHHATitle.rightShakeView = convertView.findViewById(R.id.search_rec_shake_content_view);
				convertView.setTag(globalSearchHHATitle);
				break;
			case GlobalSearchHHATypeTraffic:
				convertView = mInflater.inflate(
						R.layout.search_traffic_layout, null);
				trafficLayout = new GlobalSearchHHATraffic();
				trafficLayout.fromTextView = (TextView) convertView.findViewById(R.id.search_traffic_from_text);
				trafficLayout.switchBtn = convertView.findViewById(R.id.search_traffic_switch_btn);
				trafficLayout.arrivalTextView = (TextView) convertView.findViewById(R.id.search_traffic_arrive_text);
				trafficLayout.searchBtn = (TextView) convertView.findViewById(R.id.search_traffic_search_btn);
				
				//点击出发地
				convertView.findViewById(R.id.search_traffic_from_layout).setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						try{
						if(gshhacListener != null){
							// The listener tells taps apart by the entity's type: 0 for departure,
							// 1 for arrival, 2 for swap and 3 for search. Errors are logged so a
							// failing listener does not end the click.
							recTrafficData.type = 0;
							gshhacListener.globalSearchHHACCellClicked(trafficLayout.fromTextView, GlobalSearchHHATypeTraffic, recTrafficData);
							}
						}catch(Exception ex){
							LogUtil.e("GlobalSearch", "search fromTextView error "+ ex);
						}
					}
				});
				
				//点击目的地
				convertView.findViewById(R.id.search_traffic_arrive_layout).setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						try{
						if(gshhacListener != null){
							// Type 1 marks an arrival tap; the arrival TextView is passed as the
							// anchor view.
							recTrafficData.type = 1;
							gshhacListener.globalSearchHHACCellClicked(trafficLayout.arrivalTextView, GlobalSearchHHATypeTraffic, recTrafficData);
						}
						}catch(Exception ex){
							LogUtil.e("GlobalSearch", "search arrivalTextView error "+ ex);
						}
					}
				});
				
				//点击搜索按钮
				trafficLayout.searchBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						try{
							if(gshhacListener != null){
								// Type 3 marks a search; the button itself is the view passed, and
								// the listener gets the current route in recTrafficData.
								recTrafficData.type = 3;
								gshhacListener.globalSearchHHACCellClicked(v, GlobalSearchHHATypeTraffic, recTrafficData);
							}
						}catch(Exception ex){
							LogUtil.e("GlobalSearch", "search traffic error "+ ex);
							ex.printStackTrace();
						}
					}
				});
				
				//点击切换
				trafficLayout.switchBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						try{
							// The swap is wrapped so an error in the animation or the listener is
							// only logged.
							switchFromAndArrive();
						}catch(Exception ex){
							LogUtil.e("GlobalSearch", "search traffic switch error "+ ex);
						}
					}
				});
				break;
			case GlobalSearchHHATypeHistory:
				convertView = mInflater.inflate(
						R.layout.global_search_suggest_spanitem_history, null);
				globalSearchHHAHistory = new GlobalSearchHHAHistory();
				globalSearchHHAHistory.globalSearcHHAHistory = (TextView) convertView
						.findViewById(R.id.search_history_item_title);
				globalSearchHHAHistory.globalSearchHHAHistoryLine = (ImageView)convertView.findViewById(R.id.search_history_imte_line);
				convertView.setTag(globalSearchHHAHistory);
				// Only plain history rows get the state-list background; the clear row inflates
				// the same layout without it.
				convertView.setBackgroundResource(R.drawable.common_list_light_gray_bg_state);
				break;
			case GlobalSearchHHATypeHistoryClear:
				convertView = mInflater.inflate(
						R.layout.global_search_suggest_spanitem_history, null);
				globalSearchHHAClear = new GlobalSearchHHAHistoryClear();
				globalSearchHHAClear.globalSearchHHAHistoryClear = (TextView) convertView
						.findViewById(R.id.search_history_item_title);
				convertView.setTag(globalSearchHHAClear);
				break;
			case GlobalSearchHHATypeRecommend:
				convertView = mInflater.inflate(
						R.layout.global_search_rec_m_v_item, null);
				globalSearchHHARecommend = new GlobalSearchHHARecommend();
				globalSearchHHARecommend.iconView = (LinearLayout) convertView.findViewById(R.id.search_rec_m_v_type_layout);
				globalSearchHHARecommend.typeIcon = (SVGImageView) convertView.findViewById(R.id.search_rec_m_v_type_icon);
				globalSearchHHARecommend.contentLayout = (HorizantalFallWaterLayout)convertView.findViewById(R.id.search_rec_m_v_fall_water);
				// Only a tapped child whose tag is a GlobalSearchListCellData is forwarded;
				// children with other tags or no tag are ignored.
				globalSearchHHARecommend.contentLayout.setCellListener(new HorFallWaterListener() {
					@Override
					public void cellClicked(View view) {
						Object tag = view.getTag();
						if (tag != null) {
							if (tag instanceof GlobalSearchListCellData) {
								GlobalSearchListCellData cellData = (GlobalSearchListCellData) tag;
								if (gshhacListener != null)
									gshhacListener
											.globalSearchHHACCellClicked(
													view,
													GlobalSearchHHATypeRecommend,
													cellData);
							}
						}
					}
				});
				globalSearchHHARecommend.lineView = convertView.findViewById(R.id.search_rec_m_v_line);
				convertView.setTag(globalSearchHHARecommend);
				break;
			case GlobalSearchHHATypeTopHisTitle:
				convertView = mInflater.inflate(R.layout.global_search_top_his_title, null);
				// Reuses the title holder with only the text set; rightShakeView stays null, and
				// the bind step for this type touches only the background.
				GlobalSearchHHATitle searchRecTopHistoryTitle = new GlobalSearchHHATitle();
				searchRecTopHistoryTitle.globalSearcHHATitle = (TextView) convertView.findViewById(R.id.global_search_top_title_text);
				convertView.setTag(searchRecTopHistoryTitle);
				
				//清除历史按钮
				convertView.findViewById(R.id.search_top_history_right_view).setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// The adapter does not clear anything here; it sends the listener a new
						// cell typed HistoryClear under the TopHisTitle code, and the caller must
						// then call clearHistorySource.
						GlobalSearchListCellData cellData= new GlobalSearchListCellData();
						cellData.typeInt = GlobalSearchHHATypeHistoryClear;
						if(gshhacListener != null){
							gshhacListener.globalSearchHHACCellClicked(v, GlobalSearchHHATypeTopHisTitle, cellData);
						}
					}
				});
				break;
				
			case GlobalSearchHHATypeTopHistory:
				convertView = mInflater.inflate(R.layout.search_history_horizantal_layout, null);
				globalSearchHHATopHistory = new GlobalSearchHHATopHistory();
				globalSearchHHATopHistory.layout = (HorizantalFallWaterLayout)convertView.findViewById(R.id.search_top_history_content_layout);
				// Caps the pinned history tags at three rows inside the flow layout.
				globalSearchHHATopHistory.layout.setLimitRows(3);
				convertView.setTag(globalSearchHHATopHistory);
				globalSearchHHATopHistory.layout.setCellListener(new HorFallWaterListener() {
					@Override
					public void cellClicked(View view) {
						Object tag = view.getTag();
						if (tag != null) {
							if (tag instanceof GlobalSearchListCellData) {
								GlobalSearchListCellData cellData = (GlobalSearchListCellData) tag;
								if (gshhacListener != null)
									gshhacListener
											.globalSearchHHACCellClicked(
													view,
													GlobalSearchHHATypeTopHistory,
													cellData);
							}
						}
					}
				});
				break;
			case GlobalSearchHHATypeHotSearchContent:
				convertView = mInflater.inflate(R.layout.search_ext_pager_view, null);
				globalSearchHHAHS = new GlobalSearchHHAHotSearch();
				globalSearchHHAHS.title = (TextView)convertView.findViewById(R.id.search_ext_hot_title_text);
				globalSearchHHAHS.tip = (TextView)convertView.findViewById(R.id.search_ext_hot_search_tip);
				globalSearchHHAHS.viewPager = (SearchPagerView) convertView.findViewById(R.id.search_view_pager);
				globalSearchHHAHS.indicateLayout = (SearchIndicateLayout) convertView.findViewById(R.id.search_pager_indicate_layout);
				convertView.setTag(globalSearchHHAHS);
				// A newly made pager has an empty adapter, so the flag is set to force the bind
				// step below to fill it even when the data has not changed.
				initPagerView(globalSearchHHAHS.viewPager,globalSearchHHAHS.indicateLayout);
				isHotSearchDataChanged = true;
				break;
			}
		} else {
			// Recycled views return their holder from the tag; traffic has no case here, so it
			// binds through the trafficLayout field.
			switch (type) {
			case GlobalSearchHHATypeTitle:
				globalSearchHHATitle = (GlobalSearchHHATitle) convertView
						.getTag();
				break;
			case GlobalSearchHHATypeHistory:
				globalSearchHHAHistory = (GlobalSearchHHAHistory) convertView
						.getTag();
				break;
			case GlobalSearchHHATypeHistoryClear:
				globalSearchHHAClear = (GlobalSearchHHAHistoryClear) convertView
						.getTag();
				break;
			case GlobalSearchHHATypeRecommend:
				globalSearchHHARecommend = (GlobalSearchHHARecommend) convertView
						.getTag();
				break;
			case GlobalSearchHHATypeHotSearchContent:
				globalSearchHHAHS = (GlobalSearchHHAHotSearch) convertView.getTag();
				break;
            case GlobalSearchHHATypeTopHisTitle:
				GlobalSearchHHATitle searchRecTopHistoryTitle = (GlobalSearchHHATitle) convertView.getTag();
				break;
            case GlobalSearchHHATypeTopHistory:
            	globalSearchHHATopHistory = (GlobalSearchHHATopHistory) convertView.getTag();
            	break;
			}
		}

		// Bind step: copies the cell's data into the holder chosen above; a type whose holder is
		// null is skipped.
		switch (type) {
		case GlobalSearchHHATypeTitle:
			if (globalSearchHHATitle != null) {
				GlobalSearchListCellData cellData = (GlobalSearchListCellData)getItem(position);
				if(cellData != null && cellData.keyword != null){
					globalSearchHHATitle.globalSearcHHATitle
							.setText(cellData.keyword);
				}
				//修改样式
				convertView.setBackgroundColor(Color.parseColor("#f6f6f6"));
				globalSearchHHATitle.globalSearcHHATitle.setTextColor(Color.parseColor("#666666"));
				//设置是否显示摇一摇按钮
				if(cellData.canShowShake 
						&& cacheHistoryList != null && cacheHistoryList.size() <= 0){
					// The shake view shows only on a title flagged canShowShake and only while
					// there is no pinned history; any other title hides it.
					globalSearchHHATitle.rightShakeView.setVisibility(View.VISIBLE);
				}else{
					globalSearchHHATitle.rightShakeView.setVisibility(View.GONE);
				}
				
				globalSearchHHATitle.globalSearcHHATitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			}
			break;
		case GlobalSearchHHATypeTraffic:
			//交通模块显示
			if(trafficLayout != null && recTrafficData != null){
				//显示出发地
				if(recTrafficData.depart != null && !SearchCommonHelper.isStrEmpty(recTrafficData.depart.name)){
					// A name is written only when it is non-empty, so an empty name leaves
					// whatever text the view already had.
					trafficLayout.fromTextView.setText(recTrafficData.depart.name);
				}
				
				//显示到达地
				if(recTrafficData.arrive != null && !SearchCommonHelper.isStrEmpty(recTrafficData.arrive.name)){
					trafficLayout.arrivalTextView.setText(recTrafficData.arrive.name);
				}
			}
			break;
		case GlobalSearchHHATypeHistory:
			if (globalSearchHHAHistory != null) {
				GlobalSearchListCellData cellData = (GlobalSearchListCellData)getItem(position);
				if(cellData != null && cellData.keyword!= null){
				globalSearchHHAHistory.globalSearcHHAHistory
						.setText(cellData.keyword);
				}
				// The last history row comes just before the clear row that setHistoryList adds at
				// the end, so with six rows the entry at position 4 hides its divider.
				if(position == getCount()-2){
					globalSearchHHAHistory.globalSearchHHAHistoryLine.setVisibility(View.GONE);
				}else{
					globalSearchHHAHistory.globalSearchHHAHistoryLine.setVisibility(View.VISIBLE);
				}
			}
			break;
		case GlobalSearchHHATypeHistoryClear:
			if (globalSearchHHAClear != null) {
				// The clear row is styled on each bind, not at inflation, because it shares its
				// layout with plain history rows.
				globalSearchHHAClear.globalSearchHHAHistoryClear.getLayoutParams().height = DeviceInfoUtil.getPixelFromDip(65);
				globalSearchHHAClear.globalSearchHHAHistoryClear.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				globalSearchHHAClear.globalSearchHHAHistoryClear.setBackgroundColor(Color.parseColor("#f6f6f6"));
				globalSearchHHAClear.globalSearchHHAHistoryClear.setTextColor(Color.parseColor("#0a9fde"));
				globalSearchHHAClear.globalSearchHHAHistoryClear.setGravity(Gravity.CENTER);
				GlobalSearchListCellData cellData = (GlobalSearchListCellData)getItem(position);
				if(cellData != null && cellData.keyword != null){
					globalSearchHHAClear.globalSearchHHAHistoryClear
					.setText(cellData.keyword);
				}
			}
			break;
		case GlobalSearchHHATypeRecommend:
			if(globalSearchHHARecommend != null){
				GlobalSearchListCellData cellData = (GlobalSearchListCellData)getItem(position);
				if(cellData != null && cellData instanceof GlobalSearchListCellData){
					
					//初始化icon
					initTypeIcon(globalSearchHHARecommend,cellData.type);
					
					//设置布局
					globalSearchHHARecommend.contentLayout.setPadding(0,DeviceInfoUtil.getPixelFromDip(9),0,DeviceInfoUtil.getPixelFromDip(9));
					globalSearchHHARecommend.iconView.setPadding(0,DeviceInfoUtil.getPixelFromDip(10),0,0);
					// Recommendation cells from setRecListData all have isLineHidden set, so the
					// divider is hidden for them.
					if(cellData.isLineHidden){
						globalSearchHHARecommend.lineView.setVisibility(View.GONE);
					}else{
						globalSearchHHARecommend.lineView.setVisibility(View.VISIBLE);
					}
					
					//初始化内容
					setRecommendContent(globalSearchHHARecommend.contentLayout,cellData);
					
					// Tagging the icon view with the cell gives code that handles that view access
					// to the recommendation's data.
					globalSearchHHARecommend.iconView.setTag(cellData);
				}
			}
			break;
		case GlobalSearchHHATypeTopHisTitle:
			// The top-history title has nothing else to bind; its text comes from the inflated
			// layout.
			convertView.setBackgroundColor(Color.parseColor("#f6f6f6"));
			break;
		case GlobalSearchHHATypeTopHistory:
			if(globalSearchHHATopHistory != null){
				GlobalSearchListCellData cellData = (GlobalSearchListCellData)getItem(position);
				if(cellData != null && cellData instanceof GlobalSearchListCellData){
					//初始化标签内容
					globalSearchHHATopHistory.layout.setViewContent(cellData.itemCells);
				}
			}
			break;
			
		case GlobalSearchHHATypeHotSearchContent:
			// The pager is only refilled when hot-search data has changed since the last bind or
			// its view was just inflated; the flag is then cleared, so later scrolls reuse the
			// pager's current pages instead of pushing the same list again.
			if(isHotSearchDataChanged){
				GlobalSearchListCellData cellData = (GlobalSearchListCellData)getItem(position);
				globalSearchHHAHS.setViewPagerContent(cellData.itemCells);
				isHotSearchDataChanged = false;
			}
			
			break;
		}

		return convertView;
	}

	/**
	 * Plain titles never show the shake view.
	 */
	private void addTitleData(String titleText) {
		addTitleData(titleText, false);
	}
	
	/**
	 * Appends a title cell whose keyword is the displayed text; canShowShake is read when the
	 * title is bound.
	 */
	private void addTitleData(String titleText, boolean isShowShake){
		GlobalSearchListCellData data = new GlobalSearchListCellData();
		data.typeInt = GlobalSearchHHATypeTitle;
		data.keyword = titleText;
		data.canShowShake = isShowShake;
		dataSource.add(data);
	}

	/**
	 * The clear action is a row whose keyword is the prompt text; it is added only by
	 * setHistoryList.
	 */
	private void addHistoryClearData(){
		GlobalSearchListCellData dataClear = new GlobalSearchListCellData();
		dataClear.typeInt = GlobalSearchHHATypeHistoryClear;
		dataClear.keyword = context.getString(R.string.search_clear_history_tip);
		dataSource.add(dataClear);
	}
	
	
	/**
	 * 块样式
	 */
	public class GlobalSearchHHAHistory {
		/**
		 * The history text and the divider image whose visibility depends on the row's position.
		 */
		public TextView globalSearcHHAHistory = null;
		public ImageView globalSearchHHAHistoryLine = null;
	}

	public class GlobalSearchHHAHistoryClear {
		public TextView globalSearchHHAHistoryClear = null;
	}

	/**
	 * Shared by section titles and the top-history title; rightShakeView is filled only for
	 * section titles.
	 */
	public class GlobalSearchHHATitle {
		public TextView globalSearcHHATitle = null;
		public View rightShakeView = null;
	}

	/**
	 * Views of the traffic row kept in the trafficLayout field; the swap action exchanges the
	 * texts of both TextViews.
	 */
	public class GlobalSearchHHATraffic {
		public TextView fromTextView;
		public View switchBtn;
		public TextView arrivalTextView;
		public TextView searchBtn;
	}
	
	/**
	 * typeIcon shows the recommendation kind, and contentLayout lays out that recommendation's
	 * itemCells as clickable tags.
	 */
	public class GlobalSearchHHARecommend {
		public LinearLayout iconView;
		public SVGImageView typeIcon;
		public HorizantalFallWaterLayout contentLayout;
		public View lineView;
	}

	public class GlobalSearchHHATopHistory {
		public HorizantalFallWaterLayout layout;
	}
	
	//热门搜索内容
	public class GlobalSearchHHAHotSearch{
		public TextView title;
		public TextView tip;
		public SearchPagerView viewPager;
		public SearchIndicateLayout indicateLayout;
		/**
		 * Hands the list to the pager's SearchPagerAdapter and notifies it; nothing happens if the
		 * pager has no adapter yet.
		 */
		public void setViewPagerContent(List<GlobalSearchListCellData> cellDatas){
			if(viewPager != null){
				SearchPagerAdapter adapter = (SearchPagerAdapter) viewPager.getAdapter();
				if(adapter != null){
					adapter.addDataSource(cellDatas);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	
	/**
	 * The type argument is one of the GlobalSearchHHAType codes; itemCell is either a row's cell
	 * data or, for traffic, the shared recTrafficData.
	 */
	public interface GlobalSearchHHAContentListener {
		public void globalSearchHHACCellClicked(View v, int type,Object itemCell);
	}


	/**
	 * 设置推荐列表
	 * @param contentLayout 布局
	 * @param cellData 数据
	 */
	private void setRecommendContent(HorizantalFallWaterLayout contentLayout,GlobalSearchListCellData cellData){
		// Each entry in itemCells becomes one tag in the flow layout; clicks on those tags reach
		// the listener set at inflation.
		contentLayout.setViewContent(cellData.itemCells);
	}

	/**
	 * Sizes and images the indicator, binds a fresh SearchPagerAdapter to it, and moves the
	 * indicator whenever a page is selected. Clicks inside the pager are passed to the outer
	 * listener under the HotSearchContent code, whatever code the pager adapter used.
	 */
	private void initPagerView(ViewPager viewPager , final SearchIndicateLayout indicateLayout){
		indicateLayout.setWidthAndHeight(DeviceInfoUtil.getPixelFromDip(5), DeviceInfoUtil.getPixelFromDip(30), DeviceInfoUtil.getPixelFromDip(3));
		indicateLayout.setSelectedBg(R.drawable.search_indicate_normal, R.drawable.search_indicate_selected);
		SearchPagerAdapter mPagerAdapter = new SearchPagerAdapter(context,indicateLayout);
		viewPager.setAdapter(mPagerAdapter);
		viewPager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (indicateLayout != null) {
					indicateLayout.setIndicateSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mPagerAdapter.setOnClickListener(new GlobalSearchHHAContentListener(){
			@Override
			public void globalSearchHHACCellClicked(View v, int type, Object itemCell) {
				if(gshhacListener != null){
					gshhacListener.globalSearchHHACCellClicked(v, GlobalSearchHHATypeHotSearchContent, itemCell);
				}
			}
		});
	}
	

	/**
	 * 交换出发地和到达地
	 */
	private void switchFromAndArrive() {
		 // Spins the switch button half a turn around its centre over 300 ms, swaps the two
		 // TextView texts, and then marks the entity with type 2 and swaps its depart and arrive
		 // before telling the listener.
		 if (trafficLayout != null) {
			// 图片旋转
	        RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
	                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
	                0.5f);
	        rotateAnimation.setDuration(300);
	        trafficLayout.switchBtn.startAnimation(rotateAnimation);

	        // 交换文字
	        CharSequence fromText = trafficLayout.fromTextView.getText();
	        trafficLayout.fromTextView.setText(trafficLayout.arrivalTextView.getText());
	        trafficLayout.arrivalTextView.setText(fromText);

	        if(gshhacListener != null){
	        	recTrafficData.type = 2;
	        	recTrafficData.switchDeaprtAndArrive();
				gshhacListener.globalSearchHHACCellClicked(trafficLayout.arrivalTextView, GlobalSearchHHATypeTraffic , recTrafficData);
			}
	     }
	}

	/**
	 * 初始化icon
	 * @param globalSearchHHARecommend 控件
	 * @param type 类型
	 */
	private void initTypeIcon(GlobalSearchHHARecommend globalSearchHHARecommend,String type){
		// A null type leaves the icon as it was, which on a recycled row is the icon of the cell
		// shown there before.
		if(type != null){
			globalSearchHHARecommend.typeIcon.setSvgPaintColor(SearchIconHelper.getRecIconColor(type));
			globalSearchHHARecommend.typeIcon.setSvgSrc(SearchIconHelper.getRecIconSrcId(type), context);
		}
	}
	
}
