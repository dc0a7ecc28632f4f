/*
 * Process-wide registry through which screens reach the app's models and the shared command
 * factory. The single instance exists as soon as the class loads, but every field stays null until
 * setUp runs. setUp then builds each model in a fixed order and also hands the payment model's
 * cashpoint setter to the Bluetooth service. The webService parameter is neither stored nor used
 * here. A second setUp call replaces every model with a new object, so references fetched earlier
 * keep pointing at the old ones.
 */
package vp.mocca.app.application;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.IWebService;
import com.selnera.core.interfaces.webservice.commands.factory.ICommandFactory;

import vp.mocca.app.model.AllergenModel;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.ArticleModel;
import vp.mocca.app.model.AssistantModel;
import vp.mocca.app.model.BonusModel;
import vp.mocca.app.model.BrandingModel;
import vp.mocca.app.model.ChairCoverageModel;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.model.FeedbackModel;
import vp.mocca.app.model.LogModel;
import vp.mocca.app.model.LoginModel;
import vp.mocca.app.model.MenuModel;
import vp.mocca.app.model.NewsFeedModel;
import vp.mocca.app.model.NutrientModel;
import vp.mocca.app.model.OrderModel;
import vp.mocca.app.model.ParkingLotModel;
import vp.mocca.app.model.PaymentModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.PushNotificationModel;
import vp.mocca.app.model.SSOModel;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.model.StartModel;
import vp.mocca.app.model.TermsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.TicketModel;
import vp.mocca.app.model.TransactionModel;
import vp.mocca.app.model.VoucherModel;
import vp.mocca.app.model.WeatherModel;

/**
 * Holds the one instance of every model. setUp creates them once the web service is registered;
 * the getters return null before that.
 */
public class ModelManager {

    /**
     * Built in the static initializer, so getInstance needs no null check and always returns this
     * object.
     */
    private static final ModelManager ourInstance = new ModelManager();

    /**
     * Null until setUp; getCommandFactory returns it unchanged.
     */
    private ICommandFactory mCommandFactory;

    /**
     * Each model field is assigned only in setUp, once per call, and is read only through its
     * getter below.
     */
    private AllergenModel mAllergenModel;
    private ApplicationSettingModel mApplicationSettingModel;
    private ArticleModel mArticleModel;
    private AssistantModel mAssistantModel;
    private BonusModel mBonusModel;
    private BrandingModel mBrandingModel;
    private ChairCoverageModel mChairCoverageModel;
    private CreditModel mCreditModel;
    private FeedbackModel mFeedbackModel;
    private LogModel mLogModel;
    private LoginModel mLoginModel;
    private MenuModel mMenuModel;
    private NewsFeedModel mNewsFeedModel;
    private NutrientModel mNutrientModel;
    private OrderModel mOrderModel;
    private ParkingLotModel mParkingLotModel;
    private PaymentModel mPaymentModel;
    private PersonalDataModel mPersonalDataModel;
    private PushNotificationModel mPushNotificationModel;
    private SSOModel mSSOModel;
    private SettingsModel mSettingsModel;
    private StartModel mStartModel;
    private TermsModel mTermsModel;
    private TextModel mTextModel;
    private TicketModel mTicketModel;
    /**
     * The full transaction model, built with the no-arg constructor. The three fields below use
     * the (true, type) constructor to load only the last bon.
     */
    private TransactionModel mTransactionModel;
    // Three more transaction models that only load the last bon: of any type, the last top-up
    // and the last consumption.
    private TransactionModel mLastTransactionModel;
    private TransactionModel mLastChargingTransactionModel;
    private TransactionModel mLastConsumptionTransactionModel;
    private VoucherModel mVoucherModel;
    private WeatherModel mWeatherModel;

    /**
     * Can be called at any time, but the model getters return null until setUp has run on this
     * instance.
     */
    public static ModelManager getInstance() {
        return ourInstance;
    }

    /**
     * Private, so ourInstance is the only ModelManager.
     */
    private ModelManager() {
    }

    /**
     * Creates all models. The factory is stored first, because every model takes it while it is
     * constructed. The web service itself is reached through the factory's commands.
     */
    public void setUp(IWebService webService, ICommandFactory commandFactory) {
        mCommandFactory = commandFactory;

        // Models are built one by one in this order. If a model's constructor fetched another
        // model through ModelManager, it would get null for any model assigned further down.
        mLogModel = new LogModel();
        mTextModel = new TextModel();
        mApplicationSettingModel = new ApplicationSettingModel();
        mBrandingModel = new BrandingModel();
        mSettingsModel = new SettingsModel();
        mStartModel = new StartModel();
        mLoginModel = new LoginModel();
        mTermsModel = new TermsModel();
        mPersonalDataModel = new PersonalDataModel();
        mCreditModel = new CreditModel();
        mBonusModel = new BonusModel();
        mVoucherModel = new VoucherModel();
        mTransactionModel = new TransactionModel();
        // The three last-bon models differ only in the second argument; null here means no type is
        // given.
        mLastTransactionModel = new TransactionModel(true, null);
        mLastChargingTransactionModel = new TransactionModel(true, "Charging");
        mLastConsumptionTransactionModel = new TransactionModel(true, "Consumption");
        mArticleModel = new ArticleModel();
        mOrderModel = new OrderModel();
        mChairCoverageModel = new ChairCoverageModel();
        mNewsFeedModel = new NewsFeedModel();
        mAssistantModel = new AssistantModel();
        mFeedbackModel = new FeedbackModel();
        mNutrientModel = new NutrientModel();
        mAllergenModel = new AllergenModel();
        // Has to be assigned before the next line. The method reference captures mPaymentModel
        // when it is evaluated and would throw a NullPointerException if the field were still
        // null.
        mPaymentModel = new PaymentModel();
        // The cashpoints that the Bluetooth scan finds are the ones nearby.
        ServiceProvider.getInstance().getBleService().setCashpointsListener(mPaymentModel::setCashpointsNearby);
        mPushNotificationModel = new PushNotificationModel();
        mTicketModel = new TicketModel();
        mMenuModel = new MenuModel();
        mParkingLotModel = new ParkingLotModel();
        mWeatherModel = new WeatherModel();
        mSSOModel = new SSOModel();
    }

    /**
     * Null before setUp.
     */
    public ICommandFactory getCommandFactory() {
        return mCommandFactory;
    }

    public AllergenModel getAllergenModel() {
        return mAllergenModel;
    }

    public ApplicationSettingModel getApplicationSettingModel() {
        return mApplicationSettingModel;
    }

    public ArticleModel getArticleModel() {
        return mArticleModel;
    }

    public AssistantModel getAssistantModel() {
        return mAssistantModel;
    }

    public BonusModel getBonusModel() {
        return mBonusModel;
    }

    public BrandingModel getBrandingModel() {
        return mBrandingModel;
    }

    public ChairCoverageModel getChairCoverageModel() {
        return mChairCoverageModel;
    }

    public CreditModel getCreditModel() {
        return mCreditModel;
    }

    public FeedbackModel getFeedbackModel() {
        return mFeedbackModel;
    }

    public LogModel getLogModel() {
        return mLogModel;
    }

    public LoginModel getLoginModel() {
        return mLoginModel;
    }

    public MenuModel getMenuModel() {
        return mMenuModel;
    }

    public NewsFeedModel getNewsFeedModel() {
        return mNewsFeedModel;
    }

    /**
     * Named getNutritionModel, but it returns the NutrientModel field.
     */
    public NutrientModel getNutritionModel() {
        return mNutrientModel;
    }

    public OrderModel getOrderModel() {
        return mOrderModel;
    }

    public ParkingLotModel getParkingLotModel() {
        return mParkingLotModel;
    }

    public PaymentModel getPaymentModel() {
        return mPaymentModel;
    }

    public PersonalDataModel getPersonalDataModel() {
        return mPersonalDataModel;
    }

    public PushNotificationModel getPushNotificationModel() {
        return mPushNotificationModel;
    }

    public SSOModel getSSOModel() {
        return mSSOModel;
    }

    public SettingsModel getSettingsModel() {
        return mSettingsModel;
    }

    public StartModel getStartModel() {
        return mStartModel;
    }

    public TermsModel getTermsModel() {
        return mTermsModel;
    }

    public TextModel getTextModel() {
        return mTextModel;
    }

    public TicketModel getTicketModel() {
        return mTicketModel;
    }

    public TransactionModel getTransactionModel() {
        return mTransactionModel;
    }

    /**
     * The last-bon model built with a null type.
     */
    public TransactionModel getmLastTransactionModel() {
        return mLastTransactionModel;
    }

    /**
     * The last-bon model built with "Charging".
     */
    public TransactionModel getmLastChargingTransactionModel() {
        return mLastChargingTransactionModel;
    }

    /**
     * The last-bon model built with "Consumption".
     */
    public TransactionModel getmLastConsumptionTransactionModel() {
        return mLastConsumptionTransactionModel;
    }

    public VoucherModel getVoucherModel() {
        return mVoucherModel;
    }

    public WeatherModel getWeatherModel() {
        return mWeatherModel;
    }
}
