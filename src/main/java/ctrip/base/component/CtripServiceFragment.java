/*
 * Sends the business requests passed in this fragment's arguments once the page is actually
 * showing. On resume, unless an enter animation is still running, it takes the token from the
 * exchange model's result, asks getServerInterfaces for requests, hands them and the model to
 * CtripServerManager, and then drops the model so the send happens once. When an enter animation
 * exists, its end listener performs the same send. tokenList and serverMap track request tokens:
 * onDestroy detaches the data threads found for listed tokens, and cancelOtherSession cancels the
 * previous token of a session.
 */
package ctrip.base.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.DataReadThread;
import ctrip.android.basebusiness.sotp.ThreadPool;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CtripServiceFragment extends CtripBaseFragment {
    public ArrayList<String> tokenList = new ArrayList<String>();
    protected HashMap<String, String> serverMap = new HashMap<String, String>();

    protected boolean waitForAnimation = false;

    public void onResume() {
        Tick.start("CtripServiceFragment_onResume");
        super.onResume();
        // While an enter animation is pending the send is left to the animation listener, which
        // clears this flag when it ends.
        if (waitForAnimation) {
            Tick.end();
            return;
        }
        if (mCtripBussinessExchangeModel != null) {
            String token = "";
            SenderResultModel result = mCtripBussinessExchangeModel.getResultModel();
            if (result != null) {
                token = result.getToken();
            }
            ArrayList<BaseServerInterface> list = getServerInterfaces(token);
            // With no interfaces the model is kept, so a later resume tries the send again.
            if (list != null && !list.isEmpty()) {
                mCtripBussinessExchangeModel.addServerInterfaces(list);
                CtripServerManager.getTargetNow(mCtripBussinessExchangeModel, this, mCtripBaseActivity);
                // Clearing the model stops a later resume or animation end from sending the same
                // request twice.
                mCtripBussinessExchangeModel = null;
            }
        }
        Tick.end();
    }

    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        if (anim != null) {
            if (enter) {
                // defer sending until the enter animation has finished
                waitForAnimation = true;
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mCtripBussinessExchangeModel != null) {
                            String token = "";
                            SenderResultModel result = mCtripBussinessExchangeModel.getResultModel();
                            if (result != null) {
                                token = result.getToken();
                            }
                            // Unlike onResume, this path sends even when the hook returns an empty
                            // list.
                            mCtripBussinessExchangeModel
                                    .addServerInterfaces(getServerInterfaces(token));
                            CtripServerManager.getTargetNow(mCtripBussinessExchangeModel, CtripServiceFragment.this, mCtripBaseActivity);
                            mCtripBussinessExchangeModel = null;
                        }
                        waitForAnimation = false;
                    }
                });
            } else {
                // Exit animations get no listener, so they never trigger a send.
                anim.setAnimationListener(null);
            }
        }
        return anim;
    }

    public void onDestroy() {
        super.onDestroy();

        ArrayList<String> list = new ArrayList<String>();
        list.addAll(tokenList);
        // Each token's data thread, if the pool still has one, loses its handler and is released
        // from waiting; tokens with no thread are skipped.
        for (String token : list) {
            DataReadThread thread = ThreadPool.getInstance().findDataThread(token);
            if (thread != null) {
                thread.setHandler(null);
                thread.setWait(false);
            }
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            mCtripBaseActivity = (CtripBaseActivity) getActivity();
        } catch (Exception e) {
            LogUtil.e("not instance of CtripBaseActivity*****" + e);
        }
    }

    public void excuteActivity(String activityName) {
        try {
            Intent intent = new Intent(FoundationContextHolder.context, Class.forName(activityName));
            // A negative request code makes this behave like startActivity, so no result is
            // delivered; any failure, such as an unknown class name, is only logged.
            this.startActivityForResult(intent, -1);
        } catch (Exception e) {
            LogUtil.e("" + e);
        }
    }

    public void cancelOtherSession(String session, String token) {
        // Example: if session "s" maps to "t1", calling with "t2" marks "t1" as cancelled and maps
        // "s" to "t2"; an empty or null old token is not cancelled.
        String oldToken = serverMap.get(session);
        if (!StringUtil.emptyOrNull(oldToken)) {
            ThreadStateManager.setThreadState(oldToken, ThreadStateEnum.cancel);
        }
        serverMap.put(session, token);
    }

    /**
     * Hook for subclasses; the base returns an empty list, which leaves the model pending in
     * onResume.
     */
    public ArrayList<BaseServerInterface> getServerInterfaces(String token) {
        return new ArrayList<BaseServerInterface>();
    }

}
