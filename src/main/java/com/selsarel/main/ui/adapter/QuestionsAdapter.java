/*
 * Renders security questions using one row layout for both the closed view and the drop-down, with
 * a check mark on the row at the selected position.
 */
package com.selsarel.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.main.model.SecurityQuestionInfo;

import java.util.List;

public class QuestionsAdapter extends ArrayAdapter<SecurityQuestionInfo> {

    /**
     * Defaults to 0, so the first question is marked until setSelectPosition is called.
     */
    private int mSelectPosition;

    public QuestionsAdapter(Context context, List<SecurityQuestionInfo> questionInfoList) {
        super(context, R.layout.list_item_custom_security_question, questionInfoList);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Does not notify the adapter; the mark moves only when rows are next drawn.
     */
    public void setSelectPosition(int selectPosition) {
        this.mSelectPosition = selectPosition;
    }

    /**
     * Reuses convertView when one is given and inflates otherwise; a null item leaves a recycled
     * row's earlier text and mark in place.
     */
    private View getCustomView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_item_custom_security_question, parent, false);
        }

        SecurityQuestionInfo questionsList = getItem(position);

        if (questionsList != null) {
            ImageView listConfirm = convertView.findViewById(R.id.listConfirm);
            TextView listText = convertView.findViewById(R.id.listText);
            listText.setText(questionsList.getQuestionText());
            // INVISIBLE rather than GONE keeps the mark's space, so the text lines up on every
            // row.
            listConfirm.setVisibility(position == mSelectPosition ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }
}
