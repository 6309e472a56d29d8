/*
 * Runs the app under Robolectric the way the launcher would and prints what it shows. The launcher
 * class is worked out from src/main/AndroidManifest.xml, read relative to the working directory,
 * and is not hard-coded here. After the activity is built, three seconds of looper time pass so
 * delayed posts run before the visible view tree is printed depth first.
 */
package com.bridania.restaurant.burguer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The README's start command (not part of the test run): starts the manifest's launcher activity
 * the way Android does, lets its main looper run past the launch screen's delay and prints what
 * the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        NodeList activities = manifest.getElementsByTagName("activity");
        String launcher = null;
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            // Only the first category element of each activity is compared, and a later match
            // replaces an earlier one.
            if (activity.getElementsByTagName("category").getLength() > 0
                    && ((Element) activity.getElementsByTagName("category").item(0)).getAttribute("android:name")
                    .equals("android.intent.category.LAUNCHER")) {
                launcher = activity.getAttribute("android:name");
            }
        }
        // The activity name is appended straight to the package attribute, so it must be a
        // relative name starting with a dot: package com.x with .Start gives com.x.Start. If no
        // launcher was found, launcher is null and the lookup fails on a name ending in null.
        Class<?> type = Class.forName(manifest.getAttribute("package") + launcher);
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) type).setup().get();
        // Advancing the paused main looper clock by three seconds runs the callbacks that fall due
        // in that span without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("== " + type.getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false if this view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) return;
        // TextView subclasses such as buttons print their text, and other leaf views print only
        // their class name.
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else {
            System.out.println(view.getClass().getSimpleName());
        }
    }
}
