package androidx.leanback.app;

import androidx.fragment.app.FragmentActivity;

/** GuidedStepSupportFragment under a short name: g0 = addAsRoot into the activity's content. */
public class i extends GuidedStepSupportFragment {
    public static int g0(FragmentActivity activity, GuidedStepSupportFragment fragment) {
        return addAsRoot(activity, fragment, android.R.id.content);
    }
}
