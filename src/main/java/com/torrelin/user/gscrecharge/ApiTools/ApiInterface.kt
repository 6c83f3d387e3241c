/*
 * Declares a Retrofit login service. Each method POSTs a LoginPost body to a path relative to the
 * client's base URL and returns an unexecuted Call typed to its response.
 */
package com.torrelin.user.gscrecharge.ApiTools

import com.torrelin.user.gscrecharge.MODELS.Login.LoginPost
import com.torrelin.user.gscrecharge.MODELS.Login.LoginResponse
import com.torrelin.user.gscrecharge.MODELS.Login.Test
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiInterface {

    @POST("android/login.aspx")
    fun HitLoginApi(@Body loginPost: LoginPost): Call<LoginResponse>


    @POST("api/v1/login/")
    fun HitLoginApi1(@Body loginPost: LoginPost): Call<Test>

}
