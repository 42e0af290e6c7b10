/*
 * Runs the activity once under Robolectric for a link given in the url system property. It clicks
 * Download and waits up to 20 s for a toast, a dialog with a close view, or the format sheet. It
 * then prints the sheet rows, the dialog text, all toasts and any enqueued download to standard
 * output. An optional row property taps that 1-based sheet row. Finally it lays the window out at
 * 1080×1920, draws it with native graphics and writes target/start.png.
 */
package com.solvolix.videodownloaderhd.activity;

import static com.solvolix.videodownloaderhd.activity.LikeeVideoDetailsActivityTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolix.videodownloaderhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Starts the app under Robolectric: mvn test -Dtest=Start -Durl=LINK [-Drow=N] (see the README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The link reaches the screen through the shared static slot; without -Durl it stays null.
        greenhdvideo_sharedFile.url = System.getProperty("url");
        var activity = Robolectric.buildActivity(greenhdvideo_LikeeVideoDetailsActivity.class).setup().get();
        activity.findViewById(R.id.download).performClick();
        // The null check covers runs in which no sheet has been created.
        BooleanSupplier sheetShown = () -> activity.bottomSheetDialog != null && activity.bottomSheetDialog.isShowing();
        // waitFor gives up after 20 s without failing, so the report below still prints whatever
        // state was reached.
        waitFor(() -> ShadowToast.shownToastCount() > 0 || activity.alertDialog.findViewById(R.id.close) != null || sheetShown.getAsBoolean());

        if (sheetShown.getAsBoolean()) {
            RecyclerView rows = activity.bottomSheetDialog.findViewById(R.id.recycler);
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                System.out.println("sheet row " + (i + 1) + ": " + text(item(rows, i)));
            }
            if (System.getProperty("row") != null) {
                // row is 1-based: -Drow=2 taps index 1. A non-numeric value throws
                // NumberFormatException.
                tap(item(rows, Integer.parseInt(System.getProperty("row")) - 1));
            }
        } else if (activity.alertDialog != null && activity.alertDialog.isShowing()) {
            System.out.println("dialog: " + text(shadowOf(activity.alertDialog).getView()));
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The toast text is read from the shadow's private text field by reflection.
            System.out.println("toast: " + field(shadowOf(toast), "text"));
        }
        if (downloads(activity).getRequestCount() > 0) {
            System.out.println("download: " + shadowOf(enqueued(activity)).getUri() + " -> " + shadowOf(enqueued(activity)).getDestination());
        }

        View screen = activity.getWindow().getDecorView();
        // Exact measure specs force a 1080×1920 layout before drawing, and GraphicsMode NATIVE
        // lets draw produce real pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and PNG is lossless, so the quality value
        // 100 is ignored.
        try (var png = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen: target/start.png");
    }
}
