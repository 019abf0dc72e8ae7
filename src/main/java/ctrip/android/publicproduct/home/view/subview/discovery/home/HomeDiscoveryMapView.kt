/*
 * Shows recommended destinations as a title carousel over a map with three city markers and
 * photos. setData copies the list and builds the title views: four for two or more destinations,
 * one for a single destination. It also sets up two animators that count from 0 to 100. startAnim
 * then runs a timed loop: animRunnable advances index, and reverseAnim relabels the titles, plays
 * the banner scroll followed by the destination fade-in, and later notifies the page listener and
 * swaps the cities. index, length, dests and the view lists are shared by all steps, setData must
 * run before startAnim, and stopAnim ends the loop.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.home

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import ctrip.android.basebusiness.utils.ResoucesUtils
import ctrip.android.publicproduct.R
import ctrip.android.publicproduct.home.view.model.DiscoveryRecommendDest
import ctrip.android.publicproduct.home.view.model.bimodel.DiscoveryMapPointModel
import ctrip.base.ui.image.CtripCircleImageView as HomeFindCircleImageView
import ctrip.android.publicproduct.home.view.subview.discovery.dest.DiscoveryDestMarkerView
import ctrip.android.publicproduct.home.view.utils.DisImageLoader
import kotlin.math.max
import kotlin.math.min

class HomeDiscoveryMapView(ctx: Context, attrs: AttributeSet) : FrameLayout(ctx, attrs) {
    val ctx: Context
    private val imageViewList = java.util.ArrayList<HomeFindCircleImageView>()
    private val markerList = java.util.ArrayList<DiscoveryDestMarkerView>()
    private val bannerTitleList = java.util.ArrayList<TextView>()
    private val bannerViewList = java.util.ArrayList<View>()
    /**
     * Number of carousel steps taken. setData resets it to 0 and each animRunnable run raises it
     * by one, so it only grows; every use takes it modulo 4 (title slot) or modulo length
     * (destination).
     */
    private var index = 0
    /**
     * The gap between banner titles.
     */
    private val dp10 = ResoucesUtils.dipToPixels(10f)
    /**
     * Distance, in pixels, that one title moves per scroll step; the slide formulas below shift
     * views by multiples of it plus dp10.
     */
    private val bannerTitleWidth = ResoucesUtils.dipToPixels(10f + 195f);
    private var animSet: AnimatorSet? = null
    /**
     * Each run advances index before reverseAnim, so the titles and cities set there already refer
     * to the next destination. reverseAnim reposts this same object, which is what lets stopAnim
     * cancel the loop with removeCallbacks.
     */
    private val animRunnable = object: Runnable {
        override fun run() {
            index++
            reverseAnim()
        }
    }
    /**
     * Both animators emit whole numbers from 0 to 100, which the update listeners treat as percent
     * progress.
     */
    private val animBanner: ValueAnimator = ValueAnimator.ofInt(0, 100);
    private val animDest: ValueAnimator = ValueAnimator.ofInt(0, 100);
    val dests = mutableListOf<DiscoveryRecommendDest>()
    /**
     * Stays -1 until setData runs, then holds the size of dests; startAnim and setDestCity use it
     * to pick the single-destination or carousel path.
     */
    private var length = -1
    private var titleBannerFl: FrameLayout? = null
    private var firstDestFl: FrameLayout? = null
    private var secondDestFl: FrameLayout? = null
    private var thirdDestFl: FrameLayout? = null
    var mapView: ImageView? = null
    private var onPageScrollListener:((feedsQueue: Int) -> Unit)? = null

    init {
        this.ctx = ctx
        val view = LayoutInflater.from(ctx).inflate(R.layout.view_home_discovery_map, this, true)
        titleBannerFl = view.findViewById(R.id.title_banner_fl)
        firstDestFl = view.findViewById(R.id.first_dest_fl)
        secondDestFl = view.findViewById(R.id.second_dest_fl)
        thirdDestFl = view.findViewById(R.id.third_dest_fl)
        imageViewList.add(view.findViewById(R.id.discovery_map_first_iv)!!)
        imageViewList.add(view.findViewById(R.id.discovery_map_second_iv)!!)
        imageViewList.add(view.findViewById(R.id.discovery_map_third_iv)!!)
        markerList.add(view.findViewById(R.id.discovery_map_first_dest_view)!!)
        markerList.add(view.findViewById(R.id.discovery_map_second_dest_view)!!)
        markerList.add(view.findViewById(R.id.discovery_map_third_dest_view)!!)
        mapView = view.findViewById(R.id.mapView)

    }

    fun setOnPageScrollListener(listener: (Int) -> Unit) {
        onPageScrollListener = listener
    }

    /**
     * Any failure in the lookup, such as an index outside dests, is swallowed and yields an empty
     * string.
     */
    fun getRecId(index: Int): String {
        var id = ""
        try {
            id =  dests[index].recommendationReasonId
        } catch (e: Exception) {
        }
        return id
    }

    fun setData(dests: List<DiscoveryRecommendDest>) {
        // Resets the carousel state before rebuilding it; startAnim reads length, the title lists
        // and dests, so this must run first.
        index = 0
        bannerTitleList.clear()
        bannerViewList.clear()
        titleBannerFl?.removeAllViews()
        this.dests.clear()
        this.dests.addAll(dests)
        // mock 测试
        val mockTest = 0
        // With mockTest at 0 this loop adds nothing.
        for (i in 0 until mockTest) {
            val copyDest = dests[0].copy(recommendationReason = "test$i")
            this.dests.add(copyDest)
        }
        length = this.dests.size
        if (length > 0) {
            visibility = View.VISIBLE
        }
        // Two or more destinations get four rotating title views. One destination gets a single
        // static title centred in the banner, and its dest frames stay hidden until animDest fades
        // them in. An empty list hides the view.
        if (length >= 2) {
            repeat(4) {
                createBannerTitle()
            }
            initScrollAnim()
            initDestShowAnim()
        } else if (length == 1) {
            createBannerTitle()
            initDestShowAnim()
            firstDestFl?.alpha = 0f
            secondDestFl?.alpha = 0f
            thirdDestFl?.alpha = 0f
            bannerViewList[0].apply {
                (layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
                requestLayout()
            }
        } else {
            visibility = View.GONE
        }
    }

    private fun initScrollAnim() {
        animBanner.removeAllUpdateListeners()
        animBanner.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // Skips updates unless exactly four title views exist. The four slots come from
                // index + length modulo 4, so with index 1 and length 3 the outgoing,
                // centre-to-left, right-to-centre and entering views are slots 0, 1, 2 and 3.
                if (bannerViewList.size != 4) {
                    return
                }
                val progress = animation.animatedValue as Int
                val safeIndex = index + length
                val firstView = bannerViewList[safeIndex % 4]
                val secondView = bannerViewList[(safeIndex + 1) % 4]
                val thirdView = bannerViewList[(safeIndex + 2) % 4]
                val firthView = bannerViewList[(safeIndex + 3) % 4]
                animFirstView(firstView, progress)
                animSecondView(secondView, progress)
                animThirdView(thirdView, progress)
                animForthView(firthView, progress)
                // The dest frames fade out during the same 500 ms, so the city swap in reverseAnim
                // happens while they are invisible.
                dismissDestView(progress)
            }
        })
        animBanner.interpolator = AccelerateDecelerateInterpolator()
        animBanner.duration = 500
    }

    private fun initDestShowAnim() {
        animDest.removeAllUpdateListeners()
        animDest.addUpdateListener(object:ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val progress = animation.animatedValue as Int
                animDestView(progress)
            }
        })
        animDest.duration = 1000
    }

    private fun dismissDestView(progress: Int) {
        // Maps progress 0..100 to alpha 1..0; for example, 25 gives 0.75.
        val progress = (100 - progress) / 100f
        firstDestFl?.alpha = progress
        secondDestFl?.alpha = progress
        thirdDestFl?.alpha = progress
    }

    private fun animDestView(progress: Int) {
        // Splits 0..100 into thirds so the three frames fade in one after another; progress 50
        // gives the second frame an alpha of (50-33)/33 ≈ 0.52.
        if (progress in 0..33) {
            val p = progress / 33f
            firstDestFl?.alpha = p
        } else if (34 <= progress && progress <= 66) {
            val p = (progress - 33) / 33f
            secondDestFl?.alpha = p
        } else if (67 <= progress && progress <= 100) {
            val p = (progress - 66) / 33f
            thirdDestFl?.alpha = p
        }
        // The last frame forces all three to full opacity, covering any values the animator
        // skipped within a third.
        if (progress == 100) {
            firstDestFl?.alpha = 1f
            secondDestFl?.alpha = 1f
            thirdDestFl?.alpha = 1f
        }
    }

    /**
     * Outgoing title, changed only in the first half: it fades from alpha 0.5 to 0 while sliding
     * up to half a title width further left of the left slot. min keeps whichever formula lies
     * further left, and after progress 50 the view is left as it is.
     */
    private fun animFirstView(view: View, progress: Int) {
        if (progress < 50) {
            view.alpha = (50 - progress) / 100f
            val transStart = -progress / 100f * bannerTitleWidth - bannerTitleWidth * 0.5f
            val transEnd = -progress / 100f * bannerTitleWidth + width * 0.5f - dp10 - 1.5f * bannerTitleWidth
            view.translationX = min(transStart, transEnd)
            view.scaleX = 0.8333333f
            view.scaleY = 1f - 20f / 100
        }
    }

    /**
     * Centre title moving to the left slot. With width 1080, bannerTitleWidth 410 and dp10 20, it
     * sits at 335 (centred) at progress 0 and at min(-205, -95) = -205 at progress 100. That is
     * exactly where animFirstView places a view at progress 0; alpha ends at 0.5 and scale at
     * 0.833 × 0.8.
     */
    private fun animSecondView(view: View, progress: Int) {
        view.alpha = 1f - 0.5f * progress / 100f
        val transStart = (100 - progress) / 200f * width - bannerTitleWidth * 0.5f
        val transEnd = width * 0.5f - bannerTitleWidth * 0.5f - progress / 100f * (dp10 + bannerTitleWidth)
        view.translationX = min(transStart, transEnd)
        view.scaleX = 1f - progress / 600f
        view.scaleY = 1f - 0.2f * progress / 100f
    }

    /**
     * Right title moving to the centre, the mirror of animSecondView. max picks the start further
     * right, and at progress 100 both terms equal width/2 - bannerTitleWidth/2, with alpha and
     * scale reaching 1.
     */
    private fun animThirdView(view: View, progress: Int) {
        view.alpha = 0.5f + 0.5f * progress / 100f
        val transStart = (200 - progress) / 200f * width - bannerTitleWidth * 0.5f
        val transEnd = width * 0.5f + bannerTitleWidth * 0.5f + dp10 - progress / 100f * (dp10 + bannerTitleWidth)
        view.translationX = max(transStart, transEnd)
        view.scaleX = (progress + 500f) / 600f
        view.scaleY = 0.8f + 0.2f * progress / 100f
    }

    /**
     * Entering title, changed only in the second half, fading from 0 to 0.5. At progress 100 it
     * lands where animThirdView starts a view at progress 0, so the next cycle continues without a
     * jump.
     */
    private fun animForthView(view: View, progress: Int) {
        if (progress >= 50) {
            view.alpha = (progress - 50) / 100f
            val transStart = -progress / 100f * bannerTitleWidth + width + bannerTitleWidth * 0.5f
            val transEnd = -progress / 100f * bannerTitleWidth + 1.5f * bannerTitleWidth + width * 0.5f + dp10
            view.translationX = max(transStart, transEnd)
            view.scaleX = 0.8333333f
            view.scaleY = 1f - 20f / 100
        }
    }

    /**
     * With one destination it fills the title and cities once and fades the dest frames in after
     * 200 ms, with no loop. Otherwise (length two or more) it stops any running loop, chains the
     * banner scroll before the dest fade in a new AnimatorSet, places the four titles at rest and
     * schedules the first step after 3 s. Nothing happens for an empty list or before setData.
     */
    fun startAnim() {
        if (length == 1) {
            bannerTitleList[0].text = getRecReason(dests[0].recommendationReason)
            setDestCity(0)
            onPageScrollListener?.invoke(0)
            postDelayed(object : Runnable{
                override fun run() {
                    animDest.start()
                }
            }, 200)
        } else if (length >= 1) {
            stopAnim()
            animSet = AnimatorSet()
            animSet?.play(animBanner)?.before(animDest)

            animFirstView(bannerViewList[0], 0)
            animSecondView(bannerViewList[1], 0)
            animThirdView(bannerViewList[2], 0)
            // Progress 50 is the first value animForthView acts on, so it places the fourth title
            // off to the right at alpha 0.
            animForthView(bannerViewList[3], 50)

            onPageScrollListener?.invoke(0)
            setRecTitle()
            setDestCity(index % length)
            postDelayed(animRunnable, 3000)
        }
    }

    private fun reverseAnim() {
        // Returns without rescheduling when there are fewer than three titles, which ends the
        // loop.
        if (bannerTitleList.size < 3) {
            return
        }
        setRecTitle()
        animSet?.start()
        // The 500 ms delay matches animBanner's duration, so the listener and cities update once
        // the scroll has finished and the dest frames are at alpha 0, just before animDest fades
        // them back in.
        postDelayed(object : Runnable{
            override fun run() {
                onPageScrollListener?.invoke(index % length)
            }
        }, 500)
        postDelayed(object : Runnable{
            override fun run() {
                setDestCity(index % length)
            }
        }, 500)
        // The next step comes 4.5 s from now: the 1.5 s animator set plus a 3 s pause.
        postDelayed(animRunnable, 500 + 4000)
    }

    private fun setRecTitle() {
        // Adding length keeps safeIndex - 1 non-negative when index is 0. With length 3 and index
        // 0, title slots 0..3 get destinations 2, 0, 1, 2: previous, current, next and the one
        // after.
        val safeIndex = index + length
        val f = (safeIndex - 1) % length
        val s = safeIndex % length
        val t = (safeIndex + 1) % length
        val fo = (safeIndex + 2) % length
        bannerTitleList[index % 4].text = getRecReason(dests[f].recommendationReason)
        bannerTitleList[(index + 1) % 4].text = getRecReason(dests[s].recommendationReason)
        bannerTitleList[(index + 2) % 4].text = getRecReason(dests[t].recommendationReason)
        bannerTitleList[(index + 3) % 4].text = getRecReason(dests[fo].recommendationReason)
    }

    private fun getRecReason(destReason: String) : String {
        // Reasons of up to 11 characters are kept. Longer ones become their first 10 characters
        // plus "..", so a 15-character reason turns into 12 characters.
        return if (destReason.length <= 11) {
            destReason
        } else {
            destReason.substring(0, 10) + ".."
        }
    }

    /**
     * Fills marker i and image i from item i of the chosen destination, so items must not
     * outnumber the three markers, and markers beyond the item count keep earlier data. The
     * single-destination branch ignores position and always uses dests[0].
     */
    private fun setDestCity(position: Int) {
        when {
            length == 1 -> {
                val dest = dests[0]
                for (i in dest.items.indices) {
                    val city = dest.items[i]
                    val markerModel = DiscoveryMapPointModel()
                    markerModel.name = city.cityName
                    markerModel.priceDiff = city.value.toInt()
                    markerList[i].setData(markerModel, false, false)
                    DisImageLoader.displayImage(city.imageUrl, imageViewList[i])
                }
            }
            length > 1 -> {
                val dest = dests[position % length]
                for (i in dest.items.indices) {
                    val city = dest.items[i]
                    val markerModel = DiscoveryMapPointModel()
                    markerModel.name = city.cityName
                    markerModel.priceDiff = city.value.toInt()
                    markerList[i].setData(markerModel, false, false)
                    DisImageLoader.displayImage(city.imageUrl, imageViewList[i])
                }
            }
        }
    }

    /**
     * Leaves index and the current titles untouched, so a later startAnim continues from the same
     * index.
     */
    fun stopAnim() {
        if (animSet?.isStarted == true) {
            animSet?.cancel()
        }
        removeCallbacks(animRunnable)
    }

    private fun createBannerTitle() {
        // The item is inflated without being attached here, then added to titleBannerFl.
        // bannerTitleList and bannerViewList grow together, so entry n in each belongs to the same
        // title item.
        val bannerTitleItem = LayoutInflater.from(ctx).inflate(R.layout.view_home_discovery_banner_title, this, false)
        val tvTitle = bannerTitleItem.findViewById<TextView>(R.id.home_discovery_banner_title_tv)!!
        bannerTitleList.add(tvTitle)
        bannerViewList.add(bannerTitleItem)
        titleBannerFl?.addView(bannerTitleItem)
    }
}
