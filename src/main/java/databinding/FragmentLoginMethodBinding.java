/*
 * Holds the root layout and the two login buttons of the login-method screen as final fields, set
 * once by the constructor and read directly.
 */
package databinding;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

/** The views of the login-method screen. */
public final class FragmentLoginMethodBinding {
    public final ConstraintLayout root;
    public final AppCompatButton primaryButton;
    public final AppCompatButton secondaryButton;

    public FragmentLoginMethodBinding(ConstraintLayout root, AppCompatButton primaryButton, AppCompatButton secondaryButton) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }
}
