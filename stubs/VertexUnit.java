/*
 * STAND-IN for the Vertex caller-ID / VoIP bridge unit, a device that can't be had here. It is not
 * a rebuild of the unit: it keeps the unit's settings in memory and answers the tool's UDP commands
 * as ../shared/unit-protocol.md lays them out, so the Vertex Config Tool can be run and tested.
 *
 * Start it from the repository root:   java stubs/VertexUnit.java [options]
 *   --fail-port 2|3        leave out the port test reply of that port
 *   --sip-gateway other    mirrored calls go to a SIP gateway that is not the data gateway
 *   --dips UDUD            DIP switches, U up and D down (default DUDU)
 *   --lights 101           amber lights, 1 on (default 101)
 * It listens on 127.0.0.1:4445 only and answers the address that sent the command. Each line typed
 * on its standard input is sent as one call record datagram to the last address that sent it a
 * command; "sip NUMBER" instead mirrors one outbound SIP call while mirroring is on.
 */

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;

public class VertexUnit {

    static final int PORT = 4445;
    static final byte[] VOICE_CODE = {0x3C, (byte) 0xA5, 0x19, 0x7E, 0x42, (byte) 0xD0};
    static final byte[] OTHER_SIP_GATEWAY = {0x00, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F};
    static final byte[] PHONE_MAC = {0x00, 0x04, (byte) 0xF2, 0x11, 0x22, 0x33};

    static byte[] defaults;
    /** The unit's settings, kept in the layout of its X reply. */
    static byte[] state;
    static long clockOffsetSeconds;
    static boolean mirroring;
    static int failPort;
    static boolean sipGatewayIsData = true;
    static String dips = "DUDU";
    static String lights = "101";
    static DatagramSocket socket;
    static volatile SocketAddress tool;

    public static void main(String[] args) throws Exception {
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--fail-port": failPort = Integer.parseInt(args[i + 1]); break;
                case "--sip-gateway": sipGatewayIsData = !args[i + 1].equals("other"); break;
                case "--dips": dips = args[i + 1]; break;
                case "--lights": lights = args[i + 1]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        defaults = startUpSettings();
        state = defaults.clone();
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        System.out.println("Vertex unit stand-in listening on 127.0.0.1:" + PORT);
        Thread input = new Thread(VertexUnit::readInput);
        input.setDaemon(true);
        input.start();
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            socket.receive(packet);
            tool = packet.getSocketAddress();
            handle(Arrays.copyOf(packet.getData(), packet.getLength()));
        }
    }

    static byte[] startUpSettings() {
        byte[] r = new byte[0xC0];
        put(r, 0, "~VX  000001".getBytes(StandardCharsets.US_ASCII));
        put(r, 0x0E, 0x01, 0x23, 0x45, 0x67, 0x89, 0xAB);      // serial
        r[0x1B] = 4;                                            // voice channels
        put(r, 0x22, '4', '5');                                 // firmware
        put(r, 0x2A, 0x00, 0x20, 0x4A, 0x12, 0x34, 0x56);      // unit MAC
        put(r, 0x30, 192, 168, 1, 90);                          // unit IP
        r[0x36] = 1;                                            // extension to extension off
        r[0x38] = 'N';                                          // DHCP
        put(r, 0x39, 0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E);      // data gateway MAC
        put(r, 0x3F, 192, 168, 1, 1);                           // gateway IP
        put(r, 0x43, 192, 168, 1, 1);                           // DNS
        put(r, 0x47, 192, 168, 1, 255);                         // broadcast IP
        r[0x4F] = 'I';
        r[0x50] = 'N';
        r[0x51] = 'C';
        r[0x52] = 'B';
        r[0x53] = 0;                                            // option byte
        r[0x54] = 'Y';
        r[0x55] = 'N';
        r[0x56] = '1';                                          // 9600 baud
        r[0x57] = 0;                                            // time zone
        r[0x80] = 1;                                            // ignore no leading characters
        r[0xA7] = 'G';
        r[0xA8] = 0;                                            // daylight saving off
        put(r, 0xB1, 0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E);      // SIP gateway MAC
        return r;
    }

    static void put(byte[] to, int at, int... values) {
        for (int i = 0; i < values.length; i++) to[at + i] = (byte) values[i];
    }

    static void put(byte[] to, int at, byte[] values) {
        System.arraycopy(values, 0, to, at, values.length);
    }

    static void handle(byte[] data) throws Exception {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        System.out.println("command " + text.replaceAll("[^ -~].*", ""));
        if (text.startsWith("^^VxW") && data.length >= 9) {
            write(text.substring(5, 9), Arrays.copyOfRange(data, 9, data.length));
        } else if (text.startsWith("^^VxX")) {
            send(xReply());
        } else if (text.startsWith("^^VxNRD")) {
            byte[] r = new byte[24];
            put(r, 0, '~', 'V');
            int bits = 0;
            for (int i = 0; i < 4; i++) if (dips.charAt(i) == 'D') bits |= 1 << i;
            for (int i = 0; i < 3; i++) if (lights.charAt(i) == '1') bits |= 1 << (4 + i);
            r[22] = (byte) bits;
            send(r);
        } else if (text.startsWith("^^VxT")) {
            portTest();
        } else if (text.startsWith("^^VxMdirellaC oN") && data.length >= 22) {
            byte[] r = new byte[28];
            put(r, 0, '~', 'V');
            for (int i = 0; i < 6; i++) r[21 + i] = (byte) (data[16 + i] ^ VOICE_CODE[i]);
            send(r);
        } else if (text.startsWith("^^Vxq")) {
            System.out.println("voice channel sequence refused: the voice channel count stays " + state[0x1B]);
        } else if (text.startsWith("^^Vx?")) {
            state = defaults.clone();
            clockOffsetSeconds = 0;
            System.out.println("reset to start-up settings");
        } else {
            System.out.println("unknown command: " + text);
        }
    }

    static void write(String command, byte[] arg) {
        switch (command) {
            case "TDLS": clockOffsetSeconds = (ByteBuffer.wrap(arg).getInt() & 0xFFFFFFFFL) - System.currentTimeMillis() / 1000; break;
            case "TIME": state[0x57] = arg[0]; break;
            case "DLST": state[0xA8] = (byte) (Arrays.equals(arg, new byte[arg.length]) ? 0 : 1); break;
            case "OPUT": state[0x52] = arg[0]; break;
            case "OCL1": state[0x54] = arg[0]; break;
            case "DET1": state[0x55] = arg[0]; break;
            case "DSH1": state[0x50] = arg[0]; break;
            case "FMTS": state[0x51] = arg[0]; break;
            case "INCR": state[0x80] = arg[0]; break;
            case "MNDG": state[0x36] = arg[0]; break;
            case "OPT1": state[0x53] = arg[0]; break;
            case "IORS": state[0x4F] = arg[0]; break;
            case "BAUD": state[0x56] = (byte) (arg[0] == '9' ? '1' : arg[0] == '1' ? '2' : '3'); break;
            case "OUT1": put(state, 0x47, Arrays.copyOf(arg, 4)); break;
            case "UNIP": put(state, 0x30, Arrays.copyOf(arg, 4)); break;
            case "GTIP": put(state, 0x3F, Arrays.copyOf(arg, 4)); break;
            case "DNSS": put(state, 0x43, Arrays.copyOf(arg, 4)); break;
            case "GMAC": put(state, 0x39, Arrays.copyOf(arg, 6)); break;
            case "SIPG": put(state, 0xB1, Arrays.copyOf(arg, 6)); break;
            case "UNIT": put(state, 0x05, String.format("%-6.6s", new String(arg, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1)); break;
            case "DHCP": state[0x38] = arg[0]; break;
            case "BOOT": System.out.println("reboot: settings stay"); break;
            case "SIPD": mirroring = arg.length > 0 && arg[0] != 0; System.out.println("SIP mirror " + (mirroring ? "on" : "off")); break;
            default: System.out.println("unknown write command: " + command); return;
        }
    }

    /** The X reply: the settings with the clock moved by the time zone and daylight saving. */
    static byte[] xReply() {
        byte[] r = state.clone();
        int zone = r[0x57] & 0xFF;
        int minutes = (zone & 0x7F) * 15 * (zone >= 128 ? -1 : 1) + (r[0xA8] != 0 ? 60 : 0);
        ZonedDateTime t = ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(clockOffsetSeconds).plusMinutes(minutes);
        int[] values = {t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute()};
        for (int i = 0; i < values.length; i++) r[0x24 + i] = (byte) ((values[i] / 10) << 4 | values[i] % 10);
        return r;
    }

    static void portTest() throws Exception {
        // 322 bytes: the unit's own port; 351: port 3; 385: port 2
        for (int size : new int[]{322, 351, 385}) {
            if ((size == 351 && failPort == 3) || (size == 385 && failPort == 2)) continue;
            byte[] r = new byte[size];
            Arrays.fill(r, (byte) 0x55);
            put(r, 0, '~', 'T');
            send(r);
        }
    }

    static void send(byte[] data) throws Exception {
        SocketAddress to = tool;
        if (to == null) {
            System.out.println("no tool has sent a command yet");
            return;
        }
        socket.send(new DatagramPacket(data, data.length, to));
    }

    static void readInput() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.ISO_8859_1))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("sip ")) {
                    mirrorCall(line.substring(4).trim());
                } else if (!line.isEmpty()) {
                    send(line.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
        } catch (Exception e) {
            System.out.println("input: " + e);
        }
    }

    /** One outbound call from a phone to its SIP gateway, mirrored frame by frame. */
    static void mirrorCall(String number) throws Exception {
        if (!mirroring) {
            System.out.println("SIP mirror is off");
            return;
        }
        byte[] gateway = sipGatewayIsData ? Arrays.copyOfRange(state, 0x39, 0x3F) : OTHER_SIP_GATEWAY;
        String callId = "a84b4c76e66710@10.1.1.20";
        String to = "To: <sip:" + number + "@10.1.1.1>\r\n";
        String from = "From: <sip:201@10.1.1.20>;tag=1928301774\r\n";
        String common = "Call-ID: " + callId + "\r\n";
        mirror(PHONE_MAC, gateway, sip("INVITE sip:" + number + "@10.1.1.1 SIP/2.0", to, from, common, "CSeq: 1 INVITE"));
        mirror(gateway, PHONE_MAC, sip("SIP/2.0 100 Trying", to, from, common, "CSeq: 1 INVITE"));
        mirror(gateway, PHONE_MAC, sip("SIP/2.0 180 Ringing", to, from, common, "CSeq: 1 INVITE"));
        mirror(gateway, PHONE_MAC, sip("SIP/2.0 200 OK", to, from, common, "CSeq: 1 INVITE"));
        mirror(PHONE_MAC, gateway, sip("ACK sip:" + number + "@10.1.1.1 SIP/2.0", to, from, common, "CSeq: 1 ACK"));
        byte[] voice = new byte[172];
        Arrays.fill(voice, (byte) 0xD5);
        voice[0] = (byte) 0x80;
        for (int i = 0; i < 3; i++) {
            mirror(PHONE_MAC, gateway, voice);
            mirror(gateway, PHONE_MAC, voice);
        }
        mirror(PHONE_MAC, gateway, sip("BYE sip:" + number + "@10.1.1.1 SIP/2.0", to, from, common, "CSeq: 2 BYE"));
        mirror(gateway, PHONE_MAC, sip("SIP/2.0 200 OK", to, from, common, "CSeq: 2 BYE"));
        System.out.println("mirrored a call to " + number);
    }

    static byte[] sip(String startLine, String to, String from, String callId, String cseq) {
        return (startLine + "\r\nVia: SIP/2.0/UDP 10.1.1.20:5060\r\n" + to + from + callId + cseq
                + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** Sends one mirrored frame: the 21-byte header, then the whole Ethernet/IPv4/UDP frame. */
    static void mirror(byte[] sourceMac, byte[] destinationMac, byte[] payload) throws Exception {
        ByteBuffer frame = ByteBuffer.allocate(21 + 14 + 20 + 8 + payload.length);
        frame.put("~V<U>".getBytes(StandardCharsets.US_ASCII)).put(new byte[16]);
        frame.put(destinationMac).put(sourceMac).putShort((short) 0x0800);
        int ipStart = frame.position();
        boolean fromPhone = sourceMac == PHONE_MAC;
        frame.put((byte) 0x45).put((byte) 0).putShort((short) (20 + 8 + payload.length)).putShort((short) 0)
                .putShort((short) 0).put((byte) 64).put((byte) 17).putShort((short) 0)
                .put(new byte[]{10, 1, 1, (byte) (fromPhone ? 20 : 1)}).put(new byte[]{10, 1, 1, (byte) (fromPhone ? 1 : 20)});
        int sum = 0;
        for (int i = ipStart; i < ipStart + 20; i += 2) sum += frame.getShort(i) & 0xFFFF;
        while (sum > 0xFFFF) sum = (sum & 0xFFFF) + (sum >> 16);
        frame.putShort(ipStart + 10, (short) ~sum);
        frame.putShort((short) 5060).putShort((short) 5060).putShort((short) (8 + payload.length)).putShort((short) 0);
        frame.put(payload);
        send(frame.array());
    }
}
