package com.ixtetro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.IntentCompat;
import androidx.leanback.app.i;

import contracts.ActivityContract;

import fragmentkit.HostActivity;

import model.Profile;

import kotlin.jvm.internal.Intrinsics;

import screens.ProfileOptionsFragment;

public final class ProfileOptionsActivity extends HostActivity {

    /**
     * The input is a Profile, sent as the "profile" extra. The result is the "profile" parcelable
     * from the returned intent, or null when no intent comes back. The result code is not
     * consulted.
     */
    public static final class ProfileContract extends ActivityContract {
        @Override
        public final Intent createIntent(Context context, Object obj) {
            Profile profile = (Profile) obj;
            Intrinsics.checkNotNullParameter(profile, "input");
            Intent putExtra = new Intent(context, ProfileOptionsActivity.class).putExtra("profile", profile);
            Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
            return putExtra;
        }

        @Override
        public final Object parseResult(Intent intent, int i) {
            if (intent != null) {
                return (Profile) IntentCompat.getParcelableExtra(intent, "profile", Profile.class);
            }
            return null;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A launch without a "profile" extra always throws, even on recreation, because this check
        // runs before the saved-state test.
        Object extra = IntentCompat.getParcelableExtra(getIntent(), "profile", Profile.class);
        if (extra != null) {
            Profile profile = (Profile) extra;
            // The fragment receives the same profile under the same "profile" key.
            if (bundle == null) {
                int flags = ProfileOptionsFragment.DEFAULT_FLAGS;
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("profile", profile);
                ProfileOptionsFragment fragment = new ProfileOptionsFragment();
                fragment.setArguments(bundle2);
                i.g0(this, fragment);
                return;
            }
            return;
        }
        throw new IllegalArgumentException("Required value was null.");
    }
}
