/*
 * Shows a single card in a vertical recycler list: the news feed item the news feed model holds as
 * selected, or nothing when there is none. The card class is picked from the item's news feed type
 * short name. A tap on the card is passed through to the host activity, which must implement
 * NewsFeedListener, and the close button runs the activity's back handling. Each resume rebuilds
 * the card and moves accessibility focus to the list.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.webservice.easywsdl.NewsFeedItem_DTO;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.NewsFeedCardView;
import vp.mocca.app.gui.views.NewsFeedCardViewBase;
import vp.mocca.app.gui.views.NewsFeedCardViewVideo;
import vp.mocca.app.gui.views.NewsFeedCardViewWebsite;
import vp.mocca.app.model.ApplicationSettingModel.NewsfeedType;
import vp.mocca.app.util.FullScreenVideoClient;

/**
 * Overlay with the one news feed item that a push notification links to (the news feed model's
 * selected item). A tap on the card is handled by the host like a tap in the news feed; the close
 * button goes back.
 */
public class NewsFeedOverlayFragment extends Fragment implements NewsFeedCardViewBase.NewsFeedCardViewListener {

    private RecyclerView mRecyclerView;
    private BasicRecyclerViewAdapter mViewAdapter;
    /**
     * Held only between onAttach and onDetach; null otherwise.
     */
    private NewsFeedListener mListener;

    public NewsFeedOverlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NewsFeedListener) {
            mListener = (NewsFeedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement NewsFeedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the feedback overlay layout, which supplies the list and the close container.
        View rootView = inflater.inflate(R.layout.fragment_feedback_overlay, container, false);
        mRecyclerView = rootView.findViewById(R.id.rv_overlay);
        rootView.findViewById(R.id.container_overlay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling, so the host's own back logic
                // decides how the overlay goes away.
                getActivity().onBackPressed();
            }
        });

        mViewAdapter = new BasicRecyclerViewAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mViewAdapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The card is rebuilt first, then accessibility focus moves to the list and a selection
        // event is sent, so accessibility services are pointed at the overlay rather than the
        // screen below.
        reload();
        mRecyclerView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        mRecyclerView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }

    private void reload() {
        mViewAdapter.clear();
        NewsFeedItem_DTO item = ModelManager.getInstance().getNewsFeedModel().getSelectedNewsFeedItem();
        // With no selected item the list stays empty and only the close button is usable.
        if (item != null) {
            mViewAdapter.addView(createCardView(item));
        }
    }

    private BaseView createCardView(NewsFeedItem_DTO item) {
        // The comparison ignores case, so a short name that differs from NewsfeedType.VIDEO's
        // string only in case still gives a video card; a type matching neither VIDEO nor WEBSITE
        // falls back to the plain card.
        if (NewsfeedType.VIDEO.toString().equalsIgnoreCase(item.NewsFeedType_ShortName)) {
            // Only video cards get a FullScreenVideoClient, built on the current activity.
            return new NewsFeedCardViewVideo(item, new FullScreenVideoClient(getActivity()), getActivity(), this);
        } else if (NewsfeedType.WEBSITE.toString().equalsIgnoreCase(item.NewsFeedType_ShortName)) {
            return new NewsFeedCardViewWebsite(item, getActivity(), this);
        }
        return new NewsFeedCardView(item, getActivity(), this);
    }

    @Override
    public void onNewsFeedClicked(NewsFeedItem_DTO newsFeedItem) {
        // Ignored after detach, when the listener has been cleared.
        if (mListener != null) {
            mListener.onNewsFeedClicked(newsFeedItem);
        }
    }
}
