/*
 * Stand-in for Dachshund-Tab-Layout's com.kekstudio.dachshundtablayout.DachshundTabLayout, which no registry serves:
 * a plain material TabLayout (without the library's animated indicator); the app uses only TabLayout members.
 */
package com.kekstudio.dachshundtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class DachshundTabLayout extends TabLayout {

    public DachshundTabLayout(Context context) {
        super(context);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
