/*
 * Static helpers that build and show bottom-anchored Dialogs. One showAlert family shows a
 * ListView menu backed by AlertDialogAdapter. In that menu an optional title row, the caller's
 * items, an optional exit row and an optional cancel row are merged into one list with a parallel
 * type array. The other showAlert family shows a share grid filled by a SimpleAdapter from caller
 * maps, with a "more" button and a cancel button. Every path reports taps through
 * OnItemSelectedListener with a position and then dismisses the dialog; cancel handling and action
 * logging differ per overload.
 */
package ctrip.base.component.dialog;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class CtripAlertDialog
{
	public interface OnMoreButtonClickedListener
	{
		public void onMoreButtonClicked();
	}
	
	public interface OnCancelButtonClickedListener
	{
		public void onCancelButtonClicked();
	}

    public interface OnItemSelectedListener
    {
        public void onItemSelected(int position);
    }
		
	/**
	 * Row i of mItems is drawn with the layout chosen by nItemTypes[i], so the two structures must
	 * stay the same length and in the same order.
	 */
	static class AlertDialogAdapter extends BaseAdapter
	{
		static class ViewHolder
		{
			TextView text;
			int	     type;
		}
        /**
         * Row kinds held in nItemTypes; a value of 0 (the array default) means an ordinary item
         * row.
         */
        public static final int TYPE_BUTTON = 0;
        public static final int TYPE_TITLE = 1;
        public static final int TYPE_EXIT = 2;
        public static final int TYPE_CANCEL = 3;
        
		private LayoutInflater    mInflater;
		private List<String>      mItems;
		/**
		 * Sized once in the constructor; caller items are never written into it, so they keep the
		 * default TYPE_BUTTON.
		 */
		private int[]             nItemTypes;
		
		private boolean 		  bShowTitle = false;
		private boolean           bShowExit = false;
		
		public AlertDialogAdapter(Context context,
								  String title,
	                              String[] items,
	                              String exit,
	                              String cancel)
		{
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			mItems = new ArrayList<String>();
			if (items != null && items.length > 0)
                mItems.addAll(Arrays.asList(items));
			
			// Counts how many of title, exit and cancel are non-null and non-empty; only those get
			// extra rows.
			int length = 0;
			if(title != null && !title.equals("")) length++;
			if(exit != null && !exit.equals("")) length++;
			if(cancel != null && !cancel.equals("")) length++;
			
			// Example: title "T", items {A, B}, exit "E", cancel "C" gives length 3 and an array
			// of 5; the final types are TITLE, BUTTON, BUTTON, EXIT, CANCEL over rows T, A, B, E,
			// C.
			nItemTypes = new int[mItems.size() + length];

			// The title is inserted at index 0, shifting the items down by one; its type slot 0
			// lines up because the array was sized for the shift.
			if(title != null && !title.equals("")){
				bShowTitle = true;
				nItemTypes[0] = TYPE_TITLE;
				mItems.add(0, title);
			}
			
			if(exit != null && !exit.equals("")){
				// mItems.size() before the add is the index the exit row will take, which is right
				// after the items (and after the title if present).
				nItemTypes[mItems.size()] = TYPE_EXIT;
				mItems.add(exit);
			}
			
			if(cancel != null && !cancel.equals("")){
				nItemTypes[mItems.size()] = TYPE_CANCEL;
				mItems.add(cancel);
			}
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The title row is not clickable, so with a title the list never reports position 0.
		 */
		public boolean isEnabled(int position)
		{
			if(bShowTitle && position == 0){
				return false;
			}
			return super.isEnabled(position);
		}
		
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            String textString = (String) getItem(position);
            int type = nItemTypes[position];
            ViewHolder holder;
            // A recycled view is reused only when its holder was built for the same row type,
            // because each type inflates a different layout.
            if (convertView == null || ((ViewHolder)convertView.getTag()).type != type) 
            {
            	if(type == TYPE_CANCEL)
            		convertView = mInflater.inflate(R.layout.common_alert_dialog_menu_item_cancel, null);
	            else if (type == TYPE_BUTTON)
	                convertView = mInflater.inflate(R.layout.common_alert_dialog_menu_item_button, null);
	            else if(type == TYPE_TITLE)
	            	convertView = mInflater.inflate(R.layout.common_alert_dialog_menu_item_title, null);
	            else if (type == TYPE_EXIT)
	            	convertView = mInflater.inflate(R.layout.common_alert_dialog_menu_item_special, null);
            	
                holder = new ViewHolder();
                // The text view is taken as the first child of the inflated root, so each of the
                // four layouts must have a ViewGroup root whose child 0 is a TextView.
                holder.text = (TextView) ((ViewGroup)convertView).getChildAt(0);
                holder.type = type;
                convertView.setTag(holder);
            } 
            else 
            {
                holder = (ViewHolder) convertView.getTag();
            }                          
            holder.text.setText(textString);
            return convertView;
        } 
	}

	/**
	 * Shortcut for the list menu with the localized cancel row shown and no cancel listener.
	 */
	public static Dialog showAlert(Context context,
			String title,
            String[] items,
            String exit,
            final OnItemSelectedListener listener){
		
		return showAlert(context, title, items, exit, listener, null, true);
	}
	
    public static Dialog showAlert(Context context,
    							   final String title,
                                   String[] items,
                                   String exit,
                                   final OnItemSelectedListener listener,
                                   DialogInterface.OnCancelListener cancelListener,
                                   boolean showCancel)
    {
    	final Dialog dlg = new Dialog(context, R.style.CtripDialog_Alert);
        
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.common_alert_dialog_menu_layout, null);
        layout.setMinimumWidth(2000);
        
        final ListView listView = (ListView)layout.findViewById(R.id.content_list);
        AlertDialogAdapter adapter;
        // With showCancel false, no cancel row is added and the dialog closes only by a selection
        // or by touching outside it.
        if (showCancel){
        	String cancel = context.getString(R.string.cancel);
        	adapter = new AlertDialogAdapter(context, title, items, exit, cancel);
        }
        else
        {
        	adapter = new AlertDialogAdapter(context, title, items, exit, null);
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() 
		{			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				// With a title row, list positions are shifted by one
				if (!StringUtil.emptyOrNull(title) && position-1 >= 0){
                    // Example: with a title, items {A, B}, exit and cancel, tapping B (row 2)
                    // reports 1 and tapping exit (row 3) reports 2, so the exit and cancel rows
                    // report indices just after the items.
                    listener.onItemSelected(position - 1 );
                    listView.requestFocus();
				}else{
                    // Without a title, row numbers are passed unchanged; the exit row then reports
                    // items.length.
                    listener.onItemSelected(position);
                    listView.requestFocus();
                }
				// The dialog closes after every row tap, including the exit and cancel rows.
				dlg.dismiss(); 
			}
		});
        
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000; 
        // BOTTOM gravity with x 0 places the window along the bottom edge of the screen.
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // A touch outside the window cancels the dialog, which runs cancelListener when one was
        // given.
        dlg.setCanceledOnTouchOutside(true);

        if (cancelListener != null){
        	dlg.setOnCancelListener(cancelListener);
        }
        
        dlg.setContentView(layout);
        dlg.show();
        
        return dlg;
    }

    /**
     * Share panel: a grid of caller items with a "more" button and a cancel button. A tap on a
     * grid cell reports its index and closes the panel.
     */
    public static Dialog showAlert(Context context,
                                   final OnItemSelectedListener listener,
                                   final OnMoreButtonClickedListener onMoreButtonClickedListener,
					  			   ArrayList<HashMap<String, Object>> dataSource,
					  			   String[] from,
					  			   int numColumns)
    {
        final Dialog dlg = new Dialog(context, R.style.CtripDialog_Alert);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.common_alter_dialog_share_layout, null);
        layout.setMinimumWidth(2000);
        TextView cancel = (TextView)layout.findViewById(R.id.share_cancel_btn);
        TextView moreButton = (TextView)layout.findViewById(R.id.share_more_btn);
        
        moreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onMoreButtonClickedListener != null) {
					onMoreButtonClickedListener.onMoreButtonClicked();
				}
			}
		});
        
        // The cancel button calls dismiss, not cancel, so the OnCancelListener set below does not
        // run for this button.
        if (cancel != null) {
        	cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (dlg != null) {
						dlg.dismiss();
					}
				}
			});
		}
        
        final GridView gridView = (GridView) layout.findViewById(R.id.share_gridView);
		gridView.setNumColumns(numColumns);
		// SimpleAdapter pairs from[0] with the image view and from[1] with the text view, reading
		// those keys from each map in dataSource.
		int[] to = new int[] {R.id.item_imageView_share,R.id.item_textView_share };
		SimpleAdapter adapterSimple = new SimpleAdapter(context, dataSource,
				R.layout.common_alter_share_item, from, to);
		
		gridView.setAdapter(adapterSimple);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position >= 0) { 
                    // Grid positions are passed through unchanged, with no title offset.
                    listener.onItemSelected(position);
                    gridView.requestFocus();
                }else{
                    listener.onItemSelected(position);
                    gridView.requestFocus();
                }
				dlg.dismiss(); 
			}
		});
		Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000; 
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        
        // Runs when the panel is canceled by the back key or an outside touch; it logs the
        // share-cancel action code.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				CtripActionLogUtil.logCode("c_share_special_cancel");

			}});
        
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }
    
    /**
     * 标题分享面板添加点击取消按钮取消
     * @param cancelButtonListener 取消按钮的点击事件回调
     */
    public static Dialog showAlert(Context context,
            final OnItemSelectedListener listener,
            final OnMoreButtonClickedListener onMoreButtonClickedListener,
            final OnCancelButtonClickedListener cancelButtonListener,
            ArrayList<HashMap<String, Object>> dataSource,
            String[] from,
            int numColumns)
	{
		// Same share panel as the overload above, except that the cancel button also logs and
		// calls cancelButtonListener. This overload sets no OnCancelListener.
		final Dialog dlg = new Dialog(context, R.style.CtripDialog_Alert);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.common_alter_dialog_share_layout, null);
		layout.setMinimumWidth(2000);
		TextView cancel = (TextView)layout.findViewById(R.id.share_cancel_btn);
		TextView moreButton = (TextView)layout.findViewById(R.id.share_more_btn);
		
		moreButton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if (onMoreButtonClickedListener != null) {
					onMoreButtonClickedListener.onMoreButtonClicked();
				}
			}
		});
		
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The log comes first, then the dismiss, and then the caller's callback, so
					// the callback runs after the dismissal has begun.
					CtripActionLogUtil.logCode("c_share_special_cancel");

					if (dlg != null) {
						dlg.dismiss();
		                cancelButtonListener.onCancelButtonClicked();
					}
				}
			});
		}
		
		final GridView gridView = (GridView) layout.findViewById(R.id.share_gridView);
		gridView.setNumColumns(numColumns);
		int[] to = new int[] {R.id.item_imageView_share,R.id.item_textView_share };
		SimpleAdapter adapterSimple = new SimpleAdapter(context, dataSource,
				R.layout.common_alter_share_item, from, to);
		
		gridView.setAdapter(adapterSimple);
		gridView.setOnItemClickListener(new OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				if (position >= 0) {
				    // The action code is written before the listener is told of the selection.
				    writeShareActionCode(position);
				    listener.onItemSelected(position);
				    
					gridView.requestFocus();
				}else{
				    listener.onItemSelected(position);
					gridView.requestFocus();
				}
				dlg.dismiss(); 
			}
		});
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -1000; 
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		// No OnCancelListener is set here, so the back key or an outside touch closes the panel
		// without logging and without calling cancelButtonListener.
		dlg.setCanceledOnTouchOutside(true);
		
		dlg.setContentView(layout);
		dlg.show();
		
		return dlg;
	}
    
    private static void writeShareActionCode(int pos){
        switch (pos) {
        default:
            break;
        }
    }
}
