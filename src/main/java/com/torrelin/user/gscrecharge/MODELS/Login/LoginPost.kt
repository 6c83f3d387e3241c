package com.torrelin.user.gscrecharge.MODELS.Login

/**
 * The log-in request body, written as JSON.
 */
class LoginPost(val LoginID: String, val Password: String)
