/*
 * Application subclass holding one shared Kiri instance; volatile makes a write visible to other
 * threads.
 */
package at.velrevel.luminakiri;

import android.app.Application;

import uniffi.kiri_ffi.Kiri;

public final class KiriApp extends Application {
    public volatile Kiri kiri;
}
