/*
 * Exercises the message screens: the list with pull-to-refresh and load-more, the detail in view
 * and audit modes, composing a message through to the terminal chooser and publish success, and
 * the order of the compose form's checks. Timed behaviour is driven with passTime: refreshing and
 * loading more finish after two seconds, and typed content is waited on for 300 ms before Next.
 * List adapters count two extra rows besides the messages, so counts are compared after
 * subtracting 2.
 */
package com.obbetia.ad.UI.Activity.Message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.AppTest;
import com.obbetia.ad.Model.AdMessage;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Program.PublishChooseDeviceActivity;
import com.obbetia.ad.UI.Activity.Program.PublishSuccessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages listed, shown, audited and composed up to the terminal choice. */
public class MessageTest extends AppTest {

    @Test
    public void aListedMessageOpensWithItsSettings() throws Exception {
        signIn("li", 1);
        MessageActivity list = open(MessageActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.message_wrap);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // The built-in list gives an adapter count of 15, which is 13 messages plus the two extra
        // rows.
        assertEquals(13, rows.getAdapter().getCount() - 2);
        rows.performItemClick(null, 2, 2); // the second message, under the pull header
        Activity detail = next(list);
        assertEquals(MessageDetailActivity.class, detail.getClass());
        // The detail screen shows the tapped message's position, speed and play time as labels.
        assertEquals("中部", text(detail, R.id.message_detail_position));
        assertEquals("一般", text(detail, R.id.message_detail_speed));
        assertEquals("12:00-17:00", text(detail, R.id.message_detail_play_time));
    }

    @Test
    public void pullingRefillsTheListAndLoadingMoreAddsTheSameMessagesAfterTwoSeconds() throws Exception {
        // Opened without signing in. After the refresh the adapter count is again 15, the same 13
        // messages plus two rows.
        MessageActivity list = open(MessageActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.message_wrap);
        // Dragging down from 100 to 500 starts a refresh, shown by the header text. After two
        // seconds the header returns to its idle text.
        drag(rows, 100, 500);
        assertEquals("正在刷新…", text(list, R.id.resource_header_text));
        passTime(2000);
        assertEquals("下拉刷新", text(list, R.id.resource_header_text));
        assertEquals(15, rows.getAdapter().getCount());
        // Scrolls for at most 20 steps until row 14, the last of the 15, is visible, so the upward
        // drag is taken as load-more at the end. The same 13 messages are appended: 15 + 13 = 28.
        for (int i = 0; i < 20 && rows.getLastVisiblePosition() < 14; i++) rows.scrollListBy(100);
        drag(rows, 500, 100);
        passTime(2000);
        assertEquals(28, rows.getAdapter().getCount());
    }

    @Test
    public void inAuditModeTheBuiltInMessageIsPassedOrRefused() throws Exception {
        // Mode 1 with id 7 opens the detail in audit mode, showing the built-in message's name and
        // the audit buttons' wrapper.
        Intent audit = new Intent().putExtra("mode", 1).putExtra("id", 7L);
        MessageDetailActivity detail = open(MessageDetailActivity.class, audit);
        assertEquals("父亲节宣传测试消息", text(detail, R.id.massage_detail_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.content_audit_wrap).getVisibility());
        // Passing and refusing each show a toast and finish the screen, so the screen is opened
        // again before the second choice.
        click(detail, R.id.content_audit_pass);
        assertEquals("审核通过", toast());
        assertTrue(detail.isFinishing());
        detail = open(MessageDetailActivity.class, audit);
        click(detail, R.id.content_audit_refuse);
        assertEquals("审核不通过", toast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aComposedMessageGoesToTheTerminalsOfItsRatioAndIsPublished() throws Exception {
        // The account's institution gets two terminals, with ratio 0 and ratio 1. Only the one
        // whose ratio matches the message is offered later, which is why the expected count is 1.
        JSONObject account = signIn("li", 1);
        JSONObject institution = new JSONObject();
        institution.put("name", "总部");
        server.insert("institution", institution);
        account.put("institutionId", institution.get("id"));
        for (int ratio = 0; ratio < 2; ratio++) {
            JSONObject terminal = new JSONObject();
            terminal.put("name", "屏" + ratio);
            terminal.put("institutionId", institution.get("id"));
            terminal.put("ratio", ratio);
            server.insert("terminal", terminal);
        }
        MessageActivity list = open(MessageActivity.class, new Intent());
        click(list, R.id.message_add);
        NewMessageActivity compose = (NewMessageActivity) next(list);
        // The name is typed with spaces around it and is stored trimmed. passTime lets the delayed
        // handling of the typed content run before the pickers.
        type(compose, R.id.new_massage_name, " 开业 ");
        type(compose, R.id.new_massage_content, "今日开业");
        passTime(300);
        // The first hour pick sets the start and the second sets the end. This gives a range from
        // 10:00 to 12:00, which the regex checks with any date.
        click(compose, R.id.new_massage_play_time);
        pick("hour", 10);
        pick("hour", 12);
        assertTrue(text(compose, R.id.new_massage_play_time).matches("\\d{4}-\\d\\d-\\d\\d 10:00 至 \\d{4}-\\d\\d-\\d\\d 12:00"));
        click(compose, R.id.new_massage_position);
        // Option index 2 of the position picker gives the label 底部 and becomes position 2 in the
        // sent message.
        pick("options1", 2);
        assertEquals("底部", text(compose, R.id.new_massage_position));
        click(compose, R.id.new_massage_next);

        // peekNextStartedActivity reads the intent without removing it, so next(compose) can still
        // open the chooser. The message travels as the serializable extra info, together with
        // publishType 3.
        Intent sent = shadowOf(compose).peekNextStartedActivity();
        AdMessage message = (AdMessage) sent.getSerializableExtra("info");
        assertEquals("开业", message.getName());
        assertEquals("今日开业", message.getContent());
        assertEquals(2, message.getPosition());
        assertEquals(3, sent.getIntExtra("publishType", 0));
        assertTrue(compose.isFinishing());
        PublishChooseDeviceActivity devices = (PublishChooseDeviceActivity) next(compose);
        ListView terminals = devices.findViewById(R.id.choose_device_list);
        // One terminal plus the two extra rows. Item position 1 is the first terminal, just below
        // the header.
        assertEquals(1, terminals.getAdapter().getCount() - 2);
        terminals.performItemClick(null, 1, 1);
        click(devices, R.id.choose_device_submit);
        assertEquals(PublishSuccessActivity.class, next(devices).getClass());
    }

    @Test
    public void nextRefusesAMissingNameContentOrTimeInThatOrder() throws Exception {
        // The checks run in the order name, content, play time. Each step fixes only the previous
        // fault, so each toast belongs to the next check.
        NewMessageActivity compose = open(NewMessageActivity.class, new Intent());
        type(compose, R.id.new_massage_content, "今日开业");
        passTime(300);
        // A name made only of spaces counts as missing.
        type(compose, R.id.new_massage_name, "  ");
        click(compose, R.id.new_massage_next);
        assertEquals("请输入消息名", toast());
        type(compose, R.id.new_massage_name, "开业");
        type(compose, R.id.new_massage_content, "");
        click(compose, R.id.new_massage_next); // the cleared content counts at once
        assertEquals("请输入消息内容", toast());
        type(compose, R.id.new_massage_content, "今日开业");
        passTime(300);
        click(compose, R.id.new_massage_play_time);
        pick("hour", 10);
        // Cancelling the picker left open after the first pick leaves the play time unset.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag("cancel").performClick();
        click(compose, R.id.new_massage_next);
        assertEquals("请选择消息播放时间", toast());
        // None of the refused Next clicks started an activity.
        assertEquals(null, shadowOf(compose).peekNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
