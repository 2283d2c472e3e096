package com.zenverex.courier.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.courier.R;

/**
 * The app's dialogs. Each method only builds the dialog; callers show it. In the confirm
 * dialogs a button runs the caller's listener and closes the dialog.
 */
public class DialogUtil {

    /** Waiting dialog with a spinner and text, in a TextView with id R.id.progress_content. */
    public static Dialog toastDialog(Context context, String msg) {
        return toastDialog(context, msg, false);
    }

    /** As toastDialog(context, msg); cancelable lets the back key close it. */
    public static Dialog toastDialog(Context context, String msg, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_util_progress);
        ((TextView) dialog.findViewById(R.id.progress_content)).setText(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** Waiting dialog that the back key can close. */
    public static Dialog createLoadingDialog(Context context, String msg) {
        return toastDialog(context, msg, true);
    }

    /** Waiting dialog that the back key can close. */
    public static Dialog createLoadDialog(Context context, String msg) {
        return toastDialog(context, msg, true);
    }

    /** Notice with one button that runs listener. */
    public static Dialog confirm(Context context, String title, String msg, String btnText,
                                 View.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(btnText, wrap(listener))
                .create();
    }

    /** Notice with one button that closes it. */
    public static Dialog confirm(Context context, String title, String msg, String btnText) {
        return confirm(context, title, msg, btnText, null);
    }

    /** Notice without title with one button that closes it. */
    public static Dialog confirm(Context context, String msg, String btnText) {
        return confirm(context, null, msg, btnText, null);
    }

    /** Question with a cancel and an ok button. */
    public static Dialog confirmDialog(Context context, String msg, String cancelText, String okText,
                                       View.OnClickListener okListener, View.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton(cancelText, wrap(cancelListener))
                .setPositiveButton(okText, wrap(okListener))
                .create();
    }

    /** Clock-off question: state as the title, the time range in which clocking off counts as message. */
    public static Dialog confirmDialog2(Context context, String effectiveTime, String state,
                                        View.OnClickListener okListener, View.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setTitle(state)
                .setMessage(effectiveTime)
                .setNegativeButton("取消", wrap(cancelListener))
                .setPositiveButton("确定", wrap(okListener))
                .create();
    }

    /** Question with a title, 取消 and 确定. */
    public static Dialog confirmDialog3(Context context, String title, String msg,
                                        View.OnClickListener okListener, View.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton("取消", wrap(cancelListener))
                .setPositiveButton("确定", wrap(okListener))
                .create();
    }

    /** Dialog showing the caller's view; the caller wires its buttons. */
    public static Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Notice with two buttons, R.id.dmb_left_btn and R.id.dmb_right_btn, split by the line
     * R.id.ggg. A null leftListener makes the left button just close the dialog; a null leftText
     * keeps it "取消".
     */
    public static Dialog createTiDialog(Context context, String title, String msg,
                                        View.OnClickListener leftListener, String leftText,
                                        View.OnClickListener rightListener, String rightText) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_util_tip);
        ((TextView) dialog.findViewById(R.id.dmb_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dmb_message)).setText(msg);
        TextView left = (TextView) dialog.findViewById(R.id.dmb_left_btn);
        if (leftText != null) {
            left.setText(leftText);
        }
        if (leftListener != null) {
            left.setOnClickListener(leftListener);
        } else {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        TextView right = (TextView) dialog.findViewById(R.id.dmb_right_btn);
        right.setText(rightText);
        right.setOnClickListener(rightListener);
        return dialog;
    }

    /** Notice of unread system messages; 查看 runs listener. */
    public static Dialog sysMessageConfirm(Context context, View.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle("系统消息")
                .setMessage("您有新的系统消息，请及时查看")
                .setNegativeButton("取消", null)
                .setPositiveButton("查看", wrap(listener))
                .create();
    }

    /** Notice with a title and one 确定 button that runs listener. */
    public static Dialog sysMessageConfirm(Context context, String title, String msg, View.OnClickListener listener) {
        return confirm(context, title, msg, "确定", listener);
    }

    /** A QR code picture under a title, with a 确定 button that runs listener. */
    public static Dialog RQconfirm(Context context, String title, Bitmap bitmap, View.OnClickListener listener) {
        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(image)
                .setPositiveButton("确定", wrap(listener))
                .create();
    }

    /** The QR code of url, two thirds of the screen width wide; back or a tap outside closes it. */
    public static Dialog RQExpand(Context context, String url) {
        int size = ScreenUtil.getScreenWidth(context) * 2 / 3;
        ImageView image = new ImageView(context);
        image.setImageBitmap(new CreateQRImage().createQRImage(url, size, size));
        Dialog dialog = new AlertDialog.Builder(context).setView(image).create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /** Runs listener with the pressed button; a null listener only closes the dialog. */
    private static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
