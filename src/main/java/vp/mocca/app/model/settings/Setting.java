package vp.mocca.app.model.settings;

/**
 * One row of the settings screen: a title, a value shown below it and what happens when it is
 * touched.
 */
public class Setting {

	/**
	 * Called when the user touches the setting; the argument is the view or the value the user
	 * chose.
	 */
	public interface InteractionListener {
		void onInteraction(Object interactionListener);
	}

	private final String mSettingName;
	private final String mSettingValue;
	private InteractionListener mInteractionListener;

	public Setting(String settingName, String settingValue, InteractionListener interactionListener) {
		mSettingName = settingName;
		mSettingValue = settingValue;
		mInteractionListener = interactionListener;
	}

	public String getSettingName() {
		return mSettingName;
	}

	public String getSettingValue() {
		return mSettingValue;
	}

	public InteractionListener getInteractionListener() {
		return mInteractionListener;
	}

	public void setInteractionListener(InteractionListener interactionListener) {
		mInteractionListener = interactionListener;
	}
}
