package com.bridania.restaurant.burguer.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helpers: a loopback server, waiting on the main looper, and the splash's own way to MainActivity. */
class AppFlow {

    /** Serves each path's body with status 200, or 404 for a null body; returns the base address. */
    static String serve(final Map<String, byte[]> files) throws Exception {
        // Port 0 makes the system choose a free port. The socket binds to loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 means the 404 has no body; a 200 declares the exact byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            // Closing here also ends the 404 exchanges, which never open the body stream.
            exchange.close();
        });
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** Runs the main looper, with real time passing for the app's threads, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of real time, after which the assertion fails with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Results from background threads are posted to the main looper and only run when it
            // is idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The short sleep gives the app's own threads real time to make progress.
            Thread.sleep(10);
        }
    }

    /** The splash's configuration task, handed a local address (the real ones are hidden strings). */
    static SplashActivity.ConfigLoaderTask loadConfig(SplashActivity splash, String url) throws Exception {
        SplashActivity.ConfigLoaderTask task = splash.new ConfigLoaderTask();
        // The listener field is private and the splash receives the results, so it is set by
        // reflection before execution.
        Field listener = task.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        listener.set(task, splash);
        task.execute(url);
        return task;
    }

    /** Starts the splash, loads the configuration from a local server and returns the splash. */
    static SplashActivity splashWith(String configJson) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        loadConfig(splash, serve(Map.of("/config", configJson.getBytes())) + "/config");
        return splash;
    }

    /** The intent the splash makes for a subscriber (the billing stand-in set paid by this call); fields go on the configuration. */
    static Intent subscriberIntent(String fields) throws Exception {
        // The paid flag is static, so the finally block resets it and later tests see a
        // non-subscriber.
        BillingProcessor.setPaidForTest(true);
        try {
            SplashActivity splash = splashWith("{\"subscriptionEnabled\":true" + fields + "}");
            // The subscribe button is clicked only after its layout is on screen.
            waitUntil(() -> splash.findViewById(com.bridania.restaurant.burguer.R.id.relativeLayoutSuscribe).isShown());
            splash.findViewById(com.bridania.restaurant.burguer.R.id.suscribeButton).performClick();
            waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            return shadowOf(splash).getNextStartedActivity();
        } finally {
            BillingProcessor.setPaidForTest(false);
        }
    }

    /** Lays the list out around a position and returns that card, as a person would see it. */
    static View card(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Without a measure and layout pass, the holder lookup below returns null and the call
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The next screen the activity started. */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A non-subscriber's intent for a screen, as the app makes it. */
    static Intent intent(Class<?> screen, String configJson) {
        // APP_C_KEY carries the configuration JSON itself, and IS_PREMIUM false marks a
        // non-subscriber.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
                .putExtra("APP_C_KEY", configJson).putExtra("IS_PREMIUM", false);
    }
}
