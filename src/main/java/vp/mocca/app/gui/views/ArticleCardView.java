/*
 * Binds one Article_DTO, and the order for it in the selected checkout if there is one, to an
 * ArticleCardViewHolder. The order decides the control. Null shows the add button; otherwise the
 * quantity toggle shows with the order's quantity and minus and plus icons. Every callback passes
 * this view as sender and the article from construction. A changed quantity appears only when
 * setGUI runs again with an order that holds it. Exceptions are logged, not thrown.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.Article_DTO;
import com.selnera.webservice.easywsdl.Order_DTO;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.ArticleCardViewHolder;
import vp.mocca.app.util.StringFormatHelper;

/**
 * One article of the offline order list: image, name and gross price. Without an order for the
 * article in the selected checkout the card offers an add button; with one it shows the quantity
 * toggle instead. All taps go to the ArticleCardListener together with the article.
 */
public class ArticleCardView extends BaseView {

    private final Article_DTO mArticle;
    private final Order_DTO mOrder;
    private final ArticleCardListener mListener;
    private ArticleCardViewHolder mViewHolder;

    public interface ArticleCardListener {
        void onAddArticleClick(Object sender, Article_DTO article);

        void onIncreaseArticleQuantityClick(Object sender, Article_DTO article);

        void onDecreaseArticleQuantityClick(Object sender, Article_DTO article);

        void onArticleImageClick(Object sender, Article_DTO article);
    }

    public ArticleCardView(Article_DTO article, Order_DTO order, Activity activity, ArticleCardListener listener) {
        super(ViewType.ArticleCardViewType, activity);
        mArticle = article;
        mOrder = order;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (ArticleCardViewHolder) viewHolder;
        if (viewHolder == null) return;

        try {
            mViewHolder.mTvName.setText(mArticle.Name);
            // A missing price shows "-". Otherwise the price is turned into a double before
            // currency formatting.
            mViewHolder.mTvPrice.setText(mArticle.GrossPrice != null ? StringFormatHelper.formatWithCurrency(mArticle.GrossPrice.doubleValue()) : "-");

            // The image opens the enlarged view only when the article has one.
            if (mArticle.Image != null && mArticle.Image.length > 0) {
                mViewHolder.mIvImage.setVisibility(View.VISIBLE);
                mViewHolder.mIvImage.setImageBitmap(BitmapFactory.decodeByteArray(mArticle.Image, 0, mArticle.Image.length));
                mViewHolder.mIvImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onArticleImageClick(ArticleCardView.this, mArticle);
                    }
                });
            } else {
                mViewHolder.mIvImage.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled holder from opening a different article's
                // image.
                mViewHolder.mIvImage.setOnClickListener(null);
            }

            if (mOrder == null) {
                // The add button and the toggle are both set on every bind, since a recycled
                // holder may have shown the other state. Exactly one of them ends up visible.
                mViewHolder.mBtnAdd.setVisibility(View.VISIBLE);
                mViewHolder.mQuantityToggle.getRoot().setVisibility(View.GONE);
                // The accessibility label comes from the text model at bind time, so it follows
                // the current language texts.
                mViewHolder.mBtnAdd.setContentDescription(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ACCESSABILITY_ADD.toString()));
                mViewHolder.mBtnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onAddArticleClick(ArticleCardView.this, mArticle);
                    }
                });
            } else {
                mViewHolder.mBtnAdd.setVisibility(View.GONE);
                mViewHolder.mQuantityToggle.getRoot().setVisibility(View.VISIBLE);
                // The toggle shows the order's quantity as plain text, e.g. 3 becomes "3".
                mViewHolder.mQuantityToggle.tvOrderCartViewArticleItemQuantity.setText(String.valueOf(mOrder.Quantity));
                mViewHolder.mQuantityToggle.ivOrderCartViewArticleItemMinusIcon.setImageResource(R.drawable.ic_minus);
                mViewHolder.mQuantityToggle.ivOrderCartViewArticleItemPlusIcon.setImageResource(R.drawable.ic_plus);
                mViewHolder.mQuantityToggle.ivOrderCartViewArticleItemMinusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view does no range check here. A decrease tap reaches the listener
                        // at any quantity, including 1.
                        mListener.onDecreaseArticleQuantityClick(ArticleCardView.this, mArticle);
                    }
                });
                mViewHolder.mQuantityToggle.ivOrderCartViewArticleItemPlusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onIncreaseArticleQuantityClick(ArticleCardView.this, mArticle);
                    }
                });
            }
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in ArticleCardView", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Rebinds the stored holder, reusing the order given at construction.
        setGUI(mViewHolder);
    }
}
