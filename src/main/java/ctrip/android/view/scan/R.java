package ctrip.android.view.scan;

public final class R {
    public static final class style {
        public static final int ToastCompat = 2131493276;
        public static final int ToastCompat_Animation = 2131493277;
    }

    public static final class layout {
        public static final int foundation_base_ui = 2130968915;
    }

    public static final class anim {
    	public static final int toast_enter = 2131034207;
    	public static final int toast_exit = 2131034208;
    }
}
