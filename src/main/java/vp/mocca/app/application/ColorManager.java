package vp.mocca.app.application;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.selnera.core.ServiceProvider;

import vp.mocca.app.R;
import vp.mocca.app.model.BrandingModel;

/**
 * Singleton that derives the secondary color variants from the branding model once, caches them,
 * and rebuilds them after changeRestaurantColor clears the flag. The instance getters read the
 * cache while holding mLock.
 */
public class ColorManager {

    private static ColorManager ourInstance = new ColorManager();
    //min 3 for bold and 18pt or min 3 for 24pt and larger
    private static final double MIN_CONTRAST_RATIO_AA_LARGE_TEXT = 3.0;
    //min 4.5 otherwise
    private static final double MIN_CONTRAST_RATIO_AA_NORMAL_TEXT = 4.5;
    //used as minimum threshold for the autoadjust function
    private static final double MIN_AUTOADJUST_CONTRAST_RATIO = 3.0;
    //threshold color to be too dark
    private static final float DARKNESS_THRESHOLD = 0.3f;

    public static final int MIN_LARGE_BOLD_TEXT_SIZE_PX = 18;
    public static final int MIN_LARGE_TEXT_SIZE_PX = 24;
    private int mSecondaryColor;
    private int mSecondaryLightColor;
    private int mSecondaryDarkColor;
    private int mToolbarTextColor;

    private Object mLock = new Object();
    private boolean mIsInitialized = false;

    public static ColorManager getInstance() {
        return ourInstance;
    }

    private ColorManager() {
    }

    /**
     * Call only while holding mLock. If anything throws, the flag stays false so the next getter
     * retries, and the fields keep their previous values (0 before any success).
     */
    private void initializeIfNecessary() {
        if (mIsInitialized) {
            return;
        }
        try {
            BrandingModel brandingModel = ModelManager.getInstance().getBrandingModel();
            mSecondaryColor = brandingModel.getSecondaryColor();

            int r = Color.red(mSecondaryColor);
            int g = Color.green(mSecondaryColor);
            int b = Color.blue(mSecondaryColor);

            // Alpha 128 is about 50% opacity of the secondary color.
            mSecondaryLightColor = Color.argb(128, r, g, b);

            float[] hsv = new float[3];
            Color.colorToHSV(mSecondaryColor, hsv);
            // The value is scaled by 0.8 while hue and saturation stay the same, e.g. 0.5 becomes
            // 0.4.
            hsv[2] *= 0.8f; // value component
            mSecondaryDarkColor = Color.HSVToColor(hsv);

            mToolbarTextColor = brandingModel.getToolbarBrandingData().textColor;

            mIsInitialized = true;
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error initializing color manager",
                e.getMessage());
            mIsInitialized = false;
        }
    }

    public int getSecondaryColor() {
        synchronized (mLock) {
            initializeIfNecessary();
            return mSecondaryColor;
        }
    }

    public int getSecondaryLightColor() {
        synchronized (mLock) {
            initializeIfNecessary();
            return mSecondaryLightColor;
        }
    }

    public int getSecondaryDarkColor() {
        synchronized (mLock) {
            initializeIfNecessary();
            return mSecondaryDarkColor;
        }
    }

    public int getToolbarTextColor() {
        synchronized (mLock) {
            initializeIfNecessary();
            return mToolbarTextColor;
        }
    }

    /**
     * @param color to be needed as restaurant specific color
     */
    public void changeRestaurantColor(int color) {
        synchronized (mLock) {
            ServiceProvider.getInstance().getLocalStorageService().setRestaurantColor(color);
            // The stored color is written first; clearing the flag makes the next getter rebuild
            // every derived color.
            mIsInitialized = false;
        }
    }

    /**
     * resets an already changed color of a restaurant to the default color
     */
    public void resetRestaurantColor() {
        // Integer.MIN_VALUE is the value stored to mean reset.
        changeRestaurantColor(Integer.MIN_VALUE);
    }

    public int getAlertColor(int remainingAmount, int totalAmount) {
        // The value is truncated, e.g. 30 of 40 gives 75 (yellow) and 31 of 40 gives 77 (red). A
        // higher remaining share moves toward red. When totalAmount is 0, NaN casts to 0 (green)
        // and Infinity casts to Integer.MAX_VALUE (red).
        int percentage = (int) ((remainingAmount / (float) totalAmount) * 100);
        Context context = ServiceProvider.getInstance().getContext();
        int color = ContextCompat.getColor(context, R.color.AlertGreen);
        if (percentage > 50 && percentage <= 75) { //50% to 75% remaining
            color = ContextCompat.getColor(context, R.color.AlertYellow);
        } else if (percentage > 75) { //> 75% remaining
            color = ContextCompat.getColor(context, R.color.AlertRed);
        }
        return color;
    }

    public int getAutoAdjustedSecondaryColor() {
        return getAutoAdjustedForegroundColor(getSecondaryColor());
    }

    public int getBackgroundBarColor() {
        return setAlphaOfColor(getAutoAdjustedSecondaryColor(), (byte) 128/*50%*/);
    }

    public int getProgressColor() {
        return setAlphaOfColor(getAutoAdjustedSecondaryColor(), (byte) 255);
    }

    /**
     * Changes the given color based on the default background color and the contrast factor
     * should be used for elements like text views
     * if the contrast is below 3:1, it changes the color to a darker color (HSV value * 0.8),
     * or, if white would be the contrast color, converts it to 50% alpha
     *
     * @param color color that shall be autoadjusted
     * @return autoadjusted color
     */
    public int getAutoAdjustedForegroundColor(int color) {
        int backgroundColor = ContextCompat
            .getColor(ServiceProvider.getInstance().getContext(),
                R.color.customDefaultBackgroundColor);
        return getAutoAdjustedForegroundColor(color, backgroundColor);
    }

    /**
     * Only one adjustment is made and the result is not checked again, so it can still fall below
     * 3:1.
     */
    private int getAutoAdjustedForegroundColor(int foregroundColor, int backgroundColor) {
        double contrast = calculateContrast(foregroundColor, backgroundColor);
        if (contrast < MIN_AUTOADJUST_CONTRAST_RATIO) {
            // The foreground is treated as a background here. If white text would suit it, the
            // color is halved in alpha; otherwise it is darkened.
            int colorAfterFullAdjust = getContrastColor(foregroundColor);
            if (colorAfterFullAdjust == Color.WHITE) { //we will make a white color
                //we should adjust the alpha instead
                int r = Color.red(foregroundColor);
                int g = Color.green(foregroundColor);
                int b = Color.blue(foregroundColor);
                return Color.argb(128, r, g, b);
            } else {
                float[] hsv = new float[3];
                Color.colorToHSV(foregroundColor, hsv);
                hsv[2] *= 0.8f; // value component
                return Color.HSVToColor(hsv);
            }
        }
        return foregroundColor;
    }

    /**
     * Returns the given color with a changed alpha by the percentage given
     *
     * @param color   color that should be adjusted
     * @param alphaFraction alpha that should be applied percentage given as float (0.5f -> 50%)
     * @return the adjusted color
     */
    public static int adjustAlpha(int color, float alphaFraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);
        // Scales the existing alpha rather than setting it, e.g. alpha 200 with 0.5 gives 100.
        int adjustedAlpha = Math.round(alphaFraction * alpha);
        return Color.argb(adjustedAlpha, red, green, blue);
    }

    /**
     * Generates gradient drawable with the colors given
     * @param color1 is used as start color
     * @param color2 is used as end color
     * @return the generated gradient drawable
     */
    public static GradientDrawable getGradientDrawable(int color1, int color2) {

        // Calculate intermediate color
        final float intermediateColorPercentage = 0.25f;
        // The gradient ends at the color 25% of the way toward color2, so color2 itself is never
        // drawn.
        int intermediateColor = ColorUtils.blendARGB(color1, color2, intermediateColorPercentage);
        // Build gradient drawable and assign
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{color1, intermediateColor});
        gradientDrawable.setCornerRadius(0f);
        return gradientDrawable;
    }

    /**
     * checks if the given color is too dark (HSV value < 0.3 (30 %))
     */
    public static boolean isTooDark(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2] < DARKNESS_THRESHOLD;
    }

    /**
     * Determines the contrast color to be used with a texts based on the color of the background
     *
     * @param baseColor background color
     * @return the determined color
     */
    public static int getContrastColor(int baseColor) {
        Context context = ServiceProvider.getInstance().getContext();
        // A color that is not fully opaque is replaced with the default background, not blended
        // with it.
        if(isTransparent(baseColor)) {
            baseColor = ContextCompat.getColor(context, R.color.customDefaultBackgroundColor);
        }
        double redContrast = ColorUtils
            .calculateContrast(Color.WHITE, baseColor);
        double blackContrast = ColorUtils
            .calculateContrast(Color.BLACK, baseColor);
        // Ties return black.
        return redContrast > blackContrast ? Color.WHITE : Color.BLACK;
    }

    /**
     * Checks if the given color has alpha smaller than 255
     *
     * @param color with alpha
     * @return true if alpha value is smaller than 255
     */
    private static boolean isTransparent(int color) {
        return Color.alpha(color) < 255;
    }

    /**
     * Calculates the contrast between foreground and background color
     *
     * @param foreground color to be used behind
     * @param background color to be checked on
     * @return double value 1-21 with 3 as lowest accepted ratio and 21 as best
     */
    private static double calculateContrast(@ColorInt int foreground, @ColorInt int background) {
        // ColorUtils.calculateContrast rejects a background that is not opaque, so its alpha is
        // forced to 255. A translucent foreground is composited over that background.
        background = removeAlphaValueFromColor(background);
        return ColorUtils.calculateContrast(foreground, background);
    }

    /**
     * Checks if the contrast between foreground and background color is sufficient for text
     *
     * @param foreground color to be used behind
     * @param background color to be checked on
     * @return true if the contrast ratio reaches the required minimum
     */
    //TODO: check with alpha 50'
    public static boolean isContrastSufficient(@ColorInt int foreground, @ColorInt int background) {
        // A size of 0 is never large text, so the 4.5 normal-text ratio applies.
        return isContrastSufficient(foreground, background, 0f, false);
    }

    /**
     * Checks if the contrast between foreground and background color is sufficient for text
     *
     * @param foreground color to be used behind
     * @param background color to be checked on
     * @param textSizeSp sp size of the text that uses the contrast
     * @param isBold     true if the text is displayed bold
     * @return true if the contrast ratio reaches the required minimum
     */
    //TODO: check with alpha 50'
    public static boolean isContrastSufficient(@ColorInt int foreground, @ColorInt int background,
        final float textSizeSp, final boolean isBold) {
        return isContrastSufficient(foreground, background, textSizeSp, isBold, false);
    }

    /**
     * Checks if the contrast between foreground and background color is sufficient for text
     *
     * @param foreground color to be used behind
     * @param background color to be checked on
     * @param textSize   size of the text that uses the contrast
     * @param isBold     true if the text is displayed bold
     * @param sizeIsPx   value is given in px; else it is sp -> scale
     * @return true if the contrast ratio reaches the required minimum
     */
    public static boolean isContrastSufficient(@ColorInt int foreground, @ColorInt int background,
        float textSize, final boolean isBold, boolean sizeIsPx) {
        // With sizeIsPx false the value is multiplied by scaledDensity; with true it is compared
        // as given.
        if (!sizeIsPx) {
            textSize = spToPixels(textSize);
        }
        // e.g. 16 at scaledDensity 1.5 gives 24 px, which counts as large (3.0). Bold 12 gives 18
        // px, which is also large.
        boolean isLargeText = textSize >= MIN_LARGE_TEXT_SIZE_PX;
        if (!isLargeText && isBold) {
            isLargeText = textSize >= MIN_LARGE_BOLD_TEXT_SIZE_PX;
        }
        double minRatio = isLargeText
            ? MIN_CONTRAST_RATIO_AA_LARGE_TEXT : MIN_CONTRAST_RATIO_AA_NORMAL_TEXT;
        double actualRatio = calculateContrast(foreground, background);
        return actualRatio >= minRatio;
    }

    /**
     * Converts given sp height to pixel
     *
     * @param sp height of number to be im pt
     * @return the same height of number in pixels
     */
    private static float spToPixels(float sp) {
        DisplayMetrics metrics = ServiceProvider
            .getInstance().getContext().getResources().getDisplayMetrics();
        return sp * metrics.scaledDensity;
    }

    public static boolean isWhite(int color) {
        return color == Color.WHITE;
    }

    /**
     * Removes the alpha value from the color - and returns it, so that we can be sure not to
     * calculate wrong things
     *
     * @param color with alpha
     * @return resultant color without alpha value
     */
    private static int removeAlphaValueFromColor(int color) {
        // Forces alpha to 0xFF and keeps RGB, e.g. 0x80336699 becomes 0xFF336699.
        return color | 0xff000000;
    }

    /** adjust alpha channel of a color int
     *
     * @param alpha the alpha value to be set
     */
    public int setAlphaOfColor(int color, byte alpha) {
        // The byte is sign-extended, e.g. (byte) 128 becomes -128, but shifting by 24 keeps only
        // its low 8 bits, giving 0x80000000. The mask drops the old alpha.
        return (alpha << 24) | (color & 0x00ffffff);
    }
}
