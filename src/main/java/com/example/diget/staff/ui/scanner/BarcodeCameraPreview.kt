package com.example.diget.staff.ui.scanner

import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * The camera's preview; each barcode read from a preview frame goes to onScanned while enabled.
 * Frames arrive as NV21, whose first width × height bytes are the luminance ZXing reads. The
 * camera is opened while this is shown and released when it leaves, so the next screen can open
 * it; a device without a back camera shows an empty preview.
 */
@Suppress("DEPRECATION")
@Composable
fun BarcodeCameraPreview(
    onScanned: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val context = LocalContext.current
    val textureView = remember { TextureView(context) }
    // Read inside the frame callback, so a new handler or flag applies without reopening the camera.
    val currentOnScanned by rememberUpdatedState(onScanned)
    val currentEnabled by rememberUpdatedState(enabled)

    DisposableEffect(textureView) {
        val camera: Camera? = Camera.open()
        val previewSize = camera?.parameters?.previewSize
        val reader = MultiFormatReader()
        camera?.setPreviewCallback { data, _ ->
            if (currentEnabled && previewSize != null) {
                decodeFrame(reader, data, previewSize.width, previewSize.height)?.let { currentOnScanned(it) }
            }
        }
        fun startPreview(surface: SurfaceTexture) {
            camera?.setPreviewTexture(surface)
            camera?.startPreview()
        }
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = startPreview(surface)
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
        }
        textureView.surfaceTexture?.let(::startPreview)
        onDispose {
            textureView.surfaceTextureListener = null
            camera?.setPreviewCallback(null)
            camera?.stopPreview()
            camera?.release()
        }
    }

    AndroidView(factory = { textureView }, modifier = modifier)
}

/**
 * Null when the frame holds no readable barcode, which is most frames.
 */
private fun decodeFrame(reader: MultiFormatReader, data: ByteArray, width: Int, height: Int): String? {
    val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
    return try {
        reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
    } catch (e: ReaderException) {
        null
    } finally {
        reader.reset()
    }
}
