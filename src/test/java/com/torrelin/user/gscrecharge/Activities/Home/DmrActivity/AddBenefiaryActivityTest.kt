/*
 * Robolectric tests drive the add-beneficiary form and the beneficiary list against a local HTTP
 * server started once for the class. Each test opens a screen through intent(), which first writes
 * the login key the activities read in onCreate. The test then works the form, and awaitReply
 * pumps the main looper until the progress dialog closes, because Volley answers on another thread
 * and delivers through that looper. OTPs are read back from the text the server prints into sms.
 * Server state lasts across tests, so each test that sends a request uses its own customer mobile.
 */
package com.torrelin.user.gscrecharge.Activities.Home.DmrActivity

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.InputType
import android.widget.EditText
import com.torrelin.user.gscrecharge.ApiTools.ApiInfo
import com.torrelin.user.gscrecharge.ApiTools.AppInfo
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class AddBenefiaryActivityTest {

    companion object {
        /**
         * Must equal the key of a user the server knows; refusalsShowServerMessageAndKeepForm
         * shows a different key being refused.
         */
        const val KEY = "KEY-ASHA-7f3c91"
        val sms = ByteArrayOutputStream()
        lateinit var server: StubServer

        /**
         * Autoflush is on, so each printed OTP message is in sms as soon as println returns.
         */
        @BeforeClass @JvmStatic fun startServer() { server = StubServer.start(PrintStream(sms, true)) }

        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    /**
     * Stores the key before the intent is built because the screen reads it in onCreate; commit()
     * makes the write synchronous, unlike apply().
     */
    private fun intent(screen: Class<*>, mobile: String, key: String = KEY): Intent {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(AppInfo.kotlinsharedpreference, Context.MODE_PRIVATE).edit()
            .putString(AppInfo.login_key, key).commit()
        return Intent(app, screen).putExtra("cusmobile", mobile).putExtra("cusname", "Meena")
    }

    /**
     * setup() runs create, start and resume, so the extras and key are already read when the
     * activity is returned.
     */
    private fun open(mobile: String, key: String = KEY): AddBenefiaryActivity =
        Robolectric.buildActivity(AddBenefiaryActivity::class.java, intent(AddBenefiaryActivity::class.java, mobile, key))
            .setup().get()

    /** Runs the main looper until the progress dialog that a request shows is gone again. */
    private fun awaitReply() {
        // Polls for up to ten seconds: idle() runs the queued main-thread tasks, which is where
        // the reply listener hides the dialog. The !! throws if no request has ever stored a
        // dialog.
        val end = System.currentTimeMillis() + 10000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (!ApiInfo.dialog!!.isShowing) return
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
        throw AssertionError("no reply in time")
    }

    /**
     * The bank index defaults to row 15 of the picker; null skips the picker, so the request
     * carries whatever bank and IFSC the form already holds.
     */
    private fun submit(activity: AddBenefiaryActivity, acno: String, bank: Int? = 15) {
        if (bank != null) {
            activity.txt_bank.performClick()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(bank)
        }
        activity.edt_name.setText("Kiran")
        activity.edt_account_no.setText(acno)
        activity.btn_submit_link.performClick()
        awaitReply()
    }

    /**
     * Takes the six digits before " is the OTP" in the last printed message; last() throws
     * NoSuchElementException when none was printed.
     */
    private fun lastOtp() = Regex("(\\d{6}) is the OTP").findAll(sms.toString()).last().groupValues[1]

    /**
     * The latest alert dialog's custom view must be the OTP EditText; pressing its positive button
     * sends the code, and the test waits for the verify reply.
     */
    private fun answer(otp: String) {
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(prompt).view as EditText).setText(otp)
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitReply()
    }

    /**
     * The screen opened next must be the list for the same customer, with both extras passed on,
     * and the form must be finishing.
     */
    private fun listOpened(from: AddBenefiaryActivity, mobile: String) {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(BeneficiaryListActivity::class.java.name, next.component!!.className)
        assertEquals(mobile, next.getStringExtra("cusmobile"))
        assertEquals("Meena", next.getStringExtra("cusname"))
        assertTrue(from.isFinishing)
    }

    @Test fun opensFormForCustomerWithStoredKey() {
        val activity = open("9811100001")
        assertEquals("9811100001", activity.cusmobile)
        assertEquals("Meena", activity.cusname)
        assertEquals(KEY, activity.Token)
        assertEquals("Select Bank", activity.txt_bank.hint.toString())
        assertEquals("Submit", activity.btn_submit_link.text.toString())
    }

    @Test fun backArrowClosesScreen() {
        val activity = open("9811100001")
        activity.back_link.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test fun pickingBankFillsBankAndIfscOfSameRow() {
        val activity = open("9811100001")
        activity.txt_bank.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Select Bank Name:-", shadowOf(dialog).title)
        // Row 62 is the last of the 63 choices; choosing any row fills both bank and IFSC from
        // that same row.
        assertEquals(63, dialog.listView.adapter.count)
        shadowOf(dialog).clickOnItem(62)
        assertEquals("IDFC Bank", activity.txt_bank.text.toString())
        assertEquals("IDFB0041204", activity.edt_ifsc.text.toString())
        // A second pick overwrites both fields instead of keeping the earlier IFSC.
        activity.txt_bank.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4)
        assertEquals("BANK OF INDIA (BOI)", activity.txt_bank.text.toString())
        assertEquals("BKID0000001", activity.edt_ifsc.text.toString())
    }

    @Test fun emptyNameOrAccountNumberSendsNothing() {
        val activity = open("9811100001")
        activity.btn_submit_link.performClick()
        assertEquals("Please Enter Name !", ShadowToast.getTextOfLatestToast())
        activity.edt_name.setText("Kiran")
        activity.btn_submit_link.performClick()
        assertEquals("Please Enter Account Number !", ShadowToast.getTextOfLatestToast())
        // Because no dialog of any kind has appeared, validation stopped before the progress
        // dialog and so before any request.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test fun newAccountAsksMaskedOtpAgainUntilRightThenOpensList() {
        val activity = open("9811100002")
        submit(activity, "501000222")
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Enter OTP", shadowOf(prompt).title)
        // The OTP field hides its input as a password; infix "and" binds tighter than "!=", so the
        // mask is tested before the comparison.
        assertTrue((shadowOf(prompt).view as EditText).inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD != 0)
        val otp = lastOtp()
        // Yields a code sure to be wrong whatever OTP was sent: "111111" if the real one is all
        // zeros, else "000000".
        answer(if (otp == "000000") "111111" else "000000")
        // A wrong code keeps the form open and shows a new prompt, so the latest dialog is a
        // different object.
        assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog())
        assertFalse(activity.isFinishing)
        answer(otp)
        listOpened(activity, "9811100002")
    }

    @Test fun cancelReturnsToFormAndSendsNothing() {
        val activity = open("9811100003")
        submit(activity, "501000333")
        // After cancelling, ApiInfo.dialog must still be this same dialog, which shows that no new
        // request started.
        val progress = ApiInfo.dialog
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(prompt.isShowing)
        assertSame(progress, ApiInfo.dialog)
        assertFalse(activity.isFinishing)
    }

    @Test fun accountConfirmedBeforeIsAddedAtOnce() {
        val first = open("9811100004")
        submit(first, "501000444")
        answer(lastOtp())
        // The byte count of sms before the second customer adds the account the first confirmed;
        // an unchanged count means no OTP was sent.
        val otps = sms.size()
        val activity = open("9811100005")
        submit(activity, "501000444")
        assertEquals(otps, sms.size())
        assertEquals("Beneficiary added successfully", ShadowToast.getTextOfLatestToast())
        listOpened(activity, "9811100005")
    }

    @Test fun refusalsShowServerMessageAndKeepForm() {
        val activity = open("9811100006")
        // Without a picked bank, the request is refused as an invalid IFSC.
        submit(activity, "501000666", bank = null)
        assertEquals("Invalid IFSC code", ShadowToast.getTextOfLatestToast())
        submit(activity, "501000666")
        answer(lastOtp())
        // The same customer submits the same account and bank a second time.
        val again = open("9811100006")
        submit(again, "501000666")
        assertEquals("Beneficiary already added", ShadowToast.getTextOfLatestToast())
        val stranger = open("9811100006", key = "KEY-UNKNOWN")
        submit(stranger, "501000667")
        assertEquals("Invalid user", ShadowToast.getTextOfLatestToast())
        assertFalse(again.isFinishing || stranger.isFinishing)
    }

    @Test fun otpForBeneficiaryServerNoLongerKnowsShowsMessage() {
        val activity = open("9811100007")
        submit(activity, "501000777")
        val otp = lastOtp()
        // startServer reuses the port already set in api.base_url, so the screen reaches a new
        // server that holds no pending OTPs.
        server.stop()
        startServer()
        answer(otp)
        assertEquals("Invalid beneficiary", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test fun serverDownShowsErrorAndHidesProgress() {
        val activity = open("9811100008")
        // The stopped server makes the connection fail, so the error listener runs; finally
        // restarts the server for later tests even if submit throws.
        server.stop()
        try {
            submit(activity, "501000888")
        } finally {
            startServer()
        }
        assertEquals("Error !!", ShadowToast.getTextOfLatestToast())
        assertFalse(ApiInfo.dialog!!.isShowing)
    }

    @Test fun listShowsEachBeneficiaryOfCustomer() {
        val add = open("9811100009")
        submit(add, "501000991")
        answer(lastOtp())
        val second = open("9811100009")
        submit(second, "501000992", bank = 3)
        answer(lastOtp())
        // Opens the list from the exact intent the form started, so its extras are the ones the
        // form passed.
        val list = Robolectric.buildActivity(BeneficiaryListActivity::class.java, shadowOf(second).nextStartedActivity)
            .setup().get()
        awaitReply()
        val adapter = list.list_beneficiary.adapter
        assertEquals(2, adapter.count)
        // Rows appear in the order they were added, each in the four-line layout the list screen
        // builds.
        assertEquals("Kiran\nHDFC BANK LTD\nA/c: 501000991\nIFSC: HDFC0000001", adapter.getItem(0))
        assertEquals("Kiran\nAXIS BANK\nA/c: 501000992\nIFSC: UTIB0000001", adapter.getItem(1))
    }

    @Test fun emptyListShowsServerMessage() {
        val list = Robolectric.buildActivity(BeneficiaryListActivity::class.java,
            intent(BeneficiaryListActivity::class.java, "9811100010")).setup().get()
        awaitReply()
        assertEquals("No beneficiary found", ShadowToast.getTextOfLatestToast())
        // A refusal leaves the adapter unset.
        assertNull(list.list_beneficiary.adapter)
    }
}
