/*
 * One bar's source: a numeric value and the label drawn beneath the bar.
 */
package com.mirazo.android.widget.multibar;

public interface IEndpoint {

    double value();

    String name();
}
