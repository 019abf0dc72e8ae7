/*
 * Keeps a static cache of views inflated on a background thread, keyed by layout resource id, with
 * at most one view per id. asyncPreloadLayouts inflates each id that is not yet cached and stores
 * the result. getAndPrepareLayout removes the cached view, so each view is handed out once, and
 * returns null when inflation has not finished. It then queues another inflation of the same id,
 * so a later call can find a fresh view.
 */
package ctrip.android.basebusiness.preloadlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ctrip.foundation.util.threadUtils.TaskController;

import java.util.HashMap;

/**
 * 预加载Layout以提升页面渲染的速度。<br>
 * 实现原理：异步inflate出{@link View}并缓存起来，在Activity的onCreate中调用
 * {@link LayoutPreloader#getAndPrepareLayout(Context, int)}取出缓存的{@link View}，
 * 同时再次异步预加载同一个Layout。<br>
 * <b>用法示例： </b><br>
 *
 * <pre>
 * <code>
 * //预先异步加载
 * LayoutPreloader.asyncPreloadLayouts(context, R.layout.page_layout_preload_activity);
 *
 * //在Activity的onCreate中使用
 * setContentView(LayoutPreloader.getAndPrepareLayout(mContext,R.layout.page_layout_preload_activity));
 * </code>
 * </pre>
 */
public final class LayoutPreloader {

	/**
	 * Filled by the worker thread and emptied by callers; puts and removes lock on the map itself.
	 */
	private static final HashMap<Integer, View> layouts = new HashMap<Integer, View>();

	/**
	 * 协助预加载Layout<br>
	 * 将预加载的Layout id放入此方法中，则系统会异步加载
	 *
	 * @param layoutsID
	 */
	public static void asyncPreloadLayouts(final Context context, final int... layoutsID) {
		if (layoutsID == null || layoutsID.length == 0)
			return;
		TaskController.get().executeRunnableOnThread(new Runnable() {

			@Override
			public void run() {
				// The inflater is built from the application context, so cached views do not
				// reference the Context passed in.
				LayoutInflater inflater = LayoutInflater
						.from(context.getApplicationContext());
				for (int id : layoutsID) {
					if (layouts.containsKey(id))
						continue;
					View v = null;
					try {
						// A failed inflation is only printed; the id stays uncached and the next
						// call tries it again.
						v = inflater.inflate(id, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (v != null) {
						synchronized (layouts) {
							// Checked again under the lock so a view cached by another run in the
							// meantime is not replaced.
							if (!layouts.containsKey(id))
								layouts.put(id, v);
						}
					}
				}
			}
		});
	}

	/**
	 * 在Activity的onCreate中调用此方法，取出预加载的View并再次异步预加载 <br>
	 * 未预加载完成时返回null
	 *
	 * @param layoutID
	 * @return
	 */
	public static View getAndPrepareLayout(Context context, int layoutID) {
		View view = null;
		synchronized (layouts) {
			view = layouts.remove(layoutID);
		}
		asyncPreloadLayouts(context, layoutID);
		return view;
	}
}
