/*
 * Shows one answer of a single-answer question as a clickable row whose container turns grey when
 * chosen. The constructor inflates the layout, sets the answer text, wires clicks on the container
 * and greys it if the answer starts selected. A click greys the row and reports this row's answer
 * number to the listener. The view has no way to clear the grey background, so any undoing of
 * another row's highlight is left to the code that owns the rows.
 */
package com.meltaza.homekeepruserapp.fragments.questionnairefragments.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.listeners.OnAnswerSelectionListener;

/**
 * The SingleAnswerView is the sub view that will occupy the user screen when the show question
 * has set the answer type as single answer. This is the view for only one answer.
 * 
 */
public class SingleAnswerView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout separatorView;
    private int answerNo;
    private OnAnswerSelectionListener onAnswerSelectionListener;
    /**
     * Kept as a field because setAnswerSelected recolors it both at construction and on every
     * click.
     */
    private RelativeLayout containerView;

    public SingleAnswerView(Context context, int answerNo,
            String answerText, OnAnswerSelectionListener onAnswerSelectionListener, boolean isSelected) {
        super(context);
        this.answerNo = answerNo;
        this.onAnswerSelectionListener = onAnswerSelectionListener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.userapp_single_answer_question_layout, this);
            initializeComponents(answerText);
            // Runs after initializeComponents because it needs containerView; passing false leaves
            // the layout's own background.
            setAnswerSelected(isSelected);
        }
    }

    private void initializeComponents(String answerText) {
        TextView answerTextView = (TextView) findViewById(R.id.answer_text);
        answerTextView.setText(answerText);
        containerView = (RelativeLayout) findViewById(R.id.single_answer_question_item);
        containerView.setOnClickListener(this);
        separatorView = (LinearLayout) findViewById(R.id.separator_view);
    }

    /**
     * Hides the separator line for this question view.
     */
    public void hideSeparator() {
        separatorView.setVisibility(View.INVISIBLE);
    }


    private void setAnswerSelected(boolean isSelected) {
        // A false value does nothing here, so the method can mark a row but never unmark it.
        if (isSelected) {
            containerView.setBackgroundColor(getResources().getColor(R.color.background_grey_color));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.single_answer_question_item:
            // The row is highlighted before the listener hears of it; each further click on the
            // same row calls onAnswerSelected again.
            setAnswerSelected(true);
            onAnswerSelectionListener.onAnswerSelected(answerNo);
            break;
        default:
            break;
        }
    }
}
