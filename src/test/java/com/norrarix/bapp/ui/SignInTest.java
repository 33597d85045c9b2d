/*
 * Robolectric tests of the entry flow: the agreement dialog in SplashActivity, the splash's
 * routing by stored token, account and phone login in LoginActivity, and the handling of a reply
 * with code 2. Helpers write the same SharedPreferences keys the app is shown to use,
 * "appToken"/"token" and "app_prefs"/"has_agreed_privacy", with commit so the next activity reads
 * them. nextStarted waits for an asynchronous start before taking the intent. assertNotLogged
 * scans every captured log line for the token.
 */
package com.norrarix.bapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.norrarix.bapp.AppTest;
import com.norrarix.bapp.R;
import com.norrarix.bapp.base.BaseResponse;
import com.norrarix.bapp.base.MainActivity;
import com.norrarix.bapp.common.Const;
import com.norrarix.bapp.databinding.ActivityLoginBinding;
import com.norrarix.bapp.model.ProfileInfo;
import com.norrarix.bapp.repository.PublicRepository;
import com.norrarix.bapp.ui.activity.LoginActivity;
import com.norrarix.bapp.ui.activity.PrivacyPolicyActivity;
import com.norrarix.bapp.ui.activity.SplashActivity;
import com.norrarix.bapp.ui.activity.UserAgreementActivity;
import com.norrarix.bapp.utils.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;

import retrofit2.Response;

public class SignInTest extends AppTest {

    /**
     * Stores a token directly, as if left by an earlier login; commit makes it readable at once.
     */
    private static void storeToken(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("appToken", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
    }

    /**
     * Records that the agreement was accepted, so the splash shows no dialog.
     */
    private static void agreeBefore() {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("has_agreed_privacy", true).commit();
    }

    /**
     * Waits because the splash and login start their next activity only after asynchronous work;
     * then removes and returns that intent.
     */
    private static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The binding lives in a private field of BaseActivity, so it is read by reflection and cast
     * to the login layout's type.
     */
    private static ActivityLoginBinding binding(LoginActivity activity) throws Exception {
        Field field = com.norrarix.bapp.base.BaseActivity.class.getDeclaredField("binding");
        field.setAccessible(true);
        return (ActivityLoginBinding) field.get(activity);
    }

    /**
     * Fails on the first captured log message that contains secret, using that message as the
     * failure text.
     */
    private static void assertNotLogged(String secret) {
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(secret));
        }
    }

    @Test
    public void agreeingIsRememberedAndGoesOnToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content_main);
        // The agreement text must carry exactly two links: the first opens the privacy policy and
        // the second the user agreement.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(content);
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        dialog.findViewById(R.id.btn_agree).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // Clearing the shadow's latest dialog means a null below can only mean the second splash
        // showed no dialog.
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rejectingClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reject).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void liveTokenGoesToMainAndStaleTokenToLogin() throws Exception {
        agreeBefore();
        signIn("A", "123456");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertNotLogged(Const.appToken);

        storeToken("not-a-token");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void accountLoginStoresTheTokenAndOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding b = binding(login);
        b.btnLogin.performClick();
        assertEquals(login.getString(R.string.username_hint), b.etUsername.getError());

        b.etUsername.setText("A");
        b.etPassword.setText("wrong");
        b.btnLogin.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());

        b.etPassword.setText("123456");
        b.btnLogin.performClick();
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(Const.appToken.isEmpty());
        assertEquals(Const.appToken, UserManager.getInstance().getToken());
        assertEquals(Const.appToken, login.getSharedPreferences("appToken", Context.MODE_PRIVATE).getString("token", ""));
        assertNotLogged(Const.appToken);
    }

    @Test
    public void phoneLoginWithTheSentCodeCarriesTheToken() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding b = binding(login);
        b.tvSwitchLogin.performClick();
        b.etPhone.setText("12345");
        b.tvGetCode.performClick();
        assertEquals(login.getString(R.string.phone_format_error), b.etPhone.getError());
        assertNull(backend.lastVerifyCode("12345"));

        b.etPhone.setText("13800000001");
        b.tvGetCode.performClick();
        waitFor(() -> !b.tvGetCode.getText().toString().equals(login.getString(R.string.get_code)));
        // The label formatted with 0 has each "0" replaced by a one- or two-digit pattern, so a
        // countdown value from 0 to 69 matches.
        assertTrue(b.tvGetCode.getText().toString().matches(login.getString(R.string.retry_after_seconds, 0L).replace("0", "[1-6]?[0-9]")));
        assertFalse(b.tvGetCode.isEnabled());

        b.etCode.setText("12");
        b.btnLogin.performClick();
        assertEquals(login.getString(R.string.code_format_error), b.etCode.getError());

        // The code the backend recorded for this number logs in. A direct profile request then
        // returning code 0 and account A shows that the stored token is accepted.
        b.etCode.setText(backend.lastVerifyCode("13800000001"));
        b.btnLogin.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(Const.appToken, login.getSharedPreferences("appToken", Context.MODE_PRIVATE).getString("token", ""));
        Response<BaseResponse<ProfileInfo>> profile = new PublicRepository().getProfileInfo(new HashMap<>()).execute();
        assertEquals(0, profile.body().getCode());
        assertEquals("A", profile.body().getData().getAccount());
    }

    @Test
    public void codeTwoClearsTheLoginAndOpensLogin() throws Exception {
        signIn("A", "123456");
        backend.expireSessions();
        Response<BaseResponse<ProfileInfo>> reply = new PublicRepository().getProfileInfo(new HashMap<>()).execute();
        assertEquals(2, reply.body().getCode());
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_expired), ShadowToast.getTextOfLatestToast());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("appToken", Context.MODE_PRIVATE).getString("token", ""));
    }
}
