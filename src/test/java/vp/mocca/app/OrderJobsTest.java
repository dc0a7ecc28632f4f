/*
 * Drives the orders module through MainActivity's real views under Robolectric, then checks what
 * landed in the order model that ModelManager holds. openOrders signs in and sets mMain, which
 * every other helper reads, so each test calls it first. From the article cards a test goes to the
 * cart action view, confirms, and looks each checkout up again by id to read its sync status. The
 * network is switched through the ConnectivityManager shadow, and scanner and camera answers are
 * handed to the activity with receiveResult, because no real activity sends them back.
 */
package vp.mocca.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vp.mocca.app.AppRun.dialogMessage;
import static vp.mocca.app.AppRun.pressDialog;
import static vp.mocca.app.AppRun.text;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.localstorage.domain.Checkout;
import com.selnera.localstorage.sqlite.OrderContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.activities.CodeScannerActivity;
import vp.mocca.app.gui.activities.MainActivity;
import vp.mocca.app.gui.customviews.branding.BrandingNavigationView;
import vp.mocca.app.gui.customviews.order.FloatingActionButtonView;
import vp.mocca.app.gui.fragments.DishtrackerOverlayFragment;
import vp.mocca.app.gui.fragments.OrderCartFragment;
import vp.mocca.app.gui.fragments.OrderFragment;
import vp.mocca.app.gui.fragments.OrderHistoryFragment;
import vp.mocca.app.gui.views.viewholder.ArticleCardViewHolder;
import vp.mocca.app.gui.views.viewholder.OrderHistoryViewHolder;
import vp.mocca.app.model.OrderModel;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Offline orders: pre-orders from the article list through the cart to the history,
 * the EAN scan, the dish photo; then the rules of checkout and offline ordering.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends StandInTest {

    /**
     * Set by openOrders and read by every helper that finds views or menus, so those helpers throw
     * a NullPointerException if they run before it.
     */
    private MainActivity mMain;

    /**
     * Asks the ModelManager singleton on every call instead of keeping a reference, so checks see
     * whatever model it holds at that moment.
     */
    private static OrderModel orders() {
        return ModelManager.getInstance().getOrderModel();
    }

    /** Signs anna in (permissions given as she would) and opens the orders module from the drawer. */
    private void openOrders() {
        // Granted on the application before the activity starts, so the app already holds both
        // permissions when it runs.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.CAMERA);
        mMain = AppRun.login("anna", "Geheim123");
        // The drawer item goes straight to the activity's selection callback; the drawer itself is
        // never opened.
        Menu drawer = ((BrandingNavigationView) mMain.findViewById(R.id.nav_view)).getMenu();
        mMain.onNavigationItemSelected(drawer.findItem(R.id.nav_orders));
        // Lets the fragment transaction run before the check on the current fragment.
        AppRun.idle();
        assertTrue(mMain.getCurrentFragment() instanceof OrderHistoryFragment);
    }

    /**
     * Read anew on each call, because the items depend on the shown fragment: add in the history,
     * the cart switch on the article list.
     */
    private Menu toolbarMenu() {
        return ((Toolbar) mMain.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps "add" in the history's action bar and returns on the article list. */
    private void addOrder() {
        // Fires the item as a tap would; 0 means no flags.
        toolbarMenu().performIdentifierAction(R.id.action_add, 0);
        AppRun.idle();
        assertTrue(mMain.getCurrentFragment() instanceof OrderFragment);
    }

    /**
     * Only rows the RecyclerView has laid out as children are returned, top to bottom. A row
     * outside the layout is missing, and an empty list comes back if there are none.
     */
    private static <T extends RecyclerView.ViewHolder> List<T> holders(RecyclerView list, Class<T> type) {
        List<T> holders = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (type.isInstance(holder)) {
                holders.add(type.cast(holder));
            }
        }
        return holders;
    }

    /**
     * Matches the exact name text. Callers look the card up again after each click, so they always
     * read the holder bound to that name at that moment. A card that is not laid out fails the
     * test.
     */
    private ArticleCardViewHolder card(String name) {
        for (ArticleCardViewHolder card : holders(mMain.findViewById(R.id.fragment_order_rv), ArticleCardViewHolder.class)) {
            if (name.equals(card.mTvName.getText().toString())) {
                return card;
            }
        }
        throw new AssertionError("no card " + name);
    }

    /**
     * Idling after the click lets posted work and fragment changes finish before the next
     * assertion.
     */
    private void click(View view) {
        view.performClick();
        AppRun.idle();
    }

    /**
     * The cart switch is a custom action view; its sum and count text views are read through it.
     */
    private View cartAction() {
        return toolbarMenu().findItem(R.id.action_order_switch_to_cart).getActionView();
    }

    private String cartSum() {
        return ((TextView) cartAction().findViewById(R.id.tv_menu_order_sum)).getText().toString();
    }

    private String cartCount() {
        return ((TextView) cartAction().findViewById(R.id.tv_menu_order_count)).getText().toString();
    }

    /** Adds the article count times on the list and confirms the cart (inside VAT); ends on the history. */
    private Checkout orderAndConfirm(String article, int count) {
        addOrder();
        click(card(article).mBtnAdd);
        for (int i = 1; i < count; i++) {
            click(card(article).mQuantityToggle.ivOrderCartViewArticleItemPlusIcon);
        }
        Checkout checkout = orders().getSelectedCheckout();
        click(cartAction());
        assertTrue(mMain.getCurrentFragment() instanceof OrderCartFragment);
        click(mMain.findViewById(R.id.card_order_cart_view_checkout_item_inside_confirm));
        assertTrue(mMain.getCurrentFragment() instanceof OrderHistoryFragment);
        return checkout;
    }

    /**
     * Reads the status from the stored list, not from the object the caller holds, so it reflects
     * later syncs. It returns null once no stored checkout has that id, which the delete test
     * relies on.
     */
    private static OrderContract.SyncStatus status(Checkout checkout) {
        for (Checkout stored : orders().getCheckouts()) {
            if (stored.getId().equals(checkout.getId())) {
                return stored.getSyncStatus();
            }
        }
        return null;
    }

    /**
     * Only replaces the active network info as a Wi-Fi network, subtype 0, marked available. It
     * sends no broadcast; the reconnect test sends CONNECTIVITY_ACTION itself.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Expands the list's floating button and taps the small button at index (0 scan, 1 detect). */
    private void tapFab(int index) {
        // If more than one FloatingActionButtonView were present, the last one found would be
        // used.
        ViewGroup content = mMain.findViewById(R.id.fragment_order_fl);
        ViewGroup buttons = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingActionButtonView) {
                buttons = (ViewGroup) ((ViewGroup) content.getChildAt(i)).getChildAt(0);
            }
        }
        assertNotNull(buttons);
        // Child 2 is the button that expands the group; the check below makes sure the chosen
        // small button became visible before it is tapped.
        click(buttons.getChildAt(2));
        assertEquals(View.VISIBLE, buttons.getChildAt(index).getVisibility());
        click(buttons.getChildAt(index));
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void j39PreOrderGoesFromTheArticlesThroughTheCartToTheHistory() {
        openOrders();
        addOrder();

        // The first add gives 1 and the plus gives 2; 1300 cents is 2 × 650, and the badge count
        // follows the quantity.
        click(card("Gemüsecurry mit Reis").mBtnAdd);
        click(card("Gemüsecurry mit Reis").mQuantityToggle.ivOrderCartViewArticleItemPlusIcon);
        assertEquals("2", card("Gemüsecurry mit Reis").mQuantityToggle.tvOrderCartViewArticleItemQuantity.getText().toString());
        assertEquals(StringFormatHelper.formatCentsToEurosWithCurrency(1300), cartSum());
        assertEquals("2", cartCount());
        // Minus brings it back to one piece: 650 cents and count 1.
        click(card("Gemüsecurry mit Reis").mQuantityToggle.ivOrderCartViewArticleItemMinusIcon);
        assertEquals(StringFormatHelper.formatCentsToEurosWithCurrency(650), cartSum());
        assertEquals("1", cartCount());

        click(cartAction());
        assertTrue(mMain.getCurrentFragment() instanceof OrderCartFragment);
        TextView sum = mMain.findViewById(R.id.tv_order_cart_view_checkout_item_sum);
        assertEquals(StringFormatHelper.formatCentsToEurosWithCurrency(650), sum.getText().toString());
        // Taken before the confirm so its id can be looked up in the history afterwards.
        Checkout checkout = orders().getSelectedCheckout();
        click(mMain.findViewById(R.id.card_order_cart_view_checkout_item_outside_confirm));

        assertTrue(mMain.getCurrentFragment() instanceof OrderHistoryFragment);
        // The device counts as online here, so the confirm reaches SYNCED at once.
        assertEquals(OrderContract.SyncStatus.SYNCED, status(checkout));
        List<OrderHistoryViewHolder> rows = holders(mMain.findViewById(R.id.fragment_order_history_rv), OrderHistoryViewHolder.class);
        // endsWith, because the row's sum text carries more before the amount.
        assertTrue(rows.get(0).mTvSum.getText().toString().endsWith(StringFormatHelper.formatCentsToEurosWithCurrency(650)));
    }

    @Test
    public void j40ScannedEanAddsTheArticleAndAnUnknownOneIsNotFound() {
        openOrders();
        addOrder();

        // Index 0 opens the code scanner.
        tapFab(0);
        Activity scanner = AppRun.front();
        assertTrue(scanner instanceof CodeScannerActivity);
        // The launching intent is kept, because receiveResult needs the request it answers.
        Intent scan = scanner.getIntent();
        // what the scanner hands back after reading the code on the coffee
        Intent result = new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "4001000000203");
        scanner.setResult(Activity.RESULT_OK, result);
        scanner.finish();
        // Robolectric does not route the finished scanner's result back by itself, so it is handed
        // to the main activity here.
        shadowOf(mMain).receiveResult(scan, Activity.RESULT_OK, result);
        AppRun.idle();

        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(text(TextKeys.OFFLINEORDERS_ADDED)));
        // The toast names the article before the added text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Kaffee - "));
        assertEquals("1", cartCount());

        // The same request is answered a second time with a number that matches no article; the
        // count has to stay at 1.
        shadowOf(mMain).receiveResult(scan, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "4009999999999"));
        AppRun.idle();
        assertEquals(text(TextKeys.OFFLINEORDERS_NOARTICLEFOUND), ShadowToast.getTextOfLatestToast());
        assertEquals("1", cartCount());
    }

    @Test
    public void j41DishPhotoThatCannotBeReadBackReachesNoDishTracker() throws Exception {
        openOrders();
        addOrder();

        // no camera app on the device
        tapFab(1);
        assertEquals(text(TextKeys.ERROR_DETECTIONCAMERA), ShadowToast.getTextOfLatestToast());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        // With a resolver registered, the second tap launches the capture intent instead.
        shadowOf(mMain.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tapFab(1);
        Intent capture = AppRun.outsideIntents().get(AppRun.outsideIntents().size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes its photo where the app asked
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes into the app's pictures folder under the last segment of the EXTRA_OUTPUT
        // Uri: a 640 × 480 JPEG at quality 90.
        File file = new File(mMain.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Cleared so the log search below only sees what this result caused.
        ShadowLog.clear();
        // The data is null, as with a camera app that writes to EXTRA_OUTPUT; the app has to read
        // the file itself.
        shadowOf(mMain).receiveResult(capture, Activity.RESULT_OK, null);
        AppRun.idle();

        // this JVM cannot open the photo's file descriptor: MediaHelper logs its error, no bitmap goes to the DishTracker
        boolean readError = ShadowLog.getLogs().stream().anyMatch(log -> log.msg != null && log.msg.contains("Error getting bitmap from camera image"));
        assertTrue(readError);
        assertFalse(mMain.getCurrentFragment() instanceof DishtrackerOverlayFragment);
        assertNull(ModelManager.getInstance().getArticleModel().getCurrentDetectedArticle());
        // Nothing was added, so the cart still reads 0.
        assertEquals("0", cartCount());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void checkoutBeyondTheBalanceShowsTheSaldoDialogAndAnOrderIsDeletedOnlyAfterConfirming() {
        openOrders();
        // 3 x 9.80 = 29.40 is more than anna's balance
        Checkout checkout = orderAndConfirm("Lachsfilet mit Kartoffeln", 3);
        // The online confirm is refused with the balance dialog and the checkout stays NEW.
        assertEquals(text(TextKeys.ERROR_ERR_SALDO_TOO_LOW), dialogMessage());
        assertEquals(OrderContract.SyncStatus.NEW, status(checkout));
        pressDialog(DialogInterface.BUTTON_POSITIVE);

        RecyclerView history = mMain.findViewById(R.id.fragment_order_history_rv);
        // The size before the delete is kept, so each step can be compared with it.
        int before = orders().getCheckouts().size();
        holders(history, OrderHistoryViewHolder.class).get(0).mIvDelete.performClick();
        assertEquals(text(TextKeys.OFFLINEORDERS_REMOVEORDERQUESTION), dialogMessage());
        // Cancel leaves the list as it was.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before, orders().getCheckouts().size());
        holders(history, OrderHistoryViewHolder.class).get(0).mIvDelete.performClick();
        // Only the positive button removes the checkout; afterwards it can no longer be found.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(before - 1, orders().getCheckouts().size());
        assertNull(status(checkout));
    }

    @Test
    public void offlineCheckoutIsSentOnReconnectAndOrderingStopsAfterTheAllowedDays() {
        openOrders();
        // Set offline before the confirm, so the checkout is only kept locally as CONFIRMED.
        setOnline(false);
        Checkout checkout = orderAndConfirm("Gemüsecurry mit Reis", 1);
        assertEquals(OrderContract.SyncStatus.CONFIRMED, status(checkout));

        setOnline(true);
        // The connectivity broadcast is what makes the app send the waiting checkout; it reaches
        // SYNCED after the idle.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.idle();
        assertEquals(OrderContract.SyncStatus.SYNCED, status(checkout));

        // offline since five days, three allowed
        setOnline(false);
        // 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms, which puts the last online date five days
        // back.
        ServiceProvider.getInstance().getLocalStorageService().setLastOnlineDate(new Date(System.currentTimeMillis() - 5L * 24 * 60 * 60 * 1000));
        int before = orders().getCheckouts().size();
        toolbarMenu().performIdentifierAction(R.id.action_add, 0);
        AppRun.idle();
        // The message is formatted with the allowed count 3, the history stays in front, and no
        // checkout is added.
        assertEquals(StringFormatHelper.format("3", text(TextKeys.OFFLINEORDERS_BOOKINGNOTALLOWED)), dialogMessage());
        assertTrue(mMain.getCurrentFragment() instanceof OrderHistoryFragment);
        assertEquals(before, orders().getCheckouts().size());
    }
}
