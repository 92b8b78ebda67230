/*
 * Shows a fixed credits screen in portrait with no title bar: onCreate puts one multi-line string
 * into the text view, and the back button closes the activity.
 */
package de.brarenix.free;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/*
 * About Class
 */

// #ActivityName[About]
public class About extends Activity {

	/**
	 * Label that receives the credits text; it is set in onCreate after the layout is inflated.
	 */
	public TextView tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// #SuperCall
		super.onCreate(savedInstanceState);

		// #NoTitleBar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// #FixedScreenOrientationPortrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// #SetLayout[about]
		setContentView(R.layout.about);

		// #ButtonAction
		Button buttonBack = findViewById(R.id.ButtonBack);
		// The listener is a field initialized with the instance, so it already exists when
		// onCreate runs.
		buttonBack.setOnClickListener(mBackListener);

		// #LabelAction
		tv = findViewById(R.id.textView1);

		// Each part ends with its own line breaks, so plain concatenation lays the credits out as
		// stacked lines with blank gaps.
		String appname = "FlashFace Free Android App v. 3.0";
		String author = "\nby Alex Muster\n\n";
		String email = "android@flashface.example\n";
		String site = "www.flashface.example\n\n";
		String copyright = "copyright Alex Muster\nBerlin 2015\n\n\n\n";
		String libs = "Android Horizontal ListView\n"
				+ "Licensed under MIT License Copyright (c) 2011 Chris Doe, www.listview-author.example\n\n Thank you Chris!\n\n";

		tv.setText(appname + author + email + site + copyright + libs);

	} // END:onCreate()

	// #ButtonImageWithListener
	private View.OnClickListener mBackListener = new View.OnClickListener() {

		public void onClick(View v) {
			GoBack();
		}
	};

	private void GoBack() {

		// EXIT FUNCTION

		this.finish();
	}

} // END:Activity
