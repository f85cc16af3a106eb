/*
 * Shows an HTML article in a web view, taken from a DataModel's content or from an asset file
 * named by an ArticleModel, whichever showDetail put in the intent. init finds the views, then for
 * each model present sets the title and calls getArticle. getArticle parses the markup with Jsoup
 * on a new thread, fits images to the width and strips link targets. It then posts back through
 * topBar so the indicator is hidden and the page loaded on the main thread, or an error tip shown
 * on failure. If both extras are present, both loads run and the one posted last stays on screen.
 */
package application.base.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import application.base.common.R;
import application.base.common.ad.AdActivity;
import application.base.common.app.App;
import application.base.common.model.ArticleModel;
import application.base.common.model.DataModel;
import application.base.common.view.ProgressWebView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailArticleActivity extends AdActivity {
    /**
     * Both views are assigned in init and used from the posted main-thread code, so init must run
     * before any getArticle call.
     */
    private ProgressWebView webView;
    private QMUITopBarLayout topBar;
    /**
     * Read from the intent in init; null when the launcher used the other showDetail overload.
     */
    private DataModel dataModel;
    private ArticleModel articleModel;

    /**
     * Jsoup parsing runs on a fresh thread per call; every view change happens inside topBar.post,
     * which queues it on the main thread, where Android requires view access.
     */
    private void getArticle(String contentStr) {
        showLoading("加载中...");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Jsoup.parse builds a full document with html, head and body even for a bare
                    // fragment, so the serialized result below has a </head> for the viewport
                    // insert.
                    Element doc = Jsoup.parse(contentStr);
                    //删除图片样式
                    Elements images = doc.getElementsByTag("img");
                    for (Element e : images) {
                        // Width, height and any old inline style are dropped first, so the single
                        // style set below alone decides size: at most the view width, with height
                        // scaled to keep the aspect ratio.
                        e.removeAttr("style");
                        e.removeAttr("width");
                        e.removeAttr("height");
                        e.attr("style", "max-width:100%; height:auto; display:block;");
                    }
                    // 删除链接
                    Elements links = doc.getElementsByTag("a");
                    for (Element e : links) {
                        // Anchors keep their text but lose their target, so taps in the page do
                        // not navigate away.
                        e.removeAttr("href");
                    }
                    String result = doc.toString();

                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // 在</head>前插入viewport
                            String html = result.replaceFirst("(?i)</head>", "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" + "</head>");
                            // A null base URL leaves relative image or link paths with no site to
                            // resolve against, so only absolute URLs load.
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

    /**
     * The string is parsed as HTML markup. Images and inline
     * background images are removed, and no viewport meta is inserted.
     */
    private void getArticleNoImage(String html) {
        showLoading("加载中...");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Element doc = Jsoup.parse(html);
                    //删除图片
                    Elements images = doc.getElementsByTag("img");
                    for (Element e : images) {
                        e.remove();
                    }
                    Elements backgroundImages = doc.select("[style*=\"background-image\"]");
                    for (Element e : backgroundImages) {
                        e.remove();
                    }

                    // 删除链接
                    Elements links = doc.getElementsByTag("a");
                    for (Element e : links) {
                        e.removeAttr("href");
                    }
                    Elements replyReads = doc.getElementsByClass("reply-read");
                    if (replyReads != null) {
                        replyReads.remove();
                    }
                    String result = doc.html();
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
                        }
                    });

                } catch (Exception e) {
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

    /**
     * Reads an asset as text in the platform default charset. readLine drops line ends, so lines
     * are joined with nothing between them: "a" and "b" become "ab". Any failure, such as a
     * missing file, is printed and whatever was read so far is returned, possibly an empty string;
     * try-with-resources closes the reader either way.
     */
    public static String getStringFromAssets(String fileName) {
        StringBuffer sb = new StringBuffer();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(App.getContext().getAssets().open(fileName)))) {
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Stores the article under "articleModel", the key init reads to load an asset file.
     */
    public static void showDetail(Context mContext, ArticleModel articleModel) {
        Intent intent = new Intent(mContext, DetailArticleActivity.class);
        intent.putExtra("articleModel", articleModel);
        mContext.startActivity(intent);
    }

    /**
     * Stores the model under "model"; init loads its content field as HTML.
     */
    public static void showDetail(Context mContext, DataModel dataModel) {
        Intent intent = new Intent(mContext, DetailArticleActivity.class);
        intent.putExtra("model", dataModel);
        mContext.startActivity(intent);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The same layout the other web-view detail screens inflate; it must contain topBar and
     * webView.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_analysis;
    }

    @Override
    protected void init() {
        topBar = findViewById(R.id.topBar);
        webView = findViewById(R.id.webView);

        // The back arrow closes this screen through onBackClick.
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
        // getSerializableExtra returns null when the key is absent, hence the check before each
        // load.
        dataModel = (DataModel) getIntent().getSerializableExtra("model");
        if (dataModel != null) {
            topBar.setTitle(dataModel.title);
            getArticle(dataModel.content);
        }
        articleModel = (ArticleModel) getIntent().getSerializableExtra("articleModel");
        if (articleModel != null) {
            topBar.setTitle(articleModel.title);
            // filePath names a file under the app's assets; if it cannot be read, an empty string
            // goes to getArticle and the page shows nothing.
            getArticle(getStringFromAssets(articleModel.filePath));
        }
    }
}
