// Stand-in for the app's API server, which can't be had here. One in-memory HTTP server on
// 127.0.0.1 that answers the paths the app calls with the fields the app reads, computed from the
// request and its own state. It is no part of the app: it compiles with the tests, and the app
// reaches it through the com.androidnetworking stand-in's origin setting
// (-Dandroidnetworking.origin=http://127.0.0.1:<port>). Each area's paths are in the files beside
// this one (ApiServer.route calls in their install functions).
package api

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date

class ApiServer {

    class Req(val path: String, val vars: Map<String, String>, val params: Map<String, String>, val token: String?) {
        operator fun get(name: String): String = params[name] ?: ""

        /** Whether a row made at createdAt (yyyy-MM-dd HH:mm:ss) falls on or between the "from" and "to" days (d-M-yyyy, as the date pickers write); an empty one is no bound. */
        fun inDates(createdAt: String): Boolean {
            val day = SimpleDateFormat("d-M-yyyy")
            val at = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt).time
            return (this["from"].isEmpty() || at >= day.parse(this["from"]).time) &&
                    (this["to"].isEmpty() || at < day.parse(this["to"]).time + 86400000)
        }
    }

    class User(val id: Int, val username: String, var password: String, val name: String, val email: String,
               val mobile: String, val role: String, var balance: Double, val parent: Int, var status: String = "1") {
        val token = "tok-$id-$username"
        fun json() = JSONObject().put("id", "$id").put("username", username).put("name", name).put("email", email)
                .put("mobile", mobile).put("role", role).put("balance", money(balance)).put("created_by", "$parent")
                .put("status", status).put("tocken", token)
    }

    val users = mutableListOf(
            User(1, "admin", "admin123", "Head Office", "admin@ezlanka.test", "9000000001", "1", 500000.0, 0),
            User(2, "master", "master123", "Colombo Master", "master@ezlanka.test", "9000000002", "2", 50000.0, 1),
            User(3, "dist", "dist123", "Kandy Distributor", "dist@ezlanka.test", "9000000003", "3", 10000.0, 2),
            User(4, "retailer", "retail123", "Galle Retailer", "retail@ezlanka.test", "9000000004", "4", 1000.0, 3))

    /** Operators as the login reply lists them: id, operator, operator_code, description, prefix, parent. */
    val operators = mapOf(
            "prepaid" to listOf(op(1, "Dialog", "DG", "Dialog prepaid", "077", 0), op(2, "Mobitel", "MB", "Mobitel prepaid", "071", 0),
                    op(3, "Dialog Data", "DGD", "Dialog data plan", "", 1), op(4, "Dialog Voice", "DGV", "Dialog voice plan", "", 1)),
            "postpaid" to listOf(op(11, "Dialog Postpaid", "DGP", "Dialog bill pay", "077", 0), op(12, "Mobitel Postpaid", "MBP", "Mobitel bill pay", "071", 0)),
            "dth" to listOf(op(21, "Dialog TV", "DTV", "Dialog satellite TV", "", 0), op(22, "PEO TV", "PEO", "SLT PEO TV", "", 0)),
            "prepaid_lk" to listOf(op(31, "Dialog LK", "DLK", "Dialog reload, Rs 10 to 5000", "077", 0), op(32, "Hutch LK", "HLK", "Hutch reload", "078", 0),
                    op(33, "Dialog LK Data", "DLKD", "Data add-on", "", 31)),
            "postpaid_lk" to listOf(op(41, "Mobitel Bill LK", "MBL", "Mobitel postpaid bill", "071", 0), op(42, "Airtel Bill LK", "ABL", "Airtel postpaid bill", "075", 0)),
            "dth_lk" to listOf(op(51, "CEB Electricity", "CEB", "Electricity bill, account number", "", 0), op(52, "Water Board", "NWS", "Water bill, account number", "", 0)))
    val circles = listOf(JSONObject().put("circle", "Western").put("circle_code", "WP"), JSONObject().put("circle", "Central").put("circle_code", "CP"))
    val services = listOf(service(1, "Yapay", "yapay"), service(2, "Golden Pay", "golden_pay"))
    val news = mutableListOf("Welcome to EZ Lanka", "Dialog reloads are back to normal")

    /** A recharge made by user (operator is the operator's "id", service 1 prepaid, 2 postpaid, 4 DTH ...). */
    class Recharge(val id: Int, val user: Int, val number: String, val operator: String, val service: String,
                   val amount: Double, val prevBalance: Double, val afterBalance: Double, var status: String,
                   val createdAt: String = now())

    /** Money moved from one user to another (a deposit, an accepted request ...). */
    class FundMove(val id: Int, val from: Int, val to: Int, val amount: Double, val type: String, val desc: String,
                   val fromAfter: Double, val toAfter: Double, val createdAt: String = now())

    val recharges = mutableListOf<Recharge>()
    val funds = mutableListOf<FundMove>()
    val transfer = Transfer()
    val requests = mutableListOf<FundRequest>()
    val cashouts = mutableListOf<Cashout>()

    private val routes = LinkedHashMap<Regex, Pair<List<String>, (Req) -> Any>>()
    private var server: HttpServer? = null

    init {
        authRoutes()
        homeRoutes()
        rechargeRoutes()
        historyRoutes()
        fundRoutes()
        requestRoutes()
        transferRoutes()
        cashoutRoutes()
    }

    /** pattern is a path below /api/ whose {name} segments become Req.vars. */
    fun route(pattern: String, handler: (Req) -> Any) {
        val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        routes[Regex(pattern.replace(Regex("\\{\\w+}"), "([^/]*)"))] = names to handler
    }

    fun start(): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}"
    }

    fun stop() = server?.stop(0)

    fun userByToken(token: String?) = users.firstOrNull { it.token == token }

    /** The signed-in user by the token header (or parameter), or null for a wrong or missing one. */
    fun caller(r: Req) = userByToken(r.token ?: r.params["token"])

    private fun handle(x: HttpExchange) {
        val path = x.requestURI.rawPath.substringAfter("/api/")
        val params = LinkedHashMap<String, String>()
        decode(x.requestURI.rawQuery, params)
        decode(String(x.requestBody.readBytes()), params)
        var reply: Any = JSONObject().put("error", true).put("message", "Not found: $path")
        for ((regex, route) in routes) {
            val m = regex.matchEntire(path) ?: continue
            val vars = route.first.zip(m.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }).toMap()
            reply = synchronized(this) { route.second(Req(path, vars, params, x.requestHeaders.getFirst("token"))) }
            break
        }
        val body = reply.toString().toByteArray()
        x.responseHeaders.add("Content-Type", if (reply is String) "text/plain" else "application/json")
        x.sendResponseHeaders(200, body.size.toLong())
        x.responseBody.use { it.write(body) }
    }

    private fun decode(s: String?, into: MutableMap<String, String>) {
        s?.split("&")?.filter { it.isNotEmpty() }?.forEach {
            into[URLDecoder.decode(it.substringBefore("="), "UTF-8")] = URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
    }

    companion object {
        fun money(v: Double) = String.format("%.2f", v)
        fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        fun error(message: String) = JSONObject().put("error", true).put("message", message)
        fun array(items: List<JSONObject>) = JSONArray().also { a -> items.forEach { a.put(it) } }
        private fun op(id: Int, name: String, code: String, desc: String, prefix: String, parent: Int) = JSONObject()
                .put("id", "$id").put("operator", name).put("operator_code", code).put("description", desc)
                .put("prefix", prefix).put("parent", "$parent")
        private fun service(id: Int, name: String, slug: String) = JSONObject().put("id", "$id").put("name", name)
                .put("slug", slug).put("status", "1")
    }
}

/** POST login: the user and the lists the app saves, or "error": true with a message. */
fun ApiServer.authRoutes() {
    route("login") { r ->
        val u = users.firstOrNull { it.username == r["username"] && it.password == r["password"] }
        if (u == null || u.status != "1") ApiServer.error("Invalid username or password")
        else JSONObject().put("error", false).put("message", "Login successful").put("user", u.json())
                .apply { operators.forEach { (k, v) -> put(k, ApiServer.array(v)) } }
                .put("circle", ApiServer.array(circles)).put("service", ApiServer.array(services))
                .put("privilege", JSONArray().put("recharge").put("fund").put("money_transfer"))
    }
}
