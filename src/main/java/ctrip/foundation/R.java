package ctrip.foundation;

public final class R {

    public final static class anim {
        public final static int toast_enter = 0x7f05005f;
        public final static int toast_exit = 0x7f050060;
    }

    public final static class layout {
        public final static int foundation_base_ui = 0x7f040153;
    }

    public final static class style {
        public final static int ToastCompat = 0x7f0c019c;
        public final static int ToastCompat_Animation = 0x7f0c019d;
    }
}
