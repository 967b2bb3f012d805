/*
 * Shows one question and its answer from the intent extras, and shows the two repair-scope table
 * views only when flag is 4; the top-bar left icon closes the screen.
 */
package com.u2u.yousheng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u2u.yousheng.R;

/**
 * One Q&A answer. Extras: "title" (the question), "content" (the answer, with \n line breaks) and
 * "flag": 1 from the list, 3 from a tile, 4 from the free-repair tile, which also shows the
 * repair-scope tables.
 */
public class QuestionDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_question_detail);
		// A missing flag defaults to 1, so the tables stay hidden unless a caller passes 4
		// explicitly.
		int flag = getIntent().getIntExtra("flag", 1);
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		initTopBar(R.drawable.topbar_left, "Q&A", 0);
		((TextView) findViewById(R.id.tvTitle)).setText(title);
		((TextView) findViewById(R.id.tvContent)).setText(content);
		// The tables are only referred to by the free-repair answer ("返修范围参照下表").
		int tables = flag == 4 ? View.VISIBLE : View.GONE;
		// Both tables share one visibility value, and GONE (not INVISIBLE) means they take no
		// space for flags 1 and 3.
		findViewById(R.id.item1).setVisibility(tables);
		findViewById(R.id.item2).setVisibility(tables);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarLeft:
			finish();
			break;
		default:
			break;
		}
	}
}
