/*
 * Builds a loading indicator from the dialog_loading layout and stretches its dialog_view to fill
 * the window. Callers can replace the default "loading..." tip with setMessage.
 */
package com.ellaza.weigongbao.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;

public class LoadingDialog extends Dialog {
    private TextView tipTextView;
    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        tipTextView = (TextView) v.findViewById(R.id.TextView_dlg_loading_msg);
        tipTextView.setText("loading...");
        setCancelable(false);
        setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The later call decides, so the finished dialog can be cancelled.
        setCancelable(true);
    }
    public void setMessage(String msg) {
        tipTextView.setText(msg);
    }
}
