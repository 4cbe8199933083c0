/*
 * Holds one unit's configuration as 27 public fields and moves it to and from a text file, one
 * value per line. toSaveString writes the fields in a fixed order and loadFromFile reads them back
 * by the same positions, so the two lists must change together. Numbers are written in decimal and
 * booleans as "true" or "false".
 */
package com.prisazo.vertexconfigtool;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

class ConfigSettings {
    public String serialNumber;
    public String firmware;
    public int voiceChannels;
    public String unitNumber;
    public boolean dhcp;
    public String unitMAC;
    public String sipMAC;
    public String unitIP;
    public String gatewayMAC;
    public String gatewayIP;
    public int destPort;
    public String dnsIP;
    public int timezone;
    public boolean daylightSaving;
    public String stream;
    public String broadcastIP;
    public boolean outgoing;
    public boolean detailed;
    public boolean dollar;
    public String serial;
    public boolean tci;
    public boolean callParking;
    public int ignoreLeadingDigits;
    public int ignoreLeadingCharacters;
    public int signaling;
    public int dups;
    public boolean extraSIP;
    
    /**
     * Reads the whole file, splits it into lines and assigns fields by position; a missing file, or
     * one that does not yield exactly 27 lines, leaves every field as it was.
     */
    public void loadFromFile(String filepath) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filepath));
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ConfigSettings.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Each read fills a fresh 10-char buffer and the whole buffer is appended, so a short
        // final read leaves zero chars at the end of the text.
        char[] buffer = new char[10];
        try {
            while (reader.read(buffer) != -1) {
               stringBuilder.append(new String(buffer));
               buffer = new char[10];
            }
            reader.close();
        } catch (IOException ex) {
            Logger.getLogger(ConfigSettings.class.getName()).log(Level.SEVERE, null, ex);
        }
        String filetext = stringBuilder.toString();
        // trim strips those zero chars and the final newline, so text written by toSaveString
        // splits into exactly 27 lines.
        filetext = filetext.trim();
        // Splitting only on "\n" leaves any "\r" at a line end inside that value.
        String[] fields = filetext.split("\n");
        if (fields.length != 27) return;
        serialNumber = fields[0];
        firmware = fields[1];
        // A non-numeric value here throws NumberFormatException after the earlier fields were
        // already overwritten.
        voiceChannels = Integer.parseInt(fields[2]);
        unitNumber = fields[3];
        // Only the exact text "true" gives true; "True" or " true" gives false.
        dhcp = fields[4].equals("true");
        unitMAC = fields[5];
        sipMAC = fields[6];
        unitIP = fields[7];
        gatewayMAC = fields[8];
        gatewayIP = fields[9];
        destPort = Integer.parseInt(fields[10]);
        dnsIP = fields[11];
        timezone = Integer.parseInt(fields[12]);
        daylightSaving = fields[13].equals("true");
        stream = fields[14];
        broadcastIP = fields[15];
        outgoing = fields[16].equals("true");
        detailed = fields[17].equals("true");
        dollar = fields[18].equals("true");
        serial = fields[19];
        tci = fields[20].equals("true");
        callParking = fields[21].equals("true");
        ignoreLeadingDigits = Integer.parseInt(fields[22]);
        ignoreLeadingCharacters = Integer.parseInt(fields[23]);
        signaling = Integer.parseInt(fields[24]);
        dups = Integer.parseInt(fields[25]);
        extraSIP = fields[26].equals("true");
    }
    
    /**
     * Every value, the last included, is followed by "\n"; a null string field is written as the
     * text "null".
     */
    public String toSaveString() {
        StringBuilder builder = new StringBuilder();
        builder.append(serialNumber).append("\n");
        builder.append(firmware).append("\n");
        builder.append(voiceChannels).append("\n");
        builder.append(unitNumber).append("\n");
        builder.append(dhcp).append("\n");
        builder.append(unitMAC).append("\n");
        builder.append(sipMAC).append("\n");
        builder.append(unitIP).append("\n");
        builder.append(gatewayMAC).append("\n");
        builder.append(gatewayIP).append("\n");
        builder.append(destPort).append("\n");
        builder.append(dnsIP).append("\n");
        builder.append(timezone).append("\n");
        builder.append(daylightSaving).append("\n");
        builder.append(stream).append("\n");
        builder.append(broadcastIP).append("\n");
        builder.append(outgoing).append("\n");
        builder.append(detailed).append("\n");
        builder.append(dollar).append("\n");
        builder.append(serial).append("\n");
        builder.append(tci).append("\n");
        builder.append(callParking).append("\n");
        builder.append(ignoreLeadingDigits).append("\n");
        builder.append(ignoreLeadingCharacters).append("\n");
        builder.append(signaling).append("\n");
        builder.append(dups).append("\n");
        builder.append(extraSIP).append("\n");
        return builder.toString();
    }
}
