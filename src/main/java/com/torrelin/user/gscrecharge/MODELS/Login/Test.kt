package com.torrelin.user.gscrecharge.MODELS.Login

/**
 * The reply of the second log-in call: its status and message only.
 */
class Test(val RESPONSESTATUS: String? = null, val MESSAGE: String? = null)
