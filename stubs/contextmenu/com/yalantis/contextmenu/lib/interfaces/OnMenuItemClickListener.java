// Stand-in (stubs/) for the context-menu library's listener, which no registry here serves.
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {
    void onMenuItemClick(View clickedView, int position);
}
