/*
 * Adds the bar as a child view and routes every chrome client through ProgressChromeClient, which
 * updates the bar before handing each call on.
 */
package application.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView with a thin loading bar along its top edge. The bar follows the page's load progress and
 * hides at 100. A chrome client set from outside is wrapped, so the bar keeps working and the
 * outside client still gets its progress and title calls.
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 3 dp in pixels, e.g. density 2.0 gives 6 px.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // WebView's own LayoutParams take x and y, here 0 and 0, which pins the bar to the top
        // left.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
        // Goes through the override below, so the bar works even when no outside client is ever
        // set.
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // A null client is allowed; the wrapper then only drives the bar.
        super.setWebChromeClient(new ProgressChromeClient(client));
    }

    private class ProgressChromeClient extends WebChromeClient {
        private final WebChromeClient outer;

        ProgressChromeClient(WebChromeClient outer) {
            this.outer = outer;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            if (outer != null) {
                outer.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Only progress and title reach the outer client; other chrome callbacks keep
            // WebChromeClient's defaults.
            if (outer != null) {
                outer.onReceivedTitle(view, title);
            }
        }
    }
}
