/*
 * An in-call keypad screen. onCreateView wires twelve key buttons, plus hang-up, back and delete,
 * to onClick, then shows the current status and call time. Key presses send DTMF tones through
 * VoIPCallEngine, which also holds the typed string; the screen always redisplays the engine's
 * copy. Hang-up logs metrics for a call in progress before ending it. Back removes the fragment.
 * updateCallingStatus and updateCallTime are public refresh hooks, and both use views that exist
 * only after onCreateView.
 */
package ctrip.android.call.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.call.R;
import ctrip.android.call.voip.CallLog;
import ctrip.android.call.voip.VoIPCallEngine;
import ctrip.android.call.voip.VoIPCallStatus;
import ctrip.base.component.CtripBaseFragment;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class VoIPDialFragment extends CtripBaseFragment implements View.OnClickListener {

    private View mDeleteBtn;
    private TextView mDurationTxt;
    private TextView mUserInputTxt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's own layout params come from the fragment
        // container.
        View rootView = View.inflate(getActivity(), R.layout.fragment_dial_view, null);
        mDeleteBtn = rootView.findViewById(R.id.delete_input_btn);
        rootView.findViewById(R.id.go_back_btn).setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        rootView.findViewById(R.id.hungup_btn).setOnClickListener(this);
        rootView.findViewById(R.id.num_0).setOnClickListener(this);
        rootView.findViewById(R.id.num_1).setOnClickListener(this);
        rootView.findViewById(R.id.num_2).setOnClickListener(this);
        rootView.findViewById(R.id.num_3).setOnClickListener(this);
        rootView.findViewById(R.id.num_4).setOnClickListener(this);
        rootView.findViewById(R.id.num_5).setOnClickListener(this);
        rootView.findViewById(R.id.num_6).setOnClickListener(this);
        rootView.findViewById(R.id.num_7).setOnClickListener(this);
        rootView.findViewById(R.id.num_8).setOnClickListener(this);
        rootView.findViewById(R.id.num_9).setOnClickListener(this);
        rootView.findViewById(R.id.num_10).setOnClickListener(this);
        rootView.findViewById(R.id.num_11).setOnClickListener(this);
        mUserInputTxt = (TextView) rootView.findViewById(R.id.user_input_txt);
        mDurationTxt = (TextView) rootView.findViewById(R.id.call_duration_txt);
        // Both texts start empty and are then filled from the engine's current state.
        mUserInputTxt.setText("");
        mDurationTxt.setText("");
        updateCallingStatus(VoIPCallEngine.getCalltatus());
        updateCallTime();
        return rootView;
    }

    /**
     * The DTMF string decides whether the delete button shows. Every branch of the switch below
     * then overwrites the text with a status message.
     */
    public void updateCallingStatus(VoIPCallStatus.CallStatus status) {
        String dtmfStr = VoIPCallEngine.instance().getDtmf();
        if (!TextUtils.isEmpty(dtmfStr)) {
            mUserInputTxt.setText(dtmfStr);
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
        }
        switch (status) {
            case NONE:
            case CALLING:
            case CONNECTING:
                mUserInputTxt.setText("正在呼叫...");
                // INVISIBLE keeps the duration's layout space, so the status text does not shift
                // when the call connects. FINISHED leaves the visibility as it was.
                mDurationTxt.setVisibility(View.INVISIBLE);
                break;
            case TALKING:
                mUserInputTxt.setText("通话中...");
                mDurationTxt.setVisibility(View.VISIBLE);
                break;
            case FINISHED:
                mUserInputTxt.setText("通话结束");
                break;
            default:
                mUserInputTxt.setText("呼叫失败");
                break;
        }
    }

    public void updateCallTime() {
        int durationMills = VoIPCallEngine.instance().getCallDuration();
        mDurationTxt.setText(String.format("%s", StringUtil.getTalkTime(durationMills)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The twelve key ids share one path; the pressed key's own label text is what gets sent as
        // the DTMF tone.
        if (id == R.id.num_0 || id == R.id.num_1 || id == R.id.num_2 || id == R.id.num_3 //数字按键
                || id == R.id.num_4 || id == R.id.num_5 || id == R.id.num_6 || id == R.id.num_7 //数字按键
                || id == R.id.num_8 || id == R.id.num_9 || id == R.id.num_10 || id == R.id.num_11) {
            try {
                TextView numTxt = (TextView) v;
                VoIPCallEngine.instance().sendDTMF(numTxt.getText().toString());
                // The text shown is the engine's accumulated string rather than a local copy, so
                // it stays in step with deleteDTMFStr.
                mUserInputTxt.setText(VoIPCallEngine.instance().getDtmf());
                mDeleteBtn.setVisibility(View.VISIBLE);
                String inputText = mUserInputTxt.getText().toString();
                int len = 0;
                if (!TextUtils.isEmpty(inputText)) {
                    len = inputText.length();
                }
                // Text size tiers: up to 18 characters is normal, 19 to 25 is smaller, and longer
                // is minimum; 20 digits, for example, use the smaller size.
                if (len <= 18) {
                    mUserInputTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.input_text_normal));
                } else if (len > 18 && len <= 25) {
                    mUserInputTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.input_text_smaller));
                } else {
                    mUserInputTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.input_text_min));
                }
            } catch (Exception e) {
            }
        } else if (id == R.id.hungup_btn) {
            // Metrics are logged only for a call in progress. The error code separates hang-ups of
            // incoming calls from outgoing ones. The duration is then logged under two keys with
            // the same tags.
            if (VoIPCallEngine.getCalltatus() == VoIPCallStatus.CallStatus.TALKING) {
                if (VoIPCallEngine.instance().isInComming()) {//主动挂断
                    HashMap<String, String> voipTags = new HashMap<>();
                    voipTags.put("type", CallLog.CALL_TYPE);
                    voipTags.put("errorcode", CallLog.EC_CALLING_CALLERHUNGUP);
                    CallLog.logMetrics(CallLog.KEY_O_VOIP_CALLING, voipTags);

                } else {//拨出主动挂断 通话中
                    HashMap<String, String> voipTags = new HashMap<>();
                    voipTags.put("type", CallLog.CALL_TYPE);
                    voipTags.put("errorcode", CallLog.EC_CALLING_CALLHUNGUP);
                    CallLog.logMetrics(CallLog.KEY_O_VOIP_CALLING, voipTags);
                }
                //记录通话耗时
                HashMap<String, String> voipTags = new HashMap<>();
                voipTags.put("BU", CallLog.BU_TYPE);
                voipTags.put("type", CallLog.CALL_TYPE);
                voipTags.put("duration", VoIPCallEngine.instance().getCallDurationMillis() + "");
                CallLog.logMetrics(CallLog.KEY_O_VOIP_CALLING_DURATION, voipTags);
                CallLog.logMetrics("o_voip_call_finished", voipTags);
            }
            // The call is hung up in every status, not only while talking.
            VoIPCallEngine.instance().hangupVoIPCall();
        } else if (id == R.id.go_back_btn) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where a plain commit would throw.
            if (getActivity().getSupportFragmentManager() != null)
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else if (id == R.id.delete_input_btn) {
            // The engine drops the last DTMF input, and the screen redisplays the engine's
            // shortened string.
            VoIPCallEngine.instance().deleteDTMFStr();
            mUserInputTxt.setText(VoIPCallEngine.instance().getDtmf());
            updateCallTime();
        }
    }
}
