package ctrip.business.imageloader;

/**
 * The size an image is decoded to.
 */
public class ImageResizeOptions {
    public final int width;
    public final int height;

    public ImageResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
