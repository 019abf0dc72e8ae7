/*
 * Binds a mixed list of country rows and section labels to one item layout, telling them apart by
 * the view model's type field. Type 0 is a selectable country row that shows both names. Any other
 * type is a short label row that shows only CountryName. getView recycles rows through a tagged
 * holder and passes them to loadData. isItemEnabled lets only country rows be chosen.
 */
package ctrip.android.pay.view.commonview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.android.pay.view.viewmodel.CountryViewModel;
import ctrip.base.component.CtripBaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家名称的Adapter
 */
public class CountryAdapter extends ListChoiceAdapter<CountryViewModel> {
    public CountryAdapter() {
        // data is inherited from ListChoiceAdapter and is created here so that setData and
        // loadData can rely on it.
        data = new ArrayList<>();
    }

    public void setData(List<CountryViewModel> value) {
        // Items are copied into data, so later changes to the passed list do not show here; a null
        // list leaves the adapter empty.
        data.clear();
        if (value != null) {
            data.addAll(value);
        }
    }

    @Override
    protected void loadData(ViewHolder holder, int position, View view) {
        CountryViewModel country = data.get(position);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A row inflated with a null parent has no layout params yet, so list params are created
        // here.
        if (layoutParams == null) {
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }

        //0: Country    其他: CountrySection
        if (country.type == 0) {
            // Every attribute is set in both branches because a recycled view may switch between a
            // country row and a section label.
            holder.splitView.setVisibility(View.VISIBLE);
            holder.tipTextView.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.common_list_light_gray_bg_state);
            holder.infoTextView.setTextAppearance(CtripBaseApplication.getInstance().getBaseContext(),
                    R.style.text_14_000000);
            // Country rows are 44dp tall and label rows 20dp.
            layoutParams.height = CtripBaseApplication.getInstance().getBaseContext().getResources().getDimensionPixelOffset(R.dimen.dimen_44dp);
        } else {
            holder.splitView.setVisibility(View.GONE);
            holder.tipTextView.setVisibility(View.GONE);
            holder.infoTextView.setTextAppearance(CtripBaseApplication.getInstance().getBaseContext(),
                    R.style.text_12_666666);
            view.setBackgroundResource(R.drawable.pay_bg_countrylist_label);
            layoutParams.height = CtripBaseApplication.getInstance().getBaseContext().getResources().getDimensionPixelOffset(R.dimen.dimen_20dp);
        }


        view.setLayoutParams(layoutParams);
        holder.tipTextView.setText(country.LocalCountryName);
        holder.infoTextView.setText(country.CountryName);
    }

    @Override
    protected boolean isItemEnabled(int position) {
        boolean result = false;
        // Positions past the end and label rows are disabled; for example, position 5 in a 5-item
        // list returns false.
        if (position < data.size() && data.get(position).type == 0) {
            result = true;
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so loadData supplies the layout params.
            convertView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.pay_layout_country_select_item, null);
            holder = new ViewHolder();
            holder.infoTextView = (TextView) convertView.findViewById(R.id.name_eng);
            holder.tipTextView = (TextView) convertView.findViewById(R.id.name_chn);
            holder.splitView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        loadData(holder, position, convertView);

        return convertView;
    }
}
