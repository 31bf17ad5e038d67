/*
 * Builds a vertical pair of views in code: a label TextView above an EditText, both given the hint
 * read from the layout attributes. A text watcher on the field shows the label whenever the field
 * holds text and hides it again once the field is emptied. getText hands out the field's live
 * Editable, so edits made through it change the field itself.
 */
package com.zalvafen.attendance.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text field whose hint (android:hint) floats above it as a label once text is typed. Its
 * android:inputType is the field's, so textPassword masks the input.
 */
public class FloatLabeledEditText extends LinearLayout {

    /**
     * The index order of this array is what getText(0) and getInt(1) below rely on.
     */
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};

    private final TextView label;
    private final EditText editText;

    public FloatLabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence hint = a.getText(0);
        // Without android:inputType the field falls back to plain text input.
        int inputType = a.getInt(1, InputType.TYPE_CLASS_TEXT);
        a.recycle();

        label = new TextView(context);
        label.setText(hint);
        // INVISIBLE rather than GONE keeps the label's space, so the field does not shift down
        // when the label appears.
        label.setVisibility(View.INVISIBLE);
        editText = new EditText(context);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                label.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        addView(label);
        addView(editText);
    }

    public Editable getText() {
        return editText.getText();
    }
}
