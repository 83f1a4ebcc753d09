/*
 * Shows Android progress dialogs, alert dialogs and toasts for an Activity. The getProgressDialog
 * overloads create and show a spinner and keep it in progressDialog; those taking a thread also
 * start a watcher that, after dialogTimeout, closes the dialog if still showing and interrupts
 * that thread. handler closes the stored dialog according to a 'total' string in the message data,
 * toasting a success note or the given text. Each getInstance call returns a new object, so this
 * dialog state is per instance.
 */
package com.pritero.showvideo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.ym.R;

/**
 * @Description: 等待对话框、提示框和Toast的工具类
 */
public class MyDialog {
    /**
     * Set by each getProgressDialog overload; handler uses it for toasts. The cast throws
     * ClassCastException if the Context is not an Activity.
     */
    private Activity mContext;
    /**
     * 15 seconds; after this the watcher closes a still-showing dialog and interrupts the given thread.
     */
    private final int dialogTimeout = 15000; // 超时的毫秒数
    /**
     * Only one progress dialog is tracked; a later getProgressDialog call replaces this reference
     * without dismissing the earlier dialog.
     */
    private ProgressDialog progressDialog = null;
    private AlertDialog alertDialog = null;
    /**
     * Compared against the 'total' entry of a handler message; any other value is shown as toast
     * text.
     */
    private String PROGRESS_DIALOG_SUCCESS = "OK_CLOSE";
    private String PROGRESS_DIALOG_CLOSE = "CLOSE_DIALOG";

    public static MyDialog getInstance() {
        return new MyDialog();
    }

    /**
     * Back press can cancel this dialog, but the watcher still sleeps out the full timeout before
     * interrupting the thread.
     */
    public void getProgressDialog(Context context, Thread thread) {
        mContext = (Activity) context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context
                .getString(R.string.util_dialog_loading));
        progressDialog.setCancelable(true);
        progressDialog.show();
        // 当timeout时间后还未关闭对话框，那么线程就被停止，对话框也就自动关闭。
        stopDialogTimer(thread);
    }

    /**
     * No watcher and not cancelable: the dialog stays until closeProgressDialog,
     * cancelProgressDialog or a handler message closes it.
     */
    public void getProgressDialog(Context context) {
        mContext = (Activity) context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context
                .getString(R.string.util_dialog_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Same as the thread overload above but shows caller-supplied tip text instead of the loading
     * string.
     */
    public void getProgressDialog(Context context, String tip, Thread thread) {
        mContext = (Activity) context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(tip);
        progressDialog.setCancelable(true);
        progressDialog.show();
        // 当timeout时间后还未关闭对话框，那么线程就被停止，对话框也就自动关闭。
        stopDialogTimer(thread);
    }

    /**
     * result is not read; dismissing and then clearing the reference makes later handler messages
     * and cancelProgressDialog do nothing.
     */
    public void closeProgressDialog(String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * cancel keeps the reference, unlike closeProgressDialog, so the handler can still dismiss it
     * and toast later.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * A Handler built without a Looper binds to the creating thread's Looper, so getInstance must
     * run on a thread that has one, such as the main thread. A message lacking 'total' makes get
     * return null and the equals call throw NullPointerException, which the
     * IllegalArgumentException catch does not take.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                try {
                    // OK_CLOSE dismisses and shows the success toast, CLOSE_DIALOG only dismisses,
                    // and any other value dismisses and toasts that value; none of these clear
                    // progressDialog.
                    if (msg.getData().get("total")
                            .equals(PROGRESS_DIALOG_SUCCESS)) // 正常接收完成
                    {
                        progressDialog.dismiss();
                        Toast.makeText(
                                mContext.getApplicationContext(),
                                "数据加载成功",
                                Toast.LENGTH_SHORT
                                       ).show();
                    } else if (msg.getData().get("total")
                            .equals(PROGRESS_DIALOG_CLOSE)) {
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast toast = Toast
                                .makeText(mContext.getApplicationContext(),
                                        msg.getData().get("total").toString(),
                                        Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * @Description: 给定时间内，如果没有完成就停止线程并关闭dialog
     */
    private void stopDialogTimer(final Thread thread) {
        // Watcher runs on its own plain thread so the sleep does not block the caller.
        new Thread() {
            @Override
            public void run() {
                try {
                    // A null or already finished thread gets no timeout, so the dialog then stays
                    // until closed by other calls.
                    if (thread == null || !thread.isAlive()) {
                        return;
                    } else {
                        Thread.sleep(dialogTimeout);
                        // Copies the field once so the null and isShowing test act on one dialog
                        // object.
                        ProgressDialog dialog = progressDialog;
                        if (dialog != null && dialog.isShowing()) {
                            closeProgressDialog(PROGRESS_DIALOG_CLOSE);
                        }
                        // The interrupt happens after the timeout whenever the thread was alive at
                        // start, even if the dialog was closed earlier.
                        thread.interrupt(); // 当超时后，中断线程
                    }
                } catch (InterruptedException e) {
                    // If the watcher itself is interrupted while sleeping, it ends without closing
                    // the dialog or interrupting the target thread.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * @Description: 各个明确的出错提示信息
     */
    public void getAlertDialog(Activity context, String title, String message) {
        // The positive button's listener is empty, so pressing it only closes the dialog.
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.util_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        }).show();
    }

    public void getToast(final Context context, String title) {
        Toast toast = Toast.makeText(context.getApplicationContext(), title,
                Toast.LENGTH_SHORT);
        toast.show();
    }
}
