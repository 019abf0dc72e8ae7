/*
 * Backs a RecyclerView list of bound bank cards, each row a PaySelectItemView that shows the card
 * name, a bracketed masked card tail and the bank icon. setBindCardsData copies the caller's list
 * into the adapter's own list, and each bind reapplies text and icon because rows are recycled.
 * The icon comes from a local drawable when PayUtil maps the bank to one; otherwise it is loaded
 * from the server URL, with the default drawable shown while loading and on failure. Clicking a
 * row passes its model to the listener set through setOnItemSelectListener.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ctrip.business.imageloader.listener.ImageLoadListener;

import ctrip.android.pay.R;
import ctrip.android.pay.view.PayUtil;
import ctrip.business.pic.support.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class QuickPayBankCardItemAdapter extends RecyclerView.Adapter<QuickPayBankCardItemAdapter.ViewHolder> {

    /**
     * Shift values passed as given to PayTipsView.addText for the bracket and star segments of the
     * card number text.
     */
    private static final int CARD_NUM_BRACKET_SHIFT = -2;
    private static final int CARD_NUM_STAR_SHIFT = 4;

    private final String TAG = getClass().getSimpleName();
    private Context mContext = null;
    private OnBankCardItemSelectListener mSelectListener = null;
    private List<QuickPayCardInfoWarpModel> mCardInfoWarpModelList = null;

    public QuickPayBankCardItemAdapter(Context context) {
        mContext = context;
        mCardInfoWarpModelList = new ArrayList<QuickPayCardInfoWarpModel>();
    }

    /**
     * Replaces the contents, not the list reference; a null or empty argument leaves the adapter
     * empty. It does not notify the RecyclerView, so callers must call notifyDataSetChanged
     * afterwards.
     */
    public void setBindCardsData(List<QuickPayCardInfoWarpModel> cardInfoWarpModelList) {
        mCardInfoWarpModelList.clear();
        if(cardInfoWarpModelList != null && cardInfoWarpModelList.size() > 0) {
            for(QuickPayCardInfoWarpModel bindCard : cardInfoWarpModelList) {
                mCardInfoWarpModelList.add(bindCard);
            }
        }
    }

    public void setOnItemSelectListener(OnBankCardItemSelectListener listener) {
        this.mSelectListener = listener;
    }   

    @Override
    public QuickPayBankCardItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PaySelectItemView view = new PaySelectItemView(parent.getContext());
        view.useSelectCardMode();
        return new QuickPayBankCardItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuickPayBankCardItemAdapter.ViewHolder holder, int position) {
        // The model is captured on each bind, so the click listener below reports the card this
        // recycled row currently shows.
        final QuickPayCardInfoWarpModel bindCardInformationModel = mCardInfoWarpModelList.get(position);
        bindViewData(holder, bindCardInformationModel);
        
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 选择银行卡
                if(mSelectListener != null) {
                    mSelectListener.onBankCardItemSelected(bindCardInformationModel);
                }
            }
        });    
    }
    

    @Override
    public int getItemCount() {
        return mCardInfoWarpModelList.size();
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder {
        
        /**
         * Typed as PaySelectItemView so the row's custom getters can be reached without casts.
         */
        public PaySelectItemView itemView = null;
        public PayTipsView name = null;
        public GrayImageView icon = null;
        
        public ViewHolder(PaySelectItemView view) {
            super(view);
            // 自定义控件的设置，用于获取自定义控件的内容
            itemView = view;
            name = itemView.getTxtName();
            icon = itemView.getImgBank();
        }
    }

    private void bindViewData(ViewHolder holder, QuickPayCardInfoWarpModel cardInfoWarpModel) {
        // Clears text left by a previous card when the holder is recycled, before new segments are
        // appended.
        holder.name.cleanText();
        String cardName = cardInfoWarpModel.getCardName();
        String cardNum = cardInfoWarpModel.getCardNumber();
        // 设置Item未灰度，可选择银行卡
        holder.icon.setAlpha(1f);
        holder.icon.changeGray(false);
        // 设置名称
        holder.name.addText(cardName, R.style.pay_quick_item_name_txt_16);
        // 设置尾号
        if(!TextUtils.isEmpty(cardNum)) {
            // Appends opening bracket, stars, card number and closing bracket after the name, only
            // when a number is present. showText below renders all appended segments.
            holder.name.addText(
                            mContext.getString(R.string.pay_quick_bracket_l), R.style.pay_quick_item_bankcard_number_txt_12, CARD_NUM_BRACKET_SHIFT)
                        .addText(mContext.getString(R.string.pay_quick_stars), R.style.pay_quick_item_name_txt_14, CARD_NUM_STAR_SHIFT)
                        .addText(cardNum, R.style.pay_quick_item_name_txt_14)
                        .addText(mContext.getString(R.string.pay_quick_bracket_r), R.style.pay_quick_item_bankcard_number_txt_12, CARD_NUM_BRACKET_SHIFT);
        }
        holder.name.showText();

        // 设置ICON
        setIcon(holder.icon, cardInfoWarpModel);
    }

    private void setIcon(final ImageView iconView, QuickPayCardInfoWarpModel cardInfoWarpModel) {
        // The card's bank id as a string. For example, id 12 becomes "12", and if the lookup falls
        // back to the default icon, the remote file name is "pay_ico_bank_12.png", appended to
        // mImgServerUrl.
        String bindCardId = String.valueOf(cardInfoWarpModel.mBankCardInformationModel.cardBankID);
        final int defaultResId = R.drawable.pay_ico_bank_default;
        int resId = PayUtil.getDrawableResourceIdByCardTypeId(bindCardId, false);
        // The remote load runs only when the local lookup returned the default icon and a server
        // URL exists. Otherwise the local id, whether default or bank-specific, is shown directly.
        if(!TextUtils.isEmpty(bindCardId) && resId == defaultResId
                && !TextUtils.isEmpty(cardInfoWarpModel.mImgServerUrl)) {
            // 设置银行卡ICON的URL
            String imgName = "pay_ico_bank_" + bindCardId + ".png";
            String url = cardInfoWarpModel.mImgServerUrl + imgName;
            ImageLoaderHelper.loadImage(url, new ImageLoadListener() {
                @Override
                public void onLoadingStarted(String s, ImageView view) {
                    // Shows the default icon while loading, so the row does not keep the previous
                    // card's bank image during the request.
                    setLocalImage(iconView, defaultResId);
                }

                @Override
                public void onLoadingFailed(String s, ImageView view, Throwable failReason) {
                    setLocalImage(iconView, defaultResId);
                }

                @Override
                public void onLoadingComplete(String s, ImageView view, Bitmap bitmap) {
                    // A completed load with no bitmap falls back to the default icon, as failure
                    // and cancellation do.
                    if (bitmap != null) {
                        iconView.setImageBitmap(bitmap);
                    } else {
                        setLocalImage(iconView, defaultResId);
                    }
                }

                
                public void onLoadingCancelled(String s, View view) {
                    setLocalImage(iconView, defaultResId);
                }
            });
        } else {
            setLocalImage(iconView, resId);
        }
    }

    private void setLocalImage(ImageView iconView, int resId) {
        // The drawable is cast to BitmapDrawable, so every id passed here must be a bitmap
        // resource; otherwise the cast throws ClassCastException.
        Drawable drawable = mContext.getResources().getDrawable(resId);
        if(drawable != null) {
            BitmapDrawable icon = (BitmapDrawable) drawable;
            iconView.setImageBitmap(icon.getBitmap());    
        } else {
            iconView.setImageBitmap(null);
        }
    }

    /**
     * <p>
     *     绑卡选择的listener
     */
    public interface OnBankCardItemSelectListener {
        // 银行卡点击选择
        void onBankCardItemSelected(QuickPayCardInfoWarpModel cardInfoWarpModel);
    }
    
}
