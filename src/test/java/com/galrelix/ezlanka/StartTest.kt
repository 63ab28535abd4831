/*
 * Checks the login screen under Robolectric: the username field, the password field and the login
 * button are all visible, and submitting empty fields sets an error on the username field.
 */
package com.galrelix.ezlanka

import android.widget.Button
import android.widget.EditText
import com.galrelix.ezlanka.auth.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun loginFormShowsAndBlankLoginIsRefused() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val username = activity.findViewById<EditText>(R.id.username)
        val password = activity.findViewById<EditText>(R.id.password)
        val login = activity.findViewById<Button>(R.id.login)
        // Mapping each view to isShown lets a single assertion cover all three views.
        assertEquals(listOf(true, true, true), listOf(username, password, login).map { it.isShown })

        login.performClick()

        assertEquals("Invalid Username", username.error)
        // After the blank submit, the password field carries no error.
        assertEquals(null, password.error)
    }
}
