/*
 * Holds one sale layout: its type, start and end time strings, a positions list and the sale
 * items. Each item has an image link, jump link, position, loaded bitmap and height-to-width
 * ratio. BitmapSuccessCount is a counter that callers raise and lower through increaseBitmapCount
 * and decreaseBitMapCount; nothing here bounds or resets it, so it can go below zero.
 */
package ctrip.android.publicproduct.home.view.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class HomeSaleLayoutModel {

    private String LayoutType = "";
    private ArrayList<SaleItem> ItemList = new ArrayList<>();
    private ArrayList<Integer> Positions = new ArrayList<>();
    private String StartTime = "";
    private String EndTime = "";
    private int BitmapSuccessCount;

    public String getLayoutType() {
        return LayoutType;
    }
    public void setLayoutType(String layoutType) {
        LayoutType = layoutType;
    }
    public ArrayList<SaleItem> getItemList() {
        return ItemList;
    }
    public void setItemList(ArrayList<SaleItem> itemList) {
        // Setters keep the caller's list itself, so later changes to that list show here, and null
        // replaces the empty default.
        ItemList = itemList;
    }

    public int getBitmapSuccessCount() {
        return BitmapSuccessCount;
    }
    public void increaseBitmapCount() {
        BitmapSuccessCount ++;
    }
    public void decreaseBitMapCount() {
        BitmapSuccessCount--;
    }
    public String getStartTime() {
        return StartTime;
    }
    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }
    public String getEndTime() {
        return EndTime;
    }
    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }

    public ArrayList<Integer> getPositions() {
        return Positions;
    }
    public void setPositions(ArrayList<Integer> positions) {
        this.Positions = positions;
    }

    /**
     * An inner, non-static class, so each SaleItem needs an enclosing layout instance and is
     * created as layout.new SaleItem().
     */
    public class SaleItem {
        private String ImgUrl = "";//a.png
        private String LinkUrl = "";
        private int Position;
        private Bitmap ImgBitmap;
        private double HWRatio = 0d;// 图片大小比例

        public int getPosition() {
            return Position;
        }

        public void setPosition(int position) {
            this.Position = position;
        }
        public String getImgUrl() {
            return ImgUrl;
        }
        public void setImgUrl(String imgUrl) {
            this.ImgUrl = imgUrl;
        }
        public String getLinkUrl() {
            return LinkUrl;
        }
        public void setLinkUrl(String linkUrl) {
            this.LinkUrl = linkUrl;
        }
        public Bitmap getImgBitmap() {
            return ImgBitmap;
        }
        public void setImgBitmap(Bitmap imgBitmap) {
            // A null bitmap is ignored, leaving the previous bitmap and ratio in place. The ratio
            // is height over width in double, so 600 high by 300 wide gives 2.0; a zero width
            // gives Infinity, or NaN when height is also zero.
            if (imgBitmap != null) {
                this.ImgBitmap = imgBitmap;
                HWRatio = ((double) imgBitmap.getHeight() / (double) imgBitmap.getWidth());
            }
        }

        public double getHWRatio() {
            return HWRatio;
        }

        public void setHWRatio(double HWRatio) {
            this.HWRatio = HWRatio;
        }
    }
}
