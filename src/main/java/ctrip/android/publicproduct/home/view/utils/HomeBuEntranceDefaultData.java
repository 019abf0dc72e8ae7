/*
 * Holds default content for four home business entrances as four parallel arrays of links, titles,
 * subtitles and image URLs. Each array has four entries in the same order.
 */
package ctrip.android.publicproduct.home.view.utils;

/**
 * Describe: 首页业务入口的默认数据
 */
public class HomeBuEntranceDefaultData {

    /**
     * Entry i here goes with entry i of the title, content and image arrays, so adding, removing
     * or reordering an entry means doing the same in all four.
     */
    public static String[] mBuEntranceLinks = {
            "ctrip://wireless/h5?url=L2hvdGVsL2luZGV4Lmh0bWwjL3dlYmFwcC9ob3RlbC9zYWxlaG90ZWxsaXN0L3NoYW5naGFpMj9zaG93YnJhbmQ9MSZpc0hpZGVOYXZCYXI9WUVTJg==&type=1",

            "ctrip://wireless/h5?url=L2hvdGVsL2luZGV4Lmh0bWwjL3dlYmFwcC9ob3RlbC9zYWxlaG90ZWxsaXN0L3NoYW5naGFpMj9jaGFpbmhvdGVsPTEmaXNIaWRlTmF2QmFyPVlFUw==&type=1",

            "http://m.travelapp.example/webapp/ticket/dest/t1412255.html",
            "http://m.travelapp.example/webapp/deals/deals_list?tabtype=1&ctm_ref=vdeals_mcindex_temai",
    };

    public static String[] mBuEntranceTitle = {
            "特价酒店",
            "品牌酒店",
            "奇梦之旅",
            "特价旅游",
    };

    public static String[] mBuEntranceContent = {
            "限时抢购",
            "全场6折起",
            "上海迪士尼",
            "超值3折起"
    };

    public static String[] mBuEntranceImg = {
            "http://images4.travelapp-img.example/target/zc0p0i0000009gm6x655D.png",
            "http://images4.travelapp-img.example/target/zc040i0000009gil04770.png",
            "http://images4.travelapp-img.example/target/zc0w0i0000009gk5y7C87.png",
            "http://images4.travelapp-img.example/target/zc0b0i0000009guhl5CD4.png"
    };

    /**
     * Empty by default and neither final nor set anywhere in this class.
     */
    public static String HOME_DYNAMIC_LINKED_URL_SALE = "";
}
