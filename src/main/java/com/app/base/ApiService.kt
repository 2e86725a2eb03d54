package com.app.base

/**
 * The base library's own Retrofit service; it declares no endpoint of its own.
 */
interface ApiService
