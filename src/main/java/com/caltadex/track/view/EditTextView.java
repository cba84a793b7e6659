/*
 * A plain EditText subclass that adds no behaviour; its constructors only pass through, for code
 * or inflated XML.
 */
package com.caltadex.track.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索输入框
 */
public class EditTextView extends EditText {

    public EditTextView(Context context) {
        super(context);
    }

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
