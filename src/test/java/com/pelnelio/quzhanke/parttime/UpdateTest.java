package com.pelnelio.quzhanke.parttime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;

import com.pelnelio.common.okhttp.download.DownloadControl;
import com.pelnelio.common.okhttp.download.DownloadManager;
import com.pelnelio.quzhanke.parttime.activity.CommentActivity;
import com.pelnelio.view.DownloadUpdateDialg;
import com.pelnelio.view.DownloadUpdateDialg2;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class UpdateTest extends AppTest {

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i % 251);
        }
        return data;
    }

    private static File file(String name) {
        return new File(DownloadManager.getInstance().getDefaultDirectory() + name);
    }

    private static boolean bridgeGot(String name) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidNDKHelper")) {
            if (item.msg.startsWith(name + " ")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void offerShowsDialogAndClickDownloadsAndInstalls() throws Exception {
        offer = "1.0.1";
        apk = bytes(300 * 1024);
        final Activity activity = Robolectric.buildActivity(CommentActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        final DownloadUpdateDialg dialog = (DownloadUpdateDialg) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        dialog.dispatchKeyEvent(back);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        dialog.dispatchKeyEvent(back);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        dialog.findViewById(R.id.button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(file("com.pelnelio.quzhanke.parttime.apk").getPath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(file("com.pelnelio.quzhanke.parttime.apk").toPath()));
        assertFalse(dialog.isShowing());
        assertEquals(100, (int) ReflectionHelpers.getField(dialog.findViewById(R.id.number_progress), "progress"));
        assertTrue(bridgeGot("downloadPackage"));
    }

    @Test
    public void sameVersionOrNoFlagShowsNoDialog() throws Exception {
        Robolectric.buildActivity(CommentActivity.class).setup();
        waitForRequests(1);
        offer = null;
        Robolectric.buildActivity(CommentActivity.class).setup();
        waitForRequests(2);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateTypeTwoUsesSecondDialogAndStatusZeroStartsAtOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.pelnelio.quzhanke.parttime").applicationInfo.metaData
                .putInt("UPDATE_TYPE", 2);
        offer = "1.1.0";
        status = "0";
        apk = bytes(1024);
        Robolectric.buildActivity(CommentActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadUpdateDialg2);
        Paint bar = ReflectionHelpers.getField(dialog.findViewById(R.id.number_progress), "paintInit");
        assertEquals(Color.parseColor("#FFDA1F1F"), bar.getColor());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.button).getVisibility());
        waitFor(() -> !dialog.isShowing());
    }

    /** Starts a slow download of `pkg` and waits until part of it is written. */
    private String startSlowDownload(Activity activity, String pkg) throws Exception {
        apk = bytes(600 * 1024);
        throttle = 50;
        String url = server.url("/app/app.apk").toString();
        DownloadControl.getInstance().initAndStartDownload(activity, url, pkg, null);
        waitFor(() -> file(pkg + ".apk.tmp").length() > 0);
        return url;
    }

    @Test
    public void pauseKeepsPartAndDownloadAgainContinuesWithRange() throws Exception {
        Activity activity = Robolectric.buildActivity(CommentActivity.class).setup().get();
        final String url = startSlowDownload(activity, "com.demo.game");
        DownloadControl.getInstance().pauseDownload(url);
        waitFor(() -> !DownloadManager.getInstance().isDownloading(url));
        long kept = file("com.demo.game.apk.tmp").length();
        assertTrue(kept > 0 && kept < apk.length);
        assertTrue(bridgeGot("downloadPackageProgress"));

        throttle = 0;
        DownloadControl.getInstance().initAndStartDownload(activity, url, "com.demo.game", null);
        waitFor(() -> file("com.demo.game.apk").exists());
        assertArrayEquals(apk, Files.readAllBytes(file("com.demo.game.apk").toPath()));
        RecordedRequest request;
        do {
            request = server.takeRequest();
        } while (request.getHeader("Range") == null);
        assertEquals("bytes=" + kept + "-", request.getHeader("Range"));

        DownloadControl.getInstance().checkOneAppDownLoad(url, "com.demo.game");
        assertTrue(bridgeGot("checkOneAppDownload"));
    }

    @Test
    public void cancelDeletesThePart() throws Exception {
        Activity activity = Robolectric.buildActivity(CommentActivity.class).setup().get();
        final String url = startSlowDownload(activity, "com.demo.other");
        DownloadControl.getInstance().cancelDownload(url);
        waitFor(() -> !file("com.demo.other.apk.tmp").exists() && !DownloadManager.getInstance().isDownloading(url));
    }
}
