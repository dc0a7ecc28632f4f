/*
 * Shows the selected feedback program as an overlay card. The user answers it there, can attach an
 * image or video, and submits. Form views come from FeedbackViewHelper and are added to the
 * adapter once. Pressing the button takes the valid answers from the helper and sends them through
 * the model behind a waiting dialog. The model's answer notification then closes that dialog and
 * shows either an error toast or a success dialog whose OK closes the overlay via the host. Media
 * picked through the inherited mMediaHelper, from an activity result or onMediaSelected, goes
 * through processResult into every FeedbackItemFileView. While resumed the window pans for the
 * keyboard instead of resizing.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.ArrayOfFeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.Enums;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.ButtonItemView;
import vp.mocca.app.gui.views.FeedbackItemFileView;
import vp.mocca.app.model.FeedbackModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.FeedbackViewHelper;
import vp.mocca.app.util.KeyboardHelper;
import vp.mocca.app.util.MediaHelper;
import vp.mocca.app.util.StringFormatHelper;

public class FeedbackOverlayFragment extends MediaPickerFragment implements Observer, ButtonItemView.ButtonItemListener, FeedbackItemFileView.IFeedbackFileListener {

	/**
	 * Same ModelManager source as the list screen; it supplies the send and busy state and whether
	 * the overlay was opened from a bonus.
	 */
	private FeedbackModel mFeedbackModel;
	/**
	 * Host callback that closes the overlay; assigned in onAttach.
	 */
	private IFeedbackOverlayListener mFeedbackOverlayListener;
	private RecyclerView mRecyclerView;
	private BasicRecyclerViewAdapter mViewAdapter;
	/**
	 * Builds the form views and collects the answers; this fragment is passed in to receive its
	 * callbacks.
	 */
	private FeedbackViewHelper mFeedbackViewHelper;

	public static FeedbackOverlayFragment newInstance() {
		FeedbackOverlayFragment fragment = new FeedbackOverlayFragment();
		return fragment;
	}

	public FeedbackOverlayFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFeedbackModel = ModelManager.getInstance().getFeedbackModel();
		mFeedbackViewHelper = new FeedbackViewHelper(getContext(), getActivity(), this, this);
	}


	/**
	 * Takes the same processing path as onActivityResult; the thumbnail argument is not read here,
	 * because processResult gets its data from mMediaHelper.
	 */
	@Override
	protected void onMediaSelected(Bitmap thumbImage) {
		// after we´ve got our thumbImage:
		processResult();
	}

	@Override
	public void onResume() {
		super.onResume();
		mFeedbackModel.addObserver(this);
		// updateModel only calls reload, so resuming starts no model request.
		updateModel(false);
		// Set while the overlay is shown and switched back to resize in onPause, because the
		// window belongs to the activity and affects other screens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// set accessibility focus to recyclerview
		mRecyclerView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
		mRecyclerView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
	}

	@Override
	public void onPause() {
		super.onPause();
		mFeedbackModel.deleteObserver(this);
		ServiceProvider.getInstance().getWebService().cancel();
		// Restores the mode that onResume replaced.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof IFeedbackOverlayListener) {
			mFeedbackOverlayListener = (IFeedbackOverlayListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement IFeedbackOverlayListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feedback_overlay, container, false);
		mRecyclerView = rootView.findViewById(R.id.rv_overlay);
		RelativeLayout container_overlay_root = rootView.findViewById(R.id.container_overlay_root);

		CardView cardViewOverlay = rootView.findViewById(R.id.cardview_overlay);

		// scale to layout height
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardViewOverlay.getLayoutParams();
		// Overrides the layout's height so the card shrinks or grows with its content.
		layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		cardViewOverlay.setLayoutParams(layoutParams);

		View closeButton = rootView.findViewById(R.id.container_overlay_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When opened from a bonus, closing first shows an info dialog, and the overlay is
				// finished only after that dialog is confirmed.
				if (mFeedbackModel.isFeedbackOpenedFromBonus()) {
					DialogController.getInstance().showInfoDialog(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_INVALIDFEEDBACKCINPUTBONUSNOTACTIVATED.toString()), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							mFeedbackOverlayListener.finishFeedbackOverlay();
						}
					}, getActivity());
				} else {
					mFeedbackOverlayListener.finishFeedbackOverlay();
				}

			}
		});

		// Must follow the lookup of mRecyclerView above, which it configures.
		loadAdapter();

		// set hide keyboard listener
		KeyboardHelper.setHideKeyboardOnTouch(getContext(), container_overlay_root);

		return rootView;
	}

	private void loadAdapter() {
		mViewAdapter = new BasicRecyclerViewAdapter();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setAdapter(mViewAdapter);
	}

	@Override
	public void update(Observable observable, Object data) {

		if (data instanceof NotifyArgument == false) {
			return;
		}

		if (getActivity() == null) {
			return;
		}

		final NotifyArgument notifyArgument = (NotifyArgument) data;

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Only answer results matter here; closing first removes the waiting dialog opened
				// in send.
				if (notifyArgument.getIdentifier().equals("feedback_model_identifier_feedback_answer")) {
					DialogController.getInstance().closeDialog();

					if (notifyArgument.isErrorOccurred()) {
						ServiceProvider.getInstance().getWebService().cancel();
						DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
					} else {
						// success
						DialogController.getInstance().showInfoDialog(
							ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.FEEDBACK_SUCCESSFULLY_SENT.toString()),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mFeedbackOverlayListener.finishFeedbackOverlay();
								}
							}, getActivity());
					}

				}
			}
		});
	}

	private void updateModel(boolean pInvokedByUser) {
		reload();
	}

	private void reload() {
		// onResume calls this every time, so without this guard, returning from the gallery or
		// camera would append a second copy of the form. A new adapter is created in onCreateView,
		// so a recreated view still gets filled once.
		if (mViewAdapter.getItems() != null && mViewAdapter.getItems().size() > 0) {
			return;
		}

		List<BaseView> feedbackViews = mFeedbackViewHelper.getViews();

		if (feedbackViews != null && feedbackViews.size() > 0) {
			// Add feedback views
			for (BaseView view : feedbackViews) {
				mViewAdapter.addView(view);
			}
		}
	}

	// button item click
	@Override
	public void onButtonClick() {
		// The helper returns only answers that pass validation; null or empty means nothing valid
		// was entered.
		send(mFeedbackViewHelper.getValidFeedback());
	}

	private void send(ArrayOfFeedbackPersonAnswer_DTO validFeedback) {

		// For example, one valid answer gives size 1 and is sent; zero answers or null shows the
		// invalid-input toast instead.
		if (validFeedback != null && validFeedback.size() > 0) {
			// While a previous request is running, nothing is sent and a connection-load toast is
			// shown.
			if (mFeedbackModel.isBusy()) {
				DialogController.getInstance().showToastForTextKey(getActivity(), TextKeys.ERROR_CONNECTIONLOAD, Toast.LENGTH_SHORT);
			} else {
				// Closed again by update when the answer notification arrives.
				DialogController.getInstance().showWaitingDialog(getActivity());
				mFeedbackModel.updateFeedbackPersonAnswer(validFeedback);
			}
		} else {
			DialogController.getInstance().showToastForTextKey(getActivity(), TextKeys.ERROR_INVALIDFEEDBACKINPUT, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onGalleryImageClicked() {
		// The boolean is true for the video callbacks and false for the image ones.
		mMediaHelper.openGallery(false);
	}

	@Override
	public void onGalleryVideoClicked() {
		mMediaHelper.openGallery(true);
	}

	@Override
	public void onCameraImageClicked() {
		mMediaHelper.openCamera(false);
	}

	@Override
	public void onCameraVideoClicked() {
		mMediaHelper.openCamera(true);
	}

	@Override
	public void onClearImageClicked() {
		// Clears the stored media first, then resets the file item views.
		mMediaHelper.clearData();
		mFeedbackViewHelper.clearFeedbackViews(BaseView.ViewType.FeedbackItemFile);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A false result means MediaHelper did not accept this result, so nothing is processed and
		// no waiting dialog is shown.
		if (mMediaHelper.onActivityResult(requestCode, resultCode, data) == false) {
			return;
		}

		processResult();
	}

	public void processResult() {

		// Closed by either onSuccess or onError below.
		DialogController.getInstance().showWaitingDialog(getActivity());

		mMediaHelper.processResult(new MediaHelper.ResultListener() {
			@Override
			public void onSuccess(final Bitmap pThumbImage, final byte[] pMediaBinary, final Enums.FileFormat_CS pMediaFileFormat) {
				// View updates are posted to the UI thread before touching the file item views.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogController.getInstance().closeDialog();

						List<BaseView> feedbackViews = mFeedbackViewHelper.getViews();

						if (feedbackViews != null && feedbackViews.size() > 0) {
							for (BaseView view : feedbackViews) {
								// Every FeedbackItemFileView in the helper's list receives the
								// same thumbnail, bytes and format.
								if (view instanceof FeedbackItemFileView) {
									((FeedbackItemFileView) view).updateView(pThumbImage, pMediaBinary, pMediaFileFormat);
								}
							}
						}
					}
				});
			}

			@Override
			public void onError(MediaHelper.ResultError errorType) {

				DialogController.getInstance().closeDialog();

				String message;
				// Maps each known error to its own text; any other value falls back to the generic
				// error text.
				switch (errorType) {
					case VIDEO_DURATION_TOO_LONG:
						message = StringFormatHelper.format(10, ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_MAX_VIDEO_DURATION.toString()));
						break;
					case NO_FILE_SELECTED:
						message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_NOSELECTEDFILE.toString());
						break;
					case WRONG_FILE_FORMAT:
						message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_MEDIATYPENOTSUPPORTED.toString());
						break;
					default:
						message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_ERR_OTHER.toString());
				}
				DialogController.getInstance().showToastForString(getActivity(), message, Toast.LENGTH_LONG);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded so MediaHelper can continue its gallery or camera request once the permission
		// answer arrives.
		mMediaHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Implemented by the host activity, which decides how to close the overlay.
	 */
	public interface IFeedbackOverlayListener {
		void finishFeedbackOverlay();
	}
}
