/*
 * Opens each tool window from the main window and checks it against the unit, or against replies
 * fed straight to VertexParser. It covers call records sent from the unit, the port test with and
 * without a failing port, the voice channel code with its copy, paste and change, and ping. Most
 * tests check that the main window holds a reference to the open tool window and, for windows
 * closed here, that the reference is cleared and the main window stays displayable. The key helper
 * calls a field's own key listeners, so input filters can be checked without a keyboard.
 */
package com.prisazo.vertexconfigtool;

import static com.prisazo.vertexconfigtool.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** Call records, port test, voice channels and ping, opened from the main window. */
class ToolsTest {

    @AfterAll
    static void stop() throws Exception {
        stopUnit();
    }

    private static final String CALL_1 = "01 I E 0123 G A1 12/18 10:30 AM 5551234567     JOHN SMITH     ";
    private static final String CALL_2 = "02 O S 0045 B 12 12/18 11:05 PM 5559876543     MARY JONES     ";
    /**
     * A detailed record: number, direction N, then a wide gap before the date and a time with
     * seconds.
     */
    private static final String DETAILED = "03 N             12/18 10:30:15";

    @Test
    void callRecordsTypedOnTheUnitShowInTheTable() throws Exception {
        FrmMain main = startUnit();
        click(main, "Call Records");
        FrmCallMonitoring calls = window(FrmCallMonitoring.class);
        assertSame(calls, main.fMonitorCalls);
        // Clears records from earlier input so the counts below start at zero.
        click(calls, "Clear");
        JTable table = control(calls, "tableCallLog", JTable.class);

        // VertexUnit sends each line typed on its standard input as one datagram to the tool.
        typeOnUnit(CALL_1);
        typeOnUnit(CALL_2);
        typeOnUnit(CALL_2);
        // VertexData keeps every record, repeat included; only the table filters duplicates.
        waitFor("three records", () -> VertexData.callMonitorCalls.size() == 3);
        assertEquals(2, (int) value(table::getRowCount), "Ignore Duplicates hides the repeat");
        // "A1" is split into "A" and "1", date and time stay together, and the padding inside a
        // field is kept, so the number column ends with its own five spaces plus the three before
        // the bar.
        assertEquals("01   |   I   |   E   |   0123   |   G   |   A   |   1   |   12/18 10:30 AM   |   5551234567        |   JOHN SMITH     ", value(() -> table.getValueAt(0, 0)));

        // Ignore Duplicates starts on; this click turns it off, and Refresh rebuilds the table
        // from all three records.
        click(calls, "Ignore Duplicates");
        click(calls, "Refresh");
        assertEquals(3, (int) value(table::getRowCount));

        typeOnUnit(DETAILED);
        waitFor("the detailed record", () -> VertexData.callMonitorCalls.size() == 4);
        assertEquals("03   |   N   |   12/18 10:30:15", value(() -> table.getValueAt(3, 0)));

        click(calls, "Clear");
        assertEquals(0, (int) value(table::getRowCount));
        onEdt(calls::dispose);
        main.fMonitorCalls = null;
    }

    @Test
    void callRecordPatterns() throws Exception {
        Gui.main();
        VertexData.callMonitorCalls.clear();
        // Reset to None so the text is read as a call record, not as the answer to a pending
        // command.
        VertexParser.responseType = VertexParser.RESPONSE_TYPE.None;
        // Kept: CALL_1 after other text, and DETAILED; dropped: the X direction, and the detailed
        // record with one space fewer in its gap.
        for (String s : new String[]{"junk before " + CALL_1, DETAILED, "01 X E 0123 G A1 12/18 10:30 AM 5551234567     JOHN SMITH     ", "03 N            12/18 10:30:15"}) {
            VertexParser.handleUDPReception(s.getBytes(), s);
        }
        assertEquals(2, VertexData.callMonitorCalls.size(), "a record may follow other text; a wrong direction or spacing is no record");
        assertTrue(VertexData.callMonitorCalls.get(0).startsWith("01   |   I"));
        assertTrue(VertexData.callMonitorCalls.get(1).startsWith("03   |   N"));
    }

    /**
     * Opens Port Test and clicks Test; the label reads "Testing..." at once, and the helper then
     * waits for the final text.
     */
    private static String portTest(FrmMain main) throws Exception {
        click(main, "Port Test");
        FrmPortTest test = window(FrmPortTest.class);
        assertSame(test, main.fPortTest);
        JLabel result = control(test, "lbResult", JLabel.class);
        click(test, "Test");
        assertEquals("Testing...", value(result::getText));
        waitFor("the result", () -> !result.getText().equals("Testing..."));
        return result.getText();
    }

    @Test
    void portTestShowsWhichPortFailed() throws Exception {
        // VertexUnit replies with datagrams of 322, 351 and 385 bytes; --fail-port 2 leaves out
        // the 385-byte one and --fail-port 3 the 351-byte one, and the tool names the port whose
        // reply is missing.
        assertEquals("All ports passed.", portTest(startUnit()));
        assertEquals("Port 2 failed.", portTest(startUnit("--fail-port", "2")));
        assertEquals("Port 3 failed.", portTest(startUnit("--fail-port", "3")));
        stopUnit();
        // With no unit running, no reply comes at all, and the tool asks for the connection to be
        // checked.
        FrmMain main = Gui.main();
        assertEquals("Check connection.", portTest(main));
        FrmPortTest test = main.fPortTest;
        closeWindow(test);
        // Closing the window clears main's reference to it.
        assertNull(main.fPortTest);
        assertTrue(main.isDisplayable());
    }

    @Test
    void voiceChannelsShowTheUnitsCodeAndTheCountNeverChanges() throws Exception {
        FrmMain main = startUnit();
        click(main, "Voice Channels");
        FrmChangeVoiceChannels voice = window(FrmChangeVoiceChannels.class);
        assertSame(voice, FrmMain.fVoiceChannels);
        // The expected code is VertexUnit.VOICE_CODE: the unit XORs the six bytes it receives with
        // that code, so XORing its reply with the bytes sent gives the code back.
        waitFor("the unit's code", () -> FrmChangeVoiceChannels.lbCode.getText().equals("3CA5-197E-42D0"));
        onEdt(() -> main.lbDips.setText("")); // until the re-read that follows the code

        clickLater(voice, "Copy to Clipboard");
        assertEquals("Copied", answer("OK"));
        // Copy puts the code on the system clipboard with its dashes.
        assertEquals("3CA5-197E-42D0", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

        // Six dash-separated groups fill tbSeq1 to tbSeq6 in order, so the fifth group, "9c0d",
        // lands in tbSeq5.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("1a2b-3c4d-5e6f-7a8b-9c0d-1e2f"), null);
        clickLater(voice, "Paste From Clipboard");
        assertEquals("Pasted", answer("OK"));
        assertEquals("9c0d", value(() -> control(voice, "tbSeq5", javax.swing.JTextField.class).getText()));
        JTextField seq1 = control(voice, "tbSeq1", JTextField.class);
        // Sent as KEY_PRESSED so the field's keyPressed listeners see an arrow key while the field
        // already holds four characters.
        key(seq1, KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        assertEquals("1a2b", value(seq1::getText), "an arrow key leaves a full field as it is");

        waitFor("the re-read after the code", () -> readDone(main));
        // The earlier read is awaited first and lbDips is cleared after the click, so the next
        // wait can only end on the read that follows this change.
        click(voice, "Change Voice Channels");
        assertNotNull(VertexInterfacing.fSaving);
        onEdt(() -> main.lbDips.setText(""));
        waitFor("the re-read", () -> VertexInterfacing.fSaving == null && readDone(main));
        // VertexUnit only logs the ^^Vxq sequence and leaves state[0x1B] at 4.
        assertEquals("4", VertexData.voiceChannels, "the stand-in refuses every sequence number");

        // the code is each byte sent XOR each byte received, two hex digits a byte
        FrmChangeVoiceChannels.VertexSent = new int[]{0x00, 0x0F, 0xF0, 0xFF, 0x01, 0x10};
        byte[] reply = new byte[2000];
        for (int i = 0; i < 6; i++) {
            // Bytes 21 to 26 hold the six code bytes, where VertexUnit puts them in its reply.
            reply[21 + i] = (byte) 0x0A;
        }
        VertexParser.responseType = VertexParser.RESPONSE_TYPE.VoiceChannelsCode;
        VertexParser.handleUDPReception(reply, new String(reply));
        assertEquals("0A05-FAF5-0B1A", FrmChangeVoiceChannels.lbCode.getText());

        click(voice, "Cancel");
        // Cancel clears the static reference, and the main window stays open.
        assertNull(FrmMain.fVoiceChannels);
        assertTrue(main.isDisplayable());
    }

    @Test
    void pingShowsTheRepliesOrRefusesAnEmptiedOctet() throws Exception {
        FrmMain main = Gui.main();
        click(main, "Ping");
        FrmPing ping = window(FrmPing.class);
        assertSame(ping, main.fPing);
        JTextArea reply = control(ping, "txtPingReply", JTextArea.class);
        onEdt(() -> {
            // A loopback address, so the system ping gets replies without a network.
            ping.tbIP1.setText("127");
            ping.tbIP2.setText("0");
            ping.tbIP3.setText("0");
            ping.tbIP4.setText("1");
        });
        click(ping, "Ping");
        String shown = value(reply::getText);
        assertTrue(shown.contains("4 packets transmitted, 4 received"), shown);
        // Splitting on the reply text gives one more piece than there are reply lines.
        assertEquals(4, shown.split("bytes from 127.0.0.1").length - 1);

        onEdt(() -> ping.tbIP3.setText(""));
        click(ping, "Ping");
        // The octets are joined with dots as typed, so the empty third octet shows as "..".
        assertEquals("Invalid IP address: 127.0..1", value(reply::getText));

        key(ping.tbIP1, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '4');
        assertEquals("127", value(ping.tbIP1::getText), "a full octet drops one more digit");
        closeWindow(ping);
        assertNull(main.fPing);
        assertTrue(main.isDisplayable());
    }

    /** A key as the field's own listeners get it, before the field takes it. */
    private static void key(JTextField field, int id, int code, char c) throws Exception {
        // The event is built with the field as its source and handed straight to each listener on
        // the EDT; it is never posted, so the field's own key handling does not run and only what
        // the listeners do shows.
        KeyEvent event = new KeyEvent(field, id, 0, 0, code, c);
        onEdt(() -> {
            for (KeyListener listener : field.getKeyListeners()) {
                if (id == KeyEvent.KEY_PRESSED) {
                    listener.keyPressed(event);
                } else {
                    listener.keyTyped(event);
                }
            }
        });
    }
}
