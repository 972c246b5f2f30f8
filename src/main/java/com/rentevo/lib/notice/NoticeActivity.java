package com.rentevo.lib.notice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/* A notice screen: its title, its text and one button; for an update the button opens the store page. */
public class NoticeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(this);
		name.setText(intent.getStringExtra("NAME"));
		TextView description = new TextView(this);
		description.setText(intent.getStringExtra("DESCRIPTION"));
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(this);
		layout.addView(name);
		layout.addView(description);
		layout.addView(ok);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		Intent intent = getIntent();
		if ("1".equals(intent.getStringExtra("IS_UPDATE"))) {
			String url = intent.getStringExtra("TARGET_URL");
			if (url == null || url.trim().length() == 0) {
				url = "market://details?id=" + getPackageName();
			}
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
		}
		setResult(RESULT_OK);
		finish();
	}
}
