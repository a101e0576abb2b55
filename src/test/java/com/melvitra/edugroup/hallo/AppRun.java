package com.melvitra.edugroup.hallo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.melvitra.edugroup.hallo.startup.StartupActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        // Normal permissions of the manifest, which Android grants at install.
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        launch(StartupActivity.class, intent);
        // Dexter answers at once for granted permissions, so no permission screen comes between.
        return follow();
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
        final Intent[] next = new Intent[1];
        waitUntil("a started activity", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        try {
            return launch((Class<Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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
}
