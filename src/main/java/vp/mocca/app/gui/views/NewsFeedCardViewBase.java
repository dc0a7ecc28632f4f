package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.NewsFeedItem_DTO;

import java.util.Observable;

import vp.mocca.app.gui.views.viewholder.NewsFeedCardViewHolder;

/**
 * Card for one news feed item. The base binds the card and reports a tap on it; subclasses fill
 * the card's content for their kind of item (PDF preview, website, video).
 */
public abstract class NewsFeedCardViewBase extends BaseView {

    public interface NewsFeedCardViewListener {
        void onNewsFeedClicked(NewsFeedItem_DTO newsFeedItem);
    }

    protected final NewsFeedItem_DTO mNewsFeedItem;
    protected final NewsFeedCardViewListener mListener;
    protected NewsFeedCardViewHolder mViewHolder;

    protected NewsFeedCardViewBase(NewsFeedItem_DTO newsFeedItem, Activity activity, NewsFeedCardViewListener listener) {
        super(ViewType.NewsFeedCardViewType, activity);
        mNewsFeedItem = newsFeedItem;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (NewsFeedCardViewHolder) viewHolder;
        if (mViewHolder == null) {
            return;
        }

        try {
            // The holder is shared by all kinds, so each one starts from a hidden content.
            mViewHolder.mIvImage.setVisibility(View.GONE);
            mViewHolder.mTvText.setVisibility(View.GONE);
            mViewHolder.mWebView.setVisibility(View.GONE);
            mViewHolder.mCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCardClicked();
                }
            });
            setContent(mViewHolder);
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for NewsFeedCardView", e.getMessage());
        }
    }

    protected void onCardClicked() {
        if (mListener != null) {
            mListener.onNewsFeedClicked(mNewsFeedItem);
        }
    }

    protected abstract void setContent(NewsFeedCardViewHolder viewHolder);

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
