package vp.mocca.app.gui.fragments;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.util.WireCardConnection;

/**
 * Top-up through the Ingenico payment page (IngenicoConfiguration): the same page flow as
 * WireCardFragment, with Ingenico's settings.
 */
public class IngenicoFragment extends WireCardFragment {

    public IngenicoFragment() {
        // Required empty public constructor
    }

    @Override
    protected WireCardConnection getConnection() {
        return ModelManager.getInstance().getApplicationSettingModel().getIngenicoConnection();
    }
}
