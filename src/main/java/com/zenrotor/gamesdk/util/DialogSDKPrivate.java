/*
 * Builds and shows a modal consent dialog whose body text carries six clickable agreement titles,
 * each opening a web view activity with a URL and a title extra. showDialog calls init to inflate
 * the layout, wire the cancel and agree buttons and attach the link spans, then shows the dialog.
 * dismissDialog closes it and clears the shared static reference. Both buttons dismiss first and
 * then report the choice through OnPrivateListener.
 */
package com.zenrotor.gamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.gamesdk.view.HuoPrivateWebView;

public class DialogSDKPrivate {

    /**
     * Shared by showDialog and dismissDialog; it is replaced on every init and set back to null
     * after a dismiss.
     */
    private static Dialog privacyDialog;

    private static RelativeLayout privary_dialog_xml;
    private static LinearLayout privary_dialog_text;

    private static TextView tv_privary_title_name, bb_MarqueTextView, huo_sdk_private_tv_back;

    /**
     * Holds the inflated layout so init can look up its text views and later set it as the dialog
     * content.
     */
    private static View view;

    /**
     * Builds a fresh dialog each time it runs. The button handlers capture the listener, and the
     * link spans capture the context to start the web view activity.
     */
    private static void init(Context context, OnPrivateListener listener) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        privacyDialog = new Dialog(context, MResource.getIdByName(context, "R.style.huo_sdk_customDialog"));
        view = factory.inflate(MResource.getIdByName(context, "R.layout.huo_sdk_view_show_privacy"), null);
        privacyDialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // With both flags off, neither the back key nor a touch outside closes the dialog, so the
        // user leaves it through the two buttons.
        privacyDialog.setCancelable(false);
        privacyDialog.setCanceledOnTouchOutside(false);

        TextView tv_start = (TextView) view.findViewById(MResource.getIdByName(context, "R.id.tv_diaglog_1"));
        TextView tv_cancel = (TextView) view.findViewById(MResource.getIdByName(context, "R.id.tv_diaglog_cancel"));
        TextView tv_agree = (TextView) view.findViewById(MResource.getIdByName(context, "R.id.tv_diaglog_agree"));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("zenrotorInit", "tvCancel");
                // Dismissing before the callback means the listener runs with the dialog already
                // closed and the static reference cleared.
                dismissDialog();
                listener.onPrivateFail();
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("zenrotorInit", "tvAgree");
                dismissDialog();
                listener.onPrivateSuccess();
            }
        });


        tv_start.setText("    在您使用我们（星辰）服务器前，请您务必审慎阅读、充分理解《星辰游戏许可及服务协议》、《星辰游戏隐私保护指引》" +
                "和《第三方SDK共享清单的各条款》，同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款。" +
                "约定争议解决方式和司法管辖的条款。如您已阅读并同意《星辰游戏许可及服务协议》、《星辰游戏隐私保护指引》" +
                "和《第三方SDK共享清单的各条款》，请点击“同意”开始使用我们的服务。\n" +
                "    为确保您的游戏 体验，我们将在您使用我们服务的过程中，同时申请设备，通话，存储等权限，届时您可选择同意或者不同意开启相关权限，若是不同意则会影响部分功能。");

        // The same text is rebuilt here as a spannable so link spans can be attached to it, and it
        // replaces the plain text set above.
        SpannableStringBuilder style =new SpannableStringBuilder();

        String privacyText ="    在您使用我们（星辰）服务器前，请您务必审慎阅读、充分理解《星辰游戏许可及服务协议》、《星辰游戏隐私保护指引》和《第三方SDK共享清单的各条款》，同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款。约定争议解决方式和司法管辖的条款。如您已阅读并同意《星辰游戏许可及服务协议》、《星辰游戏隐私保护指引》和《第三方SDK共享清单的各条款》，请点击“同意”开始使用我们的服务。\n" +
                "    为确保您的游戏 体验，我们将在您使用我们服务的过程中，同时申请设备，通话，存储等权限，届时您可选择同意或者不同意开启相关权限，若是不同意则会影响部分功能。";
        style.append(privacyText);

        // 每个《》链接在“《”之后的跨度长度
        int[] linkLengths = new int[]{12,11,15,12,11,15};


        int searchFrom = 0;
        for (int i =0;i<linkLengths.length;i++){
            // Search resumes just past the previous "《", so each bracket is matched once, in
            // order. The text needs at least linkLengths.length brackets; otherwise indexOf gives -1 and
            // setSpan throws, which showDialog catches and the dialog is never shown.
            int afterBracket = privacyText.indexOf("《", searchFrom) + 1;

            // The text names the three agreements twice, in the same order, so i modulo 3 picks
            // the target. For example, i = 0 and 3 give the first handler, 1 and 4 the second, and
            // 2 and 5 the third.
            if (i%3 ==0){
                // The span starts at the bracket itself (afterBracket - 1) and ends at
                // afterBracket + linkLengths[i], exclusive. For i = 0 with length 12, it covers
                // the bracket plus 12 characters: the 11-character title and its closing bracket.
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HuoPrivateWebView.class);
                        intent.putExtra("url", "https://api.example/cfloat/test/user1");
                        intent.putExtra("title", "星辰游戏许可及服务协议");
                        context.startActivity(intent);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // super.updateDrawState applies the link color and underline, and this
                        // call then removes only the underline.
                        ds.setUnderlineText(false);
                    }
                }, afterBracket - 1, afterBracket + linkLengths[i], 0);
            }else  if (i %3 ==1){
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HuoPrivateWebView.class);
                        intent.putExtra("url", "https://api.example/cfloat/test/user3");
                        intent.putExtra("title", "星辰游戏隐私保护指引");
                        context.startActivity(intent);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, afterBracket - 1, afterBracket + linkLengths[i], 0);
            }else {
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HuoPrivateWebView.class);
                        intent.putExtra("url", "https://api.example/cfloat/test/user2");
                        intent.putExtra("title", "第三方SDK共享清单的各条款");
                        context.startActivity(intent);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, afterBracket - 1, afterBracket + linkLengths[i], 0);
            }

            searchFrom = afterBracket;

        }


        tv_start.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        tv_start.setText(style, TextView.BufferType.SPANNABLE);// 使 style 生效
        privacyDialog.setContentView(view);
    }

    /**
     * Any exception from building or showing the dialog is printed and swallowed, and in that case
     * neither listener method is called. The isShowing check sees the dialog that init has just
     * built.
     */
    public static void showDialog(Context context, OnPrivateListener listener) {
        try {
            init(context, listener);
            if (privacyDialog != null && !privacyDialog.isShowing()) {
                Logger.e("show update dialog");
                privacyDialog.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called when no dialog is shown: with a null or hidden dialog it only logs. The
     * reference is cleared only after an actual dismiss.
     */
    public static void dismissDialog() {
        try {
            if (privacyDialog != null && privacyDialog.isShowing()) {
                Log.i("zenrotorInit", "dismissDialog111");
                privacyDialog.dismiss();
                privacyDialog = null;
            }
            Log.i("zenrotorInit", "dismissDialog222");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * onPrivateFail follows the cancel button and onPrivateSuccess follows the agree button, each
     * after the dialog is dismissed.
     */
    public interface OnPrivateListener {
        void onPrivateFail(); void onPrivateSuccess();

    }
}
