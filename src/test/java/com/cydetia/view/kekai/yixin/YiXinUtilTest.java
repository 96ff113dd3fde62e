/*
 * Checks YiXinUtil's URL rules with a signed-in person: only yixin links get the token and company
 * ID, shared links lose the token but keep exactly one company ID, redirects pass unchanged in
 * this build, and UrlUtil.getAllParams reads parameters placed after a fragment.
 */
package com.cydetia.view.kekai.yixin;

import static org.junit.Assert.*;

import android.net.Uri;

import com.cydetia.view.TestKit;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

/** The URL rules of the course pages, as the web page screen and the share flow apply them. */
@RunWith(RobolectricTestRunner.class)
public class YiXinUtilTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    @Test
    public void courseLinksCarryTheSignInWhichSharedLinksDrop() throws Exception {
        TestKit.server();
        TestKit.signIn();
        String other = "http://127.0.0.1:18086/web/news?id=7";
        // A link outside the yixin path is returned unchanged by both helpers.
        assertEquals(other, YiXinUtil.appendParamsForCourse(other));
        assertEquals(other, YiXinUtil.handleShareUrlParams(other));

        Uri course = Uri.parse(YiXinUtil.appendParamsForCourse("http://127.0.0.1:18086/yixin/course?id=7"));
        assertEquals(DJCacheUtil.readToken(), course.getQueryParameter("access_token"));
        assertEquals("c01", course.getQueryParameter("companyID"));
        assertEquals("7", course.getQueryParameter("id"));

        Uri shared = Uri.parse(YiXinUtil.handleShareUrlParams(course.toString()));
        assertNull(shared.getQueryParameter("access_token"));
        // The list form shows companyID appears only once, so sharing does not add it a second
        // time.
        assertEquals("[c01]", shared.getQueryParameters("companyID").toString());
        assertEquals("7", shared.getQueryParameter("id"));
        assertEquals("c01", Uri.parse(YiXinUtil.handleShareUrlParams("http://h/yixin/c?id=7")).getQueryParameter("companyID"));
        // A missing company ID is filled from the sign-in, while an existing one such as c09 is
        // kept.
        assertEquals("c09", Uri.parse(YiXinUtil.handleShareUrlParams("http://h/yixin/c?companyID=c09")).getQueryParameter("companyID"));
        // not the yixin build: redirects pass unchanged
        String redirect = "http://h/wxapplet/h5/redirect2ThirdH5?to=http%3A%2F%2Fh%2Fdh%2Frisk_test%2F";
        assertEquals(redirect, YiXinUtil.interceptH5RedirectUrl(RuntimeEnvironment.getApplication(), redirect));
        // parameters after a fragment, as the redirect reads them: an empty value, a value with '='
        assertEquals("{a=, b=1, to=x=y}", new TreeMap<>(UrlUtil.getAllParams("http://h/#/p?a=&to=x=y&b=1")).toString());
    }
}
