/*
 * Drives the material preview dialogs and the download manager under Robolectric. Each dialog is
 * shown with a URL, and the paused main looper is idled so the work show() queued there runs. The
 * tests then check the loader callback, the player state, and whether the loading overlay ended up
 * hidden. ShadowMediaPlayer is told, per data source, which duration to report or which error to
 * raise. The download tests run a local HttpServer on a system-chosen port and poll the
 * DownloadLimitManager singleton's callbacks until a deadline, idling the main looper between
 * rounds.
 */
package com.galrizo.materialspreview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrizo.materialspreview.download.DownloadInfo;
import com.galrizo.materialspreview.download.DownloadLimitManager;
import com.galrizo.materialspreview.download.DownloadState;
import com.galrizo.materialspreview.preview.BasePreviewDialog;
import com.galrizo.materialspreview.preview.audio.AudioPreviewDialog;
import com.galrizo.materialspreview.preview.img.ImagePreviewDialog;
import com.galrizo.materialspreview.preview.video.IjKVideoView;
import com.galrizo.materialspreview.preview.video.VideoPreviewDialog;
import com.pelvalix.wdhb.personal.Student;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Study materials: a picture is loaded into the preview dialog, a video plays, a file is downloaded before it plays. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsPreviewTest {

    /**
     * Listener with empty bodies, shared by every dialog below. It keeps no state, so one static
     * instance serves all tests.
     */
    private static final BasePreviewDialog.OnLifeCycleListener NO_LIFECYCLE = new BasePreviewDialog.OnLifeCycleListener() {
        @Override
        public void onCreated() {
        }

        @Override
        public void onShowed() {
        }

        @Override
        public void onDismiss() {
        }
    };

    /**
     * The loader listener stands in for real image loading: it records the URL it is handed and
     * reports success to the dialog.
     */
    @Test
    public void imagePreviewLoadsTheUrlAndHidesTheProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePreviewDialog dialog = new ImagePreviewDialog(activity, NO_LIFECYCLE, false);
        List<String> loaded = new ArrayList<>();
        // The callback fires synchronously inside the listener, so once the idle below has run,
        // the dialog has already been told the image loaded.
        dialog.setOnLoadImageListener((iv, url, callback) -> {
            loaded.add(url);
            callback.onLoadSuccess();
        });
        dialog.show("https://files.example/a.png", "image", "图片预览");
        // Runs what show() left queued on the paused main looper, so the title, listener list and
        // overlay are checked after that work.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://files.example/a.png", loaded.get(0));
        assertEquals("图片预览", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The progress bar sits two levels inside its overlay container. The grandparent is the
        // view whose visibility shows whether loading ended.
        View progress = (View) dialog.findViewById(R.id.progress_load).getParent().getParent();
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void videoPreviewPlaysThroughTheIjkStandInOnMediaPlayer() {
        String url = "http://gateway.example/files/lesson.mp4";
        // MediaInfo(5000, 0) gives this source a duration of 5000 ms and a preparation delay of 0,
        // so prepare completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPreviewDialog dialog = new VideoPreviewDialog(activity, NO_LIFECYCLE, false, null);
        dialog.show(url, "video", "视频预览");
        shadowOf(Looper.getMainLooper()).idle();

        // The video view is expected as the first child of contentLayout. The cast throws
        // ClassCastException if another view comes first.
        IjKVideoView video = (IjKVideoView) dialog.contentLayout.getChildAt(0);
        // Getting 5000 back proves the view holds a player prepared from the source registered
        // above.
        assertEquals(5000L, video.getDuration());
        View progress = (View) dialog.findViewById(R.id.progress_load).getParent().getParent();
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void aVideoThatCannotBePlayedIsTriedOnceMoreThenEndsTheLoading() {
        String url = "http://gateway.example/files/broken.mp4";
        // never prepared: each player reports an error instead
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, -1));
        // The static create listener collects the shadow of every MediaPlayer built while the
        // dialog runs. The test uses it to count retries and to raise errors on each new player,
        // and the finally block resets it.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            VideoPreviewDialog dialog = new VideoPreviewDialog(activity, NO_LIFECYCLE, false, null);
            dialog.show(url, "video", "视频预览");
            shadowOf(Looper.getMainLooper()).idle();
            // Raises an error on the newest player while it is still PREPARING. With one retry the
            // loop fires twice: the first player fails, a second is created and fails too, and the
            // loop ends when the newest player is no longer preparing. The bound of 5 keeps the
            // loop finite if the retrying never stopped.
            for (int i = 0; i < 5 && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.PREPARING; i++) {
                players.get(players.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // Two players means the original plus exactly one retry. END on the first means it was
            // released before or while the retry started.
            assertEquals(2, players.size());
            assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
            View progress = (View) dialog.findViewById(R.id.progress_load).getParent().getParent();
            assertEquals(View.GONE, progress.getVisibility());
        } finally {
            // Clears the static listener so later tests don't keep appending to this test's list.
            ShadowMediaPlayer.setCreateListener(null);
        }
    }

    @Test
    public void anAudioLinkThatCannotBeOpenedIsReportedInsteadOfCrashing() {
        String url = "file:///sdcard/materials/missing.mp3";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setDataSource throws FileNotFoundException for this context and Uri. The dialog has to
        // turn that into a toast and still end the loading.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse(url)), new FileNotFoundException(url));
        AudioPreviewDialog dialog = new AudioPreviewDialog(activity, NO_LIFECYCLE, false);
        List<String> toasts = new ArrayList<>();
        // Collects the toast texts so the first one can be compared with the audio_link_error
        // string resource.
        dialog.setOnToastListener(toasts::add);
        dialog.show(url, "audio", "音频预览");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.audio_link_error), toasts.get(0));
        View progress = (View) dialog.findViewById(R.id.progress_load).getParent().getParent();
        assertEquals(View.GONE, progress.getVisibility());
    }

    /**
     * Unlike the video case, no retry is counted: a single failure during preparation must be
     * enough to hide the overlay.
     */
    @Test
    public void anAudioThatFailsWhilePreparingEndsTheLoading() {
        String url = "file:///sdcard/materials/broken.mp3";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // never prepared: the player reports an error instead
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(5000, -1));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        try {
            AudioPreviewDialog dialog = new AudioPreviewDialog(activity, NO_LIFECYCLE, false);
            dialog.show(url, "audio", "音频预览");
            shadowOf(Looper.getMainLooper()).idle();
            // The error is raised by hand on the one player created in show(), since nothing else
            // ends its preparation.
            players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            shadowOf(Looper.getMainLooper()).idle();

            View progress = (View) dialog.findViewById(R.id.progress_load).getParent().getParent();
            assertEquals(View.GONE, progress.getVisibility());
        } finally {
            ShadowMediaPlayer.setCreateListener(null);
        }
    }

    @Test
    public void downloadWritesTheMaterialFile() throws Exception {
        byte[] body = "video bytes".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which getAddress() reads back. A backlog of 0
        // means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is registered, so a request for any other path gets the server's 404
        // reply.
        server.createContext("/m/video.mp4", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/m/video.mp4";
            File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "materials");
            List<DownloadInfo> done = new ArrayList<>();
            // Only DOWNLOAD_COMPLETE callbacks are kept; every other state is ignored.
            DownloadLimitManager.Companion.getInstance().download(url, folder.getAbsolutePath(), info -> {
                if (info.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {
                    done.add(info);
                }
            });
            // Polls for at most 10 seconds. Each round idles the main looper so anything queued
            // there runs, then sleeps 20 ms to give the transfer time.
            long end = System.currentTimeMillis() + 10_000;
            while (done.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(!done.isEmpty());
            assertArrayEquals(body, Files.readAllBytes(new File(done.get(0).getFilePath()).toPath()));
            // the file lands in the folder under its own name, where the completeness check looks for it
            assertEquals(new File(folder, "video.mp4"), new File(done.get(0).getFilePath()));

            // a file the server doesn't have ends in an error, not in a saved error page
            List<DownloadState> missing = new ArrayList<>();
            // Replacing "video" gives /m/missing.mp4, which has no context and so returns 404.
            // Both ERROR and COMPLETE are recorded, so a wrongly completed download shows up as
            // the first entry instead of a timeout.
            DownloadLimitManager.Companion.getInstance().download(url.replace("video", "missing"), folder.getAbsolutePath(), info -> {
                if (info.getDownloadState() == DownloadState.DOWNLOAD_ERROR || info.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {
                    missing.add(info.getDownloadState());
                }
            });
            end = System.currentTimeMillis() + 10_000;
            while (missing.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(DownloadState.DOWNLOAD_ERROR, missing.get(0));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Four downloads are queued while gates hold each ranged transfer open. The order in which the
     * server sees those transfers shows how many run at once and which waiting one starts next.
     */
    @Test
    public void twoMaterialsDownloadAtOnceAndACancelledWaitingOneNeverStarts() throws Exception {
        byte[] body = "video bytes".getBytes("UTF-8");
        Map<String, CountDownLatch> gates = new ConcurrentHashMap<>();
        for (String name : new String[] {"a", "b", "c", "d"}) {
            gates.put(name, new CountDownLatch(1));
        }
        List<String> fetched = new CopyOnWriteArrayList<>();
        ExecutorService threads = Executors.newCachedThreadPool();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each blocked handler its own thread. With the default executor,
        // every handler runs on the single dispatcher thread, so one closed gate would stall all
        // the other requests.
        server.setExecutor(threads);
        server.createContext("/q/", exchange -> {
            // The path is /q/<name>.mp4, so substring(3, 4) is the letter after "/q/". For
            // example, /q/a.mp4 gives "a".
            String name = exchange.getRequestURI().getPath().substring(3, 4);
            // the size request answers at once; the transfer (a ranged request) waits for its gate
            if (exchange.getRequestHeaders().containsKey("Range")) {
                fetched.add(name);
                try {
                    // The 30-second cap ends the wait even if a gate is never opened. The
                    // interrupt flag is restored so shutdownNow can stop the thread.
                    gates.get(name).await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/q/";
            File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "queue");
            // last keeps the most recent DownloadInfo per name. The cancel below reads c's entry
            // right after the loop, so it needs download() to have reported c before returning.
            Map<String, DownloadInfo> last = new ConcurrentHashMap<>();
            Set<String> done = ConcurrentHashMap.newKeySet();
            for (String name : new String[] {"a", "b", "c", "d"}) {
                DownloadLimitManager.Companion.getInstance().download(base + name + ".mp4", folder.getAbsolutePath(), info -> {
                    last.put(name, info);
                    if (info.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {
                        done.add(name);
                    }
                });
            }
            // c waits for a free slot; the video list cancels it with the info it was given
            DownloadLimitManager.Companion.getInstance().cancelDownload(last.get("c"));

            // With every gate shut, exactly two transfers must arrive, and they must be a and b.
            // They may arrive in either order, hence the set comparison.
            Student.await(() -> fetched.size() >= 2);
            assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>(fetched));
            // Opening a's gate lets a finish and frees a slot. The third transfer must then be d,
            // because c was cancelled while it waited.
            gates.get("a").countDown();
            Student.await(() -> fetched.size() >= 3);
            assertEquals("d", fetched.get(2));
            // All gates open so b and d can finish. c is checked by its file never appearing in
            // the folder.
            gates.values().forEach(CountDownLatch::countDown);
            Student.await(() -> done.containsAll(Arrays.asList("a", "b", "d")));
            assertFalse(new File(folder, "c.mp4").exists());
        } finally {
            // Opening the gates again releases handler threads still waiting after a failed
            // assertion, before the server and the pool stop.
            gates.values().forEach(CountDownLatch::countDown);
            server.stop(0);
            threads.shutdownNow();
        }
    }
}
