package com.app.base.common.utils

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES (ECB, PKCS5 padding) with the caller's 16-character key; the cipher text travels as Base64.
 */
class CryptoHelper private constructor() {

    fun encrypt(data: String, key: String): String? = try {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        Base64.getEncoder().encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)))
    } catch (e: Exception) {
        null
    }

    companion object {
        val helper = CryptoHelper()
    }
}
