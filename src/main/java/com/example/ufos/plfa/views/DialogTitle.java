/*
 * Custom view that inflates the dialog_title layout and shows the XML attribute titleText in its
 * text view. It then adds the inflated view as its only child.
 */
package com.example.ufos.plfa.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.ufos.plfa.R;

public class DialogTitle extends FrameLayout {

    public DialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null root leaves the inflated view unattached; it is added to this layout at the end.
        View v = inflate(context, R.layout.dialog_title, null);

        /* Getting attributes */
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DialogTitle, 0, 0);

        /* Setting title data */
        TextView title = (TextView) v.findViewById(R.id.dialog_title_textView);
        // The text is null when the layout leaves titleText unset.
        title.setText(attributes.getText(R.styleable.DialogTitle_titleText));
        // Recycled only after the text has been read, since the TypedArray must not be used
        // afterwards.
        attributes.recycle();

        this.addView(v);
    }
}
