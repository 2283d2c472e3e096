/*
 * Builds a two-option dialog from a layout and fills both options with the caller's text. Taps on
 * either option go to one caller listener, which decides what each does and whether to close the
 * dialog; the dialog itself does not dismiss on a tap.
 */
package com.zenverex.courier.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenverex.courier.R;

/**
 * Dialog offering two choices. A tap on either reaches the listener with the tapped view, whose
 * id is R.id.tv_pop_select_two_one or R.id.tv_pop_select_two_two.
 */
public class SelectTwoDialog extends Dialog {

    public interface selectTwoDialogListener {
        void onclick(View view);
    }

    /**
     * theme is a style resource passed on to Dialog. setContentView must run first, or
     * findViewById cannot find the two TextViews.
     */
    public SelectTwoDialog(Context context, String first, String second, int theme,
                           final selectTwoDialogListener listener) {
        super(context, theme);
        setContentView(R.layout.dialog_select_two);
        TextView one = (TextView) findViewById(R.id.tv_pop_select_two_one);
        TextView two = (TextView) findViewById(R.id.tv_pop_select_two_two);
        one.setText(first);
        two.setText(second);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onclick(v);
            }
        };
        one.setOnClickListener(click);
        two.setOnClickListener(click);
    }
}
