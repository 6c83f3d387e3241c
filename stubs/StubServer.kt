/*
 * Stand-in for the app's server (ApiInfo.BASE_URL), which can't be had here. A small working
 * replacement on the JDK's HTTP server, for the tests and the launcher: it keeps the users of
 * stubs/users.csv, each customer's beneficiaries, the ones waiting for their OTP and the accounts
 * an OTP has confirmed, and answers in the reply shapes the app reads. Each OTP goes to `sms`.
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.PrintStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URI
import java.net.URLDecoder
import java.security.SecureRandom

class StubServer(port: Int, private val sms: PrintStream = System.out) {

    class User(val loginId: String, val password: String, val name: String, val memberId: String,
               val userType: String, val key: String)

    class Beneficiary(val id: String, val name: String, val bank: String, val acno: String, val ifsc: String)

    class Waiting(val customer: String, val beneficiary: Beneficiary, val otp: String)

    private val users = File("stubs/users.csv").readLines().filter { it.isNotBlank() && !it.startsWith("#") }
        .map { it.split(",").let { f -> User(f[0], f[1], f[2], f[3], f[4], f[5]) } }
    private val beneficiaries = HashMap<String, MutableList<Beneficiary>>()
    private val waiting = HashMap<String, Waiting>()
    private val confirmed = HashSet<String>()
    private var nextId = 1
    private val random = SecureRandom()
    private val gson = Gson()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange -> exchange.use { reply(it, answer(it)) } }
        start()
    }

    fun stop() = server.stop(0)

    private fun reply(exchange: HttpExchange, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(exchange: HttpExchange): Any {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val path = exchange.requestURI.path
        if (path == "/android/login.aspx" || path == "/api/v1/login/") return login(path, gson.fromJson(body, Map::class.java))
        val p = form(body)
        if (users.none { it.key == p["username"] }) return server(status("0", "Invalid user"))
        return when (path) {
            "/web-services/mobile-url-go/dmr/beneficiary-add" -> add(p)
            "/web-services/mobile-url-go/dmr/beneficiary-add-verify-otp" -> verify(p)
            "/web-services/mobile-url-go/dmr/beneficiary-list" -> list(p)
            else -> server(status("0", "Unknown service"))
        }
    }

    private fun form(body: String): Map<String, String> = body.split("&").filter { it.contains("=") }
        .associate { it.substringBefore("=").decoded() to it.substringAfter("=").decoded() }

    private fun String.decoded() = URLDecoder.decode(this, "UTF-8")

    private fun status(status: String, message: String) = mutableMapOf("RESPONSESTATUS" to status, "MESSAGE" to message)

    private fun server(vararg rows: Map<String, String>) = mapOf("server" to rows.toList())

    private fun login(path: String, post: Map<*, *>?): Map<String, String> {
        val user = users.find { it.loginId == post?.get("LoginID") && it.password == post?.get("Password") }
            ?: return status("0", "Invalid login id or password")
        val reply = status("1", "Login successful")
        if (path == "/android/login.aspx") {
            reply += mapOf("login_key" to user.key, "user_type" to user.userType,
                "MemberName" to user.name, "MemberID" to user.memberId)
        }
        return reply
    }

    private fun add(p: Map<String, String>): Any {
        val customer = p["customer_mob"] ?: ""
        val ifsc = p["ifsc"] ?: ""
        val acno = p["bank_acno"] ?: ""
        if (!Regex("[A-Za-z]{4}0[A-Za-z0-9]{6}").matches(ifsc)) return server(status("0", "Invalid IFSC code"))
        if (beneficiaries[customer].orEmpty().any { it.acno == acno && it.ifsc == ifsc }) {
            return server(status("0", "Beneficiary already added"))
        }
        val beneficiary = Beneficiary("${nextId++}", p["ben_name"] ?: "", p["bank_name"] ?: "", acno, ifsc)
        if ("$acno/$ifsc" in confirmed) {
            beneficiaries.getOrPut(customer) { ArrayList() }.add(beneficiary)
            return server(status("1", "Beneficiary added successfully") +
                    mapOf("BENEFICIARYID" to beneficiary.id, "OTPSENT" to "0"))
        }
        val otp = String.format("%06d", random.nextInt(1000000))
        waiting[beneficiary.id] = Waiting(customer, beneficiary, otp)
        sms.println("SMS to $customer: $otp is the OTP to add beneficiary ${beneficiary.name}")
        return server(status("1", "OTP sent to $customer") + mapOf("BENEFICIARYID" to beneficiary.id, "OTPSENT" to "1"))
    }

    private fun verify(p: Map<String, String>): Any {
        val wait = waiting[p["ben_id"]]
        if (wait == null || wait.customer != p["customer_mob"]) return server(status("0", "Invalid beneficiary"))
        if (wait.otp != p["otp"]) return server(status("1", "Wrong OTP, please try again"))
        waiting.remove(p["ben_id"])
        beneficiaries.getOrPut(wait.customer) { ArrayList() }.add(wait.beneficiary)
        confirmed += "${wait.beneficiary.acno}/${wait.beneficiary.ifsc}"
        return server(status("1", "Beneficiary added successfully"))
    }

    private fun list(p: Map<String, String>): Any {
        val list = beneficiaries[p["customer_mob"]].orEmpty()
        if (list.isEmpty()) return server(status("0", "No beneficiary found"))
        return server(*list.map {
            status("1", "Success") + mapOf("BENEFICIARYID" to it.id, "BENNAME" to it.name,
                "BANKNAME" to it.bank, "ACCOUNTNO" to it.acno, "IFSC" to it.ifsc)
        }.toTypedArray())
    }

    companion object {
        /**
         * Starts on the port of the "api.base_url" setting (what ApiInfo.BASE_URL reads), choosing
         * a free one and setting it first when none is set.
         */
        fun start(sms: PrintStream = System.out): StubServer {
            if (System.getProperty("api.base_url") == null) {
                val port = ServerSocket(0).use { it.localPort }
                System.setProperty("api.base_url", "http://127.0.0.1:$port/")
            }
            return StubServer(URI(System.getProperty("api.base_url")).port, sms)
        }
    }
}
