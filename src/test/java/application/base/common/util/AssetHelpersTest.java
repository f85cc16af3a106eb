/*
 * Exercises the asset helpers in Util, AssetsUtils and DetailArticleActivity against one packaged
 * file and one name that does not exist. The readers are cross-checked: the line readers must
 * agree, the string readers must equal those lines joined with nothing between them, and getText
 * keeps the newlines. Copy helpers write into the app cache, and the number helpers cover the
 * random range and score rounding.
 */
package application.base.common.util;

import static org.junit.Assert.*;

import android.content.Context;

import application.base.common.activity.DetailArticleActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetHelpersTest {
    private static final String ARTICLE = "article/sample.html";

    @Test
    public void hiddenWhenEqualToOrContainingAKeyword() {
        // A text counts as hidden when it equals a keyword or contains one; "sec" is only part of
        // a keyword and does not match.
        assertTrue(Util.isHidden("secret"));
        assertTrue(Util.isHidden("xxhiddenyy"));
        assertFalse(Util.isHidden("visible"));
        assertFalse(Util.isHidden("sec"));
    }

    @Test
    public void readersReturnTextLinesOrNothing() {
        Context ctx = RuntimeEnvironment.getApplication();
        List<String> lines = Util.getStringListFromAssets(ARTICLE);
        assertEquals(9, lines.size());
        assertEquals("<html>", lines.get(0));
        assertEquals(lines, AssetsUtils.getStringListFromAssets(ARTICLE));
        assertEquals(lines, AssetsUtils.getArrayText(ctx, ARTICLE));
        // the line readers join lines with nothing between them
        String joined = String.join("", lines);
        assertEquals(joined, Util.getJson(ARTICLE));
        assertEquals(joined, Util.getStringFromAssets(ARTICLE));
        assertEquals(joined, DetailArticleActivity.getStringFromAssets(ARTICLE));
        // getText keeps the file as it is, decoded as UTF-8
        assertEquals(String.join("\n", lines) + "\n", AssetsUtils.getText(ctx, ARTICLE));

        // A missing asset gives an empty string, an empty list or null, never an exception.
        assertEquals("", Util.getJson("none.txt"));
        assertTrue(AssetsUtils.getArrayText(ctx, "none.txt").isEmpty());
        assertEquals("", AssetsUtils.getText(ctx, "none.txt"));
        assertNull(AssetsUtils.getImage(ctx, "none.png"));
    }

    @Test
    public void copiesFilesAndFolders() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File dir = new File(ctx.getCacheDir(), "copy");
        dir.mkdirs();
        // The reference text is the joined form with no newlines, so the copies below are compared
        // after their newlines are removed.
        byte[] original = Util.getJson(ARTICLE).getBytes(StandardCharsets.UTF_8);

        File one = new File(dir, "one.html");
        assertTrue(AssetsUtils.copyAssetsFile(ARTICLE, one.getPath()));
        // copyAssetsFile returns false when the asset does not exist.
        assertFalse(AssetsUtils.copyAssetsFile("none.txt", new File(dir, "x").getPath()));
        File two = new File(dir, "two.html");
        AssetsUtils.copyFile(ctx, ARTICLE, two.getPath());
        File tree = new File(dir, "tree");
        // The whole article folder is copied under tree, keeping file names, so sample.html
        // appears there.
        AssetsUtils.copyFilesFromAssets(ctx, "article", tree.getPath());
        for (File f : new File[]{one, two, new File(tree, "sample.html")}) {
            assertEquals(new String(original, StandardCharsets.UTF_8),
                    new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("\n", ""));
        }
    }

    @Test
    public void numberHelpers() {
        for (int i = 0; i < 50; i++) {
            int r = Util.getRandomInt(3, 7);
            // The upper bound is exclusive: with 3 and 7, results run from 3 to 6.
            assertTrue(r >= 3 && r < 7);
        }
        // getScore rounds the ratio to two places: 2/3 = 0.666... gives 0.67, and 0.3/3 gives 0.1.
        // A delta of 0 demands that exact double.
        assertEquals(0.67, Util.getScore(2, 3), 0);
        assertEquals(0.1, Util.getScore(0.3, 3), 0);
    }
}
