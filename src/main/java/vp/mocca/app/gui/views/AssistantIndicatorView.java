/*
 * Base for card views that show an assistant indicator icon, where each subclass decides how a
 * long-click listener is attached. setAssistantAction stores the listener and data package.
 * setUpAssistantView then shows the icon and installs a long-click handler that forwards the
 * package, but only when a listener is set and the assistant is active. Otherwise it hides the
 * icon and removes the handler.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import vp.mocca.app.application.ColorManager;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.AssistantIndicatorViewHolder;

public abstract class AssistantIndicatorView<T extends AssistantIndicatorViewHolder> extends BaseView implements IAssistantView
{
    protected AssistantDataPackage mAssistantDataPackage;
    protected IAssistantViewListener mAssistantListener;

    public AssistantIndicatorView(ViewType viewType, Activity activity)
    {
        super(viewType, activity);
    }

    protected void setUpAssistantView(T viewHolder)
    {
        // Applies the default icon colours.
        setUpAssistantView(viewHolder, true);
    }


    /**
     * Returns true only when the indicator was shown. A null holder returns false without any
     * change.
     */
    protected boolean setUpAssistantView(T viewHolder, boolean handleColors)
    {
        if(viewHolder == null)
        {
            return false;
        }

        if(mAssistantListener != null && ModelManager.getInstance().getAssistantModel().isAssistantActive())
        {
            viewHolder.mAssistantIndicatorIcon.setBorderColor(ColorManager.getInstance().getSecondaryColor());
            viewHolder.mAssistantIndicatorIcon.setVisibility(View.VISIBLE);
            setAssistantListener(view ->
            {
                // The package is read when the click happens, so a later setAssistantAction call
                // is picked up. Returning true consumes the long click.
                mAssistantListener.onAssistantAction(mAssistantDataPackage);
                return true;
            });

            if(handleColors)
            {
                // A black tint on a white circle is applied only when the caller asks for it.
                // Otherwise the icon keeps its existing colours.
                viewHolder.mAssistantIndicatorIcon.setColorFilter(Color.BLACK);
                viewHolder.mAssistantIndicatorIcon.setCircleBackgroundColor(Color.WHITE);
            }

            return true;
        }
        else
        {
            viewHolder.mAssistantIndicatorIcon.setVisibility(View.GONE);
            setAssistantListener(null);
        }

        return false;
    }

    @Override
    public void setAssistantAction(IAssistantViewListener listener, AssistantDataPackage assistantDataPackage)
    {
        // Only stores the values. The icon changes only at the next setUpAssistantView call.
        mAssistantListener = listener;
        mAssistantDataPackage = assistantDataPackage;
    }

    /**
     * A null argument means any existing long-click handler should be removed.
     */
    protected abstract void setAssistantListener(View.OnLongClickListener listener);
}
