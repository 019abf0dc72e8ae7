/*
 * Binds a list of autocomplete suggestion records to list rows, choosing one of two row layouts
 * per record: a tag row when the record has a non-empty tagList, otherwise a normal row. Normal
 * rows are assembled in a ViewHolder from styled SpannableStringBuilder text: a highlighted title,
 * extra location text that either follows the title or moves to its own line, a price, a comment,
 * an optional grid of child tags and nested child product rows. Highlight words, the current
 * keyword and the click listener are plain fields read while rows are bound, so they affect only
 * rows bound after they are set. Tag clicks and child row clicks are forwarded to the
 * SuggestListener, with the parent record looked up again from the current data at click time.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.search.R;
import ctrip.android.search.allsearch.SearchAutoResponse;
import ctrip.android.search.helper.Highlighter;
import ctrip.android.search.helper.MyImage;
import ctrip.android.search.helper.SearchCommonHelper;
import ctrip.android.search.helper.SearchIconHelper;
import ctrip.android.search.view.HorizantalFallWaterLayout;
import ctrip.android.search.view.SearchTagsView;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class SearchSuggestAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Backing list for every row; addAll replaces its whole contents, and getItem returns null for
     * positions at or past its size.
     */
    private List<SearchAutoResponse.AutoCompleteData> dataSource = new ArrayList<>();
    private EditText mEditText = null;
    /**
     * May be null; each click path checks it before calling, so clicks are dropped until a
     * listener is set.
     */
    protected SuggestListener cellListener = null;
    /**
     * Words to colour blue in titles and comments; setCommentContent swaps in an empty list when
     * this is null.
     */
    private List<String> highLights;
    /**
     * Substituted for the {keyword} placeholder in recommended-search rows; while null the
     * placeholder text stays and the whole line is grey.
     */
    private String mKeyword;
    /**
     * Pixel width available for row text, used by isNewLine to judge whether the extra text fits
     * after the title.
     */
    private int suggestTVWidth = 0;
    /**
     * View type ids must stay within 0..getViewTypeCount()-1, which is why they are 0 and 1.
     */
    private static final int SUGGEST_NORMAL = 0; //普通配置
    private static final int SUGGEST_TAGS = 1; //带标签的类型

    //设置当前的输入关键词
    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void setHighLights(List<String> highLights) {
        this.highLights = highLights;
    }

    public interface SuggestListener {
        void onTagClick(SearchAutoResponse.AutoCompleteData model, int position, SearchAutoResponse.TagInfo tagInfo);

        void onChildClick(int position, SearchAutoResponse.AutoCompleteData model);
    }

    public SearchSuggestAdapter(Context context, EditText mEditText) {
        this.context = context;
        this.mEditText = mEditText;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Screen width minus 106dp of padding; for example a 1080px screen at density 3 gives 1080
        // - 318 = 762px.
        suggestTVWidth = DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(106.0f); // 屏幕宽度-左右padding
    }

    /**
     * A null list is ignored and the old rows stay; a non-null list replaces all rows, even when
     * it is empty.
     */
    public void addAll(List<SearchAutoResponse.AutoCompleteData> list) {
        if (list != null) {
            dataSource.clear();
            dataSource.addAll(list);
        }
    }

    public void clear() {
        dataSource.clear();
    }

    public void setCellListener(SuggestListener cellListener) {
        this.cellListener = cellListener;
    }

    /**
     * Creates a new grid adapter on each call; its click callback finds the parent row through
     * tagInfo.parentIndex rather than through a captured position.
     */
    private SearchTagGridViewAdapter getGridViewAdapter() {
        SearchTagGridViewAdapter tagGridViewAdapter = new SearchTagGridViewAdapter(context);
        tagGridViewAdapter.setOnTagListener(new SearchTagGridViewAdapter.OnTagListener() {
            @Override
            public void tagClick(SearchAutoResponse.TagInfo tagInfo) {
                LogUtil.d("GlobalSearch", "child tag clicked: " + tagInfo.word);
                if (cellListener == null || tagInfo == null) {
                    return;
                }
                // parentIndex has to point into dataSource; an index at or past the end makes
                // getItem return null, and the click is dropped.
                int position = tagInfo.parentIndex;
                SearchAutoResponse.AutoCompleteData model = (SearchAutoResponse.AutoCompleteData) getItem(position);
                if (model != null) {
                    cellListener.onTagClick(model, position, tagInfo);
                }
            }
        });
        return tagGridViewAdapter;
    }


    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked, so a position past the end yields null instead of
        // throwing.
        return position < getCount() ? dataSource.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id follows the slot rather than the record when the data
        // is replaced.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object != null && object instanceof SearchAutoResponse.AutoCompleteData) {
            SearchAutoResponse.AutoCompleteData data = (SearchAutoResponse.AutoCompleteData) object;
            // Any record with at least one tag uses the tag layout, whatever its other fields
            // hold.
            if (data.tagList != null && data.tagList.size() > 0) {
                return SUGGEST_TAGS;
            }
        }
        return SUGGEST_NORMAL;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup view) {
        ViewHolder holder = null;
        ViewTagsHolder tagsHolder = null;
        // The type is worked out before recycling, so a reused convertView has the same type and
        // its tag holds the matching holder class.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case SUGGEST_NORMAL: {
                    holder = new ViewHolder();
                    convertView = getSuggestView(holder);
                    convertView.setTag(holder);
                    break;
                }
                case SUGGEST_TAGS: {
                    convertView = mInflater.inflate(R.layout.global_search_suggest_tags, null);
                    tagsHolder = new ViewTagsHolder();
                    tagsHolder.suggestIcon = (ImageView) convertView.findViewById(R.id.suggest_tags_search_icon);
                    tagsHolder.tagsView = (SearchTagsView) convertView.findViewById(R.id.search_suggest_tags_view);
                    tagsHolder.lineView = convertView.findViewById(R.id.search_suggest_tag_line);
                    convertView.setTag(tagsHolder);
                    break;
                }
                default:
                    break;
            }
        } else {
            switch (type) {
                case SUGGEST_NORMAL:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case SUGGEST_TAGS:
                    tagsHolder = (ViewTagsHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        // Set again on every bind because setNormalSuggestContent clears the background of
        // recommended-search rows, and a recycled view would otherwise keep the cleared
        // background.
        convertView.setBackgroundResource(R.drawable.search_cell_item_selector);
        SearchAutoResponse.AutoCompleteData model = (SearchAutoResponse.AutoCompleteData) getItem(position);
        switch (type) {
            case SUGGEST_NORMAL: {
                if (holder != null && model != null) {
                    setNormalSuggestContent(convertView, model, holder);
                    // INVISIBLE rather than GONE keeps the icon's space, so child rows stay
                    // indented in line with their parent's text.
                    if (model.isChildProduct) {
                        holder.suggest_search_icon.setVisibility(View.INVISIBLE);
                    } else {
                        holder.suggest_search_icon.setVisibility(View.VISIBLE);
                        initIcon(model.type, holder.suggest_search_icon, context);
                    }
                }
                break;
            }
            case SUGGEST_TAGS: {
                if (tagsHolder != null) {
                    // The divider line is hidden only above the first row.
                    if (position > 0) {
                        tagsHolder.lineView.setVisibility(View.VISIBLE);
                    } else {
                        tagsHolder.lineView.setVisibility(View.INVISIBLE);
                    }
                    if (model != null) {
                        SpannableStringBuilder stringBuilder = getTagContent(model);
                        tagsHolder.tagsView.setViewContent(stringBuilder, model);
                        initIcon(model.type, tagsHolder.suggestIcon, context);
                    }
                    // Attached again on every bind because the captured position changes when the
                    // view is recycled; the clicked view's tag must be an Integer index into the
                    // record's tagList.
                    tagsHolder.tagsView.setCellListener(new HorizantalFallWaterLayout.HorFallWaterListener() {
                        @Override
                        public void cellClicked(View view) {
                            Object tag = view.getTag();
                            LogUtil.d("GlobalSearch", "tag clicked: " + position + " " + view.getTag());
                            if (tag != null && tag instanceof Integer && cellListener != null) {
                                int tagIndex = (Integer) tag;
                                // The record is fetched again at click time, so the index is
                                // checked against the data current then, not the data at bind
                                // time.
                                SearchAutoResponse.AutoCompleteData model = (SearchAutoResponse.AutoCompleteData) getItem(position);
                                // Guards the index; for example with three tags, a tag index of 3
                                // is ignored.
                                if (model != null && model.tagList != null && model.tagList.size() > tagIndex) {
                                    cellListener.onTagClick(model, position, model.tagList.get(tagIndex));
                                }
                            }
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
        return convertView;
    }

    /**
     * The icon view must be an SVGImageView or the cast throws; when type is null nothing is set,
     * and a recycled view keeps whatever icon it showed before.
     */
    public void initIcon(String type, ImageView icon, Context context) {
        SVGImageView svgImageView = (SVGImageView) icon;
        int res;
        if (type != null) {
            svgImageView.setSvgPaintColor(SearchIconHelper.getIconColor(type));
            res = SearchIconHelper.getIconSrcId(type);
            svgImageView.setSvgSrc(res, context);
        }
    }

    /**
     * Tag rows show the title followed by the district name only (isTag true), joined with one
     * space when the extra text is not empty.
     */
    private SpannableStringBuilder getTagContent(SearchAutoResponse.AutoCompleteData model) {
        SpannableStringBuilder ssb = getContentSpannableStr(model);
        SpannableStringBuilder ssbExt = getExtContent(model, true);
        if (ssbExt.length() > 0) {
            ssb.append(" ");
            ssb.append(ssbExt);
        }
        return ssb;
    }

    //获取标题
    private SpannableStringBuilder getContentSpannableStr(SearchAutoResponse.AutoCompleteData model) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableStringBuilder wordTypeOfCM = new SpannableStringBuilder();
        int cmColor = FoundationContextHolder.getApplication().getResources().getColor(R.color.all_search_yellow2);
        int blueColor = FoundationContextHolder.getApplication().getResources().getColor(R.color.all_search_blue); //关键词高亮及酒店分数颜色
        int hintColor2 = FoundationContextHolder.getApplication().getResources().getColor(R.color.all_search_hint);

        String word = model.word;
        if ("cm".equals(model.type)) {
            // The builder is new and empty, so this start offset is 0 and the span covers the
            // whole word.
            int wordTypeOfCMSize = wordTypeOfCM.length();
            wordTypeOfCM.append(word);
            wordTypeOfCM.setSpan(new ForegroundColorSpan(cmColor), wordTypeOfCMSize,
                    wordTypeOfCM.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(wordTypeOfCM);
        } else {
            SpannableStringBuilder ssbkeysplit = new SpannableStringBuilder(word);
            // Each section gives start and end offsets into word, which are used directly as span
            // bounds.
            Highlighter hl = new Highlighter(highLights);
            List<Highlighter.Section> sections =
                    hl.highlight(word);
            for (Highlighter.Section sec : sections) {
                ssbkeysplit.setSpan(new ForegroundColorSpan(blueColor),
                        sec.start, sec.end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.append(ssbkeysplit);
        }
        //酒店
        if (SearchIconHelper.isHotelType(model.type)) {
            if (!SearchCommonHelper.isStrEmpty(model.score)) {
                // The score is split before its last character; for a score "4.8X", "4.8" is
                // appended blue after a space with no size span, and "X" follows grey at 13sp with
                // no space.
                String scoreValue = model.score.substring(0, model.score.length() - 1); //获取评分数字
                appendExtText(ssb, scoreValue, blueColor, 0); //设置评分数字
                String endValue = model.score.substring(model.score.length() - 1, model.score.length());
                appendExtText(ssb, endValue, hintColor2, false, 13, false); //设置评分末位字符
            }
            if (!SearchCommonHelper.isStrEmpty(model.star)) {
                // The star text follows after a space, in grey at 13sp.
                appendExtText(ssb, model.star, hintColor2, 13);
            }
        }
        return ssb;
    }

    //获取追加内容
    private SpannableStringBuilder getExtContent(SearchAutoResponse.AutoCompleteData model, boolean isTag) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!"flightschedule".equals(model.type)) {
            String districtName = model.districtname;
            String typeDescription = model.typeDescription;
            String distance = model.distance;
            String zoneName = model.zonename;
            //颜色区分
            int hintColor2 = FoundationContextHolder.getApplication().getResources().getColor(R.color.all_search_hint);
            int cmColor = FoundationContextHolder.getApplication().getResources().getColor(R.color.all_search_yellow2);
            // "cm" records show only the district, in the cm colour.
            if ("cm".equals(model.type)) {
                appendExtText(ssb, districtName, cmColor, false, 13, false);
            } else {
                appendExtText(ssb, districtName, hintColor2, false, 13, false);
                // When isTag is false, zone, distance and type description each follow the
                // district with their own leading space; null or empty values are skipped.
                if (!isTag) {//标签中只显示区域名
                    appendExtText(ssb, zoneName, hintColor2, 13);
                    appendExtText(ssb, distance, hintColor2, 13);
                    appendExtText(ssb, typeDescription, hintColor2, 13);
                }
            }
        }
        return ssb;
    }

    /**
     * Shortcut for appending with a leading space and no bold.
     */
    private void appendExtText(SpannableStringBuilder ssb, String str, int color, int textSize) {
        appendExtText(ssb, str, color, true, textSize, false);
    }

    //追加span String
    private void appendExtText(SpannableStringBuilder ssb, String str, int color, boolean isBlank, int textSize, boolean isBold) {
        if (str != null && str.length() > 0) {
            if (isBlank) {
                ssb.append(" ");
            }
            SpannableStringBuilder ssbName = new SpannableStringBuilder();
            // Always 0, since ssbName has just been created empty.
            int districtNameSize = ssbName.length();
            ssbName.append(str);
            ssbName.setSpan(new ForegroundColorSpan(color), districtNameSize,
                    ssbName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // AbsoluteSizeSpan with dip=true treats textSize as dp; 0 adds no size span, so the
            // text keeps the TextView's own size.
            if (textSize > 0) {
                ssbName.setSpan(new AbsoluteSizeSpan(textSize, true), 0, ssbName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (isBold) {
                ssbName.setSpan(new StyleSpan(Typeface.BOLD), 0, ssbName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.append(ssbName);
        }
    }

    /**
     * Recommended-search records get the keyword template layout; all other records get the
     * regular layout plus child content, unless the record is itself a child.
     */
    private void setNormalSuggestContent(View convertView, SearchAutoResponse.AutoCompleteData model, ViewHolder holder) {
        if (SearchIconHelper.isRecSearchTexts(model.type)) {
            setMoreSearchTexts(model, holder);
            // Clears the row background; getView sets it again on the next bind of this view.
            convertView.setBackgroundResource(0);
        } else {
            setSuggestContent(model, holder);
            if (!model.isChildProduct) { //本身为子集的不再展示子集
                if (model.childTag != null && model.childTag.size() > 0) { //子标签
                    // A row that shows child tags keeps its title on one line.
                    holder.content.setSingleLine(true);
                    // Child tags use four grid columns, or three for sight types.
                    int tagsNum = 4;
                    if (SearchIconHelper.isSightType(model.type)) {
                        tagsNum = 3;
                    }
                    setChildTags(holder, model.childTag, tagsNum, false);
                }
                if (model.childProducts != null && model.childProducts.size() > 0) {
                    // A row with child products also keeps its title on one line and shows the
                    // nested rows under it.
                    holder.content.setSingleLine(true);
                    holder.extLayout.setVisibility(View.VISIBLE);
                    setExtLayoutContent(holder.extLayout, model.childProducts);
                }
            }
        }
    }

    //大家都在搜
    private void setMoreSearchTexts(SearchAutoResponse.AutoCompleteData model, ViewHolder holder) {
        // Resets the recycled holder first, then shows only the title and the search-text grid.
        initHolder(holder, model.isLineHidden); //初始化，隐藏其他view
        holder.content.setSingleLine(true);
        holder.content.getLayoutParams().width = ListView.LayoutParams.MATCH_PARENT;
        int padding = DeviceInfoUtil.getPixelFromDip(1.5f);
        // Set after initHolder has reset the padding to 0, so only these rows get the 1.5dp
        // padding.
        holder.suggest_search_icon.setPadding(padding, padding, padding, padding); // 标题中的icon四周留1.5dp内边距
        // Position of the first placeholder, which is also where the keyword starts after the
        // substitution.
        int index = model.word.indexOf("{keyword}");
        int hintColor = FoundationContextHolder.getApplication().getResources().getColor(R.color.all_search_hint);
        int blueColor = FoundationContextHolder.getApplication().getResources().getColor(R.color.all_search_blue);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (index >= 0 && mKeyword != null) {
            // quoteReplacement keeps any '$' or '\' in the keyword literal; for example word "a
            // {keyword} b" with keyword "tea" gives "a tea b", grey over 0..2 and 5..7 and blue
            // over 2..5.
            String showWord = model.word.replaceAll("\\{keyword\\}", Matcher.quoteReplacement(mKeyword));
            ssb.append(showWord);
            ssb.setSpan(new ForegroundColorSpan(hintColor), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(hintColor), index + mKeyword.length(), showWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(blueColor), index, index + mKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The whole line is set to 13sp after the colour spans.
            ssb.setSpan(new AbsoluteSizeSpan(13, true), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.append(model.word);
            ssb.setSpan(new ForegroundColorSpan(hintColor), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(13, true), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.content.setText(ssb);
        // Search texts show as a three-column grid; isContentBox tells the grid adapter to size
        // them as search words.
        setChildTags(holder, model.searchTexts, 3, true);
        // Overrides the 26dp left inset from initHolder with a 1dp inset and a 10dp bottom inset.
        holder.gridView.setPadding(DeviceInfoUtil.getPixelFromDip(1.0f), 0, DeviceInfoUtil.getPixelFromDip(1.0f),
                DeviceInfoUtil.getPixelFromDip(10.0f)); //调整偏移
    }

    //初始化
    private void initHolder(ViewHolder holder, boolean isLineHidden) {
        // Holders are reused, so every optional view is hidden or emptied here, and each caller
        // turns on only what its record needs.
        holder.priceTextView.setText("");
        holder.flight_content.setVisibility(View.GONE);
        holder.rightIcon.setVisibility(View.GONE);
        holder.extContent.setVisibility(View.GONE);
        holder.gridView.setVisibility(View.GONE);
        holder.extLayout.setVisibility(View.GONE);
        holder.comment.setVisibility(View.GONE);
        // Removes nested child rows from an earlier binding before any new ones are added.
        holder.extLayout.removeAllViews();
        holder.suggest_search_icon.setPadding(0, 0, 0, 0);
        // Default grid inset of 26dp on the left, which setMoreSearchTexts replaces.
        holder.gridView.setPadding(DeviceInfoUtil.getPixelFromDip(26.0f), 0, DeviceInfoUtil.getPixelFromDip(1.0f),
                DeviceInfoUtil.getPixelFromDip(5.0f)); //调整偏移
        if (isLineHidden) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    private void setSuggestContent(SearchAutoResponse.AutoCompleteData model, ViewHolder holder) {
        // Used both for top-level rows and for each nested child row built in setExtLayoutContent.
        initHolder(holder, model.isLineHidden);
        SpannableStringBuilder ssb = getContentSpannableStr(model);
        if ("flightschedule".equals(model.type)) {//机票航线的文案比较特殊，属于单独的处理
            // Route records keep the title at a fixed 65dp and put the route in flight_content.
            holder.content.getLayoutParams().width = DeviceInfoUtil.getPixelFromDip(65.0f);//固定宽度
            holder.content.setText(ssb);
            holder.content.setSingleLine(true);

            holder.flight_content.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssbFlight = new SpannableStringBuilder();
            int departurHintStart = ssbFlight.length();
            // Departure city and airport are joined with no separator, followed by one space that
            // the arrow image will replace.
            ssbFlight.append(model.departurecity + model.departureairport);
            ssbFlight.append(" ");

            ImageSpan imageSpan = new MyImage(context, R.drawable.search_arrow);
            // The image span covers only the space just appended, at offsets length-1 to length.
            int start = ssbFlight.length() - 1;
            int end = ssbFlight.length();
            ssbFlight.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ssbFlight.append(model.arrivalcity
                    + model.arrivalairport);
            int hintColor = FoundationContextHolder.getApplication().getResources().getColor(R.color.hint);
            // The hint colour covers the whole route, arrow included, from offset 0 to the end.
            ssbFlight.setSpan(new ForegroundColorSpan(hintColor), departurHintStart,
                    ssbFlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.flight_content.setText(ssbFlight);
        } else {
            // Resets single-line mode that an earlier binding may have set;
            // setNormalSuggestContent turns it back on afterwards when the record has child
            // content.
            holder.content.setSingleLine(false);
            holder.content.getLayoutParams().width = ListView.LayoutParams.MATCH_PARENT;
            SpannableStringBuilder ssbExt = getExtContent(model, false);

            // Checks whether the extra text would fit after the title within 90% of the row width
            // and at most two lines.
            boolean isNewLine = isNewLine(holder.content, ssb.toString(), holder.extContent, ssbExt.toString(), suggestTVWidth, 0.9f, 2);

            // 最多支持两行显示
            holder.content.setMaxLines(2);
            holder.content.setEllipsize(TextUtils.TruncateAt.END);

            // When it does not fit, the extra text goes into its own TextView below; otherwise it
            // is appended to the title after one space.
            if (isNewLine) {
                holder.content.setText(ssb);
                holder.extContent.setVisibility(View.VISIBLE);
                holder.extContent.setText(ssbExt);
            } else {
                if (ssbExt.length() > 0) {
                    ssb.append(" ");
                    ssb.append(ssbExt);
                }
                holder.content.setText(ssb);
            }
        }

        // When more.show is set, the model's price is overwritten with more.text, so the price
        // slot shows that text from now on.
        if (model.more != null && model.more.show) {
            holder.rightIcon.setVisibility(View.VISIBLE);
            model.price = model.more.text;
        }

        setPriceContent(model, holder.priceTextView);

        //点评信息
        if (model.comment != null && model.comment.length() > 0) {
            holder.comment.setVisibility(View.VISIBLE);
            setCommentContent(model.comment, highLights, holder.comment);
        }
    }

    // 设置点评信息，对命中的关键字进行深蓝色渲染
    private void setCommentContent(String commentStr, List<String> highLightList, TextView textView) {
        // A null highlight list becomes an empty one before it is passed to Highlighter.
        List<String> highLights = highLightList == null ? new ArrayList<String>() : highLightList;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int blueColor = FoundationContextHolder.getApplication().getResources().getColor(R.color.all_search_blue);
        SpannableStringBuilder ssbkeysplit = new SpannableStringBuilder(commentStr);
        Highlighter hl = new Highlighter(highLights);
        List<Highlighter.Section> sections = hl.highlight(commentStr);
        for (Highlighter.Section sec : sections) {
            ssbkeysplit.setSpan(new ForegroundColorSpan(blueColor), sec.start, sec.end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.append(ssbkeysplit);
        textView.setText(ssb);
    }

    /**
     * Produces one of four results: nothing, numText alone, a currency price with a styled symbol
     * and optional suffix, or a plain price string.
     */
    private void setPriceContent(SearchAutoResponse.AutoCompleteData model, TextView priceTextView) {
        //价格字体颜色
        int priceColor = FoundationContextHolder.getApplication().getResources().getColor(R.color.all_search_yellow);
        int startColor = FoundationContextHolder.getApplication().getResources().getColor(R.color.all_search_hint);
        String price = model.price;
        String numText = model.numText;
        SpannableStringBuilder ssbPrice = new SpannableStringBuilder();
        //判断价格
        if (SearchCommonHelper.isStrEmpty(price)) {
            if (SearchCommonHelper.isStrEmpty(numText)) {
                return;
            }
            appendExtText(ssbPrice, numText, startColor, false, 12, false); //没有价格，但是有numText，直接用numText设置
            priceTextView.setText(ssbPrice);
            return;
        }
        String head;
        boolean hasEnd = false;
        // Only a yen sign, a fullwidth yen sign or a dollar sign at the start is treated as a
        // currency prefix.
        if (price.startsWith("\u00A5") || price.startsWith("\uFFE5") || price.startsWith("$")) {
            head = price.substring(0, 1);
            // replace removes every copy of the symbol, not just the first one.
            price = price.replace(head, "");
            // The "起" suffix is removed from wherever it appears and added again at the end; for
            // example "¥ 128起" shows "¥" at 11sp, a bold "128", then a grey 11sp "起".
            if (price.contains("起")) {
                hasEnd = true;
                price = price.replace("起", "");
            }
            price = price.trim();
            SpannableStringBuilder ssbPriceHead = new SpannableStringBuilder(head);
            SpannableStringBuilder ssbPriceEnd = new SpannableStringBuilder("起");
            int priceHeadSize = ssbPriceHead.length();
            ssbPriceHead.setSpan(new ForegroundColorSpan(priceColor), 0, priceHeadSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbPriceHead.setSpan(new AbsoluteSizeSpan(11, true), 0, priceHeadSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbPrice.append(ssbPriceHead);
            // textSize 0 leaves the number at the TextView's default size.
            appendExtText(ssbPrice, price, priceColor, false, 0, true);
            if (hasEnd) {
                ssbPriceEnd.setSpan(new ForegroundColorSpan(startColor), 0, ssbPriceEnd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssbPriceEnd.setSpan(new AbsoluteSizeSpan(11, true), 0, ssbPriceEnd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssbPrice.append(ssbPriceEnd);
            }
        } else {
            // A price without a known currency prefix is shown whole, grey at 12sp, like numText.
            numText = price;
            appendExtText(ssbPrice, numText, startColor, false, 12, false);
        }
        priceTextView.setText(ssbPrice);
    }


    /**
     * An empty or null tag list returns early, leaving the grid hidden as initHolder left it.
     */
    private void setChildTags(ViewHolder holder, List<SearchAutoResponse.TagInfo> tags, int tagNum, boolean isSearchTexts) {
        if (tags == null || tags.size() == 0) {
            return;
        }
        holder.gridView.setVisibility(View.VISIBLE);
        holder.gridView.setNumColumns(tagNum);
        // A new grid adapter is created for each bind, so tag clicks go through its parentIndex
        // lookup.
        SearchTagGridViewAdapter gridViewAdapter = getGridViewAdapter();
        gridViewAdapter.isContentBox = isSearchTexts;//标记是否是搜索词,这样需要修改尺寸
        holder.gridView.setAdapter(gridViewAdapter);
        gridViewAdapter.addTagData(tags);
        gridViewAdapter.notifyDataSetChanged();
    }

    private void setExtLayoutContent(LinearLayout extLayout, List<SearchAutoResponse.AutoCompleteData> childProducts) {
        // Clears any nested rows before adding new ones, so repeated binds do not pile up.
        extLayout.removeAllViews(); //清空列表组件
        for (int i = 0; i < childProducts.size(); i++) {
            SearchAutoResponse.AutoCompleteData model = childProducts.get(i);
            // Each child gets a freshly inflated view and holder; nested rows are not recycled.
            ViewHolder holder = new ViewHolder();
            View convertView = getSuggestView(holder);
            convertView.setBackgroundResource(R.drawable.search_cell_child_item_selector);
            setSuggestContent(model, holder);
            // The view's tag holds the child record, and its click handler reads the record back
            // from the tag.
            convertView.setTag(model);
            extLayout.addView(convertView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null && view.getTag() instanceof SearchAutoResponse.AutoCompleteData) {
                        SearchAutoResponse.AutoCompleteData model = (SearchAutoResponse.AutoCompleteData) view.getTag();
                        // The record's own index field is reported, not its place in
                        // childProducts.
                        int position = model.index;
                        if (cellListener != null) {
                            cellListener.onChildClick(position, model);
                        }
                    }
                }
            });
        }
    }

    /**
     * Inflates a normal row with no parent and stores every sub-view in the holder, so binding
     * does no view lookups.
     */
    private View getSuggestView(ViewHolder holder) {
        View convertView = mInflater.inflate(R.layout.global_search_suggest_item, null);
        holder.content = (TextView) convertView.findViewById(R.id.search_suggest_content);
        holder.extContent = (TextView) convertView.findViewById(R.id.search_suggest_ext_content);
        holder.suggest_search_icon = (ImageView) convertView.findViewById(R.id.suggest_search_icon);
        holder.flight_content = (TextView) convertView.findViewById(R.id.search_suggest_flight_content);
        holder.priceTextView = (TextView) convertView.findViewById(R.id.search_suggest_price);
        holder.rightIcon = (ImageView) convertView.findViewById(R.id.search_suggest_right_icon);
        holder.gridView = (GridView) convertView.findViewById(R.id.search_suggest_grid_view);
        holder.extLayout = (LinearLayout) convertView.findViewById(R.id.search_suggest_ext_layout);
        holder.comment = (TextView) convertView.findViewById(R.id.search_suggest_comment_content);
        holder.lineView = convertView.findViewById(R.id.search_suggest_item_line);
        convertView.setBackgroundResource(R.drawable.search_cell_item_selector);
        return convertView;
    }

    /**
     * Sub-views of a normal row, filled in by getSuggestView and reset by initHolder before each
     * bind.
     */
    private static class ViewHolder {
        public TextView content;
        public TextView extContent;
        public ImageView suggest_search_icon;
        public TextView flight_content;
        public TextView priceTextView;
        public ImageView rightIcon;
        public GridView gridView;
        public LinearLayout extLayout;
        public TextView comment;
        public View lineView;
    }

    /**
     * Sub-views of a tag row; getView reads it back from the view's tag when the view is recycled.
     */
    private static class ViewTagsHolder {
        public SearchTagsView tagsView;
        public ImageView suggestIcon;
        public View lineView;
    }


    // 判断是否换行
    public boolean isNewLine(TextView contactTextView, String contacStr, TextView groupTextView, String groupStr, int getScreenWidth, float scale, int maxLine) {
        boolean isNewLine = false;
        if (!SearchCommonHelper.isStrEmpty(groupStr)) {
            float singleLineScreenWidth = getScreenWidth; //一行的最大宽度
            Paint contacTvPaint = contactTextView.getPaint();
            Paint groupTvPaint = groupTextView.getPaint();
            float contacTvWidth = contacTvPaint.measureText(contacStr);
            float groupTvWidth = groupTvPaint.measureText(groupStr);
            float paddingWidth = contacTvPaint.measureText(" ");
            // Also true when the title alone fills maxLine lines or the extra text alone fills a
            // whole line.
            if (contacTvWidth >= maxLine * singleLineScreenWidth || groupTvWidth >= singleLineScreenWidth) { //两行都满了
                isNewLine = true;
            } else {
                // With a 900px title the last line is 900 % 762 = 138, so 685.8 - 138 - 10 = 537.8
                // and a 300px extra still fits on it.
                float remainRowSpace = (getScreenWidth * scale - contacTvWidth % singleLineScreenWidth- paddingWidth); //最后一行剩余的宽度
                if (remainRowSpace < groupTvWidth) {
                    isNewLine = true;
                }
            }
        }
        return isNewLine;
    }
}
