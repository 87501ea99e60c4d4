/*
 * Shows one answer of a multiple-answer question as a row with a check image that the user can
 * toggle. The constructor inflates the row layout into this view, wires clicks on the row
 * container and draws the starting check state without telling the listener. Each later click
 * flips the state and reports either a selection or a deselection to the listener, with this row's
 * answer number. Each row keeps its own state, so several rows can be checked at once.
 */
package com.meltaza.homekeepruserapp.fragments.questionnairefragments.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.listeners.OnAnswerSelectionListener;

/**
 * The MultipleAnswerView is the sub view that will occupy the user screen when the show question
 * has set the answer type as multiple. This is the view for a answer.
 * 
 */
public class MultipleAnswerView extends RelativeLayout implements
        View.OnClickListener {

    /**
     * Current check state. It is only changed through setChecked, so the flag and the check image
     * always agree.
     */
    private boolean isSelected;
    private LinearLayout separatorView;
    private ImageView checkImageView;
    private OnAnswerSelectionListener onAnswerSelectedListener;
    /**
     * Number handed back to the listener so it can tell which answer row was clicked.
     */
    private int answerNo;

    public MultipleAnswerView(Context context, int answerNo,
            String answerText, OnAnswerSelectionListener onAnswerSelectedListener, boolean isSelected) {
        super(context);
        this.onAnswerSelectedListener = onAnswerSelectedListener;
        this.answerNo = answerNo;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflating into this attaches the layout as children, which is why the findViewById
            // calls on this view work afterwards.
            inflater.inflate(R.layout.userapp_multiple_answers_question_layout, this);
            initializeComponents(answerText);
            // Must run after initializeComponents, because it needs checkImageView; it draws the
            // initial state but fires no listener call.
            setChecked(isSelected);
        }

    }

    private void initializeComponents(String answerText) {
        RelativeLayout viewContainer = (RelativeLayout) findViewById(R.id.multiple_answers_question_item);
        // The click listener sits on the inner container, not on this view, so onClick compares
        // against the container's id.
        viewContainer.setOnClickListener(this);
        TextView answerTextView = (TextView) findViewById(R.id.answer_text);
        answerTextView.setText(answerText);
        separatorView = (LinearLayout) findViewById(R.id.separator_view);
        checkImageView = (ImageView) findViewById(R.id.check_answer_image);
    }

    /**
     * Hides the separator line for this question view.
     */
    public void hideSeparator() {
        // INVISIBLE still keeps the separator's space in the layout, unlike GONE, so the row
        // height does not change.
        separatorView.setVisibility(View.INVISIBLE);
    }
    
    private void setChecked(boolean isChecked) {
        isSelected = isChecked;
        checkImageView.setImageResource(isChecked ? R.drawable.userapp_checked : R.drawable.userapp_unchecked);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the row container are handled; any other id is ignored.
        switch (v.getId()) {
        case R.id.multiple_answers_question_item:
            setSelected();
            break;
        default:
            break;
        }

    }

    private void setSelected() {
        // Example: a row built unchecked is clicked once, so the flag becomes true, the checked
        // image is shown and onAnswerSelected(answerNo) is called; a second click reverses this
        // and calls onAnswerDeselected.
        isSelected = !isSelected;
        setChecked(isSelected);
        if (isSelected) {
            onAnswerSelectedListener.onAnswerSelected(answerNo);
        } else {
            onAnswerSelectedListener.onAnswerDeselected(answerNo);
        }
    }
}
