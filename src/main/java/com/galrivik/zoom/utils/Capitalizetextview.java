package com.galrivik.zoom.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;


public class Capitalizetextview extends TextView {


    public Capitalizetextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Upper-cases only the first character, using the default locale, and leaves the rest
        // untouched. Empty text goes straight to super. The rebuilt value is a plain String, so
        // any spans on the input are lost.
        if (text != null && text.length() > 0) {
            char char1 = text.charAt(0);
            String rest = text.subSequence(1, text.length()).toString(); // everything except the 1st char
            String capitalLetter = String.valueOf(char1).toUpperCase(); // 1st char converted to upper case
            String formattedString = capitalLetter + rest; // combining upper-case 1st letter with rest of string
            super.setText(formattedString, type);

            return;
        }
        super.setText(text, type);
    }

}
