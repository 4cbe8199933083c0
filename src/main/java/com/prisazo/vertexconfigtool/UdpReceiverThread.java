package com.prisazo.vertexconfigtool;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import javax.swing.JOptionPane;

/**
 *  UDP port listener, to receive messages from the VoIP Bridge.
 *
 */
public class UdpReceiverThread extends Thread {

  /**
   * Creates a socket to receive data from the Vertex/VoIP Bridge over.
   */
  public UdpReceiverThread(){
    try {
      // Binds the shared static socket. If the bind fails, a dialog is shown and the program
      // exits, so later code can assume the socket exists.
      socket = new DatagramSocket(FrmConnectionManager.unitSendToPort);
      VLog.out("Socket bound to "+FrmConnectionManager.unitSendToPort+" ON: "+socket.getLocalAddress().getHostName());
    } catch (SocketException e) {
      JOptionPane.showMessageDialog(null, "Are you running your POS software or other diagnostic software? If so, please close out of it and re-run VCT.\n" +
              "ISSUE: VCT cannot connect to Ethernet port 3520.");
      VLog.out("Other program bound to port 3520.");
      System.exit(1);
    }
  }

  public DatagramSocket getSocket(){ return socket; }

  /**
   * To end the thread.
   */
  public void end() {
    running = false;
    socket.close();
  }

  /**
   * Waits for UDP packets and passes each one to the parser.
   */
  public void run() {
    running = true;

    while (running) {
      if (socket == null) continue;

      // Fills the buffer with -1 before each receive, so no byte of an earlier packet is left
      // after this one.
      for (int i = 0; i < 2000; i++) {
        buf[i] = -1;
      }

      DatagramPacket packet = new DatagramPacket(buf, buf.length);
      try {
        socket.receive(packet);

        // The received length, so a payload that ends in real 0xFF bytes is counted whole.
        packetLength = packet.getLength();

      } catch (IOException x) {
        // A receive error skips only this round. The loop keeps listening until end() clears
        // running.
        continue;
      }

      InetAddress address = packet.getAddress();
      int port = packet.getPort();
      // The packet is rebuilt over the whole buffer, so recData spans all 2000 bytes, including
      // the -1 fill, and not just the received length.
      packet = new DatagramPacket(buf, buf.length, address, port);
      String recData = new String(packet.getData(), 0, packet.getLength());

      byte[] receivedBytes = packet.getData();
      // A packet the parser can't read, such as a short reply taken for the X reply while one is
      // pending, skips only this round too.
      try {
        VertexParser.handleUDPReception(receivedBytes, recData);
      } catch (RuntimeException x) {
        VLog.out("Could not parse packet: " + x);
      }
    }

    // Reached after end() has run; its closing the socket ends the waiting receive.
    socket.close();
  }

  /**
   * This is the socket that will receive data from Vertex/VoIP Bridge.
   */
  public static DatagramSocket socket;

  /**
   * Whether the receive loop keeps running.
   */
  private volatile boolean running;

  /**
   * Holds the read-in data from Vertex/VoIP Bridge.
   */
  private byte[] buf = new byte[2000];

  /**
   * Length of the last received packet.
   */
  public static int packetLength = 0;
}
