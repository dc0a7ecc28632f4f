/*
 * Robolectric tests that sign a user in through AppRun, open each information module from the
 * navigation drawer the way a tap would, and check what the module's fragment shows, what reaches
 * the back end and which outside intents it fires. Every tap is followed by AppRun.idle() before
 * the front fragment, dialog, toast or popup is read, because the work a click posts only runs
 * then. The shown and collect helpers gather view holders from the laid-out RecyclerView children,
 * and tests read the holders' fields directly. The tall screen qualifier lets the lists lay out
 * more items at once, since only attached children are found. Outside intents are always read as
 * the last entry of AppRun.outsideIntents().
 */
package vp.mocca.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vp.mocca.app.AppRun.dialogMessage;
import static vp.mocca.app.AppRun.fetch;
import static vp.mocca.app.AppRun.text;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.activities.MainActivity;
import vp.mocca.app.gui.fragments.AssistantFragment;
import vp.mocca.app.gui.fragments.AssistantOverlayFragment;
import vp.mocca.app.gui.fragments.ChairCoverageFragment;
import vp.mocca.app.gui.fragments.CustomLinkFragment;
import vp.mocca.app.gui.fragments.FeedbackFragment;
import vp.mocca.app.gui.fragments.FeedbackOverlayFragment;
import vp.mocca.app.gui.fragments.BonusFragment;
import vp.mocca.app.gui.fragments.HomeFragment;
import vp.mocca.app.gui.fragments.JobsFragment;
import vp.mocca.app.gui.fragments.MenuFragment;
import vp.mocca.app.gui.fragments.NewsFeedOverlayFragment;
import vp.mocca.app.gui.fragments.NewsFragment;
import vp.mocca.app.gui.fragments.PDFOverlayFragment;
import vp.mocca.app.gui.fragments.ParkingLotFragment;
import vp.mocca.app.gui.fragments.SettingsFragment;
import vp.mocca.app.gui.fragments.TicketFragment;
import vp.mocca.app.gui.views.viewholder.ButtonItemViewHolder;
import vp.mocca.app.gui.views.viewholder.ChairCoverageCardViewHolder;
import vp.mocca.app.gui.views.viewholder.FeedbackItemFileViewHolder;
import vp.mocca.app.gui.views.viewholder.FeedbackItemFreeTextViewHolder;
import vp.mocca.app.gui.views.viewholder.FeedbackItemSingleSelectViewHolder;
import vp.mocca.app.gui.views.viewholder.FeedbackViewHolder;
import vp.mocca.app.gui.views.viewholder.NewsFeedCardViewHolder;
import vp.mocca.app.gui.views.viewholder.ParkingLotCardViewHolder;
import vp.mocca.app.gui.views.viewholder.TicketCardViewHolder;
import vp.mocca.app.gui.views.viewholder.WebViewViewHolder;
import vp.mocca.app.util.MenuHelper;
import vp.mocca.app.util.PDFHolder;
import vp.mocca.app.util.StringFormatHelper;

/**
 * The information modules from the app's start against the stand-in: menu plan,
 * feedback, news, jobs, tickets, parking, chair coverage, custom link and assistant; then the
 * feedback validity, ticket sign-in and parking sort rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class InformationJobsTest extends StandInTest {

    /**
     * Package of the maps app, used both to build the expected navigation intent and to register
     * an activity for it, so the two cannot drift apart.
     */
    private static final String MAPS = "com.google.android.apps.maps";

    // ------------------------------------------------------------------ one test per job

    @Test
    public void menuPlanShowsTheRestaurantsMenuPage() throws Exception {
        Fragment menu = open(AppRun.login("anna", "Geheim123"), MenuFragment.class);

        // Robolectric loads no page in a WebView, so only the last requested URL is read from its
        // shadow; the page itself is checked by fetching that same URL over HTTP.
        String url = shadowOf(shown(menu, WebViewViewHolder.class).get(0).mWebView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/menu/" + AppRun.RESTAURANT));
        assertTrue(fetch(url).contains("Kantine Nord"));
    }

    /** A choice, an image and a remark (free text for the person's customer group) sent; the back end holds the remark. */
    @Test
    public void feedbackWithChoiceImageAndRemarkIsSent() throws Exception {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment list = open(main, FeedbackFragment.class);
        // Tapping the first feedback program's row replaces the list with that program's overlay
        // once the queue is idle.
        shown(list, FeedbackViewHolder.class).get(0).mViewGroup.performClick();
        AppRun.idle();
        Fragment overlay = main.getCurrentFragment();
        assertTrue(overlay instanceof FeedbackOverlayFragment);

        ((RadioButton) shown(overlay, FeedbackItemSingleSelectViewHolder.class).get(0).mRgSingleSelectContainer.getChildAt(0)).performClick();
        // The gallery tap fires a picker intent outside the app, which is then taken as the last
        // outside intent.
        shown(overlay, FeedbackItemFileViewHolder.class).get(0).mIvGalleryImage.performClick();
        AppRun.idle();
        Intent picker = AppRun.outsideIntents().get(AppRun.outsideIntents().size() - 1);
        // The result is delivered for that exact intent, so the activity matches it to the request
        // it started; the data URI points at the PNG written by image().
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        AppRun.idle();
        // A drawable in the preview shows that the picked file was read and shown before sending.
        assertNotNull(shown(overlay, FeedbackItemFileViewHolder.class).get(0).mIvPreview.getDrawable());
        shown(overlay, FeedbackItemFreeTextViewHolder.class).get(0).mEtFreeText.setText("Bitte mehr Salat");

        // The first button item of the overlay is its send button.
        shown(overlay, ButtonItemViewHolder.class).get(0).mBtn.performClick();
        AppRun.idle();
        assertEquals(text(TextKeys.FEEDBACK_SUCCESSFULLY_SENT), dialogMessage());
        // The back end's feedback listing is read under the base URL from the mocca.service.url
        // system property; the line names the answer id, the program id and the remark.
        assertTrue(fetch(System.getProperty("mocca.service.url") + "/feedback").contains("answer 14 to program 2: Bitte mehr Salat"));

        // the same program from a push notification's link
        ShadowDialog.getLatestDialog().dismiss();
        // The success dialog is dismissed and the queue settled before the app is started again
        // from the link intent.
        AppRun.idle();
        AppRun.start(link("LinkFeedback", "2"));
        // After a new start the activity in front may be another instance, so it is taken from
        // AppRun.front() rather than reusing the login activity.
        assertTrue(((MainActivity) AppRun.front()).getCurrentFragment() instanceof FeedbackOverlayFragment);
    }

    /** News cards open their PDF and their web page; the pushed item opens its module and is deactivated. */
    @Test
    public void newsCardsOpenTheirPdfPageAndModule() throws Exception {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment news = open(main, NewsFragment.class);
        List<NewsFeedCardViewHolder> cards = shown(news, NewsFeedCardViewHolder.class);
        // The first card's text is the URL its tap opens; the next click must hand that same URL
        // to an outside intent.
        String page = cards.get(0).mTvText.getText().toString();
        assertTrue(page, page.endsWith("/menu/" + AppRun.RESTAURANT));
        cards.get(0).mCard.performClick();
        AppRun.idle();
        assertEquals(page, AppRun.outsideIntents().get(AppRun.outsideIntents().size() - 1).getDataString());
        // The second card carries a PDF, so its tap opens the PDF overlay inside the app instead
        // of an outside intent.
        cards.get(1).mCard.performClick();
        AppRun.idle();
        assertTrue(main.getCurrentFragment() instanceof PDFOverlayFragment);

        // item 2 is to be deactivated on selection: once activated, the feed no longer has it
        AppRun.start(link("LinkNewsfeed", "2"));
        // The later checks use the activity in front after the link start, not the one from login.
        main = (MainActivity) AppRun.front();
        Fragment overlay = main.getCurrentFragment();
        assertTrue(overlay instanceof NewsFeedOverlayFragment);
        shown(overlay, NewsFeedCardViewHolder.class).get(0).mCard.performClick();
        AppRun.idle();
        // Null from the model shows the selected item was removed from the feed, not just hidden.
        assertEquals(null, ModelManager.getInstance().getNewsFeedModel().getNewsFeedItem(2));
        assertTrue(main.getCurrentFragment() instanceof BonusFragment);
    }

    /** The job items in two columns; a job's card opens its PDF. */
    @Test
    public void jobsShowTheJobItemsInTwoColumns() throws Exception {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment jobs = open(main, JobsFragment.class);

        List<NewsFeedCardViewHolder> cards = shown(jobs, NewsFeedCardViewHolder.class);
        assertEquals(1, cards.size());
        RecyclerView list = jobs.getView().findViewById(R.id.fragment_jobs_rv);
        // A span count of 2 on the grid layout manager is what puts the job cards in two columns.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        cards.get(0).mCard.performClick();
        AppRun.idle();
        assertTrue(main.getCurrentFragment() instanceof PDFOverlayFragment);
        // assertSame checks identity: the PDF the overlay reads from the shared PDFHolder must be
        // the very object of feed item 4.
        assertSame(ModelManager.getInstance().getNewsFeedModel().getNewsFeedItem(4).PDF, PDFHolder.getInstance().getPDF());
    }

    @Test
    public void ticketsAfterTheSignInShowTheirCodeAndMoreInfo() throws Exception {
        Fragment tickets = open(AppRun.login("anna", "Geheim123"), TicketFragment.class);
        // No cards can load before the identity provider's sign-in, so the list starts empty.
        assertEquals(0, shown(tickets, TicketCardViewHolder.class).size());

        // without the identity provider's sign-in the ticket system says the authorization is
        // invalid: OK on its dialog opens the sign-in page
        assertEquals(text(TextKeys.ERROR_LOGINTITLE), dialogMessage());
        // android.R.id.button1 is the dialog's positive button, here the OK that sends the user to
        // the sign-in page.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppRun.idle();
        String signIn = AppRun.outsideIntents().get(AppRun.outsideIntents().size() - 1).getDataString();
        assertTrue(signIn, signIn.contains("/idp/login"));
        // the user signs in there; the browser follows the redirect back into the app
        HttpURLConnection connection = (HttpURLConnection) new URL(signIn + "?user=anna").openConnection();
        connection.setInstanceFollowRedirects(false);
        AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location"))));
        tickets = ((MainActivity) AppRun.front()).getCurrentFragment();
        assertTrue(tickets instanceof TicketFragment);
        // its first load races the home screen's start requests (the settings model drops a
        // request while busy), so the user refreshes the list
        shadowOf(AppRun.front()).clickMenuItem(R.id.action_update);
        AppRun.idle();

        // Cards come in this order: the first ticket is the one whose code and info are checked
        // next.
        List<TicketCardViewHolder> cards = shown(tickets, TicketCardViewHolder.class);
        assertEquals("Fitness", cards.get(0).mTvName.getText().toString());
        assertEquals("Sommerfest", cards.get(1).mTvName.getText().toString());
        cards.get(0).mCard.performClick();
        AppRun.idle();
        // The ticket's code opens as a popup window, taken from the application shadow's latest
        // popup.
        View popup = latestPopup().getContentView();
        assertEquals("TCK-0001-ANNA", ((TextView) popup.findViewById(R.id.tv_popup_ticket_scan_code)).getText().toString());
        assertNotNull(((ImageView) popup.findViewById(R.id.iv_popup_ticket_scan_qr)).getDrawable());
        popup.findViewById(R.id.iv_popup_ticket_scan_info).performClick();
        AppRun.idle();
        assertTrue(dialogMessage().startsWith("Jahreskarte Fitnessraum"));
    }

    @Test
    public void parkingLotsShowTheirDataAndNavigate() throws Exception {
        // Location permission is granted before login so the module can read a position when it
        // opens and fill in the distances.
        grantLocation();
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment parking = open(main, ParkingLotFragment.class);

        List<ParkingLotCardViewHolder> lots = shown(parking, ParkingLotCardViewHolder.class);
        assertEquals("Parkhaus Nord", lots.get(0).mLotTitle.getText().toString());
        assertEquals("Parkstraße 5, 80331 Musterstadt", lots.get(0).mLotAddress.getText().toString());
        assertTrue(lots.get(0).mOpeningHours.getText().toString().contains("06:00-22:00"));
        // Both sides go through StringFormatHelper, so the check does not depend on locale
        // formatting: the first lot is 1.2 km away and the second 400 m.
        assertEquals(StringFormatHelper.format(1.2, StringFormatHelper.getFormatKilometers()), lots.get(0).mDistanceStadium.getText().toString());
        assertEquals(StringFormatHelper.format(400.0, StringFormatHelper.getFormatMeters()), lots.get(1).mDistanceStadium.getText().toString());

        // The expected intent queries the lot's encoded address with geo:0,0 and names the maps
        // package.
        Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode("Parkstraße 5, 80331 Musterstadt"))).setPackage(MAPS);
        // Registering a resolve info for that intent lets a package manager lookup find an
        // activity for it; without it Robolectric resolves nothing for the maps package.
        ResolveInfo mapsApp = new ResolveInfo();
        mapsApp.activityInfo = new ActivityInfo();
        mapsApp.activityInfo.packageName = MAPS;
        mapsApp.activityInfo.name = MAPS + ".MapsActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(maps, mapsApp);
        lots.get(0).mNavigation.performClick();
        AppRun.idle();
        Intent sent = AppRun.outsideIntents().get(AppRun.outsideIntents().size() - 1);
        assertEquals(MAPS, sent.getPackage());
        // Comparing package and data, not the whole intent, ignores flags or extras the app may
        // add.
        assertEquals(maps.getData(), sent.getData());
    }

    @Test
    public void chairCoverageShowsFreeSeatsAndTheFavouriteOnHome() throws Exception {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment seats = open(main, ChairCoverageFragment.class);

        List<ChairCoverageCardViewHolder> areas = shown(seats, ChairCoverageCardViewHolder.class);
        // 120 places, 75 taken; an area with a page (the terrace) shows that page instead
        assertEquals("Speisesaal: 45 " + text(TextKeys.CHAIRCOVERAGE_FREESEATS), areas.get(0).mTitle.getText().toString());
        assertEquals("62.5% " + text(TextKeys.CHAIRCOVERAGE_USED), areas.get(0).mFreeSeats.getText().toString());
        // The second area has its own page, so its card shows a WebView with that URL instead of
        // the counts.
        assertTrue(shadowOf(areas.get(1).mWebView).getLastLoadedUrl().endsWith("/img/44AADD.png"));
        areas.get(0).mFavorite.performClick();
        // The favourite tap is stored at once in local storage under area id 1, which is what the
        // home screen reads.
        assertTrue(ServiceProvider.getInstance().getLocalStorageService().isFavoriteArea(1));

        Fragment home = open(main, HomeFragment.class);
        // Home shows only favourite areas, so exactly one card, the dining hall's, is expected.
        List<ChairCoverageCardViewHolder> onHome = shown(home, ChairCoverageCardViewHolder.class);
        assertEquals(1, onHome.size());
        assertTrue(onHome.get(0).mTitle.getText().toString().startsWith("Speisesaal"));
    }

    @Test
    public void customLinkShowsTheConfiguredPage() throws Exception {
        Fragment link = open(AppRun.login("anna", "Geheim123"), CustomLinkFragment.class);

        String url = shadowOf(shown(link, WebViewViewHolder.class).get(0).mWebView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/menu/" + AppRun.RESTAURANT));
        assertTrue(fetch(url).contains("Kantine Nord"));
    }

    @Test
    public void assistantShowsTheAdvisorPageAndHomeOverlayUntilSwitchedOff() throws Exception {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment advisor = open(main, AssistantFragment.class);
        String url = shadowOf(shown(advisor, WebViewViewHolder.class).get(0).mWebView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/menu/" + AppRun.RESTAURANT));
        assertTrue(fetch(url).contains("Kantine Nord"));

        // Each toggleAssistant call flips the assistant switch in the settings; this first call
        // turns it on.
        toggleAssistant(main);
        // navigate, not open, is used because the fragment in front is expected to be the overlay,
        // not HomeFragment.
        Fragment overlay = navigate(main, HomeFragment.class);
        assertTrue(overlay instanceof AssistantOverlayFragment);
        assertEquals(1, shown(overlay, NewsFeedCardViewHolder.class).size());
        // Closing the overlay must leave the plain home screen in front.
        overlay.getView().findViewById(R.id.container_overlay_close).performClick();
        AppRun.idle();
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);

        // The second toggle turns the assistant off again, so home then opens without the overlay.
        toggleAssistant(main);
        assertTrue(navigate(main, HomeFragment.class) instanceof HomeFragment);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void feedbackWithoutValidAnswerIsNotSent() throws Exception {
        MainActivity main = AppRun.login("anna", "Geheim123");
        shown(open(main, FeedbackFragment.class), FeedbackViewHolder.class).get(0).mViewGroup.performClick();
        AppRun.idle();

        // The send button is tapped with no answer chosen, which the overlay rejects.
        shown(main.getCurrentFragment(), ButtonItemViewHolder.class).get(0).mBtn.performClick();
        AppRun.idle();
        assertEquals(text(TextKeys.ERROR_INVALIDFEEDBACKINPUT), ShadowToast.getTextOfLatestToast());
        // After the rejection the overlay stays in front, so nothing was sent.
        assertTrue(main.getCurrentFragment() instanceof FeedbackOverlayFragment);
    }

    @Test
    public void parkingLotsSortByEachCriterion() throws Exception {
        grantLocation();
        // The simulated fix needs a current time, an enabled GPS provider and delivery before
        // login, so the parking module has a position when it first sorts.
        Location nearOst = new Location(LocationManager.GPS_PROVIDER);
        nearOst.setLatitude(48.135);
        nearOst.setLongitude(11.571);
        nearOst.setTime(System.currentTimeMillis());
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(nearOst);
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment parking = open(main, ParkingLotFragment.class);

        // Being nearest to the simulated position, lot Ost leads both distance sorts.
        assertEquals("Parkplatz Ost", sortedFirst(main, parking, R.id.action_parking_lot_sort_distanceToLot));
        assertEquals("Parkplatz Ost", sortedFirst(main, parking, R.id.action_parking_lot_sort_distanceToStadium));
        // 310 of 400 places taken is emptier than 120 of 120
        assertEquals("Parkhaus Nord", sortedFirst(main, parking, R.id.action_parking_lot_sort_occupancy));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the module of the fragment class through the drawer, as the user does. */
    private static Fragment open(MainActivity main, Class<?> module) {
        Fragment fragment = navigate(main, module);
        // The failure message names the fragment actually in front, to show which module opened
        // instead.
        assertTrue(String.valueOf(fragment), module.isInstance(fragment));
        return fragment;
    }

    /** Taps the module's entry in the drawer; returns the fragment in front then. */
    private static Fragment navigate(MainActivity main, Class<?> module) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // MenuHelper maps the fragment class to its drawer menu id; performing that item's action
        // runs the same path as a user's tap.
        navigation.getMenu().performIdentifierAction(MenuHelper.getInstance().getMenuInfoForClazz(module).getMenuResId(), 0);
        AppRun.idle();
        return main.getCurrentFragment();
    }

    /** The view holders of this type the fragment's lists show, nested lists included. */
    private static <H> List<H> shown(Fragment fragment, Class<H> type) {
        // Holders are returned in layout order, outer lists before the lists nested in their
        // items, so get(0) is the first shown item.
        List<H> found = new ArrayList<>();
        collect(fragment.getView(), type, found);
        return found;
    }

    private static <H> void collect(View view, Class<H> type, List<H> found) {
        // Only attached children are visited, so items scrolled out of view are never found.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                Object holder = list.getChildViewHolder(list.getChildAt(i));
                if (type.isInstance(holder)) {
                    found.add(type.cast(holder));
                }
            }
        }
        // A RecyclerView is also a ViewGroup, so the walk goes on into its item views and finds
        // holders of nested lists too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static String sortedFirst(MainActivity main, Fragment parking, int sortItem) {
        // Sort criteria are options menu items; clicking one through the activity shadow re-sorts
        // the list before the first card is read.
        shadowOf(main).clickMenuItem(sortItem);
        AppRun.idle();
        return shown(parking, ParkingLotCardViewHolder.class).get(0).mLotTitle.getText().toString();
    }

    private static void toggleAssistant(MainActivity main) {
        Fragment settings = open(main, SettingsFragment.class);
        // The row is found by its localized title, so the test does not depend on where the
        // assistant row sits in the settings list.
        View row = rowWithText(settings.getView(), text(TextKeys.SETTINGS_ASSISTANT));
        row.findViewById(R.id.sw_setting_switch_view_item_group_title).performClick();
        AppRun.idle();
    }

    /** The settings row with this title and its switch. */
    private static View rowWithText(View view, String title) {
        if (view instanceof ViewGroup) {
            TextView label = view.findViewById(R.id.tv_setting_switch_view_item_group_title);
            View toggle = view.findViewById(R.id.sw_setting_switch_view_item_group_title);
            // The switch must be a direct child of this view; otherwise an ancestor holding many
            // rows would match through the first row it finds.
            if (label != null && toggle != null && toggle.getParent() == view && title.equals(label.getText().toString())) {
                return view;
            }
            // Depth-first search; the first matching row wins, and null is returned when no row
            // has this title.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowWithText(((ViewGroup) view).getChildAt(i), title);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private static Intent link(String extra, String id) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // All three link extras start at "-1", and the chosen one is then overwritten with the id,
        // so only one link is active.
        intent.putExtra("LinkModule", "-1");
        intent.putExtra("LinkNewsfeed", "-1");
        intent.putExtra("LinkFeedback", "-1");
        intent.putExtra(extra, id);
        return intent;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A photo as the gallery would hand it over. */
    private static File image() throws Exception {
        // A 64 by 64 bitmap filled with one colour is written as PNG to the cache dir; PNG is
        // lossless, so the quality of 100 has no effect.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "meal.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF88BB44);
        // try-with-resources closes the stream before the file is returned, so the whole image is
        // on disk when the picker result is delivered.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
