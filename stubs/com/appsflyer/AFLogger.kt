// Stand-in for the AppsFlyer SDK's logger (served only as an AAR): logs nothing.
package com.appsflyer

object AFLogger {
    @JvmStatic
    fun b(function: Function1<*, *>) {
    }
}
