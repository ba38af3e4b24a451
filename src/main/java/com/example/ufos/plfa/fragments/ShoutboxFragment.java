/*
 * Shows a list of ten rows that alternate between a text-comment layout and a photo-comment
 * layout, with fixed sample text and no data source behind it. It also has an input field whose
 * editor-action listener leaves every action to the default handling.
 */
package com.example.ufos.plfa.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ufos.plfa.R;

public class ShoutboxFragment extends DataSourceFragment {

    private LayoutInflater myInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myInflater = inflater;
        return inflater.inflate(R.layout.shoutbox_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.shoutbox_listview);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 10;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                // The id doubles as the row kind: even positions give 0 (a text row) and odd
                // positions give 1 (a photo row).
                return position % 2;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if(getItemId(position) == 0) {
                    // Rows of both kinds pass through the same recycler. A recycled view is reused
                    // only when its root id shows it came from the same layout; otherwise the
                    // matching layout is inflated.
                    if(convertView == null || convertView.getId() != R.id.shoutbox_text_comment) {
                        convertView = myInflater.inflate(R.layout.shoutbox_text_comment, parent, false);
                    }

                    TextView textView = (TextView) convertView.findViewById(R.id.shoutbox_textview);
                    textView.setText("Testowy tekst co by sprawdzić jak to będzie działało, no ale gwarancji nie ma, że w ogóle" +
                            "....Testowy tekst co by sprawdzić jak to będzie działało, no ale gwarancji nie ma, że w ogóle");

                }
                else {
                    if(convertView == null || convertView.getId() != R.id.shoutbox_photo_comment) {
                        convertView = myInflater.inflate(R.layout.shoutbox_photo_comment, parent, false);
                    }

                    // Fixed photo row height in pixels, applied as list layout params so every
                    // photo row spans the full width at this height.
                    int photoHeight = 250;

                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, photoHeight));
                }
                return convertView;
            }
        });

        EditText editText = (EditText) view.findViewById(R.id.shoutbox_edittext);
        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the action unconsumed, so the system applies its default
                // behaviour.
                return false;
            }
        });
    }
}
