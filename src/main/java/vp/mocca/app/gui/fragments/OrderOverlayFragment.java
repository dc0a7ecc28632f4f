package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;

/**
 * Overlay over the article list that shows the image of the tapped article large (the image the
 * article model holds as selected). The close button hands back to the host.
 */
public class OrderOverlayFragment extends Fragment {

    private IOrderOverlayListener mOrderOverlayListener;

    public OrderOverlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IOrderOverlayListener) {
            mOrderOverlayListener = (IOrderOverlayListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IOrderOverlayListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOrderOverlayListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_overlay, container, false);

        ImageView image = view.findViewById(R.id.iv_order_overlay_image);
        byte[] selectedImage = ModelManager.getInstance().getArticleModel().getSelectedImage();
        if (selectedImage != null && selectedImage.length > 0) {
            image.setImageBitmap(BitmapFactory.decodeByteArray(selectedImage, 0, selectedImage.length));
        }

        view.findViewById(R.id.iv_order_overlay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderOverlayListener.finishOrderOverlay();
            }
        });
        return view;
    }

    /**
     * Implemented by the host activity, which closes the overlay.
     */
    public interface IOrderOverlayListener {
        void finishOrderOverlay();
    }
}
