/*
 * Renders a row of tool and business tiles from a list of string codes, where each code picks an
 * icon, a label and a click target. The constructor fixes the city, country, spot and pre-travel
 * context for every tile. onCreateViewHolder sizes each tile from the list length, and
 * onBindViewHolder matches the code and attaches a listener that opens a destination through
 * CtripH5Manager.openUrl and then logs the click. Tool codes log under a code chosen by the
 * pre-travel flag with a "tooltype" entry, and business codes log under a fixed code with a "BU"
 * entry.
 */
package ctrip.android.publicproduct.home.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.utils.AppInfoUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.List;

public class DiscoverToolAdapter extends RecyclerView.Adapter<DiscoverToolAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mData;
    /**
     * The city, country and spot fields are set only by the constructor and read later inside
     * click listeners and URL helpers, so every tile bound by this adapter shares one location
     * context.
     */
    private long mCityId = 0;
    private String mCityName = "";
    private int mCountryId = 0;
    private boolean mPreTravel = true;
    /**
     * Logging code for tool tiles; the constructor replaces the empty default with the
     * pre-departure or ongoing variant, depending on preTravel.
     */
    private String mToolsCode = "";
    private long mSpotID = 0;
    /**
     * Business tiles always log under this one code, whatever preTravel is.
     */
    private String mBUCode = "c_discovery_local_ongoing_entrance";
    /**
     * Shared by every tool listener: each click puts its own "tooltype" value over the previous
     * one and then logs the map, so the map holds no key but that one.
     */
    private HashMap<String,Object> mToolsMap = new HashMap<>();
    /**
     * Same pattern as mToolsMap, used by the business tiles with the single "BU" key.
     */
    private HashMap<String,Object> mBUMap = new HashMap<>();
    /**
     * The shopping tile opens this value exactly as given; no shopping URL is built for it at
     * click time.
     */
    private String mBuyingUrl;
    public DiscoverToolAdapter(Context context, List<String> data,long cityId,String cityName,int countryId,
                               boolean preTravel,long spotID,String buyingUrl) {
        mContext = context;
        mData = data;
        mCityName = cityName;
        mCityId = cityId;
        mCountryId = countryId;
        mPreTravel = preTravel;
        mSpotID = spotID;
        mBuyingUrl = buyingUrl;
        // The flag is read here to pick the log code, and read again at click time by the
        // translator tile.
        if (mPreTravel){
            mToolsCode = "c_discovery_local_predeparture_tool";
        }else{
            mToolsCode = "c_discovery_local_ongoing_tool";
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.home_discover_tool_icon_item, null);
        ViewHolder holder = new ViewHolder(view);
        // The tile width is written into the existing params of the holder's outer layout and set
        // back on the same view.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.linearLayout.getLayoutParams();
        // Splits the screen width evenly for up to four tiles and gives a quarter of the screen
        // per tile otherwise: a 1080-pixel screen with 3 codes gives 360 each, and with 6 codes
        // gives 270 each, so the last two tiles lie past the screen edge.
        if(mData.size() <= 4){
            layoutParams.width = AppInfoUtil.getScreenWidth(mContext) / mData.size();
        }else{
            layoutParams.width = AppInfoUtil.getScreenWidth(mContext) / 4;
        }
        holder.linearLayout.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The recycled holder's previous icon, text and listener are cleared first, so a null,
        // empty or unknown name shows an empty tile.
        String toolName = mData.get(position);
        holder.imageView.setImageDrawable(null);
        holder.textView.setText("");
        holder.linearLayout.setOnClickListener(null);
        // Codes are matched case-sensitively with equals; a code that matches no branch leaves the
        // cleared tile with no icon, text or listener.
        if(!TextUtils.isEmpty(toolName)){
            if(toolName.equals("FltM")){
                holder.imageView.setImageResource(R.drawable.home_discovery_icon_fltm);
                holder.textView.setText("飞行助手");
                holder.linearLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(mContext,"/rn_flight_assistant/main.js?platform="
                                +"android&CRNModuleName=RNFlight&CRNType=1",null);
                        // The type is put before logCode so that the logged map carries this
                        // tile's type and not the type of the last tile clicked.
                        mToolsMap.put("tooltype","flight");
                        CtripActionLogUtil.logCode(mToolsCode,mToolsMap);
                    }
                });
            }else if(toolName.equals("MCL")){
                holder.imageView.setImageResource(R.drawable.home_discovery_icon_mcl);
                holder.textView.setText("微领队");
                holder.linearLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(mContext,"https://m.trip-site.example/webapp/vacations/vtm/index",null);
                        mToolsMap.put("tooltype","weilingdui");
                        CtripActionLogUtil.logCode(mToolsCode,mToolsMap);
                    }
                });
            }else if(toolName.equals("TMA")){
                holder.imageView.setImageResource(R.drawable.home_discovery_icon_tma);
                holder.textView.setText("团队助手");
                holder.linearLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(mContext,"http://m.trip-site.example/webapp/tourassistant/myjourney",null);
                        mToolsMap.put("tooltype","tourassistant");
                        CtripActionLogUtil.logCode(mToolsCode,mToolsMap);
                    }
                });
            }else if(toolName.equals("TVF")){
                holder.imageView.setImageResource(R.drawable.home_discovery_icon_tvf);
                holder.textView.setText("当地问答");
                holder.linearLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // The city name and the spot id are concatenated with nothing between
                        // them; for example "Kyoto" and 5 give "Kyoto5" in the path.
                        CtripH5Manager.openUrl(mContext,"http://m.trip-site.example/webapp/you/dangdiren/"
                                +mCityName + mSpotID +"/daren.html",null);
                        mToolsMap.put("tooltype","ask");
                        CtripActionLogUtil.logCode(mToolsCode,mToolsMap);
                    }
                });
            }else if(toolName.equals("LCG")){
                holder.imageView.setImageResource(R.drawable.home_discovery_icon_lcg);
                holder.textView.setText("当地向导");
                holder.linearLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // Built at click time from the constructor's values; for example id 7 and
                        // name "Lyon" give cityid=7 and cityname=Lyon in the query.
                        String url = "https://m.trip-site.example/webapp/vacations/pguider/homepage?cityid=" +
                                mCityId +"&cityname="+mCityName +"&isCity=1";
                        CtripH5Manager.openUrl(mContext,url,null);
                        mToolsMap.put("tooltype","dangdiren");
                        CtripActionLogUtil.logCode(mToolsCode,mToolsMap);
                    }
                });
            }else if(toolName.equals("TSA")){
                holder.imageView.setImageResource(R.drawable.home_discovery_icon_tsa);
                holder.textView.setText("翻译助手");
                holder.linearLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        String url;
                        // The same flag that chose mToolsCode selects the page sign, pretrip or
                        // traveling.
                        if(mPreTravel){
                            url = "ctrip://wireless/home_more_translate_tool?pagesign=discover_pretrip";
                        }else{
                            url = "ctrip://wireless/home_more_translate_tool?pagesign=discover_traveling";
                        }
                        CtripH5Manager.openUrl(mContext,url,null);
                        mToolsMap.put("tooltype","translator");
                        CtripActionLogUtil.logCode(mToolsCode,mToolsMap);

                    }
                });
            }else if(toolName.equals("DWB")){
                holder.imageView.setImageResource(R.drawable.home_discovery_icon_dwb);
                holder.textView.setText("退税");
                holder.linearLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(mContext, "/taxrefund/index.html#home/index?bid=2&pid=1&cid=2", null);
                        mToolsMap.put("tooltype","taxrefund");
                        CtripActionLogUtil.logCode(mToolsCode,mToolsMap);
                    }
                });
            }else if(toolName.equals("TSC")){
                holder.imageView.setImageResource(R.drawable.home_discovery_icon_tsc);
                holder.textView.setText("交通接驳");
                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The route is composed by getTranUrl from the city name and id.
                        CtripH5Manager.openUrl(mContext, getTranUrl(),null);
                        mToolsMap.put("tooltype","localcar");
                        CtripActionLogUtil.logCode(mToolsCode,mToolsMap);
                    }
                });
            }
            else if(toolName.equals("SITE")){
                holder.imageView.setImageResource(R.drawable.home_discovery_icon_bu_site);
                holder.textView.setText("景点");
                holder.linearLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(mContext, getSiteUrl(), null);
                        // Business tiles log to mBUCode with mBUMap, not to the tool code and tool
                        // map.
                        mBUMap.put("BU","spot");
                        CtripActionLogUtil.logCode(mBUCode,mBUMap);
                    }
                });
            }else if(toolName.equals("PLAY")){
                holder.imageView.setImageResource(R.drawable.home_discovery_icon_bu_play);
                holder.textView.setText("玩乐");
                holder.linearLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(mContext, getPlayUrl(), null);
                        mBUMap.put("BU","play");
                        CtripActionLogUtil.logCode(mBUCode,mBUMap);
                    }
                });
            }else if(toolName.equals("HOTEL")){
                holder.imageView.setImageResource(R.drawable.home_discovery_icon_bu_hotel);
                holder.textView.setText("酒店");
                holder.linearLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(mContext, getHotelUrl(), null);
                        mBUMap.put("BU","hotel");
                        CtripActionLogUtil.logCode(mBUCode,mBUMap);
                    }
                });
            }else if(toolName.equals("FOOD")){
                holder.imageView.setImageResource(R.drawable.home_discovery_icon_bu_food);
                holder.textView.setText("美食");
                holder.linearLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // The restaurant path embeds the spot id followed by "-1"; for example
                        // spot 42 gives "42-1.html".
                        CtripH5Manager.openUrl(mContext, "/food/index.html#restaurant/"+mSpotID +"-1.html", null);
                        mBUMap.put("BU","food");
                        CtripActionLogUtil.logCode(mBUCode,mBUMap);
                    }
                });
            }else if(toolName.equals("BUY")){
                holder.imageView.setImageResource(R.drawable.home_discovery_icon_bu_buy);
                holder.textView.setText("购物");
                holder.linearLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(mContext,mBuyingUrl, null);
                        // Country id 1 is logged as local shopping, and any other id, including
                        // the default 0, as global; the URL opened does not depend on the country.
                        if(mCountryId == 1) {
                            mBUMap.put("BU", "shopping_local");
                        }else{
                            mBUMap.put("BU", "shopping_global");
                        }
                        CtripActionLogUtil.logCode(mBUCode,mBUMap);
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // One tile per entry, including null or empty entries, which bind as blank tiles.
        return mData.size();
    }

    /**
     * Looks up the icon, the label and the clickable outer layout once per inflated view, so
     * binding only sets their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;
        private LinearLayout linearLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.tab_icon);
            textView = (TextView) itemView.findViewById(R.id.tab_text);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.outLayout);
        }
    }

    private String getSiteUrl(){
        // For example, name "Lyon" and id 7 give the segment "ct-Lyon-7".
        return "/ticket/index.html#/dest/ct-"+mCityName+"-"+mCityId+"/s-tickets";
    }

    private String getPlayUrl(){
        // Uses the same city segment as getSiteUrl, plus the city name again as the titlename
        // query value.
        return "/activity/index.html#/dest/ct-"+mCityName+"-"+mCityId+"?titlename="+mCityName;
    }

    private String getHotelUrl(){
        String url;
        // Country id 1 selects the inland hotel list and any other id the overseas one; both pass
        // the city id as c3, along with c9=1.
        if(mCountryId == 1){
            url = "ctrip://wireless/hotel_inland_list?c3="+mCityId+"&c9=1";
        }else{
            url = "ctrip://wireless/hotel_oversea_list?c3="+mCityId+"&c9=1";
        }
        return url;
    }

    private String getShoppingUrl(){
        String url;
        if(mCountryId == 1){
            url = "http://m.trip-site.example/webapp/you/shops/"+mSpotID+"-dist-1.html";
            mBUMap.put("BU","shopping_local");
        }else{
            url = "/shopping/index.html#index";
            mBUMap.put("BU","shopping_global");
        }
        return url;
    }

    private String getTranUrl(){
        // Same route and query as getPlayUrl, with an extra pshowcates parameter appended.
        return "/activity/index.html#/dest/ct-"+mCityName+"-"+mCityId+"?titlename="+mCityName+"&pshowcates=51";
    }
}
