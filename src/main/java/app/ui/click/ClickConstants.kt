/*
 * Holds a file-private default interval constant of 500 milliseconds.
 */
package app.ui.click

private const val DEFAULT_INTERVAL = 500L
