package ctrip.business.imageloader.view;

/**
 * Size of a shown image and, for an animated one, its duration.
 */
public class CtripImageInfo {
    private int width;
    private int height;
    private int gifDurationMs;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGifDurationMs() {
        return gifDurationMs;
    }

    public void setGifDurationMs(int gifDurationMs) {
        this.gifDurationMs = gifDurationMs;
    }
}
