package ctrip.android.map;

/**
 * A route drawn on (or only measured for) a map view: Baidu or Google.
 */
public interface ICtripRouter {

    void draw();

    void calculate();

    void destory();
}
