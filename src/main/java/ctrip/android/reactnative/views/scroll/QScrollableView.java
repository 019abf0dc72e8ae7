/*
 * Frame layout that scrolls its content and draws a sticky header on top of it. Children added
 * with an index go into an inner layer, mFixedLayer. The first child of that layer is the
 * container whose child indices serve as positions, and scrolling moves the inner layer, not this
 * view. After the normal children are drawn, each draw pass finds the first visible child. It
 * takes the last sticky index at or before that child as the current header and the following
 * sticky index as the next one. It then redraws the current header at the top, shifted up as the
 * next header pushes into it. setHeads must supply the sticky indices before any header can be
 * drawn.
 */
package ctrip.android.reactnative.views.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.MeasureSpecAssertions;
import com.facebook.react.views.view.ReactViewGroup;

import java.util.Arrays;

/**
 *  悬浮头
 */
public class QScrollableView extends FrameLayout {
    /**
     * Returned by getFirstVisiblePosition when no child's bottom lies below the scroll offset.
     */
    public static final int INVALID_POSITION = -1;

    /**
     * 当前Head Position 当前的顶部悬浮指针
     */
    private View mCurrentHeadView;
    /**
     * The sticky header after mCurrentHeadView. Its top decides how far the current header is
     * pushed up.
     */
    private View mNextHeadView;

    /**
     * Kept in ascending order by setHeads; getHeadPosition and getNextHeadPosition depend on that
     * order.
     */
    private int[] mCurHeads; // 固定悬浮头的position列表

    protected ViewGroup mFixedLayer = null; // 用于代理 child 的布局
    protected ViewGroup mDirectChildContainer = null; // 具体 child 的容器

    public QScrollableView(Context context) {
        super(context);
        initFixLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requires explicit width and height specs and takes this view's size directly from them.
        MeasureSpecAssertions.assertExplicitMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        mFixedLayer.measure(widthMeasureSpec, heightMeasureSpec);
        // The container is resolved after measuring, once the inner layer may already hold its
        // child.
        initDirectChild();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Head views are recomputed on every draw pass because the scroll offset may have changed
        // since the last one.
        refreshHeadView();

        if (shouldRedrawHeaderView()) {
            // Drawn after super.dispatchDraw so that the header paints over the scrolled content.
            redrawHeaderView(canvas);
        }
    }

    /**
     * 重新绘制当前可视区悬浮头
     *
     * @param canvas Canvas
     */
    private void redrawHeaderView(Canvas canvas) {
        int currentHeaderHeight = mCurrentHeadView.getMeasuredHeight();
        int clipRectHeight = currentHeaderHeight;
        int delta = 0;
        if (mNextHeadView != null) {
            // Distance from the top of the visible area down to the next header's top, both
            // measured in the inner layer's scrolled coordinates.
            delta = mNextHeadView.getTop() - mFixedLayer.getScrollY();
        }
        if (delta > 0 && delta < currentHeaderHeight) {
            // 开始推动悬浮头
            clipRectHeight = delta;
        }

        canvas.save();
        // Example: with a header height of 50 and a delta of 30, the canvas shifts by -20, so only
        // the header's lower 30 pixels show above the next header. When delta is 0 or less, or 50
        // or more, the header sits whole at the top.
        canvas.translate(0, clipRectHeight - currentHeaderHeight);
        canvas.clipRect(0, 0, mCurrentHeadView.getMeasuredWidth(), currentHeaderHeight);

        mCurrentHeadView.draw(canvas);

        canvas.restore();
    }

    /**
     * 是否需要重新绘制 当前悬浮头为null 或 滚动距离未超过第一个悬浮头高度时不需要
     */
    private boolean shouldRedrawHeaderView() {
        boolean redrawHead = true;

        if (mCurrentHeadView == null) {
            redrawHead = false;
        } else {
            View curHeadView = null;
            if (mCurHeads != null && mCurHeads.length > 0) {
                curHeadView = getChildByPosition(mCurHeads[0]);
            }
            // 滚动距离未超过第一个悬浮头高度
            if (mFixedLayer != null && curHeadView != null && mFixedLayer.getScrollY() <= curHeadView.getMeasuredHeight()) {
                redrawHead = false;
            }
        }

        return redrawHead;
    }


    /**
     * 初始化child info
     */
    private void initDirectChild() {
        if (mDirectChildContainer == null || mDirectChildContainer.getChildCount() <= 0) {
            // Looked up again while the field is unset or empty. The inner layer's first child
            // must be a ViewGroup, and the field stays null while the inner layer has no child.
            final ViewGroup child = (ViewGroup) mFixedLayer.getChildAt(0);
            mDirectChildContainer = child;
        }
    }

    private void initFixLayout() {
        mFixedLayer = new ReactViewGroup(getContext());
        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        addView(mFixedLayer, childParams);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Only the inner layer scrolls. This view's own scroll stays at zero, so the sticky header
        // is drawn in unscrolled coordinates.
        if (mFixedLayer != null) {
            mFixedLayer.scrollTo(x, y);
        }
    }

    @Override
    public void addView(View child, int index) {
        // Children added with an index go into the inner layer instead of directly into this view.
        mFixedLayer.addView(child, index);
    }

    public void setHeads(int[] heads) {
        // Sorts the caller's array in place. invalidate triggers a draw pass that re-evaluates the
        // sticky header.
        Arrays.sort(heads);
        mCurHeads = heads;
        invalidate();
    }

    /**
     * 获取第一个显示view的position 算法： 第一个底部超过当前滚动位置scrollY的child
     */
    public int getFirstVisiblePosition() {
        int index = 0;
        int len = 0;

        if (mDirectChildContainer != null && mFixedLayer != null && mDirectChildContainer instanceof ViewGroup) {
            len = mDirectChildContainer.getChildCount();

            for (index = 0; index < len; index++) {
                View child = getChildByPosition(index);

                if (child != null) {
                    // Example: children with bottoms 100, 200 and 300 and a scrollY of 150 give
                    // position 1, the first child still reaching below the top edge.
                    if ((child.getBottom() - mFixedLayer.getScrollY()) > 0) {
                        break;
                    }
                }
            }
        } else {
            // Without a resolved container, position 0 is assumed.
            return 0;
        }

        return index < len ? index : INVALID_POSITION;
    }

    /**
     * 计算当前向上推动的悬浮头的position
     *
     * @param firstVisiblePosition 第一个可见view的position
     */
    public int getHeadPosition(int firstVisiblePosition) {
        int headPosition = -1;

        // Returns -1 when there are no heads, or when even the first head comes after the first
        // visible position.
        if (mCurHeads == null || mCurHeads.length == 0 || mCurHeads[0] > firstVisiblePosition) {
            return headPosition;
        }

        int prevHead = -1;
        // Keeps the largest head at or before the first visible position. For example, heads [0,
        // 3, 7] with a first visible position of 5 give 3.
        for (int position : mCurHeads) {
            if (position > firstVisiblePosition) {
                break;
            }

            prevHead = position;
        }

        headPosition = prevHead;

        return headPosition;
    }

    /**
     * 下一个悬浮指针的position
     */
    public int getNextHeadPosition(int curHeadPosition) {
        int nextHeadPosition = -1;
        if (mCurHeads == null || mCurHeads.length == 0 || curHeadPosition == -1) {
            return nextHeadPosition;
        }

        for (int i = 0; i < mCurHeads.length; i++) {

            // Example: heads [0, 3, 7] with a current head of 3 give 7. A current head of 7 has no
            // successor and gives -1, as does a current head that is not in the list.
            if (mCurHeads[i] == curHeadPosition) {
                if (i + 1 < mCurHeads.length) {
                    nextHeadPosition = mCurHeads[i + 1];
                }
                break;
            }

        }

        return nextHeadPosition;
    }

    /**
     * 获取指定index的view
     *
     * @param pos child index
     */
    private View getChildByPosition(int pos) {
        View childView = null;

        // Returns null when the container is not yet resolved or pos is beyond its child count.
        if (mDirectChildContainer != null && mDirectChildContainer.getChildCount() > pos) {
            childView = mDirectChildContainer.getChildAt(pos);
        }

        return childView;
    }

    private void refreshHeadView() {
        // Until the container is resolved, the previous head views are kept unchanged.
        if (hasScrollViewInit()) {

            int firstVisiblePosition = getFirstVisiblePosition();

            // 计算当前悬浮头
            int curHeadPosition = getHeadPosition(firstVisiblePosition);

            // 获得$curHeadPosition的$nextPosition
            int nextHeadPosition = getNextHeadPosition(curHeadPosition);

            // current view
            if (curHeadPosition != -1) {
                mCurrentHeadView = getChildByPosition(curHeadPosition);
            } else {
                mCurrentHeadView = null;
            }

            // next view
            if (nextHeadPosition != -1) {
                mNextHeadView = getChildByPosition(nextHeadPosition);
            } else {
                mNextHeadView = null;
            }

        }
    }

    private boolean hasScrollViewInit() {
        return mFixedLayer != null && mDirectChildContainer != null;
    }

}
