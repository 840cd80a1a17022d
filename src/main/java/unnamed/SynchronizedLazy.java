/*
 * Lazy value computed at most once by a successful initializer run, using double-checked locking.
 * The volatile _value is read without the lock first, then checked again inside the lock, so only
 * one thread invokes the initializer.
 */
package unnamed;

import java.io.Serializable;

import kotlin.Lazy;

public final class SynchronizedLazy implements Lazy, Serializable {
    public volatile Object _value;
    public Function0 initializer;
    public final Object lock;

    public SynchronizedLazy(Function0 function0) {
        this.initializer = function0;
        this._value = Uninitialized.VALUE;
        this.lock = this;
    }

    @Override
    public final Object getValue() {
        Object t = this._value;
        Uninitialized uninitialized = Uninitialized.VALUE;
        if (t != uninitialized) {
            return t;
        }
        Object t2;
        synchronized (this.lock) {
            t2 = this._value;
            if (t2 == uninitialized) {
                Function0 function0 = this.initializer;
                t2 = function0.invoke();
                this._value = t2;
                // The initializer is released after success. If invoke throws, _value stays
                // uninitialized and the next getValue retries.
                this.initializer = null;
            }
        }
        return t2;
    }

    @Override
    public final String toString() {
        // Checking first means toString never triggers initialization.
        return this._value != Uninitialized.VALUE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    @Override
    public final boolean isInitialized() {
        return this._value != Uninitialized.VALUE;
    }
}
