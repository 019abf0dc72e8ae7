/*
 * Provides a destination list under a drag handle: dragging the handle moves the handle and the
 * content frame together between translation 0 and END_POS, and releasing animates them to one
 * end. A touch inside the handle enters DRAG and enlarges the list (explodeList). Moves clamp the
 * translation. Up or cancel chooses an end from elapsed time, velocity and position, then calls
 * animDrag. When the animation ends the state returns to IDLE and, if collapsed, shrinkList
 * restores the height and highlight. While collapsed, each idle scroll highlights the top item and
 * reports it to the listener. showDest and showLoading switch between the list, empty and loading
 * panels and turn dragging on or off.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.dest

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

import ctrip.android.basebusiness.utils.ResoucesUtils
import ctrip.android.publicproduct.R
import ctrip.android.publicproduct.home.view.model.bimodel.DisBIPreviewRequestModel
import ctrip.android.publicproduct.home.view.model.poi.DiscoveryDestinationModel

/**
 * 可拖拽展开的目的地列表
 */
class DiscoveryDestDragView(ctx: Context, attrs: AttributeSet) : FrameLayout(ctx, attrs) {
    /**
     * State values; ACTION_DOWN refuses a new drag while state is ANIM.
     */
    private val DRAG = 1        //正在拖拽
    private val ANIM = 2        //正在松手动画回弹
    private val IDLE = 0        //动画完成
    /**
     * Velocity threshold in pixels per second, because the tracker is computed with units of 1000
     * ms.
     */
    private val VERTICAL_MIN = 600
    private val START_POS = 0
    /**
     * Negative, so dragging up means a negative translationY; the travel is 280dp.
     */
    private val END_POS = -ResoucesUtils.dipToPixels(280f)
    private var dragEnable = false
    private var state = IDLE
    /**
     * Non-null only between an accepted ACTION_DOWN and the following up or cancel; isTouchDragBt
     * relies on this.
     */
    var lastY: Float? = null
    /**
     * True when the last animation targeted END_POS; while true, scroll highlighting and scrollTo
     * highlighting are skipped.
     */
    private var isUp = false
    /**
     * Translation at the end of the last animation, used as the base that finger offsets are added
     * to; not updated during a drag.
     */
    var moveY = START_POS.toFloat()
    private var discoveryDestAdapter = DiscoveryDestAdapter(ctx)
    private var dragFl: FrameLayout? = null
    private var contentFl: FrameLayout? = null
    private var noDataLl: LinearLayout? = null
    private var loadingLl: LinearLayout? = null
    private val discoveryDestRv: RecyclerView?
    private var velocityTracker: VelocityTracker? = null
    var downTime = System.currentTimeMillis()       //记录手指按下的时间的变量
    /**
     * -1 means no item is highlighted.
     */
    private var lastHighLightPos = -1
    private var onHighLightListener: ((pos: Int) -> Unit)? = null
    private val layoutManager = SnappingLinearLayoutManager(ctx)
    /**
     * Stays -1 until onSizeChanged runs; explodeList and shrinkList do nothing before then.
     */
    private var listHeight: Int
    /**
     * Row height, also used as the half-row threshold in highlightItem.
     */
    private val itemHeight = ResoucesUtils.dipToPixels(105f)

    init {
        val view = LayoutInflater.from(ctx).inflate(R.layout.view_discovery_dest_drag, this, true)
        dragFl = view.findViewById<View>(R.id.discovery_dest_drag_fl) as FrameLayout
        contentFl = view.findViewById<View>(R.id.discovery_dest_content_fl) as FrameLayout
        noDataLl = view.findViewById<View>(R.id.discovery_dest_no_data_ll) as LinearLayout
        loadingLl = view.findViewById<View>(R.id.discovery_dest_loading_ll) as LinearLayout
        discoveryDestRv = view.findViewById<View>(R.id.discovery_dest_rv) as RecyclerView?
        discoveryDestRv?.layoutManager = layoutManager
        discoveryDestRv?.adapter = discoveryDestAdapter
        val itemAnimator = DefaultItemAnimator()
        // Without change animations, a highlight swap via notifyItemChanged redraws the row
        // without a crossfade.
        itemAnimator.supportsChangeAnimations = false
        discoveryDestRv?.itemAnimator = itemAnimator
        discoveryDestRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Highlights only when the list settles while collapsed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isUp) {
                    val layout = recyclerView?.layoutManager
                    if (recyclerView != null && layout is LinearLayoutManager) {
                        highLightItem(recyclerView, layout)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })

        listHeight = -1
    }

    /**
     * 设置高亮监听
     */
    fun setOnHighLightListener(listener: ((pos: Int) -> Unit)) {
        onHighLightListener = listener
    }

    /**
     * 当目的地滑动完成高亮最上方的item
     */
    private fun highLightItem(recyclerView: RecyclerView, layoutManager: LinearLayoutManager) {
        // If the first visible row's bottom is above half a row height, most of it is scrolled
        // off, so the next row counts as top; e.g. with a 300px row, a bottom of 100 < 150 moves
        // to the next index.
        var firstItem = layoutManager.findFirstVisibleItemPosition()
        val firstView = recyclerView.getChildAt(0)

        if (firstView.bottom < itemHeight / 2) {
            firstItem++
        }

        // The last index is never highlighted, and an unchanged position is skipped, so the
        // listener fires only on a change.
        if (firstItem != discoveryDestAdapter.itemCount - 1 && firstItem != lastHighLightPos) {
            discoveryDestAdapter.indicate = firstItem
            // Both the new and the previous row are refreshed so only one shows the highlight.
            discoveryDestAdapter.notifyItemChanged(firstItem)
            if (lastHighLightPos != -1) {
                discoveryDestAdapter.notifyItemChanged(lastHighLightPos)
            }

            lastHighLightPos = firstItem

            onHighLightListener?.invoke(lastHighLightPos)
        }
    }

    /**
     * 恢复整体界面位置
     */
    fun down() {
        // Acts only when expanded, animating from END_POS back to START_POS.
        if (isUp) {
            animDrag(END_POS.toFloat(), START_POS)
        }
    }

    /**
     * 移动到指定位置
     */
    fun scrollTo(position: Int) {
        // Always scrolls the row to the top, but updates the highlight only while collapsed;
        // notifyDataSetChanged redraws every row.
        layoutManager.scrollToPositionWithOffset(position, 0)
        if (!isUp) {
            discoveryDestAdapter.indicate = position
            discoveryDestAdapter.notifyDataSetChanged()
            lastHighLightPos = position
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (contentFl != null){
            // List height is the view height minus 336dp; the adapter's bottomHeight is that minus
            // one 105dp row.
            listHeight = (bottom - top) - ResoucesUtils.dipToPixels(336f)
            discoveryDestAdapter.bottomHeight = listHeight - ResoucesUtils.dipToPixels(105f)
        }
    }

    /**
     * 拖开List
     */
    private fun explodeList() {
        // Changes the height only while at rest at the start. It becomes listHeight + 280dp, so
        // the list still fills after moving up 280dp. The highlight is then cleared.
        if (listHeight == -1)
            return
        if (dragFl?.translationY?.toInt() == START_POS) {
            val params = contentFl?.layoutParams as LayoutParams
            params.height = listHeight - END_POS
            contentFl?.layoutParams = params
        }
        discoveryDestAdapter.indicate = -1
        discoveryDestAdapter.notifyItemChanged(lastHighLightPos)
        lastHighLightPos = -1
    }

    /**
     * 恢复List到原始的高度
     */
    private fun shirkList() {
        // Restores the height only once the frame is back at START_POS, then re-highlights the top
        // row and snaps it to the top. The range check skips -1 or a position beyond the list.
        if (listHeight == -1)
            return
        if (dragFl?.translationY?.toInt() == START_POS) {
            val params = contentFl?.layoutParams as LayoutParams
            params.height = listHeight
            contentFl?.layoutParams = params
            discoveryDestRv?.run {
                highLightItem(this, this@DiscoveryDestDragView.layoutManager)
                if ((0 until discoveryDestAdapter.destList.size).contains(lastHighLightPos)) {
                    this@DiscoveryDestDragView.layoutManager.scrollToPositionWithOffset(lastHighLightPos, 0)
                }
            }
        }
    }

    /**
     * 设置是否可以拖动
     */
    fun setDragEnable(enable: Boolean) {
        dragEnable = enable
    }

    /**
     * When dragging is disabled, every event goes to the default handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!dragEnable)
            return super.onTouchEvent(event)
        // The tracker is created only on an accepted ACTION_DOWN, after this line, so it records
        // the following moves and the final up.
        event?.let { velocityTracker?.addMovement(it) }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // A gesture is claimed only if it starts inside the handle and no release
                // animation is running; returning true keeps later events coming here.
                if (isInDragBt(event) && state != ANIM) {
                    velocityTracker = VelocityTracker.obtain()
                    downTime = System.currentTimeMillis()
                    state = DRAG
                    lastY = event.y
                    explodeList()
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isTouchDragBt() && state == DRAG) {
                    val curY = event.y
                    // The offset is measured from the down point, since lastY is not updated on
                    // move; e.g. moveY 0 and a finger 100px higher gives -100.
                    val dragY = curY - lastY!!
                    val tempMoveY = dragY + moveY
                    // Values outside [END_POS, START_POS) are clamped to the nearer end.
                    if (tempMoveY < START_POS && tempMoveY >= END_POS) {
                        dragTo(tempMoveY)
                    } else {
                        if (tempMoveY >= START_POS) {
                            dragTo(START_POS.toFloat())
                        } else {
                            dragTo(END_POS.toFloat())
                        }
                    }
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isTouchDragBt() && state == DRAG && velocityTracker != null) {
                    val curY = event.y
                    val dragY =  curY - lastY!!
                    var currentPos = dragY + moveY
                    // Clamps the release position into [END_POS, START_POS] before choosing an
                    // end.
                    currentPos = Math.max(currentPos, END_POS.toFloat())
                    currentPos = Math.min(currentPos, START_POS.toFloat())
                    //快速松手时直接切换状态，否则根据速度和位置决定回弹方向
                    if (System.currentTimeMillis() - downTime < 500){
                        if (isDragUp()){
                            animDrag(currentPos, END_POS)
                        } else {
                            animDrag(currentPos, START_POS)
                        }
                    }else{
                        // Upward motion gives a negative yVelocity.
                        velocityTracker?.computeCurrentVelocity(1000)
                        var v = velocityTracker!!.yVelocity
                        // Expands if the upward speed exceeds 600 px/s or the position is past
                        // END_POS/2 (-140dp); e.g. -200dp expands.
                        if (isDragUp()){        //启动的时候是关闭
                            //执行打开动画
                            if (v < -VERTICAL_MIN || currentPos < END_POS / 2){
                                //速度超过VERTICAL_MIN或坐标小于END_POS的一半
                                animDrag(currentPos, END_POS)
                            }else{
                                animDrag(currentPos, START_POS)
                            }
                        } else {
                            //执行关闭动画
                            if (v > VERTICAL_MIN || currentPos > END_POS / 2){
                                animDrag(currentPos, START_POS)
                            }else{
                                animDrag(currentPos, END_POS)
                            }
                        }
                    }
                }
                // Runs for every up or cancel, even when no drag was accepted, so the next gesture
                // starts clean.
                lastY = null
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Does nothing if either frame is missing. It sets state, isUp and moveY before starting, so a
     * later drag begins from the target. Both frames move together over 200 ms with deceleration.
     */
    private fun animDrag(startY: Float, endY: Int) {
        if (dragFl == null || contentFl == null)
            return

        state = ANIM
        isUp = endY != START_POS
        moveY = endY.toFloat()
        val btnAnim = ObjectAnimator.ofFloat(dragFl!!, "translationY", startY, endY.toFloat())
        val contentAnim = ObjectAnimator.ofFloat(contentFl!!, "translationY", startY, endY.toFloat())
        val animSet = AnimatorSet()
        animSet.duration = 200
        animSet.interpolator = DecelerateInterpolator()
        animSet.addListener(object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                state = IDLE
                // The list is shrunk only after the collapse finishes, because shrinkList requires
                // translationY to be back at START_POS.
                if (!isUp) {
                    shirkList()
                }
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

        })
        animSet.play(btnAnim).with(contentAnim)
        animSet.start()
    }

    /**
     * 当前的位置为向上拉(放开)
     */
    private fun isDragUp(): Boolean = moveY == START_POS.toFloat()

    /**
     * 拖拽到
     */
    private fun dragTo(drag: Float) {
        // Handle and content move by the same amount so they stay aligned.
        dragFl?.translationY = drag
        contentFl?.translationY = drag
    }

    /**
     * 当Touch的是拖拽按钮
     */
    private fun isTouchDragBt(): Boolean = lastY != null

    /**
     * 判断是否点击在DragBt内
     */
    private fun isInDragBt(event: MotionEvent?): Boolean {
        // Compares the raw screen coordinates of the touch with the handle's on-screen bounds, so
        // the result does not depend on parent offsets.
        if (dragFl == null || event == null)
            return false
        val eventX = event.rawX
        val eventY = event.rawY
        val location = intArrayOf(0, 0)
        dragFl?.getLocationOnScreen(location)
        val rect = Rect()
        rect.set(location[0], location[1], location[0] + dragFl!!.width,
                location[1] + dragFl!!.height)
        return rect.contains(eventX.toInt(), eventY.toInt())
    }

    /**
     * 显示当前目的地
     */
    fun showDest(dests: List<DiscoveryDestinationModel>, preViewModel: DisBIPreviewRequestModel?) {
        // The loading panel is always hidden. A non-empty list is copied, shown from the top and
        // made draggable; an empty list shows the no-data panel and disables dragging.
        loadingLl?.visibility = View.GONE
        if (dests.isNotEmpty()) {
            noDataLl?.visibility = View.GONE
            discoveryDestRv?.visibility = View.VISIBLE
            discoveryDestAdapter.destList = dests.toMutableList()
            discoveryDestAdapter.mPreViewModel = preViewModel
            discoveryDestAdapter.notifyDataSetChanged()
            layoutManager.scrollToPositionWithOffset(0, 0)
            dragEnable = true
        } else {
            noDataLl?.visibility = View.VISIBLE
            discoveryDestRv?.visibility = View.GONE
            dragEnable = false
        }
    }

    /**
     * 显示正在加载目的地
     */
    fun showLoading() {
        // dragEnable is left as it was.
        loadingLl?.visibility = View.VISIBLE
        noDataLl?.visibility = View.GONE
        discoveryDestRv?.visibility = View.GONE
    }

    /**
     * Smooth scrolling snaps the target row to the top edge (SNAP_TO_START) rather than to the
     * nearest edge.
     */
    class SnappingLinearLayoutManager(val context: Context) : LinearLayoutManager(context) {
        override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
            val smoothScroller = object : LinearSmoothScroller(context) {
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }

                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    // The scroll direction comes from the enclosing layout manager.
                    return this@SnappingLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
                }
            }
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }
    }
}
