package app.ui.contract

/**
 * view基类
 */
interface BaseView
