/*
 * Builds a LinearLayout whose children come from view_bottom_bar; the one-argument constructor
 * delegates to the two-argument one, so both construction paths inflate the same content.
 */
package com.drabera.tianjinair.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.drabera.tianjinair.R;

public class BottomBar extends LinearLayout {

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_bar, this);
    }

}
