/*
 * Holds the restaurant choice and the login, register and guest buttons of the login selection
 * item. The restaurant can be entered through a spinner or through a text field with its
 * TextInputLayout; both are looked up every time, and either reference is null if the layout lacks
 * its id.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import vp.mocca.app.R;

/**
 * Views of the login selection item, resolved once per holder.
 */
public class LoginSelectionViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvRestaurantTitle;
    public AppCompatSpinner mSpinnerRestaurant;
    public TextInputLayout mTilRestaurant;
    public EditText mEtRestaurant;
    public Button mBtnLogin;
    public Button mBtnRegister;
    public Button mBtnGuest;

    public LoginSelectionViewHolder(View itemView) {
        super(itemView);

        mTvRestaurantTitle = itemView.findViewById(R.id.tv_login_selection_view_item_restaurant_title);
        // The spinner is typed AppCompatSpinner, so the view under this id must be one or this
        // assignment throws ClassCastException.
        mSpinnerRestaurant = itemView.findViewById(R.id.spinner_login_selection_view_item_restaurant);
        mTilRestaurant = itemView.findViewById(R.id.til_login_selection_view_item_restaurant);
        mEtRestaurant = itemView.findViewById(R.id.et_login_selection_view_item_restaurant);
        mBtnLogin = itemView.findViewById(R.id.btn_login_selection_view_item_login);
        mBtnRegister = itemView.findViewById(R.id.btn_login_selection_view_item_register);
        mBtnGuest = itemView.findViewById(R.id.btn_login_selection_view_item_guest);
    }
}
