/*
 * Stand-in for android-edittext-validator's com.andreabaccega.widget.FormEditText (an EditText
 * that validates its own text): an android.widget.EditText whose testValidity() requires a
 * non-blank text (the only rule the project's login screens rely on; their layouts set no other)
 * and shows an error on the field when it fails. Constructible from layout XML.
 */
package com.andreabaccega.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FormEditText extends EditText {

    private static final String ERROR_REQUIRED = "This field is required";

    public FormEditText(Context context) {
        super(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** True when the text is not blank; otherwise sets the field's error and returns false. */
    public boolean testValidity() {
        CharSequence text = getText();
        // Only the non-blank rule is checked; the library also applies testType and the other
        // validator attributes set in layout XML.
        boolean valid = text != null && text.toString().trim().length() > 0;
        if (!valid) {
            setError(ERROR_REQUIRED);
        }
        return valid;
    }
}
