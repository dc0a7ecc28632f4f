/*
 * Shows the PDF bytes held by the shared PDFHolder as a single view in a non-scrolling list, and
 * offers save and share actions for them. Share writes the bytes to a file, exposes it through a
 * FileProvider content URI and starts an ACTION_SEND chooser. Save writes the bytes through the
 * content resolver into the downloads area. Before Android 10 (Q) this needs
 * WRITE_EXTERNAL_STORAGE, which is requested by dialog and handled in onRequestPermissionsResult.
 * Resume and refresh only rebuild the view from the holder; pause cancels the web service's
 * request.
 */
package vp.mocca.app.gui.fragments;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.PDFView;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.util.FileHelper;
import vp.mocca.app.util.PDFHolder;

public class PDFFragment extends Fragment {


    private RecyclerView mRecyclerView;
    private BasicRecyclerViewAdapter mViewAdapter;
    private TextModel mTextModel;

    private PDFHolder mPDFHolder;
    private IFragmentInteractionListener mListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Sent with the storage permission dialog and matched in onRequestPermissionsResult to resume
     * saving.
     */
    private static final int REQUEST_STORAGE_PERMISSION_IDENTIFIER = 0x01;

    /**
     * Factory method to create a PDFFragment.
     * @return fragment
     */
    public static PDFFragment newInstance() {
        PDFFragment fragment = new PDFFragment();
        return fragment;
    }

    public PDFFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep model reference
        mPDFHolder = PDFHolder.getInstance();
        mTextModel = ModelManager.getInstance().getTextModel();
        // Activate options menu
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        BrandingMenuHelper.inflate(R.menu.action_menu_store_share, menu, this.getActivity(),inflater);
        // Titles come from dynamic text and are set after the branded menu is inflated, since the
        // items must exist first.
        menu.findItem(R.id.action_store).setTitle(mTextModel.getDynamicText(TextKeys.ACCESSABILITY_SAVE.toString()));
        menu.findItem(R.id.action_share).setTitle(mTextModel.getDynamicText(TextKeys.ACCESSABILITY_SHARE.toString()));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save and share are handled only when a PDF with at least one byte is present; with a
        // null or zero-length array the item goes to the superclass and nothing is exported.
        if(mPDFHolder != null && mPDFHolder.getPDF() != null && mPDFHolder.getPDF().length > 0) {
            if (item.getItemId() == R.id.action_store) {
                // Write pdf document to file and store in external storage
                checkStoragePermissionAndExecuteTask();
                return true;
            }
            if (item.getItemId() == R.id.action_share) {
                shareFile();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareFile() {
        try {
            // The bytes are written under a timestamped report name with the pdf extension. An
            // IOException is logged and reported with an export-failed toast.
            File file = FileHelper.saveContentToFile(getContext(), getReportFileName(), "pdf", mPDFHolder.getPDF());
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("application/pdf");
            // The authority string must match the FileProvider declared in the app manifest, or
            // getUriForFile throws.
            Uri fileUri = FileProvider.getUriForFile(getActivity(), getResources().getString(R.string.authority_fileprovider), file);
            share.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(share);
        } catch (IOException ioException) {
            ServiceProvider.getInstance().getLoggerService().logError("error storing pdf file", ioException.getMessage());
            DialogController.getInstance().showToastForTextKey(getActivity(), TextKeys.ERROR_EXPORTFAILED, Toast.LENGTH_LONG);
        }
    }

    //save to gallery/ download folder
    private void storeFile(){
        try{
            String fileName = getReportFileName();
            File file = null;
            // Below Android 10 a real file is created in the Downloads directory so its absolute
            // path can go into the content values; from Q on the path stays null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                file = FileHelper.createFile(getContext(), fileName, true, Environment.DIRECTORY_DOWNLOADS, "pdf");
            }
            String filePath = null;
            if (file != null){
                filePath = file.getAbsolutePath();
            }
            ContentValues contentValues = FileHelper.createContentValuesForFile(fileName, "pdf", "application/pdf", filePath);
            Uri uri = FileHelper.saveBytes(getContext().getContentResolver(), mPDFHolder.getPDF(), contentValues);
            // A null or empty URI from saveBytes counts as a failed export, and the success toast
            // is not shown.
            if(uri == null || uri.toString().isEmpty()) {
                DialogController.getInstance().showToastForTextKey(getActivity(), TextKeys.ERROR_EXPORTFAILED, Toast.LENGTH_LONG);
                return;
            }
            DialogController.getInstance().showToastForTextKey(getActivity(),TextKeys.TRANSACTION_EXPORTSUCCESSFUL, Toast.LENGTH_LONG);
        } catch (Exception exception) {
            ServiceProvider.getInstance().getLoggerService().logError("Saving to gallery failed", exception.getMessage());
            DialogController.getInstance().showToastForTextKey(getActivity(), TextKeys.ERROR_EXPORTFAILED, Toast.LENGTH_LONG);
        }
    }

    private void checkStoragePermissionAndExecuteTask() {
        try {
            // From Android 10 the file is saved without a storage permission. Below it
            // WRITE_EXTERNAL_STORAGE must be granted, or the dialog asks for it and saving resumes
            // in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                storeFile();
            } else {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    DialogController.getInstance().showPermissionDialog(TextKeys.PERMISSION_EXTERNALSTORAGE_WRITE.toString(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_STORAGE_PERMISSION_IDENTIFIER, this);
                } else {
                    storeFile();
                }
            }
        } catch (Exception exception) {
            // A failure while requesting the permission is only logged; the user sees no message.
            ServiceProvider.getInstance().getLoggerService().logError("Error requesting permission", exception.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION_IDENTIFIER: {
                // If request is canceled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Store file
                    storeFile();
                } else if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogController.getInstance().showToastForTextKey(getActivity(), TextKeys.ERROR_EXPORTINSUFFICIENTPERMISSON, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
    }

    private String getReportFileName() {
        // The timestamp makes each export's name differ from earlier ones, for example report_
        // followed by the formatted current time.
        return "report_" + FileHelper.getTimeStampString(new Date());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout
        View view = inflater.inflate(R.layout.fragment_pdf, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_pdf_rv);
        mRecyclerView.setHasFixedSize(true);


        // Swipe refresh layout
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_pdf_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh fetches nothing; updateModels stops the spinner and rebuilds
                // the view from the holder.
                updateModels(true);
            }
        });
        this.loadAdapter();
        // Return inflated view
        return view;
    }

    private void loadAdapter() {
        mViewAdapter = new BasicRecyclerViewAdapter();
        // Scrolling is left to the PDF view itself
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                // Returning false keeps the RecyclerView from taking vertical scroll gestures.
                return false;
            }
        };
        ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mViewAdapter);
    }

    private void updateModels(boolean forceReload) {
        // Update / stop refreshing status
        mSwipeRefreshLayout.setRefreshing(false);
        this.reload();
    }

    private void reload() {
        // Clear adapter
        mViewAdapter.clear();
        // Add the PDF view to the view adapter
        if( mPDFHolder != null && mPDFHolder.getPDF() != null) {
            PDFView view = new PDFView(mPDFHolder.getPDF(), getActivity());
            mViewAdapter.addView(view);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentInteractionListener) {
            mListener = (IFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Update data
        updateModels(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancel web request
        ServiceProvider.getInstance().getWebService().cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener reference keeps a detached fragment from holding on to its former
        // activity.
        mListener = null;
    }
}
