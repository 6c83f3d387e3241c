package com.torrelin.user.gscrecharge.MODELS.Login

/**
 * The log-in reply; the last four are what AppInfo names keys for, absent on a refusal.
 */
class LoginResponse(
    val RESPONSESTATUS: String? = null,
    val MESSAGE: String? = null,
    val login_key: String? = null,
    val user_type: String? = null,
    val MemberName: String? = null,
    val MemberID: String? = null
)
