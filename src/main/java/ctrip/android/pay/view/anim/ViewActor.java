/*
 * Base for Actable effects that reach their target view only through a weak reference, set by
 * attach or the constructor.
 */
package ctrip.android.pay.view.anim;

import android.view.View;

import java.lang.ref.WeakReference;

public abstract class ViewActor implements Actable {
    protected WeakReference<View> viewRef;

    public ViewActor() {}

    public ViewActor(View view) {
        attach(view);
    }

    public void attach(View view){
        viewRef = new WeakReference<View>(view);
    }
}
