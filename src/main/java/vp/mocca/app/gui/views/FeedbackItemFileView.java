/*
 * Collects one image or video as the answer to the feedback program selected when the view is
 * built. The pick buttons only ask the listener, and the host hands the result back through
 * updateView, which stores thumbnail, bytes and format together and rebinds. validateInput and
 * getFeedbackAnswers read only the stored bytes, and clearAnswers resets all three fields and
 * rebinds. setGUI redraws everything from these fields, so a rebound row always shows the current
 * media.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.ArrayOfFeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.Enums;
import com.selnera.webservice.easywsdl.FeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackProgramAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackProgram_DTO;

import java.util.Observable;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.FeedbackItemFileViewHolder;
import vp.mocca.app.util.DateHelper;
import vp.mocca.app.util.FeedbackViewHelper;

/**
 * The file answer of the selected feedback program: buttons that ask the listener to pick an
 * image or video from the gallery or the camera, and a preview of the picked media, which
 * updateView delivers. The media bytes are sent as the file answer.
 */
public class FeedbackItemFileView extends BaseView implements IFeedbackView {

    /**
     * Last bound holder, or null; while null, updateView and clearAnswers only change the stored
     * media.
     */
    private FeedbackItemFileViewHolder mViewHolder;
    private IFeedbackFileListener mListener;
    private FeedbackProgram_DTO mFeedbackProgram;
    /**
     * Null when the program has no answer marked IsFile; the header is then empty and the sent
     * answer id is null.
     */
    private FeedbackProgramAnswer_DTO mFileAnswer;
    private Bitmap mThumbImage;
    private byte[] mMediaBinary;
    /**
     * Set together with the thumbnail and bytes by updateView, and cleared together with them by
     * clearAnswers.
     */
    private Enums.FileFormat_CS mMediaFileFormat;

    public interface IFeedbackFileListener {
        void onGalleryImageClicked();

        void onGalleryVideoClicked();

        void onCameraImageClicked();

        void onCameraVideoClicked();

        void onClearImageClicked();
    }

    public FeedbackItemFileView(Activity activity, IFeedbackFileListener listener) {
        super(ViewType.FeedbackItemFile, activity);
        mListener = listener;
        // Read once here; a later change of the selected program does not reach this view.
        mFeedbackProgram = ModelManager.getInstance().getFeedbackModel().getSelectedFeedbackProgram();

        // The answer of the program that takes a file; its text is the header of this item.
        mFileAnswer = FeedbackViewHelper.findAnswer(mFeedbackProgram, answer -> Boolean.TRUE.equals(answer.IsFile));
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (FeedbackItemFileViewHolder) viewHolder;
        if (viewHolder == null) {
            return;
        }

        try {
            mViewHolder.mTvHeader.setText(mFileAnswer != null ? mFileAnswer.Answer : "");

            // Without a listener nothing can pick media, so the pick buttons are hidden.
            mViewHolder.mLlButtons.setVisibility(mListener != null ? View.VISIBLE : View.GONE);
            if (mListener != null) {
                // The click handlers are set again on each bind, so they always call the current
                // listener from the holder now in use.
                mViewHolder.mIvGalleryImage.setOnClickListener(view -> mListener.onGalleryImageClicked());
                mViewHolder.mIvGalleryVideo.setOnClickListener(view -> mListener.onGalleryVideoClicked());
                mViewHolder.mIvCameraImage.setOnClickListener(view -> mListener.onCameraImageClicked());
                mViewHolder.mIvCameraVideo.setOnClickListener(view -> mListener.onCameraVideoClicked());
                mViewHolder.mIvClear.setOnClickListener(view -> mListener.onClearImageClicked());
            }

            // The preview follows the thumbnail alone, not the bytes; the clear button needs both
            // a thumbnail and a listener.
            if (mThumbImage != null) {
                mViewHolder.mIvPreview.setImageBitmap(mThumbImage);
                mViewHolder.mIvPreview.setVisibility(View.VISIBLE);
                mViewHolder.mIvClear.setVisibility(mListener != null ? View.VISIBLE : View.GONE);
            } else {
                mViewHolder.mIvPreview.setImageDrawable(null);
                mViewHolder.mIvPreview.setVisibility(View.GONE);
                mViewHolder.mIvClear.setVisibility(View.GONE);
            }
            // A video shows the play mark over its first frame.
            mViewHolder.mIvVideoIndicator.setVisibility(mThumbImage != null && mMediaFileFormat == Enums.FileFormat_CS.MP4 ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in FeedbackItemFileView", ex.getMessage());
        }
    }

    /**
     * Takes the picked media and shows its thumbnail.
     */
    public void updateView(Bitmap thumbImage, byte[] mediaBinary, Enums.FileFormat_CS mediaFileFormat) {
        mThumbImage = thumbImage;
        mMediaBinary = mediaBinary;
        mMediaFileFormat = mediaFileFormat;
        // Rebinds so the new preview shows at once when the row is on screen.
        setGUI(mViewHolder);
    }

    @Override
    public void update(Observable o, Object arg) {
        setGUI(mViewHolder);
    }

    @Override
    public boolean validateInput() {
        // Null or zero-length bytes fail; the thumbnail is not checked.
        return mMediaBinary != null && mMediaBinary.length > 0;
    }

    @Override
    public ArrayOfFeedbackPersonAnswer_DTO getFeedbackAnswers() {
        ArrayOfFeedbackPersonAnswer_DTO feedbackPersonAnswers = new ArrayOfFeedbackPersonAnswer_DTO();

        try {
            FeedbackPersonAnswer_DTO feedbackPersonAnswer = new FeedbackPersonAnswer_DTO();
            feedbackPersonAnswer.AnswerDate = DateHelper.getWebserviceDate();
            feedbackPersonAnswer.File = mMediaBinary;
            feedbackPersonAnswer.FeedbackProgramAnswerId = mFileAnswer != null ? mFileAnswer.ID : null;
            // With no selected program this throws; the error is logged and the list is returned
            // without the answer, because the add below is never reached.
            feedbackPersonAnswer.FeedbackProgramId = mFeedbackProgram.ID;

            // One answer per call, carrying the raw media bytes.
            feedbackPersonAnswers.add(feedbackPersonAnswer);
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in FeedbackItemFileView", ex.getMessage());
        }

        return feedbackPersonAnswers;
    }

    @Override
    public void clearAnswers() {
        // All three media fields go back to null, so validateInput fails until new media arrives.
        mThumbImage = null;
        mMediaBinary = null;
        mMediaFileFormat = null;
        setGUI(mViewHolder);
    }
}
