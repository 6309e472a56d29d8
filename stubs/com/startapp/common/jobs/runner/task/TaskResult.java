/* Stand-in for the StartApp SDK's TaskResult (not served here): only the result the app reports. */
package com.startapp.common.jobs.runner.task;

public enum TaskResult {
    SUCCESS
}
