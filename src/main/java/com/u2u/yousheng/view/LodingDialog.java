/*
 * Modal loading indicator: the animation in the loading image starts just before the dialog shows
 * and stops when it is dismissed.
 */
package com.u2u.yousheng.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.u2u.yousheng.R;

public class LodingDialog extends Dialog {
	ImageView loading;
	public LodingDialog(Context context) {
		super(context,R.style.customDialog);
		setContentView(R.layout.dialog_loading);
		loading=(ImageView) this.findViewById(R.id.loading);
		if(loading!=null){
			loading.setImageResource(R.drawable.loading_animation);
		}
	}
	
	public void show(){
		if(loading!=null){
			((AnimationDrawable)loading.getDrawable()).start();
		}
		super.show();
	}
	
	/**
	 * Acts only while showing, so repeated dismiss calls do nothing and the animation is stopped
	 * once.
	 */
	public void dismiss(){
		 if(isShowing()){ 
			 if(loading!=null){
				 ((AnimationDrawable)loading.getDrawable()).stop();
			}
			 super.dismiss();
		 }
	}
}
