/*
 * Exercises the detail, download and privacy screens under Robolectric, built from the intents the
 * app makes and from items taken from the bundled content list. Downloads fetch from a loopback
 * HTTP server started by AppFlow.serve and write into Robolectric's external storage. Background
 * work is awaited by idling the main looper until a toast or a view state appears, with AppFlow's
 * ten-second limit. Tests that download grant the storage permission through the application
 * shadow before the screen is built.
 */
package com.bridania.restaurant.burguer.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.bridania.restaurant.burguer.activity.AppFlow.intent;
import static com.bridania.restaurant.burguer.activity.AppFlow.next;
import static com.bridania.restaurant.burguer.activity.AppFlow.serve;
import static com.bridania.restaurant.burguer.activity.AppFlow.text;
import static com.bridania.restaurant.burguer.activity.AppFlow.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridania.restaurant.burguer.R;
import com.bridania.restaurant.burguer.pojos.ContentForMcpe;
import com.bridania.restaurant.burguer.pojos.ContentType;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Runs even when a test fails midway, so a proxy host set in one test does not make
     * isProxyEnabled true in the next.
     */
    @After
    public void noProxy() {
        System.clearProperty("http.proxyHost");
    }

    /**
     * Returns the first bundled entry with this type and premium flag. The tests need
     * contents.json to hold such an entry, and a missing one fails with the type as the message.
     */
    static ContentForMcpe item(ContentType type, boolean premium) throws Exception {
        for (ContentForMcpe content : ContentRepository.getContents()) {
            if (content.getType() == type && content.isPremium() == premium) return content;
        }
        throw new AssertionError(type);
    }

    /**
     * Builds the download screen as a non-subscriber with an empty JSON configuration, passing the
     * item as JSON the same way SkinsActivity does.
     */
    static TextureDownloadActivity download(ContentForMcpe content) {
        Intent intent = intent(TextureDownloadActivity.class, "{}").putExtra("JSON_TEXTURE", new Gson().toJson(content));
        return Robolectric.buildActivity(TextureDownloadActivity.class, intent).setup().get();
    }

    /**
     * The grant is made before the screen is built, so the download action goes ahead without a
     * permission request.
     */
    static TextureDownloadActivity granted(ContentForMcpe content) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        return download(content);
    }

    /**
     * Resolves under Robolectric's external storage root; for example Download/knight.png is where
     * the skin test expects its file.
     */
    static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Checks only the latest toast's text, so an earlier toast with other text does not end the
     * wait.
     */
    static void waitForToast(String expected) throws Exception {
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailShowsItemAndActionOpensDownloadAfterInterstitial() throws Exception {
        // Ad 2 is listed in row 2 of secondaryOrders, the row for the detail screen, so the detail
        // screen has an ad to go through before the download screen opens.
        String config = "{\"secondaryAds\":[{\"id\":2,\"proveedor\":\"APPNEXT\",\"codigo\":\"p\"}],\"secondaryOrders\":[[],[],[2]]}";
        MainActivity main = MainTest.main(intent(MainActivity.class, config));
        // Tapping the first card of the main list starts the detail screen, and its intent is read
        // back and built here.
        AppFlow.card(MainTest.list(main), 0).performClick();
        Intent detailIntent = next(main);
        TextureDetailActivity detail = Robolectric.buildActivity(TextureDetailActivity.class, detailIntent).setup().get();
        // Card 0 must be the free ZIP entry, since its name is checked here and its description
        // against item(ZIP, false) below.
        assertEquals("Castle Survival World", text(detail.getWindow().getDecorView(), R.id.textViewTextureName));
        assertEquals(item(ContentType.ZIP, false).getDescription(), text(detail.getWindow().getDecorView(), R.id.textViewDescription));
        View action = detail.findViewById(R.id.button);
        // Timing begins while the button is still hidden, and it must take at least three seconds
        // to appear.
        long start = System.currentTimeMillis();
        assertEquals(View.GONE, action.getVisibility());
        waitUntil(() -> action.getVisibility() == View.VISIBLE);
        assertTrue(System.currentTimeMillis() - start >= 3000);

        action.performClick();
        // Nothing starts during the click itself; the download screen is started only once the
        // main looper has been idled.
        assertNull(shadowOf(detail).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = next(detail);
        assertEquals(TextureDownloadActivity.class.getName(), download.getComponent().getClassName());
        // The configuration string and the item JSON reach the download screen unchanged, and the
        // premium flag stays false.
        assertEquals(config, download.getStringExtra("APP_C_KEY"));
        assertEquals(detailIntent.getStringExtra("JSON_TEXTURE"), download.getStringExtra("JSON_TEXTURE"));
        assertFalse(download.getBooleanExtra("IS_PREMIUM", true));
    }

    @Test
    public void subscriberGetsTheActionAtOnce() throws Exception {
        // A subscriber intent made by the splash with billing marked paid carries IS_PREMIUM
        // through the main and detail screens into the download intent.
        MainActivity main = MainTest.main(AppFlow.subscriberIntent(""));
        AppFlow.card(MainTest.list(main), 0).performClick();
        TextureDetailActivity detail = Robolectric.buildActivity(TextureDetailActivity.class, next(main)).setup().get();
        waitUntil(() -> detail.findViewById(R.id.button).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.button).performClick();
        assertTrue(next(detail).getBooleanExtra("IS_PREMIUM", false));
    }

    @Test
    public void downloadScreenShowsEachTypesHowTo() throws Exception {
        // Each row holds a content type, the expected how-to title, the button text, the header
        // image resource and the visibility of the second description, which only the three
        // import-file types show.
        Object[][] expected = {
                {ContentType.ZIP, R.string.install_world_title, R.string.install_world_button, R.drawable.header, View.GONE},
                {ContentType.SKIN, R.string.install_skin_title, R.string.install_skin_button, R.drawable.new_skin, View.GONE},
                {ContentType.MCPACK, R.string.install_mod_title, R.string.install_mod_button, R.drawable.import_file, View.VISIBLE},
                {ContentType.MCADDON, R.string.install_mod_title, R.string.install_mod_button, R.drawable.import_file, View.VISIBLE},
                {ContentType.MCWORLD, R.string.install_mod_title, R.string.install_mod_button, R.drawable.import_file, View.VISIBLE},
                {ContentType.SERVER, R.string.install_server_title, R.string.install_server_button, R.drawable.add_server, View.GONE}};
        for (Object[] row : expected) {
            // The premium flag is true only for MCADDON, so the table also needs one premium
            // MCADDON entry and free entries of the other five types.
            ContentForMcpe content = item((ContentType) row[0], row[0] == ContentType.MCADDON);
            TextureDownloadActivity screen = download(content);
            View root = screen.getWindow().getDecorView();
            assertEquals(content.getName(), text(root, R.id.textViewTextureName));
            assertEquals(screen.getString((int) row[1]), text(root, R.id.textViewHowInstall));
            assertEquals(screen.getString((int) row[2]), text(root, R.id.button));
            // getCreatedFromResId gives the drawable resource that the image view was set from.
            assertEquals((int) row[3], shadowOf(((ImageView) screen.findViewById(R.id.imageViewTexture)).getDrawable()).getCreatedFromResId());
            assertEquals((int) row[4], screen.findViewById(R.id.textViewDescription2).getVisibility());
        }
        // A fresh free ZIP screen must also show its action button within the wait limit.
        TextureDownloadActivity screen = download(item(ContentType.ZIP, false));
        waitUntil(() -> screen.findViewById(R.id.button).getVisibility() == View.VISIBLE);
    }

    @Test
    public void premiumItemSendsToTheOfferAndFreeItemAsksForStorage() throws Exception {
        // For a premium item and a non-subscriber, the button opens a dialog titled for_premium
        // instead of starting a download.
        TextureDownloadActivity premium = download(item(ContentType.MCADDON, true));
        premium.findViewById(R.id.button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(premium.getString(R.string.for_premium),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button leads to SplashActivity once the looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), next(premium).getComponent().getClassName());

        TextureDownloadActivity free = download(item(ContentType.ZIP, false));
        free.findViewById(R.id.button).performClick();
        // A free item with no permission granted asks for WRITE_EXTERNAL_STORAGE instead.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(free).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void storagePermissionRationaleGrantDenyAndInterrupt() throws Exception {
        // With a rationale required, the click shows a snackbar instead of going straight to the
        // system request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        TextureDownloadActivity screen = download(item(ContentType.SERVER, false));
        screen.findViewById(R.id.button).performClick();
        // No request has been made yet, and the snackbar appears only after the looper is idled.
        assertNull(shadowOf(screen).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idle();
        View action = screen.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(screen.getString(R.string.no_permissions), text((View) action.getParent(), com.google.android.material.R.id.snackbar_text));
        action.performClick();
        // The snackbar action makes the request with code 127, the same code the results below are
        // delivered with.
        assertEquals(127, shadowOf(screen).getLastRequestedPermission().requestCode);

        // Order matters here: a denial shows the no_permissions toast and no dialog, a grant opens
        // a dialog, and an empty result finishes the screen.
        screen.onRequestPermissionsResult(127, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.no_permissions), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        screen.onRequestPermissionsResult(127, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        screen.onRequestPermissionsResult(127, new String[0], new int[0]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void downloadStartsOnlyOnlineWithoutProxy() throws Exception {
        TextureDownloadActivity screen = granted(item(ContentType.ZIP, false));
        // A proxy host blocks the download even though permission was granted, and no dialog
        // opens.
        System.setProperty("http.proxyHost", "proxy.test");
        screen.findViewById(R.id.button).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        System.clearProperty("http.proxyHost");
        ConnectivityManager manager = screen.getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network makes isNetworkAvailable report offline, and the saved info is put
        // back afterwards.
        shadowOf(manager).setActiveNetworkInfo(null);
        screen.findViewById(R.id.button).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(manager).setActiveNetworkInfo(network);
        screen.findViewById(R.id.button).performClick();
        // Only when the device is online and no proxy is set does the click open a progress
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void worldIsExtractedIntoWorldsFolderThenLaunchOpensMain() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The archive holds a folder, two files and one ../ entry whose path leads out of the
            // target folder.
            out.putNextEntry(new ZipEntry("castle/"));
            out.putNextEntry(new ZipEntry("castle/level.dat"));
            out.write("level".getBytes());
            out.putNextEntry(new ZipEntry("castle/db/CURRENT"));
            out.write("db".getBytes());
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write("no".getBytes());
        }
        // The cut archive ends inside level.dat's data.
        byte[] cut = Arrays.copyOf(zip.toByteArray(), zip.toString("ISO-8859-1").indexOf("castle/level.dat") + 19);
        String base = serve(Map.of("/castle.zip", zip.toByteArray(), "/cut.zip", cut));
        TextureDownloadActivity screen = granted(item(ContentType.ZIP, false));
        // Each task runs directly against the loopback address instead of the item's own url.
        screen.new ZipDownloadTask(screen).execute(base + "/castle.zip");
        waitForToast(screen.getString(R.string.mod_installed));
        String worlds = "games/com.mojang/minecraftWorlds/";
        // The world is unpacked under minecraftWorlds with its folder layout kept.
        assertEquals("level", new String(Files.readAllBytes(storage(worlds + "castle/level.dat").toPath())));
        assertEquals("db", new String(Files.readAllBytes(storage(worlds + "castle/db/CURRENT").toPath())));
        // The ../ entry is not written above the worlds folder, and the downloaded archive is not
        // left behind in Download.
        assertFalse(storage("games/com.mojang/outside.txt").exists());
        assertFalse(storage("Download/castle.zip").exists());
        // Once installed, the button reads launch_mcpe and opens MainActivity.
        assertEquals(screen.getString(R.string.launch_mcpe), text(screen.getWindow().getDecorView(), R.id.button));
        screen.findViewById(R.id.button).performClick();
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());

        screen.new ZipDownloadTask(screen).execute(base + "/cut.zip");
        // The truncated archive ends with a toast that starts with download_error. A missing path
        // gives download_error followed by the exception's text for the 404.
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.download_error)));
        screen.new ZipDownloadTask(screen).execute(base + "/missing.zip");
        waitForToast(screen.getString(R.string.download_error) + "Server returned HTTP 404 Not Found");
    }

    @Test
    public void skinIsSavedAsPng() throws Exception {
        String base = serve(Map.of("/skins/knight", "png".getBytes()));
        TextureDownloadActivity screen = granted(item(ContentType.SKIN, false));
        // The saved name is the last path segment plus .png, so /skins/knight becomes
        // Download/knight.png.
        screen.new SkinDownloadTask(screen).execute(base + "/skins/knight");
        waitForToast(screen.getString(R.string.skin_downloaded));
        assertEquals("png", new String(Files.readAllBytes(storage("Download/knight.png").toPath())));
    }

    @Test
    public void modIsSavedThenHandedToTheGame() throws Exception {
        String base = serve(Map.of("/dragons.mcaddon", "addon".getBytes()));
        TextureDownloadActivity screen = granted(item(ContentType.MCPACK, false));
        screen.new ModDownloadTask(screen).execute(base + "/dragons.mcaddon");
        waitForToast(screen.getString(R.string.mod_installed));
        File saved = storage("Download/dragons.mcaddon");
        assertEquals("addon", new String(Files.readAllBytes(saved.toPath())));
        Intent game = next(screen);
        assertEquals(Intent.ACTION_VIEW, game.getAction());
        assertEquals("minecraft://?import=" + saved.getPath(), game.getDataString());
        assertEquals(screen.getString(R.string.launch_mcpe), text(screen.getWindow().getDecorView(), R.id.button));
    }

    @Test
    public void serverDialogShowsNameInAppFontAndCopiesAddress() throws Exception {
        TextureDownloadActivity screen = granted(item(ContentType.SERVER, false));
        screen.findViewById(R.id.button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.textViewTitleServer);
        assertEquals(item(ContentType.SERVER, false).getName(), name.getText().toString());
        // The server name must use the screen's own minecraftFont instance, not just an equal
        // typeface.
        assertSame(screen.minecraftFont, name.getTypeface());
        // The address is a hidden string that the stand-in cipher does not decode.
        assertEquals("", text(dialog.getWindow().getDecorView(), R.id.textViewServerUrl));
        dialog.findViewById(R.id.buttonCopyServerUrl).performClick();
        // Copying puts a clip labelled SERVER on the clipboard and shows a fixed toast.
        assertEquals("SERVER", screen.getSystemService(ClipboardManager.class).getPrimaryClip().getDescription().getLabel());
        assertEquals("URL SERVER COPIED TO CLIPBOARD", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPageLoadsBundledPolicyWithJavaScript() {
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                intent(PrivacyPolicyActivity.class, "{}")).setup().get();
        WebView web = privacy.findViewById(R.id.webview);
        // The policy is loaded from the app's bundled assets, and the WebView has JavaScript
        // turned on.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
