/*
 * A one-off entry point that takes its inputs only from JVM system properties. login_key falls
 * back to an empty string, while a missing cusmobile or cusname is passed as a null extra. The
 * server starts before anything else because start() may set the api.base_url property, and it is
 * stopped at the end.
 */
package com.torrelin.user.gscrecharge

import android.content.Context
import android.content.Intent
import com.torrelin.user.gscrecharge.Activities.Home.DmrActivity.AddBenefiaryActivity
import com.torrelin.user.gscrecharge.ApiTools.ApiInfo
import com.torrelin.user.gscrecharge.ApiTools.AppInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServer

/**
 * The host's part of a start (not a test; README: mvn -B -q test -Dtest=Launcher ...): starts the
 * server stand-in, stores the login key as the log-in would, opens "Add beneficiary" for the
 * customer given and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test fun launch() {
        val server = StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(AppInfo.kotlinsharedpreference, Context.MODE_PRIVATE).edit()
            .putString(AppInfo.login_key, System.getProperty("login_key", "")).commit()
        val intent = Intent(app, AddBenefiaryActivity::class.java)
            .putExtra("cusmobile", System.getProperty("cusmobile"))
            .putExtra("cusname", System.getProperty("cusname"))
        val screen = Robolectric.buildActivity(AddBenefiaryActivity::class.java, intent).setup().get()
        println("Add beneficiary for ${screen.cusname} (${screen.cusmobile}), server ${ApiInfo.BASE_URL}")
        println("  [<-] back")
        // Each field prints its hint, then its current text; for example, an unpicked bank field
        // prints "Select Bank: ".
        for (field in listOf(screen.txt_bank, screen.edt_ifsc, screen.edt_name, screen.edt_account_no)) {
            println("  ${field.hint}: ${field.text}")
        }
        println("  [${screen.btn_submit_link.text}]")
        // Stopped before returning, so no listener stays open in the test JVM.
        server.stop()
    }
}
