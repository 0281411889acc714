/*
 * Single-method callback through which an operation reports a boolean result.
 */
package com.drareren.eurogin2017.callbacks;

public interface BooleanCallback {
	void onResult(boolean result);
}
