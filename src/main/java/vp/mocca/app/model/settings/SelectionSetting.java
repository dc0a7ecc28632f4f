package vp.mocca.app.model.settings;

import java.util.List;

/**
 * A setting where the user picks several of the provided objects. The listener receives the list
 * of the chosen ones.
 */
public class SelectionSetting extends Setting {

	public List<Object> providedObjects;
	public List<Object> preSelectedObjects;

	public SelectionSetting(String settingName, String settingValue, List<Object> providedObjects,
							List<Object> preSelectedObjects, InteractionListener interactionListener) {
		super(settingName, settingValue, interactionListener);
		this.providedObjects = providedObjects;
		this.preSelectedObjects = preSelectedObjects;
	}
}
