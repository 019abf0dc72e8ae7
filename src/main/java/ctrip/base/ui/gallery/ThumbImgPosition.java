/*
 * Holds a thumbnail's left X and Y position, height and width.
 */
package ctrip.base.ui.gallery;

public class ThumbImgPosition{
    public int leftX = 0;
    public int leftY = 0;
    public int height = 0;
    public int widght = 0;
}
