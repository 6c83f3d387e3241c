/*
 * Collects a bank, IFSC, name and account number for the customer passed in the launching intent
 * and posts them to the beneficiary-add endpoint. When the reply says an OTP was sent, it prompts
 * for the OTP and posts it to the verify endpoint, repeating the prompt until the server confirms,
 * rejects or the user cancels. On success it opens BeneficiaryListActivity for the same customer
 * and finishes. Token, cusmobile and cusname are set once in onCreate and sent with every request.
 * BENEFICIARYID is written by the add reply and read by the verify request, so verification only
 * makes sense after an accepted add.
 */
package com.torrelin.user.gscrecharge.Activities.Home.DmrActivity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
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
 * All view fields are lateinit and bound in onCreate before any listener is attached, so the click
 * handlers and request bodies can read them freely.
 */
class AddBenefiaryActivity : AppCompatActivity() {

    lateinit var back_link: ImageView

    lateinit var txt_bank: TextView

    lateinit var edt_ifsc: EditText

    lateinit var edt_name: EditText

    lateinit var edt_account_no: EditText

    lateinit var btn_submit_link: Button

    /**
     * Read once in onCreate and sent under the "username" key in both the add and the verify
     * request bodies.
     */
    var Token: String = ""

    /**
     * Copied from the intent extras, sent as "customer_mob", and passed on under the same key when
     * opening BeneficiaryListActivity.
     */
    var cusmobile: String = ""

    /**
     * Not sent to the server; it is only carried forward to BeneficiaryListActivity so that screen
     * receives the same customer extras.
     */
    var cusname: String = ""

    /**
     * Stays empty until an add reply has a RESPONSESTATUS other than "0". HitCheckOtpApi sends it
     * as "ben_id". A later add reply overwrites it.
     */
    var BENEFICIARYID: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_benefiary)

        back_link = findViewById<ImageView>(R.id.back_link)
        txt_bank = findViewById<TextView>(R.id.txt_bank)
        edt_ifsc = findViewById<EditText>(R.id.edt_ifsc)
        edt_name = findViewById<EditText>(R.id.edt_name)
        edt_account_no = findViewById<EditText>(R.id.edt_account_no)
        btn_submit_link = findViewById<Button>(R.id.btn_submit_link)

        val bundle = intent.extras
        // The !! throws if the activity was started with no extras at all. The string template
        // turns a missing key into the four-letter text "null", which is then sent to the server
        // as the customer mobile.
        cusmobile="${bundle!!.getString("cusmobile")}"
        cusname="${bundle!!.getString("cusname")}"


        // Read only here, so a login change made while this screen is open is not seen by its
        // requests.
        Token=TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)

        back_link.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View) {
                onBackPressed()
            }

        })


        txt_bank.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View) {
                getbank()
            }

        })



        btn_submit_link.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View) {
                // The comparison is against an exact empty string, so a field holding only spaces
                // passes. Bank and IFSC are not checked, so the request can go out with whatever
                // txt_bank currently shows and an empty IFSC.
                if(edt_name.text.toString()=="")
                {
                    Toast.makeText(this@AddBenefiaryActivity,"Please Enter Name !",Toast.LENGTH_LONG).show()
                }
                else if(edt_account_no.text.toString()=="")
                {
                    Toast.makeText(this@AddBenefiaryActivity,"Please Enter Account Number !",Toast.LENGTH_LONG).show()
                }
                else
                {
                    HitAddBenefiaryApi()
                }
            }

        })

    }


    /**
     * Builds two parallel adapters but shows only the bank names. The tapped row index is used to
     * read both lists. For example, tapping the fourth row (index 3) sets txt_bank to "AXIS BANK"
     * and edt_ifsc to "UTIB0000001".
     */
    private fun getbank(){
        val builderSingle = AlertDialog.Builder(this)
        builderSingle.setTitle("Select Bank Name:-")

        // This is the only adapter the dialog displays. Its order defines the row indexes that are
        // used to look up entries in ifscAdapter.
        val bankNameAdapter = ArrayAdapter<String>(this, android.R.layout.simple_selectable_list_item)
        bankNameAdapter.add("Abhyudaya Co-operative Bank")
        bankNameAdapter.add("ADARSH CO OPERATIVE BANK LTD")
        bankNameAdapter.add("ALLAHABAD BANK")
        bankNameAdapter.add("AXIS BANK")
        bankNameAdapter.add("BANK OF INDIA (BOI)")
        bankNameAdapter.add("Bank Of India Credit Card")
        bankNameAdapter.add("BANK OF MAHARASHTRA")
        bankNameAdapter.add("CANARA BANK")
        bankNameAdapter.add("Canara Bank Credit Card ")
        bankNameAdapter.add("Central Bank of India")
        bankNameAdapter.add("STATE BANK OF INDIA")
        bankNameAdapter.add("State Bank of India Credit Card ")
        bankNameAdapter.add("Allahabad UP Gramin Bank")
        bankNameAdapter.add("AIRTEL PAYMENTS BANK")
        bankNameAdapter.add("AKHAND ANAND CO OP BANK LTD")
        bankNameAdapter.add("HDFC BANK LTD")
        bankNameAdapter.add("HDFC CREDIT CARD")
        bankNameAdapter.add("HSBC")
        bankNameAdapter.add("HSBC Bank")
        bankNameAdapter.add("HSBC Credit Card")
        bankNameAdapter.add("Aditya Birla Idea Payments Bank")
        bankNameAdapter.add("Ahmedabad District Cooperative Bank")
        bankNameAdapter.add("Ahmednagar Merchant Co-op Bank Ltd")
        bankNameAdapter.add("Akola District Central Co-Op Bank")
        bankNameAdapter.add("Almora Urban Co.operative Bank")
        bankNameAdapter.add("Almora Zila Sahakari Bank Ltd.")
        bankNameAdapter.add("ANDHRA BANK")
        bankNameAdapter.add("ANDAMAN AND NICOBAR STATE COOP BANK LTD")
        bankNameAdapter.add("American Express Credit Card")
        bankNameAdapter.add("AMBARNATH JAI HIND COOP BANK LTD")
        bankNameAdapter.add("Andhra Pradesh Grameena Vikas Bank")
        bankNameAdapter.add("Andhra Pradesh State Co-Op Bank")
        bankNameAdapter.add("Andhra Pragathi Grameena Bank")
        bankNameAdapter.add("ANGUL CENTRAL CO-OP BANK LTD")
        bankNameAdapter.add("APNA Sahakari Bank Ltd")
        bankNameAdapter.add("Arunachal Pradesh Rural Bank")
        bankNameAdapter.add("Aryavat Gramin Bank")
        bankNameAdapter.add("ASKA CENTRAL CO-OP BANK LTD")
        bankNameAdapter.add("Assam Gramin Vikash Bank")
        bankNameAdapter.add("AU SMALL FINANCE BANK LIMITED")
        bankNameAdapter.add("Bank of Baroda")
        bankNameAdapter.add("BANKI CENTRAL CO-OP BANK LTD")
        bankNameAdapter.add("BARCLAYS BANK PLC")
        bankNameAdapter.add("Barclays Credit Card")
        bankNameAdapter.add("Baroda Gujarat Gramin Bank")
        bankNameAdapter.add("Baroda Rajasthan Kshetriya Gramin Bank")
        bankNameAdapter.add("Baroda Uttar Pradesh Gramin Bank")
        bankNameAdapter.add("Bassein Catholic Co-operative Bank Ltd")
        bankNameAdapter.add("BERHAMPORE CENTRAL CO-OP BANK LTD")
        bankNameAdapter.add("Bhagini Nivedita Sahakari Bank Ltd., Pune")
        bankNameAdapter.add("Bharatiya Mahila Bank")
        bankNameAdapter.add("BHAWANIPATNA CENTRAL CO-OP BANK LTD")
        bankNameAdapter.add("Bihar Kshetriya Gramin Bank")
        bankNameAdapter.add("Bihar State Co-operative Bank Ltd")
        bankNameAdapter.add("BNP PARIBAS")
        bankNameAdapter.add("BOLANGIR CENTRAL CO-OP BANK LTD")
        bankNameAdapter.add("BOMBAY MERCANTILE CO OP BANK")
        bankNameAdapter.add("BOMBAY MERCANTILE CO OP BANK LTD")
        bankNameAdapter.add("BOUDH CENTRAL CO-OP BANK LTD")
        bankNameAdapter.add("C.G. RAJYA SAHAKARI BANK MYDT. RAIPUR")
        bankNameAdapter.add("CORPORATION BANK")
        bankNameAdapter.add("ICICI BANK LTD")
        bankNameAdapter.add("IDFC Bank")

        // IFSC codes, index-aligned with the bank names above
        val ifscAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice)
        // Both lists hold 63 entries. A bank added or removed above needs its IFSC at the same
        // position here. Otherwise a tap copies the wrong code, or getItem throws for a row past
        // the end of this list.
        ifscAdapter.add("ABHY0065012")
        ifscAdapter.add("HDFC0CADARS")
        ifscAdapter.add("ALLA0212050")
        ifscAdapter.add("UTIB0000001")
        ifscAdapter.add("BKID0000001")
        ifscAdapter.add("BKID0000101")
        ifscAdapter.add("MAHB0000001")
        ifscAdapter.add("CNRB0002823")
        ifscAdapter.add("CNRB0001912")
        ifscAdapter.add("CBIN0280658")
        ifscAdapter.add("SBIN0000001")
        ifscAdapter.add("SBIN00CARDS")
        ifscAdapter.add("BKID0ARYAGB")
        ifscAdapter.add("AIRP0000001")
        ifscAdapter.add("HDFC0CAACOB")
        ifscAdapter.add("HDFC0000001")
        ifscAdapter.add("HDFC0000002")
        ifscAdapter.add("HSBC0110007")
        ifscAdapter.add("HSBC0000001")
        ifscAdapter.add("HSBC0400002")
        ifscAdapter.add("ABPB0000001")
        ifscAdapter.add("GSCB0ADC001")
        ifscAdapter.add("HDFC0CMBANK")
        ifscAdapter.add("ADCC0000001")
        ifscAdapter.add("AUCB0000019")
        ifscAdapter.add("YESB0AZSB01")
        ifscAdapter.add("ANDB0000001")
        ifscAdapter.add("HDFC0CANSCB")
        ifscAdapter.add("SCBL0036020")
        ifscAdapter.add("ICIC00AJHCB")
        ifscAdapter.add("SBIN0RRAPGB")
        ifscAdapter.add("ALBL0000001")
        ifscAdapter.add("APGB0005059")
        ifscAdapter.add("YESB0ACCB01")
        ifscAdapter.add("ASBL0000056")
        ifscAdapter.add("SBIN0RRARGB")
        ifscAdapter.add("BKID0ARYAGB")
        ifscAdapter.add("UTIB0SASKAC")
        ifscAdapter.add("UTBI0RRBAGB")
        ifscAdapter.add("AUBL0002016")
        ifscAdapter.add("BARB0NAJDEL")
        ifscAdapter.add("YESB0BNKCCB")
        ifscAdapter.add("BARC0000001")
        ifscAdapter.add("BARC0INBBIR")
        ifscAdapter.add("BARB0BGGBXX")
        ifscAdapter.add("BARB0BRGBXX")
        ifscAdapter.add("BARB0BUPGBX")
        ifscAdapter.add("BACB0000001")
        ifscAdapter.add("IBKL0216BCB")
        ifscAdapter.add("HDFC0CBNBNK")
        ifscAdapter.add("BMBL0000001")
        ifscAdapter.add("ICIC00BHCCB")
        ifscAdapter.add("UCBA0RRBBKG")
        ifscAdapter.add("YESB0BSCB01")
        ifscAdapter.add("BNPA0000001")
        ifscAdapter.add("YESB0BDCB00")
        ifscAdapter.add("HDFC0CBMC14")
        ifscAdapter.add("UTIB0000002")
        ifscAdapter.add("YESB0BCCB00")
        ifscAdapter.add("CBIN0CGDCBN")
        ifscAdapter.add("CORP0000001")
        ifscAdapter.add("ICIC0000001")
        ifscAdapter.add("IDFB0041204")

        // Cancel closes the dialog and leaves the bank and IFSC fields unchanged.
        builderSingle.setNegativeButton("cancel") { dialog, which -> dialog.dismiss() }

        // With a list adapter, AlertDialog dismisses itself after a row is tapped. The "which"
        // argument is the zero-based row index.
        builderSingle.setAdapter(bankNameAdapter){dialog, which ->
            txt_bank.setText(bankNameAdapter.getItem(which))
            // edt_ifsc stays an ordinary editable field, so the user can still change the code
            // after picking a bank.
            edt_ifsc.setText(ifscAdapter.getItem(which))
        }
        builderSingle.show()
    }


    /**
     * Shows the spinner and posts the form. The reply is handled in three ways. Status "0" shows
     * the server MESSAGE and stays on the form. A non-zero status with OTPSENT "1" opens an OTP
     * dialog that leads to HitCheckOtpApi. Any other non-zero status shows the MESSAGE and moves
     * on to the beneficiary list.
     */
    fun HitAddBenefiaryApi()
    {
        // Each branch of the response and error listeners below hides this spinner before showing
        // a toast or a dialog.
        PopupTools.showProgressDialog(this)

        try {

            val URL= ApiInfo.beneficiary_add

            var response_listener = object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    // Prints the raw reply body to standard output before any parsing.
                    System.out.println("ffffffffffddd"+response)
                    try{
                        PopupTools.hideProgreesDialog(this@AddBenefiaryActivity)
                        // The reply is expected as {"server":[{...}]} and only the first element
                        // is read. A missing key or a non-JSON body throws, and the catch below
                        // hides the spinner and shows "Error !!".
                        val server = JSONObject(response).getJSONArray("server")
                        var inobject: JSONObject = server.getJSONObject(0)
                        var checkst = inobject.getString("RESPONSESTATUS")
                        var MESSAGE = inobject.getString("MESSAGE")
                        // The status is compared as text. Only exactly "0" counts as rejected, so
                        // any other value, such as "2", is treated as accepted.
                        if(checkst=="0")
                        {
                            Toast.makeText(this@AddBenefiaryActivity,MESSAGE,Toast.LENGTH_LONG).show()
                        }
                        else
                        {
                            // Stored before branching so the OTP dialog's verify call can send it.
                            // If the key is missing, getString throws and the catch below shows
                            // "Error !!".
                            BENEFICIARYID=inobject.getString("BENEFICIARYID")
                            var OTPSENT = inobject.getString("OTPSENT")
                            // Only the exact text "1" leads to the OTP prompt. Any other value is
                            // treated as a beneficiary added without an OTP.
                            if(OTPSENT=="1")
                            {
                                val builder = AlertDialog.Builder(this@AddBenefiaryActivity)
                                builder.setTitle("Enter OTP")

                                val input = EditText(this@AddBenefiaryActivity)
                                // The text class with the password variation masks what is typed
                                // and also accepts non-digit characters.
                                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                builder.setView(input)
                                // Not cancelable, so the back key or a touch outside the dialog
                                // cannot close it. Only OK or Cancel ends it.
                                builder.setCancelable(false)
                                builder.setPositiveButton("OK",
                                    DialogInterface.OnClickListener { dialog, which ->
                                        var    check_otp = input.text.toString()
                                        // Whatever was typed is sent, including an empty string.
                                        // No local length or format check is made.
                                        HitCheckOtpApi(check_otp)
                                    })
                                // Cancel leaves the user on the filled form. BENEFICIARYID keeps
                                // its value until the next add reply replaces it.
                                builder.setNegativeButton("Cancel",
                                    DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })

                                builder.show()
                            }
                            else
                            {
                                Toast.makeText(this@AddBenefiaryActivity,MESSAGE,Toast.LENGTH_LONG).show()
                                // Forwards the same customer extras so the list opens for this
                                // customer. finish() removes the form from the back stack, so Back
                                // from the list does not return to it.
                                val intent = Intent(this@AddBenefiaryActivity, BeneficiaryListActivity::class.java)
                                intent.putExtra("cusmobile",cusmobile)
                                intent.putExtra("cusname",cusname)
                                startActivity(intent)
                                finish()
                            }
                        }
                    } catch (e: Exception) {
                        System.out.println("ffffffffffdddss"+response)
                        PopupTools.hideProgreesDialog(this@AddBenefiaryActivity)
                        Toast.makeText(this@AddBenefiaryActivity,"Error !!",Toast.LENGTH_LONG).show()
                    }
                }
            }
            // Network failures, timeouts and HTTP error statuses arrive here instead of in
            // onResponse. The user only sees the generic toast.
            var response_error_listener = object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    PopupTools.hideProgreesDialog(this@AddBenefiaryActivity)
                    Toast.makeText(this@AddBenefiaryActivity,"Error !!",Toast.LENGTH_LONG).show()
                }
            }
            // POST with form-encoded parameters. Volley calls getParams when it builds the body,
            // so the field texts are read at send time rather than at the moment of the tap.
            var request = object : StringRequest(Request.Method.POST, URL,
                response_listener, response_error_listener) {
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    // These key names form the contract with the beneficiary_add endpoint.
                    // Renaming any of them changes what the server receives.
                    params.put("username", Token)

                    params.put("bank_name", txt_bank.text.toString())

                    params.put("customer_mob", cusmobile)

                    params.put("ben_name", edt_name.text.toString())

                    params.put("bank_acno", edt_account_no.text.toString())

                    params.put("ifsc",edt_ifsc.text.toString())

                    return params
                }
            }
            // A new request queue is created on every call and stopped once its request is done.
            val requestQueue = Volley.newRequestQueue(this)
            requestQueue.addRequestEventListener { _, event -> if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requestQueue.stop() }
            requestQueue.add(request)
            // A retry count of 0 and a retry() that rethrows mean the first timeout or failure is
            // passed straight to the error listener, with no second attempt.
            request.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
                }

                override fun getCurrentRetryCount(): Int {
                    return 0
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
        } catch (e: Exception) {
        }

    }




    /**
     * Posts the typed OTP together with the stored BENEFICIARYID. Its re-prompt dialog calls this
     * method again, so each attempt builds a new request and a new queue, and shows the spinner
     * again.
     */
    fun HitCheckOtpApi(OTP : String)
    {
        PopupTools.showProgressDialog(this)

        try {

            val URL= ApiInfo.beneficiary_add_verify_otp

            var response_listener = object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    System.out.println("ffffffffffddd"+response)
                    try{
                        PopupTools.hideProgreesDialog(this@AddBenefiaryActivity)
                        val server = JSONObject(response).getJSONArray("server")
                        var inobject: JSONObject = server.getJSONObject(0)
                        var checkst = inobject.getString("RESPONSESTATUS")
                        var MESSAGE = inobject.getString("MESSAGE")

                        // A "0" status shows the server MESSAGE and opens no new OTP dialog. The
                        // user is left on the form.
                        if(checkst=="0")
                        {
                            Toast.makeText(this@AddBenefiaryActivity,MESSAGE,Toast.LENGTH_LONG).show()
                        }
                        else
                        {
                            // Success is recognised only by this exact message text, including
                            // case and spacing. Any other wording with a non-zero status falls
                            // through to the re-prompt branch below.
                            if(MESSAGE=="Beneficiary added successfully")
                            {
                                val intent = Intent(this@AddBenefiaryActivity, BeneficiaryListActivity::class.java)
                                intent.putExtra("cusmobile",cusmobile)
                                intent.putExtra("cusname",cusname)
                                startActivity(intent)
                                finish()
                            }
                            else
                            {
                                // Asks again for the OTP. The cycle of prompt and verify ends only
                                // on the success message, a "0" status, a parse or network error,
                                // or Cancel.
                                val builder = AlertDialog.Builder(this@AddBenefiaryActivity)
                                builder.setTitle("Enter OTP")

                                val input = EditText(this@AddBenefiaryActivity)
                                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                builder.setView(input)
                                builder.setCancelable(false)
                                builder.setPositiveButton("OK",
                                    DialogInterface.OnClickListener { dialog, which ->
                                        var    check_otp = input.text.toString()
                                        HitCheckOtpApi(check_otp)
                                    })
                                builder.setNegativeButton("Cancel",
                                    DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })

                                builder.show()
                            }

                        }
                    } catch (e: Exception) {
                        // A reply that cannot be parsed hides the spinner and shows "Error !!".
                        PopupTools.hideProgreesDialog(this@AddBenefiaryActivity)
                        Toast.makeText(this@AddBenefiaryActivity,"Error !!",Toast.LENGTH_LONG).show()
                    }
                }
            }
            // Same handling as in HitAddBenefiaryApi: the spinner is hidden and a generic "Error
            // !!" toast is shown.
            var response_error_listener = object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    PopupTools.hideProgreesDialog(this@AddBenefiaryActivity)
                    Toast.makeText(this@AddBenefiaryActivity,"Error !!",Toast.LENGTH_LONG).show()
                }
            }
            var request = object : StringRequest(Request.Method.POST, URL,
                response_listener, response_error_listener) {
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    // The verify body carries the same username and customer_mob as the add
                    // request, plus ben_id and the typed otp.
                    params.put("username", Token)

                    params.put("customer_mob", cusmobile)

                    params.put("ben_id", BENEFICIARYID)

                    params.put("otp", OTP)

                    return params
                }
            }
            // Uses the same per-call queue pattern as HitAddBenefiaryApi: a new queue that stops
            // itself once its single request has finished.
            val requestQueue = Volley.newRequestQueue(this)
            requestQueue.addRequestEventListener { _, event -> if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requestQueue.stop() }
            requestQueue.add(request)
            // The same no-retry policy as the add request, so a failed verify is reported once and
            // the user must press OK again to retry.
            request.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
                }

                override fun getCurrentRetryCount(): Int {
                    return 0
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
        } catch (e: Exception) {
        }

    }
}
