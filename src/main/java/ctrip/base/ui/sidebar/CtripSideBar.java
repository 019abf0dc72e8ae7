package ctrip.base.ui.sidebar;

/**
 * The "more" side bar of the title bar; its items report the chosen tag through
 * SideItemClickEvent.
 */
public class CtripSideBar {

    public interface SideItemClickEvent {
        void navigateTo(String tagName);
    }
}
