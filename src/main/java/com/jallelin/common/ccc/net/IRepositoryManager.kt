/*
 * Contract for handing out service instances by class, with a shortcut for ApiService.
 */
package com.jallelin.common.ccc.net

import androidx.annotation.NonNull
import com.app.base.ApiService

interface IRepositoryManager {
    fun <T> obtainService(@NonNull service: Class<T>): T

    fun getApiService(): ApiService
}
