/*
 * Checks that invoking SuccessNotifier reports exactly one SUCCESS result through the callback
 * passed to its constructor.
 */
package com.startapp.truenet;

import static org.junit.Assert.assertEquals;

import com.startapp.common.jobs.runner.task.TaskResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuccessNotifierTest {

    @Test
    public void invokingReportsSuccess() {
        List<TaskResult> results = new ArrayList<>();
        // results::add collects every reported result, so a missing or repeated report fails the
        // check below.
        new SuccessNotifier(new HashMap<>(), RuntimeEnvironment.getApplication(), 1, results::add).invoke();
        assertEquals(List.of(TaskResult.SUCCESS), results);
    }
}
