/*
 * Shows the picture stored in an input form field's configuration, or a placeholder person icon
 * when there is none, and wires the gallery, camera and clear buttons to the form's ClickListener.
 * The form does the picking: it replaces the configuration through setConfiguration, and update,
 * the Observer callback, rebinds the last holder so the new picture shows. Binding errors are
 * logged, not thrown.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.gui.views.viewholder.InputFormImageViewHolder;
import vp.mocca.app.util.inputform.ImageItem;
import vp.mocca.app.util.inputform.InputFormConfiguration;
import vp.mocca.app.util.inputform.InputFormViewCreator;

/**
 * The picture of an input form; its actions (gallery, camera, clear) go to the form's listener,
 * and the picked picture comes back as a new configuration of the field.
 */
public class InputFormImageView extends BaseView {

    /**
     * Replaced as a whole when a picture is picked or cleared; this view only reads it.
     */
    private InputFormConfiguration mConfiguration;
    /**
     * Last bound holder, kept so update can redraw; null until the first binding or after a
     * binding with null.
     */
    private InputFormImageViewHolder mViewHolder;
    private final InputFormViewCreator.ClickListener mListener;

    public InputFormImageView(InputFormConfiguration configuration, InputFormViewCreator.ClickListener listener, Activity activity) {
        super(ViewType.InputFormImageViewType, activity);
        mConfiguration = configuration;
        mListener = listener;
    }

    public InputFormConfiguration getConfiguration() {
        return mConfiguration;
    }

    public void setConfiguration(InputFormConfiguration configuration) {
        mConfiguration = configuration;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        InputFormImageViewHolder holder = (InputFormImageViewHolder) viewHolder;
        // Stored even when null, so a later update does not redraw a holder this row no longer
        // owns.
        mViewHolder = holder;
        if (holder == null) {
            return;
        }

        try {
            ImageItem image = mConfiguration.getImage();
            // A null item, null bytes and an empty array all count as no picture, so the
            // placeholder shows and the clear button is hidden.
            boolean hasImage = image != null && image.bytes != null && image.bytes.length > 0;
            if (hasImage) {
                holder.mIvImage.setImageBitmap(BitmapFactory.decodeByteArray(image.bytes, 0, image.bytes.length));
            } else {
                holder.mIvImage.setImageResource(R.drawable.ic_person);
            }
            // The field title doubles as the picture's description for screen readers.
            holder.mIvImage.setContentDescription(mConfiguration.getTitle());
            holder.mIvClear.setVisibility(hasImage ? View.VISIBLE : View.GONE);

            // The buttons only report the tap; the listener decides what happens and hands back
            // the new configuration.
            holder.mIvGallery.setOnClickListener(v -> mListener.onGalleryClicked());
            holder.mIvCamera.setOnClickListener(v -> mListener.onCameraClicked());
            holder.mIvClear.setOnClickListener(v -> mListener.onClearImageClicked());
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in InputFormImageView", e.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
