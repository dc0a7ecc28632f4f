/*
 * Fills a recycler list with one LanguageView row per language from the text model, passing each
 * row the stored current language id so it can mark itself. The list is rebuilt on every resume. A
 * tapped row is forwarded to the host activity, which must implement LanguageFragmentListener or
 * attaching throws.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.Language_DTO;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.itemdecorators.RecyclerViewDividerItemDecorator;
import vp.mocca.app.gui.views.LanguageView;
import vp.mocca.app.model.TextModel;

/**
 * Lists the languages the server offers, the current one checked. A chosen language goes to the
 * host (LanguageFragmentListener), which loads its texts and then returns to the settings.
 */
public class LanguageFragment extends Fragment implements LanguageView.ClickListener {

    /**
     * The host that applies the chosen language.
     */
    public interface LanguageFragmentListener {
        /**
         * Called with the language of the tapped row; the fragment itself does nothing else with
         * the choice.
         */
        void onLanguageSelected(Language_DTO language);
    }

    private RecyclerView mRecyclerView;
    private BasicRecyclerViewAdapter mViewAdapter;
    private TextModel mTextModel;
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private LanguageFragmentListener mListener;

    public LanguageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once here and reused by every reload for the language list.
        mTextModel = ModelManager.getInstance().getTextModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);

        mRecyclerView = view.findViewById(R.id.fragment_language_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecyclerViewDividerItemDecorator(getActivity(), R.drawable.custom_recycler_view_divider));
        mViewAdapter = new BasicRecyclerViewAdapter();
        mRecyclerView.setAdapter(mViewAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume picks up a changed current language id or language list from
        // while the fragment was off screen.
        reload();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LanguageFragmentListener) {
            mListener = (LanguageFragmentListener) context;
        } else {
            // Fails at attach time, so a host without the listener shows up at once rather than on
            // the first tap.
            throw new RuntimeException(context.toString() + " must implement LanguageFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * One row per language, in the order the server gave them.
     */
    private void reload() {
        // Clearing first keeps rows from piling up across repeated resumes.
        mViewAdapter.clear();

        int currentLanguageId = ServiceProvider.getInstance().getLocalStorageService().getCurrentLanguageId();
        for (Language_DTO language : mTextModel.getLanguages()) {
            mViewAdapter.addView(new LanguageView(language, currentLanguageId, this, getActivity()));
        }
        mViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLanguageClicked(Language_DTO language) {
        // A click arriving after detach is dropped instead of failing on the cleared listener.
        if (mListener != null) {
            mListener.onLanguageSelected(language);
        }
    }
}
