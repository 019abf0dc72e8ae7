/*
 * Builds a titled dropdown of ID card types from a "|"-separated string of numeric type codes.
 * Each code is resolved through the IdCardTypeData map, and the picked model is handed to a
 * SelectedIDCardTypeListener. The parsed list and its source string live in static fields, so
 * every instance shares one cache and the string is parsed again only when it differs. The view is
 * shown as a customer dialog tagged DIALOT_ID_CARD_LIST, and a click removes that same tag before
 * reporting the choice.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.utils.IDCardUtil;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.ui.list.CtripDropdownListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowIDCardTypeList {

    private Context mContext = null;
    private CtripDropdownListView mIdCardList = null;
    private SelectedIDCardTypeListener mSelectedIDCardTypeListener = null;
    /**
     * Shared by all instances; on a rebuild it is replaced by a new list rather than cleared, so a
     * list returned earlier is not changed by a later rebuild.
     */
    private static ArrayList<IDCardChildModel> mShowIdCardListData = new ArrayList<IDCardChildModel>();
    /**
     * Code string that produced the cached list; it stays null until a rebuild with a non-null
     * type map finishes.
     */
    private static String mIDCardTypeList = null;

    public ShowIDCardTypeList(Context context, String iDCardTypeList, SelectedIDCardTypeListener selectedIDCardTypeListener, IDCardChildModel selectIDCardType) {
        this.mContext = context;
        this.mSelectedIDCardTypeListener = selectedIDCardTypeListener;
        initIdCardListView(iDCardTypeList, selectIDCardType);
    }

    /**
     * The list gets data, a selection and a click handler only when at least two types resolve;
     * with zero or one it keeps just its title.
     */
    private void initIdCardListView(String iDCardTypeList, IDCardChildModel selectIDCardType) {
        mIdCardList = new CtripDropdownListView(mContext);
        mIdCardList.setTitleText(R.string.card_list_title);

        ArrayList<IDCardChildModel> idCardChildModels = getIdCardChildModels(iDCardTypeList);

        if (idCardChildModels != null && idCardChildModels.size() >= 2) {
            mIdCardList.setDatas(idCardChildModels);
            IDCardChildModel selectedIDCardTypeModel;
            // With no preselected type, the first type of the code string as returned by
            // IDCardUtil becomes the selection.
            if (selectIDCardType == null) {
                selectedIDCardTypeModel = IDCardUtil.getFirstIDCardType(iDCardTypeList);
            } else {
                selectedIDCardTypeModel = selectIDCardType;
            }
            mIdCardList.setSelected(selectedIDCardTypeModel);
            mIdCardList.setOnDropdownItemClickListener(new CtripDropdownListView.OnDropdownItemClickListener() {

                @Override
                public void onDropdownItemClick(int position, Object content) {
                    // The dialog is dismissed by tag only when the context is a
                    // CtripPayBaseActivity; otherwise the listener still fires but the dialog
                    // stays.
                    if (mContext instanceof CtripPayBaseActivity) {
                        FragmentManager fragmentManager = ((CtripPayBaseActivity) mContext).getSupportFragmentManager();
                        if (fragmentManager != null) {
                            // This tag must match the one addChildDialogView shows the dialog
                            // under.
                            CtripFragmentExchangeController.removeFragment(fragmentManager, "DIALOT_ID_CARD_LIST");
                        }
                    }

                    if (mSelectedIDCardTypeListener != null) {
                        mSelectedIDCardTypeListener.onSelectedIDcardType((IDCardChildModel) content);
                    }
                }
            });
            mIdCardList.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /**
     * Example: "1|2|x|99" keeps the models for codes 1 and 2 if the map has them, logs the
     * NumberFormatException for "x", and drops 99 when the map has no entry for it.
     */
    private ArrayList<IDCardChildModel> getIdCardChildModels(String iDCardTypeList) {
        ArrayList<IDCardChildModel> idCardChildModels;
        // Rebuild unless the cached string is non-empty and equal to the new one.
        if (!(mShowIdCardListData != null && !TextUtils.isEmpty(mIDCardTypeList) && !TextUtils.isEmpty(iDCardTypeList) && !TextUtils.isEmpty(mIDCardTypeList) && mIDCardTypeList.equals(iDCardTypeList))) {
            String[] idCardTypeArray = iDCardTypeList.split("\\|");
            HashMap<Integer, IDCardChildModel> idCardTypeMap = IdCardTypeData.getInstance().getIdCardTypeMap();


            if (idCardTypeArray != null && idCardTypeMap != null) {
                IDCardChildModel temp = null;
                mShowIdCardListData = new ArrayList<IDCardChildModel>();

                for (String idCardType : idCardTypeArray) {
                    temp = null;
                    try {
                        temp = idCardTypeMap.get(Integer.parseInt(idCardType));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }


                    if (temp != null) {
                        mShowIdCardListData.add(temp);
                    }

                }
                // Stored only after a rebuild, so a null map leaves the old cache and its string
                // in place.
                mIDCardTypeList = iDCardTypeList;
            }
        }
        // On a cache hit or a null map this is the earlier list, which another instance may have
        // built.
        idCardChildModels = mShowIdCardListData;
        return idCardChildModels;
    }

    /**
     * Returns the view even when initIdCardListView left it without data.
     */
    public View getShowIdCardTypeListView() {
        return mIdCardList;
    }

    public void showIdCardTypeListView(Fragment fragment) {
        addChildDialogView(fragment, true, true);
    }

    /**
     * fragment.getActivity() must be a CtripBaseActivity, or the cast throws ClassCastException;
     * showIdCardTypeListView passes true for both flags.
     */
    private void addChildDialogView(Fragment fragment, boolean isBackRemoveable, boolean isSpaceRemoveable) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, "DIALOT_ID_CARD_LIST");
        CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(isBackRemoveable).setSpaceable(isSpaceRemoveable).creat();
        CtripDialogManager.showDialogFragment(fragment.getFragmentManager(), ctripDialogExchangeModel, fragment, (CtripBaseActivity) fragment.getActivity());
    }
}
