/*
 * Stand-in of Google Pay (play-services-wallet, which no registry here serves), written for this
 * project with only the members its code calls. Google Pay is billing: this stand-in is never ready
 * to pay and every payment ends unpaid (cancelled).
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {

    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    /**
     * No payment sheet is shown: the task's outcome goes straight back to the activity's
     * onActivityResult, cancelled when the task failed with a cancel status, an error otherwise.
     */
    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(completed -> {
            Exception failure = completed.getException();
            int resultCode = failure instanceof ApiException
                    && ((ApiException) failure).getStatusCode() == CommonStatusCodes.CANCELED
                    ? Activity.RESULT_CANCELED : RESULT_ERROR;
            try {
                activity.createPendingResult(requestCode, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                        .send(resultCode);
            } catch (PendingIntent.CanceledException e) {
                // the activity is gone: nobody waits for the result
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return Status.RESULT_INTERNAL_ERROR;
    }
}
