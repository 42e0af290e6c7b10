package com.solvolix.videodownloaderhd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LikeeVideoDetailsActivityTest {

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
    public void clearSharedUrl() {
        greenhdvideo_sharedFile.url = null;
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
        Field files = greenhdvideo_LikeeVideoDetailsActivity.class.getDeclaredField("files");
        files.setAccessible(true);
        assertArrayEquals(new File[] {newer, older}, (File[]) files.get(activity));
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
}
