/*
 * Builds and shows a modal dialog that hosts a WebView for a given page, sized as a fraction of
 * the screen and offset from its center. The float overload of showWebPage does the work: it
 * stacks the WebView, a loading spinner, an optional title image and a close button in one
 * RelativeLayout, then sizes the dialog window before showing it. The spinner is toggled by the
 * WebViewClient's page start and finish callbacks, and the page background switches between
 * transparent and white depending on whether a link stays on the first page's host. WebViewDialog
 * keeps the dialog fullscreen and, on newer platforms, immersive.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class WebManager {

    /**
     * Displays a webview with the <b>url</b>
     * 
     * @param display_on
     *            The android activity that the webview is displayed on
     * @param url
     *            The web page url that needs display
     * @param align
     *            Defining the positioned center
     * @param offsetX
     *            The X-axis offset relative to gravity
     * @param offsetY
     *            The Y-axis offset relative to gravity
     * @param h_rate
     *            The percentage of the height of the screen
     * @param w_rate
     *            The percentage of the width of the screen
     */
    public static Dialog showWebPage(Activity display_on, String url, int align, int offsetX, int offsetY, double h_rate, double w_rate) {
        WindowManager wm = display_on.getWindowManager();
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            int screenHeight = size.y;
        } else {
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
        }

        // Narrows both rates to float and hands off to the float overload, which does all of the
        // layout and display.
        return showWebPage(display_on, url, align, offsetX, offsetY, (float) h_rate, (float) w_rate);
    }

    /**
     * Displays a webview with the <b>url</b>
     * 
     * @param display_on
     *            The android activity that the webview is displayed on
     * @param url
     *            The web page url that needs display
     * @param align
     *            Defining the positioned center
     * @param offsetX
     *            The X-axis offset relative to gravity
     * @param offsetY
     *            The Y-axis offset relative to gravity
     * @param h_rate
     *            The percentage of the height of the screen
     * @param w_rate
     *            The percentage of the width of the screen
     */
    public static Dialog showWebPage(final Activity display_on, final String url, int align, int offsetX, int offsetY, float h_rate, float w_rate) {
        int screenHeight;
        int screenWidth;
        // Exactly 0.0 means full size: full screen height and decor view width are used and w_rate
        // is ignored. Otherwise both rates scale, e.g. h_rate 0.8 on a 1920 px tall display gives
        // 1536 px. Width comes from the activity's decor view, which reports 0 until it has been
        // laid out, so this must run after the activity's first layout pass.
        if (String.valueOf(h_rate).equals("0.0")) {
            screenHeight = getScreenHeight(display_on);
            screenWidth = display_on.getWindow().getDecorView().getWidth();
        } else {
            screenHeight = (int) (getScreenHeight(display_on) * h_rate);
            screenWidth = (int) (display_on.getWindow().getDecorView().getWidth() * w_rate);
        }
        // Gravity is fixed to center, so offsetX and offsetY shift the dialog away from the screen
        // center.
        int gravity = Gravity.CENTER;
        RelativeLayout relRoot = new RelativeLayout(display_on);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relRoot.setLayoutParams(layout);

        final ProgressBar progressBar = new ProgressBar(display_on);
        RelativeLayout.LayoutParams progressBarLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBarLayout);
        // Hidden until the first page starts loading; the WebViewClient below shows and hides it.
        progressBar.setVisibility(View.INVISIBLE);

        // create dialog
        int style = display_on.getResources().getIdentifier("webview_dialog_CustomDialog", "style", display_on.getPackageName());
        // The theme is looked up by name in the host app's resources; if it is absent
        // getIdentifier returns 0 and the dialog uses the default dialog theme.
        final WebViewDialog dialog = new WebViewDialog(display_on, style);
        // Window features must be requested before setContentView, which is why this comes before
        // the content is attached.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // create webview
        WebView webview = new WebView(display_on);
        RelativeLayout.LayoutParams webviewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(webviewLayout);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);

        // Sets the default zoom from the screen density on top of the wide viewport and overview
        // settings above.
        setWebZoom(webview.getSettings(), display_on);
        // Consuming the long press stops the WebView's default long-press handling, such as text
        // selection.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        final String firstPageHost = url.split("\\/")[2];
        webview.setBackgroundColor(Color.TRANSPARENT); // transparent
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("SnailUtil", "load page started");
                progressBar.setVisibility(View.VISIBLE);
            }

            // Links whose URL contains the first page's host keep the transparent background; any
            // other site gets a white one so it is readable on its own. Returning the superclass
            // result lets the WebView load the link itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains(firstPageHost)) {
                    view.setBackgroundColor(Color.TRANSPARENT); //透明
                } else {
                    view.setBackgroundColor(Color.WHITE);
                }
                return super.shouldOverrideUrlLoading(view, url);
            };

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("SnailUtil", "load page finished");
                progressBar.setVisibility(View.INVISIBLE);
            }

        });
        // Adds the fullscreen flag on KitKat and later before the content view is set.
        dialog.applyCompat();
        // Children are added in drawing order, so the spinner, title image and close button are
        // drawn over the WebView.
        relRoot.addView(webview);
        relRoot.addView(progressBar);
        imageViewLayout(webview, dialog, relRoot, display_on);
        btnLayout(webview, dialog, relRoot, display_on);
        dialog.setContentView(relRoot);

        // Tapping outside the dialog's window cancels it, as does the close button.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(gravity);
        lp.x = offsetX;
        lp.y = offsetY;
        // The computed pixel sizes replace the window's own size, so the dialog is not sized by
        // its content.
        lp.width = screenWidth;
        lp.height = screenHeight;
        dialogWindow.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Maps low density to CLOSE, medium to MEDIUM and high to FAR; any other density, such as
     * xhdpi, keeps the MEDIUM default.
     */
    private static void setWebZoom(WebSettings settings, Activity display_on) {
        DisplayMetrics metrics = new DisplayMetrics();
        display_on.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        int densityDpi = metrics.densityDpi;
        switch (densityDpi) {
        case DisplayMetrics.DENSITY_LOW:
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            zoomDensity = WebSettings.ZoomDensity.FAR;
            break;
        }

        settings.setDefaultZoom(zoomDensity);
    }

    /**
     * Reports the default display's height in pixels, used by showWebPage for the dialog height.
     */
    private static int getScreenHeight(Activity display_on) {
        WindowManager wm = display_on.getWindowManager();

        Display display = wm.getDefaultDisplay();

        return display.getHeight();
    }

    private static int getScreenWidth(Activity display_on) {
        WindowManager wm = display_on.getWindowManager();

        Display display = wm.getDefaultDisplay();

        return display.getWidth();
    }

    /**
     * Adds a close button at the top right of the root layout (no vertical rule is set, so it
     * stays at the top); clicking it dismisses the dialog.
     */
    private static void btnLayout(WebView webview, final Dialog dialog, RelativeLayout relRoot, Activity display_on) {
        RelativeLayout.LayoutParams btnlayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnlayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, webview.getId());
        ImageButton button = new ImageButton(display_on);
        int id = display_on.getResources().getIdentifier("webview_dialog_close", "drawable", display_on.getPackageName());
        button.setBackgroundResource(id);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        relRoot.addView(button, btnlayout);

    }

    /**
     * Adds a full-width title image at the top of the layout only when the host app supplies a
     * drawable named webview_dialog_title.
     */
    private static void imageViewLayout(WebView webview, final Dialog dialog, RelativeLayout relRoot, Activity display_on) {

        RelativeLayout.LayoutParams imageViewlayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageViewlayout.addRule(RelativeLayout.ALIGN_TOP);
        imageViewlayout.addRule(RelativeLayout.ABOVE, webview.getId());
        ImageView imageView = new ImageView(display_on);

        int id = display_on.getResources().getIdentifier("webview_dialog_title", "drawable", display_on.getPackageName());

        // getIdentifier returns 0 for a missing resource, so without the drawable no title image
        // is added.
        if (id == 0) {
            return;
        }

        Drawable drawable = display_on.getResources().getDrawable(id);
        imageView.setImageDrawable(drawable);
        relRoot.addView(imageView, imageViewlayout);

    }

    /**
     * Dialog bound to an Activity that keeps its window fullscreen; both constructors cast the
     * context, so a non-Activity context throws ClassCastException.
     */
    static class WebViewDialog extends Dialog {
        public WebViewDialog(Context context) {
            super(context);
            this.setOwnerActivity((Activity) context);
        }

        public WebViewDialog(Context context, int themeResId) {
            super(context, themeResId);
            this.setOwnerActivity((Activity) context);
        }

        /**
         * Does nothing below KitKat; those versions instead get the fullscreen flag each time the
         * window gains focus.
         */
        public void applyCompat() {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return;
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            // Reapplied on every focus gain, so the status and navigation bars are hidden again
            // whenever the dialog regains focus. Immersive sticky lets a swipe reveal the bars
            // briefly without leaving immersive mode.
            if (hasFocus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
                                                                                                              // navigation
                                                                                                              // bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                } else {
                    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }

    }

}
