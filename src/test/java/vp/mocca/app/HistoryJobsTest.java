package vp.mocca.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vp.mocca.app.AppRun.adapter;
import static vp.mocca.app.AppRun.holder;
import static vp.mocca.app.AppRun.open;
import static vp.mocca.app.AppRun.text;

import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.JournalFilterKey;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.Bonline_DTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.activities.MainActivity;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingNavigationView;
import vp.mocca.app.gui.fragments.BonlineDetailFragment;
import vp.mocca.app.gui.fragments.BonusFragment;
import vp.mocca.app.gui.fragments.BonusProgramFragment;
import vp.mocca.app.gui.fragments.FeedbackOverlayFragment;
import vp.mocca.app.gui.fragments.HomeFragment;
import vp.mocca.app.gui.fragments.NutrientJournalFragment;
import vp.mocca.app.gui.fragments.PDFFragment;
import vp.mocca.app.gui.fragments.TransactionDetailFragment;
import vp.mocca.app.gui.fragments.TransactionsFragment;
import vp.mocca.app.gui.views.AllergenLegendView;
import vp.mocca.app.gui.views.AllergensView;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.BonlineItemView;
import vp.mocca.app.gui.views.BonusDetailCardView;
import vp.mocca.app.gui.views.ButtonItemView;
import vp.mocca.app.gui.views.DatePickerView;
import vp.mocca.app.gui.views.HomeVoucherCardView;
import vp.mocca.app.gui.views.NutrientCardGoalView;
import vp.mocca.app.gui.views.NutrientCorrectionSliderView;
import vp.mocca.app.gui.views.PDFView;
import vp.mocca.app.gui.views.RangeSliderView;
import vp.mocca.app.gui.views.ReceiptLineView;
import vp.mocca.app.gui.views.SimpleHeaderView;
import vp.mocca.app.gui.views.SpinnerItemView;
import vp.mocca.app.gui.views.FeedbackItemFreeTextView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.gui.views.TransactionView;
import vp.mocca.app.gui.views.viewholder.ButtonItemViewHolder;
import vp.mocca.app.gui.views.viewholder.DatePickerViewHolder;
import vp.mocca.app.gui.views.viewholder.FeedbackItemFreeTextViewHolder;
import vp.mocca.app.gui.views.viewholder.NutrientCardGoalViewHolder;
import vp.mocca.app.gui.views.viewholder.NutrientCorrectionSliderViewHolder;
import vp.mocca.app.gui.views.viewholder.ReceiptLineViewHolder;
import vp.mocca.app.gui.views.viewholder.SimpleHeaderViewHolder;
import vp.mocca.app.gui.views.viewholder.SpinnerItemViewHolder;
import vp.mocca.app.gui.views.viewholder.ToastViewHolder;
import vp.mocca.app.util.ExportHelper;
import vp.mocca.app.util.MenuHelper;
import vp.mocca.app.util.NutrientRangeHelper;
import vp.mocca.app.util.PDFHolder;

/**
 * History and loyalty: receipts, a receipt's lines, the report PDF, bonus programs,
 * the nutrient journal and a receipt line's detail, from the app's start against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest extends StandInTest {

    /**
     * FileProvider keeps the roots of the first app it served in a static cache; each test's app
     * has data folders of its own.
     */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    // ---------------------------------------------------------------- helpers

    /** Taps a toolbar action of the fragment on screen. */
    private static void action(MainActivity main, int itemId) {
        // The menu item carries only its id and goes through the activity's options-panel path, as
        // a toolbar tap does.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(itemId));
        // The idle run lets any request or fragment change started by the action finish before the
        // caller asserts.
        AppRun.idle();
    }

    private static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * The unchecked cast to T is guarded by type.isInstance, so each kept item really is a T.
     */
    @SuppressWarnings("unchecked")
    private static <T extends BaseView> List<T> items(Fragment fragment, int id, Class<T> type) {
        // Items are filtered by class in adapter order into a new list, which does not follow
        // later changes to the adapter.
        List<T> found = new ArrayList<>();
        for (BaseView view : adapter(fragment, id).getItems()) {
            if (type.isInstance(view)) {
                found.add((T) view);
            }
        }
        return found;
    }

    private static void click(Fragment fragment, int id, ButtonItemView button) {
        // holder scrolls the button into view and idles, so its view holder is bound before mBtn
        // is tapped.
        ButtonItemViewHolder holder = holder(fragment, id, button);
        holder.mBtn.performClick();
        // The idle after the tap lets the search, send or activation the button started come back
        // before anything is read.
        AppRun.idle();
    }

    private static void pickDate(EditText field, Calendar date) {
        // Tapping the field opens a DatePickerDialog, taken here as the latest dialog shown.
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar and DatePicker both count months from zero, so MONTH passes through unchanged.
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Only the positive button writes the date into the field. No idle follows, so callers tap
        // the search button, which does idle, before reading results.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Calendar daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Subtracting on DAY_OF_MONTH rolls over months and years; for example, May 2 minus 3 days
        // gives April 29. The time of day stays that of now.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar;
    }

    private static List<String> receiptTexts(Fragment fragment, int id) {
        List<String> texts = new ArrayList<>();
        for (ReceiptLineView line : items(fragment, id, ReceiptLineView.class)) {
            // Each line is scrolled into view before its holder is read, because RecyclerView has
            // no holder for a position that is not laid out.
            ReceiptLineViewHolder holder = holder(fragment, id, line);
            // Text and amount are joined by a bar, so a test can match a line's text as the prefix
            // up to the bar.
            texts.add(holder.mTvText.getText() + "|" + holder.mTvAmount.getText());
        }
        return texts;
    }

    /** The journal of the day, week or month so many back (the range slider's "‹" tapped that often). */
    private static NutrientJournalFragment journal(MainActivity main, JournalFilterKey filter, int back) {
        // The filter goes into local storage before the module opens. journalFilterAndExportRules
        // later reads MONTH back from that same storage after a popup choice.
        ServiceProvider.getInstance().getLocalStorageService().setJournalFilter(filter);
        NutrientJournalFragment journal = (NutrientJournalFragment) open(main, NutrientJournalFragment.class);
        for (int i = 0; i < back; i++) {
            // The slider is looked up again on every round, because each tap reloads the list. Its
            // child at index 0 is the control tapped to go back one range.
            RangeSliderView slider = items(journal, R.id.fragment_nutrient_journal_rv, RangeSliderView.class).get(0);
            slider.getRangeSlider().getChildAt(0).performClick();
            AppRun.idle();
        }
        return journal;
    }

    /** The nutrient cards' texts by name, e.g. ENERGY: "335 / 700" (amount / goal). */
    private static Map<String, String> nutrientCards(Fragment fragment, int id) {
        // Keys are the card titles and values the shown text. If a title appears twice, the later
        // card's value replaces the earlier one.
        Map<String, String> cards = new HashMap<>();
        for (NutrientCardGoalView card : items(fragment, id, NutrientCardGoalView.class)) {
            NutrientCardGoalViewHolder holder = holder(fragment, id, card);
            cards.put(holder.mTvTitle.getText().toString(), holder.mTvValue.getText().toString());
        }
        return cards;
    }

    private static void selectSpinner(Fragment fragment, int id, SpinnerItemView spinner, int entry) {
        SpinnerItemViewHolder holder = holder(fragment, id, spinner);
        // setSelection takes the entry's index in the spinner's adapter, with index 0 being the
        // empty entry. The idle lets whatever the selection triggers run.
        holder.mSpinner.setSelection(entry);
        AppRun.idle();
    }

    // ---------------------------------------------------------------- one test per job

    /** Anna's receipts of the last 32 days, then of the last three days at cashpoint 3. */
    @Test
    public void transactionsOfTheDefaultAndAChosenRangeWithTheCashpointFilter() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment transactions = open(main, TransactionsFragment.class);
        int rv = R.id.fragment_transactions_rv;
        // seed: a top-up 20 days ago and meals 14, 7, 2 days ago and yesterday
        assertEquals(5, items(transactions, rv, TransactionView.class).size());

        List<SpinnerItemView> spinners = items(transactions, rv, SpinnerItemView.class);
        assertEquals(2, spinners.size());
        // entries: none, "1 (Kasse 1 - 2)", "3 (Kasse 3)", "90 (Online)"
        selectSpinner(transactions, rv, spinners.get(0), 2);
        // Both spinners are set to index 2, the third entry in the order listed above, which is
        // cashpoint 3.
        selectSpinner(transactions, rv, spinners.get(1), 2);
        DatePickerViewHolder picker = holder(transactions, rv, items(transactions, rv, DatePickerView.class).get(0));
        // A from-date three days back keeps only the meals of two days ago and yesterday out of
        // the five seeded receipts. The cashpoint filter then leaves one of them.
        pickDate(picker.mEtDateFrom, daysAgo(3));
        // The first button in the list applies the chosen filter, and click idles so the list is
        // rebuilt before it is read.
        click(transactions, rv, items(transactions, rv, ButtonItemView.class).get(0));

        List<TransactionView> shown = items(transactions, rv, TransactionView.class);
        assertEquals(1, shown.size());
        // The expected value is boxed so that assertEquals(Object, Object) compares it with the
        // Integer from getCashPointNumber.
        assertEquals(Integer.valueOf(3), shown.get(0).getBon().getCashPointNumber());
    }

    /** A tapped receipt shows its lines, the total and the VAT summary. */
    @Test
    public void aReceiptsLines() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment transactions = open(main, TransactionsFragment.class);
        int rv = R.id.fragment_transactions_rv;
        TransactionView latest = null;
        // The receipt with the latest creation date is kept. On equal dates the first one found
        // stays.
        for (TransactionView view : items(transactions, rv, TransactionView.class)) {
            if (latest == null || view.getBon().getBonCreationDate().after(latest.getBon().getBonCreationDate())) {
                latest = view;
            }
        }
        // The holder is bound by scrolling to it; tapping its itemView opens the receipt's detail
        // fragment.
        holder(transactions, rv, latest).itemView.performClick();
        AppRun.idle();

        Fragment detail = main.getCurrentFragment();
        assertTrue(detail instanceof TransactionDetailFragment);
        List<Bonline_DTO> lines = ModelManager.getInstance().getTransactionModel().getBonLinesForSelectedBon();
        // The latest seeded receipt is yesterday's meal of two lines.
        assertEquals(2, lines.size());
        List<String> texts = receiptTexts(detail, R.id.fragment_transaction_detail_rv);
        // Rows 0 and 1 are the two lines, written as quantity, x and name. Row 2 is the total, and
        // the size check requires at least one further row for the VAT summary.
        assertTrue(texts.get(0), texts.get(0).startsWith("1x " + lines.get(0).ArticleName + "|"));
        assertTrue(texts.get(2), texts.get(2).startsWith(text(TextKeys.GENERAL_TOTAL) + "|"));
        assertTrue(texts.size() >= 4);
    }

    /** The report of the range as a PDF, shared through the FileProvider and saved to Downloads. */
    @Test
    public void reportPdfIsShownSharedAndSaved() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        open(main, TransactionsFragment.class);
        action(main, R.id.action_transactions_report);

        Fragment pdf = main.getCurrentFragment();
        assertTrue(pdf instanceof PDFFragment);
        byte[] report = PDFHolder.getInstance().getPDF();
        // A PDF file begins with the five bytes %PDF-. ISO-8859-1 maps each byte to one char, so
        // this compares the bytes exactly.
        assertTrue(new String(report, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-"));
        assertEquals(1, items(pdf, R.id.fragment_pdf_rv, PDFView.class).size());

        action(main, R.id.action_share);
        // AppRun appends outside intents in start order, so the last one is the share just
        // started.
        Intent share = AppRun.outsideIntents().get(AppRun.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's FileProvider authority, not a file path.
        assertEquals(main.getString(R.string.authority_fileprovider), uri.getAuthority());

        // saving goes through the MediaStore into Downloads
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        // the first entry this app adds to the MediaStore
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The stream is registered before the store action, so bytes the app writes to that
        // Downloads URI through the content resolver are collected in saved.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), saved);
        action(main, R.id.action_store);
        assertEquals(text(TextKeys.TRANSACTION_EXPORTSUCCESSFUL), ShadowToast.getTextOfLatestToast());
        // The stored file must hold the report byte for byte.
        assertArrayEquals(report, saved.toByteArray());
        // The newest insert is the Downloads row, and its display name must match report_,
        // anything, then .pdf.
        ContentValues values = resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1).getContentValues();
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("report_.*\\.pdf"));
    }

    /** The program as a tab with its points; a code activates the reached level, which then is a voucher, also on the home screen. */
    @Test
    public void bonusProgramActivatedWithACode() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        BonusFragment bonus = (BonusFragment) open(main, BonusFragment.class);
        ViewPager pager = bonus.getView().findViewById(R.id.fragment_bonus_vp);
        // A single bonus program gives a single tab titled with the program's name.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Treuepunkte", pager.getAdapter().getPageTitle(0));
        // The tab's page is the bonus fragment's first child fragment.
        Fragment page = bonus.getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof BonusProgramFragment);
        int rv = R.id.fragment_bonus_program_rv;
        SimpleHeaderViewHolder header = holder(page, rv, items(page, rv, SimpleHeaderView.class).get(0));
        assertEquals("Treuepunkte", header.mTvHeader.getText().toString());
        // The subheader must show the value held by the bonus model for program 0, so the points
        // are not hard-coded here.
        assertEquals(ModelManager.getInstance().getBonusModel().getBonusProgramByIndex(0).getValue(), header.mTvSubheader.getText().toString());
        // no voucher yet; the reached level (50 of anna's 120 points) is offered for activation
        ToastViewHolder noVouchers = holder(page, rv, items(page, rv, ToastInfoView.class).get(0));
        assertEquals(text(TextKeys.ERROR_NODATA), noVouchers.message.getText().toString());
        List<BonusDetailCardView> offered = items(page, rv, BonusDetailCardView.class);
        assertEquals(1, offered.size());

        // an empty code is not sent
        enterCode(page, rv, "  ");
        // A blank code leaves the activated levels at zero. enterCode idles, so a request, had one
        // been sent, would have been answered by now.
        assertEquals(0, ModelManager.getInstance().getBonusModel().getActivatedBonusLevelsOfBonusProgramByIndex(0).size());

        enterCode(page, rv, "4711");
        // After this code is sent, the program has exactly one activated level.
        assertEquals(1, ModelManager.getInstance().getBonusModel().getActivatedBonusLevelsOfBonusProgramByIndex(0).size());
        // now a voucher, and no level left to activate
        assertTrue(items(page, rv, ToastInfoView.class).isEmpty());
        assertTrue(items(page, rv, ButtonItemView.class).isEmpty());
        assertEquals(1, items(page, rv, BonusDetailCardView.class).size());
        // and the home screen, pulled to refresh, shows a voucher card
        Fragment home = open(main, HomeFragment.class);
        // Pulling to refresh requests the home data again after the activation, then idles before
        // the cards are counted.
        AppRun.pullToRefresh(home.getView().findViewById(R.id.fragment_home_srl));
        assertEquals(1, items(home, R.id.fragment_home_rv, HomeVoucherCardView.class).size());
    }

    private static void enterCode(Fragment page, int rv, String code) {
        // The page's first button opens the code dialog.
        click(page, rv, items(page, rv, ButtonItemView.class).get(0));
        AlertDialog codeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The input is found by walking the dialog's decor view, not by an id.
        findEditText(codeDialog.getWindow().getDecorView()).setText(code);
        codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the activation request started by the positive button finish.
        AppRun.idle();
    }

    /**
     * Depth-first search that returns the first EditText in child order, visiting a group's
     * children before its later siblings. It returns null when the tree holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Yesterday's nutrients against the goals and the products bought, shared as CSV. */
    @Test
    public void nutrientJournalTotalsProductsAndCsvShare() throws Exception {
        MainActivity main = AppRun.login("anna", "Geheim123");
        // The DAY filter moved back once shows yesterday.
        NutrientJournalFragment journal = journal(main, JournalFilterKey.DAY, 1);
        int rv = R.id.fragment_nutrient_journal_rv;
        // the day's totals (cake and a coffee) against one day's goals
        Map<String, String> cards = nutrientCards(journal, rv);
        assertEquals("335 / 700", cards.get("ENERGY"));
        assertEquals("4 / 25", cards.get("PROTEIN"));
        // seed: yesterday's meal of two lines
        assertEquals(2, items(journal, rv, BonlineItemView.class).size());

        action(main, R.id.action_nutrient_journal_share);
        Intent chooser = AppRun.outsideIntents().get(AppRun.outsideIntents().size() - 1);
        // The share goes through a chooser, and the actual send intent is its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(main.getString(R.string.authority_fileprovider), uri.getAuthority());
        // The URI's last path segment is used as the file name in the cache directory.
        File csv = new File(main.getCacheDir(), uri.getLastPathSegment());
        // Three rows are a header plus the two products; the single-line export in
        // journalFilterAndExportRules shows the same header-plus-row layout.
        assertEquals(3, Files.readAllLines(csv.toPath()).size());
    }

    /** A product's own nutrients, the feedback link (no answer → its error, a remark sent), the correction sent on leaving, the journal's week again. */
    @Test
    public void receiptLineDetailFeedbackAndCorrection() throws Exception {
        MainActivity main = AppRun.login("anna", "Geheim123");
        // seed: two days ago a meal whose main dish, the salmon, has a feedback program; the journal of that week
        boolean lastWeek = NutrientRangeHelper.getRange(JournalFilterKey.WEEK, new Date()).first.after(daysAgo(2).getTime());
        NutrientJournalFragment journal = journal(main, JournalFilterKey.WEEK, lastWeek ? 1 : 0);
        int rv = R.id.fragment_nutrient_journal_rv;
        String weekEnergy = nutrientCards(journal, rv).get("ENERGY");
        // Week goals are seven days' worth: 7 × 700 = 4900.
        assertTrue(weekEnergy, weekEnergy.endsWith(" / 4900"));
        BonlineItemView product = null;
        // The last item with the salmon dish's article name is kept.
        for (BonlineItemView item : items(journal, rv, BonlineItemView.class)) {
            if ("Lachsfilet mit Kartoffeln".equals(item.getBonline().ArticleName)) {
                product = item;
            }
        }
        // The line's ID is kept so the same line can be found after reloading.
        Integer lineId = product.getBonline().ID;
        holder(journal, rv, product).itemView.performClick();
        AppRun.idle();

        Fragment detail = main.getCurrentFragment();
        assertTrue(detail instanceof BonlineDetailFragment);
        int drv = R.id.fragment_bonline_detail_rv;
        List<SimpleHeaderView> headers = items(detail, drv, SimpleHeaderView.class);
        SimpleHeaderViewHolder header = holder(detail, drv, headers.get(0));
        // The header shows the quantity, then x and a space, then the article name.
        assertTrue(header.mTvHeader.getText().toString().endsWith("x " + product.getBonline().ArticleName));
        // the salmon's own nutrients against one day's goals
        Map<String, String> cards = nutrientCards(detail, drv);
        assertEquals("640 / 700", cards.get("ENERGY"));
        assertEquals("36 / 25", cards.get("PROTEIN"));
        // the salmon's allergens (two) with the legend
        assertEquals(1, items(detail, drv, AllergensView.class).size());
        assertEquals(1, items(detail, drv, AllergenLegendView.class).size());

        // the feedback link opens the form; sending it unanswered is refused
        String question = product.getBonline().FeedbackPrograms.get(0).Question;
        // Every header is bound to compare its text with the feedback question, and only the
        // matching one is tapped.
        for (SimpleHeaderView view : headers) {
            SimpleHeaderViewHolder viewHolder = holder(detail, drv, view);
            if (question.equals(viewHolder.mTvHeader.getText().toString())) {
                viewHolder.mRootView.performClick();
            }
        }
        AppRun.idle();
        Fragment overlay = main.getCurrentFragment();
        assertTrue(overlay instanceof FeedbackOverlayFragment);
        // The overlay's first button sends the form. With nothing answered, the app shows the
        // invalid-input toast instead.
        click(overlay, R.id.rv_overlay, items(overlay, R.id.rv_overlay, ButtonItemView.class).get(0));
        assertEquals(text(TextKeys.ERROR_INVALIDFEEDBACKINPUT), ShadowToast.getTextOfLatestToast());
        // a remark is an answer: sent, the back end holds it
        FeedbackItemFreeTextViewHolder remark = holder(overlay, R.id.rv_overlay, items(overlay, R.id.rv_overlay, FeedbackItemFreeTextView.class).get(0));
        remark.mEtFreeText.setText("Zu salzig");
        click(overlay, R.id.rv_overlay, items(overlay, R.id.rv_overlay, ButtonItemView.class).get(0));
        assertTrue(AppRun.fetch(System.getProperty("mocca.service.url") + "/feedback").contains("answer 2 to program 1: Zu salzig"));
        // Once the form is sent, the overlay is gone and the product detail is on screen again.
        assertTrue(main.getCurrentFragment() instanceof BonlineDetailFragment);

        NutrientCorrectionSliderViewHolder slider = holder(detail, drv, items(detail, drv, NutrientCorrectionSliderView.class).get(0));
        // moved by the user (keyboard steps to the right)
        for (int i = 0; i < 5; i++) {
            // Each DPAD_RIGHT press moves the SeekBar one key step. Five steps give the 1.5
            // portions checked next: 640 × 1.5 = 960.
            slider.mSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // one and a half portions
        assertEquals("960 / 700", nutrientCards(detail, drv).get("ENERGY"));
        // pulled to refresh before leaving, the change still waits to be sent
        AppRun.pullToRefresh(detail.getView().findViewById(R.id.fragment_bonline_detail_slr));
        // Back returns to the journal, and the idle lets the correction sent on leaving finish.
        main.onBackPressed();
        AppRun.idle();

        // back in the journal: the week's totals against the week's goals; pulled, they hold the corrected portion
        Fragment back = main.getCurrentFragment();
        assertTrue(back instanceof NutrientJournalFragment);
        // The week's goal is the same before the pull.
        assertTrue(nutrientCards(back, rv).get("ENERGY").endsWith(" / 4900"));
        AppRun.pullToRefresh(back.getView().findViewById(R.id.fragment_nutrient_journal_slr));
        // Half an extra portion of the salmon adds 640 × 0.5 = 320 energy to the week's earlier
        // total.
        assertEquals((Integer.parseInt(weekEnergy.split(" / ")[0]) + 320) + " / 4900", nutrientCards(back, rv).get("ENERGY"));

        // the person's lines loaded again carry the factor sent on leaving
        ModelManager.getInstance().getTransactionModel().requestBonlinesByPerson(true);
        AppRun.idle();
        Bonline_DTO reloaded = null;
        for (Bonline_DTO line : ModelManager.getInstance().getTransactionModel().getBonlinesByPerson()) {
            if (line.ID.equals(lineId)) {
                reloaded = line;
            }
        }
        assertNotNull(reloaded);
        // Any factor other than 1.0 shows the correction was stored. The exact value is not
        // checked.
        assertTrue(reloaded.NutrientCorrectionFactor.floatValue() != 1.0f);
    }

    // ---------------------------------------------------------------- rules

    /** The date range: a range ending before it starts is refused; the picker reaches six months back. */
    @Test
    public void dateRangeRules() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment transactions = open(main, TransactionsFragment.class);
        int rv = R.id.fragment_transactions_rv;
        DatePickerViewHolder picker = holder(transactions, rv, items(transactions, rv, DatePickerView.class).get(0));

        picker.mEtDateFrom.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar min = Calendar.getInstance();
        // Six months back, then the first of that month: for example, 15 August gives 15 February
        // and then 1 February.
        min.add(Calendar.MONTH, -6);
        min.set(Calendar.DAY_OF_MONTH, 1);
        Calendar shown = Calendar.getInstance();
        // Only year, month and day are compared, so the time of day in minDate does not matter.
        shown.setTimeInMillis(dialog.getDatePicker().getMinDate());
        assertEquals(min.get(Calendar.YEAR), shown.get(Calendar.YEAR));
        assertEquals(min.get(Calendar.MONTH), shown.get(Calendar.MONTH));
        assertEquals(1, shown.get(Calendar.DAY_OF_MONTH));
        // The dialog is dismissed without a choice, so the from-date stays unchanged.
        dialog.dismiss();

        // An until-date 40 days back lies before the default from-date of the last 32 days, so the
        // range ends before it starts.
        pickDate(picker.mEtDateUntil, daysAgo(40));
        click(transactions, rv, items(transactions, rv, ButtonItemView.class).get(0));
        // The error shows on the until field's layout, and the list keeps the five receipts of the
        // default range.
        assertEquals(text(TextKeys.ERROR_INVALIDINPUT), picker.mTilDateUntil.getError().toString());
        assertEquals(5, items(transactions, rv, TransactionView.class).size());
    }

    /** The journal's filter: week and month are stored for the next start; nothing bought → ERROR_NODATA on share. */
    @Test
    public void journalFilterAndExportRules() throws Exception {
        MainActivity main = AppRun.login("anna", "Geheim123");
        // DAY with no slider steps means today, when the seed has nothing bought.
        ServiceProvider.getInstance().getLocalStorageService().setJournalFilter(JournalFilterKey.DAY);
        NutrientJournalFragment journal = (NutrientJournalFragment) open(main, NutrientJournalFragment.class);
        int rv = R.id.fragment_nutrient_journal_rv;
        // nothing bought today
        assertEquals(0, items(journal, rv, BonlineItemView.class).size());
        // The count is taken before the action, so an unchanged size proves no share intent was
        // started.
        int shared = AppRun.outsideIntents().size();
        action(main, R.id.action_nutrient_journal_share);
        assertEquals(text(TextKeys.ERROR_NODATA), ShadowToast.getTextOfLatestToast());
        assertEquals(shared, AppRun.outsideIntents().size());

        // the month filter from the calendar action's list (day, week, month)
        action(main, R.id.action_nutrient_journal_container);
        // The popup is read from the fragment's field. Entry 2 is month in the order day, week,
        // month.
        ListPopupWindow popup = ReflectionHelpers.getField(journal, "mListPopupWindow");
        popup.performItemClick(2);
        AppRun.idle();
        assertEquals(JournalFilterKey.MONTH, ServiceProvider.getInstance().getLocalStorageService().getJournalFilter());
        assertTrue(items(journal, rv, BonlineItemView.class).size() >= 2);

        // the CSV quotes a field that holds the separator
        Bonline_DTO line = new Bonline_DTO();
        line.ArticleName = "Soup; hot";
        List<Bonline_DTO> lines = new ArrayList<>();
        lines.add(line);
        File csv = ExportHelper.exportCSV(lines, main);
        List<String> rows = Files.readAllLines(csv.toPath());
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("\"Soup; hot\""));
    }

    /** The report's and the export's error paths: no receipts in the range, refused storage permission. */
    @Test
    public void reportErrorRules() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment transactions = open(main, TransactionsFragment.class);
        int rv = R.id.fragment_transactions_rv;
        DatePickerViewHolder picker = holder(transactions, rv, items(transactions, rv, DatePickerView.class).get(0));
        // A range from 60 to 50 days back ends before every seeded receipt, the oldest being the
        // top-up 20 days back.
        pickDate(picker.mEtDateFrom, daysAgo(60));
        pickDate(picker.mEtDateUntil, daysAgo(50));
        click(transactions, rv, items(transactions, rv, ButtonItemView.class).get(0));
        action(main, R.id.action_transactions_report);
        assertEquals(text(TextKeys.ERROR_NODATA), ShadowToast.getTextOfLatestToast());
        // With nothing to report, the app shows ERROR_NODATA and stays on the transaction list.
        assertTrue(main.getCurrentFragment() instanceof TransactionsFragment);

        // The holder is filled by hand and the PDF fragment is opened directly, without a report
        // request.
        PDFHolder.getInstance().setPDF("%PDF-1.4".getBytes(StandardCharsets.ISO_8859_1));
        main.onFragmentInteraction(PDFFragment.class);
        AppRun.idle();
        // The denied result is handed straight to the fragment, as Android does once the user
        // answers the permission dialog.
        Fragment pdf = main.getCurrentFragment();
        // Android's answer to the storage permission dialog (shown below Android 10)
        pdf.onRequestPermissionsResult(0x01, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AppRun.idle();
        // A denied write permission ends in the insufficient-permission toast rather than a saved
        // file.
        assertEquals(text(TextKeys.ERROR_EXPORTINSUFFICIENTPERMISSON), ShadowToast.getTextOfLatestToast());
    }
}
