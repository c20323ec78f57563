package A3;

import android.view.View;

/** ViewBindings under a short name: f = findChildViewById. */
public final class a_2 {
    public static View f(View root, int id) {
        return views.ViewFinder.findChildViewById(root, id);
    }
}
