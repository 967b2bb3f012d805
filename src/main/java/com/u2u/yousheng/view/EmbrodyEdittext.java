/*
 * Limits how much text the field can hold. A TextWatcher that every constructor installs saves the
 * text before each change. If the new text goes over the limit checked by isOkLenth, the watcher
 * puts the saved text back and moves the cursor to the end.
 */
package com.u2u.yousheng.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 限制输入长度的EditText，超长时恢复为修改前的内容
 */
public class EmbrodyEdittext extends EditText {
    public EmbrodyEdittext(Context context) {
        super(context);
        init();
    }

    public EmbrodyEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmbrodyEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            private String text;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Saves the whole text before the change so afterTextChanged can put it back.
                text = EmbrodyEdittext.this.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = EmbrodyEdittext.this.getText().toString();
                // setText here fires the watcher again. That nested pass sees the restored text,
                // which was within the limit before, so it does not restore again. Empty text is
                // never checked.
                if (!"".equals(string) && isOkLenth(string)) {
                    EmbrodyEdittext.this.setText(text);
                    EmbrodyEdittext.this.findFocus();
                    EmbrodyEdittext.this.setSelection(EmbrodyEdittext.this
                            .getText().length());
                }
            }
        });
    }

    /** 返回true表示超出长度限制 */
    public boolean isOkLenth(String str) {
        // Counts each UTF-16 char in U+4E00 to U+9FA5 as CJK and every other char as other.
        // CJK-only text may hold up to 5 chars; once any other char is present, the limit is at
        // most 4 CJK and 10 chars in all. So 3 letters with 2 CJK pass, 1 letter with 5 CJK fail
        // (5 > 4), 6 CJK alone fail, and 11 letters fail (11 > 10).
        boolean aFlag = false;
        int zw = 0;
        int yw = 0;
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        for (int i = 0; i < str.length(); i++) {
            Matcher matc = pattern.matcher(String.valueOf(str.charAt(i)));
            if (matc.matches()) {
                zw++;
            } else {
                yw++;
            }
        }
        if (yw > 0) {
            if (zw > 4 || yw + zw > 10) {
                aFlag = true;
            }
        } else if (zw > 5) {
            aFlag = true;
        }
        return aFlag;
    }
}
