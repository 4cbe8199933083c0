/*
 * Each instance records one captured packet: it trims the raw text, picks a SIP gateway for Invite
 * packets, and appends the type and trimmed text to VertexData's shared lists.
 */
package com.prisazo.vertexconfigtool;

public class CIDCallFlowEntry {
    public String Type;
    public String SourceMac;
    public String DestinationMac;
    public String Raw;
    public String SipGateway;
    static public String LastSipGateway = "";
    
    public CIDCallFlowEntry(String type, String sourceMac, String destMac, String raw) {
        Type = type;
        SourceMac = sourceMac;
        DestinationMac = destMac;
        // The text is cut to start at the upper-cased type name, or at offset 63 when that name is
        // absent.
        int idx = 63;
        if (raw.contains(type.toUpperCase())) idx = raw.indexOf(type.toUpperCase());
        Raw = raw.substring(idx); 
        SipGateway = "";
        if (Type.equals("Invite") ) {
            // Fixed digit strings or the FrmGetSIPGateway dial number make the destination the
            // gateway; when fGetSIPGateway is set and the text contains DialNumber, that form is
            // told whether it equals FrmMain's data gateway.
            if ( Raw.contains("4444444") || (!FrmGetSIPGateway.DialNumber.equals("")  && Raw.contains(FrmGetSIPGateway.DialNumber)))  { 
                SipGateway = destMac;
                if (Raw.contains(FrmGetSIPGateway.DialNumber))  
                    if (FrmMain.fGetSIPGateway != null) {
                        if (SipGateway.equals(FrmMain.GetInstance().getDataGatewayFromField())) FrmGetSIPGateway.GetInstance().setGatewayType(true, SipGateway);
                        else FrmGetSIPGateway.GetInstance().setGatewayType(false, SipGateway);
                }
            } else {
                // Other fixed digit strings make the source the gateway instead.
                if (Raw.contains("2637111") || Raw.contains("8893199") || Raw.contains("7848719")) {
                    SipGateway = sourceMac;
                    if (FrmMain.fGetSIPGateway != null) {
                        if (SipGateway.equals(FrmMain.GetInstance().getDataGatewayFromField())) FrmGetSIPGateway.GetInstance().setGatewayType(true, SipGateway);
                        else FrmGetSIPGateway.GetInstance().setGatewayType(false, SipGateway);
                    }
                }
            }
            if (!SipGateway.equals("")) LastSipGateway = SipGateway;
        }
        // FrmCallFlow reads these lists by the same row index, so each entry adds one item to
        // each.
        VertexData.packets.add(type);
        VertexData.packetsRaw.add(Raw);
    }
    
    @Override
    public String toString() {
        return Type + "  :  From [ " + SourceMac + " ] - to ->  [ " + DestinationMac + " ]";
    }
}
