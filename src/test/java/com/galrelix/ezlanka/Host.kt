/*
 * Test helpers drive the real activities under Robolectric against a local API server. startApi
 * points both the networking origin and java.net.URL reads at that server, login and home step
 * through sign-in, and idleUntil and settle pump the main looper until replies arrive. drawerClick
 * and texts let tests press drawer rows by title and read what is on screen. ApiUrls is global to
 * the JVM, so its first install applies to every later test.
 */
package com.galrelix.ezlanka

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galrelix.ezlanka.auth.LoginActivity
import com.galrelix.ezlanka.home.HomeActivity
import com.mikepenz.materialdrawer.Drawer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.net.URLStreamHandlerFactory
import java.util.concurrent.TimeUnit.MILLISECONDS

/** What the tests and the start command share: the API stand-in, waiting for replies, signing in. */
object Host {

    /**
     * ApiUrls reads this property on every connection, so the origin is set before the handler is
     * installed.
     */
    fun startApi(): api.ApiServer = api.ApiServer().also {
        System.setProperty("androidnetworking.origin", it.start())
        ApiUrls.install()
    }

    /** Runs the main looper until cond holds: replies come from OkHttp's threads through it. */
    fun idleUntil(cond: () -> Boolean) {
        // Gives up after 10000 ms of wall time, so a failed assert ends the test instead of
        // letting it loop forever.
        val end = System.currentTimeMillis() + 10000
        while (true) {
            // idle runs everything already queued on the main looper, including callbacks that
            // network threads have posted.
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            // The 20 ms sleep gives background threads time to post their replies before the next
            // idle.
            Thread.sleep(20)
        }
    }

    /** Lets the requests in flight come back and the posted work run. */
    fun settle(ms: Long = 400) {
        val end = System.currentTimeMillis() + ms
        // The condition depends only on the clock, so settle(400) keeps pumping for the full 400
        // ms whatever arrives.
        idleUntil { System.currentTimeMillis() > end }
    }

    fun login(username: String, password: String): LoginActivity =
            Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
                findViewById<EditText>(R.id.username).setText(username)
                findViewById<EditText>(R.id.password).setText(password)
                findViewById<Button>(R.id.login).performClick()
                // The login request counts as finished once its progress dialog has closed.
                idleUntil { !progress.isShowing }
            }

    /**
     * Signs in through the login screen and starts the HomeActivity it opens, then lets its start
     * screen in (FragmentNavigator adds it 250 ms later on the looper's clock) and its requests return.
     */
    fun home(username: String = "master", password: String = "master123"): HomeActivity {
        // nextStartedActivity is the intent that LoginActivity fired when it opened the home
        // screen.
        val intent = shadowOf(login(username, password)).nextStartedActivity
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get().also {
            // Advancing the looper clock by 300 ms lets the start screen, posted 250 ms ahead, be
            // added.
            ShadowLooper.idleMainLooper(300, MILLISECONDS)
            settle()
        }
    }

    /** HomeActivity's drawer, opened at once (its animation doesn't finish under Robolectric). */
    fun drawer(home: HomeActivity): Drawer =
            (HomeActivity::class.java.getDeclaredField("drawer").apply { isAccessible = true }.get(home) as Drawer)
                    .apply { drawerLayout.openDrawer(slider, false) }

    /** Opens the drawer of home and clicks the rows with these titles in turn (a group, then its item below it). */
    fun drawerClick(home: HomeActivity, vararg titles: String) {
        val drawer = drawer(home)
        // after holds the row index of the last title matched, so each title is searched only in
        // the rows below it.
        var after = -1
        for ((i, title) in titles.withIndex()) {
            // Lets the expand or collapse from the previous click lay out before the rows are
            // read.
            ShadowLooper.idleMainLooper(50, MILLISECONDS)
            // Only attached children are read, so rows scrolled out of the RecyclerView cannot be
            // found.
            val rows = drawer.recyclerView.let { rv -> (0 until rv.childCount).map { texts(rv.getChildAt(it)) } }
            // first throws NoSuchElementException when no later row contains the title.
            after = (after + 1 until rows.size).first { title in rows[it] }
            // A group left open by an earlier visit is not clicked again (that would close it).
            if (i == titles.size - 1 || (after + 1 until rows.size).none { titles[i + 1] in rows[it] })
                // For example, with titles "History" and "Payments": if "Payments" already shows
                // below "History", the group is skipped and only "Payments" is clicked.
                drawer.recyclerView.getChildAt(after).performClick()
        }
        // Gives the final click's navigation time to post and run.
        ShadowLooper.idleMainLooper(300, MILLISECONDS)
    }

    /** The texts that show under v, in order. */
    fun texts(v: View): List<String> = when {
        // A hidden view adds nothing, and neither does anything under it.
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotEmpty() -> listOf(v.text.toString())
        // A TextView with empty text reports its hint in brackets; for example, a hint of Name
        // gives "[Name]".
        v is TextView && !v.hint.isNullOrEmpty() -> listOf("[${v.hint}]")
        else -> emptyList()
    }
}

/**
 * The app reads user/get/name through java.net.URL, which the androidnetworking origin setting
 * doesn't reach: this sends http(s) URL reads to that origin too, keeping path and query.
 */
object ApiUrls : URLStreamHandlerFactory {
    /** Once a JVM (a second call, e.g. from another sandbox's copy of this class, is refused and the first stays). */
    fun install() = try { URL.setURLStreamHandlerFactory(this) } catch (e: Error) { }

    /**
     * Returning null for other protocols leaves the JVM's default handler in place for them.
     */
    override fun createURLStreamHandler(protocol: String) = if (protocol != "http" && protocol != "https") null else object : URLStreamHandler() {
        override fun openConnection(u: URL) = object : URLConnection(u) {
            // connect does nothing; the request is made only when the input stream is asked for.
            override fun connect() = Unit
            // u.file holds the path plus the query, so only the scheme, host and port are replaced
            // by the origin. Each read builds a new OkHttpClient and blocks until the response
            // arrives.
            override fun getInputStream() = OkHttpClient().newCall(Request.Builder()
                    .url(System.getProperty("androidnetworking.origin") + u.file).build()).execute().body()!!.byteStream()
        }
    }
}
