package com.mivorio.dev736739.app824065;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Applies DecodeFormat.PREFER_ARGB_8888 to the Glide builder passed in.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
	@Override
	public void a(f_2 builder) {
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
