/*
 * Links the card to a loyalty program in an external wallet app. The button launches the wallet
 * with a view intent on WALLET_LINK_URI and waits for its result. A successful result with a
 * non-empty claim token sends the token to the server through PaymentModel. The matching
 * PaymentModel notification either shows the error or stores the token as JSON linking data in
 * local storage. The status text shows the linked or the info message, depending on whether
 * linking data is stored. The token is kept in a field between the result and the notification, so
 * both must reach the same instance in that order.
 */
package vp.mocca.app.gui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.model.PaymentModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;

/**
 * Paying with the Bluecode wallet app and collecting loyalty there. The wallet is opened to link
 * the card with the Bluecode loyalty program; it answers with a claim token, which the back end
 * keeps with the card (UpdateBluecodeLoyaltyStatus) and the app keeps as linking data.
 */
public class BluecodeFragmentKotlin extends Fragment implements Observer {

    /**
     * Request code that onActivityResult checks to recognise the wallet's answer.
     */
    static final int REQUEST_BLUECODE_WALLET = 7311;
    /** Address the wallet app answers to; it returns the claim token as extra. */
    static final String WALLET_LINK_URI = "bluecode://loyalty/link";
    static final String EXTRA_CLAIM_TOKEN = "claim_token";

    private PaymentModel mPaymentModel;
    private TextModel mTextModel;
    private TextView mTvStatus;
    /**
     * Set in onActivityResult and read when the server confirms the link; that is when it is
     * written to local storage.
     */
    private String mClaimToken;

    public BluecodeFragmentKotlin() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPaymentModel = ModelManager.getInstance().getPaymentModel();
        mTextModel = ModelManager.getInstance().getTextModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluecode, container, false);
        mTvStatus = view.findViewById(R.id.tv_bluecode_status);
        Button btnWallet = view.findViewById(R.id.btn_bluecode_wallet);
        btnWallet.setText(mTextModel.getDynamicText(TextKeys.PAYMENT_BLUECODEOPENWALLET.toString()));
        btnWallet.setOnClickListener(v -> openWallet());
        // The status reflects stored linking data each time the view is created, before any new
        // link.
        showLinkState();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPaymentModel.addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPaymentModel.deleteObserver(this);
    }

    private void showLinkState() {
        // Any stored linking data counts as linked, whatever its content; only null means not
        // linked.
        boolean linked = ServiceProvider.getInstance().getLocalStorageService().getBluecodeLoyaltyLinkingData() != null;
        mTvStatus.setText(mTextModel.getDynamicText((linked ? TextKeys.PAYMENT_BLUECODELINKED : TextKeys.PAYMENT_BLUECODEINFO).toString()));
    }

    private void openWallet() {
        try {
            // When no installed app handles the link, startActivityForResult throws
            // ActivityNotFoundException, which shows an info dialog instead.
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(WALLET_LINK_URI)), REQUEST_BLUECODE_WALLET);
        } catch (ActivityNotFoundException e) {
            DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.PAYMENT_BLUECODENOWALLET.toString()),
                    (dialog, which) -> { }, getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer to this request that carries data goes on; anything else leaves the
        // state unchanged.
        if (requestCode != REQUEST_BLUECODE_WALLET || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        mClaimToken = data.getStringExtra(EXTRA_CLAIM_TOKEN);
        // A null or empty token is not sent, so neither a notification nor stored linking data
        // follows.
        if (mClaimToken != null && !mClaimToken.isEmpty()) {
            mPaymentModel.updateBluecodeLoyaltyStatus(mClaimToken);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        // Other PaymentModel notifications are dropped before switching threads.
        if (notifyArgument.getIdentifier() != PaymentModel.IDENTIFIER_BLUECODE_LOYALTY) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (notifyArgument.isErrorOccurred()) {
                DialogController.getInstance().showInfoDialog(notifyArgument.getErrorMessage(), (dialog, which) -> { }, getActivity());
                return;
            }
            // On success the stored value is a JSON object with one claimToken property; for
            // example, the token abc is stored as {"claimToken":"abc"}. The status text then
            // switches to linked.
            JsonObject linkingData = new JsonObject();
            linkingData.addProperty("claimToken", mClaimToken);
            ServiceProvider.getInstance().getLocalStorageService().setBluecodeLoyaltyLinkingData(linkingData.toString());
            showLinkState();
        });
    }
}
