/*
 * Inflates a download-progress layout into this frame and offers setters that update a version
 * label, a progress bar, a percentage label and a total-size label. Both constructors fill the
 * child view fields and start the view with the update manager's version and zero progress.
 * Callers then pass byte counts through the setters, and each setter converts them for display.
 */
package ctrip.android.publicproduct.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.business.appupdate.CtripAppUpdateManager;
import ctrip.foundation.util.StringUtil;

public class CtripDownLoadProcessView extends FrameLayout {
	private TextView tvVersion, tvSize, tvTotalSize;
	private ProgressBar pbDownload;
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.common_process_download_layout, this);
		tvVersion = (TextView) view.findViewById(R.id.tvVersion);
		pbDownload = (ProgressBar) view.findViewById(R.id.pbDownload);
		tvSize = (TextView) view.findViewById(R.id.tvSize);
		tvTotalSize = (TextView) view.findViewById(R.id.tvTotalSize);
		tvVersion.setText(getResources().getString(R.string.version_downloading, CtripAppUpdateManager.getVersion()));
		pbDownload.setProgress(0);
		tvSize.setText(getResources().getString(R.string.download_percent, String.valueOf(0) + "%"));
	}
	public CtripDownLoadProcessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	public CtripDownLoadProcessView(Context context) {
		super(context);
		initViews();
	}

	public void setVersion(String version) {
		if (tvVersion != null && !StringUtil.emptyOrNull(version))
			tvVersion.setText(getResources().getString(R.string.version_downloading,version));
	}
	/**
	 * Casts to float before dividing so that partial progress is kept. For example, current 512
	 * and total 2048 give 0.25 × 100 = 25.
	 */
	public void setProgressBar(int current, int total) {
		if (pbDownload != null)
			pbDownload.setProgress((int)((float)current / total * 100.0F));
	}

	public void setCurrentDownloadSize(int current,int total) {
		if (tvSize != null) {
			// Uses the same formula as the progress bar and truncates the result to an int, so
			// 1023 of 2048 gives 49.95 and shows "49%".
			String downloadSize = String.valueOf((int)((float)current / total * 100.0F)) + "%";
			tvSize.setText(getResources().getString(R.string.download_percent,downloadSize));
		}
	}
	public void setTotalSize(int totalSize) {
		if (tvTotalSize != null) {
			// size in MB
			tvTotalSize.setText(getResources().getString(R.string.total_size,(float)totalSize / (1024 * 1024)));
		}
	}
}
