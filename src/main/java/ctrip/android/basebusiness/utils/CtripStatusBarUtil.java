package ctrip.android.basebusiness.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色、透明与深浅色图标
 */
public class CtripStatusBarUtil {

    private static final int DEFAULT_STATUS_BAR_COLOR = Color.BLACK;
    private static final int BLUE_TITLE_BAR_COLOR = 0xFF1491C5;
    private static final int WHITE_TITLE_BAR_COLOR = 0xFFFFFFFF;
    private static final int GRAY_TITLE_BAR_COLOR = 0xFFF4F4F4;

    public static void setDefaultStatusBarColor(Activity activity) {
        setStatusBarColor(activity, DEFAULT_STATUS_BAR_COLOR, 0);
    }

    public static void setStatusBarForBlueTitleBar(Activity activity) {
        setStatusBarColor(activity, BLUE_TITLE_BAR_COLOR, 0);
    }

    /**
     * 浅色标题栏：状态栏同色，图标用深色
     */
    public static void setStatusBarForWhiteTitleBar(Activity activity) {
        setStatusBarColor(activity, WHITE_TITLE_BAR_COLOR, 0);
        setStatusBarLightMode(activity, true);
    }

    public static void setStatusBarForGrayTitleBar(Activity activity) {
        setStatusBarColor(activity, GRAY_TITLE_BAR_COLOR, 0);
        setStatusBarLightMode(activity, true);
    }

    /**
     * @param alpha 0-255，叠在颜色上的黑色的不透明度
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(blendAlpha(color, alpha));
    }

    /**
     * 内容延伸到状态栏下面，状态栏透明（叠加alpha的黑色）
     */
    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        if (needOffsetView != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + height,
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }

    /**
     * @param dark true时状态栏图标为深色（用于浅色背景）
     */
    public static void setStatusBarLightMode(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    private static int blendAlpha(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(255, red, green, blue);
    }
}
