package vp.mocca.app.model.settings;

/**
 * A person the user is logged in with, shown with its picture. The active one is tinted.
 */
public class AccountSetting extends Setting {

	private final boolean mIsActive;
	private final byte[] mPicture;
	private final String mSettingSubNameContentDescription;

	public AccountSetting(String settingName, String settingValue, String settingSubNameContentDescription,
						  boolean isActive, byte[] picture, InteractionListener interactionListener) {
		super(settingName, settingValue, interactionListener);
		mSettingSubNameContentDescription = settingSubNameContentDescription;
		mIsActive = isActive;
		mPicture = picture;
	}

	public boolean getIsActive() {
		return mIsActive;
	}

	public byte[] getPicture() {
		return mPicture;
	}

	/**
	 * Read out instead of the value, e.g. a card number digit by digit; null to read the value.
	 */
	public String getSettingSubNameContentDescription() {
		return mSettingSubNameContentDescription;
	}
}
