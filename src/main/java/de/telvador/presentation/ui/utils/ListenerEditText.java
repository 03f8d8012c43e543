/*
 * EditText that forwards each key event seen before the input method handles it to an optional
 * listener.
 */
package de.telvador.presentation.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ListenerEditText extends AppCompatEditText {

    public ListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private KeyImeChange keyImeChangeListener;

    public void setKeyImeChangeListener(KeyImeChange listener){
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if( keyImeChangeListener != null){
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        // Returning false leaves every event, such as back, unconsumed whatever the listener does,
        // so normal dispatch continues.
        return false;
    }

    public static interface KeyImeChange {
        public abstract void onKeyIme(int keyCode, KeyEvent event);
    }

}
