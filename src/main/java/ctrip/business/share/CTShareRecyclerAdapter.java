/*
 * Supplies share-target cells to a RecyclerView. The constructor fills one list of HashMaps,
 * picked by containerType: IM conversations plus a trailing "more" cell for 1, a picture-share
 * subset for 2, and the full channel list for anything else. onBindViewHolder reads each map's
 * keys to set the icon and title, then stores the share type and IM id as tags on the item view.
 * The click listener set through setOnItemClickListener gets that view and reads the tags from it.
 * Which channels appear depends on the shareTypes bit mask and on CTShareUtil's per-type
 * visibility check.
 */
package ctrip.business.share;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CTShareRecyclerAdapter extends RecyclerView.Adapter<CTShareRecyclerAdapter.ViewHolder> {

    // 内部定义的ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mText;

        /**
         * Looks up the icon and title views once, so each bind of a recycled row reuses them.
         */
        public ViewHolder(View v) {
            super(v);
            mImg = (ImageView) v.findViewById(R.id.item_imageView_share_sdk);
            mText = (TextView) v.findViewById(R.id.item_textView_share_sdk);
        }
    }
    // 上下文
    private Context mContext;

    /**
     * Every item click calls this without a null check, so setOnItemClickListener must run before
     * the user can tap a row.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Bit mask of channels to offer. Each case in initAllShareButton tests its own bit: 1 through
     * 256 for the plain channels, 1024 for IM and 4096 for the picture entry. Bit 2048 set
     * together with 1024 hides IM.
     */
    private int shareTypes;
    /**
     * One map per cell, with the keys image or imagePath, item, sharetype and imID. It stays null
     * when the constructor built nothing, and getItemCount then reports zero.
     */
    private ArrayList<HashMap<String, Object>> datas;

        /**
         * For containerType 1 the types mask is stored but never consulted; only the IM source
         * decides the cells.
         */
        public CTShareRecyclerAdapter(Context context, int types, int containerType) {
            this.mContext = context;
            this.shareTypes = types;
            // 1: IM会话列表, 2: 图片分享
            if(containerType==1){
                CTShareConfig.IShareConfigSource shareConfigSource= CTShareConfig.getInstance().getShareConfigSource();
                // Without a config source, or when the user is not an IM user, datas stays null
                // and the grid shows nothing.
                if(shareConfigSource!=null&&shareConfigSource.isIMUser()){
                    // Asks the config source for up to four recent conversations.
                    JSONArray imJsonArr=shareConfigSource.getIMList(4);
                    try {
                        // The list is created before parsing starts. If a JSONException stops the
                        // loop part way, the conversations parsed so far are kept and the more
                        // cell is still appended below.
                        datas = new ArrayList<>();
                        // The length check sits in the loop condition. An array of five or more
                        // entries therefore adds no conversation cells at all, and only the more
                        // cell appears. With four or fewer entries, each one is added in order.
                        for(int i=0;i<imJsonArr.length()&&imJsonArr.length()<=4;i++){
                            JSONObject jsonObj=imJsonArr.getJSONObject(i);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("sharetype",CTShare.CTShareType.CTShareTypeIMDetail);
                            // getString throws JSONException when a key is missing, which ends the
                            // loop at that entry.
                            map.put("imagePath",jsonObj.getString("avatarUrl"));
                            map.put("item", jsonObj.getString("displayTitle"));
                            map.put("imID", jsonObj.getString("conversationId"));
                            datas.add(map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Appended after the conversations in this branch. Its imID value "more" lets
                    // the click handler tell it apart from a real conversation id.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("sharetype",CTShare.CTShareType.CTShareTypeIMFriend);
                    map.put("image", R.drawable.ico_share_sdk_more_im);
                    map.put("item", mContext.getResources().getString(R.string.share_sdk_more_im));
                    map.put("imID", "more");
                    datas.add(map);
                }
            }else if(containerType==2){
                datas = initImageShareButton();
            }else{
                datas = initAllShareButton();
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // Passes straight to the base class, which forwards to the two-argument
            // onBindViewHolder. A payload-based partial update therefore redraws the whole cell.
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // attachToRoot is false because RecyclerView adds the view itself. Passing parent
            // still applies the parent's layout params.
            View view = LayoutInflater.from(mContext).inflate(R.layout.alter_share_sdk_item, parent, false);
            ViewHolder holder = new ViewHolder(view);

            // Each created view gets its own listener. The listener passes on the whole item view,
            // whose tags hold the share type and IM id from the latest bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v);
                }
            });

            return holder;
        }
        @Override
        public void onBindViewHolder(ViewHolder viewHolder,final int position)
        {
            // Missing keys fall back to an empty title, CTShareTypeNone, resource 0 and an empty
            // IM id, so a partial map still binds.
            HashMap<String, Object> itemMap=datas.get(position);
            String title = itemMap.get("item")!=null?(String) itemMap.get("item") : "";
            CTShare.CTShareType shareType =itemMap.get("sharetype")!=null?(CTShare.CTShareType) itemMap.get("sharetype") : CTShare.CTShareType.CTShareTypeNone;
            // Conversation cells carry a remote avatar URL, loaded through the config source. The
            // config source was non-null when those cells were built. Every other cell holds a
            // drawable resource id under image.
            if(shareType==CTShare.CTShareType.CTShareTypeIMDetail){
                String imUrl=itemMap.get("imagePath")!=null?(String) itemMap.get("imagePath") : "";
                CTShareConfig.getInstance().getShareConfigSource().displayImage(imUrl,viewHolder.mImg);
            }else{
                int image = itemMap.get("image")!=null?(Integer) itemMap.get("image") : 0;
                String imageUri=  "drawable://" +image;
                viewHolder.mImg.setImageResource(image);
            }

            viewHolder.mText.setText(title);

            String imID = itemMap.get("imID")!=null?(String) itemMap.get("imID") : "";
            // The tags are keyed by resource ids, so the click listener can read them with
            // getTag(R.id.share_type) and getTag(R.id.share_im_id). The more cell stores "more"
            // here.
            viewHolder.itemView.setTag(R.id.share_type, shareType);
            viewHolder.itemView.setTag(R.id.share_im_id, imID);
        }

        @Override
        public int getItemCount()
        {
            // datas is null whenever the constructor built nothing, so the count falls back to
            // zero.
            return datas!=null?datas.size():0;
        }

    /**
     * 初始化ShareButton, 只显示指定项
     */
    private ArrayList<HashMap<String, Object>> initImageShareButton() {
        // Returns null without a context or resources. Unlike initAllShareButton, a mask of zero
        // or less enables nothing here: each entry needs its own bit and must also pass the
        // CTShareUtil check. The order is fixed as picture, then bits 1, 2, 4 and 8. For example,
        // 4097 yields the save-photo cell and then the CTShareTypeWeixinFriend cell. No position
        // key is added.
        if (this.mContext == null) {
            return null;
        }
        Resources res = this.mContext.getResources();
        if (res == null) {
            return null;
        }
        ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String,Object>>();
        if ((this.shareTypes & 4096)==4096
                &&CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeBuildPic)){
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("image", R.drawable.ico_share_sdk_save_photo);
            map.put("item", res.getString(R.string.share_sdk_save_photo));
            map.put("sharetype", CTShare.CTShareType.CTShareTypeBuildPic);
            listItems.add(map);
        }

        if ((this.shareTypes & 1)==1
                && CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeWeixinFriend)) {
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("image", R.drawable.ico_share_sdk_wechat);
            map.put("item", res.getString(R.string.share_sdk_wechat));
            map.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinFriend);
            listItems.add(map);
        }
        if ((this.shareTypes & 2)==2
                && CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeWeixinCircle)) {
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("image", R.drawable.ico_share_sdk_friends);
            map.put("item", res.getString(R.string.share_sdk_wechat_friend));
            map.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinCircle);
            listItems.add(map);
        }
        if ((this.shareTypes & 4)==4
                && CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeSinaWeibo)) {
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("image", R.drawable.ico_share_sdk_sina);
            map.put("item", res.getString(R.string.share_sdk_sina));
            map.put("sharetype", CTShare.CTShareType.CTShareTypeSinaWeibo);
            listItems.add(map);
        }
        if ((this.shareTypes & 8)==8
                && CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeQQ)) {
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("image", R.drawable.ico_share_sdk_qq);
            map.put("item", res.getString(R.string.share_sdk_qq));
            map.put("sharetype", CTShare.CTShareType.CTShareTypeQQ);
            listItems.add(map);
        }
        return listItems;
    }
    /**
     * 初始化ShareButton, 添加所有分享类型到相应的Item上
     */
    private ArrayList<HashMap<String, Object>> initAllShareButton() {
        // Walks CTShareType.values(), so cell order follows the enum's declaration order, not bit
        // order. Returns null without a context or resources.
        ArrayList<HashMap<String, Object>> listItems = null;
        if (this.mContext == null) {
            return listItems;
        }
        Resources res = this.mContext.getResources();
        if (res == null) {
            return listItems;
        }
        listItems = new ArrayList<HashMap<String,Object>>();
        HashMap<String,Object> map = null;

        CTShare.CTShareType[] types = CTShare.CTShareType.values();
        for (CTShare.CTShareType type : types)
        {
            // Reset on each pass, so a type that builds nothing does not re-add the previous
            // type's map.
            map = null;


            // CTShareUtil's per-type switch is checked first. A type it hides is skipped whatever
            // the mask says.
            if(CTShareUtil.getInstance().isShowShareBtWithShareType(type)){
                switch (type)
                {
                    case CTShareTypeNone:
                        break;
                    case CTShareTypeWeixinFriend:
                        // A mask of zero or less enables this case and the later channel cases.
                        // For example, 0 offers every channel CTShareUtil allows, except the
                        // picture entry and, for non-IM users, the IM entry.
                        if ((this.shareTypes & 1)==1 ||this.shareTypes <= 0) {
                            map = new HashMap<String,Object>();
                            map.put("image", R.drawable.ico_share_sdk_wechat);
                            map.put("item", res.getString(R.string.share_sdk_wechat));
                            map.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinFriend);
                        }
                        break;
                    case CTShareTypeWeixinCircle:
                        if ((this.shareTypes & 2)==2 ||this.shareTypes <= 0) {
                            map = new HashMap<String,Object>();
                            map.put("image", R.drawable.ico_share_sdk_friends);
                            map.put("item", res.getString(R.string.share_sdk_wechat_friend));
                            map.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinCircle);
                        }
                        break;
                    case CTShareTypeSinaWeibo:
                        if ((this.shareTypes & 4)==4 ||this.shareTypes <= 0) {
                            map = new HashMap<String,Object>();
                            map.put("image", R.drawable.ico_share_sdk_sina);
                            map.put("item", res.getString(R.string.share_sdk_sina));
                            map.put("sharetype", CTShare.CTShareType.CTShareTypeSinaWeibo);
                        }
                        break;
                    case CTShareTypeQQ:
                        if ((this.shareTypes & 8)==8 ||this.shareTypes <= 0) {
                            map = new HashMap<String,Object>();
                            map.put("image", R.drawable.ico_share_sdk_qq);
                            map.put("item", res.getString(R.string.share_sdk_qq));
                            map.put("sharetype", CTShare.CTShareType.CTShareTypeQQ);
                        }
                        break;
                    case CTShareTypeQQZone:
                        if ((this.shareTypes & 16)==16 ||this.shareTypes <= 0) {
                            map = new HashMap<String,Object>();
                            map.put("image", R.drawable.ico_share_sdk_qzone);
                            map.put("item", res.getString(R.string.share_sdk_qzone));
                            map.put("sharetype", CTShare.CTShareType.CTShareTypeQQZone);
                        }
                        break;
                    case CTShareTypeSMS:
                        if ((this.shareTypes & 32)==32 ||this.shareTypes <= 0) {
                            map = new HashMap<String,Object>();
                            map.put("image", R.drawable.ico_share_sdk_message);
                            map.put("item", res.getString(R.string.share_sdk_sms));
                            map.put("sharetype", CTShare.CTShareType.CTShareTypeSMS);
                        }
                        break;
                    case CTShareTypeEmail:
                        if ((this.shareTypes & 64)==64 ||this.shareTypes <= 0) {
                            map = new HashMap<String,Object>();
                            map.put("image", R.drawable.ico_share_sdk_email);
                            map.put("item", res.getString(R.string.share_sdk_email));
                            map.put("sharetype", CTShare.CTShareType.CTShareTypeEmail);
                        }
                        break;
                    case CTShareTypeCopy:
                        if ((this.shareTypes & 128)==128 ||this.shareTypes <= 0) {
                            map = new HashMap<String,Object>();
                            map.put("image", R.drawable.ico_share_sdk_clipboard);
                            map.put("item", res.getString(R.string.share_sdk_copy));
                            map.put("sharetype", CTShare.CTShareType.CTShareTypeCopy);
                        }
                        break;
                    case CTShareTypeOSMore:
                        if ((this.shareTypes & 256)==256 ||this.shareTypes <= 0) {
                            map = new HashMap<String,Object>();
                            map.put("image", R.drawable.ico_share_sdk_more);
                            map.put("item", res.getString(R.string.share_sdk_more_info_button_text));
                            map.put("sharetype", CTShare.CTShareType.CTShareTypeOSMore);
                        }
                        break;
                    case CTShareTypeIMFriend:
                        // A negative mask such as -1 has every bit set, so 1024 and 2048 both test
                        // true and the IM entry is hidden. A mask of 0 or Integer.MIN_VALUE still
                        // shows it. The entry also needs a config source whose user is an IM user.
                        if((this.shareTypes & 1024)==1024||this.shareTypes <= 0){
                            // 同时带有2048标志时不显示IM入口
                            if(!((shareTypes&1024)==1024
                                    &&(shareTypes&2048)==2048)){
                                CTShareConfig.IShareConfigSource shareConfigSource= CTShareConfig.getInstance().getShareConfigSource();
                                if(shareConfigSource!=null&&shareConfigSource.isIMUser()){
                                    map = new HashMap<String,Object>();
                                    map.put("image", R.drawable.ico_share_sdk_im);
                                    map.put("item", res.getString(R.string.share_sdk_im));
                                    map.put("sharetype", CTShare.CTShareType.CTShareTypeIMFriend);
                                }
                            }
                        }
                        break;
                    case CTShareTypeBuildPic:
                        // Zero is excluded here, unlike every other case. The picture entry needs
                        // bit 4096 or a negative mask: 0 omits it and -1 shows it.
                        if(this.shareTypes!=0&&((this.shareTypes & 4096)==4096||this.shareTypes < 0)){
                            map = new HashMap<String,Object>();
                            map.put("image", R.drawable.ico_share_sdk_images);
                            map.put("item", res.getString(R.string.share_sdk_images));
                            map.put("sharetype", CTShare.CTShareType.CTShareTypeBuildPic);
                        }
                        break;
                    default:
                        break;
                }
            // The size test runs before each add, so up to 11 cells can be collected.
            if(map!=null&&listItems.size()<=10){
                listItems.add(map);
            }
            }

        }
        // Each kept map gets its final index under position. This runs after the cap, so the
        // indices run from 0 to size minus 1 without gaps.
        int position = 0;
        for (HashMap<String, Object> item : listItems)
        {
            item.put("position", position);
            position++;
        }
        return listItems;
    }
    /**
     * Receives the tapped item view. The share type and IM id are stored in its tags.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
