package com.mivorio.dev678369.app827841;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
	@Override
	public final void a(GlideBuilder builder)
	{
		// Decode images at full 32-bit ARGB quality.
		builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
	}
}
