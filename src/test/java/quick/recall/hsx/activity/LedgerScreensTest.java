/*
 * Covers the salary ledger. LedgerUtil stores the chosen ledger type, its name and the rate values
 * for each type, and LedgerConfigActivity edits or deletes them. SalaryAddActivity records one
 * SalaryRecord per date and type, with a live pay preview. Screens are driven by finding buttons
 * by their shown text, clicking them and draining the main looper, and confirm dialogs are
 * answered through their positive button. The ledger helper writes rates straight into LedgerUtil,
 * so the add-screen tests need no config screen.
 */
package quick.recall.hsx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import quick.recall.hsx.model.SalaryRecord;
import record.app.core.AppIds;
import record.app.core.data.LedgerUtil;

@RunWith(RobolectricTestRunner.class)
public class LedgerScreensTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The first TextView (a top-bar button included) under root showing exactly text. */
    static TextView withText(View root, String text) {
        // contentEquals compares the shown CharSequence with the text, so styled text still
        // matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                // The search is depth-first, so the first match in child order wins, which for a
                // repeated label may be a top-bar button.
                TextView t = withText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void click(Activity a, String text) {
        TextView v = withText(a.getWindow().getDecorView(), text);
        // Fails with the missing text named, rather than with a null pointer.
        assertNotNull("no view shows " + text, v);
        v.performClick();
        // Idles the looper, so work posted by the click, such as toasts or dialogs, has already
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirmDialog() {
        // The latest dialog is expected to be the androidx AlertDialog that asks for confirmation.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LedgerConfigActivity config(int type) {
        // The "type" extra picks which ledger type's fields the screen shows.
        Intent i = new Intent(ctx, LedgerConfigActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(LedgerConfigActivity.class, i).setup().get();
    }

    private SalaryAddActivity add(String date) {
        // The "date" extra names the day the record is for, and the same date reopens that day's
        // record.
        Intent i = new Intent(ctx, SalaryAddActivity.class).putExtra("date", date);
        return Robolectric.buildActivity(SalaryAddActivity.class, i).setup().get();
    }

    private void ledger(int type, String v0, String v1) {
        LedgerUtil.setBookType(ctx, type);
        // Slot 0 holds the first rate and slot 1 the second, for each type.
        LedgerUtil.setValue(ctx, type, 0, v0);
        LedgerUtil.setValue(ctx, type, 1, v1);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // set the rates of a new ledger, then edit them
    @Test
    public void configSavesRatesTypeAndName() {
        LedgerConfigActivity a = config(0);
        assertEquals("日工资（元/天）", text(a, AppIds.tv_label1));
        assertEquals("加班时薪（元/小时）", text(a, AppIds.tv_label2));
        assertEquals(View.GONE, a.findViewById(AppIds.layout_field3).getVisibility());
        // Surrounding spaces are trimmed before saving, so " 200 " is stored as "200".
        type(a, AppIds.et_value1, " 200 ");
        type(a, AppIds.et_value2, "30");
        click(a, "保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertTrue(LedgerUtil.hasLedger(ctx));
        assertEquals(0, LedgerUtil.getLedgerType(ctx));
        // The ledger name follows from the type.
        assertEquals("合同工账本", LedgerUtil.getLedgerName(ctx));
        assertEquals("200", LedgerUtil.getValue(ctx, 0, 0));

        // editing shows what was saved; a one-field type hides the other slots
        LedgerConfigActivity again = config(0);
        assertEquals("200", text(again, AppIds.et_value1));
        assertEquals("30", text(again, AppIds.et_value2));
        // Type 4 has a single field, so the second field's row is hidden.
        LedgerConfigActivity piece = config(4);
        assertEquals("件单价（元/件）", text(piece, AppIds.tv_label1));
        assertEquals(View.GONE, piece.findViewById(AppIds.layout_field2).getVisibility());
        // A non-numeric rate is still accepted, and reading it back as a float gives 0.
        type(piece, AppIds.et_value1, "abc");
        click(piece, "保存");
        assertEquals(4, LedgerUtil.getBookType(ctx));
        assertEquals("计件账本", LedgerUtil.getLedgerName(ctx));
        assertEquals(0f, LedgerUtil.getFloatValue(ctx, 4, 0), 0f);
    }

    // deleting the ledger removes it and every record of every type
    @Test
    public void deleteLedgerClearsBookAndAllRecords() {
        ledger(1, "25", "");
        LedgerUtil.setBookName(ctx, "小时工账本");
        // Records of types 0 and 1 are saved, so the test can see that the delete reaches every
        // type and not only the open one.
        for (int t = 0; t < 2; t++) {
            SalaryRecord r = new SalaryRecord();
            r.setBookType(t);
            r.setDate("2024-05-06");
            r.setAmount(100);
            r.save();
        }
        LedgerConfigActivity a = config(1);
        click(a, "删除");
        // 删除 first asks for confirmation and leaves the screen open.
        assertFalse(a.isFinishing());
        confirmDialog();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertFalse(LedgerUtil.hasLedger(ctx));
        // The type's rate values are emptied along with the ledger.
        assertEquals("", LedgerUtil.getValue(ctx, 1, 0));
        assertTrue(LitePal.findAll(SalaryRecord.class).isEmpty());
    }

    // add a day's salary with the live preview
    @Test
    public void addRecordPreviewsAndSaves() {
        ledger(0, "200", "30");
        SalaryAddActivity a = add("2024-05-06");
        assertEquals("2024-05-06", text(a, AppIds.tv_date));
        assertEquals("今天加班几小时", text(a, AppIds.tv_label1));
        // With no hours typed, the preview shows the base of 200. Typing 2 hours makes it 200 + 30
        // × 2 = 260.
        assertEquals("今日工资：￥200.0", text(a, AppIds.tv_income));
        type(a, AppIds.et_value1, "2");
        assertEquals("今日工资：￥260.0", text(a, AppIds.tv_income));
        click(a, "保存");
        assertEquals("已记录 ￥260.0", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        List<SalaryRecord> list = LitePal.where("date = ? and bookType = ?", "2024-05-06", "0")
                .find(SalaryRecord.class);
        assertEquals(1, list.size());
        assertEquals(260f, list.get(0).getAmount(), 0f);
        // The overtime part, 30 × 2, is kept separately.
        assertEquals(60f, list.get(0).getOvertime(), 0f);
        // The detail is the prompt followed by the hours as a float.
        assertEquals("今天加班几小时 2.0", list.get(0).getDetail());
    }

    @Test
    public void addRefusesZeroNegativeAndText() {
        ledger(2, "150", "");
        SalaryAddActivity a = add("2024-05-06");
        // Zero, negative and non-numeric entries are all refused with the same toast.
        for (String bad : new String[] {"0", "-1", "x"}) {
            type(a, AppIds.et_value1, bad);
            click(a, "保存");
            assertEquals("请输入有效数值", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(a.isFinishing());
        assertTrue(LitePal.findAll(SalaryRecord.class).isEmpty());
    }

    // pay rules: types 0 and 3 are base + overtime rate × hours, the others rate × quantity
    @Test
    public void payRulesPerLedgerType() {
        String[] prompts = {"今天加班几小时", "今天干了几小时", "今天出勤几天", "今天加班几小时", "今天做了几件"};
        // Types 0 and 3 pay 200 + 30 × 3 = 290 for 3 hours. The others pay 20 × 3 = 60 and leave
        // the second value unused.
        float[] pay = {200 + 30 * 3, 20 * 3, 20 * 3, 200 + 30 * 3, 20 * 3};
        float[] ot = {90, 0, 0, 90, 0};
        for (int t = 0; t < 5; t++) {
            if (t == 0 || t == 3) ledger(t, "200", "30"); else ledger(t, "20", "30");
            // Each type's record is kept on its own day, from the 1st to the 5th.
            SalaryAddActivity a = add("2024-05-0" + (t + 1));
            assertEquals(prompts[t], text(a, AppIds.tv_label1));
            type(a, AppIds.et_value1, "3");
            assertEquals("type " + t, "今日工资：￥" + pay[t], text(a, AppIds.tv_income));
            click(a, "保存");
            // Each type has exactly one record here, so the first one is the record just saved.
            SalaryRecord r = LitePal.where("bookType = ?", String.valueOf(t))
                    .find(SalaryRecord.class).get(0);
            assertEquals(pay[t], r.getAmount(), 0f);
            assertEquals(ot[t], r.getOvertime(), 0f);
        }
    }

    // no ledger: the add screen closes at once
    @Test
    public void addWithoutLedgerFinishes() {
        // Without a ledger, the add screen finishes as soon as it is created.
        assertTrue(add("2024-05-06").isFinishing());
    }

    // the same day opens the record for editing, and can delete it
    @Test
    public void editAndDeleteRecord() {
        ledger(3, "180", "25");
        // Type 3 pays a base of 180 plus 25 per hour, so 2 hours give 230.
        SalaryAddActivity first = add("2024-05-06");
        type(first, AppIds.et_value1, "2");
        click(first, "保存");
        long id = LitePal.findAll(SalaryRecord.class).get(0).getId();

        SalaryAddActivity edit = add("2024-05-06");
        assertNotNull(withText(edit.getWindow().getDecorView(), "删除"));
        // Reopening the same date loads the saved hours and offers 删除.
        assertEquals("2.0", text(edit, AppIds.et_value1));
        assertEquals("今日工资：￥230.0", text(edit, AppIds.tv_income));
        // 4 hours give 180 + 25 × 4 = 280, with overtime of 100.
        type(edit, AppIds.et_value1, "4");
        click(edit, "保存");
        List<SalaryRecord> all = LitePal.findAll(SalaryRecord.class);
        assertEquals(1, all.size());
        assertEquals(id, all.get(0).getId());
        assertEquals(280f, all.get(0).getAmount(), 0f);
        assertEquals(100f, all.get(0).getOvertime(), 0f);
        // There is still only one record for this day and type.
        assertEquals(1, LitePal.where("date = ? and bookType = ?", "2024-05-06", "3")
                .find(SalaryRecord.class).size());

        SalaryAddActivity del = add("2024-05-06");
        click(del, "删除");
        // Confirming deletes the record and finishes the screen.
        confirmDialog();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(del.isFinishing());
        assertTrue(LitePal.findAll(SalaryRecord.class).isEmpty());
    }
}
