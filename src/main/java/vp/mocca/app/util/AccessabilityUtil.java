/*
 * Sets a checkbox's state description to the text model's dynamic text for selected or deselected,
 * and does nothing when the text model is null or on API levels below 30, where
 * setStateDescription is unavailable.
 */
package vp.mocca.app.util;

import android.os.Build;
import android.widget.CheckBox;

import com.selnera.core.interfaces.localstorage.TextKeys;

import vp.mocca.app.application.ModelManager;

public class AccessabilityUtil {

    public static void updateCheckboxAccessibility(CheckBox checkbox) {
        if (ModelManager.getInstance().getTextModel() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }

        TextKeys key = TextKeys.ACCESSABILITY_DESELECTED;

        if (checkbox.isChecked()) {
            key = TextKeys.ACCESSABILITY_SELECTED;
        }

        checkbox.setStateDescription(ModelManager.getInstance().getTextModel().getDynamicText(key.toString()));
    }
}
