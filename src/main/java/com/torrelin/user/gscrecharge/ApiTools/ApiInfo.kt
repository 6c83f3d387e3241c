/*
 * Builds the absolute URL of each server endpoint by joining BASE_URL with a fixed path, and keeps
 * one shared dialog slot. Every value sits in the companion object, so each is computed once, in
 * declaration order, when the companion first initializes. Callers read them as ApiInfo.login and
 * the like.
 */
package com.torrelin.user.gscrecharge.ApiTools

import android.app.Dialog

class ApiInfo {

    /**
     * The system property is read only once, while this companion initializes. It must therefore
     * be set before any ApiInfo member is first read, or every URL below keeps the old host.
     */
    companion object {
        /**
         * Must end with "/": every endpoint below appends a path without a leading slash, so
         * dropping it would join host and path. The system property "api.base_url" points it at
         * another server, such as the stand-in in stubs/.
         */
        val BASE_URL = System.getProperty("api.base_url", "https://api-host.example/")

        /**
         * Ends in "/" so an image file name can be appended directly, for example giving BASE_URL
         * + "web-services/mobile-url-go/opr-img/" + name.
         */
        val IMG_URL = BASE_URL + "web-services/mobile-url-go/opr-img/"

        /**
         * Each value is a complete URL, not a path resolved against a client's base, so it can be
         * handed to a request as is.
         */
        val login = BASE_URL + "web-services/mobile-url-go/validate-login-new"
        val validate_login_otp = BASE_URL + "web-services/mobile-url-go/validate-login-otp"
        val my_profile = BASE_URL + "web-services/mobile-url-go/profile"
        val load_opr = BASE_URL + "web-services/mobile-url-go/load-opr"
        val do_recharge = BASE_URL + "web-services/mobile-url-go/do-recharge"
        val check_offer = BASE_URL + "web-services/mobile-url-go/check-offer"
        val designations = BASE_URL + "web-services/mobile-url-go/designations"
        val create_account = BASE_URL + "web-services/mobile-url-go/create-account"
        val change_pass = BASE_URL + "web-services/mobile-url-go/change-pass"
        val reset_password = BASE_URL + "web-services/mobile-url-go/reset-password"
        val get_bank = BASE_URL + "web-services/mobile-url-go/get-bank"
        val recharge_list = BASE_URL + "web-services/mobile-url-go/recharge-list"
        val recharge_search = BASE_URL + "web-services/mobile-url-go/recharge-search"
        val ledger_list = BASE_URL + "web-services/mobile-url-go/ledger-list"
        val stock_transfer_list = BASE_URL + "web-services/mobile-url-go/stock-transfer-list"
        val purchase_list = BASE_URL + "web-services/mobile-url-go/purchase-list"
        val my_commission = BASE_URL + "web-services/mobile-url-go/my-commission"
        val account_list = BASE_URL + "web-services/mobile-url-go/account-list"
        val stock_transfer = BASE_URL + "web-services/mobile-url-go/stock-transfer"
        val check_status = BASE_URL + "web-services/mobile-url-go/check-status"
        val create_ticket = BASE_URL + "web-services/mobile-url-go/create-ticket"
        val pmt_request_insert = BASE_URL + "web-services/mobile-url-go/pmt-request-insert"
        /**
         * From here to dmr_transfer_list, paths sit under a "dmr/" segment. The exception is
         * dmr_stock_transfer, which uses "dmr-stock-transfer" one level up.
         */
        val customer_get = BASE_URL + "web-services/mobile-url-go/dmr/customer-get"
        val beneficiary_list = BASE_URL + "web-services/mobile-url-go/dmr/beneficiary-list"
        val beneficiary_deactivate = BASE_URL + "web-services/mobile-url-go/dmr/beneficiary-deactivate"
        val beneficiary_deactivate_verify_otp = BASE_URL +
                "web-services/mobile-url-go/dmr/beneficiary-deactivate-verify-otp"
        val beneficiary_verify_account = BASE_URL +
                "web-services/mobile-url-go/dmr/beneficiary-verify-account"
        val transfer = BASE_URL + "web-services/mobile-url-go/dmr/transfer"
        val beneficiary_add = BASE_URL + "web-services/mobile-url-go/dmr/beneficiary-add"
        val beneficiary_add_verify_otp = BASE_URL + "web-services/mobile-url-go/dmr/beneficiary-add-verify-otp"
        val customer_add = BASE_URL + "web-services/mobile-url-go/dmr/customer-add"
        val customer_verify_otp = BASE_URL + "web-services/mobile-url-go/dmr/customer-verify-otp"
        val dmr_stock_transfer = BASE_URL + "web-services/mobile-url-go/dmr-stock-transfer"
        val dmr_list = BASE_URL + "web-services/mobile-url-go/dmr/dmr-list"
        val dmr_transfer_list = BASE_URL + "web-services/mobile-url-go/dmr/dmr-transfer-list"


        /**
         * These paths nest under "aeps/", with transaction, settlement and banks subfolders.
         */
        val initiate = BASE_URL + "web-services/mobile-url-go/aeps/transaction/initiate"
        val settlement_list = BASE_URL + "web-services/mobile-url-go/aeps/settlement/list"
        val bank_list = BASE_URL + "web-services/mobile-url-go/aeps/banks/list"

        val create_new = BASE_URL + "web-services/mobile-url-go/aeps/banks/create-new"

        val master_banks = BASE_URL + "web-services/mobile-url-go/aeps/banks/master-banks"

        val select_to_initiate = BASE_URL + "web-services/mobile-url-go/aeps/settlement/select-to-initiate"

        val settlement_initiate = BASE_URL + "web-services/mobile-url-go/aeps/settlement/initiate"

        /**
         * Both paytm endpoints use the "mobile-url-go-new" prefix rather than "mobile-url-go", so
         * a change to the shared prefix must be made to them separately.
         */
        val paytm_types = BASE_URL + "web-services/mobile-url-go-new/paytm-types"

        val paytm = BASE_URL + "web-services/mobile-url-go-new/paytm"




        /**
         * A single mutable slot, null until some caller assigns it. Because it lives in the
         * companion, all callers share the same reference.
         */
        var dialog: Dialog? = null

    }
}
