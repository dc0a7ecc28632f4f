/*
 * Stand-in of Google Pay (play-services-wallet, which no registry here serves), written for this
 * project with only the members its code calls. Google Pay is billing: this stand-in is never ready
 * to pay and every payment ends unpaid (cancelled).
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {

    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    /**
     * No payment sheet is shown: the task's outcome goes straight back to the activity's
     * onActivityResult, paid with its payment data in the intent when the task succeeded,
     * cancelled when it failed with a cancel status, an error otherwise.
     */
    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(completed -> {
            Exception failure = completed.getException();
            Intent data = new Intent();
            int resultCode = RESULT_ERROR;
            if (completed.isSuccessful()) {
                resultCode = Activity.RESULT_OK;
                data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, ((PaymentData) completed.getResult()).toJson());
            } else if (failure instanceof ApiException && ((ApiException) failure).getStatusCode() == CommonStatusCodes.CANCELED) {
                resultCode = Activity.RESULT_CANCELED;
            }
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return Status.RESULT_INTERNAL_ERROR;
    }
}
