package vp.mocca.app.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnera.core.interfaces.localstorage.TextKeys;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;

/**
 * The page of the main screen that tells the user the device is offline. Like the first module,
 * it is a page from which back leaves the app.
 */
public class OfflineFragment extends Fragment {

    public OfflineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline, container, false);
        TextView offlineText = view.findViewById(R.id.tv_offline_text);
        offlineText.setText(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_NOINTERNET.toString()));
        return view;
    }
}
