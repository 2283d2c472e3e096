/*
 * Shows a modal picker for choosing an image source and reports the choice through a callback
 * interface. showSelectImageMethodDialog inflates the picker layout into a dialog, wires its three
 * option views, and shows it. The two source options each pass a fixed id to
 * GetImageMethodListener and then dismiss the dialog, while the cancel option only dismisses it.
 * The other two interfaces declare callback shapes for a password result and a yes/no choice.
 */
package com.zenverex.courier.newjwx.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenverex.courier.R;

public class PublicDialogUitl {

    /**
     * 选择图片方式监听
     */
    public interface GetImageMethodListener{
        /**
         * Receives 0 when the camera view is tapped and 1 when the takepictures view is tapped;
         * cancel sends nothing.
         */
        void selectMethodId(int methodId);
    }
    public static void showSelectImageMethodDialog(Context mContext, GetImageMethodListener getImageMethodListener){

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.layout_camera, null);
        LinearLayout camera = (LinearLayout) view.findViewById(R.id.camera);
        LinearLayout takepictures = (LinearLayout) view.findViewById(R.id.takepictures);
        LinearLayout dialog_cancel =(LinearLayout)view.findViewById(R.id.dialog_cancel);

        // Touches outside the dialog do not close it. The content width is 60% of the screen
        // width, e.g. a 1080 px screen gives 1080*6/10 = 648 px; the multiply runs before the
        // integer divide, so nothing is truncated early.
        dialog.setCanceledOnTouchOutside(false);
        /**
         * 将布局设置给Dialog
         */
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels*6/10, ViewGroup.LayoutParams.MATCH_PARENT));

        // Each option dismisses the dialog even when no listener was passed, so a null listener is
        // tolerated.
        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getImageMethodListener != null) {
                    getImageMethodListener.selectMethodId(0);
                }
                dialog.dismiss();
            }
        });
        takepictures.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getImageMethodListener != null) {
                    getImageMethodListener.selectMethodId(1);
                }
                dialog.dismiss();
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    public interface InputPassCallBack {
        void inputPassFinish(String psd);
    }
    public interface PublicDialogListener {
        void DialogOption(boolean sure);
    }
}
