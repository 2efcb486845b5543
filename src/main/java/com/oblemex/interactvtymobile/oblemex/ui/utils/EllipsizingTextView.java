/*
 * Keeps the caller's text in fullText and, at draw time, shows a shortened copy ending in an
 * ellipsis when the text needs more than maxLines lines at the current width. setText, setMaxLines
 * and a change of width mark the shown text stale, and onDraw recomputes it only then. The
 * shortened copy is set through setText with settingEllipsized raised, so it never replaces
 * fullText.
 */
package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that cuts text longer than its maxLines at the end of the last shown line and adds
 * an ellipsis, which a plain TextView does only for a single line.
 */
public class EllipsizingTextView extends AppCompatTextView {

    /**
     * The single-character ellipsis, U+2026.
     */
    private static final String ELLIPSIS = "\u2026";

    /**
     * Always the caller's text, never the shortened copy. A null text is stored as "".
     */
    private CharSequence fullText = "";
    /**
     * True until ellipsize has run for the current text, line limit and width.
     */
    private boolean stale = true;
    /**
     * Raised only around ellipsize's own setText call.
     */
    private boolean settingEllipsized;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The internal call from ellipsize leaves fullText and the stale flag untouched.
        if (!settingEllipsized) {
            fullText = text != null ? text : "";
            stale = true;
        }
        super.setText(text, type);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        stale = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change of height alone does not move the line breaks, so it does not trigger a new
        // cut.
        if (w != oldw) {
            stale = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stale) {
            ellipsize();
        }
        super.onDraw(canvas);
    }

    private void ellipsize() {
        // The width left for text after the compound padding, which includes any side drawables.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int maxLines = getMaxLines();
        // Before layout the width is 0. stale stays true, so the next draw tries again.
        if (width <= 0) {
            return;
        }
        stale = false;
        CharSequence shown = fullText;
        // A limit of zero or less, or Integer.MAX_VALUE, counts as no limit, and the full text is
        // shown.
        if (maxLines > 0 && maxLines != Integer.MAX_VALUE && layoutFor(fullText, width).getLineCount() > maxLines) {
            // getLineEnd(maxLines - 1) is the end of the last allowed line. For example, with
            // maxLines 2 the cut keeps line indexes 0 and 1.
            CharSequence cut = fullText.subSequence(0, layoutFor(fullText, width).getLineEnd(maxLines - 1));
            int end = cut.length();
            // Drop characters from the end until the kept text plus the ellipsis fits the lines.
            while (end > 0 && layoutFor(new SpannableStringBuilder(cut, 0, end).append(ELLIPSIS), width).getLineCount() > maxLines) {
                // Each step builds a new layout, so the cost grows with the number of characters
                // dropped.
                end--;
            }
            // Removes trailing spaces so the ellipsis sits right after the last word, so "word …"
            // becomes "word…".
            while (end > 0 && Character.isWhitespace(cut.charAt(end - 1))) {
                end--;
            }
            shown = new SpannableStringBuilder(cut, 0, end).append(ELLIPSIS);
        }
        // Comparing plain strings skips the setText, and the relayout and redraw it causes, when
        // the shown text is already right.
        if (!shown.toString().equals(getText().toString())) {
            settingEllipsized = true;
            // The finally block lowers the flag even if setText throws, so later caller text still
            // updates fullText.
            try {
                setText(shown);
            } finally {
                settingEllipsized = false;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private Layout layoutFor(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
    }
}
