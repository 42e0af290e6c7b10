package com.solvolix.videodownloaderhd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolix.videodownloaderhd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LikeeVideoDetailsActivityTest {

    HttpServer server;
    final Map<String, String> pages = new HashMap<>();
    final List<String> asked = new ArrayList<>();

    String serve(String path, String body) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                asked.add(exchange.getRequestURI().toString());
                String page = pages.get(exchange.getRequestURI().getPath());
                byte[] bytes = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
                boolean noBody = bytes.length == 0 || exchange.getRequestMethod().equals("HEAD");
                exchange.sendResponseHeaders(page == null ? 404 : 200, noBody ? -1 : bytes.length);
                exchange.getResponseBody().write(noBody ? new byte[0] : bytes);
                exchange.close();
            });
            server.start();
        }
        pages.put(path, body);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static String videoPage(String videoUrl) {
        return "<html><body><script>window.data = {\"video_url\":\"" + videoUrl + "\"};</script></body></html>";
    }

    static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    static DownloadManager downloads(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Taps Download on a page link and waits until the page task has delivered its result. */
    static void fetch(greenhdvideo_LikeeVideoDetailsActivity activity, String link) throws InterruptedException {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        download(activity, link);
        assertTrue(activity.alertDialog.isShowing());
        executor.shutdown();
        assertTrue(executor.awaitTermination(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File savedFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Pictures/all social media Downloads");
    }

    static greenhdvideo_LikeeVideoDetailsActivity open() {
        greenhdvideo_LikeeVideoDetailsActivity activity = Robolectric.buildActivity(greenhdvideo_LikeeVideoDetailsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String label(greenhdvideo_LikeeVideoDetailsActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    static void download(greenhdvideo_LikeeVideoDetailsActivity activity, String link) {
        activity.inputURl.setText(link);
        activity.findViewById(R.id.download).performClick();
    }

    @After
    public void clearSharedUrlAndStopServer() {
        greenhdvideo_sharedFile.url = null;
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void opensWithSavedFilesNewestFirstThePrefilledLinkAndNoAd() throws Exception {
        File folder = savedFolder();
        assertTrue(folder.mkdirs());
        File older = new File(folder, "older.mp4");
        File newer = new File(folder, "newer.mp4");
        assertTrue(older.createNewFile() && newer.createNewFile());
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(1_500_000_000_000L);
        greenhdvideo_sharedFile.url = "https://example.com/v/1";

        greenhdvideo_LikeeVideoDetailsActivity activity = open();

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Saved Stories: 1", label(activity, 0));
        assertEquals("Saved Stories: 2", label(activity, 1));
        assertArrayEquals(new File[] {newer, older}, (File[]) field(activity, "files"));
        assertEquals("https://example.com/v/1", activity.inputURl.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.native_ad_container).getVisibility());
    }

    @Test
    public void opensWithAnEmptyGridWhenNothingIsSaved() {
        greenhdvideo_LikeeVideoDetailsActivity activity = open();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("", activity.inputURl.getText().toString());
    }

    @Test
    public void backArrowAndSystemBackCloseTheScreenSlidingDown() {
        greenhdvideo_LikeeVideoDetailsActivity activity = open();
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.bottom_down, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pasteClearsAFilledFieldAndFillsAnEmptyOne() {
        greenhdvideo_LikeeVideoDetailsActivity activity = open();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "https://example.com/clip"));
        activity.inputURl.setText("old");
        View paste = activity.findViewById(R.id.past);

        paste.performClick();
        assertEquals("", activity.inputURl.getText().toString());
        paste.performClick();
        assertEquals("https://example.com/clip", activity.inputURl.getText().toString());
    }

    @Test
    public void downloadWithAnEmptyFieldAsksForALink() {
        greenhdvideo_LikeeVideoDetailsActivity activity = open();
        download(activity, "");
        assertEquals("Please enter link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void youtubeAndBloggerLinksShowTheirPopupsWhichClose() {
        greenhdvideo_LikeeVideoDetailsActivity activity = open();
        String[][] cases = {
            {"https://youtu.be/abc", activity.getString(R.string.youtube)},
            {"https://someone.blogspot.com/post", activity.getString(R.string.blogger)},
        };
        for (String[] c : cases) {
            download(activity, c[0]);
            AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(popup.isShowing());
            assertEquals(c[1], ((TextView) ((ViewGroup) shadowOf(popup).getView()).getChildAt(0)).getText().toString());
            popup.findViewById(R.id.close).performClick();
            assertFalse(popup.isShowing());
        }
    }

    @Test
    public void pageLinksEnqueueTheirVideoWithoutTheSuffixAndInstagramPostsAreAskedAsTv() throws Exception {
        String[][] cases = {{"/page/abc", "/page/abc", "abc"}, {"/instagram.com/p/xyz", "/instagram.com/tv/xyz", "xyz"}};
        for (String[] c : cases) {
            greenhdvideo_LikeeVideoDetailsActivity activity = open();
            String video = serve("/v_" + c[2] + ".mp4", "video");
            serve(c[1], videoPage(video.replace(".mp4", "_4.mp4")));

            fetch(activity, video.replace("/v_" + c[2] + ".mp4", c[0]));

            assertTrue(asked.contains(c[1]));
            assertFalse(activity.alertDialog.isShowing());
            assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
            DownloadManager.Request request = shadowOf(downloads(activity)).getRequest((long) field(activity, "downloadID"));
            assertEquals(video, shadowOf(request).getUri().toString());
            assertTrue(shadowOf(request).getDestination().getPath().endsWith("Pictures//all social media Downloads/allvideo.mp4"));
        }
    }

    @Test
    public void aPageWithoutVideoDataOrALinkNobodyAnswersDownloadsNothing() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String[] links = {serve("/plain", "<html><body>no video</body></html>"), "http://127.0.0.1:" + closed.getLocalPort() + "/page"};
        for (String link : links) {
            greenhdvideo_LikeeVideoDetailsActivity activity = open();
            fetch(activity, link);
            assertEquals(0, shadowOf(downloads(activity)).getRequestCount());
        }
        assertTrue(asked.contains("/plain"));
    }

    @Test
    public void gridReloadsOnRestartAndOnResultCodeOne() throws Exception {
        ActivityController<greenhdvideo_LikeeVideoDetailsActivity> controller = Robolectric.buildActivity(greenhdvideo_LikeeVideoDetailsActivity.class).setup();
        greenhdvideo_LikeeVideoDetailsActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertTrue(savedFolder().mkdirs());

        controller.pause().stop();
        assertTrue(new File(savedFolder(), "a.mp4").createNewFile());
        controller.restart().start().resume();
        assertEquals(1, grid.getAdapter().getItemCount());

        Intent player = new Intent(activity, greenhdvideo_PlayVideoActivity.class);
        activity.startActivityForResult(player, 7);
        assertTrue(new File(savedFolder(), "b.mp4").createNewFile());
        shadowOf(activity).receiveResult(player, 1, null);
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
