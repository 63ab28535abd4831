// Part of the API stand-in (see ApiServer.kt): the paths of the payment requests.
package api

fun ApiServer.requestRoutes() {
}
