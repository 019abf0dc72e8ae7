package ctrip.business.imageloader;

/**
 * Corner radii and border of a rounded image.
 */
public class RoundParams {
    public float topLeft;
    public float topRight;
    public float bottomRight;
    public float bottomLeft;
    public float borderWidth;
    public int borderColor;
}
