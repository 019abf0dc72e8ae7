/*
 * Builds dialogs anchored to the bottom of the screen: a vertical text menu backed by
 * AlertDialogAdapter, and share grids backed by SimpleAdapter. Each showAlert inflates its layout
 * and wires click handlers that call back to the caller and then dismiss. It then moves the window
 * to the bottom, enables cancel on an outside touch, shows the dialog and returns it so the caller
 * can dismiss it later. The nested listener interfaces are the only channel back to the caller,
 * and the item listener is called without a null check, so it must never be null.
 */
package com.ctrip.jkcar.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ctrip.jikecar.R;

import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Ctrip Alert Dialog
 *
 */
public final class CtripAlertDialog {
    public static interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public static interface OnMoreButtonClickedListener {
        void onMoreButtonClicked();
    }
    public static interface OnCancelButtonClickedListener {
        void onCancelButtonClicked();
    }

    /**
     * Show an alert dialog
     *
     * @param context  Context of the dialog
     * @param title    Title
     * @param strItems String items
     * @param listener Listener when on item click
     * @return the dialog object
     */
    public static Dialog showAlert(Context context, String title, String[] strItems, final String exit,
                                   final OnItemSelectedListener listener ) {

        // Passes no cancel listener and true for showLastReturn, so the menu always ends with a
        // cancel row labelled from R.string.cancel.
        return showAlert(context, title, strItems, exit, listener, null, true);
    }

    /**
     * Menu rows run in this order: the title (if non-empty), the items, the exit row (if
     * non-empty), then the cancel row (if requested). The listener gets the row index minus one
     * when there is a title, so items keep their strItems index. Example: title "T", items
     * {"A","B"}, exit "X" and the cancel row give rows T,A,B,X,Cancel. Tapping B (row 2) reports
     * 1, X reports 2 and Cancel reports 3.
     */
    public static Dialog showAlert(Context context, String title, String[] strItems, final String exit,
                                   final OnItemSelectedListener listener, DialogInterface.OnCancelListener onCancelListener, boolean showLastReturn) {
        final Dialog dlg = new Dialog(context, R.style.CtripDialog_Alert);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.common_alert_dialog_menu_layout, null);
        // A very large minimum width makes the content as wide as the dialog window allows, so the
        // menu spans the screen.
        layout.setMinimumWidth(2000);

        final ListView listView = (ListView) layout.findViewById(R.id.content_list);
        AlertDialogAdapter adapter;
        // Passing null as the last adapter argument makes the adapter skip the cancel row
        // entirely.
        if (showLastReturn) {
            final String last = context.getString(R.string.cancel);
            adapter = new AlertDialogAdapter(context, title, strItems, exit, last);
        } else {
            adapter = new AlertDialogAdapter(context, title, strItems, exit, null);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 holds the title when a title is present, and the adapter disables it, so
                // this branch passes position unchanged only when there is no title. A click on
                // row 0 cannot normally reach it when the title is present.
                if (StringUtil.emptyOrNull(title) || (position - 1) < 0) {
                    listener.onItemSelected(position);
                    listView.requestFocus();
                } else {
                    listener.onItemSelected(position -1);
                    listView.requestFocus();
                }
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                dlg.dismiss();
            }
        });

        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // set a large value put it in bottom
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        // Writes the changed attributes back to the window; editing lp alone would not move the
        // dialog.
        dlg.onWindowAttributesChanged(lp);
        // An outside touch or the back key cancels the dialog, which reaches only the optional
        // cancel listener and never the item listener.
        dlg.setCanceledOnTouchOutside(true);

        if (onCancelListener != null) {
            dlg.setOnCancelListener(onCancelListener);
        }

        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    /**
     * Show Share Alert Dialog
     *
     * @param context  Context of the dialog
     * @param listener Listener when on item click
     * @param morelistener Listener when more button is clicked
     * @return the dialog object
     */
    public static Dialog showAlert(Context context, final OnItemSelectedListener listener, final OnMoreButtonClickedListener morelistener, ArrayList<HashMap<String, Object>> lstImageItem, String[] from, int colNum) {
        // This share variant shows lstImageItem in a grid with colNum columns. Each map's values
        // under the first two keys in from fill the row's image view and text view. The cancel
        // button only dismisses and sends no callback, and morelistener may be null.
        final Dialog dlg = new Dialog(context, R.style.CtripDialog_Alert);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.common_alter_dialog_share_layout, null);
        layout.setMinimumWidth(2000);

        //cancel button
        TextView btn_cancel = (TextView) layout.findViewById(R.id.share_cancel_btn);

        //more button for more sharing choice
        TextView io_more = (TextView) layout.findViewById(R.id.share_more_btn);
        // The layout must contain share_more_btn, because its result is used without a null check,
        // unlike the cancel button below.
        io_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (morelistener != null) {
                    morelistener.onMoreButtonClicked();
                }
            }
        });

        //return button
        if (btn_cancel != null) {
            // The cancel button is optional in the layout, so it is wired only when found.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dlg != null) {
                        dlg.dismiss();
                    }
                }
            });
        }

        final GridView gridView = (GridView) layout.findViewById(R.id.share_gridView);
        gridView.setNumColumns(colNum);
        // 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        SimpleAdapter saImageItems = new SimpleAdapter(context,
                lstImageItem,// 数据来源
                R.layout.common_alter_share_item,

                //动态数组与ImageItem对应的子项
                from,

                //ImageItem的XML文件里面的ImageView和TextView ID
                new int[]{R.id.item_imageView_share, R.id.item_textView_share});

        //添加并且显示
        gridView.setAdapter(saImageItems);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both branches forward the grid position unchanged, then focus the grid and
                // dismiss.
                if (position >= 0) {
                    listener.onItemSelected(position);

                    gridView.requestFocus();
                } else {
                    listener.onItemSelected(position);
                    gridView.requestFocus();
                }
                dlg.dismiss();
            }
        });

        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // set a large value put it in bottom
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        // Cancelling through the back key or an outside touch reaches this empty handler, so the
        // caller gets no notice of it.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dlg.setContentView(layout);

        dlg.show();

        return dlg;
    }
    /**
     * Show Share Alert Dialog
     *
     * @param context  Context of the dialog
     * @param listener Listener when on item click
     * @param morelistener Listener when more button is clicked
     * @return the dialog object
     */
    public static Dialog showAlert(Context context, final OnItemSelectedListener listener, final OnMoreButtonClickedListener morelistener, final OnCancelButtonClickedListener cancelButtonListener, ArrayList<HashMap<String, Object>> lstImageItem, String[] from, int colNum) {
        // Same as the previous share dialog, except that the cancel button also notifies
        // cancelButtonListener. Cancelling by outside touch or back key calls nothing.
        final Dialog dlg = new Dialog(context, R.style.CtripDialog_Alert);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.common_alter_dialog_share_layout, null);
        layout.setMinimumWidth(2000);

        //cancel button
        TextView btn_cancel = (TextView) layout.findViewById(R.id.share_cancel_btn);

        //more button for more sharing choice
        TextView io_more = (TextView) layout.findViewById(R.id.share_more_btn);
        io_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (morelistener != null) {
                    morelistener.onMoreButtonClicked();
                }
            }
        });

        //return button
        if (btn_cancel != null) {
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dlg != null) {
                        dlg.dismiss();
                        // Called only after dismiss, and without a null check, so
                        // cancelButtonListener must be non-null whenever the layout has a cancel
                        // button.
                        cancelButtonListener.onCancelButtonClicked();
                    }
                }
            });
        }

        final GridView gridView = (GridView) layout.findViewById(R.id.share_gridView);
        gridView.setNumColumns(colNum);
        // 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        SimpleAdapter saImageItems = new SimpleAdapter(context,
                lstImageItem,// 数据来源
                R.layout.common_alter_share_item,

                //动态数组与ImageItem对应的子项
                from,

                //ImageItem的XML文件里面的ImageView和TextView ID
                new int[]{R.id.item_imageView_share, R.id.item_textView_share});

        //添加并且显示
        gridView.setAdapter(saImageItems);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    //write share action code
                  writeShareActionCode(position);

                    listener.onItemSelected(position);

                    gridView.requestFocus();
                } else {
                    listener.onItemSelected(position);
                    gridView.requestFocus();
                }
                dlg.dismiss();
            }
        });

        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // set a large value put it in bottom
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);

        dlg.show();

        return dlg;
    }

    /**
     * write share action code; no position is handled yet
     */
    private static void writeShareActionCode(int position){
        switch (position){

        }
    }

    /**
     * Keeps row texts in mItems and each row's kind in nItemTypes at the same index. getView uses
     * the kind to choose one of four row layouts.
     */
    static class AlertDialogAdapter extends BaseAdapter {
        /**
         * Item rows are never assigned a type. They stay at the array's zero default, which is why
         * TYPE_BUTTON must remain 0.
         */
        public static final int TYPE_BUTTON = 0;
        public static final int TYPE_TITLE = 1;
        public static final int TYPE_EXIT = 2;
        public static final int TYPE_CANCEL = 3;

        private LayoutInflater mInflater;
        private List<String> mItems;
        /**
         * Parallel to mItems; it must be sized for the final row count before any title, exit or
         * cancel row is added.
         */
        private int[] nItemTypes;
        private boolean bShowTitle = false;
        private boolean bShowExit = false;

        public AlertDialogAdapter(Context context, String title,
                                  String[] strItems, String strExit, String cancel) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mItems = new ArrayList<String>();
            if (strItems != null && strItems.length > 0) {
                mItems.addAll(Arrays.asList(strItems));
            }

            // Counts the extra rows up front so nItemTypes has room for them. Each empty or null
            // string contributes nothing.
            int nTypeCount = 0;
            if (!(title == null || title.equals(""))) {
                nTypeCount++;
            }
            if (!(strExit == null || strExit.equals(""))) {
                nTypeCount++;
            }
            if (!(cancel == null || cancel.equals(""))) {
                nTypeCount++;
            }
            nItemTypes = new int[mItems.size() + nTypeCount];

            //填充标题
            if (!(title == null || title.equals(""))) {
                bShowTitle = true;
                nItemTypes[0] = TYPE_TITLE;
                // Inserting the title at index 0 shifts the items to rows 1..n, and their type
                // slots are still 0 there.
                mItems.add(0, title);
            }

            //填充退出
            if (!(strExit == null || strExit.equals(""))) {
                // mItems.size() before the add equals the new row's index. Example: with a title
                // and two items the size is 3, so the exit row becomes row 3.
                nItemTypes[mItems.size()] = TYPE_EXIT;
                mItems.add(strExit);
            }

            //填充取消
            if (!(cancel == null || cancel.equals(""))) {
                nItemTypes[mItems.size()] = TYPE_CANCEL;
                mItems.add(cancel);
            }
        }

        public int getCount() {
            return mItems.size();
        }

        public Object getItem(int position) {
            return mItems.get(position);
        }

        /**
         * Disabling the title row keeps it from being clicked, which the click handler's minus-one
         * offset relies on.
         */
        public boolean isEnabled(int position) {
            if (bShowTitle && position == 0) {
                return false;
            }

            return super.isEnabled(position);
        }

        /**
         * Every row reports id 0, so callers must rely on position.
         */
        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            String textString = (String) getItem(position);
            ViewHolder holder;
            int type = nItemTypes[position];

            // BaseAdapter reports a single view type by default, so ListView may hand back a
            // recycled row of another kind. The stored holder type forces a fresh inflate when the
            // kinds differ.
            if (convertView == null ||
                    ((ViewHolder) convertView.getTag()).type != type) {
                // init views
                if (type == TYPE_CANCEL) {
                    convertView = mInflater.inflate(R.layout.common_alert_dialog_menu_item_cancel, null);
                } else if (type == TYPE_BUTTON) {
                    convertView = mInflater.inflate(R.layout.common_alert_dialog_menu_item_button, null);
                } else if (type == TYPE_TITLE) {
                    convertView = mInflater.inflate(R.layout.common_alert_dialog_menu_item_title, null);
                } else if (type == TYPE_EXIT) {
                    convertView = mInflater.inflate(R.layout.common_alert_dialog_menu_item_special, null);
                }

                holder = new ViewHolder();
                // Assumes each row layout's root is a ViewGroup whose first child is the TextView
                // to fill.
                holder.text = (TextView) ((ViewGroup) convertView).getChildAt(0);
                holder.type = type;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(textString);

            return convertView;
        }

        static class ViewHolder {
            TextView text;
            int type;
        }
    }
}
