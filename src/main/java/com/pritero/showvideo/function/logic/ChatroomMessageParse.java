/*
 * Renders queued chat-room records as HTML lines and turns such HTML into clickable TextView text.
 * A record is split on "@userid": field 0 is a type code, and a user usually occupies six fields
 * from index 1, with a second user in six fields from index 7. Each show method trims the caller's
 * queue to its newest 29 records, renders every recognised record into one HTML string and posts
 * it to the given Handler. setTextParseData parses that HTML and replaces each link with a span
 * that hands its href, six user fields rejoined by "@userid", to the stored callback.
 */
package com.pritero.showvideo.function.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.callback.CollectURLNameCallBack;
import com.pritero.showvideo.emoji.SwitcheSpan;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.util.KOStringUtil;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds per-instance state only: getInstance creates a new object on each call, so the run flag,
 * the click callback and the login snapshot are not shared between the objects it returns.
 */
public class ChatroomMessageParse {

    /**
     * The caller's context as given, not the application context; it supplies resources for the
     * gift lookup and is passed to the image getter, to SwitcheSpan text conversion and to the
     * system-message save.
     */
    private Context context = null;

    /**
     * Replaced on every setTextParseData call, even one that returns early. MyURLSpan reads it
     * only when tapped, so every link produced by this instance reports to the callback supplied
     * last, including links in TextViews filled earlier. A null value makes taps do nothing.
     */
    private CollectURLNameCallBack callBack = null;

    /**
     * Starts true. When false, showPrivateChatRecord and showPublicChatRecord return the queue at
     * once without trimming or posting anything; showDropEggGameMessage ignores it and
     * setTextParseData does not read it.
     */
    private boolean isRun = true;

    /**
     * Snapshot of the stored login taken in the constructor and never refreshed. A null entity or
     * an empty userid counts as logged out: in private mode only types 0, 4, 5 and 6 then still
     * produce lines, and in public mode every name becomes a link.
     */
    private LoginEntity loginEntity = null;

    /**
     * Reads the login record once through the application context; a login or logout after
     * construction is seen only by a newly created instance.
     */
    public ChatroomMessageParse(Context cxt) {
        this.context = cxt;
        this.loginEntity = DB_CommonData.getLoginInfo(cxt.getApplicationContext());
    }

    public boolean isRun() {
        return isRun;
    }

    public void setRun(boolean isRun) {
        this.isRun = isRun;
    }

    /**
     * Not a singleton: each call constructs a new parser and re-reads the login record, so a run
     * flag or callback set on one returned object is absent from the next.
     */
    public static ChatroomMessageParse getInstance(Context cxt) {
        return new ChatroomMessageParse(cxt);
    }

    /**
     * Renders msg as HTML into textView and makes its links report to callBack. Synchronized on
     * this parser, so two threads cannot interleave the callback store and the span rebuild on one
     * instance; the view itself still has to be touched on the UI thread, as for any Android view.
     */
    public synchronized void setTextParseData(TextView textView, String msg, CollectURLNameCallBack callBack) {

        // Stored before the null checks, so even a call that renders nothing changes where the
        // existing links of this instance report.
        this.callBack = callBack;
        // A null view, or a msg that KOStringUtil treats as empty, leaves the view and its
        // movement method as they were.
        if (textView == null || KOStringUtil.getInstance().isNull(msg))
            return;
        // LinkMovementMethod turns taps on ClickableSpan ranges into onClick calls; with a
        // movement method set, TextView also stores later text as a Spannable, which the
        // instanceof check below relies on.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // If parsing or setText throws, the exception is dropped and the view keeps its previous
        // text, which the span rebuild below then works on instead.
        try {
            //图片格式，相当于html标签
            Spanned html = Html.fromHtml(msg, UyiImageSourceManageLogic.getIntance(context).mImageGetter, null);
            textView.setText(html);

        } catch (Exception e) {
        }
        // Applied again before the rebuild; LinkMovementMethod.getInstance returns one shared
        // instance, so repeating the call creates nothing new.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Read back from the view rather than taken from html, so the rebuild works on whatever
        // the view now holds, including its earlier text when parsing failed. Text that is not
        // Spannable is left exactly as set.
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            // end spans the whole text so spans anywhere are collected; empty text gives end 0 and
            // three empty arrays, and the view is simply reset to the same empty text.
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            // All three span kinds are collected from sp before anything is cleared, because their
            // ranges must be read from the original text, not from the copy.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            ForegroundColorSpan[] colors = sp.getSpans(0, end, ForegroundColorSpan.class);
            ImageSpan[] imageSpans = sp.getSpans(0, end, ImageSpan.class);
            // The builder copies the characters; after clearSpans only the three collected kinds
            // are put back, so any other span the HTML parser created, for example from bold or
            // size markup, does not reach the view.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                // Each URLSpan becomes a MyURLSpan over the same range, so a tap passes the href
                // string to the callback instead of opening it as a URL. With the show methods'
                // markup that href is six user fields joined by "@userid".
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());

                // Start and end come from sp, where the original span still lives;
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Colour spans are reattached as the same objects at their original ranges.
            for (ForegroundColorSpan span : colors) {
                style.setSpan(span, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Image spans are reattached as they are, keeping the drawables the image getter
            // supplied during parsing.
            for (ImageSpan imageSpan : imageSpans) {
                style.setSpan(imageSpan, sp.getSpanStart(imageSpan), sp.getSpanEnd(imageSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Replaces the parsed text with the rebuilt copy; the movement method set above stays
            // in place.
            textView.setText(style);
        }
    }

    /**
     * 轻聊模式消息
     *
     * @param handler
     * @param messageList
     * @return
     */
    public LinkedBlockingQueue<String> showPrivateChatRecord(Handler handler, ChatroomRsEntity chatroomRs, LinkedBlockingQueue<String> messageList) {
        // Renders the private window: most types produce a line only when the logged-in user is a
        // party, types 0 and 6 show everyone's speech, and types 4 and 5 are rendered without any
        // id check. Returns the same queue object it was given, trimmed in place; when isRun is
        // false nothing else happens.
        if (!isRun)
            return messageList;

        // Rebuilt from scratch on every call, so the Handler receives the whole window of up to 29
        // records, not just the records added since the last call.
        String showContent = "";

        // A null or empty queue is returned as is and nothing is posted.
        if (messageList == null || messageList.size() <= 0) {
            return messageList;
        }
        // remove() takes from the head, which holds the oldest records: with 35 records excess is
        // 6, the six oldest are dropped and 29 remain. The caller's queue itself shrinks.
        if (messageList.size() > 29) {
            int excess = messageList.size() - 29;
            for (int m = 0; m < excess; m++)
                messageList.remove();
        }
        // Iteration runs oldest to newest, so lines appear in arrival order. The
        // LinkedBlockingQueue iterator is weakly consistent: a record offered by another thread
        // during the loop may or may not be rendered, and no ConcurrentModificationException is
        // thrown.
        Iterator<String> it = messageList.iterator();
        while (it.hasNext()) {

            // Each record has its own try: a missing field, a bad number or a failing helper call
            // abandons only that record. Because += evaluates its right side before assigning, a
            // line that throws half-built adds nothing to showContent.
            try {
                String message = it.next();
                // getSmileUniCode is applied to the whole record before splitting. The -1 limit
                // keeps trailing empty fields so indices stay fixed: "x@userid" gives ["x", ""],
                // two fields, whereas the default split would give ["x"] and the record would be
                // skipped.
                String[] results = SwitcheSpan.getSmileUniCode(message).split("@userid", -1);
                // split never returns null; a record without any separator yields one field and is
                // skipped here.
                if (results == null || results.length <= 1) {
                    continue;// 略过不可识别的，继续运行
                }
                // Red-envelope summary, shown only to the sender at results[2]. results[7] is the
                // count sent, results[8] is "1" when all were grabbed, results[9] and results[10]
                // are the grabbed count and coins, results[11] and results[12] the expired count
                // and the coins returned.
                if ("24".equals(results[0])) {//红包信息
                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        if (loginEntity.userid.equals(results[2])) {
                            if ("1".equals(results[8])) {//全部抢到 
                                // Example: 5 envelopes sent and all grabbed for 50 coins reads as
                                // "you sent 5 envelopes, all grabbed, 50 coins in total".
                                showContent += "&nbsp;&nbsp;<font color='#333333'>您送出" + results[7] + "个红包，全部成功被抢共计" + results[10] + "币</font><br/>";
                            } else {
                                // Example: 5 sent, 3 grabbed for 30 coins and 2 expired for 20
                                // coins; the line reports both parts and says the 20 coins went
                                // back to the sender's account.
                                showContent += "&nbsp;&nbsp;<font color='#333333'>您送出" + results[7] + "个红包，成功被抢"
                                        + results[9] + "个共计" + results[10] + "币;"
                                        + "超时未抢" + results[11] + "个共计" + results[12] + "币，已退回您的账户</font><br/>";
                            }
                        }
                    }
                    // Every type-24 record ends here whether or not a line was added, so no later
                    // type check ever sees it.
                    continue;
                }
                // Grab notice, shown only when the grabber at results[2] is the current user;
                // results[7] is the sender's name and results[13] the coins received.
                if ("23".equals(results[0])) {//红包信息
                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        if (loginEntity.userid.equals(results[2])) {
                            // The sender's name is plain text here, so this line carries no link
                            // and nothing reaches the click callback.
                            showContent += "&nbsp;&nbsp;<font color='#ff5533'>您抢到</font><font color='#1350ff'>"
                                    + results[7]
                                    + "</font> <font color='#ff5533'>送出的红包，得到"
                                    + results[13] + "币 </font><br/>";
                        }
                    }
                    continue;
                }
                // Level-up notices: results[7] picks the kind (1 wealth, 2 talent, 3 experience)
                // and results[8] holds the new level. Each kind shows only to the user it
                // concerns, without a link.
                if ("16".equals(results[0])) {//结果
                    // Wealth level compares the current user with results[2];
                    // ChatroomUtil.getUserLevel supplies the string appended after the text.
                    if ("1".equals(results[7])) {//财富等级
                        String infoStr = "财富等级升为";
                        String urlStr = ChatroomUtil.getUserLevel(results[8]);
                        if (loginEntity != null
                                && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                            if (loginEntity.userid.equals(results[2])) {
                                showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息] 恭喜您"
                                        + infoStr + urlStr + "</font><br/>";
                            }
                        }
                        continue;
                    } else if ("2".equals(results[7])) {//等级
                        String infoStr = "才艺等级升为";
                        String urlStr = ChatroomUtil.getTalentLevel(results[8]);
                        if (loginEntity != null
                                && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                            // The save below passes category "4", the level from results[8], null,
                            // and the current time in milliseconds as a decimal string.
                            if (loginEntity.userid.equals(results[10])) {
                                showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息] 恭喜您"
                                        + infoStr + urlStr + "</font><br/>";
                                // Saved once: only while it is the newest record, the one just added.
                                if (!it.hasNext())
                                    SystemMessageManageLogic.getIntance().saveSystemMessage2DB(context, "4", results[8], null, System.currentTimeMillis() + "");
                            }
                        }
                        continue;
                    } else if ("3".equals(results[7])) {//经验等级
                        String infoStr = "经验升级为";
                        String urlStr = "<img src='" + SaveBaseInfoToDB.EXPERIENCELEVELIMAGE[Integer.parseInt(results[8])] + "'/>";
                        if (loginEntity != null
                                && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                            if (loginEntity.userid.equals(results[10])) {
                                showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息] 恭喜您"
                                        + infoStr + urlStr + "</font><br/>";
                            }
                        }
                    }
                    // A type-16 record with any other kind value reaches here and adds nothing.
                    continue;
                }
                // Shown only to the user at results[2]; results[7] goes through
                // SwitcheSpan.getTextStr and follows the word for "you".
                if ("14".equals(results[0])) {
                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        if (loginEntity.userid.equals(results[2])) {
                            showContent += "&nbsp;&nbsp;<font color='#ddbc07'>您"
                                    + SwitcheSpan.getTextStr(context, results[7])
                                    + "</font><br/>";
                        }
                    }
                    continue;
                }

                // Mute notice, shown only when the current user is the target at results[8] and
                // not also the actor at results[2]. The ten-minute duration is fixed text, not a
                // field.
                if ("12".equals(results[0])) {//禁言信息
                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        if (!loginEntity.userid.equals(results[2])
                                && loginEntity.userid.equals(results[8])) {
                            // The href carries the actor's fields 1 to 6, so a tap reports the
                            // actor, while the visible text is only the name in results[1].
                            showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息] 您被</font><font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6] + "'>" + results[1]
                                    + "</font> <font color='#00c0a0'>" + "禁止发言10分钟！ </font><br/>";
                        }
                    }
                    continue;
                }

                if ("7".equals(results[0])) {
                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        if (loginEntity.userid.equals(results[2])) {
                            // The recipient gets a level image from fields 8 to 11 and a link over
                            // fields 7 to 12, so a tap on the name reports the recipient.
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'>我</font> <font color='#333333'>对 </font> "
                                    + ChatroomUtil.addLevelImage(chatroomRs, results[8], results[9],
                                    results[10], results[11])
                                    + "<font color='#1350ff'><a href='"
                                    + results[7]
                                    + "@userid"
                                    + results[8]
                                    + "@userid"
                                    + results[9]
                                    + "@userid"
                                    + results[10]
                                    + "@userid"
                                    + results[11]
                                    + "@userid"
                                    + results[12]
                                    + "'>"
                                    + results[7] + "</font><font color='#333333'>说: "
                                    + SwitcheSpan.getTextStr(context, results[13])
                                    + "</font><br/>";
                        } else if (loginEntity.userid.equals(results[8])) {
                            // The sender gets a level image from fields 2 to 5 and a link over
                            // fields 1 to 6, and the current user appears as the plain word for
                            // "me".
                            showContent += "&nbsp;&nbsp;"
                                    + ChatroomUtil.addLevelImage(chatroomRs, results[2], results[3],
                                    results[4], results[5])
                                    + "<font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</font> <font color='#333333'>对 </font>  <font color='#1350ff'>我</font><font color='#333333'>说: "
                                    + SwitcheSpan.getTextStr(context, results[13])
                                    + "</font><br/>";
                        }
                    }

                    continue;
                }
                if ("6".equals(results[0])) {//普通信息
                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        if (loginEntity.userid.equals(results[2])) {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'>我</font><font color='#333333'>说: "
                                    + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                        } else {
                            showContent += "&nbsp;&nbsp;"
                                    + ChatroomUtil.addLevelImage(chatroomRs, results[2], results[3], results[4], results[5])
                                    + "<font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1] + "</a></font>" + "<font color='#333333'>说: "
                                    + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                        }
                    } else {
                        // With nobody logged in, every type-6 line takes the same linked form used
                        // for other speakers.
                        showContent += "&nbsp;&nbsp;"
                                + ChatroomUtil.addLevelImage(chatroomRs, results[2], results[3], results[4], results[5])
                                + "<font color='#1350ff'><a href='"
                                + results[1]
                                + "@userid"
                                + results[2]
                                + "@userid"
                                + results[3]
                                + "@userid"
                                + results[4]
                                + "@userid"
                                + results[5]
                                + "@userid"
                                + results[6]
                                + "'>"
                                + results[1] + "</a></font>" + "<font color='#333333'>说: "
                                + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                    }
                    continue;
                }

                // Gift notice rendered for every type 4 or 5 record without comparing ids, worded
                // as a gift "to you". results[13] is the count and results[14] the gift code.
                if ("5".equals(results[0]) || "4".equals(results[0])) {
 

                    // Each id in SaveBaseInfoToDB.mGifts names a string array whose element 0 is a
                    // gift code; the array matching results[14] is kept, and a later matching
                    // array would replace an earlier one. Element 1 gives the gift name and
                    // element 4 the points per gift.
                    int[] mGifts = SaveBaseInfoToDB.mGifts;
                    String[] mGiftsStrs = null;
                    for (int m = 0; m < mGifts.length; m++) {
                        String[] tmpStrs = context.getResources().getStringArray(mGifts[m]);
                        for (int k = 0; k < tmpStrs.length; k++) {
                            if (results[14].equals(tmpStrs[0])) {
                                mGiftsStrs = tmpStrs;
                                break;
                            }
                        }
                    }

                    // The gift image is mGiftsDrawable at the code minus one, so code "1" uses
                    // index 0. Points are count times element 4: 3 gifts worth 20 each show 60. A
                    // code with no matching array leaves mGiftsStrs null and the record yields no
                    // line.
                    showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                            + results[1]
                            + "@userid"
                            + results[2]
                            + "@userid"
                            + results[3]
                            + "@userid"
                            + results[4]
                            + "@userid"
                            + results[5]
                            + "@userid"
                            + results[6]
                            + "'>"
                            + results[1]
                            + "</font> <font color='#cf00ee'>送给您"
                            + results[13]
                            + "个"
                            + mGiftsStrs[1]
                            + "<img src='"
                            + ChatroomUtil.getGiftsMessage(String.valueOf(SaveBaseInfoToDB.mGiftsDrawable[Integer.parseInt(mGiftsStrs[0]) - 1]))
                            + "'" + "/>,您得到"
                            + (Integer.parseInt(results[13]) * Integer.parseInt(mGiftsStrs[4]))
                            + "积分</font><br/>";
                    continue;
                }

                // Same layout and login rules as type 6.
                if ("0".equals(results[0])) {//普通信息
                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        if (loginEntity.userid.equals(results[2])) {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'>我</font><font color='#333333'>说: "
                                    + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                        } else {
                            showContent += "&nbsp;&nbsp;"
                                    + ChatroomUtil.addLevelImage(chatroomRs, results[2], results[3], results[4], results[5])
                                    + "<font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1] + "</a></font>" + "<font color='#333333'>说: "
                                    + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                        }
                    } else {
                        showContent += "&nbsp;&nbsp;"
                                + ChatroomUtil.addLevelImage(chatroomRs, results[2], results[3], results[4], results[5])
                                + "<font color='#1350ff'><a href='"
                                + results[1]
                                + "@userid"
                                + results[2]
                                + "@userid"
                                + results[3]
                                + "@userid"
                                + results[4]
                                + "@userid"
                                + results[5]
                                + "@userid"
                                + results[6]
                                + "'>"
                                + results[1] + "</a></font>" + "<font color='#333333'>说: "
                                + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                    }
                    continue;
                }
            } catch (Exception e) {
            }
        }

        // what 2 marks private-mode text for the Handler; the public and egg methods use 1. A
        // fresh Message is built on each call.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = showContent;
        // Nothing is posted when no record produced a line, for example when every record in the
        // window concerned other users.
        if (msg.obj == null || "".equals((String) msg.obj))
            return messageList;
        // sendMessage queues the message for the Handler's own thread, so the view update runs
        // there and not on the calling thread.
        handler.sendMessage(msg);
        return messageList;
    }

    /**
     * 公聊模式消息
     *
     * @param handler
     * @param messageList
     * @return
     */
    public LinkedBlockingQueue<String> showPublicChatRecord(Handler handler, ChatroomRsEntity chatroomRs, LinkedBlockingQueue<String> messageList) {
        // Renders the public window, where most types show records about anyone. Where the current
        // user is a party, their own name is plain text and the other party is linked; with nobody
        // logged in every name is linked. Trimming, per-record error handling and the returned
        // queue work as in showPrivateChatRecord.
        if (!isRun)
            return messageList;

        String showContent = "";
        if (messageList == null || messageList.size() <= 0) {
            return messageList;
        }
        // Keeps only the newest 29 records by dropping from the head; a queue of 30 loses exactly
        // one record.
        if (messageList.size() > 29) {
            int excess = messageList.size() - 29;
            for (int m = 0; m < excess; m++)
                messageList.remove();
        }
        // Oldest-first over a weakly consistent iterator, with the same per-record try as in
        // private mode.
        Iterator<String> it = messageList.iterator();
        while (it.hasNext()) {

            try {
                String message = it.next();
                // Smiley conversion runs on the raw record, so fields are cut from the converted
                // text.
                String chatContent = SwitcheSpan.getSmileUniCode(message);
                String[] mResults = chatContent.split("@userid", -1);
                if (mResults == null || mResults.length <= 1) {
                    continue;// 略过不可识别的，继续运行
                }
                // results is the same array, not a copy; the balloon branch below writes into it,
                // which affects only this local array.
                String[] results = mResults;
                // Red-envelope grab: grabber in the six fields from index 1, sender in the six
                // from index 7, coins in results[13]. If results[2] is the current user the
                // grabber is plain and the sender linked; if results[8] is, the grabber is linked
                // and the sender plain; otherwise both are linked.
                if ("23".equals(results[0])) {//红包信息
                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        if (loginEntity.userid.equals(results[2])) {//本人发送
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'>" + results[1]
                                    + "</font> <font color='#ff5533'>抢到 </font> "
                                    + "<font color='#1350ff'><a href='"
                                    + results[7]
                                    + "@userid"
                                    + results[8]
                                    + "@userid"
                                    + results[9]
                                    + "@userid"
                                    + results[10]
                                    + "@userid"
                                    + results[11]
                                    + "@userid"
                                    + results[12]
                                    + "'>"
                                    + results[7]
                                    + "</font><font color='#ff5533'>送出的红包，得到"
                                    + results[13] + "币</font><br/>";
                        } else if (loginEntity.userid.equals(results[8])) {//本人抢到
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</font> <font color='#ff5533'>抢到 </font>  "
                                    + "<font color='#1350ff'>"
                                    + results[7]
                                    + "</font><font color='#ff5533'>送出的红包，得到"
                                    + results[13] + "币</font><br/>";
                        } else {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</font> <font color='#ff5533'>抢到 </font>  "
                                    + "<font color='#1350ff'><a href='"
                                    + results[7]
                                    + "@userid"
                                    + results[8]
                                    + "@userid"
                                    + results[9]
                                    + "@userid"
                                    + results[10]
                                    + "@userid"
                                    + results[11]
                                    + "@userid"
                                    + results[12]
                                    + "'>"
                                    + results[7]
                                    + "</font><font color='#ff5533'>送出的红包，得到"
                                    + results[13] + "币</font><br/>";
                        }
                    } else {

                        showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                + results[1]
                                + "@userid"
                                + results[2]
                                + "@userid"
                                + results[3]
                                + "@userid"
                                + results[4]
                                + "@userid"
                                + results[5]
                                + "@userid"
                                + results[6]
                                + "'>"
                                + results[1]
                                + "</font> <font color='#ff5533'>抢到 </font>  "
                                + "<font color='#1350ff'><a href='"
                                + results[7]
                                + "@userid"
                                + results[8]
                                + "@userid"
                                + results[9]
                                + "@userid"
                                + results[10]
                                + "@userid"
                                + results[11]
                                + "@userid"
                                + results[12]
                                + "'>"
                                + results[7]
                                + "</font><font color='#ff5533'>送出的红包，得到"
                                + results[13] + "币</font><br/>";
                    }
                    continue;
                }
                if ("22".equals(results[0])) {//红包信息

                    // The coin total in results[8] picks the scope wording: 10000 or more reads as
                    // community-wide, 9999 or less as in-room. A non-numeric total throws and the
                    // record is dropped; results[9] is the envelope count.
                    int totalCoin = Integer.parseInt(results[8]);
                    String tempStr;
                    if (totalCoin >= 10000)
                        tempStr = "全社区";
                    else tempStr = "房间内";

                    // The sender at results[2] sees their own name plain; everyone else sees it
                    // linked. The envelope image src is SaveBaseInfoToDB.KEY_REDENVELOPES.
                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        if (loginEntity.userid.equals(results[2])) {//本人发送
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'>" + results[1]
                                    + "</font><font color='#ff5533'>送出" + results[9] + "个"
                                    + tempStr + "红包<img src='"
                                    + SaveBaseInfoToDB.KEY_REDENVELOPES + "'/>"
                                    + "</font><br/>";
                        } else {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</a></font><font color='#ff5533'>送出" + results[9]
                                    + "个" + tempStr + "红包<img src='"
                                    + SaveBaseInfoToDB.KEY_REDENVELOPES + "'/>"
                                    + "</font><br/>";
                        }
                    } else {
                        showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                + results[1]
                                + "@userid"
                                + results[2]
                                + "@userid"
                                + results[3]
                                + "@userid"
                                + results[4]
                                + "@userid"
                                + results[5]
                                + "@userid"
                                + results[6]
                                + "'>"
                                + results[1]
                                + "</a></font><font color='#ff5533'>送出" + results[9]
                                + "个" + tempStr + "红包<img src='"
                                + SaveBaseInfoToDB.KEY_REDENVELOPES + "'/>"
                                + "</font><br/>";
                    }
                    continue;
                }
                // Public level-up notices. Wealth (kind 1) names the user from index 1 and
                // compares results[2]; talent (2) and experience (3) name the user from index 9
                // and compare results[10]. The honoured user sees their own name plain, others see
                // it linked.
                if ("16".equals(results[0])) {//恭喜信息
                    if ("1".equals(results[7])) {
                        String infoStr = "财富等级升为";
                        String urlStr = ChatroomUtil.getUserLevel(results[8]);
                        if (loginEntity != null
                                && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                            if (loginEntity.userid.equals(results[2])) {
                                showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息] 恭喜</font><font color='#1350ff'>"
                                        + results[1]
                                        + "</font><font color='#00c0a0'>" + infoStr + urlStr
                                        + "</font><br/>";
                            } else {
                                showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息] 恭喜</font><font color='#1350ff'><a href='"
                                        + results[1]
                                        + "@userid"
                                        + results[2]
                                        + "@userid"
                                        + results[3]
                                        + "@userid"
                                        + results[4]
                                        + "@userid"
                                        + results[5]
                                        + "@userid"
                                        + results[6]
                                        + "'>"
                                        + results[1]
                                        + "</a></font><font color='#00c0a0'>" + infoStr + urlStr
                                        + "</font><br/>";
                            }
                        } else {
                            showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息] 恭喜</font><font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</a></font><font color='#00c0a0'>" + infoStr + urlStr
                                    + "</font><br/>";
                        }

                        continue;

                    } else if ("2".equals(results[7])) {
                        String infoStr = "才艺等级升为";
                        String urlStr = ChatroomUtil.getTalentLevel(results[8]);
                        if (loginEntity != null
                                && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                            if (loginEntity.userid.equals(results[10])) {
                                showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息] 恭喜</font><font color='#1350ff'>"
                                        + results[9]
                                        + "</font><font color='#00c0a0'>" + infoStr + urlStr
                                        + "</font><br/>";
                            } else {
                                showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息] 恭喜</font><font color='#1350ff'><a href='"
                                        + results[9]
                                        + "@userid"
                                        + results[10]
                                        + "@userid"
                                        + results[11]
                                        + "@userid"
                                        + results[12]
                                        + "@userid"
                                        + results[13]
                                        + "@userid"
                                        + results[14]
                                        + "'>"
                                        + results[9]
                                        + "</a></font><font color='#00c0a0'>" + infoStr + urlStr
                                        + "</font><br/>";
                            }
                        } else {
                            showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息] 恭喜</font><font color='#1350ff'><a href='"
                                    + results[9]
                                    + "@userid"
                                    + results[10]
                                    + "@userid"
                                    + results[11]
                                    + "@userid"
                                    + results[12]
                                    + "@userid"
                                    + results[13]
                                    + "@userid"
                                    + results[14]
                                    + "'>"
                                    + results[9]
                                    + "</a></font><font color='#00c0a0'>" + infoStr + urlStr
                                    + "</font><br/>";
                        }
                        continue;
                    } else if ("3".equals(results[7])) {
                        String infoStr = "经验升级为";
                        // Same experience-image lookup as in private mode; public mode saves
                        // nothing to the database.
                        String urlStr = "<img src='" + SaveBaseInfoToDB.EXPERIENCELEVELIMAGE[Integer.parseInt(results[8])] + "'/>";
                        if (loginEntity != null
                                && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                            if (loginEntity.userid.equals(results[10])) {
                                showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息] 恭喜</font><font color='#1350ff'>"
                                        + results[9]
                                        + "</font><font color='#00c0a0'>" + infoStr + urlStr
                                        + "</font><br/>";
                            } else {
                                showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息] 恭喜</font><font color='#1350ff'><a href='"
                                        + results[9]
                                        + "@userid"
                                        + results[10]
                                        + "@userid"
                                        + results[11]
                                        + "@userid"
                                        + results[12]
                                        + "@userid"
                                        + results[13]
                                        + "@userid"
                                        + results[14]
                                        + "'>"
                                        + results[9]
                                        + "</a></font><font color='#00c0a0'>" + infoStr + urlStr
                                        + "</font><br/>";
                            }

                        } else {
                            showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息] 恭喜</font><font color='#1350ff'><a href='"
                                    + results[9]
                                    + "@userid"
                                    + results[10]
                                    + "@userid"
                                    + results[11]
                                    + "@userid"
                                    + results[12]
                                    + "@userid"
                                    + results[13]
                                    + "@userid"
                                    + results[14]
                                    + "'>"
                                    + results[9]
                                    + "</a></font><font color='#00c0a0'>" + infoStr + urlStr
                                    + "</font><br/>";
                        }
                        continue;
                    }
                    // Any other kind value adds nothing.
                    continue;
                }
                // Balloon notice. Only a record with exactly nine fields gets its image adjusted:
                // the level in results[8] is capped at 9 (12 becomes 9, 4 stays 4) and picks the
                // POPULARBALLOON image.
                if ("15".equals(results[0])) {//心形气球  结果
                    if (results.length == 9) {
                        int lenLevel = Integer.parseInt(results[8]);
                        if (lenLevel >= 9) lenLevel = 9;
                        // Every copy of a fixed img tag is removed from the text before the
                        // balloon image is appended, so this step leaves one balloon image at the
                        // end of results[7].
                        results[7] = results[7].replaceAll(
                                "<img src='2130837870'/>", "");
                        results[7] += "<img src='"
                                + PopularLoveLogic.POPULARBALLOON[lenLevel]
                                + "'" + "/>";
                    }

                    // The speaker's own name is plain when they are the current user, otherwise
                    // linked; results[7], possibly adjusted above, passes through getTextStr.
                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        if (loginEntity.userid.equals(results[2])) {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'>"
                                    + results[1]
                                    + "</font><font color='#333333'>"
                                    + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                        } else {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</a></font><font color='#333333'>"
                                    + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                        }
                    } else {
                        showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                + results[1]
                                + "@userid"
                                + results[2]
                                + "@userid"
                                + results[3]
                                + "@userid"
                                + results[4]
                                + "@userid"
                                + results[5]
                                + "@userid"
                                + results[6]
                                + "'>"
                                + results[1]
                                + "</a></font><font color='#333333'>"
                                + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                    }
                    continue;
                }
                // Same layout and login rules as the balloon notice, without image handling, in
                // its own colour; results[7] is the text.
                if ("13".equals(results[0])) {
                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        if (loginEntity.userid.equals(results[2])) {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'>"
                                    + results[1]
                                    + "</font><font color='#ddbc07'>"
                                    + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                        } else {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</a></font><font color='#ddbc07'>"
                                    + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                        }
                    } else {
                        showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                + results[1]
                                + "@userid"
                                + results[2]
                                + "@userid"
                                + results[3]
                                + "@userid"
                                + results[4]
                                + "@userid"
                                + results[5]
                                + "@userid"
                                + results[6]
                                + "'>"
                                + results[1]
                                + "</a></font><font color='#ddbc07'>"
                                + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                    }
                    continue;
                }
                // Operation notices (types 11 and 12): actor in fields 1 to 6, target in fields 7
                // to 12, action text in results[13]. The line reads target, "by", actor, text.
                // Whichever party is the current user is plain and the other linked; otherwise
                // both are linked.
                if ("12".equals(results[0])||"11".equals(results[0])) {//系统消息：被操作

                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        if (loginEntity.userid.equals(results[2])) {
                            showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息]</font> <font color='#1350ff'><a href='"
                                    + results[7]
                                    + "@userid"
                                    + results[8]
                                    + "@userid"
                                    + results[9]
                                    + "@userid"
                                    + results[10]
                                    + "@userid"
                                    + results[11]
                                    + "@userid"
                                    + results[12]
                                    + "'>"
                                    + results[7]
                                    + "</font><font color='#00c0a0'>被 </font><font color='#1350ff'>"
                                    + results[1]
                                    + "</font>"
                                    + "<font color='#00c0a0'>"
                                    + SwitcheSpan.getTextStr(context, results[13]) + "</font><br/>";
                        } else if (loginEntity.userid.equals(results[8])) {
                            showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息]</font> <font color='#1350ff'>"
                                    + results[7]
                                    + "</font><font color='#00c0a0'>被 </font><font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</font>"
                                    + "<font color='#00c0a0'>"
                                    + SwitcheSpan.getTextStr(context, results[13]) + "</font><br/>";
                        } else {
                            showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息]</font> <font color='#1350ff'><a href='"
                                    + results[7]
                                    + "@userid"
                                    + results[8]
                                    + "@userid"
                                    + results[9]
                                    + "@userid"
                                    + results[10]
                                    + "@userid"
                                    + results[11]
                                    + "@userid"
                                    + results[12]
                                    + "'>"
                                    + results[7]
                                    + "</font>"
                                    + "<font color='#00c0a0'>被 </font>  "
                                    + "<font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</font>"
                                    + "<font color='#00c0a0'>"
                                    + SwitcheSpan.getTextStr(context, results[13]) + "</font><br/>";
                        }
                    } else {
                        showContent += "&nbsp;&nbsp;<font color='#00c0a0'>[系统消息]</font> <font color='#1350ff'><a href='"
                                + results[7]
                                + "@userid"
                                + results[8]
                                + "@userid"
                                + results[9]
                                + "@userid"
                                + results[10]
                                + "@userid"
                                + results[11]
                                + "@userid"
                                + results[12]
                                + "'>"
                                + results[7]
                                + "</font>"
                                + "<font color='#00c0a0'>被 </font>  "
                                + "<font color='#1350ff'><a href='"
                                + results[1]
                                + "@userid"
                                + results[2]
                                + "@userid"
                                + results[3]
                                + "@userid"
                                + results[4]
                                + "@userid"
                                + results[5]
                                + "@userid"
                                + results[6]
                                + "'>"
                                + results[1]
                                + "</font> +"
                                + "<font color='#00c0a0'>"
                                + SwitcheSpan.getTextStr(context, results[13]) + "</font><br/>";
                    }
                    continue;
                }
                // Gift notice: giver in fields 1 to 6, recipient in fields 7 to 12, gift text in
                // results[15].
                if ("5".equals(results[0])) {//送礼信息
                    String str2 = "";
                    // An optional count in results[16] is added only when there are at least 17
                    // fields; its colour comes from ChatroomUtil.setGiftTextColor, so "3" yields "
                    // +3个" in that colour. A non-numeric count drops the record.
                    if (results.length > 16) {
                        int giftColorNum1 = Integer.parseInt(results[16]);
                        String giftColor1 = ChatroomUtil.setGiftTextColor(giftColorNum1);
                        str2 = " <font color='" + giftColor1 + "'>" + "+" + giftColorNum1 + "个</font>";
                    }
                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        // As giver, the current user sees their name plain and the recipient
                        // linked; as recipient, sees the giver linked and themselves plain;
                        // otherwise both names are linked.
                        if (loginEntity.userid.equals(results[2])) {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'>"
                                    + results[1]
                                    + "</font> <font color='#333333'>送给 </font> "
                                    + "<font color='#1350ff'><a href='"
                                    + results[7]
                                    + "@userid"
                                    + results[8]
                                    + "@userid"
                                    + results[9]
                                    + "@userid"
                                    + results[10]
                                    + "@userid"
                                    + results[11]
                                    + "@userid"
                                    + results[12]
                                    + "'>"
                                    + results[7]
                                    + "</font><font color='#333333'>"
                                    + SwitcheSpan.getTextStr(context, results[15]) + "</font>"
                                    + str2
                                    + "<br/>";
                        } else if (loginEntity.userid.equals(results[8])) {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</font> <font color='#333333'>送给 </font>  "
                                    + "<font color='#1350ff'>"
                                    + results[7]
                                    + "</font><font color='#333333'>"
                                    + SwitcheSpan.getTextStr(context, results[15]) + "</font>"
                                    + str2
                                    + "<br/>";
                        } else {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</font> <font color='#333333'>送给 </font>  "
                                    + "<font color='#1350ff'><a href='"
                                    + results[7]
                                    + "@userid"
                                    + results[8]
                                    + "@userid"
                                    + results[9]
                                    + "@userid"
                                    + results[10]
                                    + "@userid"
                                    + results[11]
                                    + "@userid"
                                    + results[12]
                                    + "'>"
                                    + results[7]
                                    + "</font><font color='#333333'>"
                                    + SwitcheSpan.getTextStr(context, results[15]) + "</font>"
                                    + str2
                                    + "<br/>";
                        }
                    } else {

                        showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                + results[1]
                                + "@userid"
                                + results[2]
                                + "@userid"
                                + results[3]
                                + "@userid"
                                + results[4]
                                + "@userid"
                                + results[5]
                                + "@userid"
                                + results[6]
                                + "'>"
                                + results[1]
                                + "</font> "
                                +
                                "<font color='#333333'>送给 </font>  "
                                + "<font color='#1350ff'><a href='"
                                + results[7]
                                + "@userid"
                                + results[8]
                                + "@userid"
                                + results[9]
                                + "@userid"
                                + results[10]
                                + "@userid"
                                + results[11]
                                + "@userid"
                                + results[12]
                                + "'>"
                                + results[7]
                                + "</font><font color='#333333'>"
                                + SwitcheSpan.getTextStr(context, results[15]) + "</font>"
                                + str2
                                + "<br/>";
                    }
                    continue;
                }

                // Type 4 uses the same fields, optional count and layout as type 5.
                if ("4".equals(results[0])) {//送礼信息


                    String str2 = "";
                    if (results.length > 16) {
                        int giftColorNum1 = Integer.parseInt(results[16]);
                        String giftColor1 = ChatroomUtil.setGiftTextColor(giftColorNum1);
                        str2 = " <font color='" + giftColor1 + "'>" + "+" + giftColorNum1 + "个</font>";
                    }
                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        if (loginEntity.userid.equals(results[2])) {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'>"
                                    + results[1]
                                    + "</font> <font color='#333333'>送给 </font> "
                                    + "<font color='#1350ff'><a href='"
                                    + results[7]
                                    + "@userid"
                                    + results[8]
                                    + "@userid"
                                    + results[9]
                                    + "@userid"
                                    + results[10]
                                    + "@userid"
                                    + results[11]
                                    + "@userid"
                                    + results[12]
                                    + "'>"
                                    + results[7]
                                    + "</font><font color='#333333'>"
                                    + SwitcheSpan.getTextStr(context, results[15]) + "</font>"
                                    + str2
                                    + "<br/>";
                        } else if (loginEntity.userid.equals(results[8])) {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</font> <font color='#333333'>送给 </font>  "
                                    + "<font color='#1350ff'>"
                                    + results[7]
                                    + "</font><font color='#333333'>"
                                    + SwitcheSpan.getTextStr(context, results[15]) + "</font>"
                                    + str2
                                    + "<br/>";
                        } else {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</font> <font color='#333333'>送给 </font>  "
                                    + "<font color='#1350ff'><a href='"
                                    + results[7]
                                    + "@userid"
                                    + results[8]
                                    + "@userid"
                                    + results[9]
                                    + "@userid"
                                    + results[10]
                                    + "@userid"
                                    + results[11]
                                    + "@userid"
                                    + results[12]
                                    + "'>"
                                    + results[7]
                                    + "</font><font color='#333333'>"
                                    + SwitcheSpan.getTextStr(context, results[15]) + "</font>"
                                    + str2
                                    + "<br/>";
                        }
                    } else {
                        showContent += "&nbsp;&nbsp;<font color='#1350ff'><a href='"
                                + results[1]
                                + "@userid"
                                + results[2]
                                + "@userid"
                                + results[3]
                                + "@userid"
                                + results[4]
                                + "@userid"
                                + results[5]
                                + "@userid"
                                + results[6]
                                + "'>"
                                + results[1]
                                + "</font> "
                                +
                                "<font color='#333333'>送给 </font>  "
                                + "<font color='#1350ff'><a href='"
                                + results[7]
                                + "@userid"
                                + results[8]
                                + "@userid"
                                + results[9]
                                + "@userid"
                                + results[10]
                                + "@userid"
                                + results[11]
                                + "@userid"
                                + results[12]
                                + "'>"
                                + results[7]
                                + "</font><font color='#333333'>"
                                + SwitcheSpan.getTextStr(context, results[15]) + "</font>"
                                + str2
                                + "<br/>";
                    }
                    continue;
                }
                // Directed speech: speaker in fields 1 to 6, addressee in fields 7 to 12, text in
                // results[13]; level images come from fields 2 to 5 and 8 to 11.
                if ("3".equals(results[0])) {//对某人说
                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        // When the speaker is the current user, their name is plain and only the
                        // addressee gets a level image and a link.
                        if (loginEntity.userid.equals(results[2])) {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'>"
                                    + results[1]
                                    + "</font> <font color='#333333'>对 </font> "
                                    + ChatroomUtil.addLevelImage(chatroomRs, results[8], results[9],
                                    results[10], results[11])
                                    + "<font color='#1350ff'><a href='"
                                    + results[7]
                                    + "@userid"
                                    + results[8]
                                    + "@userid"
                                    + results[9]
                                    + "@userid"
                                    + results[10]
                                    + "@userid"
                                    + results[11]
                                    + "@userid"
                                    + results[12]
                                    + "'>"
                                    + results[7]
                                    + "</font> 说:<font color='#1350ff'>"
                                    + SwitcheSpan.getTextStr(context, results[13]) + "</font>"
                                    + "<br/>";
                        } else if (loginEntity.userid.equals(results[8])) {
                            // When the addressee is the current user, only the speaker gets a
                            // level image and a link; the addressee's name is plain.
                            showContent += "&nbsp;&nbsp;"
                                    + ChatroomUtil.addLevelImage(chatroomRs, results[2], results[3],
                                    results[4], results[5])
                                    + "<font color='#1350ff'>"
                                    + "<a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</font> "
                                    +
                                    "<font color='#333333'>对 </font>  "
                                    + "<font color='#1350ff'>"
                                    + results[7]
                                    + "</font> 说:"
                                    + "<font color='#333333'>"
                                    + SwitcheSpan.getTextStr(context, results[13]) + "</font>"
                                    + "<br/>";
                        } else
                        // 非自己显示图标与昵称
                        {
                            // Both parties get level images and links; the branch for nobody
                            // logged in below builds the same markup.
                            showContent += "&nbsp;&nbsp;"
                                    + ChatroomUtil.addLevelImage(chatroomRs, results[2], results[3],
                                    results[4], results[5])
                                    + "<font color='#1350ff'>"
                                    + "<a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</font> "
                                    +
                                    "<font color='#333333'>对 </font>  "
                                    + ChatroomUtil.addLevelImage(chatroomRs, results[8], results[9],
                                    results[10], results[11])
                                    + "<font color='#1350ff'><a href='"
                                    + results[7]
                                    + "@userid"
                                    + results[8]
                                    + "@userid"
                                    + results[9]
                                    + "@userid"
                                    + results[10]
                                    + "@userid"
                                    + results[11]
                                    + "@userid"
                                    + results[12]
                                    + "'>"
                                    + results[7]
                                    + "</font> 说:"
                                    + "<font color='#333333'>"
                                    + SwitcheSpan.getTextStr(context, results[13]) + "</font>"
                                    + "<br/>";
                        }
                    } else {
                        showContent += "&nbsp;&nbsp;"
                                + ChatroomUtil.addLevelImage(chatroomRs, results[2], results[3],
                                results[4], results[5])
                                + "<font color='#1350ff'>"
                                + "<a href='"
                                + results[1]
                                + "@userid"
                                + results[2]
                                + "@userid"
                                + results[3]
                                + "@userid"
                                + results[4]
                                + "@userid"
                                + results[5]
                                + "@userid"
                                + results[6]
                                + "'>"
                                + results[1]
                                + "</font> "
                                +
                                "<font color='#333333'>对 </font>  "
                                + ChatroomUtil.addLevelImage(chatroomRs, results[8], results[9],
                                results[10], results[11])
                                + "<font color='#1350ff'><a href='"
                                + results[7]
                                + "@userid"
                                + results[8]
                                + "@userid"
                                + results[9]
                                + "@userid"
                                + results[10]
                                + "@userid"
                                + results[11]
                                + "@userid"
                                + results[12]
                                + "'>"
                                + results[7]
                                + "</font> 说:"
                                + "<font color='#333333'>"
                                + SwitcheSpan.getTextStr(context, results[13]) + "</font>"
                                + "<br/>";
                    }
                    continue;
                }
                // Plain speech: the current user's own line still shows their level image but an
                // unlinked name; other speakers, and all speakers when nobody is logged in, are
                // linked.
                if ("0".equals(results[0])) {//普通信息

                    if (loginEntity != null
                            && !KOStringUtil.getInstance().isNull(loginEntity.userid)) {
                        if (loginEntity.userid.equals(results[2])) {
                            showContent += "&nbsp;&nbsp;<font color='#1350ff'>"
                                    + ChatroomUtil.addLevelImage(chatroomRs, results[2], results[3],
                                    results[4], results[5]) + results[1]
                                    + "</font><font color='#333333'>说: "
                                    + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                        } else {

                            showContent += "&nbsp;&nbsp;"
                                    + ChatroomUtil.addLevelImage(chatroomRs, results[2], results[3],
                                    results[4], results[5])
                                    + "<font color='#1350ff'><a href='"
                                    + results[1]
                                    + "@userid"
                                    + results[2]
                                    + "@userid"
                                    + results[3]
                                    + "@userid"
                                    + results[4]
                                    + "@userid"
                                    + results[5]
                                    + "@userid"
                                    + results[6]
                                    + "'>"
                                    + results[1]
                                    + "</a></font><font color='#333333'>说: "
                                    + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                        }
                    } else {

                        showContent += "&nbsp;&nbsp;"
                                + ChatroomUtil.addLevelImage(chatroomRs, results[2], results[3],
                                results[4], results[5])
                                + "<font color='#1350ff'><a href='"
                                + results[1]
                                + "@userid"
                                + results[2]
                                + "@userid"
                                + results[3]
                                + "@userid"
                                + results[4]
                                + "@userid"
                                + results[5]
                                + "@userid"
                                + results[6]
                                + "'>"
                                + results[1]
                                + "</a></font><font color='#333333'>说: "
                                + SwitcheSpan.getTextStr(context, results[7]) + "</font><br/>";
                    }
                    continue;
                }

                // Announcement: only results[1] is shown, with no user fields, link or indent.
                if ("-1".equals(results[0])) {//系统公告信息
                    showContent += "<font color='#333333'>"
                            + results[1] + "</font><br/>";

                    continue;
                }
            } catch (Exception e) {
            }
        }

        // what 1 is shared with showDropEggGameMessage, so the Handler cannot tell these two apart
        // by what alone.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = showContent;
        if (msg.obj == null || "".equals((String) msg.obj))
            return messageList;
        handler.sendMessage(msg);
        return messageList;
    }

    /**
     * 抽取——砸蛋信息
     *
     * @param handler
     * @param messageList
     * @return
     */
    public LinkedBlockingQueue<String> showDropEggGameMessage(Handler handler, ChatroomRsEntity chatroomRs, LinkedBlockingQueue<String> messageList) {
        // Renders only type-25 prize records and passes over every other type. Unlike the other
        // show methods it does not check isRun; trimming to 29, the per-record try and posting
        // with what 1 work as in the public method.
        String showContent = "";
        if (messageList == null || messageList.size() <= 0) {
            return messageList;
        }
        if (messageList.size() > 29) {
            int excess = messageList.size() - 29;
            for (int m = 0; m < excess; m++)
                messageList.remove();
        }
        Iterator<String> it = messageList.iterator();
        while (it.hasNext()) {
            try {
                String message = it.next();
                String[] mResults = SwitcheSpan.getSmileUniCode(message).split("@userid", -1);
                if (mResults == null || mResults.length <= 1) {
                    continue;// 略过不可识别的，继续运行
                }
                String[] results = mResults;
                // results[1] is the player's name, shown without a link; results[7] is the gift
                // code and results[8] the count.
                if ("25".equals(results[0])) {
                    // Same gift-array lookup as in private mode, matching results[7]; an unmatched
                    // code yields no line.
                    int[] mGifts = SaveBaseInfoToDB.mGifts;
                    String[] mGiftsStrs = null;
                    for (int m = 0; m < mGifts.length; m++) {
                        String[] tmpStrs = context.getResources().getStringArray(mGifts[m]);
                        for (int k = 0; k < tmpStrs.length; k++) {
                            if (results[7].equals(tmpStrs[0])) {
                                mGiftsStrs = tmpStrs;
                                break;
                            }
                        }
                    }
                    // The image index is the code minus one, so code "2" uses mGiftsDrawable[1];
                    // element 1 of the matched array gives the gift name.
                    showContent += "&nbsp;&nbsp;<font color='#1350ff'>"
                            + results[1]
                            + "</font><font color='#333333'>砸蛋获得" + results[8] + "个"

                            + mGiftsStrs[1]
                            + "<img src='"
                            + ChatroomUtil.getGiftsMessage(String.valueOf(SaveBaseInfoToDB.mGiftsDrawable[Integer.parseInt(mGiftsStrs[0]) - 1]))
                            + "'" + "/>" + "</font><br/>";
                }


            } catch (Exception e) {
            }
        }
        // A window with no type-25 record leaves showContent empty, and then nothing is posted.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = showContent;
        if (msg.obj == null || "".equals((String) msg.obj))
            return messageList;
        handler.sendMessage(msg);
        return messageList;
    }

    /**
     * Non-static inner class, so it reads the enclosing parser's callBack field when tapped
     * instead of capturing a callback when created.
     */
    private class MyURLSpan extends ClickableSpan {

        /**
         * The raw href from the parsed HTML, kept unchanged and passed on as is.
         */
        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            // With no callback stored a tap does nothing; otherwise the callback receives the href
            // string.
            if (callBack != null) callBack.clickableSpan(mUrl);
        }
    }
}
