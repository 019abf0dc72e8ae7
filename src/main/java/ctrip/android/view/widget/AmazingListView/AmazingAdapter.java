package ctrip.android.view.widget.AmazingListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.SectionIndexer;

/**
 * Expandable adapter whose groups are the rows of an AmazingListView. Consecutive groups form
 * sections, and sections drive the pinned header.
 */
public abstract class AmazingAdapter extends BaseExpandableListAdapter implements SectionIndexer, AbsListView.OnScrollListener {
	public static final String TAG = AmazingAdapter.class.getSimpleName(); // 用这个东西得到简单的类名
	/**
	 * State indicating the group header is hidden.
	 */
	public static final int PINNED_HEADER_GONE = 0; //头不在屏幕显示 不占位置
	/**
	 * State indicating the group header is visible and is not pushed by the
	 * next one.
	 */
	public static final int PINNED_HEADER_VISIBLE = 1; // 头显示在屏幕，并没有被下一屏幕的头顶住 占位置

	/**
	 * State indicating the group header is pushed up by the next one.
	 */
	public static final int PINNED_HEADER_PUSHED_UP = 2; // 头有位置但是，因为下一屏幕的头把他顶上了一个位置

	/**
	 * Scroll state is not used. The pinned header follows only the first visible position.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only an AmazingListView has a pinned header to update. Under any other list this
		// listener does nothing.
		if (view instanceof AmazingListView) {
			((AmazingListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * Final so that every group row passes through bindSectionHeader. Subclasses supply the view
	 * through getAmazingView instead.
	 */
	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) { //子类通过 getAmazingView 提供 View
		View res = getAmazingView(groupPosition, isExpanded, convertView, parent);
		int section = getSectionForPosition(groupPosition); // 根据 groupPosition 得到 Section
		// Only the first group of a section gets true. If a section starts at group 5 and covers
		// groups 5 to 7, group 5 gets true and groups 6 and 7 get false.
		bindSectionHeader(res, groupPosition, getPositionForSection(section) == groupPosition); // 是否是该 section 的第一个位置
		return res;

	}

	public abstract View getAmazingView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

	/**
	 * A subclass should implement this method to translate a section to the
	 * corresponding child position.
	 * 
	 * @param section
	 *            The section to translate
	 * @return The position of the first element inside the section, or -1 if
	 *         the section does not exist
	 */
	protected abstract int getContainChildPositionForSection(int section);

	/**
	 * A subclass should implement this method to translate a given child
	 * position into a section position
	 * 
	 * @param position
	 *            a position to translate
	 * @return the section present at the given position
	 */
	protected abstract int getSectionForContainChildPosition(int position);

	/**
	 * Subclass should implement this method to configure the pinned header.
	 * 
	 * @param header
	 *            Pinned header view to configure.
	 * @param position
	 *            Position of the header.
	 * @param alpha
	 *            Alpha channel value.
	 */
	public abstract void configurePinnedHeader(View header, int position, int alpha);

	/**
	 * Subclass should implement this method to bind the view of a position
	 * that may be a section header.
	 * 
	 * 如果 这个头部是固定头 那么就 把文字显示
	 * 
	 * @param convertView
	 *            the view belonging to the section header.
	 * @param position
	 *            the group position
	 * @param displaySectionHeader
	 *            true if the position is the first position of its section
	 */
	protected abstract void bindSectionHeader(View convertView, int position, boolean displaySectionHeader);

	/**
	 * 得到固定头的状态
	 * 
	 * @param position
	 * @return
	 */
	public int getPinnedHeaderState(int position) {

		// A negative position or an empty adapter has no header to pin.
		if (position < 0 || getGroupCount() == 0)
			return PINNED_HEADER_GONE;

		int section = getSectionForContainChildPosition(position);// 得到 position 所在的 section
		// The last section has no next one, so -1 comes back and the header stays VISIBLE. If the
		// next section starts at 5, position 4 is PUSHED_UP and every other position is VISIBLE.
		int nextSectionPosition = getContainChildPositionForSection(section + 1);// 得到下一个头部的位置

		// 当前位置紧挨着下一个头部时，头被顶上去
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1)
			return PINNED_HEADER_PUSHED_UP;

		return PINNED_HEADER_VISIBLE;
	}
}
