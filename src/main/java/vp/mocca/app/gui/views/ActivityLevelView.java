/*
 * Builds a card that lists activity levels in two groups, general and plus, by inflating one
 * selectable view per level into the holder's container, with a divider between the groups. One
 * selection per group is kept as a child index in that container, plus the chosen level's ID
 * (general) or factor (plus). A plus level can only be selected while a general one is selected.
 * Deselecting the general level also clears the plus level. The calculate button sends the
 * selected ID and factor as strings to the listener, but only when the consent checkbox is
 * checked. Otherwise it shows an error. update() rebuilds the whole card, and the selection starts
 * again from the current ID and factor.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.ActivityLevel_DTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Observable;
import java.util.UUID;

import vp.mocca.app.R;
import vp.mocca.app.application.ColorManager;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.ActivityLevelViewHolder;
import vp.mocca.app.model.TermsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.util.AccessabilityUtil;
import vp.mocca.app.util.inputform.InputFormResult;

public class ActivityLevelView extends BaseView
{
    public interface ClickListenerButtons
    {
        void onActivityLevelCardButtonUpdateClick(InputFormResult result);
        void onActivityLevelCardButtonSkipClick();
        void onTermsAccepted(boolean isTermAccepted);
    }

    /**
     * Matches the -1 that indexOfChild returns for a view that is not a child, and the value the
     * selection indices return to when cleared.
     */
    private static final int INDEX_NOT_SELECTED = -1;

    private final TextModel mTextModel;
    private final List<ActivityLevel_DTO> mGeneralActivityLevels;
    private final List<ActivityLevel_DTO> mPlusActivityLevels;
    private final UUID mCurrentActivityId;
    private final BigDecimal mCurrentActivityFactor;
    private final ClickListenerButtons mListenerButtons;
    private final TermsModel mTermsModel;

    /**
     * Set on each setGUI call and reused by update() to redraw into the same holder.
     */
    private ActivityLevelViewHolder mViewHolder;

    /**
     * These indices count every child of the container, the divider included. With 3 general
     * levels and a divider, the first plus level has index 4, not 0.
     */
    private int mSelectedGeneralActivityLevel = INDEX_NOT_SELECTED;
    private int mSelectedPlusActivityLevel = INDEX_NOT_SELECTED;
    private UUID mSelectedActivityLevelId;
    private BigDecimal mSelectedActivityLevelFactor;

    public ActivityLevelView(TextModel textModel, List<ActivityLevel_DTO> allGeneralActivityLevels, List<ActivityLevel_DTO> allPlusActivityLevels,
                             UUID currentActivityLevel, BigDecimal currentActivityFactorl, TermsModel termsModel, ClickListenerButtons listenerButtons, Activity activity)
    {
        super(ViewType.ActivityViewType, activity);

        mTextModel = textModel;
        mGeneralActivityLevels = allGeneralActivityLevels;
        mPlusActivityLevels = allPlusActivityLevels;
        mCurrentActivityId = currentActivityLevel;
        mListenerButtons = listenerButtons;
        mCurrentActivityFactor = currentActivityFactorl;
        mTermsModel = termsModel;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder holder)
    {
        // Assigned before the null check, so a null holder also clears the stored one, and a later
        // update() then returns early as well.
        mViewHolder = (ActivityLevelViewHolder) holder;
        if( holder == null )
        {
            return;
        }

        try
        {
            // draw the general activity level area
            mViewHolder.mContainer.removeAllViews();
            // Views are rebuilt from scratch, so any old indices would point at the wrong
            // children. Selection is reset and then restored only from the current ID and factor.
            mSelectedGeneralActivityLevel = INDEX_NOT_SELECTED;
            mSelectedPlusActivityLevel = INDEX_NOT_SELECTED;
            mSelectedActivityLevelId = null;
            mSelectedActivityLevelFactor = null;
            // The general loop runs first so that a preselected general level exists before
            // setPlusSelected checks for one.
            for(final ActivityLevel_DTO activityLevel : mGeneralActivityLevels)
            {
                View view = createActivityLevelView(activityLevel);
                mViewHolder.mContainer.addView(view);
                // The general level is preselected by matching its ID against the current ID.
                if(mCurrentActivityId != null && mCurrentActivityId.equals(activityLevel.ID))
                {
                    setGeneralSelected(view,activityLevel);
                }
                // The listener captures this loop's level, so each view reports its own DTO when
                // clicked.
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        itemClicked(view, activityLevel, false);
                    }
                });
            }

            // Draw the second activity level area (plus activity levels), separated by a divider
            if(mPlusActivityLevels != null && mPlusActivityLevels.size()>0)
            {
                // The divider is added only when there is at least one plus level. Its height of 5
                // is in pixels, since LayoutParams takes raw pixels.
                View viewBetween = new View(mActivity);
                viewBetween.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5));
                viewBetween.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.activityLevelSelectionDisabledBackground));
                mViewHolder.mContainer.addView(viewBetween);
            }
            if(mPlusActivityLevels != null)
            {
                for(final ActivityLevel_DTO activityLevel : mPlusActivityLevels)
                {
                    View view = createActivityLevelView(activityLevel);
                    mViewHolder.mContainer.addView(view);
                    // BigDecimal.equals also compares scale, so a current factor of 1.5 does not
                    // preselect a level whose Value is 1.50. The match also has no effect unless a
                    // general level was preselected.
                    if(mCurrentActivityFactor != null && mCurrentActivityFactor.equals(activityLevel.Value))
                    {
                        setPlusSelected(view,activityLevel);
                    }
                    view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            itemClicked(view, activityLevel, true);
                        }
                    });
                }
            }

            // set listener
            mViewHolder.mBtnSkip.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mListenerButtons.onActivityLevelCardButtonSkipClick();
                }
            });

            //Disable if terms are not accepted
            boolean hasTermAccepted = mTermsModel.hasActivityLevelTermAccepted();
            mViewHolder.mBtnCalculate.setEnabled(hasTermAccepted);

            mViewHolder.mBtnCalculate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The decision uses the checkbox's live state, not the stored terms flag.
                    if(mViewHolder.mCbxAgree.isChecked())
                    {
                        if(mListenerButtons != null)
                        {
                            InputFormResult result = new InputFormResult();
                            // With nothing selected in a group, the matching result field is an
                            // empty string, not null. A general selection without a plus one gives
                            // an ID string and factor "".
                            if(mSelectedActivityLevelId == null)
                            {
                                result.activityLevelId = "";
                            }
                            else {
                                result.activityLevelId = mSelectedActivityLevelId.toString();
                            }
                            if(mSelectedActivityLevelFactor == null)
                            {
                                result.activityLevelFactor = "";
                            }
                            else {
                                result.activityLevelFactor = mSelectedActivityLevelFactor.toString();
                            }

                            mListenerButtons.onActivityLevelCardButtonUpdateClick(result);
                        }
                    }
                    else
                    {
                        // Focusing the field before setting the error makes the consent error
                        // visible to the user.
                        mViewHolder.mTilAgree.requestFocus();
                        mViewHolder.mTilAgree.setError(mTextModel.getDynamicText(TextKeys.ERROR_CONSENTAGREEMENT.toString()));
                    }
                }
            });

            // Set Text in textviews
            if(mTextModel != null)
            {
                // The consent text is rendered with Html.fromHtml so that markup in the dynamic
                // text shows as formatting.
                mViewHolder.mTvDynamicTextConsent.setText(Html.fromHtml(mTextModel.getDynamicText(TextKeys.WALKTHROUGH_HEALTHAGREEMENT.toString())));
                mViewHolder.mBtnCalculate.setText(mTextModel.getDynamicText(TextKeys.ACTIVITY_CALCULATE.toString()));
                mViewHolder.mBtnSkip.setText(mTextModel.getDynamicText(TextKeys.ACTIVITY_SKIP.toString()));
                mViewHolder.mTvTitle.setText(mTextModel.getDynamicText(TextKeys.ACTIVITY_LEVELINFO.toString()));
                mViewHolder.mCbxAgree.setText(mTextModel.getDynamicText(TextKeys.TERMS_INFO.toString()));
            }

            // Terms checkbox
            mViewHolder.mCbxAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b)
                {
                    // The button follows the checkbox, any old consent error is cleared, and the
                    // listener receives the new state.
                    mViewHolder.mBtnCalculate.setEnabled(b);
                    AccessabilityUtil.updateCheckboxAccessibility(mViewHolder.mCbxAgree);
                    mViewHolder.mTilAgree.setError(null); // if there was an error, clear it...

                    mListenerButtons.onTermsAccepted(b);
                }
            });
            // This runs after the listener is attached, so if the recycled checkbox's state
            // changes here, the listener fires and onTermsAccepted is called during setup.
            mViewHolder.mCbxAgree.setChecked(mTermsModel.hasActivityLevelTermAccepted());
            // Refreshed here as well, because setChecked does not run the listener when the state
            // is already the same.
            AccessabilityUtil.updateCheckboxAccessibility(mViewHolder.mCbxAgree);
        }
        catch (Exception ex)
        {
            // Only the exception message is logged, and any setup steps after the failing one are
            // skipped.
            ServiceProvider.getInstance().getLoggerService().logError("Error in ActivityLevelView", ex.getMessage());
        }
    }

    /**
     * Selection/Deselection in both areas
     * @param view
     * @param activityLevel
     * @param isPlusLevels indicator for general or plus level
     */
    private void itemClicked(View view, ActivityLevel_DTO activityLevel, boolean isPlusLevels )
    {
        // This is the view's position in the container, which is the same numbering the selection
        // fields store.
        int index = mViewHolder.mContainer.indexOfChild(view);

        if( !isPlusLevels )
        {
            // Clicking the selected general level toggles it off and clears the plus level too,
            // since plus depends on general. With no plus selected, getChildAt(-1) returns null,
            // and the exception that follows is caught by the empty catch, which leaves the
            // already-cleared plus state as it was.
            if( index == mSelectedGeneralActivityLevel )
            {
                try
                {
                    //deselect
                    setGeneralDeselected(mViewHolder.mContainer.getChildAt(mSelectedGeneralActivityLevel));
                    setPlusDeselected(mViewHolder.mContainer.getChildAt(mSelectedPlusActivityLevel));
                }
                catch (Exception ex) {}
            }
            else
            {
                // Switching to another general level first clears the old one's highlight, and any
                // plus selection stays in place.
                if( mSelectedGeneralActivityLevel != INDEX_NOT_SELECTED )
                {
                    // deselect currently selected item
                    try
                    {
                        setGeneralDeselected(mViewHolder.mContainer.getChildAt(mSelectedGeneralActivityLevel));
                    }
                    catch (Exception ex) {}
                }

                setGeneralSelected(view,activityLevel);
            }
        }
        else
        {
            // Plus levels toggle the same way. A new plus click is ignored by setPlusSelected when
            // no general level is selected.
            if( index == mSelectedPlusActivityLevel )
            {
                try
                {
                    setPlusDeselected(mViewHolder.mContainer.getChildAt(mSelectedPlusActivityLevel));
                }
                catch (Exception ex) {}
            }
            else
            {
                if( mSelectedPlusActivityLevel != INDEX_NOT_SELECTED )
                {
                    // deselect currently selected item
                    try
                    {
                        setPlusDeselected(mViewHolder.mContainer.getChildAt(mSelectedPlusActivityLevel));
                    }
                    catch (Exception ex) {}
                }

                setPlusSelected(view,activityLevel);
            }
        }
    }

    private void setPlusDeselected(View view)
    {
        // The highlight is removed first, because an exception from a null view stops the state
        // from being reset.
        setViewDeselected(view);
        mSelectedPlusActivityLevel = INDEX_NOT_SELECTED;
        mSelectedActivityLevelFactor = null;
    }

    private void setGeneralDeselected(View view)
    {
        setViewDeselected(view);
        mSelectedGeneralActivityLevel = INDEX_NOT_SELECTED;
        mSelectedActivityLevelId = null;
    }

    private void setViewDeselected(View view)
    {
        // Set background color for cardview
        View card = view.findViewById(R.id.cardview_activity_level_selection);
        // A deselected card gets the same background colour that the divider uses.
        card.setBackgroundResource(R.color.activityLevelSelectionDisabledBackground);
    }

    // creates the View for one ActivityLevel_DTO option with the corresponding picture and text
    private View createActivityLevelView(ActivityLevel_DTO activityLevel)
    {
        // Inflated against the container for its layout params but not attached, because setGUI
        // adds it itself.
        View activityLevelSelection = mActivity.getLayoutInflater().inflate(R.layout.activity_level_selection, mViewHolder.mContainer, false);
        if(activityLevel.Picture != null)
        {
            ImageView ivActivityPicture= activityLevelSelection.findViewById(R.id.iv_activity_level_selection);
            // decodeByteArray returns null for bytes it cannot decode, and the image view then
            // shows no bitmap.
            Bitmap bmLevelImage = BitmapFactory.decodeByteArray(activityLevel.Picture, 0, activityLevel.Picture.length);
            ivActivityPicture.setImageBitmap(bmLevelImage);
        }
        TextView tvActivityText = activityLevelSelection.findViewById(R.id.tv_activity_level_selection);
        // The level's Name is used as a key into the dynamic texts. When no text is found, the
        // layout's default text stays.
        String levelString = ModelManager.getInstance().getTextModel().getDynamicText(activityLevel.Name);
        if(levelString != null)
        {
            tvActivityText.setText(Html.fromHtml(levelString));
        }
        return activityLevelSelection;
    }

    private void setGeneralSelected(View view, ActivityLevel_DTO activityLevel)
    {
        setViewSelected(view);

        if( activityLevel != null )
        {
            // The index is taken after the view was added to the container, which is why setGUI
            // calls addView before selecting.
            mSelectedGeneralActivityLevel = mViewHolder.mContainer.indexOfChild(view);
            mSelectedActivityLevelId = activityLevel.ID;
        }
    }

    /**
     * Set a plus-activity-level. Just possible if the user already chose general-activity
     * @param view
     * @param activityLevel
     */
    private void setPlusSelected(View view, ActivityLevel_DTO activityLevel)
    {
        // Selection of plus-activity-level is just possible if general-activity is already selected.
        if( mSelectedGeneralActivityLevel != INDEX_NOT_SELECTED)
        {
            // When the guard fails, neither the highlight nor the stored factor changes.
            setViewSelected(view);

            if( activityLevel != null )
            {
                mSelectedPlusActivityLevel = mViewHolder.mContainer.indexOfChild(view);
                mSelectedActivityLevelFactor = activityLevel.Value;
            }
        }
    }

    public void setViewSelected(View view)
    {
        // Set background color for cardview
        View card = view.findViewById(R.id.cardview_activity_level_selection);
        // A selected card takes the app's secondary colour, in contrast with the fixed disabled
        // colour used for deselected cards.
        card.setBackgroundColor(ColorManager.getInstance().getSecondaryColor());
    }

    @Override
    public void update(Observable observable, Object o)
    {
        // Redraws into the last holder. Selections the user made since the last build are replaced
        // by the current ID and factor.
        setGUI(mViewHolder);
    }
}
