/*
 * Binds the first wizard page: the restaurant choice, shown either as a spinner of restaurant
 * names or as a text field where a name is typed and confirmed with the keyboard's done action,
 * and the login, register and guest buttons, each shown only when its option is in the login
 * options. A change of restaurant goes through selectRestaurant, which either asks for
 * confirmation first or passes it straight to the listener; choosing the restaurant already in use
 * does nothing. update rebinds the last holder.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;
import com.selnera.webservice.responses.Restaurant;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.viewholder.LoginSelectionViewHolder;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.TextModel;

/**
 * First page of the wizard: the restaurant, picked from a list or typed by name (as the selection
 * method says), and the ways in that the login options allow: login, registration, guest. A person
 * registered with the identity provider confirms a restaurant change first, since it loses the
 * discount.
 */
public class LoginSelectionView extends BaseView {

    private LoginSelectionViewHolder mViewHolder;
    /**
     * Never null: a null list from the constructor becomes empty, so the loops and lookups below
     * need no check.
     */
    private List<Restaurant> mRestaurants;
    /**
     * May be null; then no restaurant counts as current and the spinner starts at the first name.
     */
    private Restaurant mCurrentRestaurant;
    /**
     * Option names compared as strings with the LoginOptions constants; null means no option, so
     * all three buttons are hidden.
     */
    private List<String> mLoginOptions;
    /**
     * Only its IsIdentityProviderRegistered flag is read, to decide whether a change must be
     * confirmed; null means no confirmation.
     */
    private PersonInformation_DTO mPersonInformation;
    private ApplicationSettingModel.RestaurantSelectionMethod mSelectionMethod;
    private LoginSelectionViewClickListener mListener;

    public interface LoginSelectionViewClickListener {
        void onLoginClicked(Object sender);

        void onRegisterClicked(Object sender);

        void onLoginAsGuestClicked(Object sender);

        void onRestaurantSelected(Restaurant restaurant);
    }

    public LoginSelectionView(List<Restaurant> restaurants, Restaurant currentRestaurant, List<String> loginOptions, PersonInformation_DTO personInformation,
                              ApplicationSettingModel.RestaurantSelectionMethod selectionMethod, LoginSelectionViewClickListener listener, Activity activity) {
        super(ViewType.LoginSelectionViewType, activity);
        mRestaurants = restaurants != null ? restaurants : new ArrayList<>();
        mCurrentRestaurant = currentRestaurant;
        mLoginOptions = loginOptions;
        mPersonInformation = personInformation;
        mSelectionMethod = selectionMethod;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (LoginSelectionViewHolder) viewHolder;
        if (viewHolder == null) {
            return;
        }

        try {
            TextModel textModel = ModelManager.getInstance().getTextModel();
            mViewHolder.mTvRestaurantTitle.setText(textModel.getDynamicText(TextKeys.SETTINGS_RESTAURANT.toString()));

            // Any method other than NUMBERINPUT, null included, gets the spinner.
            if (mSelectionMethod == ApplicationSettingModel.RestaurantSelectionMethod.NUMBERINPUT) {
                setUpRestaurantInput();
            } else {
                setUpRestaurantList();
            }

            // Any of the login ways leads to the login page.
            boolean login = hasOption(ApplicationSettingModel.LoginOptions.USERNAME) || hasOption(ApplicationSettingModel.LoginOptions.SCAN)
                    || hasOption(ApplicationSettingModel.LoginOptions.SSO);
            mViewHolder.mBtnLogin.setVisibility(login ? View.VISIBLE : View.GONE);
            mViewHolder.mBtnLogin.setText(textModel.getDynamicText(TextKeys.GENERAL_LOGIN.toString()));
            mViewHolder.mBtnLogin.setOnClickListener(view -> mListener.onLoginClicked(LoginSelectionView.this));

            mViewHolder.mBtnRegister.setVisibility(hasOption(ApplicationSettingModel.LoginOptions.REGISTER) ? View.VISIBLE : View.GONE);
            mViewHolder.mBtnRegister.setText(textModel.getDynamicText(TextKeys.GENERAL_SIGNUP.toString()));
            mViewHolder.mBtnRegister.setOnClickListener(view -> mListener.onRegisterClicked(LoginSelectionView.this));

            mViewHolder.mBtnGuest.setVisibility(hasOption(ApplicationSettingModel.LoginOptions.GUEST) ? View.VISIBLE : View.GONE);
            mViewHolder.mBtnGuest.setText(textModel.getDynamicText(TextKeys.TERMS_CONTINUE.toString()));
            mViewHolder.mBtnGuest.setOnClickListener(view -> mListener.onLoginAsGuestClicked(LoginSelectionView.this));
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in login selection view", ex.getMessage());
        }
    }

    private void setUpRestaurantList() {
        mViewHolder.mSpinnerRestaurant.setVisibility(View.VISIBLE);
        mViewHolder.mTilRestaurant.setVisibility(View.GONE);

        List<String> names = new ArrayList<>();
        // Stays 0 when no restaurant matches the current one, so the spinner opens on the first
        // name; e.g. restaurants with ids 1 and 2 and current id 2 give 1, and with several
        // matches the last one wins.
        int selected = 0;
        for (int i = 0; i < mRestaurants.size(); i++) {
            names.add(mRestaurants.get(i).getName());
            if (isCurrent(mRestaurants.get(i))) {
                selected = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, R.layout.spinner_style, R.id.tv_spinner_style, names);
        mViewHolder.mSpinnerRestaurant.setAdapter(adapter);
        mViewHolder.mSpinnerRestaurant.setSelection(selected, false);
        mViewHolder.mSpinnerRestaurant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports the item set above; only a change counts.
                if (!isCurrent(mRestaurants.get(position))) {
                    selectRestaurant(mRestaurants.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setUpRestaurantInput() {
        mViewHolder.mSpinnerRestaurant.setVisibility(View.GONE);
        mViewHolder.mTilRestaurant.setVisibility(View.VISIBLE);
        mViewHolder.mTilRestaurant.setError(null);
        // The field starts with the current restaurant's name, or empty when none is set.
        mViewHolder.mEtRestaurant.setText(mCurrentRestaurant != null ? mCurrentRestaurant.getName() : "");
        mViewHolder.mEtRestaurant.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            // Trimmed and compared without regard to case against each name in list order; the
            // first match wins, so "  cafe " finds "Cafe".
            String input = textView.getText().toString().trim();
            for (Restaurant restaurant : mRestaurants) {
                if (input.equalsIgnoreCase(restaurant.getName())) {
                    mViewHolder.mTilRestaurant.setError(null);
                    if (!isCurrent(restaurant)) {
                        selectRestaurant(restaurant);
                    }
                    // Returning false leaves the done action to the field's default handling; the
                    // true below consumes it, so the field stays as it is with the error shown.
                    return false;
                }
            }
            // No name matched, an empty input included; the listener is not told.
            mViewHolder.mTilRestaurant.setError(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_NORESTAURANT.toString()));
            return true;
        });
    }

    private void selectRestaurant(final Restaurant restaurant) {
        // Boolean.TRUE.equals treats a null flag as not registered, so only an explicit true asks
        // first.
        if (mPersonInformation != null && Boolean.TRUE.equals(mPersonInformation.IsIdentityProviderRegistered)) {
            DialogController.getInstance().showOkCancelDialog(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.SETTINGS_CHANGERESTAURANTLOSEDISCOUNTINFO.toString()),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button commits the change to the listener.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                mListener.onRestaurantSelected(restaurant);
                            } else {
                                // Back to the restaurant in use.
                                setGUI(mViewHolder);
                            }
                            dialog.dismiss();
                        }
                    }, mActivity);
        } else {
            mListener.onRestaurantSelected(restaurant);
        }
    }

    private boolean isCurrent(Restaurant restaurant) {
        // Compares by restaurant id only; a restaurant without an id, or any restaurant when none
        // is current, never counts as current, so choosing it goes through selectRestaurant.
        return mCurrentRestaurant != null && restaurant.getRestaurantId() != null && restaurant.getRestaurantId().equals(mCurrentRestaurant.getRestaurantId());
    }

    private boolean hasOption(ApplicationSettingModel.LoginOptions option) {
        return mLoginOptions != null && mLoginOptions.contains(option.toString());
    }

    @Override
    public void update(Observable observable, Object o) {
        // A null holder makes setGUI return at once, so an update before the first binding draws
        // nothing.
        setGUI(mViewHolder);
    }
}
