/*
 * Shows the field's length against a 100-character limit, enables submit only for non-empty text
 * and cuts longer text to 100.
 */
package com.u2u.yousheng.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class TextChangeListener implements TextWatcher {
	TextView tvNum, etContent;
	Button btnSubmit;

	public TextChangeListener(TextView tvNum, Button btn, EditText etContent) {
		super();
		this.tvNum = tvNum;
		this.btnSubmit = btn;
		this.etContent = etContent;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		int len = etContent.getText().length();
		tvNum.setText(len + "/100字");
		if (len == 0) {
			btnSubmit.setEnabled(false);
		} else {
			btnSubmit.setEnabled(true);
		}
		
		if (len > 100) {
			// Example: a paste reaching 105 characters is cut to its first 100; if this watcher is
			// registered on etContent, setText runs it again and the counter shows 100/100字.
			etContent.setText(etContent.getText().toString().substring(0, 100));
		}
	}

}
