/*
 * Reads strings from the private preferences file named by AppInfo.kotlinsharedpreference; the !!
 * never throws because a non-null default is passed.
 */
package com.torrelin.user.gscrecharge.ApiTools

import android.content.Context

class TokenInfo {
    companion object {

        /**
         * Reads a value that the log-in stored in the app's preferences; "" when it is absent.
         */
        fun getSharedPreferences(context: Context, key: String): String {
            return context.getSharedPreferences(AppInfo.kotlinsharedpreference, Context.MODE_PRIVATE)
                .getString(key, "")!!
        }
    }
}
