package ctrip.android.publicproduct.home.view.fragment;

import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.CtripHomeReBounceLayout;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.publicproduct.secondhome.flowview.CustomLinearLayoutManager;
import ctrip.android.publicproduct.secondhome.flowview.EndLessOnScrollListener;
import ctrip.android.publicproduct.secondhome.flowview.HomeSecondFlowRecycleView;
import ctrip.android.publicproduct.secondhome.flowview.adapter.HomeFlowAdapter;
import ctrip.android.publicproduct.secondhome.flowview.model.HomeFlowProductContainer;
import ctrip.android.publicproduct.secondhome.flowview.model.HomeFlowProductModel;
import ctrip.android.publicproduct.secondhome.flowview.view.HomeFlowViewTabItem;
import ctrip.android.publicproduct.secondhome.flowview.view.HomeFlowViewTabLayout;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CtripHomeIndexFragment extends CtripServiceFragment implements LoaderManager.LoaderCallbacks<Object>, CtripHomeReBounceLayout.OnRefreshListener {

    public View mHomeIndex;
    public CtripHomeReBounceLayout mScrollView;

    //Flow view
    private CustomLinearLayoutManager mLinearLayoutManager;
    public HomeSecondFlowRecycleView mFlowRecycleView;
    private HomeFlowAdapter mFlowRecycleAdapter;
    private HomeFlowProductContainer mFlowProductContainer;

    //Flow tab
    private HomeFlowViewTabLayout mHomeFlowTabLayout;

    private boolean mIsShowCopyFlowTitle;


    /**
     * 初始化其他view
     */
    public void initFlowRecycle(HomeFlowProductContainer flowProductContainer) {
        if (null == mFlowRecycleView) {
            final FrameLayout flow_list_layout = (FrameLayout) mHomeIndex.findViewById(R.id.flow_list_layout);
            mFlowRecycleView = (HomeSecondFlowRecycleView) mHomeIndex.findViewById(R.id.flow_recycle_view);
            final LinearLayout flow_title_copy = (LinearLayout) mHomeIndex.findViewById(R.id.flow_title_copy);
            final LinearLayout flowTitleLayout = (LinearLayout) mHomeIndex.findViewById(R.id.flow_recycle_title);
            final FrameLayout homeFlowTabLayoutContainer = (FrameLayout) mHomeIndex.findViewById(R.id.home_flowtab_view_layout);


            View hotTitleNew = flowTitleLayout.findViewById(R.id.flow_title);
            TextView titleView = (TextView) hotTitleNew.findViewById(R.id.new_sale_title_text);
            titleView.setText("玩转当地");
            TextView subTitleView = (TextView) hotTitleNew.findViewById(R.id.new_sale_sub_title_text);
            subTitleView.setText("ENJOY");
            hotTitleNew.findViewById(R.id.new_sale_title_more_btn).setVisibility(View.GONE);
            hotTitleNew.findViewById(R.id.new_sale_title_icon).setVisibility(View.GONE);

            mHomeFlowTabLayout = (HomeFlowViewTabLayout) flowTitleLayout.findViewById(R.id.home_flow_tab_view);
            mHomeFlowTabLayout.setOnTabSelectedListener(new HomeFlowViewTabLayout.OnTabSelectedListener() {
                @Override public void tabSelected(HomeFlowViewTabItem view, int index) {
                    selectNewTabData(index);
                }
            });

            // n counts the categories with at least 5 products, and each one gets a tab. Every
            // qualifying check rewrites the request model's cascadeType, so the last qualifying
            // one wins: the checks run from 4 down to 1, leaving the lowest qualifying type as the
            // initial request.
            int n = 0;
            if (flowProductContainer.shoppingCount >= 5) {
                n++;
                HomeIndexUtil.getInstance().setRequestModel(HomeIndexUtil.getInstance().mFlowRequestModel.cityId, 4,
                        HomeIndexUtil.getInstance().mFlowRequestModel.latitude, HomeIndexUtil.getInstance().mFlowRequestModel.longitude,
                        HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex, HomeIndexUtil.getInstance().mFlowRequestModel.pageSize);
            }
            if (flowProductContainer.restaurantCount >= 5) {
                n++;
                HomeIndexUtil.getInstance().setRequestModel(HomeIndexUtil.getInstance().mFlowRequestModel.cityId, 3,
                        HomeIndexUtil.getInstance().mFlowRequestModel.latitude, HomeIndexUtil.getInstance().mFlowRequestModel.longitude,
                        HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex, HomeIndexUtil.getInstance().mFlowRequestModel.pageSize);
            }
            if (flowProductContainer.oneDayTourCount >= 5) {
                n++;
                HomeIndexUtil.getInstance().setRequestModel(HomeIndexUtil.getInstance().mFlowRequestModel.cityId, 2,
                        HomeIndexUtil.getInstance().mFlowRequestModel.latitude, HomeIndexUtil.getInstance().mFlowRequestModel.longitude,
                        HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex, HomeIndexUtil.getInstance().mFlowRequestModel.pageSize);
            }
            if (flowProductContainer.sightCount >= 5) {
                n++;
                HomeIndexUtil.getInstance().setRequestModel(HomeIndexUtil.getInstance().mFlowRequestModel.cityId, 1,
                        HomeIndexUtil.getInstance().mFlowRequestModel.latitude, HomeIndexUtil.getInstance().mFlowRequestModel.longitude,
                        HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex, HomeIndexUtil.getInstance().mFlowRequestModel.pageSize);
            }
            if (n != 0) {
                // Tabs share the screen width equally; for example, a 1080 px screen with 3 tabs
                // gives each tab 360 px. The n != 0 guard avoids division by zero, and with no
                // qualifying category the flow list is never set up.
                int w = DeviceUtil.getScreenWidth() / n;
                // Tabs are added in ascending cascadeType order with index equal to that type, so
                // setNewTabData can compare getTabIndex() directly with the response's
                // cascadeType.
                if (flowProductContainer.sightCount >= 5) {
                    HomeFlowViewTabItem tabItem = new HomeFlowViewTabItem(getContext());
                    ViewGroup.LayoutParams params3 = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
                    tabItem.setLayoutParams(params3);
                    tabItem.setTitle("景点玩乐");
                    mHomeFlowTabLayout.addItem(tabItem, 1);
                }
                if (flowProductContainer.oneDayTourCount >= 5) {
                    HomeFlowViewTabItem tabItem = new HomeFlowViewTabItem(getContext());
                    ViewGroup.LayoutParams params3 = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
                    tabItem.setLayoutParams(params3);
                    tabItem.setTitle("一日游");
                    mHomeFlowTabLayout.addItem(tabItem, 2);
                }
                if (flowProductContainer.restaurantCount >= 5) {
                    HomeFlowViewTabItem tabItem = new HomeFlowViewTabItem(getContext());
                    ViewGroup.LayoutParams params3 = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
                    tabItem.setLayoutParams(params3);
                    tabItem.setTitle("美食");
                    mHomeFlowTabLayout.addItem(tabItem, 3);
                }
                if (flowProductContainer.shoppingCount >= 5) {
                    HomeFlowViewTabItem tabItem = new HomeFlowViewTabItem(getContext());
                    ViewGroup.LayoutParams params3 = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
                    tabItem.setLayoutParams(params3);
                    tabItem.setTitle("购物");
                    mHomeFlowTabLayout.addItem(tabItem, 4);
                }

                // A single category needs no tab strip, so the strip is hidden and the title
                // shrinks to 50dp. Otherwise the title is 95dp, which is the same 95dp that
                // flowNoDataOrErrorState subtracts.
                if (n == 1) {
                    homeFlowTabLayoutContainer.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = flowTitleLayout.getLayoutParams();
                    params.height = DeviceUtil.getPixelFromDip(50);
                    flowTitleLayout.setLayoutParams(params);
                } else {
                    homeFlowTabLayoutContainer.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = flowTitleLayout.getLayoutParams();
                    params.height = DeviceUtil.getPixelFromDip(95);
                    flowTitleLayout.setLayoutParams(params);
                }

                //init
                mFlowRecycleView.setVisibility(View.VISIBLE);
                flowTitleLayout.setVisibility(View.VISIBLE);
                mLinearLayoutManager = new CustomLinearLayoutManager(getActivity());
                mFlowRecycleView.setLayoutManager(mLinearLayoutManager);
                mFlowProductContainer = flowProductContainer;
                mFlowRecycleAdapter = new HomeFlowAdapter(getActivity(), mFlowProductContainer);
                mFlowRecycleAdapter.setOnHomeFlowItemClickListener(new HomeFlowAdapter.HomeFlowItemClickListener() {
                    // Resets the footer to idle first, because loadMoreData refuses to run unless
                    // the state is -1. Passing the current pageIndex guarantees the page check
                    // passes.
                    @Override public void onClickReloadBtn() {
                        setFlowMoreProductState(-1);
                        loadMoreData(HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex);
                    }
                });
                mFlowRecycleView.setAdapter(mFlowRecycleAdapter);
                mFlowRecycleView.setNestedScrollingEnabled(true);
                mFlowRecycleView.addOnScrollListener(new EndLessOnScrollListener(mLinearLayoutManager) {
                    @Override
                    public boolean onLoadMore(final int currentPage) {
                        return loadMoreData(currentPage);
                    }

                    @Override public void onScrollEnd() {
                        mScrollView.mNeedCostChildFling = true;
                    }
                });//下拉加载更多
                mScrollView.setComputeScrollListener(new CtripHomeReBounceLayout.ComputeScrollListener() {

                    @Override public void onReLayout() {
                        // The tab strip may sit in the floating copy at relayout time, so it is
                        // moved back under the inline title.
                        if (mIsShowCopyFlowTitle) {
                            flow_title_copy.removeView(homeFlowTabLayoutContainer);
                            flowTitleLayout.addView(homeFlowTabLayoutContainer);
                        }
                        mIsShowCopyFlowTitle = false;
                    }

                    // finishDown resets the list to its top; otherwise the list absorbs the
                    // leftover scroll distance from the outer layout.
                    @Override public void onScrollOver(int height, boolean finishDown) {
                        if (mFlowRecycleView != null) {
                            if (finishDown) {
                                mFlowRecycleView.scrollToPosition(0);
                            } else {
                                mFlowRecycleView.scrollBy(0, height);
                            }
                        }
                    }

                    @Override
                    public void onScrollOverState(boolean scrollOver) {
                        if (null != mFlowRecycleView) {
                            mFlowRecycleView.setCanInterceptTouchEvent(scrollOver);
                        }
                    }

                    // Moves the tab strip between the inline title and the floating copy so it
                    // stays visible while scrolling down. The mIsShowCopyFlowTitle flag keeps the
                    // view from being added to a second parent, which Android rejects with an
                    // IllegalStateException.
                    @Override public void onScrollChanged(boolean isDown) {
                        if (isDown) {
                            if (!mIsShowCopyFlowTitle) {
                                flowTitleLayout.removeView(homeFlowTabLayoutContainer);
                                flow_title_copy.addView(homeFlowTabLayoutContainer);
                            }
                            mIsShowCopyFlowTitle = true;
                        } else {
                            if (mIsShowCopyFlowTitle) {
                                flow_title_copy.removeView(homeFlowTabLayoutContainer);
                                flowTitleLayout.addView(homeFlowTabLayoutContainer);
                            }
                            mIsShowCopyFlowTitle = false;
                        }
                    }
                });

                mFlowRecycleView.setOnRecycleViewScrollTopListener(new HomeSecondFlowRecycleView.RecycleViewScrollTopListener() {
                    // A touch on the list stops any fling still running in the outer scroll
                    // layout.
                    @Override public void onTouchDown() {
                        mScrollView.clearScroller();
                    }
                });
            }
        }
    }

    /**
     * 填充流片数据
     */
    public void addFlowMoreProducts(ArrayList<HomeFlowProductModel> flowProductModels) {
        // Appends one more page of flow products, then sets the footer state from that page: fewer
        // than 10 items marks the end (-4), and a full page while pageIndex is already 5 marks the
        // final page (-5). Otherwise the state stays -1 so scrolling can trigger another load.
        // Nothing happens until initFlowRecycle has created the container and adapter.
        if (null != mFlowProductContainer && null != mFlowProductContainer.homeFlowProductModels && mFlowRecycleAdapter != null) {
            mFlowRecycleAdapter.setLoadState(-1);
            // pageIndex has already been advanced by loadMoreData when this page arrives, so 5
            // here means the fifth page was just appended.
            if (flowProductModels.size() >= 10 && HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex == 5) {
                mFlowRecycleAdapter.setLoadState(-5);
            } else if (flowProductModels.size() < 10) {
                mFlowRecycleAdapter.setLoadState(-4);
            }
            mFlowProductContainer.homeFlowProductModels.addAll(flowProductModels);
            mFlowRecycleAdapter.notifyDataSetChanged();
            // Flags the rebounce layout so its next fling goes to the list after the data change.
            mScrollView.mNeedCostChildFling = true;
            mScrollView.mFlingState = CtripHomeReBounceLayout.FlingState.NOTIFYCHANGE;
        }
    }

    /**
     * 流片加载更多的状态值
     */
    public void setFlowMoreProductState(int state) {
        // -3 undoes the pageIndex increment that loadMoreData made before the request, so a retry
        // asks for the same page again.
        if (state == -3) {
            HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex--;
        }
        mFlowRecycleAdapter.setLoadState(state);
        mFlowRecycleAdapter.notifyDataSetChanged();
        mScrollView.mNeedCostChildFling = true;
        mScrollView.mFlingState = CtripHomeReBounceLayout.FlingState.NOTIFYCHANGE;
    }

    /**
     * Returns true only when a request was sent. A request goes out only while the adapter is idle
     * (-1), so a load already in progress or a finished state blocks duplicates.
     */
    private boolean loadMoreData(final int currentPage) {
        boolean isLoading = false;
        if (HomeIndexUtil.getInstance().mFlowRequestModel != null
                && (mFlowRecycleAdapter == null || mFlowRecycleAdapter.getLoadState() == -1)) {
            // Pages are capped at 5: once pageIndex has gone past 5, the footer switches to
            // finished instead of requesting.
            if (HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex > 5) {
                setFlowMoreProductState(-5);//加载完成
            } else {
                // pageIndex 0 is treated as page 1, so a fresh model lines up with the listener's
                // first page number.
                if (HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex == 0) {
                    HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex = 1;
                }
                // The listener's page must match the stored pageIndex. A mismatch means the scroll
                // counter and the model disagree, and no request is sent. For example, with
                // pageIndex 2 and currentPage 2, the model is set to page 3 and that page is
                // fetched.
                if (currentPage == HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex) {
                    HomeIndexUtil.getInstance().setRequestModel(HomeIndexUtil.getInstance().mFlowRequestModel.cityId,
                            HomeIndexUtil.getInstance().mFlowRequestModel.cascadeType, HomeIndexUtil.getInstance().mFlowRequestModel.latitude,
                            HomeIndexUtil.getInstance().mFlowRequestModel.longitude, HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex + 1,
                            HomeIndexUtil.getInstance().mFlowRequestModel.pageSize);
                    HomeIndexUtil.getInstance().getFlowDataByBus(HomeIndexUtil.getInstance().mFlowRequestModel, "LOAD_MORE");
                    isLoading = true;
                } else {
                    isLoading = false;
                }
            }
        }
        return isLoading;
    }

    public void flowNoDataOrErrorState(String state) {

        final FrameLayout flow_list_layout = (FrameLayout) mHomeIndex.findViewById(R.id.flow_list_layout);
        // Shrinks the flow area by the 95dp title height only while it still fills the scroll view
        // height. setNewTabData restores it to full height, so the two calls toggle between these
        // sizes.
        if (flow_list_layout.getHeight() == mScrollView.getHeight()) {
            ViewGroup.LayoutParams params = flow_list_layout.getLayoutParams();
            params.height = flow_list_layout.getHeight() - DeviceUtil.getPixelFromDip(95);
            flow_list_layout.setLayoutParams(params);
        }
        mFlowRecycleView.setVisibility(View.GONE);
        mHomeIndex.findViewById(R.id.flow_no_data_view).setVisibility(View.VISIBLE);
        ProgressBar load_Icon = (ProgressBar) mHomeIndex.findViewById(R.id.home_flow_load_icon);
        ImageView no_data_icon = (ImageView) mHomeIndex.findViewById(R.id.home_flow_no_data_icon);
        TextView no_data_title = (TextView) mHomeIndex.findViewById(R.id.home_flow_no_data_title);
        TextView reload_btn = (TextView) mHomeIndex.findViewById(R.id.home_flow_no_data_btn);
        // The state strings are "NODATA", "ERROR" and "LOADING"; any other value only hides the
        // list and shows the empty container without changing its children.
        if ("NODATA".equals(state)) {//没有数据
            no_data_icon.setImageResource(R.drawable.main_data_unfind_new);
            no_data_title.setText("暂时没有内容，看看其他吧");
            no_data_icon.setVisibility(View.VISIBLE);
            no_data_title.setVisibility(View.VISIBLE);
            reload_btn.setVisibility(View.GONE);
            load_Icon.setVisibility(View.GONE);
        } else if ("ERROR".equals(state)) {
            no_data_icon.setImageResource(R.drawable.main_network_error_new);
            no_data_title.setText("加载失败");
            no_data_title.setVisibility(View.VISIBLE);
            no_data_icon.setVisibility(View.VISIBLE);
            reload_btn.setVisibility(View.VISIBLE);
            load_Icon.setVisibility(View.GONE);
            reload_btn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // Retry reloads the currently requested tab from page 1.
                    if (null != HomeIndexUtil.getInstance().mFlowRequestModel) {
                        selectNewTabData(HomeIndexUtil.getInstance().mFlowRequestModel.cascadeType);
                    }
                }
            });
        } else if ("LOADING".equals(state)) {
            load_Icon.setVisibility(View.VISIBLE);
            no_data_icon.setVisibility(View.GONE);
            no_data_title.setVisibility(View.GONE);
            reload_btn.setVisibility(View.GONE);
        }
    }

    private void selectNewTabData(int cascadeType) {
        if (mFlowRecycleView.getVisibility() == View.VISIBLE) {
            // If the page is scrolled past the header, it is pulled back to the top of the flow
            // area, 90dp above the scroll bottom, so the new tab's content starts in view.
            int mHeaderHeight = mScrollView.getTotaleHeight() - mScrollView.getHeight() - DeviceUtil.getPixelFromDip(90);
            if (mHeaderHeight < mScrollView.getScrollY()) {
                mScrollView.scrollTo(0, mScrollView.getTotaleHeight() - mScrollView.getHeight() - DeviceUtil.getPixelFromDip(90));
            }
        }
        mScrollView.mFlingState = CtripHomeReBounceLayout.FlingState.NOTIFYCHANGE;
        flowNoDataOrErrorState("LOADING");
        mFlowRecycleView.stopScroll();
        mFlowRecycleView.scrollToPosition(0);
        if (null != HomeIndexUtil.getInstance().mFlowRequestModel) {
            // Switching tabs restarts paging at page 1 with the new cascadeType, keeping the city,
            // location and page size.
            HomeIndexUtil.getInstance().setRequestModel(HomeIndexUtil.getInstance().mFlowRequestModel.cityId, cascadeType,
                    HomeIndexUtil.getInstance().mFlowRequestModel.latitude, HomeIndexUtil.getInstance().mFlowRequestModel.longitude, 1,
                    HomeIndexUtil.getInstance().mFlowRequestModel.pageSize);
            HomeIndexUtil.getInstance().getFlowDataByBus(HomeIndexUtil.getInstance().mFlowRequestModel, "SELECT_NEW_TAB");
        }
        selectInitRecycleState();
        HashMap<String, Object> map = new HashMap<>();
        map.put("biztype", cascadeType);
        CtripActionLogUtil.logCode("c_flow_tab_click", map);
    }

    /**
     * Always returns the flow area to full scroll-view height and shows the list. The data is
     * swapped in only if the response's cascadeType still matches the selected tab, so a late
     * reply for a previously selected tab is dropped.
     */
    public void setNewTabData(HomeFlowProductContainer flowProductContainer) {
        mScrollView.mFlingState = CtripHomeReBounceLayout.FlingState.NOTIFYCHANGE;
        FrameLayout flow_list_layout = (FrameLayout) mHomeIndex.findViewById(R.id.flow_list_layout);
        if (flow_list_layout.getHeight() != mScrollView.getHeight()) {
            ViewGroup.LayoutParams params = flow_list_layout.getLayoutParams();
            params.height = mScrollView.getHeight();
            flow_list_layout.setLayoutParams(params);
        }
        mFlowRecycleView.setVisibility(View.VISIBLE);
        mHomeIndex.findViewById(R.id.flow_no_data_view).setVisibility(View.GONE);
        if (mHomeFlowTabLayout.getTabIndex() == flowProductContainer.cascadeType) {
            if (null != mFlowProductContainer) {
                mFlowProductContainer.cascadeType = flowProductContainer.cascadeType;
                mFlowProductContainer.moreUrl = flowProductContainer.moreUrl;
                // Contents are copied into the existing list rather than replacing the container,
                // because the adapter was built around mFlowProductContainer.
                mFlowProductContainer.homeFlowProductModels.clear();
                mFlowProductContainer.homeFlowProductModels.addAll(flowProductContainer.homeFlowProductModels);
            }
            mFlowRecycleAdapter.setLoadState(-1);
            mFlowRecycleAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Attaches a new end-of-list listener after a tab switch, so page counting starts fresh for
     * the new tab.
     */
    public void selectInitRecycleState() {
        mFlowRecycleView.addOnScrollListener(new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public boolean onLoadMore(final int currentPage) {
                return loadMoreData(currentPage);
            }

            @Override public void onScrollEnd() {
                mScrollView.mNeedCostChildFling = true;
            }
        });//下拉加载更多
    }
}
