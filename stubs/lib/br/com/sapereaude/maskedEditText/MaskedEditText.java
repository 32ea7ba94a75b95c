// Stand-in for sapereaude's MaskedEditText: an EditText that fills its mask (app:mask, e.g.
// "##-##-####", one digit per '#') as digits are typed or set, and shows the hint's characters
// (android:hint, e.g. "DD-MM-YYYY") where the mask is not filled yet. Its text is therefore
// "DD-MM-YYYY" while nothing is typed, "12-MM-YYYY" after two digits and "12-05-1990" when full.
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.Tordatia.livelines.R;

public class MaskedEditText extends AppCompatEditText {

    private static final char DIGIT = '#';

    private final String mask;
    private boolean formatting;
    private boolean deleting;
    private int editStart;
    private int filled;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskedEditText);
        mask = a.getString(R.styleable.MaskedEditText_mask);
        a.recycle();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editStart = start;
                deleting = before > 0 && count == 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyMask(s);
            }
        });
        applyMask(getText());
    }

    private void applyMask(Editable s) {
        if (mask == null || formatting) {
            return;
        }
        StringBuilder digits = new StringBuilder();
        int digitsBeforeEdit = 0;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                digits.append(s.charAt(i));
                if (i < editStart) {
                    digitsBeforeEdit++;
                }
            }
        }
        // A backspace over a dash or a hint letter takes the digit before it.
        if (deleting && digits.length() == filled && digitsBeforeEdit > 0) {
            digits.deleteCharAt(digitsBeforeEdit - 1);
        }
        CharSequence hint = getHint();
        StringBuilder text = new StringBuilder();
        int used = 0;
        int cursor = 0;
        for (int i = 0; i < mask.length(); i++) {
            char m = mask.charAt(i);
            if (m != DIGIT) {
                text.append(m);
            } else if (used < digits.length()) {
                text.append(digits.charAt(used++));
                cursor = i + 1;
            } else {
                text.append(hint != null && i < hint.length() ? hint.charAt(i) : ' ');
            }
        }
        filled = used;
        deleting = false;
        // The input filters (a number input type's digits-only filter) would drop the dashes and
        // the hint letters, so they are set aside while the mask is written.
        InputFilter[] filters = s.getFilters();
        s.setFilters(new InputFilter[0]);
        formatting = true;
        s.replace(0, s.length(), text);
        formatting = false;
        s.setFilters(filters);
        setSelection(cursor);
    }
}
