/*
 * A screenshot editor view that lets the user scribble on an image and brush parts of it away to
 * reveal a pixelated copy, then export the result as JPEG. It keeps two bitmaps of the image's
 * size: a mosaic layer, built on the first draw, and a doodle layer that starts as a copy of the
 * image and sits on top. Each touch gesture becomes a path stored with the paint current at
 * touch-down, and onDraw replays every stored path into the doodle layer. Undo and clear rebuild
 * the doodle layer from the image and let the next onDraw replay what remains; both save methods
 * flatten the doodle layer over the mosaic.
 */
package ctrip.android.publicproduct.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CtripCaptureView extends View {

	private Paint mBitmapPaint;
	private Paint mPaint;
	private Context mContext;
	private CaptureLister mCaptureLister;

	private float density;
	private float thickPaintWidth;
	private float thinPaintWidth;
	private Bitmap mBitmap;// 涂鸦层，覆盖在马赛克图上
	/**
	 * Starts as a copy of the original and is replaced by the pixelated version on the first
	 * onDraw.
	 */
	private Bitmap mMosaicBitmap; // 马赛克图片
	private Bitmap mOriginalBitmap; // 原图

	private Canvas mCanvas;
	private Canvas mMasiccanvas;
	private Path mPath;

	/**
	 * One entry per touch-down, in gesture order; undo drops the last one and onDraw replays the
	 * rest.
	 */
	public List<DrawPath> savePath;

	private DrawPath dp;
	private int screenWidth, screenHeight;
	private Paint mOriginalPaint = new Paint();

	public CtripCaptureView(Context c, Bitmap bm, DisplayMetrics dm) {
		super(c);
		mContext = c;

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		// Stroke widths scale with density, e.g. at density 3 the thin pen is 4.5 px and the thick
		// eraser 45 px.
		thinPaintWidth = density * 1.5f;
		thickPaintWidth = density * 15f;
		mOriginalBitmap = bm;
		mMosaicBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		mBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		// 将原图复制到mBitmap里
		mCanvas.drawBitmap(bm, 0, 0, null);

		mMasiccanvas = new Canvas(mMosaicBitmap);
		// 将原图复制到mMosaicBitmap里
		mMasiccanvas.drawBitmap(bm, 0, 0, null);

		// 画笔
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.SQUARE);// 优化画笔转折处不圆滑
		mPaint.setStrokeWidth(thinPaintWidth);
		mPaint.setColor(-2284264);
		savePath = new ArrayList<DrawPath>();
	}

	/**
	 * True until the first onDraw, so the mosaic is built once, on first display, not in the
	 * constructor.
	 */
	private boolean isInitStatus = true;

	@Override
	public void onDraw(Canvas canvas) {
		if (isInitStatus) {
			isInitStatus = false;
			long startTime = System.currentTimeMillis();
			// getMosaic returns a new bitmap built from the copied image, and the field is
			// reassigned to it.
			mMosaicBitmap = getMosaic(mMosaicBitmap);
			LogUtil.d("capture_log",
					"original size = " + mOriginalBitmap.getByteCount() + "mosaic size = " + mMosaicBitmap.getByteCount()
							+ " mosaic time = " + (System.currentTimeMillis() - startTime));

			Matrix mMatrix = new Matrix();
			canvas.drawBitmap(mMosaicBitmap, mMatrix, null);
			canvas.drawBitmap(mBitmap, mMatrix, null);
		} else {
			Matrix mMatrix = new Matrix();
			canvas.drawBitmap(mMosaicBitmap, mMatrix, null);
			canvas.drawBitmap(mBitmap, mMatrix, null);

			// Paths are drawn into mBitmap after mBitmap has been drawn to the screen, so new
			// segments reach the screen on the following onDraw; replaying every path each time is
			// also what restores the layer after undo or clear.
			for (DrawPath drawPath : savePath) {// 历史的path
				mCanvas.drawPath(drawPath.path, drawPath.paint);
			}
		}
	}

	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;

	private void touch_start(float x, float y) {
		mPath.moveTo(x, y);
		// The DrawPath is listed as soon as the finger goes down, so a tap with no movement still
		// counts as one undo step.
		savePath.add(dp);// 首次的path
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(mY - y);
		// Moves under 4 px on both axes are ignored and mX/mY stay put, so small jitters
		// accumulate until they pass the tolerance. Each accepted point adds a curve ending at the
		// midpoint, e.g. from (10,10) to (16,12) the control is (10,10) and the end (13,11).
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
	}

	/**
	 * Resets the doodle layer to the original image and drops only the last path; the redraw that
	 * follows replays the remaining paths. With an empty list the layer is still reset but no
	 * invalidate is called.
	 */
	public void undo() {
		// 清空mBitmap
		mBitmap.eraseColor(0x00FFFFFF);
		// 重新关联画布，后续绘制参照
		mCanvas.setBitmap(mBitmap);
		// 重新绘制原始图片到mCanvas，mBitmap也更新了
		mCanvas.drawBitmap(mOriginalBitmap, new Matrix(), null);

		if (savePath != null && savePath.size() > 0) {
			// 移除List中最后一个DrawPath
			savePath.remove(savePath.size() - 1);
			// 不断绘制
			invalidate();
		}
	}

	/**
	 * Resets the doodle layer and discards every stored path, leaving only the original image.
	 */
	public void redo() {
		// 清空mBitmap
		mBitmap.eraseColor(0x00FFFFFF);
		// 重新关联画布，后续绘制参照
		mCanvas.setBitmap(mBitmap);
		// 重新绘制原始图片到mCanvas，mBitmap也更新了
		mCanvas.drawBitmap(mOriginalBitmap, new Matrix(), null);
		savePath.clear();
		
		invalidate();
	}
	
	public byte[] save() {
		Paint pFinal = new Paint();
		pFinal.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

		Bitmap bitmap = mMosaicBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas cFinal = new Canvas(bitmap);
		// The layer opened by saveLayer starts transparent, so drawing mBitmap with DST_OVER into
		// it just copies the doodle layer; restoreToCount then composites it over the mosaic copy,
		// letting erased, transparent areas show the mosaic.
		int sc = cFinal.saveLayer(0, 0, bitmap.getWidth(), bitmap.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		
		cFinal.drawBitmap(mBitmap, 0, 0, pFinal);

		pFinal.setXfermode(null);

		cFinal.restoreToCount(sc);

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// The same JPEG at quality 50 is encoded twice: into memory for the return value and into
		// the file below.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
		
		String fileUrl = Environment.getExternalStorageDirectory().toString() + "/CTRIP/shot.jpg";
		new File(fileUrl).getParentFile().mkdirs();
		
		// File errors are printed and otherwise ignored, the in-memory bytes are returned either
		// way, and each call overwrites the same shot.jpg.
		try {
			FileOutputStream Out = new FileOutputStream(new File(fileUrl));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, Out);
				Out.flush();
			} finally {
				Out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return outputStream.toByteArray();
	}
	
	public byte[] saveBugImg() {
		Paint pFinal = new Paint();
		pFinal.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

		// Builds the same composite as save.
		Bitmap bitmap = mMosaicBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas cFinal = new Canvas(bitmap);
		int sc = cFinal.saveLayer(0, 0, bitmap.getWidth(), bitmap.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		
		cFinal.drawBitmap(mBitmap, 0, 0, pFinal);

		pFinal.setXfermode(null);

		cFinal.restoreToCount(sc);

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
		
		// The counter is incremented and written back before the file is written, e.g. a stored 4
		// gives 5.jpg and stores 5 even if the write then fails.
		long lastImgNum = SharedPreferenceUtil.getLong("bug_image_num", 0);
		long newImgNum = lastImgNum + 1;
		String rootPath = Environment.getExternalStorageDirectory().toString() + "/CTRIP/bug";
		File rootFile = new File(rootPath);
		if (!rootFile.exists()) {
			rootFile.mkdirs();
		}
		String fileUrl = rootPath + "/" + newImgNum + ".jpg";
		SharedPreferenceUtil.putLong("bug_image_num", newImgNum);
		
		File imgFile = new File(fileUrl);
		try {
			FileOutputStream Out = new FileOutputStream(imgFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, Out);
				Out.flush();
			} finally {
				Out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
			return null;
		}
		
		try {
			MediaStore.Images.Media.insertImage(mContext.getContentResolver(), imgFile.getAbsolutePath(), imgFile.getName(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
			return null;
		}
		// Asks the media scanner to index the new file by its file URI.
		mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + imgFile.getAbsolutePath())));
		Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
		
		return outputStream.toByteArray();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (null != mCaptureLister) {
				mCaptureLister.actionDown();
			}
			// The new DrawPath keeps a reference to the current mPaint; since setPainStrokeWidth
			// assigns a new Paint rather than changing this one, switching pens leaves earlier
			// strokes unchanged.
			mPath = new Path();
			dp = new DrawPath();
			dp.path = mPath;
			dp.paint = mPaint;;
			dp.strokeWidth = mPaint.getStrokeWidth();

			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			if (null != mCaptureLister) {
				mCaptureLister.actionUp();
			}

			invalidate();
			break;
		}
		// Returning true for every event, ACTION_DOWN included, keeps the view receiving the rest
		// of the gesture.
		return true;
	}

	public interface CaptureLister {
		public void actionDown();

		public void actionUp();
	}

	public void setCaptureLister(CaptureLister lister) {
		this.mCaptureLister = lister;
	}


	/**
	 * thin为true时使用细画笔涂鸦，否则使用擦除涂鸦层、露出马赛克的粗画笔
	 */
	public void setPainStrokeWidth(boolean thin) {
		   if (!thin) {
		      mPaint = new Paint(); // 建立一支新的画笔
		      // Alpha 0 with DST_IN scales the doodle layer's pixels by the stroke's alpha, so the
		      // stroke clears mBitmap to transparency and the mosaic beneath shows through.
		      mPaint.setAlpha(0); // 将画笔的Alpha值设置为0
					// 涂层之间叠加的效果为取上层与原图交叉区
		      mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		      mPaint.setAntiAlias(true);
		      mPaint.setDither(true);
		      mPaint.setStyle(Paint.Style.STROKE);
		      mPaint.setStrokeJoin(Paint.Join.ROUND);
		      mPaint.setStrokeCap(Paint.Cap.SQUARE);
		      mPaint.setStrokeWidth(this.thickPaintWidth);
		   } else {
		      // The thin pen matches the one set up in the constructor.
		      mPaint = new Paint();
		      mPaint.setAntiAlias(true);
		      mPaint.setStyle(Paint.Style.STROKE);
		      mPaint.setStrokeJoin(Paint.Join.ROUND);
		      mPaint.setStrokeCap(Paint.Cap.SQUARE);// 优化画笔转折处不圆滑
		      mPaint.setStrokeWidth(this.thinPaintWidth);
		      mPaint.setColor(-2284264);
		   }
		}
	
	/**
	 * 获取马赛克滤镜
	 * */
	public static Bitmap getMosaic(Bitmap bitmap) {
		// 宽和高
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// 马赛克图片的大小
		int mosaicSize = bitmapWidth / 50;
		// 由原图生成的马赛克图
		Bitmap mosaicBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		// 画布、画笔
		Canvas canvas = new Canvas(mosaicBitmap);
		// 填充方块的拼图中的方块数量
		int blockHorNum = (int) Math.ceil(((float) bitmapWidth / mosaicSize));
		int blockVerNum = (int) Math.ceil(((float) bitmapHeight / mosaicSize));

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		for (int blockHor = 0; blockHor < blockHorNum; blockHor++) {
			for (int blockVer = 0; blockVer < blockVerNum; blockVer++) {
				// 取指定像素，作为填充方块的颜色
				int left = blockHor * mosaicSize;
				int top = blockVer * mosaicSize;

				int right = left + mosaicSize;
				int bottom = top + mosaicSize;

				right = right > bitmapWidth ? bitmapWidth : right;
				bottom = bottom > bitmapHeight ? bitmapHeight : bottom;
				// Each block takes the color of its top-left pixel; left and top stay inside the
				// bitmap because the block counts round up only to cover the remainder.
				int pixel = bitmap.getPixel(left, top);
				// 填充一个方块
				Rect mRect = new Rect(left, top, right, bottom);

				paint.setColor(pixel);
				canvas.drawRect(mRect, paint);
			}
		}
		canvas.save();

		return mosaicBitmap;
	}

	/**
	 * Pairs a gesture's path with the paint that was current when it started.
	 */
	private class DrawPath {
		public Path path;
		public Paint paint;
		public float strokeWidth;
	}
}
