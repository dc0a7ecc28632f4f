package vp.mocca.app.gui.views.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;
import vp.mocca.app.R;

/**
 * Holder of a view that shows the assistant indicator icon; the layouts of such views include
 * the icon under the same id.
 */
public class AssistantIndicatorViewHolder extends RecyclerView.ViewHolder {

    public CircleImageView mAssistantIndicatorIcon;

    public AssistantIndicatorViewHolder(View itemView) {
        super(itemView);

        mAssistantIndicatorIcon = itemView.findViewById(R.id.iv_assistant_indicator_icon);
    }
}
