/*
 * Shows the main layout. On a fresh start only, and only if the intent carries trigger_sync as
 * true, it also adds a SyncFragment configured with the login activity class and a system type
 * string.
 */
package com.ixtetro.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortatia.surfboard.LoginActivity;
import com.ixtetro.R;

import kotlin.jvm.internal.Intrinsics;

import sync.SyncFragment;

public final class MainActivity extends FragmentActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Recreated activities skip this block, so the fragment restored from saved state is not
        // added a second time.
        if (bundle == null) {
            FragmentManager manager = getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(manager, "getSupportFragmentManager(...)");
            FragmentTransaction transaction = manager.beginTransaction();
            if (getIntent().getBooleanExtra("trigger_sync", false)) {
                Bundle arguments = new Bundle();
                arguments.putSerializable("login_activity_class", LoginActivity.class);
                arguments.putString("system_type", "surfboardtv");
                Fragment fragment = new SyncFragment();
                fragment.setArguments(arguments);
                // With container id 0, the fragment is not placed in any view of the layout.
                transaction.add(0, fragment, null);
            }
            // The transaction is committed even when nothing was added to it.
            transaction.commit();
        }
    }
}
