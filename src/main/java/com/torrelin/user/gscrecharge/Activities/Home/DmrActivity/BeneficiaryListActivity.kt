/*
 * Shows one customer's beneficiaries as the server returns them. onCreate wires the views, takes
 * the customer mobile from the intent and the login key from preferences, then calls
 * HitBeneficiaryListApi. That method posts both as form fields through a one-off Volley queue. The
 * reply handler either toasts the server's message or fills the ListView with one four-line row
 * per beneficiary, and the progress dialog shown before the request is closed on every path. Token
 * and cusmobile must be set before the request runs, because getParams reads them only when Volley
 * builds the body.
 */
package com.torrelin.user.gscrecharge.Activities.Home.DmrActivity

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.torrelin.user.gscrecharge.ApiTools.ApiInfo
import com.torrelin.user.gscrecharge.ApiTools.AppInfo
import com.torrelin.user.gscrecharge.ApiTools.PopupTools
import com.torrelin.user.gscrecharge.ApiTools.TokenInfo
import com.torrelin.user.gscrecharge.R

import org.json.JSONObject

/**
 * Lists the beneficiaries of the customer whose mobile and name arrive as intent extras.
 */
class BeneficiaryListActivity : AppCompatActivity() {

    lateinit var back_link: ImageView

    lateinit var list_beneficiary: ListView

    /**
     * Login key read in onCreate and sent as the "username" form field; an empty string when none
     * was stored, as TokenInfo returns for a missing key.
     */
    var Token: String = ""

    /**
     * Customer mobile from the "cusmobile" extra, sent as "customer_mob".
     */
    var cusmobile: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_beneficiary_list)

        back_link = findViewById<ImageView>(R.id.back_link)
        list_beneficiary = findViewById<ListView>(R.id.list_beneficiary)

        val bundle = intent.extras
        // The extras must exist or !! throws; if only "cusmobile" is missing, the string template
        // turns the null into the four-letter text "null" rather than an empty string.
        cusmobile="${bundle!!.getString("cusmobile")}"

        Token=TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)

        back_link.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View) {
                onBackPressed()
            }

        })

        // Runs on every creation, so a recreated activity fetches the list again.
        HitBeneficiaryListApi()
    }


    /**
     * Fetches the list; each element of the "server" array is one beneficiary.
     */
    fun HitBeneficiaryListApi()
    {
        // Shown before the request is queued; the success, parse-failure and error paths below all
        // hide it.
        PopupTools.showProgressDialog(this)

        val URL= ApiInfo.beneficiary_list

        var response_listener = object : Response.Listener<String> {
            override fun onResponse(response: String) {
                try{
                    PopupTools.hideProgreesDialog(this@BeneficiaryListActivity)
                    // Throws if the body is not JSON or has no "server" array; the catch then only
                    // hides the dialog.
                    val server = JSONObject(response).getJSONArray("server")
                    var inobject: JSONObject = server.getJSONObject(0)
                    // The first row decides: status "0" is a refusal whose MESSAGE is toasted and
                    // the adapter stays unset, and any other value treats every row as a
                    // beneficiary.
                    if(inobject.getString("RESPONSESTATUS")=="0")
                    {
                        Toast.makeText(this@BeneficiaryListActivity,inobject.getString("MESSAGE"),Toast.LENGTH_LONG).show()
                    }
                    else
                    {
                        val arrayAdapter = ArrayAdapter<String>(this@BeneficiaryListActivity, android.R.layout.simple_list_item_1)
                        // Rows keep the server's order; for example, BENNAME K, BANKNAME B,
                        // ACCOUNTNO 123 and IFSC X give the lines "K", "B", "A/c: 123" and "IFSC:
                        // X". A row missing one of these keys throws, and the list stays unset.
                        for (i in 0 until server.length())
                        {
                            inobject = server.getJSONObject(i)
                            arrayAdapter.add(inobject.getString("BENNAME") + "\n" + inobject.getString("BANKNAME") +
                                    "\nA/c: " + inobject.getString("ACCOUNTNO") + "\nIFSC: " + inobject.getString("IFSC"))
                        }
                        // Assigned only after the loop completes, so a half-built list is never
                        // shown.
                        list_beneficiary.adapter = arrayAdapter
                    }
                } catch (e: Exception) {
                    PopupTools.hideProgreesDialog(this@BeneficiaryListActivity)
                }
            }
        }
        // Connection failures, timeouts and HTTP error codes land here, and with zero retries a
        // single failure ends the request.
        var response_error_listener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                PopupTools.hideProgreesDialog(this@BeneficiaryListActivity)
                Toast.makeText(this@BeneficiaryListActivity,"Error !!",Toast.LENGTH_LONG).show()
            }
        }
        // POST with a form-encoded body built from getParams.
        var request = object : StringRequest(Request.Method.POST, URL,
            response_listener, response_error_listener) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params.put("username", Token)

                params.put("customer_mob", cusmobile)

                return params
            }
        }
        // No retries, as on the add screen.
        request.setRetryPolicy(DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        // A new queue with its own worker threads on every call.
        val requestQueue = Volley.newRequestQueue(this)
        // Stops the queue once its only request has finished, on success or error, so its threads
        // do not outlive the call.
        requestQueue.addRequestEventListener { _, event -> if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requestQueue.stop() }
        requestQueue.add(request)
    }
}
