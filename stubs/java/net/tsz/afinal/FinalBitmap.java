/*
 * Stand-in for afinal's net.tsz.afinal.FinalBitmap (afinal is not served by any registry here):
 * only create(Context), the one member this app calls.
 */
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }
}
