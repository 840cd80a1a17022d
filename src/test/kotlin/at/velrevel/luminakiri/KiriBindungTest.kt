/*
 * Checks that a Kiri handle refuses calls once destroyed: a second destroy and a later close do
 * not throw, and name() and senden() then fail with IllegalStateException naming the destroyed
 * object.
 */
package at.velrevel.luminakiri

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Kiri.java's call counter: once destroyed, the handle is freed once and every call is refused. */
class KiriBindungTest {
    @Test fun zerstoertesKiriVerweigertWeitereAufrufe() {
        eigenerServer()
        val kiri = zweitesProfil("Ada")
        assertEquals("Ada", kiri.name())
        kiri.destroy()
        kiri.destroy()
        kiri.close()
        val fehler = assertThrows(IllegalStateException::class.java) { kiri.name() }
        assertEquals("Kiri object has already been destroyed", fehler.message)
        assertThrows(IllegalStateException::class.java) { kiri.senden(1, "hallo") }
    }
}
