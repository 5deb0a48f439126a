package com.mirazo.android.widget.multibar;

import java.util.List;

/**
 * Source of the bars: the axis range and the endpoints, drawn left to right in list order.
 */
public interface IThreePoints {

    float max();

    float min();

    List<IEndpoint> endpoints();
}
