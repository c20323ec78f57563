package com.ixtetro.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public final class ProxyGroupActivity extends FragmentActivity {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // All content comes from the layout resource; saved state needs no extra handling here.
        setContentView(2131558430);
    }
}
