package lib.anim.view

/**
 * The home screen's animation holder; the screen only creates it.
 */
class YAnimation
