package ctrip.android.pay.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.pay.view.listener.OnIDCardChangeListener;
import ctrip.android.personinfo.idcard.IDCardChildModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of ID types to pick from; a tap hands the type to the listener.
 */
public class IDCardTypeAdapter extends RecyclerView.Adapter<IDCardTypeAdapter.IDCardViewHolder> {

    private final List<IDCardChildModel> mIdCards;
    private final OnIDCardChangeListener mListener;

    public IDCardTypeAdapter(List<IDCardChildModel> idCards, OnIDCardChangeListener listener) {
        mIdCards = idCards == null ? new ArrayList<IDCardChildModel>() : idCards;
        mListener = listener;
    }

    @Override
    public IDCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new IDCardViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(IDCardViewHolder holder, int position) {
        final IDCardChildModel model = mIdCards.get(position);
        holder.nameView.setText(model.idCardName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onIDCardChange(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mIdCards.size();
    }

    static class IDCardViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        IDCardViewHolder(TextView itemView) {
            super(itemView);
            nameView = itemView;
        }
    }
}
