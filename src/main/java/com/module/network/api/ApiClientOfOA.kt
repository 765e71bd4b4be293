/*
 * Keeps one process-wide client, created on first use, that reports BASE_URL as its base address.
 */
package com.module.network.api

class ApiClientOfOA : BaseApiClient() {
    override fun getBaseUrl(): String {
        return BASE_URL
    }

    companion object {
        const val BASE_URL = "https://office.example/"
        /**
         * Creation runs under a lock, so only one instance exists.
         */
        val LAZY_INSTANCE: Lazy<ApiClientOfOA> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiClientOfOA()
        }

        @JvmStatic
        fun getInstance(): ApiClientOfOA =
            LAZY_INSTANCE.value
    }
}
