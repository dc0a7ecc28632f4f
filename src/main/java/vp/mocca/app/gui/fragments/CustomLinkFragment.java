/*
 * Shows the content of the currently selected menu item as a single card in a list that does not
 * scroll: a PDF when the item carries PDF bytes, otherwise a web page, loaded with SSO information
 * when the item names an SSO endpoint. Each load clears the adapter and adds one new view, and the
 * spinner turns off when the PDF is added or when the page finishes or fails. Login-page requests
 * during SSO loading trigger a reload, capped by a redirect counter. Activity and permission
 * results go to the media helper that every web view also receives.
 */
package vp.mocca.app.gui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.PDFView;
import vp.mocca.app.gui.views.WebViewView;
import vp.mocca.app.model.SSOModel;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.CustomWebViewClient;
import vp.mocca.app.util.MenuInfo;

public class CustomLinkFragment extends MediaPickerFragment implements Observer {
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private BasicRecyclerViewAdapter mViewAdapter;

	private SettingsModel mSettingsModel;
	private SSOModel mSSOModel;
	/**
	 * Counts consecutive reloads triggered by login-page requests; any load that is not a redirect
	 * resets it to zero.
	 */
	private int mRedirectCounter;

	public static CustomLinkFragment newInstance() {
		return new CustomLinkFragment();
	}

	public CustomLinkFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSettingsModel = ModelManager.getInstance().getSettingsModel();
		mSSOModel = ModelManager.getInstance().getSSOModel();
		setHasOptionsMenu(true);
		mRedirectCounter = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_custom_link, container, false);

		mRecyclerView = rootView.findViewById(R.id.fragment_custom_link_rv);
		mRecyclerView.setHasFixedSize(true);
		// A pool size of zero keeps no web views for reuse, so a removed web card is discarded and
		// each new one is created fresh.
		mRecyclerView.getRecycledViewPool().setMaxRecycledViews(BaseView.ViewType.WebViewViewType.ordinal(), 0);

		mSwipeRefreshLayout = rootView.findViewById(R.id.fragment_custom_link_srl);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				updateModels(true);
			}
		});
		// The swipe gesture is turned off; the layout only shows the spinner, and a refresh comes
		// from the menu.
		mSwipeRefreshLayout.setEnabled(false);

		// The list itself never scrolls vertically; it only ever holds one card.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
			public boolean canScrollVertically() {
				return false;
			}
		};
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		mRecyclerView.setLayoutManager(linearLayoutManager);

		loadAdapter();
		// Content is loaded once when the view is created, not on each resume.
		updateModels(false);

		return rootView;
	}

	private void loadAdapter() {
		mViewAdapter = new BasicRecyclerViewAdapter();
		mRecyclerView.setAdapter(mViewAdapter);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		BrandingMenuHelper.inflate(R.menu.action_menu_update, menu, getActivity(), inflater);
		MenuItem update = menu.findItem(R.id.action_update);
		update.setTitle(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString()));
		super.onCreateOptionsMenu(menu, inflater);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_update) {
			updateModels(true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the media helper, the same instance handed to each WebViewView.
		mMediaHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		mMediaHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onMediaSelected(Bitmap bitmap) {
	}

	public void update(Observable observable, Object o) {
		if (!(o instanceof NotifyArgument)) {
			return;
		}

		if (getActivity() == null) {
			return;
		}

		final NotifyArgument arg = (NotifyArgument) o;

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	private void updateModels(boolean updateAll) {
		updateModels(updateAll, false);
	}

	private void updateModels(boolean updateAll, boolean isRedirect) {
		updateCounter(isRedirect);

		mSwipeRefreshLayout.setRefreshing(true);

		try {
			MenuInfo menuInfo = mSettingsModel.getCurrentSelectedMenuItem();
			// A PDF takes precedence when an item has both a PDF and a URL; with neither, a
			// no-data toast is shown and the spinner stopped at once.
			if (hasValidPDF(menuInfo)) {
				reloadPDF();
			} else if (hasValidUrl(menuInfo)) {
				String endpoint = menuInfo.getSSOApiEndpoint();
				// A null or empty SSO endpoint falls back to loading the plain page.
				if (endpoint != null && !endpoint.isEmpty()) {
					reloadWebSSO();
				} else {
					reloadWeb();
				}
			} else {
				DialogController.getInstance().showToastForTextKey(getActivity(), TextKeys.ERROR_NODATA, Toast.LENGTH_SHORT);
				mSwipeRefreshLayout.setRefreshing(false);
			}

		} catch (Exception ex) {
			// Any exception while picking or building the content shows a connection error toast
			// and stops the spinner.
			DialogController.getInstance().showToastForTextKey(getActivity(), TextKeys.ERROR_CONNECTIONLOAD, Toast.LENGTH_SHORT);
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Example: the initial load sets the counter to 0, three login-triggered reloads raise it to
	 * 1, 2 and 3, and a fourth login request finds 3 < 3 false and no longer reloads.
	 */
	private void updateCounter(boolean isRedirect) {
		if (isRedirect) {
			mRedirectCounter++;
		} else {
			mRedirectCounter = 0;
		}
	}

	private void reloadWebSSO() {
		mViewAdapter.clear();
		MenuInfo menuInfo = mSettingsModel.getCurrentSelectedMenuItem();

		String websiteUrl = menuInfo.getWebsiteUrl();

		// A stored redirect URL replaces the menu URL for one load only and is then cleared, so
		// the next load uses the menu URL again.
		String redirectUrl = mSettingsModel.getRedirectUrl();
		if (redirectUrl != null && !redirectUrl.isEmpty()) {
			websiteUrl = redirectUrl;
			mSettingsModel.setRedirectUrl(""); //clear redirect url
		}

		// The menu item holds a key that the SSO model resolves to the actual API endpoint.
		String apiLocatorKey = menuInfo.getSSOApiEndpoint();
		String ssoInformation = mSSOModel.getSSOInformation();
		String apiEndpoint = mSSOModel.getSSOEndpoint(apiLocatorKey);

		mViewAdapter.addView(new WebViewView(websiteUrl, apiEndpoint, ssoInformation, getActivity(), new CustomWebViewClient() {
			@Override
			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);
				mSwipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// WebView calls shouldInterceptRequest off the UI thread, so the reload is posted
				// to it; the counter is checked again there because several login requests can be
				// queued before the first reload raises it.
				if (getActivity() != null && request != null && request.getUrl() != null && request.getUrl().toString().contains("/login") && mRedirectCounter < 3) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mRedirectCounter < 3) {
								// Passing true as isRedirect raises the counter instead of
								// resetting it, which caps login-triggered reloads at three per
								// manual or initial load.
								updateModels(true, true);
							}
						}
					});
				}
				// The request is not changed; default handling loads it.
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mSwipeRefreshLayout.setRefreshing(false);
				ServiceProvider.getInstance().getLoggerService().logDebug(description);

				DialogController.getInstance().showInfoDialog(
						ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_INVALIDURL.toString()),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						},
						getActivity()
				);
			}
		}, mMediaHelper));
	}

	private void reloadWeb() {
		mViewAdapter.clear();
		String websiteUrl = mSettingsModel.getCurrentSelectedMenuItem().getWebsiteUrl();
		mViewAdapter.addView(new WebViewView(websiteUrl, getActivity(), new CustomWebViewClient() {
			@Override
			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);
				mSwipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The failure description is logged and an invalid-URL dialog is shown; the
				// dialog's button does nothing more than close it.
				ServiceProvider.getInstance().getLoggerService().logDebug(description);

				DialogController.getInstance().showInfoDialog(
						ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_INVALIDURL.toString()),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						},
						getActivity()
				);
			}
		}, mMediaHelper));
	}

	private boolean hasValidUrl(MenuInfo menuInfo) {
		return menuInfo != null && menuInfo.getWebsiteUrl() != null && menuInfo.getWebsiteUrl() != null && !menuInfo.getWebsiteUrl().isEmpty();
	}

	/**
	 * The PDF view is added at once, so the spinner is stopped here rather than in a page
	 * callback.
	 */
	private void reloadPDF() {
		mViewAdapter.clear();
		byte[] pdf = mSettingsModel.getCurrentSelectedMenuItem().getPDF();
		mViewAdapter.addView(new PDFView(pdf, getActivity()));
		mSwipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * A null menu item, missing PDF bytes or a zero-length array all count as no PDF.
	 */
	private boolean hasValidPDF(MenuInfo menuInfo) {
		return menuInfo != null && menuInfo.getPDF() != null && menuInfo.getPDF().length > 0;
	}
}
