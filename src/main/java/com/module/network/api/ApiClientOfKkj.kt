/*
 * Exposes a single shared client whose getBaseUrl override always returns this file's BASE_URL.
 */
package com.module.network.api

class ApiClientOfKkj : BaseApiClient() {
    override fun getBaseUrl(): String {
        return BASE_URL
    }

    companion object {
        const val BASE_URL = "https://service.example/"
        /**
         * The lock ensures racing first calls to getInstance still build just one client.
         */
        val LAZY_INSTANCE: Lazy<ApiClientOfKkj> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiClientOfKkj()
        }

        @JvmStatic
        fun getInstance(): ApiClientOfKkj =
            LAZY_INSTANCE.value
    }
}
