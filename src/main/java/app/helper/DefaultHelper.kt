package app.helper

/**
 * The default helper DefaultHelperFactory creates; nothing calls into it.
 */
class DefaultHelper
