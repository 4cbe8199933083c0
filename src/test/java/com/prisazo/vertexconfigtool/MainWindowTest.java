/*
 * Tests the main window against the unit process: a Read fills each tab, and each tab's save is
 * proven by clearing or changing the form, then waiting for the re-read to bring back what the
 * unit stored. Before each test the unit is restarted by startUnit, which also does the first
 * Read, so every test starts from the unit's start-up settings; the program window is shared by
 * all tests. A null VertexInterfacing.fSaving, a false FrmMain.Loading and noReplyPending are the
 * waits that mark a write and its re-read as finished.
 */
package com.prisazo.vertexconfigtool;

import static com.prisazo.vertexconfigtool.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The main window against the unit's stand-in: reading the unit, a write round trip on each tab,
 * the Connection Manager and Reset to Defaults.
 */
class MainWindowTest {

    /**
     * The single program window, the same instance in every test.
     */
    private FrmMain main;

    @BeforeEach
    void startUnit() throws Exception {
        main = Gui.startUnit();
    }

    @AfterAll
    static void stop() throws Exception {
        stopUnit();
    }

    /**
     * Reflection reaches the private label; its text is read on the event thread.
     */
    private String label(String name) throws Exception {
        JLabel label = control(main, name, JLabel.class);
        return value(label::getText);
    }

    /**
     * Sets the field on the event thread, as typing would.
     */
    private static void set(JTextField field, String text) throws Exception {
        onEdt(() -> field.setText(text));
    }

    private static String text(JTextField field) throws Exception {
        return value(field::getText);
    }

    @Test
    void readFillsEveryTabFromTheUnit() throws Exception {
        // Status text and colour after the Read that startUnit did.
        assertEquals("Last Connected to 127.0.0.1 on Port 3520", main.lbConnectionStatus.getText());
        assertEquals(new Color(21, 157, 16), main.lbConnectionStatus.getForeground());
        assertEquals("01-234567-89-ab", label("lbSerialNumber"));
        assertEquals("145 (G)", label("lbFirmware"));
        assertEquals("4", label("lbVoiceChannels"));
        assertEquals("00-20-4A-12-34-56", label("lbUnitMAC"));
        assertEquals("000001", text(main.tbUnitNumber));
        assertEquals("192.168.1.90", text(main.tbUnitIP1) + "." + text(main.tbUnitIP2) + "." + text(main.tbUnitIP3) + "." + text(main.tbUnitIP4));
        assertEquals("00-1A-2B-3C-4D-5E", main.getDataGatewayFromField());
        assertEquals("5E", text(main.tbSIPMAC6));
        assertEquals("192.168.1.1", text(main.tbDNS));
        assertFalse(main.rbDHCP.isSelected());
        assertEquals("DUDU", main.lbDips.getText());
        assertTrue(main.rbAmber1.isSelected());
        assertFalse(main.rbAmber2.isSelected());
        assertTrue(main.rbAmber3.isSelected());
        assertTrue(main.rbBroadcast.isSelected());
        assertEquals("192.168.1.255", text(main.tbBroadcastIP));
        assertTrue(main.rb9600.isSelected());
        assertTrue(main.ckbOutgoing.isSelected());
        assertFalse(main.ckbDetailed.isSelected());
        assertEquals("0", main.tbIgnoreLeadingCharacters.getSelectedItem());
        assertFalse(main.ckbExtToExt.isSelected());
        assertEquals("1", main.tbDups.getSelectedItem());
        // lbTime reads like "MMMM d, yyyy", so ", 20" shows that a year is shown.
        assertTrue(label("lbTime").contains(", 20"));
    }

    @Test
    void readReplacesTheReReadStillWaiting() throws Exception {
        // Only commands logged after this point count.
        int start = unitLog().length();
        // Save Time Zone starts a write and a re-read; the Read right after must replace that
        // pending re-read.
        click(main, "Save Time Zone");
        assertTrue(Gui.read(main));
        assertEquals("DUDU", main.lbDips.getText());
        Thread.sleep(2000);
        String received = unitLog().substring(start);
        // Split with limit -1 keeps trailing pieces, so matches = pieces − 1; \R matches any line
        // break, and exactly one X command must arrive in the 2 s.
        assertEquals(1, received.split("command \\^\\^VxX\\R", -1).length - 1, received);
    }

    @Test
    void mainTabSettingsComeBackAfterSaving() throws Exception {
        set(main.tbUnitNumber, "123456");
        set(main.tbUnitIP4, "77");
        set(main.tbGatewayIP3, "9");
        set(main.tbGatewayMAC6, "6F");
        set(main.tbSIPMAC1, "0C");
        set(main.tbDNS, "8.8.4.4");
        onEdt(() -> main.rbDHCP.setSelected(true));
        // Clicks each button labelled Save inside panMain, on the event thread.
        value(() -> {
            for (java.awt.Component c : control(main, "panMain", java.awt.Container.class).getComponents()) {
                if (c instanceof javax.swing.JButton && "Save".equals(((javax.swing.JButton) c).getText())) {
                    ((javax.swing.JButton) c).doClick();
                }
            }
            return null;
        });
        // doClick ran inside invokeAndWait, so the saving window already exists here.
        assertNotNull(VertexInterfacing.fSaving, "saving shows the saving window");
        // the form is cleared so that only the re-read can fill it again
        set(main.tbUnitNumber, "");
        set(main.tbDNS, "");
        // DNS coming back and the saving window closing together show the re-read has finished.
        waitFor("the re-read", () -> main.tbDNS.getText().equals("8.8.4.4") && VertexInterfacing.fSaving == null);
        assertEquals("123456", text(main.tbUnitNumber));
        assertEquals("77", text(main.tbUnitIP4));
        assertEquals("9", text(main.tbGatewayIP3));
        // Built from the gateway fields; the last byte is the 6F set above.
        assertEquals("00-1A-2B-3C-4D-6F", main.getDataGatewayFromField());
        assertEquals("0C", text(main.tbSIPMAC1));
        assertTrue(main.rbDHCP.isSelected());
    }

    @Test
    void timeTabShowsThePcTimeMovedByTheZone() throws Exception {
        click(main, "Set to PC Time");
        waitFor("the re-read", () -> VertexInterfacing.fSaving == null);
        Thread.sleep(2000);
        // With no zone set, the unit shows UTC.
        assertTime(0);

        JComboBox<?> hours = control(main, "cbTimeZoneHours", JComboBox.class);
        JComboBox<?> mins = control(main, "cbTimeZoneMins", JComboBox.class);
        javax.swing.JCheckBox daylight = control(main, "ckbDaylightSaving", javax.swing.JCheckBox.class);
        onEdt(() -> {
            hours.setSelectedItem("-3");
            mins.setSelectedItem("30");
            daylight.setSelected(true);
        });
        click(main, "Save Time Zone");
        // Reset to 0 so that only the re-read can bring back -3.
        onEdt(() -> hours.setSelectedItem("0"));
        waitFor("the zone to come back", () -> "-3".equals(hours.getSelectedItem()));
        assertEquals("30", mins.getSelectedItem());
        assertTrue(daylight.isSelected());
        // -3:30 with daylight saving: −180 − 30 + 60 = −150 minutes from UTC.
        assertTime(-3 * 60 - 30 + 60);

        onEdt(() -> {
            hours.setSelectedItem("5");
            mins.setSelectedItem("45");
            daylight.setSelected(false);
        });
        click(main, "Save Time Zone");
        waitFor("the zone to come back", () -> "45".equals(mins.getSelectedItem()) && !daylight.isSelected());
        assertEquals("5", hours.getSelectedItem());
        // +5:45 without daylight saving: 300 + 45 = 345 minutes.
        assertTime(5 * 60 + 45);
    }

    /** The unit's clock as the Time tab shows it, against this PC's UTC time moved by minutes. */
    private void assertTime(int minutes) throws Exception {
        // The Read refreshes lbTime; its result is not checked.
        Gui.read(main);
        String shown = label("lbTime");
        DateTimeFormatter format = DateTimeFormatter.ofPattern("MMMM d, yyyy     h:mm a", Locale.US);
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC).plusMinutes(minutes);
        String expected = now.format(format);
        // Accepting the previous minute covers the clock turning over between the unit's reply and
        // now.
        String previous = now.minusMinutes(1).format(format);
        assertTrue(shown.equals(expected) || shown.equals(previous), shown + " is not " + expected);
    }

    @Test
    void dataOutputSettingsComeBackAsSet() throws Exception {
        onEdt(() -> {
            main.rbSerial.setSelected(true);
            main.rb1200.setSelected(true);
        });
        click(main, "Save Output");
        // Serial shows as output mode 'S', and 1200 baud as code "2".
        waitFor("serial at 1200", () -> VertexData.outputMode == 'S' && "2".equals(VertexData.baud) && noReplyPending());
        assertTrue(main.rbSerial.isSelected() && main.rb1200.isSelected());

        onEdt(() -> main.rbBroadcast.setSelected(true));
        set(main.tbBroadcastIP, "10.9.8.255");
        click(main, "Save Output");
        // Broadcast shows as output mode 'I'.
        waitFor("broadcast to the new address", () -> VertexData.outputMode == 'I' && "10.9.8.255".equals(VertexData.broadcastIP));

        for (String stream : new String[]{"Start of Call", "End of Call", "Both"}) {
            click(main, stream);
            // The mode code is the first letter of the stream's button: S, E or B.
            char code = stream.charAt(0);
            waitFor("output at " + stream, () -> VertexData.streamMode == code && VertexInterfacing.fSaving == null);
        }
        assertTrue(find(main, javax.swing.JRadioButton.class, b -> b.getText().equals("Both")).isSelected());

        click(main, "Detailed Records");
        click(main, "Dollar Sign");
        click(main, "Outgoing Calls");
        // After the Read, detailed and dollar were off and outgoing on, so each click flips one.
        waitFor("the check boxes to come back", () -> VertexData.detailed && VertexData.dollar && !VertexData.outgoing && noReplyPending());
        assertTrue(main.ckbDetailed.isSelected() && main.ckbDollarSign.isSelected() && !main.ckbOutgoing.isSelected());

        Thread.sleep(1000);
        // limited format while broadcasting asks whether to switch to serial
        clickLater(main, "Limited Format");
        // clickLater is needed because the handler blocks on a modal question; answer returns its
        // message.
        assertTrue(answer("Yes").contains("serial"));
        // Switching gives serial at 9600 baud, code "1".
        waitFor("limited format by serial at 9600", () -> VertexData.limitedFormat && VertexData.outputMode == 'S' && "1".equals(VertexData.baud));
        waitFor("the form to show it", () -> main.ckbLimitedFormat.isSelected() && main.rbSerial.isSelected() && main.rb9600.isSelected());
    }

    @Test
    void advancedSettingsComeBack() throws Exception {
        // The shown "4" is stored as 5; the save happens on selection, without a button.
        onEdt(() -> main.tbIgnoreLeadingCharacters.setSelectedItem("4"));
        waitFor("leading characters", () -> VertexData.leadingChars == 5 && VertexInterfacing.fSaving == null);
        onEdt(() -> main.tbExtLength.setSelectedItem("4"));
        click(main, "Extension to Extension");
        // Extension length "4" is stored as 5, like leading characters.
        waitFor("extension to extension", () -> VertexData.ext2extValue == 5 && VertexInterfacing.fSaving == null && noReplyPending());
        assertTrue(main.ckbExtToExt.isSelected());

        onEdt(() -> main.tbIgnoreLeadingDigits.setSelectedItem("2"));
        waitFor("leading digits", () -> VertexData.leadingDigits == 2 && !FrmMain.Loading);
        onEdt(() -> main.tbDups.setSelectedItem("6"));
        // The dups choice "6" is stored as code 3.
        waitFor("dups", () -> VertexData.dups == 3 && !FrmMain.Loading);
        assertEquals("2", main.tbIgnoreLeadingDigits.getSelectedItem(), "changing dups leaves leading digits");
        onEdt(() -> main.cbSigFormat.setSelectedIndex(1));
        waitFor("the re-read", () -> !FrmMain.Loading);
        click(main, "Call Parking");
        waitFor("the re-read", () -> !FrmMain.Loading);

        assertTrue(Gui.read(main));
        // bits 6-7 signalling, 5 call parking, 3-4 leading digits, 0-2 dups code
        assertEquals(0b01110011, unitReply()[0x53]);
        assertEquals("4", main.tbIgnoreLeadingCharacters.getSelectedItem());
        assertEquals("4", main.tbExtLength.getSelectedItem());
        assertEquals("2", main.tbIgnoreLeadingDigits.getSelectedItem());
        assertEquals("6", main.tbDups.getSelectedItem());
        assertEquals(1, main.cbSigFormat.getSelectedIndex());
        assertTrue(main.ckbCallParking.isSelected());
    }

    @Test
    void connectionManagerOpensInUnicastAndReadsTheUnit() throws Exception {
        // Cleared so the wait below proves a new Read from the Connection Manager.
        onEdt(() -> main.lbConnectionStatus.setText(""));
        click(main, "Connection Manager");
        FrmConnectionManager manager = window(FrmConnectionManager.class);
        assertSame(manager, main.fConnectionManager);
        assertTrue(find(manager, javax.swing.JCheckBox.class, b -> b.getText().equals("Uni-cast")).isSelected());
        assertEquals("127.0.0.1", text(manager.tbUnitIP1) + "." + text(manager.tbUnitIP2) + "." + text(manager.tbUnitIP3) + "." + text(manager.tbUnitIP4));
        waitFor("the unit to be read", () -> main.lbConnectionStatus.getText().startsWith("Last Connected to 127.0.0.1"));

        click(main, "Connection Manager");
        assertSame(manager, main.fConnectionManager, "an open window is brought to the front, not opened twice");
        click(manager, "Save and Close");
        // Save and Close clears the reference that stops a second window from opening.
        assertNull(main.fConnectionManager);
        assertTrue(main.isDisplayable(), "closing the window does not end the program");
        assertEquals("127.0.0.1", FrmConnectionManager.unitSendToAddress);
    }

    @Test
    void resetToDefaultsBringsBackTheStartUpSettings() throws Exception {
        set(main.tbUnitNumber, "999999");
        // The first button labelled Save in the window, on the main tab.
        click(main, "Save");
        waitFor("the new unit number", () -> "999999".equals(VertexData.unitNumber));
        set(main.tbDNS, ""); // the reboot sends no address

        // Two dialogs follow: a question answered Yes, then a message about the reboot.
        clickLater(main, "Reset to Defaults");
        answer("Yes");
        assertTrue(answer("OK").contains("rebooted"));
        // The unit comes back with its start-up unit number, 000001.
        waitFor("the start-up settings", () -> "000001".equals(VertexData.unitNumber));
        waitFor("the form to show them", () -> main.tbUnitNumber.getText().equals("000001"));
    }
}
