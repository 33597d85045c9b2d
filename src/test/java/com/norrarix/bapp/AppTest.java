package com.norrarix.bapp;

import android.os.Looper;

import com.norrarix.backend.BackendServer;
import com.norrarix.bapp.common.Const;
import com.norrarix.bapp.utils.UserManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Paths;

/**
 * Base of the app's tests: the stand-in backend, started once on a free loopback port, with the
 * app pointed at it, and the app's static login state reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer backend;

    @Before
    public void setUpApp() throws Exception {
        synchronized (AppTest.class) {
            if (backend == null) {
                backend = BackendServer.start(0, Paths.get("stubs/backend/seed.json"));
                System.setProperty("norrarix.baseUrl", backend.getBaseUrl());
                // On a device Retrofit hands replies to the main thread; it decides so from the VM
                // name. OkHttp reads the name too, so it is set up first with the host's own.
                new okhttp3.OkHttpClient();
                String vm = System.getProperty("java.vm.name");
                System.setProperty("java.vm.name", "Dalvik");
                new retrofit2.Retrofit.Builder();
                System.setProperty("java.vm.name", vm);
            }
        }
        backend.reset();
        Const.appToken = "";
        Field preferences = UserManager.class.getDeclaredField("sharedPreferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
        UserManager.init(RuntimeEnvironment.getApplication());
    }

    /** Signs in as the given account through the app's own classes, as LoginActivity stores it. */
    protected static void signIn(String account, String password) throws Exception {
        java.util.Map<String, String> body = new java.util.HashMap<>();
        body.put("account", account);
        body.put("codekey", password);
        com.norrarix.bapp.model.UserInfo user = new com.norrarix.bapp.repository.PublicRepository()
                .loginByAccount(body).execute().body().getData();
        Const.appToken = user.getToken();
        UserManager.getInstance().saveUserInfo(user);
        RuntimeEnvironment.getApplication().getSharedPreferences("appToken", 0).edit()
                .putString("token", user.getToken()).commit();
    }

    /** Destroys the activity, then lets the replies still on their way arrive. */
    protected static void leave(org.robolectric.android.controller.ActivityController<?> controller) throws Exception {
        controller.pause().stop().destroy();
        Thread.sleep(500);
        idle();
    }

    /** Opens the main screen on the tab and leaves it before the tab's first reply arrives. */
    protected static void openTabAndLeave(int tab) throws Exception {
        org.robolectric.android.controller.ActivityController<com.norrarix.bapp.base.MainActivity> controller =
                org.robolectric.Robolectric.buildActivity(com.norrarix.bapp.base.MainActivity.class).setup();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) controller.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        ((androidx.navigation.fragment.NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                .getChildFragmentManager().executePendingTransactions();
        leave(controller);
        org.junit.Assert.assertTrue(controller.get().isDestroyed());
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    protected static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    protected static void idle() {
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
