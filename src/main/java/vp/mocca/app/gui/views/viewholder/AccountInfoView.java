/*
 * Binds the account head from a PersonInformation_DTO: the first and last name joined from its
 * address, the user name, and the address's e-mail. setText hides each TextView whose text is
 * empty and shows it otherwise, so missing parts take no space. Without an address, name and
 * e-mail stay null and both rows are hidden.
 */
package vp.mocca.app.gui.views.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.Address_DTO;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import java.util.Observable;

import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.util.StringUtils;

/**
 * Head of the account page: the person's name, user name and e-mail address. Parts the person
 * has not given are left out.
 */
public class AccountInfoView extends BaseView {

    private final PersonInformation_DTO mPersonInformation;
    private AccountInfoViewHolder mViewHolder;

    public AccountInfoView(PersonInformation_DTO personInformation, Activity activity) {
        super(ViewType.AccountInfoViewType, activity);
        mPersonInformation = personInformation;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (AccountInfoViewHolder) viewHolder;
        // Without person data nothing is bound, and the holder keeps its previous content.
        if (mViewHolder == null || mPersonInformation == null) {
            return;
        }

        try {
            Address_DTO address = mPersonInformation.AddressDto;
            String name = null;
            String email = null;
            if (address != null) {
                // Missing name parts become empty strings, and trim removes the leftover space.
                // Only a first name gives it without a trailing blank, and no name at all gives
                // "", which hides the row.
                name = ((address.Person_FirstName != null ? address.Person_FirstName : "") + " "
                        + (address.Person_LastName != null ? address.Person_LastName : "")).trim();
                email = address.Person_Email;
            }
            setText(mViewHolder.mTvName, name);
            setText(mViewHolder.mTvUserName, mPersonInformation.UserName);
            setText(mViewHolder.mTvEmail, email);
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for AccountInfoView", e.getMessage());
        }
    }

    /**
     * Visibility is set in both branches because a reused holder may still carry GONE from an
     * earlier bind.
     */
    private static void setText(TextView textView, String text) {
        if (StringUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
