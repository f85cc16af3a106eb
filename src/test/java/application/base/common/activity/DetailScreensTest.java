package application.base.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import application.base.common.view.ProgressWebView;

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

    /** Starts a detail screen the way a caller does: showDetail from an activity, then the intent it sent. */
    static <T extends Activity> T open(Class<T> cls, Consumer<Activity> showDetail) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        showDetail.accept(host);
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(cls.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, sent).setup().get();
    }

    /** Waits for the parsing thread and the post that loads the page. */
    static String renderedHtml(Activity a) throws InterruptedException {
        ProgressWebView web = a.findViewById(R.id.webView);
        for (int i = 0; i < 250 && shadowOf(web).getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(web).getLastLoadDataWithBaseURL();
        assertNotNull("page never loaded", load);
        assertEquals(null, load.baseUrl);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse("loading tip still up", loading.isShowing());
        return load.data;
    }

    static String title(Activity a) {
        return ((QMUITopBarLayout) a.findViewById(R.id.topBar)).getTitleView().getText().toString();
    }

    @Test
    public void articleFromAssetFileIsCleanedUpAndShown() throws Exception {
        ArticleModel article = new ArticleModel();
        article.title = "示例文章";
        article.filePath = "article/sample.html";
        DetailArticleActivity a = open(DetailArticleActivity.class, h -> DetailArticleActivity.showDetail(h, article));

        String html = renderedHtml(a);
        assertEquals("示例文章", title(a));
        assertTrue(html.contains("这是一篇放在资源目录中的示例文章"));
        assertTrue(html.contains("style=\"max-width:100%; height:auto; display:block;\""));
        assertFalse(html.contains("width=\"900\"") || html.contains("900px"));
        assertFalse(html.contains("href"));
        assertTrue(html.contains("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head>"));

        // the top bar's back button closes the screen
        ((QMUITopBarLayout) a.findViewById(R.id.topBar)).findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void articleFromDataModelContent() throws Exception {
        DataModel m = new DataModel();
        m.title = "新闻";
        m.content = "<p>正文<a href=\"http://x\">链接</a></p>";
        DetailArticleActivity a = open(DetailArticleActivity.class, h -> DetailArticleActivity.showDetail(h, m));
        String html = renderedHtml(a);
        assertEquals("新闻", title(a));
        assertTrue(html.contains("<a>链接</a>"));
    }

    @Test
    public void generalDetailPutsFirstCommentBeforeContent() throws Exception {
        DataModel m = new DataModel();
        m.title = "综合";
        m.firstComment = "<p>A</p>";
        m.content = "<p>B</p>";
        DetailGeneralActivity a = open(DetailGeneralActivity.class, h -> DetailGeneralActivity.showDetail(h, m));
        assertTrue(renderedHtml(a).replaceAll("\\s+", "").contains("<p>A</p><p>B</p>"));
        assertEquals("综合", title(a));
    }

    @Test
    public void htmlDetailShowsPlotForType0AndCommentsOtherwise() throws Exception {
        DataModel m = new DataModel();
        m.title = "电影";
        m.actors = "演员甲";
        m.des = "剧情文字";
        m.shortComment = "短评文字";
        m.firstComment = "长评文字";
        String plot = renderedHtml(open(DetailHtmlActivity.class, h -> DetailHtmlActivity.showDetail(h, m, 0)));
        assertTrue(plot.replaceAll("\\s+", "").contains("演员甲<br><br><h3>影视剧情：</h3>剧情文字"));
        assertFalse(plot.contains("短评文字"));

        String comments = renderedHtml(open(DetailHtmlActivity.class, h -> DetailHtmlActivity.showDetail(h, m, 2)));
        assertTrue(comments.contains("<h3>精选部分简短影视评论：</h3>短评文字"));
        assertTrue(comments.contains("<h3>优质影视评论：</h3>长评文字"));
        assertFalse(comments.contains("剧情文字"));
    }

    @Test
    public void selfDetailLabelsMovieFieldsAndShowsComicFieldsRaw() {
        DataModel m = new DataModel();
        m.title = "片名";
        m.area = "中国";
        m.rating = "8.5";
        m.directors = "导演乙";
        m.actors = "";
        m.content = "第一行/n第二行";
        m.img = "http://127.0.0.1:9/poster.jpg";

        DetailSelfActivity movie = open(DetailSelfActivity.class, h -> DetailSelfActivity.showDetail(h, m));
        assertEquals("片名", text(movie, R.id.tv_title));
        assertEquals("片名", text(movie, R.id.tv_title2));
        assertEquals("产地：中国", text(movie, R.id.tv_locationName));
        assertEquals("评分：8.5", text(movie, R.id.tv_rating));
        assertEquals("导演：导演乙", text(movie, R.id.tv_directors));
        assertEquals(View.GONE, movie.findViewById(R.id.tv_actors).getVisibility());
        assertEquals("简介：第一行第二行", text(movie, R.id.tv_content));
        assertEquals(View.VISIBLE, movie.findViewById(R.id.img).getVisibility());
        assertEquals(View.VISIBLE, movie.findViewById(R.id.bg).getVisibility());
        movie.findViewById(R.id.top_bar_left_image).performClick();
        assertTrue(movie.isFinishing());

        m.img = null;
        DetailSelfActivity comic = open(DetailSelfActivity.class, h -> DetailSelfActivity.showDetail(h, m, 1));
        assertEquals("中国", text(comic, R.id.tv_locationName));
        assertEquals("8.5", text(comic, R.id.tv_rating));
        assertEquals("导演乙", text(comic, R.id.tv_directors));
        assertEquals(View.INVISIBLE, comic.findViewById(R.id.img).getVisibility());
        assertEquals(View.INVISIBLE, comic.findViewById(R.id.bg).getVisibility());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void progressBarFollowsLoadingAfterAnOutsideChromeClient() {
        DataModel m = new DataModel();
        m.title = "t";
        m.content = "<p>x</p>";
        DetailGeneralActivity a = open(DetailGeneralActivity.class, h -> DetailGeneralActivity.showDetail(h, m));
        ProgressWebView web = a.findViewById(R.id.webView);
        int[] seen = {-1};
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                seen[0] = newProgress;
            }
        });
        ProgressBar bar = (ProgressBar) web.getChildAt(0);
        WebChromeClient installed = shadowOf((WebView) web).getWebChromeClient();
        installed.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        assertEquals(40, seen[0]);
        installed.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(100, seen[0]);
    }
}
