/*
 * Mutable holder for one search list cell, filled field by field by the JSON parsers; a cell can
 * carry child cells in itemCells.
 */
package ctrip.android.search.data;

import java.util.List;

public class GlobalSearchListCellData {
    public String word;
    public int      typeInt;    //用于单元格类型的判断，默认值为0
    public String type;
    public String code;
    public String imageUrl;
    public String numText;
    public String url;

    public String keyword;
    public String historyWord;
    public String reasons;
    public String recType;
    public String sessionId;
    public String abtestVersion;
    /**
     * Child cells of a group; SearchRecData.parse fills it, while the hot-list parser leaves it
     * null.
     */
    public List<GlobalSearchListCellData> itemCells;
    public boolean isLineHidden;
    //每一个item是否可以shake，默认不能shake
    public boolean canShowShake;
    public Object extendObject = null;  //供其他业务扩展单元格的对象

}
