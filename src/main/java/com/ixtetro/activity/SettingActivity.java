/*
 * Shows SettingsFragment in the content view. It adds the fragment in a plain transaction only
 * when there is no saved state, so a recreated activity does not stack a second copy on the
 * restored one.
 */
package com.ixtetro.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

import screens.SettingsFragment;

public final class SettingActivity extends FragmentActivity {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle == null) {
            FragmentManager manager = getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(manager, "getSupportFragmentManager(...)");
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(android.R.id.content, new SettingsFragment(), null);
            transaction.commit();
        }
    }
}
