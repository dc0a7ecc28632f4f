/*
 * Builds one area card from a TableStatus_DTO. If the area has a URL, the card loads that page in
 * a web view and the title shows the name with the place count. Otherwise it shows the estimated
 * free seats, a usage percentage and a progress circle. All text and the progress value are
 * computed once in the constructor. setGUI binds them to the view holder and wires the favorite
 * star and the card click, and update rebinds to the last holder. setFavoriteIcon does nothing
 * until setGUI has stored a holder.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.TableStatus_DTO;

import java.text.DecimalFormat;
import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.ChairCoverageCardViewHolder;

import static com.selnera.core.interfaces.localstorage.TextKeys.ACCESSABILITY_DESELECTED;
import static com.selnera.core.interfaces.localstorage.TextKeys.ACCESSABILITY_FAVORITE;
import static com.selnera.core.interfaces.localstorage.TextKeys.ACCESSABILITY_SELECTED;
import static com.selnera.core.interfaces.localstorage.TextKeys.CHAIRCOVERAGE_FREESEAT;
import static com.selnera.core.interfaces.localstorage.TextKeys.CHAIRCOVERAGE_FREESEATS;
import static com.selnera.core.interfaces.localstorage.TextKeys.CHAIRCOVERAGE_USED;

public class ChairCoverageCardView extends BaseView {

    private ClickListener mListener;

    private String mName;
    private String mUrl;
    private float mProgress;
    private String mFreeSeats;
    private int mID;
    private ChairCoverageCardViewHolder mViewHolder;
    private ClickListenerFavorite mListenerFav;

    /**
     * Either listener may be null. A null favorite listener hides the star, and a null click
     * listener makes card clicks do nothing.
     */
    public ChairCoverageCardView(TableStatus_DTO tableStatus, ClickListenerFavorite favoriteListener, ClickListener pListener, Activity parentActivity) {
        super(ViewType.ChairCoverageCardViewType, parentActivity);
        mListenerFav = favoriteListener;
        mListener = pListener;
        initializeView(tableStatus);
    }

    /**
     * Any exception, such as a missing AreaInformation or a null count, is only logged and leaves
     * the fields at their defaults (null name, progress 0).
     */
    private void initializeView(TableStatus_DTO tableStatus) {
        try {
            mUrl = tableStatus.AreaInformation.Url;
            mID = tableStatus.AreaInformation.AreaNumber;
            if(mUrl != null && !mUrl.isEmpty()){
                mName = tableStatus.AreaInformation.Name + ": " + tableStatus.AreaInformation.PlaceCount ;
            } else {
                String free = tableStatus.EstimatedFreeChairs == 1 ? " " + ModelManager.getInstance().getTextModel().getDynamicText(CHAIRCOVERAGE_FREESEAT.toString()) : " " + ModelManager.getInstance().getTextModel().getDynamicText(CHAIRCOVERAGE_FREESEATS.toString());
                mName = tableStatus.AreaInformation.Name + ": " +  tableStatus.EstimatedFreeChairs + free;
                // Gives the used share of the places. For example, PlaceCount 40 with 10 free
                // gives (40 - 10) / 40 = 0.75.
                mProgress = (tableStatus.AreaInformation.PlaceCount - tableStatus.EstimatedFreeChairs.floatValue()) / tableStatus.AreaInformation.PlaceCount.floatValue();
                DecimalFormat df = new DecimalFormat("#.#");
                // The "#.#" pattern keeps at most one decimal. For example, 0.75 becomes "75%" and
                // 0.3333 becomes "33.3%", followed by the localised "used" text.
                mFreeSeats = df.format(mProgress*100.0f) + "% " + ModelManager.getInstance().getTextModel().getDynamicText(CHAIRCOVERAGE_USED.toString());
            }
        } catch (Exception e) {
            mViewHolder = null;
            ServiceProvider.getInstance().getLoggerService().logError("Error initializing ChairCoverageView", e.getMessage());
        }
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        // The holder is stored before the null check so that update() can rebind later. A null
        // argument therefore clears the stored holder.
        mViewHolder = (ChairCoverageCardViewHolder) viewHolder;
        if(viewHolder == null) {
            return;
        }

        try {
            mViewHolder.mTitle.setText(mName);

            if(mUrl != null && !mUrl.isEmpty()){
                mViewHolder.mWebView.setWebChromeClient(new WebChromeClient());
                mViewHolder.mWebView.getSettings().setJavaScriptEnabled(true);
                // The web settings and touch listener are reapplied on every bind, including
                // rebinds from update().
                mViewHolder.mWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // forward touches to the card, the web view still handles them
                        mViewHolder.mCard.onTouchEvent(event);

                        return false;
                    }
                });
                mViewHolder.mWebView.setVisibility(View.VISIBLE);
                mViewHolder.mWebView.loadUrl(mUrl);
                // The free-seat views are hidden because mFreeSeats and mProgress are never
                // computed for areas with a URL.
                mViewHolder.mFreeSeats.setVisibility(View.GONE);
                mViewHolder.mProgressCircle.setVisibility(View.GONE);
            } else {
                // Both branches set the visibility of every view, so a reused holder never keeps
                // views from the other display mode.
                mViewHolder.mWebView.setVisibility(View.GONE);
                mViewHolder.mFreeSeats.setVisibility(View.VISIBLE);
                mViewHolder.mFreeSeats.setText(mFreeSeats);
                mViewHolder.mProgressCircle.setVisibility(View.VISIBLE);
                mViewHolder.mProgressCircle.setProgress(mProgress);
            }

            if(mListenerFav != null){
                setFavoriteIcon();

                mViewHolder.mFavorite.setColorFilter(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                mViewHolder.mFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The star is refreshed after the listener returns and reads the favorite
                        // state from local storage, so it shows whatever the listener stored for
                        // mID.
                        mListenerFav.onFavoriteAreaCardViewClick(ChairCoverageCardView.this, mID);
                        setFavoriteIcon();
                    }
                });
            } else {
                mViewHolder.mFavorite.setVisibility(View.GONE);
            }

            mViewHolder.mCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null) {
                        mListener.onChairCoverageCardViewClick(ChairCoverageCardView.this);
                    }
                }
            });

        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for ChairCoverageView", e.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Rebinds to the stored holder; if there is none, setGUI returns at once.
        setGUI(mViewHolder);
    }

    public interface ClickListenerFavorite {
        void onFavoriteAreaCardViewClick(Object chairCoverageCardView, int id);
    }

    public interface ClickListener {
        void onChairCoverageCardViewClick(Object chairCoverageCardView);
    }

    /**
     * Besides the icon, sets the content description to the favorite label followed by the
     * selected or deselected text, so screen readers announce the current state.
     */
    public void setFavoriteIcon(){
        // call after GUI has been created
        if(mViewHolder != null && mViewHolder.mFavorite != null) {
            mViewHolder.mFavorite.setVisibility(View.VISIBLE);
            String selection = null;
            if (ServiceProvider.getInstance().getLocalStorageService().isFavoriteArea(mID)) {
                mViewHolder.mFavorite.setImageResource(R.drawable.ic_star_filled);
                selection = ModelManager.getInstance().getTextModel().getDynamicText(ACCESSABILITY_SELECTED.toString());
            } else {
                mViewHolder.mFavorite.setImageResource(R.drawable.ic_star);
                selection = ModelManager.getInstance().getTextModel().getDynamicText(ACCESSABILITY_DESELECTED.toString());
            }

            final String accessaibilityLabel = ModelManager.getInstance().getTextModel().getDynamicText(ACCESSABILITY_FAVORITE.toString());
            mViewHolder.mFavorite.setContentDescription(accessaibilityLabel + " " + selection);
        }
    }
}
