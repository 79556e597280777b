package org.androidannotations.api.a;

import org.androidannotations.api.builder.Builder;

public abstract class b extends Builder {

}
