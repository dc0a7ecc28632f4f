/*
 * Builds the home screen as a two-column grid of cards backed by the shared singleton models from
 * ModelManager. onResume registers the fragment as an Observer on ten models and calls
 * updateModels, which starts the primary loads (bonus, chair coverage, nutrients, newsfeed). Each
 * model notification reaches update, which moves to the UI thread and chains the
 * application-setting requests. Once no primary model reports busy, update sets mIsPrimaryLoaded,
 * starts the secondary loads (transactions, credit, vouchers) and rebuilds every card through
 * reloadAllCards. onPause unregisters and cancels web-service work, and card clicks go to the host
 * activity through the listeners captured in onAttach.
 */
package vp.mocca.app.gui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.JournalFilterKey;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.ArrayOfNutrientInformation_DTO;
import com.selnera.webservice.easywsdl.ArrayOfTableStatus_DTO;
import com.selnera.webservice.easywsdl.NutrientInformation_DTO;
import com.selnera.webservice.easywsdl.TableStatus_DTO;
import com.selnera.webservice.responses.BonusLevel;
import com.selnera.webservice.responses.BonusProgram;
import com.selnera.webservice.util.AppModule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.customviews.branding.BrandingTextViewType;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.items.HeaderItem;
import vp.mocca.app.gui.views.AssistantDataPackage;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.BonusDetailCardView;
import vp.mocca.app.gui.views.ChairCoverageCardView;
import vp.mocca.app.gui.views.HomeBonusCardView;
import vp.mocca.app.gui.views.HomeCreditCardView;
import vp.mocca.app.gui.views.HomeNutrientCardView;
import vp.mocca.app.gui.views.HomeTransactionCardView;
import vp.mocca.app.gui.views.HomeVoucherCardView;
import vp.mocca.app.gui.views.HorizontalSwipeContainerView;
import vp.mocca.app.gui.views.IAssistantViewListener;
import vp.mocca.app.gui.views.SimpleHeaderView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.gui.views.WeatherCurrentView;
import vp.mocca.app.gui.views.WeatherForecastView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.AssistantModel;
import vp.mocca.app.model.BonusModel;
import vp.mocca.app.model.ChairCoverageModel;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.model.NutrientModel;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.TransactionModel;
import vp.mocca.app.model.VoucherModel;
import vp.mocca.app.model.WeatherModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.NutrientRangeHelper;
import vp.mocca.app.util.googleplayrating.StoreRatingManager;

/**
 The home screen fragment showing credit, bonus, voucher, weather, transaction, nutrient,
 chair coverage and news feed cards.

 <p/>
 Activities containing this fragment MUST implement the {@link IFragmentInteractionListener} and
 {@link IAssistantFragmentListener} interfaces.
 */
public class HomeFragment extends NewsfeedPresentableModuleFragment implements Observer, HomeTransactionCardView.ClickListener, HomeBonusCardView.ClickListener, BonusDetailCardView.ClickListener, HomeCreditCardView.ClickListener, HomeNutrientCardView.ClickListenerShowAll, ChairCoverageCardView.ClickListener, IAssistantViewListener {

    /**
     * Request code passed to the permission dialog in checkLocationPermission and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 1;

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    // Models
    private ApplicationSettingModel mApplicationSettingsModel;
    private TransactionModel mTransactionModel;
    private BonusModel mBonusModel;
    private VoucherModel mVoucherModel;
    private CreditModel mCreditModel;
    private SettingsModel mSettingsModel;
    private NutrientModel mNutrientModel;
    private AssistantModel mAssistantModel;
    private ChairCoverageModel mChairCoverageModel;
    private WeatherModel mWeatherModel;
    /**
     * Used only to look up display texts; unlike the other models it is not registered as an
     * observer in onResume.
     */
    private TextModel mTextModel;

    // Views
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Two-span grid; the span lookup set in loadHomeAdapter returns 1 for a half-width card and
     * the full span count for everything else.
     */
    private GridLayoutManager mGridLayoutManager;
    private BasicRecyclerViewAdapter mViewAdapter;

    /**
     * Becomes true once any result for the location request arrives, granted or not, so update
     * short-circuits checkLocationPermission and stops reopening the dialog; nothing in this class
     * resets it.
     */
    private boolean mRequestedPermission = false;

    /**
     * Assigned in onAttach and cleared in onDetach; every click handler below calls through these
     * to let the activity switch fragments.
     */
    private IFragmentInteractionListener mListener;
    private IAssistantFragmentListener mAssistantFragmentListener;

    /**
     * False from the start of each updateModels call until no primary model is busy;
     * reloadAllCards runs only while it is true, so cards are not built from half-loaded primary
     * data.
     */
    private boolean mIsPrimaryLoaded;
    private boolean mIsSecondaryLoaded;
    /**
     * Remembers the flag of the last updateModels call, so secondary loads started later from
     * update use the same force setting as the refresh that triggered them.
     */
    private boolean mForceReload;
    /**
     * Caps the bonus detail cards shown per render; with five activated levels, two cards appear
     * plus a "show more" header. The span lookup also uses it as the position from which half
     * cards become full width.
     */
    private static final int MAX_SHOWN_BONUS_LEVELS = 2;

    /**
     * Filled in updateModels from the journal filter and used as the nutrient section header;
     * stays empty when the nutrient module is absent.
     */
    private String mNutrientHeader = "";

    /**
     Use this factory method to create a new instance of
     this fragment using the provided parameters.

     @param param1 Parameter 1.
     @param param2 Parameter 2.
     @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle so they survive the fragment being recreated by the
        // framework.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        BrandingMenuHelper.inflate(R.menu.action_menu_update, menu, getActivity(), inflater);

        // The refresh item title comes from the dynamic text model, replacing whatever title the
        // menu resource defines.
        MenuItem item = menu.findItem(R.id.action_update);

        String refreshText = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString());
        item.setTitle(refreshText);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar refresh action behaves like a swipe refresh and forces every model to
        // reload.
        if (id == R.id.action_update) {
            updateModels(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment is built with the plain constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Init models
        mBonusModel = ModelManager.getInstance().getBonusModel();
        mCreditModel = ModelManager.getInstance().getCreditModel();
        mTransactionModel = ModelManager.getInstance().getmLastTransactionModel();
        mSettingsModel = ModelManager.getInstance().getSettingsModel();
        mNutrientModel = ModelManager.getInstance().getNutritionModel();
        mAssistantModel = ModelManager.getInstance().getAssistantModel();
        mApplicationSettingsModel = ModelManager.getInstance().getApplicationSettingModel();
        mChairCoverageModel = ModelManager.getInstance().getChairCoverageModel();
        mWeatherModel = ModelManager.getInstance().getWeatherModel();
        mVoucherModel = ModelManager.getInstance().getVoucherModel();
        mTextModel = ModelManager.getInstance().getTextModel();
        // Without this call the framework never invokes onCreateOptionsMenu, and the refresh
        // action would not appear.
        setHasOptionsMenu(true);

        // Hands the store rating options from the application settings to StoreRatingManager,
        // which decides whether to show the in-app review.
        StoreRatingManager.showInAppReview(getActivity(), getContext(), mApplicationSettingsModel.getStoreRatingOptions());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_home_rv);

        mRecyclerView.setHasFixedSize(false);
        // A pool limit of zero for this view type means half-card holders are never kept for
        // reuse, so each one is created anew when bound.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(BaseView.ViewType.HomeSimpleHalfCardView.ordinal(), 0);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_home_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh forces a reload; the spinner is turned off again by updateModels
                // or update once loading ends.
                updateModels(true);
            }
        });

        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        // Must run after mGridLayoutManager is created, because loadHomeAdapter attaches its span
        // lookup to it.
        loadHomeAdapter();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register to models
        mBonusModel.addObserver(this);
        mCreditModel.addObserver(this);
        mTransactionModel.addObserver(this);
        mSettingsModel.addObserver(this);
        mNutrientModel.addObserver(this);
        mAssistantModel.addObserver(this);
        mApplicationSettingsModel.addObserver(this);
        mChairCoverageModel.addObserver(this);
        mWeatherModel.addObserver(this);
        mVoucherModel.addObserver(this);

        // Passes false so models are not forced to reload on every resume; only the explicit
        // refresh paths pass true.
        updateModels(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister from models
        mBonusModel.deleteObserver(this);
        mCreditModel.deleteObserver(this);
        mTransactionModel.deleteObserver(this);
        mSettingsModel.deleteObserver(this);
        mNutrientModel.deleteObserver(this);
        mAssistantModel.deleteObserver(this);
        mApplicationSettingsModel.deleteObserver(this);
        mChairCoverageModel.deleteObserver(this);
        mWeatherModel.deleteObserver(this);
        mVoucherModel.deleteObserver(this);

        // Cancels outstanding web-service work of the shared service when leaving the screen.
        ServiceProvider.getInstance().getWebService().cancel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // check if the context implement the interface
        if (!(context instanceof IFragmentInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement IFragmentInteractionListener");
        }
        mListener = (IFragmentInteractionListener) context;

        if (!(context instanceof IAssistantFragmentListener)) {
            throw new RuntimeException(context.toString() + " must implement IAssistantFragmentListener");
        }
        mAssistantFragmentListener = (IAssistantFragmentListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the activity references so the fragment does not hold the activity after
        // detach.
        mListener = null;
        mAssistantFragmentListener = null;
    }

    /**
     * Loads the adapter for the home cards
     */
    private void loadHomeAdapter() {
        // A fresh adapter is created on every onCreateView; cards are added to it later by
        // reloadAllCards.
        mViewAdapter = new BasicRecyclerViewAdapter();
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Relies on the adapter returning ViewType ordinals as item view types, so the int
                // maps straight back to the enum.
                BaseView.ViewType viewType = BaseView.ViewType.values()[mViewAdapter.getItemViewType(position)];
                switch (viewType) {
                    case ChairCoverageCardViewType:
                    case TransactionsCardViewType:
                        return mGridLayoutManager.getSpanCount();
                    case NutrientCardViewType:
                        return mGridLayoutManager.getSpanCount();
                    case NewsFeedCardViewType:
                        // The newsfeed span comes from the base class; null means no specific size
                        // and the card takes the full width.
                        Integer spanSize = getNewsfeedCardViewTypePresentableSpanSize();

                        if (spanSize != null) {
                            return spanSize;
                        } else {
                            return mGridLayoutManager.getSpanCount();
                        }
                    case HomeSimpleHalfCardView:
                        // render items after the first two full-size
                        if ((position >= MAX_SHOWN_BONUS_LEVELS)) {
                            return mGridLayoutManager.getSpanCount();
                        }
                        // half size only when the credit card is shown next to a bonus or voucher card
                        if ((mBonusModel.isBonusFeatureActive() || mVoucherModel.isVoucherAvailable()) && mCreditModel.isCreditFeatureActive()) {
                            return 1;
                        } else {
                            return mGridLayoutManager.getSpanCount();
                        }
                    default:
                        return mGridLayoutManager.getSpanCount();
                }
            }
        });
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mViewAdapter);
    }

    @Override
    public List<ApplicationSettingModel.NewsfeedType> getRelevantNewsFeedTypes() {
        return mApplicationSettingsModel.getStartPageNewsfeedTypes();
    }

    private boolean checkLocationPermission() {
        // Returns true if either coarse or fine location is granted; only when both are missing
        // does it open the dialog asking for fine location and return false, which skips the
        // weather update this time.
        if (getActivity().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && getActivity().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DialogController.getInstance().showPermissionDialog(TextKeys.PERMISSION_LOCATION.toString(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION, this);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSION_LOCATION:
                // Set for any outcome of the location request, so the weather update in update is
                // no longer gated on a fresh permission check.
                mRequestedPermission = true;
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications without a NotifyArgument are ignored, and a null activity means the
        // fragment is detached, leaving nothing to post to.
        if (!(arg instanceof NotifyArgument))
            return;

        if (getActivity() == null)
            return;

        final NotifyArgument notifyArgument = (NotifyArgument) arg;

        // notifyObservers calls update on the notifier's own thread, so all view work is posted to
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A voucher error returns at once, skipping the request chain and the card reload.
                // Any other error cancels web-service work, and a toast is shown unless the error
                // came from the weather model.
                if (notifyArgument.isUpdate() && notifyArgument.isErrorOccurred()) {
                    if (notifyArgument.getIdentifier() == "voucher_model_error") {
                        return;
                    }

                    ServiceProvider.getInstance().getWebService().cancel();

                    if (notifyArgument.getIdentifier() != "weathermodel_identifier_weather")
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                }

                // Each application-setting result triggers the next request: newsfeed header
                // settings, then start-page newsfeed types, then LED config, then weather API key,
                // then the weather update.
                if (notifyArgument.getIdentifier() == "application_setting_news_feed_header_settings") {
                    mApplicationSettingsModel.requestStartPageNewsfeedTypes(false);
                }

                if (notifyArgument.getIdentifier() == "application_setting_start_page_newsfeedtypes") {
                    mApplicationSettingsModel.requestLedConfig(false);
                }

                if (notifyArgument.getIdentifier() == "application_setting_led_config") {
                    mApplicationSettingsModel.requestWeatherApiKey(false);
                }

                // Weather is fetched only after the API key arrives, when the forecast is enabled
                // and location permission was requested before or is already held.
                if (notifyArgument.getIdentifier() == "application_setting_weather_api_key" &&
                        mWeatherModel.isWeatherForecastEnabled() &&
                        (mRequestedPermission || checkLocationPermission())) {
                    mWeatherModel.update(false);
                }

                // Update secondary models when primary is loaded
                if (!mIsPrimaryLoaded && !mSettingsModel.isBusy() && !mBonusModel.isBusy() && !mNutrientModel.isBusy() && !mApplicationSettingsModel.isBusy() && !mWeatherModel.isBusy()
                        && !isNewsfeedPresentableModelBusy()) {
                    mIsPrimaryLoaded = true;
                    updateSecondaryModels(mForceReload);
                }


                // When the primary models are loaded, add the cards
                if (mIsPrimaryLoaded) {
                    mSwipeRefreshLayout.setRefreshing(false);

                    // Reload
                    reloadAllCards();
                }
            }
        });
    }

    /**
     * Reload all cards
     */
    private void reloadAllCards() {
        // The list is rebuilt from scratch, and the order of addView calls fixes the positions the
        // span lookup relies on: credit, bonus, voucher, bonus details, weather, last transaction,
        // nutrients, chair coverage, newsfeed.
        mViewAdapter.clear();

        if (mCreditModel.isCreditFeatureActive()) {
            HomeCreditCardView homeCreditCardView = new HomeCreditCardView(mCreditModel, this, getActivity());
            mViewAdapter.addView(homeCreditCardView);

            // The assistant text key depends on whether the credit model shows a monthly sum or a
            // balance; the assistant action is attached only when a non-empty description exists.
            String action = TextKeys.ASSISTANT_SALDO.toString();

            if (mCreditModel.isMonthSum()) {
                action = TextKeys.ASSISTANT_MONTHLYSUM.toString();
            }

            String description = mAssistantModel.getUserDescription(action);
            if (description != null && !description.isEmpty())
                homeCreditCardView.setAssistantAction(this, new AssistantDataPackage(description));
        }

        // Vouchers
        boolean isVoucherAvailable = mVoucherModel.isVoucherAvailable();

        // Bonus programms and levels
        if (mBonusModel.isBonusFeatureActive()) {
            HomeBonusCardView homeBonusCardView = new HomeBonusCardView(mBonusModel, this, getActivity());
            mViewAdapter.addView(homeBonusCardView);

            String description = mAssistantModel.getUserDescription(TextKeys.ASSISTANT_BONUS.toString());
            if (description != null && !description.isEmpty())
                homeBonusCardView.setAssistantAction(this, new AssistantDataPackage(description));

            // Vouchers
            showVoucherCard(isVoucherAvailable);

            // Only the first program with activated levels gets the header, the detail cards and
            // "show more". With programs A (no levels), B (3 levels) and C (4 levels), the screen
            // shows the header, two cards of B and "show more"; C adds nothing.
            boolean headerAdded = false;

            for (int index = 0; index < mBonusModel.getBonusProgramCount(); index++) {
                BonusProgram bonusProgram = mBonusModel.getBonusProgramByIndex(index);
                List<BonusLevel> bonusLevelList = mBonusModel.getActivatedBonusLevelsOfBonusProgramByIndex(index);

                if (!headerAdded && bonusLevelList != null && bonusLevelList.size() > 0) {
                    HeaderItem headerItem = new HeaderItem(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.BONUS_VOUCHER.toString()));
                    SimpleHeaderView simpleHeaderView = new SimpleHeaderView(headerItem, getActivity());
                    mViewAdapter.addView(simpleHeaderView);
                    headerAdded = true;

                    // Shows at most MAX_SHOWN_BONUS_LEVELS cards; a list of one level yields one
                    // card.
                    for (int i = 0; i < Math.min(MAX_SHOWN_BONUS_LEVELS, bonusLevelList.size()); i++) {
                        BonusDetailCardView bonusDetailCardView = new BonusDetailCardView(bonusProgram, bonusLevelList.get(i), this, getActivity(), false);
                        mViewAdapter.addView(bonusDetailCardView);
                    }

                    //
                    // Show more card
                    //

                    if (bonusLevelList.size() > MAX_SHOWN_BONUS_LEVELS) {
                        HeaderItem headerItem2 = new HeaderItem(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.BONUS_SHOWMOREVOUCHERS.toString()), BrandingTextViewType.Text, null, null, true, 0, null, true, new HeaderItem.ClickListener() {
                            @Override
                            public void onItemClicked(HeaderItem headerItem, View view, Object argument) {
                                mListener.onFragmentInteraction(BonusFragment.class, true);
                            }
                        });

                        SimpleHeaderView simpleHeaderView2 = new SimpleHeaderView(headerItem2, getActivity());

                        mViewAdapter.addView(simpleHeaderView2);
                    }
                }
            }
        } else if (isVoucherAvailable) {
            // Vouchers
            showVoucherCard(isVoucherAvailable);
        }

        // Wetteranzeige
        if (mWeatherModel.isWeatherForecastEnabled() && mWeatherModel.getWeatherHolder() != null) {
            HeaderItem headerItem = new HeaderItem(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.SETTINGS_WEATHERFORECASTTITLE.toString()));
            SimpleHeaderView simpleHeaderView2 = new SimpleHeaderView(headerItem, getActivity());
            mViewAdapter.addView(simpleHeaderView2);

            List<BaseView> list = new ArrayList<>();

            WeatherCurrentView weatherCurrentView = new WeatherCurrentView(mWeatherModel.getWeatherHolder(), getActivity());
            WeatherForecastView weatherForecastView = new WeatherForecastView(mWeatherModel.getWeatherHolder(), getActivity());

            list.add(weatherCurrentView);
            list.add(weatherForecastView);

            HorizontalSwipeContainerView horizontalSwipeContainerView = new HorizontalSwipeContainerView(getActivity(), list, null);
            mViewAdapter.addView(horizontalSwipeContainerView);
        }

        // last transaction
        loadLatestBonCard();

        // Favorites nutrients
        final ArrayOfNutrientInformation_DTO favoriteNutrients = mNutrientModel.getFavoriteNutrientInformationArray();

        // One nutrient card per favorite, under the header built in updateModels; an empty or null
        // favorites array adds no section.
        if (mNutrientModel != null &&
                mNutrientModel.isNutrientFeatureActive() &&
                (favoriteNutrients != null && favoriteNutrients.size() > 0)) {

            // Nutrient header
            final HeaderItem headerItem = new HeaderItem(mNutrientHeader);
            mViewAdapter.addView(new SimpleHeaderView(headerItem, getActivity()));

            for (NutrientInformation_DTO nutrientInfo : favoriteNutrients) {
                HomeNutrientCardView homeNutrientCardView = new HomeNutrientCardView(nutrientInfo, this, null, getActivity());
                mViewAdapter.addView(homeNutrientCardView);

                // Assistent
                String description = mAssistantModel.getUserDescription(TextKeys.ASSISTANT_NUTRIENT_.toString() + nutrientInfo.NutrientShortName);
                if (description != null && !description.isEmpty())
                    homeNutrientCardView.setAssistantAction(this, new AssistantDataPackage(description));
            }
        }

        // Chair coverage
        final ArrayOfTableStatus_DTO favoriteChairCoverage = mChairCoverageModel.getFavoriteChairCoverageArray();

        // Chair coverage cards need the module enabled and at least one favorite; each table
        // status becomes one full-width card.
        if (mSettingsModel.containsAppModule(AppModule.MODULE_CHAIRCOVERAGE) &&
                (favoriteChairCoverage != null && favoriteChairCoverage.size() > 0)) {
            HeaderItem headerItem = new HeaderItem(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.MODULE_CHAIRCOVERAGE.toString()));
            mViewAdapter.addView(new SimpleHeaderView(headerItem, getActivity()));

            for (TableStatus_DTO nutrientInfo : favoriteChairCoverage) {
                ChairCoverageCardView chairCoverageCardView = new ChairCoverageCardView(nutrientInfo, null, this, getActivity());
                mViewAdapter.addView(chairCoverageCardView);
            }
        }

        // news feed infos
        for (BaseView baseView : getNewsfeedViews()) {
            mViewAdapter.addView(baseView);
        }
    }

    /**
     * Show voucher card if isVoucherAvailable == true
     *
     * @param isVoucherAvailable whether a voucher is available
     */
    private void showVoucherCard(boolean isVoucherAvailable) {
        // Does nothing when no voucher is available; the assistant action is attached before the
        // card is added.
        if (isVoucherAvailable) {
            HomeVoucherCardView homeVoucherCardView = new HomeVoucherCardView(mVoucherModel, this, getActivity());
            String description = mAssistantModel.getUserDescription(TextKeys.ASSISTANT_VOUCHER_REMAINING_VALUE.toString());
            if (description != null && !description.isEmpty())
                homeVoucherCardView.setAssistantAction(this, new AssistantDataPackage(description));
            mViewAdapter.addView(homeVoucherCardView);
        }
    }

    /**
     * Aktuelle Transaktion Card
     */
    private void loadLatestBonCard() {
        // last transaction
        if (mTransactionModel.getLatestBon() != null && mSettingsModel.containsAppModule(AppModule.MODULE_PREVIOUS_BONS)) {
            createLatestBonHeader();

            // last transactions
            HomeTransactionCardView homeTransactionCardView = new HomeTransactionCardView(mTransactionModel, this, getActivity());
            mViewAdapter.addView(homeTransactionCardView);
        } else if (mTransactionModel.isBusy()) {
            createLatestBonHeader();
            mViewAdapter.addView(new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.PROGRESS, mTextModel.getDynamicText(TextKeys.GENERAL_PLEASEWAIT.toString())));
        }
    }

    private void createLatestBonHeader() {
        // Title and subtitle both come from the dynamic text model.
        HeaderItem headerItem = new HeaderItem(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_LASTTRANSACTIONS.toString()), ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_LASTTRANSACTIONSSUBTITLE.toString()));
        SimpleHeaderView simpleHeaderView = new SimpleHeaderView(headerItem, getActivity());
        mViewAdapter.addView(simpleHeaderView);
    }

    private void updateModels(boolean forceReload) {
        // Resets the loading flags so update waits for the primary models again before rendering
        // cards.
        mForceReload = forceReload;
        mIsPrimaryLoaded = false;
        mIsSecondaryLoaded = false;

        // Each model update returns whether it is still loading; the results are ORed so isBusy is
        // true if any primary load is pending.
        boolean isBusy = false;
        try {
            mSwipeRefreshLayout.setRefreshing(true);

            if (mSettingsModel.containsAppModule(AppModule.MODULE_BONUS))
                isBusy = mBonusModel.update(forceReload);

            // Chair coverage
            if (mSettingsModel.containsAppModule(AppModule.MODULE_CHAIRCOVERAGE))
                isBusy |= mChairCoverageModel.update(forceReload);

            if (mSettingsModel.containsAppModule(AppModule.MODULE_NUTRIENT_INFORMATION)) {

                // Generate the nutrient header text
                JournalFilterKey nutrientFilter = ServiceProvider.getInstance().getLocalStorageService().getJournalFilter();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.NUTRIENT_NUTRIENTS.toString()));
                stringBuilder.append(" (");
                // Produces "<nutrients text> (<period text>)"; DAY and any filter other than WEEK
                // or MONTH use the today text.
                switch (nutrientFilter) {
                    case DAY:
                        stringBuilder.append(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.NUTRIENT_TODAY.toString()));
                        break;
                    case WEEK:
                        stringBuilder.append(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.NUTRIENT_CURRENTWEEK.toString()));
                        break;
                    case MONTH:
                        stringBuilder.append(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.NUTRIENT_CURRENTMONTH.toString()));
                        break;
                    default:
                        stringBuilder.append(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.NUTRIENT_TODAY.toString()));
                        break;
                }
                stringBuilder.append(")");
                mNutrientHeader = stringBuilder.toString();

                // The range for the current date is widened to the start of its first day and the
                // end of its last day, and must be set before update so the load covers that
                // period.
                Pair<Date, Date> dateRange = NutrientRangeHelper.getRange(nutrientFilter, new Date());

                mNutrientModel.setRange(NutrientRangeHelper.getDayBegin(dateRange.first),
                        NutrientRangeHelper.getDayEnd(dateRange.second));

                isBusy |= mNutrientModel.update(forceReload);
            }

            isBusy |= updateNewsfeedPresentableModels(forceReload);

            // load primary first
            if (!isBusy) {
                isBusy |= updateSecondaryModels(forceReload);
                mIsPrimaryLoaded = true;
            }
        } catch (Exception ex) {
            // An exception is logged and ends the load sequence; the spinner is then turned off if
            // nothing was reported busy before it.
            ServiceProvider.getInstance().getLoggerService().logError("Exception while updating models", ex.getMessage());
        }

        if (!isBusy) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Update secondary modles. Include modles which are not core
     * to the view of the application
     *
     * @param forceReload whether to force a reload
     * @return whether any of the models is loading
     */
    private boolean updateSecondaryModels(boolean forceReload) {
        boolean isBusy = false;

        // Transactions load only with the previous-bons module, credit always loads, and vouchers
        // update only while the voucher model reports loading, otherwise adding false.
        if (mSettingsModel.containsAppModule(AppModule.MODULE_PREVIOUS_BONS))
            isBusy = mTransactionModel.update(forceReload);

        isBusy |= mCreditModel.update(forceReload);
        isBusy |= (mVoucherModel.isVoucherLoading()) ? mVoucherModel.update(forceReload) : false;

        return isBusy;
    }

    @Override
    public void onHomeTransactionCardViewClick(Object arg) {
        // Card clicks below open the matching screen on the back stack through the host activity.
        mListener.onFragmentInteraction(TransactionsFragment.class, true);
    }

    @Override
    public void onHomeBonusCardViewClick(Object arg) {
        mListener.onFragmentInteraction(BonusFragment.class, true);
    }

    @Override
    public void onHomeCreditCardViewClick(Object arg) {
        mListener.onFragmentInteraction(CreditFragment.class, true);
    }

    @Override
    public void onBonusDetailCardViewClick(BonusProgram bonusProgram, BonusLevel bonusLevel, Object arg) {
        // The selection is stored in the shared bonus model first so the detail screen can read
        // it; a null program or level ignores the click.
        if (bonusProgram != null && bonusLevel != null) {
            mBonusModel.setSelectedBonusProgram(bonusProgram);
            mBonusModel.setSelectedBonusLevel(bonusLevel);
            mListener.onFragmentInteraction(BonusDetailFragment.class);
        }
    }

    @Override
    public void onHomeNutrientCardViewClick(Object arg) {
        mListener.onFragmentInteraction(NutrientJournalFragment.class, true);
    }

    @Override
    public void onAssistantAction(AssistantDataPackage actionPackage) {
        // Forwards the assistant action to the activity with this fragment as its source.
        mAssistantFragmentListener.onAssistantAction(this, actionPackage);
    }

    @Override
    public void onChairCoverageCardViewClick(Object argument) {
        mListener.onFragmentInteraction(ChairCoverageFragment.class, true);
    }


    @Override
    public void onNewsfeedFragmentInteraction(Class fragmentClass, boolean addToBackstack) {
        // Newsfeed navigation from the base class goes through the same activity listener as card
        // clicks.
        mListener.onFragmentInteraction(fragmentClass, addToBackstack);
    }

    @Override
    public boolean shouldIncludeNullTypeNewsFeed() {
        // Tells the base class to include newsfeed entries whose type is null.
        return true;
    }

}
