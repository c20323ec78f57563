/*
 * Shows ProfileOptionsFragment for a single Profile passed under the intent extra "profile".
 * ProfileContract lets callers launch the activity and read a Profile back. The contract writes
 * its input under the same key that the activity reads, and parses the result from that key too.
 */
package com.ixtetro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.IntentCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;

import model.Profile;

import kotlin.jvm.internal.Intrinsics;

import screens.ProfileOptionsFragment;

public final class ProfileOptionsActivity extends FragmentActivity {

    public static final class ProfileContract extends ActivityResultContract<Profile, Profile> {
        @Override
        public final Intent createIntent(Context context, Profile input) {
            Intrinsics.checkNotNullParameter(input, "input");
            Intent intent = new Intent(context, ProfileOptionsActivity.class).putExtra("profile", input);
            Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
            return intent;
        }

        @Override
        public final Profile parseResult(int resultCode, Intent intent) {
            if (intent != null) {
                return IntentCompat.getParcelableExtra(intent, "profile", Profile.class);
            }
            return null;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Profile profile = IntentCompat.getParcelableExtra(getIntent(), "profile", Profile.class);
        // A missing profile throws on every creation, including recreation. The fragment receives
        // the profile as its argument and is added only when there is no saved state.
        if (profile != null) {
            if (bundle == null) {
                Bundle arguments = new Bundle();
                arguments.putParcelable("profile", profile);
                ProfileOptionsFragment fragment = new ProfileOptionsFragment();
                fragment.setArguments(arguments);
                GuidedStepSupportFragment.addAsRoot(this, fragment, android.R.id.content);
                return;
            }
            return;
        }
        throw new IllegalArgumentException("Required value was null.");
    }
}
