/*
 * Every field is public String text, including rating and episodes, so callers parse numbers
 * themselves. Serializable lets the object travel whole in an Intent extra.
 */
package application.base.common.model;

import java.io.Serializable;

/**
 * A film or article read from data.db; passed between screens as the "model" extra.
 */
public class DataModel implements Serializable {
    public String title;
    public String des;
    public String cover;
    public String img;
    public String content;
    public String movieType;
    public String movieContentType;
    public String rating;
    public String directors;
    public String actors;
    public String episodes;
    public String area;
    public String movieUrl;
    public String poster;
    public String type;
    public String firstComment;
    public String shortComment;
}
