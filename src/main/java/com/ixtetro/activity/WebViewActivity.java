/*
 * Shows one web page whose address comes from the intent extra "url", in a layout with a progress
 * bar and a label for the current address. onCreate binds the four views, turns on JavaScript and
 * DOM storage and installs a WebViewClient. It then either restores saved WebView state or loads
 * the start address. The client updates the label as each page starts, hides the bar when a page
 * finishes and hands any navigation to another address to an ACTION_VIEW intent. The lifecycle
 * overrides pass pause, resume, state saving and destroy through to the WebView via the binding
 * field.
 */
package com.ixtetro.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBindings;

import bindings.WebViewBinding;

import com.ixtetro.R;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewActivity extends FragmentActivity {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Stays null until onCreate has found all four views. Every method that reads it throws
     * UninitializedPropertyAccessException while it is null.
     */
    public WebViewBinding binding;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is inflated without a parent. Each lookup below sets i to the id it is about
        // to search for, so the exception at the end names the first view that is missing.
        View inflate = getLayoutInflater().inflate(R.layout.activity_web_view, null, false);
        int i = R.id.anchor;
        View anchor = ViewBindings.findChildViewById(inflate, R.id.anchor);
        if (anchor != null) {
            i = R.id.loading;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(inflate, R.id.loading);
            if (progressBar != null) {
                i = R.id.url_label;
                TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.url_label);
                if (textView != null) {
                    i = R.id.web_view;
                    WebView webView = (WebView) ViewBindings.findChildViewById(inflate, R.id.web_view);
                    if (webView != null) {
                        // The binding is built only after the anchor, progress bar, label and
                        // WebView are all found. The anchor is checked but not stored.
                        this.binding = new WebViewBinding((ConstraintLayout) inflate, progressBar, textView, webView);
                        setContentView((ConstraintLayout) inflate);
                        // The url extra is required. When it is null, an IllegalArgumentException
                        // is thrown after the layout has already been set as content.
                        final String stringExtra = getIntent().getStringExtra("url");
                        if (stringExtra != null) {
                            if (this.binding != null) {
                                // JavaScript and DOM storage are switched on before any page is
                                // restored or loaded.
                                this.binding.webView.getSettings().setJavaScriptEnabled(true);
                                if (this.binding != null) {
                                    this.binding.webView.getSettings().setDomStorageEnabled(true);
                                    if (this.binding != null) {
                                        // The client captures the start address so that
                                        // shouldOverrideUrlLoading can compare each request
                                        // against it.
                                        WebViewClient client = new WebViewClient() {
                                            @Override
                                            public final void onPageFinished(WebView view, String url) {
                                                WebViewBinding current = WebViewActivity.this.binding;
                                                if (current != null) {
                                                    ProgressBar loading = current.loading;
                                                    Intrinsics.checkNotNullExpressionValue(loading, "loading");
                                                    // The bar is hidden after the first finished page
                                                    // and nothing here shows it again.
                                                    loading.setVisibility(View.GONE);
                                                    return;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }

                                            @Override
                                            public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
                                                // The label shows the address each page starts
                                                // loading, including redirects and pages reached
                                                // from links that stayed inside the WebView.
                                                WebViewBinding current = WebViewActivity.this.binding;
                                                if (current != null) {
                                                    current.urlLabel.setText(url);
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                            }

                                            @Override
                                            public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
                                                Intrinsics.checkNotNullParameter(view, "view");
                                                Intrinsics.checkNotNullParameter(webResourceRequest, "request");
                                                // The comparison is an exact string match, so an
                                                // address that differs from the start address only
                                                // by a trailing slash counts as different and is
                                                // sent outside.
                                                boolean areEqual = Intrinsics.areEqual(webResourceRequest.getUrl().toString(), stringExtra);
                                                boolean handled = false;
                                                if (areEqual) {
                                                    // Returning false lets the WebView load the start
                                                    // address itself.
                                                    return false;
                                                }
                                                // Links other than the start page open outside this screen.
                                                try {
                                                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, webResourceRequest.getUrl()));
                                                    // handled becomes true only when startActivity
                                                    // returns normally. If any of the three exceptions
                                                    // is caught, false is returned and the WebView loads
                                                    // the address itself.
                                                    handled = true;
                                                } catch (ActivityNotFoundException e) {
                                                    e.printStackTrace();
                                                } catch (SecurityException e) {
                                                    e.printStackTrace();
                                                } catch (AndroidRuntimeException e) {
                                                    e.printStackTrace();
                                                }

                                                return handled;
                                            }
                                        };
                                        this.binding.webView.setWebViewClient(client);
                                        // On recreation, the WebView state saved in
                                        // onSaveInstanceState is restored instead of loading the
                                        // start address again.
                                        if (bundle != null) {
                                            if (this.binding != null) {
                                                this.binding.webView.restoreState(bundle);
                                                return;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                        } else {
                                            if (this.binding != null) {
                                                this.binding.webView.loadUrl(stringExtra);
                                                return;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                        } else {
                            throw new IllegalArgumentException("Required value was null.");
                        }
                    }
                }
            }
        }
        // Reached when any of the four views is missing. i then holds that view's id, which is
        // turned into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        // The WebView is destroyed after the superclass call, and it is read through the binding,
        // which must already be set.
        super.onDestroy();
        WebViewBinding current = this.binding;
        if (current != null) {
            current.webView.destroy();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public final void onPause() {
        // Passes the activity pause on to the WebView. This throws if onCreate never set the
        // binding.
        super.onPause();
        WebViewBinding current = this.binding;
        if (current != null) {
            current.webView.onPause();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public final void onResume() {
        // Passes the activity resume on to the WebView, matching onPause above.
        super.onResume();
        WebViewBinding current = this.binding;
        if (current != null) {
            current.webView.onResume();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        WebViewBinding current = this.binding;
        if (current != null) {
            // Writes the WebView state into the same bundle that onCreate later hands to
            // restoreState.
            current.webView.saveState(outState);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
