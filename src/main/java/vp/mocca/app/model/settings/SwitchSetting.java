package vp.mocca.app.model.settings;

/**
 * A setting shown with an on/off switch; the listener toggles the stored state.
 */
public class SwitchSetting extends Setting {

	private final boolean mIsChecked;

	public SwitchSetting(String settingName, String settingValue, boolean isChecked, InteractionListener interactionListener) {
		super(settingName, settingValue, interactionListener);
		mIsChecked = isChecked;
	}

	public boolean isChecked() {
		return mIsChecked;
	}
}
