/*
 * Lazily created singleton that holds the navigation and options-menu behaviour shared by
 * activities: going home (through the splash screen when the home screen has not yet been
 * created), quitting, and small application-state checks. onCreateOptionsMenu adds five fixed
 * items. onPrepareOptionsMenu adds one item that depends on login state, and onOptionsMenuClosed
 * removes it again. onOptionsItemSelected logs an action code for each handled item id, then
 * routes it to a Bus call, the login manager, goHome, gotoAllOrder or quit. State is shared
 * through the application instance's isHomeCreated and isHomeAlive flags.
 */
package ctrip.business.bus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.R;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.sotp.LoadSender;
import ctrip.business.splash.CtripSplashActivity;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.NetworkStateUtil;

public class CommonBaseExecutor {
    private static CommonBaseExecutor instance;

    private CommonBaseExecutor() {}

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static CommonBaseExecutor getInstance() {

        if (instance == null) {
            instance = new CommonBaseExecutor();
        }
        return instance;
    }

    /**
     * 主页菜单选项
     */
    public void goHome(Context context, int homeIndex) {
        // Stays false when the home screen already exists, or when starting the splash throws
        // ActivityNotFoundException; either way the direct home launch below runs instead.
        boolean gotoSplash = false;

        try {
            if (!CtripBaseApplication.getInstance().isHomeCreated) {
                Intent intent = new Intent(context, CtripSplashActivity.class);
                intent.putExtra("START_HOME", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);

                gotoSplash = true;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        if (!gotoSplash) {
            // The home activity class is looked up at runtime through Bus under
            // "home/GET_HOME_CLASSNAME" and cast to Class. The intent is built with the
            // application context but started from the caller's context.
            Intent intent = new Intent(CtripBaseApplication.getInstance(), (Class< ? >) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
            intent.putExtra("HOME_PAGE_INDEX", homeIndex);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    //发送退出APP
    public void quit(Context context) {
        // Exits through the splash activity with EXIT_APP. The menu handler casts to Activity, so
        // it resolves to the quit(Activity) overload below, not to this one.
        Intent intent = new Intent(context, CtripSplashActivity.class);
        intent.putExtra("EXIT_APP", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of order (4103) or login (4099) is added, at order 2, the slot
        // onCreateOptionsMenu leaves free between home and FAQ.
        if (CtripLoginManager.isMemberLogin()) {
            menu.add(Menu.NONE, 4103, 2, R.string.menu_order).setIcon(R.drawable.common_nenu_iconadministration);
        } else {
            menu.add(Menu.NONE, 4099, 2, R.string.menu_login).setIcon(R.drawable.common_nenu_iconlogin);
        }

        return true;
    }

    public void onOptionsMenuClosed(Menu menu) {
        // Both ids are removed even though only one was added, so the next prepare call starts
        // without either and adds exactly one again.
        try {
            menu.removeItem(4103);
            menu.removeItem(4099);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 4097 to 4102 use orders 0, 1, 3, 4 and 5; order 2 is filled per login state in
        // onPrepareOptionsMenu.
        menu.add(Menu.NONE, 4097, 0, R.string.menu_call).setIcon(R.drawable.common_nenu_iconphone);
        menu.add(Menu.NONE, 4098, 1, R.string.menu_home).setIcon(R.drawable.common_nenu_iconindex);
        menu.add(Menu.NONE, 4100, 3, R.string.menu_faq).setIcon(R.drawable.common_nenu_iconquestion);
        menu.add(Menu.NONE, 4101, 4, R.string.menu_feedback).setIcon(R.drawable.common_nenu_iconopinion);
        menu.add(Menu.NONE, 4102, 5, R.string.menu_quit).setIcon(R.drawable.common_nenu_iconquit);
        return true;
    }

    public boolean onOptionsItemSelected(Context context, MenuItem item) {
        // Returns true for every id, including ids not listed here. The login, order, quit and
        // feedback branches cast context to Activity, so the caller must pass an Activity.
        switch (item.getItemId()) {
            case 4097:
                CtripActionLogUtil.logCode("c_menu_call");
                // Calls are placed only from a CtripBaseActivity. The channel number comes from a
                // nested Bus call and is passed as the second argument to "call/goCall".
                if (context instanceof CtripBaseActivity) {
                    Bus.callData(context, "call/goCall", context, Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
                }
                break;
            case 4099:
                CtripActionLogUtil.logCode("c_menu_login");
                Bus.callData(CtripBaseApplication.getInstance(), "login/setLoginEntranceForLogin");
                CtripLoginModel.LoginModelBuilder loginBuilder = new CtripLoginModel.LoginModelBuilder(1);
                loginBuilder.setShowMemberOrNot(false);
                CtripLoginModel loginModel = loginBuilder.creat();
                // The login model was built with member display turned off, and it is handed to
                // the login manager together with the current activity.
                CtripLoginManager.goLogin(loginModel, (Activity) context);
                break;
            case 4098:

                CtripActionLogUtil.logCode("c_menu_home");
                goHome(context, 0);
                break;
            case 4100:
                CtripActionLogUtil.logCode("c_menu_faq");
                Bus.callData(context, "myctrip/gotoFAQActivity");
                break;
            case 4103:
                CtripActionLogUtil.logCode("c_menu_order");
                gotoAllOrder((Activity) context);
                break;
            case 4102:
                CtripActionLogUtil.logCode("c_menu_exit");
                quit((Activity) context);
                break;
            case 4101:
                CtripActionLogUtil.logCode("c_menu_feedback");
                // Feedback opens in the H5 container at the myctrip module base followed by
                // "index.html#common/feedback".
                String url = H5URL.getHybridModuleURL("myctrip") + "index.html#common/feedback";
                CtripH5Manager.goToH5Container((Activity) context, url, null);
                break;
        }
        return true;
    }

    /**
     * 前往全部订单页
     */
    private void gotoAllOrder(Activity activity) {
        String url = H5URL.getHybridModuleURL("myctrip") + "index.html";
        // The from parameter tells the order page how it was reached: native_myctrip when the
        // network check passes, offline otherwise, for example base +
        // "index.html#orders/allorders?from=offline".
        if (NetworkStateUtil.checkNetworkState()) {
            url += "#orders/allorders?from=native_myctrip";
        } else {
            url += "#orders/allorders?from=offline";
        }
        CtripH5Manager.goToH5Container(activity, url, null);
    }

    public void quit(Activity context) {
        // Unlike quit(Context), this overload sends EXIT_APP straight to the home activity class
        // that Bus resolves.
        Intent intent = new Intent(context, (Class< ? >) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
        intent.putExtra("EXIT_APP", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public Boolean checkGoHome(Context activity, Intent intent) {
        // The value read here is what gets returned, even if the push branch below sets the flag
        // to true afterwards.
        Boolean isHomeAlive = CtripBaseApplication.getInstance().isHomeAlive;
        if (!isHomeAlive) {
            if (intent != null && intent.getExtras() != null) {
                // A launch from a push notification skips navigation and just marks home as alive
                // and created. Any other launch, including a null intent or null extras, goes home
                // at index 0.
                boolean fromPush = intent.getExtras().getBoolean("FromPushIntent", false);
                if (!fromPush) {
                    goHome(activity, 0);
                } else {
                    CtripBaseApplication.getInstance().isHomeAlive = true;
                    CtripBaseApplication.getInstance().isHomeCreated = true;
                }
            } else {
                goHome(activity, 0);
            }

        }
        return isHomeAlive;
    }

    public void checkCurrentTimeRight() {
        // Asks for server time only while CtripTime reports it has not been fetched; the
        // application's handler receives the response.
        if (!CtripTime.isFetchTime()) {
            LoadSender.getInstance().getServerTime(CtripBaseApplication.getInstance().getHandler());
        }
    }

    public void setCurrentActivity(CtripBaseActivity act) {
        CtripBaseApplication.getInstance().setCurrentActivity(act);
    }
}
