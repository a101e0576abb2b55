package com.melvitra.edugroup.hallo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.data.source.MessageRepository;
import com.melvitra.edugroup.hallo.data.source.PinboardRepository;
import com.melvitra.edugroup.hallo.startup.StartupActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Runs the app the way Android would under Robolectric: ParentHallo from the manifest, the
 * launcher StartupActivity, and every activity the app starts after it.
 */
@RunWith(AppRun.Host.class)
public abstract class AppRun {

    /** Robolectric, with the manifest's content providers installed before the application starts, as Android does. */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    protected final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds; use cases answer from background threads. The
     * app's clock moves on with the wait, so delayed messages (e.g. Picasso's batches) are delivered.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher activity and grants the permissions the permission step asks for. */
    protected Activity startApp() {
        return startApp(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    protected Activity startApp(Intent intent) {
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        launchStartup(intent);
        // Dexter answers at once for granted permissions, so no permission screen comes between.
        return follow();
    }

    /**
     * Launches StartupActivity with the manifest's normal permissions, which Android grants at install (the
     * runtime one is left to the caller), on a network that reaches the internet, as a phone's validated one does.
     */
    protected Activity launchStartup(Intent intent) {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager network = app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), capabilities);
        return launch(StartupActivity.class, intent);
    }

    protected <A extends Activity> A launch(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent.setClass(app(), type)).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Launches the next activity the app started, waiting for it if a use case has still to answer. */
    @SuppressWarnings("unchecked")
    protected Activity follow() {
        Intent next = waitForStartedActivity();
        assertNotNull(next.getComponent());
        try {
            return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static Intent waitForStartedActivity() {
        Intent[] next = new Intent[1];
        waitUntil("a started activity", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    @After
    public void closeActivities() {
        // What the last step posted runs first: ButterKnife re-enables its clicks (a static flag)
        // only through a posted runnable, which a reset main looper would drop.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }

    /**
     * Robolectric keeps statics from test to test; the next test's application starts WorkManager and the
     * in-memory pinboard and message caches anew, as a new process does.
     */
    @After
    public void endProcess() throws Exception {
        // Work already posted to the main thread runs first; ButterKnife re-enables clicks (a static flag) that way.
        shadowOf(Looper.getMainLooper()).idle();
        PinboardRepository.destroyInstance();
        MessageRepository.destroyInstance();
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app());
        workManager.cancelAllWork().getResult().get();
        workManager.getWorkDatabase().close();
        for (String field : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field instance = WorkManagerImpl.class.getDeclaredField(field);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field initializer = AppInitializer.class.getDeclaredField("sInstance");
        initializer.setAccessible(true);
        initializer.set(null, null);
    }

    // ---- Stand-in backend and login (added for the account and push tests) ----

    /** The backend stand-in of the running test class; the app is pointed at it before it starts. */
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start(0);
        System.setProperty("hallo.server.url", server.apiUrl());
        System.setProperty("hallo.translate.url", server.translateUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Types into a field of the given screen. */
    protected static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Clicks a view as the user taps it; ButterKnife's click handlers take the next tap only after the main looper ran. */
    protected static void click(Activity screen, int view) {
        screen.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app signed out, fills in the login form and presses its button. */
    protected void submitLogin(String mail, String password) {
        Activity login = startApp();
        type(login, R.id.login_email, mail);
        type(login, R.id.login_password, password);
        click(login, R.id.login_button);
    }

    /** Starts the app signed out, logs in through the login form and returns the pinboard screen. */
    protected Activity login(String mail, String password) {
        submitLogin(mail, password);
        return follow();
    }

    /** The session the app holds now: its user id and token. */
    protected static String[] appSession() {
        return new String[]{String.valueOf(ParentHallo.get().userDataSource().getUaid()), ParentHallo.get().userDataSource().getUaidToken()};
    }

    /** Makes a call to the stand-in with the given session, as another device of the user would; returns the answer's code. */
    protected static int callServer(String method, String path, String[] session) throws IOException {
        return call(method, path, session).get("code").getAsInt();
    }

    /** What another device of the same parent does on the server: logs in, then makes one API call; returns the answer. */
    protected static JsonObject otherDevice(String mail, String password, String method, String path) throws IOException {
        HttpURLConnection login = open("POST", "account/login?teacher=false");
        login.setRequestProperty("melvitra-Mail", URLEncoder.encode(mail, "UTF-8"));
        login.setRequestProperty("melvitra-Password", URLEncoder.encode(password, "UTF-8"));
        JsonObject auth = read(login).getAsJsonObject("detail");
        return call(method, path, new String[]{auth.get("userid").getAsString(), auth.get("auth_token").getAsString()});
    }

    private static JsonObject call(String method, String path, String[] session) throws IOException {
        HttpURLConnection call = open(method, path);
        call.setRequestProperty("melvitra-Access-Id", session[0]);
        call.setRequestProperty("melvitra-Access-Token", session[1]);
        return read(call);
    }

    private static HttpURLConnection open(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.apiUrl() + "/" + path).openConnection();
        connection.setRequestMethod(method);
        return connection;
    }

    private static JsonObject read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
