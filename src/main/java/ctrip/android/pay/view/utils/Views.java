/*
 * View utilities: a typed findViewById that works on several host types, and two checks for
 * whether a TextView's text is cut off or wider than the view.
 */
package ctrip.android.pay.view.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public final class Views {

  private Views() {
  }

  /**
   * The host types are tried in order: View, Activity, Window, support Fragment, then framework
   * Fragment. Any other target returns null. For a fragment, the lookup goes through getView(), so
   * it needs the fragment's view to exist. The cast to V is unchecked, so a wrong type fails at
   * the caller's assignment.
   */
  public static <V extends View> V findViewById(Object target, int id) {
    if (target instanceof View) {
      return (V) ((View) target).findViewById(id);
    }
    if (target instanceof Activity) {
      return (V) ((Activity) target).findViewById(id);
    }

    if (target instanceof Window) {
      return (V) ((Window) target).findViewById(id);
    }
    if (target instanceof Fragment) {
      return (V) ((Fragment) target).getView().findViewById(id);
    }
    if (target instanceof android.app.Fragment) {
      return (V) ((android.app.Fragment) target).getView().findViewById(id);
    }
    return null;
  }


  public static boolean isTextOverView(TextView view) {
    // Only the last line's ellipsis count is checked, and a layout is required. Before the view
    // has been laid out, the method returns false.
    Layout layout = view.getLayout();
    boolean isOverView = false;
    if (layout != null) {
      int linsCount = view.getLineCount();
      if (linsCount > 0) {
        int ellipsisCount = layout.getEllipsisCount(linsCount - 1);
        if (ellipsisCount > 0) {
          isOverView = true;
        }
      }
    }
    return isOverView;
  }

  /**
   * 用于计算textview是否超出view的宽度 <用于textview背景以文字长度为长度的情况>
   */
  public static boolean isTextOverViewWidth(TextView view, String text) {
    if (view == null || text == null) return false;
    TextPaint p = view.getPaint();
    // Measures the text with the view's own paint and compares it to the current width. Before
    // layout the width is 0, so any text with a positive measured width returns true. For example,
    // 120px of text in a 100px view returns true.
    float len = p.measureText(text);
    double l = view.getWidth();
    return len > l ? true : false;
  }
}
