package vp.mocca.app.gui.fragments;

/**
 * Lets a fragment ask its host to show another fragment.
 */
public interface IFragmentInteractionListener {

    void onFragmentInteraction(Class fragmentClass);

    void onFragmentInteraction(Class fragmentClass, boolean replacePrevious);

    void onFragmentInteraction(Class fragmentClass, boolean animation, boolean replacePrevious);
}
