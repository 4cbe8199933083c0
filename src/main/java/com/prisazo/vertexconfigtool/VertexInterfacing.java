package com.prisazo.vertexconfigtool;

import java.awt.Color;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.pcap4j.core.BpfProgram;
import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PacketListener;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.PcapNetworkInterface;
import org.pcap4j.packet.Packet;

/**
 * This class communicates with the Vertex through the network
 * using its UDP command strings and data.
 */
public class VertexInterfacing {

	/**
	 * Dotted IPv4 with four parts of 0 to 255 and no leading zeros. The lookahead lets a dot
	 * appear only when more text follows, so a trailing dot fails.
	 */
	private static final String IPV4_PATTERN
			= "^(([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])(\\.(?!$)|$)){4}$";

	public VertexInterfacing() {
	}

	//Tells the vertex to send all relevant connection information to the sending PC
	public static void sendPortTest() {
		VertexParser.responseType = VertexParser.RESPONSE_TYPE.PortTest;
		byte[] extra = new byte[283];
		for (int i = 0; i < extra.length; i++) {
			extra[i] = 0x55;
		}
		sendUdpWithBytes("^^VxT", extra, false);
	}

	//Begin by sending tools to Vertex           VxMdirellaC oN
	public static void sendGetVoiceChannelCode(int[] nums) {
		//Store off what we just sent
		FrmChangeVoiceChannels.VertexSent=nums;
		//send off a request
		VertexParser.responseType = VertexParser.RESPONSE_TYPE.VoiceChannelsCode;
	
		sendUdpWithBytes("^^VxMdirellaC oN",nums, false);
		
			//after we request we auto-request
			sendDelayedXCommand(1500);

	}

	public static void sendVoiceChannelChange(int[] toSend) {

		VertexParser.responseType = VertexParser.RESPONSE_TYPE.VoiceChannels;
		sendUdpWithBytes("^^Vxq", toSend, true);
		sendDelayedXCommand(1500);

	}

	//"^^VxWTDLS" and then 32bit time
	//in binary UNIX time 4 bytes as unsigned long seconds since the UNIX epoch
	public static void sendPCTime() {
		// The 32-bit time field is whole seconds since the Unix epoch in UTC.
		OffsetDateTime currentTimeInUtc = OffsetDateTime.now(ZoneOffset.UTC); //todo when time zone added keep this utc
		long millisecondsSinceEpoch = currentTimeInUtc.toInstant().toEpochMilli();

		ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
		buffer.putLong(millisecondsSinceEpoch / 1000);

		byte[] timeStamp = buffer.array();

		// The 8-byte big-endian long is reversed into little-endian order. Taking indexes 3,2,1,0
		// then yields the low four bytes most significant first. Example: 0x12345678 seconds is
		// sent as 12 34 56 78.
		byte[] toSend = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
		for (int i = 0; i < 8; i++) {
			toSend[i] = (byte) (timeStamp[7 - i] & 0xFF);
		}

		sendUdpWithBytes("^^VxWTDLS", new byte[]{toSend[3], toSend[2], toSend[1], toSend[0]}, true); //TODO validate

		sendDelayedXCommand(1500);
	}

	//^^VxWOPUTS or ^^VxWOPUTE or ^^VxWOPUTB
	//Output at start or end or both of call
	//VxWOPUT and then one byte with the following values:
	//“S” Output at start only
	//“E” Output at end only
	//“B” Output at both start and end
	public static void sendStartEnd() {
		String sendString = "^^VxWOPUT";
		if (FrmMain.GetInstance().rbStartOfCall.isSelected()) {
			sendString += "S";
		} else if (FrmMain.GetInstance().rbEndOfCall.isSelected()) {
			sendString += "E";
		} else // default is both
		{
			sendString += "B";
		}
		sendUdpString(sendString, true);
		sendDelayedXCommand(1500);
	}

	//Reset Hardware
	//^^Vx?
	public static void sendResetHardwareToDefaults(){
		String sendString = "^^Vx?";
		sendUdpString(sendString, true);
		TimerTask task = new TimerTask() {
			public void run() {
				sendReboot();
				JOptionPane.showMessageDialog(null,"Please wait until unit has rebooted and click 'OK'.");
				sendDelayedXCommand(1500);
			}
		};
		Timer timer = new Timer("ResetToDefaults");
		timer.schedule(task, 1500);
	}
	//Enable outbound          //VxWOCL1N  //VxWOCL1Y
	public static void sendOutbound() {
		String sendString = "^^VxWOCL1";
		if (FrmMain.GetInstance().ckbOutgoing.isSelected()) {
			sendString += "Y";
		} else {
			sendString += "N";
		}
		sendUdpString(sendString, true);
		sendDelayedXCommand(1500);
	}

	//     //VxWDET1Y   ... style(Y/N) caps (Y/N) special (0-3) Callername(N/B/N) caller num(N/B) call Time(S/M/H), Prefix Char(N/S/P) Prefix char Data (2 bytes).
	public static void sendDetailed() {
		String sendString = "^^VxWDET1";
		if (FrmMain.GetInstance().ckbDetailed.isSelected()) {
			sendString += "Y";
		} else {
			sendString += "N";
		}
		sendUdpString(sendString, true);
		sendDelayedXCommand(1500);
	}

	// ignore leading Character digits     //VxWINCR2 //VxWINCR3 //VxWINCR4 //VxWINCR5
	public static void sendLeadingChars() {
		//+1 since values are 0-10 and GUI is 1-11  and single BYTE ascii no L
		int leadingChars = Integer.parseInt(FrmMain.GetInstance().tbIgnoreLeadingCharacters.getSelectedItem().toString());
		leadingChars++;
		sendUdpWithByte("^^VxWINCR", (byte) leadingChars, true);
		sendDelayedXCommand(1500);

	}

	//     //VxWFMTSC //VxWFMTSL
	public static void sendLimitedFormat(boolean switchToSerial) {
		String toSend = "^^VxWFMTS";
		boolean isLimited = false;
		if (FrmMain.GetInstance().ckbLimitedFormat.isSelected()) {
			toSend += "L";
			isLimited = true;
		} else {
			toSend += "C";
		}

		// Only the limited format can trigger a switch to serial output, after a 1 s delay. If
		// serial is already selected, only the status query is scheduled.
		if (isLimited) {
			sendUdpString(toSend, true);
			//if not already in serial mode, optionally switch to serial output at 9600
			if (!FrmMain.GetInstance().rbSerial.isSelected()) {
				TimerTask task = new TimerTask() {
					public void run() {
						if (switchToSerial) {
							// The 9600 button is selected before sendSerialMode so that setBaud,
							// called with an empty code, reads 9600 from the GUI.
							FrmMain.GetInstance().rb9600.setSelected(true);
							sendSerialMode("");
						}
						sendDelayedXCommand(1500);
					}
				};
				Timer timer = new Timer("Serial");
				timer.schedule(task, 1000);
			} else {
				sendDelayedXCommand(1500);
			}
		} else {


			sendUdpString(toSend, true);
			sendDelayedXCommand(1500);
		}
	}
	//    //VxWMNDG + 1byte (number of digits plus 1)
	public static void sendExtToExt() {
		// The digit count plus one is sent as a single character. When the option is unchecked it
		// is forced to 1, which the unit treats as off.
		int ext2ext = Integer.parseInt(FrmMain.GetInstance().tbExtLength.getSelectedItem().toString());
		ext2ext++;

		if (!FrmMain.GetInstance().ckbExtToExt.isSelected()) {
			ext2ext = 1; //value of 1 is same as off (1 number)
		}

		// The char is converted to bytes by the platform charset, so values above 127 may not
		// arrive as one byte.
		String toSend = "^^VxWMNDG" + (char) ext2ext;
		sendUdpString(toSend, true);
		sendDelayedXCommand(1500);
	}

	public static void sendCallParking() {
	
		
		sendDelayedXCommand(1500);
	}

	public static void sendExtraSIP() {
		

		sendDelayedXCommand(1500);
	}

	//     //VxWDSH1N   //VxWDSH1Y
	public static void sendDollar() {
		String sendString = "^^VxWDSH1";
		if (FrmMain.GetInstance().ckbDollarSign.isSelected()) {
			sendString += "Y";
		} else {
			sendString += "N";
		}

		sendUdpString(sendString, true);
		sendDelayedXCommand(1500);
	}
	//     //VxWOPT + 1bytes
	public static void sendDupsParkingSigFormatIgnoreDigits() {
		// FrmMain.Loading acts as a re-entry guard. While it is true this does nothing, and it is
		// set before building the byte so a second call made during the send is ignored.
		if (FrmMain.Loading)
			return;
		FrmMain.Loading=true;
		byte toSend = createOptionByte();
		sendUdpWithByte("^^VxWOPT1", toSend, true);
		sendDelayedXCommand(1500);
	}

	//     //Day light savings time  //VxWDLST  //6 bytes  //TODO: This is hacked in, real values?
	public static void setDayLightSavingTime(boolean enabled) {
		byte[] daylightSavingTime = new byte[6];
		if (!enabled) {
			for (int i = 0; i < daylightSavingTime.length; i++) {
				daylightSavingTime[i] = 0;
			}
		} else {	//enabled ^^VxWDLST and then 6 hex digit
			daylightSavingTime[0] = 0x3;
			daylightSavingTime[1] = 0x1;
			daylightSavingTime[2] = 0x2;
			daylightSavingTime[3] = 0xb;
			daylightSavingTime[4] = 0x1;
			daylightSavingTime[5] = 0x1;
		}
		sendUdpWithBytes("^^VxWDLST", daylightSavingTime, true);

	}
	//Time Zone  //^^VxWTIME  //and one byte
	//The byte equates to the number of ¼ Hr intervals away from GMT
	//add 128 to negate it
	public static void sendTimeZone(int hours, int mins) {
		byte timeZoneByte=0;
		boolean negative=false;
		int offsetIntervals=0;
		//convert negative values to postive and record this
		if (hours <0) 
		{
			negative =true;
			hours*=-1;
		}
		
		//four intervals per hour
		offsetIntervals+=hours*4;
		
		//assign offset for last 2 digits
		switch(mins) {
			case 15:
				offsetIntervals+=1;
				break;
			case 30:
				offsetIntervals+=2;
				break;
			case 45:
				offsetIntervals+=3;
				break;
				default:
					break;
			}
		
			//if negative add 128
		if (negative)
		{
			offsetIntervals+=128;
		}
		
		//Save into a byte we push to Vertex
		timeZoneByte=(byte)offsetIntervals;
		
			sendUdpWithByte("^^VxWTIME", timeZoneByte, true);


	}

	//Query the unit; the status label reports failure until a reply updates it
	public static void sendXCommand() {
		FrmMain.GetInstance().lbConnectionStatus.setText("Last Connection Attempt to " + FrmConnectionManager.unitSendToAddress + " Failed on Port " + FrmConnectionManager.unitSendToPort);
		FrmMain.GetInstance().lbConnectionStatus.setForeground(Color.red);
		
		VertexParser.responseType = VertexParser.RESPONSE_TYPE.XCommand;
		sendUdpString("^^VxX", false);
		// The product code is asked for once the X reply has been parsed (VertexParser), so it
		// cannot overtake that reply: responseType is a single shared value.
	}
	//Get Amber (Product code)
	public static void sendAmberCommand() {
		VertexParser.responseType = VertexParser.RESPONSE_TYPE.Amber;
		sendUdpString("^^VxNRD", false);
	}

	/**
	 * Setting CapturingTime past 120 makes the next tick of the capture timer end the capture
	 * state.
	 */
	public static void sendStopDump() {
		CapturingTime=121;
		sendUdpWithBytes("^^VxWSIPD",new byte[]{0x00, 0x00}, false);
	}

	public static int CapturingTime = 0;

	/**
	 * A one-second timer advances CapturingTime up to 120 and then sets responseType to None. The
	 * capture loop closes the handle and file on the next packet it sees after that.
	 */
	public static void sendStartDump(String filename) {
		VertexParser.responseType = VertexParser.RESPONSE_TYPE.SIPCapture;
		CapturingTime = 0;
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				if (CapturingTime >= 120) {
					VertexParser.responseType = VertexParser.RESPONSE_TYPE.None;
					timer.cancel();
					timer.purge();
					CapturingTime = 0;
					FrmMain.pbCapture.setValue(CapturingTime);					
				} else {
					CapturingTime++;
					FrmMain.pbCapture.setValue(CapturingTime);
				}
				if (FrmMain.fGetSIPGateway!=null)
					FrmGetSIPGateway.pbSipCapture.setValue(CapturingTime);
			}
		};
		timer.scheduleAtFixedRate(task, 0, 1000);
		// The capture runs on its own thread because handle.loop blocks until the handle is
		// closed.
		sendUdpWithBytes("^^VxWSIPD", new byte[]{0x04, 0x57}, false);

		Thread listener= new Thread(() -> {
			try {
				startReception(filename);
			} catch (PcapNativeException | IOException | NotOpenException ex) {
				VLog.out("Could not start capture");
			}
		});
		listener.start();
				
	}

	private static void startReception(String filename) throws PcapNativeException, NotOpenException, IOException {
		// Capture lists and counters are reset before the handle opens, so counts describe only
		// this capture.
		VertexData.packets = new LinkedList<>();
		VertexData.packetsRaw = new LinkedList<>();
		VertexData.CallFlowEntries = new LinkedList<>();
		VertexData.captureINVITEPackets = 0;
		VertexData.captureSIPPackets = 0;
		VertexData.captureCallSetupPackets = 0;
		VertexData.captureRTPPackets = 0;
		VertexData.captureOtherPackets = 0;

		VLog.out("Started capture.");

		int snapshotLength = 65536; // bytes
		int readTimeout = 50; // milliseconds
		VertexData.handle = VertexData.device.openLive(snapshotLength, PcapNetworkInterface.PromiscuousMode.PROMISCUOUS, readTimeout);

		// Only traffic on UDP port 3520 is captured.
		String filter = "udp port 3520";
		VertexData.handle.setFilter(filter, BpfProgram.BpfCompileMode.OPTIMIZE);

		// If the dump file fails to open, dumper stays as it was and later writes in the listener
		// can fail.
		try {
			VertexData.dumper = VertexData.handle.dumpOpen(filename);
		} catch (PcapNativeException | NotOpenException ex) {
			VLog.out("Ex: " + ex.toString());
		}

		// Create a listener that defines what to do with the received packets
		PacketListener listener = new PacketListener() {
			@Override
			public void gotPacket(Packet packet) {
				// Packets are processed only while the capture state is active. The first packet
				// after it ends breaks the loop, and the handle and the dumper are closed after it.
				if (VertexParser.responseType == VertexParser.RESPONSE_TYPE.SIPCapture) {
					try {
						ProcessPacket(new String(packet.getRawData(), "UTF-8"), packet.getRawData());
					} catch (UnsupportedEncodingException ex) {
						VLog.out("Could not parse packet into ASCII");
					}
					try {

						byte[] data = packet.getRawData();

						//strip the Vertex header manually
						CIDArrayList d = new CIDArrayList();
						for (byte b : data) {
							d.add(b);
						}
						d.stripCIDHeader();
						VertexData.dumper.dumpRaw(d.toByteArray(), VertexData.handle.getTimestamp());

					} catch (NotOpenException e) {
						VLog.out("Could not save wireshark file correctly.");
					}
				} else {
					try {
						VertexData.handle.breakLoop();
					} catch (NotOpenException e) {
						VLog.out("Capture already closed.");
					}
				}
			}
		};

		try {
			// A count of -1 loops until the handle is closed or broken.
			VertexData.handle.loop(-1, listener);
		} catch (InterruptedException e) {
			System.out.println("Err: " + e.toString());
		}
		// Closing the handle from inside its own loop would wait forever on the loop's lock.
		VLog.out("Captured saved: " + filename);
		VertexData.handle.close();
		VertexData.dumper.close();
	}

	private static void ProcessPacket(String packetAscii, byte[] packetData) {		
		//get Vertex header location	
		int startIndex = packetAscii.indexOf("~V<U>");
		if (startIndex == -1) {
			return;
		}
		String vertexData = packetAscii.substring(startIndex);

		boolean isSIP = vertexData.contains("Call-ID:");

		if (isSIP) {
			int idx1 = vertexData.indexOf("To: ");
			int idx2 = vertexData.indexOf("To:<");
			int idx3 = vertexData.indexOf("To:");

			// Header spellings are tried in order "To: ", "To:<", "To:". If none is found, the
			// search starts at the beginning of the data.
			int toIndex = idx1; //variations in text for how it renders
			if (toIndex == -1) {
				toIndex = idx2;
			}
			if (toIndex == -1) {
				toIndex = idx3;
			}
			if (toIndex == -1) {
				toIndex = 0;
			}

			String toFieldRaw = vertexData.substring(toIndex);
			//Get phone ID which appears after "<sip:"
			int phoneIDstartIdx = toFieldRaw.indexOf("<sip:") + 6;
			String tempPhoneIDRaw = toFieldRaw.substring(phoneIDstartIdx);
			//Continue reading PhoneID until a @ is found or a >
			int idLength = tempPhoneIDRaw.indexOf("@");
			// The phone ID ends at the first '@', or at '>' if there is no '@'. If neither exists
			// it stays "N/A".
			if (idLength == -1) {
				idLength = tempPhoneIDRaw.indexOf(">");
			}
			String phoneID = "N/A";
			if (idLength != -1) { //something was found (not -1)
				phoneID = toFieldRaw.substring(phoneIDstartIdx, phoneIDstartIdx + idLength);
			}

			// When "Call-ID: " is missing, indexOf gives -1 and the substring starts at index 8.
			int callIDIndex = vertexData.indexOf("Call-ID: ") + 9; // "Call-ID: " (todo: check if there might be another sig format)
			String callID = vertexData.substring(callIDIndex);

			//last 4 digit of call-id
			int callIDEndIndexAT = 99;
			int callIDEndIndexCR = 99;

			if (callID.contains("@")) {
				callIDEndIndexAT = callID.indexOf("@");
			} else if (callID.contains("\"")) {
				callIDEndIndexAT = callID.indexOf("\"");
			}
			if (callID.contains("\r")) {
				callIDEndIndexCR = callID.indexOf("\r");
			}

			if (callIDEndIndexAT == 99 && callIDEndIndexCR == 99) {//not found
				callID = "n/a";
			} else if (callIDEndIndexAT == -1) {
				callID = "err";
			} else if (callIDEndIndexAT < callIDEndIndexCR) {
				callID = callID.substring(callIDEndIndexAT - 4, callIDEndIndexAT);
			} else {
				callID = callID.substring(callIDEndIndexCR - 4, callIDEndIndexCR);
			}

			String sipType = GetSIPType(vertexData);

			//Get Phone mac
			// 0x3f and 0x45 are the byte offsets in the captured frame where the destination and
			// source MAC addresses are read.
			int destMACOffset = 0x3f;
			String destMAC = VertexParser.getMACAddress(packetData, destMACOffset);
			int sourceMACOffset = 0x45;
			String sourceMAC = VertexParser.getMACAddress(packetData, sourceMACOffset);

			String phoneMAC = destMAC;

			// Lookup phone MAC
			if (destMAC.equals(VertexData.getDataGateway()) || destMAC.equals(VertexData.getSipGateway())) {
				phoneMAC = sourceMAC; //outbound packet redirect
			}

			CIDCallFlowEntry cfe = new CIDCallFlowEntry(sipType, sourceMAC, destMAC, vertexData);

			VertexData.CallFlowEntries.add(cfe);

			//update progress bar with how many packets found
			if (sipType.equals("Invite")) {
				VertexData.captureINVITEPackets++;
			} else if (IsCallSetup(sipType)) {
				VertexData.captureCallSetupPackets++;
			} else if (sipType.equals("SIP")) {
				VertexData.captureSIPPackets++;
			}

		} else {
			// 63 header bytes are removed before the length check. Only these payload lengths
			// count as RTP voice, and everything else counts as other.
			int actualPacketLength = packetData.length - 63;
			if (actualPacketLength == 74 || actualPacketLength == 214 || actualPacketLength == 216 || actualPacketLength == 218 || actualPacketLength == 220 || actualPacketLength == 222 || actualPacketLength == 226) {
				VertexData.captureRTPPackets++; //RTP Voice Data
			} else {
				VertexData.captureOtherPackets++;
			}
		}

		//update progress bar with how many packets found todo: does this need to be updated multiple times per second, and is it Ok to call from another thread?
		FrmMain.GetInstance().updateCaptureCounts();
	}

	public static Boolean IsValidMAC(String mac) {
		String regex = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})|([0-9a-fA-F]{4}\\.[0-9a-fA-F]{4}\\.[0-9a-fA-F]{4})$";
		Pattern p = Pattern.compile(regex);
		if (mac == null) {
			return false;
		}
		Matcher m = p.matcher(mac);
		return m.matches();
	}

	public static Boolean IsValidIP(String ip) {
		String zeroTo255
				= "(\\d{1,2}|(0|1)\\"
				+ "d{2}|2[0-4]\\d|25[0-5])";

		String regex
				= zeroTo255 + "\\."
				+ zeroTo255 + "\\."
				+ zeroTo255 + "\\."
				+ zeroTo255;

		Pattern p = Pattern.compile(regex);
		if (ip == null) {
			return false;
		}
		Matcher m = p.matcher(ip);
		return m.matches();
	}

	private static Boolean IsCallSetup(String sipType) {
		return sipType.equals("Trying") || sipType.equals("Ringing") || sipType.equals("Cancel") || sipType.equals("Bye");
	}

	/**
	 * SIP_Types and SIP_Types_Returns are parallel arrays. Index i in one maps to index i in the
	 * other, so entries must be added or removed in pairs.
	 */
	private static String[] SIP_Types = {"INVITE", "603 Declined", "ACK", "480 Temporarily unavailable", "401 Unauthorized", "407 Proxy Authentication required", "181 Call is being forwarded", "182 Queued", "183 Session Progress", "200 OK", "202 Accepted", "487 Request Terminated", "487 Request Cancelled", "BYE", "CANCEL", "100 Trying", "180 Ringing", "OPTIONS", "NOTIFY", "REGISTER", "SUBSCRIBE"};
	private static String[] SIP_Types_Returns = {"Invite", "Declined", "Acknowledge", "Unavailable", "Unathorized", "Authenticate", "Forwarded", "Queued", "In Progress", "OK", "Accepted", "Terminated", "Cancelled", "Bye", "Cancel", "Trying", "Ringing", "Options", "Notify", "Register", "Subscribe"};

	/**
	 * The first entry of SIP_Types found within the first 80 characters wins, so array order
	 * decides ties. For example, "INVITE" is checked before "ACK" or "200 OK" that may appear
	 * later in the text.
	 */
	private static String GetSIPType(String fullString) {
		int foundAt = 0;
		for (int i = 0; i < SIP_Types.length; i++) {
			foundAt = fullString.indexOf(SIP_Types[i]);
			if (foundAt >= 0 && foundAt < 80) {
				return SIP_Types_Returns[i];
			}
		}
		// INVITE text that appears only past the 80-character window is counted as generic "SIP"
		// rather than "Invite".
		if (fullString.contains("INVITE")) {
			return "SIP";
		}
		return "Unknown";
	}

	/**
	 * Each array slot is one bit, and the index is the bit position. Bits 6-7 hold the signalling
	 * format, bit 5 call parking, bits 3-4 the ignored leading digits, and bits 0-2 the duplicate
	 * count. Example: format index 1, parking on, leading index 2, dups 4 gives 01110010 = 0x72.
	 */
	private static byte createOptionByte() {
		int[] toSendByte = new int[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};

		//sig
		//based on value set Bits Mod 0 and Mod 1
		switch (FrmMain.GetInstance().cbSigFormat.getSelectedIndex()) {
			case 0:
				toSendByte[6] = 0;//bit6
				toSendByte[7] = 0;//bit7
				break;
			case 1:
				toSendByte[6] = 1;//bit6
				toSendByte[7] = 0;//bit7
				break;
			default:
				break;
		}
		//Call Parking bit 5
		if (FrmMain.GetInstance().ckbCallParking.isSelected()) {
			toSendByte[5] = 1;
		} else {
			toSendByte[5] = 0;
		}

		int leadingDigits = FrmMain.GetInstance().tbIgnoreLeadingDigits.getSelectedIndex();
		switch (leadingDigits) {

			case 0:
				toSendByte[3] = 0; //bit3
				toSendByte[4] = 0; //bit4
				break;
			case 1:
				toSendByte[3] = 1; //bit3
				toSendByte[4] = 0; //bit4
				break;
			case 2:
				toSendByte[3] = 0; //bit3
				toSendByte[4] = 1; //bit4
				break;
			case 3:
				toSendByte[3] = 1; //bit3
				toSendByte[4] = 1; //bit4
				break;
			default:
				break;
		}

		//Duplication
		int dups = Integer.parseInt(FrmMain.GetInstance().tbDups.getSelectedItem().toString());
		
		// Dup counts 1, 2, 4, ..., 14 map to the codes 0-7. Any other value leaves bits 0-2 at
		// zero, the same as 1.
		switch (dups) {

			case 1:
				//000			
				toSendByte[0] = 0x0; //bit0
				toSendByte[1] = 0x0; //bit1
				toSendByte[2] = 0x0; //bit2
				break;
			case 2:
				//001
				toSendByte[0] = 1; //bit0
				toSendByte[1] = 0; //bit1
				toSendByte[2] = 0; //bit2
				break;
			case 4:
				//010
				toSendByte[0] = 0; //bit0
				toSendByte[1] = 1; //bit1
				toSendByte[2] = 0; //bit2
				break;
			case 6:
				//011
				toSendByte[0] = 1;
				toSendByte[1] = 1;
				toSendByte[2] = 0; //bit2
				break;
			case 8:
				//100
				toSendByte[0] = 0;
				toSendByte[1] = 0;
				toSendByte[2] = 1;
				break;
			case 10:
				//101
				toSendByte[0] = 1;
				toSendByte[1] = 0;
				toSendByte[2] = 1;
				break;
			case 12:
				//110
				toSendByte[0] = 0;
				toSendByte[1] = 1;
				toSendByte[2] = 1;
				break;
			case 14:
				//111 (max: 14)
				toSendByte[0] = 1;
				toSendByte[1] = 1;
				toSendByte[2] = 1;
				break;
	
			
		
			default:
				break;
		}
		
		
		// The string is built from bit 7 down to bit 0, so it reads as a normal binary number. Bit
		// 7 is never set above, which keeps the value within 0-127 for Byte.parseByte.
		String bitString = "";
		for (int i = 7; i >= 0; i--) {
			bitString += toSendByte[i];
		}
		return Byte.parseByte(bitString, 2);
	}

	
	private static int FindSIPTypeIndex(String fullString) {
		int foundAt = 0;
		for (int i = 0; i < SIP_Types.length; i++) {
			foundAt = fullString.indexOf(SIP_Types[i]);
			if (foundAt >= 0 && foundAt < 80) {
				return i;
			}
		}
		return -1;
	}

	//UDP Implementation to transmit data to the vertex
	//Using this string of characters followed by an array of bytes
	private static void sendUdpWithBytes(String command, byte[] bytes, boolean showSaving) {
		// The command text and payload are sent in one datagram, with the payload directly after
		// the text and no separator.
		byte[] strBytes = command.getBytes();
		byte[] toSend = new byte[strBytes.length + bytes.length];
		int i = 0;
		for (byte b : strBytes) {
			toSend[i] = b;
			i++;
		}
		for (byte b : bytes) {
			toSend[i] = b;
			i++;
		}
		sendUDP(toSend, showSaving);
	}

	//same as above except with ints to convert to bytes
	private static void sendUdpWithBytes(String command, int[] parts, boolean showSaving) {
		byte[] strBytes = command.getBytes();
		byte[] toSend = new byte[strBytes.length + parts.length];
		int i = 0;
		for (byte b : strBytes) {
			toSend[i] = b;
			i++;
		}
		// Only the low 8 bits of each int are sent, so 256 becomes 0.
		for (int b : parts) {
			toSend[i] = (byte) b;
			i++;
		}
		sendUDP(toSend, showSaving);
	}	
	
	//same as above except with a single byte instead of array of bytes
	private static void sendUdpWithByte(String command, byte singleByte, boolean showSaving) {
		byte[] strBytes = command.getBytes();
		byte[] toSend = new byte[strBytes.length + 1];
		int i = 0;
		for (byte b : strBytes) {
			toSend[i] = b;
			i++;
		}
		toSend[i] = singleByte;

		sendUDP(toSend, showSaving);
	}

	
	//simple execution
	private static void sendUdpString(String command, boolean showSaving) {
		sendUDP(command.getBytes(), showSaving);
	}

	public static FrmSaving fSaving;

	/**
	 * The saving window is created only when none exists. It is sent through the receiver's
	 * socket, so replies arrive on the port the receiver listens on. The unit is always addressed
	 * on port 4445.
	 */
	private static void sendUDP(byte[] bytes, boolean showSaving) {
		if (showSaving) {
			if (fSaving == null) {
				fSaving = new FrmSaving();
				fSaving.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				fSaving.setVisible(true);
				fSaving.setLocationRelativeTo(FrmMain.GetInstance());
			}
		}
		try {
			InetAddress address = InetAddress.getByName(FrmConnectionManager.unitSendToAddress);
			DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, 4445);
			UdpReceiverThread.socket.send(packet);

		} catch (UnknownHostException ex) {
			VLog.out("Unknown host ex: " + ex.toString());
		} catch (IOException ex) {
			VLog.out("IO Ex: " + ex.toString());
		}
	}

	/**
	 * Returns null for an invalid address, and callers must check for it. Octets above 127 become
	 * negative bytes with the same bits.
	 */
	public static byte[] ipAddressToByteArray(String ipAddress) {
		//Split the IP addresse into 4 numbers, parse them, and place into a byte array
		if (validateIP(ipAddress)) {
			byte[] bytes = new byte[4];
			String[] IPSplit = ipAddress.split(Pattern.quote("."));
			for (int i = 0; i < 4; i++) {
				bytes[i] = (byte) Integer.parseInt(IPSplit[i]);
			}
			return bytes;
		}
		VLog.out("Invalid Broadcast IP Address");
		return null;
	}

	public static void sendSerialMode(String baud) {
		sendUdpString("^^VxWIORSS", true);

		TimerTask task = new TimerTask() {
			public void run() {
				setBaud(baud);
				sendDelayedXCommand(750);
			}
		};
		Timer timer = new Timer("BaudXCommand");
		timer.schedule(task, 750);
	}

	/**
	 * Codes "2" = 1200, "3" = 38400, "1" or "yes" = 9600. Any other code uses the GUI buttons. If
	 * no button is selected, nothing is sent.
	 */
	private static void setBaud(String baud) {
		//Based on the Baudrate in the GUI set the appropriate baudrate on the vertex
		boolean is1200 = FrmMain.GetInstance().rb1200.isSelected();
		boolean is38400 = FrmMain.GetInstance().rb38400.isSelected();
		boolean is9600 = FrmMain.GetInstance().rb9600.isSelected();

		//an empty baud keeps the GUI selection, otherwise the given code overrides it
		if (!baud.equals("")) {
			switch (baud) {
				case "2":
					is1200 = true;
					is38400 = false;
					is9600 = false;
					break;
				case "3":
					is1200 = false;
					is38400 = true;
					is9600 = false;
					break;
				case "yes":
				case "1":
					is1200 = false;
					is38400 = false;
					is9600 = true;
					break;
				default:
					//retain current values (from GUI)
					break;
			}
		}
		if (is38400) {
			sendUdpString("^^VxWBAUD3", true);
		} else if (is1200) {
			sendUdpString("^^VxWBAUD1", true);
		} else if (is9600) {
			sendUdpString("^^VxWBAUD9", true);
		}
	}

	/**
	 * Each mode command is sent 750 ms after this call, and the baud or broadcast IP follows a
	 * further 750 ms later, so each reaches the unit in sequence.
	 */
	public static void sendOutputMode(String baud) {
		boolean isBroadcast = FrmMain.GetInstance().rbBroadcast.isSelected();
		if (isBroadcast) {
			sendUdpString("^^VxWIORSI", true);
			TimerTask task = new TimerTask() {
				public void run() {
					sendBroadcastMode();
				}
			};
			Timer timer = new Timer("Broadcast");
			timer.schedule(task, 750);
		} else {
			TimerTask task = new TimerTask() {
				public void run() {
					sendSerialMode(baud);
				}
			};
			Timer timer = new Timer("BaudXCommand");
			timer.schedule(task, 750);

		}
	}

	private static void sendBroadcastMode() {
		String ip = FrmMain.GetInstance().tbBroadcastIP.getText();
		byte[] ipBytes = ipAddressToByteArray(ip);
		if (ipBytes == null) {
			return;
		}

		sendUdpWithBytes("^^VxWOUT1", ipBytes, true);
		sendDelayedXCommand(1500);
	}

	/**
	 * No validation is done here. The text must have four numeric dot-separated parts, or parsing
	 * throws.
	 */
	private static byte[] getBytesFromIP(String ip) {
		String[] ipParts = ip.split("\\.");
		int[] toSend = {Integer.parseInt(ipParts[0]), Integer.parseInt(ipParts[1]), Integer.parseInt(ipParts[2]), Integer.parseInt(ipParts[3])};

		byte[] toSendBytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			toSendBytes[i] = (byte) toSend[i];
		}
		return toSendBytes;
	}

	//used to convert 12 digit hex mac address into 6 bytes to send to Vertex
	private static byte[] getBytesFromMAC(String mac) {
		String[] macParts = mac.split("-"); //hex parts separated by dashes
		int[] toSend = {Integer.parseInt(macParts[0], 16), Integer.parseInt(macParts[1], 16), Integer.parseInt(macParts[2], 16), Integer.parseInt(macParts[3], 16), Integer.parseInt(macParts[4], 16), Integer.parseInt(macParts[5], 16)};
		byte[] toSendBytes = new byte[6];
		for (int i = 0; i < 6; i++) {
			toSendBytes[i] = (byte) toSend[i];
		}
		return toSendBytes;
	}

	public static void sendUnitIP() {
		String unitIP = FrmMain.GetInstance().tbUnitIP1.getText() + "." + FrmMain.GetInstance().tbUnitIP2.getText() + "." + FrmMain.GetInstance().tbUnitIP3.getText() + "." + FrmMain.GetInstance().tbUnitIP4.getText();
		byte[] toSendBytes = getBytesFromIP(unitIP);
		sendUdpWithBytes("^^VxWUNIP", toSendBytes, true);
		sendDelayedXCommand(1500);
	}

	public static void sendGatewayIP() {
		String gatewayIP = FrmMain.GetInstance().tbGatewayIP1.getText() + "." + FrmMain.GetInstance().tbGatewayIP2.getText() + "." + FrmMain.GetInstance().tbGatewayIP3.getText() + "." + FrmMain.GetInstance().tbGatewayIP4.getText();
		byte[] toSendBytes = getBytesFromIP(gatewayIP);
		sendUdpWithBytes("^^VxWGTIP", toSendBytes, true);
		sendDelayedXCommand(1500);
	}

	public static void sendGatewayMAC() {
		String gatewayMac = FrmMain.GetInstance().tbGatewayMAC1.getText() + "-" + FrmMain.GetInstance().tbGatewayMAC2.getText() + "-" + FrmMain.GetInstance().tbGatewayMAC3.getText() + "-" + FrmMain.GetInstance().tbGatewayMAC4.getText() + "-" + FrmMain.GetInstance().tbGatewayMAC5.getText() + "-" + FrmMain.GetInstance().tbGatewayMAC6.getText();
		byte[] toSendBytes = getBytesFromMAC(gatewayMac);
		sendUdpWithBytes("^^VxWGMAC", toSendBytes, true);
		sendDelayedXCommand(1500);
	}

	//an empty gatewayMac falls back to the SIP MAC address entered in the GUI
	public static void sendSIPGatewayMAC(String gatewayMac) {
		if (gatewayMac.equals("")) {
			gatewayMac = FrmMain.GetInstance().tbSIPMAC1.getText() + "-" + FrmMain.GetInstance().tbSIPMAC2.getText() + "-" + FrmMain.GetInstance().tbSIPMAC3.getText() + "-" + FrmMain.GetInstance().tbSIPMAC4.getText() + "-" + FrmMain.GetInstance().tbSIPMAC5.getText() + "-" + FrmMain.GetInstance().tbSIPMAC6.getText();
		}
		byte[] toSendBytes = getBytesFromMAC(gatewayMac);
		sendUdpWithBytes("^^VxWSIPG", toSendBytes, true);
		sendDelayedXCommand(1500);
	}

	/**
	 * The unit number text is appended as characters, not as a binary value.
	 */
	public static void sendUnitNumber() {
		String unitNumber = FrmMain.GetInstance().tbUnitNumber.getText();
		sendUdpString("^^VxWUNIT" + unitNumber, true);
		sendDelayedXCommand(1500);
	}

	public static void sendReboot() {
		String dns = FrmMain.GetInstance().tbDNS.getText();
		// the reboot sends no address, so a blank or partial DNS field must not stop it
		if (validateIP(dns)) getBytesFromIP(dns);
		sendUdpString("^^VxWBOOT", true);
	}

	public static void sendDNSIP() {
		String dns = FrmMain.GetInstance().tbDNS.getText();
		byte[] toSendBytes = getBytesFromIP(dns);
		sendUdpWithBytes("^^VxWDNSS", toSendBytes, true);
		sendDelayedXCommand(1500);
	}

	public static void sendDHCP() {
		String toSend = "^^VxWDHCP";
		if (FrmMain.GetInstance().rbDHCP.isSelected()) {
			toSend += "Y";
		} else {
			toSend += "N";
		}
		sendUdpString(toSend, true);
		sendDelayedXCommand(1500);
	}

	private static final Pattern pattern = Pattern.compile(IPV4_PATTERN);

	public static boolean validateIP(String ip) {
		Matcher matcher = pattern.matcher(ip);
		return matcher.matches();
	}

	private static Timer delayedXTimer;

	/** Read: the query goes out at once, in place of one still waiting. */
	public static synchronized void sendXCommandNow() {
		if (delayedXTimer != null) {
			delayedXTimer.cancel();
		}
		sendXCommand();
	}

	/**
	 * Each call creates a new named Timer thread that runs the query once after the delay, and
	 * cancels the query still waiting, so writes close together are read back once.
	 */
	public static synchronized void sendDelayedXCommand(long milliseconds) {
		if (delayedXTimer != null) {
			delayedXTimer.cancel();
		}
		TimerTask task = new TimerTask() {
			public void run() {
				sendXCommand();
			}
		};
		Timer timer = new Timer("XCommand");
		timer.schedule(task, milliseconds);
		delayedXTimer = timer;
	}

}
