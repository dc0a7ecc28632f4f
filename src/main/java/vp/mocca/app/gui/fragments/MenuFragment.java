/*
 * Shows the menu plan from MenuModel as a web page, as a PDF, or as an info notice when neither
 * exists, inside a RecyclerView holding a single item. Loading starts in onCreateView. The model's
 * notifications either show an error toast or rebuild the list through reload once the model is no
 * longer busy. The spinner state links these steps: pause records whether a load was running and
 * cancels web requests, and resume restarts such a load. Media-picker results and permission
 * results go to the base class's MediaHelper, which the web view also receives.
 */
package vp.mocca.app.gui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.gui.views.WebViewView;
import vp.mocca.app.model.MenuModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.CustomWebViewClient;

public class MenuFragment extends MediaPickerFragment implements Observer{
	
	private MenuModel mMenuModel;    
    private BasicRecyclerViewAdapter mViewAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;  
    /**
     * True when the fragment was paused while the spinner was showing, meaning a load was cut
     * short.
     */
    private boolean mLoadInterrupted;
    
    public MenuFragment() {
    }
    
	public static MenuFragment newInstance() {
        MenuFragment fragment = new MenuFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuModel = ModelManager.getInstance().getMenuModel();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_menu, container, false);
        
        mRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.fragment_menu_rv);
        mRecyclerView.setHasFixedSize(true);
        // A pool size of zero for the web and PDF view types means such item views are never kept
        // for reuse.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(BaseView.ViewType.WebViewViewType.ordinal(), 0);
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(BaseView.ViewType.PDFViewViewType.ordinal(), 0);
        mRecyclerView.setNestedScrollingEnabled(true);
        
        mSwipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.fragment_menu_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	updateModels(true);
            }
        });
        mSwipeRefreshLayout.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            /*
             * Disable Scrolling
             */
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };        
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);        
        mRecyclerView.setLayoutManager(layoutManager);        
        
        loadAdapter();
        // Loading starts when the view is created; resume only restarts a load cut short by pause.
        updateModels(false);
        
        return fragmentView;
    }
    
    private void loadAdapter() {
    	mViewAdapter = new BasicRecyclerViewAdapter();
    	mRecyclerView.setAdapter(mViewAdapter);
	}
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	BrandingMenuHelper.inflate(R.menu.action_menu_update, menu, getActivity(), inflater);
    	MenuItem actionUpdate = menu.findItem(R.id.action_update);
        actionUpdate.setTitle(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString()));
    	
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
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
        // Forwarded so the MediaHelper can handle results it started itself, alongside the base
        // class's picker launcher.
        mMediaHelper.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the MediaHelper; super is not called.
        mMediaHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	@Override
	protected void onMediaSelected(Bitmap bitmap) {

	}

	private void updateModels(boolean forceUpdate){
        // Stays false if update returns false or throws. In either case the spinner is hidden at
        // once; only when update returns true does it wait for update() below or reload.
        boolean appointmentsUpdated = false;
		try {
            mSwipeRefreshLayout.setRefreshing(true);
            appointmentsUpdated |= mMenuModel.update(forceUpdate);
        } catch (Exception e) {
        	// Exceptions from the model update are logged with their message and otherwise
        	// swallowed.
        	ServiceProvider.getInstance().getLoggerService().logError("Exception while updating restaurant model", e.getMessage());
        }

		if(!appointmentsUpdated){
            //nothing to do just hide the loading   
        	mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    
    private void reload(){
    	mViewAdapter.clear();
    	String menuPlanUrl = mMenuModel.getUrl();
    	byte[] menuPlanPdf = mMenuModel.getPdfFile();
    	// A non-empty URL wins over the PDF, so when both are set only the web page is shown.
    	if(menuPlanUrl != null && !menuPlanUrl.isEmpty()){
    		// For the web page the spinner stays until onPageFinished, unlike the PDF and info
    		// branches, which hide it at once.
    		WebViewView webViewView = new WebViewView(Uri.parse(menuPlanUrl).toString(), getActivity(), new CustomWebViewClient(){
	            public void onPageFinished(WebView view, String url) {
	                super.onPageFinished(view, url);
	                mSwipeRefreshLayout.setRefreshing(false);
	            }
	        }, mMediaHelper);
	        mViewAdapter.addView(webViewView);
    	} else if (menuPlanPdf != null) {
    		PDFView pdfView = new PDFView(menuPlanPdf, getActivity());
	        mViewAdapter.addView(pdfView);
	        mSwipeRefreshLayout.setRefreshing(false);
		} else {
			// The info notice text comes from dynamic text under the no-data key.
			ToastInfoView infoView = new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO, ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_NODATA.toString()));
            mViewAdapter.addView(infoView);
            mSwipeRefreshLayout.setRefreshing(false);
    	}
    }    

	@Override
    public void onPause() {
        super.onPause();
        mMenuModel.deleteObserver(this);
        // The spinner state is read before the web service is cancelled, so a running load is
        // remembered for onResume.
        mLoadInterrupted = mSwipeRefreshLayout.isRefreshing();
        // Cancels pending web service requests so they do not keep running while the fragment is
        // paused.
        ServiceProvider.getInstance().getWebService().cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMenuModel.addObserver(this);
        // Only a load that was interrupted is restarted, and the flag is reset so later resumes do
        // not reload again.
        if (mLoadInterrupted) {
            mLoadInterrupted = false;
            updateModels(false);
        }
    }

	@Override
	public void update(Observable observable, Object arg) {
		if(!(arg instanceof NotifyArgument)) return;
		if(getActivity() == null) return;
		final NotifyArgument notifyArgument = (NotifyArgument) arg;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only an error on the menu plan identifier shows a toast; any other notification,
				// or a successful one, falls through to reload.
				if("identifier_model_menu_menu_plan".equals(notifyArgument.getIdentifier()) && notifyArgument.isErrorOccurred()){
					ServiceProvider.getInstance().getWebService().cancel();                    
					mSwipeRefreshLayout.setRefreshing(false);
					DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
				} else{                    
					// While the model is still busy the list is left as it is and a later
					// notification triggers the reload.
					if(!mMenuModel.isBusy()) reload();
				}
			}
		});
	}

}
