// Stand-in for the media picker's item model (com.doris.media.picker.model.MediaModel): a Parcelable
// bean with the members the project calls; the two *Transform getters format duration and size.
package com.doris.media.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * Bean for one picked item. writeToParcel and the Parcel constructor must handle the ten fields in
 * the same order, or parcelled items come back with fields swapped.
 */
public class MediaModel implements Parcelable {
    private String path;
    private String name;
    private long sizeV;
    private long durationV;
    private String fullMimeType;
    private int flag;
    private int type;
    private int width;
    private int height;
    private long lastModified;

    public MediaModel() {
    }

    protected MediaModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        sizeV = in.readLong();
        durationV = in.readLong();
        fullMimeType = in.readString();
        flag = in.readInt();
        type = in.readInt();
        width = in.readInt();
        height = in.readInt();
        lastModified = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(sizeV);
        dest.writeLong(durationV);
        dest.writeString(fullMimeType);
        dest.writeInt(flag);
        dest.writeInt(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(lastModified);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSizeV(long sizeV) {
        this.sizeV = sizeV;
    }

    public void setDurationV(long durationV) {
        this.durationV = durationV;
    }

    public void setFullMimeType(String fullMimeType) {
        this.fullMimeType = fullMimeType;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getLastModified() {
        return lastModified;
    }

    /** Duration as mm:ss, or h:mm:ss from one hour on. */
    public String getDurationTransform() {
        long s = durationV / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Size in B, KB, MB or GB with one decimal above bytes. */
    public String getSizeTransform() {
        // For example, 1536 bytes gives 1.5KB and 1023 gives 1023B. The loop stops at GB, so 2048
        // GB prints as 2048.0GB.
        if (sizeV < 1024) return sizeV + "B";
        String[] units = {"KB", "MB", "GB"};
        double v = sizeV / 1024.0;
        int u = 0;
        while (v >= 1024 && u < units.length - 1) {
            v /= 1024;
            u++;
        }
        return String.format(Locale.US, "%.1f%s", v, units[u]);
    }
}
