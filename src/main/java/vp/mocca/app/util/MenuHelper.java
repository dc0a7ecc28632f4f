package vp.mocca.app.util;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.ArrayOfModule_DTO;
import com.selnera.webservice.easywsdl.Module_DTO;
import com.selnera.webservice.util.AppModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.fragments.AccountFragment;
import vp.mocca.app.gui.fragments.AssistantFragment;
import vp.mocca.app.gui.fragments.BonusFragment;
import vp.mocca.app.gui.fragments.ChairCoverageFragment;
import vp.mocca.app.gui.fragments.CreditFragment;
import vp.mocca.app.gui.fragments.CreditTopupFragment;
import vp.mocca.app.gui.fragments.CustomLinkFragment;
import vp.mocca.app.gui.fragments.FeedbackFragment;
import vp.mocca.app.gui.fragments.HomeFragment;
import vp.mocca.app.gui.fragments.JobsFragment;
import vp.mocca.app.gui.fragments.LoginFragment;
import vp.mocca.app.gui.fragments.MenuFragment;
import vp.mocca.app.gui.fragments.NewsFragment;
import vp.mocca.app.gui.fragments.NutrientJournalFragment;
import vp.mocca.app.gui.fragments.OrderHistoryFragment;
import vp.mocca.app.gui.fragments.ParkingLotFragment;
import vp.mocca.app.gui.fragments.PaymentFragment;
import vp.mocca.app.gui.fragments.SettingsFragment;
import vp.mocca.app.gui.fragments.TicketFragment;
import vp.mocca.app.gui.fragments.TransactionsFragment;
import vp.mocca.app.model.ApplicationSettingModel.NavigationMenuOptionType;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.model.TextModel;

/**
 * The navigation drawer's entries, built from the modules the server makes available for the
 * restaurant: one MenuInfo per module the app knows, in the server's order, followed by the
 * options of the "ShowInNavigationMenu" setting (card number, logout). Entries are looked up by
 * fragment class, menu item id, module id and website domain.
 */
public class MenuHelper {

    private static MenuHelper sInstance;

    /**
     * Modules that need a personal account. A guest sees them in the menu, but they map to
     * LoginFragment, for which MainActivity offers a login instead.
     */
    private static final List<AppModule> GUEST_LOCKED_MODULES = Arrays.asList(
            AppModule.MODULE_SALDO,
            AppModule.MODULE_BONUS,
            AppModule.MODULE_NUTRIENT_INFORMATION);

    /**
     * Modules offered as app shortcuts, in this order; only those in the menu get one.
     */
    private static final List<Class> SHORTCUT_FRAGMENTS = Arrays.<Class>asList(
            PaymentFragment.class,
            CreditFragment.class,
            CreditTopupFragment.class,
            MenuFragment.class);

    private final List<MenuInfo> mMenu = new ArrayList<>();

    /**
     * Menu item ids of the second and later module of one kind (e.g. several custom links), per
     * module id, so that they stay the same when the menu is built again.
     */
    private final Map<Integer, Integer> mExtraMenuResIds = new HashMap<>();

    private MenuHelper() {
    }

    public static synchronized MenuHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MenuHelper();
        }
        return sInstance;
    }

    /**
     * Replaces the menu. Modules whose name the app does not know are left out. The options follow
     * the modules in their own group, only when there is at least one module entry: the card
     * number (opens the account) if the setting asks for it, and logout if the server lists the
     * logout module or the setting asks for it. Also stores whether the payment and the order
     * modules are in the menu.
     */
    public void generateMenu(ArrayOfModule_DTO modules, CreditModel creditModel, TextModel textModel,
                             SettingsModel settingsModel, PersonalDataModel personalDataModel,
                             Context context, ILocalStorageService localStorageService) {
        mMenu.clear();

        boolean isGuest = personalDataModel.isGuestUser();
        Set<Integer> usedMenuResIds = new HashSet<>();
        Module_DTO logoutModule = null;

        for (Module_DTO module : modules) {
            AppModule appModule = getAppModule(module);
            if (appModule == null) {
                continue;
            }
            if (appModule == AppModule.MODULE_LOGOUT) {
                logoutModule = module;
                continue;
            }

            Class clazz = getFragmentClass(appModule, module);
            if (isGuest && GUEST_LOCKED_MODULES.contains(appModule)) {
                clazz = LoginFragment.class;
            }

            mMenu.add(new MenuInfo(clazz,
                    getTitle(appModule, module, creditModel, textModel),
                    settingsModel.getModuleIcon(appModule, context),
                    getMenuResId(appModule, module, usedMenuResIds),
                    R.id.nav_group_modules,
                    module,
                    module.PDF));
        }

        if (!mMenu.isEmpty()) {
            List<NavigationMenuOptionType> options = ModelManager.getInstance().getApplicationSettingModel().getNavigationMenuOptions();

            String cardNumber = localStorageService.getCardNumber();
            if (options.contains(NavigationMenuOptionType.CARDNUMBER) && cardNumber != null && !cardNumber.isEmpty()) {
                // Not a server module; the entry carries the option's name as its module name.
                Module_DTO cardNumberModule = new Module_DTO();
                cardNumberModule.Name = NavigationMenuOptionType.CARDNUMBER.toString();
                mMenu.add(new MenuInfo(AccountFragment.class, cardNumber,
                        settingsModel.getModuleIcon(AppModule.MODULE_CHARGE_CARD, context),
                        R.id.nav_cardnumber, R.id.nav_group_options, cardNumberModule, null));
            }

            if (logoutModule == null && options.contains(NavigationMenuOptionType.LOGOUT)) {
                logoutModule = new Module_DTO();
                logoutModule.Name = AppModule.MODULE_LOGOUT.toString();
            }
            if (logoutModule != null) {
                // No fragment: MainActivity asks to confirm the logout instead.
                mMenu.add(new MenuInfo(null, textModel.getDynamicText(AppModule.MODULE_LOGOUT.toString()),
                        settingsModel.getModuleIcon(AppModule.MODULE_LOGOUT, context),
                        R.id.nav_logout, R.id.nav_group_options, logoutModule, null));
            }
        }

        localStorageService.setPaymentModuleAvailable(getMenuInfoForClazz(PaymentFragment.class) != null);
        localStorageService.setOrderModuleAvailable(getMenuInfoForClazz(OrderHistoryFragment.class) != null);
    }

    public List<MenuInfo> getMenu() {
        return mMenu;
    }

    /**
     * A custom link module shows its web page or PDF; without either it is a news page.
     */
    public boolean hasLinkedContent(Module_DTO module) {
        return module != null
                && ((module.WebsiteUrl != null && !module.WebsiteUrl.isEmpty())
                || (module.PDF != null && module.PDF.length > 0));
    }

    public List<Class> getFragmentsForShortCuts() {
        return SHORTCUT_FRAGMENTS;
    }

    /**
     * The first entry that opens the class, or null.
     */
    public MenuInfo getMenuInfoForClazz(Class clazz) {
        for (MenuInfo info : mMenu) {
            if (info.getClazz() != null && info.getClazz().equals(clazz)) {
                return info;
            }
        }
        return null;
    }

    public MenuInfo getMenuInfoForMenuResId(int menuResId) {
        for (MenuInfo info : mMenu) {
            if (info.getMenuResId() == menuResId) {
                return info;
            }
        }
        return null;
    }

    /**
     * The entry of the server module with this id, or null when the module is not in the menu
     * (not available for the restaurant or the person).
     */
    public MenuInfo getMenuInfoForModuleId(int moduleId) {
        for (MenuInfo info : mMenu) {
            if (info.getModuleId() != null && info.getModuleId() == moduleId) {
                return info;
            }
        }
        return null;
    }

    /**
     * The first entry whose website's host contains the domain, ignoring case (e.g. "Newsadoo"
     * finds a custom link to https://www.newsadoo.com/...).
     */
    public MenuInfo getMenuInfoForUrlDomain(String domain) {
        if (domain == null) {
            return null;
        }
        for (MenuInfo info : mMenu) {
            String url = info.getWebsiteUrl();
            if (url != null && !url.isEmpty()) {
                String host = Uri.parse(url).getHost();
                if (host != null && host.toLowerCase().contains(domain.toLowerCase())) {
                    return info;
                }
            }
        }
        return null;
    }

    public Class<?> getClassForMenuResId(int menuResId) {
        MenuInfo info = getMenuInfoForMenuResId(menuResId);
        return info != null ? info.getClazz() : null;
    }

    /**
     * The title of the class's entry, or null when the class has none (e.g. overlays).
     */
    public String getMenuTitleForClass(Class clazz) {
        MenuInfo info = getMenuInfoForClazz(clazz);
        return info != null ? info.getTitle() : null;
    }

    private static AppModule getAppModule(Module_DTO module) {
        if (module != null && module.Name != null) {
            for (AppModule appModule : AppModule.values()) {
                if (appModule.toString().equalsIgnoreCase(module.Name)) {
                    return appModule;
                }
            }
        }
        return null;
    }

    private Class getFragmentClass(AppModule appModule, Module_DTO module) {
        switch (appModule) {
            case MODULE_HOME:
                return HomeFragment.class;
            case MODULE_SALDO:
                return CreditFragment.class;
            case MODULE_CHARGE_CARD:
                return CreditTopupFragment.class;
            case MODULE_BONUS:
                return BonusFragment.class;
            case MODULE_SETTINGS:
                return SettingsFragment.class;
            case MODULE_PREVIOUS_BONS:
                return TransactionsFragment.class;
            case MODULE_MENUPLAN:
                return MenuFragment.class;
            case MODULE_PAYMENT:
                return PaymentFragment.class;
            case MODULE_NUTRIENT_INFORMATION:
                return NutrientJournalFragment.class;
            case MODULE_ASSISTENT:
                return AssistantFragment.class;
            case MODULE_FEEDBACK:
                return FeedbackFragment.class;
            case MODULE_CHAIRCOVERAGE:
                return ChairCoverageFragment.class;
            case MODULE_CUSTOMLINK:
                return hasLinkedContent(module) ? CustomLinkFragment.class : NewsFragment.class;
            case MODULE_NEWS:
                return NewsFragment.class;
            case MODULE_JOBS:
                return JobsFragment.class;
            case MODULE_TICKETS:
                return TicketFragment.class;
            case MODULE_PARKING:
                return ParkingLotFragment.class;
            case MODULE_ORDERS:
                return OrderHistoryFragment.class;
            default:
                return null;
        }
    }

    /**
     * The module's text; the balance module is titled as monthly sum for cards billed monthly. A
     * custom link takes the text named by its short name when there is one, so that several
     * custom links can be told apart.
     */
    private String getTitle(AppModule appModule, Module_DTO module, CreditModel creditModel, TextModel textModel) {
        if (appModule == AppModule.MODULE_SALDO && creditModel.isMonthSum()) {
            return textModel.getDynamicText(TextKeys.MODULE_MONTHLYSUM.toString());
        }
        if (appModule == AppModule.MODULE_CUSTOMLINK && module.ShortName != null && !module.ShortName.isEmpty()) {
            String title = textModel.getDynamicText(module.ShortName);
            if (!title.isEmpty()) {
                return title;
            }
        }
        return textModel.getDynamicText(module.Name);
    }

    /**
     * The fixed id of the module's kind; a second module of the same kind gets an id of its own.
     */
    private int getMenuResId(AppModule appModule, Module_DTO module, Set<Integer> usedMenuResIds) {
        int menuResId = getKindMenuResId(appModule);
        if (!usedMenuResIds.add(menuResId)) {
            Integer extraMenuResId = mExtraMenuResIds.get(module.ID);
            if (extraMenuResId == null) {
                extraMenuResId = View.generateViewId();
                mExtraMenuResIds.put(module.ID, extraMenuResId);
            }
            menuResId = extraMenuResId;
        }
        return menuResId;
    }

    private static int getKindMenuResId(AppModule appModule) {
        switch (appModule) {
            case MODULE_HOME:
                return R.id.nav_home;
            case MODULE_SALDO:
                return R.id.nav_saldo;
            case MODULE_CHARGE_CARD:
                return R.id.nav_charge_card;
            case MODULE_BONUS:
                return R.id.nav_bonus;
            case MODULE_SETTINGS:
                return R.id.nav_settings;
            case MODULE_PREVIOUS_BONS:
                return R.id.nav_previous_bons;
            case MODULE_MENUPLAN:
                return R.id.nav_menuplan;
            case MODULE_PAYMENT:
                return R.id.nav_payment;
            case MODULE_NUTRIENT_INFORMATION:
                return R.id.nav_nutrient_information;
            case MODULE_ASSISTENT:
                return R.id.nav_assistent;
            case MODULE_FEEDBACK:
                return R.id.nav_feedback;
            case MODULE_CHAIRCOVERAGE:
                return R.id.nav_chaircoverage;
            case MODULE_CUSTOMLINK:
                return R.id.nav_customlink;
            case MODULE_NEWS:
                return R.id.nav_news;
            case MODULE_JOBS:
                return R.id.nav_jobs;
            case MODULE_TICKETS:
                return R.id.nav_tickets;
            case MODULE_PARKING:
                return R.id.nav_parking;
            case MODULE_ORDERS:
                return R.id.nav_orders;
            default:
                return R.id.nav_logout;
        }
    }
}
