/*
 * Lists every allergen from the shared AllergenModel as a single selection card, with the person's
 * restricted allergens from PersonalDataModel preselected, and saves a new selection through
 * PersonalDataModel. onResume shows whatever is already loaded and requests the allergens again;
 * their notification either rebuilds the card or shows an error toast. A save opens a waiting
 * dialog only when the request has started. The save notification closes that dialog and shows
 * either the error or a success dialog. Both models are observed only between onResume and
 * onPause.
 */
package vp.mocca.app.gui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.AllergenInformation_DTO;
import com.selnera.webservice.easywsdl.ArrayOfAllergenInformation_DTO;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.viewholder.AllergensSelectionView;
import vp.mocca.app.model.AllergenModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.model.settings.SelectionSetting;

/**
 * The person's allergen restrictions: every allergen of the restaurant as a chip, the restricted
 * ones checked (AllergensSelectionView). Saving sends the chosen ones with the person's data.
 */
public class AllergensFragment extends Fragment implements Observer, AllergensSelectionView.AllergenSelectionClickListener {

    private RecyclerView mRecyclerView;
    private BasicRecyclerViewAdapter mViewAdapter;
    private AllergenModel mAllergenModel;
    private PersonalDataModel mPersonalDataModel;
    private TextModel mTextModel;

    public AllergensFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared model instances from ModelManager, so data loaded elsewhere is visible here at
        // once.
        mAllergenModel = ModelManager.getInstance().getAllergenModel();
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mTextModel = ModelManager.getInstance().getTextModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allergens, container, false);

        mRecyclerView = view.findViewById(R.id.fragment_allergens_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mViewAdapter = new BasicRecyclerViewAdapter();
        mRecyclerView.setAdapter(mViewAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observers are registered before the request, so its answer is not missed.
        mAllergenModel.addObserver(this);
        mPersonalDataModel.addObserver(this);

        // The allergens loaded before are shown at once; the answer of the request rebuilds them.
        reload();
        mAllergenModel.requestGetAllAllergens(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAllergenModel.deleteObserver(this);
        mPersonalDataModel.deleteObserver(this);
    }

    /**
     * Clears and rebuilds the list. With no allergens loaded the list stays empty. Otherwise one
     * AllergensSelectionView gets all allergens as options and the person's restricted allergens
     * as the preselection. The preselection is empty when the person or their restriction list is
     * missing.
     */
    private void reload() {
        mViewAdapter.clear();

        ArrayOfAllergenInformation_DTO allergens = mAllergenModel.getAllergens();
        if (allergens != null) {
            // Copied into new List<Object> instances, the element type that SelectionSetting takes
            // for its options and preselection.
            List<Object> provided = new ArrayList<Object>(allergens);
            List<Object> preSelected = new ArrayList<>();
            PersonInformation_DTO personInformation = mPersonalDataModel.getPersonInformation();
            if (personInformation != null && personInformation.RestrictedAllergens != null) {
                preSelected.addAll(personInformation.RestrictedAllergens);
            }

            SelectionSetting selectionSetting = new SelectionSetting(
                    mTextModel.getDynamicText(TextKeys.SETTINGS_ALLERGENTITLE.toString()),
                    mTextModel.getDynamicText(TextKeys.SETTINGS_ALLERGENINFO.toString()),
                    provided, preSelected, null);
            mViewAdapter.addView(new AllergensSelectionView(getActivity(), selectionSetting, this));
        }
        mViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveSelectedAllergensClicked(Object interactionListener, List<AllergenInformation_DTO> saveSelection) {
        // updateRestrictedAllergens returns whether the request started. Only then does a waiting
        // dialog open, which the save notification closes. On false, a short toast says the data
        // was not saved and no dialog stays open.
        if (mPersonalDataModel.updateRestrictedAllergens(saveSelection)) {
            DialogController.getInstance().showWaitingDialog(getActivity());
        } else {
            DialogController.getInstance().showToastForString(getActivity(),
                    mTextModel.getDynamicText(TextKeys.ERROR_USERDATANOTSAVED.toString()), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications may come from other threads or after detach, so other payload types and a
        // missing activity end here.
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }

        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        final String identifier = notifyArgument.getIdentifier();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both identifier checks run for every notification. Because the constant's equals
                // is called, a null identifier matches neither check.
                if (AllergenModel.IDENTIFIER_ALLERGENS.equals(identifier)) {
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(getActivity(),
                                mTextModel.getDynamicText(TextKeys.ERROR_NOALLERGENES.toString()), Toast.LENGTH_SHORT);
                    } else {
                        reload();
                    }
                }

                // Closes the waiting dialog opened in onSaveSelectedAllergensClicked. The success
                // dialog's OK handler does nothing further.
                if (PersonalDataModel.IDENTIFIER_SAVE_RESTRICTED_ALLERGENS.equals(identifier)) {
                    DialogController.getInstance().closeDialog();
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.SETTINGS_ALLERGENSUCCESSFULSAVED.toString()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, getActivity());
                    }
                }
            }
        });
    }
}
