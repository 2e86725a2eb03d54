/*
 * Singleton cache of Retrofit-created service proxies, keyed by each service class's canonical
 * name, so repeated lookups return the same instance.
 */
package com.jallelin.common.ccc.net

import com.app.base.ApiService

//数据仓库管理类
object RepositoryManager : IRepositoryManager {

    private val hashMap: HashMap<String, Any> = HashMap()

    override fun getApiService(): ApiService {
        return obtainService(ApiService::class.java)
    }

    //获取服务类对象
    override fun <T> obtainService(service: Class<T>): T {
        //是否已经创建并缓存于Map中
        val canonicalName = service.canonicalName

        // A class with no canonical name, such as a local or anonymous class, is never stored, so
        // each call for it creates a new proxy.
        return if (!hashMap.containsKey(canonicalName)) {
            val value = RetrofitClient.instance.retrofit.create(service)

            if (canonicalName != null) {
                hashMap[canonicalName] = value!!
            }

            value
        } else {
            hashMap[canonicalName] as T
        }
    }

}
