/*
 * Callback that hands a TextView and its integer position to a listener.
 */
package com.drareren.eurogin2017.callbacks;

import android.widget.TextView;

public interface TextViewCallback {
    void onTextView(TextView textView , int position);
}
