package ctrip.android.publicproduct.home;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.imagedownloader.HomeConfigLoader;
import ctrip.android.publicproduct.home.sender.HomeDiscoveryManager;
import ctrip.android.publicproduct.home.view.CtripHomeActivity;
import ctrip.android.publicproduct.home.view.adapter.HomeNearbyListAdapter;
import ctrip.android.publicproduct.home.view.adapter.HomeRankingAdapter;
import ctrip.android.publicproduct.home.view.model.HomeDisHotArticleModel;
import ctrip.android.publicproduct.home.view.model.HomeNearbyDataModel;
import ctrip.android.publicproduct.home.view.model.HomeRankingModel;
import ctrip.android.publicproduct.home.view.model.HomeDisHottestDiscoveryModel;
import ctrip.android.publicproduct.home.view.subview.HomeFindBuView;
import ctrip.android.publicproduct.home.view.model.bimodel.HomeDiscoveryBIModel;
import ctrip.android.publicproduct.home.view.model.bimodel.RegionInfoModel;
import ctrip.android.publicproduct.home.view.model.bimodel.TopicInfoModel;
import ctrip.android.publicproduct.home.view.subview.HomeDiscoverScrollView;
import ctrip.android.publicproduct.home.view.subview.HomeFindDesBView;
import ctrip.android.publicproduct.home.view.subview.discovery.dest.DiscoveryDestFilterView;
import ctrip.android.publicproduct.home.view.subview.drag.DragRecyclerView;
import ctrip.android.publicproduct.home.view.subview.drag.DragRecyclerViewForHome;
import ctrip.android.publicproduct.home.view.subview.poidetail.POIDetailModel;
import ctrip.android.publicproduct.home.view.subview.poidetail.PoiDetailView;
import ctrip.android.publicproduct.secondhome.flowview.manager.CtripFlowDataManager;
import ctrip.android.publicproduct.secondhome.flowview.model.HomeFlowRequestModel;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.business.schema.IntentUriHandlerActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home screen. A ctrip://wireless/home... link goes through the schema handler to the "home"
 * Bus host, which starts CtripHomeActivity on the asked tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ctrip.foundation.util.EncodeUtil")
public class HomeLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeLinkStartsTheHomeScreen() {
        Robolectric.buildActivity(IntentUriHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ctrip://wireless/home_jump_call"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CtripHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("HOME_PAGE_INDEX", 0));
    }

    @Test
    public void discoveryRefreshShowsOnlyTheNewUserRights() {
        HomeDiscoveryManager manager = new HomeDiscoveryManager();
        final List<String> shown = new ArrayList<>();
        HomeDiscoveryManager.HomeDiscoveryCallBack callBack = (ok, located, saleCityId, spotId, title, titleCities,
                hot, albums, shortInfo, reductions, articles, albumInfo, tabs, labels, filterCities, products,
                hotel, travel, weekend, userRights, hottest) -> shown.add(userRights.size() + ":" + userRights.get(0).getSubTitle());
        manager.parseData("{\"Result\":true,\"userRights\":[{\"subTitle\":\"old\"}]}", callBack);
        shadowOf(Looper.getMainLooper()).idle();
        manager.parseData("{\"Result\":true,\"userRights\":[{\"subTitle\":\"new\"}]}", callBack);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1:new", shown.get(1));
    }

    @Test
    public void cachedDiscoveryDataHandsOverItsHotArticles() {
        final List<HomeDisHotArticleModel> shown = new ArrayList<>();
        new HomeDiscoveryManager().parseData("{\"Result\":true,\"hotArticles\":[{\"title\":\"热门文章\"}]}",
                (ok, located, saleCityId, spotId, title, titleCities, hot, albums, shortInfo, reductions, articles, albumInfo,
                 tabs, labels, filterCities, products, hotel, travel, weekend, userRights, hottest) -> shown.addAll(articles));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("热门文章", shown.get(0).getTitle());
    }

    @Test
    public void nearbyRowWithoutAPriceHidesThePrice() {
        ImageLoaderInitUtil.checkAndInitImageLoader();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeNearbyDataModel item = new HomeNearbyDataModel();
        item.buType = HomeNearbyDataModel.HOTEL;
        item.price = "";
        View row = new HomeNearbyListAdapter(activity, new ArrayList<>(Arrays.asList(item)), null, true)
                .getView(0, null, new FrameLayout(activity));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.nearby_item_price).getVisibility());
    }

    @Test
    public void flowTabWithNoCascadeInfoReportsNoData() throws Exception {
        // the destination module that answers the flow request is not in this build
        Bus.register(new BusObject("destination") {
            @Override
            public Object doDataJob(Context context, String bizName, Object... params) {
                return null;
            }

            @Override
            public void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener listener, Object... params) {
                listener.asyncCallResult("onSuccess", "{\"cascadeCountInfoModel\":{},\"cascadeInfosList\":[]}");
            }

            @Override
            public Object doURLJob(Context context, String url) {
                return null;
            }

            @Override
            public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
            }
        });
        final BlockingQueue<Integer> actions = new ArrayBlockingQueue<>(1);
        CtripFlowDataManager.getInstance().sendGetHomeSellingData(app, new HomeFlowRequestModel(), "SELECT_NEW_TAB",
                (action, container) -> actions.add(action));
        assertEquals(Integer.valueOf(-4), actions.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void saleLayoutWithMoreItemsThanTilesLoads() throws Exception {
        ImageLoaderInitUtil.checkAndInitImageLoader();
        HomeConfigLoader.getInstance().parseHomeSaleData(new JSONObject("{\"StartTime\":\"20000101000000\","
                + "\"EndTime\":\"20991231000000\",\"LayoutType\":\"A02\",\"LayoutItems\":["
                + "{\"Position\":1},{\"Position\":2},{\"Position\":3},{\"Position\":4}]}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void findBuTabSwitchDropsTheRankOfAnItemWithSubtitle() {
        final List<HomeDisHottestDiscoveryModel> hottest = new ArrayList<>();
        new HomeDiscoveryManager().parseData("{\"Result\":true,\"HottestDiscoveries\":["
                + "{\"TabId\":\"hot\",\"TabName\":\"热门\",\"Items\":[{\"title\":\"a\",\"url\":\"/a\",\"typeId\":\"travel\",\"productName\":\"p\"}]},"
                + "{\"TabId\":\"weekend\",\"TabName\":\"周末\",\"Items\":[{\"title\":\"b\",\"url\":\"/b\",\"typeId\":\"travel\",\"subTitle\":\"s\"}]}]}",
                (ok, located, saleCityId, spotId, title, titleCities, hot, albums, shortInfo, reductions, articles, albumInfo,
                 tabs, labels, filterCities, products, hotel, travel, weekend, userRights, list) -> hottest.addAll(list));
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeFindBuView view = new HomeFindBuView(activity, null);
        activity.setContentView(view);
        view.setData(hottest, 2);
        layOut(view);
        ViewGroup rows = (ViewGroup) view.findViewById(R.id.home_find_bu_products_rv);
        assertEquals("No.1", ((TextView) rows.getChildAt(0).findViewById(R.id.home_find_bu_product_index_tv)).getText().toString());

        ((ViewGroup) view.findViewById(R.id.home_find_bu_container_ll)).getChildAt(1).performClick();
        layOut(view);
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.home_find_bu_product_index_tv).getVisibility());
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void findDestinationFiltersWithoutAnInlandRegionLoadTwice() {
        HomeFindDesBView findView = new HomeFindDesBView(app, null);
        findView.initView(app, new HomeDiscoverScrollView(app, null));
        HomeDiscoveryBIModel model = new HomeDiscoveryBIModel();
        model.topicFilters = new ArrayList<>();
        model.regionFilters = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            TopicInfoModel topic = new TopicInfoModel();
            topic.id = "t" + i;
            topic.name = "主题" + i;
            model.topicFilters.add(topic);
            RegionInfoModel region = new RegionInfoModel();
            region.id = "r" + i;
            region.name = "地区" + i;
            model.regionFilters.add(region);
        }
        model.destinationModels = new ArrayList<>();
        findView.init(model);
        findView.init(model);
        ViewGroup firstLine = (ViewGroup) findView.findViewById(R.id.find_dest_sv).findViewById(R.id.first_subview_ll);
        assertEquals(5, firstLine.getChildCount());
        assertEquals("地区4", ((TextView) firstLine.getChildAt(4)).getText().toString());
    }

    @Test
    public void rankingRowsShowTheirOwnItems() {
        ImageLoaderInitUtil.checkAndInitImageLoader();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragRecyclerViewForHome list = new DragRecyclerViewForHome(activity);
        activity.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<HomeRankingModel> bills = new ArrayList<>();
        for (String title : new String[]{"酒店榜", "美食榜"}) {
            HomeRankingModel bill = new HomeRankingModel();
            bill.MainTitle = title;
            bills.add(bill);
        }
        list.setAdapter(new HomeRankingAdapter(activity, bills, 200));
        layOut(list);
        assertEquals("美食榜", ((TextView) list.getChildAt(1).findViewById(R.id.ranking_text_title)).getText().toString());
    }

    @Test
    public void dragListCreatesRowsOfTheWrappedViewType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragRecyclerView list = new DragRecyclerView(activity);
        activity.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        final List<Integer> created = new ArrayList<>();
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public int getItemViewType(int position) {
                return 5;
            }

            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                created.add(viewType);
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override public int getItemCount() {
                return 2;
            }
        });
        layOut(list);
        assertEquals(Arrays.asList(5, 5), created);
    }

    @Test
    public void dragListsShowARowAddedToTheWrappedAdapter() {
        ImageLoaderInitUtil.checkAndInitImageLoader();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (RecyclerView list : new RecyclerView[]{new DragRecyclerViewForHome(activity), new DragRecyclerView(activity)}) {
            activity.setContentView(list);
            list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            ArrayList<HomeRankingModel> bills = new ArrayList<>();
            bills.add(new HomeRankingModel());
            HomeRankingAdapter adapter = new HomeRankingAdapter(activity, bills, 50);
            list.setAdapter(adapter);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            HomeRankingModel bill = new HomeRankingModel();
            bill.MainTitle = "美食榜";
            bills.add(bill);
            adapter.notifyItemInserted(1);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            TextView title = (TextView) list.getChildAt(1).findViewById(R.id.ranking_text_title);
            assertEquals("美食榜", title == null ? null : title.getText().toString());
        }
    }

    @Test
    public void poiDetailWithOneImageAfterThreeHidesThePagerPoints() {
        ImageLoaderInitUtil.checkAndInitImageLoader();
        PoiDetailView detailView = new PoiDetailView(Robolectric.buildActivity(Activity.class).setup().get());
        POIDetailModel detail = new POIDetailModel();
        detail.imageUrls = Arrays.asList("", "", "");
        detailView.setData(detail);
        detail.imageUrls = Arrays.asList("");
        detailView.setData(detail);
        assertEquals(View.GONE, detailView.findViewById(R.id.mPagerPoint).getVisibility());
    }

    @Test
    public void destFilterArrowOfASetTitleIsTheSameArrowAsAnEmptyOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DiscoveryDestFilterView filterView = new DiscoveryDestFilterView(activity, Robolectric.buildAttributeSet().build());
        filterView.initData();
        filterView.setTitle(DiscoveryDestFilterView.Companion.getTOPIC(), "美食");
        filterView.findViewById(R.id.discovery_dest_topic_ll).performClick();
        View setArrow = filterView.findViewById(R.id.discovery_dest_topic_arrow_iv);
        View emptyArrow = filterView.findViewById(R.id.discovery_dest_dest_arrow_iv);
        assertEquals(shadowOf(emptyArrow.getBackground()).getCreatedFromResId(),
                shadowOf(setArrow.getBackground()).getCreatedFromResId());
    }
}
