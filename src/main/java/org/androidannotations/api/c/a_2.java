package org.androidannotations.api.c;

import org.androidannotations.api.view.HasViews;

public interface a_2 extends HasViews {

}
