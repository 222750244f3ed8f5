package com.mivorio.dev736739.app824065;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailUtils {

    /**
     * Offers the e-mail apps, through a chooser, a message to the address with this subject and
     * text.
     */
    public static void sendEmail(Context context, String address, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
