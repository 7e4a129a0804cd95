/*
 * One screen with a text field and a save button: onCreate fills the field from the launching
 * intent, and onClick, registered only on the save button, builds the result and finishes.
 */
package com.solrelix.text.imoim.freecall.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

// Edits a recording's name: returns it as extra "Name" with RESULT_OK; the back key returns nothing.
public class EditActivity extends Activity implements View.OnClickListener {
	private EditText	edtName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);

		edtName = (EditText) findViewById(R.id.edtName);
		// A missing extra gives null, which leaves the field empty.
		edtName.setText(getIntent().getStringExtra("Name"));

		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("Name", edtName.getText().toString());
		setResult(RESULT_OK, data);
		finish();
	}
}
