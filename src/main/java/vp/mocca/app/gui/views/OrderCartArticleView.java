/*
 * Binds one order line into its holder in one of three ways. Read-only lines fold the quantity
 * into the name. Editable lines with a known article wire the quantity toggle and the delete
 * button to the listener. Editable lines without an article offer delete only. Quantity changes
 * are reported with the article and deletion with the order. The view never changes the order
 * itself; the shown quantity changes only when the line is bound again.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.Article_DTO;
import com.selnera.webservice.easywsdl.Order_DTO;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.gui.views.viewholder.OrderCartArticleViewHolder;
import vp.mocca.app.util.StringFormatHelper;

/**
 * One order line of the cart: article name and line total. While the checkout can still be edited
 * the line offers the quantity toggle and a delete button; a confirmed line shows "quantity x name"
 * only. The toggle needs the article, so a line whose article is no longer known can only be
 * deleted.
 */
public class OrderCartArticleView extends BaseView {

    /**
     * Each callback receives this view as sender. The quantity callbacks get the article, while
     * the delete callback gets the order.
     */
    public interface OrderCartArticleListener {
        void onIncreaseArticleQuantityClick(Object sender, Article_DTO article);

        void onDecreaseArticleQuantityClick(Object sender, Article_DTO article);

        void onDeleteOrderClick(Object sender, Order_DTO order);
    }

    private final Order_DTO mOrder;
    private final Article_DTO mArticle;
    /**
     * Set by the caller; false hides every control, whether or not the article is known.
     */
    private final boolean mEditable;
    private final OrderCartArticleListener mListener;
    private OrderCartArticleViewHolder mViewHolder;

    public OrderCartArticleView(Order_DTO order, Article_DTO article, boolean editable, Activity activity, OrderCartArticleListener listener) {
        super(ViewType.OrderCartArticleViewType, activity);
        mOrder = order;
        mArticle = article;
        mEditable = editable;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (OrderCartArticleViewHolder) viewHolder;
        if (mViewHolder == null) {
            return;
        }

        try {
            // A missing article or article name shows "-" instead of failing the bind.
            String name = mArticle != null && mArticle.Name != null ? mArticle.Name : "-";
            // AmountInCent is the unit price, so the line shows unit price times quantity.
            mViewHolder.mTvPrice.setText(StringFormatHelper.formatCentsToEurosWithCurrency(mOrder.AmountInCent * mOrder.Quantity));

            // Example: a quantity of 2 at 350 cents reads "2 x name", with a line total of 700
            // cents formatted as euros.
            if (!mEditable) {
                mViewHolder.mTvName.setText(mOrder.Quantity + " x " + name);
                // Controls are hidden explicitly because a RecyclerView holder may have been bound
                // to an editable line before.
                mViewHolder.mQuantityToggle.getRoot().setVisibility(View.GONE);
                mViewHolder.mIvDelete.setVisibility(View.GONE);
                return;
            }

            mViewHolder.mTvName.setText(name);
            mViewHolder.mIvDelete.setVisibility(View.VISIBLE);
            // mListener is used without a null check, so editable lines need a listener.
            mViewHolder.mIvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onDeleteOrderClick(OrderCartArticleView.this, mOrder);
                }
            });

            // Returns before the toggle is wired, so its click listeners are not set for a line
            // without an article.
            if (mArticle == null) {
                mViewHolder.mQuantityToggle.getRoot().setVisibility(View.GONE);
                return;
            }
            mViewHolder.mQuantityToggle.getRoot().setVisibility(View.VISIBLE);
            mViewHolder.mQuantityToggle.tvOrderCartViewArticleItemQuantity.setText(String.valueOf(mOrder.Quantity));
            mViewHolder.mQuantityToggle.ivOrderCartViewArticleItemMinusIcon.setImageResource(R.drawable.ic_minus);
            mViewHolder.mQuantityToggle.ivOrderCartViewArticleItemPlusIcon.setImageResource(R.drawable.ic_plus);
            // Minus and plus only report the article; the quantity shown here stays the same until
            // the line is bound again with an updated order.
            mViewHolder.mQuantityToggle.ivOrderCartViewArticleItemMinusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onDecreaseArticleQuantityClick(OrderCartArticleView.this, mArticle);
                }
            });
            mViewHolder.mQuantityToggle.ivOrderCartViewArticleItemPlusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onIncreaseArticleQuantityClick(OrderCartArticleView.this, mArticle);
                }
            });
        } catch (Exception ex) {
            // A failure is logged and can leave the line partly bound.
            ServiceProvider.getInstance().getLoggerService().logError("Error in OrderCartArticleView", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
