package ctrip.base.ui.gallery;

/**
 * Callbacks for galleries that load images in groups and page within a group.
 */
public interface GroupChangeListener {

    /**
     * 翻页滑动到下一组的回调
     *
     * @param itemIdinPage 在页内的Index
     * @param currentItem  得到当前用户看的这张图
     * @param maxGroupId   已加载的最后一张图的groupId
     */
    void onScrollToNextGroup(int itemIdinPage, ImageItem currentItem, int maxGroupId);

    /**
     * 在用户关闭页时的回调
     *
     * @param itemIdinPage 当前页的位置
     * @param currentItem  用户当前看的这张图
     */
    void onCloseGallery(int itemIdinPage, ImageItem currentItem);

}
