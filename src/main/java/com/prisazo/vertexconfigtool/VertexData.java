/*
 * Holds the tool's shared static state: capture handles, per-kind packet counters, lists of
 * call-flow entries, packets and monitored calls, and the unit's identity, network, switch, light,
 * clock and output settings. init must run before CallFlowEntries or callMonitorCalls are used,
 * since both start null. init also creates the Captures, Logs and ConfigSettings folders under the
 * working directory and points capturePath at Captures.
 */
package com.prisazo.vertexconfigtool;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedList;

import org.pcap4j.core.PcapDumper;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNetworkInterface;

/**
 *  VertexData is a data structure which holds relevant information
 *  about the Vertex, gathered from various means of interfacing.
 *
 */
public class VertexData {

  public static boolean unitFound = false;
  public static PcapHandle handle;
  public static PcapNetworkInterface device;
  public static PcapDumper dumper = null;
  /**
   * Keeps this value only until init runs. init then sets it to the relative path "Captures", or
   * to an empty string if the folders cannot be made.
   */
  public static String capturePath = "C:\\"; //C:\ fallback

  public static LinkedList<CIDCallFlowEntry> CallFlowEntries;

  public static LinkedList<String> packets;
  public static LinkedList<String> packetsRaw;

  public static LinkedList<String> callMonitorCalls;

  public static int captureINVITEPackets;
  public static int captureSIPPackets;
  public static int captureCallSetupPackets;
  public static int captureRTPPackets;
  public static int captureOtherPackets;

  public static String serialNumber;
  public static String unitNumber;
  public static String firmwareVersion;
  public static String voiceChannels;

  public static boolean isDHCP;
  public static String unitMACAddress;
  public static String unitIPAddress;
  public static String gatewayIPAddress;

  public static String dataGatewayMACAddress;
  public static String sipGatewayMACAddress;

  public static String networkPort;
  public static String dnsAddress;

  public static String lastUpdatedDIPsAndLights;
  public static String dipSwitches;

  public static boolean amberLight1;
  public static boolean amberLight2;
  public static boolean amberLight3;

  public static String timeString;
  public static boolean DLST;

  public static char outputMode;
  public static String broadcastIP;
  public static char streamMode;
  public static boolean outgoing;
  public static boolean detailed;
  public static boolean dollar;
  public static int leadingChars;
  public static int leadingDigits;
  public static int ext2extValue;
  public static boolean limitedFormat;
  public static String baud;
  public static int dups;

  public static void init() {
    CallFlowEntries = new LinkedList<>();

    try {
      //force creation, if no permission this will throw an err
      Files.createDirectories(new File("Captures").toPath());
      Files.createDirectories(new File("Logs").toPath());
      Files.createDirectories(new File("ConfigSettings").toPath());

      capturePath = new File("Captures").toPath().toString();
    } catch (IOException e) {
      VLog.out("Error initializing Vertex Data: cannot make wireshark directory.");
      // Replaces the C:\ fallback, so capturePath no longer names that drive after a failed init.
      capturePath = "";
    }

    callMonitorCalls = new LinkedList<>();

  }

  public static String getDataGateway() {
    return dataGatewayMACAddress;
  }

  public static String getSipGateway() {
    return sipGatewayMACAddress;
  }

}
