/*
 * Runs as a single JUnit test, so that Robolectric supplies the Android runtime. It prints what
 * the screens show rather than asserting anything.
 */
package com.galrelix.ezlanka

import com.galrelix.ezlanka.auth.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command (mvn test -Dtest=AppHost): starts the API stand-in, then the launcher
 * activity under Robolectric, and prints what shows; with -Duser and -Dpassword it signs in and
 * prints the home screen. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun start() {
        // The server must be running before LoginActivity starts, because startApi also sets the
        // origin property and the URL handler that the app's requests use.
        val api = Host.startApi()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        println("LoginActivity shows: " + Host.texts(login.window.decorView))
        val user = System.getProperty("user")
        // Without -Duser, only the login screen is printed.
        if (user != null) {
            val home = Host.home(user, System.getProperty("password", ""))
            println("HomeActivity shows: " + Host.texts(home.window.decorView))
        }
        api.stop()
    }
}
