/*
 * Offers one shared client, built on first request, whose getBaseUrl override yields BASE_URL
 * unchanged.
 */
package com.module.network.api

class ApiClientOfPassport : BaseApiClient() {
    override fun getBaseUrl(): String {
        return BASE_URL
    }

    companion object {
        const val BASE_URL = "https://account.example/"
        /**
         * The synchronized lazy guarantees one instance even under concurrent first access.
         */
        val LAZY_INSTANCE: Lazy<ApiClientOfPassport> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiClientOfPassport()
        }

        @JvmStatic
        fun getInstance(): ApiClientOfPassport =
            LAZY_INSTANCE.value
    }
}
