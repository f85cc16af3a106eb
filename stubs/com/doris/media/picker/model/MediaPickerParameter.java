// Stand-in for the media picker's options (com.doris.media.picker.model.MediaPickerParameter): a bean
// with the members the project calls. The audio icon colour defaults to the app's default colour,
// the one resource table that the library's default would be merged into.
package com.doris.media.picker.model;

import java.util.ArrayList;

public class MediaPickerParameter {
    private ArrayList<MediaModel> pickerData = new ArrayList<>();
    private int max = 1;
    private int audioIconColorRes = yud.aksf.fhzhaoz.R.color.default_audio_icon_color;
    private boolean light;
    private boolean needPreview;
    private boolean showNum;

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    public MediaPickerParameter setPickerData(ArrayList<MediaModel> pickerData) {
        this.pickerData = pickerData;
        return this;
    }

    public int getMax() {
        return max;
    }

    public MediaPickerParameter setMax(int max) {
        this.max = max;
        return this;
    }

    public int getAudioIconColorRes() {
        return audioIconColorRes;
    }

    public MediaPickerParameter setAudioIconColorRes(int audioIconColorRes) {
        this.audioIconColorRes = audioIconColorRes;
        return this;
    }

    public boolean isLight() {
        return light;
    }

    public MediaPickerParameter setLight(boolean light) {
        this.light = light;
        return this;
    }

    public boolean getNeedPreview() {
        return needPreview;
    }

    public MediaPickerParameter setNeedPreview(boolean needPreview) {
        this.needPreview = needPreview;
        return this;
    }

    public boolean getShowNum() {
        return showNum;
    }

    public MediaPickerParameter setShowNum(boolean showNum) {
        this.showNum = showNum;
        return this;
    }
}
