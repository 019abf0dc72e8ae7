/*
 * Shows a country-code picker: a list of countries grouped under a popular section and letter
 * sections, with a side letter bar that jumps to a section. Data loading starts only when the
 * enter animation ends. If LoginUtil has not recorded a successful fetch, it requests codes with a
 * blocking progress dialog and handles the reply in countryCodeCallBack. Otherwise it parses the
 * cached JSON from shared preferences, falling back to a bundled asset. Both paths end in
 * refreshDataList, which rebuilds the sections, the letter map and the index bar. The adapter
 * treats every country as a childless group, so flat positions map to sections by summing section
 * sizes.
 */
package ctrip.android.login.view.commonlogin;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.login.R;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.view.commonlogin.widget.AmazingAdapter;
import ctrip.android.login.view.commonlogin.widget.AmazingListView;
import ctrip.android.login.view.commonlogin.widget.CTLetterListView;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.login.GetCountryCode;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CTCountryCodesSelFragment extends CtripServiceFragment {

    /**
     * The same tag is used to show the progress dialog in showLoadingDialog and to remove it in
     * refreshDataList.
     */
    private static final String TAG_GET_COUNTRY_CODE_DIALOG = "get_country_code_dialog";

    /**
     * Read from the arguments in onCreate. It picks which row is highlighted, and when its open
     * flag is 1 it limits the letter sections to entries whose open flag is also 1.
     */
    private GetCountryCode.CountryCodeInfoModel selectCountry;
    private TextView selIndexTx;
    private CTLetterListView letterListView;

    /**
     * Despite the comment above, each value stored is the section index i, not a list position;
     * the letter listener turns it into a flat position with getSectionForGroupP.
     */
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private OverlayThread overlayThread;// 隐藏首字母提示框
    private Handler handler;

    protected View view;

    private OnCountryItemClickListener onCountryItemClickListener;

    protected LayoutInflater inflater;

    protected CountryCodeAdapter adapter;
    /**
     * Raw country list from the last non-null response; a null response to refreshDataList keeps
     * the previous list.
     */
    protected List<GetCountryCode.CountryCodeInfoModel> dateSourceList;
    /**
     * Only non-empty sections, in popular-then-A-to-Z order; every adapter position calculation
     * walks this list, so it must be built before the list is shown.
     */
    protected List<Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>>> mCountryCodeListDate;

    private AmazingListView amazingListView;
    /**
     * Same titles in the same order as the adapter's getSections; this array is handed to the
     * letter bar.
     */
    private String[] sections;

    protected CtripTitleView titleView;

    public static CTCountryCodesSelFragment getNewInstance(Bundle bundle) {
        CTCountryCodesSelFragment fragment = new CTCountryCodesSelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The selection is read here, before any view exists, so it is known when the rows are first
     * bound and when sections are filtered.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectCountry = (GetCountryCode.CountryCodeInfoModel) getArguments().getSerializable("SelectCountry");
        }
    }

    protected int getLayout() {
        return R.layout.common_country_sel_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(getLayout(), null);
        titleView = (CtripTitleView) view.findViewById(R.id.overseas_login_title_view);
        titleView.setOnTitleClickListener(titleClickListener);
        selIndexTx = ((TextView) this.view.findViewById(R.id.country_select_index));// 选中的弹出框字母
        selIndexTx.setVisibility(View.GONE);
        letterListView = (CTLetterListView) this.view.findViewById(R.id.country_letter_list_view);// 右侧字母列表
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        // The letter bar and the list stay hidden until refreshDataList fills them.
        letterListView.setVisibility(View.GONE);
        amazingListView = (AmazingListView) view.findViewById(R.id.country_amazing_list_view);
        amazingListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        amazingListView.setFastScrollEnabled(false);
        // The list is passed as the parent only for layout parameters; the header is not attached
        // to it here.
        final View headnView = this.inflater.inflate(R.layout.common_amazing_list_header, amazingListView, false);
        amazingListView.setPinnedHeaderView(headnView);
        amazingListView.hideDefaultFooterView();
        amazingListView.setSupportPullToRefresh(false);
        amazingListView.setGroupIndicator(null);
        adapter = getAdapter();
        amazingListView.setAdapter(adapter);
        amazingListView.setVisibility(View.GONE);

        // Handler and runnable are created here because the letter listener uses them to hide the
        // index overlay after a delay.
        handler = new Handler();
        overlayThread = new OverlayThread();
        return view;
    }

    public void setCountryItemClickListener(OnCountryItemClickListener countryItemClickListener) {
        onCountryItemClickListener = countryItemClickListener;
    }

    /**
     * Only the logo click has an effect, which is leaving the fragment.
     */
    protected CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

        @Override
        public void onTitleClick(View v) {
        }

        @Override
        public void onLogoClick(View v) {
            goBack();

        }

        @Override
        public void onButtonClick(View v) {
            if (CheckDoubleClick.isFastDoubleClick()) {
            }
        }

    };

    /**
     * The data must be rebuilt before the adapter is touched, because getGroupCount and every
     * position lookup read mCountryCodeListDate. For example, with five popular entries, three
     * under A and two under B, sections is {popular, A, B} and alphaIndexer maps A to 1. The
     * loading dialog is then removed.
     */
    public void refreshDataList(GetCountryCode.GetCountryCodeResponse getCountryCodesInfoResponse) {

        if (getCountryCodesInfoResponse != null) {
            dateSourceList = getCountryCodesInfoResponse.countryInfoList;
        }

        mCountryCodeListDate = getAllCountryCodeData();

        alphaIndexer = new HashMap<String, Integer>();// 存放存在的汉语拼音首字母和与之对应的列表位置

        sections = new String[mCountryCodeListDate.size()];
        for (int i = 0; i < mCountryCodeListDate.size(); i++) {
            String letter = mCountryCodeListDate.get(i).first;
            alphaIndexer.put(letter, i);
            sections[i] = letter;
        }

        letterListView.setIndexArr(sections);
        letterListView.setVisibility(View.VISIBLE);
        letterListView.invalidate();

        CtripFragmentExchangeController.removeFragment(getFragmentManager(), TAG_GET_COUNTRY_CODE_DIALOG);

        // getChildrenCount is always 0, so expanding each group shows nothing beneath it.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            amazingListView.expandGroup(i);
        }

        amazingListView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * On a null reply, the cached JSON is tried, then the bundled asset, and the fetch is recorded
     * as unsuccessful. On a reply, it is serialized and recorded as successful. Either way the
     * JSON is written back to the cache before refreshing. If both fallbacks are empty, an empty
     * string is stored and refreshDataList receives null, keeping any previous list.
     */
    private LoginUtil.CountryCodeCallBack countryCodeCallBack = new LoginUtil.CountryCodeCallBack() {

        @Override
        public void countryCodeReqFinish(GetCountryCode.GetCountryCodeResponse response) {
            GetCountryCode.GetCountryCodeResponse getCountryCodesInfoResponse = response;
            String json;
            if (getCountryCodesInfoResponse == null) {
                json = (String) SharedPreferenceUtil.get(FoundationContextHolder.getApplication(),
                        "country_code", "");
                if (StringUtil.emptyOrNull(json)) {
                    json = LoginUtil.getInstance().getDefaultFromAssets(LoginUtil.defaultCountryCodeF);
                }
                if (!StringUtil.emptyOrNull(json)) {
                    getCountryCodesInfoResponse = JsonUtils.parse(json, GetCountryCode.GetCountryCodeResponse.class);
                }

                LoginUtil.getInstance().setSuccessFromCountryCode(false);
            } else {
                json = JsonUtils.toJson(getCountryCodesInfoResponse);
                LoginUtil.getInstance().setSuccessFromCountryCode(true);
            }

            SharedPreferenceUtil.put(FoundationContextHolder.getApplication(),
                    "country_code", json);
            refreshDataList(getCountryCodesInfoResponse);
        }
    };

    /**
     * A Runnable posted on the main-thread handler, not a separate thread; it hides the index
     * overlay.
     */
    private class OverlayThread implements Runnable {
        public void run() {
            selIndexTx.setVisibility(View.GONE);
        }
    }

    private class LetterListViewListener implements CTLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s, int y) {
            // Letters with no section are ignored. Example: with section sizes 5, 3 and 2,
            // touching the section at index 2 gives getSectionForGroupP(2) = 8 and
            // setSelection(9). The overlay is placed 45dp plus the touch y. Removing the pending
            // hide before reposting restarts the one-second timer on each new letter.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                amazingListView.setSelection(getSectionForGroupP(position) + 1);
                selIndexTx.setY(DeviceInfoUtil.getPixelFromDip(45) + y);
                selIndexTx.setText(s);
                selIndexTx.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                // 延迟一秒后执行
                handler.postDelayed(overlayThread, 1000);
            }
        }
    }

    protected CountryCodeAdapter getAdapter() {
        return new CountryCodeAdapter();
    }

    /**
     * Every country is a group with no children, so group positions are flat indexes across all
     * sections in order.
     */
    class CountryCodeAdapter extends AmazingAdapter {

        public CountryCodeAdapter() {

        }

        @Override
        public GetCountryCode.CountryCodeInfoModel getGroup(int groupPosition) {
            // Maps a flat index to its country through getCountryModel; out-of-range indexes give
            // null.
            return getCountryModel(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        protected void bindSectionHeader(final View view, final int position, final boolean displaySectionHeader) {
            if (displaySectionHeader) {
                view.findViewById(R.id.pl_header).setVisibility(View.VISIBLE);
                TextView lSectionTitle = (TextView) view.findViewById(R.id.pl_header);
                lSectionTitle.setText((getSections())[getSectionForPosition(position)]);
            } else {
                view.findViewById(R.id.pl_header).setVisibility(View.GONE);
            }
        }

        @Override
        public View getAmazingView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Text colours and the check state are reset on every bind, because recycled rows
            // could otherwise keep another row's highlight. A row is highlighted when
            // selectCountry's cn matches it ignoring case. If that cn is empty, a row is
            // highlighted when the code matches and isDefaultWithReCode accepts the name. A null
            // model leaves the recycled row unchanged. The click listener calls
            // onCountryItemClickListener directly, so one must be set before any row is tapped.
            final GetCountryCode.CountryCodeInfoModel countryModel = getGroup(groupPosition);
            ViewHolder viewHolder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.common_country_sel_item_view, null);

                viewHolder = new ViewHolder();
                initHolder(viewHolder, convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (countryModel != null) {
                viewHolder.countryName.setText(countryModel.cn);
                viewHolder.countryNo.setText(countryModel.code + "");
                viewHolder.countryNo.setChecked(false);
                viewHolder.countryName.setTextColor(Color.parseColor("#333333"));
                viewHolder.countryNo.setTextColor(Color.parseColor("#999999"));

                if (selectCountry != null) {

                    if (!StringUtil.emptyOrNull(selectCountry.cn)) {
                        if (selectCountry.cn.equalsIgnoreCase(countryModel.cn)) {
                            viewHolder.countryName.setTextColor(Color.parseColor("#099fde"));
                            viewHolder.countryNo.setTextColor(Color.parseColor("#099fde"));
                            viewHolder.countryNo.setChecked(true);
                        }
                    } else if (selectCountry.code == countryModel.code) {

                        if (isDefaultWithReCode(countryModel.code, countryModel.cn)) {
                            viewHolder.countryName.setTextColor(Color.parseColor("#099fde"));
                            viewHolder.countryNo.setTextColor(Color.parseColor("#099fde"));
                            viewHolder.countryNo.setChecked(true);
                        }

                    }

                }
                viewHolder.item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onCountryItemClickListener.onCountryItemClick(countryModel);
                        goBack();
                    }
                });
            }
            return convertView;
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            TextView lSectionHeader = (TextView) header;
            lSectionHeader.setText((getSections())[getSectionForContainChildPosition(position)]);
            // alpha is shifted into the top byte of the colour; for example, alpha 255 gives
            // 0xFFDDDDDD for the background and 0xFF999999 for the text.
            lSectionHeader.setBackgroundColor(alpha << 24 | (0xdddddd));
            lSectionHeader.setTextColor(alpha << 24 | (0x999999));
        }

        @Override
        public int getPositionForSection(int section) {

            if (section < 0) {
                section = 0;
            }
            if (section >= mCountryCodeListDate.size()) {
                section = mCountryCodeListDate.size() - 1;
            }
            int c = 0;
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                if (section == i) {
                    return c;
                }
                c += mCountryCodeListDate.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getContainChildPositionForSection(int section) {
            if (section < 0) {
                section = 0;
            }
            if (section >= mCountryCodeListDate.size()) {
                section = mCountryCodeListDate.size() - 1;
            }
            int c = 0;
            int g = 0;
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                if (section == i) {
                    return c;
                }
                for (int j = 0; j < mCountryCodeListDate.get(i).second.size(); j++) {
                    c += getChildrenCount(g + j);
                }
                g += mCountryCodeListDate.get(i).second.size();
                c += mCountryCodeListDate.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int groupPosition) {
            int c = 0;
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                if (groupPosition >= 0 && groupPosition < mCountryCodeListDate.get(i).second.size() + c) {
                    return i;
                }
                c += mCountryCodeListDate.get(i).second.size();

            }
            return -1;
        }

        @Override
        public int getSectionForContainChildPosition(int allPosition) {
            int c = 0;
            int g = 0;
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                for (int j = 0; j < mCountryCodeListDate.get(i).second.size(); j++) {
                    c += getChildrenCount(g + j);
                }
                if (allPosition >= 0 && allPosition < mCountryCodeListDate.get(i).second.size() + c) {
                    return i;
                }
                g += mCountryCodeListDate.get(i).second.size();
                c += mCountryCodeListDate.get(i).second.size();
            }
            return -1;
        }

        @Override
        public String[] getSections() {
            String[] res = new String[mCountryCodeListDate.size()];
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                res[i] = mCountryCodeListDate.get(i).first;
            }
            return res;
        }

        /**
         * Total countries across all sections; 0 before any data has loaded.
         */
        public int getGroupCount() {
            return getCountryCount();
        }

        /**
         * The child methods below are inert, because no group has children.
         */
        public IDCardChildModel getChild(final int groupPosition, final int childPosition) {
            return null;
        }

        public long getChildId(final int groupPosition, final int childPosition) {
            return 0;
        }

        public boolean hasStableIds() {
            return false;
        }

        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                View convertView, final ViewGroup parent) {
            return null;
        }

        public int getChildrenCount(final int groupPosition) {
            return 0;
        }

        public boolean isChildSelectable(final int groupPosition, final int childPosition) {
            return true;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);

        }

    }

    private int getCountryCount() {
        int res = 0;
        if (mCountryCodeListDate != null) {
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                res += mCountryCodeListDate.get(i).second.size();
            }
        }

        return res;
    }

    /**
     * Takes a section index, not a group position, and returns the flat position of that section's
     * first country. With sizes 5, 3 and 2, index 1 gives 5. Unlike getPositionForSection it does
     * not clamp, so an index past the end gives the total count.
     */
    public int getSectionForGroupP(int gruopPosition) {
        int c = 0;
        for (int i = 0; i < mCountryCodeListDate.size(); i++) {
            if (i >= gruopPosition) {
                break;
            }
            c += mCountryCodeListDate.get(i).second.size();
        }
        return c;
    }

    /**
     * Finds the section whose range holds the flat index and returns its entry at the offset. With
     * sizes 5 and 3, index 6 gives the second entry of the second section.
     */
    private GetCountryCode.CountryCodeInfoModel getCountryModel(int groupPosition) {
        GetCountryCode.CountryCodeInfoModel model = null;
        int c = 0;
        for (int i = 0; i < mCountryCodeListDate.size(); i++) {
            if (groupPosition >= c && groupPosition < c + mCountryCodeListDate.get(i).second.size()) {
                model = mCountryCodeListDate.get(i).second.get(groupPosition - c);
                break;
            }
            c += mCountryCodeListDate.get(i).second.size();
        }
        return model;
    }

    private void initHolder(ViewHolder holder, View view) {
        holder.item = (LinearLayout) view.findViewById(R.id.country_select_item);
        holder.countryName = (TextView) view.findViewById(R.id.country_label);
        holder.countryNo = (CheckedTextView) view.findViewById(R.id.country_no);
    }

    private class ViewHolder {
        private LinearLayout item;
        public TextView countryName;
        public CheckedTextView countryNo;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        if (enter && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // When the last fetch did not succeed, a new request is sent and
                    // countryCodeCallBack refreshes the list later. Otherwise the cache is used,
                    // and it is seeded from the bundled asset when empty.
                    if (!LoginUtil.getInstance().isSendSuccessFromCountryCode()) {
                        showLoadingDialog();
                        LoginUtil.getInstance().updataCountryCode(countryCodeCallBack, "");
                    } else {
                        String json = (String) SharedPreferenceUtil.get(FoundationContextHolder.getApplication(),
                                "country_code", "");

                        if (StringUtil.emptyOrNull(json)) {
                            json = LoginUtil.getInstance().getDefaultFromAssets(LoginUtil.defaultCountryCodeF);

                            SharedPreferenceUtil.put(FoundationContextHolder.getApplication(),
                                    "country_code", json);
                        }

                        if (!StringUtil.emptyOrNull(json)) {
                            GetCountryCode.GetCountryCodeResponse getCountryCodesInfoResponse = JsonUtils
                                    .parse(json, GetCountryCode.GetCountryCodeResponse.class);
                            refreshDataList(getCountryCodesInfoResponse);
                        }

                    }

                }
            });
        }

        return animation;
    }

    /**
     * The dialog cannot be dismissed by back, by an outside tap or by business cancel. It stays up
     * until refreshDataList removes it by tag.
     */
    private void showLoadingDialog() {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder processDialogBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.PROGRESS, TAG_GET_COUNTRY_CODE_DIALOG);
        processDialogBuilder.setBackable(false).setSpaceable(false);
        processDialogBuilder.setBussinessCancleable(false);
        CtripDialogManager.showDialogFragment(getFragmentManager(),
                processDialogBuilder.creat(), this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The 27 indexes cover the popular entry plus A to Z in getAndCheckOneSection's table.
     * Sections that come back empty are dropped. Each check rebuilds the section from the source
     * list.
     */
    public List<Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>>> getAllCountryCodeData() {

        List<Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>>> res = new ArrayList<Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>>>();
        for (int i = 0; i < 27; i++) {
            if (getAndCheckOneSection(i) != null && getAndCheckOneSection(i).first != null && getAndCheckOneSection(i).second.size() != 0) {
                res.add(getAndCheckOneSection(i));
            }

        }
        return res;

    }

    /**
     * Index 0 takes the first five source entries in order, without the open-flag filter. Other
     * indexes take entries whose pinyin starts with the letter, ignoring case, and skip entries
     * with empty pinyin. When selectCountry's open flag is 1, only entries with open flag 1 are
     * kept. A null source list gives an empty section, which getAllCountryCodeData drops.
     */
    public Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>> getAndCheckOneSection(int index) {
        String[] chars = new String[]{"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L"
                , "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        ArrayList<GetCountryCode.CountryCodeInfoModel> countryCodeList = new ArrayList<GetCountryCode.CountryCodeInfoModel>();
        if (dateSourceList != null) {
            if (index == 0) {// 热门
                for (int i = 0; i < 5; i++) {
                    countryCodeList.add(dateSourceList.get(i));
                }
            } else {
                for (GetCountryCode.CountryCodeInfoModel codeModel : dateSourceList) {
                    if (!StringUtil.emptyOrNull(codeModel.py)) {
                        String c = codeModel.py.substring(0, 1);
                        if (c.equalsIgnoreCase(chars[index])) {

                            if (selectCountry != null && selectCountry.open == 1) {
                                if (codeModel.open == 1) {
                                    countryCodeList.add(codeModel);
                                }
                            } else {
                                countryCodeList.add(codeModel);
                            }

                        }
                    }
                }

            }
        }
        return new Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>>(chars[index], countryCodeList);
    }

    /**
     * Codes outside this table always pass. A listed code passes only when the name equals its
     * listed name exactly. So when several rows share one of these codes, only the row with that
     * name is highlighted by code.
     */
    private boolean isDefaultWithReCode(int reCode, String name) {
        boolean res = true;
        String item = null;
        switch (reCode) {
            case 64:
                item = "新西兰";
                break;
            case 212:
                item = "摩洛哥";
                break;
            case 1:
                item = "美国";
                break;
            case 262:
                item = "留尼旺";
                break;
            case 7:
                item = "俄罗斯";
                break;

            default:
                break;
        }

        if (item != null) {
            if (!item.equals(name)) {
                res = false;
            }
        }

        return res;
    }

    /**
     * Called with the tapped country just before the fragment goes back.
     */
    public interface OnCountryItemClickListener {

        public void onCountryItemClick(GetCountryCode.CountryCodeInfoModel countryInfoModel);
    }

}
