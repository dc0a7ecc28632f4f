package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.Article_DTO;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Overlay over the article list that shows the article which dish tracking found in the photo
 * (the article model's current detected article): its image, name and price. Add lets the host put
 * it into the order (and close the overlay); close just closes it.
 */
public class DishtrackerOverlayFragment extends Fragment {

    private IDishtrackerOverlayListener mDishtrackerOverlayListener;

    public DishtrackerOverlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IDishtrackerOverlayListener) {
            mDishtrackerOverlayListener = (IDishtrackerOverlayListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IDishtrackerOverlayListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDishtrackerOverlayListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dishtracker_overlay, container, false);
        TextModel textModel = ModelManager.getInstance().getTextModel();

        Article_DTO article = ModelManager.getInstance().getArticleModel().getCurrentDetectedArticle();
        if (article != null) {
            TextView title = view.findViewById(R.id.tv_dishtracker_overlay_title);
            title.setText(article.Name + " - " + (article.GrossPrice != null ? StringFormatHelper.formatWithCurrency(article.GrossPrice.doubleValue()) : "-"));
            if (article.Image != null && article.Image.length > 0) {
                ImageView image = view.findViewById(R.id.iv_dishtracker_overlay_image);
                image.setImageBitmap(BitmapFactory.decodeByteArray(article.Image, 0, article.Image.length));
            }
        }

        View addButton = view.findViewById(R.id.btn_dishtracker_overlay_add);
        addButton.setContentDescription(textModel.getDynamicText(TextKeys.ACCESSABILITY_ADD.toString()));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDishtrackerOverlayListener.onItemAdd();
            }
        });
        view.findViewById(R.id.iv_dishtracker_overlay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDishtrackerOverlayListener.finishDishtrackerOverlay();
            }
        });
        return view;
    }

    /**
     * Implemented by the host activity: onItemAdd adds the detected article to the order and
     * closes the overlay, finishDishtrackerOverlay only closes it.
     */
    public interface IDishtrackerOverlayListener {
        void finishDishtrackerOverlay();

        void onItemAdd();
    }
}
