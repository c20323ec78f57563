/*
 * Hosts ProfileFetchTimeoutFragment as the root guided step in the content view. It adds the
 * fragment only when there is no saved state, so a recreated activity keeps the restored fragment
 * instead of stacking a new one.
 */
package com.ixtetro.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;

import screens.ProfileFetchTimeoutFragment;

public final class ProfileFetchTimeoutActivity extends FragmentActivity {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle == null) {
            GuidedStepSupportFragment.addAsRoot(this, new ProfileFetchTimeoutFragment(), android.R.id.content);
        }
    }
}
