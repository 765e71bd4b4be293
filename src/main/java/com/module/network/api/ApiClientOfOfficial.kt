/*
 * Supplies a single lazily created client whose getBaseUrl override returns the constant BASE_URL
 * below.
 */
package com.module.network.api

class ApiClientOfOfficial : BaseApiClient() {
    override fun getBaseUrl(): String {
        return BASE_URL
    }

    companion object {
        const val BASE_URL = "https://www.site.example/"
        /**
         * Synchronized initialization means simultaneous first getInstance calls share one
         * constructed client.
         */
        val LAZY_INSTANCE: Lazy<ApiClientOfOfficial> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiClientOfOfficial()
        }

        @JvmStatic
        fun getInstance(): ApiClientOfOfficial =
            LAZY_INSTANCE.value
    }
}
