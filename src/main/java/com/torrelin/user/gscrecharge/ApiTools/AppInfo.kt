/*
 * Holds six string constants in a companion object, so callers read names such as
 * AppInfo.login_key without creating an instance.
 */
package com.torrelin.user.gscrecharge.ApiTools

class AppInfo {
    companion object {

        val kotlinsharedpreference = "kotlinsharedpreference"
        val kotlinsharedpreference1 = "kotlinsharedpreference1"

        val login_key = "login_key"
        val user_type = "user_type"
        val MemberName = "MemberName"
        val MemberID = "MemberID"
    }
}
