/*
 * Supplies colors, text sizes, button styling and images for themed views, resolving each value
 * from a branding record before falling back to built-in defaults or resource colors. The record
 * is read from local storage as JSON on construction and on refresh. It is replaced, persisted and
 * announced to observers when a branding response reaches handleResponse after requestGetBranding.
 * Each color or size read from the record goes through getBrandingColor or getBrandingSize, which
 * search the record's key lists and return the UNKNOWN sentinel on a miss so the caller can pick
 * its fallback. In dark mode, too-dark branded colors are dropped and low-contrast button and
 * toolbar text is swapped for a contrast color. After a successful response, the record's image
 * and icon entries are compared by key with locally stored images to start downloads and
 * deletions.
 */
package vp.mocca.app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.ImageItem;
import com.selnera.core.interfaces.logger.ILoggerService;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.ArrayOfBrandingIcon_DTO;
import com.selnera.webservice.easywsdl.ArrayOfBrandingImage_DTO;
import com.selnera.webservice.easywsdl.BrandingColor_DTO;
import com.selnera.webservice.easywsdl.BrandingIcon_DTO;
import com.selnera.webservice.easywsdl.BrandingImage_DTO;
import com.selnera.webservice.easywsdl.BrandingSize_DTO;
import com.selnera.webservice.easywsdl.Branding_DTO;
import com.selnera.webservice.responses.GetBrandingResponse;

import java.util.ArrayList;
import java.util.List;

import vp.mocca.app.R;
import vp.mocca.app.application.ColorManager;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.customviews.branding.BrandingButtonType;
import vp.mocca.app.gui.customviews.branding.BrandingTextViewType;
import vp.mocca.app.gui.customviews.branding.ButtonBrandingData;
import vp.mocca.app.gui.customviews.branding.ImageViewBrandingData;
import vp.mocca.app.gui.customviews.branding.NavigationViewBrandingData;
import vp.mocca.app.gui.customviews.branding.TextBrandingData;
import vp.mocca.app.gui.customviews.branding.TextInputLayoutBrandingData;
import vp.mocca.app.gui.customviews.branding.ToolBarBrandingData;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.DeviceHelper;
import vp.mocca.app.util.ImageItemUpdateTask;

/**
 * Busy-flag handling (trySetBusy, resetBusy), observer notification and the mFactory and mAction
 * fields used by requestGetBranding are not declared here and come from the base class.
 */
public class BrandingModel extends BaseModel {

    /**
     * Identifier placed in both the success and the error notify argument sent by handleResponse.
     */
    public final static String IDENTIFIER_GET_BRANDING = "identifier_model_branding_get_branding";

    private final ILocalStorageService mLss;
    private final ILoggerService mLogger;

    /**
     * Sentinel for "no value": getBrandingSize, getBrandingColor, parseColor and
     * getDefaultButtonColorFor return it, and callers compare against it to move on to the next
     * fallback.
     */
    public static final int UNKNOWN = Integer.MIN_VALUE;

    /**
     * Current branding record; null when storage holds none or its JSON fails to parse, until a
     * successful response sets it.
     */
    private Branding_DTO mBranding;

    /**
     * Default constructor
     */
    public BrandingModel() {
        super();
        mLss = ServiceProvider.getInstance().getLocalStorageService();
        mLogger = ServiceProvider.getInstance().getLoggerService();
        // Both services are fetched first because refresh reads the stored record through mLss.
        refresh();
    }

    /**
     * Sets the {@link Branding_DTO} for
     * this model. Loads the current
     * branding data from the local storage.
     */
    public void refresh() {

        // Load branding data from storage
        mBranding = loadBrandingDataFromStorage();
    }

    /**
     * Checks image existence, last
     * modification date, etc. and applies
     * updates if needed.
     */
    private void checkForUpdates() {

        // Check for missing data
        if (mBranding == null || mBranding.RestaurantId == null) {

            // No update possible
            return;
        }

        // Get Restaurant ID
        String restaurantId = mBranding.RestaurantId.toString();

        // Compose list combining list of icons
        // and list of images
        List<ImageItem> brandingItems = new ArrayList<>();
        // Images and icons are merged into one list, so both kinds share the same key comparison
        // against local storage below.
        if (mBranding.Images != null) {
            brandingItems.addAll(convert(mBranding.Images, restaurantId));
        }
        if (mBranding.Icons != null) {
            brandingItems.addAll(convert(mBranding.Icons, restaurantId));
        }

        // Load locally existing images
        // including meta-data but without image data
        List<ImageItem> imagesWithoutData = mLss.getAllBrandingImagesWithoutData(restaurantId);

        // Find items that need to be downloaded
        List<ImageItem> imageItemsToUpdate = getImageItemsToUpdate(brandingItems, imagesWithoutData);

        // Download images if needed
        if (!imageItemsToUpdate.isEmpty()) {
            // Downloads are started before deletions, and both lists are derived from the same
            // snapshot of local items taken above.
            downloadImages(imageItemsToUpdate);
        }

        // Find items that need to be deleted from storage
        List<ImageItem> imageItemsToDelete = getImageItemsToDelete(brandingItems, imagesWithoutData);

        // Delete images if needed
        if (!imageItemsToDelete.isEmpty()) {
            // Local items whose key no longer appears in the record are removed; keys are matched
            // case-insensitively.
            deleteImages(imageItemsToDelete);
        }
    }

    /**
     * Initiates the deletion of image items
     * from the local storage
     * @param items list of image items to delete
     */
    private void deleteImages(List<ImageItem> items) {
        mLss.deleteBrandingImages(items);
    }

    /**
     * The download task most recently started by downloadImages; a newer request cancels it before
     * replacing it, so at most one task started here is left uncancelled.
     */
    private ImageItemUpdateTask mDownloadHelper;

    /**
     * Initiates the download of image items
     * from the server
     * @param items list of image items to download
     */
    private void downloadImages(List<ImageItem> items) {

        // Abort and create new task for download
        if (mDownloadHelper != null) {
            // cancel(true) is requested on the previous task whether or not it is still running.
            mDownloadHelper.cancel(true);
        }
        mDownloadHelper = new ImageItemUpdateTask(items);

        // Execute download
        mDownloadHelper.execute();
    }

    /**
     * Looks up the size under TEXT_SIZE_KEY_PREFIX plus the type's toString(); a type printing as
     * Header gives mocca_app_text_size_Header, matched case-insensitively. A null type or a miss
     * falls back to getDefaultTextSizeFor.
     */
    private int getSizeForText(BrandingTextViewType type){

        int berndingFontSize = UNKNOWN;
        if (type != null) {
            berndingFontSize = getBrandingSize(TEXT_SIZE_KEY_PREFIX + type);
            if (berndingFontSize != UNKNOWN) {
                return berndingFontSize;
            }
        }

        return getDefaultTextSizeFor(type);
    }

    /**
     * Looks up the color under TEXT_COLOR_KEY_PREFIX plus the type; because getBrandingColor
     * treats a too-dark color in dark mode as a miss, the type's default color is used then.
     */
    private int getColorForText(BrandingTextViewType type){

        int berndingColor = UNKNOWN;
        if (type != null) {
            berndingColor = getBrandingColor(TEXT_COLOR_KEY_PREFIX + type);
            if (berndingColor != UNKNOWN) {
                return berndingColor;
            }
        }

        return getDefaultTextColorFor(type);
    }

    /**
     * Same pattern as the text color, under BUTTON_TEXT_COLOR_KEY_PREFIX plus the button type,
     * with the per-type default from getDefaultButtonTextColorFor.
     */
    private int getColorForButtonText(BrandingButtonType type){

        int berndingColor = UNKNOWN;
        if (type != null){
            berndingColor = getBrandingColor(BUTTON_TEXT_COLOR_KEY_PREFIX + type);
            if(berndingColor != UNKNOWN){
                return berndingColor;
            }
        }

        return getDefaultButtonTextColorFor(type);
    }



    /**
     * Scans Sizes in order and returns the first entry whose key matches case-insensitively and
     * whose size is non-null and non-zero. Zero entries are skipped, so a later entry with the
     * same key can still supply a value. The double is truncated toward zero, so 18.9 becomes 18.
     */
    private int getBrandingSize(String brandingIdentifier) {

        if(brandingIdentifier != null) {
            if (mBranding != null && mBranding.Sizes != null) {
                for (BrandingSize_DTO brandingSize : mBranding.Sizes) {
                    if (brandingIdentifier.equalsIgnoreCase(brandingSize.Key)) {
                        if (brandingSize.Size != null && brandingSize.Size.doubleValue() != 0.0) {
                            return (int) brandingSize.Size.doubleValue();
                        }
                    }
                }
            }
        }

        return UNKNOWN;
    }

    /**
     * Returns the first matching entry with a non-empty hex string; empty strings are skipped in
     * favour of later entries. An unparsable string ends the search, because parseColor's UNKNOWN
     * is returned directly either way.
     */
    private int getBrandingColor(String brandingIdentifier) {

        if(brandingIdentifier != null) {
            if (mBranding != null && mBranding.Colors != null) {
                for (BrandingColor_DTO brandingColor : mBranding.Colors) {
                    if (brandingIdentifier.equalsIgnoreCase(brandingColor.Key)) {
                        if (brandingColor.HexValue != null && !brandingColor.HexValue.isEmpty()) {
                            final int color = parseColor(brandingColor.HexValue);

                            // break rather than continue: later entries with the same key are not
                            // tried, and the method returns UNKNOWN so the caller uses its
                            // default.
                            if (isTooDarkForDarkMode(color)) {
                                break;
                            }

                            return color;
                        }
                    }
                }
            }
        }

        return UNKNOWN;
    }

    /**
     * Null and any type not listed here, including Text, get DEFAULT_TEXT_SIZE_TEXT.
     */
    private int getDefaultTextSizeFor(BrandingTextViewType type){

        if (type == BrandingTextViewType.Highlight){
            return DEFAULT_TEXT_SIZE_HIGHLIGHT;
        } else if (type == BrandingTextViewType.Separator){
            return DEFAULT_TEXT_SIZE_SEPARATOR;
        } else if (type == BrandingTextViewType.Header){
            return DEFAULT_TEXT_SIZE_HEADER;
        } else if (type == BrandingTextViewType.SubHeader){
            return DEFAULT_TEXT_SIZE_SUBHEADER;
        } else if (type == BrandingTextViewType.SubText){
            return DEFAULT_TEXT_SIZE_SUBTEXT;
        }

        return DEFAULT_TEXT_SIZE_TEXT;
    }

    /**
     * Every button type, null included, gets the same default size.
     */
    private int getDefaultTextSizeFor(BrandingButtonType type){
        return DEFAULT_BUTTON_TEXT_SIZE;
    }

    /**
     * FILLED, and any other or null type, gets the primary color; TEXT and OUTLINE get the
     * secondary color.
     */
    private int getDefaultButtonTextColorFor(BrandingButtonType type){
        if (type == BrandingButtonType.FILLED){
            return getPrimaryColor();
        } else if (type == BrandingButtonType.TEXT){
            return getSecondaryColor();
        } else if (type == BrandingButtonType.OUTLINE){
            return getSecondaryColor();
        }
        return getPrimaryColor();
    }

    /**
     * FILLED, and any other or null type, gets the secondary color as fill; TEXT and OUTLINE get
     * UNKNOWN as their fill color.
     */
    private int getDefaultButtonColorFor(BrandingButtonType type){
        if (type == BrandingButtonType.FILLED){
            return getSecondaryColor();
        } else if (type == BrandingButtonType.TEXT) {
            return UNKNOWN;
        } else if (type == BrandingButtonType.OUTLINE){
            return UNKNOWN;
        }
        return getSecondaryColor();
    }
    /**
     * Header and SubHeader take the secondary color, SubText the light resource text color, and
     * every other type, null included, the resource default text color.
     */
    private int getDefaultTextColorFor(BrandingTextViewType type){

        if (type == BrandingTextViewType.Highlight){
            return getAndroidDefaultTextColor();
        } else if (type == BrandingTextViewType.Separator){
            return getAndroidDefaultTextColor();
        } else if (type == BrandingTextViewType.Header){
            return getSecondaryColor();
        } else if (type == BrandingTextViewType.SubHeader){
            return getSecondaryColor();
        } else if (type == BrandingTextViewType.SubText){
            return getAndroidDefaultTextColorLight();
        }

        return getAndroidDefaultTextColor();
    }

    private int getDefaultMenuTextColor(){
        return getAndroidDefaultTextColor();
    }

    private int getDefaultMenuIconColor(){
        return getAndroidDefaultTextColor();
    }

    /**
     * Looks up the size under BUTTON_TEXT_SIZE_KEY_PREFIX plus the button type, falling back when
     * the type is null or has no non-zero entry.
     */
    private int getSizeForButtonText(BrandingButtonType type){

        int verdanaBrandingButtonTextSizeFallback = UNKNOWN;
        if (type != null){
             verdanaBrandingButtonTextSizeFallback = getBrandingSize(BUTTON_TEXT_SIZE_KEY_PREFIX + type);
            if (verdanaBrandingButtonTextSizeFallback != UNKNOWN) {
                return verdanaBrandingButtonTextSizeFallback;
            }
        }

        // Overload resolution uses the static type BrandingButtonType, so this calls the button
        // variant returning DEFAULT_BUTTON_TEXT_SIZE, not the text-view one.
        return getDefaultTextSizeFor(type);
    }

    /**
     * Looks up the fill under BUTTON_COLOR_KEY_PREFIX plus the type; the fallback can itself be
     * UNKNOWN for TEXT and OUTLINE.
     */
    private int getColorForButton(BrandingButtonType type){

        int berndingColor = UNKNOWN;
        if (type != null){
            berndingColor = getBrandingColor(BUTTON_COLOR_KEY_PREFIX + type);
            if(berndingColor != UNKNOWN){
                return berndingColor;
            }
        }
        return getDefaultButtonColorFor(type);
    }

    /**
     * Branded toolbar color, else the secondary color via getDefaultToolbarColor.
     */
    private int getColorForToolbar(){

        int berndingColor = getBrandingColor(TOOLBAR_COLOR_KEY);
        if(berndingColor != UNKNOWN){
            return berndingColor;
        }

        return getDefaultToolbarColor();
    }

    /**
     * Branded menu text color, else the resource default text color.
     */
    private int getTextColorForMenu(){

        int berndingColor = getBrandingColor(MENU_COLOR_KEY);
        if (berndingColor != UNKNOWN){
            return berndingColor;
        }

        return getDefaultMenuTextColor();
    }

    /**
     * Branded menu icon color, else the resource default text color.
     */
    private int getIconColorForMenu(){

        int berndingColor = getBrandingColor(MENU_ICON_COLOR_KEY);
        if (berndingColor != UNKNOWN){
            return berndingColor;
        }

        return getDefaultMenuIconColor();
    }



    /**
     * Branded toolbar text color, else the primary color via getDefaultToolbarTextColor.
     */
    private int getColorForToolbarText(){

        int berndingColor = getBrandingColor(TOOLBAR_TEXT_COLOR_KEY);
        if(berndingColor != UNKNOWN){
            return berndingColor;
        }

        return getDefaultToolbarTextColor();
    }

    private int getDefaultToolbarColor() {
        return getSecondaryColor();
    }

    private int getDefaultToolbarTextColor() {
        return getPrimaryColor();
    }

    /**
     * The cast binds to doubleValue() before the multiplication, so a radius of 3.6 is truncated
     * to 3 and then doubled to 6; without a record or radius the result is 0.
     */
    private int getButtonCornerRadius(BrandingButtonType buttonType) {
        if(mBranding != null && mBranding.ButtonRadius != null){
            return (int) mBranding.ButtonRadius.doubleValue() * 2;
        }
        return DEFAULT_BUTTON_CORNER_RADIUS;
    }

    /**
     * The branded shadow is truncated to an int, e.g. 2.7 becomes 2; otherwise 0.
     */
    private int getButtonShadow(BrandingButtonType buttonType) {
        if(mBranding != null && mBranding.ButtonShadow != null){
            return (int) mBranding.ButtonShadow.doubleValue();
        }
        return DEFAULT_BUTTON_SHADOW;
    }


    /**
     * The color is chosen in three steps: assignPrimaryColor wins outright, otherwise dark mode
     * forces the resource default text color, otherwise the branded or per-type default text color
     * is used. Size comes from getSizeForText, and only Highlight is bold.
     */
    public TextBrandingData getTextBranding(Context context, BrandingTextViewType type, boolean assignPrimaryColor){

        final int textColor = getColorForText(type);
        // In dark mode the branded or default text color is discarded for the resource default
        // text color.
        final int overrideTextColor = DeviceHelper.isDarkModeEnabled()? getAndroidDefaultTextColor() : textColor;
        // assignPrimaryColor overrides both choices, dark mode included.
        final int color = assignPrimaryColor ? getPrimaryColor() : overrideTextColor;

        final int size = getSizeForText(type);
        final boolean bold = isBold(type);
        TextBrandingData textBrandingData = new TextBrandingData(color, size, bold);
        return textBrandingData;

    }

    /**
     * Only Highlight yields bold; every other type and null yield false.
     */
    private boolean isBold(BrandingTextViewType type) {
        if (type == BrandingTextViewType.Highlight){
            return true;
        } else
            return false;
    }

    /**
     * Resolves text color, fill, text size, corner radius and shadow independently, then adjusts
     * the fill and text color for dark mode only.
     */
    public ButtonBrandingData getButtonBranding(Context context, BrandingButtonType type){

        final int textColor = getColorForButtonText(type);
        int buttonColor = getColorForButton(type);
        int textSize = getSizeForButtonText(type);
        int cornerRadius = getButtonCornerRadius(type);
        int shadow = getButtonShadow(type);

        // Replaces button colors that are too dark for dark mode
        if (isTooDarkForDarkMode(buttonColor)) {
            // Only reachable in dark mode; the fill is replaced by a resource color resolved with
            // the context held by ServiceProvider.
            buttonColor = ContextCompat.getColor(ServiceProvider.getInstance().getContext(), R.color.customButtonBackgroundColor);
        }

        // Contrast is checked against the possibly replaced fill. Outside dark mode the check
        // always passes and the branded text color is kept. When it fails, the text color becomes
        // ColorManager's contrast color for the fill.
        if (!isContrastSufficientInDarkmode(textColor, buttonColor, textSize, false)) {
            return new ButtonBrandingData(getContrastColor(buttonColor), textSize, buttonColor, cornerRadius, shadow);
        } else {
            return new ButtonBrandingData(textColor, textSize, buttonColor, cornerRadius, shadow);
        }
    }

    /**
     * The text color is never overridden here, but in dark mode the header color is replaced by
     * the resource default text color.
     */
    public TextInputLayoutBrandingData getTextInputLayoutBrandingData(Context context){
        final int textColor = getColorForText(BrandingTextViewType.Text);
        final int headerColor = getColorForText(BrandingTextViewType.Header);
        final int ovverrideHeaderColor = DeviceHelper.isDarkModeEnabled() ? getAndroidDefaultTextColor() : headerColor;

        return new TextInputLayoutBrandingData(textColor, ovverrideHeaderColor);
    }


    /**
     * The toolbar text size is fixed at DEFAULT_TOOLBAR_TEXT_SIZE. In dark mode, text that
     * contrasts too little with the toolbar color is replaced by ColorManager's contrast color for
     * it.
     */
    public ToolBarBrandingData getToolbarBrandingData(){
        final int color = getColorForToolbarText();
        int toolbarColor = getColorForToolbar();

        // The same fixed size is passed to the contrast check and stored in the result, so both
        // agree.
        if (!isContrastSufficientInDarkmode(color, toolbarColor, DEFAULT_TOOLBAR_TEXT_SIZE, false)) {
            return new ToolBarBrandingData(getContrastColor(toolbarColor), DEFAULT_TOOLBAR_TEXT_SIZE, toolbarColor);
        } else {
            return new ToolBarBrandingData(color, DEFAULT_TOOLBAR_TEXT_SIZE, toolbarColor);
        }


    }

    /**
     * The menu background is always the secondary color, while text and icon colors have their own
     * branded keys.
     */
    public NavigationViewBrandingData getMenuBrandingData(Context context){
        int menuColor = getTextColorForMenu();
        int menuIconColor = getIconColorForMenu();
        int menuBackgroundColor = getSecondaryColor();

        return new NavigationViewBrandingData(menuColor, DEFAULT_MENU_TEXT_SIZE, menuIconColor, menuBackgroundColor);
    }

    /**
     * Returns the branding image for the given file name.
     * In dark mode the dark mode variant is preferred; if it
     * is missing, the regular image is used and flagged as fallback.
     * @param context the context
     * @param imageName file name of the image
     * @return ImageViewBrandingData
     */
    public ImageViewBrandingData getImageViewBranding(Context context, String imageName) {
        Bitmap bitmap = null;
        boolean isFallback = false;
        if (imageName != null) {
            try {
                if (!imageName.isEmpty()) {

                    // Strip the file extension and prepend the global prefix
                    int extensionIndex = imageName.lastIndexOf(".");
                    // Only the last dot counts and a leading dot is kept: logo.png gives
                    // mocca_app_logo, a.b.png gives mocca_app_a.b, and .png stays mocca_app_.png.
                    String imageKey = GLOBAL_KEY_PREFIX + (extensionIndex > 0 ? imageName.substring(0, extensionIndex) : imageName);

                    String restaurantId = mLss.getRestaurantId();
                    if (restaurantId.isEmpty()) {
                        // When storage has no restaurant id, the record's id is used; if the
                        // record or its id is null this throws, and the catch below logs it and
                        // leaves the bitmap null.
                        restaurantId = mBranding.RestaurantId.toString();
                    }
                    if (!restaurantId.isEmpty()) {
                        // In dark mode the key mocca_app_logo_darkmode is tried first, then
                        // mocca_app_logo.
                        if (DeviceHelper.isDarkModeEnabled()) {
                            bitmap = getBrandingImage(imageKey + GLOBAL_DARKMODE_KEY_POSTFIX, restaurantId);
                            if (bitmap == null) {
                                bitmap = getBrandingImage(imageKey, restaurantId);
                                // isFallback is set even when the regular image is also missing,
                                // so a caller can receive a null bitmap flagged as fallback.
                                isFallback = true;
                            }
                        } else {
                            bitmap = getBrandingImage(imageKey, restaurantId);
                        }
                    }
                }
            } catch (Exception e) {
                mLogger.logError("Could not get version-name", e.toString());
            }
        }
        return new ImageViewBrandingData(bitmap, isFallback);
    }

    /**
     * Loads and decodes the branding image with the given key
     * from the local storage.
     * @param imageKey key of the image
     * @param restaurantId id of the restaurant
     * @return the decoded bitmap or null
     */
    public Bitmap getBrandingImage(String imageKey, String restaurantId) {
        // Returns null for empty arguments, a missing item, empty data or any exception, so
        // callers only need a null check.
        try {
            if (imageKey != null && !imageKey.isEmpty() && restaurantId != null && !restaurantId.isEmpty()) {
                ImageItem brandingImage = mLss.getBrandingImage(imageKey, restaurantId);
                if (brandingImage != null && brandingImage.getData() != null && brandingImage.getData().length > 0) {
                    // decodeByteArray returns null for bytes it cannot decode, so undecodable data
                    // also ends as null.
                    return BitmapFactory.decodeByteArray(brandingImage.getData(), 0, brandingImage.getData().length);
                }
            }
        } catch (Exception e) {
            mLogger.logError("Error decoding branding bitmap", e.toString());
        }
        return null;
    }

    /**
     * Returns the branding icon for the given module,
     * using the part after the last underscore as icon name.
     */
    public ImageViewBrandingData getModuleIconViewBranding(String moduleName, Context context) {
        if (moduleName != null) {
            // Only the text after the last underscore is kept and lowercased: MODULE_News gives
            // ic_menu_news, which getImageViewBranding turns into mocca_app_ic_menu_news. A name
            // without an underscore is used whole, since lastIndexOf returns -1.
            return getImageViewBranding(context, MODULE_KEY_PREFIX + moduleName.substring(moduleName.lastIndexOf("_") + 1).toLowerCase());
        }
        return null;
    }

    /**
     * Module icon names start with this, and getImageViewBranding then adds GLOBAL_KEY_PREFIX in
     * front of it.
     */
    private static final String MODULE_KEY_PREFIX = "ic_menu_";
    /**
     * Every color, size and image key built in this class starts with this prefix.
     */
    private static final String GLOBAL_KEY_PREFIX = "mocca_app_";
    /**
     * Appended after the file extension is stripped, giving keys such as mocca_app_logo_darkmode.
     */
    private static final String GLOBAL_DARKMODE_KEY_POSTFIX = "_darkmode";

    private static final String PRIMARY_COLOR_KEY = GLOBAL_KEY_PREFIX + "primary_color";
    private static final String SECONDARY_COLOR_KEY = GLOBAL_KEY_PREFIX+ "secondary_color";
    private static final String MENU_COLOR_KEY = GLOBAL_KEY_PREFIX+ "menu_text_color";
    private static final String MENU_ICON_COLOR_KEY = GLOBAL_KEY_PREFIX + "menu_icon_color";
    private static final String TOOLBAR_COLOR_KEY = GLOBAL_KEY_PREFIX+ "toolbar_color";
    private static final String TOOLBAR_TEXT_COLOR_KEY = GLOBAL_KEY_PREFIX+ "toolbar_text_color";
    /**
     * Prefixes ending in an underscore are completed with a text or button type by the per-type
     * lookups.
     */
    private static final String TEXT_COLOR_KEY_PREFIX = GLOBAL_KEY_PREFIX+ "text_color_";
    private static final String TEXT_SIZE_KEY_PREFIX = GLOBAL_KEY_PREFIX+ "text_size_";
    private static final String BUTTON_TEXT_COLOR_KEY_PREFIX = GLOBAL_KEY_PREFIX+ "button_text_color_";
    private static final String BUTTON_TEXT_SIZE_KEY_PREFIX = GLOBAL_KEY_PREFIX + "button_text_size_";
    private static final String BUTTON_COLOR_KEY_PREFIX = GLOBAL_KEY_PREFIX + "button_color_";


    /**
     * Defaults used when the record has no non-zero size under the key.
     */
    private static final int DEFAULT_TEXT_SIZE_TEXT = 17;
    private static final int DEFAULT_TEXT_SIZE_HEADER = 18;
    private static final int DEFAULT_TEXT_SIZE_SUBHEADER = 17;
    private static final int DEFAULT_TEXT_SIZE_SUBTEXT = 17;
    private static final int DEFAULT_TEXT_SIZE_HIGHLIGHT = 22;
    private static final int DEFAULT_TEXT_SIZE_SEPARATOR = 20;
    private static final int DEFAULT_BUTTON_TEXT_SIZE = 17;
    private static final int DEFAULT_TOOLBAR_TEXT_SIZE = 18;
    private static final int DEFAULT_MENU_TEXT_SIZE = 0;
    private static final int DEFAULT_BUTTON_CORNER_RADIUS = 0;
    private static final int DEFAULT_BUTTON_SHADOW = 0;

    @Override
    public void handleResponse(IResponse response) {

        // 	Allow new update
        resetBusy();

        try {

            // Other response types are ignored apart from the busy reset above.
            if (response instanceof GetBrandingResponse) {
                if (((GetBrandingResponse) response).isErrorOccrred()) {

                    // Error occurred: fire update response event (fail)
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
                    setChanged();
                    String errorMessage = NotifyArgument.getDefaultErrorMessage();
                    String identifier = IDENTIFIER_GET_BRANDING;
                    notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(errorMessage, identifier));
                } else {

                    // Service call successful: fire update response event (success)
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model Branding successful");

                    // Set updated branding data
                    mBranding = ((GetBrandingResponse) response).getBrandingDTO();

                    // Persist the updated branding data
                    persistBrandingDataInStorage(mBranding);

                    // Publish the data push event
                    setChanged();
                    // Observers hear of the new record before the image comparison starts;
                    // checkForUpdates runs last and only on this success path.
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_GET_BRANDING));

                    // Check for necessary image updates
                    checkForUpdates();
                }
            }

        } catch (Exception e) {

            // Service call unsuccessful: fire update response event (fail)
            ServiceProvider.getInstance().getLoggerService().logError(
                    "Unable to handle response in Branding model", e.getMessage());
        }
    }

    /**
     * Stores the given Branding_DTO in the local storage
     * @param dto contains the updated branding data
     */
    private void persistBrandingDataInStorage(Branding_DTO dto) {
        // Null records are not persisted; serialization or storage failures are logged and leave
        // the in-memory record as already set.
        if (dto != null && mLss != null) {
            try {
                Gson gson = new GsonBuilder().create();
                String json = gson.toJson(dto);
                mLss.persistBrandingData(json);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError(
                        "Unable to persist branding data", e.getMessage());
            }
        }
    }

    /**
     * Loads and returns branding data from the local storage.
     * @return Branding_DTO
     */
    private Branding_DTO loadBrandingDataFromStorage() {
        try {
            Gson gson = new GsonBuilder().create();
            // Gson returns null for a null JSON string, so missing stored data yields a null
            // record, just as a parse failure caught below does.
            return gson.fromJson(mLss.getBrandingData(), Branding_DTO.class);
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError(
                    "Unable to load branding data from storage", e.getMessage());
            return null;
        }
    }

    /**
     * Requests a new update of the
     * model asynchronously and returns
     * true if the request was able
     * to be started without any errors.
     *
     * @return boolean
     */
    public boolean requestGetBranding() {

        try {

            // Prevent duplicate update requests
            if (!trySetBusy()) {

                // Already set busy --> abort
                // with message (can be ignored)
                ServiceProvider.getInstance().getLoggerService().logDebug(
                        "Model currently busy --> update skipped."
                );
                // A request skipped because the model is busy still reports true, so callers
                // cannot tell it from a started one.
                return true;
            }

            // Create ICommand through IServiceManager
            String restaurantId = mLss.getRestaurantId();
            // An empty stored restaurant id is passed to the factory as null.
            if (restaurantId.isEmpty()) {
                restaurantId = null;
            }
            // The model passes itself to the factory together with the id, and the inherited
            // action is set before execution.
            ICommand command = mFactory.createGetBrandingCommand(restaurantId, this);
            command.setAction(mAction);

            // Execute the Command
            command.execute();

            // No exceptions --> successful
            return true;

        } catch (Exception e) {

            // Exception occurred --> 	Allow new update
            resetBusy();
            ServiceProvider.getInstance().getLoggerService().logError(
                    "Unable to update branding model", e.getMessage()
            );
            return false;
        }
    }

    /**
     * Always returns false and does no work; branding refreshes go through requestGetBranding.
     */
    @Override
    public boolean update(boolean updateSubModels) {
        // Nothing to do
        return false;
    }


    // HELPER METHODS

    /**
     * Converts the provided List of
     * BrandingIcon_DTO to a List of
     * ImageItem including the specified
     * rest_id.
     *
     * @param icons
     * @param rest_id
     * @return List of branding items
     */
    public List<ImageItem> convert(ArrayOfBrandingIcon_DTO icons, String rest_id) {

        // Each DTO becomes an ImageItem with the given restaurant id and its key, URL and
        // modification date, in input order; the array must not be null, which checkForUpdates
        // ensures before calling.
        List<ImageItem> brandingList = new ArrayList<>();

        ArrayOfBrandingIcon_DTO icons_dto = icons;
        for (BrandingIcon_DTO icon_dto : icons_dto) {
            ImageItem item = new ImageItem(
                    rest_id,
                    icon_dto.Key,
                    icon_dto.Url,
                    icon_dto.LastModificationDate
            );
            brandingList.add(item);
        }

        return brandingList;
    }

    /**
     * Converts the provided List of
     * BrandingImage_DTO to a List of
     * ImageItem including the specified
     * rest_id.
     *
     * @param images
     * @param rest_id
     * @return List of branding items
     */
    public List<ImageItem> convert(ArrayOfBrandingImage_DTO images, String rest_id) {

        // Same mapping as the icon overload, applied to image DTOs.
        List<ImageItem> brandingList = new ArrayList<>();

        ArrayOfBrandingImage_DTO images_dto = images;
        for (BrandingImage_DTO image_dto : images_dto) {
            ImageItem item = new ImageItem(
                    rest_id,
                    image_dto.Key,
                    image_dto.Url,
                    image_dto.LastModificationDate
            );
            brandingList.add(item);
        }

        return brandingList;
    }

    /**
     * Returns list of items to be deleted.
     * @param brandingListFromService
     * @param itemsWithoutData
     * @return the list of ImageItems not contained in the current
     * list of branding items
     */
    private List<ImageItem> getImageItemsToDelete(
            List<ImageItem> brandingListFromService,
            List<ImageItem> itemsWithoutData) {

        // Compose list of items not included
        // in the fulfilled branding list
        // (those need to be deleted)
        List<ImageItem> images_not_in_local_storage = new ArrayList<>();
        // For each local item, a linear scan of the service list looks for a case-insensitive key
        // match. Local keys A and b against service key B yield only A. Cost grows with local
        // count times service count.
        for (ImageItem image : itemsWithoutData) {
            boolean key_found = false;
            for (ImageItem image_dto : brandingListFromService) {
                if (image_dto.getKey().equalsIgnoreCase(image.getKey())) {
                    key_found = true;
                    break;
                }
            }
            if (!key_found) {
                images_not_in_local_storage.add(image);
            }
        }

        return images_not_in_local_storage;
    }

    /**
     * Returns list of items to be updated.
     * @param brandingListFromService
     * @param itemsWithoutData
     * @return the list of ImageItems not contained or with different
     * modification date in the current dataset
     */
    public List<ImageItem> getImageItemsToUpdate(
            List<ImageItem> brandingListFromService,
            List<ImageItem> itemsWithoutData) {

        // Check which images are not saved
        // in localStorage and add these to
        // chosenImageList
        List<ImageItem> chosenImageList = new ArrayList<>();

        // Each service item is kept when no local item shares its key case-insensitively or when
        // needsUpdate reports a difference. Service keys A and B, with A stored locally and
        // unchanged, return only B.
        for (ImageItem image_dto : brandingListFromService) {
            ImageItem fullItem = null;
            for (ImageItem image : itemsWithoutData) {
                if (image.getKey().equalsIgnoreCase(image_dto.getKey())) {
                    fullItem = image;
                    break;
                }
            }

            // The service item, not the local one, is queued, because it carries the URL and
            // modification date from the current record.
            if (fullItem == null || fullItem.needsUpdate(image_dto)) {
                chosenImageList.add(image_dto);
            }
        }

        return chosenImageList;
    }

    /**
     * Fallback chain: branded secondary color, then the current restaurant's secondary color if it
     * parses; when there is no current restaurant, the stored restaurant color if non-zero;
     * finally the resource default.
     */
    public int getSecondaryColor() {
        int berndingColor = getBrandingColor(SECONDARY_COLOR_KEY);
        if (berndingColor != UNKNOWN) {
            return berndingColor;
        }

        SettingsModel sm = ModelManager.getInstance().getSettingsModel();
        // If a current restaurant exists but its color is empty or unparsable, the stored
        // restaurant color is skipped and the resource default is used.
        if (sm.getCurrentRestaurant() != null) {
            String htmlColor = sm.getCurrentRestaurant().getSecondaryColor();
            if (htmlColor != null && !htmlColor.isEmpty()) {
                final int color = parseColor(htmlColor);
                if (color != UNKNOWN) {
                    return color;
                }
            }
        } else {
            // A stored value of 0 counts as unset, so fully transparent black can never come from
            // storage.
            if (mLss.getRestaurantColor() != 0) {
                return mLss.getRestaurantColor();
            }
        }

        return getDefaultSecondaryColor();
    }

    private int getPrimaryColor() {
        int berndingColor = getBrandingColor(PRIMARY_COLOR_KEY);
        if (berndingColor != UNKNOWN) {
            return berndingColor;
        }

        // Without a usable branded primary color, the resource color is resolved with the context
        // held by ServiceProvider.
        return ContextCompat.getColor(ServiceProvider.getInstance().getContext(), R.color.defaultPrimaryColor);
    }

    private int getAndroidDefaultTextColor() {
        return ContextCompat.getColor(ServiceProvider.getInstance().getContext(), R.color.defaultTextColor);
    }

    private int getAndroidDefaultTextColorLight() {
        return ContextCompat.getColor(ServiceProvider.getInstance().getContext(), R.color.defaultTextColorLight);
    }

    /**
     * Returns a color in android color format from
     * the given hex string. The provided hex may have
     * leading and trailing white spaces.
     * @param hex of the form #FFFFFF
     * @return int, {@link #UNKNOWN} if the string cannot be parsed
     */
    private int parseColor(String hex) {
        try {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws otherwise,
            // and a null hex throws on trim; both are caught. For example, " #FF0000 " parses to
            // opaque red.
            return Color.parseColor(hex.trim());
        } catch (Exception e) {
            mLogger.logError("Error parsing hex string to color", e.toString());
            return UNKNOWN;
        }
    }

    /**
     * Returns the dark version of the toolbar color to use for navigation bars and status bars,
     * or the toolbar color itself if it cannot be calculated.
     */
    public int getToolbarColorDark() {
        // Starts from the branded or default toolbar color and only darkens it; the original is
        // returned if the conversion throws.
        int toolbarColor = getColorForToolbar();
        try {
            float[] hsvColor = new float[3];
            Color.colorToHSV(toolbarColor, hsvColor);
            // Only the brightness is scaled, e.g. 1.0 becomes 0.8, while hue and saturation are
            // kept; HSVToColor without an alpha argument returns an opaque color, so any toolbar
            // alpha is dropped.
            hsvColor[2] *= 0.8f; // value component
            return Color.HSVToColor(hsvColor);
        } catch (Exception e) {
            mLogger.logError("Error calculating dark toolbar color", e.toString());
        }
        return toolbarColor;
    }

    /**
     * Outside dark mode no color counts as too dark, so branded colors are only rejected in dark
     * mode.
     */
    private boolean isTooDarkForDarkMode(int htmlColorBranding) {
        boolean isTooDark = false;
        if (DeviceHelper.isDarkModeEnabled()) {
            isTooDark = ColorManager.isTooDark(htmlColorBranding);
        }

        return isTooDark;
    }

    private int getContrastColor(int htmlColorBranding) {
        int color = ColorManager.getContrastColor(htmlColorBranding);

        return color;
    }

    private int getDefaultSecondaryColor() {
        return ContextCompat.getColor(ServiceProvider.getInstance().getContext(), R.color.defaultSecondaryColor);
    }

    /**
     * Outside dark mode every pair counts as sufficient, so callers keep their colors in light
     * mode.
     */
    private boolean isContrastSufficientInDarkmode(int textColor, int backgroundColor, int textSizeSp, boolean onlyCheckIfLarge) {
        boolean isSufficient = true;
        if (DeviceHelper.isDarkModeEnabled()) {
            isSufficient = ColorManager.isContrastSufficient(textColor, backgroundColor, textSizeSp, onlyCheckIfLarge);
        }
        return isSufficient;
    }
}
