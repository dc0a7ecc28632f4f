package vp.mocca.app.gui.fragments;

/**
 * A fragment that can refuse touches and the back button.
 */
public interface ILockableView {

    /**
     * x and y are window coordinates of the touch down; false swallows the touch.
     */
    boolean isTouchEventAllowed(int x, int y);

    boolean isBackPressAllowed();
}
