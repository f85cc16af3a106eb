/*
 * Binds one media row of the picker grid. It loads the cover with Glide, except for type 3, which
 * is only tinted. It writes the name and an info line, and shows either a number badge or a
 * checkbox. Every toggle view is first reset to gone, because rows are recycled, and the
 * parameter's flags then decide what is shown. With preview on, a tap on the row previews, and the
 * badge or check area toggles selection through toggleSelect. With preview off, the whole row
 * toggles. The type 3 icon reflects the base adapter's current position.
 */
package app.media.picker;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import app.res2.ColorIds;
import app.res2.DrawableIds;
import app.res2.LayoutResIds;
import app.res2.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MediaGridAdapter extends MediaAdapter {
    /**
     * Formats the modified time as year.month.day separated by dots. One instance is shared by all
     * rows of this adapter.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);

    public MediaGridAdapter(MediaPickerParameter parameter, MediaSelectListener listener) {
        super(parameter, listener, LayoutResIds.itemMedia);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MediaModel item) {
        // Computed at bind time and captured by the click listeners below. The same position is
        // passed to toggleSelect for redraws.
        final int position = getItemPosition(item);
        final QMUIRadiusImageView2 imageView = holder.getView(ViewIds.coverImage);
        // Type 3 items get no image load: a recycled row's image and pending load are cleared, and
        // the cover is only tinted, and only when a non-default audio icon colour is set. Other
        // types drop that tint before their load.
        if (item.getType() == 3) {
            Glide.with(getContext()).clear(imageView);
            if (getParameter().getAudioIconColorRes() != ColorIds.defaultAudioIconColor) {
                imageView.setColorFilter(ContextCompat.getColor(getContext(), getParameter().getAudioIconColorRes()));
            }
        } else {
            imageView.clearColorFilter();
            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(item.getPath());
            // Glide first shows a copy at 30% of the full size while the full image loads.
            requestBuilder.thumbnail(0.3f);
            requestBuilder.into(imageView);
        }
        holder.setText(ViewIds.nameText, item.getName());
        // Types 2 and 3 show a duration, and others show width x height. For example, a 1920x1080
        // image gives "1920x1080" followed by two spaces, the date, two spaces and the size.
        StringBuffer info = new StringBuffer().append(item.getType() == 2 || item.getType() == 3 ? item.getDurationTransform() :
                item.getWidth() + "x" + item.getHeight()).append("  ").append(dateFormat.format(new Date(item.getLastModified()))).append("  ").append(item.getSizeTransform());
        holder.setText(ViewIds.infoText, info.toString());
        final ConstraintLayout itemLayout = holder.getView(ViewIds.itemLayout);
        final CheckBox checkBox = holder.getView(ViewIds.checkBox);
        final View checkArea = holder.getView(ViewIds.checkArea);
        final TextView numberView = holder.getView(ViewIds.numberText);
        final ImageView typeIcon = holder.getView(ViewIds.playIcon);
        if (getParameter().isLight()) {
            // -1 is the ARGB int for opaque white, so the light theme uses white text and a white
            // check tint.
            holder.setTextColor(ViewIds.nameText, -1);
            checkBox.setButtonTintList(ColorStateList.valueOf(-1));
            numberView.setBackgroundResource(DrawableIds.numberBackground);
        }
        // Every toggle view starts hidden, so that a recycled row does not keep the previous
        // item's state.
        checkBox.setVisibility(View.GONE);
        checkArea.setVisibility(View.GONE);
        checkBox.setChecked(getSelectedList().contains(item));
        numberView.setVisibility(View.GONE);
        typeIcon.setVisibility(View.GONE);
        int index = getSelectedList().indexOf(item);
        // Shows 1-based order, such as 3 for the third pick, or an empty string when the item is
        // not selected.
        numberView.setText(index >= 0 ? String.valueOf(index + 1) : "");
        if (item.getType() == 3) {
            typeIcon.setVisibility(View.VISIBLE);
            // The icon differs only for the row at the adapter's current position.
            typeIcon.setImageResource(getSelectedPosition() == getItemPosition(item) ? DrawableIds.audioPlaying :
                    DrawableIds.audioNormal);
        }
        if (getParameter().getNeedPreview()) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    animateScale(itemLayout);
                    getListener().onPreview(imageView, item);
                }
            });
            if (getParameter().getShowNum()) {
                numberView.setVisibility(View.VISIBLE);
                numberView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        animateScale(numberView);
                        toggleSelect(item, position);
                    }
                });
            } else {
                // The visible check area receives the tap. The checkbox below is made
                // non-clickable so it does not take the event itself.
                checkBox.setVisibility(View.VISIBLE);
                checkArea.setVisibility(View.VISIBLE);
                checkArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        animateScale(checkArea);
                        toggleSelect(item, position);
                    }
                });
                checkBox.setClickable(false);
                checkBox.setFocusable(false);
            }
        } else {
            // Without preview, the badge or checkbox is only a display, and the whole row toggles
            // selection.
            if (getParameter().getShowNum()) {
                numberView.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
            }
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    animateScale(itemLayout);
                    toggleSelect(item, position);
                }
            });
        }
    }
}
