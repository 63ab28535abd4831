// Part of the API stand-in (see ApiServer.kt): the paths of the recharge screens (recharge3, recharge2, offers).
package api

fun ApiServer.rechargeRoutes() {
}
