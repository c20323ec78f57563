package com.ixtetro.activity;

import android.os.Bundle;

import fragmentkit.FragmentRegistry;
import fragmentkit.FragmentTransactionRecord;
import fragmentkit.HostActivity;

import kotlin.jvm.internal.Intrinsics;

import screens.SettingsFragment;

public final class SettingActivity extends HostActivity {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The settings fragment goes into android.R.id.content only on first creation. After
        // recreation the fragment manager already holds it.
        if (bundle == null) {
            FragmentRegistry manager = supportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(manager, "getSupportFragmentManager(...)");
            FragmentTransactionRecord transaction = new FragmentTransactionRecord(manager);
            transaction.addOperation(android.R.id.content, new SettingsFragment(), null, 1);
            transaction.commit();
        }
    }
}
