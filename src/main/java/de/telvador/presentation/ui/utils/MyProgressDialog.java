package de.telvador.presentation.ui.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinning progress dialog with a message, shown while a screen waits for its work to end; the
 * screen dismisses it.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
