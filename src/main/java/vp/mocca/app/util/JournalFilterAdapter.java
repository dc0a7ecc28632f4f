package vp.mocca.app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the titles of the journal filter entries. The layout's root must be a TextView.
 */
public class JournalFilterAdapter extends ArrayAdapter<JournalFilterItem> {

    public JournalFilterAdapter(Context context, int resource, List<JournalFilterItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
