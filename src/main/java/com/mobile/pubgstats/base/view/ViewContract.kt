/*
 * P is the screen's presenter type; ActivityTemplate's public methods of the same names fit the
 * three functions.
 */
package com.mobile.pubgstats.base.view

import async.task.manager.TaskError

/**
 * What a screen offers its presenter: the presenter itself, loading and errors.
 */
interface ViewContract<P> {
    val presenter: P

    fun showLoading()

    fun hideLoading()

    fun showError(error: TaskError)
}
