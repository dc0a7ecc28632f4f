/*
 * Shows an allergen selection as a wrapping group of checkable chips, one per allergen entry in
 * the selection setting, with the chips for pre-selected allergens checked at the start. setGUI
 * binds the view holder, installs the setting's interaction listener and builds the chips through
 * setUpChipGroup. Any change to a chip shows the save and cancel buttons. Save gathers the checked
 * allergens and sends them through the setting's listener on to the click listener. Cancel
 * restores each chip to its pre-selected state. update rebuilds everything against the last bound
 * holder.
 */
package vp.mocca.app.gui.views.viewholder;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.AllergenInformation_DTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ColorManager;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.model.settings.SelectionSetting;
import vp.mocca.app.model.settings.Setting;
import vp.mocca.app.util.DeviceHelper;

public class AllergensSelectionView extends BaseView {

    /**
     * Supplies the description text, the provided and pre-selected object lists and the
     * interaction listener slot that save goes through.
     */
    private SelectionSetting mSelectionSetting;

    /**
     * Last holder passed to setGUI, which stores it even when null; update and the chip change
     * listeners read it later.
     */
    private AllergensSelectionViewHolder mViewHolder;

    /**
     * May be null, in which case a save still hides the buttons but notifies nobody.
     */
    private AllergenSelectionClickListener mClickListener;

    /**
     * ClickListener for handling the click on the save button.
     */
    public interface AllergenSelectionClickListener {

        /**
         * Triggered when the user changes the selection and clicks on save in AllergensSelectionView.
         *
         * @param interactionListener The initiator of the InteractionListener.
         * @param saveSelection       the selected objects.
         */
        void onSaveSelectedAllergensClicked(Object interactionListener, List<AllergenInformation_DTO> saveSelection);
    }

    /**
     * Instantiates a new AllergensSelectionView.
     *
     * @param activity         The activity this View was initialized on.
     * @param selectionSetting The current setting item as SelectionSetting.
     * @param clickListener    The click listener.
     */
    public AllergensSelectionView(Activity activity, SelectionSetting selectionSetting, AllergenSelectionClickListener clickListener) {
        // Tags the view with its type so the base view can tell it apart from other row kinds.
        super(ViewType.AllergensSelectionViewType, activity);

        this.mSelectionSetting = selectionSetting;
        this.mClickListener = clickListener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {

        // Stored before the null check, so a null holder also clears the field and a later update
        // returns early too.
        mViewHolder = (AllergensSelectionViewHolder) viewHolder;

        if (viewHolder == null) {
            return;
        }

        try {
            mViewHolder.description.setText(mSelectionSetting.getSettingValue());

            // Replaces any listener already on the setting, so after binding every save from this
            // view reaches mClickListener through this callback.
            mSelectionSetting.setInteractionListener(new Setting.InteractionListener() {
                @Override
                public void onInteraction(Object interactionListener) {
                    // Despite its name, the argument is the list of selected allergens built by
                    // the save button; anything that is not a List is ignored.
                    if (mClickListener != null && interactionListener instanceof List<?>) {
                        // Hands the click listener a new ArrayList, so it can keep or change the
                        // result without touching the list the save handler built.
                        ArrayList<AllergenInformation_DTO> result = new ArrayList<>((List<AllergenInformation_DTO>) interactionListener);
                        // The initiator passed along is this anonymous InteractionListener, not
                        // the AllergensSelectionView.
                        mClickListener.onSaveSelectedAllergensClicked(this, result);
                    }
                }
            });

            // Captured once per setGUI call; the save and cancel handlers use these lists until
            // the next setGUI rebuilds them.
            final List<Object> preSelectedObjects = mSelectionSetting.preSelectedObjects;
            final List<Object> providedObjects = mSelectionSetting.providedObjects;

            // Setup ChipGroup
            final ChipGroup chipGroup = setUpChipGroup();
            // Clearing first keeps repeated setGUI calls, such as those from update, from stacking
            // several chip groups in the container.
            mViewHolder.selectionContainer.removeAllViews();
            mViewHolder.selectionContainer.addView(chipGroup);

            // Buttons stay hidden until a chip's checked state changes.
            mViewHolder.buttonsContainer.setVisibility(View.GONE);

            // OnClick Listener Save Button
            mViewHolder.saveButton.setText(
                    ModelManager.getInstance()
                            .getTextModel()
                            .getDynamicText(TextKeys.GENERAL_SAVE.toString()));
            mViewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no interaction listener on the setting, or no provided list, the click
                    // does nothing and the buttons stay visible.
                    if (mSelectionSetting.getInteractionListener() != null && chipGroup != null && providedObjects != null) {

                        List<Object> selectedObjects = new ArrayList<>();
                        for (int i = 0; i < chipGroup.getChildCount(); i++) {
                            // Relies on the chip at position i belonging to providedObjects entry
                            // i, which holds when every provided object is an
                            // AllergenInformation_DTO, because setUpChipGroup creates chips only
                            // for those.
                            Chip chip = (Chip) chipGroup.getChildAt(i);
                            AllergenInformation_DTO item = (AllergenInformation_DTO) providedObjects.get(i);
                            if (chip.isChecked()) {
                                selectedObjects.add(item);
                            }
                        }

                        // Goes through the listener installed above, which copies the list and
                        // calls onSaveSelectedAllergensClicked.
                        mSelectionSetting.getInteractionListener().onInteraction(selectedObjects);

                        // hide
                        if (mViewHolder.buttonsContainer != null) {
                            mViewHolder.buttonsContainer.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // OnClick revertButton
            mViewHolder.revertButton.setText(
                    ModelManager.getInstance()
                            .getTextModel()
                            .getDynamicText(TextKeys.GENERAL_CANCEL.toString()));
            mViewHolder.revertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // revert selection
                    if (chipGroup != null && providedObjects != null) {
                        // Uses the same position pairing as the save handler, chip i with
                        // providedObjects entry i.
                        for (int i = 0; i < chipGroup.getChildCount(); i++) {
                            Chip chip = (Chip) chipGroup.getChildAt(i);
                            AllergenInformation_DTO item = (AllergenInformation_DTO) providedObjects.get(i);
                            // Any chip whose state actually changes fires the listener that shows
                            // the buttons again, so hiding them has to come after this loop.
                            chip.setChecked(isPreSelected(item, preSelectedObjects));
                        }
                    }

                    // hide
                    if (mViewHolder != null) {
                        mViewHolder.buttonsContainer.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // Only the exception message is logged; views set up before the failure keep their new
            // state.
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for AllergensSelectionView", e.getMessage());
        }
    }

    /**
     * Matches by ID with equals, not by object identity; for example an item with ID 3 and a
     * pre-selection with IDs 1 and 3 gives true. A null item or null list gives false, and a list
     * element that is not an AllergenInformation_DTO throws ClassCastException during iteration.
     */
    private boolean isPreSelected(AllergenInformation_DTO item, List<Object> preSelection) {
        if (item == null || preSelection == null) {
            return false;
        }
        for (AllergenInformation_DTO preSelected : (List<AllergenInformation_DTO>) (List<?>) preSelection) {
            if (item.ID.equals(preSelected.ID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new multi-select ChipGroup holding one styled chip for each allergen entry in the
     * provided list. Other object types are skipped, and a null provided list throws, which setGUI
     * catches and logs.
     */
    private ChipGroup setUpChipGroup() {
        // Chip Styling
        int backgroundColorUnchecked = ContextCompat.getColor(mActivity, R.color.assistantSwitchOff);
        int textColorChecked = ContextCompat.getColor(mActivity, android.R.color.white);
        int textColorUncked = ContextCompat.getColor(mActivity, android.R.color.black);

        // By default checked chips use the secondary color with white text, and unchecked chips
        // use the switch-off color with black text.
        int backgroundColorChecked = ColorManager.getInstance().getAutoAdjustedSecondaryColor();
        if (DeviceHelper.isDarkModeEnabled() && ColorManager.isTooDark(backgroundColorChecked)) {
            // special handling for dark mode if secondary color is too dark
            backgroundColorChecked = ContextCompat.getColor(mActivity, R.color.customButtonBackgroundColor);
        }

        // When white text does not contrast enough with the checked background by ColorManager's
        // test, unchecked chips become transparent with text contrasting the default background,
        // and checked text switches to a color that contrasts the checked background.
        if (!ColorManager.isContrastSufficient(textColorChecked, backgroundColorChecked, 2.131166E09F, false)) {
            backgroundColorUnchecked = ContextCompat.getColor(mActivity, android.R.color.transparent);
            textColorUncked = ColorManager.getContrastColor(
                    ContextCompat.getColor(mActivity, R.color.customDefaultBackgroundColor));
            textColorChecked = ColorManager.getContrastColor(backgroundColorChecked);
        }

        // The first spec matches any state without checked, the second matches checked; the color
        // arrays below must keep this same order.
        final int[][] states = {new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
        final int[] colorsBackground = new int[]{backgroundColorUnchecked, backgroundColorChecked};
        final int[] colorsText = new int[]{textColorUncked, textColorChecked};

        // Setup ChipGroup
        ChipGroup chipGroup = new ChipGroup(mActivity);
        chipGroup.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Allows chips to wrap onto several rows and allows more than one chip to be checked at
        // once.
        chipGroup.setSingleLine(false);
        chipGroup.setSingleSelection(false); // multiselection

        List<Object> preSelectedObjects = mSelectionSetting.preSelectedObjects;

        for (Object object : mSelectionSetting.providedObjects) {
            if (object instanceof AllergenInformation_DTO) {
                final AllergenInformation_DTO item = (AllergenInformation_DTO) object;
                final Chip chip = new Chip(mActivity);

                chip.setCheckable(true);

                // We want to set checked state without Material Checkmark-Icon
                chip.setCheckedIcon(null);

                chip.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));

                // set checked/unchecked color
                chip.setChipBackgroundColor(new ColorStateList(states, colorsBackground));
                // set checked/unchecked textcolor
                chip.setTextColor(new ColorStateList(states, colorsText));

                chip.setEllipsize(TextUtils.TruncateAt.END);

                // handle pre selection
                chip.setChecked(isPreSelected(item, preSelectedObjects));

                // set text Chip
                String text = "";
                // Label priority is the translated TextKey, then Name, then ShortName; if all
                // three are null or empty the chip shows empty text.
                if (item.TextKey != null && !item.TextKey.isEmpty()) {
                    text = ModelManager.getInstance()
                            .getTextModel()
                            .getDynamicText(item.TextKey);
                } else if (item.Name != null && !item.Name.isEmpty()) {
                    text = item.Name;
                } else if (item.ShortName != null && !item.ShortName.isEmpty()) {
                    text = item.ShortName;
                }
                chip.setText(text);

                // set icon Chip
                try {
                    // A null Symbol throws at .length, and the catch below logs it and leaves the
                    // chip without an icon.
                    BitmapDrawable bitMapDrawable =
                            new BitmapDrawable(
                                    mActivity.getResources(),
                                    BitmapFactory.decodeByteArray(item.Symbol, 0, item.Symbol.length));
                    chip.setChipIcon(bitMapDrawable);
                } catch (Exception e) {
                    ServiceProvider
                            .getInstance()
                            .getLoggerService()
                            .logError("Error setting allergen image", e.getMessage());
                }

                chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Fires on every change, whether from a user tap or from setChecked in the
                        // cancel handler.
                        if (mViewHolder.buttonsContainer != null) {
                            mViewHolder.buttonsContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });

                chipGroup.addView(chip);
            }
        }
        return chipGroup;
    }

    /**
     * Rebuilds the whole row from the setting's current data, discarding any unsaved chip changes.
     */
    @Override
    public void update(Observable o, Object arg) {
        setGUI(mViewHolder);
    }
}
