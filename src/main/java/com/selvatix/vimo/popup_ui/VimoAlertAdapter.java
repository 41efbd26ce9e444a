/*
 * A list adapter that shows each string of the given list as one text row built in code; the item
 * id is simply the row's position.
 */
package com.selvatix.vimo.popup_ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvatix.vimo.utils.convert.DpConverter;

import java.util.ArrayList;

/**
 * The button rows of VimoAlertMainActivity: one centred label a row, 50dp high (the height the
 * activity sizes its bottom area with).
 */
public class VimoAlertAdapter extends BaseAdapter {
    private final ArrayList<String> mTextList;

    public VimoAlertAdapter(ArrayList<String> textList) {
        // The caller's list is kept as it is, so edits to it show once the list view is told that
        // the data changed.
        mTextList = textList;
    }

    @Override
    public int getCount() {
        return mTextList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTextList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        // A new row is set up only when there is none to reuse; a reused row keeps its gravity and
        // height and just gets new text.
        if (textView == null) {
            textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpConverter.dpToPx(50)));
        }
        textView.setText(mTextList.get(position));
        return textView;
    }
}
