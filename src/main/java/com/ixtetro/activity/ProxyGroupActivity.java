/*
 * Only sets activity_proxy_group as the content view, so the screen's contents come from that
 * layout.
 */
package com.ixtetro.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixtetro.R;

public final class ProxyGroupActivity extends FragmentActivity {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_proxy_group);
    }
}
