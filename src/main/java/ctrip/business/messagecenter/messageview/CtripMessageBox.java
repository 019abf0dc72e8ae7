package ctrip.business.messagecenter.messageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.base.ui.sidebar.CtripSideBar;
import ctrip.business.R;
import ctrip.business.messagecenter.CtripMessageCenterManager;

/**
 * The message / "more" button of a title bar. As Normal it shows the message-center badge and
 * opens the message center; as More it lists the page's menu items and reports the chosen tag.
 */
public class CtripMessageBox extends FrameLayout {

    public enum MessageBoxType {
        Normal,
        More
    }

    /** 返回首页的菜单标签, 与 H5 插件的 more_home 一致 */
    private static final String HOME_TAG = "more_home";

    private final TextView iconView;
    private final TextView badgeView;
    private CtripBaseActivity activity;
    private MessageBoxType boxType = MessageBoxType.Normal;
    private List<?> menuItems;
    private CtripSideBar.SideItemClickEvent itemClickEvent;
    private boolean isShowHomeItem = false;

    public CtripMessageBox(Context context) {
        this(context, null);
    }

    public CtripMessageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new TextView(context);
        iconView.setGravity(Gravity.CENTER);
        iconView.setMinWidth((int) (40 * getResources().getDisplayMetrics().density));
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        badgeView = new TextView(context);
        badgeView.setTextSize(10);
        badgeView.setVisibility(GONE);
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onIconClick();
            }
        });
    }

    /**
     * @param items the page's menu items (each with public title and tagName), used as More
     */
    public void initBox(CtripBaseActivity activity, MessageBoxType type, String bizType, ArrayList<?> items,
                        CtripSideBar.SideItemClickEvent event) {
        this.activity = activity;
        this.boxType = type == null ? MessageBoxType.Normal : type;
        this.menuItems = items;
        this.itemClickEvent = event;
        refresh();
    }

    /**
     * Sets the menu items of a More box (the type is kept as set by setBoxType).
     */
    public void initBox(CtripBaseActivity activity, ArrayList<?> items, CtripSideBar.SideItemClickEvent event) {
        initBox(activity, boxType, null, items, event);
    }

    public void setBoxType(MessageBoxType type) {
        this.boxType = type == null ? MessageBoxType.Normal : type;
        refresh();
    }

    public void showHomeItem(boolean show) {
        isShowHomeItem = show;
    }

    public void setIconColor(int color) {
        iconView.setTextColor(color);
    }

    public void setTinkColor(int color) {
        iconView.setTextColor(color);
    }

    /**
     * Shows the current badge count of the message center.
     */
    public void refresh() {
        iconView.setText(boxType == MessageBoxType.More ? "\u22EF" : "\u2709");
        long badge = boxType == MessageBoxType.Normal ? CtripMessageCenterManager.getInstance().getLatestBadgeNum() : 0;
        badgeView.setText(badge > 99 ? "99+" : String.valueOf(badge));
        badgeView.setVisibility(badge > 0 ? VISIBLE : GONE);
    }

    private void onIconClick() {
        if (boxType == MessageBoxType.Normal) {
            CtripMessageCenterManager.getInstance().gotoIMMessage(activity);
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), this);
        final List<String> tags = new ArrayList<>();
        if (menuItems != null) {
            for (Object item : menuItems) {
                String tag = readField(item, "tagName");
                if (tag != null) {
                    menu.getMenu().add(Menu.NONE, tags.size(), tags.size(), readField(item, "title"));
                    tags.add(tag);
                }
            }
        }
        if (isShowHomeItem) {
            menu.getMenu().add(Menu.NONE, tags.size(), tags.size(), getContext().getString(R.string.message_box_home));
            tags.add(HOME_TAG);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (itemClickEvent != null) {
                    itemClickEvent.navigateTo(tags.get(menuItem.getItemId()));
                }
                return true;
            }
        });
        menu.show();
    }

    private static String readField(Object item, String name) {
        if (item == null) {
            return null;
        }
        try {
            Field field = item.getClass().getField(name);
            Object value = field.get(item);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
