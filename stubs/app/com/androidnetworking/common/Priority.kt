// Stand-in for Fast Android Networking (com.androidnetworking), not served by any registry: the
// request priority the app passes to setPriority. Only HIGH is used; requests are sent in order.
package com.androidnetworking.common

enum class Priority {
    /**
     * The library also has LOW, MEDIUM and IMMEDIATE.
     */
    HIGH
}
