/*
 * Lets the user paste a video page link, fetches that page, pulls a video address out of the
 * script data embedded in it and hands the download to the system DownloadManager, while a
 * two-column grid shows files already saved in a shared download folder. The download button picks
 * one of three dialogs by words in the link, and only the third starts getLikeeVideoUrl, which
 * fetches the page off the UI thread and parses it in onPostExecute. If the parsed video_url is
 * empty, a Volley GET to a configurable API returns a list of links shown in a bottom sheet, where
 * a tap enqueues that link. Each enqueue records downloadID and registers onDownloadComplete,
 * which rescans the folder through getData when that download finishes. alertDialog holds
 * whichever dialog the download button last showed, and the fetch paths dismiss it when they
 * finish.
 */
package com.solvolix.videodownloaderhd.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.NativeAdLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solvolix.videodownloaderhd.R;
import com.solvolix.videodownloaderhd.adapter.greenhdvideo_SavedImageAdapter;
import com.solvolix.videodownloaderhd.adapter.greenhdvideo_VideoAdapter;
import com.solvolix.videodownloaderhd.model.greenhdvideo_SavedImageModel;
import com.solvolix.videodownloaderhd.model.greenhdvideo_VideoModel;
import com.solvolix.videodownloaderhd.utils.greenhdvideo_RecyclerTouchListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class greenhdvideo_LikeeVideoDetailsActivity extends AppCompatActivity {

    /**
     * Last dialog created by the download button; close icons and the fetch callbacks dismiss
     * whatever this field holds at the moment they run.
     */
    AlertDialog alertDialog;
    EditText inputUrl;
    /**
     * ID returned by the most recent DownloadManager.enqueue; onDownloadComplete reacts only to a
     * broadcast carrying this ID, so earlier downloads that finish later get no toast or rescan.
     */
    private long downloadID;
    /**
     * Link text read from the input on the last download tap, after the /p/ to /tv/ rewrite; the
     * API fallback also appends it to the API address.
     */
    String downloadUrl;
    /**
     * Written on the worker thread in doInBackground and set to null when the fetch throws
     * IOException.
     */
    Document likeeVideoDoc;

    BottomSheetDialog bottomSheetDialog;
    RecyclerView.LayoutManager layoutManager;
    /**
     * List inside the bottom sheet, looked up again each time the fallback builds a new sheet.
     */
    private RecyclerView recyclerView;
    private greenhdvideo_VideoAdapter rvAdapter;
    /**
     * Video address parsed from the page data; an empty string selects the API fallback.
     */
    String videourl;
    /**
     * Rebuilt on each API response; the touch listener indexes it by tapped row position, which
     * matches the rows because setupRecycler builds its adapter from this same list.
     */
    ArrayList<greenhdvideo_VideoModel> dataModelArrayList;
    greenhdvideo_nativead greenhdvideo_nativead;
    greenhdvideo_interstialad greenhdvideo_interstialad;

    /**
     * Two-column grid of saved files; each rescan replaces its adapter instead of updating the old
     * one.
     */
    private RecyclerView savedRecyclerView;
    private greenhdvideo_SavedImageAdapter recyclerViewAdapter;
    /**
     * Last listing taken by getData, sorted newest first; null when the folder is missing.
     */
    private File[] files;
    /**
     * Created on the first API fallback and reused afterwards; onDestroy stops it.
     */
    private RequestQueue requestQueue;
    /**
     * Builds the saved-files grid from getData, loads the native ad, fills the input from the
     * static url of greenhdvideo_sharedFile when that is non-empty, and wires the back, paste and
     * download buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.greenhdvideo_activity_likee_video_details);

        // A VmPolicy built with no detections replaces the current one, so no StrictMode VM checks
        // are active in this process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        savedRecyclerView = findViewById(R.id.recycler_view);
        savedRecyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 2);
        savedRecyclerView.setLayoutManager(layoutManager);

        recyclerViewAdapter = new greenhdvideo_SavedImageAdapter(this, getData());
        savedRecyclerView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.notifyDataSetChanged();

        inputUrl = findViewById(R.id.url);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
        greenhdvideo_nativead = new greenhdvideo_nativead(this,nativeAdLayout);
        greenhdvideo_nativead.loadNativeAd();

        if (!TextUtils.isEmpty(greenhdvideo_sharedFile.url)) {
            inputUrl.setText("");
            inputUrl.setText(greenhdvideo_sharedFile.url);
        }

        ImageView backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
            }
        });

        // Acts as a toggle: with text present the tap clears the field and returns, and only an
        // empty field is filled from the first item of the primary clip. A clip whose first item
        // holds no text makes getText() return null, the exception is swallowed, and the tap does
        // nothing.
        Button past = findViewById(R.id.past);
        past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (inputUrl.getText().toString().length() != 0) {
                        inputUrl.getText().clear();
                        return;
                    }
                    ClipData primaryClip = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
                    if (primaryClip != null) {
                        inputUrl.setText(primaryClip.getItemAt(0).getText().toString());
                    }
                } catch (Exception unused) {
                }
            }
        });

        Button download = findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                greenhdvideo_interstialad = new greenhdvideo_interstialad(greenhdvideo_LikeeVideoDetailsActivity.this);
                downloadUrl = inputUrl.getText().toString();

                // This rewrite runs before the empty check. For a link containing the host checked
                // here, every "/p/" becomes "/tv/"; for example a link ending in /p/abc/ ends in
                // /tv/abc/ afterwards.
                if (downloadUrl.contains("instagram.com")) {
                    downloadUrl = downloadUrl.replace("/p/", "/tv/");
                }

                if (downloadUrl.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter link", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Branch order matters: a link containing "youtu" matches here even if it also has
                // the blog words. The first two branches only show an informational popup and
                // start no fetch.
                if (downloadUrl.contains("youtube") || downloadUrl.contains("youtu")) {
                    View inflate = LayoutInflater.from(greenhdvideo_LikeeVideoDetailsActivity.this).inflate(R.layout.greenhdvideo_popup, greenhdvideo_LikeeVideoDetailsActivity.this.findViewById(android.R.id.content), false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(greenhdvideo_LikeeVideoDetailsActivity.this);
                    builder.setView(inflate);
                    ImageView imageViewClose = inflate.findViewById(R.id.close);
                    imageViewClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads the field at click time; the field is assigned
                            // below before show(), so it refers to this popup unless a later tap
                            // has replaced it.
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                    alertDialog = builder.create();
                    alertDialog.show();

                } else if (downloadUrl.contains("blogger") || downloadUrl.contains("blogspot")) {
                    View inflate = LayoutInflater.from(greenhdvideo_LikeeVideoDetailsActivity.this).inflate(R.layout.greenhdvideo_popup1, greenhdvideo_LikeeVideoDetailsActivity.this.findViewById(android.R.id.content), false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(greenhdvideo_LikeeVideoDetailsActivity.this);
                    builder.setView(inflate);
                    ImageView imageViewClose = inflate.findViewById(R.id.close);
                    imageViewClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                    alertDialog = builder.create();
                    alertDialog.show();

                } else {
                    // Any other link shows the progress layout in alertDialog and starts the page
                    // fetch; the dialog stays up until onPostExecute or the API callbacks dismiss
                    // it.
                    View inflate = LayoutInflater.from(greenhdvideo_LikeeVideoDetailsActivity.this).inflate(R.layout.greenhdvideo_my_dialog, greenhdvideo_LikeeVideoDetailsActivity.this.findViewById(android.R.id.content), false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(greenhdvideo_LikeeVideoDetailsActivity.this);
                    builder.setView(inflate);
                    alertDialog = builder.create();
                    alertDialog.show();
                    new getLikeeVideoUrl().execute(downloadUrl);
                }
            }
        });
    }

    private void getWebsite(final String site){
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }).start();
    }
    /**
     * Uses the same exit animation as the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }


    /**
     * A result code of 1 from a started activity rebuilds the grid with a fresh adapter over a new
     * getData listing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==1){
            recyclerViewAdapter = new greenhdvideo_SavedImageAdapter(this, getData());
            savedRecyclerView.setAdapter(recyclerViewAdapter);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
     * which happens if no download started or the receiver already unregistered itself, so that
     * exception is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
        try {
            unregisterReceiver(onDownloadComplete);
        } catch (IllegalArgumentException unused) {
        }
    }

    /**
     * Rescans the folder each time the activity returns to the foreground, so files saved while it
     * was stopped appear.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        recyclerViewAdapter = new greenhdvideo_SavedImageAdapter(this, getData());
        savedRecyclerView.setAdapter(recyclerViewAdapter);
    }


    /**
     * EXTRA_DOWNLOAD_ID falls back to -1 when absent. On a match it toasts, rescans the folder and
     * unregisters itself through the received context; completions with other IDs leave it
     * registered.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadID == downloadId) {
                Toast.makeText(context, "Download completed", Toast.LENGTH_SHORT).show();
                recyclerViewAdapter = new greenhdvideo_SavedImageAdapter(greenhdvideo_LikeeVideoDetailsActivity.this, getData());
                savedRecyclerView.setAdapter(recyclerViewAdapter);
                context.unregisterReceiver(onDownloadComplete);
            }
        }
    };

    /**
     * Lists the shared folder under Pictures on external storage and stores the array in files. If
     * the folder does not exist, listFiles returns null, the sort throws, and the catch leaves the
     * result empty. Names number files from 1 in sorted order, so the newest file is "Saved
     * Stories: 1" and the third newest "Saved Stories: 3".
     */
    private ArrayList<greenhdvideo_SavedImageModel> getData() {
        ArrayList<greenhdvideo_SavedImageModel> results = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File targetDirectory = new File(path + "/" + Environment.DIRECTORY_PICTURES + "/all social media Downloads");
        files = targetDirectory.listFiles();

        try {
            // newest files first
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Ties return 0; comparing the longs instead of subtracting them avoids
                    // truncating a large time difference into an int.
                    return o1.lastModified() > o2.lastModified() ? -1 : o1.lastModified() < o2.lastModified() ? 1 : 0;
                }
            });
            for (int i = 0; i < files.length;i++) {
                File file = files[i];
                greenhdvideo_SavedImageModel savedImageModel = new greenhdvideo_SavedImageModel();
                savedImageModel.setName("Saved Stories: " + (i + 1));
                savedImageModel.setFilename(file.getName());
                savedImageModel.setUri(Uri.fromFile(file));
                savedImageModel.setPath(file.getAbsolutePath());
                results.add(savedImageModel);
            }
        } catch (Exception e) { e.printStackTrace(); }
        return results;
    }

    /**
     * Fetches the page in doInBackground on a worker thread and parses it in onPostExecute on the
     * UI thread, where views, dialogs and the receiver may be touched.
     */
    public class getLikeeVideoUrl extends AsyncTask<String, Void, Document> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * strings[0] is the link passed to execute; only IOException is caught here.
         */
        @Override
        public Document doInBackground(String... strings) {
            try {
                // On IOException the field is cleared. A null result makes result.toString()
                // throw in onPostExecute, and that exception is caught there.
                likeeVideoDoc = Jsoup.connect(strings[0]).get();
            } catch (IOException e) {
                e.printStackTrace();
                likeeVideoDoc = null;
            }
            return likeeVideoDoc;
        }

        /**
         * Two outcomes: a non-empty video_url is downloaded directly as allvideo.mp4, and an empty
         * one starts the API fallback with a bottom sheet of choices. A null document, a missing
         * video_url key or unparsable data all throw and end in the outer catch's toast.
         */
        @Override
        public void onPostExecute(Document result) {
            try {
                String pageHtml = result.toString();
                // Captures the object literal assigned to window.data. The lazy .+? stops at the
                // first "};". The loop keeps only the last match. If nothing matches, dataJson
                // stays empty and the JSONObject constructor below throws, and the outer catch
                // reports it.
                Pattern MY_PATTERN = Pattern.compile("window\\.data \\s*=\\s*(\\{.+?\\});");
                Matcher m = MY_PATTERN.matcher(pageHtml);

                String dataJson = "";
                while (m.find()) {
                        // replaceFirst treats its first argument as a regex, where "." matches any
                        // character, and replace then removes every semicolon. For example
                        // window.data = {"video_url":"a"}; becomes {"video_url":"a"}.
                        dataJson = m.group().replaceFirst("window.data = ", "").replace(";", "");
                }
                JSONObject obj = new JSONObject(dataJson);
                videourl = obj.getString("video_url");
                // Every "_4" in the address is removed; for example .../v_4.mp4 becomes .../v.mp4.
                videourl = videourl.replace("_4", "");

                // The sheet is only built here; setupRecycler shows it after a good API response,
                // so on failure the user sees only the toast.
                if (videourl.equals("")){
                    bottomSheetDialog = new BottomSheetDialog(greenhdvideo_LikeeVideoDetailsActivity.this);
                    bottomSheetDialog.setContentView(getLayoutInflater().inflate(R.layout.greenhdvideo_activity_rec, null));
                    bottomSheetDialog.setCancelable(false);

                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            200,
                            greenhdvideo_LikeeVideoDetailsActivity.this.getResources().getDisplayMetrics()
                    );
                    ImageView imageView = bottomSheetDialog.findViewById(R.id.close);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bottomSheetDialog.isShowing()){
                                bottomSheetDialog.dismiss();
                            }
                        }
                    });

                    recyclerView = bottomSheetDialog.findViewById(R.id.recycler);

                    // The API base can be overridden through the system property
                    // videodownloader.api; the link is appended as typed.
                    String api = System.getProperty("videodownloader.api", "https://nobots.in/videodownloader/system/api.php?url=");
                    Log.e("strrrrrr", api + downloadUrl);
                    StringRequest objectRequest = new StringRequest(Request.Method.GET, api + downloadUrl, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.e("strrrrr", ">>" + response);
                            // The progress dialog is dismissed before parsing, so it closes
                            // whether parsing succeeds or not.
                            if (alertDialog.isShowing()){
                                alertDialog.dismiss();
                            }
                            try {
                                JSONObject object = new JSONObject(response);
                                dataModelArrayList = new ArrayList<>();
                                JSONArray jsonArray = object.getJSONArray("links");
                                // An empty links array makes getJSONObject(0) throw JSONException,
                                // which the catch reports as Invalid URL. Each element also needs
                                // url, type, size and quality strings, or the same catch runs and
                                // the sheet is never shown.
                                greenhdvideo_VideoDetailsActivity.playurl = jsonArray.getJSONObject(0).getString("url");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    greenhdvideo_VideoModel dataModel = new greenhdvideo_VideoModel();
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    dataModel.setUrl(jsonObj.getString("url"));
                                    dataModel.setType(jsonObj.getString("type"));
                                    dataModel.setSize(jsonObj.getString("size"));
                                    dataModel.setQuality(jsonObj.getString("quality"));
                                    dataModelArrayList.add(dataModel);
                                }
                                setupRecycler();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(greenhdvideo_LikeeVideoDetailsActivity.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                                if (alertDialog.isShowing()){
                                    alertDialog.dismiss();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(greenhdvideo_LikeeVideoDetailsActivity.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                            if (alertDialog.isShowing()){
                                alertDialog.dismiss();
                            }
                        }
                    });
                    if (requestQueue == null) {
                        requestQueue = Volley.newRequestQueue(greenhdvideo_LikeeVideoDetailsActivity.this);
                    }
                    // Each attempt waits up to 20000 ms, with Volley's default retry count and
                    // backoff multiplier.
                    objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(objectRequest);
                    LinearLayout watch = bottomSheetDialog.findViewById(R.id.watch);
                    watch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(greenhdvideo_LikeeVideoDetailsActivity.this, greenhdvideo_PlayVideoActivity.class);
                            // Plays the first link of the response, kept in the static playurl field of
                            // greenhdvideo_VideoDetailsActivity.
                            intent.putExtra("playurl", greenhdvideo_VideoDetailsActivity.playurl);
                            startActivity(intent);
                            overridePendingTransition(R.anim.bottom_up, R.anim.nothing);

                        }
                    });
                    // Tapping a row downloads the entry at that position. Each tap registers
                    // onDownloadComplete, enqueues the link and overwrites downloadID, so only the
                    // last enqueued download gets the completion toast and rescan.
                    recyclerView.addOnItemTouchListener(new greenhdvideo_RecyclerTouchListener(greenhdvideo_LikeeVideoDetailsActivity.this, recyclerView, new greenhdvideo_RecyclerTouchListener.ClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            greenhdvideo_VideoModel dataModel = dataModelArrayList.get(position);
                            registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri downloadUri = Uri.parse(dataModel.getUrl());
                            DownloadManager.Request request = new DownloadManager.Request(downloadUri);

                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            // The extension comes from the entry's type; for example type "mp4"
                            // gives allvideo.mp4 in the shared folder.
                            String fileName = "allvideo." + dataModel.getType();
                            File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/all social media Downloads");
                            // Both branches create the folder if needed and set the same
                            // destination under the public Pictures directory.
                            if (!file.isDirectory()) {
                                file.mkdirs();
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/all social media Downloads/" + fileName);
                            } else {
                                file.mkdirs();
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/all social media Downloads/" + fileName);
                            }
                            Toast.makeText(greenhdvideo_LikeeVideoDetailsActivity.this, "Download Started", Toast.LENGTH_SHORT).show();
                            downloadID = downloadManager.enqueue(request);
                            bottomSheetDialog.dismiss();
                        }

                        @Override
                        public void onLongClick(View view, int position) {

                        }
                    }));
                }else{
                    // Exceptions here are only logged, unlike the outer catch, so a failed enqueue
                    // shows no toast. The progress dialog is already dismissed by then.
                    try {
                        if (alertDialog.isShowing()){
                            alertDialog.dismiss();
                        }
                        // Registered before enqueue, so the receiver is in place when the
                        // completion broadcast arrives.
                        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri downloadUri = Uri.parse(videourl);
                        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/all social media Downloads");
                        if (!file.isDirectory()) {
                            file.mkdirs();
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/all social media Downloads/" + "allvideo.mp4");
                        } else {
                            file.mkdirs();
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/all social media Downloads/" + "allvideo.mp4");
                        }
                        Toast.makeText(greenhdvideo_LikeeVideoDetailsActivity.this, "Download Started", Toast.LENGTH_SHORT).show();
                        downloadID = downloadManager.enqueue(request);
                        Log.d("Result", videourl);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(greenhdvideo_LikeeVideoDetailsActivity.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                if (alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
            }

        }
    }

    /**
     * Needs recyclerView and bottomSheetDialog from the fallback branch of onPostExecute and
     * dataModelArrayList from the response. A fresh adapter is built on each call, and the sheet,
     * which can't be cancelled, is shown only here; it closes through its close icon or a tap on a
     * row.
     */
    private void setupRecycler() {
        rvAdapter = new greenhdvideo_VideoAdapter(this, dataModelArrayList);
        recyclerView.setAdapter(rvAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        bottomSheetDialog.show();
    }

}
