/*
 * Renders the assistant model's data packages as a header followed by rows. Text packages become
 * info rows, and list packages become news feed cards for their NewsFeedItem_DTO entries. The list
 * rebuilds on resume and whenever the assistant model reports a news feed change without error.
 * The close control clears the packages before telling the host the assistant is finished, and
 * card taps go to the host's NewsFeedListener. The host must implement both listener interfaces.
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

import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.NewsFeedItem_DTO;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.items.HeaderItem;
import vp.mocca.app.gui.views.AssistantDataPackage;
import vp.mocca.app.gui.views.NewsFeedCardView;
import vp.mocca.app.gui.views.NewsFeedCardViewBase;
import vp.mocca.app.gui.views.SimpleHeaderView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.model.AssistantModel;
import vp.mocca.app.model.observer.NotifyArgument;

/**
 * Overlay of the assistant on top of Home and the cards that have a hint: it shows the assistant
 * model's packages, a hint text as an info item and advisor items of the news feed as cards. A tap
 * on a card is handled by the host like a tap in the news feed. Closing it uses up the packages.
 */
public class AssistantOverlayFragment extends Fragment implements Observer, NewsFeedCardViewBase.NewsFeedCardViewListener {

    private AssistantModel mAssistantModel;
    private AssistantOverlayListener mListener;
    /**
     * Same host object as mListener; set in onAttach and cleared in onDetach.
     */
    private NewsFeedListener mNewsFeedListener;
    private RecyclerView mRecyclerView;
    private BasicRecyclerViewAdapter mViewAdapter;

    public AssistantOverlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAssistantModel = ModelManager.getInstance().getAssistantModel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both interfaces must be implemented by the same host; if either is missing, attaching
        // fails with a RuntimeException.
        if (context instanceof AssistantOverlayListener && context instanceof NewsFeedListener) {
            mListener = (AssistantOverlayListener) context;
            mNewsFeedListener = (NewsFeedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement AssistantOverlayListener and NewsFeedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mNewsFeedListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback_overlay, container, false);
        mRecyclerView = rootView.findViewById(R.id.rv_overlay);
        rootView.findViewById(R.id.container_overlay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared model's packages are cleared before the host is told, so any later
                // reload shows only the header.
                mAssistantModel.clearDataPackages();
                if (mListener != null) {
                    mListener.onAssistantFinished();
                }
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
        mAssistantModel.addObserver(this);
        // Rows are built first. The list then takes accessibility focus and announces itself as
        // selected, so a screen reader starts on the overlay's content.
        reload();
        mRecyclerView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        mRecyclerView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAssistantModel.deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Notifications may come from other threads or after detach, so other payload types and a
        // missing activity are ignored.
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The host adds the new advisor package first; then the list shows it.
                if (notifyArgument.getIdentifier() == AssistantModel.IDENTIFIER_NEWS_FEED && !notifyArgument.isErrorOccurred()) {
                    reload();
                }
            }
        });
    }

    /**
     * Full rebuild on every call: the header first, then each package in model order. A package
     * whose data is neither a String nor a List adds nothing, and list entries that are not
     * NewsFeedItem_DTO are skipped.
     */
    private void reload() {
        mViewAdapter.clear();
        mViewAdapter.addView(new SimpleHeaderView(new HeaderItem(
                ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.SETTINGS_ASSISTANT.toString())), getActivity()));

        for (AssistantDataPackage dataPackage : mAssistantModel.getDataPackages()) {
            Object data = dataPackage.getData();
            if (data instanceof String) {
                mViewAdapter.addView(new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO, (String) data));
            } else if (data instanceof List) {
                for (Object item : (List) data) {
                    if (item instanceof NewsFeedItem_DTO) {
                        mViewAdapter.addView(new NewsFeedCardView((NewsFeedItem_DTO) item, getActivity(), this));
                    }
                }
            }
        }
    }

    /**
     * Forwards the tap unchanged; after detach the listener is null and the tap is dropped.
     */
    @Override
    public void onNewsFeedClicked(NewsFeedItem_DTO newsFeedItem) {
        if (mNewsFeedListener != null) {
            mNewsFeedListener.onNewsFeedClicked(newsFeedItem);
        }
    }

    /**
     * Implemented by the host, which closes the overlay.
     */
    public interface AssistantOverlayListener {
        void onAssistantFinished();
    }
}
