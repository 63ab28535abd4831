/*
 * Runs on an Anko background thread: it fetches the name of the user who created this row's user,
 * then hands it to ParentNameSetter on the UI thread.
 */
package com.galrelix.ezlanka.dashboard2

import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.model.User
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import java.net.URL

internal class ParentNameLoader(val holder: ParentViewHolder, private val user: User) : (AnkoAsyncContext<ParentViewHolder>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<ParentViewHolder>) {
        val url = URL("https://api.example/api/user/get/name?token=${Auth.companion.getUser()?.token}&parent=${user.createdBy}")
        // readText blocks until the whole body arrives, so this must stay off the UI thread. The
        // raw body becomes the name, with no parsing.
        val name = url.readText()
        asyncContext.uiThread(ParentNameSetter(this, name))
    }
}
