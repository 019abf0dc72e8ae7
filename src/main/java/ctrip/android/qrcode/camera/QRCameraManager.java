package ctrip.android.qrcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import ctrip.foundation.util.LogUtil;

/**
 * The back camera of the scan screen: opens it onto the preview surface, hands single preview
 * frames to the decoder and switches the torch.
 */
public final class QRCameraManager {

    private static QRCameraManager instance;

    private Camera camera;
    private boolean previewing;
    private boolean permissionDeny;

    private QRCameraManager() {
    }

    public static synchronized QRCameraManager getInstance(Context context) {
        if (instance == null) {
            instance = new QRCameraManager();
        }
        return instance;
    }

    /**
     * Opens the camera onto the surface; throws when there is no camera or no permission.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera not available", e);
            }
            if (camera == null) {
                throw new IOException("no camera");
            }
            permissionDeny = false;
            camera.setPreviewDisplay(holder);
        }
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void closeDriver(SurfaceView surfaceView, SurfaceHolder.Callback callback) {
        if (surfaceView != null && callback != null) {
            surfaceView.getHolder().removeCallback(callback);
        }
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    public synchronized void setCameraPermissionDeny() {
        permissionDeny = true;
    }

    public synchronized boolean isCameraPermissionDeny() {
        return permissionDeny;
    }

    /**
     * The next preview frame goes to the handler as message "what" with the frame bytes as obj and
     * its width and height as arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size = cam.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }

    public synchronized void enableFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void disableFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            LogUtil.e("QRCameraManager", "flash mode not supported", e);
        }
    }
}
