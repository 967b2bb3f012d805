/*
 * Offers appointment days and half-hour times counted from the server's clock. show checks
 * connectivity, then a background thread takes the date from the HTTP response header, builds the
 * day labels starting tomorrow and calls removeItem, which asks the server for taken slots and
 * groups them in takenTimes. Both outcomes of that request end in sendMessage, whose message makes
 * the handler fill both pickers for the first day and only then show the dialog. Changing the day
 * rebuilds the time list, and OK reports the chosen day and time labels to the listener.
 */
package com.u2u.yousheng.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.u2u.yousheng.R;
import com.u2u.yousheng.model.UnselectTime;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.JSONUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.ScrollerNumberPicker.OnSelectListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bottom-anchored picker for the next 14 days and half-hour slots from 9:00 to 20:30. Slots the
 * server reports as taken are left out on their day.
 */
public class TimeDialog extends Dialog implements View.OnClickListener{
	public interface TimeDialogListener {
		/**
		 * 
		 * @param date
		 *            选择的日期
		 * @param time
		 *            选择的时间
		 */
		public void dateDialogResult(String date, String time);
	}

	private final static String TAG = "TimeDialog";

	private TimeDialogListener timeDialogListener;
	ArrayList<String> dateList = new ArrayList<String>();
	ArrayList<String> timehList = new ArrayList<String>();
	/** Taken slots' labels, by the day label they are taken on. */
	Map<String, List<String>> takenTimes = new HashMap<String, List<String>>();
	/**
	 * Created without a Looper argument, so messages are handled on the thread that built the
	 * dialog, where the pickers are filled and the dialog shown.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 22215) {
				dateView.setData(dateList);
				// dataStr is the first day label at this point, so the time list starts with that
				// day's free slots.
				setTimes(dataStr);
				timeView.setData(timehList);

				dateView.setDefault(0);
				timeView.setDefault(0);
				timeStr = timeView.getSelectedText();
				showDialog();
			}
		};
	};

	String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public TimeDialog(Context context) {
		super(context,R.style.customDialog);
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_time, null);
		btnOk = (Button) contentView.findViewById(R.id.ok);
		btnCancel = (Button) contentView.findViewById(R.id.cancel);

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// 日期 时间
		dateView = (ScrollerNumberPicker) contentView.findViewById(R.id.dateView); // 日期
		timeView = (ScrollerNumberPicker) contentView.findViewById(R.id.timeView); // 时间

		dateView.setOnSelectListener(new OnSelectListener() {
			public void endSelect(int id, String text) {
				if (dateList.size() > 0) {
					// Picking a day rebuilds the time list for it and resets timeStr to the
					// picker's new selection, so a time chosen for another day is not kept.
					dataStr = text;
					setTimes(text);
					timeView.setData(timehList);
					timeStr = timeView.getSelectedText();
				}
			}

			public void selecting(int id, String text) {
			}
		});

		timeView.setOnSelectListener(new OnSelectListener() {
			public void endSelect(int id, String text) {
				// Ignores selection while the list is empty, so timeStr keeps its last value.
				if (timehList.size() > 0) {
					timeStr = text;
				}
			}

			public void selecting(int id, String text) {
			}
		});
		
		lodingDialog=new LodingDialog(context);
		
		final Window window=getWindow();
		window.setGravity(Gravity.BOTTOM);    
        WindowManager m = window.getWindowManager();    
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值    
        p.width = d.getWidth();    //宽度设置为屏幕    
        window.setAttributes(p);   
        setContentView(contentView);
	}

	private void showDialog() {
		super.show();
	}
	LodingDialog lodingDialog;
	@Override
	public void show() {
		// Does not show the dialog at once. A background thread reads the current date from the
		// Date header of a web request, then loads the taken slots. The dialog appears when the
		// handler receives the message; if the date can't be read, a toast says so instead.
		if(NetUtil.isNetworkAvailable(context)){
			// Shown while the date and taken slots load; removeItem's callback or the IOException
			// path dismisses it.
			lodingDialog.show();
			new Thread() {
				public void run() {
					try {
						// Only the Date header of the response is read; the body is not.
						URL url = new URL(HttpURL.BASE_HTTP);
						URLConnection uc = url.openConnection();
						uc.connect();
						// 取得网站日期时间
						long ld = uc.getDate();
						((HttpURLConnection) uc).disconnect();
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(ld);
						// Starts one day ahead, so today is never offered and dataStr equals the
						// first entry of dateList.
						calendar.add(Calendar.DATE, 1);
						// MONTH is zero-based and DAY_OF_WEEK runs 1..7 from Sunday. So a Sunday,
						// 5 March becomes "3-5  " followed by weekDays[0].
						dataStr = calendar.get(Calendar.MONTH) + 1 + "-" + calendar.get(Calendar.DATE) + "  " + weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
						dateList.clear();
						for (int i = 0; i < 14; i++) {
							dateList.add(calendar.get(Calendar.MONTH) + 1 + "-" + calendar.get(Calendar.DATE) + "  " + weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
							calendar.add(Calendar.DATE, 1);
						}
						removeItem();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// without the date there is nothing to offer: the loading dialog goes and the user is told
						handler.post(new Runnable() {
							public void run() {
								lodingDialog.dismiss();
								ToastUtil.showToast_s(context, R.string.net_errer1);
							}
						});
					}
				};
			}.start();
		}else{
			ToastUtil.showToast_s(context, R.string.net_available);
		}
	}

	private void removeItem() {
		// Sends no parameters; only the keys of the returned JSON object are used, each read as a
		// yyyy-MM-dd HH:mm:ss timestamp, and the values are ignored.
		NetUtil.post(HttpURL.getunselecttailortime, null, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				lodingDialog.dismiss();
				// Cleared on every response, so a repeated show reflects only the latest server
				// data.
				takenTimes.clear();
				if (httpResult != null) {
					List<UnselectTime> list = new ArrayList<UnselectTime>();
					String temp = httpResult.getData();
					if (!TextUtils.isEmpty(temp)) {
						Map<String, String> map = JSONUtil.getGson().fromJson(temp, Map.class);
						if (map != null) {
							Set<String> keys = map.keySet();
							for (String key : keys) {
								UnselectTime unselectTime = new UnselectTime();
								unselectTime.setTime(key);
								list.add(unselectTime);
							}
						}
					}
					for (int i = 0; i < list.size(); i++) {
						String simpleDate = list.get(i).getTime();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {

							Date end = sdf.parse(simpleDate);
							Calendar calender = Calendar.getInstance();
							calender.setTimeInMillis(end.getTime());
							int month = calender.get(Calendar.MONTH) + 1;
							int date = calender.get(Calendar.DATE);
							int day = calender.get(Calendar.DAY_OF_WEEK) - 1;
							String week = weekDays[day];
							String dayLabel = month + "-" + date + "  " + week;
							// Only slots dated within the 14 listed days count, each under its day.
							if (dateList.contains(dayLabel)) {
								int hour = calender.get(Calendar.HOUR_OF_DAY);
								int min = calender.get(Calendar.MINUTE);
								String sflag = "";
								// Example: a key at 14:30 on a listed day yields 14:30分 and one at
								// 9:00 yields 9点, matching setTimes labels; any other minute
								// leaves only the hour number, which matches no slot and so
								// removes nothing.
								if (min == 0) {
									sflag = "点";
								}
								if (min == 30) {
									sflag = ":30" + "分";
								}
								String timestr = hour + sflag;
								if (!takenTimes.containsKey(dayLabel)) {
									takenTimes.put(dayLabel, new ArrayList<String>());
								}
								takenTimes.get(dayLabel).add(timestr);
							}
						} catch (ParseException e) {
							// A key that does not parse is skipped; the others still count.
							e.printStackTrace();
						}
					}
					sendMessage();
				} else {
					// A null result still sends the message, so the dialog shows with every slot
					// free.
					sendMessage();
				}
			}
		});
	}

	/**
	 * Fills the time list with the slots still free on the given day.
	 */
	private void setTimes(String day) {
		// Always starts from the full 24 labels, 9点 through 20:30分, before removing that day's
		// taken ones; for example one taken 14:30分 leaves 23.
		timehList.clear();
		for (int i = 9; i <= 20; i++) {
			timehList.add(i + "点");
			timehList.add(i + ":30" + "分");
		}
		if (takenTimes.containsKey(day)) {
			timehList.removeAll(takenTimes.get(day));
		}
	}

	private void sendMessage() {
		// The handler acts only on this code.
		handler.sendEmptyMessage(22215);
	}

	// 当前选择的日期
	String dataStr;
	String timeStr;
	Context context;

	View contentView;

	/**
	 * 关闭dialog
	 */
	public void dismiss(){
		 // Closes only while showing, so repeated calls do nothing.
		 if(isShowing()){ 
			 super.dismiss();
		 }
	}
	// 选择日期，时间控件
	ScrollerNumberPicker dateView;
	ScrollerNumberPicker timeView;

	Button btnOk, btnCancel;

	@Override
	public void onClick(View view) {
		// OK reports the current day and time labels, then closes; cancel only closes.
		int vid = view.getId();
		switch (vid) {
		case R.id.ok:
			if (timeDialogListener != null) {
				timeDialogListener.dateDialogResult(dataStr, timeStr);
			}
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setTimeDialogListener(TimeDialogListener timeDialogListener) {
		this.timeDialogListener = timeDialogListener;
	}
}
