/*
 * Binds MeetingModel items to item_meeting rows, leaving holder creation and click handling to
 * BaseQuickAdapter.
 */
package app.core.main.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.core.main.AppIds;
import app.core.main.AppLayouts;

import quick.recall.hsx.model.MeetingModel;

/**
 * Meeting-note rows: title, content, and when it was saved. The edit button is a child click.
 */
public class MeetingAdapter extends BaseQuickAdapter<MeetingModel, BaseViewHolder> {

    public MeetingAdapter() {
        super(AppLayouts.item_meeting);
        // Registering edit_button sends its taps to the adapter's child-click listener instead of
        // the row's item click.
        addChildClickViewIds(AppIds.edit_button);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MeetingModel item) {
        holder.setText(AppIds.meeting_title, item.getTitle());
        holder.setText(AppIds.meeting_content, item.getContent());
        // Joins date, week and time with single spaces; a null part prints as "null".
        holder.setText(AppIds.meeting_time, item.getDate() + " " + item.getWeek() + " " + item.getTime());
    }
}
