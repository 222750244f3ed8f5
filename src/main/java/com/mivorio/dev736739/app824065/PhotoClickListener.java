/*
 * One-method callback interface: openPhoto receives an int position.
 */
package com.mivorio.dev736739.app824065;

public interface PhotoClickListener {
    void openPhoto(int position);
}
