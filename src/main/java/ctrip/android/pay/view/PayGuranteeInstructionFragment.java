/*
 * Shows an explanatory text screen: the arguments bundle supplies the message and whether it
 * concerns a guarantee, which picks one of two title strings. newInstance attaches the bundle,
 * onCreate copies it into fields, and onCreateView builds the view from them, so the bundle has to
 * be set before the fragment is created.
 */
package ctrip.android.pay.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.pay.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.foundation.util.StringUtil;

public class PayGuranteeInstructionFragment extends CtripBaseFragment {
    public static final String KEY_INSTRUCTION = "KEY_INSTRUCTION";
    public static final String KEY_IS_GURANTEE = "KEY_IS_GURANTEE";

    String instruction = "";
    private boolean isGurantee;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, instruction stays empty and isGurantee false, giving the card payment
        // title and leaving the layout's own message text.
        if (bundle != null) {
            // getString returns null when the key is absent; the emptyOrNull check in onCreateView
            // handles that case.
            instruction = bundle.getString(KEY_INSTRUCTION);
            isGurantee = bundle.getBoolean(KEY_IS_GURANTEE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout params are ignored.
        View view = inflater.inflate(R.layout.pay_gurantee_instruction_layout, null);
        CtripTitleView ctvTitle = (CtripTitleView) view.findViewById(R.id.ctvTitle);
        if (isGurantee){
            ctvTitle.setTitleText(R.string.creditcard_guarantee_instruction);
        }else {
            ctvTitle.setTitleText(R.string.card_pay_explain);
        }
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        if (!StringUtil.emptyOrNull(instruction)) {
            tvMessage.setText(instruction);
        }
        
        return view;
    }

    public static PayGuranteeInstructionFragment newInstance(Bundle bundle) {
        PayGuranteeInstructionFragment payGuranteeInstructionFragment = new PayGuranteeInstructionFragment();
        payGuranteeInstructionFragment.setArguments(bundle);
        return payGuranteeInstructionFragment;
    }
}
