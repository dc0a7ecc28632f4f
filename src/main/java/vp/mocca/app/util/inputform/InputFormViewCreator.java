package vp.mocca.app.util.inputform;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.InputFormEmailValidationView;
import vp.mocca.app.gui.views.InputFormImageView;
import vp.mocca.app.gui.views.InputFormSelectionView;
import vp.mocca.app.gui.views.InputFormTextView;

/**
 * Builds the rows of an input form from its configurations into a list adapter, one row per
 * field in the given order, and reads the form back: whether its inputs are valid (each change of
 * an input tells the listener so, to enable its button) and the entered values as an
 * InputFormResult.
 */
public class InputFormViewCreator {

    /**
     * Receives the picture actions, the request for another confirmation mail and whether the
     * inputs are valid after a change.
     */
    public interface ClickListener {
        void onGalleryClicked();

        void onCameraClicked();

        void onClearImageClicked();

        void onEmailActivationClicked();

        void enableButton(boolean allowButtonClick);
    }

    private final BasicRecyclerViewAdapter mAdapter;
    private final List<InputFormConfiguration> mConfigurations;
    private final List<BaseView> mViews = new ArrayList<>();
    private final ClickListener mListener;

    public InputFormViewCreator(BasicRecyclerViewAdapter adapter, List<InputFormConfiguration> configurations, Activity activity, ClickListener listener) {
        mAdapter = adapter;
        mConfigurations = configurations;
        mListener = listener;

        Runnable onInputChanged = () -> mListener.enableButton(hasValidInputs(false));
        for (InputFormConfiguration configuration : configurations) {
            BaseView view;
            if (configuration.getType() == InputFormType.PICTURE) {
                view = new InputFormImageView(configuration, listener, activity);
            } else if (configuration.getEntries() != null) {
                view = new InputFormSelectionView(configuration, onInputChanged, activity);
            } else if (configuration.getType() == InputFormType.EMAIL) {
                view = new InputFormEmailValidationView(configuration, onInputChanged, () -> mListener.onEmailActivationClicked(), activity);
            } else {
                view = new InputFormTextView(configuration, onInputChanged, activity);
            }
            mViews.add(view);
            mAdapter.addView(view);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Puts another row into the form, below the first row of the given view type (the ordinal of
     * a BaseView.ViewType), or on top when the form has none.
     */
    public void addViewAt(BaseView view, int viewType) {
        List<BaseView> items = mAdapter.getItems();
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getViewType().ordinal() == viewType) {
                position = i + 1;
                break;
            }
        }
        items.add(position, view);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The configuration of the field of that type, null when the form has no such field.
     */
    public InputFormConfiguration getConfiguration(InputFormType type) {
        for (InputFormConfiguration configuration : mConfigurations) {
            if (configuration.getType() == type) {
                return configuration;
            }
        }
        return null;
    }

    /**
     * True when every field's input is valid. With showErrors the fields show their errors.
     */
    public boolean hasValidInputs(boolean showErrors) {
        boolean valid = true;
        for (InputFormConfiguration configuration : mConfigurations) {
            if (configuration.getError() != null) {
                valid = false;
            }
        }
        if (showErrors) {
            for (BaseView view : mViews) {
                if (view instanceof InputFormTextView) {
                    ((InputFormTextView) view).setShowError(true);
                } else if (view instanceof InputFormSelectionView) {
                    ((InputFormSelectionView) view).setShowError(true);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        return valid;
    }

    /**
     * The entered values: text inputs without surrounding blanks (the password as typed), empty
     * when left empty; fields the form does not have stay null.
     */
    public InputFormResult getInputResult() {
        InputFormResult result = new InputFormResult();
        for (InputFormConfiguration configuration : mConfigurations) {
            String value = configuration.getValue() == null ? "" : configuration.getValue();
            String text = value.trim();
            switch (configuration.getType()) {
                case PICTURE:
                    result.image = configuration.getImage();
                    break;
                case FIRST_NAME:
                    result.firstName = text;
                    break;
                case LAST_NAME:
                    result.lastName = text;
                    break;
                case EMAIL:
                    result.email = text;
                    break;
                case USERNAME:
                    result.username = text;
                    break;
                case PASSWORD:
                    result.password = value;
                    break;
                case STREET:
                    result.street = text;
                    break;
                case HOUSE_NUMBER:
                    result.houseNumber = text;
                    break;
                case STAIR:
                    result.stair = text;
                    break;
                case DOOR:
                    result.door = text;
                    break;
                case ZIP:
                    result.zip = text;
                    break;
                case CITY:
                    result.city = text;
                    break;
                case PHONE:
                    result.phone = text;
                    break;
                case CUSTOMER_GROUP:
                    result.customerGroup = new SelectionResult(text.isEmpty() ? null : text);
                    break;
            }
        }
        return result;
    }

    /**
     * Puts the configuration in place of the form's one of the same type and shows it.
     */
    public void invalidate(InputFormConfiguration configuration) {
        for (int i = 0; i < mConfigurations.size(); i++) {
            if (mConfigurations.get(i).getType() == configuration.getType()) {
                mConfigurations.set(i, configuration);
            }
        }
        for (BaseView view : mViews) {
            if (view instanceof InputFormImageView && ((InputFormImageView) view).getConfiguration().getType() == configuration.getType()) {
                ((InputFormImageView) view).setConfiguration(configuration);
            } else if (view instanceof InputFormTextView && ((InputFormTextView) view).getConfiguration().getType() == configuration.getType()) {
                ((InputFormTextView) view).setConfiguration(configuration);
            } else if (view instanceof InputFormSelectionView && ((InputFormSelectionView) view).getConfiguration().getType() == configuration.getType()) {
                ((InputFormSelectionView) view).setConfiguration(configuration);
            }
        }
        mAdapter.notifyDataSetChanged();
        mListener.enableButton(hasValidInputs(false));
    }
}
