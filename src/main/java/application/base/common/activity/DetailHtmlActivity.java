/*
 * Builds an HTML page from fields of a DataModel and shows it in a web view. showDetail passes the
 * model and a type. init picks the plot section for type 0 and the review sections otherwise,
 * joins them under headings after the actors line, and hands the text to getArticle. getArticle
 * parses it with Jsoup on a new thread, fits images to the width and strips link targets. It then
 * posts the page back to the main thread through topBar.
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

public class DetailHtmlActivity extends AdActivity {
    private ProgressWebView webView;
    private QMUITopBarLayout topBar;

    private void getArticle(String contentStr) {
        showLoading("加载中...");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Parsing yields a full document with a head, which the viewport insert below
                    // depends on.
                    Element doc = Jsoup.parse(contentStr);
                    //删除图片样式
                    Elements images = doc.getElementsByTag("img");
                    for (Element e : images) {
                        e.removeAttr("style");
                        e.removeAttr("width");
                        e.removeAttr("height");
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
                }

            }

        }.start();
    }

    /**
     * type is stored under "type"; init treats 0 as the plot view and any other value as the
     * review view.
     */
    public static void showDetail(Context mContext, DataModel dataModel, int type) {
        Intent intent = new Intent(mContext, DetailHtmlActivity.class);
        intent.putExtra("model", dataModel);
        intent.putExtra("type", type);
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
        // Defaults to 0, the plot view, when the launcher sent no type.
        int type = getIntent().getIntExtra("type", 0);

        DataModel model = (DataModel) getIntent().getSerializableExtra("model");
        topBar.setTitle(model.title);

        String contentStr = "";
        // Example for type 0: actors "A, B" and des "Plot" give "A, B<br><br><h3>影视剧情：</h3>Plot".
        // A null field is concatenated as the text "null".
        if (type == 0) {
            contentStr = model.actors + "<br><br><h3>影视剧情：</h3>" + model.des;
        } else {
            // Any nonzero type lists the short comments, then the first comment, each under its
            // own heading.
            contentStr = model.actors + "<br><br><h3>精选部分简短影视评论：</h3>" + model.shortComment + "<br><br><h3>优质影视评论：</h3>" + model.firstComment;
        }
        getArticle(contentStr);
    }
}
