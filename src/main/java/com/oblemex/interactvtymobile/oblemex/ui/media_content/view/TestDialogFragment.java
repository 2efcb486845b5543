package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;

/**
 * Shows the test of an interactivity (argument "test"): its question and one button per answer.
 * Picking an answer shows whether it was right; closing the dialog, however it happens, tells the
 * host activity (a SelectQuestionListener) once.
 */
public class TestDialogFragment extends DialogFragment {

    public interface SelectQuestionListener {
        /**
         * requestCode is the id of the answer picked, or 0 when the dialog closed without one.
         */
        void onFinishSelect(int requestCode);
    }

    private int selectedAnswerId = 0;
    private boolean finished = false;

    public TestDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_test, container, false);
        Test test = getArguments() != null ? (Test) getArguments().getSerializable("test") : null;

        TextView question = view.findViewById(R.id.test_question);
        LinearLayout answers = view.findViewById(R.id.test_answers);
        TextView result = view.findViewById(R.id.test_result);
        Button close = view.findViewById(R.id.test_close);
        close.setOnClickListener(v -> dismiss());

        if (test == null || test.getAnswers() == null || test.getAnswers().isEmpty()) {
            // Nothing to answer: only the question (if any) and the close button.
            question.setText(test != null ? test.getName() : "");
            close.setVisibility(View.VISIBLE);
            return view;
        }

        question.setText(test.getName());
        for (Test.Answer answer : test.getAnswers()) {
            AppCompatButton button = new AppCompatButton(requireContext());
            button.setText(answer.getText());
            button.setAllCaps(false);
            button.setOnClickListener(v -> {
                selectedAnswerId = answer.getId();
                for (int i = 0; i < answers.getChildCount(); i++) {
                    answers.getChildAt(i).setEnabled(false);
                }
                result.setText(answer.is_correct() ? R.string.test_answer_correct : R.string.test_answer_wrong);
                result.setVisibility(View.VISIBLE);
                close.setVisibility(View.VISIBLE);
            });
            answers.addView(button, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!finished && getActivity() instanceof SelectQuestionListener) {
            finished = true;
            ((SelectQuestionListener) getActivity()).onFinishSelect(selectedAnswerId);
        }
    }
}
