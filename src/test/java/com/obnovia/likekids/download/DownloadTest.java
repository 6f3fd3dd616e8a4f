/*
 * Tests the download of the expansion content under Robolectric. Main finds the expansion file
 * missing and starts DownloadActivity with url, file and size extras. The activity starts
 * DownloadService and binds to it, and the service reports a failure as a dialog on a bound screen
 * or, when no screen is bound, as notification 2. Shadows stand in for the extra asset path, the
 * service binding, the list of running services and the storage state. FSUtil's state is static,
 * so it is reset after every test.
 */
package com.obnovia.likekids.download;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.menu.Main;
import com.obnovia.likekids.utility.BaseInfo;
import com.obnovia.likekids.utility.FSUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Used both as the file named in the content info and as the file extra the screen receives,
     * and passed again to FSUtil after each test.
     */
    private static final String OBB = "main.38.com.obnovia.likekids.rufree.obb";
    private static final String URL = "http://files.example/lessons.zip";
    private final Context mApp = RuntimeEnvironment.getApplication();

    @After
    public void embedAgain() {
        // FSUtil's state is static: a size of zero makes the content embedded again for later tests
        BaseInfo info = new BaseInfo();
        info.file = OBB;
        FSUtil.initialize(mApp, info);
    }

    private static String shown(DownloadActivity screen) {
        // Idles the main looper first so that UI updates posted by the screen or the service
        // appear before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Joins the status text with the enabled states of the Download and Cancel buttons, so one
        // assertion checks all three.
        return ((TextView) screen.findViewById(R.id.status_text)).getText() + "|" + screen.findViewById(R.id.BtnDownload).isEnabled()
                + "|" + screen.findViewById(R.id.BtnCancel).isEnabled();
    }

    private Notification failure() {
        // Failures without a screen are posted as notification 2; null means no failure was
        // notified.
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
    }

    @Test
    public void aMissingExpansionOpensTheDownloadWhichTheRefusedLicenceFails() throws Exception {
        // the content info, which this build doesn't ship, names a 2 MB expansion file
        File apk = File.createTempFile("info", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/info.xml"));
            // 2097152 bytes is 2 × 1024 × 1024, which the screen shows as "2 MB".
            zip.write(("<info url='" + URL + "' file='" + OBB + "' size='2097152' crc='7'/>").getBytes());
        }
        // Adding the temporary zip as an asset path makes its assets/info.xml visible through the
        // app's AssetManager.
        mApp.getAssets().addAssetPath(apk.getPath());
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // checkPackage returns false because the named expansion file is absent, and as a side
        // effect it starts the download screen.
        assertFalse(main.checkPackage());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(URL + OBB, open.getStringExtra("url") + open.getStringExtra("file"));

        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
        // Before the download starts, Download is enabled and Cancel is disabled.
        assertEquals("The lessons need a download of 2 MB.|true|false", shown(screen));
        // the started service runs, so the screen binds to it
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        ComponentName name = new ComponentName(mApp, DownloadService.class);
        // Binding to the service's component name hands the screen the binder returned by the
        // service's own onBind.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name, service.get().onBind(null));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        running.started = true;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        screen.findViewById(R.id.BtnDownload).performClick();
        // Clicking Download swaps the two buttons: Download is disabled and Cancel is enabled
        // while the download runs.
        assertEquals("The lessons need a download of 2 MB.|false|true", shown(screen));
        Intent start = shadowOf(screen).getNextStartedService();
        // The file extra sent to the service is the full path inside FSUtil's data directory, not
        // the bare file name.
        assertEquals(new File(FSUtil.getDataDir(mApp), OBB).getPath(), start.getStringExtra("file"));

        // Running the start command makes the download fail. Because the screen is bound, the
        // failure appears as a dialog and the status resets, the service stops itself, and no
        // notification is posted.
        service.withIntent(start).startCommand(0, 1);
        assertEquals("|true|false", shown(screen));
        assertEquals("The download failed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(failure());
    }

    @Test
    public void readOnlyStorageOnlyWarnsAndCancelStopsTheService() {
        // 52428800 bytes is 50 × 1024 × 1024, shown as "50 MB".
        Intent open = new Intent(mApp, DownloadActivity.class).putExtra("url", URL).putExtra("file", OBB).putExtra("size", 52428800L);
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
        // The storage becomes read-only only after the screen is set up, so the first click shows
        // a warning and starts no service.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        screen.findViewById(R.id.BtnDownload).performClick();
        assertEquals("The storage is read-only, so nothing can be saved to it.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(screen).getNextStartedService());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(R.id.BtnDownload).performClick();
        assertEquals(DownloadService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        // Cancel stops the started service and puts the buttons and status back to their state
        // before the download.
        screen.findViewById(R.id.BtnCancel).performClick();
        assertEquals(DownloadService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        assertEquals("The lessons need a download of 50 MB.|true|false", shown(screen));
    }

    @Test
    public void withoutAScreenTheFailureIsNotified() {
        // An intent with no extras is enough to make the command fail, and with no screen bound
        // the failure becomes a notification.
        DownloadService service = Robolectric.buildService(DownloadService.class, new Intent()).create().startCommand(0, 1).get();
        assertEquals("The download failed.", failure().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
