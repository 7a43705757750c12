/*
 * Downloads a published package through `VersionUpdateService` from the stub server. It checks
 * that the service compares the archive's signature with the installed app's before asking for an
 * install. `signedBy` sets both signatures in the package manager and returns the path the service
 * writes to, and `download` starts the service with the server's package URL. The two downloads
 * run one after the other and share that path. The `finally` block publishes an empty package so
 * that later tests see no update.
 */
package com.velvarex.android.agentrob.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.function.SDCardStoragePath;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateServiceTest {

    /**
     * The published package bytes, compared byte for byte with the downloaded file.
     */
    private static final byte[] APK = { 'P', 'K', 3, 4 };

    /** 手机的安装包解析读到下载的包由 cert 签名；装着的应用由 0a0b 签名 */
    private static File signedBy(String cert) {
        Application app = RuntimeEnvironment.getApplication();
        // The installed app gets the same signature each time, so only the archive's certificate
        // changes between cases.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("0a0b") };
        File apk = new File(SDCardStoragePath.DEFAULT_FOLDER_PATH, "robclient.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] { new Signature(cert) };
        // The archive info is keyed by this absolute path, so it only applies to a download saved
        // as `robclient.apk` in the default folder.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        return apk;
    }

    private static void download(StubServer server) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VersionUpdateService.class)
                .putExtra(VersionUpdateService.APK_URL, server.getBaseUrl() + "apk/robclient.apk");
        // Create and `startCommand` are run by hand; the download finishes later, hence the waits
        // in the test.
        Robolectric.buildService(VersionUpdateService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void installsTheDownloadOnlyWhenSignedLikeTheInstalledApp() throws Exception {
        // Marking external storage as mounted lets the service write into the default folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer server = StubBackend.start();
        server.publishApp(2, "", false, APK);
        try {
            final Application app = RuntimeEnvironment.getApplication();
            File apk = signedBy("0a0b");
            download(server);
            StubBackend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(app).peekNextStartedActivity() != null;
                }
            });
            Intent install = shadowOf(app).getNextStartedActivity();
            // The install request is a VIEW intent with the package-archive MIME type pointing at
            // the downloaded file.
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(apk.getAbsolutePath(), install.getData().getPath());
            assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));

            // 别人签名的包：删掉，提示失败，不安装
            apk = signedBy("0c0d");
            download(server);
            MineTestSupport.waitForToast(app.getString(R.string.update_version_failed));
            assertFalse(apk.exists());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Publishing an empty package in `finally` resets the server even when an assertion
            // fails.
            server.publishApp(0, "", false, new byte[0]);
        }
    }
}
