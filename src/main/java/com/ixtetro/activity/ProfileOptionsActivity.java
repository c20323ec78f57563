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

    /**
     * The input is a Profile, sent as the "profile" extra. The result is the "profile" parcelable
     * from the returned intent, or null when no intent comes back. The result code is not
     * consulted.
     */
    public static final class ProfileContract extends ActivityResultContract<Object, Object> {
        @Override
        public final Intent createIntent(Context context, Object obj) {
            Profile profile = (Profile) obj;
            Intrinsics.checkNotNullParameter(profile, "input");
            Intent putExtra = new Intent(context, ProfileOptionsActivity.class).putExtra("profile", profile);
            Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
            return putExtra;
        }

        @Override
        public final Object parseResult(int i, Intent intent) {
            if (intent != null) {
                return IntentCompat.getParcelableExtra(intent, "profile", Profile.class);
            }
            return null;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A launch without a "profile" extra always throws, even on recreation, because this check
        // runs before the saved-state test.
        Profile profile = IntentCompat.getParcelableExtra(getIntent(), "profile", Profile.class);
        if (profile != null) {
            // The fragment receives the same profile under the same "profile" key.
            if (bundle == null) {
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("profile", profile);
                ProfileOptionsFragment fragment = new ProfileOptionsFragment();
                fragment.setArguments(bundle2);
                GuidedStepSupportFragment.addAsRoot(this, fragment, android.R.id.content);
                return;
            }
            return;
        }
        throw new IllegalArgumentException("Required value was null.");
    }
}
