/*
 * Shows the details of the receipt line currently selected in the transaction model: a quantity
 * and article header, an optional feedback entry, an optional nutrient correction slider, one card
 * per nutrient, and the allergens with their legend, all built as rows of one RecyclerView. Shared
 * models are fetched from ModelManager in onCreate and observed only between onResume and onPause.
 * updateModels starts the data requests, and update() rebuilds the list through reload once the
 * models report back and are no longer busy. Moving the slider rescales the nutrient cards in
 * place and writes the factor onto the selected bonline, which onPause sends on only if the factor
 * changed. The host activity must implement three listener interfaces, which onAttach enforces.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.AllergenInformation_DTO;
import com.selnera.webservice.easywsdl.ArrayOfFeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.ArrayOfNutrientInformation_DTO;
import com.selnera.webservice.easywsdl.Bonline_DTO;
import com.selnera.webservice.easywsdl.FeedbackProgram_DTO;
import com.selnera.webservice.easywsdl.NutrientInformation_DTO;
import com.selnera.webservice.util.AppModule;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ColorManager;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingTextViewType;
import vp.mocca.app.gui.customviews.expandablesnackbar.ExpandableSnackbarInfoItem;
import vp.mocca.app.gui.customviews.expandablesnackbar.ExpandableSnackbarItemListener;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.items.HeaderItem;
import vp.mocca.app.gui.views.AllergenLegendView;
import vp.mocca.app.gui.views.AllergensView;
import vp.mocca.app.gui.views.AssistantDataPackage;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.BonlineDetailFeedbackView;
import vp.mocca.app.gui.views.ButtonItemView;
import vp.mocca.app.gui.views.IAssistantViewListener;
import vp.mocca.app.gui.views.NutrientCardGoalView;
import vp.mocca.app.gui.views.NutrientCorrectionSliderView;
import vp.mocca.app.gui.views.SimpleHeaderView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.model.AllergenModel;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.AssistantModel;
import vp.mocca.app.model.FeedbackModel;
import vp.mocca.app.model.NutrientModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.TransactionModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.BonlineViewHelper;
import vp.mocca.app.util.FeedbackViewHelper;
import vp.mocca.app.util.KeyboardHelper;
import vp.mocca.app.util.NutrientRangeHelper;

/**
 * use the {@link BonlineDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BonlineDetailFragment extends Fragment implements
        Observer,
        NutrientCorrectionSliderView.NutrientCorrectionSliderViewListener,
        ButtonItemView.ButtonItemListener,
        IAssistantViewListener {

    // Interfaces
    private IFragmentInteractionListener mFragmentInteractionListener;
    /**
     * Host activity's snackbar area, used to show and remove the "calculation not accurate" hint
     * while this fragment is resumed.
     */
    private IExpandableSnackbarListener mExpandableSnackbarListener;
    /**
     * Created once in onResume and reused afterwards, so that onPause removes the same instance
     * that was added.
     */
    private ExpandableSnackbarInfoItem mExpandableSnackbarInfoItem;
    /**
     * Receives assistant actions from the nutrient cards through onAssistantAction.
     */
    private IAssistantFragmentListener mAssistantFragmentListener;

    // Views
    private LinearLayout mLinearLayout;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BasicRecyclerViewAdapter mViewAdapter;
    /**
     * Five-column grid, but the span lookup in loadAdapter makes every row use all five columns.
     */
    private GridLayoutManager mGridLayoutManager;

    /**
     * Collects the valid feedback answers that onButtonClick submits.
     */
    private FeedbackViewHelper mFeedbackViewHelper;
    private BonlineDetailFeedbackView mFeedbackView;

    // Models
    TransactionModel mTransactionModel;
    AllergenModel mAllergenModel;
    NutrientModel mNutrientModel;
    ApplicationSettingModel mApplicationSettingModel;
    PersonalDataModel mPersonalDataModel;
    FeedbackModel mFeedbackModel;
    TextModel mTextModel;
    /**
     * Only queried for assistant descriptions in reload; unlike the other models it is never
     * observed.
     */
    AssistantModel mAssistantModel;

    // Attributes
    private float mNutrientCorrectionFactor = 1.0f;
    /**
     * Factor as loaded from the bonline in reload; onPause compares it with
     * mNutrientCorrectionFactor to decide whether anything must be sent. Both start at 1.0, so a
     * bonline without a stored factor is only sent after the slider moves.
     */
    private float mOldNutrientCorrectionFactor = 1.0f;

    /**
     * Takes no arguments because all displayed data comes from the shared models, not from the
     * fragment's bundle.
     */
    public static BonlineDetailFragment newInstance() {

        BonlineDetailFragment fragment = new BonlineDetailFragment();

        return  fragment;

    }

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public BonlineDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Models must be in place before onCreateView and onResume, which both read them.
        mTransactionModel = ModelManager.getInstance().getTransactionModel();
        mAllergenModel = ModelManager.getInstance().getAllergenModel();
        mNutrientModel = ModelManager.getInstance().getNutritionModel();
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mFeedbackModel = ModelManager.getInstance().getFeedbackModel();
        mTextModel = ModelManager.getInstance().getTextModel();
        mAssistantModel = ModelManager.getInstance().getAssistantModel();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_bonline_detail, container, false);

        // initialize objects
        mLinearLayout = (LinearLayout)view.findViewById(R.id.fragment_bonline_detail_ll);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.fragment_bonline_detail_rv);
        // Content changes never resize the RecyclerView itself, so layout passes can skip
        // measuring it again.
        mRecyclerView.setHasFixedSize(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.fragment_bonline_detail_slr);
        // Pull-to-refresh passes true to updateModels, whereas onResume passes false; the flag
        // goes straight through to every model request.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateModels(true);
            }
        });

        // Must exist before loadAdapter, which installs the span lookup on it.
        mGridLayoutManager = new GridLayoutManager(getActivity(),5);
        mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Set adapter
        loadAdapter();

        // Set KeyboardHelper
        KeyboardHelper.setHideKeyboardOnTouch(getContext(), mLinearLayout);

        // Get FeedbackViewHelper
        mFeedbackViewHelper = new FeedbackViewHelper(getContext(), getActivity(), this, null);

        return view;
    }

    /**
     * Runs before onCreate; the host must implement all three listener interfaces, otherwise a
     * RuntimeException names the first one that is missing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentInteractionListener) {
            mFragmentInteractionListener = (IFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentInteractionListener");
        }

        if (context instanceof IExpandableSnackbarListener) {
            mExpandableSnackbarListener = (IExpandableSnackbarListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IExpandableSnackbarListener");
        }

        if (context instanceof IAssistantFragmentListener) {
            mAssistantFragmentListener = (IAssistantFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IAssistantFragmentListener");
        }
    }

    /**
     * Drops the references to the host activity so the detached fragment does not keep it alive.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInteractionListener = null;
        mExpandableSnackbarListener = null;
        mAssistantFragmentListener = null;
    }

    /**
     * Creates a new, empty adapter and binds it and the grid manager to the RecyclerView; reload
     * fills it later.
     */
    private void loadAdapter(){

        mViewAdapter = new BasicRecyclerViewAdapter();

        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter's item view type is used as an ordinal of BaseView.ViewType, so
                // every view added must report a type inside that enum. Every case returns the
                // full span count of 5, so each row takes the whole width.
                switch (BaseView.ViewType.values()[mViewAdapter.getItemViewType(position)]){
                    case SimpleHeaderViewType:
                        return mGridLayoutManager.getSpanCount();
                    case NutrientCardGoalViewType:
                        return mGridLayoutManager.getSpanCount();
                    case AllergensViewType:
                        return mGridLayoutManager.getSpanCount();
                    default:
                        return mGridLayoutManager.getSpanCount();
                }
            }
        });

        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mViewAdapter);

    }

    /**
     * Clears the list and rebuilds it from the selected bonline, in this order: header, feedback,
     * correction slider, nutrients, allergens and legend. With no bonline selected the list stays
     * empty.
     */
    private void reload(){

        mViewAdapter.clear();

        Bonline_DTO selectedBonline = mTransactionModel.getSelectedBonline();

        if(selectedBonline != null){

            // Header
            String quantity = String.valueOf(selectedBonline.Quantity);
            // The settings model decides which article name field is shown; for Quantity 2 and a
            // name "Soup" the header reads "2x Soup".
            final String articleName = BonlineViewHelper.getBonlineArticleDisplayName(selectedBonline,
                    mApplicationSettingModel.getRelevantArticleName());

            HeaderItem headerItem = new HeaderItem(quantity + "x " + articleName);
            SimpleHeaderView headerView = new SimpleHeaderView(headerItem, getActivity());
            mViewAdapter.addView(headerView);

            // Feedback
            if(selectedBonline.FeedbackPrograms != null && selectedBonline.FeedbackPrograms.size() > 0){

                HeaderItem feedbackHeaderItem = new HeaderItem(
                        ModelManager.getInstance().getTextModel().getDynamicText(
                                TextKeys.MODULE_FEEDBACK.toString()));
                SimpleHeaderView feedbackHeader = new SimpleHeaderView(feedbackHeaderItem, getActivity());
                mViewAdapter.addView(feedbackHeader);
                // Only the first feedback program of the bonline is shown, even when several are
                // attached.
                final FeedbackProgram_DTO feedbackProgram = selectedBonline.FeedbackPrograms.get(0);

                // The module icon is wrapped before tinting so the secondary colour is applied
                // through DrawableCompat on every API level.
                Drawable feedbackIcon = ModelManager.getInstance().getSettingsModel().getModuleIcon(
                        AppModule.MODULE_FEEDBACK , getContext());

                Drawable wrappedDrawable = DrawableCompat.wrap(feedbackIcon);
                DrawableCompat.setTint(wrappedDrawable, ColorManager.getInstance().getSecondaryColor());

                // Tapping the question stores the program together with its bonline in the
                // feedback model, then asks the host to open FeedbackOverlayFragment, which reads
                // that selection.
                HeaderItem headerItemFeedback = new HeaderItem(feedbackProgram.Question, BrandingTextViewType.Header, null, null, false, 0, wrappedDrawable, false, (item, clickedView, data) -> {

                    mFeedbackModel.setSelectedFeedbackProgram(feedbackProgram, selectedBonline);
                    mFragmentInteractionListener.onFragmentInteraction(FeedbackOverlayFragment.class, false, true);

                });
                SimpleHeaderView headerFeedback = new SimpleHeaderView(headerItemFeedback, getActivity());
                mViewAdapter.addView(headerFeedback);
            }

            // Nutrient correction
            if(mApplicationSettingModel.isManualNutrientCorrectionAllowed()){

                HeaderItem nutrientCorrectionFactorHeaderItem = new HeaderItem(
                        ModelManager.getInstance().getTextModel().getDynamicText(
                                TextKeys.NUTRIENT_CORRECTIONFACTOR.toString()));
                SimpleHeaderView nutrientCorrectionHeader = new SimpleHeaderView(nutrientCorrectionFactorHeaderItem, getActivity());
                mViewAdapter.addView(nutrientCorrectionHeader);

                // With no stored factor, both fields keep their previous values: 1.0 at first, or
                // whatever an earlier reload or slider move left there.
                if(selectedBonline.NutrientCorrectionFactor != null){

                    // The old factor is only taken from the bonline while no slider change is
                    // waiting to be sent, so a rebuild does not hide that change from onPause.
                    if(mNutrientCorrectionFactor == mOldNutrientCorrectionFactor){
                        mOldNutrientCorrectionFactor = selectedBonline.NutrientCorrectionFactor.floatValue();
                    }
                    mNutrientCorrectionFactor = selectedBonline.NutrientCorrectionFactor.floatValue();

                }

                // The slider starts at the current factor and reports changes back through
                // onNutrientCorrectionFactorChanged.
                NutrientCorrectionSliderView nutrientCorrectionSliderView =
                        new NutrientCorrectionSliderView(getActivity(), mNutrientCorrectionFactor, this);
                mViewAdapter.addView(nutrientCorrectionSliderView);

            }

            // Nutrients
            HeaderItem nutrientsHeaderItem = new HeaderItem(
                    ModelManager.getInstance().getTextModel().getDynamicText(
                            TextKeys.NUTRIENT_NUTRIENTS.toString()));
            SimpleHeaderView nutrientsHeader = new SimpleHeaderView(nutrientsHeaderItem, getActivity());
            mViewAdapter.addView(nutrientsHeader);

            ArrayOfNutrientInformation_DTO nutrientInformation = selectedBonline.NutrientInfo;

            // Reference values from the nutrient model for the range set in updateModels; they
            // supply the alert levels this bonline's nutrients lack.
            ArrayOfNutrientInformation_DTO nutrientInformationArray = mNutrientModel.getNutrientInformationArray();

            if(nutrientInformation != null && nutrientInformation.size() > 0){

                for(NutrientInformation_DTO nutrient : nutrientInformation) {

                    // take the AlertLevel values and the suggested lunch value from the nutrient model
                    if(nutrientInformationArray != null && nutrientInformationArray.size() > 0) {

                        for(NutrientInformation_DTO i_nutrient : nutrientInformationArray) {

                            // Copies AlertLevels and SuggestedLunchValue onto the bonline's own
                            // nutrient object, so the selected bonline is changed in place. The
                            // inner loop does not stop at a match, so with duplicate IDs the last
                            // one wins.
                            if(nutrient.NutrientID == i_nutrient.NutrientID) {

                                nutrient.AlertLevels = i_nutrient.AlertLevels;
                                nutrient.SuggestedLunchValue = i_nutrient.SuggestedLunchValue;

                            }

                        }
                    }

                    // Built with the current correction factor; later slider moves rescale it
                    // through updateNutrients instead of a rebuild.
                    final NutrientCardGoalView nutrientCardGoalView =
                            new NutrientCardGoalView(nutrient, mNutrientCorrectionFactor, 1, getActivity(), null);
                    mViewAdapter.addView(nutrientCardGoalView);

                    //assistant
                    String tempStorage = mAssistantModel.getUserDescription(TextKeys.ASSISTANT_NUTRIENT_.toString() + nutrient.NutrientShortName); //check if a assistant action exists for the translation key

                    // The lookup key is the ASSISTANT_NUTRIENT_ prefix followed by the nutrient's
                    // short name; cards get an assistant action only when a non-empty description
                    // exists for it.
                    if (tempStorage != null && !tempStorage.isEmpty()) {
                        nutrientCardGoalView.setAssistantAction(this, new AssistantDataPackage<String>(tempStorage));
                    }

                }

            } else {

                // Shown instead of cards when the bonline carries no nutrient information at all.
                ToastInfoView toastNoInformationView = new ToastInfoView(
                        getActivity(), ToastInfoView.ToastInfoViewType.INFO,
                        ModelManager.getInstance().getTextModel().getDynamicText(
                                TextKeys.ERROR_NONUTRIENTS.toString()));
                mViewAdapter.addView(toastNoInformationView);

            }

            // Allergens
            HeaderItem allergensHeaderItem = new HeaderItem(
                    ModelManager.getInstance().getTextModel().getDynamicText(
                            TextKeys.NUTRIENT_ALLERGENES.toString()));
            SimpleHeaderView allergensHeader = new SimpleHeaderView(allergensHeaderItem, getActivity());
            mViewAdapter.addView(allergensHeader);

            // Turns the bonline's allergen info into the allergen entries that are displayed; an
            // empty result shows the "no allergens" notice instead.
            List<AllergenInformation_DTO> allergens =
                    mAllergenModel.getMatchingAllergens(selectedBonline.AllergenInfo);
            if(allergens.size() > 0){

                AllergensView allergensView = new AllergensView(allergens, getActivity());
                mViewAdapter.addView(allergensView);

                // The legend is handed over as raw bytes and is shown only when allergens matched
                // and the legend is not empty.
                byte[] allergenLegend = mAllergenModel.getAllergenLegend();
                if(allergenLegend != null && allergenLegend.length > 0) {

                    HeaderItem allergenLegendHeaderItem = new HeaderItem(
                            ModelManager.getInstance().getTextModel().getDynamicText(
                                    TextKeys.NUTRIENT_ALLERGENELEGEND.toString()));
                    SimpleHeaderView allergenLegendHeader = new SimpleHeaderView(allergenLegendHeaderItem, getActivity());
                    mViewAdapter.addView(allergenLegendHeader);

                    AllergenLegendView allergenLegendView =
                            new AllergenLegendView(allergenLegend, getActivity());
                    mViewAdapter.addView(allergenLegendView);

                }

            } else {

                ToastInfoView toastNoInformationView = new ToastInfoView(
                        getActivity(), ToastInfoView.ToastInfoViewType.INFO,
                        ModelManager.getInstance().getTextModel().getDynamicText(
                                TextKeys.ERROR_NOALLERGENES.toString()));
                mViewAdapter.addView(toastNoInformationView);

            }

            // Brings the view back to the header after every rebuild.
            mRecyclerView.smoothScrollToPosition(0);



        }
    }

    /**
     * Observers are registered before updateModels so that no completion notification from the
     * requests it starts is missed.
     */
    @Override
    public void onResume(){

        super.onResume();
        mTransactionModel.addObserver(this);
        mAllergenModel.addObserver(this);
        mNutrientModel.addObserver(this);
        mApplicationSettingModel.addObserver(this);
        mFeedbackModel.addObserver(this);

        updateModels(false);

        // When personal data is insufficient, a snackbar hint is added that opens
        // PersonalDataFragment when tapped.
        if(!mPersonalDataModel.hasEnoughPersonalDataForNutrientCalculation()){

            if(mExpandableSnackbarInfoItem == null){
                mExpandableSnackbarInfoItem = new ExpandableSnackbarInfoItem(getContext(),
                    ModelManager.getInstance().getTextModel().getDynamicText(
                        TextKeys.ERROR_NUTRIENTCALCULATIONNOTACCURATE.toString()),
                        new ExpandableSnackbarItemListener() {
                            @Override
                            public void onExpandableSnackbarClicked(){
                                mFragmentInteractionListener.onFragmentInteraction(PersonalDataFragment.class);
                            }
                        }
                );
            }

            // Added again on every resume because onPause always removes it.
            mExpandableSnackbarListener.addExpandableSnackBarItem(mExpandableSnackbarInfoItem);
            mExpandableSnackbarListener.updateExpandableSnackBarView();

        }

        // pan the window instead of resizing it while the keyboard is shown
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    /**
     * Shows the refresh spinner and starts the settings, allergen and, if nutrients exist,
     * nutrient requests; update() hides the spinner and calls reload when the results arrive.
     */
    private void updateModels(boolean update){

        mSwipeRefreshLayout.setRefreshing(true);
        mApplicationSettingModel.GetIsManualNutrientCorrectionAllowed(update);
        mAllergenModel.requestGetAllAllergens(update);

        Bonline_DTO selectedBonline = mTransactionModel.getSelectedBonline();

        if(selectedBonline != null){

            ArrayOfNutrientInformation_DTO bonlineNutrients = selectedBonline.NutrientInfo;

            // There are nutrients available
            if(bonlineNutrients != null && bonlineNutrients.size() > 0){

                // Get the CalculationDate from the first nutrient in order to query
                // some up-to-date nutrients by range
                Date date = bonlineNutrients.get(0).CalculationDate;
                // The nutrient model is limited to the day of the first nutrient's
                // CalculationDate, with day begin and day end taken from NutrientRangeHelper, so
                // its reference values match the day of the purchase.
                mNutrientModel.setRange(
                        NutrientRangeHelper.getDayBegin(date),
                        NutrientRangeHelper.getDayEnd(date));

                // Only requested when the bonline has nutrients; otherwise no nutrient range is
                // set and the nutrient section shows its notice.
                mNutrientModel.update(update);

            }

        }
    }

    /**
     * Observers are removed first so no callback rebuilds the list during teardown, and the
     * running web requests are cancelled before the changed factor is sent.
     */
    @Override
    public void onPause(){

        super.onPause();

        mTransactionModel.deleteObserver(this);
        mAllergenModel.deleteObserver(this);
        mNutrientModel.deleteObserver(this);
        mApplicationSettingModel.deleteObserver(this);
        mFeedbackModel.deleteObserver(this);

        ServiceProvider.getInstance().getWebService().cancel();

        // The old factor then takes the sent value, so the same change is not sent twice.
        updateBonline(mNutrientCorrectionFactor, mOldNutrientCorrectionFactor);
        mOldNutrientCorrectionFactor = mNutrientCorrectionFactor;
        mExpandableSnackbarListener.removeExpandableSnackBarItem(mExpandableSnackbarInfoItem);
        mExpandableSnackbarListener.updateExpandableSnackBarView();

        // resize the window for the keyboard again
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    /**
     * Ignores notifications without a NotifyArgument and those arriving after the fragment has
     * left its activity; all other handling runs on the UI thread because the views are touched.
     */
    @Override
    public void update(Observable o, Object arg) {

        if(!(arg instanceof NotifyArgument)){
            return;
        }

        if(getActivity() == null){
            return;
        }

        final NotifyArgument notifyArgument = (NotifyArgument) arg;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notifyArgument.isUpdate() && notifyArgument.getIdentifier() == "notify_argument_broadcast" && notifyArgument.isErrorOccurred()){

                    ServiceProvider.getInstance().getWebService().cancel();
                    mSwipeRefreshLayout.setRefreshing(false);
                    DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    return;

               } else if (notifyArgument.isUpdate() && notifyArgument.getIdentifier() == "notify_argument_broadcast" && notifyArgument.isErrorOccurred()){

                    ServiceProvider.getInstance().getWebService().cancel();
                    mSwipeRefreshLayout.setRefreshing(false);
                    DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    return;

               } else if (notifyArgument.getIdentifier() == "application_setting_is_manual_nutrient_correction_allowed") {

                    // A failed setting request stops the refresh and shows the error; a successful
                    // one goes on to request the relevant article name, whose answer hides the
                    // spinner below.
                    if(notifyArgument.isErrorOccurred()) {
                        ServiceProvider.getInstance().getWebService().cancel();
                        mSwipeRefreshLayout.setRefreshing(false);
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                        return;
                    }
                    mApplicationSettingModel.requestRelevantArticleName(false);
                }

                if(notifyArgument.getIdentifier() == "application_setting_relevant_article_name"){
                    mSwipeRefreshLayout.setRefreshing(false);
                    // then the free-text setting, which the feedback form reads
                    mApplicationSettingModel.requestEnterFreeTextForCustomerGroup(false);
                }

                // Answer to send: the waiting dialog opened there is closed in both the error and
                // the success case.
                if(notifyArgument.getIdentifier() == "feedback_model_identifier_feedback_answer"){

                    DialogController.getInstance().closeDialog();

                    if(notifyArgument.isErrorOccurred()) {

                        ServiceProvider.getInstance().getWebService().cancel();
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);

                    } else {

                        if(mFeedbackView != null){

                            mFeedbackView.collapseView();
                            mFeedbackView.clearFeedbackViews();

                        }

                        // Reloads the person's bonlines so the displayed bonline reflects the sent
                        // feedback; the handler below then swaps the selection and rebuilds.
                        mTransactionModel.requestBonlinesByPerson(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                        // The list is scrolled to the top so the user sees the confirmation
                        // context from the start.
                        mRecyclerView.getLayoutManager().scrollToPosition(0);

                        KeyboardHelper.closeKeyboard(getActivity());
                        // The confirmation dialog needs no action on close, so its click listener
                        // is empty.
                        DialogController.getInstance().showInfoDialog(
                                ModelManager.getInstance().getTextModel().getDynamicText(
                                    TextKeys.FEEDBACK_SUCCESSFULLY_SENT.toString()), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                },getActivity());

                    }
                }

                // The refreshed list holds new bonline objects; the one with the selected
                // bonline's ID replaces the selection before reload. Without a match the old
                // selection stays.
                if(notifyArgument.getIdentifier() == "transaction_model_identifier_bonlinebyperson"){
                    mSwipeRefreshLayout.setRefreshing(false);
                    DialogController.getInstance().closeDialog();
                    if(!notifyArgument.isErrorOccurred()){

                        // Update selected bonline
                        for(Bonline_DTO bonline : mTransactionModel.getBonlinesByPerson()) {
                            if(bonline.ID.equals(mTransactionModel.getSelectedBonline().ID)) {
                                // A slider change not yet sent is kept on the refreshed bonline.
                                if(mNutrientCorrectionFactor != mOldNutrientCorrectionFactor){
                                    bonline.NutrientCorrectionFactor = new BigDecimal(mNutrientCorrectionFactor);
                                }
                                mTransactionModel.setSelectedBonline(bonline);
                                break;
                            }
                        }
                        reload();
                        // Returns so the idle check below does not rebuild the list a second time.
                        return;

                    } else {

                        ServiceProvider.getInstance().getWebService().cancel();
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);

                    }

                } else if (!mApplicationSettingModel.isBusy() &&
                        !mAllergenModel.isBusy() &&
                        !mNutrientModel.isBusy()){

                    // Rebuilds only when none of the three models is still busy, so parallel
                    // requests lead to one rebuild after the last one finishes rather than one per
                    // answer.
                    mSwipeRefreshLayout.setRefreshing(false);
                    reload();

                }
            }
        });
    }

    /**
     * Sends the selected bonline through the nutrient model only when the factor differs from the
     * one loaded in reload; values are compared exactly as floats.
     */
    private void updateBonline(float nutrientCorrectionFactor, float oldNutrientCorrectionFactor){

        Bonline_DTO bonline = mTransactionModel.getSelectedBonline();

        if(bonline != null){

            // Only send the bonline if its correction factor has been changed
            if(nutrientCorrectionFactor != oldNutrientCorrectionFactor){

                mNutrientModel.updateBonline(bonline);

            }
        }
    }

    /**
     * Called by the slider; stores the factor for the cards and for onPause, and writes it onto
     * the selected bonline so that updateBonline sends the new value.
     */
    @Override
    public void onNutrientCorrectionFactorChanged(float correctionFactor){

        mNutrientCorrectionFactor = correctionFactor;
        BigDecimal correctionFactorBC = new BigDecimal(correctionFactor);

        Bonline_DTO selectedBonline = mTransactionModel.getSelectedBonline();

        if(selectedBonline != null && selectedBonline.NutrientCorrectionFactor != correctionFactorBC){

            // Update new correctionFactor on selected bonline
            selectedBonline.NutrientCorrectionFactor = correctionFactorBC;

        }

        // Rescales the existing cards without rebuilding the list, so the slider keeps its
        // position while being dragged.
        updateNutrients(mNutrientCorrectionFactor);
    }

    /**
     * Updates every nutrient card already in the adapter, found through its view type ordinal,
     * with the new factor.
     */
    private void updateNutrients(float nutrientCorrectionFactor){

        for(BaseView view : mViewAdapter.getItems(BaseView.ViewType.NutrientCardGoalViewType.ordinal())){

            NutrientCardGoalView nutrientCardGoalView = (NutrientCardGoalView) view;

            nutrientCardGoalView.update(nutrientCorrectionFactor);

        }
    }

    /**
     * Submit button of the feedback views; only valid answers are passed on.
     */
    @Override
    public void onButtonClick(){

        send(mFeedbackViewHelper.getValidFeedback());

    }

    /**
     * Null or empty feedback shows an input error and sends nothing; otherwise a waiting dialog
     * stays open until update() handles the feedback answer notification and closes it.
     */
    private void send(ArrayOfFeedbackPersonAnswer_DTO feedback){

        if (feedback == null || feedback.size() <= 0){

            DialogController.getInstance().showToastForTextKey(getActivity(),
                    TextKeys.ERROR_INVALIDFEEDBACKINPUT, Toast.LENGTH_SHORT);

            return;

        }

        DialogController.getInstance().showWaitingDialog(getActivity());
        mFeedbackModel.updateFeedbackPersonAnswer(feedback);

    }

    // Forwards assistant actions of the views to the assistant listener
    @Override
    public void onAssistantAction(AssistantDataPackage adp) {
        // Passes this fragment as the source so the host knows where the action came from.
        mAssistantFragmentListener.onAssistantAction(this, adp);
    }

}
