/*
 * An activity that only runs the base `onCreate` and sets no layout.
 */
package com.galbetor.activity;

import android.app.Activity;
import android.os.Bundle;

public class OpinionAskquestionActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
}
