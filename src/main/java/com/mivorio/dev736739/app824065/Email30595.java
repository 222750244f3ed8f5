/*
 * Starts an email whose address, subject and body come from string resources, handing all three to
 * EmailUtils.sendEmail.
 */
package com.mivorio.dev736739.app824065;

import android.content.Context;
import android.content.res.Resources;

public class Email30595 {

    public void runIntent(final Context context) {
        // Strings are read through the application context, but the caller's context is the one
        // passed on to send the email.
        final Resources res = context.getApplicationContext().getResources();
        EmailUtils.sendEmail(context, res.getString(R.string.Email30595_address),
                    res.getString(R.string.Email30595_subject),
                    res.getString(R.string.Email30595_text));
    }
}
