/*
 * Keeps the embroidery choices of one option panel in step with its views: a text or constellation
 * tab, a stitching position for each tab, one of twelve constellations, one of fifteen thread
 * colours, one of eight font styles and the typed text. The constructor stores the root view and
 * pcaCode. init must run next, because it looks up every widget and wires the clicks, and most
 * other methods use the arrays it fills. Taps update the string fields, and the public setters
 * take the same strings, turn them into indices and redraw the views, so saved choices can be
 * shown again. getColor returns "" while the active tab has no position.
 */
package com.u2u.yousheng.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.view.BodyRadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the position, font-style and constellation views; the tab buttons and colour
 * buttons use their own listeners.
 */
public class EmbroideryManager implements View.OnClickListener {
	
	private View contentView;
	private Context context;
	/**
	 * Index 0 is the text tab and index 1 the constellation tab; rbsLine holds a second button per
	 * tab at the same index, and the two are checked together.
	 */
	private RadioButton[] rbs;
	private LinearLayout llEnglish, llConstellation;
	private TextView[] tvxzs;
	private EditText etEmbroideryWriting;

	/**
	 * Unselected constellation icons, indexed like tvxzs; imgxzsbgCheck holds the selected icon at
	 * the same index.
	 */
	private  final int[] imgxzsbg = new int[] {
    R.drawable.xz1_0, R.drawable.xz2_0, R.drawable.xz3_0, R.drawable.xz4_0, R.drawable.xz5_0,
    R.drawable.xz6_0, R.drawable.xz7_0, R.drawable.xz8_0, R.drawable.xz9_0, R.drawable.xz10_0,
    R.drawable.xz11_0, R.drawable.xz12_0
	};
	
	private final int[] imgxzsbgCheck = new int[]{
	    R.drawable.xz1_1, R.drawable.xz2_1, R.drawable.xz3_1, R.drawable.xz4_1, R.drawable.xz5_1,
	    R.drawable.xz6_1, R.drawable.xz7_1, R.drawable.xz8_1, R.drawable.xz9_1, R.drawable.xz10_1, 
	    R.drawable.xz11_1, R.drawable.xz12_1
	};
	
	private RadioButton[] rbColors;
	
	/**
	 * Colour codes in the same order as rbColors, so code i names button i; getColor and setColor
	 * use these codes.
	 */
	List<String> colorNames = new ArrayList<String>();
	
	/**
	 * Constellation position buttons; the index of the checked one is the value of XZPosition.
	 */
	RadioButton[] rbXinzuoWeiz;
	
	/**
	 * Text position buttons; the index of the checked one is the value of WZPosition.
	 */
	private RadioButton[] rbYinwenWeiz;
	
	private List<BodyRadioButton> rbZts;
	
	/**
	 * Index of the chosen constellation icon as a string, "0" to "11", or "" when none is chosen.
	 */
	private String constellation = "";
	/**
	 * 0 shows the text layout and 1 the constellation layout; it starts at 0 to match the buttons
	 * checked in init.
	 */
	private int tab;
	
	/**
	 * "0" to "3" for a chosen constellation position, or "" for none; a non-empty value blocks
	 * leaving the constellation tab.
	 */
	private String XZPosition = "";
	
	private String embroideryFont;
	
	/**
	 * "0" to "3" for a chosen text position, or "" for none; a non-empty value blocks leaving the
	 * text tab.
	 */
	private String WZPosition = "";
	
	/**
	 * A name from fontArry, or "" when no font button is checked.
	 */
	private String fontStyle = "";
	
	/**
	 * The values 0 and 2 change the layout in init and showZt1.
	 */
	private int pcaCode = -1;
	
	/**
	 * A code from colorNames, or "" when no colour is chosen.
	 */
	private String color;

	private RadioButton[] rbsLine;

	public void setVisiable(int visiable){
		contentView.setVisibility(visiable);
	}
	
	/**
	 * Looks up no widgets, so init must be called before any method that reads or redraws the
	 * views.
	 */
	public EmbroideryManager(View veiw, int pcaCode) {
		
		colorNames.add("101");
		colorNames.add("103");
		colorNames.add("138");
		colorNames.add("312");
		colorNames.add("321");
		colorNames.add("352");
		colorNames.add("324");
		colorNames.add("1059");
		colorNames.add("1093");
		colorNames.add("1161");
		colorNames.add("3687");
		colorNames.add("3742");
		colorNames.add("3813");
		colorNames.add("MG1");
		colorNames.add("MG2");
		
		this.contentView = veiw;
		this.context = veiw.getContext();
		this.pcaCode = pcaCode;
	}
	

	
	/**
	 * Looks up every widget under contentView, sets the default state, wires the listeners and
	 * then applies the pcaCode-specific layout.
	 */
	public void init(){
		rbs = new RadioButton[2];
		rbs[0] = (RadioButton)findViewById(R.id.rb1);
		rbs[1] = (RadioButton)findViewById(R.id.rb2);
		
		llEnglish = (LinearLayout)findViewById(R.id.llEnglish);
		llConstellation = (LinearLayout)findViewById(R.id.llConstellation);
		// The panel opens on the text tab, so the constellation layout starts hidden.
		llConstellation.setVisibility(View.GONE);
		
		rbsLine = new RadioButton[2];
		rbsLine[0] = (RadioButton)findViewById(R.id.rb11);
		rbsLine[1] = (RadioButton)findViewById(R.id.rb22);
		rbsLine[0].setChecked(true);
		rbs[0].setChecked(true);
		
		for(RadioButton rb:rbs){
			rb.setOnClickListener(cixiuClickListener);
		}
		for(RadioButton rb:rbsLine){
			rb.setOnClickListener(cixiuClickListener);
		}
	
		tvxzs = new TextView[12];
		tvxzs[0] = (TextView)findViewById(R.id.imgXz1);
		tvxzs[1] = (TextView)findViewById(R.id.imgXz2);
		tvxzs[2] = (TextView)findViewById(R.id.imgXz3);
		tvxzs[3] = (TextView)findViewById(R.id.imgXz4);
		tvxzs[4] = (TextView)findViewById(R.id.imgXz5);
		tvxzs[5] = (TextView)findViewById(R.id.imgXz6);
		tvxzs[6] = (TextView)findViewById(R.id.imgXz7);
		tvxzs[7] = (TextView)findViewById(R.id.imgXz8);
		tvxzs[8] = (TextView)findViewById(R.id.imgXz9);
		tvxzs[9] = (TextView)findViewById(R.id.imgXz10);
		tvxzs[10] = (TextView)findViewById(R.id.imgXz11);
		tvxzs[11] = (TextView)findViewById(R.id.imgXz12);
		
		for(int i = 0; i < tvxzs.length;i++){
			tvxzs[i].setTag(i);
			tvxzs[i].setOnClickListener(this);
		}
		
		// Draws all twelve icons unselected, with grey text.
		setCheckBackgroud(null);
		
		rbColors = new RadioButton[15];
		rbColors[0] = (RadioButton)findViewById(R.id.rbColr1);
		rbColors[1] = (RadioButton)findViewById(R.id.rbColr2);
		rbColors[2] = (RadioButton)findViewById(R.id.rbColr3);
		rbColors[3] = (RadioButton)findViewById(R.id.rbColr4);
		rbColors[4] = (RadioButton)findViewById(R.id.rbColr5);
		rbColors[5] = (RadioButton)findViewById(R.id.rbColr6);
		rbColors[6] = (RadioButton)findViewById(R.id.rbColr7);
		rbColors[7] = (RadioButton)findViewById(R.id.rbColr8);
		rbColors[8] = (RadioButton)findViewById(R.id.rbColr9);
		rbColors[9] = (RadioButton)findViewById(R.id.rbColr10);
		rbColors[10] = (RadioButton)findViewById(R.id.rbColr11);
		rbColors[11] = (RadioButton)findViewById(R.id.rbColr12);
		rbColors[12] = (RadioButton)findViewById(R.id.rbColr13);
		rbColors[13] = (RadioButton)findViewById(R.id.rbColr14);
		rbColors[14] = (RadioButton)findViewById(R.id.rbColr15);
		
		// No colour is chosen at first, so no colour button is enlarged.
		color = "";

		View.OnClickListener rbColorOnlickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				colorSelector(v);
			}
		};  
		for(int i  = 0; i < rbColors.length; i++){
			rbColors[i].setTag(i);
			rbColors[i].setOnClickListener(rbColorOnlickListener);
		}
		
		rbYinwenWeiz = new RadioButton[5];
		rbYinwenWeiz[0] = (RadioButton)findViewById(R.id.rbWeiz1);
		rbYinwenWeiz[1] = (RadioButton)findViewById(R.id.rbWeiz2);
		rbYinwenWeiz[2] = (RadioButton)findViewById(R.id.rbWeiz3);
		rbYinwenWeiz[3] = (RadioButton)findViewById(R.id.rbWeiz4);
		rbYinwenWeiz[4] = (RadioButton)findViewById(R.id.rbWeiz5);
		rbYinwenWeiz[0].setOnClickListener(this);
		rbYinwenWeiz[1].setOnClickListener(this);
		rbYinwenWeiz[2].setOnClickListener(this);
		rbYinwenWeiz[3].setOnClickListener(this);
		rbYinwenWeiz[4].setOnClickListener(this);
		// The fifth position starts checked while WZPosition stays "", which matches that button
		// meaning no embroidery.
		rbYinwenWeiz[4].setChecked(true);
		
		rbXinzuoWeiz = new RadioButton[5];
		rbXinzuoWeiz[0] = (RadioButton)findViewById(R.id.rbWeiz11);
		rbXinzuoWeiz[1] = (RadioButton)findViewById(R.id.rbWeiz22);
		rbXinzuoWeiz[2] = (RadioButton)findViewById(R.id.rbWeiz33);
		rbXinzuoWeiz[3] = (RadioButton)findViewById(R.id.rbWeiz44);
		rbXinzuoWeiz[4] = (RadioButton)findViewById(R.id.rbWeiz55);
		rbXinzuoWeiz[0].setOnClickListener(this);
		rbXinzuoWeiz[1].setOnClickListener(this);
		rbXinzuoWeiz[2].setOnClickListener(this);
		rbXinzuoWeiz[3].setOnClickListener(this);
		rbXinzuoWeiz[4].setOnClickListener(this);
		rbXinzuoWeiz[4].setChecked(true);
		
		// For pcaCode 2, two views are hidden, the fourth position button of each tab is made
		// visible, and positions 0 to 3 get new labels.
		if (pcaCode == 2) {
			findViewById(R.id.rbWeiz5_view1).setVisibility(View.GONE);
			findViewById(R.id.rbWeiz5_view2).setVisibility(View.GONE);
			rbYinwenWeiz[3].setVisibility(View.VISIBLE);
			rbXinzuoWeiz[3].setVisibility(View.VISIBLE);
			
			rbYinwenWeiz[0].setText("左袖头");
			rbYinwenWeiz[1].setText("右袖头");
			rbYinwenWeiz[2].setText("低领面居中");
			rbYinwenWeiz[3].setText("右门襟底部正面");
			
			rbXinzuoWeiz[0].setText("左袖头");
			rbXinzuoWeiz[1].setText("右袖头");
			rbXinzuoWeiz[2].setText("低领面居中");
			rbXinzuoWeiz[3].setText("右门襟底部正面");
		}
		
		rbZts = new ArrayList<BodyRadioButton>(8);
		rbZts.add((BodyRadioButton) findViewById(R.id.rbZt1));
		rbZts.add((BodyRadioButton) findViewById(R.id.rbZt2));
		rbZts.add((BodyRadioButton) findViewById(R.id.rbZt3));
		rbZts.add((BodyRadioButton) findViewById(R.id.rbZt4));
		rbZts.add((BodyRadioButton) findViewById(R.id.rbZt5));
		rbZts.add((BodyRadioButton) findViewById(R.id.rbZt6));
		rbZts.add((BodyRadioButton) findViewById(R.id.rbZt7));
		rbZts.add((BodyRadioButton) findViewById(R.id.rbZt8));
		
		for(BodyRadioButton rb :rbZts){
			rb.setOnClickListener(this);
		}
		
		etEmbroideryWriting = (EditText)findViewById(R.id.etEmbroideryWriting);
		
		showZt1();
	}
	
	/**
	 * For pcaCode 0 or 2, gives the first font button the selector_zt0 background.
	 */
	private void showZt1() {
		if (pcaCode == 0 || pcaCode == 2) {
			rbZts.get(0).setBackgroundResource(R.drawable.selector_zt0);
		} 
	}

	private View findViewById(int id) {
		return contentView.findViewById(id);
	}

		
	// Switching between the text and constellation tabs is blocked while the current tab has a position
	// chosen: the tapped button is set back and the current tab's buttons checked again
	View.OnClickListener cixiuClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(tab==1){
				if(!TextUtils.isEmpty(XZPosition)){
					ToastUtil.showToast_s(context, "星座与文字不能同时选择");
					((RadioButton) v).setChecked(false);
					setTab(tab);
					return;
				}
			}else if(tab==0){
				if(!TextUtils.isEmpty(WZPosition)){
					ToastUtil.showToast_s(context, "星座与文字不能同时选择");
					((RadioButton) v).setChecked(false);
					setTab(tab);
					return;
				}
			}
			// rbs[i] and rbsLine[i] belong to the same tab, so tapping either one checks both and
			// shows that tab's layout; the keyboard is hidden when the constellation tab opens.
			int len = rbs.length;
			for(int i = 0;i < len;i++){
				if(rbs[i].getId() == v.getId() || rbsLine[i].getId() == v.getId() ){
					rbsLine[i].setChecked(true);
					rbs[i].setChecked(true);
					if(i == 0){
						llEnglish.setVisibility(View.VISIBLE);
						llConstellation.setVisibility(View.GONE);
						tab = 0;
					}else{
						llEnglish.setVisibility(View.GONE);
						llConstellation.setVisibility(View.VISIBLE);		
						tab = 1;
						
						hideSoftInputFromWindow();
					}
				}
				
			}
		}

		
	};
	/**
	 * Only a matching rb sets fontStyle by its index. The loop leaves every button unchecked, and
	 * the last line then gives the tapped button the requested state.
	 */
	private void setZtCheck(BodyRadioButton rb,boolean ischecked){
		for(int i = 0; i < rbZts.size(); i ++){
			if(rb == rbZts.get(i)){
				setFontStyle(i);
				rbZts.get(i).setChecked(true);
			}
				rbZts.get(i).setChecked(false);
		}
		rb.setChecked(ischecked);
	}
	/**
	 * Uses the text field's window token, so it works only after init has found
	 * etEmbroideryWriting.
	 */
	private void hideSoftInputFromWindow(){
		InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etEmbroideryWriting.getWindowToken(), 0);
	}
	
	/**
	 * Scales every button back to 1 and enlarges only the one that is v to 1.2, taking its code;
	 * with null, or a view not in rbColors, color stays "".
	 */
	private void colorSelector(View v){
		color = "";
		for(int i = 0;i<rbColors.length; i++){
			rbColors[i].setScaleX(1f);
			rbColors[i].setScaleY(1f);
			if(v == rbColors[i]){
				color = colorNames.get(i);
				rbColors[i].setScaleX(1.2f);
				rbColors[i].setScaleY(1.2f);
			}
			
		}
	}
	
	
	/**
	 * Puts "heiti" in place of the first font name, so font button 0 then maps to it in
	 * getFontIndex and setFontStyle; the list keeps eight entries on repeated calls.
	 */
	public void chanageFirtFontStyle(){
		fontArry.remove(0);
		fontArry.add(0, "heiti");
	}
	
	/**
	 * Passing null or a view not in tvxzs draws every icon unselected.
	 */
	private void setCheckBackgroud(View view){
		
			for(int i=0;i<tvxzs.length; i++){
				
				if(tvxzs[i] ==view){
					setDrawTop(tvxzs[i], imgxzsbgCheck[i]);			
					tvxzs[i].setTextColor(Color.BLACK);
				}else{
					setDrawTop(tvxzs[i], imgxzsbg[i]);
					tvxzs[i].setTextColor(Color.rgb(170, 170, 170));
				}
				
		}
		
	}
	private void setDrawTop(TextView rb,int resId){
		Drawable drawable = context.getResources().getDrawable(resId);
		// Bounds must be set because setCompoundDrawables uses them as given; each icon is drawn
		// at 33 dip square.
		drawable.setBounds(0, 0, dipToPixels(33), dipToPixels(33));
		rb.setCompoundDrawables(null, drawable, null, null);
	}
	
	/**
	 * Rounds to the nearest pixel: 33 dip at density 1.5 gives 49.5 + 0.5 = 50.
	 */
	public int dipToPixels(float dip) {
		final float SCALE = context.getResources().getDisplayMetrics().density;
		float valueDips = dip;
		int valuePixels = (int) (valueDips * SCALE + 0.5f);
		return valuePixels;
	}

	@Override
	public void onClick(View v) {
		// Position buttons map to index strings in layout order: the first is "0" and the fourth
		// is "3".
		switch(v.getId()){
			case R.id.rbWeiz1:
				setWZPosition("0");
				break;
			case R.id.rbWeiz2:
				setWZPosition("1");
				break;
			case R.id.rbWeiz3:
				setWZPosition("2");
				break;
			case R.id.rbWeiz4:
				setWZPosition("3");
				break;
			// The fifth position means no embroidery. It checks that button, wipes text, font,
			// color and constellation, then empties WZPosition so getColor returns "".
			case R.id.rbWeiz5:
				setWZPosition("4");
				clearData();
				WZPosition = "";
				break;
				
			case R.id.rbZt1:
			case R.id.rbZt2:
			case R.id.rbZt3:
			case R.id.rbZt4:
			case R.id.rbZt5:
			case R.id.rbZt6:
			case R.id.rbZt7:
			case R.id.rbZt8:
				setZtCheck((BodyRadioButton) v, true);
				break;
			case R.id.imgXz1:
			case R.id.imgXz2:
			case R.id.imgXz3:
			case R.id.imgXz4:
			case R.id.imgXz5:
			case R.id.imgXz6:
			case R.id.imgXz7:
			case R.id.imgXz8:
			case R.id.imgXz9:
			case R.id.imgXz10:
			case R.id.imgXz11:
			case R.id.imgXz12:
				// The tag set in init is the icon index, so tapping imgXz3 sets constellation to
				// "2", and tapping it again clears it and draws every icon unselected.
				if(v.getTag().toString().equals(constellation)){
					constellation = "";
					setCheckBackgroud(null);
				}else{
					constellation = v.getTag().toString();
					setCheckBackgroud(v);
				}
				break;
			case R.id.rbWeiz11:
				setXZPosition("0");
				break;
			case R.id.rbWeiz22:
				setXZPosition("1");
				break;
			case R.id.rbWeiz33:
				setXZPosition("2");
				break;
			case R.id.rbWeiz44:
				setXZPosition("3");
				break;
			// Works like the fifth text position: it clears the shared data and empties
			// XZPosition, which again allows switching to the text tab.
			case R.id.rbWeiz55:
				setXZPosition("4");
				clearData();
				XZPosition = "";
				break;
		}
	}
	/**
	 * Clears the constellation, text, font and colour.
	 */
	public void clearData(){
		// Each of these setters also redraws its views, so the panel shows the cleared state for
		// both tabs.
		setConstellation("");
		colorSelector(null);
		setEmbroideryFont("");
		setFontStyle("");
	}
	public int getTab() {
		return tab;
	}
	/**
	 * Any value other than 0 shows the constellation tab; both buttons of the chosen tab are
	 * checked.
	 */
	public void setTab(int tab) {
		this.tab = tab;
		if(tab==0){
			llEnglish.setVisibility(View.VISIBLE);
			llConstellation.setVisibility(View.GONE);
			rbsLine[0].setChecked(true);
			rbs[0].setChecked(true);
		}else{
			llEnglish.setVisibility(View.GONE);
			llConstellation.setVisibility(View.VISIBLE);
			rbsLine[1].setChecked(true);
			rbs[1].setChecked(true);
		}
	}
	public String getXZPosition() {
		return XZPosition;
	}
	public void setXZPosition(String xZPosition) {
		// "-1" means no position. With "" the buttons stay as they were; "2" checks the third
		// button and unchecks the rest. The value must parse as an int.
		if("-1".equals(xZPosition)){
			xZPosition = "";		
		}
		XZPosition = xZPosition;
		if(!TextUtils.isEmpty(xZPosition)){
			int p = Integer.parseInt(xZPosition);
			for(int i = 0; i < rbXinzuoWeiz.length;i ++){
				if(i == p){
					rbXinzuoWeiz[i].setChecked(true);
				}else{
					rbXinzuoWeiz[i].setChecked(false);
				}
			}
		}
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		// A non-empty value must be "0" to "11", because it indexes tvxzs directly.
		this.constellation = constellation;
		if(TextUtils.isEmpty(constellation)){
			setCheckBackgroud(null);
		}else{
			int p = Integer.parseInt(constellation);
			setCheckBackgroud(tvxzs[p]);
			
		}
	}
	public String getEmbroideryFont() {
		// Reads the text field on every call, so the value returned is what is currently typed.
		embroideryFont = etEmbroideryWriting.getText().toString();
		return embroideryFont;
	}
	public void setEmbroideryFont(String embroideryFont) {
		this.embroideryFont = embroideryFont;
		etEmbroideryWriting.setText(embroideryFont);
	}
	public String getWZPosition() {
		return WZPosition;
	}
	public void setWZPosition(String wZPosition) {
		if("-1".equals(wZPosition)){
			wZPosition = "";
		}
		WZPosition = wZPosition;
		if(!TextUtils.isEmpty(wZPosition)){
			int p = Integer.parseInt(wZPosition);
			for(int i = 0; i < rbYinwenWeiz.length;i ++){
				if(i == p){
					rbYinwenWeiz[i].setChecked(true);
				}else{
					rbYinwenWeiz[i].setChecked(false);
				}
			}
		}
	}
	public String getFontStyle() {
		return fontStyle;
	}
	/**
	 * For a name not in fontArry, getFontIndex returns 0, so the first button is checked while the
	 * field keeps the given name.
	 */
	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
		if(TextUtils.isEmpty(fontStyle)){
			for(int i=0;i<rbZts.size();i++){
				rbZts.get(i).setChecked(false);	
			}
		}else{
			int p = getFontIndex(fontStyle);
			if(p >= 0){
				for(int i = 0; i < rbZts.size();i ++){
					if(i == p){
						rbZts.get(i).setChecked(true);
					}else{
						rbZts.get(i).setChecked(false);
					}
				}
			}
			
		}
	}
	/**
	 * Returns 0 when nothing matches, the same index as the first font.
	 */
	private int getFontIndex(String fontStr){
		for(int i = 0; i < fontArry.size(); i++){
			if(fontArry.get(i).equals(fontStr)){
				return i;
			}
		}
		return 0;
	}
	/**
	 * The index must be 0 to 7, matching rbZts positions.
	 */
	private void setFontStyle(int fontStyle) {
		this.fontStyle = fontArry.get(fontStyle);
	}

	/**
	 * The instance initializer runs before the constructor body, so the list holds its eight names
	 * in rbZts order before init.
	 */
	List<String> fontArry = new ArrayList<String>();
	{
		fontArry.add("kaiti");
		fontArry.add("RC01");
		fontArry.add("RC03");
		fontArry.add("RC04");
		fontArry.add("RC05");
		fontArry.add("RC07");
		fontArry.add("RC08");
		fontArry.add("RC09");
	}
	public String getColor() {
		// With tab 0 and WZPosition "", this returns "" even if color is "101".
		if (tab == 0 ) {
			if ("".equals(WZPosition)) {
				return "";
			}
		}else if(tab == 1){
			if ("".equals(XZPosition)) {
				return "";
			}
		}
		return color;
	}
	
	/**
	 * colorSelector resets color from the button it enlarges, so an unknown code such as "999"
	 * maps to index 0 and ends as "101".
	 */
	public void setColor(String color) {
		this.color = color;
		if(TextUtils.isEmpty(color)){
			colorSelector(null);
		}else{
			colorSelector(rbColors[getColorIndex(color)]);
		}
	}

	/**
	 * Returns 0 when nothing matches, which selects the first colour.
	 */
	private int getColorIndex(String str){
		for(int i = 0; i < colorNames.size(); i++){
			if(colorNames.get(i).equals(str)){
				return i;
			}
		}
		return 0;
	}
	
}
