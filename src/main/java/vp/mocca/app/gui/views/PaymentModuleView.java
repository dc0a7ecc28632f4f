/*
 * Binds a row for one payment module type. setGUI sets the title from getTitle and a click
 * listener that passes the clicked view, this view and the module type on. The type is fixed at
 * construction, so rebinding repeats the same title and handler.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.PaymentModuleViewHolder;
import vp.mocca.app.model.PaymentModel;

/**
 * Row that opens one payment module (BLE, Bluecode, NFC). A tap reports the module type.
 */
public class PaymentModuleView extends BaseView {

    /**
     * The item argument is the PaymentModuleView itself, not a data object.
     */
    public interface ClickListener {
        void onItemClicked(View view, Object item, PaymentModel.PaymentModuleType moduleType);
    }

    private final PaymentModel.PaymentModuleType mModuleType;
    private final ClickListener mListener;
    private PaymentModuleViewHolder mViewHolder;

    public PaymentModuleView(Activity activity, PaymentModel.PaymentModuleType moduleType, ClickListener listener) {
        super(ViewType.PaymentModuleViewType, activity);
        mModuleType = moduleType;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (PaymentModuleViewHolder) viewHolder;
        if (mViewHolder == null) {
            return;
        }

        try {
            mViewHolder.mTvTitle.setText(getTitle());
            mViewHolder.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener the row stays tappable but does nothing.
                    if (mListener != null) {
                        mListener.onItemClicked(view, PaymentModuleView.this, mModuleType);
                    }
                }
            });
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for PaymentModuleView", e.getMessage());
        }
    }

    /**
     * BLE has its own text; Bluecode and NFC are shown by their names.
     */
    private String getTitle() {
        // Every type other than BLE and BLUECODE reaches the default branch and is titled "NFC". A
        // null type makes the switch throw, which setGUI catches and logs, leaving the title
        // unset.
        switch (mModuleType) {
            case BLE:
                return ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_PAYMENTTYPEBLETITLE.toString());
            case BLUECODE:
                return "Bluecode";
            default:
                return "NFC";
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
