/*
 * Two public fields; Serializable so a whole instance fits in an Intent extra.
 */
package application.base.common.model;

import java.io.Serializable;

/**
 * An article whose HTML lives in an asset file; passed to DetailArticleActivity as "articleModel".
 */
public class ArticleModel implements Serializable {
    public String title;
    /** Asset path of the article's HTML. */
    public String filePath;
}
