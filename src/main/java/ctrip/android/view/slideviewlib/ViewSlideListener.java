/*
 * Callback for a finished slide gesture, giving a result string and the traced points.
 */
package ctrip.android.view.slideviewlib;

import android.graphics.Point;

import java.util.ArrayList;

public interface ViewSlideListener {
    void viewSlideFinish(String result, ArrayList<Point> pointList);
}
