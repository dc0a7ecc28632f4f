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
 * What the main screen shows while its menu is not there yet: a progress indicator with the
 * "please wait" text.
 */
public class InfoFragment extends Fragment {

    public InfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        TextView infoText = view.findViewById(R.id.tv_info_text);
        infoText.setText(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_PLEASEWAIT.toString()));
        return view;
    }
}
