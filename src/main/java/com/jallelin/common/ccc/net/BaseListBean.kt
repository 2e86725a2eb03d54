package com.jallelin.common.ccc.net

/**
 * A reply whose data is a list; checked like every BaseBean.
 */
class BaseListBean<T>(code: Int, msg: String?, data: ArrayList<T>?) : BaseBean<ArrayList<T>>(code, msg, data)
