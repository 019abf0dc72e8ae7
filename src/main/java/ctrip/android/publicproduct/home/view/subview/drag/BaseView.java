/*
 * Declares two indicator states plus the move and completion callbacks that both indicator views
 * implement.
 */
package ctrip.android.publicproduct.home.view.subview.drag;

public interface BaseView {
    //刷新的状态
    int STATE_NORMAL = 0;//无状态
    int STATE_RELEASE_TO_REFRESH = 1;//释放刷新


    void refreshComplete();

    void onMove(float delta);
}
