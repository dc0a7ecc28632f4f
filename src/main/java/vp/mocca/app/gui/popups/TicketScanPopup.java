/*
 * Shows the selected ticket in a centred popup: its name, its code and a QR code of that code
 * scaled to the screen width. The info icon forwards to the host's listener. Each call builds a
 * new popup, and isShowing reports on the most recent one.
 */
package vp.mocca.app.gui.popups;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.Ticket_DTO;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.fragments.TicketFragment;

/**
 * The selected ticket as a QR code of its code, to be scanned at the entrance, with its name and
 * code below. The info icon asks the host for the ticket's "more info"; a touch outside closes it.
 */
public class TicketScanPopup {

    /**
     * The QR side as a share of the screen width: on a screen 1080 pixels wide the code is 756 by
     * 756 pixels.
     */
    private static final float QR_SCREEN_WIDTH_SHARE = 0.7f;

    private final TicketFragment.TicketListener mListener;
    private final Activity mActivity;
    /**
     * Replaced by every showPopupWindow call; null until the first call.
     */
    private PopupWindow mPopupWindow;

    public TicketScanPopup(TicketFragment.TicketListener listener, Activity activity) {
        mListener = listener;
        mActivity = activity;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Shows nothing when no ticket is selected.
     */
    public void showPopupWindow() {
        Ticket_DTO ticket = ModelManager.getInstance().getTicketModel().getSelectedTicket();
        if (ticket == null) {
            return;
        }

        View content = LayoutInflater.from(mActivity).inflate(R.layout.popup_ticket_scan, null);
        ((TextView) content.findViewById(R.id.tv_popup_ticket_scan_title)).setText(ticket.Name);
        ((TextView) content.findViewById(R.id.tv_popup_ticket_scan_code)).setText(ticket.Code);

        ImageView qrCode = content.findViewById(R.id.iv_popup_ticket_scan_qr);
        // If encoding fails, the error is logged and the popup still opens without an image.
        try {
            int size = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * QR_SCREEN_WIDTH_SHARE);
            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(ticket.Code, BarcodeFormat.QR_CODE, size, size);
            qrCode.setImageBitmap(bitmap);
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Cannot create ticket QR code", e.getMessage());
        }

        content.findViewById(R.id.iv_popup_ticket_scan_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case a tap on the icon does nothing.
                if (mListener != null) {
                    mListener.onMoreInfoClicked();
                }
            }
        });

        // Full width, as tall as its content, and focusable, so it takes input while it is open.
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // Gives an opaque white background; PopupWindow needs a background drawable for a touch
        // outside to dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Anchored to the activity's decor view and centred, so it does not depend on any view of
        // the fragment.
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
