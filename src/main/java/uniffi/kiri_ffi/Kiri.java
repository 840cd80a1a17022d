/*
 * Wraps a native object reached through the UniFFI library. Each instance method borrows the
 * stored handle under a reference count, clones it through uniffi_kiri_ffi_fn_clone_kiri, passes
 * the clone with lowered arguments to the matching native function, checks the returned
 * UniffiRustCallStatus and lifts the result with an FfiConverter. callCounter starts at one for
 * the object itself; running calls add one each, and destroy or close removes the object's own
 * one. Whichever path brings the count to zero runs the cleanable, whose UniffiCleanAction frees
 * the native object, and the count cannot rise again from zero. The Companion builds instances
 * from the native constructors erstellen and oeffnen.
 */
package uniffi.kiri_ffi;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.Errors;
import unnamed.Messages;
import unnamed.BoxedULong;

/**
 * The counter and flag are atomics updated with compare-and-set, so method calls and destroy can
 * overlap across threads without a lock; only close is synchronized.
 */
public class Kiri implements Disposable, AutoCloseable, KiriInterface
{
    /**
     * Static holder of the factory methods, built with a null marker that the Companion
     * constructor ignores.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Set by the first destroy. It keeps a second destroy or close from dropping the object's own
     * reference again, which would bring the count to zero while calls are still counted.
     */
    private final AtomicBoolean wasDestroyed;
    // Running calls plus one reference for the object itself; the native handle is freed when it drops to zero.
    private final AtomicLong callCounter;
    /**
     * Null for objects made with NoHandle; every release path checks for null before calling
     * clean.
     */
    private final UniffiCleaner.Cleanable cleanable;
    /**
     * Zero means there is no native object: uniffiCloneHandle throws on it and UniffiCleanAction
     * skips it.
     */
    private final long handle;

    /**
     * Fetches a list: the native call returns a RustBuffer that
     * FfiConverterSequenceTypeKontaktInfo lifts into KontaktInfo objects, and failures are checked
     * with KiriFehler.ErrorHandler. The acquire, call and release steps here are repeated in every
     * instance method below.
     */
    @Override
    public List<KontaktInfo> kontakte()
    {
        final FfiConverterSequenceTypeKontaktInfo converter = FfiConverterSequenceTypeKontaktInfo.INSTANCE;
        long curridx;
        long newval;
        // Acquire loop: read the count, refuse if it is zero or at the top, and retry the
        // compare-and-set if another thread changed the count in between. A plain incrementAndGet
        // would let a call lift the count from zero and use a handle that has already been freed.
        do
        {
            curridx = this.callCounter.get();
            // Zero means destroy ran and no call was running, so the native object is already
            // released. The call is reported through Errors.report, and null is returned if that
            // call returns.
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return null;
            }
            // At Long.MAX_VALUE, one more increment would wrap to Long.MIN_VALUE, and later
            // decrements would never bring the count back to zero.
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return null;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        RustBuffer.ByValue value;
        try
        {
            // The clone sits inside the try, so a throw from cloning, the native call or the
            // status check still releases the count in finally.
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            value = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_kontakte(cloned, status);
            // The status filled in by the native call is checked here with
            // KiriFehler.ErrorHandler, before the buffer is lifted.
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
        }
        finally
        {
            // Release: the count drops by one. It reaches zero only if destroy already removed the
            // object's own reference, so the last call to finish after destroy is the one that
            // frees the native object. Example: count 2 (object plus this call); destroy drops it
            // to 1, and this finally drops it to 0 and cleans.
            if (this.callCounter.decrementAndGet() == 0L)
            {
                // Read into a local and checked, because objects built from NoHandle have no
                // cleanable.
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
        // Lifting runs after the release and uses only the returned buffer, not this object's
        // handle.
        return converter.lift(value);
    }

    /**
     * Checked with the null handler, so this call has no typed error. The same holds for kiriId,
     * fristTage and the handle clone.
     */
    @Override
    public String name()
    {
        final FfiConverterString converter = FfiConverterString.INSTANCE;
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return null;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return null;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        RustBuffer.ByValue value;
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            // Only the cloned handle is passed; the returned buffer is lifted as a String by
            // FfiConverterString after the release.
            value = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_name(cloned, status);
            Kiri_ffiKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
        return converter.lift(value);
    }

    /**
     * Calls the native einladung_erstellen with only the cloned handle and lifts its buffer as a
     * String; failures are checked with KiriFehler.ErrorHandler.
     */
    @Override
    public String einladungErstellen()
    {
        final FfiConverterString converter = FfiConverterString.INSTANCE;
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return null;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return null;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        RustBuffer.ByValue value;
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            value = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_einladung_erstellen(cloned, status);
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
        return converter.lift(value);
    }

    /**
     * Returns a plain int rather than a buffer: the native result comes back as bits and
     * FfiConverterUInt.liftBits turns it into the Java value. On a destroyed or saturated object
     * it returns 0, so callers see 0 in that case as well.
     */
    @Override
    public int fristTage()
    {
        final FfiConverterUInt converter = FfiConverterUInt.INSTANCE;
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return 0;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return 0;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        int result;
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            result = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_frist_tage(cloned, status);
            Kiri_ffiKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
        // The conversion runs after the release and uses only the int already returned.
        return converter.liftBits(result);
    }

    /**
     * Same pattern as kontakte, with the buffer lifted by FfiConverterSequenceTypeEreignis into a
     * list of Ereignis.
     */
    @Override
    public List<Ereignis> abholen()
    {
        final FfiConverterSequenceTypeEreignis converter = FfiConverterSequenceTypeEreignis.INSTANCE;
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return null;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return null;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        RustBuffer.ByValue value;
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            value = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_abholen(cloned, status);
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
        return converter.lift(value);
    }

    /**
     * Has no result: after the native call and its status check, only the release remains. The
     * early returns on a destroyed or saturated object therefore give the caller no sign beyond
     * Errors.report.
     */
    @Override
    public void fristSetzen(final int tage)
    {
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            // tage is lowered with FfiConverterUInt.lowerBits, the counterpart of liftBits in
            // fristTage.
            UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_frist_setzen(cloned, FfiConverterUInt.INSTANCE.lowerBits(tage), status);
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
    }

    /**
     * Same shape as name, calling the native kiri_id function and lifting its buffer as a String.
     */
    @Override
    public String kiriId()
    {
        final FfiConverterString converter = FfiConverterString.INSTANCE;
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return null;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return null;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        RustBuffer.ByValue value;
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            value = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_kiri_id(cloned, status);
            Kiri_ffiKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
        return converter.lift(value);
    }

    /**
     * Synchronized, but destroy does not rely on the lock: its compare-and-set alone keeps
     * repeated close or destroy calls from releasing twice. Implementing close lets Kiri be used
     * in try-with-resources.
     */
    @Override
    public synchronized void close()
    {
        this.destroy();
    }

    /**
     * kontaktId is lowered through FfiConverterLong. Nothing is lifted, so the method ends after
     * the release in finally.
     */
    @Override
    public void kontaktLoeschen(final long kontaktId)
    {
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_kontakt_loeschen(cloned, FfiConverterLong.INSTANCE.lower(kontaktId), status);
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
    }

    /**
     * Passes code lowered by FfiConverterString and returns the native long through
     * FfiConverterLong.lift.
     */
    @Override
    public long einladungAnnehmen(final String code)
    {
        final FfiConverterLong converter = FfiConverterLong.INSTANCE;
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                // 0L is returned on a destroyed or saturated object, the same value a native
                // result of 0 would give.
                return 0L;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return 0L;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        long result;
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            result = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_einladung_annehmen(cloned, FfiConverterString.INSTANCE.lower(code), status);
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
        return converter.lift(result);
    }

    /**
     * limit is lowered as unsigned 32-bit, like tage in fristSetzen.
     */
    @Override
    public List<Nachricht> nachrichten(final long kontaktId, final int limit)
    {
        final FfiConverterSequenceTypeNachricht converter = FfiConverterSequenceTypeNachricht.INSTANCE;
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return null;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return null;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        RustBuffer.ByValue value;
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            // Both kontaktId and limit are lowered inside the try, before the native call, so a
            // throw from lowering also releases the count.
            value = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_nachrichten(cloned, FfiConverterLong.INSTANCE.lower(kontaktId), FfiConverterUInt.INSTANCE.lowerBits(limit), status);
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
        return converter.lift(value);
    }

    /**
     * Drops the reference the object holds on itself. Only the first call flips wasDestroyed;
     * later calls return at once.
     */
    @Override
    public void destroy()
    {
        // The short-circuit order matters: the decrement runs only when this call won the flag. If
        // calls are still running, the count stays above zero and the last of them cleans in its
        // finally; if none are, the count goes from 1 to 0 here and the native object is released
        // now.
        if (this.wasDestroyed.compareAndSet(false, true) && this.callCounter.decrementAndGet() == 0L)
        {
            final UniffiCleaner.Cleanable cleaner = this.cleanable;
            if (cleaner != null)
            {
                cleaner.clean();
            }
        }
    }

    /**
     * Sends name lowered by FfiConverterString, checks the status with KiriFehler.ErrorHandler and
     * lifts nothing.
     */
    @Override
    public void nameAendern(final String name)
    {
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_name_aendern(cloned, FfiConverterString.INSTANCE.lower(name), status);
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
    }

    /**
     * Passes messageId and lifts the returned buffer with FfiConverterByteArray. On a destroyed or
     * saturated object it returns null, not an empty array.
     */
    @Override
    public byte[] dateiLaden(final long messageId)
    {
        final FfiConverterByteArray converter = FfiConverterByteArray.INSTANCE;
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return null;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return null;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        RustBuffer.ByValue value;
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            value = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_datei_laden(cloned, FfiConverterLong.INSTANCE.lower(messageId), status);
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
        return converter.lift(value);
    }

    /**
     * Passes kontaktId and text to the native senden function and lifts the returned buffer into a
     * single Nachricht with FfiConverterTypeNachricht.
     */
    @Override
    public Nachricht senden(final long kontaktId, final String text)
    {
        final FfiConverterTypeNachricht fctNachricht = FfiConverterTypeNachricht.INSTANCE;
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return null;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return null;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        RustBuffer.ByValue value;
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            value = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_senden(cloned, FfiConverterLong.INSTANCE.lower(kontaktId), FfiConverterString.INSTANCE.lower(text), status);
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
        return fctNachricht.lift(value);
    }

    /**
     * Lowers kontaktId, calls the native sicherheitscode function and lifts its buffer as a
     * String.
     */
    @Override
    public String sicherheitscode(final long kontaktId)
    {
        final FfiConverterString converter = FfiConverterString.INSTANCE;
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return null;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return null;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        RustBuffer.ByValue value;
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            value = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_sicherheitscode(cloned, FfiConverterLong.INSTANCE.lower(kontaktId), status);
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
        return converter.lift(value);
    }

    /**
     * Reports only the flag. It can be true while calls started before destroy are still running,
     * because the handle is freed only when the count reaches zero. Example: one call running,
     * destroy sets the flag and the count becomes 1; this returns true though the native object is
     * still live.
     */
    public final boolean getUniffiIsDestroyed()
    {
        return this.wasDestroyed.get();
    }

    /**
     * Same pattern as senden but takes only messageId, lowered through FfiConverterLong.
     */
    @Override
    public Nachricht nachricht(final long messageId)
    {
        final FfiConverterTypeNachricht fctNachricht = FfiConverterTypeNachricht.INSTANCE;
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return null;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return null;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        RustBuffer.ByValue value;
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            value = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_nachricht(cloned, FfiConverterLong.INSTANCE.lower(messageId), status);
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
        return fctNachricht.lift(value);
    }

    /**
     * Carries the most arguments of any method here. Each is lowered through its own converter, in
     * order, inside the try, and the result is lifted into a Nachricht.
     */
    @Override
    public Nachricht sendenDatei(final long kontaktId, final byte[] bytes, final DateiArt art, final String filename, final byte[] thumbnail, final BoxedULong validUntil, final String oneshotKey, final boolean notify)
    {
        final FfiConverterTypeNachricht fctNachricht = FfiConverterTypeNachricht.INSTANCE;
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return null;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return null;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        RustBuffer.ByValue value;
        try
        {
            final long cloned = this.uniffiCloneHandle();
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            // thumbnail and validUntil go through the Optional converters, while bytes, filename
            // and oneshotKey go through the plain ByteArray and String ones; art is lowered by
            // FfiConverterTypeDateiArt and notify by FfiConverterBoolean.
            value = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_method_kiri_senden_datei(cloned, FfiConverterLong.INSTANCE.lower(kontaktId), FfiConverterByteArray.INSTANCE.lower(bytes), FfiConverterTypeDateiArt.INSTANCE.lower(art), FfiConverterString.INSTANCE.lower(filename), FfiConverterOptionalByteArray.INSTANCE.lower(thumbnail), FfiConverterOptionalULong.INSTANCE.lower(validUntil), FfiConverterString.INSTANCE.lower(oneshotKey), FfiConverterBoolean.INSTANCE.lower(notify), status);
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
        return fctNachricht.lift(value);
    }

    /**
     * Every native method call is given a fresh clone from here rather than the stored handle
     * itself.
     */
    public final long uniffiCloneHandle()
    {
        // A NoHandle object has handle 0. Calling any instance method on it reaches this point
        // after the acquire loop, so the throw still passes through that method's finally and the
        // count is released.
        if (this.handle == 0L)
        {
            throw Kiri.<RuntimeException>sneakyThrow(new InternalException("uniffiCloneHandle() called on NoHandle object"));
        }
        final UniffiRustCallStatus status = new UniffiRustCallStatus();
        // The clone has its own status, checked with the null handler, so a failure here is not
        // mapped through KiriFehler.
        final long cloned = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_clone_kiri(this.handle, status);
        Kiri_ffiKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
        return cloned;
    }

    // InternalException is a checked exception; rethrow it without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the checked exception leaves without a throws
        // clause. The RuntimeException return type only lets callers write throw in front of the
        // call.
        throw (T) thrown;
    }

    /**
     * Builds a wrapper with no native object: handle 0 and no cleanable, so release paths skip
     * cleaning and no UniffiCleanAction is created.
     */
    public Kiri(final NoHandle noHandle)
    {
        this.wasDestroyed = new AtomicBoolean(false);
        // Starts at 1, the object's own reference, which destroy later removes.
        this.callCounter = new AtomicLong(1L);
        this.handle = 0L;
        this.cleanable = null;
    }

    /**
     * Takes an existing native handle. The UniffiWithHandle argument is not read; it distinguishes
     * this constructor from the NoHandle one.
     */
    public Kiri(final UniffiWithHandle uniffiWithHandle, final long handle)
    {
        this.wasDestroyed = new AtomicBoolean(false);
        this.callCounter = new AtomicLong(1L);
        this.handle = handle;
        // Registers this object with the library cleaner. The action keeps only the handle and no
        // reference back to this object.
        this.cleanable = UniffiLib.INSTANCE.getCLEANER$app().register(this, new UniffiCleanAction(handle));
    }

    /**
     * Runs block with a cloned handle while the count is held, and returns its result cast to R.
     * On a destroyed or saturated object it returns null without calling block.
     */
    @SuppressWarnings("unchecked")
    public final <R> R callWithHandle(final Function1 block)
    {
        long curridx;
        long newval;
        do
        {
            curridx = this.callCounter.get();
            if (curridx == 0L)
            {
                Errors.report(Messages.describe(this, " object has already been destroyed"));
                return null;
            }
            if (curridx == Long.MAX_VALUE)
            {
                Errors.report(Messages.describe(this, " call counter would overflow"));
                return null;
            }
            newval = curridx + 1L;
        }
        while (!(this.callCounter.compareAndSet(curridx, newval)));
        try
        {
            // The clone is made inside the try, so a throw from cloning or from block still
            // reaches the release in finally.
            return (R) block.invoke(this.uniffiCloneHandle());
        }
        finally
        {
            if (this.callCounter.decrementAndGet() == 0L)
            {
                final UniffiCleaner.Cleanable cleaner = this.cleanable;
                if (cleaner != null)
                {
                    cleaner.clean();
                }
            }
        }
    }

    /**
     * Null for objects built from NoHandle.
     */
    public final UniffiCleaner.Cleanable getCleanable()
    {
        return this.cleanable;
    }

    /**
     * Returns the stored handle itself, not a clone, and does not touch the count.
     */
    public final long getHandle()
    {
        return this.handle;
    }

    /**
     * Static factory holder reached through Kiri.Companion.
     */
    public static final class Companion
    {
        /**
         * The marker is ignored; this form lets the static field be built with null.
         */
        public Companion(final DefaultConstructorMarker marker)
        {
            this();
        }

        /**
         * Lowers the four arguments, calls the native constructor, checks the status with
         * KiriFehler.ErrorHandler and lifts the returned long into a Kiri with
         * FfiConverterTypeKiri.
         */
        public final Kiri erstellen(final String kiriId, final byte[] secretKey, final String onionService, final String displayName)
        {
            final FfiConverterTypeKiri ffiConverterTypeKiri = FfiConverterTypeKiri.INSTANCE;
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            final long created = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_constructor_kiri_erstellen(FfiConverterString.INSTANCE.lower(kiriId), FfiConverterByteArray.INSTANCE.lower(secretKey), FfiConverterString.INSTANCE.lower(onionService), FfiConverterString.INSTANCE.lower(displayName), status);
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
            return ffiConverterTypeKiri.lift(created);
        }

        /**
         * Same steps as erstellen, using the native oeffnen constructor with three lowered
         * arguments.
         */
        public final Kiri oeffnen(final String path, final byte[] key, final String times)
        {
            final FfiConverterTypeKiri ffiConverterTypeKiri = FfiConverterTypeKiri.INSTANCE;
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            final long opened = UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_constructor_kiri_oeffnen(FfiConverterString.INSTANCE.lower(path), FfiConverterByteArray.INSTANCE.lower(key), FfiConverterString.INSTANCE.lower(times), status);
            Kiri_ffiKt.uniffiCheckCallStatus(KiriFehler.ErrorHandler, status);
            return ffiConverterTypeKiri.lift(opened);
        }

        private Companion() {}
    }

    /**
     * Cleanup run by the cleanable. It holds its own copy of the handle, so freeing needs nothing
     * from the Kiri object.
     */
    public static final class UniffiCleanAction implements Runnable
    {
        private final long handle;

        @Override
        public void run()
        {
            // Zero means there is no native object, so there is nothing to free.
            if (this.handle == 0L)
            {
                return;
            }
            final UniffiRustCallStatus status = new UniffiRustCallStatus();
            // The free call has its own status, checked with the null handler.
            UniffiLib.INSTANCE.uniffi_kiri_ffi_fn_free_kiri(this.handle, status);
            Kiri_ffiKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
        }

        public UniffiCleanAction(final long handle)
        {
            this.handle = handle;
        }
    }
}
