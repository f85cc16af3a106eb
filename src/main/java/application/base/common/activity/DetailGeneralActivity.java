/*
 * Shows a DataModel as HTML in a web view, with its firstComment placed ahead of its content when
 * present. showDetail puts the model in the intent under "model". init reads it, sets the title
 * and passes the combined markup to getArticle. getArticle parses it with Jsoup on a new thread,
 * fits images to the width and strips link targets. It then posts the page, or an error tip, back
 * to the main thread through topBar.
 */
package application.base.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import application.base.common.R;
import application.base.common.ad.AdActivity;
import application.base.common.model.DataModel;
import application.base.common.view.ProgressWebView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailGeneralActivity extends AdActivity {
    private ProgressWebView webView;
    private QMUITopBarLayout topBar;

    /**
     * Each call starts its own thread; the views are only touched inside topBar.post, which runs
     * that code on the main thread.
     */
    private void getArticle(String contentStr) {
        showLoading("加载中...");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Element doc = Jsoup.parse(contentStr);
                    //删除图片样式
                    Elements images = doc.getElementsByTag("img");
                    for (Element e : images) {
                        e.removeAttr("style");
                        e.removeAttr("width");
                        e.removeAttr("height");
                        // Replaces any old size settings so images never exceed the view width and
                        // keep their aspect ratio.
                        e.attr("style", "max-width:100%; height:auto; display:block;");
                    }
                    // 删除链接
                    Elements links = doc.getElementsByTag("a");
                    for (Element e : links) {
                        e.removeAttr("href");
                    }
                    String result = doc.toString();

                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // 在</head>前插入viewport
                            String html = result.replaceFirst("(?i)</head>", "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" + "</head>");
                            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // The indicator is hidden and a retry tip is shown, both on the main thread.
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showErrorTip(topBar, "加载失败，请重试！");
                        }
                    });
                }

            }

        }.start();
    }


    public static void showDetail(Context mContext, DataModel dataModel) {
        Intent intent = new Intent(mContext, DetailGeneralActivity.class);
        intent.putExtra("model", dataModel);
        mContext.startActivity(intent);
    }


    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_analysis;
    }

    @Override
    protected void init() {
        topBar = findViewById(R.id.topBar);
        webView = findViewById(R.id.webView);

        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
        // The intent must carry a DataModel under "model"; its title is read directly.
        DataModel model = (DataModel) getIntent().getSerializableExtra("model");
        topBar.setTitle(model.title);

        // Example: firstComment "<p>A</p>" and content "<p>B</p>" give "<p>A</p><p>B</p>"; with
        // firstComment null, only content is used.
        String contentStr = model.firstComment != null ? model.firstComment+model.content : model.content;
        getArticle(contentStr);
    }
}
