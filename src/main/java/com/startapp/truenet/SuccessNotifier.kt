package com.startapp.truenet

import android.content.Context
import com.startapp.common.jobs.runner.task.TaskCallback
import com.startapp.common.jobs.runner.task.TaskResult

/**
 * Implements () -> Unit so an instance can be passed wherever a no-argument callback is expected;
 * invoking it reports success.
 */
class SuccessNotifier(
    private val map: MutableMap<String, String>, private val context: Context,
    private val index: Int, private val listener: TaskCallback
) : () -> Unit {
    /**
     * Notify success to the listener
     */
    fun notifySuccess() {
        // Reports SUCCESS unconditionally; map, context and index are held but never read here.
        listener.onFinished(TaskResult.SUCCESS)
    }

    override fun invoke() {
        notifySuccess()
    }
}
