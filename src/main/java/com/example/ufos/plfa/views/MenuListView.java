/*
 * ListView that recolors the name text of the checked menu row white and resets the row checked
 * before it to black. A row that is off screen is asked from the adapter and not from the list's
 * children.
 */
package com.example.ufos.plfa.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ufos.plfa.R;

public class MenuListView extends ListView {

    /**
     * Row view whose text is currently white, or null when no row is checked.
     */
    private View itemLastSelected;

    public MenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        super.setItemChecked(position, value);

        // The previous row is reset first so that at most one row stays white.
        if (itemLastSelected != null) {
            TextView nameTextView = (TextView) itemLastSelected.findViewById(R.id.menu_item_name_textView);
            nameTextView.setTextColor(getResources().getColor(R.color.black));
        }

        View v = getItemViewByPosition(position);

        TextView nameTextView = (TextView) v.findViewById(R.id.menu_item_name_textView);
        nameTextView.setTextColor(getResources().getColor(value ? R.color.white : R.color.black));

        // Unchecking forgets the row, so the next call does not reset it again.
        itemLastSelected = value ? v : null;
    }

    public View getItemViewByPosition(int pos) {
        final int firstListItemPosition = getFirstVisiblePosition();
        // For example, first visible 4 with 3 children gives the range 4 to 6, and pos 5 becomes
        // child index 1.
        final int lastListItemPosition = firstListItemPosition + getChildCount() - 1;

        // An off-screen position gets a fresh detached view from the adapter, so coloring it does
        // not change anything shown on screen.
        if (pos < firstListItemPosition || pos > lastListItemPosition )
            return getAdapter().getView(pos, null, this);
        else {
            final int childIndex = pos - firstListItemPosition;
            return getChildAt(childIndex);
        }
    }

}
