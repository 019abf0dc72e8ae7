/*
 * Inflates a layout holding a one-dimensional and a two-dimensional code image and fills both from
 * a single code string. The bitmaps come from QRPayUtil.getQRCodeImage and are owned here: they
 * are recycled before new ones replace them and again in onDestroy(). Clicks on either image are
 * sent to the callback given to the constructor.
 */
package ctrip.android.pay.view.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import ctrip.android.pay.R;

/**
 * QR code image view
 */

public class QRCodeImageView {

    private ImageView mOneCodeImg = null;
    private ImageView mTwoCodeImg = null;

    /**
     * Click listener for the code images
     */
    private QRCodeImageClickListener mQRCodeImageClickListener = null;
    private View mView = null;
    Bitmap[] mBitmaps = null;        //generated code bitmaps: [0] for the one-dimensional code, [1] for the two-dimensional code

    /**
     * Chooses the callback by view id, and checks the callback for null on each click, so clicks
     * after onDestroy() are ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.pay_qrcode_onecode_iv) {
                if (mQRCodeImageClickListener != null) {
                    mQRCodeImageClickListener.onOneQRCodeImageClick();
                }
            } else if (id == R.id.pay_qrcode_twocode_iv) {
                if (mQRCodeImageClickListener != null) {
                    mQRCodeImageClickListener.onTwoQRCodeImageClick();
                }
            }
        }
    };

    public QRCodeImageView(Context context, QRCodeImageClickListener codeImageClickListener) {
        mQRCodeImageClickListener = codeImageClickListener;
        mView = LayoutInflater.from(context).inflate(R.layout.pay_qrpay_qrcode_layout, null);

        init();
    }

    /**
     * initialization
     */
    private void init() {
        mOneCodeImg = (ImageView) mView.findViewById(R.id.pay_qrcode_onecode_iv);
        mTwoCodeImg = (ImageView) mView.findViewById(R.id.pay_qrcode_twocode_iv);

        // With a null callback the images are given no click listener at all.
        if (mQRCodeImageClickListener != null) {
            mOneCodeImg.setOnClickListener(mOnClickListener);
            mTwoCodeImg.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Set the image on the QR code images
     */
    public void setViewContent(String qrPayCode) {
        if (!TextUtils.isEmpty(qrPayCode)) {
            // The old bitmaps are released before new ones are generated, so two sets are not held
            // in memory at the same time.
            recycleBitmap();

            mBitmaps = QRPayUtil.getQRCodeImage(qrPayCode);
            // On a null result the images are cleared so they do not draw the recycled bitmaps.
            if (mBitmaps != null) {
                mOneCodeImg.setImageBitmap(mBitmaps[0]);
                mTwoCodeImg.setImageBitmap(mBitmaps[1]);
                mView.invalidate();
            } else {
                mOneCodeImg.setImageBitmap(null);
                mTwoCodeImg.setImageBitmap(null);
            }
        }
    }

    /**
     * Returns null for an empty code; otherwise it fills the images and returns the same inflated
     * view on every call.
     */
    public View getView(String qrPayCode) {
        View view = null;
        if (!TextUtils.isEmpty(qrPayCode)) {
            setViewContent(qrPayCode);
            view = mView;
        }

        return view;
    }

    public ImageView getOneCodeImg() {
        return mOneCodeImg;
    }

    public ImageView getTwoCodeImg() {
        return mTwoCodeImg;
    }

    /**
     * Skips entries that are null or already recycled, then drops the array so that a second call
     * does nothing.
     */
    private void recycleBitmap() {
        if (mBitmaps != null) {
            Bitmap bitmap0 = mBitmaps[0];
            if (bitmap0 != null && !bitmap0.isRecycled()) {
                bitmap0.recycle();
            }
            Bitmap bitmap1 = mBitmaps[1];
            if (bitmap1 != null && !bitmap1.isRecycled()) {
                bitmap1.recycle();
            }
            mBitmaps = null;
        }
    }

    public void onDestroy() {
        recycleBitmap();

        // Clearing the images after recycling stops the views from drawing bitmaps that were
        // freed.
        mOneCodeImg.setImageBitmap(null);
        mTwoCodeImg.setImageBitmap(null);

        mQRCodeImageClickListener = null;
    }

    /**
     * Click the QR code event listener
     */
    public interface QRCodeImageClickListener {

        void onOneQRCodeImageClick();
        void onTwoQRCodeImageClick();
    }
}
