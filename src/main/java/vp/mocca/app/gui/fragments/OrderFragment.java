/*
 * Shows the article catalogue as a list of cards, lets the user add articles or change their
 * quantity in the selected checkout, and broadcasts each change over BLE as an order state plus
 * the checkout sum in cents. While resumed, the fragment observes the article, order and setting
 * models. A refresh asks the article model to update, and update() reacts to the resulting
 * notifications: loaded articles trigger order price recalculation and an order-article
 * configuration request. Only when all three models are idle does it stop the spinner and rebuild
 * the list. A barcode scan or a camera photo run through dish tracking picks a detected article,
 * which is then added to the order.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.ble.led.BlePeripheralAdvertiser;
import com.selnera.ble.led.OrderState;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.dishtracking.IDishTracker;
import com.selnera.core.interfaces.dishtracking.IDishTrackerListener;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.dishtracking.DishTracker;
import com.selnera.dishtracking.Label;
import com.selnera.localstorage.domain.Checkout;
import com.selnera.webservice.easywsdl.Article_DTO;
import com.selnera.webservice.easywsdl.Order_DTO;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ColorManager;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.activities.BaseActivity;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingImageView;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.customviews.order.BottomPaddingItemDecoration;
import vp.mocca.app.gui.customviews.order.FloatingActionButtonView;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.ArticleCardView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.ArticleModel;
import vp.mocca.app.model.OrderModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.CodeScannerHelper;
import vp.mocca.app.util.MediaHelper;
import vp.mocca.app.util.StringFormatHelper;

public class OrderFragment extends ModuleFragment implements ArticleCardView.ArticleCardListener, FloatingActionButtonView.FloatingActionButtonListener, Observer {

  /**
   * Request code passed to CodeScannerHelper when the scanner is opened from onScanEANClick.
   */
  public static final int LOAD_ARTICLE_BARCODE_REQUEST_CODE = 555;

  /**
   * Action view of the cart menu item; it stays null until onCreateOptionsMenu runs, and
   * setGUIForOptionsMenu does nothing until then.
   */
  private View mOptionsMenuActionView;

  private RecyclerView mRecyclerView;
  private GridLayoutManager mGridLayoutManager;

  private ArticleModel mArticleModel;
  private OrderModel mOrderModel;
  private TextModel mTextModel;
  private ApplicationSettingModel mApplicationSettingModel;
  private ILocalStorageService mLss;

  private SwipeRefreshLayout mSwipeRefreshLayout;
  /**
   * Remembers whether the running refresh was forced, so the configuration request that follows
   * the article load uses the same flag.
   */
  private boolean mForceReload;

  private IFragmentInteractionListener mFragmentInteractionListener;
  private IOrderArticleQuantityToggleListener mQuantityToggleListener;

  private FloatingActionButtonView mFloatingActionButtonView;
  /**
   * Sends START_ORDER in onStart, ADD_ITEM or DELETE_ITEM on quantity changes, and END_ORDER in
   * onDetach.
   */
  private BlePeripheralAdvertiser mBleAdvertiser;

  private MediaHelper mMediaHelper;

  private BasicRecyclerViewAdapter mViewAdapter;

  public static OrderFragment newInstance() {
    OrderFragment fragment = new OrderFragment();
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mArticleModel = ModelManager.getInstance().getArticleModel();
    mOrderModel = ModelManager.getInstance().getOrderModel();
    mTextModel = ModelManager.getInstance().getTextModel();
    mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
    mLss = ServiceProvider.getInstance().getLocalStorageService();
    // onCreate runs after onAttach, so getContext() is available here; the advertiser is bound to
    // the current session id and LED configuration.
    mBleAdvertiser = new BlePeripheralAdvertiser(getContext(), mLss.getSessionId(), mApplicationSettingModel.getLedConfig());
    // Requires the hosting activity to be a BaseActivity; any other host fails with a
    // ClassCastException.
    mMediaHelper = new MediaHelper((BaseActivity) getActivity());
    // Without this, onCreateOptionsMenu is never called and the cart sum and count never appear.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_order, container, false);
    FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.fragment_order_fl);

    mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_order_rv);
    mRecyclerView.setHasFixedSize(true);
    // Bottom padding the height of a floating action button, so the last card can scroll clear of
    // the buttons.
    mRecyclerView.addItemDecoration(new BottomPaddingItemDecoration(getResources().getDimensionPixelSize(R.dimen.fab_height)));

    mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_order_srl);
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Pull-to-refresh passes true, which is stored in mForceReload and forwarded to both the
        // article update and the later configuration request.
        updateModels(true);
      }
    });
    // Two spans are declared, but the span lookup in loadAdapter gives every item the full span
    // count, so each card fills a row.
    mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
    mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

    // The button view must exist before loadAdapter, because the scroll listener registered there
    // dereferences it.
    contentLayout.addView(mFloatingActionButtonView = new FloatingActionButtonView(getContext(), this, mTextModel, mArticleModel));

    // Set the adapter
    loadAdapter();
    // Fills the list from whatever the models already hold; onResume then starts an update that
    // rebuilds it again.
    reload();

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // START_ORDER is only advertised when a checkout is selected; the sum is already in cents, so
    // a total of 1250 cents is sent as 1250.
    Checkout selectedCheckout = mOrderModel.getSelectedCheckout();
    if (selectedCheckout != null) {
      mBleAdvertiser.startAdvertising(OrderState.START_ORDER.getState(), selectedCheckout.getSumInCent().intValue());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Observers exist only between onResume and onPause, so notifications that arrive while paused
    // are lost. Registering before updateModels ensures the notifications from this update reach
    // the fragment.
    mArticleModel.addObserver(this);
    mOrderModel.addObserver(this);
    mApplicationSettingModel.addObserver(this);
    updateModels(false);
  }

  @Override
  public void onPause() {
    super.onPause();
    mArticleModel.deleteObserver(this);
    mOrderModel.deleteObserver(this);
    mApplicationSettingModel.deleteObserver(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (mMediaHelper != null) {
      mMediaHelper.onDestroy();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // check for interface implementation
    if (context instanceof IFragmentInteractionListener) {
      mFragmentInteractionListener = (IFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement IFragmentInteractionListener");
    }

    if (context instanceof IOrderArticleQuantityToggleListener) {
      mQuantityToggleListener = (IOrderArticleQuantityToggleListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement IOrderArticleQuantityToggleListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mFragmentInteractionListener = null;
    mQuantityToggleListener = null;

    // END_ORDER is sent without a sum and regardless of whether START_ORDER was ever sent.
    mBleAdvertiser.startAdvertising(OrderState.END_ORDER.getState());
  }

  /**
   * The spinner is switched on here and only switched off in update(), once no model reports
   * itself busy.
   */
  private void updateModels(boolean forceReload) {
    mForceReload = forceReload;
    mSwipeRefreshLayout.setRefreshing(true);
    mArticleModel.update(forceReload);
  }

  @Override
  public void update(Observable o, Object arg) {
    // Notifications that carry no NotifyArgument are ignored.
    if (!(arg instanceof NotifyArgument)) {
      return;
    }

    // A detached fragment has no activity to post to, so the notification is dropped.
    if (getActivity() == null) {
      return;
    }

    final NotifyArgument notifyArgument = (NotifyArgument) arg;

    getActivity().runOnUiThread(new Runnable() {

      @Override
      public void run() {

        // Loaded articles start the next step of the chain: order prices are recalculated and the
        // order-article configuration is requested with the same force flag as the article update.
        if (notifyArgument.getIdentifier() == "article_model_articles") {
          mOrderModel.updateOrderPrices(true);
          mApplicationSettingModel.requestOrderArticleConfiguration(mForceReload);
        }

        // A scan configuration notification changes which floating buttons should be shown, so
        // they are redrawn.
        if (notifyArgument.getIdentifier() == "application_setting_order_article_scan_configuration") {
          setGUIForFloatingActionButtons();
        }

        // Every notification in the chain passes through here, but the list is rebuilt only once
        // all three models are idle, which avoids repeated rebuilds mid-update.
        if (!mOrderModel.isBusy() && !mArticleModel.isBusy() && !mApplicationSettingModel.isBusy()) {
          mSwipeRefreshLayout.setRefreshing(false);
          reload();
        }
      }
    });
  }

  private void loadAdapter() {
    mViewAdapter = new BasicRecyclerViewAdapter();

    mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

      @Override
      public int getSpanSize(int position) {
        // Returning the full span count makes the grid behave as a single column.
        return mGridLayoutManager.getSpanCount();
      }
    });

    mRecyclerView.setLayoutManager(mGridLayoutManager);
    mRecyclerView.setAdapter(mViewAdapter);

    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The vertical scroll delta lets the button view show or hide its main button depending on
        // scroll direction.
        mFloatingActionButtonView.setVisibilityOfParentFab(dy);
      }
    });
  }

  private void reload() {
    // clear old data first
    mViewAdapter.clear();

    // get new data from model
    List<Article_DTO> listOfArticles = mArticleModel.getArticlesSortedByArticleListNameAndArticleName();
    if (listOfArticles != null && listOfArticles.size() > 0) {
      // show articles in adapter
      for (Article_DTO article : listOfArticles) {
        Order_DTO orderForArticle = this.mOrderModel.getOrderForArticleInSelectedCheckout(article);
        // A card is shown if the article is bookable or if the selected checkout already holds an
        // order for it. This keeps orders for no longer bookable articles visible and adjustable.
        if (mArticleModel.isBookableArticle(article) || orderForArticle != null) {
          ArticleCardView a = new ArticleCardView(article, orderForArticle, getActivity(), this);
          mViewAdapter.addView(a);
        }
      }
    } else {
      // show info text
      String text = mTextModel.getDynamicText(TextKeys.ERROR_NODATA.toString());
      // An empty dynamic text falls back to the bundled no-data string.
      if (text.isEmpty()) {
        text = getResources().getString(R.string.no_data);
      }
      ToastInfoView v = new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO, text);
      mViewAdapter.addView(v);
    }
    // The cart summary and floating buttons are refreshed after every rebuild, since order totals
    // may have changed.
    setGUIForOptionsMenu();
    setGUIForFloatingActionButtons();
  }

  private void setGUIForOptionsMenu() {
    try {
      if (mOptionsMenuActionView != null) {
        //Sum
        TextView vsum = (TextView) mOptionsMenuActionView.findViewById(R.id.tv_menu_order_sum);
        // The checkout sum in cents is truncated to int before formatting.
        String sum = StringFormatHelper.formatCentsToEurosWithCurrency(mOrderModel.calculateSumForSelectedCheckout().intValue());
        vsum.setText(sum);
        // The content description prefixes the value with a label for screen readers.
        vsum.setContentDescription(getResources().getString(R.string.offline_orders_total_in_cart) + sum);

        //Count
        TextView vcount = (TextView) mOptionsMenuActionView.findViewById(R.id.tv_menu_order_count);
        String count = mOrderModel.getArticleCountForSelectedCheckout().toString();
        vcount.setText(count);
        vcount.setContentDescription(getResources().getString(R.string.offline_orders_quantity_in_cart) + count);
      }
    } catch (Exception e) {
      ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for options menu in OrderFragment", e.getMessage());
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    BrandingMenuHelper.inflate(R.menu.action_menu_order, menu, getActivity(), inflater);

    // add onClick event to action
    MenuItem item = menu.findItem(R.id.action_order_switch_to_cart);
    try {
      // The action view is kept so later reloads can update the sum and count inside it.
      mOptionsMenuActionView = item.getActionView();
      mOptionsMenuActionView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mFragmentInteractionListener.onFragmentInteraction(OrderCartFragment.class);
        }
      });

      // tint the cart icon with the toolbar text color
      BrandingImageView vm = (BrandingImageView) mOptionsMenuActionView.findViewById(R.id.iv_menu_order_cart_icon);
      Drawable drawable = vm.getDrawable();
      // The cart icon is tinted with the toolbar text colour from ColorManager.
      drawable.setTintList(ColorStateList.valueOf(ColorManager.getInstance().getToolbarTextColor()));

      // Fills the new view right away, because reload may already have run before the menu
      // existed.
      setGUIForOptionsMenu();

    } catch (Exception e) {
      ServiceProvider.getInstance().getLoggerService().logError("Error creating options menu in OrderFragment", e.getMessage());
    }
  }

  @Override
  public void onAddArticleClick(Object sender, Article_DTO article) {
    if (mOrderModel != null && article != null) {
      mOrderModel.addArticleToOrder(article);
      // Advertises ADD_ITEM with the checkout sum read after the article was added.
      mBleAdvertiser.startAdvertising(OrderState.ADD_ITEM.getState(), mOrderModel.getSelectedCheckout().getSumInCent().intValue());
    }
  }

  @Override
  public void onIncreaseArticleQuantityClick(Object sender, Article_DTO article) {
    // The quantity change is handled by the host activity. The sum is read right after that call
    // returns, so it includes the change only if the host updates the checkout synchronously.
    this.mQuantityToggleListener.onIncreaseArticleQuantityClick(article);
    mBleAdvertiser.startAdvertising(OrderState.ADD_ITEM.getState(), mOrderModel.getSelectedCheckout().getSumInCent().intValue());
  }

  @Override
  public void onDecreaseArticleQuantityClick(Object sender, Article_DTO article) {
    this.mQuantityToggleListener.onDecreaseArticleQuantityClick(article);
    mBleAdvertiser.startAdvertising(OrderState.DELETE_ITEM.getState(), mOrderModel.getSelectedCheckout().getSumInCent().intValue());
  }

  @Override
  public void onArticleImageClick(Object sender, Article_DTO article) {
    if (mArticleModel != null && article != null) {
      // The image is stored in the article model for the overlay fragment to read. The overlay
      // opens even when the article is null.
      mArticleModel.setSelectedImage(article.Image);
    }
    mFragmentInteractionListener.onFragmentInteraction(OrderOverlayFragment.class, false, true);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // handle image picture result
    mMediaHelper.onActivityResult(requestCode, resultCode, data);
    // Every activity result goes to MediaHelper first, and any bitmap it holds afterwards is run
    // through dish tracking.
    trackDishesInTakenImage(mMediaHelper.getBitmap());
  }

  private void trackDishesInTakenImage(Bitmap image) {
    if (image != null) {

      // init dish tracking
      IDishTracker dishTracker = new DishTracker(getContext());
      dishTracker.setListener(new IDishTrackerListener() {

        @Override
        public void onDishLabellingCompleted(List<String> labels) {
          if (labels != null) {
            // try to search successively for any label
            for (String label : labels) {
              mArticleModel.setCurrentDetectedArticleForClassificationLabel(Label.fromString(label));
              if (mArticleModel.getCurrentDetectedArticle() != null) {
                mFragmentInteractionListener.onFragmentInteraction(DishtrackerOverlayFragment.class, false, true);
                showDebugInfos(labels);
                return;
              }
            }
          }

          // show toast for error
          String noArticleFoundTitle = mTextModel.getDynamicText(TextKeys.OFFLINEORDERS_NOARTICLEFOUND.toString());
          if (noArticleFoundTitle == null || noArticleFoundTitle.isEmpty()) {
            noArticleFoundTitle = getResources().getString(R.string.offline_orders_no_article_found);
          }
          DialogController.getInstance().showToastForString(getActivity(), noArticleFoundTitle, Toast.LENGTH_SHORT);

          // debug
          showDebugInfos(labels);
        }

      });

      // start detection
      dishTracker.startDishTracking(image);
    }
  }

  private void showDebugInfos(List<String> labels) {
  }

  /**
   * Builds "name - price" for the detected article, preferring ShortName. A null or empty
   * ShortName falls back to Name, then to "-". For example, ShortName "" with Name "Soup" and no
   * GrossPrice gives "Soup - -". With no detected article the result is an empty string.
   */
  private String createTitle() {
    StringBuilder title = new StringBuilder();
    Article_DTO article = mArticleModel.getCurrentDetectedArticle();
    if (article != null) {
      // prefer the short name, fall back to the full name
      String name = article.ShortName != null ? article.ShortName : "";
      if (name.length() <= 0) {
        name = article.Name != null ? article.Name : "-";
      }
      title.append(name);
      title.append(" - ");
      title.append(article.GrossPrice != null? StringFormatHelper.formatWithCurrency(article.GrossPrice.doubleValue()) : "-");
    }
    return title.toString();
  }

  public void findArticleForBarcode(String barcode) {
    if (barcode != null) {
      // The model resolves the barcode to a current detected article. The next call then either
      // adds it or shows the not-found toast.
      mArticleModel.setCurrentDetectedArticleForBarcode(barcode);
      addDetectedArticleToOrder();
    } else {
      ServiceProvider.getInstance().getLoggerService().logDebug("No barcode scanned");
    }
  }

  public void addDetectedArticleToOrder() {
    Article_DTO article = mArticleModel.getCurrentDetectedArticle();
    if (article != null) {
      mOrderModel.addArticleToOrder(article);
      String successTitle = mTextModel.getDynamicText(TextKeys.OFFLINEORDERS_ADDED.toString());
      if (successTitle == null || successTitle.isEmpty()) {
        successTitle = getResources().getString(R.string.offline_orders_added);
      }
      // The toast combines the detected article's title with the success text.
      DialogController.getInstance().showToastForString(getActivity(), createTitle() + " " + successTitle, Toast.LENGTH_LONG);
      // Clearing the detection keeps a later call from adding the same article again.
      mArticleModel.setCurrentDetectedArticle(null);
    } else {
      String noArticleFoundTitle = mTextModel.getDynamicText(TextKeys.OFFLINEORDERS_NOARTICLEFOUND.toString());
      if (noArticleFoundTitle == null || noArticleFoundTitle.isEmpty()) {
        noArticleFoundTitle = getResources().getString(R.string.offline_orders_no_article_found);
      }
      DialogController.getInstance().showToastForString(getActivity(), noArticleFoundTitle, Toast.LENGTH_SHORT);
    }
  }

  public void setGUIForFloatingActionButtons() {
    this.mFloatingActionButtonView.updateView();
  }

  @Override
  public void onScanEANClick() {
    // start code scanner view for new intent
    CodeScannerHelper.showScannerView(getActivity(), LOAD_ARTICLE_BARCODE_REQUEST_CODE);
  }

  @Override
  public void onDetectArticleClick() {
    // The photo comes back through onActivityResult, which hands MediaHelper's bitmap to
    // trackDishesInTakenImage.
    mMediaHelper.openCamera();
  }
}
