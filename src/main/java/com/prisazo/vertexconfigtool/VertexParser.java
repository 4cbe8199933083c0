/*
 * Decodes UDP replies from a connected unit into the shared VertexData fields and the main
 * window's controls. handleUDPReception first tries each datagram as a call-monitor record.
 * Otherwise it dispatches on the static responseType, which names the reply currently awaited;
 * each handler sets it back to None. A full XCommand reply is read at the fixed byte offsets below
 * by the parse*Tab methods, and then an Amber request is sent, whose reply fills in the dip
 * switches and lights. A VoiceChannelsCode reply is XORed against the bytes sent to build a code
 * string.
 */
package com.prisazo.vertexconfigtool;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VertexParser {
    /**
     * Main window told to redraw after an XCommand reply is parsed. Static, so each new parser
     * replaces it for every caller.
     */
    private static FrmMain _display;

    /**
     * Kind of reply the parser is waiting for; None means replies that are not call records are
     * ignored.
     */
    public enum RESPONSE_TYPE {None, XCommand, SIPCapture, Amber, PortTest, VoiceChannels, VoiceChannelsCode};
    /**
     * Static and shared by all instances. The request side sets it before sending, and the
     * handlers clear it so that one reply is consumed per request.
     */
    public static RESPONSE_TYPE responseType;

    /**
     * Constructing a parser also clears any pending response type, because that state is static.
     */
    public VertexParser(FrmMain _display_in) {
        responseType = RESPONSE_TYPE.None;
        _display = _display_in;
    }
    
    /**
     * The flag is ignored; only the pending response type is cleared.
     */
    private static void resetParser(boolean incoming)
    {
        responseType = RESPONSE_TYPE.None;
    }
    
    /**
     * Ten capture groups, later joined in order: two digits, I/O, E/S/B, four digits, G/B, any
     * character, one digit, an MM/DD hh:mm AM/PM stamp and two 8 to 15 character fields. The
     * leading .* lets the record start anywhere in the text.
     */
    private static String _callPattern = ".*(\\d\\d) ([IO]) ([ESB]) (\\d{4}) ([GB]) (.)(\\d) (\\d\\d/\\d\\d \\d\\d:\\d\\d [AP]M) (.{8,15})(.{8,15})";
    /**
     * Three groups: two digits, N/F/R, and an MM/DD hh:mm:ss stamp after exactly 13 spaces.
     */
    private static String _detailedPattern = ".*(\\d\\d) ([NFR]) {13}(\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d)";

    /**
     * Byte offsets into the raw reply datagram where each setting is stored.
     */
    private final static int _xSERIALNUMBER = 0x0e;
    private final static int _xVOICECHANNELS = 0x1b;
    private final static int _xFIRMWAREVERSION = 0x22;
    private final static int _xFIRMWAREMEMORY = 0xA7;
    private final static int _xDHCP = 0x38;
    private final static int _xUNITMAC = 0x2a;
    private final static int _xUNITIP = 0x30;
    private final static int _xGATEWAYIP = 0x3f;
    private final static int _xDATAMAC = 0x39;
    private final static int _xSIPMAC = 0xB1;
    private final static int _xDNS = 0x43;
    private final static int _xOUTPUTMODE = 0x4f;
    private final static int _xBROADCASTIP = 0x47;
    private final static int _xSTREAMMODE = 0x52;
    private final static int _xOUTGOING = 0x54;
    private final static int _xDETAILED = 0x55;
    private final static int _xDOLLAR = 0x50;
    private final static int _xLEADINGCHARS = 0x80;
    private final static int _xOPTIONBYTE = 0x53;
    private final static int _xEXT2EXT = 0x36;
    private final static int _xLIMITED = 0x51;
    private final static int _xBAUD = 0x56;
    
    /**
     * Returns true and stores a formatted row when either pattern matches, so the caller skips all
     * other handling. The full call pattern is tried before the detailed one. The monitor window
     * refreshes only if its instance exists.
     */
    private static Boolean isCallRecord(String s)
    {
        Pattern pattern = Pattern.compile(_callPattern);
        Pattern pattern2 = Pattern.compile(_detailedPattern);
        Matcher m = pattern.matcher(s);
        Matcher m2 = pattern2.matcher(s);

        if(m.find())
        {
            // Groups are joined with "   |   " to make one display row in the call list.
            String addString = m.group(1) + "   |   " + m.group(2) + "   |   " + m.group(3) + "   |   " + m.group(4) + "   |   " + m.group(5) + "   |   " + m.group(6) + "   |   " + m.group(7) + "   |   " + m.group(8) + "   |   " + m.group(9) + "   |   " + m.group(10);
            VertexData.callMonitorCalls.add(addString);
            
            if(FrmCallMonitoring.GetInstance() != null)
            {
                FrmCallMonitoring.GetInstance().Refresh();
            }
            return true;
        }
        else if(m2.find())
        {
            String addString = m2.group(1) + "   |   " + m2.group(2) + "   |   " + m2.group(3);
            VertexData.callMonitorCalls.add(addString);
            
            if(FrmCallMonitoring.GetInstance() != null)
            {
                FrmCallMonitoring.GetInstance().Refresh();
            }
            
            return true;
        }
        return false;
    }
    
    /**
     * Call records are checked before the pending type, so they are recorded even while no request
     * is outstanding.
     */
    public static void handleUDPReception(byte[] bytes, String in)
    {
        if(isCallRecord(in))
        {
            return;
        }
        
        if(responseType == RESPONSE_TYPE.None)
        {
            return;
        }
        
        switch(responseType)
        {
            case None:
                break;
                
            case VoiceChannelsCode:
                
                responseType = RESPONSE_TYPE.None;
                
                // The six-byte code starts at byte 21 of the reply; each byte is masked to 0..255
                // before it is stored.
                int codePosition = 21;
                
                for(int i = 0; i < 6; i++)
                {
                    FrmChangeVoiceChannels.VertexRecd[i] = bytes[codePosition+i] & 0xFF;
                }

                int[] xored = new int[6];
                String finalCode = "";
                
                // Each byte is XORed with the byte sent at the same index and written as two hex
                // digits, with a dash after the second and fourth bytes, giving a pattern like
                // 0A1B-2C3D-4E5F once upper-cased.
                for(int i = 0; i < 6; i++)
                {
                    xored[i] = FrmChangeVoiceChannels.VertexSent[i] ^ FrmChangeVoiceChannels.VertexRecd[i];
                    String part = Integer.toHexString(xored[i]);
                    if(part.length() == 1)
                    {
                        part = "0" + part;
                    }
                    finalCode += part;
                    
                    if(i == 1 || i == 3)
                    {
                        finalCode += "-";
                    }
                }
                
                FrmChangeVoiceChannels.lbCode.setText(finalCode.toUpperCase());
                
                break;
                
            // Nothing is read from this reply; it only clears the pending type.
            case VoiceChannels:
                responseType = RESPONSE_TYPE.None;
                break;
                
            // The pending type stays SIPCapture, so later replies keep falling into this case.
            case SIPCapture:
                break;
                
            case Amber:
                // Only a reply starting with "~V" is treated as the Amber answer; others leave the
                // type pending.
                if("~V".equals(in.substring(0,2)))
                { 
                    parseAmberCommand(bytes, in);

                    resetParser(false);
                }
                break;
                
            case PortTest:
                if("~T".equals(in.substring(0,2)))
                {
                    // The reply is recognised by the packet length the receiver recorded. Each of
                    // the three known lengths sets its own flag, and any other length sets none.
                    int cnt = UdpReceiverThread.packetLength;
                    VLog.out("PORT TEST RESPONSE: " + cnt);
                    
                    if(cnt == 322)
                    {
                        FrmPortTest.p364 = true;
                    }
                    
                    if(cnt == 351)
                    {
                        FrmPortTest.p393 = true;
                    }

                    if(cnt == 385)
                    {
                        FrmPortTest.p427 = true;
                    }
                }
                break;
                
            // A "~V" reply marks the unit as found and updates the status label before the fields
            // are parsed; then the product code is asked for, which makes Amber the pending type.
            case XCommand:
                if("~V".equals(in.substring(0,2)))
                { 
                    VertexData.unitFound = true;
                    FrmMain.GetInstance().lbConnectionStatus.setText("Last Connected to " + FrmConnectionManager.unitSendToAddress + " on Port 3520");
                    FrmMain.GetInstance().lbConnectionStatus.setForeground(new Color(21, 157, 16));

                    parseXCommand(bytes, in);
                    _display.update();
                    VertexInterfacing.sendAmberCommand();
                }
                break;
        }
    }
        
    /**
     * Bytes 21 and 22 are swapped before BitSet.valueOf, which reads bit 0 from the first array
     * element. So bits 0 to 7 come from byte 22 and bits 8 to 15 from byte 21.
     */
    public static void parseAmberCommand(byte[] bytes, String in)
    {
        byte b = bytes[21];
        byte b2 = bytes[22];
        
        byte lt = b;
        b = b2;
        b2 = lt;
        
        byte[] x = {b, b2};
        BitSet bitset = BitSet.valueOf(x);
        boolean[] lights = new boolean[3];
        String dips = "";
        // Bits 4 to 6 drive the three lights. Bits past bitset.length() are clear, so those lights
        // stay false.
        for(int i = 0; i < bitset.length(); i++)
        {
            if(i == 4)    { lights[0] = bitset.get(i); }
            if(i == 5)    { lights[1] = bitset.get(i); }
            if(i == 6)    { lights[2] = bitset.get(i); }
        }
        
        // Bits 0 to 3 become the dip string in order, with D for a set bit and U for a clear one.
        // For example, byte 22 = 0x35 sets bits 0, 2, 4 and 5, giving "DUDU" with lights 1 and 2
        // on.
        if(bitset.get(0)) 
        {
            dips += "D"; 
        }
        else
        {
            dips += "U";
        }
        
        if(bitset.get(1)) 
        {
            dips += "D";
        }
        else
        {
            dips += "U";
        }
        
        if(bitset.get(2)) 
        {
            dips += "D";
        }
        else
        {
            dips += "U";
        } 
        
        if(bitset.get(3)) 
        {
            dips += "D";
        }
        else
        {
            dips += "U";
        }
        
        FrmMain.GetInstance().lbDips.setText(dips);
        
        FrmMain.GetInstance().rbAmber1.setSelected(lights[0]);
        FrmMain.GetInstance().rbAmber2.setSelected(lights[1]);
        FrmMain.GetInstance().rbAmber3.setSelected(lights[2]);
        
        responseType = RESPONSE_TYPE.None;
    }
    
    /**
     * The tabs are parsed in order from the same datagram. parseTimeTab also refreshes the main
     * window, before the caller's own update.
     */
    public static void parseXCommand(byte[] bytes, String in)
    {
        parseMainTab(bytes, in);
        parseTimeTab(bytes, in);
        parseDataOutputTab(bytes, in);
        parseAdvancedTab(bytes, in);

        System.out.println("Reception from: " + VertexData.serialNumber);
        
        responseType = RESPONSE_TYPE.None;
    }
    

    
    private static void parseMainTab(byte[] bytes, String in) {
        // Six serial bytes become 12 hex digits, and formatSerial adds dashes after positions 1, 7
        // and 9: "0123456789ab" becomes "01-234567-89-ab".
        VertexData.serialNumber = formatSerial(getHexFromByteArray(bytes, _xSERIALNUMBER, _xSERIALNUMBER + 6));
        // The unit number is taken from characters 5 to 10 of the decoded text, not from the byte
        // offsets.
        VertexData.unitNumber = in.substring(5, 11);
        VertexData.voiceChannels = getStringFromByte(bytes, _xVOICECHANNELS, _xVOICECHANNELS + 1);
        // Two ASCII digit bytes give the version number and the memory byte gives the suffix;
        // non-digit bytes make parseInt throw.
        VertexData.firmwareVersion = formatFirmwareVersion(getCharsFromByte(bytes, _xFIRMWAREVERSION, _xFIRMWAREVERSION + 2), (char) bytes[_xFIRMWAREMEMORY]);
        VertexData.isDHCP = isYes(bytes, _xDHCP);
        VertexData.unitIPAddress = getIPAddress(bytes, _xUNITIP);
        VertexData.gatewayIPAddress = getIPAddress(bytes, _xGATEWAYIP);
        VertexData.unitMACAddress = getMACAddress(bytes, _xUNITMAC);
        VertexData.dataGatewayMACAddress = getMACAddress(bytes, _xDATAMAC);
        VertexData.sipGatewayMACAddress = getMACAddress(bytes, _xSIPMAC);
        VertexData.dnsAddress = getIPAddress(bytes, _xDNS);
    }

    /**
     * Date and time bytes hold two decimal digits per byte, read by printing the byte in hex: 0x15
     * gives "15", which is taken as 15. getHex does not pad, so day 0x05 shows as "5".
     */
    public static void parseTimeTab(byte[] bytes, String in) {
        int timeSpot = 0x24;

        String month = "err";
        String year = "err";
        String day = "err";
        int hours = 0;
        String mins = "err";


        String amPM = "AM";
        year = getHex(bytes[timeSpot]);
        month = getHex(bytes[timeSpot + 1]);
        day = getHex(bytes[timeSpot + 2]);
        // The hour is parsed as a decimal number from its hex text, so 0x23 gives 23.
        hours = Integer.parseInt(getHex(bytes[timeSpot + 3]));
        mins = getHex(bytes[timeSpot + 4]);

        String strMonth = "January";
        // The month text comes from getHex without padding, which is why the cases are "1" to "12"
        // and not "01".
        switch (month) {
            case "1":
                strMonth = "January";
                break;
            case "2":
                strMonth = "February";
                break;
            case "3":
                strMonth = "March";
                break;
            case "4":
                strMonth = "April";
                break;
            case "5":
                strMonth = "May";
                break;
            case "6":
                strMonth = "June";
                break;
            case "7":
                strMonth = "July";
                break;
            case "8":
                strMonth = "August";
                break;
            case "9":
                strMonth = "September";
                break;
            case "10":
                strMonth = "October";
                break;
            case "11":
                strMonth = "November";
                break;
            case "12":
                strMonth = "December";
                break;
            default:
                strMonth = "err";
                break;
        }

        //CONVERT 24-HOUR TIME TO 12-HOUR TIME
        if (hours > 12) {
            amPM = "PM";
            hours -= 12;
        } else if (hours == 12) {
            amPM = "PM";
        } else if (hours == 0) {
            amPM = "AM";
            hours = 12;
        } else if (hours < 12) {
            amPM = "AM";
        }

        // Only the minutes are zero-padded, so 0x07 prints as "07".
        if (mins.length() == 1) {
            mins = "0" + mins;
        }

        VertexData.timeString = strMonth + " " + day + ", 20" + year + "     " + hours + ":" + mins + " " + amPM;

        //PARSE OUT THE TIME ZONE
        int timeOffsetSpot = 0x57;
        // The offset byte counts quarter hours, and a value above 128 marks a negative offset.
        int offset = bytes[timeOffsetSpot] & 0xFF;
        boolean negative = false;
        if(offset > 128)
        {
            negative = true;
            offset -= 128;
        }

        // For example, 0x95 = 149 is negative, leaving 21 quarter hours = 5.25, which splits into
        // 5 hours and 0.25 × 60 = 15 minutes. Only the hours are negated, giving -5 and 15.
        double offsetHoursAndMins = (offset / 4.0);
        double offsetMins = offsetHoursAndMins - (int) offsetHoursAndMins;
        int offsetHours = (int)(offsetHoursAndMins - offsetMins);
        offsetMins *= 60;

        if(negative)
        {
            offsetHours *= -1;
        }


        //DAYLIGHT SAVINGS TIME
        int dlstSpot = 0xA8;
        // Any nonzero byte means daylight saving time is on.
        VertexData.DLST = (bytes[dlstSpot] != 0);

        FrmMain.GetInstance().setTimeZone(offsetHours, (int)offsetMins);
        FrmMain.GetInstance().update();
    }
    
    public static void parseDataOutputTab(byte[] bytes, String in) {
        VertexData.outputMode = getBroadcastStationsSerial(bytes);
        VertexData.broadcastIP = getIPAddress(bytes, _xBROADCASTIP);
        VertexData.streamMode = getStreamMode(bytes);
        VertexData.outgoing = isYes(bytes, _xOUTGOING);
        VertexData.detailed = isYes(bytes, _xDETAILED);
        VertexData.dollar = isYes(bytes, _xDOLLAR);
        VertexData.leadingChars = getNumber(bytes, _xLEADINGCHARS);
        VertexData.ext2extValue = getNumber(bytes, _xEXT2EXT);
        VertexData.limitedFormat = isLimited(bytes, _xLIMITED);
        VertexData.baud = getBaud(bytes, _xBAUD);

        // Writes leadingDigits and dups into VertexData from the option byte.
        decodeOptionByte(bytes, _xOPTIONBYTE);
    }

    public static void parseAdvancedTab(byte[] bytes, String in) {
    }
    
    /**
     * Builds an eight-character bit string with bit 7 first, so string index k holds bit 7-k. For
     * example, 0x1D = "00011101" gives leading digits "11" = 3 and dups "101" = 5.
     */
    private static void decodeOptionByte(byte[] bytes, int location)
    {
        byte b = bytes[location];
        
        String oByte = "";
        
        for(int i = 7; i >= 0; i--)
        {
            oByte += getBit(b, i);
        }

        //DETERMINE LEADING DIGIT SETTING BASED ON BITS 4 AND 3
        String lDigits = oByte.substring(3, 5);
        VertexData.leadingDigits = convertBinaryStringToInt(lDigits);

        //DETERMINE DUPS SETTING BASED ON BITS 2, 1, AND 0
        String dups = oByte.substring(5, 8);
        VertexData.dups = convertBinaryStringToInt(dups);
    }
    
    private static char getBroadcastStationsSerial(byte[] bytes) {
        return getCharFromByte(bytes, _xOUTPUTMODE);
    }

    private static char getStreamMode(byte[] bytes) {
        return getCharFromByte(bytes, _xSTREAMMODE);
    }

    /**
     * The byte is returned signed, so stored values range from -128 to 127.
     */
    private static int getNumber(byte[] bytes, int location) {
        return bytes[location];
    }

    /**
     * Reads a little-endian 16-bit signed value. The two bytes are swapped because ByteBuffer
     * defaults to big-endian: 0x34, 0x12 gives 0x1234 = 4660.
     */
    private static short getNumberFromBytes(byte[] bytes, int location) {
        byte[] b = {bytes[location+1], bytes[location]};  //reverse order
        ByteBuffer wrapped = ByteBuffer.wrap(b);
        return wrapped.getShort();
    }

    private static int convertBinaryStringToInt(String str) {
        return Integer.parseInt(str, 2 );
    }

    private static String getIPAddress(byte[] bytes, int start) {
        String ip = "";
        for (int i = start; i < start + 4; i++) {
            ip += bytes[i] & 0xFF;

            if (i < start + 3) {
                ip += ".";
            }
        }
        return ip;
    }

    /**
     * Six bytes as two-digit hex pairs joined by dashes and upper-cased. %02x on a Byte prints the
     * unsigned value, so 0xAB becomes "AB".
     */
    public static String getMACAddress(byte[] bytes, int start)
    {
        StringBuilder mac = new StringBuilder();
            for(int i = start; i < start + 6; i++)
        {
            mac.append(String.format("%02x", bytes[i]));
            if(i < start + 5)
            {
                mac.append("-");
            }
        }
        return mac.toString().toUpperCase();
    }

    /**
     * Versions under 50 have 100 added, so "07" becomes 107 while "85" stays 85. The memory
     * character adds a suffix: "2" and "P" both map to "2 Port", unknown characters map to "n/a",
     * and "07" with G gives "107 (G)".
     */
    private static String formatFirmwareVersion(String firmware, char mem)
    {
        int fV = Integer.parseInt(firmware);
        if (fV < 50) {
            fV += 100;
        }
        String r = String.valueOf(fV);
        String memB = mem+"";
        String memString = "";
        switch(memB)
        {
            case "G":
                memString = "G";
                break;

            case "N":
                memString = "N";
                break;

            case "X":
                memString = "X";
                break;

            case "O":
                memString = "O";
                break;

            case "Z":
                memString = "Z";
                break;

            case "2":
            case "P":
                memString = "2 Port";
                break;
                
            default:
                memString = "n/a";
                break;
        }
        memString = " (" + memString + ")";
        
        r += memString;
        return r;
    }

    private static String formatSerial(String serial)
    {
        String r = "";
        for(int i = 0; i < serial.length(); i++)
        {
            r += serial.charAt(i);
            if((i == 1) || (i == 7) || (i == 9))
            {
                r += "-";
            }
        }
        return r;
    }

    /**
     * True only when that single byte is the ASCII character Y.
     */
    private static boolean isYes(byte[] bytes, int start)
    {
        return (getCharsFromByte(bytes, start, start + 1).equals("Y"));
    }

    /**
     * Returns the one raw character at that offset.
     */
    private static String getBaud(byte[] bytes, int start)
    {
        return (getCharsFromByte(bytes, start, start + 1));
    }

    /**
     * True only when that byte is the ASCII character L.
     */
    private static boolean isLimited(byte[] bytes, int start)
    {
        return (getCharsFromByte(bytes, start, start + 1).equals("L"));
    }

    /**
     * Shifting sign-extends a negative byte, but the &1 still gives the right bit for positions 0
     * to 7.
     */
    private static int getBit(byte b, int position)
    {
        return (((b) >> position) & 1);
    }

    /**
     * The end index is exclusive; each byte becomes one char.
     */
    private static String getCharsFromByte(byte[] bytes, int start, int end)
    {
        String r = "";
        for(int i = start; i < end; i++)
        {
            r += (char) bytes[i];
        }
        return r;
    }

    private static char getCharFromByte(byte[] bytes, int location)
    {
        return ((char) bytes[location]);
    }

    /**
     * Appends each byte's signed decimal value, so one byte 0x18 gives "24". The end index is
     * exclusive.
     */
    private static String getStringFromByte(byte[] bytes, int start, int end)
    {
        String r = "";
        for(int i = start; i < end; i++)
        {
            r += bytes[i];
        }
        return r;
    }

    /**
     * The end index is exclusive; each byte gives two lowercase hex digits, with a leading zero
     * when needed.
     */
    private static String getHexFromByteArray(byte[] bytes, int start, int end)
    {
        String rtn = "";
        for(int i = start; i < end; i++)
        {
            String part = Integer.toHexString(bytes[i] & 0xFF);
            if(part.length() == 1)
            {
                part = "0" + part;
            }
            rtn += part;
        }
        return rtn;
    }
    
    /**
     * No padding and no masking; the time fields rely on this to read their digits as decimal
     * text.
     */
    public static String getHex(byte b)
    {
        return Integer.toHexString(b);
    }
}
