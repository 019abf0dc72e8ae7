/*
 * Serializable settings for the top area of the city list: layout type, title and search hint, the
 * left, right and middle tab texts, and the selected tab, plus a few flags. The fragment gives it
 * to the city view and reads the title and the service flag from it. Its first group of setters
 * returns this so calls can chain, but the later ones return void.
 */
package ctrip.android.publicproduct.citylist;

import java.io.Serializable;

public class PublicCityListEntity implements Serializable {


    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 5952439741595150915L;
    /**
     * Values for mTopLayoutType, which defaults to TOP_LAYOUT_ALL.
     */
    public static final int TOP_LAYOUT_SEARCH = 0x1001;
    public static final int TOP_LAYOUT_SWITCH = 0x1002;
    public static final int TOP_LAYOUT_ALL = 0x1003;

    /**
     * 顶层view的类型
     */
    private int mTopLayoutType = TOP_LAYOUT_ALL;

    /**
     * 搜索界面顶部文字
     */
    private String mTitle = "";

    /**
     * 搜索界面搜索框提示文字
     */
    private String mSearchHint = "";

    /**
     *出发栏顶部文字
     */
    private String mLeftText = "";

    /**
     *到达栏顶部文字
     */
    private String mRightText = "";

    /**
     * Empty by default like the other labels. It is reached only through setmMiddleText and
     * getmMiddleText.
     */
    private String mMiddleText = "";

    /**
     * tab 类型标志
     */
    public static final int TAB_SELECT_LEFT = 0x2001;
    public static final int TAB_SELECT_RIGHT = 0x2002;
    public static final int TAB_SELECT_NONE = 0x2003;
    public static final int TAB_SELECT_MIDDLE = 0x2004;
    /**
     * Holds one of the TAB_SELECT_* values and starts at TAB_SELECT_NONE.
     */
    private int mTabType = TAB_SELECT_NONE;

    /**
     * 出发地是否显示gps定位
     */
    private boolean mShowGpsTipText = false;

    /**
     * 是否有提交事件
     */
    private boolean mHasService;

    /**
     * This and mIsTicketPage default to false and have void setters.
     */
    private boolean mIsDepart;

    private boolean mIsTicketPage;

    private boolean mShowMiddleTab = false;

    /**
     * 业务类型，酒店、机票、火车票这种
     */
    private int mBusinessType;

    public int getmTopLayoutType() {
        return mTopLayoutType;
    }

    /**
     * Each setter from here through setmHasService returns this, so several of them can be chained
     * in one expression.
     */
    public PublicCityListEntity setmTopLayoutType(int type) {
        this.mTopLayoutType = type;
        return this;
    }

    public String getmTitle() {
        return mTitle;
    }

    public PublicCityListEntity setmTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public String getmSearchHint() {
        return mSearchHint;
    }

    public PublicCityListEntity setmSearchHint(String mSearchHint) {
        this.mSearchHint = mSearchHint;
        return this;
    }

    public String getmLeftText() {
        return mLeftText;
    }

    public PublicCityListEntity setmLeftText(String mLeftText) {
        this.mLeftText = mLeftText;
        return this;
    }

    public String getmRightText() {
        return mRightText;
    }

    public PublicCityListEntity setmRightText(String mRightText) {
        this.mRightText = mRightText;
        return this;
    }

    public int getmTabType() {
        return mTabType;
    }

    public PublicCityListEntity setmTabType(int mTabType) {
        this.mTabType = mTabType;
        return this;
    }

    public boolean ismShowGpsTipText() {
        return mShowGpsTipText;
    }

    public PublicCityListEntity setmShowGpsTipText(boolean mShowGpsTipText) {
        this.mShowGpsTipText = mShowGpsTipText;
        return this;
    }

    /**
     * HomeCityListFragment reads this flag. When it is false, the fragment builds the top layout
     * in onCreateView and reloads data on every onResume. When it is true, both steps wait for
     * prepareDataForService.
     */
    public boolean ismHasService() {
        return mHasService;
    }

    public PublicCityListEntity setmHasService(boolean mHasService) {
        this.mHasService = mHasService;
        return this;
    }

    /**
     * This setter and all setters after it return void, so a chain of setters must end before any
     * of them.
     */
    public void setmMiddleText(String mMiddleText){
        this.mMiddleText = mMiddleText;
    }

    public String getmMiddleText() {
        return mMiddleText;
    }


    public void setmShowMiddleTab(boolean mShowMiddleTab){
        this.mShowMiddleTab = mShowMiddleTab;
    }


    public boolean ismShowMiddleTab(){
        return mShowMiddleTab;
    }
    public void setmBusinessType(int mBusinessType) {
        this.mBusinessType = mBusinessType;
    }

    public int getmBusinessType() {
        return mBusinessType;
    }

    public void setmIsDepart(boolean mIsDepart) {
        this.mIsDepart = mIsDepart;
    }

    public boolean ismIsDepart() {
        return mIsDepart;
    }

    public boolean ismIsTicketPage() {
        return mIsTicketPage;
    }

    public void setmIsTicketPage(boolean mIsTicketPage) {
        this.mIsTicketPage = mIsTicketPage;
    }
}
