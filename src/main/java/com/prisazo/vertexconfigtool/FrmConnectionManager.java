/*
 * A Swing window for choosing how the tool reaches the Vertex unit: by broadcast, or by unicast to
 * an address typed into four octet fields. The constructor reads the static unitSendToAddress to
 * preset the checkboxes and fields. Each field's key handlers forward to shared methods:
 * ipKeyTyped filters and clamps input and calls nextIPField to move focus. Save and Close joins
 * the fields with getIP, stores the result back into unitSendToAddress, and then closes the window
 * through the same closing path as the title bar, which clears FrmMain's reference to this window.
 */
package com.prisazo.vertexconfigtool;

import java.awt.event.WindowEvent;

import javax.swing.JTextField;

/**
 * Connection manager
 *
 */
public class FrmConnectionManager extends javax.swing.JFrame {

    /**
     * Public static, so one value is shared by the whole program; nothing in this class reads or
     * writes it.
     */
    public static int unitSendToPort = 3520;
    
    // IP address used to reach the Vertex unit. Defaults to broadcast
    public static String unitSendToAddress = "255.255.255.255";
    
    /**
     * Creates new form FrmConnectionManager
     */
    public FrmConnectionManager() {
        // initComponents must run first, because the checkboxes and fields stay null until it
        // creates them.
        initComponents();
        
        // Presets the window from the last saved address, so reopening it shows the previous
        // choice. The comparison is an exact string match.
        if (unitSendToAddress.equals("255.255.255.255")) {
            ckbUniCast.setSelected(false);
            ckbBroadcast.setSelected(true);
            // The handler ignores its event argument, so passing null is enough for it to fill the
            // fields with 255 and disable them.
            this.ckbBroadcastActionPerformed(null);
        } else {
            String[] parts = unitSendToAddress.split("\\.");

            tbUnitIP1.setText(parts[0]);
            tbUnitIP2.setText(parts[1]);
            tbUnitIP3.setText(parts[2]);
            tbUnitIP4.setText(parts[3]);
        
            ckbBroadcast.setSelected(false);
            ckbUniCast.setSelected(true);
            // Besides enabling the fields, this handler calls VertexInterfacing.sendXCommand, so
            // opening the window with a saved unicast address also makes that call.
            this.ckbUniCastActionPerformed(null);
        }
    }

    private void ipKeyReleased(JTextField component, java.awt.event.KeyEvent evt) {
        String s = component.getText();
        component.setText(s);
    }

    /**
     * Moves focus in the fixed order field 1, 2, 3, 4; a call for field 4 leaves nextField null
     * and does nothing.
     */
    private void nextIPField(JTextField curField) {
        JTextField nextField = null;

        if (curField == tbUnitIP1) {
            nextField = tbUnitIP2;
        }
        if (curField == tbUnitIP2) {
            nextField = tbUnitIP3;
        }
        if (curField == tbUnitIP3) {
            nextField = tbUnitIP4;
        }

        if (nextField == null) {
            return;
        }

        nextField.requestFocus();
        // The next field is emptied so the digits typed after a jump start a fresh octet instead
        // of adding to the old one.
        nextField.setText("");
        nextField.selectAll();
    }
    // Accepts digits only; '.' or a complete octet moves focus to the next field
    private void ipKeyTyped(JTextField component, java.awt.event.KeyEvent evt) {
        // A key char always yields a one-character string here.
        String newChar = evt.getKeyChar() + "";
        if (newChar.equals(".")) {
            // The dot is consumed so it never enters a field, since the dots between octets are
            // separate labels; it only advances focus.
            evt.consume();
            this.nextIPField(component);
            return;
        }

        // Any character that FrmMain.isNumeric rejects is consumed and does not reach the field.
        if (!FrmMain.isNumeric(newChar)) {
            evt.consume();
            return;
        }

        String now = component.getText();
        boolean moveNext = false;
        // Only one- or two-character text is checked against the limit. For example, "25" plus '6'
        // parses to 256, which is above 255, so the octet becomes "255" and focus moves on. "19"
        // plus '2' gives 192, a complete third digit, so focus moves on and the digit is not
        // consumed. "3" plus '0' gives 30, so focus stays.
        if (now.length() > 0 && now.length() < 3) {
            if (Integer.parseInt(now + evt.getKeyChar()) > 255) {
                now = "255";
                moveNext = true;
            } else {
                if (now.length() + 1 == 3) {
                    moveNext = true;
                }
            }
        }
        // Reached after clamping to "255", or when the field already holds three characters, such
        // as its initial "000". The typed character is then consumed, so a full field takes no
        // more input from this handler.
        if (now.length() == 3) {
            evt.consume();
            component.setText(now.substring(0, 3));
        }

        if (moveNext) {
            nextIPField(component);
        }
    }
    private String getIP() {
        return tbUnitIP1.getText() + "." + tbUnitIP2.getText() + "." + tbUnitIP3.getText() + "." + tbUnitIP4.getText();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        ckbBroadcast = new javax.swing.JCheckBox();
        ckbUniCast = new javax.swing.JCheckBox();
        tbUnitIP4 = new javax.swing.JTextField();
        jLabel28 = new javax.swing.JLabel();
        tbUnitIP3 = new javax.swing.JTextField();
        jLabel34 = new javax.swing.JLabel();
        tbUnitIP2 = new javax.swing.JTextField();
        jLabel29 = new javax.swing.JLabel();
        tbUnitIP1 = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        btnSaveAndClose = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();

        // Closing this frame disposes only this window, because DISPOSE_ON_CLOSE is set here.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Connection Manager");
        // Routes both the title-bar close and the event that Save and Close dispatches into
        // formWindowClosing.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // AbsoluteLayout places each component at fixed x, y pixel positions; a width or height of
        // -1 in AbsoluteConstraints means the component's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        ckbBroadcast.setText("Broadcast");
        ckbBroadcast.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckbBroadcastActionPerformed(evt);
            }
        });
        getContentPane().add(ckbBroadcast, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 70, -1, -1));

        ckbUniCast.setText("Uni-cast");
        ckbUniCast.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckbUniCastActionPerformed(evt);
            }
        });
        getContentPane().add(ckbUniCast, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 100, -1, -1));

        // This initial text is always replaced by the constructor: with 255s in broadcast mode, or
        // with the saved octets otherwise.
        tbUnitIP4.setText("000");
        tbUnitIP4.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tbUnitIP4KeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tbUnitIP4KeyTyped(evt);
            }
        });
        getContentPane().add(tbUnitIP4, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 130, 40, -1));

        jLabel28.setText(".");
        getContentPane().add(jLabel28, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 130, 10, 30));

        tbUnitIP3.setText("000");
        tbUnitIP3.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tbUnitIP3KeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tbUnitIP3KeyTyped(evt);
            }
        });
        getContentPane().add(tbUnitIP3, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 130, 40, -1));

        jLabel34.setText(".");
        getContentPane().add(jLabel34, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 130, 10, 30));

        tbUnitIP2.setText("000");
        tbUnitIP2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tbUnitIP2KeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tbUnitIP2KeyTyped(evt);
            }
        });
        getContentPane().add(tbUnitIP2, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 130, 40, -1));

        jLabel29.setText(".");
        getContentPane().add(jLabel29, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 140, 10, 20));

        tbUnitIP1.setText("000");
        tbUnitIP1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tbUnitIP1KeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tbUnitIP1KeyTyped(evt);
            }
        });
        getContentPane().add(tbUnitIP1, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 130, 40, -1));

        jLabel1.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(204, 0, 0));
        jLabel1.setText("These settings MUST be saved with button below.");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 180, -1, -1));

        btnSaveAndClose.setText("Save and Close");
        btnSaveAndClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveAndCloseActionPerformed(evt);
            }
        });
        getContentPane().add(btnSaveAndClose, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 210, -1, -1));

        jLabel2.setText("Select a connection mode. If Uni-cast, set the Vertex IP address.");
        getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 30, -1, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // Drops the window reference held by the FrmMain instance. Closing from the title bar and
        // from Save and Close both pass through here.
        FrmMain.GetInstance().fConnectionManager = null;
    }//GEN-LAST:event_formWindowClosing

    /**
     * Each of the four fields has a pair of handlers like this one, each passing its own field to
     * the shared method, so the filtering rules live in one place.
     */
    private void tbUnitIP4KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbUnitIP4KeyReleased
        ipKeyReleased(tbUnitIP4, evt);
    }//GEN-LAST:event_tbUnitIP4KeyReleased

    private void tbUnitIP4KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbUnitIP4KeyTyped
        ipKeyTyped(tbUnitIP4, evt);
    }//GEN-LAST:event_tbUnitIP4KeyTyped

    private void tbUnitIP3KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbUnitIP3KeyReleased
        ipKeyReleased(tbUnitIP3, evt);
    }//GEN-LAST:event_tbUnitIP3KeyReleased

    private void tbUnitIP3KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbUnitIP3KeyTyped
        ipKeyTyped(tbUnitIP3, evt);
    }//GEN-LAST:event_tbUnitIP3KeyTyped

    private void tbUnitIP2KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbUnitIP2KeyReleased
        ipKeyReleased(tbUnitIP2, evt);
    }//GEN-LAST:event_tbUnitIP2KeyReleased

    private void tbUnitIP2KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbUnitIP2KeyTyped
        ipKeyTyped(tbUnitIP2, evt);
    }//GEN-LAST:event_tbUnitIP2KeyTyped

    private void tbUnitIP1KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbUnitIP1KeyReleased
        ipKeyReleased(tbUnitIP1, evt);
    }//GEN-LAST:event_tbUnitIP1KeyReleased

    private void tbUnitIP1KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbUnitIP1KeyTyped
        ipKeyTyped(tbUnitIP1, evt);
    }//GEN-LAST:event_tbUnitIP1KeyTyped

    private void btnSaveAndCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveAndCloseActionPerformed
        // Whatever the fields show is saved, even in broadcast mode, where they show 255s; nothing
        // is stored until this button is pressed.
        unitSendToAddress = this.getIP();
        // A WINDOW_CLOSING event is sent instead of calling dispose, so closing from this button
        // follows the same path as the title-bar close. That path includes formWindowClosing and
        // the DISPOSE_ON_CLOSE operation set in initComponents.
        this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }//GEN-LAST:event_btnSaveAndCloseActionPerformed

    /**
     * The two checkboxes are kept exclusive by hand in both handlers, so clicking the selected
     * Broadcast box again leaves it selected instead of clearing it.
     */
    private void ckbBroadcastActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckbBroadcastActionPerformed
        this.ckbUniCast.setSelected(false);
        this.ckbBroadcast.setSelected(true);
        tbUnitIP1.setText("255");
        tbUnitIP2.setText("255");
        tbUnitIP3.setText("255");
        tbUnitIP4.setText("255");
        tbUnitIP1.setEnabled(false);
        tbUnitIP2.setEnabled(false);
        tbUnitIP3.setEnabled(false);
        tbUnitIP4.setEnabled(false);
    }//GEN-LAST:event_ckbBroadcastActionPerformed

    /**
     * The fields keep their current text, so switching over from broadcast leaves them showing 255
     * until they are edited.
     */
    private void ckbUniCastActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckbUniCastActionPerformed
        this.ckbBroadcast.setSelected(false);
        this.ckbUniCast.setSelected(true);
        tbUnitIP1.setEnabled(true);
        tbUnitIP2.setEnabled(true);
        tbUnitIP3.setEnabled(true);
        tbUnitIP4.setEnabled(true);
        
        // Called every time unicast is chosen, including the call made from the constructor.
        VertexInterfacing.sendXCommand();
    }//GEN-LAST:event_ckbUniCastActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Looks for the installed look and feel named Nimbus and keeps the default if none
            // matches.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each failure is only logged; the window is still created and shown with the default
            // look.
            java.util.logging.Logger.getLogger(FrmConnectionManager.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(FrmConnectionManager.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(FrmConnectionManager.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FrmConnectionManager.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The form is built and shown on the event dispatch thread through invokeLater, as
                // Swing components expect.
                new FrmConnectionManager().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnSaveAndClose;
    private javax.swing.JCheckBox ckbBroadcast;
    private javax.swing.JCheckBox ckbUniCast;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel34;
    /**
     * Public, so other classes can reach these octet fields directly.
     */
    public javax.swing.JTextField tbUnitIP1;
    public javax.swing.JTextField tbUnitIP2;
    public javax.swing.JTextField tbUnitIP3;
    public javax.swing.JTextField tbUnitIP4;
    // End of variables declaration//GEN-END:variables
}
