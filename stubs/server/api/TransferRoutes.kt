// Part of the API stand-in (see ApiServer.kt): the paths of money transfer ("mt/" and "yp/").
package api

fun ApiServer.transferRoutes() {
}
