/*
 * Shows a notification prompt with an open button and a close icon, styled from XML attributes;
 * its text and visibility follow a status string returned by the notification helper. onResume()
 * asks the helper for the current status, and changeNotificationStatus() maps that status to
 * hidden or to one of several prompt texts. The open button passes the stored status and the page
 * map to the helper and then applies the status it returns. Every status change and every close
 * click report the resulting visibility to the optional listener. setPageId() should run before
 * onResume() so the map sent to the helper carries the page id.
 */
package com.ctrip.jkcar.base.ui.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.h5.plugin.H5BusinessJob;

import ctrip.business.util.NotificationsUtils;
import ctrip.foundation.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通知开关调起界面
 */
public class NotificationView extends LinearLayout {

    public interface OnVisibleChangeListener {
        void onChange(View view, boolean visible);
    }

    private TextView mTitleTv;
    private TextView mOpenTv;
    private ImageView mCloseIv;
    private OnVisibleChangeListener mOnVisibleChangeListener;

    private float mButtonRadius = DeviceUtil.getPixelFromDip(30);
    private int mButtonColor = Color.parseColor("#099FDE");
    private int mButtonBorderColor = Color.parseColor("#00FFFFFF");
    private float mButtonBorderWidth = 0;
    private int mButtonTextColor = Color.parseColor("#FFFFFF");
    private float mButtonTextSize = DeviceUtil.getPixelFromDip(13);
    private float mNotiTextSize = DeviceUtil.getPixelFromDip(14);
    private int mNotiTextColor = Color.parseColor("#222222");

    /**
     * Parameters sent with every helper call; setPageId() fills its only key.
     */
    private Map<String , Object> map = new HashMap<>();
    /**
     * Last status received from the helper; the open and close clicks pass it back.
     */
    private String currentStatus = "0";// 通知开关状态
    private String openButtonStr;// 开启按钮文案
    private String titleStr;// 标题文案
    private boolean cancleRefresh;
    /**
     * Stays true until the first onResume(), which hides the view until a status arrives.
     */
    private boolean isFirstResume = true;

    public NotificationView(Context context) {
        super(context);
        init(null);
    }

    public NotificationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Attribute values are read by position in the styleable array, with the same defaults as the
     * field initialisers; with no attributes, the initialisers stay in effect.
     */
    private void init(AttributeSet attrs) {

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NotificationView);
            mButtonRadius = a.getDimension(0, DeviceUtil.getPixelFromDip(30));
            mButtonColor = a.getColor(1, Color.parseColor("#099FDE"));
            mButtonBorderColor = a.getColor(2, Color.TRANSPARENT);
            mButtonBorderWidth = a.getDimension(3, 0);
            mButtonTextColor = a.getColor(4, Color.parseColor("#FFFFFF"));
            mButtonTextSize = a.getDimension(5, DeviceUtil.getPixelFromDip(13));
            mNotiTextSize = a.getDimension(7, DeviceUtil.getPixelFromDip(14));
            mNotiTextColor = a.getColor(6, Color.parseColor("#222222"));

            a.recycle();
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_notification_view, this, true);
        mTitleTv = (TextView)view.findViewById(R.id.noti_title_tv);
        mOpenTv = (TextView)view.findViewById(R.id.open_noti_bt);
        mCloseIv = (ImageView)view.findViewById(R.id.close_noti_bt);

        // 标题样式
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNotiTextSize);
        mTitleTv.setTextColor(mNotiTextColor);

        // 按钮样式
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(mButtonRadius);
        if (mButtonBorderWidth > 0) {
            gradientDrawable.setStroke((int)mButtonBorderWidth, mButtonBorderColor);
        }
        gradientDrawable.setColor(mButtonColor);
        // setBackground exists only from API 16, so older versions use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mOpenTv.setBackground(gradientDrawable);
        } else {
            mOpenTv.setBackgroundDrawable(gradientDrawable);
        }
        mOpenTv.setTextColor(mButtonTextColor);
        mOpenTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mButtonTextSize);
        mOpenTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result JSON carries the new status under showNotificationGuide, and
                // String.valueOf turns a number or a string there into the same text, e.g. 3
                // becomes "3". A null result or a missing key throws, is only logged, and leaves
                // the view unchanged.
                NotificationsUtils.openNotificationGuide(currentStatus, map, new H5BusinessJob.BusinessResultListener() {
                    @Override
                    public void businessResult(H5BusinessJob.eBusinessResultCode businessResultCode, JSONObject outJsonObj, String customErrorCode) {
                        try {
                            changeNotificationStatus(String.valueOf(outJsonObj.get("showNotificationGuide")));
                            visibleChange();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        mCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the view at once, without waiting for any reply from the helper.
                NotificationsUtils.closeNotificationGuide(currentStatus, map);
                setVisibility(View.GONE);
                visibleChange();
            }
        });
    }

    /**
     * NotificationView显示发生改变
     */
    private void visibleChange() {
        // Reports the visibility as it is now, so callers get true or false even when the status
        // left the view unchanged.
        if (mOnVisibleChangeListener != null) {
            if (getVisibility() == VISIBLE) {
                mOnVisibleChangeListener.onChange(this, true);
            } else {
                mOnVisibleChangeListener.onChange(this, false);
            }
        }
    }

    /**
     * 设置当前页面id
     * @param pageId
     */
    public void setPageId(String pageId) {
        map.put("pageId", pageId);
    }

    /**
     * activity页面resume触发
     */
    public void onResume() {
        // Hidden only on the first call, so later resumes keep the current prompt visible while
        // the new status is fetched.
        if (isFirstResume) {
            setVisibility(View.GONE);
            isFirstResume = false;
        }
        NotificationsUtils.isShowNotificationGuide(map, false, new H5BusinessJob.BusinessResultListener() {
            @Override
            public void businessResult(H5BusinessJob.eBusinessResultCode businessResultCode, JSONObject outJsonObj, String customErrorCode) {
                try {
                    changeNotificationStatus(String.valueOf(outJsonObj.get("showNotificationGuide")));
                    visibleChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the status first, then picks the display. "0" hides the view, "1" shows the texts
     * given to setOpenButtonText() and setTitleText(), and "2", "3" and "5" show fixed prompt
     * texts. Any other value is stored but changes neither visibility nor text.
     */
    private void changeNotificationStatus(String status) {
        currentStatus = status;
        if ("0".equals(status)) {
            setVisibility(View.GONE);
        } else if ("5".equals(status)) {
            // 引导绑定微信
            setVisibility(View.VISIBLE);
            mOpenTv.setText("去绑定");
            mTitleTv.setText("绑定微信，开启微信通知，重要消息不错过~");
        } else if ("3".equals(status)) {
            // 引导关注微信号
            setVisibility(View.VISIBLE);
            mOpenTv.setText("去关注");
            mTitleTv.setText("关注“携程旅行”微信号，开启微信通知，重要消息不错过~");
        } else if ("1".equals(status)) {
            // 使用自定义文案
            setVisibility(View.VISIBLE);
            mOpenTv.setText(openButtonStr);
            mTitleTv.setText(titleStr);
        } else if ("2".equals(status)) {
            // 引导绑定微信并关注微信号
            setVisibility(View.VISIBLE);
            mOpenTv.setText("去绑定");
            mTitleTv.setText("绑定微信并关注\"携程旅行\"微信号，开启微信通知，消息不错过~");
        }

    }

    /**
     * The text is also kept so that a later status "1" can restore it after a fixed prompt has
     * replaced it; setTitleText() does the same for the title.
     */
    public void setOpenButtonText(String text) {
        mOpenTv.setText(text);
        openButtonStr = text;
    }

    public void setTitleText(String text) {
        mTitleTv.setText(text);
        titleStr = text;
    }

    public void setOnVisibleChangeListener(OnVisibleChangeListener onVisibleChangeListener) {
        mOnVisibleChangeListener = onVisibleChangeListener;
    }

}
