/*
 * Drives the sign-in screen under Robolectric against a local API server from Host.startApi, which
 * stop shuts down after each test. A good sign-in must open Home, finish the login screen and keep
 * the user and operator list in Auth's companion. A refused password must show the server's
 * message and leave nobody signed in.
 */
package com.galrelix.ezlanka.auth

import com.galrelix.ezlanka.Host
import com.galrelix.ezlanka.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * JUnit makes a new LoginTest for every test method, so each test gets a server of its own.
     */
    private val api = Host.startApi()

    @After
    fun stop() {
        api.stop()
    }

    @Test
    fun rightLoginSavesTheUserOpensHomeAndIsRememberedOnTheNextStart() {
        val login = Host.login("dist", "dist123")

        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertTrue(login.isFinishing)
        assertEquals("Welcome ", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Kandy Distributor", "10000.00", "tok-3-dist"),
                Auth.companion.getUser()!!.let { listOf(it.name, it.balance, it.token) })
        assertEquals(3, Auth.companion.getPrepaidLkOperators().length())

        // A fresh login screen made after the successful sign-in, with nothing typed; the saved
        // session alone must send it on to Home.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        val login = Host.login("dist", "wrong")

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(Host.texts(dialog.window!!.decorView).containsAll(listOf("Warning...!", "Invalid username or password")))
        assertFalse(login.isFinishing)
        assertEquals(null, shadowOf(login).nextStartedActivity)
        assertFalse(Auth.companion.isLoggedIn())
    }
}
