package vp.mocca.app.gui.views;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Observable;

import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.views.viewholder.HorizontalSwipeContainerViewHolder;

/**
 * One list row that holds several cards side by side; the user swipes from card to card, and
 * scrollNext moves on by one (after the last card back to the first).
 */
public class HorizontalSwipeContainerView extends BaseView {

    public interface SwipeListener {
        /**
         * The user has started to drag the cards.
         */
        void onStartSwiping(Object source);
    }

    private final BasicRecyclerViewAdapter mAdapter = new BasicRecyclerViewAdapter();
    private final SwipeListener mListener;
    private RecyclerView mRecyclerView;
    private int mCurrentPosition = 0;

    public HorizontalSwipeContainerView(Activity activity, List<BaseView> views, SwipeListener listener) {
        super(ViewType.HorizontalSwipeContainerViewType, activity);
        mListener = listener;
        for (BaseView view : views) {
            mAdapter.addView(view);
        }
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        HorizontalSwipeContainerViewHolder holder = (HorizontalSwipeContainerViewHolder) viewHolder;
        mRecyclerView = holder.mRecyclerView;

        // A recycled holder already has its layout manager and snap helper.
        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        }
        if (mRecyclerView.getOnFlingListener() == null) {
            new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        }

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mListener != null) {
                    mListener.onStartSwiping(HorizontalSwipeContainerView.this);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Remembers the card the user (or scrollNext) ended on.
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mCurrentPosition = position;
                    }
                }
            }
        });
        mRecyclerView.scrollToPosition(mCurrentPosition);
    }

    /**
     * May be called from any thread (e.g. an auto-scroll timer); the scrolling runs on the UI
     * thread. Does nothing before the row is shown.
     */
    public void scrollNext() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView != null && mAdapter.getItemCount() > 0) {
                    mCurrentPosition = (mCurrentPosition + 1) % mAdapter.getItemCount();
                    mRecyclerView.smoothScrollToPosition(mCurrentPosition);
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object o) {
    }
}
