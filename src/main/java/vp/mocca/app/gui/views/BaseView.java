package vp.mocca.app.gui.views;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Observer;

/**
 * One item of a list shown through BasicRecyclerViewAdapter. The adapter creates the holder for
 * the item's ViewType (its ordinal is the adapter's view type) and binds it with setGUI. Views
 * observe the models they show.
 */
public abstract class BaseView implements Observer {

    public enum ViewType {
        ActivityViewType,
        AllergensSelectionViewType,
        AllergensViewType,
        AutomaticReloadViewType,
        CardItemViewType,
        ChairCoverageCardViewType,
        CreditTopupViewType,
        FeedbackItemFile,
        FeedbackItemMultiSelect,
        FeedbackItemSingleSelect,
        FeedbackItemStarRating,
        HomeSimpleHalfCardView,
        InputFormImageViewType,
        LanguageViewType,
        NewsFeedCardViewType,
        NutrientCardGoalViewType,
        NutrientCardViewType,
        OrderHistoryViewType,
        PDFViewViewType,
        ParkingLotViewType,
        PaymentViewTypeQR,
        PersonalDataViewType,
        RestaurantViewType,
        SettingsViewType,
        SimpleHeaderViewType,
        ToastMessageViewType,
        TransactionsCardViewType,
        WebViewViewType
    }

    private final ViewType mViewType;
    protected Activity mActivity;

    protected BaseView(ViewType viewType, Activity activity) {
        mViewType = viewType;
        mActivity = activity;
    }

    public ViewType getViewType() {
        return mViewType;
    }

    public abstract void setGUI(RecyclerView.ViewHolder viewHolder);
}
