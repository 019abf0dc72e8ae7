/*
 * Draws a row of fixed-size plain Views as position indicators and highlights one of them.
 * setIndicateNum rebuilds the views and selects the first. onMeasure records the total row width
 * in maxCellWidth. onLayout centers the row, or shrinks cellWidth when the row does not fit.
 * setIndicateSelected restyles every indicator, using colors unless setSelectedBg has switched it
 * to drawable resources.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列的指示符布局
 */
public class SearchIndicateLayout extends ViewGroup {
    
    private Context context = null;
    
    protected HorizontalIndicateListener listener = null;
    
    protected int PAD_H = 2;// x轴间隔
        
    protected int indicateNum = 2;// 指示符数目
    
    /**
     * Equals paddingLeft + visibleCount × (cellWidth + PAD_H) after the last measure. For example,
     * 3 cells of 100 with PAD_H 2 and no padding give 306.
     */
    protected int maxCellWidth = 0;// 最大宽度
    
    protected int cellWidth = 100;// 每个单元宽度
    
    protected int cellHeight = 40;// 每个单元高度
    
    /**
     * Mirrors the children created by genViews; setIndicateSelected styles views from this list.
     */
    private List<View> indicateViews = new ArrayList<View>();
    
    private int defaultColor = Color.GRAY;
    
    private int selectedColor = Color.BLUE;
    
    private int normalBg;
    
    private int selectedBg;
    
    /**
     * Once setSelectedBg is called, selection uses drawables from then on; nothing here resets it
     * to color mode.
     */
    private boolean isSetBg;
    
    
    public SearchIndicateLayout(Context context) {
        super(context);
        this.context = context;
    }

    public SearchIndicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SearchIndicateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Description: 设置监听
     */
    public void setCellListener(HorizontalIndicateListener listener) {
        this.listener = listener;
    }

    /**
     * Description: 设置间隔与单元尺寸
     */
    public void setWidthAndHeight(int PAD_H, int cellWidth,int cellHeight) {
        // The new sizes take effect at the next measure and layout, because onLayout reads these
        // fields directly.
        this.PAD_H = PAD_H;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    /**
     * 设置选中状态颜色，仅支持颜色
     */
    public void setSelectedColor(int defaultColor,int selectedColor){
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
        
    }
    
    /**
     * Description: 设置选中的背景
     */
    public void setSelectedBg(int normalBg,int selectedBg) {
        isSetBg = true;
        this.normalBg = normalBg;
        this.selectedBg = selectedBg;
    }
    
    /**
     * 设置Indicate Num
     */
    public void setIndicateNum(int num){
        // Rebuilding discards the previous indicators and resets the selection to index 0.
        this.indicateNum = num;
        genViews(num);
    }
    /**
     * 设置Indicate Num
     */
    public void setIndicateNum(int num,int padH,int cellWidth,int cellHeight){
        this.PAD_H = padH;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.indicateNum = num;
        genViews(num);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given width is used whatever the mode; the height is always cellHeight plus vertical
        // padding.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int count = getChildCount();
        int xpos = getPaddingLeft();
        

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                xpos +=cellWidth+PAD_H;
                maxCellWidth = xpos;
            }
        }
                

        setMeasuredDimension(width, cellHeight+getPaddingBottom()+getPaddingTop());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        
        // 放不下时按可用宽度均分单元宽度
        int offsetXPos = (width-maxCellWidth)/2;
        // Example: width 300, maxCellWidth 306, 3 cells, PAD_H 2, no padding gives offset -3.
        // cellWidth then becomes (300 - 4×2) / 3 = 97. The shrunk value is stored in the field, so
        // it persists into later measures and layouts.
        if(offsetXPos<0){
            cellWidth = (width - (indicateNum + 1)*PAD_H - getPaddingLeft() - getPaddingRight()) / indicateNum;
            offsetXPos = PAD_H;
        }
        int xpos = getPaddingLeft()+offsetXPos;
        int ypos = getPaddingTop();

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // A cell that would cross the right edge ends layout, leaving it and every later
                // child at their previous positions.
                if (cellWidth+xpos > width) {
                    return;
                }
                child.layout(xpos, ypos, cellWidth+xpos, cellHeight+ypos);
                xpos +=cellWidth+PAD_H;
                
            }
        }
    }
    /**
     * 设置选中的指示符
     * @param position
     */
    public void setIndicateSelected(int position){
        // Negative positions and positions at or above the size fall back to the first indicator.
        if(position<0||position>=indicateViews.size()){
            position = 0;
        }
        // Exactly one view gets the selected style and all the others get the normal style.
        for(int i=0;i<indicateViews.size();i++){
            if(!isSetBg){
                int bgColor = defaultColor;
                if(i==position){
                    bgColor = selectedColor;
                }
                indicateViews.get(i).setBackgroundColor(bgColor);
            }else{
                int bgSource = normalBg;
                if(i==position){
                    bgSource = selectedBg;
                }
                indicateViews.get(i).setBackgroundResource(bgSource);
            }
            
        }
    }
    /**
     * 生成指示符视图
     * @param num
     */
    private void genViews(int num){
        // All children are removed, including any that were not created by genViews.
        this.removeAllViews();
        indicateViews.clear();
        for(int i=0;i<num;i++){
            View view = genView();
            this.addView(view);
            indicateViews.add(view);
        }
        setIndicateSelected(0);
    }
    
    /**
     * 获取视图
     * @return
     */
    private View genView() {
        // The layout params record the cell size, but onLayout positions each view from cellWidth
        // and cellHeight directly.
        View textView = new View(context);
        textView.setLayoutParams(new MarginLayoutParams(
                cellWidth, cellHeight));
        return textView;
    }

    /**
     * 监听接口
     */
    public interface HorizontalIndicateListener {
        void indicateClick(View view,int position);
    }
}
