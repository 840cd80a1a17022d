/*
 * Shrinks two screen captures to one size and mixes them: prepare scales each capture to the
 * packed size times scale, and blend draws the second over a copy of the first under a PorterDuff
 * mode, then enlarges the mix by 1/scale.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/** What resultState holds while no blended frame is to be drawn. */
enum class IdleState { NONE }

/**
 * The image work of the screen transition: prepare brings a captured screen to the blend size,
 * blend lays the second over the first under a PorterDuff mode.
 */
object BitmapBlender {
    /**
     * Scales [bitmap] by [scale] onto a canvas of the packed size [size] (width in the high 32
     * bits, height in the low ones) times [scale], so both captures end up the same size.
     */
    fun prepare(bitmap: Bitmap, scale: Float, size: Long): Bitmap {
        // The width comes from the high 32 bits and the height, on the next line, from the low 32,
        // and maxOf keeps each at least 1 pixel. Example: 1080 by 2400 at scale 0.25 gives 270 by
        // 600.
        val width = maxOf(1, ((size ushr 32).toInt() * scale).toInt())
        val height = maxOf(1, ((size and 0xffffffffL).toInt() * scale).toInt())
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * Draws [first], then [second] over it with the PorterDuff mode of index [mode]; the result
     * is scaled back up by 1 / [scale] to the size of the captured screens.
     */
    fun blend(first: Bitmap, second: Bitmap, mode: Int, scale: Float): Bitmap {
        // The copy is a mutable ARGB_8888 bitmap, because Canvas needs a mutable target, and first
        // is left unchanged.
        val mixed = first.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.values()[mode])
        Canvas(mixed).drawBitmap(second, 0f, 0f, paint)
        val width = maxOf(1, (mixed.width / scale).toInt())
        val height = maxOf(1, (mixed.height / scale).toInt())
        return Bitmap.createScaledBitmap(mixed, width, height, true)
    }
}
