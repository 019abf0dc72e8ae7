/*
 * Builds a paged guide dialog that taps outside and the back key cannot close. It makes one page
 * per drawable in imgs, fills each page from the title and message arrays at the same index, and
 * adds one indicator bar per page to a row. onCreate puts the page views into pages and the bars
 * into points, then gives pages to GuidePageAdapter on the ViewPager. The page-change listener
 * keeps one bar selected and calls DisCoveryGuideUtil.setShowed once a page other than the first
 * is selected. The close button and the last page's done button also call setShowed, then dismiss.
 */
package ctrip.android.publicproduct.home.view.guide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;

import java.util.ArrayList;
import java.util.List;

public class DisCoveryGuideDialog extends Dialog {

    private Context mContext;
    /**
     * One indicator bar per page, in page order. onPageSelected indexes this list by pager
     * position, so it must stay the same length as pages.
     */
    private ArrayList<PointView> points = new ArrayList<>();
    /**
     * Page views built once in onCreate. The adapter adds and removes these same instances and
     * never inflates new ones.
     */
    private List<View> pages = new ArrayList<>();
    /**
     * titles and msgs are read at the same index as imgs, so each string array needs at least as
     * many entries as imgs has drawables.
     */
    private String[] titles;
    private String[] msgs;
    private int[] imgs;

    public DisCoveryGuideDialog(Context context) {
        super(context, R.style.NormalDialogStyle);

        mContext = context;
        titles = context.getResources().getStringArray(R.array.HomeDisGuideTitle);
        msgs = context.getResources().getStringArray(R.array.HomeDisGuideMsg);
        // The page count comes from this array's length: three drawables give three pages and
        // three bars.
        imgs = new int[]{
                R.drawable.home_discovery_guide_1,
                R.drawable.home_discovery_guide_2,
                R.drawable.home_discovery_guide_3
        };

    }

    /**
     * pages and points are only appended to, never cleared, so this must run just once per dialog
     * instance.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's layout_ attributes in the XML are ignored until
        // setContentView attaches it.
        View linearLayout = LayoutInflater.from(mContext).inflate(R.layout.home_discovery_guide_dialog, null);
        LinearLayout pointGroup = (LinearLayout) linearLayout.findViewById(R.id.pointGroup);
        ImageView closeBtn = (ImageView) linearLayout.findViewById(R.id.closeBtn);
        ViewPager viewPager = (ViewPager) linearLayout.findViewById(R.id.viewPager);

        // Builds page i and its bar in the same pass, so both lists share indexes.
        for(int i = 0 ; i < imgs.length ; i++) {
            View guideItem = LayoutInflater.from(mContext).inflate(R.layout.home_discovery_guide_item, null);
            ImageView img = (ImageView) guideItem.findViewById(R.id.img);
            TextView title = (TextView) guideItem.findViewById(R.id.title);
            TextView msg = (TextView) guideItem.findViewById(R.id.msg);
            TextView doneBtn = (TextView) guideItem.findViewById(R.id.doneBtn);
            // Only the last page shows the done button. INVISIBLE, not GONE, keeps the page layout
            // the same on every page.
            if(i == imgs.length - 1)
                doneBtn.setVisibility(View.VISIBLE);
            else
                doneBtn.setVisibility(View.INVISIBLE);

            img.setImageResource(imgs[i]);
            title.setText(titles[i]);
            msg.setText(msgs[i]);
            // Done records the guide as seen before closing, so the seen flag is set even when the
            // user never swipes.
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DisCoveryGuideUtil.setShowed();
                    dismiss();
                }
            });
            pages.add(guideItem);

            // Each bar is wrap-content with a left margin from getPixelFromDip(mContext, 5). Its
            // real size comes from PointView.onMeasure.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setMargins(ResoucesUtils.getPixelFromDip(mContext, 5), 0, 0, 0);
            PointView point = new PointView(mContext);
            point.setLayoutParams(ll);
            // The pager starts on page 0, so only the first bar begins selected.
            if(i == 0)
                point.setSelect();
            else
                point.setUnSelect();
            points.add(point);
            pointGroup.addView(point);
        }

        // The adapter serves the pages list, so it is attached after the loop has filled it.
        GuidePageAdapter guidePageAdapter = new GuidePageAdapter();
        viewPager.setAdapter(guidePageAdapter);

        // The listener is a field initialised at construction, so it already exists when it is
        // registered here.
        viewPager.addOnPageChangeListener(pageChangeListener);

        // With both flags off, outside taps and the back key do nothing; only the close and done
        // buttons in this class dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(linearLayout);

        // Close records the guide as seen, the same as the done button.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisCoveryGuideUtil.setShowed();
                dismiss();
            }
        });
    }

    /**
     * Page-change handling. Only onPageSelected does work; the scroll callbacks are empty.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Clears every bar, then selects the bar at position, so exactly one is selected. The
            // position indexes points directly.
            for(PointView point : points)
                point.setUnSelect();
            points.get(position).setSelect();
            
            // 只在翻动指引页时保存状态
            if (position != 0) {
                // For example, swiping to page 1 sets the flag. Going back to page 0 never clears
                // it, because this code only ever sets it.
                DisCoveryGuideUtil.setShowed();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Serves the views in pages directly. Each view is also its own key object, which
     * isViewFromObject relies on.
     */
    public class GuidePageAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the page view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the stored view but keeps it in pages, so the same instance returns when
            // this position is created again.
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Re-adds an existing view. A view can have only one parent, which holds because
            // destroyItem removes it first.
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }

    /**
     * Indicator bar with a fixed size, whose look is switched only by its background drawable.
     */
    public class PointView extends View{
        public PointView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PointView(Context context) {
            super(context, null);
        }

        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores both measure specs and reports getPixelFromDip sizes for 12 by 2, so the
            // wrap-content params never change its size.
            setMeasuredDimension(ResoucesUtils.getPixelFromDip(mContext, 12),
                    ResoucesUtils.getPixelFromDip(mContext, 2));
        }

        public void setSelect() {
            setBackgroundResource(R.drawable.home_discovery_guide_dialog_point_select);
        }

        public void setUnSelect() {
            setBackgroundResource(R.drawable.home_discovery_guide_dialog_point_unselect);
        }
    }
}
