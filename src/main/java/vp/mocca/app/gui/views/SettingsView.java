/*
 * Renders a titled list of settings into a holder's container, building one row for each setting
 * that passes the current filter. Callers set the settings, title and filter first. None of these
 * setters redraws, so their values take effect on the next setGUI or update call. setGUI picks a
 * row builder by setting subtype, and each builder inflates its own layout without attaching it.
 * setGUI then wires the setting's interaction listener to the whole row and appends it. The
 * secondary branding color is read once per render and shared with the account and switch builders
 * through a field.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.SettingViewHolder;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.settings.AccountSetting;
import vp.mocca.app.model.settings.Setting;
import vp.mocca.app.model.settings.SwitchSetting;

public class SettingsView extends BaseView {
    private SettingViewHolder mViewHolder;
    private final TextModel mTextModel;
    private String mSettingsTitle;
    /**
     * Starts empty rather than null, so a render before setSettings shows only the title.
     */
    private List<Setting> mSettings = new ArrayList<>();
    /**
     * Null means no filtering; checkFilter explains how strict and loose matching differ.
     */
    private String mFilterString;
    private boolean mFilterStrict;
    /**
     * Cached by setGUI before any row is built. createAccountSetting and createSwitchSetting read
     * it, so calling them outside setGUI would use an earlier or zero color.
     */
    private int mSecondaryColor;

    public SettingsView(Activity context, TextModel textModel) {
        super(BaseView.ViewType.SettingsViewType, context);
        mTextModel = textModel;
    }

    public void setSettings(List<Setting> settings) {
        mSettings = settings;
    }

    public void setSettingsTitle(String settingsTitle) {
        mSettingsTitle = settingsTitle;
    }

    public void applyFilter(String filterString, boolean filterStrict) {
        mFilterString = filterString;
        mFilterStrict = filterStrict;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        // The holder is stored before the null check so update can later re-render into it. A null
        // holder is stored too, and later updates then return here without drawing.
        mViewHolder = (SettingViewHolder) viewHolder;

        if (viewHolder == null) return;
        try {
            mSecondaryColor = ModelManager.getInstance().getBrandingModel().getSecondaryColor();
            // Clearing first keeps repeated renders, for instance from update, from stacking new
            // rows onto the old ones.
            mViewHolder.mSettingList.removeAllViews();
            mViewHolder.mSettingsTitle.setText(mSettingsTitle);
            for (final Setting setting : mSettings) {
                if (!checkFilter(setting)) {
                    continue;
                }
                View vg = null;

                // Subtypes are tested before the fallback, so any Setting that is neither an
                // account nor a switch gets the plain two-line text row.
                if (setting instanceof AccountSetting) {
                    vg = createAccountSetting((AccountSetting) setting);
                } else if (setting instanceof SwitchSetting) {
                    vg = createSwitchSetting((SwitchSetting) setting);
                } else {
                    vg = createStandardSetting(setting);
                }

                if (vg != null) {
                    // The row listener is attached only when the setting has one. For switch rows
                    // it comes on top of the listener the builder put on the switch itself, so
                    // tapping the row or the switch both reach onInteraction.
                    final Setting.InteractionListener listener = setting.getInteractionListener();
                    if (listener != null) {
                        vg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onInteraction(SettingsView.this);
                            }
                        });
                    }
                    mViewHolder.mSettingList.addView(vg);
                }
            }
        } catch (Exception ex) {
            // Any exception stops the loop. Rows already appended stay visible, and only the
            // exception message is logged.
            ServiceProvider.getInstance().getLoggerService().logError("Error in SettingsView", ex.getMessage());
        }
    }

    /**
     * Returns whether a setting should be shown. Strict mode compares whole names ignoring case,
     * while loose mode is a case-sensitive substring test. Example: filter "Acc" keeps "Account"
     * in loose mode but drops it in strict mode, and strict filter "account" keeps "Account". An
     * empty filter in loose mode keeps every setting, since every string contains "".
     */
    private boolean checkFilter(Setting setting) {
        if (mFilterString == null) {
            return true;
        }
        if (mFilterStrict) {
            return mFilterString.equalsIgnoreCase(setting.getSettingName());
        } else {
            return setting.getSettingName().contains(mFilterString);
        }
    }

    private View createAccountSetting(AccountSetting setting) {

        // Inflated with attachToRoot false, so the container's layout params apply but setGUI
        // decides whether to add the row.
        View vg = LayoutInflater.from(mActivity).inflate(R.layout.setting_account_view_item_view_group_item,
                mViewHolder.mSettingList, false);

        TextView tvTitle = vg.findViewById(R.id.tv_list_text_item_view_title);
        TextView tvSubTitle = vg.findViewById(R.id.tv_list_text_item_view_subtitle);

        tvTitle.setText(setting.getSettingName());
        tvSubTitle.setText(setting.getSettingValue());

        if(setting.getSettingSubNameContentDescription() != null) {
            tvSubTitle.setContentDescription(setting.getSettingSubNameContentDescription());
        }

        CircleImageView settingViewItemImage = vg.findViewById(R.id.setting_view_item_image);
        // An active account's image is tinted by multiplying it with the secondary color, and an
        // inactive one gets no tint.
        if (setting.getIsActive()) {
            settingViewItemImage.setColorFilter(mSecondaryColor, PorterDuff.Mode.MULTIPLY);
        } else {
            settingViewItemImage.setColorFilter(null);
        }

        settingViewItemImage.setBorderColor(mSecondaryColor);

        byte[] picture = setting.getPicture();
        // A non-empty picture replaces the default image and drops any tint, so a real photo is
        // never colored, even for the active account. An empty array is handled like no picture.
        if (picture != null && picture.length > 0) {
            settingViewItemImage.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
            settingViewItemImage.setColorFilter(null);
        }

        CircleImageView settingViewItemImageLogout = vg.findViewById(R.id.setting_view_item_image_logout);
        // INVISIBLE rather than GONE keeps the logout icon's space, so the row's layout does not
        // shift.
        settingViewItemImageLogout.setVisibility(View.INVISIBLE);

        return vg;
    }

    private View createSwitchSetting(SwitchSetting setting) {

        View vg = LayoutInflater.from(mActivity).inflate(R.layout.setting_switch_view_item_view_group_item,
                mViewHolder.mSettingList, false);

        SwitchCompat tvSwitch = vg.findViewById(R.id.sw_setting_switch_view_item_group_title);
        TextView tvTitle = vg.findViewById(R.id.tv_setting_switch_view_item_group_title);
        TextView tvSubTitle = vg.findViewById(R.id.tv_setting_switch_view_item_group_sub_title);

        tvTitle.setText(setting.getSettingName());
        if (setting.getSettingValue() != null) {
            // LinkMovementMethod makes links in the HTML subtitle clickable. Without a value, the
            // subtitle keeps the layout's default text.
            tvSubTitle.setMovementMethod(LinkMovementMethod.getInstance());
            tvSubTitle.setText(Html.fromHtml(setting.getSettingValue()));
        }
        tvSwitch.setChecked(setting.isChecked());

        final Setting.InteractionListener listener = setting.getInteractionListener();
        // The switch gets its own listener because a tap on the switch goes to the switch itself,
        // not to the row's listener.
        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInteraction(SettingsView.this);
            }
        });

        int grey = ContextCompat.getColor(tvSwitch.getContext(), R.color.assistantSwitchBackground);
        int unactive_thumb_color = ContextCompat.getColor(tvSwitch.getContext(), R.color.assistantSwitchOff);

        // A ColorStateList uses the first state spec that matches, so index 0 applies when
        // unchecked and index 1 when checked. Both color arrays below follow this order.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // off
                new int[]{android.R.attr.state_checked}  // on
        };
        // Thumb colors: the switch-off color when off, the secondary branding color when on.
        int[] thumbColors = new int[]{
                unactive_thumb_color,
                mSecondaryColor
        };
        // Track colors: the grey background color when off, the switch-off color when on.
        int[] trackColors = new int[]{
                grey,
                unactive_thumb_color
        };

        DrawableCompat.setTintList(DrawableCompat.wrap(tvSwitch.getThumbDrawable()), new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(tvSwitch.getTrackDrawable()), new ColorStateList(states, trackColors));

        return vg;
    }

    private View createStandardSetting(Setting setting) {
        View vg = LayoutInflater.from(mActivity).inflate(R.layout.list_text_item_view, mViewHolder.mSettingList, false);

        TextView tvTitle = vg.findViewById(R.id.tv_list_text_item_view_title);
        TextView tvSubTitle = vg.findViewById(R.id.tv_list_text_item_view_subtitle);

        tvTitle.setText(setting.getSettingName());
        tvSubTitle.setText(setting.getSettingValue());

        return vg;
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
