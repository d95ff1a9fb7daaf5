/*
 * Keeps one backend process per test JVM and lets tests move time forward. idle advances the main
 * looper's clock, and waitFor idles until a condition holds so that callbacks from network threads
 * run. next turns the intent an activity started into a set-up activity.
 */
package com.dramero.datingapp.chat.local.girls.flirting

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.dramero.datingapp.chat.local.girls.flirting.retrofit.APIClient
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.Socket
import java.time.Duration

/** Starts the stand-in backend of stubs/ once for the test JVM, on the app's base URL port. */
object StubServer {
    private const val PORT = 18080
    private var process: Process? = null

    fun ensureStarted() {
        // If the server was already started here, or something else listens on the port, nothing
        // is launched and process stays null.
        if (process != null || answers()) return
        val started = ProcessBuilder("python3", "stubs/server.py", "--port", PORT.toString())
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        // Kills the child when the JVM exits, even if stop is never called.
        Runtime.getRuntime().addShutdownHook(Thread { started.destroy() })
        val deadline = System.currentTimeMillis() + 10_000
        while (!answers()) {
            // Polls every 50 ms and fails if the process dies or 10 s pass without an answer.
            check(started.isAlive && System.currentTimeMillis() < deadline) { "stand-in server did not start" }
            Thread.sleep(50)
        }
        process = started
    }

    /** Stops the server that [ensureStarted] began, so its port refuses until it starts again. */
    fun stop() {
        process?.apply { destroy(); waitFor() }
        process = null
        check(!answers()) { "a server not started by the tests answers on port $PORT" }
    }

    private fun answers() = try {
        // Any failure to open a TCP connection counts as not answering.
        Socket("127.0.0.1", PORT).close(); true
    } catch (e: Exception) {
        false
    }
}

/**
 * idleFor moves the looper clock ahead by millis and runs every task due by then, so with 0 only
 * what is already due runs.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until [done] holds, as callbacks from other threads arrive. */
fun waitFor(what: String, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what; last toast: ${ShadowToast.getTextOfLatestToast()}" }
        idle()
        Thread.sleep(20)
    }
}

fun waitForToast(text: String) = waitFor("toast '$text'") { ShadowToast.showedToast(text) }

/** The activity that [from] started last, created and shown as the system would. */
fun <T : Activity> next(from: Activity, type: Class<T>): T {
    val intent: Intent = shadowOf(from).nextStartedActivity
        ?: error("${from.javaClass.simpleName} started no activity")
    check(intent.component?.className == type.name) { "started ${intent.component}, not $type" }
    return Robolectric.buildActivity(type, intent).setup().get()
}

private var phones = System.currentTimeMillis() % 1_000_000

/** A phone number that no earlier test registered. */
fun newPhone() = "7" + (1_000_000_000L + phones++ * 7919 % 1_000_000_000L).toString().takeLast(9)

/** Registers a user on the stand-in through the app's own API interface; returns its id. */
fun registerOnServer(name: String, phone: String, password: String = "secret1"): Int =
    APIClient().createService().register(name, phone, password, 100).execute().body()!!.userId!!

fun Activity.click(id: Int) = findViewById<android.view.View>(id).performClick()

fun Activity.type(id: Int, text: String) = findViewById<android.widget.EditText>(id).setText(text)
