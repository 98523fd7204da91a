/*
 * Shows a preview of one file and offers to open it in another app. onResume, run once per created
 * view, copies or downloads the file into a previews folder under the app's files directory, fills
 * openIntent with a content URI for it, and calls loadPreview, either directly for the Local
 * service or after the download through PreviewDownloadDelegate and DownloadResultCallback.
 * loadPreview picks a viewer from the MIME type guessed from the file name, or from the start of
 * the Base64 content when there is no file object: Glide for images, the WebView for text,
 * GraphView for PDFs and MediaPlayer for audio and video. PDF pages are drawn on a background
 * thread held in renderThread, and the page and zoom buttons change pageNumber and zoom before
 * asking for a new render.
 */
package com.ixvimex.Rainbow.DisplayFile;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.cloud.LocalFileService;
import com.ixvimex.Rainbow.dialogs.ProgressDialogFragment;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;
import com.jsibbold.zoomage.ZoomageView;

import app.buffer.BinaryBuffer;
import app.draw.FillStyle;
import app.draw.PathData;
import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.List;

public class FilePreviewFragment extends BaseBrowseFragment implements SurfaceHolder.Callback {
    private ZoomageView imageView;
    /**
     * True between surfaceCreated and surfaceDestroyed; showVideo prepares the player itself only
     * when the surface already exists.
     */
    private boolean surfaceReady = false;
    /**
     * Set once media preparation has started for the current surface, so showVideo and
     * surfaceCreated do not both prepare the player; surfaceDestroyed clears it.
     */
    private boolean mediaStarted = false;
    private SurfaceView surfaceView;
    private WebView webView;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    /**
     * Non-null while a page render runs; renderPage starts no new render until PageRenderTask sets
     * it back to null, and refreshPage keeps polling while it is set.
     */
    Thread renderThread;
    /**
     * Copy of the file inside the previews folder; onDestroy deletes it.
     */
    File previewFile;
    ProgressDialogFragment loadingDialog;
    GraphView pdfView;
    protected LinearLayout navMenu;
    /**
     * One-based page shown in the PDF view, kept between 1 and the document's page count by the
     * navigation methods.
     */
    private int pageNumber;
    ImageButton prevBtn;
    ImageButton nextBtn;
    ImageButton zoomInBtn;
    ImageButton zoomOutBtn;
    /**
     * Render scale for PDF pages, starting at 1.0 and held between 0.25 and 3.0 by zoomIn and
     * zoomOut.
     */
    private float zoom;
    private LinearLayout navLayout;
    /**
     * Set in onCreateView and cleared by the first onResume, so the file is fetched once per
     * created view and not on every resume.
     */
    private boolean pendingLoad;
    private HashMap<String, String> typesByPrefix;
    /**
     * ACTION_VIEW intent for the preview copy; loadPreview checks which apps can handle it and
     * openWithExternalApp sends it.
     */
    protected Intent openIntent;
    private boolean hasViewer;
    HttpRequest dataSource;
    FileObj fileObj;
    /**
     * Scratch file holding PDF, audio or video bytes; prepareMedia reads the player's data from
     * it.
     */
    private File tempFile;

    /**
     * Steps back one page when a PDF is loaded and the view is past page 1, re-enables both zoom
     * buttons, hides the back button on reaching page 1 and shows the forward button again.
     */
    final void showPrevPage() {
        if (this.pdfView.pdfFile != null && this.pageNumber > 1) {
            this.pageNumber--;
            this.zoomOutBtn.setEnabled(true);
            this.zoomInBtn.setEnabled(true);
            renderPage(this.pageNumber, this.zoom);
            if (this.pageNumber == 1) {
                this.prevBtn.setVisibility(ViewGroup.INVISIBLE);
            }
            if (this.nextBtn.getVisibility() == ViewGroup.INVISIBLE) {
                this.nextBtn.setVisibility(ViewGroup.VISIBLE);
            }
        }
    }

    // Keeps the status of the page view updated every second while a page is being rendered
    final void refreshPage() {
        if (this.renderThread == null) {
            this.pdfView.updateStatus();
            return;
        }
        this.pdfView.updateStatus();
        // RedrawRunnable calls back here, so this repeats every second until PageRenderTask clears
        // renderThread; the next call then updates the status once more and stops.
        this.pdfView.postDelayed(new RedrawRunnable(this), 1000);
    }

    final void zoomIn() {
        if (this.pdfView.pdfFile != null && this.zoom < 3.0f) {
            // Each step multiplies by 1.5, so from 1.0 the zoom goes to 1.5, then 2.25, then
            // 3.375, which is capped to 3.0 and disables the zoom-in button.
            this.zoom *= 1.5f;
            if (this.zoom > 3.0f) {
                this.zoom = 3.0f;
            }
            if (this.zoom >= 3.0f) {
                this.zoomInBtn.setEnabled(false);
            } else {
                this.zoomInBtn.setEnabled(true);
            }
            this.zoomOutBtn.setEnabled(true);
            renderPage(this.pageNumber, this.zoom);
        }

    }

    final void zoomOut() {
        if (this.pdfView.pdfFile != null && this.zoom > 0.25f) {
            // Each step divides by 1.5: from 1.0 it goes to about 0.667, 0.444, 0.296, then 0.198,
            // which is raised to 0.25 and disables the zoom-out button.
            this.zoom /= 1.5f;
            if (this.zoom < 0.25f) {
                this.zoom = 0.25f;
            }
            if (this.zoom <= 0.25f) {
                this.zoomOutBtn.setEnabled(false);
            } else {
                this.zoomOutBtn.setEnabled(true);
            }
            this.zoomInBtn.setEnabled(true);
            renderPage(this.pageNumber, this.zoom);
        }

    }

    final void showNextPage() {
        // Advances only when a PDF is loaded and the current page comes before the last page
        // reported by getNumPages.
        if (this.pdfView.pdfFile != null && this.pageNumber < this.pdfView.pdfFile.getNumPages()) {
            this.pageNumber++;
            this.zoomOutBtn.setEnabled(true);
            this.zoomInBtn.setEnabled(true);
            renderPage(this.pageNumber, this.zoom);
            if (this.prevBtn.getVisibility() == ViewGroup.INVISIBLE) {
                this.prevBtn.setVisibility(ViewGroup.VISIBLE);
            }
            // Reaching the last page hides the forward button; showPrevPage shows it again.
            if (this.pageNumber == this.pdfView.pdfFile.getNumPages()) {
                this.nextBtn.setVisibility(ViewGroup.INVISIBLE);
            }
        }

    }

    /**
     * Hook for subclasses, called by loadPreview only when some installed app can handle
     * openIntent; it does nothing here.
     */
    protected void onPreviewStart() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view, container, false);
        // Arms the one-time load that onResume performs, so setDataObj and setfObj must supply the
        // source and file before the fragment resumes.
        this.pendingLoad = true;
        this.previewFile = null;
        this.navMenu = rootView.findViewById(R.id.navMenuLayout);
        this.loadingDialog = new ProgressDialogFragment();
        loadingDialog.setTextDescription("Please wait while the file is being downloaded");
        this.handler = new Handler();
        this.pageNumber = 1;
        this.zoom = 1.0f;
        this.webView = rootView.findViewById(R.id.webView);
        this.imageView = rootView.findViewById(R.id.imageView);
        this.surfaceView = rootView.findViewById(R.id.surfaceView);
        this.pdfView = rootView.findViewById(R.id.graphPDF);
        // All viewers start hidden; loadPreview and the show methods reveal only the one that fits
        // the file.
        pdfView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.GONE);
        this.navLayout = rootView.findViewById(R.id.navLayout);
        // First five Base64 characters of a file's content mapped to its preview type
        typesByPrefix = new HashMap();
        typesByPrefix.put("IVBOR", "Photo");
        typesByPrefix.put("R0LGO", "Photo");
        typesByPrefix.put("PD94B", "Photo");
        typesByPrefix.put("/9J/4", "Photo");
        typesByPrefix.put("AAAAF", "Video");
        typesByPrefix.put("AAAAH", "Video");
        typesByPrefix.put("SUQZA", "Audio");
        typesByPrefix.put("//UQB", "Audio");
        typesByPrefix.put("JVBER", "PDF");
        typesByPrefix.put("I2LTC", "Text");
        typesByPrefix.put("ZGF0Y", "Text");
        typesByPrefix.put("UESDB", "XLSX");
        this.prevBtn = rootView.findViewById(R.id.prevPageBtn);
        prevBtn.setOnClickListener(new PrevPageClickListener(this));
        this.nextBtn = rootView.findViewById(R.id.nextPageBtn);
        nextBtn.setOnClickListener(new NextPageClickListener(this));
        this.zoomInBtn = rootView.findViewById(R.id.zoomInBtn);
        zoomInBtn.setOnClickListener(new ZoomInClickListener(this));
        this.zoomOutBtn = rootView.findViewById(R.id.zoomOutBtn);
        zoomOutBtn.setOnClickListener(new ZoomOutClickListener(this));
        ((Button) rootView.findViewById(R.id.openBtn)).setOnClickListener(new OpenFileClickListener(this));
        // The menu with the open button stays hidden until loadPreview finds an app for
        // openIntent.
        this.navMenu.setVisibility(View.GONE);
        this.openIntent = new Intent(Intent.ACTION_VIEW);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the preview copy made in onResume so it does not build up in the previews
        // folder.
        if (this.previewFile != null) {
            this.previewFile.delete();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the fragment leaves the foreground.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.pendingLoad) {
            this.pendingLoad = false;
            // Without a data source nothing is fetched, and since pendingLoad is already cleared,
            // later resumes do not retry.
            if (this.dataSource == null) {
                Toast.makeText(myApp.getAppContext(), "No Network! Please check your network settings and try again!", Toast.LENGTH_LONG).show();
                return;
            } else if (this.fileObj != null) {
                // A file from any service other than the one named Local is fetched through
                // LocalFileService, and the preview appears later through PreviewDownloadDelegate
                // and DownloadResultCallback.
                if (!this.dataSource.getWorkingServiceName().equals("Local")) {
                    File sandboxDir = new File(getActivity().getFilesDir(), "previews");
                    sandboxDir.mkdirs();
                    this.previewFile = resolvePreviewFile(sandboxDir, this.fileObj.fileName);
                    // A null result means the file name would resolve outside the previews folder,
                    // so nothing is written.
                    if (this.previewFile == null) {
                        Toast.makeText(myApp.getAppContext(), "The file could not be opened.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    this.loadingDialog.showProgress();
                    LocalFileService client = new LocalFileService();
                    client.setTransferDelegate(new PreviewDownloadDelegate(this));
                    // The target is the previews folder; DownloadResultCallback later builds its
                    // content URI from previewFile in that folder.
                    client.moveFile(this.fileObj, previewFile.getParent());
                    return;
                }
                // For the Local service the file is copied straight from the data source's path
                // and previewed at once, without the spinner.
                File localFile = new File(this.dataSource.getFilePath());
                File previewsDir = new File(getActivity().getFilesDir(), "previews");
                previewsDir.mkdirs();
                this.previewFile = resolvePreviewFile(previewsDir, this.fileObj.fileName);
                if (this.previewFile == null) {
                    Toast.makeText(myApp.getAppContext(), "The file could not be opened.", Toast.LENGTH_LONG).show();
                    return;
                }
                myApp.copyFile(localFile, previewFile);
                // Builds the same content URI, stream extra, MIME type and read grant that
                // DownloadResultCallback sets for downloaded files.
                Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.ixvimex.Rainbow.fileprovider", this.previewFile);
                this.openIntent.putExtra("android.intent.extra.STREAM", contentUri);
                this.openIntent.setDataAndType(contentUri, URLConnection.guessContentTypeFromName(this.fileObj.fileName));
                this.openIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                loadPreview();
            }
        }
    }

    /**
     * Returns the file for name inside dir only when its canonical path starts with dir's
     * canonical path plus a separator; a name such as ../x therefore gives null, and an
     * IOException while resolving also gives null.
     */
    private File resolvePreviewFile(File dir, String name) {
        try {
            File file = new File(dir, name);
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base) ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Read by onResume, so it must be set first; a null source makes onResume show the no-network
     * message.
     */
    public void setDataObj(HttpRequest dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Read by onResume and loadPreview; when it is null at resume time, onResume fetches nothing.
     */
    public void setfObj(FileObj fileObj) {
        this.fileObj = fileObj;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.d("", "changed");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        surfaceReady = true;

        // Prepares the player here when showVideo ran before the surface existed; mediaStarted
        // keeps it from being prepared twice.
        if (!this.mediaStarted) {
            this.mediaStarted = true;
            prepareMedia(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing both flags lets the next surfaceCreated prepare the player again for the new
        // surface.
        surfaceReady = false;
        mediaStarted = false;
    }

    private void showPdf(byte[] fileBytes) {
        this.pdfView.setVisibility(View.VISIBLE);
        // These static settings are assigned before the document is loaded and its first page is
        // drawn.
        PathData.showImages = true;
        FillStyle.antiAlias = true;
        d.c.a.e.h.a = false;
        f.a.a.c.a_2.a = false;
        this.pdfView.imageView.setImageBitmap(this.pdfView.pageBitmap);
        try {
            // loadDocument reads from a file, so the bytes are first written to a temporary one.
            this.tempFile = File.createTempFile("audio", "pdf");
            this.tempFile.deleteOnExit();
            FileOutputStream fOutStream = new FileOutputStream(this.tempFile);
            fOutStream.write(fileBytes);
            fOutStream.close();
            this.navLayout.setVisibility(View.VISIBLE);
            this.loadDocument(this.tempFile, "");
            // Draws the current pageNumber at the current zoom on the render thread.
            renderPage(this.pageNumber, this.zoom);
        } catch (Exception e) {
            e.printStackTrace();
            String playBackIssueMessage = "Something went wrong and we could not play the file. Here is the error message: " + e.getMessage();
            Toast.makeText(myApp.getAppContext(), playBackIssueMessage, Toast.LENGTH_LONG).show();
        }

    }

    private void showImage(String base64Encoded) {
        this.webView.setVisibility(View.VISIBLE);
        // The Base64 bytes are embedded as a data URI in an img tag, so the WebView loads no file
        // from disk.
        String imageHtml = "<img src=\"data:image/jpeg;base64," + base64Encoded + "\" />";
        this.webView.loadDataWithBaseURL("http://example.com/my.jpg", imageHtml, "text/html", (String) null, "http://example.com/my.jpg");
    }

    private void showText(String base64Encoded) {
        this.webView.setVisibility(View.VISIBLE);
        // The WebView decodes the Base64 string itself and shows the result as UTF-8 HTML.
        this.webView.loadData(base64Encoded, "text/html; charset=utf-8", "base64");
    }

    protected void loadPreview() {
        // Counts the installed activities that can handle openIntent; at least one makes the menu
        // visible and triggers onPreviewStart.
        List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(this.openIntent, 0);
        this.hasViewer = activities.size() > 0;
        if (!this.hasViewer) {
            this.navMenu.setVisibility(View.GONE);
        } else {
            this.navMenu.setVisibility(View.VISIBLE);
        }
        if (this.hasViewer) {
            onPreviewStart();
        }
        if (this.fileObj != null) {
            // String.valueOf turns a null guess into the text null, which contains none of the
            // words checked below, so a name with no known extension gets its bytes read but no
            // viewer shown.
            String str = String.valueOf(URLConnection.guessContentTypeFromName(this.fileObj.fileName));
            if (str.contains("image")) {
                this.imageView.setVisibility(View.VISIBLE);
                // Glide loads the preview copy into the zoomable image view.
                Glide.with(this).load(this.previewFile).into(this.imageView);
            } else if (str.contains("text")) {
                this.webView.setVisibility(View.VISIBLE);
                // File access is switched on so the WebView can load the file URI of the preview
                // copy.
                this.webView.getSettings().setAllowFileAccess(true);
                this.webView.loadUrl(Uri.fromFile(this.previewFile).toString());
            } else {
                byte[] fileBytes = null;
                try {
                    // Reads the preview copy into an array as long as the file; the PDF, video and
                    // audio viewers all start from these bytes.
                    fileBytes = new byte[((int) this.previewFile.length())];
                    BufferedInputStream bufferInputStream = new BufferedInputStream(new FileInputStream(this.previewFile));
                    bufferInputStream.read(fileBytes);
                    bufferInputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    showNetworkError();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    showNetworkError();
                }
                // Checked in the order pdf, video, audio, so a type such as application/pdf opens
                // the PDF viewer and video/mp4 goes to showVideo.
                if (str.contains("pdf")) {
                    showPdf(fileBytes);
                } else if (str.contains("video")) {
                    showVideo(fileBytes);
                } else if (str.contains("audio")) {
                    showAudio(fileBytes);
                }
            }
        } else {
            byte[] fileBytes = null;
            try {
                fileBytes = new byte[((int) this.previewFile.length())];
                BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(this.previewFile));
                fileInputStream.read(fileBytes);
                fileInputStream.close();
            } catch (FileNotFoundException e3) {
                e3.printStackTrace();
                showNetworkError();
            } catch (IOException e4) {
                e4.printStackTrace();
                showNetworkError();
            }
            // Without a file name the type is guessed from the start of the content
            String encoded = Base64.encodeToString(fileBytes, 0);
            // The first five Base64 characters are upper-cased before the lookup, so the match
            // ignores case; the full encoded string then goes to the image or text viewer.
            String substring = encoded.substring(0, 5);
            if (typesByPrefix.get(substring.toUpperCase()) != null) {
                if (typesByPrefix.get(substring.toUpperCase()).equals("Photo")) {
                    showImage(encoded);
                } else if (typesByPrefix.get(substring.toUpperCase()).equals("Text")) {
                    showText(encoded);
                } else if (typesByPrefix.get(substring.toUpperCase()).equals("PDF")) {
                    showPdf(fileBytes);
                } else if (typesByPrefix.get(substring.toUpperCase()).equals("Audio")) {
                    showAudio(fileBytes);
                } else if (this.typesByPrefix.get(substring.toUpperCase()).equals("Video")) {
                    showVideo(fileBytes);
                }
            } else {
                // Content with an unlisted prefix is handed to the WebView as Base64-encoded UTF-8
                // HTML.
                this.webView.loadData(encoded, "text/html; charset=utf-8", "base64");
            }
        }
    }

    public void showNetworkError() {
        // Stops the download spinner before telling the user, since this is also the failure path
        // of DownloadResultCallback and of the file reads in loadPreview.
        this.loadingDialog.stopSpinner();
        Toast.makeText(myApp.getAppContext(), "No Network! Please check your network settings and try again!", Toast.LENGTH_LONG).show();
    }

    protected void openWithExternalApp() {
        // Sends openIntent through a chooser so the user picks the app; the intent already carries
        // the content URI and read grant.
        getActivity().startActivity(myApp.createChooser(this.openIntent, "Select an application to open the file"));
    }

    private void prepareMedia(SurfaceHolder surfaceHolder) {
        // Releases any earlier player before a new one is created, so each call leaves a single
        // live MediaPlayer.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        try {
            this.mediaPlayer = new MediaPlayer();
            FileInputStream fIn = new FileInputStream(this.tempFile);
            try {
                // Audio passes a null holder, so only video gets a display surface.
                if (surfaceHolder != null) {
                    this.mediaPlayer.setDisplay(surfaceHolder);
                }
                // The player takes the descriptor of tempFile, and the stream is closed in the
                // finally block once the data source is set.
                this.mediaPlayer.setDataSource(fIn.getFD());
            } finally {
                fIn.close();
            }
            // The listener is attached before prepare, and PlayerPreparedListener starts playback
            // once the player is prepared.
            this.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
            this.mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(myApp.getAppContext(), "Something went wrong and we could not play the file. Here is the error message: " + e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            Toast.makeText(myApp.getAppContext(), "Something went wrong and we could not play the file. Here is the error message: " + e2.getMessage(), Toast.LENGTH_LONG).show();
        } catch (IOException e3) {
            e3.printStackTrace();
            Toast.makeText(myApp.getAppContext(), "Something went wrong and we could not play the file. Here is the error message: " + e3.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    private void showVideo(byte[] bytes) {
        this.surfaceView.setVisibility(View.VISIBLE);
        try {
            this.tempFile = File.createTempFile("audio", "mp4");
            this.tempFile.deleteOnExit();
            FileOutputStream fOutStream = new FileOutputStream(this.tempFile);
            fOutStream.write(bytes);
            fOutStream.close();
            SurfaceHolder surfaceHolder = this.surfaceView.getHolder();
            // Registers this fragment for surface events so surfaceCreated can prepare the player
            // if the surface appears later.
            surfaceHolder.addCallback(this);

            // If the surface is already there, preparation happens now; tempFile was written
            // above, so prepareMedia finds the video bytes on either path.
            if (surfaceReady && !this.mediaStarted) {
                this.mediaStarted = true;
                prepareMedia(surfaceHolder);
            }


        } catch (Exception e) {
            e.printStackTrace();
            String playbackProblem = "Something went wrong and we could not play the file. Here is the error message: " + e.getMessage();
            Toast.makeText(myApp.getAppContext(), playbackProblem, Toast.LENGTH_LONG).show();
        }
    }

    private void showAudio(byte[] bytes) {
        try {
            this.tempFile = File.createTempFile("audio", "mp3");
            this.tempFile.deleteOnExit();
            FileOutputStream fOutStream = new FileOutputStream(this.tempFile);
            fOutStream.write(bytes);
            fOutStream.close();
            // Audio needs no surface, so the player is prepared at once with a null holder.
            prepareMedia((SurfaceHolder) null);
        } catch (Exception e) {
            e.printStackTrace();
            String playbackProblem = "Something went wrong and we could not play the file. Here is the error message: " + e.getMessage();
            Toast.makeText(myApp.getAppContext(), playbackProblem, Toast.LENGTH_LONG).show();
        }
    }

    private synchronized void renderPage(int pageNumber, float zoom) {
        // Only one render runs at a time; a request made while renderThread is set starts nothing.
        if (this.renderThread == null) {
            this.pdfView.showMessage("reading page " + pageNumber + ", zoom:" + zoom);
            // renderThread is assigned before refreshPage so that refreshPage sees a running
            // render and schedules its one-second polling.
            this.renderThread = new Thread(new PageRenderTask(this, pageNumber, zoom));
            refreshPage();
            this.renderThread.start();
        }
    }

    void drawPage(int pageNumber, float zoom) {
        try {
            // Sets a null bitmap and updates the image before drawing, so the old page is not
            // shown while the new one is made.
            this.pdfView.setPageBitmap(null);
            this.pdfView.updateImage();
            // The page object is reused when it is already the requested page, as on a zoom
            // change, and fetched again only when the page number differs.
            if (this.pdfView.pdfPage == null || this.pdfView.pdfPage.getPageNumber() != pageNumber) {
                this.pdfView.pdfPage = this.pdfView.pdfFile.a(pageNumber, true);
            }
            float pageWidth = this.pdfView.pdfPage.getWidth();
            float pageHeight = this.pdfView.pdfPage.getHeight();
            // Output size is the page size times zoom, truncated to int: a page 612 wide at zoom
            // 1.5 gives 918.
            int renderWidth = (int) (pageWidth * zoom);
            int renderHeight = (int) (pageHeight * zoom);
            this.pdfView.setPageBitmap(this.pdfView.pdfPage.a(renderWidth, renderHeight, null, true, true));
            this.pdfView.updateImage();
        } catch (Throwable e) {
            Log.e("PDFVIEWER", e.getMessage(), e);
            this.pdfView.showMessage("Exception: " + e.getMessage());
        }
    }

    public void loadDocument(File file, String password) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        ByteBuffer buf;
        try {
            // The whole file is mapped read-only; the mapping stays usable after the
            // RandomAccessFile is closed in the finally block.
            buf = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, raf.getChannel().size());
        } finally {
            raf.close();
        }
        BinaryBuffer buffer = BinaryBuffer.wrapNio(buf);
        // A null password builds the document without a password object; any non-null value is
        // wrapped and passed along.
        if (password == null) {
            this.pdfView.pdfFile = new d.c.a.k(buffer);
        } else {
            this.pdfView.pdfFile = new d.c.a.k(buffer, new d.c.a.d.i(password));
        }
        // A new document opens on the first page, so the back button starts hidden; the forward
        // button is hidden as well when there is only one page.
        this.prevBtn.setVisibility(View.INVISIBLE);

        if (this.pdfView.pdfFile.getNumPages() == 1) {
            this.nextBtn.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public String getHelp() {
        return "The Rainbow application supports images (png, gif, jpg), audio files (mp3), video files (mp4), and PDF files. If you are watching a PDF  file then at the top of the screen you see the arrow buttons that allow you to change page.";
    }
}
