package ctrip.android.publicproduct.secondhome.flowview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import ctrip.foundation.util.LogUtil;

/**
 * Triggers paging when scrolling settles near the end of a RecyclerView managed by a
 * LinearLayoutManager. The RecyclerView must be a HomeSecondFlowRecycleView, or the casts below
 * throw.
 */
public abstract class EndLessOnScrollListener extends  RecyclerView.OnScrollListener {
    private int loadingNum = 2;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

	private   LinearLayoutManager mLinearLayoutManager;


	private int totalItemCount;

	public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager){
		mLinearLayoutManager=linearLayoutManager;

	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);


	}


	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);

		if (mLinearLayoutManager != null) {

		     // The loading flag clears only once the item count grows past the last recorded
		     // total, so a page that adds no items keeps further loads blocked.
		     totalItemCount = mLinearLayoutManager.getItemCount();

			// Check if we've been loading and if the item count has increased
			if (loading && (totalItemCount > previousTotal)) {
				LogUtil.d("getFlowDataByBus","loadingMore , totalItemCount = "+totalItemCount+"   previousTotal = "+previousTotal);

				loading = false;
				previousTotal = totalItemCount;
			}

			LogUtil.d("buge_scroll" , "onScrollStateChanged state = "+newState+"    flingHaveDone"+ ((HomeSecondFlowRecycleView) recyclerView).getFlingHaveDone() +"    is bottom = "+(mLinearLayoutManager.findLastVisibleItemPosition()+2>=mLinearLayoutManager.getItemCount()));
			// Last completely visible position can never reach getItemCount, so this stop is not
			// reached with consistent layout state.
			if(mLinearLayoutManager.findLastCompletelyVisibleItemPosition() >= mLinearLayoutManager.getItemCount()){
				recyclerView.stopScroll();
			}
			// Idle, fling finished and within the last items: try to load the next page
			if (newState == 0 && ((HomeSecondFlowRecycleView) recyclerView).getFlingHaveDone() && mLinearLayoutManager.findLastVisibleItemPosition() + 2  >= mLinearLayoutManager.getItemCount()) {

				LogUtil.d("buge_scroll", "onLoadMore(0);");
				if (!loading) {
					LogUtil.d("buge_scroll","loadingMore , totalItemCount = "+totalItemCount);

					// Page number is item count / 10 with integer division, e.g. 37 items gives
					// page 3.
					boolean isRealLoad = onLoadMore( totalItemCount/10 );

					// Only a load that actually started blocks further loads; otherwise the next
					// idle state may try again.
					if (isRealLoad) {
						loading = true;
					}

				}
				// Runs on every idle stop near the end, even when a load is already pending.
				onScrollEnd();
			}

			((HomeSecondFlowRecycleView) recyclerView).setFlingHaveDone(true);

		}
	}


    /**
     * Called when the scroll has stopped near the end of the list.
     */
    public abstract  void onScrollEnd();

    /**
     * Called to load the next page.
     *
     * @param currentPage page derived from the current item count
     * @return true if a load was actually started
     */
    public abstract boolean onLoadMore(int currentPage);



}
