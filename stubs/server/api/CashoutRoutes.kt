// Part of the API stand-in (see ApiServer.kt): the paths of the cash-out gateway.
package api

fun ApiServer.cashoutRoutes() {
}
