/*
 * Returns a new DefaultHelper on each call and holds no state.
 */
package com.solmenix.jdcmwzn

import app.helper.DefaultHelper

object DefaultHelperFactory : () -> DefaultHelper {
    override fun invoke(): DefaultHelper {
        return DefaultHelper()
    }
}
