/*
 * Checks that the boot broadcast starts StepService only when someone is signed in and the step
 * switch is_use_step is "1". The receiver is called directly with a resource variant that turns
 * steps on. The real broadcast instead runs with the app's own resources, where steps are off.
 */
package com.cydetia.view.step.service;

import static com.cydetia.view.TestKit.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cydetia.view.TestKit;
import com.cydetia.view.wcy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The step service started at boot. */
@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    @Test
    public void bootStartsTheStepServiceOnlyForASignedInPersonWithStepsOn() throws Exception {
        TestKit.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The manifest routes ACTION_BOOT_COMPLETED to BootCompleteReceiver as its first receiver.
        assertEquals(BootCompleteReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
        Context stepsOn = TestKit.variant(app, Collections.singletonMap(R.string.is_use_step, "1"));

        new BootCompleteReceiver().onReceive(stepsOn, boot);
        // Steps are on but no one is signed in, so no service starts.
        assertNull(shadowOf(app).getNextStartedService());

        TestKit.signIn();
        // this build counts no steps
        app.sendBroadcast(boot);
        // idle is called so the queued broadcast has been handled before the check.
        idle();
        assertNull(shadowOf(app).getNextStartedService());

        // Signed in with steps on, the receiver starts StepService, which shows up on the
        // application's shadow.
        new BootCompleteReceiver().onReceive(stepsOn, boot);
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
