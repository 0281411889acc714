/*
 * Shows or hides the soft keyboard for one text field through the system input method service.
 */
package com.drareren.eurogin2017.database;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils
{
    public static void setKeyboardVisible(Context context, EditText editText, boolean visible)
    {
        // A null context or field makes the call do nothing.
        if (context != null && editText != null)
        {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (visible)
            {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
            else
            {
                // Hiding is keyed on the field's window token rather than on the field itself.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }
}
