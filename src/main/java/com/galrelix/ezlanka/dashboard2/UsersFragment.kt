/*
 * Shows the list of users. Every load goes through fetchUsers, which opens a progress dialog and
 * requests the list with the session token. UserListCallback then passes the reply back to
 * showUsers, which builds a new adapter. The shouldReload flag keeps onStart from fetching a
 * second time right after onViewCreated, while still fetching when the screen comes back from the
 * background.
 */
package com.galrelix.ezlanka.dashboard2

import com.galrelix.ezlanka.network.requireView
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.google.gson.Gson
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.model.User
import org.json.JSONArray

class UsersFragment : Fragment() {
    lateinit var progress: Dialog
    var adapter: UserAdapter? = null
    /**
     * Set by fetchUsers and cleared by onResume and markLoaded. onStart fetches only while it is
     * false.
     */
    private var shouldReload = false
    var users = ArrayList<User>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_users, container, false)
    }

    // The argument is ignored; the flag is always cleared.
    fun markLoaded(reload: Boolean) {
        shouldReload = false
    }

    override fun onStart() {
        super.onStart()
        // Example: on first show, onViewCreated's fetch sets the flag to true, so onStart skips.
        // onResume then clears it, so the next onStart after a stop fetches again.
        if (!shouldReload) {
            fetchUsers("user/list", "rh")
        }
    }

    override fun onResume() {
        super.onResume()
        shouldReload = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.users_rv).apply {
            layoutManager = LinearLayoutManager(this@UsersFragment.context, LinearLayoutManager.VERTICAL, false)
        }
        fetchUsers("user/list", "rh")


        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(UsersRefreshListener(this))
        // Users with role "4" get no new-user button.
        if (Auth.companion.getUser()?.role.equals("4"))
            requireView().findViewById<ImageButton>(R.id.new_user).visibility = View.GONE
        requireView().findViewById<ImageButton>(R.id.new_user).setOnClickListener(NewUserClickListener(this))
        requireView().findViewById<EditText>(R.id.keyword).addTextChangedListener(KeywordWatcher(this))
    }

    fun fetchUsers(url: String, key: String) {
        shouldReload = true
        // Each fetch replaces progress with a new dialog, which the callback later dismisses.
        progress = context?.let {
            com.awesome.dialog.ProgressDialog(it)
                    .setColor(ContextCompat.getColor(it, R.color.primary))
                    .setTitle("Getting Data...")
                    .show()
        }!!

        AndroidNetworking.get("https://api.example/api/$url")
                .addHeaders("token", Auth.companion.getUser()?.token).setPriority(Priority.HIGH).build()
                .getAsJSONObject(UserListCallback(this, key))
    }

    fun showUsers(data: JSONArray) {
        users = ArrayList()
        // With an empty array the range 0..-1 is empty, and the list becomes empty.
        for (i in 0..(data.length() - 1)) {
            users.add(Gson().fromJson("${data.optJSONObject(i)}", User::class.java))
        }
        // A fresh adapter is built each time, and KeywordWatcher then filters this one.
        adapter = UserAdapter( users, childFragmentManager)
        view?.findViewById<RecyclerView>(R.id.users_rv)?.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

}
