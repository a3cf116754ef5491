/*
 * The app's start here. No device or emulator can be had, so Robolectric hosts Android: main()
 * starts the stub API server on 127.0.0.1, installs the AndroidKeyStore stand-in, points the API
 * base URL setting at the server, launches MainActivity from the launcher intent as a user's tap
 * would, and prints the texts of its first screen, saving a screenshot when Robolectric's native
 * graphics allow it. JUnit only carries Robolectric's sandbox; nothing here is checked.
 */
package com.example.diget.stubs.host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import com.example.diget.navigation.MainActivity
import com.example.diget.stubs.StubApiServer
import com.example.diget.stubs.keystore.AndroidKeyStoreProvider
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val server = StubApiServer().start()
        System.setProperty("diget.apiBaseUrl", server.baseUrl)
        System.setProperty("diget.googleWebClientId", "diget-stand-in.apps.googleusercontent.com")
        AndroidKeyStoreProvider.install()
        val launcher = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.example.diget", MainActivity::class.java.name)
        ActivityScenario.launch<MainActivity>(launcher).use { scenario ->
            // The first screen may wait on the server (the brand theme's refresh), so it is read
            // once the texts stop changing.
            var texts = emptyList<String>()
            for (attempt in 1..20) {
                compose.waitForIdle()
                val now = screenTexts()
                if (now.isNotEmpty() && now == texts) break
                texts = now
                Thread.sleep(250)
            }
            println("Diget started against ${server.baseUrl}; its first screen shows:")
            texts.forEach { println("  $it") }
            runCatching {
                val shot = File("target/app-start.png")
                scenario.onActivity { activity ->
                    val view = activity.window.decorView
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bitmap))
                    shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
                println("Screenshot: ${shot.path}")
            }.onFailure { println("No screenshot: ${it.message}") }
        }
        server.stop()
    }

    private fun screenTexts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += "[${it.text}]" }
            node.children.forEach(::walk)
        }
        walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        return out
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppHost::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
