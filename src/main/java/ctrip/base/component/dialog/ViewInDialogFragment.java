package ctrip.base.component.dialog;

/**
 * 放在CtripBaseDialogFragment里的视图，由对话框把自身交给它，以便它关闭对话框
 */
public interface ViewInDialogFragment {
    void setBaseDialogFragment(CtripBaseDialogFragment baseDialog);

    void removeFragment();
}
