/*
 * Gives full-screen fragments two helpers that hide or show the status bar of the host activity's
 * window, setting both the window flag and the decor view's system UI visibility together.
 */
package vp.mocca.app.gui.fragments;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * A fragment that is shown over the whole screen, without the status bar.
 */
public abstract class FullScreenFragment extends Fragment {

    /**
     * Needs an attached activity, because requireActivity throws when there is none.
     */
    protected void enableFullScreen() {
        Window window = requireActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    protected void disableFullScreen() {
        Window window = requireActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
