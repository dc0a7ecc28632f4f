/*
 * Binds the web view item layout, a relative layout root wrapping a WebView, to typed references.
 * bind reuses the root for containerWebviewItem and looks up the WebView by id. It throws with the
 * id's resource name if the layout lacks it.
 */
package vp.mocca.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vp.mocca.app.R;

public final class WebviewItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, taken from the root in bind.
   */
  @NonNull
  public final RelativeLayout containerWebviewItem;

  @NonNull
  public final WebView webviewWebviewItem;

  private WebviewItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerWebviewItem, @NonNull WebView webviewWebviewItem) {
    this.rootView = rootView;
    this.containerWebviewItem = containerWebviewItem;
    this.webviewWebviewItem = webviewWebviewItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params here; attaching happens below and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.webview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    RelativeLayout containerWebviewItem = (RelativeLayout) rootView;

    int id = R.id.webview_webview_item;
    // Only the WebView is looked up; without it bind throws NullPointerException naming the
    // missing id.
    WebView webviewWebviewItem = ViewBindings.findChildViewById(rootView, id);
    if (webviewWebviewItem == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new WebviewItemBinding((RelativeLayout) rootView, containerWebviewItem,
        webviewWebviewItem);
  }
}
