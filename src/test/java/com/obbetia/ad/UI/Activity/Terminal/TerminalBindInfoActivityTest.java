/*
 * Covers binding a terminal by its QR code. The test plays the camera's part: it invokes the
 * preview surface's callbacks and then feeds one frame that encodes the code. It then walks
 * through naming the terminal, picking an institution in the list screen and confirming. Results
 * pass back with returnResult, and the server's terminal table shows what was bound. The refusal
 * test checks the order of checks: name first, then institution, then the server's answer.
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.MainActivity;
import com.obbetia.ad.ZXing.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A terminal's QR code is scanned, the terminal named, put under an institution and bound. */
public class TerminalBindInfoActivityTest extends TerminalAppTest {

    /**
     * This is the scanned content the bind screen accepts: a JSON object whose info holds the
     * terminal's number and name. The number is then shown on the bind screen.
     */
    private static final String CODE = "{\"info\":{\"terminalNumber\":\"T-100\",\"terminalName\":\"新终端\"}}";

    /** The host's part: the preview surface comes up, then the camera delivers one frame (NV21, its luminance plane) showing the QR code. */
    private void showToCamera(CaptureActivity capture, String text) throws Exception {
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        // Calling each registered callback stands for the surface being created, which is what
        // makes the capture screen start the camera preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera is read from the screen's private field named camera, so renaming that field
        // breaks the test.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn at the preview's own size, so each matrix cell maps to one pixel of
        // the frame.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // An NV21 frame holds width*height luminance bytes followed by half as many chroma bytes;
        // a 640 x 480 preview would need 307200 + 153600 = 460800 bytes. Only the luminance part
        // is filled, and the rest stays 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            // A set module becomes black (0) and every other pixel white (255, stored as the byte
            // -1).
            for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** From the terminal tab's scan button through the camera screen to the screen it opens next. */
    private Activity scan(String text) throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.terminal_tab);
        click(main, R.id.terminal_bind);
        grantPermissions(main);
        CaptureActivity capture = (CaptureActivity) next(main);
        showToCamera(capture, text);
        // A decoded frame finishes the capture screen; its result is then handed to the main
        // screen, which opens the next screen.
        assertTrue(capture.isFinishing());
        returnResult(main, capture);
        return next(main);
    }

    private void chooseInstitution(Activity bind, int position) throws Exception {
        click(bind, R.id.terminal_bind_info_ins);
        Activity institutions = next(bind);
        row(institutions.<ListView>findViewById(R.id.institution_list_wrap), position)
                .findViewById(R.id.institution_list_check).performClick();
        // Called again only to measure and lay out the list after the click; the returned row is
        // not used.
        row(institutions.<ListView>findViewById(R.id.institution_list_wrap), position);
        click(institutions, R.id.layout_right_text);
        returnResult(bind, institutions);
    }

    @Test
    public void scannedTerminalIsBoundUnderTheChosenInstitution() throws Exception {
        institutionUser();
        Activity bind = scan(CODE);
        assertEquals(TerminalBindInfoActivity.class, bind.getClass());
        assertEquals("T-100", bind.<TextView>findViewById(R.id.terminal_bind_info_code).getText().toString());
        type(bind, R.id.terminal_bind_info_name, "前台屏");
        chooseInstitution(bind, 1);
        // Position 1 is the branch created under the head office, so the field shows the branch's
        // name.
        assertEquals("分部(2)", bind.<TextView>findViewById(R.id.terminal_bind_info_ins).getText().toString());
        click(bind, R.id.layout_right_text);
        assertEquals(TerminalBindSuccessActivity.class, next(bind).getClass());
        assertTrue(bind.isFinishing());
        JSONObject terminal = server.find("terminal", "number", "T-100");
        assertEquals("前台屏", terminal.getString("name"));
        assertEquals("分部", terminal.getString("institutionName"));
    }

    @Test
    public void aCodeWithoutTerminalInfoIsRefused() throws Exception {
        institutionUser();
        assertNull(scan("https://example.org/terminal/T-100"));
        assertEquals("请扫描正确的二维码", toast());
    }

    @Test
    public void bindingIsRefusedWithoutNameOrInstitutionAndWhenAlreadyBound() throws Exception {
        institutionUser();
        terminal("T-100", "旧终端", head, "online");
        // Opens the bind screen directly, with the scanned text as its data extra, as the scan
        // flow would deliver it.
        Activity bind = open(TerminalBindInfoActivity.class, new Intent().putExtra("data", CODE));
        // A name made of only a space counts as empty.
        type(bind, R.id.terminal_bind_info_name, " ");
        click(bind, R.id.layout_right_text);
        assertEquals("请输入终端名称", toast());
        type(bind, R.id.terminal_bind_info_name, "前台屏");
        click(bind, R.id.layout_right_text);
        assertEquals("请选择所属机构", toast());
        // Position 0 is the head office, and terminal T-100 already exists there, so the server
        // refuses and the table keeps its one row.
        chooseInstitution(bind, 0);
        click(bind, R.id.layout_right_text);
        assertEquals("激活失败该终端已被绑定", toast());
        assertNull(next(bind));
        assertEquals(1, server.all("terminal").size());
    }
}
