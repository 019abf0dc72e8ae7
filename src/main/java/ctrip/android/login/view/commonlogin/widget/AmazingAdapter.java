package ctrip.android.login.view.commonlogin.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.SectionIndexer;

/**
 * Expandable adapter whose groups are list rows; it also acts as the list's scroll listener so the
 * pinned header is reconfigured on every scroll, but only when the list is an AmazingListView.
 */
public abstract class AmazingAdapter extends BaseExpandableListAdapter
		implements SectionIndexer, AbsListView.OnScrollListener {
	public static final String TAG = AmazingAdapter.class.getSimpleName();

	public static final int PINNED_HEADER_GONE = 0;
	public static final int PINNED_HEADER_VISIBLE = 1;
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof AmazingListView) {
			((AmazingListView)view).configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * Computes the desired state of the pinned header for the given position of
	 * the first visible list item. Allowed return values are
	 * {@link #PINNED_HEADER_GONE}, {@link #PINNED_HEADER_VISIBLE} or
	 * {@link #PINNED_HEADER_PUSHED_UP}.
	 */
	public int getPinnedHeaderState(int position) {
		// A negative position or an empty adapter means there is nothing to pin, so the header is
		// hidden.
		if (position < 0 || getGroupCount() == 0) {
			return PINNED_HEADER_GONE;
		}

		// The header should get pushed up if the top item shown
		// is the last item in a section.
		int section = getSectionForContainChildPosition(position);
		int nextSectionPosition = getContainChildPositionForSection(section + 1);
		// -1 from getContainChildPositionForSection means there is no next section, so the last
		// section never gets pushed up. Example: if the next section starts at 7, position 6
		// returns PINNED_HEADER_PUSHED_UP.
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}

		return PINNED_HEADER_VISIBLE;
	}

	/**
	 * Final so subclasses supply rows through getAmazingView and header binding cannot be skipped.
	 */
	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View res = getAmazingView(groupPosition, isExpanded, convertView, parent);
		int section = getSectionForPosition(groupPosition);
		// The header part is shown only on the group where its section starts, e.g. group 4 shows
		// it when getPositionForSection(section) is 4.
		bindSectionHeader(res, groupPosition, getPositionForSection(section) == groupPosition);

		return res;
	}

	/**
	 * Bind data to the section header view
	 *
	 * @param view
	 * @param position
	 * @param displaySectionHeader
	 */
	protected abstract void bindSectionHeader(View view, int position,
			boolean displaySectionHeader);

	/**
	 * Routine to get item content view
	 *
	 * @param groupPosition
	 * @param isExpanded
	 * @param convertView
	 * @param parent
	 */
	public abstract View getAmazingView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent);

	public abstract void configurePinnedHeader(View v, int position, int alpha);

	protected abstract int getContainChildPositionForSection(int sectionIndex);

	protected abstract int getSectionForContainChildPosition(int position);

}
