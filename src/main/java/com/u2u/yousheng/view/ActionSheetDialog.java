/*
 * Builds and shows a bottom sheet of tappable rows. builder inflates the layout and creates the
 * Dialog, so it must be called before any setter that touches the title or the dialog.
 * addSheetItem only records items, and show turns the list into rows, choosing each row's
 * background from its position and from whether a title is shown. A row tap runs its listener with
 * the row's index and then closes the sheet.
 */
package com.u2u.yousheng.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2u.yousheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-width sheet at the bottom of the screen: an optional title, the item rows and a separate
 * cancel row. Use: new ActionSheetDialog(context).builder().setTitle(...).addSheetItem(...).show().
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private boolean showTitle = false;
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
	private Display display;

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		// The sheet is as wide as the screen.
		view.setMinimumWidth(display.getWidth());
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel row only closes the sheet; no item listener runs.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With left-bottom gravity, zero offsets put the window flush against the bottom-left
		// corner.
		lp.x = 0;
		lp.y = 0;
		lp.width = display.getWidth();
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		// setSheetItems reads showTitle later, so the title must be set before show for the row
		// backgrounds to match.
		showTitle = true;
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		// Only recorded here; the rows are built from the list when show runs.
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	private void setSheetItems() {
		int size = sheetItemList.size();
		float density = context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < size; i++) {
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i);

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);

			// Row backgrounds round the outer corners of the group; under a title the first row
			// is a middle row.
			if (size == 1) {
				// With a title, three items get middle, middle, bottom; without one, top, middle,
				// bottom. A single item gets bottom under a title and single otherwise.
				textView.setBackgroundResource(showTitle ? R.drawable.actionsheet_bottom_selector
						: R.drawable.actionsheet_single_selector);
			} else if (i == 0) {
				textView.setBackgroundResource(showTitle ? R.drawable.actionsheet_middle_selector
						: R.drawable.actionsheet_top_selector);
			} else if (i < size - 1) {
				textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
			} else {
				textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
			}

			// Any color other than Red, null included, shows blue.
			if (sheetItem.color == SheetItemColor.Red) {
				textView.setTextColor(context.getResources().getColor(R.color.actionsheet_red));
			} else {
				textView.setTextColor(context.getResources().getColor(R.color.actionsheet_blue));
			}

			// Row height is 45 dp rounded to pixels: density 2.0 gives 90 px, and density 1.5
			// gives 67.5 + 0.5 → 68 px.
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5f)));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss and may be null; the tap then only closes
					// the sheet.
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
	}

	public void show() {
		// The rows must be in the layout before the dialog first shows.
		setSheetItems();
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		/**
		 * @param which index of the item, in the order the items were added, from 0
		 */
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		Blue, Red
	}
}
