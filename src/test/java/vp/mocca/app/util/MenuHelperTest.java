/*
 * Logs in through AppRun, then checks that MenuHelper's lookups by fragment class, module id, menu
 * resource id, title and URL host all lead to the same MenuInfo. It then builds the menu from the
 * other restaurant's modules and checks that only those modules remain. The MenuHelper singleton
 * keeps what generateMenu builds, so every later lookup answers for the new module list.
 */
package vp.mocca.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.Module_DTO;
import com.selnera.webservice.responses.Restaurant;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vp.mocca.app.AppRun;
import vp.mocca.app.StandInTest;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.activities.MainActivity;
import vp.mocca.app.gui.fragments.BonusFragment;
import vp.mocca.app.gui.fragments.CreditFragment;
import vp.mocca.app.gui.fragments.CustomLinkFragment;

/**
 * The drawer's rules: a module and its fragment are found from each other, and only the
 * restaurant's own modules make the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuHelperTest extends StandInTest {

    /**
     * Names are collected in menu order, so the comparison below checks the order as well as the
     * content.
     */
    private static List<String> moduleNames(List<MenuInfo> menu) {
        List<String> names = new ArrayList<>();
        for (MenuInfo info : menu) {
            names.add(info.getModule().Name);
        }
        return names;
    }

    @Test
    public void modulesAndFragmentsAreFoundBothWaysForTheRestaurantsModulesOnly() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        MenuHelper menuHelper = MenuHelper.getInstance();

        MenuInfo saldo = menuHelper.getMenuInfoForClazz(CreditFragment.class);
        assertEquals("MODULE_SALDO", saldo.getModule().Name);
        assertEquals(saldo, menuHelper.getMenuInfoForModuleId(saldo.getModuleId()));
        assertEquals(CreditFragment.class, menuHelper.getClassForMenuResId(saldo.getMenuResId()));
        assertEquals(saldo.getTitle(), menuHelper.getMenuTitleForClass(CreditFragment.class));
        // The stand-in's custom link has a website, so it opens as a custom link, not as news.
        MenuInfo customLink = menuHelper.getMenuInfoForClazz(CustomLinkFragment.class);
        assertEquals("MODULE_CUSTOMLINK", customLink.getModule().Name);
        assertEquals(customLink, menuHelper.getMenuInfoForUrlDomain(Uri.parse(customLink.getWebsiteUrl()).getHost()));

        // Takes the restaurant whose id differs from AppRun.RESTAURANT; if there are several, the
        // last one wins, and if there is none, bistro stays null and the loop below throws
        // NullPointerException.
        Restaurant bistro = null;
        for (Restaurant restaurant : ModelManager.getInstance().getSettingsModel().getRestaurants()) {
            if (!restaurant.getRestaurantId().toString().equals(AppRun.RESTAURANT)) {
                bistro = restaurant;
            }
        }
        List<String> bistroModules = new ArrayList<>();
        for (Module_DTO module : bistro.getAvailableModules()) {
            bistroModules.add(module.Name);
        }
        // The bonus module id is read before the menu is rebuilt, because after that the lookup by
        // BonusFragment returns null.
        int bonusModuleId = menuHelper.getMenuInfoForClazz(BonusFragment.class).getModuleId();

        ModelManager models = ModelManager.getInstance();
        menuHelper.generateMenu(bistro.getAvailableModules(), models.getCreditModel(), models.getTextModel(),
                models.getSettingsModel(), models.getPersonalDataModel(), main,
                ServiceProvider.getInstance().getLocalStorageService());

        // The menu must list exactly the bistro's modules, in the same order; the bonus module is
        // not among them, so both lookups for it return null.
        assertEquals(bistroModules, moduleNames(menuHelper.getMenu()));
        assertNull(menuHelper.getMenuInfoForClazz(BonusFragment.class));
        assertNull(menuHelper.getMenuInfoForModuleId(bonusModuleId));
    }
}
