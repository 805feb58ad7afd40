// Stand-in (stubs/) for the context-menu library's dialog, which no registry here serves: a row per
// MenuObject below the action bar; a tap on row N calls the activity's onMenuItemClick(row, N).
package com.yalantis.contextmenu.lib;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

public class ContextMenuDialogFragment extends DialogFragment {
    public static final String TAG = ContextMenuDialogFragment.class.getSimpleName();

    public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("menuParams", menuParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MenuParams menuParams = (MenuParams) getArguments().getSerializable("menuParams");
        // Rows here are plain TextViews with no open or close animation, unlike the library, whose
        // menu animates its items in and out.
        LinearLayout rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int n = 0; n < menuParams.menuObjects.size(); n++) {
            MenuObject menuObject = menuParams.menuObjects.get(n);
            TextView row = new TextView(getActivity());
            row.setText(menuObject.title);
            row.setCompoundDrawablesWithIntrinsicBounds(menuObject.resource, 0, 0, 0);
            row.setGravity(Gravity.CENTER_VERTICAL);
            final int position = n;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnMenuItemClickListener) getActivity()).onMenuItemClick(v, position);
                    dismiss();
                }
            });
            rows.addView(row);
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rows);
        dialog.setCanceledOnTouchOutside(menuParams.closableOutside);
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.END);
        dialog.getWindow().getAttributes().y = menuParams.actionBarSize;
        return dialog;
    }
}
