/*
 * Shows and tracks the app's dialogs and toasts through one shared instance, so every screen that
 * calls it works on the same state. Most show methods first check that the activity is usable. On
 * the UI thread they then dismiss whatever dialog is held in mDialog, build a new one and store it
 * there, so at most one tracked dialog is open at a time. Button and message texts come from the
 * model's dynamic texts, with bundled string resources used when a text is null or empty. Any
 * failure while building or showing a dialog is caught and logged rather than thrown to the
 * caller.
 */
package vp.mocca.app.gui.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.logger.LoggerService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;

/**
 * Holds the tracked dialog and toast as mutable instance state; callers reach it only through
 * getInstance because the constructor is private.
 */
public class DialogController {

    public static final String DEFAULT_OK_STRING = "OK";
    public static final int DATE_PICKER_START_AGE = 18;
    /**
     * Private SharedPreferences file that remembers which permission sets have already had their
     * explanation shown.
     */
    private static final String PERMISSON_PREFS_NAME = "PermissionPrefs";
    /**
     * Created when the class loads, so getInstance needs no null check or locking.
     */
    private static DialogController ourInstance = new DialogController();
    /**
     * The single dialog that closeDialog dismisses and isDialogShowing reports on. The permission
     * and date picker dialogs are never stored here, so they stay outside this tracking.
     */
    private Dialog mDialog;
    /**
     * Kept so the next toast can cancel the previous one instead of queueing behind it.
     */
    private Toast mToast;

    private DialogController() {
    }

    public static DialogController getInstance() {
        return ourInstance;
    }

    public void showWaitingDialog(Activity act) {
        // Uses the dynamic wait text and falls back to the bundled please_wait string when that
        // lookup gives null or empty.
        String waitMsg = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_PLEASEWAIT.toString());
        if(waitMsg == null || waitMsg.isEmpty()) {
            waitMsg = act.getBaseContext().getResources().getString(R.string.please_wait);
        }
        this.showWaitingDialog(waitMsg,act);
    }

    public void showToastForTextKey(Activity activity,TextKeys key, int length) {
        // Unlike the dialog methods, this passes the dynamic text straight through with no
        // resource fallback.
        this.showToastForString(activity,ModelManager.getInstance().getTextModel().getDynamicText(key.toString()),length);
    }

    public void showToastForString(final Activity activity,String message, final int length) {
        // With a null activity no toast is made and the previous toast is left as it was.
        if(activity != null) {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(activity,message,length);
            mToast.show();
        }
    }

    public void showWaitingDialog(final String message, final Activity activity) {
        // A dialog needs a live window, so a missing, destroyed or finishing activity only logs a
        // debug line and returns.
        if(activity == null || activity.isDestroyed() || activity.isFinishing()) {
            ServiceProvider.getInstance().getLoggerService().logDebug("no activity, skip dialog");
            return;
        }
        // runOnUiThread runs at once when already on the main thread and posts otherwise, so
        // mDialog is only swapped from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    closeDialog();
                    mDialog = createProgressDialog(activity);
                    ((ProgressDialog)mDialog).setMessage(message);
                    // Not cancelable, so the spinner stays until closeDialog or another show
                    // method replaces it.
                    mDialog.setCancelable(false);
                    mDialog.show();
                } catch (Throwable e) {
                    ServiceProvider.getInstance().getLoggerService().logError("Cannot create dialog because the activity may not be running", e.getMessage());
                }
            }
        });
    }

    public void showInfoDialog(int messageStringId, DialogInterface.OnClickListener clickListener, Activity act) {
        // Resolves the resource through the provider's context, not the activity, then delegates
        // to the string overload, which shows no title.
        showInfoDialog(ServiceProvider.getInstance().getContext().getString(messageStringId), clickListener, act);
    }

    public void showPermissionDialog(@Nullable String messageKey, final String[] permissions
            , final int requestCode, final Fragment fragment) {
        // Requests through the fragment so the result reaches the fragment's own callback. The
        // fragment's activity hosts the dialog; if that activity is null, the private overload
        // returns at once.
        showPermissionDialog(messageKey, permissions, requestCode, fragment.getActivity(), fragment);
    }

    public void showPermissionDialog(@Nullable String messageKey, final String[] permissions
            , final int requestCode, final Activity activity) {
        showPermissionDialog(messageKey, permissions, requestCode, activity, null);
    }

    private void showPermissionDialog(@Nullable String messageKey, final String[] permissions
            , final int requestCode, final Activity activity, final Fragment fragment) {
        // Neither the dialog nor the system prompt is attempted for an activity that is gone or
        // closing.
        if(activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        try {
            // Builds one preference key per permission set by appending each name followed by a
            // semicolon. For example, CAMERA then RECORD_AUDIO gives "CAMERA;RECORD_AUDIO;". Order
            // counts, so the same permissions in another order make a separate key.
            StringBuilder permissionsKeyBuilder = new StringBuilder();
            for(String permission: permissions) {
                permissionsKeyBuilder.append(permission).append(';');
            }
            String permKey = permissionsKeyBuilder.toString();
            SharedPreferences permissionPrefs = activity.getSharedPreferences(PERMISSON_PREFS_NAME, Context.MODE_PRIVATE);
            // The default false means a set never seen before gets the explanation first.
            boolean permWasExplained = permissionPrefs.getBoolean(permKey, false);
            if (permWasExplained) {
                requestPermissions(activity, fragment, permissions, requestCode);
            } else {
                String title = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PERMISSION_DIALOG_TITLE.toString());
                String message = ModelManager.getInstance().getTextModel().getDynamicText(messageKey);
                // With no explanation text the request goes straight out and the key is not
                // marked. A later call that has a text will therefore still explain.
                if (message == null || message.isEmpty()) {
                    requestPermissions(activity, fragment, permissions, requestCode);
                    return;
                }
                final AlertDialog permissionsDialog = createPermissionDialog(activity);
                permissionsDialog.setTitle(title);
                permissionsDialog.setMessage(message);
                String buttonText = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_OK.toString());
                // Falls back to the constant here, where the other dialogs fall back to the
                // dialog_ok resource.
                if (buttonText == null || buttonText.isEmpty()) {
                    buttonText = DEFAULT_OK_STRING;
                }
                // The button listener is empty because AlertDialog dismisses itself after a button
                // click, and the dismiss listener below does the real work.
                permissionsDialog.setButton(DialogInterface.BUTTON_NEUTRAL, buttonText, (dialog, which) -> {
                });
                // Requesting on dismiss rather than on the button means the system prompt follows
                // however the dialog closes. That includes back press, since this dialog is left
                // cancelable.
                permissionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        requestPermissions(activity, fragment, permissions, requestCode);
                    }
                });
                permissionsDialog.show();
                // Marked right after showing, so each permission set is explained only once for as
                // long as these preferences are kept.
                permissionPrefs.edit().putBoolean(permKey, true).apply();
            }
        } catch (Throwable e) {
            ServiceProvider.getInstance().getLoggerService().logError("Cannot create dialog because the activity may not be running", e.getMessage());
        }
    }

    /**
     * A given fragment receives the permission result; otherwise the activity receives it.
     */
    private static void requestPermissions(Activity activity, Fragment fragment, String[] permissions, int requestCode) {
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public void showInfoDialog(final String message, final DialogInterface.OnClickListener clickListener, final Activity activity) {
        // Passing a null title makes the four-argument overload skip setTitle.
        showInfoDialog(null, message, clickListener, activity);
    }

    public void showInfoDialog(final String title, final String message, final DialogInterface.OnClickListener onClickListener, final Activity activity) {
        // A null listener is treated like a missing activity, and nothing is shown.
        if(activity != null  && onClickListener != null) {
            if (activity.isDestroyed() || activity.isFinishing() ) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        closeDialog();
                        mDialog = createAlertDialog(activity);
                        if (title != null) {
                            ((AlertDialog) mDialog).setTitle(title);
                        }
                        ((AlertDialog) mDialog).setMessage(message);

                        String okMsg = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_OK.toString());
                        if (okMsg == null || okMsg.isEmpty()) {
                            // The dynamic OK text wins; the dialog_ok resource is used only when
                            // it is null or empty.
                            okMsg = activity.getResources().getString(R.string.dialog_ok);
                        }
                        ((AlertDialog) mDialog).setButton(DialogInterface.BUTTON_NEUTRAL, okMsg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        // The caller's listener fires with BUTTON_NEUTRAL on every dismissal. That
                        // includes being replaced through closeDialog by another show call, so a
                        // tap and being superseded look the same to the caller.
                        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                onClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                            }
                        });
                        mDialog.setCancelable(false);
                        mDialog.show();
                    } catch (Throwable e) {
                        ServiceProvider.getInstance().getLoggerService().logError("Cannot create dialog because the activity may not be running",e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * True only for the tracked dialog, so an open permission or date dialog counts as not
     * showing.
     */
    public boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void showOkCancelDialog(int messageStringId, DialogInterface.OnClickListener clickListener, Activity act) {
        // Resolves the resource through the provider's context and then uses the dynamic OK text
        // as the positive label.
        showOkCancelDialog(ServiceProvider.getInstance().getContext().getString(messageStringId), clickListener, act);
    }

    public void showOkCancelDialog(String message, DialogInterface.OnClickListener clickListener, Activity act) {
        // Passes the dynamic OK text even when it is null or empty; the four-argument overload
        // then falls back to the dialog_ok resource.
        showOkCancelDialog(message, ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_OK.toString()), clickListener, act);
    }

    public void showOkDialog(String message, DialogInterface.OnClickListener onClickListener, Activity activity) {
        showOkDialog(message, ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_OK.toString())
                ,onClickListener,activity);
    }

    public void showOkDialog(final String message,
                                   final String okButtonMsg,
                                   final DialogInterface.OnClickListener onClickListener,
                                   final Activity activity) {
        // A null listener would leave the only button without effect, so it is rejected along with
        // an unusable activity.
        if(activity == null || activity.isFinishing() || activity.isDestroyed() || onClickListener == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    closeDialog();
                    String okMsg = okButtonMsg;
                    if (okMsg == null || okMsg.isEmpty()) {
                        okMsg = activity.getResources().getString(R.string.dialog_ok);
                    }

                    mDialog = createAlertDialog(activity);
                    AlertDialog dialog = (AlertDialog) mDialog;
                    dialog.setMessage(message);
                    // Unlike the info dialog, the caller's listener is attached to the button
                    // itself. It runs on a tap but not when closeDialog dismisses the dialog.
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, okMsg, onClickListener);
                    mDialog.setCancelable(false);
                    mDialog.show();
                } catch (Throwable e) {
                    ServiceProvider.getInstance().getLoggerService().logError("Cannot create dialog because the activity may not be running", e.getMessage());
                }
            }
        });
    }

    public void showOkCancelDialog(final String message,
                                   final String okButtonMsg,
                                   final DialogInterface.OnClickListener onClickListener,
                                   final Activity activity) {
        if(activity == null || activity.isFinishing() || activity.isDestroyed() || onClickListener == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    closeDialog();
                    String okMsg = okButtonMsg;
                    // Only the cancel label comes from the dynamic texts; the OK label is the one
                    // the caller passed in.
                    String cancelMsg = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_CANCEL.toString());
                    if(okMsg == null || okMsg.isEmpty()) {
                        okMsg = activity.getResources().getString(R.string.dialog_ok);
                    }

                    if(cancelMsg == null || cancelMsg.isEmpty()) {
                        cancelMsg = activity.getResources().getString(R.string.dialog_cancel);
                    }

                    mDialog = createAlertDialog(activity);
                    AlertDialog dialog = (AlertDialog) mDialog;
                    dialog.setMessage(message);
                    // Both buttons share one listener, and the caller tells them apart by the
                    // which argument, BUTTON_POSITIVE or BUTTON_NEGATIVE.
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, okMsg, onClickListener);
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelMsg, onClickListener);
                    mDialog.setCancelable(false);
                    mDialog.show();
                } catch (Throwable e) {
                    ServiceProvider.getInstance().getLoggerService().logError("Cannot create dialog because the activity may not be running", e.getMessage());
                }
            }
        });
    }



    public void showDialogWithMultipleOptions(final String title, final List<DialogItem> items, final Activity activity) {
        // With this overload, the cancel button also finishes the activity.
        this.showDialogWithMultipleOptions(title, items, activity, true);
    }

    public void showDialogWithMultipleOptions(final String title, final List<DialogItem> items, final Activity activity, final boolean hasCancelActivityButton) {
        // A null or empty list shows nothing because there would be no option to pick.
        if(activity == null || items == null || items.isEmpty() || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    closeDialog();
                    String cancelMsg = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_CANCEL.toString());
                    if(cancelMsg == null || cancelMsg.isEmpty()) {
                        cancelMsg = activity.getResources().getString(R.string.dialog_cancel);
                    }
                    // Builds the labels in list order, with a null item or null text shown as an
                    // empty row. For example, items A, null and C give "A", "" and "C".
                    String [] itemArray = new String[items.size()];
                    String text = null;
                    for(int i = 0; i < items.size() ; i++) {
                        text = null;
                        if(items.get(i) != null) {
                            text = items.get(i).getText();
                        }
                        itemArray[i] = (text != null) ? text : "";
                    }

                    // The builder's show() returns the created dialog, so it is still tracked in
                    // mDialog like the others.
                    mDialog = new MaterialAlertDialogBuilder(activity)
                            .setTitle(title)
                            .setNegativeButton(cancelMsg, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // When the flag is set, cancelling closes the whole screen as
                                    // well as the dialog.
                                    if(hasCancelActivityButton) {
                                        activity.finish();
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setItems(itemArray, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Maps the tapped row back to its list item by index. A null
                                    // item only closes the dialog, so tapping the blank middle row
                                    // in the example above just dismisses it.
                                    for(int i = 0; i < itemArray.length; i++) {
                                        if(which == i) {
                                            if (items.get(i) != null) {
                                                items.get(i).executeAction();
                                            }
                                            dialog.dismiss();
                                            return;
                                        }
                                    }
                                    // Reached only when which matches no row index, and then the
                                    // activity is finished.
                                    activity.finish();
                                }
                            })
                            .show();

                } catch (Throwable e) {
                    ServiceProvider.getInstance().getLoggerService().logError("Cannot create dialog because the activity may not be running", e.getMessage());
                }
            }
        });
    }



    private AlertDialog createAlertDialog(Activity activity) {
        // getDialogStyle keeps alert, progress and date picker dialogs on one theme, while the
        // permission dialog uses its own style.
        return new AlertDialog.Builder(activity, this.getDialogStyle()).create();
    }

    private ProgressDialog createProgressDialog(Activity activity) {
        return new ProgressDialog(activity, this.getDialogStyle());
    }

    private AlertDialog createPermissionDialog(Activity activity) {
        return new AlertDialog.Builder(activity, R.style.PermissionDialogStyle).create();
    }


    //--------e-Mail dialog-------

    public void showOkCancelEMailInputDialog(final int headerStringId, final int messageStringId, final InputDialogOnClickListener clickListener, Activity act) {
        // Both strings are resolved through the provider's context before the string overload
        // builds the dialog.
        showOkCancelEMailInputDialog(ServiceProvider.getInstance().getContext().getString(headerStringId), ServiceProvider.getInstance().getContext().getString(messageStringId), clickListener, act);
    }

    public void showOkCancelEMailInputDialog(final String header, final String message, final InputDialogOnClickListener onClickListener, final Activity activity) {
        if(activity != null  && onClickListener != null) {
            if (activity.isDestroyed() || activity.isFinishing() ) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        closeDialog();
                        mDialog = createAlertDialog(activity);
                        ((AlertDialog) mDialog).setTitle(header);
                        ((AlertDialog) mDialog).setMessage(message);
                        // Density converts the dp padding to pixels. At density 2.0 the offsets
                        // become 38, 10, 28 and 10 px for left, top, right and bottom.
                        float density = activity.getBaseContext().getResources().getDisplayMetrics().density;
                        final EditText inputMail = new EditText(activity);
                        inputMail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        // The e-mail variation asks the keyboard for an address layout; it does
                        // not check the text.
                        inputMail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        // The length cap comes from the input_max_length integer resource and is
                        // enforced by a LengthFilter, which drops characters typed or pasted
                        // beyond it.
                        int maxLength = ServiceProvider.getInstance().getContext().getResources().getInteger(R.integer.input_max_length);
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        inputMail.setFilters(FilterArray);
                        ((AlertDialog) mDialog).setView(inputMail,(int)(19 * density),(int)(5 * density),(int)(14 * density),(int)(5 * density));
                        String okMsg = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_OK.toString());
                        if (okMsg == null || okMsg.isEmpty()) {
                            okMsg = activity.getResources().getString(R.string.dialog_ok);
                        }
                        String cancelMsg = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_CANCEL.toString());
                        if (cancelMsg == null || cancelMsg.isEmpty()) {
                            cancelMsg = activity.getResources().getString(R.string.dialog_cancel);
                        }
                        ((AlertDialog) mDialog).setButton(AlertDialog.BUTTON_POSITIVE, okMsg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Each button hands the field's current text to the caller, who
                                // uses which to tell OK from cancel. Empty input arrives as an
                                // empty string.
                                onClickListener.onClick(dialog, which, inputMail.getText().toString());
                            }
                        });
                        ((AlertDialog) mDialog).setButton(AlertDialog.BUTTON_NEGATIVE, cancelMsg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onClickListener.onClick(dialog, which, inputMail.getText().toString());
                            }
                        });
                        mDialog.setCancelable(false);
                        // Asks for the soft keyboard to open together with the dialog so typing
                        // can start at once.
                        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        mDialog.show();
                    } catch (Throwable e) {
                        ServiceProvider.getInstance().getLoggerService().logError("Cannot create dialog because the activity may not be running", e.getMessage());
                    }
                }
            });
        }
    }

    public void closeDialog() {
        try {
            // Dismisses and forgets the tracked dialog; with nothing tracked it does nothing.
            if (mDialog != null) {
                mDialog.dismiss();
                // Cleared only after dismiss returns, so if dismiss throws, the reference is kept
                // and the error is logged.
                mDialog = null;
            }
        } catch (Throwable e) {
            LoggerService.getInstance().logError("error closing dialog", e.getMessage());
        }
    }

    public void showDatePickerDialog(Activity activity, DatePickerDialog.OnDateSetListener onDateSetListener, Date initialDate) {
        // Passes null bounds, so the picker allows any date.
        this.showDatePickerDialog(activity,onDateSetListener, initialDate, null, null);
    }

    /**
     * Shows a DatePickerDialog on the given activity.
     *
     * @param onDateSetListener on dateSetListener to be called when date selected
     * @param initialDate DateTime to be preselected while opening the date picker dialog
     */
    public void showDatePickerDialog(Activity activity, DatePickerDialog.OnDateSetListener onDateSetListener, Date initialDate, Date minDate, Date maxDate) {
        // Runs on the calling thread, and the dialog is not stored in mDialog, so closeDialog and
        // isDialogShowing ignore it.
        if(activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        try {
            Calendar c = Calendar.getInstance();
            // Calendar months are zero-based, as DatePickerDialog expects, so the fields pass
            // straight through. For example, 15 March gives month 2 and day 15.
            c.setTime(initialDate);

            DatePickerDialog dialog = new DatePickerDialog(activity, this.getDialogStyle(), onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // Bounds are epoch milliseconds, and each is applied only when given.
            if (minDate != null) {
                dialog.getDatePicker().setMinDate(minDate.getTime());
            }
            if (maxDate != null) {
                dialog.getDatePicker().setMaxDate(maxDate.getTime());
            }

            dialog.show();
        } catch (Throwable e) {
            ServiceProvider.getInstance().getLoggerService().logError("Cannot create dialog because the activity may not be running", e.getMessage());
        }
    }

    private int getDialogStyle() {
        return R.style.AlertDialogStyle;
    }

    /**
     * Callback for the e-mail input dialog that adds the entered text to the usual dialog and
     * button arguments.
     */
    public interface InputDialogOnClickListener {
        void onClick(DialogInterface dialog, int which, String input);
    }
}
