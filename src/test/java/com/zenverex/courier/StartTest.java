/*
 * Drives the app through Phone from launch, via the splash countdown and guide, to log-in, and
 * checks which activity is on top after each step and what the log-in screen shows for each server
 * answer. Each test starts from a new Phone or from the atLogin/atHome helpers of AppRun. Some
 * tests read server.calls to see which requests a step sent.
 */
package com.zenverex.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenverex.courier.activity.GuideActivity;
import com.zenverex.courier.activity.WelcomeActivity;
import com.zenverex.courier.activity.WorkActivity;
import com.zenverex.courier.fragment.BaseOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start (splash, guide) and log in, with each answer of the server. */
public class StartTest extends AppRun {

    @Test
    public void appFromManifestStartsLauncherScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Phone phone = new Phone();
        assertSame(WelcomeActivity.class, phone.top().getClass());
        // At launch the skip button shows the countdown at 3.
        assertEquals("跳过3", phone.text("coming_iv"));
    }

    @Test
    public void splashCountsDownToTheGuideOnFirstRun() {
        Phone phone = new Phone();
        // Two seconds take the count from 3 to 1. Three more pass the end of the countdown, so the
        // guide is on top by five seconds.
        phone.waitSeconds(2);
        assertEquals("跳过1", phone.text("coming_iv"));
        phone.waitSeconds(3);
        assertSame(GuideActivity.class, phone.top().getClass());
        phone.click("btn_guide_start");
        assertSame(WorkActivity.class, phone.top().getClass());
    }

    @Test
    public void skipGoesOnAtOnce() {
        Phone phone = new Phone();
        phone.click("coming_iv");
        assertSame(GuideActivity.class, phone.top().getClass());
    }

    @Test
    public void logInOpensHome() {
        Phone phone = atHome();
        assertSame(BaseOrderActivity.class, phone.top().getClass());
        assertEquals(1001, App.user.getUserId());
    }

    @Test
    public void wrongPasswordShowsTheAppsMessage() {
        Phone phone = atLogin();
        // The list is taken before logIn and checked after it, so it covers texts set during the
        // attempt.
        java.util.List<String> errors = textsOf(phone, "tv_login_error");
        logIn(phone, "13800000001", "654321");
        assertSame(WorkActivity.class, phone.top().getClass());
        // For a wrong password the text comes from the app's own string resource, while the
        // unknown account below shows the server's text as sent.
        assertTrue(errors.toString(), errors.contains(RuntimeEnvironment.getApplication().getString(R.string.login_error)));
    }

    @Test
    public void unknownAccountShowsTheServersMessage() {
        Phone phone = atLogin();
        java.util.List<String> errors = textsOf(phone, "tv_login_error");
        logIn(phone, "13899999999", "123456");
        assertTrue(errors.toString(), errors.contains("该账号未注册"));
    }

    @Test
    public void emptyFieldsSendNothing() {
        Phone phone = atLogin();
        // Calls made before this point are skipped, so only requests from this log-in attempt are
        // checked.
        int calls = server.calls.size();
        logIn(phone, "", "");
        assertSame(WorkActivity.class, phone.top().getClass());
        for (String call : server.calls.subList(calls, server.calls.size())) {
            assertTrue(call, !call.contains("userLogin"));
        }
    }

    @Test
    public void eachUserStateAnswersAsTheCodeBranches() {
        Phone phone = atLogin();
        logIn(phone, "13800000002", "123456");
        // The activity is matched by simple name because its class is not imported here.
        assertEquals("NewRegisterInfoActivity", phone.top().getClass().getSimpleName());

        String[][] dialogs = {{"13800000003", "资料在审核中"}, {"13800000005", "已锁定"}, {"13800000006", "尚未绑定合作商"},
                {"13800000004", "未通过"}};
        // Each account gets a fresh log-in screen, and its dialog is found in the screen text.
        for (String[] state : dialogs) {
            phone = atLogin();
            logIn(phone, state[0], "123456");
            assertTrue(phone.screen(), phone.screen().contains(state[1]));
        }
        // The loop ends with the "未通过" account, so this button belongs to that dialog and leads to
        // the first registration step.
        phone.click("确定");
        assertEquals("RegisterFirstActivity9", phone.top().getClass().getSimpleName());
    }

    @Test
    public void rememberedLogInOnTheNextStart() {
        atHome();
        // Clearing the user and rerunning onCreate acts as a restart, and onCreate must restore
        // user 1001 from the remembered log-in.
        App.user = null;
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(1001, App.user.getUserId());
        Phone phone = new Phone();
        // Six seconds pass the splash countdown (the guide was on top by five on a first run), and
        // with a remembered user the start ends at home instead.
        phone.waitSeconds(5);
        phone.waitSeconds(1);
        assertSame(BaseOrderActivity.class, phone.top().getClass());
    }
}
