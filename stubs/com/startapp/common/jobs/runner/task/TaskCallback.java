/* Stand-in for the StartApp SDK's TaskCallback (not served here). */
package com.startapp.common.jobs.runner.task;

public interface TaskCallback {
    void onFinished(TaskResult result);
}
