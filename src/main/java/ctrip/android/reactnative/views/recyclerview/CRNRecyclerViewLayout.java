/*
 * Hosts the list's LRecyclerView next to an alphabet index TextView, which stays hidden until
 * setAlphabetList is called. The index shows one title per line. A touch on it is turned into a
 * title index, mapped to a section and then, through the updater's DataSource, to that section's
 * header position, and the list jumps there after a short delay. Its visibility is what
 * hasAlphabetList reports, which the adapter reads to turn off deferred rendering.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.R;
import ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview.LRecyclerView;
import ctrip.foundation.util.StringUtil;

public class CRNRecyclerViewLayout extends FrameLayout {
    private TextView alphabetButton;
    private LRecyclerView recyclerView;

    public CRNRecyclerViewLayout(Context context) {
        super(context);
        inflate(context, R.layout.crn_recycler_view_layout, this);
        this.recyclerView = (LRecyclerView) findViewById(R.id.list);
        this.alphabetButton = (TextView) findViewById(R.id.alphabetButton);
        // 8 is View.GONE.
        this.alphabetButton.setVisibility(8);
    }

    public LRecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public boolean hasAlphabetList() {
        // 0 is View.VISIBLE.
        return this.alphabetButton.getVisibility() == 0;
    }

    public void setAlphabetList(final RecyclerViewUpdater updater, final ReadableArray indexTitles, final ReadableMap mapForSectionIndexTitles) {
        this.alphabetButton.setVisibility(0);
        // Empty titles still take a line, so line i of the text matches title i, which the touch
        // math below depends on.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indexTitles.size(); i++) {
            String keyTitle = indexTitles.getString(i);
            if (!StringUtil.isEmpty(keyTitle)) {
                sb.append(keyTitle);
            }
            if (i != indexTitles.size() - 1) {
                sb.append("\n");
            }
        }
        this.alphabetButton.setText(sb.toString());
        this.alphabetButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (updater.dataSource != null) {
                    try {
                        int sectionPosition = 0;
                        // Each title gets an equal share of the button height: 260 px over 26
                        // titles gives 10 px lines, so Y 47 selects index 4. Negative Y stays at
                        // index 0, and Y past the bottom clamps to the last title.
                        float oneLineHeight = ((float) CRNRecyclerViewLayout.this.alphabetButton.getHeight()) / indexTitles.size();
                        int touchedIndex = (int) (motionEvent.getY() / oneLineHeight);
                        if (touchedIndex >= 0) {
                            sectionPosition = touchedIndex >= indexTitles.size() ? indexTitles.size() - 1 : touchedIndex;
                        }
                        String key = indexTitles.getString(sectionPosition);
                        if (mapForSectionIndexTitles.hasKey(key)) {
                            // The map gives a section index; getHeaderPosition turns it into the
                            // header's flat position, or -1 for an unknown section.
                            final int position = mapForSectionIndexTitles.getInt(key);
                            final int headerPosition = updater.dataSource.getHeaderPosition(position);
                            if (headerPosition != -1) {
                                // The jump is posted to the list 100 ms later, and its target adds
                                // 2 to the header position.
                                CRNRecyclerViewLayout.this.getRecyclerView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CRNRecyclerViewLayout.this.moveToPosition(headerPosition + 2);
                                    }
                                }, 100L);
                            }
                        }
                    } catch (Exception e) {
                        // Any lookup failure is only logged; the touch is still consumed.
                        e.printStackTrace();
                    }
                }
                // Consuming every event, moves included, lets a drag along the index keep jumping
                // between sections.
                return true;
            }
        });
    }

    /**
     * Brings target to the top of the list in at most two passes.
     */
    private void moveToPosition(int target) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (firstItem != target) {
            // Off-screen targets use scrollToPosition, which only guarantees visibility, so a
            // target below the screen may land at the bottom.
            if (target <= firstItem) {
                getRecyclerView().scrollToPosition(target);
            } else if (target <= lastItem) {
                // A visible target is scrolled by its child's top offset; e.g. with first 10 and
                // target 14, child 4 is used.
                getRecyclerView().scrollBy(0, getRecyclerView().getChildAt(target - firstItem).getTop());
            } else {
                getRecyclerView().scrollToPosition(target);
            }
            getRecyclerView().fakeLayout();
            int newFirstItem = linearLayoutManager.findFirstVisibleItemPosition();
            // The second pass checks again after the first scroll and scrolls by the remaining
            // offset.
            if (newFirstItem != target) {
                getRecyclerView().scrollBy(0, getRecyclerView().getChildAt(target - newFirstItem).getTop());
                getRecyclerView().fakeLayout();
            }
        }
    }

    public TextView getAlphabetButton() {
        return this.alphabetButton;
    }
}
