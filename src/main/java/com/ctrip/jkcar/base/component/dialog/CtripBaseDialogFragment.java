package com.ctrip.jkcar.base.component.dialog;

/**
 * 即ctrip.base.component.dialog.CtripBaseDialogFragment
 */
public class CtripBaseDialogFragment extends ctrip.base.component.dialog.CtripBaseDialogFragment {
}
