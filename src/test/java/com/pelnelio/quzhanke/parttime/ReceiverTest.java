package com.pelnelio.quzhanke.parttime;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.pelnelio.base.component.BailinToast;
import com.pelnelio.common.installapk.ApkBroadCastReceiver;
import com.pelnelio.common.installapk.ApkManager;
import com.pelnelio.common.network.NetWorkChangeReceiver;
import com.pelnelio.common.okhttp.download.DownloadManager;
import com.pelnelio.common.updown.util.FileInfo;
import com.pelnelio.quzhanke.parttime.utils.AlertToast;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(Class<?> receiver, Intent intent) {
        app.sendBroadcast(intent.setComponent(new ComponentName(app, receiver)));
        shadowOf(getMainLooper()).idle();
    }

    private File apk(String pkg) throws Exception {
        File file = new File(DownloadManager.getInstance().getDefaultDirectory() + pkg + ".apk");
        file.getParentFile().mkdirs();
        file.createNewFile();
        broadcast(ApkBroadCastReceiver.class, new Intent("ACTION_COMPLETE")
                .putExtra("fileInfo", new FileInfo(pkg, file.getPath())));
        return file;
    }

    private void added(String pkg) {
        broadcast(ApkBroadCastReceiver.class, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    private String lastBridgeMessage() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("AndroidNDKHelper");
        return items.isEmpty() ? "" : items.get(items.size() - 1).msg;
    }

    @Test
    public void downloadCompleteInstallsThenPackageAddedDeletesApk() throws Exception {
        File file = apk("com.demo.game");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("com.demo.game", ApkManager.getListenedPkName());

        added("com.demo.game");
        assertFalse(file.exists());
        assertTrue(lastBridgeMessage().startsWith("installPackage"));
    }

    @Test
    public void otherPackageOrDeleteSwitchOffKeepsApk() throws Exception {
        File file = apk("com.demo.game");
        added("com.demo.other");
        assertTrue(file.exists());

        ApkManager.set_installdelete_close = "1";
        try {
            broadcast(ApkBroadCastReceiver.class,
                    new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.demo.game")));
            assertTrue(file.exists());
        } finally {
            ApkManager.set_installdelete_close = "0";
        }
        assertTrue(lastBridgeMessage().startsWith("installPackage"));
    }

    @Test
    public void networkChangeTellsBridgeAndToastsOffline() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        broadcast(NetWorkChangeReceiver.class, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
        assertEquals("netWorkChange {\"connect\":\"0\",\"iswifi\":\"1\"}", lastBridgeMessage());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(NetWorkChangeReceiver.class, new Intent("android.net.wifi.STATE_CHANGE"));
        assertEquals("netWorkChange {\"connect\":\"1\",\"iswifi\":\"1\"}", lastBridgeMessage());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(NetWorkChangeReceiver.class, new Intent("android.net.wifi.WIFI_STATE_CHANGED"));
        assertEquals("netWorkChange {\"connect\":\"1\",\"iswifi\":\"0\"}", lastBridgeMessage());
    }

    @Test
    public void toastsShowTheirLayoutWithText() {
        AlertToast.show(app, "提示一下", 0);
        assertEquals("提示一下", AppTest.toast());
        BailinToast.showBailinToast(app, "另一个提示", 3);
        assertEquals("另一个提示", AppTest.toast());
        assertEquals(1, ShadowToast.getLatestToast().getDuration());
    }
}
