/*
 * Keeps an ordered list of BaseView rows and serves it to a RecyclerView. addView and clear change
 * the list and notify the adapter, getItemViewType turns a row's ViewType into its ordinal,
 * onCreateViewHolder turns that ordinal back into the enum to pick a holder class and item layout,
 * and onBindViewHolder hands the holder to the row at that position. The ordinal only makes a
 * round trip inside the running app, so it just has to agree between getItemViewType and
 * onCreateViewHolder. Each ViewType a row can report needs a case in the switch, or creating its
 * holder throws.
 */
package vp.mocca.app.gui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vp.mocca.app.R;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.viewholder.*;

/**
 * The list of the screens: each BaseView is one row. The row's view type is the ordinal of its
 * ViewType; the holder and item layout of that type are created here and bound by the view's setGUI.
 */
public class BasicRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row order here is the on-screen order, and the position in every RecyclerView callback
     * indexes this list directly.
     */
    private final List<BaseView> mItems = new ArrayList<>();

    public void addView(BaseView view) {
        // Appends at the end, so the new row's position is the old size: with three rows it lands
        // at position 3, which is what size() - 1 gives after the add.
        mItems.add(view);
        // The screens rebuild their lists without telling the adapter, so each change is told here.
        notifyItemInserted(mItems.size() - 1);
    }

    public void clear() {
        mItems.clear();
        // A full change rather than a removed range, since every row goes; it is sent even when
        // the list was already empty.
        notifyDataSetChanged();
    }

    public List<BaseView> getItems() {
        // Returns the backing list itself, so rows added or removed through it skip the
        // notifications of addView and clear, and the caller must notify the adapter.
        return mItems;
    }

    /**
     * Collects, in list order, the rows whose ViewType ordinal equals viewType; the result is a
     * new list, empty when no row matches, so changing it leaves the adapter untouched.
     */
    public List<BaseView> getItems(int viewType) {
        List<BaseView> items = new ArrayList<>();
        for (BaseView item : mItems) {
            if (item.getViewType().ordinal() == viewType) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView reuses a holder only for rows of the same view type, so a row is bound to a
        // holder created for its own ViewType.
        return mItems.get(position).getViewType().ordinal();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A recycled holder still shows the last row bound to it, so setGUI has to set every part
        // of the holder it relies on, not only what differs from the layout's defaults.
        mItems.get(position).setGUI(holder);
    }

    private static View inflate(ViewGroup parent, int layout) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is still passed
        // so the layout's root gets layout params resolved against the RecyclerView.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so it is a valid ordinal; an index outside the enum
        // would throw ArrayIndexOutOfBoundsException here, before the switch is reached.
        switch (BaseView.ViewType.values()[viewType]) {
            case AccountEditViewType:
                return new AccountEditViewHolder(inflate(parent, R.layout.account_edit_view_item));
            case AccountInfoViewType:
                return new AccountInfoViewHolder(inflate(parent, R.layout.account_info_view_item));
            case ActivityViewType:
                // Holder and layout names do not always match the type name: this type uses the
                // activity level holder, ParkingLotViewType the parking lot card holder and
                // layout, and TransactionsCardViewType the plain transaction holder and layout.
                return new ActivityLevelViewHolder(inflate(parent, R.layout.activity_level_view_item));
            case AllergenLegendViewType:
                return new AllergenLegendViewHolder(inflate(parent, R.layout.allergen_legend_view_item));
            case AllergensSelectionViewType:
                return new AllergensSelectionViewHolder(inflate(parent, R.layout.allergens_selection_view_item));
            case AllergensViewType:
                return new AllergensViewHolder(inflate(parent, R.layout.allergens_view_item));
            case ArticleCardViewType:
                return new ArticleCardViewHolder(inflate(parent, R.layout.article_card_view_item));
            case AutomaticReloadViewType:
                return new AutomaticReloadViewHolder(inflate(parent, R.layout.automatic_reload_view_item));
            case BonlineItemViewType:
                return new BonlineItemViewHolder(inflate(parent, R.layout.bonline_item_view_item));
            case BonusDetailCardViewType:
                return new BonusDetailCardViewHolder(inflate(parent, R.layout.bonus_detail_card_view_item));
            case ButtonItemViewType:
                return new ButtonItemViewHolder(inflate(parent, R.layout.button_item_view_item));
            case CardItemViewType:
                return new CardItemViewHolder(inflate(parent, R.layout.card_item_view_item));
            case ChairCoverageCardViewType:
                return new ChairCoverageCardViewHolder(inflate(parent, R.layout.chair_coverage_card_view_item));
            case ChangePasswordViewType:
                return new ChangePasswordViewHolder(inflate(parent, R.layout.change_password_view_item));
            case CreditTopupViewType:
                return new CreditTopupViewHolder(inflate(parent, R.layout.credit_topup_view_item));
            case CreditViewType:
                return new CreditViewHolder(inflate(parent, R.layout.credit_view_item));
            case DatePickerViewType:
                return new DatePickerViewHolder(inflate(parent, R.layout.date_picker_view_item));
            case FeedbackItemFile:
                return new FeedbackItemFileViewHolder(inflate(parent, R.layout.feedback_item_file_view_item));
            case FeedbackItemFreeText:
                return new FeedbackItemFreeTextViewHolder(inflate(parent, R.layout.feedback_item_free_text_view_item));
            case FeedbackItemMultiSelect:
                return new FeedbackItemMultiSelectViewHolder(inflate(parent, R.layout.feedback_item_multi_select_view_item));
            case FeedbackItemSingleSelect:
                return new FeedbackItemSingleSelectViewHolder(inflate(parent, R.layout.feedback_item_single_select_view_item));
            case FeedbackItemStarRating:
                return new FeedbackItemStarRatingViewHolder(inflate(parent, R.layout.feedback_item_star_rating_view_item));
            case FeedbackViewType:
                return new FeedbackViewHolder(inflate(parent, R.layout.feedback_view_item));
            case HomeNutrientCardViewType:
                return new HomeNutrientCardViewHolder(inflate(parent, R.layout.home_nutrient_card_view_item));
            case HomeSimpleHalfCardView:
                return new HomeSimpleHalfCardViewHolder(inflate(parent, R.layout.home_simple_half_card_view_item));
            case HomeTransactionCardViewType:
                return new HomeTransactionCardViewHolder(inflate(parent, R.layout.home_transaction_card_view_item));
            case LanguageViewType:
                return new LanguageViewHolder(inflate(parent, R.layout.language_view_item));
            case LoginSelectionViewType:
                return new LoginSelectionViewHolder(inflate(parent, R.layout.login_selection_view_item));
            case LoginViewType:
                return new LoginViewHolder(inflate(parent, R.layout.login_view_item));
            case LogoutViewType:
                return new LogoutViewHolder(inflate(parent, R.layout.logout_view_item));
            case NewsFeedCardViewType:
                return new NewsFeedCardViewHolder(inflate(parent, R.layout.news_feed_card_view_item));
            case NutrientCardGoalViewType:
                return new NutrientCardGoalViewHolder(inflate(parent, R.layout.nutrient_card_goal_view_item));
            case NutrientCorrectionSliderViewType:
                return new NutrientCorrectionSliderViewHolder(inflate(parent, R.layout.nutrient_correction_slider_view_item));
            case OrderHistoryViewType:
                return new OrderHistoryViewHolder(inflate(parent, R.layout.order_history_view_item));
            case ParkingLotViewType:
                return new ParkingLotCardViewHolder(inflate(parent, R.layout.parking_lot_card_view_item));
            case PaymentModuleViewType:
                return new PaymentModuleViewHolder(inflate(parent, R.layout.payment_module_view_item));
            case PaymentViewTypeQR:
                return new PaymentViewHolderQR(inflate(parent, R.layout.payment_view_item_qr));
            case PayoutViewType:
                return new PayoutViewHolder(inflate(parent, R.layout.payout_view_item));
            case PDFViewViewType:
                return new PDFViewHolder(inflate(parent, R.layout.pdf_view_item));
            case PersonalDataViewType:
                return new PersonalDataViewHolder(inflate(parent, R.layout.personal_data_view_item));
            case RangeSliderViewType:
                return new RangeSliderViewHolder(inflate(parent, R.layout.range_slider_view_item));
            case RestaurantViewType:
                return new RestaurantViewHolder(inflate(parent, R.layout.restaurant_view_item));
            case SettingsViewType:
                return new SettingViewHolder(inflate(parent, R.layout.settings_view_item));
            case SimpleFooterViewType:
                return new SimpleFooterViewHolder(inflate(parent, R.layout.simple_footer_view_item));
            case SimpleHeaderViewType:
                // This layout name and the weather forecast one below lack the view_item ending
                // the other rows use, so they cannot be derived from the type name.
                return new SimpleHeaderViewHolder(inflate(parent, R.layout.simple_header_item));
            case SpinnerItemViewType:
                return new SpinnerItemViewHolder(inflate(parent, R.layout.spinner_item_view_item));
            case TicketCardViewType:
                return new TicketCardViewHolder(inflate(parent, R.layout.ticket_card_view_item));
            case ToastMessageViewType:
                return new ToastViewHolder(inflate(parent, R.layout.toast_view_item));
            case TopupViewType:
                return new TopupViewHolder(inflate(parent, R.layout.topup_view_item));
            case TransactionsCardViewType:
                return new TransactionViewHolder(inflate(parent, R.layout.transaction_view_item));
            case WeatherCurrentViewType:
                return new WeatherCurrentViewHolder(inflate(parent, R.layout.weather_current_view_item));
            case WeatherForecastViewType:
                return new WeatherForecastViewHolder(inflate(parent, R.layout.weather_forecast_view));
            case WebViewViewType:
                return new WebViewViewHolder(inflate(parent, R.layout.webview_item));
            case HorizontalSwipeContainerViewType:
                return new HorizontalSwipeContainerViewHolder(inflate(parent, R.layout.horizontal_swipe_container_view_item));
            case OrderCartArticleViewType:
                return new OrderCartArticleViewHolder(inflate(parent, R.layout.order_cart_view_article_item));
            case ReceiptLineViewType:
                return new ReceiptLineViewHolder(inflate(parent, R.layout.receipt_line_view_item));
            case InputFormImageViewType:
                return new InputFormImageViewHolder(inflate(parent, R.layout.input_form_image_view_item));
            case InputFormTextViewType:
                return new InputFormTextViewHolder(inflate(parent, R.layout.input_form_text_view_item));
            case InputFormEmailValidationViewType:
                return new InputFormEmailValidationViewHolder(inflate(parent, R.layout.input_form_email_validation_view_item));
            case InputFormSelectionViewType:
                return new InputFormSelectionViewHolder(inflate(parent, R.layout.input_form_selection_view_item));
            default:
                // Reached for enum constants that have no case; a ViewType added to BaseView
                // without a case here therefore fails on the first row of that type, and the
                // message names the constant.
                throw new IllegalArgumentException("No holder for view type " + BaseView.ViewType.values()[viewType]);
        }
    }
}
