package vp.mocca.app.util;

import androidx.fragment.app.Fragment;

import com.selnera.core.ServiceProvider;

/**
 * Creates the fragment of a class through its public no-argument constructor, as BaseActivity's
 * fragment switch needs it.
 */
public class FragmentHelper {

    /**
     * Returns null for a null class or one that can't be created as a Fragment; the error is
     * logged.
     */
    public static Fragment getFragmentForClass(Class fragmentClass) {
        if (fragmentClass == null) {
            return null;
        }
        try {
            return (Fragment) fragmentClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error creating fragment " + fragmentClass.getName(), e.toString());
        }
        return null;
    }
}
