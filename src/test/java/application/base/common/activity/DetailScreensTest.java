/*
 * Opens the detail screens as the app does: a plain activity calls showDetail, and the screen is
 * then built from the intent it started. page() waits for the HTML that the screen posts into its
 * WebView and strips whitespace, so assertions match markup whatever its formatting. The tests
 * cover the article, general, HTML and self screens' titles, cleaned markup and field visibility,
 * and how the WebView's progress bar follows loading.
 */
package application.base.common.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import application.base.common.R;
import application.base.common.model.ArticleModel;
import application.base.common.model.DataModel;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /** showDetail from an activity, then the screen started with the intent it sent. */
    static <T extends Activity> T open(Class<T> cls, Consumer<Activity> showDetail) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        showDetail.accept(host);
        // Fails unless showDetail started exactly the expected screen class.
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(cls.getName(), sent.getComponent().getClassName());
        // The sent intent carries the model extras into the screen being built.
        return Robolectric.buildActivity(cls, sent).setup().get();
    }

    /** Waits for the parsing thread's post; returns the page with whitespace removed. */
    static String page(Activity a) throws InterruptedException {
        WebView web = a.findViewById(R.id.webView);
        // Up to 250 polls of 20 ms, about five seconds, idling the main looper so the parsing
        // thread's post is delivered.
        for (int i = 0; i < 250 && shadowOf(web).getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(web).getLastLoadDataWithBaseURL();
        assertNull(load.baseUrl);
        assertFalse("loading tip still up", ShadowDialog.getLatestDialog().isShowing());
        // With whitespace gone, attributes run together, which is why the assertions below read
        // "<imgsrc=".
        return load.data.replaceAll("\\s+", "");
    }

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // The top bar keeps its title in a separate title view; every other id is read as a
        // TextView.
        return v instanceof QMUITopBarLayout ? ((QMUITopBarLayout) v).getTitleView().getText().toString()
                : ((TextView) v).getText().toString();
    }

    @Test
    public void articleScreenCleansTheAssetFileOrTheModelContent() throws Exception {
        ArticleModel article = new ArticleModel();
        article.title = "示例文章";
        // A path under the app's assets, which the screen loads in place of model content.
        article.filePath = "article/sample.html";
        DetailArticleActivity a = open(DetailArticleActivity.class, h -> DetailArticleActivity.showDetail(h, article));
        String html = page(a);
        assertEquals("示例文章", text(a, R.id.topBar));
        assertTrue(html.contains("这是一篇放在资源目录中的示例文章"));
        // Images get an inline style so they fit the width, and no href survives anywhere in the
        // page.
        assertTrue(html.contains("<imgsrc=\"https://img.example/pic.png\"style=\"max-width:100%;height:auto;display:block;\">"));
        assertFalse(html.contains("href"));
        // A viewport meta tag is inserted just before the closing head tag.
        assertTrue(html.contains("<metaname=\"viewport\"content=\"width=device-width,initial-scale=1.0\"></head>"));
        // The top bar's back button finishes the screen.
        a.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(a.isFinishing());

        DataModel m = new DataModel();
        m.title = "新闻";
        m.content = "<p>正文<a href=\"http://x\">链接</a></p>";
        DetailArticleActivity b = open(DetailArticleActivity.class, h -> DetailArticleActivity.showDetail(h, m));
        // For a DataModel the content field is the page body; the link keeps its text but loses
        // its href.
        assertTrue(page(b).contains("<p>正文<a>链接</a></p>"));
        assertEquals("新闻", text(b, R.id.topBar));
    }

    @Test
    public void generalAndHtmlScreensBuildTheirPage() throws Exception {
        DataModel m = new DataModel();
        m.title = "电影";
        m.firstComment = "<p>长评</p>";
        m.content = "<p>正文</p>";
        m.actors = "演员甲";
        m.des = "剧情";
        m.shortComment = "短评";
        assertTrue(page(open(DetailGeneralActivity.class, h -> DetailGeneralActivity.showDetail(h, m)))
                .contains("<p>长评</p><p>正文</p>"));
        String plot = page(open(DetailHtmlActivity.class, h -> DetailHtmlActivity.showDetail(h, m, 0)));
        // Index 0 gives actors and plot and leaves the short comments out; index 2, below, gives
        // short comments before the long one.
        assertTrue(plot.contains("演员甲<br><br><h3>影视剧情：</h3>剧情"));
        assertFalse(plot.contains("短评"));
        String comments = page(open(DetailHtmlActivity.class, h -> DetailHtmlActivity.showDetail(h, m, 2)));
        assertTrue(comments.contains("<h3>精选部分简短影视评论：</h3>短评<br><br><h3>优质影视评论：</h3><p>长评</p>"));
    }

    @Test
    public void selfScreenLabelsMovieFieldsAndShowsComicFieldsRaw() {
        DataModel m = new DataModel();
        m.title = "片名";
        m.area = "中国";
        m.rating = "8.5";
        // An empty actors field hides tv_actors, and directors, never set, stays hidden too.
        m.actors = "";
        // The literal /n marker is dropped rather than turned into a line break, joining the two
        // lines.
        m.content = "第一行/n第二行";
        m.img = "http://127.0.0.1:9/poster.jpg";
        DetailSelfActivity movie = open(DetailSelfActivity.class, h -> DetailSelfActivity.showDetail(h, m));
        assertEquals("片名", text(movie, R.id.tv_title2));
        assertEquals("产地：中国", text(movie, R.id.tv_locationName));
        assertEquals("评分：8.5", text(movie, R.id.tv_rating));
        assertEquals(View.GONE, movie.findViewById(R.id.tv_directors).getVisibility());
        assertEquals(View.GONE, movie.findViewById(R.id.tv_actors).getVisibility());
        assertEquals("简介：第一行第二行", text(movie, R.id.tv_content));
        // With img set, bg stays visible; the image load itself is never awaited.
        assertEquals(View.VISIBLE, movie.findViewById(R.id.bg).getVisibility());
        movie.findViewById(R.id.top_bar_left_image).performClick();
        assertTrue(movie.isFinishing());

        // With no image, the comic layout below hides both img and bg.
        m.img = null;
        // Index 1 shows area and rating raw, without the movie labels.
        DetailSelfActivity comic = open(DetailSelfActivity.class, h -> DetailSelfActivity.showDetail(h, m, 1));
        assertEquals("中国", text(comic, R.id.tv_locationName));
        assertEquals("8.5", text(comic, R.id.tv_rating));
        assertEquals(View.INVISIBLE, comic.findViewById(R.id.img).getVisibility());
        assertEquals(View.INVISIBLE, comic.findViewById(R.id.bg).getVisibility());
    }

    @Test
    public void progressBarFollowsLoadingAfterAnOutsideChromeClient() {
        DataModel m = new DataModel();
        m.title = "t";
        DetailGeneralActivity a = open(DetailGeneralActivity.class, h -> DetailGeneralActivity.showDetail(h, m));
        WebView web = a.findViewById(R.id.webView);
        // Set to -1 so a progress value that was never forwarded can be told apart.
        int[] seen = {-1};
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                seen[0] = newProgress;
            }
        });
        // The screen's ProgressBar sits as the WebView's first child.
        ProgressBar bar = (ProgressBar) web.getChildAt(0);
        // The client read back is the one actually installed: the outside client set above must
        // not displace the screen's own handling, so both the bar and seen update.
        WebChromeClient installed = shadowOf(web).getWebChromeClient();
        installed.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        assertEquals(40, seen[0]);
        installed.onProgressChanged(web, 100);
        // At 100 the bar is hidden, and the value is still forwarded.
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(100, seen[0]);
    }
}
