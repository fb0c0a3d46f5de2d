/*
 * Submits the login and register forms against one server shared by the whole class. submit fills
 * EditTexts by id and clicks a button, and assertLoggedIn expects MainActivity to start with a
 * token and refresh flag stored. assertRefused expects a toast with nothing started or stored. The
 * server already knows the two login accounts, and the register test creates a third one that can
 * then log in.
 */
package com.aspsine.d8app.mango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.aspsine.d8app.mango.util.ShareStatus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
        server.useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * idsAndTexts alternates view ids and texts, so its length must be even; for example
     * u_name_input, bob, u_pwd_input, bob-pass fills two fields, and an odd length throws on the
     * missing last text.
     */
    private static Activity submit(Class<? extends Activity> type, int button, Object... idsAndTexts) {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        // The click comes after all texts are set, so the submission reads the filled fields.
        activity.findViewById(button).performClick();
        return activity;
    }

    /** Waits for the activity to open MainActivity, checks what a login stores, then clears it. */
    private static void assertLoggedIn(Activity activity) throws Exception {
        // Polls with peek, which leaves the intent in place for getNextStartedActivity to take.
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(ShareStatus.getToekn(activity));
        assertEquals(Constants.needRefreshTop, ShareStatus.getIfRefreshTop(activity));
        // Removing the token means a later login in the same test must store a token of its own to
        // pass.
        ShareStatus.removeToken(activity);
    }

    private static void assertRefused(Activity activity, String toast) throws Exception {
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Nothing may have been started, and neither the token nor the refresh flag may be stored.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShareStatus.getToekn(activity));
        assertNull(ShareStatus.getIfRefreshTop(activity));
    }

    @Test
    public void logsInByEmailAndByName() throws Exception {
        // An email and a plain name both go into the same u_name_input field.
        assertLoggedIn(submit(LoginActivity.class, R.id.btn_login,
                R.id.u_name_input, "alice@mail.example", R.id.u_pwd_input, "alice-pass"));
        assertLoggedIn(submit(LoginActivity.class, R.id.btn_login,
                R.id.u_name_input, "bob", R.id.u_pwd_input, "bob-pass"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        assertRefused(submit(LoginActivity.class, R.id.btn_login,
                R.id.u_name_input, "alice", R.id.u_pwd_input, "wrong"), "用户名或密码错误");
    }

    @Test
    public void aServerErrorIsRefused() throws Exception {
        // Makes the server answer 500; the finally resets it with 0 so the failure cannot reach
        // other tests on the shared server.
        server.failWith(500);
        try {
            assertRefused(submit(LoginActivity.class, R.id.btn_login,
                    R.id.u_name_input, "alice", R.id.u_pwd_input, "alice-pass"), "用户名或密码错误");
        } finally {
            server.failWith(0);
        }
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() throws Exception {
        // Registering stores a login, and the second submission shows the new account persists on
        // the server by logging in with it.
        assertLoggedIn(submit(RegisterActivity.class, R.id.btn_register, R.id.r_email_input, "carol@mail.example",
                R.id.r_pwd_input, "carol-pass", R.id.r_pwd_confirm_input, "carol-pass", R.id.r_code_input, "1234"));
        assertLoggedIn(submit(LoginActivity.class, R.id.btn_login,
                R.id.u_name_input, "carol@mail.example", R.id.u_pwd_input, "carol-pass"));
    }

    @Test
    public void registerWithADifferentConfirmationIsRefused() throws Exception {
        // Only the confirmation differs, so the refusal comes from the password mismatch.
        assertRefused(submit(RegisterActivity.class, R.id.btn_register, R.id.r_email_input, "dave@mail.example",
                R.id.r_pwd_input, "dave-pass", R.id.r_pwd_confirm_input, "other", R.id.r_code_input, "1234"),
                "两次输入的密码不一致");
    }
}
