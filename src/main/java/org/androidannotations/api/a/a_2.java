package org.androidannotations.api.a;

import android.content.Context;
import android.os.Bundle;

public abstract class a_2 extends d {

	/**
	 * Holds an extra Bundle that this class never assigns.
	 */
	protected Bundle a;

	public a_2(Context context, Class<?> activityClass) {
		super(context, activityClass);
	}

}
