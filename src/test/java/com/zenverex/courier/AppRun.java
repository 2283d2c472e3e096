package com.zenverex.courier;

import com.zenverex.courier.server.CourierServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests: the app under Robolectric against the server stand-in with a fresh seed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    protected CourierServer server;

    /** Before the first App is created, so that its first calls find the server. */
    @BeforeClass
    public static void startServer() throws Exception {
        CourierServer.start();
    }

    @Before
    public void freshServer() throws Exception {
        server = CourierServer.start();
    }

    /** Starts the program, lets the splash count down, passes the first-run guide if shown: the log-in screen. */
    protected Phone atLogin() {
        Phone phone = new Phone();
        phone.waitSeconds(5);
        if (phone.top() instanceof com.zenverex.courier.activity.GuideActivity) {
            phone.click("btn_guide_start");
        }
        return phone;
    }

    /** Logs in from the log-in screen with this account and password. */
    protected void logIn(Phone phone, String mobile, String password) {
        phone.type("user_phone", mobile);
        phone.type("user_pwd", password);
        phone.click("txt_work");
        phone.until(() -> !(phone.top() instanceof com.zenverex.courier.activity.WorkActivity)
                || phone.screen().contains("-- dialog") || server.calls.toString().contains("userLogin"), 3);
        phone.waitSeconds(0.2);
    }

    /** Every text the view with this id name shows from now on, even one it shows for a moment. */
    protected static java.util.List<String> textsOf(Phone phone, String id) {
        final java.util.List<String> texts = new java.util.ArrayList<>();
        ((android.widget.TextView) phone.find(id, 0)).addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                texts.add(s.toString());
            }
        });
        return texts;
    }

    /** Starts the program and logs in the seeded working courier: the home screen. */
    protected Phone atHome() {
        Phone phone = atLogin();
        logIn(phone, "13800000001", "123456");
        return phone;
    }
}
