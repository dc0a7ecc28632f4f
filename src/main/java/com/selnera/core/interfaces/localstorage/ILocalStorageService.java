/*
 * Declares the on-device store the app reads and writes. Most of it is getter/setter pairs for
 * scalar settings, ids and flags. It also covers images, localisation texts and languages,
 * branding images and favourites, plus an offline order store of checkouts, orders and articles
 * keyed by UUID. Several queries return untyped List<Object[]> rows, so callers depend on whatever
 * element order the implementation produces.
 */
package com.selnera.core.interfaces.localstorage;

import android.graphics.Bitmap;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public interface ILocalStorageService {
	/**
	 * Images are written as raw bytes but read back as Bitmap, so the stored bytes themselves
	 * cannot be read back through these pairs.
	 */
	Bitmap getRestaurantImage();

	Bitmap getPersonImage();

	void setRestaurantImage(byte[] image);

	void setPersonImage(byte[] image);

	/**
	 * The setter takes a nullable Integer but the getter returns a primitive int, so a stored null
	 * has to come back as some int; the return type alone cannot tell an unset id from a real one.
	 */
	int getFavoriteBonusProgramId();

	void setFavoriteBonusProgramId(Integer id);

	String getRestaurantId();

	void setRestaurantId(String id);

	String getRestaurantName();

	void setRestaurantName(String name);

	String getWebsiteURL();

	void setWebsiteURL(String url);

	String getPersonNumber();

	void setPersonNumber(String personNumber);

	String getPersonId();

	Date getLastTextModificationDate();

	Date getLastImageModificationDate();

	Date getLastOnlineDate();

	void setLastTextModificationDate(Date newDate);

	void setLastImageModificationDate(Date newDate);

	void setLastOnlineDate(Date newDate);

	void setPersonId(String personId);

	String getCardId();

	void setCardId(String cardId);

	String getUsername();

	void setUsername(String userName);

	String getCardNumber();

	void setCardNumber(String cardNumber);

	String getCardPaymentType();

	void setCardPaymentType(String cardPaymentType);

	boolean isGuestUser();

	void setIsGuestUser(boolean guest);

	void setSessionId(String sessionId);

	boolean getIsHceAllowed();

	void setIsHceAllowed(boolean isHceAllowed);

	String getSessionId();

	String getLastName();

	void setLastName(String lastName);

	String getFirstName();

	void setFirstName(String firstName);

	String getEmail();

	void setEmail(String email);

	/**
	 * Unlike the other flags this returns a boxed Boolean; unboxing a null result into a boolean
	 * throws NullPointerException, so check for null first.
	 */
	Boolean isSupportUser();

	void setIsSupportUser(Boolean support);

	boolean getPaymentStoreData();

	int getRestaurantColor();

	void setRestaurantColor(int color);

	long getFirstLaunchTime();
	void setFirstLaunchTime(long timeInMs);

	void setPaymentStoreData(boolean value);

	void setValidCardIds(List<String> list);

	List<String> getValidCardIds();

	void setTextKeys(List<String> list);

	void setLoginCount(int count);

	int getLoginCount();

	/**
	 * Texts are written in bulk as TextItem objects but read one at a time by language short name,
	 * an int type and a key; getLanguageShortName turns a language index into that short name.
	 */
	void setLocalizationText(List<TextItem> items);

	String getLocalizationText(String languageShortname, int type,
			String textKey);

	String getLanguageShortName(int index);

	/**
	 * Each language comes back as an untyped Object[], so callers rely on the implementation's
	 * element order.
	 */
	List<Object[]> getLanguages();

	int getCurrentLanguageId();

	void setCurrentLanguageId(int i);

	String getBrandingData();

	void persistBrandingData(String brandingData);

	/**
	 * Returns branding images without their data, leaving out the given image type; a full item is
	 * fetched by branding type and cache name through getBrandingImage.
	 */
	List<ImageItem> getAllBrandingImagesWithoutData(String imageTypeToExclude);

	ImageItem getBrandingImage(String brandingType, String cacheName);

	void setBrandingImage(ImageItem item);

	void deleteBrandingImages(List<ImageItem> imagesItems);

	Set<String> getAcknowledgedExpiringCards();

	void setAcknowledgedExpiringCards(Set<String> cards);

	boolean isOrderArticleAIScanEnabled();

	void setOrderArticleAIScanEnabled(boolean value);

	boolean isOrderArticleEANScanEnabled();

	void setOrderArticleEANScanEnabled(boolean value);

	boolean isAssistantEnabled();

	void setAssistantEnabled(boolean value);

	boolean isWeatherForecastEnabled();

	void setWeatherForecastEnabled(boolean value);

	String getPushNotificationToken();

	void setPushNotificationToken(String token);

	boolean isPaymentModuleAvailable();

	void setPaymentModuleAvailable(boolean isPaymentAvailable);

	boolean isOrderModuleAvailable();

	void setOrderModuleAvailable(boolean isOrderAvailable);

	boolean isOutsideVATtoBeShownInOfflinebooking();

	void setIsOutsideVATtoBeShownInOfflinebooking(boolean isOutsideVatToBeShownInOfflinebooking);

	int getOrderAllowedDaysOffline();

	/**
	 * Same Integer-in, int-out asymmetry as setFavoriteBonusProgramId, so passing null still
	 * yields an int from the getter.
	 */
	void setOrderAllowedDaysOffline(Integer orderAllowedDaysOffline);

	/**
	 * Arguments go checkout id, amount, article id, whereas
	 * insertOrUpdateOrderForArticleOfCheckout puts the quantity second and the article id last
	 * after a language id; both ids are UUIDs, so swapping them still compiles.
	 */
	void updateOrderPriceForArticleOfCheckout(UUID checkoutId, BigDecimal amount, UUID articleId);

	int getDeliverOriginalBonCreationDateOnlyAfterMinutes();

	void setDeliverOriginalBonCreationDateOnlyAfterMinutes(int minutes);

	boolean updateValueForStorageId(String storageId);

	void restorePreviousPerson();

	void switchPerson(String personId);

	void createPerson(CreatePersonReason createReason);

	void removePerson(String personId);

	void removeLanguages();

	void addLanguage(Integer languageId, String languageKey, String languageName, byte[] flagImage);

	void setJournalFilter(JournalFilterKey journalFilter);

	JournalFilterKey getJournalFilter();

	void setBluecodeLoyaltyLinkingData(String jsonString);

	String getBluecodeLoyaltyLinkingData();

	String getLedConfig();

	void setLedConfig(String jsonString);

	List<String> getBookableArticleIdList();

	String getTickets();

	void setTickets(String tickets);

	void setEncDecConfig(String encDecConfig);

	String getEncDecConfig();

	String getEncDecCertConfig();

	void setEncDecCertConfig(String encDecCertConfig);

	List<PersonDetail> getPersonDetails();

	/**
	 * Checkouts and their orders are untyped Object[] rows; insertCheckout and
	 * updateSyncStatusOfCheckout also return an Object[].
	 */
	List<Object[]> getCheckouts();

	/**
	 * The modify date is passed as a String, not a Date, and isSynced is a boxed Boolean, so null
	 * is accepted by the signature.
	 */
	Object[] updateSyncStatusOfCheckout(UUID uuid, String modifyDate, Boolean isSynced);

	List<Object[]> getOrdersForCheckout(UUID uuid);

	Object[] insertCheckout();

	void insertOrUpdateOrderForArticleOfCheckout(UUID checkoutId, BigDecimal quantity, Integer languageId, UUID articleId);

	void insertOrUpdateArticle(UUID articleId, Integer languageId, String name, String description, BigDecimal price, BigDecimal vat, BigDecimal deposit, byte[] image, String menuNumber, String unitOfMeasurement, String filter);

	void deleteCheckout(UUID uid);

	/**
	 * Both parameters are UUIDs, so the compiler does not catch the two being passed in the wrong
	 * order.
	 */
	void deleteOrderForArticleOfCheckout(UUID uid, UUID uid1);

	void deleteNotBookedArticles();

	List<Object[]> getArticles();

	String getOfflineOrderCartInfoTextKey();

	void setOfflineOrderCartInfoTextKey(String text);

	/**
	 * Favourite ids go in as int but come back from getFavoriteNutrientIds and getFavoriteAreaIds
	 * as Set<String>, so callers comparing results must convert between the two forms;
	 * isFavoriteNutrient and isFavoriteArea take the int form.
	 */
	void addFavoriteNutrientId(int nutrientId);

	void addFavoriteAreaId(int nutrientId);

	boolean isFavoriteNutrient(int nutrientId);

	boolean isFavoriteArea(int areaId);

	void removeFavoriteNutrientId(int nutrientId);

	void removeFavoriteAreaId(int nutrientId);

	Set<String> getFavoriteNutrientIds();

	Set<String> getFavoriteAreaIds();

	/**
	 * Removal takes a numeric language id, while getLocalizationText looks texts up by language
	 * short name.
	 */
	void removeLocalizationTexts(int languageId, String key);
}
