/*
 * Shows the imprint text from the text model, parsed as HTML into a text view whose links can be
 * tapped.
 */
package vp.mocca.app.gui.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnera.core.interfaces.localstorage.TextKeys;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;

/**
 * The imprint of the operator: a server text (HTML, links can be followed), shown as it is.
 */
public class ImpressumFragment extends Fragment {

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and take no arguments.
     */
    public ImpressumFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_impressum, container, false);

        TextView impressumText = view.findViewById(R.id.tv_impressum_text);
        // The link movement method makes the link spans from Html.fromHtml react to taps; without
        // it they would look like links but do nothing.
        impressumText.setMovementMethod(LinkMovementMethod.getInstance());
        impressumText.setText(Html.fromHtml(ModelManager.getInstance().getTextModel()
                .getDynamicText(TextKeys.SETTINGS_IMPRINTTEXT.toString())));

        return view;
    }
}
