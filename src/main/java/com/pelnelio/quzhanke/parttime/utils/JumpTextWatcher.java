/*
 * Text watcher for one input field that does its work after each change. The first two callbacks
 * are empty, and a line break anywhere in the text, typed or pasted, triggers it.
 */
package com.pelnelio.quzhanke.parttime.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入回车时去掉换行并跳到下一个输入框，没有下一个时取消焦点
 */
public class JumpTextWatcher implements TextWatcher {
    private EditText mThisView = null;
    private EditText mNextView = null;

    public JumpTextWatcher(EditText thisView, EditText nextView) {
        mThisView = thisView;
        mNextView = nextView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        if (str.indexOf("\n") >= 0 || str.indexOf("\r") >= 0) {
            // setText fires afterTextChanged again, but the new text has no breaks, so the second
            // pass does nothing.
            mThisView.setText(str.replace("\r", "").replace("\n", ""));
            if (mNextView != null) {
                mNextView.requestFocus();
                // Places the cursor after any text already in the next field.
                mNextView.setSelection(mNextView.getText().length());
            } else {
                mThisView.clearFocus();
            }
        }
    }
}
