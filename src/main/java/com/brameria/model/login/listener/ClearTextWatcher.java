/*
 * Keeps a clear icon in step with an EditText. The constructor sets the icon's first state and its
 * click action, and afterTextChanged updates it on every edit. The caller must still register the
 * watcher with addTextChangedListener.
 */
package com.brameria.model.login.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Shows the clear icon while the field has text and empties the field when the icon is tapped.
 */
public class ClearTextWatcher implements TextWatcher {
	private View clearView;

	public ClearTextWatcher(final EditText editText, View clearView) {
		this.clearView = clearView;
		// Set here because the watcher only reacts to later edits, so prefilled text shows the
		// icon at once.
		clearView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the watcher registered, this also fires afterTextChanged, which hides the
				// icon.
				editText.setText("");
				editText.requestFocus();
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
