/*
 * Shorthand for getting the AppApiService instance from RepositoryManager.
 */
package com.solmenix.jdcmwzn.net

import com.jallelin.common.ccc.net.RepositoryManager

inline fun apiService(): AppApiService = RepositoryManager.obtainService(AppApiService::class.java)
