/*
 * Builds one pager page for the bonus program at a fixed index. The page holds the shared news
 * feed views from BonusModel, the program header with its points and favourite star, the level
 * that can be activated now with its activate button, and the program's voucher list. Activation
 * asks for a code in a dialog and starts the request behind a waiting dialog. On success, the
 * bonus data loads again, and the loaded notification rebuilds every observing page. The pager
 * reports selection through onSelected, which decides which page answers activation results.
 * Tapping a voucher stores its program and level as the selection in BonusModel and asks the host
 * to open BonusDetailFragment.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.responses.BonusLevel;
import com.selnera.webservice.responses.BonusProgram;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingTextViewType;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.items.HeaderItem;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.BonusDetailCardView;
import vp.mocca.app.gui.views.ButtonItemView;
import vp.mocca.app.gui.views.SimpleHeaderView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.model.BonusModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;

/**
 * One page of BonusFragment's pager: the bonus program at its index with its points (a tap on the
 * header makes it the favourite), the level that can be activated now with a code, and the
 * program's vouchers (activated levels, then redeemed ones), each opening BonusDetailFragment.
 */
public class BonusProgramFragment extends Fragment implements ISelectionListener, Observer, BonusDetailCardView.ClickListener {

    private static final String ARG_INDEX = "bonus_program_index";
    /**
     * Activated vouchers shown before the "show more" row.
     */
    private static final int VOUCHERS_SHOWN = 3;

    /**
     * Program position read from the arguments; 0 when no arguments were given.
     */
    private int mIndex;
    /**
     * Set through onSelected; only the selected page handles activation results.
     */
    private boolean mSelected;
    /**
     * Set by the show-more row and never reset in this class, so every later reload of this
     * instance lists all vouchers.
     */
    private boolean mShowAllVouchers;
    private BonusModel mBonusModel;
    private TextModel mTextModel;
    private IFragmentInteractionListener mListener;
    private RecyclerView mRecyclerView;
    private BasicRecyclerViewAdapter mViewAdapter;

    public BonusProgramFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the index in the arguments bundle, where onCreate reads it, instead of passing it
     * through a constructor.
     */
    public static Fragment newInstance(int index) {
        BonusProgramFragment fragment = new BonusProgramFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIndex = getArguments() != null ? getArguments().getInt(ARG_INDEX) : 0;
        mBonusModel = ModelManager.getInstance().getBonusModel();
        mTextModel = ModelManager.getInstance().getTextModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bonus_program, container, false);
        mRecyclerView = view.findViewById(R.id.fragment_bonus_program_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mViewAdapter = new BasicRecyclerViewAdapter();
        mRecyclerView.setAdapter(mViewAdapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IFragmentInteractionListener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof IFragmentInteractionListener) {
            mListener = (IFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBonusModel.addObserver(this);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBonusModel.deleteObserver(this);
    }

    /**
     * Called by BonusFragment for every page when the selected page changes. The selected page
     * shows its state again once BonusFragment has also preselected the level to activate for
     * it, which it does right after this call.
     */
    @Override
    public void onSelected(boolean selected) {
        mSelected = selected;
        // Posted to the RecyclerView, so reload runs after the current work, by which time
        // BonusFragment has preselected the level. Pages without a view yet skip this, and
        // deselected pages do not reload.
        if (selected && mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BonusModel.IDENTIFIER_ACTIVATE_BONUS.equals(notifyArgument.getIdentifier())) {
                    // Only the page that started the activation answers it.
                    if (!mSelected) {
                        return;
                    }
                    DialogController.getInstance().closeDialog();
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        // The levels carry their activation dates only after a new load.
                        mBonusModel.update(true);
                    }
                } else if (BonusModel.IDENTIFIER_BONUS_LOADED.equals(notifyArgument.getIdentifier())
                        || BonusModel.IDENTIFIER_FAVORITE_BONUS.equals(notifyArgument.getIdentifier())) {
                    reload();
                }
            }
        });
    }

    private void reload() {
        // Posted or observer-driven calls can arrive before onCreateView or after detach; in that
        // case nothing is built.
        if (mViewAdapter == null || getActivity() == null) {
            return;
        }
        mViewAdapter.clear();

        // The news feed views from BonusModel come first on the page, before the program's own
        // rows.
        List<BaseView> newsfeedViews = mBonusModel.getNewsfeedViewsForBonusModule();
        if (newsfeedViews != null) {
            for (BaseView view : newsfeedViews) {
                mViewAdapter.addView(view);
            }
        }

        BonusProgram bonusProgram = mBonusModel.getBonusProgramByIndex(mIndex);
        // An index with no program shows only the no-data info and skips the header, activation
        // and vouchers.
        if (bonusProgram == null) {
            mViewAdapter.addView(new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO,
                    mTextModel.getDynamicText(TextKeys.ERROR_NODATA.toString())));
            return;
        }

        // Program and points; the star marks the favourite, which a tap sets.
        int star = mBonusModel.isFavoriteBonusProgram(mIndex) ? R.drawable.ic_star_filled : R.drawable.ic_star;
        mViewAdapter.addView(new SimpleHeaderView(new HeaderItem(bonusProgram.getBonusProgramName(), BrandingTextViewType.Header,
                bonusProgram.getValue(), BrandingTextViewType.Highlight, false, 0, ContextCompat.getDrawable(getActivity(), star), true,
                (item, view, tag) -> mBonusModel.setFavoriteBonusProgram(mIndex)), getActivity()));

        addActivation(bonusProgram);
        addVouchers(bonusProgram);
    }

    /**
     * The level to activate: the one chosen for this program where a certain level may be
     * selected, otherwise the reached level that allows activation. Its card is followed by the
     * activate button.
     */
    private void addActivation(BonusProgram bonusProgram) {
        final BonusLevel level = mBonusModel.isSelectCertainBonusLevelAvailable()
                ? mBonusModel.getIndividualSelectedBonusLevelToActivate()
                : mBonusModel.getCurrentActivateableBonusLevelByIndex(mIndex);
        // Without a level there is neither a card nor an activate button.
        if (level == null) {
            return;
        }
        mViewAdapter.addView(new BonusDetailCardView(bonusProgram, level, null, getActivity(), false));
        mViewAdapter.addView(new ButtonItemView(mTextModel.getDynamicText(TextKeys.SETTINGS_ACTIVATE.toString()), getActivity(),
                new ButtonItemView.ButtonItemListener() {
                    @Override
                    public void onButtonClick() {
                        askForActivationCode(bonusProgram, level);
                    }
                }));
    }

    /**
     * The code is typed into a dialog; OK sends it for the level. An empty code is not sent.
     */
    private void askForActivationCode(BonusProgram bonusProgram, final BonusLevel level) {
        DialogController.getInstance().showOkCancelEMailInputDialog(bonusProgram.getBonusProgramName(),
                mTextModel.getDynamicText(TextKeys.SETTINGS_ACTIVATE.toString()),
                new DialogController.InputDialogOnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, String input) {
                        // Cancel, a null input or whitespace-only input ends here. The code is
                        // sent trimmed, so " 1234 " is sent as "1234".
                        if (which != DialogInterface.BUTTON_POSITIVE || input == null || input.trim().isEmpty()) {
                            return;
                        }
                        // The program is stored as the selection before the request. A true result
                        // from activateBonusLevel means the request started, and only then does a
                        // waiting dialog open; the selected page's activation notification closes
                        // it.
                        mBonusModel.setSelectedBonusProgram(bonusProgram);
                        if (mBonusModel.activateBonusLevel(level, input.trim())) {
                            DialogController.getInstance().showWaitingDialog(getActivity());
                        }
                    }
                }, getActivity());
    }

    /**
     * Activated vouchers newest first, the first few only until "show more" is tapped, then the
     * redeemed ones; an empty program says so.
     */
    private void addVouchers(BonusProgram bonusProgram) {
        mViewAdapter.addView(new SimpleHeaderView(new HeaderItem(mTextModel.getDynamicText(TextKeys.BONUS_VOUCHER.toString())), getActivity()));

        List<BonusLevel> activated = mBonusModel.getActivatedBonusLevelsOfBonusProgramByIndex(mIndex);
        List<BonusLevel> redeemed = mBonusModel.getRedeemedBonusLevelsOfBonusProgramByIndex(mIndex);
        // The no-data row appears only when both lists are null or empty.
        if ((activated == null || activated.isEmpty()) && (redeemed == null || redeemed.isEmpty())) {
            mViewAdapter.addView(new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO,
                    mTextModel.getDynamicText(TextKeys.ERROR_NODATA.toString())));
            return;
        }

        if (activated != null) {
            for (int i = 0; i < activated.size(); i++) {
                // Example with 5 activated vouchers and show-all off: cards for indices 0 to 2 are
                // added, the show-more row is added at i == 3, and the loop stops. With 3 or fewer
                // activated, all of them appear and no row is added.
                if (!mShowAllVouchers && i == VOUCHERS_SHOWN) {
                    mViewAdapter.addView(new SimpleHeaderView(new HeaderItem(mTextModel.getDynamicText(TextKeys.BONUS_SHOWMOREVOUCHERS.toString()),
                            BrandingTextViewType.SubHeader, null, BrandingTextViewType.SubText, false, 0, null, false,
                            (item, view, tag) -> {
                                mShowAllVouchers = true;
                                reload();
                            }), getActivity()));
                    break;
                }
                mViewAdapter.addView(new BonusDetailCardView(bonusProgram, activated.get(i), this, getActivity(), true));
            }
        }
        // Redeemed cards appear only when no show-more row was added. In the example of 5
        // activated, 5 exceeds VOUCHERS_SHOWN, so they wait until the row is tapped.
        if (redeemed != null && (mShowAllVouchers || activated == null || activated.size() <= VOUCHERS_SHOWN)) {
            for (BonusLevel level : redeemed) {
                mViewAdapter.addView(new BonusDetailCardView(bonusProgram, level, this, getActivity(), true));
            }
        }
    }

    @Override
    public void onBonusDetailCardViewClick(BonusProgram bonusProgram, BonusLevel bonusLevel, Object arg) {
        // The selection is written before the host switches pages, because BonusDetailFragment
        // reads it from BonusModel when it reloads.
        mBonusModel.setSelectedBonusProgram(bonusProgram);
        mBonusModel.setSelectedBonusLevel(bonusLevel);
        mListener.onFragmentInteraction(BonusDetailFragment.class);
    }
}
