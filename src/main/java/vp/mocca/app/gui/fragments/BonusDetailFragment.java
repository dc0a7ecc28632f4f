/*
 * Shows the bonus program and level currently selected in the shared BonusModel as a header and
 * one detail card, or an empty list if either selection is missing. The list rebuilds on resume
 * and on every NotifyArgument the model sends while resumed, whatever its identifier or error
 * state.
 */
package vp.mocca.app.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.webservice.responses.BonusLevel;
import com.selnera.webservice.responses.BonusProgram;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.items.HeaderItem;
import vp.mocca.app.gui.views.BonusDetailCardView;
import vp.mocca.app.gui.views.SimpleHeaderView;
import vp.mocca.app.model.BonusModel;
import vp.mocca.app.model.observer.NotifyArgument;

/**
 * The bonus level that was tapped on the home screen: its program, value and limit, with the
 * dates of its activation and use. BonusModel holds the selection.
 */
public class BonusDetailFragment extends Fragment implements Observer {

    private BonusModel mBonusModel;
    private BasicRecyclerViewAdapter mViewAdapter;

    public BonusDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBonusModel = ModelManager.getInstance().getBonusModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bonus_detail, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.fragment_bonus_detail_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mViewAdapter = new BasicRecyclerViewAdapter();
        recyclerView.setAdapter(mViewAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observing starts before the first build, so a change that arrives right after it
        // triggers another rebuild.
        mBonusModel.addObserver(this);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBonusModel.deleteObserver(this);
    }

    /**
     * Clearing first keeps repeated reloads from stacking cards. Both selections must be present,
     * because the header needs the program and the card needs the program and the level.
     */
    private void reload() {
        mViewAdapter.clear();
        BonusProgram bonusProgram = mBonusModel.getSelectedBonusProgram();
        BonusLevel bonusLevel = mBonusModel.getSelectedBonusLevel();
        if (bonusProgram != null && bonusLevel != null) {
            mViewAdapter.addView(new SimpleHeaderView(new HeaderItem(bonusProgram.getBonusProgramName()), getActivity()));
            mViewAdapter.addView(new BonusDetailCardView(bonusProgram, bonusLevel, null, getActivity(), true));
        }
        mViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Other payload types and a missing activity are ignored; every other notification leads
        // to a rebuild.
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }
        // The rebuild runs on the UI thread, because notifications may arrive from other threads.
        getActivity().runOnUiThread(this::reload);
    }
}
