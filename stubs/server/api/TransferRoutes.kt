// Part of the API stand-in (see ApiServer.kt): the paths of money transfer ("mt/" golden_pay and
// "yp/" yapay). Each gateway keeps its own senders (mobile, name, monthly limit and what is left of
// it, beneficiaries), the OTPs it issued, and the yapay sessions (referral ids). A remit lowers the
// agent's balance and the sender's remaining limit; its reply is text (a JSON object).
package api

import org.json.JSONObject

class Transfer {
    class Bene(val id: Int, val name: String, val mobile: String, val account: String, val bank: String,
               val ifsc: String, var status: String = "0") {
        fun json(sender: String) = JSONObject().put("id", "$id").put("bene_id", "B$id").put("bene_name", name)
                .put("bene_mobile", mobile).put("account_number", account).put("bank_name", bank).put("ifsc", ifsc)
                .put("status", status).put("cust_mobile", sender)
    }

    class Sender(val mobile: String, val name: String, val limit: Double = 25000.0, var remaining: Double = limit) {
        val benes = mutableListOf<Bene>()
        var rid = ""
    }

    class Gateway {
        val senders = mutableMapOf<String, Sender>()
        /** The OTP last issued to each mobile; what it was issued for: golden_pay (name, txn_id), yapay (name, rid). */
        val otps = mutableMapOf<String, String>()
        val pending = mutableMapOf<String, Pair<String, String>>()
    }

    val mt = Gateway()
    val yp = Gateway()
    var next = 100
    val banks = listOf("Bank of Ceylon", "People's Bank", "Commercial Bank", "Hatton National Bank", "Sampath Bank")

    init {
        mt.senders["0771111111"] = Sender("0771111111", "Nimal Perera").apply { benes += Bene(1, "Sunil Silva", "0772222222", "10023456", "Bank of Ceylon", "") }
        yp.senders["0773333333"] = Sender("0773333333", "Kumari Fernando").apply { benes += Bene(2, "Ruwan Jaya", "0773333333", "20098765", "Sampath Bank", "SAMP0001") }
    }

    fun otp(g: Gateway, mobile: String) = "${1000 + (next++ * 7919) % 9000}".also { g.otps[mobile] = it }
}

fun ApiServer.transferRoutes() {
    val t = transfer
    fun ok(status: String, description: String) = JSONObject().put("error", false).put("status", status).put("description", description)
    fun banks() = JSONObject().put("error", false).put("bank", ApiServer.array(t.banks.map { JSONObject().put("name", it) }))
    fun addBene(g: Transfer.Gateway, r: ApiServer.Req): JSONObject {
        val s = g.senders[r["mobile"]] ?: return ok("failure", "Sender not found")
        if (s.benes.any { it.account == r["account_number"] }) return ok("failure", "Beneficiary already added")
        s.benes += Transfer.Bene(t.next++, r["bene_name"], r["bene_mobile"], r["account_number"], r["bank_name"], r["ifsc"])
        return ok("success", "Beneficiary ${r["bene_name"]} added")
    }
    fun remit(g: Transfer.Gateway, r: ApiServer.Req, yapay: Boolean): String {
        val u = caller(r) ?: return ApiServer.error("Session expired, please login again").toString()
        val s = g.senders[r["mobile"]] ?: Transfer.Sender("", "", 0.0)
        val b = s.benes.firstOrNull { "${it.id}" == r["id"] }
        val amount = r["amount"].toDoubleOrNull() ?: 0.0
        val refusal = when {
            b == null -> "Sender or beneficiary not found"
            yapay && (s.rid == "" || s.rid != r["rid"]) -> "Session expired, please login again"
            amount <= 0 -> "Invalid amount"
            amount > s.remaining -> "Amount is greater than monthly limit"
            amount > u.balance -> "Insufficient balance"
            else -> null
        }
        if (b == null || refusal != null) return JSONObject().put("status", "FAILURE").put("description", refusal).put("user", u.json()).toString()
        u.balance -= amount
        s.remaining -= amount
        if (yapay) s.rid = ""
        return JSONObject().put("status", "SUCCESS").put("user", u.json())
                .put("description", "Rs ${ApiServer.money(amount)} sent to ${b.name} ${b.account}").toString()
    }
    fun signed(r: ApiServer.Req, reply: () -> Any): Any = if (caller(r) == null) ApiServer.error("Session expired, please login again") else reply()

    // golden_pay: login by mobile ("not exist" switches the app to sign-up), sign-up issues an OTP.
    route("mt/login") { r -> signed(r) {
        val s = t.mt.senders[r["mobile"]]
        if (s == null) ok("failure", "not exist").put("token1", "")
        else ok("success", "Welcome ${s.name}").put("token1", "gp-${s.mobile}").put("data", JSONObject()
                .put("customerId", "C${s.mobile}").put("mobileNumber", s.mobile).put("name", s.name)
                .put("balanceLimit", ApiServer.money(s.remaining)))
    } }
    route("mt/signup") { r -> signed(r) {
        if (t.mt.senders.containsKey(r["mobile"])) ok("failure", "Sender already registered")
        else { t.otp(t.mt, r["mobile"]); val txn = "TXN${t.next++}"; t.mt.pending[r["mobile"]] = r["name"] to txn
            ok("success", "OTP sent to ${r["mobile"]}").put("txn_id", txn).put("token1", "") }
    } }
    route("mt/verify_mobile") { r -> signed(r) {
        val p = t.mt.pending[r["mobile"]]
        if (p == null || t.mt.otps[r["mobile"]] != r["otp"] || p.second != r["txn_id"]) ok("failure", "Invalid OTP")
        else { t.mt.senders[r["mobile"]] = Transfer.Sender(r["mobile"], p.first); t.mt.pending.remove(r["mobile"])
            ok("success", "Mobile verified").put("token1", "gp-${r["mobile"]}") }
    } }
    route("mt/bank/list") { r -> signed(r) { banks() } }
    route("mt/bene/add") { r -> signed(r) { addBene(t.mt, r) } }
    route("mt/bene/list") { r -> signed(r) {
        val s = t.mt.senders[r["mobile"]]
        if (s == null) ok("failure", "Sender not found")
        else ok("success", "${s.benes.size} beneficiaries").put("beneficiary", ApiServer.array(s.benes.map { it.json(s.mobile) }))
    } }
    route("mt/bene/verify") { r ->
        val b = t.mt.senders[r["mobile"]]?.benes?.firstOrNull { "${it.id}" == r["id"] }
        when {
            caller(r) == null -> ApiServer.error("Session expired, please login again").toString()
            b == null -> ok("failure", "Beneficiary not found").toString()
            else -> { b.status = "1"; ok("success", "Account verified").put("bene_name", b.name).put("txnid", "V${t.next++}").toString() }
        }
    }
    route("mt/remit") { r -> remit(t.mt, r, false) }

    // yapay: login sends an OTP and a referral id (the session); verify with a name opens it.
    route("yp/login") { r -> signed(r) {
        val s = t.yp.senders[r["mobile"]]
        t.otp(t.yp, r["mobile"])
        val rid = "R${t.next++}"
        t.yp.pending[r["mobile"]] = (s?.name ?: "") to rid
        ok("success", "OTP sent").put("rid", rid).put("name", s?.name ?: "")
    } }
    route("yp/verify_mobile") { r -> signed(r) {
        val p = t.yp.pending[r["mobile"]]
        if (p == null || t.yp.otps[r["mobile"]] != r["otp"] || p.second != r["rid"]) ok("failure", "Invalid OTP")
        else { val s = t.yp.senders.getOrPut(r["mobile"]) { Transfer.Sender(r["mobile"], r["name"]) }
            s.rid = p.second; t.yp.pending.remove(r["mobile"])
            ok("success", "Welcome ${s.name}").put("name", s.name).put("limit", ApiServer.money(s.remaining)) }
    } }
    route("yp/bank/list") { r -> signed(r) { banks() } }
    route("yp/bene/add") { r -> signed(r) { addBene(t.yp, r) } }
    route("yp/bene/list") { r -> signed(r) {
        val s = t.yp.senders[r["mobile"]]
        if (s == null) ok("failure", "Sender not found")
        else ok("success", "${s.benes.size} beneficiaries").put("bene", ApiServer.array(s.benes.map { it.json(s.mobile) }))
    } }
    route("yp/remit") { r -> remit(t.yp, r, true) }
}
