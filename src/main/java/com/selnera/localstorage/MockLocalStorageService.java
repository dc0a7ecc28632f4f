/*
 * Implements the local storage interface as a single in-memory object in which only the restaurant
 * ID and the card ID round-trip: their setters store the value in instance fields and their
 * getters return it. Every other getter returns a fixed value (null, an empty string, zero, false
 * or Integer.MIN_VALUE), and every other setter discards its argument, so reading back a value
 * just written yields that fixed value rather than what was passed. Callers obtain the object
 * through getInstance, which creates it on first use and then returns it on every later call, so
 * all callers share the same two IDs.
 */
package com.selnera.localstorage;

import android.graphics.Bitmap;

import com.selnera.core.interfaces.localstorage.CreatePersonReason;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.ImageItem;
import com.selnera.core.interfaces.localstorage.JournalFilterKey;
import com.selnera.core.interfaces.localstorage.PersonDetail;
import com.selnera.core.interfaces.localstorage.TextItem;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

// Stub local storage service that only keeps the restaurant and card IDs in memory
public class MockLocalStorageService implements ILocalStorageService {

    /**
     * Holds whatever was last passed to setRestaurantId and is null until the first call; it lives
     * only in this object, so it starts out null again in a new process.
     */
    private String mRestaurantID;
    /**
     * Holds whatever was last passed to setCardId, with the same null start and in-memory lifetime
     * as the restaurant ID.
     */
    private String mCardID;

    /**
     * Created on the first getInstance call and never replaced afterwards, which is what lets
     * separate callers see each other's restaurant and card IDs.
     */
    private static MockLocalStorageService instance;

    /**
     * Private so that no instance exists other than the one getInstance creates and keeps.
     */
    private MockLocalStorageService() {
    }

    /**
     * Declared to return the interface type, so callers depend only on ILocalStorageService and
     * not on this class.
     */
    public static ILocalStorageService getInstance() {
        if (instance == null) {
            // Runs only while the shared field is still null, so only the first call allocates the
            // object.
            instance = new MockLocalStorageService();
        }

        return instance;
    }

    @Override
    public String getRestaurantId() {
        // Returns null if setRestaurantId has not been called yet.
        return mRestaurantID;
    }

    @Override
    public void setRestaurantId(String restaurantId) {
        // Stores the argument exactly as given with no checks; passing null clears the stored ID.
        mRestaurantID = restaurantId;
    }

    @Override
    public String getCardId() {
        // Returns null if setCardId has not been called yet.
        return mCardID;
    }

    @Override
    public void setCardId(String cardId) {
        // Stores the argument exactly as given; passing null clears the stored card ID.
        mCardID = cardId;
    }

    @Override
    public String getEncDecCertConfig() {
        // Returns an empty string rather than null, and since setEncDecCertConfig stores nothing,
        // this result never changes.
        return "";
    }

    /**
     * The certificates argument is dropped, so a following getEncDecCertConfig call still returns
     * the empty string.
     */
    @Override
    public void setEncDecCertConfig(String certificates) {
    }

    @Override
    public String getEncDecConfig() {
        // Like the certificate config getter, returns a constant empty string that the matching
        // setter cannot change.
        return "";
    }

    /**
     * The argument is dropped; getEncDecConfig keeps returning the empty string.
     */
    @Override
    public void setEncDecConfig(String certificates) {
    }


// Remaining members are no-op stubs

    @Override
    public String getLanguageShortName(int languageId) {
        // Returns null for every language ID, so callers must handle a missing short name.
        return null;
    }

    @Override
    public List<Object[]> getLanguages() {
        // Returns null rather than an empty list, so a caller that iterates the result must check
        // for null first.
        return null;
    }

    @Override
    public String getLocalizationText(String key, int languageId, String textKey) {
        // Returns null for any key, language and text key combination, even after
        // setLocalizationText has been called, because that setter stores nothing.
        return null;
    }

    @Override
    public void addLanguage(Integer idLanguage, String shortName, String fullName, byte[] flagImage) {

    }

    @Override
    public void removeLanguages() {

    }

    @Override
    public void setLocalizationText(List<TextItem> textItems) {

    }

    @Override
    public void removeLocalizationTexts(int idLanguage, String textKey) {

    }

    @Override
    public int getCurrentLanguageId() {
        // Always returns 0, whatever was last passed to setCurrentLanguageId.
        return 0;
    }

    @Override
    public void setCurrentLanguageId(int languageId) {

    }

    @Override
    public long getFirstLaunchTime() {
        // Always 0, so a caller that subtracts it from the current time gets back the whole
        // current timestamp as the elapsed time.
        return 0;
    }

    @Override
    public void setFirstLaunchTime(long time) {

    }

    @Override
    public Bitmap getRestaurantImage() {
        return null;
    }

    @Override
    public void setRestaurantImage(byte[] imageData) {

    }

    @Override
    public String getRestaurantName() {
        return null;
    }

    @Override
    public void setRestaurantName(String restaurantName) {

    }

    @Override
    public int getRestaurantColor() {
        return 0;
    }

    @Override
    public void setRestaurantColor(int restaurantColor) {

    }

    @Override
    public Bitmap getPersonImage() {
        return null;
    }

    @Override
    public void setPersonImage(byte[] imageData) {

    }

    @Override
    public String getPersonId() {
        return null;
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public void setSessionId(String sessionId) {

    }

    @Override
    public void setPersonId(String personId) {

    }

    @Override
    public boolean isGuestUser() {
        return false;
    }

    @Override
    public void setIsGuestUser(boolean isGuestUser) {

    }

    @Override
    public Set<String> getAcknowledgedExpiringCards() {
        // Returns null rather than an empty set, so a membership check on the result throws
        // NullPointerException unless the caller tests for null first.
        return null;
    }

    @Override
    public void setAcknowledgedExpiringCards(Set<String> cardIds) {

    }

    @Override
    public boolean getPaymentStoreData() {
        return false;
    }

    @Override
    public void setPaymentStoreData(boolean isSet) {

    }

    @Override
    public int getLoginCount() {
        // Always 0, so login counting never advances, however often setLoginCount is called.
        return 0;
    }

    @Override
    public void setLoginCount(int loginCount) {

    }

    @Override
    public String getTickets() {
        return null;
    }

    @Override
    public void setTickets(String tickets) {

    }

    @Override
    public String getFirstName() {
        return null;
    }

    @Override
    public void setFirstName(String firstName) {

    }

    @Override
    public String getLastName() {
        return null;
    }

    @Override
    public void setLastName(String lastName) {

    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public void setEmail(String email) {

    }

    @Override
    public String getPersonNumber() {
        return null;
    }

    @Override
    public void setPersonNumber(String personNumber) {

    }

    @Override
    public String getUsername() {
        return null;
    }

    @Override
    public void setUsername(String username) {

    }

    @Override
    public void setLastOnlineDate(Date date) {

    }

    @Override
    public Date getLastOnlineDate() {
        return null;
    }

    @Override
    public void setLastImageModificationDate(Date date) {

    }

    @Override
    public Date getLastImageModificationDate() {
        return null;
    }

    @Override
    public void setLastTextModificationDate(Date date) {

    }

    @Override
    public Date getLastTextModificationDate() {
        return null;
    }

    @Override
    public void setIsSupportUser(Boolean isSupportUser) {

    }

    @Override
    public Boolean isSupportUser() {
        // Returns a null Boolean; assigning it to a primitive boolean unboxes it and throws
        // NullPointerException.
        return null;
    }

    @Override
    public void setIsHceAllowed(boolean isHceAllowed) {

    }

    @Override
    public boolean getIsHceAllowed() {
        // Always false, whatever was last passed to setIsHceAllowed.
        return false;
    }

    @Override
    public String getBrandingData() {
        return null;
    }

    @Override
    public void persistBrandingData(String brandingData) {

    }

    @Override
    public ImageItem getBrandingImage(String containerId, String imageName) {
        return null;
    }

    @Override
    public List<ImageItem> getAllBrandingImagesWithoutData(String containerId) {
        return null;
    }

    @Override
    public void setBrandingImage(ImageItem imageItem) {

    }

    @Override
    public void deleteBrandingImages(List<ImageItem> imageItems) {

    }

    @Override
    public void setTextKeys(List<String> textKeys) {

    }

    @Override
    public boolean updateValueForStorageId(String name) {
        return false;
    }

    @Override
    public String getWebsiteURL() {
        return null;
    }

    @Override
    public void setWebsiteURL(String url) {

    }

    @Override
    public void setLedConfig(String ledConfig) {

    }

    @Override
    public String getLedConfig() {
        return null;
    }

    @Override
    public String getBluecodeLoyaltyLinkingData() {
        return null;
    }

    @Override
    public void setBluecodeLoyaltyLinkingData(String bluecodeLoyaltyLinkingData) {

    }

    @Override
    public boolean isAssistantEnabled() {
        return false;
    }

    @Override
    public void setAssistantEnabled(boolean assistantEnabled) {

    }

    @Override
    public String getPushNotificationToken() {
        return null;
    }

    @Override
    public void setPushNotificationToken(String pushNotificationToken) {

    }

    @Override
    public boolean isOrderModuleAvailable() {
        return false;
    }

    @Override
    public void setOrderModuleAvailable(boolean orderModuleAvailable) {

    }

    @Override
    public boolean isOrderArticleEANScanEnabled() {
        return false;
    }

    @Override
    public void setOrderArticleEANScanEnabled(boolean orderArticleEANScanEnabled) {

    }

    @Override
    public boolean isOrderArticleAIScanEnabled() {
        return false;
    }

    @Override
    public void setOrderArticleAIScanEnabled(boolean orderArticleAIScanEnabled) {

    }

    @Override
    public boolean isWeatherForecastEnabled() {
        return false;
    }

    @Override
    public void setWeatherForecastEnabled(boolean weatherForecastIsEnabled) {

    }

    @Override
    public List<String> getValidCardIds() {
        return null;
    }

    @Override
    public void setValidCardIds(List<String> validCardIds) {

    }

    @Override
    public int getDeliverOriginalBonCreationDateOnlyAfterMinutes() {
        return 0;
    }

    @Override
    public void setDeliverOriginalBonCreationDateOnlyAfterMinutes(int deliverOriginalBonCreationDateOnlyAfterMinutes) {

    }

    @Override
    public int getOrderAllowedDaysOffline() {
        // Always 0; the matching setter takes an Integer but never unboxes it, so passing null to
        // it is harmless.
        return 0;
    }

    @Override
    public void setOrderAllowedDaysOffline(Integer orderAllowedDaysOffline) {

    }

    @Override
    public String getOfflineOrderCartInfoTextKey() {
        return null;
    }

    @Override
    public void setOfflineOrderCartInfoTextKey(String offlineOrderCartInfoTextKey) {

    }

    @Override
    public boolean isPaymentModuleAvailable() {
        return false;
    }

    @Override
    public void setPaymentModuleAvailable(boolean paymentModuleAvailable) {

    }

    @Override
    public JournalFilterKey getJournalFilter() {
        return null;
    }

    @Override
    public void setJournalFilter(JournalFilterKey filter) {

    }

    @Override
    public void setFavoriteBonusProgramId(Integer id) {

    }

    @Override
    public int getFavoriteBonusProgramId() {
        // Returns Integer.MIN_VALUE rather than the 0 the other int getters return, and
        // setFavoriteBonusProgramId stores nothing, so this value never changes.
        return Integer.MIN_VALUE;
    }

    @Override
    public String getCardNumber() {
        return null;
    }

    @Override
    public void setCardNumber(String cardNumber) {

    }

    @Override
    public List<PersonDetail> getPersonDetails() {
        // Returns null, and switchPerson, createPerson, removePerson and restorePreviousPerson
        // change no state, so this result stays the same after any of them.
        return null;
    }

    @Override
    public void switchPerson(String userPersonId) {

    }

    @Override
    public void createPerson(CreatePersonReason createPersonReason) {

    }

    @Override
    public void removePerson(String userPersonId) {

    }

    @Override
    public void restorePreviousPerson() {

    }

    @Override
    public List<Object[]> getArticles() {
        // Returns null even after insertOrUpdateArticle, because that method stores nothing.
        return null;
    }

    @Override
    public List<String> getBookableArticleIdList() {
        return null;
    }

    @Override
    public void insertOrUpdateArticle(UUID articleId, Integer categoryId, String iconName, String entryImage, BigDecimal price, BigDecimal vatPercent, BigDecimal tipPercent, byte[] itemImage, String externalArticleId, String plu, String assignedSalesArea) {
    }

    @Override
    public boolean isOutsideVATtoBeShownInOfflinebooking() {
        return false;
    }

    @Override
    public void setIsOutsideVATtoBeShownInOfflinebooking(boolean isOutsideVATtoBeShownInOfflinebooking) {

    }

    @Override
    public void deleteNotBookedArticles() {

    }

    @Override
    public List<Object[]> getCheckouts() {
        // Returns null regardless of insertCheckout or deleteCheckout calls, since neither keeps
        // any record.
        return null;
    }

    @Override
    public void setCardPaymentType(String cardPaymentType) {

    }

    @Override
    public String getCardPaymentType() {
        return null;
    }

    @Override
    public Object[] updateSyncStatusOfCheckout(UUID checkoutId, String paymentReference, Boolean isAsyncPayment) {
        // Returns null rather than an updated checkout record, so a caller that reads fields from
        // the result must check for null first.
        return null;
    }

    @Override
    public Object[] insertCheckout() {
        // Returns null instead of a newly inserted checkout, so no checkout ID is available to
        // pass to the later per-checkout order methods.
        return null;
    }

    @Override
    public void deleteCheckout(UUID checkoutId) {

    }

    @Override
    public List<Object[]> getOrdersForCheckout(UUID checkoutId) {
        // Returns null for any checkout ID, including one just used with
        // insertOrUpdateOrderForArticleOfCheckout.
        return null;
    }

    @Override
    public void insertOrUpdateOrderForArticleOfCheckout(UUID checkoutId, BigDecimal count, Integer position, UUID articlesArticleId) {
    }

    @Override
    public void updateOrderPriceForArticleOfCheckout(UUID checkoutId, BigDecimal orderPrice, UUID articleId) {

    }

    @Override
    public void deleteOrderForArticleOfCheckout(UUID checkoutId, UUID articleId) {

    }

    @Override
    public Set<String> getFavoriteNutrientIds() {
        // Returns null, not an empty set, even after addFavoriteNutrientId has been called.
        return null;
    }

    @Override
    public void addFavoriteNutrientId(int nutrientId) {

    }

    @Override
    public void removeFavoriteNutrientId(int nutrientId) {

    }

    @Override
    public boolean isFavoriteNutrient(int nutrientId) {
        // Always false: for example, calling addFavoriteNutrientId(5) and then
        // isFavoriteNutrient(5) still returns false, because nothing was stored.
        return false;
    }

    @Override
    public Set<String> getFavoriteAreaIds() {
        // Returns null in the same way as the nutrient favorites getter, regardless of earlier add
        // or remove calls.
        return null;
    }

    @Override
    public void addFavoriteAreaId(int areaId) {

    }

    @Override
    public void removeFavoriteAreaId(int areaId) {

    }

    @Override
    public boolean isFavoriteArea(int areaId) {
        // Always false, because addFavoriteAreaId keeps no IDs to check against.
        return false;
    }

}
