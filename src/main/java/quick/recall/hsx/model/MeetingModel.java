/*
 * Mutable meeting note persisted through LitePal's LitePalSupport base. It has getters and setters
 * for its text, date and time fields, while the id has only a getter. Being Serializable, the
 * whole note can be passed between screens in an extra.
 */
package quick.recall.hsx.model;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * One meeting note, stored by LitePal and handed to DabEditActivity as a Serializable extra.
 */
public class MeetingModel extends LitePalSupport implements Serializable {

    /**
     * No setter is declared for id in this class.
     */
    private long id;
    private String title;
    private String content;
    /** "Y-M-D", month and day not padded. */
    private String date;
    private String week;
    /** "HH:mm". */
    private String time;
    /**
     * A plain long kept beside the text date and time; this class fixes no unit for it.
     */
    private long timestamp;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
