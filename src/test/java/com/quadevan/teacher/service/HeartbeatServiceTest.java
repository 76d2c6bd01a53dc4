/*
 * Checks that launching the app while signed in and installed opens MainActivity and starts
 * HeartbeatService, and that creating that service sets loginState to "1" in the backend users row
 * with id 1.
 */
package com.quadevan.teacher.service;

import android.content.Intent;

import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.AppTestCase;
import com.quadevan.teacher.BackendRows;
import com.quadevan.teacher.layout.MainActivity;
import com.quadevan.teacher.layout.launch.StartTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HeartbeatServiceTest extends AppTestCase {

    @Test
    public void signedInStartBeatsWithStoredToken() {
        signIn(TEACHER);
        SharedUtils.setParam("install", true);
        // Clearing first means the service read below was started by the launch, not during
        // earlier setup.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        assertEquals(MainActivity.class.getName(), StartTest.launch().getComponent().getClassName());
        Intent beat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HeartbeatService.class.getName(), beat.getComponent().getClassName());
        // Robolectric only records started services, so the service is built from the recorded
        // intent to run its create step.
        Robolectric.buildService(HeartbeatService.class, beat).create();
        await(() -> "1".equals(BackendRows.field("users", "id", "1", "loginState")));
    }
}
