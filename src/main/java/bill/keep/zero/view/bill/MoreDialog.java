/*
 * A dialog offering shortcuts to the bill history and monthly chart screens. onCreate inflates the
 * layout and sends taps on the history button, info button and error image to onClick, which may
 * start an activity and then cancels the dialog. setDialogSize stretches the window to the display
 * width and pins it to the bottom.
 */
package bill.keep.zero.view.bill;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import bill.keep.zero.activity.BillHistoryActivity;
import bill.keep.zero.activity.MonthChartActivity;

import app.res.IdRes;
import app.res.LayoutIds;

public class MoreDialog extends Dialog implements OnClickListener{
	Button maccount;
	Button logout;
	Button settingBtn;
	Button aboutBtn;
	Button infoBtn;
	Button historyBtn;
	ImageView errorIv;
	
	public MoreDialog(Context context) {
		super(context);
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		Intent intent=new Intent();
		if(id==IdRes.historyBtn){
			intent.setClass(getContext(), BillHistoryActivity.class);
			getContext().startActivity(intent);
		}else if(id==IdRes.infoBtn){
			intent.setClass(getContext(), MonthChartActivity.class);
			getContext().startActivity(intent);
		}
		// Runs after every click, so a tap on errorIv, which matches neither branch, only
		// dismisses the dialog.
		this.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutIds.moreDialog);
		historyBtn=this.findViewById(IdRes.historyBtn);
		infoBtn=this.findViewById(IdRes.infoBtn);
		errorIv=this.findViewById(IdRes.errorIv);
		historyBtn.setOnClickListener(this);
		infoBtn.setOnClickListener(this);
		errorIv.setOnClickListener(this);
	}
	
	public void setDialogSize() {
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The default display's width is used, so the dialog spans the screen edge to edge.
		params.width = window.getWindowManager().getDefaultDisplay().getWidth();
		params.gravity = Gravity.BOTTOM;
		//设置背景透明
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// Changes to params take effect only once they are written back here.
		window.setAttributes(params);
	}

}
