package com.galrelix.ezlanka.network

import android.support.v4.app.Fragment

/**
 * Support 28's Fragment has no requireView(): the fragment's view, or IllegalStateException
 * before onCreateView has returned one.
 */
fun Fragment.requireView(): android.view.View =
        view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")
