package org.androidannotations.api.c;

public interface b {

	void a(a_2 hasViews);

}
