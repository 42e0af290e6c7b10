/*
 * Drives greenhdvideo_LikeeVideoDetailsActivity under Robolectric against a local HTTP server
 * whose pages each test registers. It then checks the activity's views, dialogs, toasts and the
 * shadow DownloadManager. serve starts one server per test on a free port and maps paths to
 * bodies. fetch and waitFor wait for background work to finish and drain the main looper, so the
 * assertions see results that have already been delivered. Some checks read private activity
 * fields by reflection. clearSettings resets the shared link, the API property and the server
 * after each test.
 */
package com.solvolix.videodownloaderhd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolix.videodownloaderhd.R;
import com.sun.net.httpserver.HttpServer;

import formatsapi.FormatsApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LikeeVideoDetailsActivityTest {

    HttpServer server;
    /**
     * Maps each path to its body and is consulted on every request; a path with no entry answers
     * 404.
     */
    final Map<String, String> pages = new HashMap<>();
    /**
     * Records every request URI in arrival order, query included, so tests can check which page
     * the activity actually asked for.
     */
    final List<String> asked = new ArrayList<>();

    String serve(String path, String body) throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                asked.add(exchange.getRequestURI().toString());
                // Lookup uses the path alone and ignores any query; an absent or empty body counts
                // as missing.
                byte[] page = pages.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes();
                exchange.getResponseHeaders().set("Content-Length", "" + page.length);
                boolean head = exchange.getRequestMethod().equals("HEAD");
                // The length -1 sends no body, which is used for HEAD and for 404. A HEAD for the
                // 1572864-byte clip still reports that size through the Content-Length header set
                // above.
                exchange.sendResponseHeaders(page.length > 0 ? 200 : 404, head || page.length == 0 ? -1 : page.length);
                exchange.getResponseBody().write(head ? new byte[0] : page);
                exchange.close();
            });
            server.start();
        }
        pages.put(path, body);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Builds a minimal page that embeds the given address as the video_url of a window.data script
     * object; an empty argument gives an empty video_url.
     */
    static String videoPage(String videoUrl) {
        return "<html><body><script>window.data = {\"video_url\":\"" + videoUrl + "\"};</script></body></html>";
    }

    /**
     * Binds a free port and closes it again, giving a URL where no server listens, for links that
     * can't be reached.
     */
    static String closedPort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /**
     * Starts a FormatsApi server on a free port and returns its base URL ending in "url=", to
     * which a page link is appended.
     */
    static String api() throws Exception {
        return "http://127.0.0.1:" + FormatsApi.start(0).getAddress().getPort() + "/api.php?url=";
    }

    /**
     * Reads a field declared on the object's own class, so private fields are reachable; a field
     * that is only inherited throws NoSuchFieldException.
     */
    static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    static ShadowDownloadManager downloads(Context context) {
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Returns the request whose id the activity keeps in its downloadID field.
     */
    static DownloadManager.Request enqueued(greenhdvideo_LikeeVideoDetailsActivity activity) throws Exception {
        return downloads(activity).getRequest((long) field(activity, "downloadID"));
    }

    /**
     * Concatenates the text of every TextView depth-first in child order, each followed by a
     * space. For example, a row with "720p", "mp4" and "1.5 MB" gives "720p mp4 1.5 MB ". Other
     * leaf views add nothing.
     */
    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /**
     * The row must be laid out, because findViewHolderForAdapterPosition returns null otherwise
     * and this line then throws.
     */
    static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * getX and getY are in the parent's coordinates, so x and y mark the row's centre as the
     * RecyclerView sees it. DOWN then UP are dispatched through the parent, so its item touch
     * listeners see a tap.
     */
    static void tap(View row) {
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    /**
     * Returns the folder the saved-files grid lists and downloads go to, under Robolectric's
     * external storage directory.
     */
    static File savedFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Pictures/all social media Downloads");
    }

    /**
     * Runs every task queued on the paused main looper, so posted callbacks such as ad listener
     * calls and task results are delivered.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates, starts and resumes the activity, then idles so work posted during setup has already
     * run.
     */
    static greenhdvideo_LikeeVideoDetailsActivity open() {
        var activity = Robolectric.buildActivity(greenhdvideo_LikeeVideoDetailsActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Fills the link field and clicks Download, and does not wait for any result.
     */
    static void download(greenhdvideo_LikeeVideoDetailsActivity activity, String link) {
        activity.inputUrl.setText(link);
        activity.findViewById(R.id.download).performClick();
    }

    /** Taps Download on a page link and waits until the page task has delivered its result. */
    static void fetch(greenhdvideo_LikeeVideoDetailsActivity activity, String link) throws Exception {
        // Sends AsyncTask background work to an executor the test owns, so shutting it down and
        // awaiting termination waits for that work. The dialog must already be showing right after
        // the click.
        var executor = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        download(activity, link);
        assertTrue(activity.alertDialog.isShowing());
        executor.shutdown();
        // awaitTermination returns false if the work is still running after 20 s, which fails the
        // test. The idle that follows delivers the task's main-thread result.
        assertTrue(executor.awaitTermination(20, TimeUnit.SECONDS));
        idle();
    }

    /**
     * Polls every 20 ms, idling the main looper each time, until the condition holds or 20 s pass.
     * It does not fail on timeout, so callers assert afterwards.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
    }

    /** A page whose video_url is empty, asked of the formats API stand-in: the sheet opens. */
    RecyclerView openSheet(greenhdvideo_LikeeVideoDetailsActivity activity) throws Exception {
        // Body sizes are chosen for the size column: 1572864 / 1048576 gives 1.5 MB, and 524288 /
        // 1048576 gives 0.5 MB.
        serve("/clip-720p.mp4", "x".repeat(1572864));
        serve("/clip.webm", "x".repeat(524288));
        // "720p" sits in the video tag's src and "360p" in the link's title, so the API reports
        // those qualities; the link's relative href resolves against the page URL.
        String page = serve("/page", "<video src=\"/clip-720p.mp4\"></video><a href=\"clip.webm\" title=\"360p\">low</a>" + videoPage(""));
        System.setProperty("videodownloader.api", api());
        fetch(activity, page);
        waitFor(() -> activity.bottomSheetDialog.isShowing());
        assertFalse(activity.alertDialog.isShowing());
        return activity.bottomSheetDialog.findViewById(R.id.recycler);
    }

    /**
     * Runs after each test so the static link, the API property and this test's HTTP server don't
     * carry over into the next test.
     */
    @After
    public void clearSettings() {
        greenhdvideo_sharedFile.url = null;
        System.clearProperty("videodownloader.api");
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Checks an empty grid first, then two files with set modification times. The grid must list
     * newer.mp4 before older.mp4 and label rows by position. It must also prefill the shared link
     * and hide the native ad slot after the ad request fails.
     */
    @Test
    public void opensWithSavedFilesNewestFirstThePrefilledLinkAndNoAd() throws Exception {
        RecyclerView grid = open().findViewById(R.id.recycler_view);
        assertEquals(0, grid.getAdapter().getItemCount());

        assertTrue(savedFolder().mkdirs());
        File older = new File(savedFolder(), "older.mp4");
        File newer = new File(savedFolder(), "newer.mp4");
        assertTrue(older.createNewFile() && newer.createNewFile());
        // Times are epoch milliseconds: 1.5e12 is later than 1.0e12, so newer.mp4 must come first.
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(1_500_000_000_000L);
        greenhdvideo_sharedFile.url = "https://example.com/v/1";
        var activity = open();

        grid = activity.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Saved Stories: 1 Saved Stories: 2 ", text(item(grid, 0)) + text(item(grid, 1)));
        assertArrayEquals(new File[] {newer, older}, (File[]) field(activity, "files"));
        assertEquals("https://example.com/v/1", activity.inputUrl.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.native_ad_container).getVisibility());
    }

    /**
     * The back arrow must finish the activity with the bottom_down exit animation, while system
     * back only has to finish it.
     */
    @Test
    public void backArrowAndSystemBackCloseTheScreenSlidingDown() {
        var activity = open();
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.bottom_down, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * The past button toggles: a field with text is cleared, and an empty field receives the
     * clipboard's plain text.
     */
    @Test
    public void pasteClearsAFilledFieldAndFillsAnEmptyOne() {
        var activity = open();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "https://example.com/clip"));
        activity.inputUrl.setText("old");

        activity.findViewById(R.id.past).performClick();
        assertEquals("", activity.inputUrl.getText().toString());
        activity.findViewById(R.id.past).performClick();
        assertEquals("https://example.com/clip", activity.inputUrl.getText().toString());
    }

    @Test
    public void downloadWithAnEmptyFieldAsksForALink() {
        download(open(), "");
        assertEquals("Please enter link", ShadowToast.getTextOfLatestToast());
    }

    /**
     * YouTube short links and Blogger links must open a popup whose text starts with the service
     * name instead of downloading, and its close view must dismiss it.
     */
    @Test
    public void youtubeAndBloggerLinksShowTheirPopupsWhichClose() {
        var activity = open();
        String[][] cases = {{"https://youtu.be/abc", "YouTube"}, {"https://someone.blogspot.com/post", "Blogger"}};
        for (String[] c : cases) {
            download(activity, c[0]);
            var popup = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(popup.isShowing());
            assertTrue(text(shadowOf(popup).getView()).startsWith(c[1]));
            popup.findViewById(R.id.close).performClick();
            assertFalse(popup.isShowing());
        }
    }

    /**
     * Each case gives the link typed, the path the server expects to be asked, and the video file
     * name. The page's video_url adds "_4" before .mp4, but the plain file must be enqueued: for
     * example, /v_abc_4.mp4 on the page becomes /v_abc.mp4 in the request. An Instagram /p/ link
     * must be fetched as /tv/.
     */
    @Test
    public void pageLinksEnqueueTheirVideoWithoutTheSuffixAndInstagramPostsAreAskedAsTv() throws Exception {
        String[][] cases = {{"/page/abc", "/page/abc", "/v_abc"}, {"/instagram.com/p/xyz", "/instagram.com/tv/xyz", "/v_xyz"}};
        for (String[] c : cases) {
            var activity = open();
            String video = serve(c[2] + ".mp4", "video");
            serve(c[1], videoPage(video.replace(".mp4", "_4.mp4")));

            // Builds the typed link on the same server by swapping the video path for the case's
            // request path.
            fetch(activity, video.replace(c[2] + ".mp4", c[0]));

            assertTrue(asked.contains(c[1]));
            assertFalse(activity.alertDialog.isShowing());
            assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
            assertEquals(video, shadowOf(enqueued(activity)).getUri().toString());
            // Every download here is expected under the name allvideo plus the link's extension,
            // and the double slash is part of the expected path.
            assertTrue(shadowOf(enqueued(activity)).getDestination().getPath().endsWith("Pictures//all social media Downloads/allvideo.mp4"));
        }
    }

    /**
     * First a good page enqueues one download. Then a refused port and a page without video data
     * must each leave the request count at 1, close the dialog and toast Invalid URL.
     */
    @Test
    public void aPageWithoutVideoDataOrALinkNobodyAnswersDownloadsNothingAndToastsInvalidUrl() throws Exception {
        var activity = open();
        fetch(activity, serve("/page", videoPage(serve("/v.mp4", "video"))));
        for (String link : new String[] {closedPort() + "/page", serve("/plain", "<html>no video</html>")}) {
            fetch(activity, link);
            assertEquals(1, downloads(activity).getRequestCount());
            assertFalse(activity.alertDialog.isShowing());
            assertEquals("Invalid URL", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(asked.contains("/plain"));
    }

    /**
     * Expects the grid to reread the folder both on restart and when an activity result with code
     * 1 arrives.
     */
    @Test
    public void gridReloadsOnRestartAndOnResultCodeOne() throws Exception {
        var controller = Robolectric.buildActivity(greenhdvideo_LikeeVideoDetailsActivity.class).setup();
        var activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertTrue(savedFolder().mkdirs());

        // The file is created while the activity is stopped, so only the restart path can pick it
        // up.
        controller.pause().stop();
        assertTrue(new File(savedFolder(), "a.mp4").createNewFile());
        controller.restart().start().resume();
        assertEquals(1, grid.getAdapter().getItemCount());

        var player = new Intent(activity, greenhdvideo_PlayVideoActivity.class);
        activity.startActivityForResult(player, 7);
        assertTrue(new File(savedFolder(), "b.mp4").createNewFile());
        // Delivers result code 1 for the player request without running the player.
        shadowOf(activity).receiveResult(player, 1, null);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /**
     * The rows come from the API in page order, so the video tag comes first and the link second.
     */
    @Test
    public void anEmptyVideoUrlListsTheApisLinksInTheSheet() throws Exception {
        RecyclerView rows = openSheet(open());
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("720p mp4 1.5 MB 360p webm 0.5 MB ", text(item(rows, 0)) + text(item(rows, 1)));
    }

    /**
     * Close must hide the sheet. Reopening it and tapping the second row (360p webm) must close
     * the sheet and enqueue clip.webm as allvideo.webm. A completion broadcast with another id
     * must be ignored; only the matching id toasts and reloads the grid.
     */
    @Test
    public void aTappedRowIsEnqueuedItsCompletionReloadsTheGridAndCloseClosesTheSheet() throws Exception {
        var activity = open();
        openSheet(activity);
        activity.bottomSheetDialog.findViewById(R.id.close).performClick();
        assertFalse(activity.bottomSheetDialog.isShowing());

        tap(item(openSheet(activity), 1));

        assertFalse(activity.bottomSheetDialog.isShowing());
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        // serve is called again only to get the URL of the path; this replaces its body, but the
        // enqueued URI is compared as a string.
        assertEquals(serve("/clip.webm", "x"), shadowOf(enqueued(activity)).getUri().toString());
        assertTrue(shadowOf(enqueued(activity)).getDestination().getPath().endsWith("Pictures//all social media Downloads/allvideo.webm"));

        assertTrue(new File(savedFolder(), "allvideo.webm").createNewFile());
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        long id = (long) field(activity, "downloadID");
        // The foreign id id + 1 comes first, so a grid count of 0 shows it caused no reload; the
        // real id must then give 1.
        for (long broadcastId : new long[] {id + 1, id}) {
            activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, broadcastId));
            idle();
            assertEquals(broadcastId == id, "Download completed".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(broadcastId == id ? 1 : 0, grid.getAdapter().getItemCount());
        }
    }

    /**
     * Three failures must each end in Invalid URL with both dialogs closed: a refused API port, an
     * answer that isn't JSON, and a working API for a page with no media links.
     */
    @Test
    public void anUnreachableApiABadAnswerOrNoLinksToastInvalidUrl() throws Exception {
        String page = serve("/page", videoPage(""));
        // The notjson server answers despite the appended query, because pages are looked up by
        // path alone.
        for (String api : new String[] {closedPort() + "/api.php?url=", serve("/notjson", "<html>no</html>") + "?url=", api()}) {
            System.setProperty("videodownloader.api", api);
            var activity = open();
            fetch(activity, page);
            waitFor(() -> "Invalid URL".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Invalid URL", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.alertDialog.isShowing() || activity.bottomSheetDialog.isShowing());
            // Resetting makes the next case wait for its own toast rather than find this one.
            ShadowToast.reset();
        }
    }

    /**
     * Watch must start the player with the first row's URL, and the player must give that URL to
     * its VideoView.
     */
    @Test
    public void watchPlaysTheFirstLink() throws Exception {
        var activity = open();
        openSheet(activity);
        activity.bottomSheetDialog.findViewById(R.id.watch).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(serve("/clip-720p.mp4", "x"), play.getStringExtra("playurl"));

        var player = Robolectric.buildActivity(greenhdvideo_PlayVideoActivity.class, play).setup().get();
        // The player's only view is the VideoView it set as content, which is the first child of
        // android.R.id.content.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(play.getStringExtra("playurl"), shadowOf(video).getVideoURIString());
    }
}
