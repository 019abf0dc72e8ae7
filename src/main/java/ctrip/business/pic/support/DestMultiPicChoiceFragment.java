/*
 * Multi-select version of the picker grid. A tap on a select control rejects formats ImagePicker
 * does not support, then toggles the image in checkedImages and refuses additions past
 * getMaxPicNum(). It also tells the album fragment about the change, updates the count and the
 * done controls in the stored TitleView, and redraws the grid. A tap on the image opens an
 * ExtendCheckedImgViewFragment preview that receives the same image and selection lists through a
 * listener. initTitleView stores the title holder that the selection handler writes to, so it has
 * to run before any selection tap.
 */
package ctrip.business.pic.support;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.business.pic.fragment.ExtendCheckedImgViewFragment;
import ctrip.business.pic.listener.CheckedImgViewLisrener;
import ctrip.business.pic.picupload.ImagePicker;

import java.util.ArrayList;

public abstract class DestMultiPicChoiceFragment extends DestBasePicChoiceFragment {
    /**
     * Title holder saved by initTitleView; setItemClickListener updates its count, hint and done
     * controls.
     */
    private TitleView mTitleView;

    @Override
    public void setItemClickListener(ViewGroup parent, View view, int position) {
        // The format check is skipped for a position outside the list; a rejected image shows a
        // centered toast and leaves the selection untouched.
        if (position < images.size() && !ImagePicker.isSupportImg(images.get(position).allPath)) {
            Toast toast = Toast.makeText(getActivity(), "暂不支持该图片格式，请选择其它图片", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        if (view instanceof CheckedGridItemView) {
            checkedImages.size();
            CheckedGridItemView item = (CheckedGridItemView) view;
            boolean isChecked = item.isChecked();
            // The cell's check mark is flipped first and put back to unchecked below if the add is
            // refused.
            item.setChecked(!isChecked);
            if (checkedImages.contains(images.get(position))) {
                checkedImages.remove(images.get(position));
                if(baseAlbumFragment!=null) baseAlbumFragment.reFreshSelectImages(images.get(position));
            } else if (!checkedImages.contains(images.get(position))) {
                // At the limit, e.g. 9 of 9 selected, a new tap shows getMaxTip(), unchecks the
                // cell and returns before any counter or title update.
                if (checkedImages.size() >= getMaxPicNum()) {
                    Toast.makeText(getActivity(), getMaxTip(), Toast.LENGTH_SHORT).show();
                    item.setChecked(false);
                    return;
                }
                checkedImages.add(images.get(position));
                if(baseAlbumFragment !=null) baseAlbumFragment.reFreshSelectImages(images.get(position));
            }
            // Done, the footer and the count stay clickable only while something is selected, and
            // the done text color switches to match.
            if (checkedImages.size() > 0) {
                mTitleView.mChoiceDone.setClickable(true);
                mTitleView.mChoiceDone.setTextColor(Color.parseColor("#099fde"));
                mTitleView.mPicBottom.setClickable(true);
                mTitleView.mCountTv.setClickable(true);
            } else {
                mTitleView.mChoiceDone.setClickable(false);
                mTitleView.mChoiceDone.setTextColor(Color.parseColor("#888888"));
                mTitleView.mPicBottom.setClickable(false);
                mTitleView.mCountTv.setClickable(false);
            }
            if (checkedImages.size() == 0) {
                mTitleView.mCountTv.setText("");
                mTitleView.mCountTv.setVisibility(View.GONE);
            } else {
                mTitleView.mCountTv.setText("" + checkedImages.size());
                mTitleView.mCountTv.setVisibility(View.VISIBLE);
            }
            // Redrawing lets every cell switch its select icon when the selection reaches or drops
            // below the maximum.
            reFreshData();
            mTitleView.mMaxCountHint.setText(getMaxPicSizeTip());
        }
    }

    @Override
    public void openItemClickListener(ViewGroup parent, View view, int position) {
        // The preview is added only if no fragment with the looked-up tag is already present, so
        // repeated taps do not stack previews.
        if (getActivity().getSupportFragmentManager().findFragmentByTag(CheckedImgViewFragment.getTagName()) == null) {
            ExtendCheckedImgViewFragment checkedImgViewFragment = getCheckedImgViewFragment(images, checkedImages, position,
                    getMaxPicNum(), view);
            CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), checkedImgViewFragment,
                    ExtendCheckedImgViewFragment.getTagName());
        }

    }

    /**
     * 查看大图
     */
    public ExtendCheckedImgViewFragment getCheckedImgViewFragment(final ArrayList<ImageInfo> imageInfos,
            final ArrayList<ImageInfo> checkedImages, final int position, final int maxPicNum, final View view) {
        // The anonymous listener returns the lists passed in, not copies, so the preview works on
        // the same selection list this grid shows.
        ExtendCheckedImgViewFragment checkedImgViewFragment = new ExtendCheckedImgViewFragment();
        checkedImgViewFragment.setCheckedImgListener(new CheckedImgViewLisrener() {

            @Override
            public ArrayList<ImageInfo> getImages() {
                return imageInfos;
            }

            @Override
            public ArrayList<ImageInfo> getSelectImages() {
                return checkedImages;
            }

            @Override
            public int getImagePosition() {
                return position;
            }

            @Override
            public int getMaxPicNum() {
                return maxPicNum;
            }

            @Override
            public View getView() {
                return view;
            }

            @Override
            public DestMultiPicChoiceFragment getMultiPicFragment() {
                return DestMultiPicChoiceFragment.this;
            }

        });
        return checkedImgViewFragment;
    }

    @Override
    public void initTitleView(TitleView titleInfoView) {
        mTitleView = titleInfoView;
        // Matches the counter and the done color to a selection that already exists when the page
        // opens.
        if (checkedImages != null && checkedImages.size() != 0) {
            mTitleView.mCountTv.setText("" + checkedImages.size());
            mTitleView.mCountTv.setVisibility(View.VISIBLE);
            mTitleView.mChoiceDone.setTextColor(Color.parseColor("#099fde"));
        } else {
            mTitleView.mCountTv.setText("");
            mTitleView.mCountTv.setVisibility(View.GONE);
            mTitleView.mChoiceDone.setTextColor(Color.parseColor("#888888"));
        }
        mTitleView.mMaxCountHint.setText(getMaxPicSizeTip());
        // Ends by letting the subclass attach its own handlers to the title widgets.
        titleInfoView.mNavTv.setTitleButtonEnable(true);
        initClickListener(titleInfoView);
    }

    /**
     * 初始点击监听
     * 
     * @param titleInfoView
     */
    public abstract void initClickListener(TitleView titleInfoView);

    /**
     * 完成时操作
     * 
     * @param mCountTv
     */
    public abstract void haveDoneAction(TextView mCountTv);

    /**
     * 相册顶部文字
     * 
     * @param size
     * @return
     */
    public String getPicSizeTip(int size) {
        // Counter text for the header, e.g. 3 selected with a maximum of 9 gives "3/9".
        return size + "/" + getMaxPicNum();
    }

    /**
     * 相册顶部文字
     * 
     * @return
     */
    public String getMaxPicSizeTip() {
        // Hint built from the current maximum; it is reset after every selection change.
        return "最多可选择" + getMaxPicNum() + "张照片";
    }

    /**
     * 最大上传张数提示语
     * 
     * @return
     */
    public String getMaxTip() {
        // Toast text shown when an add is refused because the maximum has been reached.
        return "最多可上传" + getMaxPicNum() + "张照片";
    }

}
