package vp.mocca.app.model.settings;

import java.util.function.BooleanSupplier;

/**
 * A setting shown with an on/off switch; the listener toggles the stored state, which the switch
 * reads each time it is drawn.
 */
public class SwitchSetting extends Setting {

	private final BooleanSupplier mIsChecked;

	public SwitchSetting(String settingName, String settingValue, BooleanSupplier isChecked, InteractionListener interactionListener) {
		super(settingName, settingValue, interactionListener);
		mIsChecked = isChecked;
	}

	public boolean isChecked() {
		return mIsChecked.getAsBoolean();
	}
}
