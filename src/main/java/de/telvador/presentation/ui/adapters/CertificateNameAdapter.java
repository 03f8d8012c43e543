/*
 * Shows a list of strings, inflating single_item for each row and putting the string into its tv
 * TextView. The inflater comes from the first context argument; the second context is only stored,
 * and the inflater argument is not used.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.telvador.R;

import java.util.ArrayList;

public class CertificateNameAdapter extends ArrayAdapter<String> {

    Context context;
    ArrayList<String> arrString;
    private LayoutInflater inflater;

    public CertificateNameAdapter(Context context, int resource, Context context1, ArrayList<String> arrString, LayoutInflater inflater) {
        super(context, resource, arrString);

        this.context = context1;
        this.arrString = arrString;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Nullable
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call without reusing convertView, and with no parent, so
        // the root's layout params from the XML are not applied.
        View rowView = inflater.inflate(R.layout.single_item, null);
        TextView textView = (TextView) rowView.findViewById(R.id.tv);

        textView.setText(arrString.get(position));
        return rowView;
    }
}
