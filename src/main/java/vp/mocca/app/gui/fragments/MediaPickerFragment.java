/*
 * Base for fragments that let the user pick an image with the system visual-media picker. Each
 * picked image is passed to subclasses as a Bitmap through onMediaSelected. MediaHelper is created
 * with the launcher and turns the picked Uri into the bitmap.
 */
package vp.mocca.app.gui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import vp.mocca.app.gui.activities.BaseActivity;
import vp.mocca.app.util.MediaHelper;

public abstract class MediaPickerFragment extends ModuleFragment {

    protected MediaHelper mMediaHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity result launchers must be registered in onCreate or earlier, before the fragment
        // is started.
        ActivityResultLauncher<PickVisualMediaRequest> mediaPickerLauncher = registerForMediaPickerResult();
        mMediaHelper = new MediaHelper((BaseActivity)getActivity(), mediaPickerLauncher);
    }

    private ActivityResultLauncher<PickVisualMediaRequest> registerForMediaPickerResult() {
        return registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
            if (uri != null) {
                mMediaHelper.processPickedMedia(uri);
                Bitmap bitmap = mMediaHelper.getBitmap();
                // If the picked media yields no bitmap, subclasses are not called.
                if (bitmap != null) {
                    onMediaSelected(bitmap);
                }
            } else {
                // A null Uri means the picker closed without a choice, so earlier file data is
                // dropped.
                mMediaHelper.clearFileData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaHelper != null) {
            mMediaHelper.onDestroy();
        }
    }

    // called with the bitmap of the picked media
    protected abstract void onMediaSelected(Bitmap bitmap);
}
