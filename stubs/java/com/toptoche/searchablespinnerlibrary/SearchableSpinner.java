/*
 * Stand-in for com.toptoche's SearchableSpinner (no registry serves that library): a plain
 * spinner whose title becomes the prompt of its choice list, with only the member the app calls.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only sets the prompt; the library's search dialog never opens.
     */
    public void setTitle(String title) {
        setPrompt(title);
    }
}
