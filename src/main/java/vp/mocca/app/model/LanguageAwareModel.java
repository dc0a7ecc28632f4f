package vp.mocca.app.model;

import vp.mocca.app.application.ModelManager;

/**
 * Model whose requests carry the language the user selected.
 */
public abstract class LanguageAwareModel extends BaseModel {

	protected String getCurrentLanguageShortName() {
		return ModelManager.getInstance().getTextModel().getCurrentLanguageShortName();
	}
}
