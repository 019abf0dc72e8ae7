package ctrip.business.permission;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The dialog that explains a missing permission and offers the system settings.
 */
public class PermissionSettingDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
