/*
 * Shows one body-measurement record in full, on a detail screen opened from the list screen.
 * initView reads the `UserData` from the "userData` extra, finds the labelled `TextView`s, and
 * fills each with one value in parentheses with its unit. The screen is read-only; `onClick` only
 * handles the top-bar buttons.
 */
package com.u2u.yousheng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.model.UserBodyPosture;
import com.u2u.yousheng.model.UserData;
import com.u2u.yousheng.model.UserLowerBodySize;
import com.u2u.yousheng.model.UserUpperBodySize;

public class MyData2Activity extends BaseActivity {
	
	private UserData userData;
	/**
	 * Slots 0–9 hold the upper-body values, 10–18 the lower-body values and 19–26 the posture
	 * entries; the size of 27 matches the highest index, 26.
	 */
	private TextView[] tvs = new TextView[27];
	private TextView tvSg, tvTz, tvAge;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mydata2);
		initView();
	}
	
	private void initView(){
		initTopBar(R.drawable.topbar_left, "我的数据", R.drawable.right_goshpaaaaa);
		// The record is the Serializable put under "userData" by
		// `MyData1Activity.gotoMydata2Activity`.
		userData = (UserData)getIntent().getSerializableExtra("userData");
		tvs[0] = (TextView)findViewById(R.id.tvUp1);
		tvs[1] = (TextView)findViewById(R.id.tvUp2);
		tvs[2] = (TextView)findViewById(R.id.tvUp3);
		tvs[3] = (TextView)findViewById(R.id.tvUp4);
		tvs[4] = (TextView)findViewById(R.id.tvUp5);
		tvs[5] = (TextView)findViewById(R.id.tvUp6);
		tvs[6] = (TextView)findViewById(R.id.tvUp7);
		tvs[7] = (TextView)findViewById(R.id.tvUp8);
		tvs[8] = (TextView)findViewById(R.id.tvUp9);
		tvs[9] = (TextView)findViewById(R.id.tvUp10);
		
		tvSg = (TextView)findViewById(R.id.tvSg);
		tvTz = (TextView)findViewById(R.id.tvTz);
		tvAge = (TextView)findViewById(R.id.tvAge);
		
		tvs[10] = (TextView)findViewById(R.id.tvLo1);
		tvs[11] = (TextView)findViewById(R.id.tvLo2);
		tvs[12] = (TextView)findViewById(R.id.tvLo3);
		tvs[13] = (TextView)findViewById(R.id.tvLo4);
		tvs[14] = (TextView)findViewById(R.id.tvLo5);
		tvs[15] = (TextView)findViewById(R.id.tvLo6);
		tvs[16] = (TextView)findViewById(R.id.tvLo7);
		tvs[17] = (TextView)findViewById(R.id.tvLo8);
		tvs[18] = (TextView)findViewById(R.id.tvLo9);
		
		tvs[19] = (TextView)findViewById(R.id.tvXt1);
		tvs[20] = (TextView)findViewById(R.id.tvXt2);
		tvs[21] = (TextView)findViewById(R.id.tvXt3);
		tvs[22] = (TextView)findViewById(R.id.tvXt4);
		tvs[23] = (TextView)findViewById(R.id.tvXt5);
		tvs[24] = (TextView)findViewById(R.id.tvXt6);
		tvs[25] = (TextView)findViewById(R.id.tvXt7);
		tvs[26] = (TextView)findViewById(R.id.tvXt8);
		
		// Each value is wrapped in parentheses with its unit, because the layout supplies the
		// labels; for example, a chest size of 96 becomes "(96cm)".
		UserUpperBodySize up = userData.getUserUpperBodySize();
		UserLowerBodySize lo = userData.getUserLowerBodySize();
		UserBodyPosture body = userData.getBodyPosture();
		
		//上身量身数据
		setText(tvs[0], "("+up.getCollarSize()+"cm)");
		setText(tvs[1], "("+up.getChestSize()+"cm)");
		setText(tvs[2], "("+up.getMiddleWaisted()+"cm)");
		setText(tvs[3], "("+up.getHipSize()+"cm)");
		setText(tvs[4], "("+up.getTotalWidth()+"cm)");
		setText(tvs[5], "("+up.getLeftSleeve()+"cm)");
		setText(tvs[6], "("+up.getRightSleeve()+"cm)");
		setText(tvs[7], "("+up.getArmCircumference()+"cm)");
		setText(tvs[8], "("+up.getRightAround()+"cm)");
		setText(tvs[9], "("+up.getAfterLong()+"cm)");
		
		// Height, weight and age come from the upper-body object but have their own views outside
		// `tvs`.
		setText(tvSg, "("+up.getHeight()+"cm)");
		setText(tvTz, "("+up.getWeight()+"kg)");
		setText(tvAge, "("+up.getAge()+")");
		
		//下身量身数据
		setText(tvs[10], "("+lo.getWaistSize()+"cm)");
		setText(tvs[11], "("+lo.getArmCircumference()+"cm)");
		setText(tvs[12], "("+lo.getThroughFile()+"cm)");
		setText(tvs[13], "("+lo.getLegRootCircumference()+"cm)");
		setText(tvs[14], "("+lo.getLeftPantsLength()+"cm)");
		setText(tvs[15], "("+lo.getRightPantsLength()+"cm)");
		setText(tvs[16], "("+lo.getAfterLongCoat()+"cm)");
		setText(tvs[17], "("+lo.getNormalSectionCoat()+"cm)");
		setText(tvs[18], "("+lo.getFootMouth()+"cm)");
		
		//体态数据
		setText(tvs[19], "("+body.getLeftShoulderPostureName()+")");
		setText(tvs[20], "("+body.getRightShoulderPostureName()+")");
		setText(tvs[21], "("+body.getBackPostureName()+")");
		setText(tvs[22], "("+body.getBellyPostureName()+")");
		setText(tvs[23], "("+body.getArmPostureName()+")");
		setText(tvs[24], "("+body.getHipPostureName()+")");
		// The last two posture slots show the front waist measurements in cm rather than posture
		// names; the list screen does not show these two.
		setText(tvs[25], "("+body.getFrontWaistHigh()+"cm)");
		setText(tvs[26], "("+body.getFrontWaistLow()+"cm)");
		
	}
	
	/**
	 * Thin wrapper that keeps the fill calls above uniform.
	 */
	private void setText(TextView textView, String str){
		textView.setText(str);
	}
	
	
	/**
	 * Top-bar handling matches the list screen: the left button closes, and the right button opens
	 * `MainActivity` with `currentTab` set to 3 first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.topbar_right:
			MainActivity.currentTab = 3;
			startActivity(MainActivity.class);
			break;
		default:
			break;
		}
	}

}
