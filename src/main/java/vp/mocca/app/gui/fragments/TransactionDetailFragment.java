/*
 * Lists the lines of the selected receipt, followed by its total and VAT summary. Data comes from
 * two models: onResume starts observing TransactionModel and ApplicationSettingModel and calls
 * updateModels, and pulling the swipe layout calls it with force set. updateModels requests the
 * settings and the lines, then reload draws whatever is already there. update redraws once both
 * models are idle, or stops the spinner and shows a toast on a broadcast error. onPause stops
 * observing and cancels the web service.
 */
package vp.mocca.app.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.Bonline_DTO;
import com.selnera.webservice.responses.Bon;

import java.math.BigDecimal;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.items.HeaderItem;
import vp.mocca.app.gui.views.ReceiptLineView;
import vp.mocca.app.gui.views.SimpleHeaderView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.TransactionModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.BonlineViewHelper;
import vp.mocca.app.util.StringFormatHelper;

/**
 * The lines of the receipt selected in the TransactionModel (opened from TransactionsFragment):
 * a header with the receipt's kind, number and date, one row per line loaded with
 * getBonlinesByBonNumber, the total and the VAT summary.
 */
public class TransactionDetailFragment extends Fragment implements Observer {

    /**
     * Day, month, four-digit year and 24-hour time, used for the creation date in the header.
     */
    private static final String DATE_PATTERN = "dd.MM.yyyy HH:mm";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BasicRecyclerViewAdapter mViewAdapter;
    private TransactionModel mTransactionModel;
    private ApplicationSettingModel mApplicationSettingModel;
    private TextModel mTextModel;

    public TransactionDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTransactionModel = ModelManager.getInstance().getTransactionModel();
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
        mTextModel = ModelManager.getInstance().getTextModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_detail, container, false);
        mRecyclerView = view.findViewById(R.id.fragment_transaction_detail_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mViewAdapter = new BasicRecyclerViewAdapter();
        mRecyclerView.setAdapter(mViewAdapter);

        mSwipeRefreshLayout = view.findViewById(R.id.fragment_transaction_detail_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull passes true, which the request methods take as their force argument;
                // onResume passes false.
                updateModels(true);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTransactionModel.addObserver(this);
        mApplicationSettingModel.addObserver(this);
        // Observers are added before the requests, so a notification from a request that finishes
        // quickly still reaches update.
        updateModels(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTransactionModel.deleteObserver(this);
        mApplicationSettingModel.deleteObserver(this);
        // Observing stops and the web service is cancelled together, so no outstanding answer
        // redraws a fragment that has left the screen.
        ServiceProvider.getInstance().getWebService().cancel();
    }

    /**
     * Asks for the settings that shape the receipt and for the lines of the selected receipt; the
     * list is rebuilt in update() once both models are idle.
     */
    private void updateModels(boolean force) {
        // The spinner is stopped in update, either on a broadcast error or once both models are
        // idle.
        mSwipeRefreshLayout.setRefreshing(true);
        mApplicationSettingModel.requestIsSubsidyToBeShownWithinVATTableOnReceipt(force);
        mApplicationSettingModel.requestRelevantArticleName(force);
        mTransactionModel.requestBonlinesForSelectedBon(force);
        // Drawing right away shows the header and, while a model is busy, a progress row instead
        // of an empty list.
        reload();
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A broadcast error ends loading altogether: requests are cancelled, the spinner
                // stops and the list is left as it was.
                if (notifyArgument.isErrorOccurred() && "notify_argument_broadcast".equals(notifyArgument.getIdentifier())) {
                    ServiceProvider.getInstance().getWebService().cancel();
                    mSwipeRefreshLayout.setRefreshing(false);
                    DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    return;
                }
                // A notification from one model while the other is still loading changes nothing,
                // so the list is rebuilt only once both models have answered.
                if (!mTransactionModel.isBusy() && !mApplicationSettingModel.isBusy()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    reload();
                }
            }
        });
    }

    private void reload() {
        // Every call rebuilds the whole list from the models; with no selected receipt the list
        // ends up empty.
        mViewAdapter.clear();
        Bon bon = mTransactionModel.getSelectedBon();
        if (bon == null) {
            mViewAdapter.notifyDataSetChanged();
            return;
        }

        // The number is replaced by "-" when absent, and ", date" is appended only when a date
        // exists, so a receipt with neither shows just "-".
        String subText = (bon.getBonNumber() != null ? bon.getBonNumber() : "-")
                + (bon.getBonCreationDate() != null ? ", " + StringFormatHelper.format(bon.getBonCreationDate(), DATE_PATTERN) : "");
        mViewAdapter.addView(new SimpleHeaderView(new HeaderItem(mTransactionModel.determineTitleForSelectedBon(), subText), getActivity()));

        List<Bonline_DTO> lines = mTransactionModel.getBonLinesForSelectedBon();
        // A busy TransactionModel shows a progress row in place of the lines; a null or empty list
        // shows the no-data row.
        if (mTransactionModel.isBusy()) {
            mViewAdapter.addView(new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.PROGRESS,
                    mTextModel.getDynamicText(TextKeys.GENERAL_PLEASEWAIT.toString())));
        } else if (lines == null || lines.isEmpty()) {
            mViewAdapter.addView(new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO,
                    mTextModel.getDynamicText(TextKeys.ERROR_NODATA.toString())));
        } else {
            // With the subsidy inside the VAT table the rates sum up the prices less the subsidy.
            boolean subsidyOnVat = mTransactionModel.getShowSubsidyOnVAT(mApplicationSettingModel.isSubsidyToBeShownWithinVATTableOnReceipt(), false);
            // The negated flag is passed. A null result leaves every line without a rate letter
            // and omits the VAT rows below.
            List<TransactionModel.VatLine> vatLines = mTransactionModel.calculateVatLinesForSelectedBon(!subsidyOnVat);

            // The total is the sum of the prices as displayed, so discount lines turned negative
            // below reduce it: 3.50 plus a discount of 0.50 gives 3.00.
            BigDecimal total = BigDecimal.ZERO;
            for (Bonline_DTO line : lines) {
                // A quantity of 2.000 shows as "2x", and 10.00 as "10x" rather than "1E+1x"
                // because of toPlainString; a null quantity shows as "1x".
                String text = (line.Quantity != null ? line.Quantity.stripTrailingZeros().toPlainString() : "1") + "x "
                        + BonlineViewHelper.getBonlineArticleDisplayName(line, mApplicationSettingModel.getRelevantArticleName());
                // A missing gross price counts as zero and adds nothing to the total.
                BigDecimal price = line.GrossPrice != null ? line.GrossPrice : BigDecimal.ZERO;
                // Automated and bonus discounts are shown as the amount taken off.
                if (mTransactionModel.displayDiscountAbsolute(line)) {
                    // abs().negate() makes the sign independent of how the discount is stored, so
                    // 0.50 and -0.50 both show as -0.50.
                    price = price.abs().negate();
                }
                total = total.add(price);
                // Amounts are formatted from doubleValue; the middle column holds the line's VAT
                // letter, or null when it has none.
                mViewAdapter.addView(new ReceiptLineView(text, vatIdentifier(vatLines, line), StringFormatHelper.formatWithCurrency(price.doubleValue()), getActivity()));
            }
            // The total row has no VAT letter.
            mViewAdapter.addView(new ReceiptLineView(mTextModel.getDynamicText(TextKeys.GENERAL_TOTAL.toString()), null,
                    StringFormatHelper.formatWithCurrency(total.doubleValue()), getActivity()));

            // Each VAT row reads the letter and the rate without trailing zeros, so letter A with
            // 19.00 shows as "A 19 %", next to the summed amount.
            if (vatLines != null) {
                for (TransactionModel.VatLine vatLine : vatLines) {
                    mViewAdapter.addView(new ReceiptLineView(vatLine.getIdentifier() + " " + vatLine.getPercent().stripTrailingZeros().toPlainString() + " %",
                            null, StringFormatHelper.formatWithCurrency(vatLine.getAmount().doubleValue()), getActivity()));
                }
            }
        }
        // Notified once, after the whole list has been rebuilt.
        mViewAdapter.notifyDataSetChanged();
    }

    /**
     * The letter of the VAT rate of a line, or null when the rates could not be summed up.
     */
    private String vatIdentifier(List<TransactionModel.VatLine> vatLines, Bonline_DTO line) {
        // Lines without a VAT value, or a receipt whose rates were not summed up, get no letter.
        if (vatLines == null || line.VATValue == null) {
            return null;
        }
        for (TransactionModel.VatLine vatLine : vatLines) {
            // The first rate that matches wins. BigDecimal.equals also compares scale, so 19.0 and
            // 19.00 do not match and give no letter.
            if (vatLine.getPercent().equals(line.VATValue)) {
                return String.valueOf(vatLine.getIdentifier());
            }
        }
        return null;
    }
}
