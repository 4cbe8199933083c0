/*
 * Data holder only: public int, boolean and String fields with no methods or checks, so other code
 * reads and assigns them directly.
 */
package com.prisazo.vertexconfigtool;

class FormatEntry {
    public int ID;
    public boolean basic;
    public boolean deluxe;
    public String stream;
    public boolean outgoing;
    public boolean detailed;
    public boolean dollar;
    public String serial;
    public boolean tci;
    public String company;
    public boolean ethernet;
    public boolean posSerial;
    public int dups;
    public boolean extraSIP;
    public boolean callParking;
    public int ignoreDigits;
    public int ignoreChars;
    public int signaling;
    public String software;
}
