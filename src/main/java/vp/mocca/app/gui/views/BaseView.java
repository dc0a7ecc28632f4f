/*
 * Common base of the list items. Each instance carries a fixed ViewType and the Activity it was
 * created with. As an Observer it leaves update to the subclasses, and the views here implement
 * update by rebinding their last holder through setGUI.
 */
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

    /**
     * The constants' ordinals serve as adapter view types. Inserting, removing or reordering
     * constants therefore changes the number of every constant after that point.
     */
    public enum ViewType {
        AccountEditViewType,
        AccountInfoViewType,
        ActivityViewType,
        AllergenLegendViewType,
        AllergensSelectionViewType,
        AllergensViewType,
        ArticleCardViewType,
        AutomaticReloadViewType,
        BonlineItemViewType,
        BonusDetailCardViewType,
        ButtonItemViewType,
        CardItemViewType,
        ChairCoverageCardViewType,
        ChangePasswordViewType,
        CreditTopupViewType,
        CreditViewType,
        DatePickerViewType,
        FeedbackItemFile,
        FeedbackItemFreeText,
        FeedbackItemMultiSelect,
        FeedbackItemSingleSelect,
        FeedbackItemStarRating,
        FeedbackViewType,
        HomeNutrientCardViewType,
        HomeSimpleHalfCardView,
        HomeTransactionCardViewType,
        HorizontalSwipeContainerViewType,
        InputFormEmailValidationViewType,
        InputFormImageViewType,
        InputFormSelectionViewType,
        InputFormTextViewType,
        LanguageViewType,
        LoginSelectionViewType,
        LoginViewType,
        LogoutViewType,
        NewsFeedCardViewType,
        NutrientCardGoalViewType,
        NutrientCardViewType,
        NutrientCorrectionSliderViewType,
        OrderCartArticleViewType,
        OrderHistoryViewType,
        ParkingLotViewType,
        PaymentModuleViewType,
        PaymentViewTypeQR,
        PayoutViewType,
        PDFViewViewType,
        PersonalDataViewType,
        RangeSliderViewType,
        ReceiptLineViewType,
        RestaurantViewType,
        SettingsViewType,
        SimpleFooterViewType,
        SimpleHeaderViewType,
        SpinnerItemViewType,
        TicketCardViewType,
        ToastMessageViewType,
        TopupViewType,
        TransactionsCardViewType,
        WeatherCurrentViewType,
        WeatherForecastViewType,
        WebViewViewType
    }

    /**
     * Fixed at construction; getViewType is its only reader here.
     */
    private final ViewType mViewType;
    /**
     * Subclasses use this for colors, inflation and runOnUiThread. It is not reassigned in this
     * class.
     */
    protected Activity mActivity;

    protected BaseView(ViewType viewType, Activity activity) {
        mViewType = viewType;
        mActivity = activity;
    }

    public ViewType getViewType() {
        return mViewType;
    }

    /**
     * Called with the holder created for getViewType. The views here also accept null and then
     * only drop their holder reference.
     */
    public abstract void setGUI(RecyclerView.ViewHolder viewHolder);
}
