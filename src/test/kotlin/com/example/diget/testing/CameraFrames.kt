package com.example.diget.testing

import android.hardware.Camera
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera

/**
 * ShadowCamera that remembers the camera whose preview callback the app set last, so a test can
 * hand it frames with `RecordingShadowCamera.last!!.invokePreviewCallback(frame)`.
 * Use with `@Config(shadows = [RecordingShadowCamera::class])`.
 */
@Suppress("DEPRECATION")
@Implements(Camera::class)
class RecordingShadowCamera : ShadowCamera() {
    @Implementation
    override fun setPreviewCallback(callback: Camera.PreviewCallback?) {
        super.setPreviewCallback(callback)
        if (callback != null) last = this
    }

    companion object {
        @Volatile
        var last: RecordingShadowCamera? = null
    }
}

/**
 * An NV21 preview frame (ShadowCamera's default 640 × 480) showing [text] as a QR code on white.
 */
fun qrFrame(text: String, width: Int = 640, height: Int = 480): ByteArray {
    val side = 400
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
    // Luminance plane first, then the chroma plane at neutral grey.
    val frame = ByteArray(width * height * 3 / 2) { 128.toByte() }
    val left = (width - side) / 2
    val top = (height - side) / 2
    for (y in 0 until height) {
        for (x in 0 until width) {
            val dark = x - left in 0 until side && y - top in 0 until side && matrix[x - left, y - top]
            frame[y * width + x] = if (dark) 0 else 255.toByte()
        }
    }
    return frame
}
