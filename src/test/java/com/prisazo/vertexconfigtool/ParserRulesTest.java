/*
 * Feeds hand-built unit replies straight into VertexParser.handleUDPReception, with no unit on the
 * network, and checks what lands in VertexData's static fields and on the FrmMain form. Each test
 * builds a complete X reply with xReply and patches only the bytes under test. It then routes the
 * reply through receive, which sets the static VertexParser.responseType first, because the parser
 * decides from that field what a datagram answers.
 */
package com.prisazo.vertexconfigtool;

import static com.prisazo.vertexconfigtool.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules the unit's replies are read by, fed to the program's parser as its receiver hands them
 * on: a 2000-byte buffer filled with 0xFF past the datagram.
 */
class ParserRulesTest {

    /**
     * Replaced before each test from Gui.main; the form checks below read this window's controls.
     */
    private FrmMain main;

    @BeforeEach
    void start() throws Exception {
        main = Gui.main();
    }

    /** An X reply with every field set, the given bytes written over it. */
    private static byte[] xReply(int at, int... values) {
        byte[] r = new byte[2000];
        // Only the first 0xC0 bytes carry the reply, the same length as VertexUnit's settings
        // block; they start zeroed so unpatched fields read as 0.
        Arrays.fill(r, (byte) 0xFF);
        Arrays.fill(r, 0, 0xC0, (byte) 0);
        System.arraycopy("~VX  000001".getBytes(StandardCharsets.US_ASCII), 0, r, 0, 11);
        // Firmware "45" with 'G' at 0xA7, which the program shows as "145 (G)" because versions
        // below 50 get 100 added.
        r[0x22] = '4';
        r[0x23] = '5';
        r[0xA7] = 'G';
        // BCD clock (year, month, day, hour, minute): 0x26 0x12 0x18 0x10 0x30 reads as 26-12-18
        // 10:30, a valid time for tests that don't patch it.
        r[0x24] = 0x26;
        r[0x25] = 0x12;
        r[0x26] = 0x18;
        r[0x27] = 0x10;
        r[0x28] = 0x30;
        r[0x80] = 1;
        // Overrides are written last, so they can replace any default above; for example,
        // xReply(0x24, ...) rewrites the whole clock.
        for (int i = 0; i < values.length; i++) {
            r[at + i] = (byte) values[i];
        }
        return r;
    }

    private static void receive(VertexParser.RESPONSE_TYPE type, byte[] reply) {
        // The parser reads this static to decide how to read the datagram, so it must be set
        // before the call; the same bytes also go in as a String.
        VertexParser.responseType = type;
        VertexParser.handleUDPReception(reply, new String(reply, 0, reply.length));
    }

    @Test
    void serialFirmwareAndMacAreShownAsTheUnitSendsThem() throws Exception {
        // Serial bytes 0A BC 00 7F 80 05 at 0x0E come out in lower-case hex, grouped one, three,
        // one and one byte: "0a-bc007f-80-05".
        byte[] reply = xReply(0x0E, 0x0A, 0xBC, 0x00, 0x7F, 0x80, 0x05);
        System.arraycopy(new byte[]{(byte) 0xFE, 0x01, (byte) 0xAB, 0x00, 0x10, (byte) 0xC3}, 0, reply, 0x2A, 6);
        reply[0x22] = '8';
        reply[0x23] = '0';
        // 'P' at 0xA7 gives the "(2 Port)" label; 'Q' below gives "(n/a)".
        reply[0xA7] = 'P';
        receive(VertexParser.RESPONSE_TYPE.XCommand, reply);
        assertEquals("0a-bc007f-80-05", VertexData.serialNumber);
        assertEquals("80 (2 Port)", VertexData.firmwareVersion, "versions from 50 stay as sent");
        assertEquals("FE-01-AB-00-10-C3", VertexData.unitMACAddress);

        // "07" is below 50, so it is shown as 7 + 100 = 107.
        reply = xReply(0x22, '0', '7');
        reply[0xA7] = 'Q';
        receive(VertexParser.RESPONSE_TYPE.XCommand, reply);
        assertEquals("107 (n/a)", VertexData.firmwareVersion, "versions below 50 have 100 added");
        assertEquals("107 (n/a)", value(() -> control(main, "lbFirmware", javax.swing.JLabel.class).getText()));
    }

    @Test
    void dipSwitchesAndAmberLightsComeFromTheLowByte() throws Exception {
        byte[] reply = new byte[2000];
        Arrays.fill(reply, (byte) 0xFF);
        reply[0] = '~';
        reply[1] = 'V';
        // All ones in byte 21, so only byte 22 can decide the result.
        reply[21] = (byte) 0xFF;
        // Bits 0-3 are the DIP switches, with a set bit reading D, so 1010 from bit 0 gives U, D,
        // U, D; bits 4-6 are amber lights 1, 0, 1.
        reply[22] = 0b0101_1010;
        receive(VertexParser.RESPONSE_TYPE.Amber, reply);
        assertEquals("UDUD", main.lbDips.getText());
        assertTrue(main.rbAmber1.isSelected());
        assertFalse(main.rbAmber2.isSelected());
        assertTrue(main.rbAmber3.isSelected());
        // Once the Amber reply is handled, the parser is back at None.
        assertEquals(VertexParser.RESPONSE_TYPE.None, VertexParser.responseType);
    }

    @Test
    void bcdTimeIsShownOnATwelveHourClock() {
        // BCD digits are read as decimal, so 0x15 is hour 15 and is shown as 3 PM; hour 0x00 below
        // shows as 12 AM and 0x12 as 12 PM, with no leading zero on the day or hour.
        receive(VertexParser.RESPONSE_TYPE.XCommand, xReply(0x24, 0x24, 0x09, 0x05, 0x15, 0x07));
        assertEquals("September 5, 2024     3:07 PM", VertexData.timeString);
        receive(VertexParser.RESPONSE_TYPE.XCommand, xReply(0x24, 0x25, 0x01, 0x31, 0x00, 0x00));
        assertEquals("January 31, 2025     12:00 AM", VertexData.timeString);
        receive(VertexParser.RESPONSE_TYPE.XCommand, xReply(0x24, 0x25, 0x10, 0x01, 0x12, 0x59));
        assertEquals("October 1, 2025     12:59 PM", VertexData.timeString);
    }

    @Test
    void timeZonesWestOfGmtHave128AddedAndKeepTheirMinutes() throws Exception {
        JComboBox<?> hours = control(main, "cbTimeZoneHours", JComboBox.class);
        JComboBox<?> mins = control(main, "cbTimeZoneMins", JComboBox.class);
        // The high bit marks west of GMT and the low seven bits count quarter hours: 142 is 128 +
        // 14, and 14 × 15 = 210 minutes, giving -3 h 30; 23 gives 5 h 45; 160 is 128 + 32, giving
        // -8 h 0.
        receive(VertexParser.RESPONSE_TYPE.XCommand, xReply(0x57, 128 + 14));
        assertEquals("-3", hours.getSelectedItem());
        assertEquals("30", mins.getSelectedItem());
        receive(VertexParser.RESPONSE_TYPE.XCommand, xReply(0x57, 23));
        assertEquals("5", hours.getSelectedItem());
        assertEquals("45", mins.getSelectedItem());
        receive(VertexParser.RESPONSE_TYPE.XCommand, xReply(0x57, 128 + 32));
        assertEquals("-8", hours.getSelectedItem());
        assertEquals("0", mins.getSelectedItem());
    }

    @Test
    void optionByteHoldsLeadingDigitsAndDups() {
        // bits 3-4 leading digits 3, bits 0-2 dups code 2 (4 duplicates); signalling and parking
        // bits are not read back
        receive(VertexParser.RESPONSE_TYPE.XCommand, xReply(0x53, 0b1101_1010));
        assertEquals(3, VertexData.leadingDigits);
        assertEquals(2, VertexData.dups);
        assertEquals("3", main.tbIgnoreLeadingDigits.getSelectedItem());
        assertEquals("4", main.tbDups.getSelectedItem());
        assertFalse(FrmMain.Loading, "Loading ends when update() has filled the form");
    }
}
