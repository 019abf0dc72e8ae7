/*
 * Shows a glyph from a custom font kept in res/raw. The view reads the glyph text, the font file
 * name, the color and the size from XML attributes. The font name is resolved to a raw resource id
 * and loaded through CtripIconFont's cache. The text is centered, and the view keeps its current
 * typeface when loading fails.
 */
package ctrip.android.basebusiness.iconfont;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.RawRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import ctrip.android.basebusiness.R;

/**
 * 自定义字体控件，支持加载自定义字体，如绑定raw文件夹字体进行加载, 使用方法如下：
 * <ctrip.android.basebusiness.iconfont.IconFontView
 *      android:layout_width="wrap_content"
 *      android:layout_height="wrap_content"
 *      app:icon_code="\ue6ea"
 *      app:icon_fontFamily="ctrip_icon"
 *      app:icon_size="14dp"
 *      app:icon_color="#ff0000" />;
 */
public class IconFontView extends TextView {


    public IconFontView(Context context) {
        super(context);
        // With null attributes, every value falls back to its default. No family means id 0, which
        // setFamily catches and ignores.
        init(null);
    }

    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public IconFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        TypedArray array = getContext().obtainStyledAttributes(attrs,
                R.styleable.IconFontView);

        String resCode = array.getString(R.styleable.IconFontView_icon_code);
        String fontFamily = array.getString(R.styleable.IconFontView_icon_fontFamily);
        ColorStateList textColor = array.getColorStateList(R.styleable.IconFontView_icon_color);
        // The default of 15 is taken as pixels, because getDimensionPixelSize returns a default
        // value unconverted.
        int textSize = array.getDimensionPixelSize(R.styleable.IconFontView_icon_size, 15);
        // Every value is read before the array is recycled, since a recycled TypedArray must not
        // be used again.
        array.recycle();

        setGravity(Gravity.CENTER);
        if (textColor != null)
            setTextColor(textColor);
        setCode(resCode);
        // Pixels are used because the dimension is already converted. Passing the unit SP would
        // scale it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // getIdentifier returns 0 when no raw resource has that name, which leads to the same
        // ignored failure as a missing attribute.
        int fontRawId = fontFamily == null ? 0
                : getResources().getIdentifier(fontFamily,"raw", getContext().getPackageName());
        setFamily(fontRawId);
    }

    /**
     * 传入一个string 字符串,内容为一个编码，例如希望显示font文件中编码为  ﹠ 的文字，则建议使用 \ue69f进行传入
     * (其中ue69f为字体对应的编码的16进制字符串, U表示Unicode编码)
     *
     * @param code 16进制文字编码
     */
    public void setCode(String code) {
        // The string is shown as given; it only renders as the intended icon once the matching
        // font is set.
        setText(code);
    }

    /**
     * 传入一个raw文件夹下的字体文件
     *
     * @param familyRaw res/raw下字体文件的资源id
     */
    public void setFamily(@RawRes int familyRaw) {
        try {
            // Any exception is swallowed, including the IllegalArgumentException for id 0 and a
            // missing resource, leaving the previous typeface in place.
            Typeface typeface = CtripIconFont.instance().parseIconFont(getContext(), familyRaw);
            if (typeface != null)
                setTypeface(typeface);
        } catch (Exception ignored) {

        }
    }

}
