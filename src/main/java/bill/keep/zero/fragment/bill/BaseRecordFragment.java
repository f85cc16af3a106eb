/*
 * Records one bill entry: a custom keyboard fills in the amount, a grid picks the category, and
 * dialogs set the remark and the date. Every choice is copied into one shared account object.
 * onCreate builds that object with defaults, and onCreateView binds the views, stamps the current
 * time, lets the subclass fill the type list and hooks up the grid. Pressing the keyboard's
 * confirm key stores the amount and calls the subclass's saveRecord when an amount was entered,
 * then closes the host activity.
 */
package bill.keep.zero.fragment.bill;

import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bill.keep.zero.model.BillAccountBean;
import bill.keep.zero.model.BillTypeBean;
import bill.keep.zero.view.bill.BeiZhuDialog;
import bill.keep.zero.view.bill.SelectTimeDialog;

import app.res.IdRes;
import app.res.LayoutIds;
import app.res.DrawableIds;
import app.adapter.BillTypeAdapter;
import app.res.util.KeyboardHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 记账界面的父类
 */

public abstract class BaseRecordFragment extends Fragment implements View.OnClickListener {

    EditText moneyInput;
    KeyboardView keyboard;
    GridView typeGrid;
    ImageView typeIcon;
    TextView typeName;
    TextView remarkText;
    TextView timeText;
    BillTypeAdapter typeAdapter;
    //类型列表
    List<BillTypeBean> typeList;
    /**
     * Collects the record while the user edits; each listener below writes into it, and saveRecord
     * persists it.
     */
    BillAccountBean account;
    private int bookId = 1; // 默认账本

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the record goes to book 1.
        if (getArguments() != null) {
            bookId = getArguments().getInt("book_id", 1);
        }
        account = new BillAccountBean();
        account.setBookId(bookId);
        // Until a grid item is tapped, the record keeps this default type name and icon.
        account.setTypename("其他");
        account.setsImageId(DrawableIds.outcomeOtherIcon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.recordFragment, container, false);

        // Views must be bound first, because the next three steps write to timeText, typeGrid,
        // typeName and typeIcon.
        bindViews(view);
        initDateTime();
        initTypeList();
        setupTypeGrid();

        return view;
    }

    private void bindViews(View view) {
        keyboard = view.findViewById(IdRes.keyboard);
        moneyInput = view.findViewById(IdRes.moneyInput);
        typeIcon = view.findViewById(IdRes.typeIcon);
        typeGrid = view.findViewById(IdRes.typeGrid);
        typeName = view.findViewById(IdRes.typeName);
        remarkText = view.findViewById(IdRes.remarkText);
        timeText = view.findViewById(IdRes.timeText);

        remarkText.setOnClickListener(this);
        timeText.setOnClickListener(this);

        // 初始化键盘，绑定 EditText
        KeyboardHelper keyboardHelper = new KeyboardHelper(keyboard, moneyInput);
        keyboardHelper.showKeyboard();

        // 设置键盘确认回调
        keyboardHelper.setOnEnsureListener(new KeyboardHelper.OnEnsureListener() {
            @Override
            public void onEnsure() {
                // 保存数据到数据库
                String moneyStr = moneyInput.getText().toString();
                // Blank input or the exact text "0" saves nothing, while "0.5" still parses and
                // saves. The activity is finished either way, so confirming always leaves the
                // screen.
                if (!TextUtils.isEmpty(moneyStr) && !moneyStr.equals("0")) {
                    float money = Float.parseFloat(moneyStr);
                    account.setMoney(money);
                    // 保存记录
                    saveRecord();
                }
                getActivity().finish();
            }
        });
    }

    private void setupTypeGrid() {
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 切换选中状态
                typeAdapter.selectedIndex = position;
                // Invalidating makes the grid redraw its cells, so the highlight follows the
                // selectedIndex just set.
                typeAdapter.notifyDataSetInvalidated();

                // 获取选中的类型
                BillTypeBean selectedType = typeList.get(position);
                // The position indexes typeList directly, which works because the adapter was
                // built over this same list in the same order.
                String typename = selectedType.getTypename();
                typeName.setText(typename);
                // The label and the record both get the name, which keeps the display and the
                // saved data in step.
                account.setTypename(typename);

                // 设置图标
                int resId = selectedType.getSimageId();
                typeIcon.setImageResource(resId);
                account.setsImageId(resId);
            }
        });
    }

    private void initDateTime() {
        // 获取当前时间
        Date date = new Date();
        // This display string is also saved as the record's time, while year, month and day are
        // stored as separate numbers below.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String timeStr = format.format(date);
        timeText.setText(timeStr);
        account.setTime(timeStr);

        // 解析年月日
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, so March comes back as 2 and is stored as 3.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        account.setYear(year);
        account.setMonth(month);
        account.setDay(day);
    }

    private void showTimePicker() {
        SelectTimeDialog dialog = new SelectTimeDialog(getContext());
        dialog.show();
        dialog.setOnEnsureListener(new SelectTimeDialog.OnEnsureListener() {
            @Override
            public void onEnsure(String time, int year, int month, int day) {
                // The date chosen in the dialog replaces the shown time text and all four time
                // fields of the record.
                timeText.setText(time);
                account.setTime(time);
                account.setYear(year);
                account.setMonth(month);
                account.setDay(day);
            }
        });
    }

    /**
     * Only creates an empty list and adapter; subclasses call this first, then fill typeList and
     * notify the adapter.
     */
    public void initTypeList() {
        typeList = new ArrayList<>();
        typeAdapter = new BillTypeAdapter(getContext(), typeList);
        typeGrid.setAdapter(typeAdapter);
    }

    /**
     * Called only after a non-empty amount other than "0" has been stored in account;
     * implementations set the kind and insert the record.
     */
    public abstract void saveRecord();

    public void showRemarkDialog() {
        BeiZhuDialog beizhuDialog = new BeiZhuDialog(getContext());
        beizhuDialog.show();
        beizhuDialog.setDialogSize();
        beizhuDialog.setOnEnsureListener(new BeiZhuDialog.OnEnsureListener() {
            @Override
            public void onEnsure() {
                String remarkStr = beizhuDialog.getEditText();
                // An empty remark leaves the earlier one in place, and the dialog closes in both
                // cases.
                if (!TextUtils.isEmpty(remarkStr)) {
                    remarkText.setText(remarkStr);
                    account.setBeizhu(remarkStr);
                }
                beizhuDialog.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only timeText and remarkText register this listener, and any other id is ignored.
        int id = v.getId();
        if (id == IdRes.timeText) {
            showTimePicker();
        } else if (id == IdRes.remarkText) {
            showRemarkDialog();
        }
    }
}
