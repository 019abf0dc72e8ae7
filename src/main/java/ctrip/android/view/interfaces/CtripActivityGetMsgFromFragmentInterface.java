package ctrip.android.view.interfaces;

/**
 * Lets a fragment hand a value to the activity that hosts it (the login screen learns that the
 * member came from the sign-up form).
 */
public interface CtripActivityGetMsgFromFragmentInterface {
    void getMsg(Object object);
}
