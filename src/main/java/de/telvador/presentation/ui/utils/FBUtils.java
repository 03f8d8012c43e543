/*
 * Looks up the signing certificates of the named package and feeds each one into a SHA digest.
 * Nothing is returned, and a missing package or algorithm ends it in an empty catch.
 */
package de.telvador.presentation.ui.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FBUtils {

    private static final String TAG = "FBUtils";

    public static void getHashKey(Context context, String packageName) {

        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest is made for each signature, so each digest covers one certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }
    }
}
