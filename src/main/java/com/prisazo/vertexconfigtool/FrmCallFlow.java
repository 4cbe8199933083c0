/*
 * Window that lists captured packet types and shows details of the selected one. List rows come
 * from VertexData.packets, and selecting row i shows packetsRaw entry i and the addresses of
 * CallFlowEntries entry i, so all three lists must stay index-aligned. Next Invite jumps the
 * selection through entries whose type contains "Invite", wrapping to the start, and three buttons
 * pass the chosen source, destination or detected gateway address to
 * VertexInterfacing.sendSIPGatewayMAC. Refresh must run after the shared lists change for the
 * window to show them.
 */
package com.prisazo.vertexconfigtool;

import javax.swing.DefaultListModel;

public class FrmCallFlow extends javax.swing.JFrame {

    /**
     * Row last jumped to; nextInvite searches only rows after it.
     */
    private int CurrentInviteIndex = 0;
    /**
     * Addresses sent by the save buttons; the selection listener sets them, and CurrentSip keeps
     * its old value when the selected entry has no gateway.
     */
    private String CurrentFrom = "";
    private String CurrentTo = "";
    private String CurrentSip = "";
    
    /**
     * Creates new form FrmCallFlow
     */
    public FrmCallFlow() {
        initComponents();
        // The save buttons and gateway label stay hidden until a selection supplies values for
        // them.
        btnSaveSipGateway.setVisible(false);
        lbSipGateway.setVisible(false);
        btnSaveSipFrom.setVisible(false);
        btnSaveSipTo.setVisible(false);
        lbDataGateway.setText("Data Gateway: " + FrmMain.GetInstance().getDataGatewayFromField());
        // Changing the selection fills the raw text and address labels from the same index in
        // packetsRaw and CallFlowEntries.
        lstPackets.addListSelectionListener(e -> {
            int selIndex = lstPackets.getSelectedIndex();
            // A cleared selection reports -1, which is ignored so the last details remain.
            if (selIndex < 0) return;
            txtPacketRaw.setText(VertexData.packetsRaw.get(selIndex));
            // Moves the caret to the start so the view shows the top of the packet text.
            txtPacketRaw.setCaretPosition(0);
            CIDCallFlowEntry match =  VertexData.CallFlowEntries.get(selIndex);
            lbSourceMAC.setText(match.SourceMac);
            lbDestMAC.setText(match.DestinationMac);
            CurrentFrom = match.SourceMac;
            CurrentTo = match.DestinationMac; 
            btnSaveSipFrom.setVisible(true);
            btnSaveSipTo.setVisible(true);
            String sipGateway = VertexData.CallFlowEntries.get(selIndex).SipGateway;
            // The gateway label and button appear only for entries that detected a gateway.
            if (sipGateway.equals("")) {
                lbSipGateway.setVisible(false);
                btnSaveSipGateway.setVisible(false);
            }
            else {
                lbSipGateway.setVisible(true);
                lbSipGateway.setText("SIP Gateway: " + sipGateway);
                CurrentSip = sipGateway;
                btnSaveSipGateway.setVisible(true);
            }
        });
        Refresh();
    }
    
    /**
     * Returns the first row after CurrentInviteIndex whose type contains "Invite", or -1 when none
     * follows; the row at CurrentInviteIndex itself is never returned. Example: types [Ack,
     * Invite, Ack, Invite] with index 1 give 3, and with index 3 give -1.
     */
    private int nextInvite() {
        int found = -1;
        for (int i = Math.max(CurrentInviteIndex, 0); i < VertexData.CallFlowEntries.size(); ++i) {
            CIDCallFlowEntry entry = VertexData.CallFlowEntries.get(i);
            if (entry.Type.contains("Invite") && i > CurrentInviteIndex) {
                found = i;
                break;
            }
        }            
        return found;
    }
    
    public void Refresh() {
        // A null or empty packet list returns early, leaving the previous rows shown.
        if (VertexData.packets == null) return;
        if (VertexData.packets.size() < 1) return;
        DefaultListModel packets = new DefaultListModel();
        int i = 0;
        boolean sipFound = false;
        // i tracks the row index so the CallFlowEntries item at the same position can be read.
        for (String packetType : VertexData.packets) {
             packets.addElement(packetType);
             // Only the first Invite with a gateway sets the label; Invites without one before it
             // hide the label and button. This check needs the type to equal "Invite" exactly,
             // while nextInvite accepts any type containing it.
             if (packetType.equals("Invite") && !sipFound) {
                 String sip = VertexData.CallFlowEntries.get(i).SipGateway;
                 if (sip.equals(""))  {
                    lbSipGateway.setVisible(false);
                    btnSaveSipGateway.setVisible(false);
                 }
                 else {
                     sipFound = true;
                     lbSipGateway.setText("SIP Gateway: " + sip);
                     btnSaveSipGateway.setVisible(true);
                 }
             }
             ++i;
        }
        lstPackets.setModel(packets);
        // Searches from the old CurrentInviteIndex before it is reset, so a refresh moves to the
        // next Invite after the previous position, or back to row 0 when none follows.
        int found = nextInvite();
        CurrentInviteIndex = 0;
        if (found != -1) CurrentInviteIndex = found;
        // Setting the selection fires the listener, which fills the detail area.
        if (!VertexData.CallFlowEntries.isEmpty()) lstPackets.setSelectedIndex(CurrentInviteIndex);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        btnNextInvite = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstPackets = new javax.swing.JList<>();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtPacketRaw = new javax.swing.JTextArea();
        lbSipGateway = new javax.swing.JLabel();
        btnSaveSipGateway = new javax.swing.JButton();
        lbDataGateway = new javax.swing.JLabel();
        btnSaveSipFrom = new javax.swing.JButton();
        btnSaveSipTo = new javax.swing.JButton();
        lbDestMAC = new javax.swing.JLabel();
        lbSourceMAC = new javax.swing.JLabel();

        // Closing this window disposes only this window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Components are placed by fixed AbsoluteConstraints of x, y, width and height, where -1
        // keeps the preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        btnNextInvite.setText("Next Invite");
        btnNextInvite.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNextInviteActionPerformed(evt);
            }
        });
        getContentPane().add(btnNextInvite, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 130, -1));

        jScrollPane1.setViewportView(lstPackets);

        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 130, 310));

        txtPacketRaw.setColumns(20);
        txtPacketRaw.setRows(5);
        jScrollPane2.setViewportView(txtPacketRaw);

        getContentPane().add(jScrollPane2, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 120, 580, 240));

        lbSipGateway.setText("SIP Gateway: 00-00-00-00-00-00");
        getContentPane().add(lbSipGateway, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 40, 250, 20));

        btnSaveSipGateway.setText("Save SIP Gateway");
        btnSaveSipGateway.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveSipGatewayActionPerformed(evt);
            }
        });
        getContentPane().add(btnSaveSipGateway, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 40, 130, 20));

        lbDataGateway.setText("Data Gateway: FF-FF-FF-FF-FF-FF");
        getContentPane().add(lbDataGateway, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 20, 270, 20));

        btnSaveSipFrom.setText("Set Source to SIP Gateway");
        btnSaveSipFrom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveSipFromActionPerformed(evt);
            }
        });
        getContentPane().add(btnSaveSipFrom, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 70, 180, 20));

        btnSaveSipTo.setText("Set Destination to SIP Gateway");
        btnSaveSipTo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveSipToActionPerformed(evt);
            }
        });
        getContentPane().add(btnSaveSipTo, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 70, 270, 20));

        lbDestMAC.setText("Destination: 00-00-00-00-00-00");
        getContentPane().add(lbDestMAC, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 90, -1, -1));

        lbSourceMAC.setText("Source: 00-00-00-00-00-00");
        getContentPane().add(lbSourceMAC, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 90, -1, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Steps to the next Invite; when none follows, restarts the search from row 0. Example: types
     * [Ack, Invite, Ack, Invite] at index 3 find nothing, reset to 0, and select row 1. With no
     * Invite at all the index stays 0 and row 0 is selected.
     */
    private void btnNextInviteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNextInviteActionPerformed
        int found = nextInvite();
        if (found != -1) {
            CurrentInviteIndex = found;
        } else {
            // from before row 0, so an Invite in row 0 is found when the search wraps
            CurrentInviteIndex = -1;
            found = nextInvite();
            if (found == -1) {
                CurrentInviteIndex = 0;
            } else {
                CurrentInviteIndex = found;
            }
        }
        if (!VertexData.CallFlowEntries.isEmpty()) lstPackets.setSelectedIndex(CurrentInviteIndex);
    }//GEN-LAST:event_btnNextInviteActionPerformed

    /**
     * Sends CurrentSip as last set by the selection listener; Refresh shows this button but does
     * not change CurrentSip.
     */
    private void btnSaveSipGatewayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveSipGatewayActionPerformed
        VertexInterfacing.sendSIPGatewayMAC(CurrentSip);
    }//GEN-LAST:event_btnSaveSipGatewayActionPerformed

    private void btnSaveSipFromActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveSipFromActionPerformed
        // Sends the selected row's source address.
        VertexInterfacing.sendSIPGatewayMAC(CurrentFrom);
    }//GEN-LAST:event_btnSaveSipFromActionPerformed

    private void btnSaveSipToActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveSipToActionPerformed
        // Sends the selected row's destination address.
        VertexInterfacing.sendSIPGatewayMAC(CurrentTo);
    }//GEN-LAST:event_btnSaveSipToActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel.
         */
        try {
            // Uses the Nimbus look and feel when installed; otherwise the default remains, and any
            // failure is only logged.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(FrmCallFlow.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(FrmCallFlow.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(FrmCallFlow.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FrmCallFlow.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            // The form is built and shown on the Swing event dispatch thread.
            public void run() {
                new FrmCallFlow().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnNextInvite;
    private javax.swing.JButton btnSaveSipFrom;
    private javax.swing.JButton btnSaveSipGateway;
    private javax.swing.JButton btnSaveSipTo;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JLabel lbDataGateway;
    private javax.swing.JLabel lbDestMAC;
    private javax.swing.JLabel lbSipGateway;
    private javax.swing.JLabel lbSourceMAC;
    private javax.swing.JList<String> lstPackets;
    private javax.swing.JTextArea txtPacketRaw;
    // End of variables declaration//GEN-END:variables
}
