// Part of the API stand-in (see ApiServer.kt): the paths of the recharge history.
package api

fun ApiServer.historyRoutes() {
}
