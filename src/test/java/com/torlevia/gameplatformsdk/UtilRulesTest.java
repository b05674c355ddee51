/*
 * The rules of the utility classes that the jobs rest on: RegUtil's form checks, DoubleClickUtil's
 * tap window, the channel read from the APK signing block, ToastUtl/LoadingProvider moving
 * their UI work from ApiFactory's worker threads to the main thread, a reply that is not JSON, and
 * ImageLoader letting go of the tasks it cancels.
 */
package com.torlevia.gameplatformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.torlevia.gameplatformsdk.bean.response.BaseResp;
import com.torlevia.gameplatformsdk.channel.PayloadReader;
import com.torlevia.gameplatformsdk.comm.ImageLoader;
import com.torlevia.gameplatformsdk.utils.AppChannelUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LoadingProvider;
import com.torlevia.gameplatformsdk.utils.RegUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs under Robolectric, so the main looper, the clock, toasts and dialogs are simulated in the
 * JVM. The utilities keep process-wide static state, so several tests reset it by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /**
     * Pair ID that the test APK stores the channel under; the lookups below find the value only
     * when they ask for this same ID.
     */
    private static final int CHANNEL_ID = 0x71777777;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void formChecksAcceptAndReject() {
        // Eleven digits with an accepted prefix pass. A "12" prefix or a ten-digit number fails,
        // and null yields false rather than an exception.
        assertTrue(RegUtil.isMobile("13812345678"));
        assertFalse(RegUtil.isMobile("12812345678"));
        assertFalse(RegUtil.isMobile("1381234567"));
        assertFalse(RegUtil.isMobile(null));

        // Passwords take six to sixteen letters and digits with at least one of each. Five or
        // seventeen characters, letters only, digits only, or an underscore all fail.
        assertTrue(RegUtil.isPassword("abc123"));
        assertTrue(RegUtil.isPassword("abcd1234abcd1234"));
        assertFalse(RegUtil.isPassword("abc12"));
        assertFalse(RegUtil.isPassword("abcd1234abcd12345"));
        assertFalse(RegUtil.isPassword("abcdefgh"));
        assertFalse(RegUtil.isPassword("12345678"));
        assertFalse(RegUtil.isPassword("abc_1234"));

        // Chinese characters, letters and digits pass; a space, an underscore or an empty string
        // fails.
        assertTrue(RegUtil.isSubAccount("小号Ab12"));
        assertFalse(RegUtil.isSubAccount("小号 1"));
        assertFalse(RegUtil.isSubAccount("ab_1"));
        assertFalse(RegUtil.isSubAccount(""));

        // An eighteen-character ID passes with its check character in either case. Changing only
        // that character, using month 13, or dropping the last character makes it fail.
        assertTrue(RegUtil.isIDCard("11010519491231002X"));
        assertTrue(RegUtil.isIDCard("11010519491231002x"));
        assertFalse("wrong check character", RegUtil.isIDCard("110105194912310021"));
        assertFalse("month 13", RegUtil.isIDCard("11011019491331002X"));
        assertFalse("17 characters", RegUtil.isIDCard("11010519491231002"));

        // The first three and last four digits stay, and the middle four become asterisks.
        assertEquals("138****5678", RegUtil.hideMobilePhone4("13812345678"));
    }

    @Test
    public void secondTapInsideTheWindowIsADoubleClick() throws Exception {
        // The last tap time is static and outlives an earlier test's clock.
        Field last = DoubleClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With the stored time at zero, the assertion below expects the first tap to be accepted.
        last.setLong(null, 0);

        assertFalse(DoubleClickUtil.isDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // This tap comes 300 ms after the accepted one, which counts as a double click, so it is
        // rejected.
        assertTrue(DoubleClickUtil.isDoubleClick());
        // The rejected tap did not restart the window: 300 + 250 ms after the accepted one.
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        // At 550 ms since the accepted tap this one is outside the window, so it is accepted and
        // becomes the new reference.
        assertFalse(DoubleClickUtil.isDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(499));
        // This tap is 499 ms after the one accepted at 550, which is still inside the window.
        // Together these steps put the window above 499 ms and at most 550 ms.
        assertTrue(DoubleClickUtil.isDoubleClick());
    }

    @Test
    public void channelIsReadFromTheSigningBlock() throws Exception {
        // Both files hold the same zip content; only the signed copy has the signing block
        // inserted.
        File signed = apk("signed.apk", true);
        File plain = apk("plain.apk", false);
        assertEquals("huawei-01", PayloadReader.getString(signed, CHANNEL_ID));
        // A block that exists but holds no pair with the requested ID gives null, as does a file
        // with no block at all.
        assertNull(PayloadReader.getString(signed, 0x12345678));
        assertNull(PayloadReader.getString(plain, CHANNEL_ID));

        Application app = RuntimeEnvironment.getApplication();
        // Pointing sourceDir at each file makes AppChannelUtils read that APK. Without a block it
        // returns "test-channel" instead.
        app.getApplicationInfo().sourceDir = signed.getPath();
        assertEquals("huawei-01", AppChannelUtils.getChannel(app));
        app.getApplicationInfo().sourceDir = plain.getPath();
        assertEquals("test-channel", AppChannelUtils.getChannel(app));
    }

    @Test
    public void toastAndLoadingFromAWorkerThreadShowOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceHelper.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Both calls run on another thread that has finished before the asserts, so any UI work
        // they queued has not run yet.
        onWorker(() -> {
            ToastUtl.showToast(activity, "网络异常");
            LoadingProvider.get().showLoading(activity);
        });
        // Nothing is visible yet, because the toast and the dialog were only posted to the main
        // thread.
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Running the queued main-thread work makes both appear.
        ShadowLooper.idleMainLooper();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Hiding is posted the same way, so the dialog stays up until the looper is idled again.
        onWorker(() -> LoadingProvider.get().hideLoading());
        assertTrue(loading.isShowing());
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());
    }

    @Test
    public void aReplyThatIsNotJsonHasNoData() {
        BaseResp reply = BaseResp.create("<html>502 Bad Gateway</html>");
        // Parsing fails without throwing: the code becomes -1 and both data accessors return null.
        assertEquals(-1, reply.getCode());
        assertNull(reply.getJSONObject());
        assertNull(reply.getJSONArray());
    }

    @Test
    public void aCancelledImageTaskLeavesTheLoader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        view.setTag("http://127.0.0.1:1/cover.png");
        ImageLoader loader = ImageLoader.client(app);
        // The loader keeps its running tasks in a private set, which is read by reflection so the
        // test can watch one task leave it.
        Field tasks = ImageLoader.class.getDeclaredField("taskSet");
        tasks.setAccessible(true);
        Set<?> pending = (Set<?>) tasks.get(loader);
        pending.clear(); // the process-wide loader's tasks from earlier tests
        loader.loadImageByAsyncTask(view, "http://127.0.0.1:1/cover.png");
        // The load has just added the only task in the emptied set.
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) pending.iterator().next();
        loader.cancel(); // the screen closes
        // Polls up to 500 times at 20 ms each, about 10 s in all. The main looper is idled on each
        // pass so that the task's main-thread completion work can run.
        for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(pending.contains(task));
    }

    /**
     * Runs the task on a new thread and waits for it. JUnit only sees exceptions on the test
     * thread, so a failure on the worker is rethrown here.
     */
    private static void onWorker(Runnable task) throws Exception {
        // A single-element array is used because the lambda cannot assign a local variable.
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        // Joining first means every post the task made is already queued when the caller asserts.
        worker.join();
        if (failure[0] != null) {
            throw new AssertionError("worker thread failed", failure[0]);
        }
    }

    /**
     * A one-entry zip; with block, an APK Signing Block before the central directory holding a
     * signature-like pair first and the channel pair second, and the EOCD's offset moved past it.
     */
    private File apk(String name, boolean block) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
        }
        byte[] zip = out.toByteArray();
        // With no archive comment, the End of Central Directory record is the last 22 bytes;
        // offset 16 in it holds where the central directory starts.
        ByteBuffer eocd = ByteBuffer.wrap(zip, zip.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        int cd = eocd.getInt(16);
        byte[] sig = new byte[40];
        byte[] channel = "huawei-01".getBytes(StandardCharsets.UTF_8);
        // The block length is counted after its leading size field. Each pair is an 8-byte length,
        // a 4-byte ID and its value (12 + 40, then 12 + 9), followed by an 8-byte size and a
        // 16-byte magic, giving 97.
        int size = 12 + sig.length + 12 + channel.length + 24;
        // The leading size field adds 8 bytes, for 105 in all. Without a block the buffer is empty
        // and the file is the plain zip.
        ByteBuffer b = ByteBuffer.allocate(block ? size + 8 : 0).order(ByteOrder.LITTLE_ENDIAN);
        if (block) {
            // Each pair's length covers its ID and value, 44 and 13 here. The signature-like pair
            // comes first, so the reader has to step over it to reach the channel.
            b.putLong(size).putLong(4 + sig.length).putInt(0x7109871a).put(sig)
                    .putLong(4 + channel.length).putInt(CHANNEL_ID).put(channel)
                    .putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            // The block is placed just before the central directory, so the directory now starts
            // 105 bytes later.
            eocd.putInt(16, cd + b.capacity());
        }
        File file = tmp.newFile(name);
        try (FileOutputStream f = new FileOutputStream(file)) {
            // The file is written as the entries, then the block, then the central directory with
            // the EOCD.
            f.write(zip, 0, cd);
            f.write(b.array());
            f.write(zip, cd, zip.length - cd);
        }
        return file;
    }
}
