/*
 * Callback the adapter fires when scrolling nears the end of the list.
 */
package com.galrelix.ezlanka.recharge

interface LoadMoreListener {
    fun onLoadMore()
}
