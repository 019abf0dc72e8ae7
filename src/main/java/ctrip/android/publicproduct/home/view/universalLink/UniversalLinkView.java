/*
 * A draggable floating badge that shows a shortened title and an optional remote icon. The
 * inflated content child sits inside this FrameLayout and is positioned only through its left and
 * top margins, starting at the left edge 180dp above the screen bottom. Dragging moves it within
 * screen bounds, and releasing it snaps it back to the left edge. A tap that barely moves opens
 * partnerLink with a VIEW intent and hides the badge 2.5 seconds later. The close button hides it
 * at once; both outcomes are reported through the optional OnClick listener.
 */
package ctrip.android.publicproduct.home.view.universalLink;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.android.publicproduct.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

public class UniversalLinkView extends FrameLayout {

    private View content;
    private ImageView mAppIcon;
    private TextView mTitle;

    /**
     * Titles longer than 6 characters are cut to 6 and given "...": "ABCDEFGH" becomes
     * "ABCDEF...".
     */
    private final int LENGHT_LIMIT=6;

    private String title;
    private String partnerLink;
    private String floatIcon;



    public UniversalLinkView(Context context, String title, String partnerLink,
                             String floatIcon) {
        super(context);
        this.title = title;
        this.partnerLink = partnerLink;
        this.floatIcon = floatIcon;
        init(context);
    }

    private void init(Context mContext) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        content= LayoutInflater.from(mContext).inflate(R.layout.common_universal_link_layout,null);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin=0;
        // The same top margin that setDefaultPosition restores.
        layoutParams.topMargin=DeviceUtil.getScreenHeight()-DeviceInfoUtil.getPixelFromDip(180f);
        content.setLayoutParams(layoutParams);
        addView(content);


        mTitle = (TextView)content.findViewById(R.id.title);
        mTitle.setText(formateTitle());
        mAppIcon = (ImageView)content.findViewById(R.id.appIcon);
        // With no icon URL nothing is loaded. A failed load hides the icon, while a completed load
        // with a null bitmap leaves its visibility as it is.
        if(!TextUtils.isEmpty(floatIcon)){
            ImageLoader.getInstance().loadImage(floatIcon, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    mAppIcon.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if(bitmap!=null){
                        mAppIcon.setVisibility(View.VISIBLE);
                        mAppIcon.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    
                }
            });
        }

        // Hides the whole view, not only the content, before notifying onClose.
        content.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if(onClick!=null)
                    onClick.onClose();
            }
        });

        // Drag the floating view; a tap without noticeable movement opens the link
        content.setOnTouchListener(new OnTouchListener() {
            // x and y are the touch offset inside the content at press time; org_x and org_y are
            // the raw screen position, kept to tell a tap from a drag.
            float x, y;
            float org_x, org_y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        y = event.getY();

                        org_x = event.getRawX();
                        org_y = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Subtracting the press offset keeps the finger on the same spot of the
                        // badge. The margin is clamped to 0..screenWidth-width: with screen 1080,
                        // width 200, rawX 1200 and x 50, 1150 becomes 880.
                        layoutParams.leftMargin = (int) (event.getRawX() - x);
                        layoutParams.leftMargin= layoutParams.leftMargin >= 0 ? layoutParams.leftMargin : 0;
                        int maxLeftMgin=DeviceUtil.getScreenWidth() - content.getWidth();
                        layoutParams.leftMargin=layoutParams.leftMargin <=maxLeftMgin ? layoutParams.leftMargin : maxLeftMgin;

                        // Raw Y is in screen coordinates, so the status bar height is subtracted
                        // both here and in the lower bound.
                        layoutParams.topMargin = (int) (event.getRawY() - DeviceUtil.getStatusBarHeight(getContext()) - y);
                        layoutParams.topMargin = layoutParams.topMargin >= 0 ? layoutParams.topMargin : 0;
                        int maxTopMgin=DeviceUtil.getScreenHeight() - content.getHeight()  - DeviceUtil.getStatusBarHeight(getContext());
                        layoutParams.topMargin=layoutParams.topMargin <=maxTopMgin ? layoutParams.topMargin : maxTopMgin;

                        content.requestLayout();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release always snaps horizontally to the left edge and keeps the
                        // vertical position.
                        layoutParams.leftMargin = 0;
                        requestLayout();

                        // A tap means moving less than 5dp on both axes. Example: with a 5dp
                        // offset of 10px, a move of 3px by 2px opens the link.
                        int offset=DeviceInfoUtil.getPixelFromDip(5f);
                        if (Math.abs(event.getRawX() - org_x) < offset&&
                                Math.abs(event.getRawY() - org_y) < offset) {
                            open();
                        }
                        break;
                }
                // Consuming every event keeps the MOVE and UP events coming to this listener after
                // DOWN.
                return true;
            }
        });
    }

    /**
     * Optional listener; every call site checks it for null.
     */
    private OnClick onClick;
    public void setViewOnClick(OnClick onClick){
        this.onClick=onClick;
    }

    /**
     * A null or empty title is returned unchanged.
     */
    private String formateTitle(){
        if(!TextUtils.isEmpty(title)){
            if(title.length()>LENGHT_LIMIT){
                return title.substring(0,LENGHT_LIMIT)+"...";
            }else{
                return title;
            }
        }else
            return title;
    }

    /**
     * An empty link does nothing. If startActivity throws, the delayed hide and onJump are skipped
     * and the badge stays visible.
     */
    private void open(){
        LogUtil.e("universalLink","open : "+partnerLink);
        if(!TextUtils.isEmpty(partnerLink)){
            try {
                Intent intent = new Intent(
                        "android.intent.action.VIEW");
                intent.setData(Uri.parse(partnerLink
                        ));
                getContext().startActivity(intent );
                // new Handler() uses the current thread's looper, here the UI thread since open
                // runs from a touch event; it hides the badge 2500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                    }
                }, 1000 * 2 + 500);
                if(onClick!=null)
                    onClick.onJump();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * Takes top before left; it only updates the margins of the content child.
     */
    public void setPosition(int top,int left){
        FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)content.getLayoutParams();
        layoutParams.leftMargin=left;
        layoutParams.topMargin=top;
        content.setLayoutParams(layoutParams);
    }

    public void setDefaultPosition(){
        setPosition(DeviceUtil.getScreenHeight()-DeviceInfoUtil.getPixelFromDip(180f),0);
    }



    /**
     * onJump follows a started VIEW intent and onClose follows the close button.
     */
    public interface OnClick {
        void onJump();
        void onClose();
    }
}
