/*
 * Wires an EditText to a companion clear view, which is shown only while the field holds text, is
 * hidden when focus leaves, and clears the field when tapped, with an optional callback after each
 * text change. One variant leaves the tap action to the caller. A separate helper toggles password
 * masking and keeps the cursor at the end.
 */
package com.velvarex.lib.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

public class EditTextUtils {

    public static void bindCleaner(final EditText editText, final View clearView) {

        bindCleaner(editText, clearView, null);
    }

    /**
     * setOnFocusChangeListener and setOnClickListener replace any listener already on these views,
     * while the text watcher is added alongside existing ones; the clear view's starting
     * visibility is left as the caller set it.
     */
    public static void bindCleaner(final EditText editText, final View clearView, final EditTextChangedListener listener) {
        final TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility here ignores focus, so text set programmatically on an unfocused
                // field also shows the clear view until focus next changes.
                clearView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        };

        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clearView.setVisibility(hasFocus && !TextUtils.isEmpty(editText.getText()) ? View.VISIBLE : View.INVISIBLE);
            }
        };

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == clearView) {
                        // Clearing the editable fires afterTextChanged with empty text, which
                        // hides the clear view and notifies the listener.
                        editText.getEditableText().clear();
                }
            }
        };

        clearView.setOnClickListener(onClickListener);
        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * Same wiring, but the caller's click listener goes on the clear view instead of a built-in
     * one, so nothing here clears the field on tap.
     */
    public static void bindCleaner(final EditText editText, final View clearView, final EditTextChangedListener listener, View.OnClickListener onClickListener) {
        final TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        };

        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clearView.setVisibility(hasFocus && !TextUtils.isEmpty(editText.getText()) ? View.VISIBLE : View.INVISIBLE);
            }
        };


        clearView.setOnClickListener(onClickListener);
        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(onFocusChangeListener);
    }

    public static interface EditTextChangedListener {
        void afterTextChanged(Editable s);
    }

    public static void setEditTextPassVisiable(EditText text, boolean visiable) {
        if (visiable) {
            text.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            // In both branches the cursor is then placed after the last character, for example at
            // index 6 for six characters.
            text.setSelection(text.getEditableText().length());
        } else {
            text.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            text.setSelection(text.getEditableText().length());
        }
    }
}
