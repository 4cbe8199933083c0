/*
 * Shows a small window where an IPv4 address is typed into four octet fields and pinged, with the
 * command's output shown in a text area. Each field's key-typed events go to one shared handler,
 * ipKeyTyped. It lets only digits and dots through, caps a field at 255, and moves focus along the
 * chain tbIP1 to tbIP4 through nextIPField. The Ping button joins the fields with dots and checks
 * the dotted form. It then runs ping through FrmMain's command helpers, picking the form by
 * operating system. Closing the window clears FrmMain's fPing reference to it.
 */
package com.prisazo.vertexconfigtool;

/**
 *  Frame which allows you to ping IP addresses.
 *
 */
public class FrmPing extends javax.swing.JFrame {

  /**
   * Creates new form FrmPing
   */
  public FrmPing() {
    initComponents();
  }

  /**
   * Sets the field's text to the string it already holds, so the value itself does not change on
   * key release.
   */
  private void ipKeyReleased(javax.swing.JTextField obj, java.awt.event.KeyEvent evt) {
    String val = obj.getText();
    obj.setText(val);
  }

  /**
   * Runs before the typed character is inserted, so consuming evt keeps it out of the field. A dot
   * is never inserted; it only jumps to the next field, and anything FrmMain.isNumeric rejects is
   * dropped.
   */
  private void ipKeyTyped(javax.swing.JTextField obj, java.awt.event.KeyEvent evt) {
    String ch = evt.getKeyChar() + "";
    if(ch.equals(".")){
      evt.consume();
      nextIPField(obj);
      return;
    }
    if(!FrmMain.isNumeric(ch)){
      evt.consume();
      return;
    }
    // now is the text before this key, and advance asks for a focus move once the key is handled.
    // Example: with the field at "19", typing "2" gives 192, which is not over 255 and makes three
    // digits, so focus moves on to the next field.
    String now = obj.getText();
    boolean advance = false;
    if(now.length() > 0 && now.length() < 3){
      // Only parsed when the field has one or two digits, so a lone first digit is never checked
      // and a full field keeps its value. With "26" and then "7" typed, check is 267, so "255" is
      // written and focus advances.
      int check = Integer.parseInt(now + evt.getKeyChar());
      if(check > 255){
        now = "255";
        advance = true;
      } else {
        if(now.length()+1==3) advance = true;
      }
    }
    // True when the field already held three digits or was capped to "255" above. The key is
    // dropped and the field is set to now, so "192" plus another digit stays "192".
    if(now.length()==3){
      //already 3 digits
      evt.consume();
      obj.setText(now.substring(0, 3));
    }
    if(advance)
      nextIPField(obj);
  }

  /**
   * Moves focus from one octet field to the next and clears it for fresh typing. tbIP4 or any
   * other field has no next, so nothing happens there.
   */
  private void nextIPField(javax.swing.JTextField obj){
    javax.swing.JTextField next = null;
    if(obj==tbIP1) next = tbIP2;
    if(obj==tbIP2) next = tbIP3;
    if(obj==tbIP3) next = tbIP4;
    if(next==null) return;

    next.requestFocus();
    next.setText("");
    next.selectAll();
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  private void initComponents() {

    tbIP4 = new javax.swing.JTextField();
    jLabel28 = new javax.swing.JLabel();
    tbIP3 = new javax.swing.JTextField();
    jLabel34 = new javax.swing.JLabel();
    tbIP2 = new javax.swing.JTextField();
    jLabel29 = new javax.swing.JLabel();
    tbIP1 = new javax.swing.JTextField();
    btnPing = new javax.swing.JButton();
    jLabel1 = new javax.swing.JLabel();
    jScrollPane1 = new javax.swing.JScrollPane();
    txtPingReply = new javax.swing.JTextArea();

    // DISPOSE_ON_CLOSE closes just this frame, and the rest of the program goes on.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Ping");
    // Closing the window runs formWindowClosing before the frame is disposed, which clears
    // FrmMain's reference to this frame.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        formWindowClosing(evt);
      }
    });
    // AbsoluteLayout places each component at the fixed x, y, width and height given in its
    // AbsoluteConstraints, and -1 keeps the preferred size.
    getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    // By x position the fields sit left to right as tbIP1, tbIP2, tbIP3, tbIP4, so the default
    // text reads 192.168.1.90.
    tbIP4.setText("90");
    // Each field's listener forwards to its own pair of handlers, which pass that field on to the
    // shared ipKeyReleased and ipKeyTyped.
    tbIP4.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(java.awt.event.KeyEvent evt) {
        tbIP4KeyReleased(evt);
      }
      public void keyTyped(java.awt.event.KeyEvent evt) {
        tbIP4KeyTyped(evt);
      }
    });
    getContentPane().add(tbIP4, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 50, 40, -1));

    jLabel28.setText(".");
    getContentPane().add(jLabel28, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 50, 10, 30));

    tbIP3.setText("1");
    tbIP3.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(java.awt.event.KeyEvent evt) {
        tbIP3KeyReleased(evt);
      }
      public void keyTyped(java.awt.event.KeyEvent evt) {
        tbIP3KeyTyped(evt);
      }
    });
    getContentPane().add(tbIP3, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 50, 40, -1));

    jLabel34.setText(".");
    getContentPane().add(jLabel34, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 50, 10, 30));

    tbIP2.setText("168");
    tbIP2.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(java.awt.event.KeyEvent evt) {
        tbIP2KeyReleased(evt);
      }
      public void keyTyped(java.awt.event.KeyEvent evt) {
        tbIP2KeyTyped(evt);
      }
    });
    getContentPane().add(tbIP2, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 50, 40, -1));

    jLabel29.setText(".");
    getContentPane().add(jLabel29, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 60, 10, 20));

    tbIP1.setText("192");
    tbIP1.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(java.awt.event.KeyEvent evt) {
        tbIP1KeyReleased(evt);
      }
      public void keyTyped(java.awt.event.KeyEvent evt) {
        tbIP1KeyTyped(evt);
      }
    });
    getContentPane().add(tbIP1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, 40, -1));

    btnPing.setText("Ping");
    btnPing.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnPingActionPerformed(evt);
      }
    });
    getContentPane().add(btnPing, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 50, -1, -1));

    jLabel1.setText("Enter IP Address to Ping");
    getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 20, -1, -1));

    txtPingReply.setColumns(20);
    txtPingReply.setRows(5);
    jScrollPane1.setViewportView(txtPingReply);

    getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 500, 190));

    // pack sizes the frame to the layout's preferred size, taken from the constraints above.
    pack();
  }// </editor-fold>//GEN-END:initComponents

  private void tbIP4KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbIP4KeyReleased
    ipKeyReleased(tbIP4, evt);
  }//GEN-LAST:event_tbIP4KeyReleased

  private void tbIP4KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbIP4KeyTyped
    ipKeyTyped(tbIP4, evt);
  }//GEN-LAST:event_tbIP4KeyTyped

  private void tbIP3KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbIP3KeyReleased
    ipKeyReleased(tbIP3, evt);
  }//GEN-LAST:event_tbIP3KeyReleased

  private void tbIP3KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbIP3KeyTyped
    ipKeyTyped(tbIP3, evt);
  }//GEN-LAST:event_tbIP3KeyTyped

  private void tbIP2KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbIP2KeyReleased
    ipKeyReleased(tbIP2, evt);
  }//GEN-LAST:event_tbIP2KeyReleased

  private void tbIP2KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbIP2KeyTyped
    ipKeyTyped(tbIP2, evt);
  }//GEN-LAST:event_tbIP2KeyTyped

  private void tbIP1KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbIP1KeyReleased
    ipKeyReleased(tbIP1, evt);
  }//GEN-LAST:event_tbIP1KeyReleased

  private void tbIP1KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbIP1KeyTyped
    ipKeyTyped(tbIP1, evt);
  }//GEN-LAST:event_tbIP1KeyTyped

  private void btnPingActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPingActionPerformed
    String pingStr = tbIP1.getText()+"."+tbIP2.getText()+"."+tbIP3.getText()+"."+tbIP4.getText();
    // only a dotted numeric address may reach the shell command
    if(!pingStr.matches("[0-9]{1,3}(\\.[0-9]{1,3}){3}")) {
      txtPingReply.setText("Invalid IP address: " + pingStr);
      return;
    }
    // Overwritten by the command result in the same handler, as both set calls below replace the
    // whole text.
    txtPingReply.setText("Pinging... " + pingStr);
    // os.name decides the form. On Windows the plain ping command runs through runSystemCommand.
    // Elsewhere it runs through bash -c with -c 4, which stops after four echo requests, via
    // runSystemCommandMAC.
    if(System.getProperty("os.name").contains("Windows")) {
      txtPingReply.setText(FrmMain.runSystemCommand("ping " + pingStr));
    } else {
      txtPingReply.setText(FrmMain.runSystemCommandMAC("bash", "-c", "ping -c 4 " + pingStr, ""));
    }
  }//GEN-LAST:event_btnPingActionPerformed

  private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
    // Drops FrmMain's handle on this frame as it closes.
    FrmMain.GetInstance().fPing = null;
  }//GEN-LAST:event_formWindowClosing

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    /* Set the Nimbus look and feel */
    //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
    /* If Nimbus is not available, stay with the default look and feel.
     */
    try {
      // Nimbus is used only if installed; any failure to set it is logged and the default look
      // stays.
      for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
        if ("Nimbus".equals(info.getName())) {
          javax.swing.UIManager.setLookAndFeel(info.getClassName());
          break;
        }
      }
    } catch (ClassNotFoundException ex) {
      java.util.logging.Logger.getLogger(FrmPing.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (InstantiationException ex) {
      java.util.logging.Logger.getLogger(FrmPing.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (IllegalAccessException ex) {
      java.util.logging.Logger.getLogger(FrmPing.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (javax.swing.UnsupportedLookAndFeelException ex) {
      java.util.logging.Logger.getLogger(FrmPing.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    }
    //</editor-fold>

    /* Create and display the form */
    java.awt.EventQueue.invokeLater(new Runnable() {
      public void run() {
        // The frame is built and shown on the event dispatch thread through invokeLater.
        new FrmPing().setVisible(true);
      }
    });
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton btnPing;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel28;
  private javax.swing.JLabel jLabel29;
  private javax.swing.JLabel jLabel34;
  private javax.swing.JScrollPane jScrollPane1;
  /**
   * The four octet fields are public, and nextIPField relies on tbIP1 to tbIP4 being these same
   * objects in this order.
   */
  public javax.swing.JTextField tbIP1;
  public javax.swing.JTextField tbIP2;
  public javax.swing.JTextField tbIP3;
  public javax.swing.JTextField tbIP4;
  private javax.swing.JTextArea txtPingReply;
  // End of variables declaration//GEN-END:variables
}
