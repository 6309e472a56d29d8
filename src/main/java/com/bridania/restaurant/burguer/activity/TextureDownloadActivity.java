/*
 * Shows one downloadable content item, received as JSON in the launching intent, and lets the user
 * fetch or use it. The install button goes through a premium check, then a storage-permission
 * check, then shows a loaded secondary ad if there is one; without an ad openOrDownload runs at
 * once, otherwise adClosed runs it after the ad. openOrDownload reads the shared action field:
 * "DOWNLOAD" decrypts the item URL and starts one of three AsyncTask classes chosen by content
 * type, or shows a server dialog, while "LAUNCHMCPE" opens MainActivity. Every task saves into the
 * Download folder under external storage and drives the shared progressDialog. The zip task
 * extracts into a worlds folder, the mod task hands the file to an importer URI, and both then
 * rebind the button to the launch action.
 */
package com.bridania.restaurant.burguer.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridania.restaurant.burguer.R;
import com.bridania.restaurant.burguer.pojos.ContentForMcpe;
import com.bridania.restaurant.burguer.pojos.Publicidad;
import com.bridania.restaurant.burguer.utils.NetworkUtils;
import com.bridania.restaurant.burguer.utils.StringCipher;

import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Holds the parsed item, the views filled from it, and the action flag that decides what the
 * install button does once any ad has been handled.
 */
public class TextureDownloadActivity extends BaseAdActivity {

    private ImageView textureImageView;
    private TextView titleView;
    private TextView description2View;
    private TextView descriptionView;
    private TextView howToInstallView;
    private Button installButton;
    private ProgressBar progressBar;
    /**
     * Created in onCreate and shared by all three tasks: each shows it in onPreExecute, feeds it
     * percentages, and dismisses it in onPostExecute. startDownload replaces its cancel listener
     * for every new task, so the listener targets the latest one.
     */
    private ProgressDialog progressDialog;
    /**
     * Parsed from the intent's JSON in onCreate; if reading or parsing throws, an empty
     * ContentForMcpe is used instead.
     */
    private ContentForMcpe content;
    /**
     * Stays "DOWNLOAD" until a ZIP or mod task finishes and the rebound button sets "LAUNCHMCPE",
     * after which openOrDownload launches instead of downloading again.
     */
    private String action = "DOWNLOAD";

    /**
     * Joins folderName and dirName with no separator, so callers pass a name that carries its own
     * slashes, e.g. "/storage/x" + "/Download/" gives "/storage/x/Download/". mkdirs also makes
     * missing parents; its boolean result is ignored.
     */
    private void createDirectory(String dirName, String folderName) {
        File file = new File(folderName + dirName);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Gate between the install button and the real action. Above API 22 the write permission is
     * checked at runtime; at API 22 and below it is treated as already granted and the code goes
     * straight on. Any exception is printed and the click does nothing more.
     */
    private void checkStoragePermission() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                final String[] PERMISSION_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                int permissionCheck = ContextCompat.checkSelfPermission(this, PERMISSION_STORAGE[0]);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    // A loaded ad is shown first. The download then starts from
                    // adClosed instead of here.
                    if (hasLoadedSecondaryAd()) {
                        showLoadedSecondaryAd();
                    } else {
                        openOrDownload();
                    }
                } else {
                    // When a rationale is due, the request is made only after the user taps OK on
                    // the indefinite snackbar.
                    if (shouldShowRequestPermissionRationale(PERMISSION_STORAGE[0])) {
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_permissions), Snackbar.LENGTH_INDEFINITE)
                                .setAction(android.R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(TextureDownloadActivity.this, PERMISSION_STORAGE, 127);
                                    }
                                }).show();
                    } else {
                        // Request code 127 is the one onRequestPermissionsResult matches.
                        ActivityCompat.requestPermissions(this, PERMISSION_STORAGE, 127);
                    }
                }
            } else {
                // Same ad-or-proceed step as the granted branch above.
                if (hasLoadedSecondaryAd()) {
                    showLoadedSecondaryAd();
                } else {
                    openOrDownload();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs only when NetworkUtils reports a network and no proxy; otherwise it returns without any
     * message. The stored URL is encrypted and is decrypted with a StringCipher keyed by the
     * hashkey string resource before use.
     */
    private void startDownload() {
        try {
            if (NetworkUtils.isNetworkAvailable(TextureDownloadActivity.this)) {

                if (!NetworkUtils.isProxyEnabled()) {
                    StringCipher stringCipher = new StringCipher(getString(R.string.hashkey));
                    String url = stringCipher.decrypt(content.getUrl());
                    // MCPACK, MCADDON and MCWORLD all share ModDownloadTask; SERVER downloads
                    // nothing and only shows the dialog. A type outside these cases does nothing.
                    switch (content.getType()) {
                        case ZIP:
                            final ZipDownloadTask zipDownloadTask = new ZipDownloadTask(TextureDownloadActivity.this);
                            zipDownloadTask.execute(url);
                            // Cancelling stops the task at its next chunk, since doInBackground
                            // checks isCancelled once per read.
                            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    zipDownloadTask.cancel(true);
                                }
                            });
                            break;
                        case SKIN:
                            final SkinDownloadTask skinDownloadTask = new SkinDownloadTask(TextureDownloadActivity.this);
                            skinDownloadTask.execute(url);
                            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    skinDownloadTask.cancel(true);
                                }
                            });
                            break;
                        case MCPACK:
                            final ModDownloadTask mcpackTask = new ModDownloadTask(TextureDownloadActivity.this);
                            mcpackTask.execute(url);
                            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    mcpackTask.cancel(true);
                                }
                            });
                            break;
                        case MCADDON:
                            final ModDownloadTask addonTask = new ModDownloadTask(TextureDownloadActivity.this);
                            addonTask.execute(url);
                            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    addonTask.cancel(true);
                                }
                            });
                            break;
                        case MCWORLD:
                            final ModDownloadTask worldTask = new ModDownloadTask(TextureDownloadActivity.this);
                            worldTask.execute(url);
                            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    worldTask.cancel(true);
                                }
                            });
                            break;
                        case SERVER:
                            // Server items bypass the tasks, so progressDialog is not shown for
                            // them.
                            showServerDialog();
                            break;
                    }
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Single dispatch point reached from the permission check, the permission result, adClosed and
     * the rebound launch button.
     */
    private void openOrDownload() {
        if (action.equals("LAUNCHMCPE")) {
            try {
                Intent intent = new Intent(this, MainActivity.class);
                // Passes on the appKey and isPremium values this activity holds; any exception
                // from startActivity is swallowed.
                intent.putExtra("APP_C_KEY", appKey);
                intent.putExtra("IS_PREMIUM", isPremium);
                startActivity(intent);
            } catch (Exception e) {

            }
        } else {
            startDownload();
        }
    }

    /**
     * Image and URL are both stored encrypted and are decrypted with the same key as the download
     * URL. Picasso loads the image asynchronously into the dialog view.
     */
    private void showServerDialog() {

        StringCipher stringCipher = new StringCipher(getString(R.string.hashkey));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TextureDownloadActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_server, null);
        alertDialog.setView(view);
        Button copyUrlButton = view.findViewById(R.id.buttonCopyServerUrl);
        TextView serverNameView = view.findViewById(R.id.textViewTitleServer);
        serverNameView.setTypeface(minecraftFont);
        TextView serverUrlView = view.findViewById(R.id.textViewServerUrl);
        ImageView serverImageView = view.findViewById(R.id.imageViewServer);
        Picasso.with(this).load(stringCipher.decrypt(content.getImage())).into(serverImageView);
        serverNameView.setText(content.getName());

        final String url = stringCipher.decrypt(content.getUrl());
        serverUrlView.setText(url);

        // The copy button puts the decrypted URL on the clipboard as plain text labelled "SERVER"
        // and confirms with a long toast.
        copyUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("SERVER", url));
                Toast.makeText(TextureDownloadActivity.this, "URL SERVER COPIED TO CLIPBOARD", Toast.LENGTH_LONG).show();
            }
        });

        alertDialog.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The lint check for a missing super.onCreate call is suppressed; setupActivity from the base
     * class is called in its place.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.setupActivity(savedInstanceState, R.layout.activity_download, 3);

        try {
            Gson gson = new Gson();
            // getExtras() or the JSON read may throw; the catch below then supplies an empty item.
            String json = getIntent().getExtras().getString("JSON_TEXTURE");
            Type type = new TypeToken<ContentForMcpe>() {
            }.getType();
            content = gson.fromJson(json, type);
        } catch (Exception ex) {
            content = new ContentForMcpe();
        }

        titleView = findViewById(R.id.textViewTextureName);
        howToInstallView = findViewById(R.id.textViewHowInstall);
        descriptionView = findViewById(R.id.textViewDescription);
        description2View = findViewById(R.id.textViewDescription2);
        textureImageView = findViewById(R.id.imageViewTexture);
        installButton = findViewById(R.id.button);
        progressBar = findViewById(R.id.progressBar);

        titleView.setText(content.getName());
        // MCPACK, MCADDON and MCWORLD get identical texts and image and keep description2View
        // visible; ZIP, SKIN and SERVER hide it.
        switch (content.getType()) {

            case ZIP:
                howToInstallView.setText(getString(R.string.install_world_title));
                description2View.setVisibility(View.GONE);
                descriptionView.setText(getString(R.string.install_world_description));
                installButton.setText(getString(R.string.install_world_button));
                textureImageView.setImageResource(R.drawable.header);
                break;
            case SKIN:
                howToInstallView.setText(getString(R.string.install_skin_title));
                description2View.setVisibility(View.GONE);
                descriptionView.setText(getString(R.string.install_skin_description));
                installButton.setText(getString(R.string.install_skin_button));
                textureImageView.setImageResource(R.drawable.new_skin);
                break;
            case MCPACK:
                howToInstallView.setText(getString(R.string.install_mod_title));
                descriptionView.setText(getString(R.string.install_mod_description));
                installButton.setText(getString(R.string.install_mod_button));
                textureImageView.setImageResource(R.drawable.import_file);
                break;
            case MCADDON:
                howToInstallView.setText(getString(R.string.install_mod_title));
                descriptionView.setText(getString(R.string.install_mod_description));
                installButton.setText(getString(R.string.install_mod_button));
                textureImageView.setImageResource(R.drawable.import_file);
                break;
            case MCWORLD:
                howToInstallView.setText(getString(R.string.install_mod_title));
                descriptionView.setText(getString(R.string.install_mod_description));
                installButton.setText(getString(R.string.install_mod_button));
                textureImageView.setImageResource(R.drawable.import_file);
                break;
            case SERVER:
                howToInstallView.setText(getString(R.string.install_server_title));
                descriptionView.setText(getString(R.string.install_server_description));
                description2View.setVisibility(View.GONE);
                installButton.setText(getString(R.string.install_server_button));
                textureImageView.setImageResource(R.drawable.add_server);
                break;
        }

        // Starts indeterminate; onProgressUpdate switches it to a 0 to 100 scale once a percentage
        // is known, which only happens when the server sends a content length.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.downloading));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A premium item with a non-premium user gets a dialog whose OK opens
                // SplashActivity; every other combination goes on to the permission check.
                if (content.isPremium()) {
                    if (isPremium) checkStoragePermission();
                    else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TextureDownloadActivity.this);
                        alertDialog.setTitle(getString(R.string.for_premium));
                        alertDialog.setMessage(getString(R.string.description_suscribe));
                        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(TextureDownloadActivity.this, SplashActivity.class);
                                startActivity(intent);
                            }
                        });
                        alertDialog.create().show();
                    }
                } else checkStoragePermission();
            }
        });

        // The button starts hidden behind the progress bar; this thread reveals it after 3500 ms
        // for non-premium users and after 1 ms for premium ones. View changes are posted with
        // runOnUiThread because views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPremium) {
                        Thread.sleep(1);
                    } else {
                        Thread.sleep(3500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        installButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();

        try {
            // scheduleAdShow comes from the base class; an exception from it is printed and does
            // not stop the screen.
            scheduleAdShow();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only request 127 is handled. If grantResults is empty, the index throws and the catch shows
     * the no-permission toast and closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 127) {
            try {
                boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (storageAccepted) {
                    // Same ad-or-proceed step as in checkStoragePermission.
                    if (hasLoadedSecondaryAd()) {
                        showLoadedSecondaryAd();
                    } else {
                        openOrDownload();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_permissions), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_permissions), Toast.LENGTH_LONG).show();
                this.finish();
            }
        }
    }

    /**
     * After passing the callback up, prepares the next secondary ad and then runs openOrDownload.
     * That is how an ad shown by the permission path or the launch button leads on to the download
     * or launch.
     */
    @Override
    public void adClosed(Publicidad publicidad) {
        super.adClosed(publicidad);
        initSecondaryAd(publicidad);
        openOrDownload();
    }

    public void importIntoMinecraft(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("file/*");
            intent.setData(Uri.parse("minecraft://?import=" + path));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads an archive, extracts it into the worlds folder and deletes it. The result string
     * is null on success, otherwise the error text shown in onPostExecute.
     */
    class ZipDownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock wakeLock;

        /**
         * Writes each entry under the worlds folder on external storage, keeping the archive's
         * relative paths.
         */
        private void extractZip(String pathFile) throws IOException {
            String rootFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
            String minecraftFolder = rootFolder + "/games/com.mojang/minecraftWorlds/";
            ZipInputStream zipInputStream = null;
            BufferedOutputStream bufferedOutputStream = null;

            try {
                FileInputStream fileInputStream = new FileInputStream(pathFile);
                zipInputStream = new ZipInputStream(fileInputStream);
                // The trailing separator keeps a sibling such as "minecraftWorldsX" from passing
                // the prefix test. For canonical folder "/s/w/", entry "a/b" resolves to
                // "/s/w/a/b" and is kept, while "../x" resolves to "/s/x" and is skipped.
                String canonicalFolder = new File(minecraftFolder).getCanonicalPath() + File.separator;

                ZipEntry zipEntry = null;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    // Skip entries whose path would land outside the worlds folder
                    String canonicalTarget = new File(minecraftFolder + zipEntry.getName()).getCanonicalPath();
                    if (!canonicalTarget.startsWith(canonicalFolder)) {
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        // minecraftFolder already ends in "/", so the entry name is appended
                        // directly.
                        createDirectory(zipEntry.getName(), minecraftFolder);
                    } else {
                        String fileName = zipEntry.getName();
                        String extractPath = minecraftFolder + fileName;
                        // Folders that the zip lists no entry for are made here.
                        new File(extractPath).getParentFile().mkdirs();

                        FileOutputStream fileOutputStream = new FileOutputStream(extractPath);
                        bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so each file gets exactly its own bytes.
                        byte[] dataBuffer = new byte[1024];

                        int bufferCount;
                        while ((bufferCount = zipInputStream.read(dataBuffer)) != -1) {
                            bufferedOutputStream.write(dataBuffer, 0, bufferCount);
                        }

                        // Closed once per entry; the finally block closes the last one again when
                        // the loop ends.
                        bufferedOutputStream.close();
                        zipInputStream.closeEntry();
                        fileOutputStream.close();
                    }
                }
                zipInputStream.close();
            } finally {
                // A failure goes on to doInBackground, which reports it; the streams are closed.
                if (bufferedOutputStream != null) bufferedOutputStream.close();
                if (zipInputStream != null) zipInputStream.close();
            }
        }

        public ZipDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... urls) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(urls[0]);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.connect();

                if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + httpURLConnection.getResponseCode()
                            + " " + httpURLConnection.getResponseMessage();
                }

                // getContentLength gives -1 when the length is unknown; progress is then never
                // published and the dialog stays indeterminate.
                int fileLength = httpURLConnection.getContentLength();
                inputStream = httpURLConnection.getInputStream();
                // The file name is the last "/" segment, including any query string, e.g.
                // ".../files/w.zip" gives "w.zip". String.split drops trailing empty strings, so
                // ".../files/" gives "files".
                String[] pathPieces = urls[0].split("/");
                String fileName = pathPieces[pathPieces.length - 1];
                String rootFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
                String downloadFolder = rootFolder + "/Download/";
                // createDirectory gets rootFolder and "/Download/", producing the same path as
                // downloadFolder.
                createDirectory("/Download/", rootFolder);
                String filePath = downloadFolder + fileName;
                File file = new File(filePath);
                outputStream = new FileOutputStream(file);

                byte[] data = new byte[4096];
                long total = 0;
                int count;

                while ((count = inputStream.read(data)) != -1) {

                    // Checked once per 4096-byte chunk; the partial file stays in the Download
                    // folder.
                    if (isCancelled()) {
                        inputStream.close();
                        return null;
                    }
                    // total is a long so total * 100 cannot overflow; as an int it would overflow
                    // once total passed 21,474,836 bytes.
                    total += count;

                    if (fileLength > 0) {
                        // E.g. 2,048,000 of 4,096,000 bytes gives 204,800,000 / 4,096,000 = 50.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    outputStream.write(data, 0, count);
                }
                outputStream.close();
                if (inputStream != null)
                    inputStream.close();
                // Extraction runs only after the output stream is closed, so every buffered byte
                // is on disk before the zip is reopened for reading. Once it is extracted, the
                // downloaded archive is deleted, leaving only the world.
                extractZip(filePath);
                file.delete();
            } catch (Exception e) {
                // Any exception becomes the error text. If extractZip throws, file.delete is
                // skipped and the archive remains in Download.
                return e.toString();
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ignored) {
                }
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return null;
        }

        /**
         * Runs on the UI thread before doInBackground. The partial wake lock keeps the CPU running
         * while the screen is off and is tagged with the class name.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update switches the dialog from indeterminate to a 0 to 100 bar; later
            // calls repeat the same settings harmlessly.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread after doInBackground returns normally.
            wakeLock.release();

            if (result != null) {
                Toast.makeText(context, getString(R.string.download_error) + result, Toast.LENGTH_LONG).show();
            } else {

                Toast.makeText(context, getString(R.string.mod_installed), Toast.LENGTH_SHORT).show();
            }

            // The button is rebound whether or not the result was an error. Its new handler sets
            // action to "LAUNCHMCPE" and then takes the same ad-or-proceed path, so openOrDownload
            // launches rather than downloading.
            installButton.setText(getString(R.string.launch_mcpe));
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        action = "LAUNCHMCPE";
                        if (hasLoadedSecondaryAd()) {
                            showLoadedSecondaryAd();
                        } else {
                            openOrDownload();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            progressDialog.dismiss();
        }
    }

    /**
     * Saves the downloaded file as a PNG in the Download folder and nothing more; it does not
     * rebind the button, so a later tap downloads again.
     */
    class SkinDownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock wakeLock;

        public SkinDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... urls) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(urls[0]);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.connect();

                if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + httpURLConnection.getResponseCode()
                            + " " + httpURLConnection.getResponseMessage();
                }

                int fileLength = httpURLConnection.getContentLength();

                inputStream = httpURLConnection.getInputStream();

                String[] pathPieces = urls[0].split("/");
                String fileName = pathPieces[pathPieces.length - 1];
                String rootFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
                String downloadFolder = rootFolder + "/Download/";
                createDirectory("/Download/", rootFolder);
                // ".png" is appended to the last URL segment, e.g. "skin1" gives
                // ".../Download/skin1.png".
                String filePath = downloadFolder + fileName + ".png";
                File file = new File(filePath);
                outputStream = new FileOutputStream(file);

                byte[] data = new byte[4096];
                long total = 0;
                int count;

                while ((count = inputStream.read(data)) != -1) {
                    // A cancelled task returns here and leaves the partial file on disk.
                    if (isCancelled()) {
                        inputStream.close();
                        return null;
                    }
                    total += count;
                    // Same percentage as in ZipDownloadTask, published only when the length is
                    // known.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    outputStream.write(data, 0, count);
                }

            } catch (Exception e) {
                // Any exception becomes the error text for the toast; the finally block still
                // closes both streams and disconnects.
                return e.toString();
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ignored) {
                }

                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Same switch from indeterminate to a 0 to 100 bar as in ZipDownloadTask.
            super.onProgressUpdate(progress);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the lock taken in onPreExecute, then reports the download result and hides
            // the dialog.
            wakeLock.release();
            if (result != null) {
                Toast.makeText(context, getString(R.string.download_error) + result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, getString(R.string.skin_downloaded), Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Shared by the MCPACK, MCADDON and MCWORLD types. It saves the file under its URL name and
     * hands the path to importIntoMinecraft.
     */
    class ModDownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock wakeLock;

        public ModDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... urls) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(urls[0]);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.connect();

                if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + httpURLConnection.getResponseCode()
                            + " " + httpURLConnection.getResponseMessage();
                }

                // -1 when the server sends no length, which keeps the dialog indeterminate.
                int fileLength = httpURLConnection.getContentLength();

                inputStream = httpURLConnection.getInputStream();

                String[] pathPieces = urls[0].split("/");
                String fileName = pathPieces[pathPieces.length - 1];
                String rootFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
                String downloadFolder = rootFolder + "/Download/";
                createDirectory("/Download/", rootFolder);
                String filePath = downloadFolder + fileName;
                File file = new File(filePath);
                outputStream = new FileOutputStream(file);

                byte[] data = new byte[4096];
                long total = 0;
                int count;

                while ((count = inputStream.read(data)) != -1) {
                    if (isCancelled()) {
                        // Returning here on cancel skips the import, so only completed downloads
                        // are handed on.
                        inputStream.close();
                        return null;
                    }
                    total += count;

                    if (fileLength > 0) {
                        // Same percentage as in ZipDownloadTask, published only when the length is
                        // known.
                        publishProgress((int) (total * 100 / fileLength));
                    }

                    outputStream.write(data, 0, count);

                }
                // Runs on the background thread right after the copy loop; the output stream is
                // closed only afterwards, in the finally block.
                importIntoMinecraft(filePath);
            } catch (Exception e) {
                // Any exception becomes the error text; an exception inside importIntoMinecraft is
                // caught there and does not reach this point.
                return e.toString();
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ignored) {
                }
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Same switch from indeterminate to a 0 to 100 bar as in ZipDownloadTask.
            super.onProgressUpdate(progress);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            // Releases the lock taken in onPreExecute before reporting the result.
            wakeLock.release();

            if (result != null) {
                Toast.makeText(context, getString(R.string.download_error) + result, Toast.LENGTH_LONG).show();
            } else {

                Toast.makeText(context, getString(R.string.mod_installed), Toast.LENGTH_SHORT).show();
            }

            // As in ZipDownloadTask, the button is rebound to the launch action whatever the
            // result; its handler sets action and then takes the ad-or-proceed path.
            installButton.setText(getString(R.string.launch_mcpe));
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        action = "LAUNCHMCPE";
                        if (hasLoadedSecondaryAd()) {
                            showLoadedSecondaryAd();
                        } else {
                            openOrDownload();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Dismissed last, after the button has its new text and handler.
            progressDialog.dismiss();
        }
    }
}
