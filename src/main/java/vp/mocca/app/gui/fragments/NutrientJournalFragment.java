/*
 * Shows a nutrient journal for a chosen day, week or month as one scrolling list of newsfeed
 * items, a range slider, nutrient cards and purchase lines grouped under date headers. A range
 * change from the slider goes through onRangeChanged into the nutrient and transaction models, and
 * updateModels then starts their requests. The models call back into update() as an Observer,
 * which rebuilds the list with reload() once the nutrient and newsfeed models are no longer busy.
 * Observers are registered in onResume and removed in onPause, where pending web requests are also
 * cancelled. The day/week/month filter is kept in local storage, and updateTitleAndMenu derives
 * the slider title and the popup menu entries from it.
 */
package vp.mocca.app.gui.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.JournalFilterKey;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.ArrayOfNutrientInformation_DTO;
import com.selnera.webservice.easywsdl.Bonline_DTO;
import com.selnera.webservice.easywsdl.NutrientInformation_DTO;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.customviews.expandablesnackbar.ExpandableSnackbarInfoItem;
import vp.mocca.app.gui.customviews.expandablesnackbar.ExpandableSnackbarItemListener;
import vp.mocca.app.gui.customviews.rangeslider.RangeSlider;
import vp.mocca.app.gui.customviews.rangeslider.RangeSliderListener;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.items.HeaderItem;
import vp.mocca.app.gui.views.AssistantDataPackage;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.BonlineItemView;
import vp.mocca.app.gui.views.IAssistantViewListener;
import vp.mocca.app.gui.views.NutrientCardGoalView;
import vp.mocca.app.gui.views.RangeSliderView;
import vp.mocca.app.gui.views.SimpleHeaderView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.AssistantModel;
import vp.mocca.app.model.NutrientModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.TransactionModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.ExportHelper;
import vp.mocca.app.util.JournalFilterAdapter;
import vp.mocca.app.util.JournalFilterItem;
import vp.mocca.app.util.NutrientRangeHelper;
import vp.mocca.app.util.StringFormatHelper;

public class NutrientJournalFragment extends NewsfeedPresentableModuleFragment
    implements Observer,
    NutrientCardGoalView.ClickListenerFavorite,
    BonlineItemView.ClickListener,
    IAssistantViewListener,
    RangeSliderListener {
  /**
   * Date format for the per-day headers placed above purchase lines in reload: full weekday name,
   * then day.month.two-digit year.
   */
  private static final String PATTERN = "EEEE, dd.MM.yy";

  /**
   * The three listeners below come from the host in onAttach and are set to null in onDetach, so a
   * call through them after detach fails.
   */
  private IFragmentInteractionListener mFragmentInteractionListener;
  private IExpandableSnackbarListener mExpandableSnackbarListener;
  private IAssistantFragmentListener mAssistantFragmentListener;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private BasicRecyclerViewAdapter mViewAdapter;
  private NutrientModel mNutrientModel;
  private TransactionModel mTransactionModel;
  private AssistantModel mAssistantModel;
  private PersonalDataModel mPersonalDataModel;
  private RecyclerView mRecyclerView;
  private TextModel mTextModel;
  private ApplicationSettingModel mApplicationSettingModel;
  /**
   * Created once, on the first onResume that finds personal data insufficient, and then reused so
   * that onPause removes the same instance it added.
   */
  private ExpandableSnackbarInfoItem mExpandableSnackbarInfoItem;
  /**
   * Kept in a field so that a second tap on the calendar action dismisses the open popup instead
   * of opening another.
   */
  private ListPopupWindow mListPopupWindow;
  /**
   * Rebuilt by updateTitleAndMenu in the order day, week, month; popup click positions index
   * straight into this list.
   */
  private List<JournalFilterItem> mMenuEntries;
  private View mAnchor;
  /**
   * Created lazily in reload and kept across reloads, so the slider's date and filter survive each
   * rebuild of the adapter.
   */
  private RangeSliderView mRangeSliderView;
  /**
   * Title computed by updateTitleAndMenu and reused for the slider, the nutrients header and the
   * empty-purchases header.
   */
  private String mRangeSliderTitle;
  /**
   * These three flags tell whether the slider's date lies in the current day, week or month; only
   * the flag for the active filter can be true, and checkSelection reads them.
   */
  private boolean mSameDay;
  private boolean mSameWeek;
  private boolean mSameMonth;
  private GridLayoutManager mGridLayoutManager;
  /**
   * Force flag of the last updateModels call, handed on by update() when the newsfeed models
   * finish before the main models are requested.
   */
  private boolean mForceReload;
  /**
   * Adapter position that reload scrolls to; set when a purchase line is opened and reset to 0 by
   * a forced update or a range change that does not preserve scroll.
   */
  private int mScrollY;
  /**
   * The first onResume derives the range from the stored filter; later ones only refresh the
   * current range.
   */
  private boolean firstStart = true;

  public static NutrientJournalFragment newInstance() {
    return new NutrientJournalFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed so that onCreateOptionsMenu is called and the calendar and share actions appear.
    setHasOptionsMenu(true);
    mNutrientModel = ModelManager.getInstance().getNutritionModel();
    Date now = new Date();
    Date begin = NutrientRangeHelper.getDayBegin(now);
    Date end = NutrientRangeHelper.getDayEnd(now);
    // Both models get the same bounds for today, so the first requests cover a single day before
    // any filter is applied.
    mNutrientModel.setRange(begin, end);
    mTransactionModel = ModelManager.getInstance().getTransactionModel();
    mTransactionModel.setRange(begin, end);
    mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
    mAssistantModel = ModelManager.getInstance().getAssistantModel();
    mTextModel = ModelManager.getInstance().getTextModel();
    mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
    mMenuEntries = new ArrayList<>();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Sets up the list, pull-to-refresh and the grid; the adapter is filled later by reload.
    View v = inflater.inflate(R.layout.fragment_nutrient_journal, container, false);
    mAnchor = v.findViewById(R.id.anchor_nutrient_journal);
    mRecyclerView = v.findViewById(R.id.fragment_nutrient_journal_rv);
    mRecyclerView.setHasFixedSize(true);
    mSwipeRefreshLayout = v.findViewById(R.id.fragment_nutrient_journal_slr);
    mSwipeRefreshLayout.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            // Pull-to-refresh forces a reload, which also resets the saved scroll position.
            updateModels(true);
          }
        });

    // Nutrient cards take one span each, so two columns puts two cards per row, while every other
    // item fills the full row.
    int spanCount = 2;
    mGridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
    mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    // loadAdapter relies on mGridLayoutManager and mRecyclerView, so it must run after both are
    // assigned.
    loadAdapter();
    return v;
  }

  private void resetScrollState() {
    // With 0 stored, the next reload scrolls the list to its top.
    mScrollY = 0;
  }

  private void updateTitleAndMenu() {
    // The stored filter and the current time are only fallbacks for when the slider does not exist
    // yet; once it does, its own filter and date win.
    JournalFilterKey currentFilterKey =
        ServiceProvider.getInstance().getLocalStorageService().getJournalFilter();
    Date currentDate = new Date();

    if (mRangeSliderView != null && mRangeSliderView.getRangeSlider() != null) {
      currentFilterKey = mRangeSliderView.getRangeSlider().getFilterKey();
      currentDate = mRangeSliderView.getRangeSlider().getCurrentDate();
    }

    // Cleared first so that repeated calls, one per range change, do not pile up duplicate
    // entries.
    mMenuEntries.clear();
    JournalFilterItem day =
        new JournalFilterItem(
            mTextModel.getDynamicText(TextKeys.NUTRIENT_JOURNALDAILY.toString()),
            JournalFilterKey.DAY);
    JournalFilterItem week =
        new JournalFilterItem(
            mTextModel.getDynamicText(TextKeys.NUTRIENT_JOURNALWEEKLY.toString()),
            JournalFilterKey.WEEK);
    JournalFilterItem month =
        new JournalFilterItem(
            mTextModel.getDynamicText(TextKeys.NUTRIENT_JOURNALMONTHLY.toString()),
            JournalFilterKey.MONTH);

    // Reset before the switch so a flag from the previously active filter cannot linger.
    mSameDay = false;
    mSameWeek = false;
    mSameMonth = false;
    Calendar today = Calendar.getInstance();
    today.setTime(new Date());
    Calendar c = Calendar.getInstance();
    c.setTime(currentDate);
    StringBuilder builder = new StringBuilder();

    // When the date lies in the current period the title shows the "today", "current week" or
    // "current month" text; otherwise it shows the formatted date, the week-of-year text plus the
    // week number, or the "MMM y" month. The active filter's entry is then relabelled to that
    // current-period text, because picking it again jumps back to now in checkSelection. For
    // example, with the week filter on a date in week 12 of last year, the title is the
    // week-of-year text, a space and "12".
    switch (currentFilterKey) {
      case DAY: {
        if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR)
            && today.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
          mSameDay = true;
        }

        if(mSameDay)
        {
          builder.append(mTextModel.getDynamicText(TextKeys.NUTRIENT_TODAY.toString()));
          day.setTitle(
              mTextModel.getDynamicText(
                  TextKeys.NUTRIENT_JOURNALDAILY.toString()));
        }
        else
        {
          builder.append(StringFormatHelper.formatDate(c.getTime()));
          day.setTitle(
              mTextModel.getDynamicText(
                  TextKeys.NUTRIENT_TODAY.toString()));
        }
        break;
      }
      case WEEK: {
        String currentWeekText =
            mTextModel.getDynamicText(
                TextKeys.NUTRIENT_CURRENTWEEK.toString());
        if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR) &&
            today.get(Calendar.WEEK_OF_YEAR) == c.get(Calendar.WEEK_OF_YEAR)) {
          mSameWeek = true;
        }

        if(mSameWeek)
        {
          builder.append(mTextModel
              .getDynamicText(TextKeys.NUTRIENT_CURRENTWEEK.toString()));
          week.setTitle(
              mTextModel.getDynamicText(
                  TextKeys.NUTRIENT_JOURNALWEEKLY.toString()));
        }
        else
        {
          builder.append(mTextModel.getDynamicText(TextKeys.NUTRIENT_WEEKOFYEAR.toString()));
          builder.append(" ");
          builder.append(StringFormatHelper.format(c.getTime(), "w"));
          week.setTitle(currentWeekText);
        }
        break;
      }
      case MONTH: {
        if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR) &&
            today.get(Calendar.MONTH) == c.get(Calendar.MONTH)) {
          mSameMonth = true;
        }

        if(mSameMonth)
        {
          builder.append(mTextModel.getDynamicText(TextKeys.NUTRIENT_CURRENTMONTH.toString()));
          month.setTitle(
              mTextModel.getDynamicText(
                  TextKeys.NUTRIENT_JOURNALMONTHLY.toString()));
        }
        else
        {
          builder.append(StringFormatHelper.format(c.getTime(), "MMM y"));
          month.setTitle(
              mTextModel.getDynamicText(
                  TextKeys.NUTRIENT_CURRENTMONTH.toString()));
        }
        break;
      }
    }
    // The order here fixes the popup positions read in onItemClick.
    mMenuEntries.add(day);
    mMenuEntries.add(week);
    mMenuEntries.add(month);

    mRangeSliderTitle = builder.toString();

    // On the first call the slider may not exist yet; reload hands mRangeSliderTitle to its
    // constructor instead.
    if (mRangeSliderView != null) {
      mRangeSliderView.setTitle(mRangeSliderTitle);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof IFragmentInteractionListener) {
      mFragmentInteractionListener = (IFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement IFragmentInteractionListener");
    }

    if (context instanceof IExpandableSnackbarListener) {
      mExpandableSnackbarListener = (IExpandableSnackbarListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement IExpandableSnackbarListener");
    }

    if (context instanceof IAssistantFragmentListener) {
      mAssistantFragmentListener = (IAssistantFragmentListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement IAssistantFragmentListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mFragmentInteractionListener = null;
    mExpandableSnackbarListener = null;
    mAssistantFragmentListener = null;
  }

  /**
   * Items of type NutrientCardViewType or NutrientCardGoalViewType take one span; all others take
   * the full span count.
   */
  private void loadAdapter() {
    // A new adapter is made on each call; the span lookup reads the mViewAdapter field, so it
    // always sees the current adapter.
    mViewAdapter = new BasicRecyclerViewAdapter();
    mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // The adapter's integer view type is used as an index into BaseView.ViewType.values(), so
        // every view type the adapter reports must be one of those ordinals.
        BaseView.ViewType type = BaseView.ViewType.values()[mViewAdapter.getItemViewType(position)];
        switch (type) {
          case NutrientCardViewType:
          case NutrientCardGoalViewType:
            return 1;
          default:
            return mGridLayoutManager.getSpanCount();
        }
      }
    });
    mRecyclerView.setLayoutManager(mGridLayoutManager);
    mRecyclerView.setAdapter(mViewAdapter);
  }

  /**
   * Rebuilds the whole list from model state in a fixed order: newsfeed views, range slider,
   * nutrients header, nutrient cards or an info item, then purchase lines with date headers or a
   * header plus an info item. It returns early when the fragment has no context, for example after
   * detach.
   */
  private void reload() {
    if (getContext() == null) return;

    mViewAdapter.clear();
    for (BaseView view : getNewsfeedViews()) {
      mViewAdapter.addView(view);
    }

    // The slider is built only once; every later reload re-adds the same instance after the
    // adapter is cleared.
    if (mRangeSliderView == null) {
      JournalFilterKey filterKey =
          ServiceProvider.getInstance().getLocalStorageService().getJournalFilter();
      mRangeSliderView = new RangeSliderView(getActivity(), mRangeSliderTitle, filterKey, this);
    }
    mViewAdapter.addView(mRangeSliderView);

    // The header reads the nutrients text followed by the range title in parentheses, so the title
    // must be computed first.
    StringBuilder title = new StringBuilder();
    title.append(mTextModel.getDynamicText(TextKeys.NUTRIENT_NUTRIENTS.toString()));
    title.append(" (");
    title.append(mRangeSliderTitle);
    title.append(")");
    HeaderItem header = new HeaderItem(title.toString());
    SimpleHeaderView nutrientsHeader = new SimpleHeaderView(header, getActivity());
    mViewAdapter.addView(nutrientsHeader);
    ArrayOfNutrientInformation_DTO NI =
        mNutrientModel.getNutrientInformationArray();
    // The length of the model's range in days is handed unchanged to every nutrient card.
    int rages = mNutrientModel.getRangeInDays();
    if (NI != null && NI.size() > 0) {
      for (NutrientInformation_DTO nutrient : NI) {
        NutrientCardGoalView nutrientCardView =
            new NutrientCardGoalView(nutrient, 1.0f, rages, getActivity(), this);
        mViewAdapter.addView(nutrientCardView);
        // The assistant key is the nutrient prefix followed by the nutrient's short name; the
        // assistant action is attached only when that description is non-null and non-empty.
        String text =
            mAssistantModel.getUserDescription(
                TextKeys.ASSISTANT_NUTRIENT_.toString() + nutrient.NutrientShortName);
        if (text != null && !text.isEmpty()) {
          nutrientCardView.setAssistantAction(this, new AssistantDataPackage<>(text));
        }
      }
    } else {
      ToastInfoView missing = new ToastInfoView(
          getActivity(),
          ToastInfoView.ToastInfoViewType.INFO,
          mTextModel.getDynamicText(TextKeys.NUTRIENT_JOURNALNONUTRIENTS.toString()));
      mViewAdapter.addView(missing);
    }

    List<Bonline_DTO> bonlines = mTransactionModel.getBonlinesByPerson();
    if (bonlines != null && bonlines.size() > 0) {
      // Starting at the epoch makes the first dated purchase get a header, unless its day formats
      // the same as the epoch date.
      Date lastKeyDate = new Date(0);
      for (Bonline_DTO bonline : bonlines) {
        Date newKeyDate = bonline.BonCreationDate;
        // Days are compared by their formatted date strings, so purchases on the same calendar day
        // share one header; for example, three purchases on two days produce two headers. A
        // purchase with a null date gets no header and sets lastKeyDate to null, so the purchase
        // after it gets no header either.
        if (lastKeyDate != null
            && newKeyDate != null
            && !StringFormatHelper.formatDate(lastKeyDate)
            .equals(StringFormatHelper.formatDate(newKeyDate))) {
          HeaderItem dateHeader =
              new HeaderItem(StringFormatHelper.format(newKeyDate, PATTERN));
          SimpleHeaderView dateHeaderView = new SimpleHeaderView(dateHeader, getActivity());
          mViewAdapter.addView(dateHeaderView);
        }
        lastKeyDate = newKeyDate;
        BonlineItemView item =
            new BonlineItemView(bonline, mApplicationSettingModel, this, getActivity());
        mViewAdapter.addView(item);
      }
    } else {
      // With no purchases, the empty-state header shows the range title rather than a date.
      HeaderItem bonlinesHeader = new HeaderItem(mRangeSliderTitle);
      SimpleHeaderView bonlinesHeaderView = new SimpleHeaderView(bonlinesHeader, getActivity());
      mViewAdapter.addView(bonlinesHeaderView);
      ToastInfoView missing = new ToastInfoView(
          getActivity(),
          ToastInfoView.ToastInfoViewType.INFO,
          mTextModel.getDynamicText(TextKeys.NUTRIENT_JOURNALNOPRODUCTS.toString()));
      mViewAdapter.addView(missing);
    }
    // Restores the position saved when a purchase was opened, or the top after a reset.
    mRecyclerView.getLayoutManager().scrollToPosition(mScrollY);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered here and removed in onPause, so model notifications only arrive while the
    // fragment is resumed.
    mNutrientModel.addObserver(this);
    mTransactionModel.addObserver(this);
    mApplicationSettingModel.addObserver(this);
    // On the first resume the range comes from the stored filter and the slider date, or now if
    // there is no slider, and goes through onRangeChanged without preserving scroll.
    if (firstStart) {
      firstStart = false;
      JournalFilterKey currentFilterKey =
          ServiceProvider.getInstance().getLocalStorageService().getJournalFilter();

      Date refDate = new Date();
      if(mRangeSliderView != null && mRangeSliderView.getRangeSlider() != null)
      {
        refDate = mRangeSliderView.getRangeSlider().getCurrentDate();
      }
      Pair<Date, Date> range =
          NutrientRangeHelper.getRange(currentFilterKey, refDate);
      onRangeChanged(range.first, range.second, false);
    } else {
      // A product's detail sets the shared nutrient model to the day of that purchase.
      if (mRangeSliderView != null && mRangeSliderView.getRangeSlider() != null) {
        Pair<Date, Date> range = NutrientRangeHelper.getRange(
            mRangeSliderView.getRangeSlider().getFilterKey(), mRangeSliderView.getRangeSlider().getCurrentDate());
        mNutrientModel.setRange(range.first, range.second);
      }
      // A non-forced update keeps mScrollY, so returning from a purchase's detail scrolls back to
      // where it was opened.
      updateModels(false);
    }
    // The flag is cleared before updating, so one change in personal data triggers only one forced
    // update; this can follow the update started above.
    if (mPersonalDataModel.getModiefiedPersonalData()) {
      mPersonalDataModel.setModifiedPersonalData(false);
      updateModels(true);
    }

    // When personal data is too sparse for the nutrient calculation, a snackbar item is shown
    // whose click opens PersonalDataFragment.
    if (!mPersonalDataModel.hasEnoughPersonalDataForNutrientCalculation()) {
      if (mExpandableSnackbarInfoItem == null) {
        mExpandableSnackbarInfoItem = new ExpandableSnackbarInfoItem(
            getContext(),
            mTextModel
                .getDynamicText(TextKeys.ERROR_NUTRIENTCALCULATIONNOTACCURATE.toString()),
            new ExpandableSnackbarItemListener() {
              @Override
              public void onExpandableSnackbarClicked() {
                mFragmentInteractionListener.onFragmentInteraction(
                    PersonalDataFragment.class);
              }
            });
      }
      mExpandableSnackbarListener.addExpandableSnackBarItem(mExpandableSnackbarInfoItem);
      mExpandableSnackbarListener.updateExpandableSnackBarView();
    }
  }

  private void updateModels(boolean forceReload) {
    // Shows the spinner and disables the slider until update() finds the models idle. The newsfeed
    // models are asked first; when updateNewsfeedPresentableModels returns false the main models
    // are requested at once, otherwise update() requests them after the newsfeed notifications
    // arrive.
    if (forceReload) {
      resetScrollState();
    }
    mSwipeRefreshLayout.setRefreshing(true);
    enableViews(false);
    // Stored so that update() can pass the same flag to updateMainModels later.
    mForceReload = forceReload;
    if (!updateNewsfeedPresentableModels(forceReload)) {
      updateMainModels(forceReload);
    }
  }

  private void enableViews(boolean enabled) {
    if (mRangeSliderView != null && mRangeSliderView.getRangeSlider() != null) {
      mRangeSliderView.getRangeSlider().setEnabled(enabled);
    }
  }

  private void updateMainModels(boolean forceReload) {
    // All three requests report back through update(); none of them return data here.
    mNutrientModel.update(forceReload);
    mApplicationSettingModel.requestRelevantArticleName(forceReload);
    mTransactionModel.requestBonlinesByPerson(forceReload);
  }

  @Override
  public void onPause() {
    super.onPause();
    mNutrientModel.deleteObserver(this);
    mTransactionModel.deleteObserver(this);
    mApplicationSettingModel.deleteObserver(this);
    // Cancels in-flight web requests so their results do not arrive after the observers are gone.
    ServiceProvider.getInstance().getWebService().cancel();
    // The item can still be null here if personal data was sufficient on every resume so far.
    mExpandableSnackbarListener.removeExpandableSnackBarItem(mExpandableSnackbarInfoItem);
    mExpandableSnackbarListener.updateExpandableSnackBarView();
  }

  @Override
  public void update(Observable observable, Object o) {
    // Only NotifyArgument payloads are handled, and only while the fragment has an activity.
    if (!(o instanceof NotifyArgument)) return;
    if (getActivity() == null) return;

    final NotifyArgument notifyArgument = (NotifyArgument) o;

    // The work is posted to the UI thread because it touches views and the adapter.
    getActivity()
        .runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                // A broadcast error cancels all requests, stops the spinner and shows the error
                // message as a toast, skipping the rebuild.
                if (notifyArgument.isErrorOccurred()
                    && notifyArgument.getIdentifier() == "notify_argument_broadcast") {
                  ServiceProvider.getInstance().getWebService().cancel();
                  mSwipeRefreshLayout.setRefreshing(false);
                  DialogController.getInstance()
                      .showToastForString(
                          getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                  return;
                }

                // The article-name result stops the spinner even while other models may still be
                // loading.
                if (notifyArgument.getIdentifier() == "application_setting_relevant_article_name") {
                  mSwipeRefreshLayout.setRefreshing(false);
                }
                // A changed purchase line triggers a full forced update; the list is rebuilt once
                // that update reports back.
                if (notifyArgument.getIdentifier() == "nutrient_model_update_bonline") {
                  updateModels(true);
                  return;
                }
                // Once the newsfeed models are done, the main models are requested with the force
                // flag kept from updateModels.
                if (((notifyArgument.getIdentifier() == "application_setting_news_feed_header_settings") ||
                    (notifyArgument.getIdentifier() == "news_feed_model_identifier_news_feed"))
                    && !isNewsfeedPresentableModelBusy()) {
                  updateMainModels(mForceReload);
                }

                // Rebuilds only once the nutrient and newsfeed models are idle, then hides the
                // spinner and re-enables the slider.
                if(!mNutrientModel.isBusy() && !isNewsfeedPresentableModelBusy()) {
                  reload();
                  mSwipeRefreshLayout.setRefreshing(false);
                  enableViews(true);
                }
              }
            });
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // The menu is inflated through the branding helper; the titles set below are its accessibility
    // labels.
    BrandingMenuHelper.inflate(R.menu.action_menu_nutrient_journal, menu, getActivity(), inflater);

    // set accessibility descriptions for the action bar items
    menu.findItem(R.id.action_nutrient_journal_container)
        .setTitle(mTextModel.getDynamicText(TextKeys.ACCESSABILITY_CALENDAR.toString()));
    menu.findItem(R.id.action_nutrient_journal_share)
        .setTitle(mTextModel.getDynamicText(TextKeys.ACCESSABILITY_SHARE.toString()));

    // Fills mMenuEntries so the calendar popup has its entries before it is first opened.
    updateTitleAndMenu();
  }

  /**
   * Picking the filter that is already active while the slider shows another period moves the
   * slider back to now; for example, with the day filter on a past day, the entry labelled "today"
   * jumps to today. Picking any filter sets it on the slider and stores it for the next start.
   */
  private void checkSelection(JournalFilterItem clickedItem) {
    if (mRangeSliderView == null || mRangeSliderView.getRangeSlider() == null) return;

    RangeSlider rangeSlider = mRangeSliderView.getRangeSlider();
    ILocalStorageService local = ServiceProvider.getInstance().getLocalStorageService();
    switch (clickedItem.getJournalFilterKey()) {
      case DAY:
        if (rangeSlider.getFilterKey() == JournalFilterKey.DAY) {
          if (!mSameDay) {
            rangeSlider.setCurrentDate(new Date());
          }
        }
        mRangeSliderView.setFilterKey(JournalFilterKey.DAY);
        local.setJournalFilter(JournalFilterKey.DAY);
        break;
      case WEEK:
        if (rangeSlider.getFilterKey() == JournalFilterKey.WEEK) {
          if (!mSameWeek) {
            rangeSlider.setCurrentDate(new Date());
          }
        }
        mRangeSliderView.setFilterKey(JournalFilterKey.WEEK);
        local.setJournalFilter(JournalFilterKey.WEEK);
        break;
      case MONTH:
        if (rangeSlider.getFilterKey() == JournalFilterKey.MONTH) {
          if (!mSameMonth) {
            rangeSlider.setCurrentDate(new Date());
          }
        }
        mRangeSliderView.setFilterKey(JournalFilterKey.MONTH);
        local.setJournalFilter(JournalFilterKey.MONTH);
        break;
      default:
        break;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case R.id.action_nutrient_journal_container: {
        // A second tap on the calendar action closes the open popup.
        if (mListPopupWindow != null && mListPopupWindow.isShowing()) {
          mListPopupWindow.dismiss();
          return true;
        }

        // A new popup is built on each open from the current mMenuEntries, so its labels reflect
        // the latest updateTitleAndMenu call.
        JournalFilterAdapter adapter =
            new JournalFilterAdapter(getContext(), R.layout.spinner_style, mMenuEntries);
        mListPopupWindow = new ListPopupWindow(getContext());
        mListPopupWindow.setAnchorView(mAnchor);
        mListPopupWindow.setModal(true);
        mListPopupWindow.setWidth(ListPopupWindow.MATCH_PARENT);
        mListPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        mListPopupWindow.setAdapter(adapter);
        mListPopupWindow.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListPopupWindow.dismiss();
                // The position indexes mMenuEntries directly, so the adapter must list the entries
                // in the same order.
                JournalFilterItem current = mMenuEntries.get(position);
                checkSelection(current);
              }
            });
        mListPopupWindow.show();
        break;
      }
      case R.id.action_nutrient_journal_share: {
        // Exports the loaded purchase lines to CSV and shares the file through the FileProvider
        // with a read grant; with no data, an error toast is shown instead.
        if (mTransactionModel != null) {
          List<Bonline_DTO> data = mTransactionModel.getBonlinesByPerson();
          if (data == null || data.size() <= 0) {
            DialogController.getInstance()
                .showToastForTextKey(getActivity(), TextKeys.ERROR_NODATA, Toast.LENGTH_LONG);
            break;
          }
          File cvsDocument = ExportHelper.exportCSV(data, getActivity());
          if (cvsDocument != null && cvsDocument.exists()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri =
                FileProvider.getUriForFile(
                    getActivity(),
                    getResources().getString(R.string.authority_fileprovider),
                    cvsDocument);
            shareIntent.setType("text/csv");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, ""));
            // deleteOnExit only removes the file when the VM exits, so it stays readable by the
            // app that receives the share.
            cvsDocument.deleteOnExit();
          }
        }
        break;
      }
    }

    // Every item, handled or not, also goes on to the superclass.
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  public void onBonlineItemViewClick(Object view) {
    if (view instanceof BonlineItemView) {
      Bonline_DTO bonline = ((BonlineItemView) view).getBonline();
      mTransactionModel.setSelectedBonline(bonline);
      mFragmentInteractionListener.onFragmentInteraction(BonlineDetailFragment.class);
    }
    mScrollY = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
  }

  @Override
  public void onNewsfeedFragmentInteraction(Class fragmentClass, boolean clearBackStack) {
    mFragmentInteractionListener.onFragmentInteraction(fragmentClass, clearBackStack);
  }

  @Override
  public void onNutrientCardGoalViewClick(Object sender, int nutrientID) {
    ILocalStorageService localStorageService =
        ServiceProvider.getInstance().getLocalStorageService();
    if (!localStorageService.isFavoriteNutrient(nutrientID)) {
      mNutrientModel.addFavoriteNutrient(nutrientID);
    } else {
      mNutrientModel.removeFavoriteNutrientId(nutrientID);
    }

    // aktualisiere die icons
    if (mViewAdapter != null) {
      List<BaseView> nutrients =
          mViewAdapter.getItems(BaseView.ViewType.NutrientCardGoalViewType.ordinal());
      if (nutrients != null) {
        for (BaseView base : nutrients) {
          if (base instanceof NutrientCardGoalView) {
            NutrientCardGoalView nutrient = (NutrientCardGoalView) base;
            nutrient.setFavoriteIcon();
          }
        }
      }
    }
  }

  @Override
  public void onAssistantAction(AssistantDataPackage dataPackage) {
    // Passes this fragment along so the assistant knows where the action came from.
    mAssistantFragmentListener.onAssistantAction(this, dataPackage);
  }

  @Override
  public void onRangeChanged(Date begin, Date end, boolean preserveScroll) {
    if (!preserveScroll) {
      resetScrollState();
    }

    Date nutrientBegin = NutrientRangeHelper.getDayBegin(begin);
    Date nutrientEnd = NutrientRangeHelper.getDayEnd(end);
    mNutrientModel.setRange(nutrientBegin, nutrientEnd);
    mTransactionModel.setRange(nutrientBegin, nutrientEnd);
    updateModels(false);
    updateTitleAndMenu();
  }

  @Override
  public void onDateClicked(Date end) {
    DatePickerDialog.OnDateSetListener listener =
        new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
            Calendar c = Calendar.getInstance();
            c.set(year, monthOfYear, dayOfMonth);
            if (mRangeSliderView != null && mRangeSliderView.getRangeSlider() != null) {
              mRangeSliderView.getRangeSlider().setCurrentDate(c.getTime());
            }
          }
        };

    DialogController.getInstance().showDatePickerDialog(getActivity(), listener, end);
  }
}
