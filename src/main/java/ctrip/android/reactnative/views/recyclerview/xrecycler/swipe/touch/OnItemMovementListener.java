/*
 * Callback that tells the drag and swipe handling which directions a given row may move in,
 * expressed as bit flags.
 */
package ctrip.android.reactnative.views.recyclerview.xrecycler.swipe.touch;

import android.support.v7.widget.RecyclerView;

/**
 * 滑动监听
 */
public interface OnItemMovementListener {

    /**
     * 0不可移动，1向上，2向下，4向左，8向右
     */
    int INVALID = 0;

    /**
     * Each direction is a distinct power of two, so flags combine with bitwise OR. For example,
     * UP|DOWN is 3 and LEFT|RIGHT is 12.
     */
    int UP = 1;

    int DOWN = 2;

    int LEFT = 4;

    int RIGHT = 8;

    /**
     * 获得上下拖动标识 值可以为INVALID/UP/DOWN或UP|DOWN等等...
     */
    int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    /**
     * 获得左右滑动标识 值可以为INVALID/LEFT/RIGHT或LEFT|RIGHT等等...
     */
    int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
