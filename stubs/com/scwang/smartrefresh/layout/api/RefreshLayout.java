// Stand-in for SmartRefreshLayout's RefreshLayout (the type handed to the listeners).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
