/*
 * Holds one lazily built, shared client whose getBaseUrl override returns the fixed BASE_URL.
 */
package com.module.network.api

class ApiClientOfCheckApi : BaseApiClient() {
    override fun getBaseUrl(): String {
        return BASE_URL
    }

    companion object {
        const val BASE_URL = "https://check.example/"
        /**
         * SYNCHRONIZED mode lets concurrent first getInstance calls create only one instance.
         */
        val LAZY_INSTANCE: Lazy<ApiClientOfCheckApi> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiClientOfCheckApi()
        }

        @JvmStatic
        fun getInstance(): ApiClientOfCheckApi =
            LAZY_INSTANCE.value
    }
}
