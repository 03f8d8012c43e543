/*
 * Orders messages by their date field, so an ascending sort puts the earliest first.
 */
package de.telvador.data;

import de.telvador.data.net.sdk.api.model.YMApiMessage;

import java.util.Comparator;

public class MessageComparator implements Comparator<YMApiMessage> {
    @Override
    public int compare(YMApiMessage lhs, YMApiMessage rhs) {
        // Boxing lhs.date lets compareTo compare the longs without the overflow that subtraction
        // could cause.
        return Long.valueOf(lhs.date).compareTo(rhs.date);
    }
}
