/*
 * Shows the login form, or sends a user who is already logged in straight to HomeActivity. The
 * login button delegates to LoginClickListener, which sets the progress field.
 */
package com.galrelix.ezlanka.auth

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.home.HomeActivity
import org.jetbrains.anko.intentFor
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class LoginActivity : AppCompatActivity() {

    lateinit var progress: Dialog

    /**
     * Wrapping the base context lets Calligraphy apply the default font configured in Auth.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Login state comes only from the stored user string in AuthPrefs.
        if (Auth.companion.isLoggedIn()) {
            startActivity(intentFor<HomeActivity>())
            finish()
        }
        setContentView(R.layout.activity_login)
        findViewById<Button>(R.id.login).setOnClickListener(LoginClickListener(this))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
