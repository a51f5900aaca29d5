/*
 * Tracks whether the soft keyboard is shown for a layout's text fields and shows or hides it
 * through the InputMethodManager. The constructor walks the layout and registers this object as
 * the focus listener on each EditText it finds. openSoftKeyboard and closeSoftKeyboard toggle the
 * keyboard only when the isKeyboardShow flag says it is in the other state. Only setKeyboardShown,
 * which is fed from outside, notifies the registered callback.
 */
package com.talletra.ai._legacy.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyboard Helper
 */
public class SoftKeyboard implements View.OnFocusChangeListener {

    public static final String TAG = "SoftKeyboard";

    /**
     * EditTexts found under the layout, nested ones included, in depth-first order.
     */
    private List<EditText> editTextList;

    private InputMethodManager im;
    private boolean isKeyboardShow;
    private SoftKeyboardChangedCallback softKeyboardChangedCallback;

    public void setSoftKeyboardCallback(SoftKeyboardChangedCallback mCallback) {
        this.softKeyboardChangedCallback = mCallback;
    }

    public void unRegisterSoftKeyboardCallback() {
        this.softKeyboardChangedCallback = null;
    }

    public interface SoftKeyboardChangedCallback {
        public void onSoftKeyboardShow();

        public void onSoftKeyboardHide();
    }

    public SoftKeyboard(ViewGroup layout, InputMethodManager im) {
        initEditTexts(layout);
        this.im = im;
        isKeyboardShow = false;
    }

    private void initEditTexts(ViewGroup viewgroup) {
        if (editTextList == null)
            editTextList = new ArrayList<EditText>();

        int childViewCount = viewgroup.getChildCount();

        // Depth-first: a nested ViewGroup is walked fully before the next sibling is checked.
        for (int i = 0; i <= childViewCount - 1; i++) {

            View v = viewgroup.getChildAt(i);

            if (v instanceof ViewGroup)
                initEditTexts((ViewGroup) v);

            if (v instanceof EditText) {
                EditText editText = (EditText) v;
                editText.setOnFocusChangeListener(this);
                // Each field found gets this object as its focus listener and has its cursor
                // hidden.
                editText.setCursorVisible(false);
                editTextList.add(editText);
            }
        }
    }

    public void closeSoftKeyboard() {
        if (isKeyboardShow) {
            // toggleSoftInput flips the current state, so the flag guard keeps a second close call
            // from opening the keyboard again.
            im.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            isKeyboardShow = false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus only sets the flag; losing focus changes nothing, and no callback fires
        // here.
        if (hasFocus) {
            if (!isKeyboardShow) {
                isKeyboardShow = true;
            }
        }
    }

    public void openSoftKeyboard() {
        if (!isKeyboardShow) {
            im.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            isKeyboardShow = true;
        }
    }

    /**
     * Takes the real keyboard state from outside and overwrites the flag, then tells the callback,
     * if one is still registered, which way the state changed.
     */
    public void setKeyboardShown(boolean isShown) {
        isKeyboardShow = isShown;
        if(softKeyboardChangedCallback != null) {
            if(isKeyboardShow) {
                softKeyboardChangedCallback.onSoftKeyboardShow();
            } else {
                softKeyboardChangedCallback.onSoftKeyboardHide();
            }
        }
    }
}
