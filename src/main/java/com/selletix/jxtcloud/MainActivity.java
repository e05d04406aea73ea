/*
 * Shows the activity_maineee layout and prints a fixed line to standard output when created.
 */
package com.selletix.jxtcloud;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maineee);
		System.out.println("ddddddd");
	}
}
