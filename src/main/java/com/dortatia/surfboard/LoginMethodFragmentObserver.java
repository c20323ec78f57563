/*
 * Adapts a StateCallback to a LiveData Observer by passing each changed value straight to the
 * callback. Equality and hash follow the wrapped callback, so two adapters around equal callbacks
 * compare equal.
 */
package com.dortatia.surfboard;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.internal.FunctionAdapter;

import profiles.StateCallback;

public final class LoginMethodFragmentObserver implements Observer, FunctionAdapter {
    public final StateCallback callback;

    public LoginMethodFragmentObserver(StateCallback callback) {
        this.callback = callback;
    }

    @Override
    public final Function getFunctionDelegate() {
        return callback;
    }

    @Override
    public final void onChanged(Object obj) {
        callback.invoke(obj);
    }

    @Override
    public final boolean equals(Object obj) {
        // Only an object that is both an Observer and a FunctionAdapter can be equal, compared by
        // its delegate.
        if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
            return callback.equals(((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return callback.hashCode();
    }
}
