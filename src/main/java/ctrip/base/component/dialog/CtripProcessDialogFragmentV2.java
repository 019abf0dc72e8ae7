package ctrip.base.component.dialog;

import android.os.Bundle;

/**
 * 进度框，实现见com.ctrip.jkcar.base.component.dialog.CtripProcessDialogFragmentV2（两处的名字指同一个进度框）
 */
public class CtripProcessDialogFragmentV2 extends com.ctrip.jkcar.base.component.dialog.CtripProcessDialogFragmentV2 {

    public static CtripProcessDialogFragmentV2 getInstance(Bundle bundle) {
        CtripProcessDialogFragmentV2 fragment = new CtripProcessDialogFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }
}
