/*
 * Shows a share sheet at the bottom of the screen. onCreate reads a share-type bitmask and an
 * optional promo model from the arguments. onCreateView builds two grids of share buttons from
 * that same mask, using adapter mode 0 for the upper grid and mode 1 for the lower one. Every
 * button tap is forwarded as a View to the item listener, and the cancel button or a dialog cancel
 * notifies the cancel listener. When a promo is present, an image replaces the label; tapping it
 * logs a trace event and opens a separate detail dialog. Trace logs share the static
 * CTShare.dictionary map.
 */
package ctrip.business.share;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTUtil;

public class CTShareDialog extends DialogFragment {
	private RecyclerView recyclerGrid;
	private RecyclerView recyclerChild;
	private CTShareRecyclerAdapter shareRecyclerAdapter;
	private CTShare.ShareItemButtonSelectedListener itemListener;
	private CTShare.ShareCancelButtonClickedListener cancelButtonListener;
	private CTSharePromoModel promoModel;
	/**
	 * Bitmask from the "shareTypes" argument, or 0 when there are no arguments. It is passed
	 * unchanged to both adapters and is also tested for the IM bar.
	 */
	private int shareTypes;
	/**
	 * Number of columns in both grids and in their spacing decorations. For example, 7 buttons
	 * fill one row of 5 and a second row of 2.
	 */
	private int spanSize = 5;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are optional. Without them, promoModel stays null and the plain label is shown
		// instead of the promo image.
		if (getArguments() != null) {
			shareTypes = getArguments().getInt("shareTypes");
			promoModel = (CTSharePromoModel) getArguments().getSerializable(
					"promoModel");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alter_dialog_share_sdk_layout,
				null);
		// The no-title feature has to be requested before the fragment gives the dialog its
		// content view, which happens after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Returning false consumes no key, so Back keeps its default behaviour of cancelling the
		// dialog, which then reaches onCancel.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false;
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.share_sdk_cancel_btn1);
		ImageView promoBtn = (ImageView) view.findViewById(R.id.share_sdk_promo_btn);
		TextView labelText = (TextView)view.findViewById(R.id.share_sdk_label);
		// The default state is label visible and promo hidden; only a non-null promoModel flips
		// it.
		promoBtn.setVisibility(View.GONE);
		labelText.setVisibility(View.VISIBLE);
		if (promoModel != null) {
			// Putting "adid" into the shared static dictionary makes this trace, and every later
			// trace that logs the same map, carry the promo id.
			CTShare.dictionary.put("adid", promoModel.promoID);
			CTLocLogUtil.logTrace("c_share_ad_show", CTShare.dictionary);
			// The image is loaded only for a non-empty URL, but the promo button is still made
			// visible when the URL is empty.
			if(!CTUtil.emptyOrNull(promoModel.shareLayerImg)){
				CTShareConfig.IShareConfigSource configSource = CTShareConfig.getInstance().getShareConfigSource();
				configSource.displayImage(promoModel.shareLayerImg, promoBtn);
			}
			promoBtn.setVisibility(View.VISIBLE);
			labelText.setVisibility(View.GONE);
		}
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog is dismissed first and the listener is called second.
					// setShareCancelButtonClickedListener must have been called before the user
					// taps.
					dismiss();
					cancelButtonListener.onCancelButtonClicked();
				}
			});
		}
		// The listener is attached even when the promo is hidden, but a GONE view receives no
		// clicks. It can therefore fire only when promoModel is non-null.
		promoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CTLocLogUtil.logTrace("c_share_ad_click", CTShare.dictionary);
				showPromoDetailDialog(promoModel);
			}
		});

		recyclerGrid = (RecyclerView) view.findViewById(R.id.share_sdk_recycler_grid);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanSize, LinearLayoutManager.VERTICAL, false);
		recyclerGrid.setLayoutManager(gridLayoutManager);
		// The item spacing is 10dp converted to pixels for the current screen density.
		recyclerGrid.addItemDecoration(new CTShareGridSpacingItemDecoration(spanSize, CTUtil.getPixelFromDip(getActivity().getResources().getDisplayMetrics(), 10), true));
		recyclerGrid.setHasFixedSize(true);
		shareRecyclerAdapter = new CTShareRecyclerAdapter(getActivity(), shareTypes, 0);
		shareRecyclerAdapter.setOnItemClickListener(new CTShareRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view) {
				// The tapped view is handed over as is, so the listener must read from the view
				// itself which channel was chosen.
				itemListener.onItemButtonSelected(view);
			}
		});
		recyclerGrid.setAdapter(shareRecyclerAdapter);

		LinearLayout imBar = (LinearLayout)view.findViewById(R.id.share_sdk_im_bar);
		CTShareConfig.IShareConfigSource configSource = CTShareConfig.getInstance().getShareConfigSource();
		// 0x800 is the IM share flag
		imBar.setVisibility(((shareTypes & 0x800) == 0x800) && configSource.isIMUser() ? View.VISIBLE : View.GONE);

		recyclerChild = (RecyclerView) view.findViewById(R.id.share_sdk_recycler_child);
		GridLayoutManager chindLayoutManager = new GridLayoutManager(getActivity(), spanSize, LinearLayoutManager.VERTICAL, false);
		recyclerChild.setLayoutManager(chindLayoutManager);
		recyclerChild.addItemDecoration(new CTShareGridSpacingItemDecoration(spanSize, CTUtil.getPixelFromDip(getActivity().getResources().getDisplayMetrics(), 10), true));
		recyclerChild.setHasFixedSize(true);
		// The field is reused for the second adapter. The upper grid keeps its own adapter because
		// it was already bound with setAdapter.
		shareRecyclerAdapter = new CTShareRecyclerAdapter(getActivity(), shareTypes, 1);
		shareRecyclerAdapter.setOnItemClickListener(new CTShareRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view) {
				itemListener.onItemButtonSelected(view);
			}
		});
		recyclerChild.setAdapter(shareRecyclerAdapter);
		return view;
	}
	/**
	 * 对话框继承DialogFragment显示，DialogFragment扩展了Fragment
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}
	@Override
	public void onStart() {
		super.onStart();
		// These window attributes are applied in onStart because the dialog window exists by then.
		// They are reapplied every time the fragment starts.
		Window win = getDialog().getWindow();
		win.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.share_sdk_transparent)));
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = win.getAttributes();
		params.windowAnimations = R.style.dialogWindowAnim;
		// Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the dialog a
		// full-width sheet whose height follows its content.
		params.gravity = Gravity.BOTTOM;
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		win.setAttributes(params);
	}
	/**
	 * Builds a plain Dialog that the fragment does not manage. The close image or a touch outside
	 * dismisses it. promoModel must be non-null because its fields are read directly.
	 */
	public void showPromoDetailDialog(CTSharePromoModel promoModel) {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.ShareSDKPromoDialog);

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View promoLayout = inflater.inflate(R.layout.share_promo_dialog_layout, null);
		
		ImageView closeImg = (ImageView)promoLayout.findViewById(R.id.promo_close);
		closeImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		ImageView boxImg = (ImageView)promoLayout.findViewById(R.id.promo_box_img);
		if(!CTUtil.emptyOrNull(promoModel.shareBoxImg)){
			CTShareConfig.IShareConfigSource configSource = CTShareConfig.getInstance().getShareConfigSource();
			configSource.displayImage(promoModel.shareBoxImg, boxImg);
		}
		WebView webView = (WebView)promoLayout.findViewById(R.id.promo_content_html);
		if(!CTUtil.emptyOrNull(promoModel.shareBoxNote)){
			// With a null base URL, the note string is rendered as HTML in UTF-8.
			webView.loadDataWithBaseURL(null, promoModel.shareBoxNote, "text/html", "utf-8", null);
		}
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Pushes the centre gravity to the dialog window before the content is set and the dialog
		// is shown.
		dialog.onWindowAttributesChanged(lp);
		
		dialog.setCanceledOnTouchOutside(true);
		
		
		dialog.setContentView(promoLayout);
		dialog.show();
		
	}
	public void setShareItemButtonSelectedListener(CTShare.ShareItemButtonSelectedListener listener) {
		this.itemListener = listener;
	}
	public void setShareCancelButtonClickedListener(CTShare.ShareCancelButtonClickedListener buttonListener) {
		this.cancelButtonListener = buttonListener;
	}
	/**
	 * Cancel covers Back and touch-outside. A dismiss() from the cancel button does not trigger
	 * onCancel, so each path notifies the listener exactly once.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelButtonListener.onCancelButtonClicked();
	}
}
