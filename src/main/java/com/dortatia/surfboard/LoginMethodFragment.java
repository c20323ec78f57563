/*
 * Builds the login-method screen: the layout is inflated, each required child is looked up and
 * checked, and the two buttons are kept in a binding. onViewCreated uses that binding to attach
 * click handlers, so onCreateView must run first. The AuthViewModel comes from the activity's
 * store, so it is shared with the host activity. Its loginState is observed while the view exists,
 * and each update goes to a StateCallback bound to this fragment.
 */
package com.dortatia.surfboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelLazy;
import androidx.viewbinding.ViewBindings;

import clicks.ClickHandler;
import clicks.ClickListener;

import com.ixtetro.R;

import databinding.FragmentLoginMethodBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import profiles.StateCallback;

public final class LoginMethodFragment extends Fragment {

    /**
     * Null until onCreateView returns normally; it holds only the root and the two buttons.
     */
    public FragmentLoginMethodBinding binding;
    /**
     * Resolves the view model on its first getValue call, not at construction.
     */
    public final ViewModelLazy viewModel;

    /**
     * The view model is created lazily on first access, using the store, default extras and
     * factory of the hosting activity.
     */
    public LoginMethodFragment() {
        KClass viewModelClass = Reflection.getOrCreateKotlinClass(AuthViewModel.class);
        final class StoreProducer extends Lambda implements Function0 {
            public StoreProducer() {
                super(0);
            }

            @Override
            public final Object invoke() {
                // requireActivity runs only when this producer is invoked, so the first getValue
                // must happen while the fragment is attached or it throws.
                return LoginMethodFragment.this.requireActivity().getViewModelStore();
            }
        }
        StoreProducer storeProducer = new StoreProducer();
        final class ExtrasProducer extends Lambda implements Function0 {
            public ExtrasProducer() {
                super(0);
            }

            @Override
            public final Object invoke() {
                return LoginMethodFragment.this.requireActivity().getDefaultViewModelCreationExtras();
            }
        }
        ExtrasProducer extrasProducer = new ExtrasProducer();
        final class FactoryProducer extends Lambda implements Function0 {
            public FactoryProducer() {
                super(0);
            }

            @Override
            public final Object invoke() {
                return LoginMethodFragment.this.requireActivity().getDefaultViewModelProviderFactory();
            }
        }
        FactoryProducer factoryProducer = new FactoryProducer();
        // ViewModelLazy takes the producers in the order store, factory, extras.
        viewModel = new ViewModelLazy(viewModelClass, storeProducer, factoryProducer, extrasProducer);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false, so the container only supplies layout parameters.
        View inflate = layoutInflater.inflate(R.layout.fragment_login_method, viewGroup, false);
        int id = R.id.login_title;
        // Each assignment to id records the view about to be checked, so a failure can name it;
        // the compare with zero only lets the assignment sit inside the chain. Title and
        // description are checked for presence but are not kept.
        if (ViewBindings.findChildViewById(inflate, R.id.login_title) != null && (id = R.id.login_description) != 0 && ViewBindings.findChildViewById(inflate, R.id.login_description) != null && (id = R.id.login_primary) != 0) {
            AppCompatButton primaryButton = (AppCompatButton) ViewBindings.findChildViewById(inflate, R.id.login_primary);
            if (primaryButton != null && (id = R.id.login_secondary) != 0) {
                AppCompatButton secondaryButton = (AppCompatButton) ViewBindings.findChildViewById(inflate, R.id.login_secondary);
                if (secondaryButton != null) {
                    // The layout's root must be a ConstraintLayout or this cast fails.
                    ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                    this.binding = new FragmentLoginMethodBinding(constraintLayout, primaryButton, secondaryButton);
                    Intrinsics.checkNotNullExpressionValue(constraintLayout, "getRoot(...)");
                    return constraintLayout;
                }
            }
        }
        // Example: when login_secondary is absent, id was set to it just before its lookup, so the
        // message ends with that view's resource name.
        throw new NullPointerException(
            "Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }

    /**
     * The buttons are wired after the view exists. Login state is observed with the view's
     * lifecycle owner.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // binding is non-null here only because onCreateView returned normally.
        binding.primaryButton.setOnClickListener(new ClickHandler(this));
        binding.secondaryButton.setOnClickListener(new ClickListener(this));

        ((AuthViewModel) viewModel.getValue()).loginState.observe(getViewLifecycleOwner(), new LoginMethodFragmentObserver(new StateCallback(this)));
    }
}
