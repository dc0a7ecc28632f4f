package vp.mocca.app.gui.views;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Observable;

/**
 * Empty row that closes a list, so the last card keeps a margin above the list's end.
 */
public class SimpleFooterView extends BaseView {

    public SimpleFooterView(Activity activity) {
        super(ViewType.SimpleFooterViewType, activity);
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        // The footer has nothing to bind; its layout is the fixed space itself.
    }

    @Override
    public void update(Observable observable, Object o) {
    }
}
