package com.ixtetro.activity;

import android.os.Bundle;

import androidx.leanback.app.i;

import fragmentkit.HostActivity;

import screens.ProfileFetchTimeoutFragment;

public final class ProfileFetchTimeoutActivity extends HostActivity {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Skipped when restoring from saved state.
        if (bundle == null) {
            i.g0(this, new ProfileFetchTimeoutFragment());
        }
    }
}
