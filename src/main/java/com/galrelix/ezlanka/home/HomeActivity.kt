/*
 * Main screen for a logged-in user. onCreate checks the session, fills the header and toolbar from
 * Auth's user, shows RechargeTabsFragment and fires the DTH-access, dashboard and update-check
 * requests, whose JSON replies reach DashboardResponseListener tagged with a key. BalanceReceiver,
 * registered for local "balance_updates" broadcasts, writes back into the views exposed by
 * getToolbar and getHeader. The drawer is built only by the static setupDrawer.
 */
package com.galrelix.ezlanka.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.Snackbar
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import co.zsmb.materialdrawerkt.builders.drawer
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.network.FragmentNavigator
import com.galrelix.ezlanka.network.ParamsBuilder
import com.galrelix.ezlanka.qr.QRScannerActivity
import com.galrelix.ezlanka.recharge3.RechargeTabsFragment
import com.mikepenz.materialdrawer.Drawer
import org.jetbrains.anko.startActivity
import org.json.JSONArray
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper
import java.util.ArrayList
import java.util.HashMap

class HomeActivity : AppCompatActivity() {


    /**
     * Assigned only by setupDrawer; reading it before then, as onBackPressed does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var drawer: Drawer
    /**
     * Set by a BACK on the recharge tabs and cleared by resetExitPrompt; a BACK while it is set
     * finishes the activity.
     */
    private var backPressedOnce: Boolean = false
    private var viewCache: HashMap<Int, View>? = null


    /**
     * Inflated in onCreate; BalanceReceiver reaches it through getHeader.
     */
    private lateinit var header: View
    fun getHeader(): View {
        return header
    }

    private val navigationListener: BottomNavigationView.OnNavigationItemSelectedListener = BottomNavigationListener(this)


    private var updatePending:Boolean = false

    private lateinit var toolbar: Toolbar

    fun getToolbar(): Toolbar {
        return toolbar
    }



    private val noticeReceiver: BroadcastReceiver = NoticeReceiver(this)
    /**
     * Registered in onCreate only after the toolbar and header exist, because it writes into both,
     * and unregistered in onDestroy.
     */
    private val balanceReceiver: BroadcastReceiver = BalanceReceiver(this)

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // Request code 1 is the camera request. The scanner opens only when exactly one
                // result came back and it is PERMISSION_GRANTED.
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(findViewById<View>(android.R.id.content), "Camera permission was granted. Now you can scan QR code", Snackbar.LENGTH_SHORT).show()
                    startActivity<QRScannerActivity>()
                } else {
                    Snackbar.make(findViewById<View>(android.R.id.content), "Camera permission request was denied, Can't able to start QR scan", Snackbar.LENGTH_SHORT).show()
                }

            }
            else -> {
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(balanceReceiver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.w("AUTH", Auth.companion.isLoggedIn().toString())
        // Without a logged-in user the process is killed, and return keeps the rest of onCreate
        // from running.
        if(!Auth.companion.isLoggedIn()) {
            android.os.Process.killProcess(android.os.Process.myPid())
            return
        }

        setContentView(R.layout.activity_home)

        // A marquee TextView scrolls only while it is selected.
        findViewCached<TextView>(R.id.marquee)!!.apply {
            isSelected = true
        }

        // Inflated with no parent, so it has no layout params until something adds it to one.
        header = LayoutInflater.from(Auth.getContext()).inflate(R.layout.nav_header, null)
        Auth.companion.getUser()?.let {
            header.findViewById<TextView>(R.id.nav_header_balance).text = it.balance.toDouble().toString()

            header.findViewById<TextView>(R.id.nav_header_name).text = it.name
        }


        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)


        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp)

        // Here the balance is cut to an integer, so 150.75 shows as 150, while BalanceReceiver
        // later shows 150.75. A null user sets null text, which shows as empty.
        toolbar.findViewById<TextView>(R.id.balance_top).text =
                Auth.companion.getUser()?.balance?.toFloat()?.toInt()?.toString()


        LocalBroadcastManager.getInstance(this)
            .registerReceiver(balanceReceiver, IntentFilter("balance_updates"))

        // The recharge tabs come first, and onBackPressed treats them as the screen that prompts
        // before exiting.
        FragmentNavigator.replaceFragment(RechargeTabsFragment(),
            this,
            R.id.container,
            "frag",
            250)


        findViewCached<BottomNavigationView>(R.id.navigation)!!.also {
            // The lookup only warms the view cache; the DTH-access reply comes back under the key
            // has_dth.
            requestApi("ajax/has/dth/access", "has_dth", arrayListOf(""), arrayListOf(""))
        }


        findViewCached<SwipeRefreshLayout>(R.id.swipe)!!.setOnRefreshListener(SwipeRefreshListener(this))
        findViewCached<BottomNavigationView>(R.id.navigation)!!.setOnNavigationItemSelectedListener(navigationListener)

        loadDashboard()
    }

    /**
     * Puts tab-pipe-tab between entries, so two entries A and B give "A\t|\tB". An empty array
     * gives an empty string, since 0..-1 is an empty range.
     */
    fun showNewsMarquee(news:JSONArray) {
        var s = ""
        for(e in 0..(news.length()-1)) {
            s += if(e < news.length()-1)
                news.optJSONObject(e).optString("news")+"\t|\t"
            else news.optJSONObject(e).optString("news")
        }
        findViewCached<TextView>(R.id.marquee)?.run {
            text = s
            isSelected = true
        }
    }

    /**
     * Clears the double-BACK flag so the next BACK on the tabs prompts instead of exiting.
     */
    fun resetExitPrompt(shouldExit: Boolean) {
        backPressedOnce = false;
    }

    override fun onBackPressed() {

        // An open drawer consumes BACK by closing.
        if (drawer.isDrawerOpen) {
            drawer.closeDrawer()
            return
        }


        // The !! requires a fragment in the container, and fragments are matched by simple class
        // name.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)!!
        if (currentFragment.javaClass.simpleName == RechargeTabsFragment::class.java.simpleName) {
            // A second BACK while the flag is set finishes the activity. finish() does not return,
            // so the flag, snackbar and delayed reset still run on that press.
            if (backPressedOnce) {
                finish()
            }
            backPressedOnce = true
            Snackbar.make(findViewCached<RelativeLayout>(R.id.root)!!, "Please click BACK again to exit",
                Snackbar.LENGTH_SHORT).show()
            // ExitPromptResetRunnable runs 2000 ms after each BACK on the tabs.
            Handler().postDelayed(ExitPromptResetRunnable(this), 2000)
        } else {
            super.onBackPressed()
        }
    }

    fun loadDashboard() {
        // Replies are routed by key: dash for the dashboard with news=1, and update for the update
        // check with iex=1.
        requestApi("dashboard", "dash", arrayListOf("news"), arrayListOf("1"))
        requestApi("ajax/update/check", "update", arrayListOf("iex"), arrayListOf("1"))

    }

    fun setUpdatePending(updatePending: Boolean) {
        this.updatePending = updatePending
    }

    fun isUpdatePending():Boolean {
        return updatePending
    }

    private var dthEnabled: Boolean = false

    fun setDthEnabled(dthEnabled: Boolean) {
        this.dthEnabled = dthEnabled
    }

    fun isDthEnabled(): Boolean {
        return dthEnabled
    }

    private fun requestApi(url: String,
                           key: String,
                           names: ArrayList<String>,
                           params: ArrayList<String>) {
        // Inside apply, this is the possibly null user, so without a user the token header gets
        // null, and the listener needs this@HomeActivity. ParamsBuilder turns the names and params
        // lists into the query.
        Auth.companion.getUser().apply {
            AndroidNetworking.get("https://topup.example/api/" + url)
                .addQueryParameter(ParamsBuilder.buildParams(names, params))
                .addHeaders("token", this?.token)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(DashboardResponseListener(this@HomeActivity, key))
        }
    }

    companion object {

        /**
         * Builds the drawer from DrawerSetup and binds a toggle to the toolbar, so it must follow
         * onCreate's toolbar setup and precede any BACK.
         */
        @JvmStatic
        fun setupDrawer(activity: HomeActivity) {
            activity.drawer = activity.drawer(DrawerSetup(activity))

            val toggle = ActionBarDrawerToggle(activity,
                activity.drawer.drawerLayout, activity.toolbar,
                R.string.drawer_open, R.string.drawer_closed)
            activity.drawer.actionBarDrawerToggle = toggle
        }
    }


    // Looks views up in the activity and caches them by id
    fun <T : View> findViewCached(id: Int): T? {
        // Only non-null views hit the cache: a missing id stores null, and the next call looks it
        // up again.
        viewCache = viewCache ?: HashMap()
        val cachedView = viewCache!![id]
        return if (cachedView != null)
            cachedView as T
        else {
            val newView = findViewById<T>(id)
            viewCache!![id] = newView
            newView
        }
    }

}
