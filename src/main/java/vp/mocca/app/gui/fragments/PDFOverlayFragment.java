/*
 * Shows the PDF currently held by the shared PDFHolder singleton as the only row of a list that
 * cannot scroll vertically, with a close control that asks the hosting activity to end the
 * overlay. The host activity must implement IPDFOverlayFragmentListener, or attaching throws. Each
 * time the fragment resumes, the list is emptied and rebuilt from whatever PDF the holder holds at
 * that moment, and accessibility is then directed to the list. Pausing cancels the web service
 * calls that are still running.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import vp.mocca.app.R;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.views.PDFView;
import vp.mocca.app.util.PDFHolder;

/**
 * A simple {@link Fragment} subclass.
 * Activities that add it should implement the
 * {@link IPDFOverlayFragmentListener} interface
 * to handle interaction events.
 * Use the {@link PDFOverlayFragment#newInstance} factory
 * method to create an instance of this fragment.
 */
public class PDFOverlayFragment extends Fragment {
    /**
     * Holds at most one PDFView; it is created in onCreateView and refilled by reload on every
     * resume.
     */
    private BasicRecyclerViewAdapter mViewAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The host activity, set in onAttach; the close control calls finishPDFOverlay on it.
     */
    private IPDFOverlayFragmentListener mPDFOverlayListener;
    private PDFHolder mPDFHolder;

    public PDFOverlayFragment() {
        // Required empty public constructor
    }

    public static PDFOverlayFragment newInstance() {
        PDFOverlayFragment fragment = new PDFOverlayFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder reference is taken once, but its PDF is read again in each reload, so a PDF
        // replaced in the holder appears on the next resume.
        mPDFHolder = PDFHolder.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already run by the time onResume is called, so mRecyclerView and
        // mViewAdapter are not null here.
        updateModel(false);
        // After the rebuild, the list is sent accessibility action 64 with no arguments and then
        // announces itself as selected, in that order.
        mRecyclerView.performAccessibilityAction(64, null);
        mRecyclerView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }

    /**
     * {@link Fragment#onPause()}
     */
    public void onPause() {
        super.onPause();
        // Cancels the web service calls still running once the overlay leaves the foreground.
        ServiceProvider.getInstance().getWebService().cancel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails with a RuntimeException
        // that names the context.
        if (context instanceof IPDFOverlayFragmentListener) {
            mPDFOverlayListener = (IPDFOverlayFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IPDFOverlayFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_overlay, container, false);
        mRecyclerView = view.findViewById(R.id.rv_overlay);
        RelativeLayout rl = view.findViewById(R.id.container_overlay_root);
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.customPDFOverlayBackgroundColor));
        view.findViewById(R.id.container_overlay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is left to the host; the fragment does not remove itself.
                mPDFOverlayListener.finishPDFOverlay();
            }
        });
        loadAdapter();
        return view;
    }

    /**
     * Load the recycler view adapter
     */
    private void loadAdapter() {
        mViewAdapter = new BasicRecyclerViewAdapter();
        // Overrides canScrollVertically to return false, so the list itself never scrolls
        // vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {

            @Override
            public boolean canScrollVertically() {
                return false; // disable vertical scrolling
            }

        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mViewAdapter);
    }

    /**
     * Rebuilds the list through reload; isForced is not passed on.
     */
    private void updateModel(boolean isForced) {
        reload();
    }

    private void reload() {
        // Clearing first keeps repeated resumes from stacking PDF views. If there is no holder or
        // no PDF, the list stays empty.
        mViewAdapter.clear();
        if(mPDFHolder != null && mPDFHolder.getPDF() != null)
            mViewAdapter.addView(new PDFView(mPDFHolder.getPDF(), getActivity()));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface IPDFOverlayFragmentListener {
        /**
         * Called when the close control is clicked.
         */
        void finishPDFOverlay();
    }
}
