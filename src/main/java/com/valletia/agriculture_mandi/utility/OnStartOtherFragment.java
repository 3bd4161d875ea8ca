/*
 * Single callback that receives an Activity and an int key chosen by the caller.
 */
package com.valletia.agriculture_mandi.utility;

import android.app.Activity;

public interface OnStartOtherFragment {
    void OnStartFragment(Activity activity, int keyFragment);
}
