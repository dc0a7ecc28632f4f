/*
 * Runs the app's main screen: a navigation drawer built from the modules the server makes
 * available, a toolbar with optional tabs, a hidden floating payment button and one fragment
 * container whose swaps go through BaseActivity's switchFragment. Shared models from ModelManager
 * are observed while the screen is resumed. Their NotifyArgument events reach update(), are
 * replayed on the UI thread and drive menu rebuilds, restaurant changes, language switches, login
 * checks and notifications. Launch, push, pending and shortcut intents are routed through
 * IntentHelper into handleIntentData, which opens a module, a news feed item or a feedback
 * program. Google Pay and barcode scanner results come back through onActivityResult and are
 * passed to whichever fragment is current.
 */
package vp.mocca.app.gui.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.IIntentData;
import com.selnera.core.interfaces.localstorage.CreatePersonReason;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.core.interfaces.nfc.INfcUpdateEvent;
import com.selnera.pushnotification.IntentData;
import com.selnera.webservice.easywsdl.ArrayOfModule_DTO;
import com.selnera.webservice.easywsdl.Article_DTO;
import com.selnera.webservice.easywsdl.CardInformation_DTO;
import com.selnera.webservice.easywsdl.Cashpoint_DTO;
import com.selnera.webservice.easywsdl.FeedbackProgram_DTO;
import com.selnera.webservice.easywsdl.Language_DTO;
import com.selnera.webservice.easywsdl.NewsFeedItem_DTO;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;
import com.selnera.webservice.responses.Restaurant;
import com.selnera.webservice.util.AppModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import org.json.JSONObject;

import vp.mocca.app.R;
import vp.mocca.app.application.ColorManager;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.customviews.branding.BrandingNavigationView;
import vp.mocca.app.gui.customviews.expandablesnackbar.ExpandableSnackbarErrorItem;
import vp.mocca.app.gui.customviews.expandablesnackbar.ExpandableSnackbarInfoItem;
import vp.mocca.app.gui.customviews.expandablesnackbar.ExpandableSnackbarItemListener;
import vp.mocca.app.gui.customviews.expandablesnackbar.ExpandableSnackbarLayout;
import vp.mocca.app.gui.customviews.expandablesnackbar.IExpandableSnackbarItem;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.fragments.AccountFragment;
import vp.mocca.app.gui.fragments.ActivityLevelFragment;
import vp.mocca.app.gui.fragments.AssistantFragment;
import vp.mocca.app.gui.fragments.AssistantOverlayFragment;
import vp.mocca.app.gui.fragments.BonusFragment;
import vp.mocca.app.gui.fragments.CashpointOverlayFragment;
import vp.mocca.app.gui.fragments.CreditFragment;
import vp.mocca.app.gui.fragments.CreditTopupFragment;
import vp.mocca.app.gui.fragments.CustomLinkFragment;
import vp.mocca.app.gui.fragments.DishtrackerOverlayFragment;
import vp.mocca.app.gui.fragments.FeedbackOverlayFragment;
import vp.mocca.app.gui.fragments.HomeFragment;
import vp.mocca.app.gui.fragments.IAssistantFragmentListener;
import vp.mocca.app.gui.fragments.IExpandableSnackbarListener;
import vp.mocca.app.gui.fragments.IFragmentInteractionListener;
import vp.mocca.app.gui.fragments.ILockableView;
import vp.mocca.app.gui.fragments.IOrderArticleQuantityToggleListener;
import vp.mocca.app.gui.fragments.IWebCallBackListener;
import vp.mocca.app.gui.fragments.InfoFragment;
import vp.mocca.app.gui.fragments.IngenicoFragment;
import vp.mocca.app.gui.fragments.LanguageFragment;
import vp.mocca.app.gui.fragments.LoginFragment;
import vp.mocca.app.gui.fragments.ModuleFragment;
import vp.mocca.app.gui.fragments.NewsFeedListener;
import vp.mocca.app.gui.fragments.NewsFeedOverlayFragment;
import vp.mocca.app.gui.fragments.OfflineFragment;
import vp.mocca.app.gui.fragments.OrderFragment;
import vp.mocca.app.gui.fragments.OrderHistoryFragment;
import vp.mocca.app.gui.fragments.OrderOverlayFragment;
import vp.mocca.app.gui.fragments.PDFOverlayFragment;
import vp.mocca.app.gui.fragments.PINOverlayFragment;
import vp.mocca.app.gui.fragments.PaymentFragment;
import vp.mocca.app.gui.fragments.PaymentNfcFragment;
import vp.mocca.app.gui.fragments.PersonalDataFragment;
import vp.mocca.app.gui.fragments.RestaurantsFragment;
import vp.mocca.app.gui.fragments.SettingsFragment;
import vp.mocca.app.gui.fragments.TicketFragment;
import vp.mocca.app.gui.fragments.WireCardFragment;
import vp.mocca.app.gui.fragments.WireCardV2Fragment;
import vp.mocca.app.gui.popups.TicketInfoPopup;
import vp.mocca.app.gui.views.AssistantDataPackage;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.AssistantModel;
import vp.mocca.app.model.BonusModel;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.model.FeedbackModel;
import vp.mocca.app.model.LoginModel;
import vp.mocca.app.model.NewsFeedModel;
import vp.mocca.app.model.NutrientModel;
import vp.mocca.app.model.OrderModel;
import vp.mocca.app.model.PaymentModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.PushNotificationModel;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.model.StartModel;
import vp.mocca.app.model.TermsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.TransactionModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.AppStateHelper;
import vp.mocca.app.util.BitmapHelper;
import vp.mocca.app.util.CardExpirationHelper;
import vp.mocca.app.util.IAppStateListener;
import vp.mocca.app.util.IntentHelper;
import vp.mocca.app.util.KeyboardHelper;
import vp.mocca.app.util.MenuHelper;
import vp.mocca.app.util.MenuInfo;
import vp.mocca.app.util.PDFHolder;
import vp.mocca.app.util.PaymentConnection;
import vp.mocca.app.util.StringFormatHelper;
import vp.mocca.app.util.UrlHelper;
import vp.mocca.app.util.googlepay.PaymentsUtil;

/**
 * Implements the callback interfaces of many fragments and overlays, so that they call back into
 * this activity. Most callbacks either pop the top fragment through onBackPressed, switch to
 * another module or forward to a model. As an Observer it receives model events in update().
 */
public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        BonusFragment.ShowBonusFragmentListener,
        IFragmentInteractionListener,
        IExpandableSnackbarListener,
        IWebCallBackListener,
        RestaurantsFragment.RestaurantsFragmentListener,
        ActivityLevelFragment.ActivityLevelListener,
        PersonalDataFragment.PersonalDataListener,
        NewsFeedListener,
        AssistantFragment.AssistantFragmentListener,
        AssistantOverlayFragment.AssistantOverlayListener,
        IAssistantFragmentListener,
        LanguageFragment.LanguageFragmentListener,
        FeedbackOverlayFragment.IFeedbackOverlayListener,
        IAppStateListener,
        PDFOverlayFragment.IPDFOverlayFragmentListener,
        CashpointOverlayFragment.ICashpointOverlayListener,
        PINOverlayFragment.IPINOverlayListener,
        CreditTopupFragment.CreditTopupFragmentListener,
        TicketFragment.TicketListener,
        BrandingNavigationView.BrandingNavigationViewListener,
        IOrderArticleQuantityToggleListener,
        OrderOverlayFragment.IOrderOverlayListener,
        DishtrackerOverlayFragment.IDishtrackerOverlayListener,
        Observer {

    /**
     * Request codes for PendingIntents. PendingIntents whose intents differ only in extras and
     * share a request code are treated as one, so these values must stay distinct for
     * notifications to keep separate targets.
     */
    private static final int CASHPOINT_NEARBY_MODULE_PENDING_INTENT_REQUEST_CODE = 5;
    private static final int CASHPOINT_NEARBY_CREDIT_APPROVAL_PENDING_INTENT_REQUEST_CODE = 4;
    private static final int BACKGROUND_SCAN_PENDING_INTENT_REQUEST_CODE = 3;

    /**
     * Delay in milliseconds that onNavigationItemSelected waits before performing the module
     * switch.
     */
    private static final long DRAWER_WAIT_WHEN_CLOSING = 400;
    /**
     * Passed to AutoResolveHelper when Google Pay is started; onActivityResult uses it to
     * recognise the payment result.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;

    /**
     * Notification channel IDs; createBasicNotificationWithContent creates the channel under this
     * ID on API 26 and later before the notification is built.
     */
    private static final String CASHPOINT_NEARBY_CHANNEL_ID = "4444";
    private static final String BACKGROUND_SCAN_CHANNEL_ID = "5555";
    /**
     * Marker for "no cashpoint chosen" in a notification's AdditionalData. When it arrives,
     * handleIntentData selects BLE payment but leaves the selected cashpoint unchanged.
     */
    private static final String EMPTY_CASHPOINT_NUMBER = "-1";


    private Toolbar mToolbar = null;
    private TabLayout mTabLayout = null;
    private DrawerLayout mDrawer = null;
    private ActionBarDrawerToggle mToggle = null;
    private ImageView mImageView = null;
    private BrandingNavigationView mNavigationView = null;
    private ViewGroup mNavigationHeaderView = null;
    private MenuHelper mMenuHelper;
    private ExpandableSnackbarLayout mExpandableSnackbarLayout;
    private ExpandableSnackbarErrorItem mNetworkSnackbarItem;
    private ExpandableSnackbarInfoItem mEmailSnackbarItem;
    /**
     * Set by navigateToFirstFragment. Once it is true, updateMenuItems only restores the highlight
     * of the remembered item instead of jumping back to the first module on every rebuild.
     */
    private boolean mFirstFragmentNavigated = false;
    /**
     * Restaurant chosen in onRestaurantClicked that is waiting for its card check. The login_model
     * branches of update() pass it on, and the identifier_update_restaurant branch clears it.
     */
    private String mNewRestaurantId;
    /**
     * Set when the user agrees to create a new person after the card proved invalid for the new
     * restaurant. When the restaurant update finishes, this flag sends the user to the wizard.
     * onResume resets it.
     */
    private boolean mLoginNeeded;
    private FloatingActionButton mPaymentButton = null;

    private NutrientModel mNutrientModel;
    private TextModel mTextModel;
    private PersonalDataModel mPersonalDataModel;
    private SettingsModel mSettingsModel;
    private CreditModel mCreditModel;
    private AssistantModel mAssistantModel;
    private StartModel mStartModel;
    private ApplicationSettingModel mApplicationSettingModel;
    private BonusModel mBonusModel;
    private PushNotificationModel mPushNotificationModel;
    private TransactionModel mTransactionModel;
    private TermsModel mTermsModel;
    private OrderModel mOrderModel;
    /**
     * Created once in onCreate and shared by isReadyToPayWithGoogle and requestPayment.
     */
    private PaymentsClient mGooglePaymentsClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Drops every existing observer of the payment model, including any left by an earlier
        // instance of this activity. This activity itself observes the payment model only while
        // the app is in the background.
        ModelManager.getInstance().getPaymentModel().deleteObservers();
        // Gives onAppEntersForeground and onAppEntersBackground callbacks; onDestroy removes the
        // listener.
        AppStateHelper.getInstance().addListener(this);

        // Only caches the shared model instances; observer registration waits until onResume so
        // that events arrive only while the screen is active.
        mStartModel = ModelManager.getInstance().getStartModel();
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
        mBonusModel = ModelManager.getInstance().getBonusModel();
        mCreditModel = ModelManager.getInstance().getCreditModel();
        mAssistantModel = ModelManager.getInstance().getAssistantModel();
        mTextModel = ModelManager.getInstance().getTextModel();
        mNutrientModel = ModelManager.getInstance().getNutritionModel();
        mSettingsModel = ModelManager.getInstance().getSettingsModel();
        mPushNotificationModel = ModelManager.getInstance().getPushNotificationModel();
        mTransactionModel = ModelManager.getInstance().getmLastTransactionModel();
        mTermsModel = ModelManager.getInstance().getTermsModel();
        mOrderModel = ModelManager.getInstance().getOrderModel();
        mMenuHelper = MenuHelper.getInstance();

        mGooglePaymentsClient = PaymentsUtil.createPaymentsClient(this);


        mExpandableSnackbarLayout = this.findViewById(R.id.expandable_snackbar_layout_main);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Gives the up/home button a localized accessibility description taken from the text
        // model.
        getSupportActionBar().setHomeActionContentDescription(mTextModel.getDynamicText(TextKeys.GENERAL_BACK.toString()));

        mTabLayout = findViewById(R.id.tablayout);

        // The floating button opens the payment module through the same module switch the drawer
        // uses, so the drawer selection follows. It starts hidden.
        mPaymentButton = findViewById(R.id.fab);
        mPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performModuleSwitch(PaymentFragment.class);
            }
        });
        mPaymentButton.hide();



        mDrawer = findViewById(R.id.drawer_layout);
        // Connects the drawer to the toolbar's hamburger icon. The override closes the soft
        // keyboard whenever the drawer opens.
        mToggle = new ActionBarDrawerToggle(
                this, mDrawer, mToolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                KeyboardHelper.closeKeyboard(MainActivity.this);
            }
        };
        mDrawer.addDrawerListener(mToggle);
        mToggle.syncState();

        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        // The restaurant image sits in the drawer's first header view.
        mNavigationHeaderView = (ViewGroup)mNavigationView.getHeaderView(0);
        mImageView =  mNavigationHeaderView.<ImageView>findViewById(R.id.menu_image_view);

        // Tapping the header image first calls onBackPressed, which closes the open drawer. It
        // then opens the stored website URL in a browser, but only if the reformatted URL is
        // valid. An invalid URL does nothing, and any exception is logged.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.this.onBackPressed();

                try {
                    String baseUrl = ServiceProvider.getInstance().getLocalStorageService().getWebsiteURL();
                    String url = UrlHelper.reformatUrl(baseUrl);
                    if (URLUtil.isValidUrl(url)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                } catch (Exception e) {
                    ServiceProvider.getInstance().getLoggerService().logError("Error calling website", e.getMessage());
                }
            }
        });

        // Shows InfoFragment at once; once updateMenuItems has a non-empty module menu,
        // navigateToFirstFragment replaces it with the first module.
        switchFragment(InfoFragment.class, true);

        // When the NFC service reports new card data, the payment menu item is checked and
        // PaymentNfcFragment is shown. The phone vibrates for 750 ms, but only if the service's
        // value is above zero. If the menu has no payment item, nothing happens at all.
        ServiceProvider.getInstance().getNfcService().addNfcEventListener(new INfcUpdateEvent() {
            @Override
            public void onNewCardInformationAvailable() {
                try {
                    MenuItem item = mNavigationView.getMenu().findItem(R.id.nav_payment);
                    if (item != null) {
                        item.setChecked(true);

                        switchFragment(PaymentNfcFragment.class, true);

                        if (ServiceProvider.getInstance().getNfcService().getValue() > 0) {
                            try {

                                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(750);
                            } catch (Exception e) {
                                ServiceProvider.getInstance().getLoggerService()
                                        .logError("Error on vibrate", e.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    ServiceProvider.getInstance().getLoggerService().logError("Error calling website", e.getMessage());
                }
            }
        });

        // Intents delivered to an already running instance take the same path through onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mLoginNeeded = false;

        // Refreshes the image, colours and menu from the stored state before any model event
        // arrives, so the drawer is correct even if no model reports a change.
        updateMenuImageAndColors();
        updateMenuItems();

        // Each registration here has a matching removal in removeAllObservers, called from
        // onPause. The login, news feed, text and payment models are observed separately and only
        // for specific flows.
        mPersonalDataModel.addObserver(this);
        mApplicationSettingModel.addObserver(this);
        mStartModel.addObserver(this);
        mBonusModel.addObserver(this);
        mCreditModel.addObserver(this);
        mAssistantModel.addObserver(this);
        mNutrientModel.addObserver(this);
        mSettingsModel.addObserver(this);
        mPushNotificationModel.addObserver(this);
        mTransactionModel.addObserver(this);
        mTermsModel.addObserver(this);
        mOrderModel.addObserver(this);
        // Paired with stopNetworkChangeReceiver in onPause; its events arrive in update() as
        // "network_change".
        mStartModel.startNetworkChangeReceiver();

        super.saveLastOnlineDate();

        // A non-forced refresh; each model's update(false) decides for itself whether to contact
        // the server.
        updateModels(false);
    }

    /**
     * Refreshes the models this screen depends on. The personal data model is not refreshed while
     * AccountFragment or SettingsFragment is the current fragment. The feedback model is refreshed
     * here even though this activity does not observe it.
     */
    private void updateModels(boolean forced) {

        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof AccountFragment || currentFragment instanceof SettingsFragment) {
            //do not update personal data model
        } else {
            mPersonalDataModel.update(forced);
        }

        mBonusModel.update(forced);
        mSettingsModel.update(forced);
        mPushNotificationModel.update(forced);
        mCreditModel.update(forced);
        ModelManager.getInstance().getFeedbackModel().update(forced);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops observing before cancelling pending web service calls, so results that arrive
        // after the pause do not reach update(). Any open dialog is also closed.
        removeAllObservers();
        mStartModel.stopNetworkChangeReceiver();
        ServiceProvider.getInstance().getWebService().cancel();
        DialogController.getInstance().closeDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppStateHelper.getInstance().removeListener(this);
        // java.util.Observable.deleteObserver ignores observers that are not registered, so the
        // second removal after onPause does no harm.
        removeAllObservers();
    }

    /**
     * If the start model says the wizard is required, shows a logged-out toast and finishes this
     * activity. The toast falls back to the bundled string when the dynamic text is null or empty.
     * Otherwise the intent is handed to IntentHelper, whose stored data is collected later by
     * checkPendingIntents once the models are idle.
     */
    private void handleIntent(Intent intent) {
        if(mStartModel != null) {
            if (mStartModel.checkIfWizardIsRequired()) {
                String errorText = mTextModel.getDynamicText(TextKeys.GENERAL_LOGGEDOUT.toString());
                if (errorText == null || errorText.isEmpty()) {
                    errorText = getResources().getString(R.string.logged_out);
                }
                DialogController.getInstance().showToastForString(this, errorText, Toast.LENGTH_LONG);
                finish();
            } else {
                IntentHelper.getInstance().handleData(intent);
            }
        }
    }

    /**
     * Completes a single sign-on redirect through BaseActivity's overload, using the SSO settings
     * of the application setting model. Success opens the ticket module. On failure the message is
     * treated as a text key and translated before it is shown. An exception is logged and shown
     * with the login-error title text.
     */
    private void handleSSORedirect(Uri uri) {

        try {

            handleSSORedirect(uri, mApplicationSettingModel.getSSOInformation(), new SSOListener() {
                @Override
                public void onSuccess(String message) {
                    performModuleSwitch(TicketFragment.class);
                }

                @Override
                public void onFailure(String message) {
                    String localizedText = ModelManager.getInstance().getTextModel().getDynamicText(message);
                    handleSSOError(localizedText);
                }
            });
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error handling SSO redirect", e.toString());

            String message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_LOGINTITLE.toString());

            handleSSOError(message);
        }


    }

    /**
     * Closes any waiting dialog first so that the info dialog is not stacked on top of it. The OK
     * handler is empty, so pressing OK only dismisses the dialog.
     */
    private void handleSSOError(String message) {
        DialogController.getInstance().closeDialog();
        DialogController.getInstance().showInfoDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, this);
    }

    @Override
    protected void updateHeaderColors() {

        super.updateHeaderColors();

        // The tab bar uses the auto-adjusted secondary colour as its background. The tab text
        // colours are replaced only when the plain secondary colour lacks contrast against that
        // background. setTabTextColors then receives the opaque contrast colour and a copy of it
        // with alpha 128 out of 255.
        int backgroundColor = ColorManager.getInstance().getAutoAdjustedSecondaryColor();
        ColorDrawable backgroundColorDrawable = new ColorDrawable(backgroundColor);
        mTabLayout.setBackground(backgroundColorDrawable);

        int secondaryColor = ColorManager.getInstance().getSecondaryColor();
        if (!ColorManager.isContrastSufficient(backgroundColorDrawable.getColor(), secondaryColor)) {

            int textColor = ColorManager.getContrastColor(secondaryColor);
            int alphaTextColor = Color.argb(128,
                    Color.red(textColor),
                    Color.green(textColor),
                    Color.blue(textColor)); //overlay color with some alpha component

            mTabLayout.setTabTextColors(textColor, alphaTextColor);
        }

        // Lets the branded navigation view redraw with the new colours.
        mNavigationView.refresh();
    }

    /**
     * Opens the first entry of the generated menu. The flag is set before the switch. With a null
     * or empty menu nothing happens and the flag stays false, so the next updateMenuItems tries
     * again.
     */
    private void navigateToFirstFragment() {
        if(mMenuHelper != null) {
            if(mMenuHelper.getMenu() != null && mMenuHelper.getMenu().size() > 0) {

                mFirstFragmentNavigated = true;

                MenuInfo menuInfo = mMenuHelper.getMenu().get(0);
                performModuleSwitch(menuInfo);

                ServiceProvider.getInstance().getLoggerService().logDebug("navigateToFirstFragment performModuleSwitch:"+menuInfo.getClazz());
            }
        }
    }

    /**
     * Must list the same models that onResume registers; a model added in one place must be added
     * in the other.
     */
    private void removeAllObservers() {
        mPersonalDataModel.deleteObserver(this);
        mApplicationSettingModel.deleteObserver(this);
        mStartModel.deleteObserver(this);
        mBonusModel.deleteObserver(this);
        mCreditModel.deleteObserver(this);
        mAssistantModel.deleteObserver(this);
        mNutrientModel.deleteObserver(this);
        mSettingsModel.deleteObserver(this);
        mPushNotificationModel.deleteObserver(this);
        mTransactionModel.deleteObserver(this);
        mTermsModel.deleteObserver(this);
        mOrderModel.deleteObserver(this);
    }

    @Override
    public void onBackPressed() {

        // Drawer
        if(mDrawer != null && mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            //last entry on the back stack: show the first module or close the app
            if (!isFirstOrOfflineFragmentLoaded()) {
                navigateToFirstFragment();
            } else {
                finish();
            }
        } else {
            Fragment currentFragment = getCurrentFragment();

            if (currentFragment instanceof WireCardFragment || currentFragment instanceof WireCardV2Fragment ||
                    currentFragment instanceof IngenicoFragment) {
                DialogController.getInstance().showOkCancelDialog(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.TRANSACTION_LEAVETRANSACTION.toString()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Calls BaseActivity's implementation directly so that this
                                    // override, and with it the confirmation dialog, is not
                                    // entered again.
                                    MainActivity.super.onBackPressed();
                                }

                                dialog.dismiss();
                            }
                        }, this);
            } else if (currentFragment instanceof ILockableView) {
                // If the fragment refuses, the press is ignored without any message.
                if (((ILockableView) currentFragment).isBackPressAllowed()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Compares the current fragment's class with the class that MenuHelper maps to the first item
     * of the navigation view's menu. A null current fragment yields false, so onBackPressed
     * navigates to the first module instead of finishing.
     */
    private boolean isFirstOrOfflineFragmentLoaded() {

        boolean isFirstFragment = false;

        Fragment currentFragment = getCurrentFragment();
        if(currentFragment != null){


            //check if first fragment
            if( mNavigationView != null && mMenuHelper != null) {
                Menu menu = mNavigationView.getMenu();
                if(menu != null && menu.size() > 0) {
                    int firstMenuItemId = menu.getItem(0).getItemId();
                    Class<?> firstMenuClass = mMenuHelper.getClassForMenuResId(firstMenuItemId);
                    isFirstFragment = currentFragment.getClass().equals(firstMenuClass);
                }
            }

            //check if offline fragment
            boolean isInfoOfflineFragment = currentFragment.getClass().equals(OfflineFragment.class);
            if(isInfoOfflineFragment || isFirstFragment) {
                return true;
            }
        }

        return false;
    }

    /**
     * Selects the drawer item by its title, not by its resource id.
     */
    private void setSelectedMenuItem(MenuInfo menuInfo) {
        if(mNavigationView != null && menuInfo != null) {
            mNavigationView.setSelectedMenuItem(menuInfo.getTitle());
        }
    }

    /**
     * The logout module opens a confirmation dialog and is made non-checkable so that it does not
     * stay highlighted. Tapping the item that is already selected only closes the drawer. Any
     * other item switches modules after DRAWER_WAIT_WHEN_CLOSING. Returning true marks the item as
     * handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int selectedMenuItemId = item.getItemId();

        if(mMenuHelper != null && mNavigationView != null) {

            // Comparing with the current selection avoids reloading the module that is already
            // showing.
            int alreadySelectedMenuItemId = mNavigationView.getSelectedItemId();

            final MenuInfo selectedMenuInfo = mMenuHelper.getMenuInfoForMenuResId(selectedMenuItemId);
            if(selectedMenuInfo.getModule().Name.equals(AppModule.MODULE_LOGOUT.toString())) {

                DialogController.getInstance().showOkCancelDialog(mTextModel.getDynamicText(TextKeys.SETTINGS_LOGOUTINFORMATION.toString()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    handleManualLogout();
                                }
                            }
                        }, MainActivity.this);
                item.setCheckable(false);
            } else if(alreadySelectedMenuItemId != selectedMenuItemId) {

                final MenuInfo menuInfo = mMenuHelper.getMenuInfoForMenuResId(selectedMenuItemId);

                // switch the module after the drawer has closed
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        performModuleSwitch(menuInfo);
                    }
                }, DRAWER_WAIT_WHEN_CLOSING);
            }
        }

        if (mDrawer != null) {
            mDrawer.closeDrawer(GravityCompat.START);
        }


        return true;
    }

    /**
     * Stores the module as the current selection and highlights it before anything else, so this
     * happens even for a locked module. A module that MenuHelper maps to LoginFragment shows an
     * access-denied dialog that offers a login, and the method returns false. Any other module is
     * switched to, its assistant data packages are cleared, the Home module checks for the
     * assistant overlay, and both snackbars are re-evaluated. Returns true only when a fragment
     * was switched; if any required argument or model is null it returns false.
     */
    private boolean performModuleSwitch(MenuInfo menuInfo) {

        boolean result = false;
        if(menuInfo != null && mSettingsModel != null && mAssistantModel != null && mMenuHelper != null) {
            mSettingsModel.setCurrentSelectedMenuItem(menuInfo);
            setSelectedMenuItem(menuInfo);
            Class fragmentClass = mMenuHelper.getClassForMenuResId(menuInfo.getMenuResId());

            if (fragmentClass == LoginFragment.class) {
                DialogController.getInstance().showOkCancelDialog(mTextModel.getDynamicText(TextKeys.GENERAL_ACCESSDENIEDINFO.toString()),
                        mTextModel.getDynamicText(TextKeys.GENERAL_LOGIN.toString()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    showLoginView();
                                }
                            }
                        }, MainActivity.this);
            } else {
                result = true;
                switchFragment(fragmentClass, true);
                mAssistantModel.clearDataPackages();

                if (fragmentClass.equals(HomeFragment.class)) {
                    checkForAssistantOverlay();
                }
                checkForNetwork();
                showSnackBarEmailIfAllowed();
            }
        }
        return result;
    }

    /**
     * Creates a fresh local person with reason OTHER before opening the wizard. On an exception
     * the error is logged and the current screen stays.
     */
    private void showLoginView() {
        try {
            ServiceProvider.getInstance().getLocalStorageService().createPerson(CreatePersonReason.OTHER);

            switchToWizardActivity(false);
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error showing login view", e.getMessage());
        }
    }

    /**
     * Looks up the module for a fragment class. A class without a menu entry gives a null
     * MenuInfo, so the result is false.
     */
    private boolean performModuleSwitch(Class fragmentClass) {

        boolean result = false;
        if(mMenuHelper != null) {
            MenuInfo menuInfo = mMenuHelper.getMenuInfoForClazz(fragmentClass);
            result = performModuleSwitch(menuInfo);
        }
        return result;
    }

    /**
     * Plain fragment switch without any menu bookkeeping.
     */
    @Override
    public void onFragmentInteraction(Class fragmentClass) {
        switchFragment(fragmentClass);
    }

    @Override
    public void onFragmentInteraction(Class fragmentClass, boolean replacePrevious) {
        // Prefers a module switch so that the drawer selection and the snackbars follow. Whenever
        // that returns false, the requested class is switched to directly.
        boolean moduleMenuSwitchAchieved = performModuleSwitch(fragmentClass);
        if(!moduleMenuSwitchAchieved) {
            switchFragment(fragmentClass, replacePrevious);
        }
    }

    @Override
    public void onFragmentInteraction(Class fragmentClass, boolean animation, boolean replacePrevious) {
        switchFragment(fragmentClass, animation, replacePrevious);
    }

    /**
     * Enabled means the drawer is unlocked and the hamburger icon is shown. Disabled locks the
     * drawer closed and shows an up arrow whose click goes through onBackPressed. syncState
     * redraws the icon to match.
     */
    private void setDrawerEnabled(boolean enabled) {
        if(mDrawer != null && mToggle != null) {
            int lockMode = enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
            mDrawer.setDrawerLockMode(lockMode);
            mToggle.setDrawerIndicatorEnabled(enabled);
            getSupportActionBar().setDisplayHomeAsUpEnabled(!enabled);
            if (!enabled) {
                mToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.this.onBackPressed();
                    }
                });
            }
            mToggle.syncState();
        }
    }

    /**
     * Shows the tab bar for the bonus pager. More than four pages make the tabs scrollable and
     * centred; four or fewer stay fixed. For example, 5 pages scroll and 4 fill the width. A
     * missing adapter is caught and logged, and the tabs are still linked to the pager.
     */
    @Override
    public void onBonusFragmentShowing(ViewPager viewPager) {

        mTabLayout.setVisibility(View.VISIBLE);
        try {
            if (viewPager.getAdapter().getCount() > 4) {
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            } else {
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error showing bonus fragment", e.getMessage());
        }
        mTabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager creates new tab views, so the overlay touch blocking from
        // checkOverlayActive must be applied again.
        Fragment currentFragment = getCurrentFragment();
        if(currentFragment != null) {
            checkOverlayActive(currentFragment.getClass());
        }
    }

    @Override
    public void onBonusFragmentRemoving() {
        // Removes the tabs and hides the bar when the bonus module leaves.
        mTabLayout.removeAllTabs();
        mTabLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onBeforeFragmentAttached(Class fragmentClass) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // Any request code other than the two handled ones goes to zxing's parser, which
            // returns null for requests it did not start. Those are passed to super. A non-null
            // scanner result is used as a voucher code for a credit top-up.
            switch(requestCode) {
                case LOAD_PAYMENT_DATA_REQUEST_CODE:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            PaymentData paymentData = PaymentData.getFromIntent(data);
                            handlePaymentSuccess(paymentData);
                            break;
                        case Activity.RESULT_CANCELED:
                            break;
                        case AutoResolveHelper.RESULT_ERROR:
                            Status status = AutoResolveHelper.getStatusFromIntent(data);
                            handleError(status.getStatusCode());
                            break;
                        default:
                            break;
                    }
                    // falls through to the article barcode handling
                case 555:
                    // zxing barcode scanning for articles
                    handleBarcodeScan(IntentIntegrator.parseActivityResult(resultCode, data).getContents());
                    break;
                default:
                    // zxing barcode scanning requestCode
                    IntentResult barcodeResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (barcodeResult != null) {
                        handleVoucherTopup(barcodeResult.getContents());
                    } else {
                        super.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure while handling a result is logged and not shown to the user.
            ServiceProvider.getInstance().getLoggerService().logError("Error on activity result", e.toString());
        }

    }


    /**
     * If local storage has no restaurant image, the previous image stays. The colours are
     * refreshed in every case.
     */
    public void updateMenuImageAndColors() {
        Bitmap restaurantImage = ServiceProvider.getInstance().getLocalStorageService().getRestaurantImage();
        if(mImageView != null && restaurantImage != null) {
            mImageView.setImageBitmap(restaurantImage);
        }
        updateHeaderColors();
    }

    /**
     * Rebuilds the whole drawer menu from the available modules: it clears the menu, lets
     * MenuHelper generate the entries from the credit, text, settings and personal data models,
     * and adds them. Every item gets order 0, so items appear in the order MenuHelper produced
     * them. If the module list is null the menu is left as it is, but the view is still refreshed.
     */
    public void updateMenuItems() {

        ArrayOfModule_DTO modules = mSettingsModel.getAvailableModules();
        if(mMenuHelper != null && mNavigationView != null && mNavigationView.getMenu() != null && modules != null) {

            Menu navigationMenu = mNavigationView.getMenu();
            navigationMenu.clear();

            mMenuHelper.generateMenu(modules, mCreditModel, mTextModel,
                    mSettingsModel, mPersonalDataModel, this, ServiceProvider.getInstance().getLocalStorageService());

            for(MenuInfo info : mMenuHelper.getMenu()) {
                MenuItem item = navigationMenu.add(info.getGroupResId(),
                        info.getMenuResId(), 0, info.getTitle());
                item.setCheckable(true);
                item.setIcon(info.getIcon());
            }

            // The first rebuild that has modules opens the first module. Later rebuilds only
            // restore the highlight of the module stored in the settings model.
            if(!mFirstFragmentNavigated) {
                navigateToFirstFragment();
            } else {
                MenuInfo selectedMenuInfo = mSettingsModel.getCurrentSelectedMenuItem();
                if(selectedMenuInfo != null) {
                    setSelectedMenuItem(selectedMenuInfo);
                }
            }
        }

        mNavigationView.refresh();
    }

    /**
     * Observable may notify from a background thread, so all handling is posted to the UI thread.
     * Arguments that are not NotifyArgument are ignored. Each block tests the identifier on its
     * own, and several can follow one after another. Only the two cashpoint blocks return early.
     */
    @Override
    public void update(final Observable o, final Object obj) {
        if(!(obj instanceof NotifyArgument)) {
            return;
        }

        final NotifyArgument notifyArgument = (NotifyArgument)obj;

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // When connectivity changes, the last online date is saved, the network snackbar
                // is toggled, and locally confirmed checkouts are synced with the server.
                if (notifyArgument.getIdentifier() == "network_change") {
                    MainActivity.super.saveLastOnlineDate();

                    checkForNetwork();
                    MainActivity.super.syncLocalConfirmedCheckoutsWithServer();
                }


                if (notifyArgument.getIdentifier() == "email_validation") {

                    showSnackBarEmailIfAllowed();
                }

                // After person data loads, the available modules are recalculated from the current
                // restaurant and the person, and the menu is rebuilt. Without a current
                // restaurant, nothing happens.
                if (notifyArgument.getIdentifier() == "identifier_get_person_data") {
                    if (mSettingsModel != null && mPersonalDataModel != null) {
                        if (mSettingsModel.getCurrentRestaurant() != null) {
                            mSettingsModel.updateAvailableModules(mSettingsModel.getCurrentRestaurant().getAvailableModules(),
                                    mPersonalDataModel.getPersonInformation());

                            updateMenuItems();
                        }
                    }
                }

                // The finally block closes the waiting dialog even if the image or menu update
                // throws.
                if (notifyArgument.getIdentifier() == "application_setting_model_restaurant_changed") {
                    try {
                        updateMenuImageAndColors();
                        updateMenuItems();
                    } catch (Exception e) {
                        ServiceProvider.getInstance().getLoggerService().logError("Exception while updating restaurant image.", e.getMessage());
                    } finally {
                        DialogController.getInstance().closeDialog();
                    }
                }

                // Each of these model events can change which menu entries are available, so the
                // drawer is rebuilt; any failure is only logged.
                if (notifyArgument.getIdentifier() == "transaction_model_identifier_getlastbonbyperson") {
                    try {
                        updateMenuItems();
                    } catch (Exception e) {
                        ServiceProvider.getInstance().getLoggerService().logError("Exception while updating payment button.", e.getMessage());
                    }
                }

                if (notifyArgument.getIdentifier() == "credit_model_limits_by_card") {
                    try {
                        updateMenuItems();
                    } catch (Exception e) {
                        ServiceProvider.getInstance().getLoggerService().logError("Exception while updating payment button.", e.getMessage());
                    }
                }

                if (notifyArgument.getIdentifier() == "bonus_model_bonus_loaded") {
                    try {
                        updateMenuItems();
                    } catch (Exception e) {
                        ServiceProvider.getInstance().getLoggerService().logError("Exception while updating restaurant image.", e.getMessage());
                    }
                }

                // Pending web requests are cancelled and dialogs closed before BaseActivity's
                // no-card handling takes over the screen.
                if (notifyArgument.getIdentifier() == "personal_data_identifier_no_card") {

                    ServiceProvider.getInstance().getWebService().cancel();
                    DialogController.getInstance().closeDialog();
                    handleNoValidCard();
                }

                // Same treatment when no restaurant is available.
                if (notifyArgument.getIdentifier() == "identifier_no_restaurant") {

                    ServiceProvider.getInstance().getWebService().cancel();
                    DialogController.getInstance().closeDialog();
                    handleNoRestaurant();
                }

                // Result of the card check started in onRestaurantClicked. The login model is
                // unregistered and the settings model observed again; Observable.addObserver
                // ignores an observer that is already registered. A card that is invalid for the
                // new restaurant asks whether to create a new person. Confirming with a connection
                // sets mLoginNeeded, shows a waiting dialog and starts the restaurant change.
                // Confirming without a connection shows a no-internet dialog, and cancelling does
                // nothing. Every other outcome starts the restaurant change directly.
                if (notifyArgument.getIdentifier() == "login_model_login_card"
                        || notifyArgument.getIdentifier() == "login_model_add_account") {
                    ModelManager.getInstance().getLoginModel().deleteObserver(MainActivity.this);
                    mLoginNeeded = false;

                    final SettingsModel settingsModel = ModelManager.getInstance().getSettingsModel();
                    settingsModel.addObserver(MainActivity.this);

                    if (notifyArgument.getIdentifier() == "login_model_login_card"
                    		&& notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showOkCancelDialog(
                                ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_CARDCHECKRESTAURANTINVALID.toString()),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            if (mStartModel.checkInternetConnection()) {
                                                ServiceProvider.getInstance().getLocalStorageService().createPerson(CreatePersonReason.OTHER);
                                                mLoginNeeded = true;
                                                DialogController.getInstance().showWaitingDialog(MainActivity.this);
                                                settingsModel.setNewRestaurantId(mNewRestaurantId);
                                            } else {
                                                DialogController.getInstance().showInfoDialog(
                                                        ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_NOINTERNET.toString()),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                //do nothing
                                                            }
                                                        }, MainActivity.this);
                                            }
                                        }
                                    }
                                }, MainActivity.this);
                    } else {
                        settingsModel.setNewRestaurantId(mNewRestaurantId);
                    }
                }

                // Ends a restaurant change. An error shows its message as a toast. mLoginNeeded
                // drops all observers and opens the wizard. Otherwise, if a change was pending,
                // the colours are refreshed, a forced bonus update is run and the settings module
                // opens. For example, after picking restaurant "12" and passing the card check,
                // setNewRestaurantId("12") leads here, settings opens and mNewRestaurantId becomes
                // null.
                if (notifyArgument.getIdentifier() == "identifier_update_restaurant") {

                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(MainActivity.this, notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else if (mLoginNeeded) {

                        removeAllObservers();
                        switchToWizardActivity(false);
                    } else if (mNewRestaurantId != null) {

                        //no error occurred
                        updateMenuImageAndColors();
                        mBonusModel.update(true);
                        performModuleSwitch(SettingsFragment.class);
                    }

                    mNewRestaurantId = null;
                }


                // Result of the activation started in handleNewsFeedClick, so the news feed model
                // is unregistered first. An error closes the dialog and shows a toast. On success
                // a news feed overlay on top is popped and the feed is reloaded with a forced
                // update. The waiting dialog is not closed in this block; the assistant news feed
                // block closes dialogs.
                if (notifyArgument.getIdentifier() == "news_feed_model_identifier_activate_news_feed") {
                    ModelManager.getInstance().getNewsFeedModel().deleteObserver(MainActivity.this);

                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().closeDialog();
                        DialogController.getInstance().showToastForString(MainActivity.this, notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        Fragment currentFragment = getCurrentFragment();
                        if (isNewsFeedOverlay(currentFragment.getClass())) {
                            popLastFragment();
                        }
                        ModelManager.getInstance().getNewsFeedModel().update(true);
                    }
                }

                // Once the assistant's news feed is known, the assistant packages are refreshed or
                // the overlay is popped. The action stored by handleNewsFeedClick then runs and is
                // cleared. Without a stored action, the Home screen may show the assistant
                // overlay.
                if (notifyArgument.getIdentifier() == "assistant_model_identifier_news_feed") {

                    DialogController.getInstance().closeDialog();

                    checkAssistantPackages();

                    NewsFeedItem_DTO actionNewsFeed = mAssistantModel.getActionNewsFeed();
                    if(actionNewsFeed != null) {
                        performNewsFeedAction(actionNewsFeed);
                        mAssistantModel.setActionNewsFeed(null);
                    } else {
                        checkForAssistantOverlay();
                    }
                }

                // Result of the text request made in onLanguageSelected or registered in
                // onConfigurationChanged; the text model is unregistered at once. On an error the
                // language reverts to the person's last selected language and the error is shown.
                // On success, if updateSelectedLanguage returns true, the follow-up waits for the
                // personal_data_identifier_update_selected_language event; otherwise it runs
                // immediately.
                if (notifyArgument.getIdentifier() == "identifier_model_text") {

                    mTextModel.deleteObserver(MainActivity.this);

                    DialogController.getInstance().closeDialog();

                    if (notifyArgument.isErrorOccurred()) {

                        if(mTextModel != null && mPersonalDataModel != null) {
                            PersonInformation_DTO personInformation = mPersonalDataModel.getPersonInformation();
                            if(personInformation != null && personInformation.LastSelectedLanguageShortname != null) {
                                Language_DTO language = mTextModel.getLanguageForName(personInformation.LastSelectedLanguageShortname);
                                mTextModel.setCurrentLanguage(language);
                            }
                        }

                        DialogController.getInstance().showToastForString(
                                MainActivity.this, notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        if(!updateSelectedLanguage()) {
                            postLanguageActions();
                        }
                    }
                }

                if (notifyArgument.getIdentifier() == "personal_data_identifier_update_selected_language") {

                    postLanguageActions();
                }

                // Only failures matter here: pending requests are cancelled and the error is
                // shown.
                if (notifyArgument.getIdentifier() == "nutrient_model_update_bonline") {
                    if (notifyArgument.isErrorOccurred()) {
                        ServiceProvider.getInstance().getWebService().cancel();
                        DialogController.getInstance().showToastForString(
                                MainActivity.this, notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    }
                }

                // Terms of use that are not accepted send the user back to the wizard, after
                // dropping all observers.
                if (notifyArgument.getIdentifier() == "termsmodel_last_terms_states") {
                    if (!mTermsModel.hasTermsOfUseAccepted()) {
                        removeAllObservers();
                        switchToWizardActivity(true);
                    }
                }

                if (notifyArgument.getIdentifier() == "identifier_push_notification_data") {

                    if(mPushNotificationModel != null) {
                        IIntentData data = mPushNotificationModel.getData();
                        handleIntentData(data);
                    }
                }

                // The payment model is observed only while the app is in the background. On
                // success, one notification is posted per nearby cashpoint. Its notification id is
                // the cashpoint number, so a repeated scan replaces the existing notification for
                // that cashpoint instead of adding another. Returning early skips the menu and
                // idle checks below.
                if (notifyArgument.getIdentifier() == "payment_model_cashpoints_nearby") {


                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().closeDialog();
                        DialogController.getInstance().showInfoDialog(
                                ModelManager.getInstance().getTextModel().getDynamicText(
                                                TextKeys.ERROR_BLEBACKGROUNDSCAN.toString()),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //do nothing
                                    }
                                }, MainActivity.this);
                    } else {

                        List<Cashpoint_DTO> cashpointsNearby = ModelManager.getInstance().getPaymentModel().getCashpointsNearby();
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        for(Cashpoint_DTO cashpoint : cashpointsNearby) {
                            Notification notification = getBleCashpointNotification(cashpoint);
                            if (notification != null) {
                                notificationManager.notify(cashpoint.CashpointNumber, notification);
                            }
                        }
                    }

                    return;
                }

                if(notifyArgument.getIdentifier() == "payment_model_ble_enabled_cashpoints") {
                    // No need to update the menu after getting the enabled Cashpoints
                    return;
                }

                if(notifyArgument.getIdentifier() == "application_setting_show_in_navigation_menu") {
                    updateMenuItems();
                }

                if(notifyArgument.getIdentifier() == "order_model_checkout"
                        && notifyArgument.isErrorOccurred() && getCurrentFragment() instanceof OrderHistoryFragment) {
                    ((OrderHistoryFragment)getCurrentFragment()).showErrorDialog();
                }

                // These tasks wait until the main models have finished loading: pending intents,
                // app shortcuts and the expiring cards dialog. Any later event that finds all of
                // these models idle runs them again.
                if (!mStartModel.isBusy()
                        && !mPersonalDataModel.isBusy()
                        && !mApplicationSettingModel.isBusy()
                        && !mBonusModel.isBusy()
                        && !mAssistantModel.isBusy()
                        && !mNutrientModel.isBusy()
                        && !mPushNotificationModel.isBusy()) {
                    checkPendingIntents();
                    checkAppShortCuts();
                    showAllExpiringCardsDialog();
                }
            }
        });
    }

    /**
     * The names of the expiring cards are inserted into the localized template with String.format.
     * Pressing OK records each card in the list as acknowledged through CardExpirationHelper. An
     * empty or null list shows nothing.
     */
    private void showAllExpiringCardsDialog() {

        List<CardInformation_DTO> expiringCards = mPersonalDataModel.getExpiringCards();

        if(expiringCards != null && !expiringCards.isEmpty()) {

            String expiringCardsTextOnly = mPersonalDataModel.getExpiringCardsMessage(expiringCards);

            String message = String.format(mTextModel.getDynamicText(TextKeys.GENERAL_CARDEXPIRATIONNOTIFICATION.toString()), expiringCardsTextOnly);

            DialogController.getInstance().showOkDialog(message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CardExpirationHelper cardExpirationHelper = new CardExpirationHelper(ServiceProvider.getInstance().getLocalStorageService());
                    for(CardInformation_DTO card : expiringCards) {
                        cardExpirationHelper.addAcknowledgedCard(card.CardNumber);
                    }
                }
            }, this);
        }
    }

    /**
     * Applies a new language: the menu is rebuilt with new titles, the snackbar texts are updated,
     * and the language screen gives way to settings.
     */
    private void postLanguageActions() {
        updateMenuItems();

        updateSnackBarTexts();

        if (getCurrentFragment() instanceof LanguageFragment) {
            performModuleSwitch(SettingsFragment.class);
        }
    }

    /**
     * Returns false when a model is missing, so the caller runs postLanguageActions directly.
     */
    private boolean updateSelectedLanguage() {

        if(mTextModel != null && mPersonalDataModel != null) {
            return mPersonalDataModel.updateSelectedLanguage(mTextModel.getCurrentLanguageShortName());
        }

        return false;
    }

    /**
     * Dynamic shortcuts need ShortcutManager, which exists from API 25 (N_MR1). One shortcut is
     * built for each fragment that MenuHelper lists for shortcuts and that has a menu entry. Its
     * id is the module id, and its intent launches SplashActivity with that module as LinkModule.
     * setDynamicShortcuts replaces the whole set, so modules that are no longer available
     * disappear. Any exception aborts the update and is logged.
     */
    private void checkAppShortCuts()
    {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

                if(mMenuHelper != null) {

                    List<Class> fragmentsForShortCuts = mMenuHelper.getFragmentsForShortCuts();
                    List<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
                    for (Class fragmentClass : fragmentsForShortCuts) {

                        MenuInfo menuInfo = mMenuHelper.getMenuInfoForClazz(fragmentClass);
                        if (menuInfo != null) {
                            IIntentData data = new IntentData("", "", menuInfo.getModuleId());
                            Intent intent = createBasicIntent(data);
                            Drawable icon = DrawableCompat.wrap(menuInfo.getIcon());
                            // The icon is tinted on its drawable and then again through
                            // BitmapHelper on its bitmap.
                            DrawableCompat.setTint(icon, Color.RED);
                            Icon shortcutIcon = Icon.createWithBitmap(BitmapHelper.tintBitmap(((BitmapDrawable)icon).getBitmap(), Color.DKGRAY));

                            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(this, String.valueOf(menuInfo.getModuleId()))
                                    .setShortLabel(menuInfo.getTitle())
                                    .setIcon(shortcutIcon)
                                    .setIntent(intent)
                                    .build();

                            shortcuts.add(shortcutInfo);
                        }
                    }


                    ShortcutManager shortcutManager = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
                    if (shortcutManager != null) {
                        shortcutManager.setDynamicShortcuts(shortcuts);
                    }
                }
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Could not set app shortcuts", e.toString());
        }
    }

    /**
     * An auth-service URI in the additional data is handled as an SSO redirect, and processing
     * continues afterwards. Data that arrived in the background is posted as a system notification
     * instead of acting on the screen. In the foreground the first non-negative link wins, in the
     * order module, news feed, feedback. For example, linkModule -1 with linkNewsFeed 7 opens news
     * item 7 in an overlay. A null data object does nothing.
     */
    private void handleIntentData (IIntentData data) {

        if(data != null) {

            if(IntentHelper.isAuthServiceIntent(data.getAdditionalData())) {

                Uri uri = Uri.parse(data.getAdditionalData());
                handleSSORedirect(uri);
            }

            if (data.fromBackground()) {
                String channelId = getString(R.string.default_notification_channel_id);
                // A random request code gives each push notification its own PendingIntent, so a
                // later push does not replace the extras of an earlier one.
                NotificationCompat.Builder builder = createBasicNotificationWithContent(data, new Random().nextInt(), channelId);

                sendNotification(builder.build());

            } else {

                int linkModule = data.getLinkModule();
                int linkNewsFeed = data.getLinkNewsFeed();
                int linkFeedback = data.getLinkFeedback();
                String additionalData = data.getAdditionalData();

                if (linkModule >= 0) {

                    MenuInfo menuInfo = mMenuHelper.getMenuInfoForModuleId(linkModule);
                    if(menuInfo != null) {
                        if (menuInfo.getClazz().equals(PaymentFragment.class)) {
                            // A payment link with additional data selects BLE payment. The value
                            // is parsed as a cashpoint number unless it is the empty-cashpoint
                            // marker.
                            if (additionalData != null && !additionalData.isEmpty()) {
                                PaymentModel paymentModel = ModelManager.getInstance().getPaymentModel();
                                paymentModel.setSelectedModuleType(PaymentModel.PaymentModuleType.BLE);

                                if(!additionalData.equals(EMPTY_CASHPOINT_NUMBER)) {
                                    paymentModel.setSelectedCashpoint(Integer.parseInt(additionalData));
                                }
                            }
                        } else if (menuInfo.getClazz().equals(CustomLinkFragment.class)) {
                            // The link target is stored in the settings model before the module
                            // switch.
                            mSettingsModel.setRedirectUrl(additionalData);
                        }

                        performModuleSwitch(menuInfo);
                    } else {
                        // A module id without a menu entry counts as locked for this user.
                        DialogController.getInstance().showToastForTextKey(MainActivity.this, TextKeys.ERROR_MODULELOCKED, Toast.LENGTH_SHORT);
                    }
                } else if (linkNewsFeed >= 0) {

                    NewsFeedModel newsFeedModel = ModelManager.getInstance().getNewsFeedModel();
                    NewsFeedItem_DTO dto = newsFeedModel.getNewsFeedItem(linkNewsFeed);

                    if (dto != null) {
                        newsFeedModel.setSelectedNewsFeedItem(dto);
                        switchFragment(NewsFeedOverlayFragment.class, false, true);
                    } else {
                        DialogController.getInstance().showToastForTextKey(MainActivity.this, TextKeys.ERROR_NODATA, Toast.LENGTH_SHORT);
                    }
                } else if (linkFeedback >= 0) {

                    FeedbackModel feedbackModel = ModelManager.getInstance().getFeedbackModel();
                    FeedbackProgram_DTO feedbackProgram_dto = feedbackModel.getFeedbackProgram(linkFeedback);

                    if (feedbackProgram_dto != null) {
                        feedbackModel.setSelectedFeedbackProgram(feedbackProgram_dto);
                        switchFragment(FeedbackOverlayFragment.class, false, true);
                    } else {
                        DialogController.getInstance().showToastForTextKey(MainActivity.this, TextKeys.ERROR_NODATA, Toast.LENGTH_SHORT);
                    }
                }
            }
        }

    }

    /**
     * IntentHelper hands over each stored intent. The drawer is closed first so the target screen
     * is visible.
     */
    private void checkPendingIntents () {

        IntentHelper.getInstance().checkPendingIntents(new IntentHelper.IIntentListener() {
            @Override
            public void onNewIntent(IIntentData data) {

                if (mDrawer != null && mDrawer.isDrawerOpen(GravityCompat.START)) {
                    mDrawer.closeDrawer(GravityCompat.START);
                }

                handleIntentData (data);
            }
        });
    }

    /**
     * Replaces the assistant's data package with the current advisor list. The overlay opens only
     * when Home is the current fragment.
     */
    private void checkForAssistantOverlay() {
        Fragment currentFragment = getCurrentFragment();

        List<NewsFeedItem_DTO> assistantList = mAssistantModel.getNewsFeedAdvisor();

        if (assistantList != null && assistantList.size() > 0) {
            AssistantDataPackage<List<NewsFeedItem_DTO>> dataPackage = new AssistantDataPackage(assistantList);
            mAssistantModel.setDataPackage(dataPackage);

            if (currentFragment instanceof HomeFragment) {
                switchFragment(AssistantOverlayFragment.class, false, true);
            }
        }
    }

    /**
     * The network snackbar is never shown while order history is the selected module. Otherwise it
     * reflects the start model's connectivity check.
     */
    private void checkForNetwork() {
        MenuInfo currentSelectedMenuItem = mSettingsModel.getCurrentSelectedMenuItem();
        if(currentSelectedMenuItem != null) {
            Class fragmentClass = mMenuHelper.getClassForMenuResId(currentSelectedMenuItem.getMenuResId());
            if (fragmentClass != null && fragmentClass.equals(OrderHistoryFragment.class)) {
                showSnackBarNetwork(false);
                return;
            }
        }

        if(mStartModel != null) {
            boolean isNetworkLost = !mStartModel.checkInternetConnection();
            showSnackBarNetwork(isNetworkLost);
        }
    }

    /**
     * Same rule for the email snackbar: it is hidden on order history and otherwise shown while
     * the email is not validated.
     */
    private void showSnackBarEmailIfAllowed () {

        MenuInfo menuInfo = mSettingsModel.getCurrentSelectedMenuItem();
        if (menuInfo != null) {
            Class selectedClass = mMenuHelper.getClassForMenuResId(menuInfo.getMenuResId());
            if (selectedClass != null && selectedClass.equals(OrderHistoryFragment.class)) {
                showSnackBarEmail(false);
                return;
            }
        }

        showSnackBarEmail(!mPersonalDataModel.isEmailValidated());
    }

    /**
     * The item is created once and then reused. Clicking it opens AccountFragment unless that is
     * already current. updateView runs after both adding and removing.
     */
    private void showSnackBarEmail(boolean bShow) {
        if(bShow) {

            if(mEmailSnackbarItem == null) {
                mEmailSnackbarItem = new ExpandableSnackbarInfoItem(this,
                        ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_EMAILCONFIRMATION.toString()),
                        new ExpandableSnackbarItemListener() {
                            @Override
                            public void onExpandableSnackbarClicked() {
                                if (!(getCurrentFragment() instanceof AccountFragment)) {
                                    switchFragment(AccountFragment.class);
                                }
                            }
                        });
            }

            mEmailSnackbarItem.getView().setVisibility(View.GONE);

            mExpandableSnackbarLayout.addItem(mEmailSnackbarItem);
        } else if(mEmailSnackbarItem != null) {
            mExpandableSnackbarLayout.removeItem(mEmailSnackbarItem);
        }

        mExpandableSnackbarLayout.updateView();
    }

    /**
     * Called after a language change so that existing snackbar items show the new texts.
     */
    private void updateSnackBarTexts() {

        if(mEmailSnackbarItem != null) {
            mEmailSnackbarItem.setText(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_EMAILCONFIRMATION.toString()));
        }
        if(mNetworkSnackbarItem != null) {
            mNetworkSnackbarItem.setText(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_NOINTERNET.toString()));
        }
        if(mExpandableSnackbarLayout != null) {
            mExpandableSnackbarLayout.updateView();
        }
    }

    /**
     * The network item is also created lazily, and it has no click listener.
     */
    private void showSnackBarNetwork(boolean bShow) {
        if(bShow) {
            if(mNetworkSnackbarItem == null) {
                mNetworkSnackbarItem = new ExpandableSnackbarErrorItem(this,
                        ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_NOINTERNET.toString()),
                        null);
            }
            mExpandableSnackbarLayout.addItem(mNetworkSnackbarItem);
        } else if(mNetworkSnackbarItem != null) {
            mExpandableSnackbarLayout.removeItem(mNetworkSnackbarItem);
        }

        mExpandableSnackbarLayout.updateView();
    }

    @Override
    public void addExpandableSnackBarItem(IExpandableSnackbarItem item) {
        mExpandableSnackbarLayout.addItem(item);
    }

    @Override
    public void removeExpandableSnackBarItem(IExpandableSnackbarItem item) {
        mExpandableSnackbarLayout.removeItem(item);
    }

    @Override
    public void updateExpandableSnackBarView() {
        mExpandableSnackbarLayout.updateView();
    }

    /**
     * A different restaurant first needs a card check: the id is stored, the login model is
     * observed and the check is sent with the stored card id. If loginByCardId returns false, an
     * info dialog is shown instead of the waiting dialog. Choosing the current restaurant clears
     * any pending id and opens settings.
     */
    @Override
    public void onRestaurantClicked(Restaurant restaurant) {

        ILocalStorageService locService = ServiceProvider.getInstance().getLocalStorageService();
        SettingsModel settingsModel = ModelManager.getInstance().getSettingsModel();
        LoginModel loginModel = ModelManager.getInstance().getLoginModel();

        if (settingsModel.isNewRestaurant(restaurant.getRestaurantId().toString())) {
            mNewRestaurantId = restaurant.getRestaurantId().toString();
            String cardId = locService.getCardId();
            loginModel.addObserver(this);

            if (loginModel.loginByCardId(cardId, mNewRestaurantId)) {
                DialogController.getInstance().showWaitingDialog(MainActivity.this);
            } else {
                ServiceProvider.getInstance().getLoggerService().logWarn("Could not send card-check-request, maybe CreditModel is busy!");
                DialogController.getInstance().showInfoDialog(
                        ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_CARDCHECKRESTAURANTVALIDATIONFAIL.toString()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //do nothing
                            }
                        }, MainActivity.this);
            }
        } else {
            mNewRestaurantId = null;
            performModuleSwitch(SettingsFragment.class);
        }
    }

    /**
     * Two back presses pop ActivityLevelFragment and the PersonalDataFragment that opened it
     * through onPersonalDataDone.
     */
    @Override
    public void onActivityLevelDone() {
        onBackPressed();
        onBackPressed();
    }

    @Override
    public void onPersonalDataDone() {
        switchFragment(ActivityLevelFragment.class);
    }

    /**
     * Items flagged IsToDeactivateOnSelection are activated on the server first: a waiting dialog
     * shows, and the item is stored in the assistant model so that the assistant news feed event
     * can run its action later. A null flag counts as false, and such items act at once. A null
     * item does nothing.
     */
    private void handleNewsFeedClick (NewsFeedItem_DTO dto) {

        if(dto != null) {
            if(dto.IsToDeactivateOnSelection != null && dto.IsToDeactivateOnSelection) {
                DialogController.getInstance().showWaitingDialog(MainActivity.this);

                mAssistantModel.setActionNewsFeed(dto);

                NewsFeedModel newsFeedModel = ModelManager.getInstance().getNewsFeedModel();
                newsFeedModel.addObserver(MainActivity.this);

                newsFeedModel.activateNewsFeed(dto.ID, ServiceProvider.getInstance().getLocalStorageService().getPersonId());
            } else {
                performNewsFeedAction(dto);
            }
        }
    }

    @Override
    public void onNewsFeedClicked(NewsFeedItem_DTO dto) {
        handleNewsFeedClick(dto);
    }

    /**
     * Appends the advisor list as a new package. With no advisor items, an overlay on top is
     * popped.
     */
    private void checkAssistantPackages() {


        List<NewsFeedItem_DTO> assistantList = mAssistantModel.getNewsFeedAdvisor();
        if (assistantList != null && assistantList.size() > 0) {
            AssistantDataPackage<List<NewsFeedItem_DTO>> dataPackage = new AssistantDataPackage(assistantList);
            mAssistantModel.addDataPackage(dataPackage);
        } else {
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment != null && isOverlayFragment(currentFragment.getClass())) {
                popLastFragment();
            }
        }
    }

    /**
     * Priority is PDF, then module, then URL. For example, an item with both a PDF and a URL only
     * opens the PDF overlay. An item with none of these does nothing.
     */
    private void performNewsFeedAction (NewsFeedItem_DTO dto) {
        if(dto.PDF != null && dto.PDF.length > 0) {
            PDFHolder.getInstance().setPDF(dto.PDF);
            switchFragment(PDFOverlayFragment.class, false, true);
        } else if(dto.ModuleId != null) {

             MenuInfo menuInfo = mMenuHelper.getMenuInfoForModuleId(dto.ModuleId);
             if(menuInfo != null) {
                 performModuleSwitch(menuInfo);
             } else {
                 DialogController.getInstance().showToastForTextKey(MainActivity.this, TextKeys.ERROR_MODULELOCKED, Toast.LENGTH_SHORT);
             }
        } else if(dto.URL != null && !dto.URL.isEmpty()) {
            String url = UrlHelper.reformatUrl(dto.URL);
            if(URLUtil.isValidUrl(url)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            } else {
                DialogController.getInstance().showToastForTextKey(MainActivity.this, TextKeys.ERROR_INVALIDURL, Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onAssistantFinished() {
        onBackPressed();
    }

    /**
     * The package is always added. The overlay opens only if a fragment is showing and it is not
     * already the assistant overlay.
     */
    @Override
    public void onAssistantAction(Object source, AssistantDataPackage dataPackage) {

        mAssistantModel.addDataPackage(dataPackage);
        if(getCurrentFragment() != null && !(getCurrentFragment() instanceof AssistantOverlayFragment)) {
            switchFragment(AssistantOverlayFragment.class, false, true);
        }
    }

    /**
     * The language is set locally first, then the texts for the stored restaurant are requested.
     * The result arrives in the identifier_model_text branch of update(), which closes the waiting
     * dialog.
     */
    @Override
    public void onLanguageSelected(Language_DTO language) {
        DialogController.getInstance().showWaitingDialog(MainActivity.this);

        mTextModel.addObserver(MainActivity.this);
        mTextModel.setCurrentLanguage(language);

        ILocalStorageService locService = ServiceProvider.getInstance().getLocalStorageService();
        mTextModel.requestGetText(locService.getRestaurantId(), null, true);
    }

    /**
     * Pops the overlay and then clears the flag that marks feedback as opened from the bonus
     * screen.
     */
    @Override
    public void finishFeedbackOverlay() {
        onBackPressed();
        ModelManager.getInstance().getFeedbackModel().setFeedbackOpenedFromBonus(false);
    }

    @Override
    public void onError() {onBackPressed();}

    /**
     * A null message makes onSuccess(String) skip the info dialog.
     */
    @Override
    public void onSuccess() {
        onSuccess(null);
    }

    @Override
    public void onSuccess(String message) {
        // The credit module opens before the optional message, so the dialog appears over it.
        performModuleSwitch(CreditFragment.class);

        if(message != null) {
            DialogController.getInstance().showInfoDialog(message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //do nothing
                }
            }, this);
        }
    }

    /**
     * Fragments reached by a back press are handled the same way, so the title, drawer, selection
     * and tab blocking stay correct in both directions.
     */
    @Override
    protected void onFragmentAttached(Class fragmentClass) {
        handleFragmentAttached(fragmentClass);
    }

    @Override
    protected void onFragmentAttachedByBackpress(Class fragmentClass) {
       handleFragmentAttached(fragmentClass);
    }

    private void handleFragmentAttached (Class fragmentClass) {

        hideKeyboard();
        setToolbarTitle(fragmentClass);
        checkDrawerState(fragmentClass);
        checkMenuState(fragmentClass);
        checkOverlayActive(fragmentClass);
    }

    /**
     * Every tab view gets a touch listener that returns true while an overlay is current. This
     * consumes touches, so the bonus tabs cannot switch under an overlay. It returning false lets
     * touches through. The tab strip is taken to be the first child of TabLayout; any other layout
     * is logged.
     */
    private void checkOverlayActive(Class fragmentClass) {

        if(mTabLayout != null) {
            final boolean isOverlayActive = isOverlayFragment(fragmentClass);

            try {
                LinearLayout tabStrip = ((LinearLayout) mTabLayout.getChildAt(0));
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return isOverlayActive;
                        }
                    });
                }
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Error enable/disable tab layout", e.getMessage());
            }
        }
    }

    /**
     * Only fragments that have a menu entry change the stored selection. Overlays keep the
     * selection of the module below them.
     */
    private void checkMenuState(Class fragmentClass) {

        if( mMenuHelper != null && mSettingsModel != null) {
            MenuInfo menuInfo = mMenuHelper.getMenuInfoForClazz(fragmentClass);
            if (menuInfo != null) {
                mSettingsModel.setCurrentSelectedMenuItem(menuInfo);
                setSelectedMenuItem(menuInfo);
            }
        }
    }

    /**
     * The drawer stays usable at the root, with one back stack entry or fewer, and on overlays.
     * Deeper module screens get an up arrow instead; for example, two entries with a non-overlay
     * fragment on top lock the drawer.
     */
    private void checkDrawerState(Class fragmentClass) {
        if(getSupportFragmentManager().getBackStackEntryCount() > 1 && !isOverlayFragment(fragmentClass)) {
            setDrawerEnabled(false);
        } else {
            setDrawerEnabled(true);
        }
    }

    /**
     * Overlays have no menu title, so the title of the latest non-overlay fragment is used. If
     * neither has a title, the current title stays.
     */
    private void setToolbarTitle(Class fragmentClass) {
        if(getSupportActionBar() != null && mMenuHelper != null) {
            String title = mMenuHelper.getMenuTitleForClass(fragmentClass);
            if(title == null || title.isEmpty()) {
                // if title is not found for fragment, get the last non overlay fragment
                // Overlays don't have menu items, so you can't get the title of the actual fragment this way
                Fragment lastNonOverlayFragment = getLatestNonOverlayFragment();
                if(lastNonOverlayFragment != null){
                    title = mMenuHelper.getMenuTitleForClass(lastNonOverlayFragment.getClass());

                    if(title != null && !title.isEmpty()) {
                        getSupportActionBar().setTitle(title);
                    }
                }
            } else {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    /**
     * Foreground events go to the latest module fragment. The payment model is observed only in
     * the background, so nearby-cashpoint results can post notifications while the app is hidden.
     */
    @Override
    public void onAppEntersForeground() {
        notifyAppState(true);

        ModelManager.getInstance().getPaymentModel().deleteObserver(this);

    }

    @Override
    public void onAppEntersBackground() {
        notifyAppState(false);

        ModelManager.getInstance().getPaymentModel().addObserver(this);
    }

    private void notifyAppState(boolean isInForeground) {

        ModuleFragment lastModuleFragment = getLatestModuleFragment();
        if(lastModuleFragment != null) {
            if(isInForeground) {
                lastModuleFragment.onAppEntersForeground();
            } else {
                lastModuleFragment.onAppEntersBackground();
            }
        }
    }

    @Override
    public void finishPDFOverlay() {
        onBackPressed();
    }

    @Override
    public void finishCashpointOverlay() {
        onBackPressed();
    }

    /**
     * BaseActivity places its fragment transactions in this container.
     */
    @Override
    int getFragmentContainerId() {
        return R.id.fragment_placeholder;
    }

    /**
     * The explicit intent restarts at SplashActivity. The link fields travel as strings, so
     * negative values arrive as "-1" and the receiving side must parse them.
     */
    private Intent createBasicIntent(IIntentData data) {
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("LinkModule", String.valueOf(data.getLinkModule()));
        intent.putExtra("LinkNewsfeed", String.valueOf(data.getLinkNewsFeed()));
        intent.putExtra("LinkFeedback", String.valueOf(data.getLinkFeedback()));
        intent.putExtra("AdditionalData", String.valueOf(data.getAdditionalData()));

        return intent;
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same request
     * code. A mutability flag such as FLAG_IMMUTABLE is required from API 31. On API 26 and later
     * the channel is created, named after the app; creating a channel that already exists does not
     * duplicate it.
     */
    private NotificationCompat.Builder createBasicNotificationWithContent (IIntentData data,
                                                                           int intentRequestCode,
                                                                           String channelId) {

        NotificationCompat.Builder builder;

        Intent intent = createBasicIntent(data);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, intentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder = (NotificationCompat.Builder) new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(data.getTitle())
                .setContentText(data.getText())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if(notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            notificationManager.createNotificationChannel(channel);
        }

        return builder;
    }

    /**
     * A random notification id keeps each notification separate instead of replacing an earlier
     * one.
     */
    private void sendNotification(Notification notification) {

        Random random = new Random();
        int m = random.nextInt();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(m, notification);
    }

    /**
     * The PIN overlay is popped first, so the fragment below it, the top-up screen, is current
     * when it is told about the success.
     */
    @Override
    public void onPINSuccess() {
        onBackPressed();
        Fragment fragment = getCurrentFragment();
        if(fragment instanceof CreditTopupFragment) {
            ((CreditTopupFragment) fragment).onPinSuccess();
        }
    }

    @Override
    public void onFinishPINOverlay() {
        onBackPressed();
    }

    /**
     * Builds a silent notification that links to the settings module. Any failure, such as
     * settings having no menu entry, is logged and null is returned, so callers must handle null.
     */
    public Notification getBleBackgroundScanNotification()
    {

        Notification notification = null;

        try {
            IIntentData data = new IntentData(
                    mTextModel.getDynamicText(TextKeys.GENERAL_SCANFORCASHPOINTS.toString()), "",
                    mMenuHelper.getMenuInfoForClazz(SettingsFragment.class).getModuleId());

            NotificationCompat.Builder builder = createBasicNotificationWithContent(
                    data,
                    BACKGROUND_SCAN_PENDING_INTENT_REQUEST_CODE,
                    BACKGROUND_SCAN_CHANNEL_ID
            );

            builder.setNotificationSilent();

            notification = builder.build();
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error creating BLE notification", e.getMessage());
        }
        return notification;
    }

    /**
     * The content tap and the first action use the empty-cashpoint marker under request code 5,
     * which opens payment without choosing a cashpoint. The second action carries this cashpoint's
     * number under request code 4 plus ten times that number, so handleIntentData preselects it.
     * With a shared request code, FLAG_UPDATE_CURRENT would overwrite an earlier action's extras,
     * because extras do not make PendingIntents distinct. setOnlyAlertOnce keeps updates to the
     * same notification id from alerting again. Failures return null.
     */
    public Notification getBleCashpointNotification(Cashpoint_DTO cashpoint)
    {
        Notification notification = null;

        try {
            IIntentData data = new IntentData(
                    StringFormatHelper.formatCashpointDisplayName(cashpoint), "",
                    mMenuHelper.getMenuInfoForClazz(PaymentFragment.class).getModuleId(),
                    EMPTY_CASHPOINT_NUMBER);

            NotificationCompat.Builder builder = createBasicNotificationWithContent(
                    data,
                    CASHPOINT_NEARBY_MODULE_PENDING_INTENT_REQUEST_CODE,
                    CASHPOINT_NEARBY_CHANNEL_ID
            );
            builder.setOnlyAlertOnce(true);

            Intent paymentTabIntent = createBasicIntent(data);
            PendingIntent intent = PendingIntent.getActivity(this,
                    CASHPOINT_NEARBY_MODULE_PENDING_INTENT_REQUEST_CODE, paymentTabIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.addAction(0,
                    mTextModel.getDynamicText(TextKeys.MODULE_PAYMENT.toString()), intent);



            data = new IntentData(
                    StringFormatHelper.formatCashpointDisplayName(cashpoint), "",
                    mMenuHelper.getMenuInfoForClazz(PaymentFragment.class).getModuleId(),
                    String.valueOf(cashpoint.CashpointNumber));
            Intent paymentConfirmationIntent = createBasicIntent(data);

            intent = PendingIntent.getActivity(this,
                    CASHPOINT_NEARBY_CREDIT_APPROVAL_PENDING_INTENT_REQUEST_CODE + 10 * cashpoint.CashpointNumber, paymentConfirmationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.addAction(0,
                    mTextModel.getDynamicText(TextKeys.PAYMENT_PAYMENTTYPEBLETITLE.toString()), intent);

            notification = builder.build();
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error creating BLE notification", e.getMessage());
        }

        return notification;
    }

    /**
     * Charges the amount for the current restaurant; the result arrives in onActivityResult.
     */
    @Override
    public void onGooglePay(final int amount, final PaymentConnection paymentConnection) {

        Restaurant restaurant = mSettingsModel.getCurrentRestaurant();
        requestPayment(amount, paymentConnection, restaurant);
    }

    /**
     * The listener is called only when Google Pay is enabled for the connection and a request JSON
     * could be built. Otherwise, or on an exception, it is never called. A listener added together
     * with an Activity is removed when that activity stops.
     */
    @Override
    public void isReadyToPayWithGoogle(final PaymentConnection paymentConnection,
                                       final OnCompleteListener<Boolean> listener) {

        try {
            if(paymentConnection != null && paymentConnection.isGooglePayEnabled()) {
                final JSONObject isReadyToPayJson = PaymentsUtil.getIsReadyToPayRequest(paymentConnection.getGooglePaySupportedCards());
                if (isReadyToPayJson != null) {

                    IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString());

                    // The call to isReadyToPay is asynchronous and returns a Task. We need to provide
                    // an OnCompleteListener to be triggered when the result of the call is known.
                    Task<Boolean> task = mGooglePaymentsClient.isReadyToPay(request);
                    task.addOnCompleteListener(this, listener);
                }
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error checking if google pay is ready", e.getMessage());
        }
    }

    /**
     * Starts the Google Pay payment flow; the result is delivered to {@code onActivityResult()}.
     */
    public void requestPayment(int price, PaymentConnection paymentConnection, Restaurant restaurant) {

        try {
            // A null request or an exception means no payment screen appears; the exception is
            // only logged.
            PaymentDataRequest request = PaymentsUtil.createPaymentDataRequest(price, paymentConnection, restaurant);
            ServiceProvider.getInstance().getLoggerService().logDebug("Google Pay Request: " + request.toJson());
            if(request != null) {
                AutoResolveHelper.resolveTask(mGooglePaymentsClient.loadPaymentData(request), this, LOAD_PAYMENT_DATA_REQUEST_CODE);
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error requesting payment", e.getMessage());
        }
    }

    /**
     * The status code is only logged; the user is not told.
     */
    private void handleError(int statusCode) {
        ServiceProvider.getInstance().getLoggerService().logError("loadPaymentData failed", String.format("Error code: %d", statusCode));
    }

    /**
     * The token reaches the top-up screen only if it is still the current fragment; otherwise it
     * is dropped.
     */
    private void handlePaymentSuccess (PaymentData paymentData) {
        try {

            String googleToken = PaymentsUtil.getToken(paymentData);
            ServiceProvider.getInstance().getLoggerService().logDebug("Google Pay Token received");

            Fragment fragment = getCurrentFragment();
            if (fragment instanceof CreditTopupFragment) {
                ((CreditTopupFragment) fragment).doGooglePayTopUp(googleToken);
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error handling payment success", e.getMessage());
        }
    }

    /**
     * The scanned code becomes a voucher top-up only while CreditTopupFragment is current.
     */
    private void handleVoucherTopup (String code) {
        try {

            Fragment fragment = getCurrentFragment();
            if (fragment instanceof CreditTopupFragment) {
                ((CreditTopupFragment) fragment).doVoucherTopUp(code);
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error handling voucher payment", e.getMessage());
        }
    }

    /**
     * The scanned barcode is looked up as an article only while OrderFragment is current.
     */
    private void handleBarcodeScan (String barcode) {

        try {

            Fragment fragment = getCurrentFragment();
            if (fragment instanceof OrderFragment) {
                ((OrderFragment) fragment).findArticleForBarcode(barcode);
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error handling barcode scan", e.getMessage());
        }
    }

    /**
     * Starts sign-on with the stored SSO settings. Returning auth-service URIs are routed by
     * handleIntentData to handleSSORedirect.
     */
    @Override
    public void onTicketAuthenticationNeeded() {

        if(mApplicationSettingModel != null) {
            showSSOView(mApplicationSettingModel.getSSOInformation());
        }
    }

    @Override
    public void onMoreInfoClicked() {
        TicketInfoPopup popup = new TicketInfoPopup(this);
        popup.showTicketInfoPopup();
    }

    /**
     * Same confirmation as the logout entry in the drawer.
     */
    @Override
    public void onLogoutButtonClick() {
        DialogController.getInstance().showOkCancelDialog(mTextModel.getDynamicText(TextKeys.SETTINGS_LOGOUTINFORMATION.toString()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            handleManualLogout();
                        }
                    }
                }, MainActivity.this);
    }

    /**
     * Article quantity changes and item additions are delegated to BaseActivity's order handling.
     */
    @Override
    public void onIncreaseArticleQuantityClick(Article_DTO article) {
        super.increaseArticleQuantity(article);
    }

    @Override
    public void onDecreaseArticleQuantityClick(Article_DTO article) {
        super.decreaseArticleQuantity(article);
    }

    @Override
    public void finishOrderOverlay() {
        onBackPressed();
    }

    @Override
    public void finishDishtrackerOverlay() {
        onBackPressed();
    }

    @Override
    public void onItemAdd() {
        super.addItemToOrder();
    }

    /**
     * Observes the text model so that the next identifier_model_text event is handled; that branch
     * unregisters again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        mTextModel.addObserver(this);

        super.onConfigurationChanged(newConfig);
    }
}
