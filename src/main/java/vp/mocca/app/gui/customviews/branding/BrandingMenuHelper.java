/*
 * Inflates a menu and then swaps each item's icon for a branded bitmap. A MenuItem exposes its
 * icon only as a drawable, so the menu XML is parsed a second time to map each item id to its icon
 * resource id. The icon's resource entry name then serves as the key for the branding model
 * lookup. Items without a branded bitmap keep the icon they got from inflation.
 */
package vp.mocca.app.gui.customviews.branding;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.R;

import org.xmlpull.v1.XmlPullParser;

import vp.mocca.app.application.ModelManager;

public class BrandingMenuHelper
{
    public static void inflate(int menuRes ,Menu menu, Context context, MenuInflater inflater)
    {
        inflater.inflate(menuRes, menu);
        SparseIntArray map = getMenuItemsResourceMap(context, menuRes);

        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem item = menu.getItem(i);

            if (item != null)
            {
                int itemId = item.getItemId();
                // Items absent from the map get 0. getResourceEntryName(0) then throws, the
                // exception is printed, and the item keeps its inflated icon.
                int resId  = map.get(itemId, 0);

                try
                {
                    String resourceName = context.getResources().getResourceEntryName(resId);
                    ImageViewBrandingData branding = ModelManager.getInstance().getBrandingModel().getImageViewBranding(context, resourceName);
                    if (branding.imageData != null)
                    {
                        // Wraps the bitmap in a drawable built with the context's resources, so
                        // the display density is applied.
                        item.setIcon(new BitmapDrawable(context.getResources(), branding.imageData));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private static SparseIntArray getMenuItemsResourceMap(Context context, int menuRes)
    {
        SparseIntArray map = new SparseIntArray();
        Resources      res = context.getResources();
        XmlResourceParser parser = res.getXml(menuRes);

        try
        {
            int eventType = parser.getEventType();

            // Walks every pull-parser event but uses only item start tags, so group and menu tags
            // pass through.
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                //Get the attribute values
                if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName()))
                {
                    AttributeSet  attrs = Xml.asAttributeSet(parser);
                    // The appcompat MenuItem styleable reads the standard android:id and
                    // android:icon attributes, and either one reads as 0 when missing.
                    TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MenuItem, 0, 0);
                    int itemId = ta.getResourceId(R.styleable.MenuItem_android_id, 0);
                    int resId  = ta.getResourceId(R.styleable.MenuItem_android_icon, 0);

                    ta.recycle();
                    // A later item with the same id overwrites the earlier entry.
                    map.put(itemId, resId);
                }
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            // On a parse error the entries collected so far are still returned, and the parser is
            // closed in either case.
            e.printStackTrace();
        }
        finally
        {
            parser.close();
        }

        return map;
    }
}
