/*
 * A floating call badge for an ongoing VoIP call, kept as one shared instance built on the
 * application context. While attached to a window, it polls VoIPCallEngine every 500 ms. It shows
 * the talk time or a dialling text, and takes itself off the window manager for an incoming call
 * or a finished call. Touches drag it vertically by rewriting its window layout params. A touch
 * that moves less than 3 dp counts as a tap and goes to the listener stored by setOnClickListener.
 * getWindowManagerParams exposes those params to callers.
 */
package ctrip.android.call.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.iconfont.CtripIconFont;
import ctrip.android.call.R;
import ctrip.android.call.voip.VoIPCallEngine;
import ctrip.android.call.voip.VoIPCallStatus;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class VoIPDailView extends RelativeLayout {

    /**
     * Replaced on attach and nulled on detach, so updateVoipStatus stops rescheduling once the
     * view leaves the window.
     */
    private Handler handler = new Handler();
    /**
     * Used only to push new layout params while dragging.
     */
    private WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    private WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
    /**
     * Raw screen coordinates at ACTION_DOWN; each move is measured from them.
     */
    private float mStartX;
    private float mStartY;
    private View.OnClickListener mClickListener;
    /**
     * Window position at ACTION_DOWN; the new y is this value plus the finger's vertical travel.
     */
    private float x;
    private float y;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow.
     */
    private boolean showing = false;
    public VoIPDailView(Context context) {
        super(context);
        setUpWindowParams();
    }

    public VoIPDailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpWindowParams();
    }

    /**
     * Created on the first getFloatView call with the application context and reused by every
     * later call.
     */
    public static VoIPDailView floatView;

    public static VoIPDailView getFloatView() {
        if (floatView == null) {
            floatView = new VoIPDailView(FoundationContextHolder.getApplication().getApplicationContext());
        }
        return floatView;
    }


    /**
     * Removes the shared view from the window manager. Calling getFloatView here creates the view
     * if none exists yet. Failures, such as removing a view that is not attached, are caught and
     * only logged, so this can be called whenever a call ends.
     */
    public static void removeDialViewIfNeed() {
        try {
            LogUtil.d(TAG,"remove dialview if need");
            WindowManager windowManager = (WindowManager) FoundationContextHolder.getApplication().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(VoIPDailView.getFloatView());
        } catch (Exception e){
            LogUtil.d(TAG,"error when remove dialview:" + e.getMessage());
        }
    }


    private TextView mStatusTextView;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public void setUpWindowParams() {
        // The window type depends on the SDK level: TYPE_PHONE from level 25 up, TYPE_TOAST from
        // 19 to 24, and TYPE_PHONE below 19.
        if (Build.VERSION.SDK_INT >= 25) {
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (Build.VERSION.SDK_INT >= 19) {
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        windowManagerParams.format = PixelFormat.RGBA_8888;
        // Not touch-modal and not focusable, so touches outside the badge reach the windows behind
        // it and keyboard focus stays with the app.
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With RIGHT|TOP gravity, x is an inset from the right edge and y is measured from the
        // top.
        windowManagerParams.gravity = Gravity.RIGHT | Gravity.TOP;
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);

        windowManagerParams.x =DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(),10);
        // Sits 140 dp above the bottom of the visible frame. For example, with rect.bottom at 1920
        // and 140 dp converting to 420 px, y is 1500.
        windowManagerParams.y = rect.bottom - DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(),140);
        windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Inflates the badge layout into this view and sets the phone icon's typeface to the
        // shared icon font.
        View view = inflate(getContext(), R.layout.call_voip_dail_view, this);
        mStatusTextView = (TextView) view.findViewById(R.id.voip_phone_status);
        TextView tv = (TextView) view.findViewById(R.id.voip_phone);
        tv.setTypeface(CtripIconFont.instance().findTypeFace(getContext(), R.raw.iconfont_ctrip_base));
        tv.setText("\ue271");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any status left from an earlier attachment before polling restarts.
        if (mStatusTextView != null) {
            mStatusTextView.setText("");
        }
        handler = new Handler();
        updateVoipStatus();
        showing = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending tick. Nulling the handler also stops a tick that is already running
        // from posting another one.
        handler.removeCallbacks(mRunnable);
        handler = null;
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Runs every 500 ms while attached. An incoming call that is not yet talking, a COMMING
     * status, or a FINISHED status removes the badge. Removal detaches the view, so no further
     * tick is posted. Any other status updates the text and schedules the next tick.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            if(VoIPCallEngine.instance().isInComming() && VoIPCallEngine.getCalltatus() != VoIPCallStatus.CallStatus.TALKING){
                VoIPDailView.removeDialViewIfNeed();
            } else if (VoIPCallEngine.getCalltatus() == VoIPCallStatus.CallStatus.COMMING) {
                removeDialViewIfNeed();
            } else if(VoIPCallEngine.getCalltatus() == VoIPCallStatus.CallStatus.FINISHED){
                VoIPDailView.removeDialViewIfNeed();
                if(mClickListener!=null){
                    // When a call finishes, the tap listener is fired as though the badge were
                    // tapped, so the caller's tap handling also runs at call end.
                    mClickListener.onClick(VoIPDailView.this);
                }
            } else if(VoIPCallEngine.getCalltatus() == VoIPCallStatus.CallStatus.FINISHED){
                VoIPDailView.removeDialViewIfNeed();
                if(mClickListener!=null){
                    mClickListener.onClick(VoIPDailView.this);
                }
            } else {
                if (VoIPCallEngine.getCalltatus() == VoIPCallStatus.CallStatus.TALKING){
                    int durationMills = VoIPCallEngine.instance().getCallDuration();
                    // While talking, the engine's call duration is formatted by
                    // StringUtil.getTalkTime. Any other active status shows the dialling text.
                    mStatusTextView.setText(StringUtil.getTalkTime(durationMills));
                } else {
                    mStatusTextView.setText("拨打中...");
                }

                updateVoipStatus();
            }
        }
    };

    private static final String TAG= "CtripDailView";

    private void updateVoipStatus() {
        if (handler != null) {
            // The 500 ms delay sets how often the status and talk time refresh.
            handler.postDelayed(mRunnable, 500);
        }
    }

    /**
     * Straight-line distance in pixels from the down point to the latest move; a move of dx 3 and
     * dy 4 gives 5.
     */
    private int offset = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                x = windowManagerParams.x;
                y = windowManagerParams.y;
                offset = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                float left = event.getRawX();
                float top = event.getRawY();
                float yOffset = top - mStartY;
                float xOffset = left - mStartX;
                // The distance is measured in both axes, so sideways movement also stops a touch
                // from counting as a tap, even though only y moves the window.
                offset = (int) Math.sqrt(Math.pow(Math.abs(yOffset), 2) + Math.pow(Math.abs(xOffset), 2));
                // only vertical dragging moves the window
                windowManagerParams.y = (int) (y + yOffset);
                windowManager.updateViewLayout(this, windowManagerParams);
            }
            break;
            case MotionEvent.ACTION_UP:
                // A touch that ends within 3 dp of its start, with a listener set, is treated as a
                // tap.
                if (offset < DeviceInfoUtil.getPixelFromDip(3) && mClickListener != null)
                    mClickListener.onClick(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                break;
            default:
                break;
        }
        // Every event is consumed, so the view receives the move and up events that follow a down.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
    }

    public WindowManager.LayoutParams getWindowManagerParams() {
        return windowManagerParams;
    }


}
