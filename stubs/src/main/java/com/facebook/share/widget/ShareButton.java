// Stand-in for the Facebook SDK's ShareButton: a plain framework Button that keeps the content it
// is given. Nothing is posted anywhere.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import d.c.n0.c.d;

public class ShareButton extends Button {

    /** The content last given, or null. */
    public d shareContent;

    public ShareButton(Context context) {
        this(context, null);
    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Facebook");
        }
    }

    public void setShareContent(d content) {
        shareContent = content;
    }
}
