package tuba.tools;

import android.content.Intent;

import tuba.tools.hexfull.HexActivity_;

public class HexSplash extends Splash {

	@Override
	protected Intent createNextIntent() {
		// Only get() is called on the builder, so no extras are added here.
		return HexActivity_.builder(this).get();
	}

}
