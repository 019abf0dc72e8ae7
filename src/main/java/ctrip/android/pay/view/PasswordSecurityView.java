/*
 * Custom password box that shows one cell per password character and copies a text field's edits
 * into its own stored string. A caller attaches the TextWatcher from getmTextWatcher to an input
 * field. Each change in that field's length becomes inputPassword or deletePassword calls. Those
 * calls update passwordString, redraw the cells in updatePasswordView by toggling the dot's alpha,
 * and notify the optional PasswordLengthCallback. Style and length are read only when init builds
 * the cells, so changing them later needs build() to recreate the child views.
 */
package ctrip.android.pay.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;

import java.util.HashMap;

public class PasswordSecurityView extends LinearLayout {

    /**
     * Default length used by the one-argument and XML constructors.
     */
    private static final int PASSWORD_LEN = 6;
    /**
     * Alpha values for a cell's dot image: 0 hides it and 0xff (255) shows it fully.
     */
    private static final int INVISIABLE = 0;
    private static final int VISIABLE = 0xff;

    /**
     * Cell image for each position, keyed by index 0 to passwordLength - 1; updatePasswordView
     * looks cells up by that index.
     */
    HashMap<Integer, ImageView> passwordViewMap;
    /**
     * Characters entered so far; it never grows past passwordLength because inputPassword stops
     * appending at that size.
     */
    String passwordString;
    int passwordLength;
    private PasswordLengthCallback passwordLengthCallback;
    /**
     * True from construction or cleanPassword until the next typed character, so
     * passwordFirstInput fires once per cleared state.
     */
    private boolean isCleaned = true;
    private TextWatcher mTextWatcher;
    /**
     * Length of the watched text at the previous afterTextChanged call; the difference from it
     * decides how many deletions run or whether one character is appended.
     */
    private int lastLength = 0;
    private TextView mHintText;

    public static final int STYLE_GRAY = 100;
    public static final int STYLE_BLUE = 101;
    public static final int STYLE_INTEGARL = 200;
    /**
     * Read only by initView, so it must be set before init runs to affect the cells, as the
     * three-argument constructor does.
     */
    private int mStyle = STYLE_GRAY;


    public PasswordSecurityView(Context context, int passwordLength) {
        super(context);
        this.passwordLength = passwordLength;
        init();
    }

    public PasswordSecurityView(Context context, int passwordLength, int style) {
        super(context);
        this.passwordLength = passwordLength;
        this.mStyle = style;
        init();
    }

    /**
     * XML constructor: it uses the default length and the gray style, and reads no custom
     * attributes here.
     */
    public PasswordSecurityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        passwordLength = PASSWORD_LEN;
        init();
    }

    public PasswordSecurityView(Context context) {
        this(context, PASSWORD_LEN);

    }

    public void setPasswordLengthCallback(PasswordLengthCallback passwordLengthCallback) {
        this.passwordLengthCallback = passwordLengthCallback;
    }

    public String getPassword() {
        return passwordString;
    }

    /**
     * True only for an exact match, e.g. 6 of 6 characters; 5 or fewer gives false.
     */
    public boolean isCorrectPasswordLength() {
        return passwordString.length() == passwordLength;
    }

    public interface PasswordLengthCallback {
        void passwordLengthCorrect();

        void passwordLengthIncorrect();

        void passwordFirstInput();
    }

    /**
     * Resets the stored password and cell map before building views, so calling it again (as build
     * does) starts from an empty password.
     */
    public void init() {
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);
        initField();
        initView();
    }


    @SuppressLint("UseSparseArrays")
    private void initField() {
        passwordString = "";
        passwordViewMap = new HashMap<Integer, ImageView>();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundDrawableJellyBean(ImageView mImageView, Drawable drawable) {
        mImageView.setBackground(drawable);
    }

    private void initView() {

        // The integral style puts a centered hint before the cells, and the watcher hides it once
        // any text is entered.
        if (mStyle == STYLE_INTEGARL) {
            mHintText = new TextView(getContext());
            mHintText.setText("输入" + passwordLength + "位携程支付密码");
            mHintText.setTextAppearance(getContext(), R.style.text_14_c8c8c8);
            mHintText.setGravity(Gravity.CENTER);
            addView(mHintText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        }

        for (int i = 0; i < passwordLength; i++) {
            ImageView mImageView = new ImageView(getContext());
            mImageView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            Drawable drawable;
            switch (mStyle) {
                case STYLE_BLUE:
                    // Segmented backgrounds: index 0 gets the left piece, the last index the right
                    // piece, and the rest the middle piece. For length 6 that is left, four
                    // middles, then right; for length 1 only the left piece.
                    if (i == 0) {
                        drawable = getResources().getDrawable(R.drawable.pay_bg_input_left_blue);
                    } else if (i < passwordLength - 1) {
                        drawable = getResources().getDrawable(R.drawable.pay_bg_input_mid_blue);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.pay_bg_input_right_blue);
                    }
                    break;
                case STYLE_INTEGARL:
                    // The integral style gives cells an empty drawable, so they have no segment
                    // border.
                    drawable = new BitmapDrawable();
                    break;
                case STYLE_GRAY:
                default:
                    if (i == 0) {
                        drawable = getResources().getDrawable(R.drawable.pay_bg_input_left);
                    } else if (i < passwordLength - 1) {
                        drawable = getResources().getDrawable(R.drawable.pay_bg_input_mid);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.pay_bg_input_right);
                    }
                    break;
            }
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                mImageView.setBackgroundDrawable(drawable);
            } else {
                setBackgroundDrawableJellyBean(mImageView, drawable);
            }

            // Every cell carries the dot image and starts hidden; only the alpha changes as
            // characters are typed or removed.
            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.pay_bg_password));
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            setPasswordBlock(mImageView, false);
            addView(mImageView);
            passwordViewMap.put(Integer.valueOf(i), mImageView);
        }

        mTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // Only the length change is used: a shorter text removes as many characters as it
                // lost, a longer one appends just the last character, so pasting several at once
                // adds only one.
                if (s.length() < lastLength) {
                    // Example: if the text shrinks from 4 to 1 characters, deletePassword runs
                    // three times.
                    for (int i = s.length(); i < lastLength; i++) {
                        deletePassword();
                    }
                    lastLength = s.length();
                } else if (s.length() > lastLength) {
                    String newString = s.toString();
                    inputPassword(String.valueOf(newString.charAt(newString.length() - 1)));
                    lastLength = s.length();
                }

                // Hint visibility follows lastLength, so the hint reappears only when the field is
                // empty again.
                if (mStyle == STYLE_INTEGARL) {
                    if (lastLength == 0) {
                        mHintText.setVisibility(VISIBLE);
                    } else {
                        mHintText.setVisibility(GONE);
                    }
                }

            }
        };
    }

    public TextWatcher getmTextWatcher() {
        return mTextWatcher;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setAlphaJellyBean(final ImageView mImageView, int alpha) {
        mImageView.setImageAlpha(alpha);
    }

    /**
     * On API 16+ setImageAlpha changes only the image, while older versions use ImageView's int
     * setAlpha.
     */
    private void setPasswordBlock(final ImageView mImageView, boolean showPassword) {
        if (Build.VERSION.SDK_INT < 16) {
            if (showPassword) {
                mImageView.setAlpha(VISIABLE);
            } else {
                mImageView.setAlpha(INVISIABLE);
            }

        } else {
            if (showPassword) {
                setAlphaJellyBean(mImageView, VISIABLE);
            } else {
                setAlphaJellyBean(mImageView, INVISIABLE);
            }
        }
    }

    /**
     * Shows a dot in each cell below the current length and hides the rest, then reports correct
     * or incorrect length on every call. For example, with length 6 and 4 characters, cells 0 to 3
     * show and passwordLengthIncorrect fires.
     */
    private void updatePasswordView() {
        for (int i = 0; i < passwordLength; i++) {
            if (i < passwordString.length())
                setPasswordBlock(passwordViewMap.get(i), true);
            else
                setPasswordBlock(passwordViewMap.get(i), false);

        }
        if (passwordLengthCallback != null) {
            if (isCorrectPasswordLength()) {
                passwordLengthCallback.passwordLengthCorrect();
            } else {
                passwordLengthCallback.passwordLengthIncorrect();
            }
        }

    }

    public void cleanPassword() {
        // Setting isCleaned again makes the next typed character fire passwordFirstInput once
        // more.
        isCleaned = true;
        passwordString = "";
        updatePasswordView();
    }


    private void inputPassword(String newChar) {
        // Characters beyond passwordLength are dropped without a redraw or a length callback.
        if (passwordString.length() < passwordLength) {
            passwordString += newChar;
            updatePasswordView();
        }

        // This check runs after the update, so on the first character the correct or incorrect
        // callback fires before passwordFirstInput.
        if (isCleaned) {
            isCleaned = false;
            if (passwordLengthCallback != null) {
                passwordLengthCallback.passwordFirstInput();
            }
        }
    }

    private void deletePassword() {
        // Deleting from an empty password does nothing and sends no callback.
        if (passwordString.length() > 0) {
            passwordString = passwordString.substring(0, passwordString.length() - 1);
            updatePasswordView();
        }

    }

    /**
     * Sets equal left and right padding with no vertical padding, and returns this for chaining.
     */
    public PasswordSecurityView setSidePadding(int sidePadding) {
        setPadding(sidePadding, 0, sidePadding, 0);
        invalidate();
        return this;
    }

    /**
     * Only stores the style; cells already built keep their look until build() recreates them.
     */
    public PasswordSecurityView setStyle(int style) {
        this.mStyle = style;
        invalidate();
        return this;
    }

    /**
     * 设置提示文字（仅STYLE_INTEGARL样式下存在）的Style
     */
    public void setHintTextStyle() {
        // mHintText is created by initView only in STYLE_INTEGARL, so this call must come after
        // init or build to have an effect.
        if (mHintText != null) {
            mHintText.setTextAppearance(getContext(), R.style.pay_text_14_9AB1CD);
        }
    }

    /**
     * Removes every child and rebuilds through init, which clears the entered password and creates
     * a new watcher object.
     */
    public void build() {
        removeAllViews();
        init();
    }
}
