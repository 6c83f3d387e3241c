/*
 * Plain JUnit tests, without Robolectric, of the two log-in calls against a local server started
 * once for the class. Each call builds a fresh client through ApiClient and runs synchronously
 * with execute(), so no looper is needed. The first call must return the key and member details on
 * success and only status and message on refusal. The second returns status and message either
 * way.
 */
package com.torrelin.user.gscrecharge.ApiTools

import com.torrelin.user.gscrecharge.MODELS.Login.LoginPost
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import stubs.StubServer

class ApiInterfaceTest {

    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic fun startServer() { server = StubServer.start() }

        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    @Test fun hitLoginApiGivesUserDetailsOrRefusal() {
        val reply = ApiClient.getApiInterface().HitLoginApi(LoginPost("9800000001", "retail@123")).execute().body()!!
        assertEquals("1", reply.RESPONSESTATUS)
        assertEquals("KEY-ASHA-7f3c91", reply.login_key)
        assertEquals("Retailer", reply.user_type)
        assertEquals("Asha Traders", reply.MemberName)
        assertEquals("M1001", reply.MemberID)
        val refused = ApiClient.getApiInterface().HitLoginApi(LoginPost("9800000001", "wrong")).execute().body()!!
        assertEquals("0", refused.RESPONSESTATUS)
        assertEquals("Invalid login id or password", refused.MESSAGE)
        // Fields absent from the refusal stay at their null defaults after parsing.
        assertNull(refused.login_key)
    }

    @Test fun hitLoginApi1GivesStatusAndMessage() {
        val reply = ApiClient.getApiInterface().HitLoginApi1(LoginPost("9800000002", "dist@456")).execute().body()!!
        assertEquals("1", reply.RESPONSESTATUS)
        assertEquals("Login successful", reply.MESSAGE)
        assertEquals("0", ApiClient.getApiInterface().HitLoginApi1(LoginPost("9800000002", "x")).execute().body()!!.RESPONSESTATUS)
    }
}
