// Stand-in for the Google Places SDK (com.google.android.libraries.places), whose only served
// version (6.x) lacks the API the app calls: the kind of place an autocomplete request asks for.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS
}
