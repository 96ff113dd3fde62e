/*
 * Starts SplashActivity as an upgrade from an older cached version and checks what reaches the
 * crash-report SDK. ShadowCrashReport replaces two static CrashReport methods, so each call
 * appends to one static list instead of leaving the process. The test reads that list by position:
 * first the user-id entry, then the message of the posted throwable, which holds the device report
 * as JSON-like text. This file never clears the list, so the index and size assertions assume that
 * only this start has written to it.
 */
package com.cydetia.view.login.ui;

import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.TestKit;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The user/device report of a new app version, as the crash-report SDK receives it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceReportTest.ShadowCrashReport.class, instrumentedPackages = "com.tencent.bugly.crashreport")
public class DeviceReportTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    @Implements(CrashReport.class)
    public static class ShadowCrashReport {
        /**
         * Each intercepted call adds one entry: setUserId adds "user:" plus the id, and
         * postCatchedException adds the throwable's message.
         */
        static final List<String> REPORTS = new ArrayList<>();

        @Implementation
        protected static void setUserId(String userId) {
            REPORTS.add("user:" + userId);
        }

        @Implementation
        protected static void postCatchedException(Throwable thr) {
            // Only the message is kept, so every field the test asserts on must appear in the
            // message text.
            REPORTS.add(thr.getMessage());
        }
    }

    @Before
    public void startServer() {
        server();
    }

    @Test
    public void newVersionReportsUserAndDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Consent is marked as given, so the start gets past the consent step to the version
        // check.
        CacheAppData.getInstance(app).keepBoolean("IsAgreement", true);
        // A cached version of "0.9" that differs from the running one makes this a new-version
        // start. The cache holding "1.0.0" afterwards is the sign that the start has finished its
        // version handling.
        CacheAppData.keep(app, "appVersion", "0.9");
        CacheAppData.keep(app, "Username", "zhangsan");
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> "1.0.0".equals(CacheAppData.read(app, "appVersion")));
        assertEquals("user:zhangsan", ShadowCrashReport.REPORTS.get(0));
        String report = ShadowCrashReport.REPORTS.get(1);
        // Only a user name is cached and no sign-in happened, so the report shows the login type
        // as "unknown".
        assertTrue(report, report.contains("\"userName\":\"zhangsan\"") && report.contains("\"loginType\":\"unknown\""));
        // The access token is empty for the same reason.
        assertTrue(report, report.contains("\"accessToken\":\"\"") && report.contains("\"appCode\":\"100\""));
        // Exactly two entries: one user id and one report, with no repeats.
        assertEquals(2, ShadowCrashReport.REPORTS.size());
    }
}
