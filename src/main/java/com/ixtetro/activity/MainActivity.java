package com.ixtetro.activity;

import android.os.Bundle;

import com.dortatia.surfboard.LoginActivity;

import fragmentkit.FragmentRegistry;
import fragmentkit.FragmentTransactionRecord;
import fragmentkit.HostActivity;
import fragmentkit.HostedFragment;

import kotlin.jvm.internal.Intrinsics;

import sync.SyncFragment;

/**
 * Hosts an optional sync fragment in the layout set below.
 */
public final class MainActivity extends HostActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558429);
        // Fragments are added only on first creation. After recreation the fragment manager
        // restores them, and adding again would duplicate them.
        if (bundle == null) {
            FragmentRegistry manager = supportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(manager, "getSupportFragmentManager(...)");
            FragmentTransactionRecord transaction = new FragmentTransactionRecord(manager);
            // Without the "trigger_sync" extra, the transaction commits with no operations.
            if (getIntent().getBooleanExtra("trigger_sync", false)) {
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("login_activity_class", LoginActivity.class);
                bundle2.putString("system_type", "surfboardtv");
                HostedFragment fragment = new SyncFragment();
                fragment.setArguments(bundle2);
                // Container id 0 adds the fragment without attaching it to a view container.
                transaction.addOperation(0, fragment, null, 1);
            }
            transaction.commit();
        }
    }
}
