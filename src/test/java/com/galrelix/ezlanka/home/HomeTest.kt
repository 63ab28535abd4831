/*
 * Drives the home activity under Robolectric and checks its balance labels, news marquee,
 * navigation drawer, bottom navigation, balance update, back-press handling and camera permission
 * result. Each test builds the screen with Host.home and acts on views directly. It then advances
 * the main looper through idle, Host.settle or Host.idleUntil, so that queued UI work and network
 * replies land before the assertions run. The api field is created with each test instance, since
 * JUnit builds one per test method, and stop shuts it down afterwards, so every test starts from
 * the server's seeded users and news.
 */
package com.galrelix.ezlanka.home

import android.Manifest.permission.CAMERA
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.TextView
import com.galrelix.ezlanka.Host
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.about.AboutDialogFragment
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.gateway.GatewayFragment
import com.galrelix.ezlanka.qr.QRScannerActivity
import com.galrelix.ezlanka.recharge2.RechargeFragment
import com.galrelix.ezlanka.recharge3.RechargeTabsFragment
import com.mikepenz.materialdrawer.Drawer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Tests read and edit this server's news and users lists directly to change what the app loads
     * next.
     */
    private val api = Host.startApi()

    @After
    fun stop() {
        api.stop()
    }

    /**
     * Runs main-looper tasks that fall due within ms milliseconds of fake time, then lets
     * Host.settle finish the rest; it is used after clicks that start fragment transactions or
     * animations.
     */
    private fun idle(ms: Long) {
        ShadowLooper.idleMainLooper(ms, MILLISECONDS)
        Host.settle()
    }

    /**
     * The fragment in the content container, which is the screen currently shown.
     */
    private fun screen(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Name then balance from the drawer header; the header shows the balance as a Double string
     * ("50000.0"), while balance_top shows "50000".
     */
    private fun header(home: HomeActivity) =
            listOf(R.id.nav_header_name, R.id.nav_header_balance).map { home.getHeader().findViewById<TextView>(it).text.toString() }

    private fun shows(home: HomeActivity) = Host.texts(home.window.decorView)

    /**
     * Host.drawer opens the drawer, and the 50 ms settle lets its rows lay out before they are
     * read.
     */
    private fun openDrawer(home: HomeActivity): Drawer =
            Host.drawer(home).also { Host.settle(50) }

    /**
     * Clicks the laid-out row whose only text is exactly text; first throws NoSuchElementException
     * when no visible child matches.
     */
    private fun clickRow(drawer: Drawer, text: String) {
        val rv = drawer.recyclerView
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { Host.texts(it) == listOf(text) }.performClick()
        idle(300)
    }

    @Test
    fun homeShowsBalanceNewsAndRefreshReloadsTheNews() {
        val home = Host.home()

        assertEquals("50000", home.findViewById<TextView>(R.id.balance_top).text.toString())
        assertEquals(listOf("Colombo Master", "50000.0"), header(home))
        val marquee = home.findViewById<TextView>(R.id.marquee).text.toString()
        // Every seeded news item must appear in the marquee; the marquee text doubles as the
        // failure message.
        assertTrue(marquee, api.news.all { marquee.contains(it) })
        assertFalse(home.isUpdatePending())
        assertTrue(screen(home) is RechargeTabsFragment)

        // Added before the refresh, so the marquee can only contain it if the refresh fetched the
        // news again.
        api.news.add("Hutch offers today")
        val swipe = home.findViewById<SwipeRefreshLayout>(R.id.swipe)
        // Setting isRefreshing from code does not call the listener, so the private mListener is
        // read by reflection and invoked by hand to act like a pull.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
                as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The activity is expected to clear isRefreshing once the reload is done.
        Host.idleUntil { !swipe.isRefreshing }
        Host.settle()
        assertTrue(home.findViewById<TextView>(R.id.marquee).text.contains("Hutch offers today"))
    }

    @Test
    fun drawerListsItsGroupsAndItsItemsOpenTheirScreens() {
        val home = Host.home()
        val drawer = openDrawer(home)
        // Slider texts in order: the header name and balance, then the four top-level items.
        assertEquals(listOf("Colombo Master", "50000.0", "Recharge", "History", "Requests", "About"), Host.texts(drawer.slider))

        clickRow(drawer, "Recharge")
        // Expanding Recharge inserts its children right after it, so indices 3 to 7 hold the five
        // sub-items, DTH included.
        assertEquals(listOf("PREPAID LK", "UTILITY LK", "POSTPAID LK", "DTH", "History"), Host.texts(drawer.slider).subList(3, 8))
        clickRow(drawer, "DTH")
        assertTrue(screen(home) is RechargeFragment)
        // DTH opens a RechargeFragment whose type argument is 4.
        assertEquals(4, screen(home)!!.arguments!!.getInt("type"))

        // The drawer closes after a click, so it is opened again before About is chosen.
        clickRow(openDrawer(home), "About")
        assertEquals("On Beta ..", ShadowToast.getTextOfLatestToast())
        assertTrue(home.supportFragmentManager.findFragmentByTag("About") is AboutDialogFragment)
    }

    @Test
    fun withoutDthAccessTheDrawerHasNoDthItem() {
        // This user has no DTH access, so the Recharge group has one child fewer and the list ends
        // at index 7.
        val drawer = openDrawer(Host.home("retailer", "retail123"))
        clickRow(drawer, "Recharge")
        assertEquals(listOf("PREPAID LK", "UTILITY LK", "POSTPAID LK", "History"), Host.texts(drawer.slider).subList(3, 7))
    }

    @Test
    fun bottomNavigationOpensItsScreenAndBackReturns() {
        val home = Host.home()
        home.findViewById<View>(R.id.navigation_transfer).performClick()
        idle(300)

        assertTrue(screen(home) is GatewayFragment)
        assertEquals(listOf(true, true), listOf(R.id.gateway1, R.id.gateway2).map { home.findViewById<View>(it).isShown })

        // Back pops the gateway screen instead of leaving the activity.
        home.onBackPressed()
        idle(300)
        assertTrue(screen(home) is RechargeTabsFragment)
        assertFalse(home.isFinishing)
    }

    @Test
    fun balanceBroadcastUpdatesBothLabels() {
        val home = Host.home()
        val master = api.users.first { it.username == "master" }
        // Only the server copy changes here. Saving the user JSON through Auth is what must reach
        // the activity and update both labels.
        master.balance = 41250.5
        Auth.companion.saveUser(master.json().toString())
        Host.settle()

        assertEquals("41250.5", home.findViewById<TextView>(R.id.balance_top).text.toString())
        assertEquals(listOf("Colombo Master", "41250.5"), header(home))
    }

    @Test
    fun backClosesTheDrawerThenNeedsTwoPressesWithinTwoSecondsOnTheTabs() {
        val home = Host.home()
        val drawer = openDrawer(home)
        home.onBackPressed()
        // Steps the drawer's close animation in 20 ms slices; computeScroll advances the layout's
        // scroller while the looper is paused.
        repeat(20) { ShadowLooper.idleMainLooper(20, MILLISECONDS); drawer.drawerLayout.computeScroll() }
        assertFalse(drawer.isDrawerOpen)
        // Closing the drawer uses up the first back press without arming the exit prompt.
        assertFalse(shows(home).contains("Please click BACK again to exit"))

        home.onBackPressed()
        Host.settle()
        assertTrue(shows(home).contains("Please click BACK again to exit"))
        // After 2000 ms the prompt's window has run out, so the next press only re-arms it and the
        // press right after finishes the activity.
        idle(2000)
        home.onBackPressed()
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun cameraPermissionResultStartsTheScannerOnlyWhenGranted() {
        val home = Host.home()
        // Request code 1 with a denied result must start nothing; nextStartedActivity is null when
        // no activity was started.
        home.onRequestPermissionsResult(1, arrayOf(CAMERA), intArrayOf(PERMISSION_DENIED))
        assertEquals(null, shadowOf(home).nextStartedActivity)
        home.onRequestPermissionsResult(1, arrayOf(CAMERA), intArrayOf(PERMISSION_GRANTED))
        assertEquals(QRScannerActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }
}
