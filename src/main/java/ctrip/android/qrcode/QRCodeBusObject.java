/*
 * Exposes the QR code module to other modules through string actions on a bus object. When the
 * bundle is created it registers a React Native plugin. The synchronous data jobs do several
 * things: return the scanner activity class, create or decode QR images, start the scanner
 * activity, or tell an already-added scan fragment to run its callback. The asynchronous scan job
 * adds a new scan fragment and passes its result to the caller's listener. The URL jobs do
 * nothing.
 */
package ctrip.android.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.BusObject;
import ctrip.android.qrcode.fragment.QRScanFragment;
import ctrip.android.qrcode.plugin.CRNQRCodePlugin;
import ctrip.android.qrcode.util.QRImageUtils;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;

import java.util.ArrayList;
import java.util.Arrays;

public class QRCodeBusObject extends BusObject {


    public QRCodeBusObject(String sourceName) {
        super(sourceName);
    }

    @Override
    public void onBundleCreate() {
        CRNPlugin plugin = new CRNQRCodePlugin();
        CRNPluginManager.get().registFunctions(Arrays.asList(plugin));
    }

    @Override
    public Object doURLJob(Context context, String action) {
        return null;
    }

    @Override
    public Object doDataJob(Context context, String action, Object... params) {

        Object ret = null;
        // Actions here match case-insensitively, except "qrcode/handleUrl" and the asynchronous
        // scan action, which need exact case.
        if ("qrcode/getQRScanActivity".equalsIgnoreCase(action)) {

            ret = QRScanActivity.class;
        } else if ("qrcode/scanQRCode".equalsIgnoreCase(action)) {
            // The context must be a FragmentActivity, otherwise this cast throws
            // ClassCastException.
            FragmentActivity h5Activity = (FragmentActivity) context;
            ArrayList<Fragment> mFragmentList = CtripFragmentExchangeController.getAllFragments(h5Activity);
            Fragment tmpFragment;
            // Only the first QRScanFragment found is told to run its callback; if none is present,
            // nothing happens and null is returned.
            for (int i = 0; i < mFragmentList.size(); i++) {
                tmpFragment = mFragmentList.get(i);
                if (tmpFragment instanceof QRScanFragment) {
                    QRScanFragment qrScanFragment = ((QRScanFragment) tmpFragment);
                    qrScanFragment.doQrScanCallBack();
                    break;
                }
            }
        } else if ("qrcode/createQRImage".equalsIgnoreCase(action)) {
            // params[0] must be the String to encode; an empty params array throws
            // ArrayIndexOutOfBoundsException.
            ret = QRImageUtils.createQRImage((String) params[0]);
        } else if ("qrcode/decodeBitmap2Url".equalsIgnoreCase(action)) {
            // params[0] must be a Bitmap.
            return QRImageUtils.decodeBitmap2Url((Bitmap) params[0]);
        } else if ("qrcode/handleUrl".equals(action)) {
            Intent intent = new Intent(context, QRScanActivity.class);
            context.startActivity(intent);
        }
        return ret;
    }

    @Override
    public void doAsyncDataJob(Context context, String action, final AsyncCallResultListener resultListener, Object... params) {

        if ("qrcode/scanQRCode".equals(action)) {
            final FragmentActivity h5Activity = (FragmentActivity) context;
            final QRScanFragment qrScanFragment = new QRScanFragment();
            final AsyncCallResultListener tmpListener = resultListener;
            qrScanFragment.scanResultInterface = new QRScanFragment.QRScanResultInterface() {
                @Override
                public void QRScanFinishedWithResult(String value) {
                    // The scanned text reaches the caller as the second argument, with null as the
                    // first.
                    tmpListener.asyncCallResult(null, value);
                }


            };
            // The context must be a FragmentActivity here too; the fragment is added on top of
            // that activity's existing fragments.
            CtripFragmentExchangeController.addFragment(h5Activity.getSupportFragmentManager(), qrScanFragment, qrScanFragment.getTagName());
        }
    }

    @Override
    public void doAsyncURLJob(Context context, String action, AsyncCallResultListener resultListener) {

    }
}
