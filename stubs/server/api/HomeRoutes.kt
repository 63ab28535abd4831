// Part of the API stand-in (see ApiServer.kt): the paths of the home screen.
package api

fun ApiServer.homeRoutes() {
}
