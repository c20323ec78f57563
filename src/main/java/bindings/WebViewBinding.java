/*
 * Holds the four views of the web view screen as final fields, set once by the constructor and
 * read directly: the top layout, the loading bar, the address label and the page view.
 */
package bindings;

import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** The views of the web view screen. */
public final class WebViewBinding {
    public final ConstraintLayout root;
    public final ProgressBar loading;
    public final TextView urlLabel;
    public final WebView webView;

    public WebViewBinding(ConstraintLayout root, ProgressBar loading, TextView urlLabel, WebView webView) {
        this.root = root;
        this.loading = loading;
        this.urlLabel = urlLabel;
        this.webView = webView;
    }
}
