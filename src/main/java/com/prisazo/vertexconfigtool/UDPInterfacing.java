package com.prisazo.vertexconfigtool;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 *  Handles UDP sending to the Vertex/VoIP Bridge.
 *
 */
public class UDPInterfacing {

  /**
   * This is the VCT identifier, prefixed to commands sent to the unit.
   */
  private final static String VCT_UDP_IDENTIFIER = "^^Vx";

  /**
   * Sends the X command and marks XCommand as the expected response type.
   */
  public static void sendXCommand() {
    // The expected type is set before sending, so a fast reply is parsed as an X response.
    VertexParser.responseType = VertexParser.RESPONSE_TYPE.XCommand;
    sendUdpString(VCT_UDP_IDENTIFIER + "X");
  }

  /**
   * Sends the command text followed directly by the file bytes in one datagram. For example, 4
   * command bytes and 100 file bytes make a 104-byte packet.
   */
  private static void sendUdpWithBytes(String commandBytesString, byte[] fileBytes) {
    byte[] commandBytes = commandBytesString.getBytes();
    byte[] bytes = new byte[commandBytes.length + fileBytes.length];

    int i = 0;
    for (byte b : commandBytes) {
      bytes[i] = b;
      i++;
    }
    for(byte b : fileBytes){
      bytes[i] = b;
      i++;
    }
    sendUDP(bytes);
  }

  /**
   * Sends UDP messages containing strings to Vertex.
   *
   * @param message message being sent
   */
  private static void sendUdpString(String message) {
    sendUDP(message.getBytes());
  }

  /**
   * Sends UDP messages containing byte arrays to Vertex.
   * All UDP messages go through this function.
   *
   * @param message message being sent
   */
  private static void sendUDP(byte[] message) {

    try {
      // Commands always go to port 4445 on the configured unit address. They are sent through the
      // receiver's socket, so they leave from the listening port.
      InetAddress address = InetAddress.getByName(FrmConnectionManager.unitSendToAddress);
      DatagramPacket packet = new DatagramPacket(message, message.length, address, 4445);

      UdpReceiverThread.socket.send(packet);
    } catch (UnknownHostException ex) {
      VLog.out("Unknown host: " + ex.toString());
    } catch (IOException ex) {
      VLog.out("IO Exception: " + ex.toString());
    }
  }
}
