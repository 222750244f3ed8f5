/*
 * Extends the support library FileProvider without adding or changing any behaviour.
 */
package com.mivorio.dev736739.app824065;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
