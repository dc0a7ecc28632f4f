package vp.mocca.app.gui.fragments;

import androidx.fragment.app.Fragment;

/**
 * A fragment that shows one module of the drawer menu. MainActivity tells the latest one when the
 * app goes to the background and comes back.
 */
public abstract class ModuleFragment extends Fragment {

    public void onAppEntersForeground() {
    }

    public void onAppEntersBackground() {
    }
}
