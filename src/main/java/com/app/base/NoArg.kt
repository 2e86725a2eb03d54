/*
 * A class annotation kept in compiled output but not visible to reflection.
 */
package com.app.base

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class NoArg
