/*
 * Drives the running program through its capture features with a unit process started by Gui: it
 * picks the lo interface, starts a capture, has the unit place calls through typed "sip" lines,
 * then checks the counters, the Call Flow window, the written pcap file and the Get SIP Gateway
 * wizard. Tests share static state in VertexData, VertexParser and FrmMain, so each one clears
 * what it waits on and ends its capture with closeCapture. chooseLoopback must run before
 * startCapture, since the capture opens on VertexData.device.
 */
package com.prisazo.vertexconfigtool;

import static com.prisazo.vertexconfigtool.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** SIP capture on the loopback interface, the call flow and the Get SIP Gateway wizard. */
class CaptureTest {

    /**
     * Expected source MAC of a captured Invite; Set Source to SIP Gateway writes it as the SIP
     * MAC.
     */
    private static final String PHONE = "00-04-F2-11-22-33";
    /**
     * Data gateway MAC that a Read reports; an Invite to a gateway-detecting number names it as
     * destination.
     */
    private static final String DATA_GATEWAY = "00-1A-2B-3C-4D-5E";
    /**
     * Gateway that the unit uses when started with --sip-gateway other; the wizard must find and
     * write it.
     */
    private static final String OTHER_GATEWAY = "00-1B-2C-3D-4E-5F";

    /**
     * Each startUnit restarts the unit, so only the process left by the last test needs stopping.
     */
    @AfterAll
    static void stop() throws Exception {
        stopUnit();
    }

    /** Chooses the loopback interface lo in the interface window opened from the main window. */
    private static void chooseLoopback(FrmMain main) throws Exception {
        click(main, "Network Interface");
        FrmNetworkInterfaces interfaces = window(FrmNetworkInterfaces.class);
        @SuppressWarnings("unchecked")
        JList<String> list = control(interfaces, "lstInterfaces", JList.class);
        // Selecting the row ending in " lo" sets VertexData.device at once, which the assert
        // checks before anything is saved.
        onEdt(() -> {
            ListModel<String> model = list.getModel();
            for (int i = 0; i < model.getSize(); i++) {
                if (model.getElementAt(i).endsWith(" lo")) {
                    list.setSelectedIndex(i);
                }
            }
        });
        assertEquals("lo", VertexData.device.getName());
        click(interfaces, "Save and Close");
        // isDisplayable turns false only after dispose, so this tells a disposed window from a
        // hidden one.
        assertFalse(interfaces.isDisplayable());
    }

    private static void startCapture(FrmMain main, String button, javax.swing.JFrame window) throws Exception {
        // Cleared so the wait below can only pass on the handle this click opens, not one left by
        // an earlier test.
        VertexData.handle = null;
        click(window, button);
        waitFor("the capture to open", () -> VertexData.handle != null && VertexData.handle.isOpen());
        // Settle time after the handle opens, before the test makes the unit send anything.
        Thread.sleep(300);
    }

    /**
     * Ends the capture: after the stop, the next packet on port 3520 closes the file. A plain
     * datagram is used, as a Read while the receiver still parses mirrored packets would have them
     * taken for the unit's reply.
     */
    private static void closeCapture(FrmMain main) throws Exception {
        waitFor("the capture state to end", () -> VertexParser.responseType != VertexParser.RESPONSE_TYPE.SIPCapture);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(new byte[]{'.'}, 1, InetAddress.getByName("127.0.0.1"), 3520));
        }
        // Both the capture handle and the dumper must be closed, so the file is complete before
        // newestCapture reads it.
        waitFor("the capture to close", () -> !VertexData.handle.isOpen() && !VertexData.dumper.isOpen());
    }

    /**
     * Reads the private label of that name on the event thread; calls with a FrmMain pick this
     * overload.
     */
    private static String label(FrmMain main, String name) throws Exception {
        return value(() -> control(main, name, JLabel.class).getText());
    }

    @Test
    void captureCountsTheCallAndShowsItsFlow() throws Exception {
        FrmMain main = startUnit();
        chooseLoopback(main);
        startCapture(main, "Start Capture", main);

        // One call; the wait needs all of it: 6 RTP packets and 7 call-flow entries.
        typeOnUnit("sip 5551234567");
        // the call's Bye and its OK come after its RTP
        waitFor("the whole call", () -> VertexData.captureRTPPackets == 6 && VertexData.CallFlowEntries.size() == 7);
        waitFor("the counts shown", () -> label(main, "lbRTP").equals("RTP: 6"));
        assertEquals("Invite: 1", label(main, "lbInvites"));
        assertEquals("Call Setup: 3", label(main, "lbCallSetup"));
        assertEquals("SIP: 0", label(main, "lbSIP"));
        assertTrue(FrmMain.pbCapture.getValue() > 0, "the progress bar counts the seconds");

        typeOnUnit("sip 5554444444");
        typeOnUnit("sip 5559876543");
        // Three calls give 3 × 6 = 18 RTP packets and 3 × 7 = 21 entries, so each call's flow has
        // the same shape.
        waitFor("three calls", () -> VertexData.captureINVITEPackets == 3 && VertexData.captureRTPPackets == 18 && VertexData.CallFlowEntries.size() == 21);

        // silentCapture is false here, so stopping opens the Call Flow window.
        click(main, "Stop Capture");
        FrmCallFlow flow = window(FrmCallFlow.class);
        @SuppressWarnings("unchecked")
        JList<String> packets = control(flow, "lstPackets", JList.class);
        List<String> types = new ArrayList<>();
        // Rows 0 to 6 are the first call, in order.
        for (int i = 0; i < 7; i++) {
            types.add(packets.getModel().getElementAt(i));
        }
        assertEquals(List.of("Invite", "Trying", "Ringing", "OK", "Acknowledge", "Bye", "OK"), types);
        assertEquals(21, packets.getModel().getSize());

        // the list opens on the second call's Invite, which dialed a gateway-detecting number
        assertEquals(7, (int) value(packets::getSelectedIndex));
        assertTrue(value(() -> control(flow, "txtPacketRaw", JTextArea.class).getText()).startsWith("INVITE sip:5554444444@"));
        assertEquals(PHONE, label(flow, "lbSourceMAC"));
        assertEquals(DATA_GATEWAY, label(flow, "lbDestMAC"));
        assertEquals("SIP Gateway: " + DATA_GATEWAY, label(flow, "lbSipGateway"));
        // Invites sit every 7 rows, at 0, 7 and 14 of 21, so Next Invite goes 7 → 14 and then
        // wraps to 0.
        click(flow, "Next Invite");
        assertEquals(14, (int) value(packets::getSelectedIndex));
        click(flow, "Next Invite");
        assertEquals(0, (int) value(packets::getSelectedIndex), "wraps to the Invite in row 0");

        closeCapture(main);
        File capture = newestCapture();
        // tcpdump reads the file back through a port 5060 filter; exit code 0 shows the file is
        // readable, and its output is each assert's message.
        Process tcpdump = new ProcessBuilder("tcpdump", "-nn", "-r", capture.getPath(), "udp port 5060").redirectErrorStream(true).start();
        String read = new String(tcpdump.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, tcpdump.waitFor(), read);
        // Splitting on "IP 10.1.1." gives one more piece than there are matches, hence the minus
        // one.
        assertEquals(39, read.split("IP 10\\.1\\.1\\.").length - 1, read);
        assertTrue(read.contains("10.1.1.20.5060 > 10.1.1.1.5060"), read);

        // Each button writes a MAC that the re-read brings back into VertexData; fSaving null
        // marks that re-read as done.
        click(flow, "Set Source to SIP Gateway");
        waitFor("the SIP MAC set to the source", () -> PHONE.equals(VertexData.sipGatewayMACAddress));
        click(flow, "Set Destination to SIP Gateway");
        waitFor("the SIP MAC set to the destination", () -> DATA_GATEWAY.equals(VertexData.sipGatewayMACAddress) && VertexInterfacing.fSaving == null);
        // Emptied so that only the re-read after Save SIP Gateway can fill it; 5E is
        // DATA_GATEWAY's last byte.
        onEdt(() -> main.tbSIPMAC6.setText(""));
        click(flow, "Save SIP Gateway");
        waitFor("the SIP MAC shown again", () -> main.tbSIPMAC6.getText().equals("5E"));
        closeWindow(flow);
        assertTrue(main.isDisplayable(), "closing Call Flow does not end the program");
    }

    private static File newestCapture() {
        // listFiles gives null if the directory cannot be listed, and orElseThrow fails if it
        // holds no .pcap file.
        File[] files = new File(VertexData.capturePath).listFiles((d, n) -> n.endsWith(".pcap"));
        assertNotNull(files);
        return Arrays.stream(files).max((a, b) -> Long.compare(a.lastModified(), b.lastModified())).orElseThrow();
    }

    /** A mirrored datagram as the unit sends it: the 21-byte header, then an inner frame. */
    private static void mirror(DatagramSocket socket, String text, int innerLength) throws Exception {
        // All bytes are spaces apart from the 5-byte marker and the text, which starts 42 bytes
        // into the inner frame, at offset 63; with innerLength 200 the datagram has 221 bytes, and
        // the text must fit in innerLength − 42 bytes or arraycopy throws.
        byte[] datagram = new byte[21 + innerLength];
        Arrays.fill(datagram, (byte) 0x20);
        System.arraycopy("~V<U>".getBytes(StandardCharsets.US_ASCII), 0, datagram, 0, 5);
        byte[] payload = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(payload, 0, datagram, 21 + 42, payload.length);
        socket.send(new DatagramPacket(datagram, datagram.length, InetAddress.getByName("127.0.0.1"), 3520));
    }

    @Test
    void captureSortsPacketsBySipTypeAndVoiceSize() throws Exception {
        FrmMain main = startUnit();
        chooseLoopback(main);
        startCapture(main, "Start Capture", main);
        try (DatagramSocket socket = new DatagramSocket()) {
            // Counted as one Invite; the 487 reply below is listed as Cancelled and counted in
            // neither SIP nor call setup.
            mirror(socket, "INVITE sip:201@10.1.1.1 SIP/2.0\r\nCall-ID: 1234@x\r\n", 200);
            mirror(socket, "SIP/2.0 487 Request Cancelled\r\nCall-ID: 1234@x\r\n", 200);
            // an INVITE only past the first 80 characters is plain SIP
            mirror(socket, "X-Padding: " + "p".repeat(40) + "\r\nCSeq: 1 INVITE\r\nCall-ID: 1234@x\r\n", 200);
            // Nine empty frames of these inner sizes; the asserts expect seven taken as RTP and
            // two as other, so the size alone sorts them.
            for (int size : new int[]{74, 214, 216, 218, 220, 222, 226, 75, 212}) {
                mirror(socket, "", size);
            }
        }
        // Only the three text frames add to VertexData.packets; the empty ones only raise
        // counters.
        waitFor("all mirrored packets", () -> VertexData.captureRTPPackets + VertexData.captureOtherPackets == 9 && VertexData.packets.size() == 3);
        assertEquals(1, VertexData.captureINVITEPackets);
        assertEquals(1, VertexData.captureSIPPackets);
        assertEquals(0, VertexData.captureCallSetupPackets, "Cancelled is not call setup");
        assertEquals(List.of("Invite", "Cancelled", "SIP"), VertexData.packets);
        assertEquals(7, VertexData.captureRTPPackets);
        assertEquals(2, VertexData.captureOtherPackets);
        // A silent stop opens no Call Flow window; the flag is put back at once so later tests see
        // the default.
        FrmMain.silentCapture = true;
        click(main, "Stop Capture");
        FrmMain.silentCapture = false;
        closeCapture(main);
    }

    @Test
    void gatewayIsDetectedByTheNumberDialed() throws Exception {
        // Only the program is needed, not the unit; the lists are replaced because each
        // CIDCallFlowEntry adds to them.
        Gui.main();
        VertexData.packets = new LinkedList<>();
        VertexData.packetsRaw = new LinkedList<>();
        // 5 marker characters plus 58 spaces put the Invite at offset 63, where mirror puts its
        // text.
        String text = "~V<U>" + " ".repeat(58) + "INVITE sip:%s@10.1.1.1 SIP/2.0";
        // The number dialed picks the gateway: 5554444444 gives the destination, 2637111 the
        // source and 5551234567 neither.
        assertEquals("DD", new CIDCallFlowEntry("Invite", "SS", "DD", String.format(text, "5554444444")).SipGateway);
        assertEquals("SS", new CIDCallFlowEntry("Invite", "SS", "DD", String.format(text, "2637111")).SipGateway);
        assertEquals("", new CIDCallFlowEntry("Invite", "SS", "DD", String.format(text, "5551234567")).SipGateway);
        assertEquals("", new CIDCallFlowEntry("Bye", "SS", "DD", String.format(text, "4444444")).SipGateway, "only an Invite names the gateway");
        // The stored raw text starts at offset 63, without the header.
        assertTrue(VertexData.packetsRaw.get(0).startsWith("INVITE sip:5554444444"));
    }

    @Test
    void getSipGatewayWizardFindsAndWritesTheGateway() throws Exception {
        // The unit's calls are to come through OTHER_GATEWAY, as the waits below expect.
        FrmMain main = startUnit("--sip-gateway", "other");
        chooseLoopback(main);
        click(main, "Get SIP Gateway");
        FrmGetSIPGateway wizard = window(FrmGetSIPGateway.class);
        // The wizard registers itself in FrmMain.fGetSIPGateway, and Close clears it.
        assertSame(wizard, FrmMain.fGetSIPGateway);
        JTextField[] number = {control(wizard, "tbDialNumber1", JTextField.class), control(wizard, "tbDialNumber2", JTextField.class), control(wizard, "tbDialNumber3", JTextField.class)};
        onEdt(() -> {
            // 555-123-456 lacks a digit, so Start Procedure shows a self-closing dialog titled
            // Invalid and the button keeps its text.
            number[0].setText("555");
            number[1].setText("123");
            number[2].setText("456");
        });
        click(wizard, "Start Procedure");
        JDialog invalid = window(JDialog.class);
        assertEquals("Invalid", invalid.getTitle());
        waitFor("the message to close itself", () -> !invalid.isShowing());
        assertEquals("Start Procedure", value(() -> control(wizard, "btnStart", JButton.class).getText()));

        // Completes 555-123-4567, the number the unit dials below.
        onEdt(() -> number[2].setText("4567"));
        startCapture(main, "Start Procedure", wizard);
        // The wizard runs its capture silently, so no Call Flow window opens when it ends.
        assertTrue(FrmMain.silentCapture);
        typeOnUnit("sip 5551234567");
        waitFor("the gateway", () -> FrmGetSIPGateway.lbSIPGateway.getText().equals("SIP MAC set to: " + OTHER_GATEWAY));
        assertEquals("Gateway Type: Different than Data Gateway", label(wizard, "lbGatewayType"));
        waitFor("the SIP MAC written", () -> OTHER_GATEWAY.equals(VertexData.sipGatewayMACAddress));
        // The data gateway stays as read; only the SIP MAC changes.
        assertEquals(DATA_GATEWAY, VertexData.dataGatewayMACAddress);
        assertTrue(window(FrmMain.class) == main);
        assertTrue(Arrays.stream(java.awt.Window.getWindows()).noneMatch(w -> w instanceof FrmCallFlow && w.isShowing()), "a silent capture shows no call flow");

        // The button turns into Close once the gateway has been written.
        waitFor("Close", () -> control(wizard, "btnStart", JButton.class).getText().equals("Close"));
        click(wizard, "Close");
        assertNull(FrmMain.fGetSIPGateway);
        // Close also resets silentCapture, which the next capture relies on.
        assertFalse(FrmMain.silentCapture);
        closeCapture(main);
    }

    private static String label(java.awt.Window window, String name) throws Exception {
        return value(() -> control(window, name, JLabel.class).getText());
    }
}
