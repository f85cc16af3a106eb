/*
 * Adds or edits one set of meeting minutes, made of a title and content. A "model" extra puts the
 * screen in edit mode and prefills both fields; without it, the screen adds a new entry. Saving
 * rejects an empty title or content and stamps the current date, weekday, time and epoch
 * milliseconds. It then updates the existing model by its id or saves a new MeetingModel, and
 * closes the screen.
 */
package quick.recall.hsx.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import application.base.common.ad.AdActivity;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Calendar;

import record.app.core.AppIcons;
import record.app.core.AppIds;
import record.app.core.AppLayouts;

import quick.recall.hsx.model.MeetingModel;

public class DabEditActivity extends AdActivity {

    private QMUITopBarLayout topBar;
    private EditText titleInput;
    private EditText contentInput;

    private MeetingModel meetingModel;

    /**
     * Opens in add mode, with no "model" extra.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DabEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens in edit mode; init reads the model back with getSerializableExtra.
     */
    public static void startEdit(Context context, MeetingModel model) {
        Intent intent = new Intent(context, DabEditActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return AppLayouts.activity_dab_edit;
    }

    @Override
    protected void init() {
        topBar = findViewById(AppIds.topbar);
        titleInput = findViewById(AppIds.et_title);
        contentInput = findViewById(AppIds.et_content);

        // An absent extra gives null, which selects add mode for both the title and the save path.
        meetingModel = (MeetingModel) getIntent().getSerializableExtra("model");
        if (meetingModel != null) {
            topBar.setTitle("会议纪要修改");
            titleInput.setText(meetingModel.getTitle());
            contentInput.setText(meetingModel.getContent());
        } else {
            topBar.setTitle("会议纪要添加");
        }

        topBar.addLeftBackImageButton().setOnClickListener(this::onTopBarBack);
        topBar.addRightImageButton(AppIcons.ic_save, AppIds.btn_save).setOnClickListener(this::onSaveClick);
    }

    private void onTopBarBack(View v) {
        finish();
    }

    private void onSaveClick(View v) {
        saveMeeting();
    }

    private void saveMeeting() {
        String title = titleInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();

        // The inputs were trimmed, so whitespace-only text counts as empty; the title is checked
        // before the content, so only one toast appears.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(mContext, "未输入会议标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "未输入会议内容", Toast.LENGTH_SHORT).show();
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1; month and day are unpadded and print
        // single digits as one character, while the year is padded to four digits.
        String dateString = String.format("%04d-%d-%d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 is an unused
        // placeholder; MONDAY, which is 2, picks 周一.
        String weekString = new String[]{"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"}[calendar.get(Calendar.DAY_OF_WEEK)];
        // Uses the 24-hour clock with both parts zero-padded, so 9 hours 5 minutes gives 09:05.
        String timeString = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        long timestamp = System.currentTimeMillis();

        if (meetingModel != null) {
            meetingModel.setTitle(title);
            meetingModel.setContent(content);
            meetingModel.setDate(dateString);
            meetingModel.setWeek(weekString);
            meetingModel.setTime(timeString);
            meetingModel.setTimestamp(timestamp);
            // Edit mode writes back through update with the model's own id instead of creating a
            // new entry.
            meetingModel.update(meetingModel.getId());
        } else {
            MeetingModel newModel = new MeetingModel();
            newModel.setTitle(title);
            newModel.setContent(content);
            newModel.setDate(dateString);
            newModel.setWeek(weekString);
            newModel.setTime(timeString);
            newModel.setTimestamp(timestamp);
            newModel.save();
        }
        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
