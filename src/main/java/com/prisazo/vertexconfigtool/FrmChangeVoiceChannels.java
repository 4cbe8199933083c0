/*
 * Shows a window that requests a code and then accepts a hex sequence to send back. The
 * constructor draws six random values from 0 to 254 and passes them to
 * VertexInterfacing.sendGetVoiceChannelCode, while the public static lbCode label starts at
 * "computing...". The user can copy that label's text, then fill six four-character fields by
 * typing or by pasting a dash-separated string. Typing is held to hex digits and backspace by one
 * shared keyTyped filter and to four characters by per-field keyPressed handlers. Change joins the
 * fields, turns each pair of digits into one of twelve values and passes them to
 * VertexInterfacing.sendVoiceChannelChange; closing by title bar or Cancel clears
 * FrmMain.fVoiceChannels and disposes the window.
 */
package com.prisazo.vertexconfigtool;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.concurrent.ThreadLocalRandom;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class FrmChangeVoiceChannels extends javax.swing.JFrame {

    /**
     * Static, so a single pair of six-element arrays is shared by every instance of this form and
     * can be reached from other classes; this class's own methods never read or write them.
     */
    public static int[] VertexRecd = new int[6];
    public static int[] VertexSent = new int[6];
    /**
     * initComponents runs first, so every control, including lbCode, exists before the request in
     * getCode is sent.
     */
    public FrmChangeVoiceChannels() {
        initComponents();
        getCode();
    }

    /**
     * Each construction draws a new set of six values, so every new window sends its own request
     * with different values.
     */
    private void getCode() {
        int[] s = new int[6];
        // The upper bound is inclusive, so each value ranges from 0 to 254.
        for(int i = 0; i < 6; i++) s[i]=randomInt(0, 254);
        VertexInterfacing.sendGetVoiceChannelCode(s);
    }

    /**
     * Adds one to max because ThreadLocalRandom.nextInt treats its upper bound as exclusive:
     * randomInt(0, 254) calls nextInt(0, 255). If max is Integer.MAX_VALUE, max + 1 wraps to a
     * negative bound and nextInt throws IllegalArgumentException.
     */
    private int randomInt(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    /**
     * Joins the six fields with no separator, so six full fields give 24 characters: "0a1b",
     * "2c3d", "4e5f", "6071", "8293" and "a4b5" become "0a1b2c3d4e5f60718293a4b5".
     */
    private String getSequence(){
        return tbSeq1.getText()+
               tbSeq2.getText()+
               tbSeq3.getText()+
               tbSeq4.getText()+
               tbSeq5.getText()+
               tbSeq6.getText();
    }
    
    /**
     * Builds the controls on a panel with fixed pixel positions and wires each one to its handler
     * below. Each AbsoluteConstraints is x, y, width, height, and -1 keeps the component's
     * preferred size for that dimension.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();
        btnCopyCode = new javax.swing.JButton();
        tbSeq1 = new javax.swing.JTextField();
        btnCancel = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        tbSeq2 = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        tbSeq3 = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        tbSeq4 = new javax.swing.JTextField();
        tbSeq5 = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        tbSeq6 = new javax.swing.JTextField();
        btnPaste = new javax.swing.JButton();
        btnChange = new javax.swing.JButton();
        lbCode = new javax.swing.JLabel();

        // DISPOSE_ON_CLOSE applies when the window is closed, whether from the title bar or through
        // the event sent by Cancel; the rest of the program goes on.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Every close goes through this listener, so formWindowClosing runs both for the title bar
        // and for the WINDOW_CLOSING event that Cancel dispatches.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jScrollPane1.setBorder(null);

        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setText("Supply the VC Code to a vendor.example representative. They will generate a VC Sequence Number for you to enter below. Normally, a charge will be accessed for increasing the number of voice channels permitted.");
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setBorder(null);
        jScrollPane1.setViewportView(jTextArea1);

        jPanel1.add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 490, -1));

        jLabel1.setText("-");
        jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 160, -1, 20));

        btnCopyCode.setText("Copy to Clipboard");
        btnCopyCode.setActionCommand("");
        btnCopyCode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCopyCodeActionPerformed(evt);
            }
        });
        jPanel1.add(btnCopyCode, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 100, 230, 30));

        tbSeq1.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // Each field gets two listeners. keyPressed fires before keyTyped inserts the character,
        // which lets the keyPressed handler make room in a full field before the new digit lands.
        tbSeq1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tbSeq1KeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tbSeq1KeyTyped(evt);
            }
        });
        jPanel1.add(tbSeq1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, 50, -1));

        btnCancel.setText("Cancel");
        btnCancel.setActionCommand("");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        jPanel1.add(btnCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 250, 80, -1));

        jLabel2.setText("VC Code");
        jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        jLabel3.setText("-");
        jPanel1.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 160, -1, 20));

        tbSeq2.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        tbSeq2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tbSeq2KeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                // All six fields share tbSeq1KeyTyped. That handler reads only the typed character
                // and never which field sent the event, so sharing it is enough.
                tbSeq1KeyTyped(evt);
            }
        });
        jPanel1.add(tbSeq2, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 160, 50, -1));

        jLabel4.setText("-");
        jPanel1.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 160, -1, 20));

        tbSeq3.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        tbSeq3.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tbSeq3KeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tbSeq1KeyTyped(evt);
            }
        });
        jPanel1.add(tbSeq3, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 160, 50, -1));

        jLabel5.setText("-");
        jPanel1.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 160, -1, 20));

        tbSeq4.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        tbSeq4.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tbSeq4KeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tbSeq1KeyTyped(evt);
            }
        });
        jPanel1.add(tbSeq4, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 160, 50, -1));

        tbSeq5.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        tbSeq5.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tbSeq5KeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tbSeq1KeyTyped(evt);
            }
        });
        jPanel1.add(tbSeq5, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 160, 50, -1));

        jLabel6.setText("-");
        jPanel1.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 160, -1, 20));

        tbSeq6.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        tbSeq6.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tbSeq6KeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tbSeq1KeyTyped(evt);
            }
        });
        jPanel1.add(tbSeq6, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 160, 50, -1));

        btnPaste.setText("Paste From Clipboard");
        btnPaste.setActionCommand("");
        btnPaste.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPasteActionPerformed(evt);
            }
        });
        jPanel1.add(btnPaste, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 190, 230, 30));

        btnChange.setText("Change Voice Channels");
        btnChange.setActionCommand("");
        btnChange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnChangeActionPerformed(evt);
            }
        });
        jPanel1.add(btnChange, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 250, 250, -1));

        lbCode.setBackground(new java.awt.Color(255, 255, 255));
        lbCode.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbCode.setText("computing...");
        lbCode.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        // JLabel is not opaque by default, and the white background set above is painted only once
        // opaque is true.
        lbCode.setOpaque(true);
        jPanel1.add(lbCode, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, 230, 20));

        getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 520, 310));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnChangeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnChangeActionPerformed
        String seq = getSequence();
        // Acts only when the joined text is exactly 24 characters. Typing caps each field at four,
        // so this needs all six fields full; for any other length nothing is sent and no message
        // is shown.
        if(seq.length()==24){
            int[] toSend = new int[12];
            int idx = 0;
            for(int i = 0; i<24; i+= 2){
                // Reads two hex digits per step, so the 24 characters give 12 values from 0 to
                // 255. For example, "0a1b..." gives toSend[0] = 0x0a = 10 and toSend[1] = 0x1b =
                // 27.
                toSend[idx]=Integer.parseInt(seq.substring(i,i+2),16);
                idx++;
            }
            VertexInterfacing.sendVoiceChannelChange(toSend);
        }
    }//GEN-LAST:event_btnChangeActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // Runs for every close path. Clearing this static field is the only cleanup done here;
        // DISPOSE_ON_CLOSE then disposes the window.
        FrmMain.fVoiceChannels = null;
    }//GEN-LAST:event_formWindowClosing

    private void btnCopyCodeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCopyCodeActionPerformed
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Copies whatever the label shows at that moment. Its initial text is "computing...", and
        // nothing in this class replaces it.
        StringSelection selection = new StringSelection(lbCode.getText());
        clipboard.setContents(selection, null);
        JOptionPane.showMessageDialog(null, "Copied");
    }//GEN-LAST:event_btnCopyCodeActionPerformed

    private void btnPasteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPasteActionPerformed
        // If the clipboard holds no text, getData throws UnsupportedFlavorException. That
        // exception and IOException are only logged through VLog.out, so no dialog appears.
        try {
            String clipCode = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);// Get whatever is in the user's clipboard
            // The pasted text must use the same dash-separated layout shown in the fields.
            String[] pastedSeq = clipCode.split("-");
            // Pasted parts are written to the fields as they are, without the keyTyped filter or
            // the four-character limit, so each must already be four hex digits.
            if(clipCode.matches("[0-9a-fA-F]{4}(-[0-9a-fA-F]{4}){5}")){
                // The regex above guarantees exactly six dash-separated parts, so the split array
                // always has indexes 0 to 5 here. For example, "0a1b-2c3d-4e5f-6071-8293-a4b5"
                // fills the fields in order.
                tbSeq1.setText(pastedSeq[0]);
                tbSeq2.setText(pastedSeq[1]);
                tbSeq3.setText(pastedSeq[2]);
                tbSeq4.setText(pastedSeq[3]);
                tbSeq5.setText(pastedSeq[4]);
                tbSeq6.setText(pastedSeq[5]);
                JOptionPane.showMessageDialog(null, "Pasted");
            }else JOptionPane.showMessageDialog(null, "Cannot Paste. Invalid format.");
        } catch (UnsupportedFlavorException ex) {
            VLog.out(ex.toString());
        } catch (IOException ex) {
            VLog.out(ex.toString());
        }
    }//GEN-LAST:event_btnPasteActionPerformed

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        // Sends WINDOW_CLOSING instead of calling dispose directly, so Cancel takes the same path
        // as the title bar and formWindowClosing still clears FrmMain.fVoiceChannels.
        this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }//GEN-LAST:event_btnCancelActionPerformed
/**
 * Includes the backspace character '\b', so the keyTyped filter lets deletions through while it
 * blocks every other non-hex character.
 */
public final String HexLetters = "0123456789abcdefABCDEF\b";
    private void tbSeq1KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbSeq1KeyTyped
         // The character is turned into a one-character string for contains. Consuming the
         // KEY_TYPED event stops the text field from inserting that character.
         if(!HexLetters.contains(evt.getKeyChar()+""))evt.consume();
    }//GEN-LAST:event_tbSeq1KeyTyped
    
    // <editor-fold defaultstate="collapsed" desc="declaration">//GEN-BEGIN:declaration
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnChange;
    private javax.swing.JButton btnCopyCode;
    private javax.swing.JButton btnPaste;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    public static javax.swing.JLabel lbCode;
    private javax.swing.JTextField tbSeq1;
    private javax.swing.JTextField tbSeq2;
    private javax.swing.JTextField tbSeq3;
    private javax.swing.JTextField tbSeq4;
    private javax.swing.JTextField tbSeq5;
    private javax.swing.JTextField tbSeq6;
    // End of variables declaration//GEN-END:declaration
    private void enforceMax(JTextField tf, int maxLength){
        // Removes a single character when the field is already at or past maxLength, before
        // keyTyped inserts the new one. With the caret at the end, typing 'c' into "12ab" trims it
        // to "12a", and the typed 'c' then gives "12ac". A field longer than maxLength loses only
        // one character per key.
        if(tf.getText().length()>=maxLength)tf.setText(tf.getText().substring(0, tf.getText().length()-1));
    }
    
    private void tbSeq1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbSeq1KeyPressed
        // Only a key that types a hex digit trims a full field. Backspace is excluded so that
        // deleting from a full field is not shortened a second time by enforceMax, and keys such
        // as Shift or the arrows type nothing. The same check repeats for each of the six fields.
        if(evt.getKeyChar() != '\b' && HexLetters.contains(evt.getKeyChar()+"")) enforceMax(tbSeq1, 4);        
    }//GEN-LAST:event_tbSeq1KeyPressed

    private void tbSeq2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbSeq2KeyPressed
        // Uses the same check as tbSeq1KeyPressed, applied to the second field.
        if(evt.getKeyChar() != '\b' && HexLetters.contains(evt.getKeyChar()+"")) enforceMax(tbSeq2, 4);        
    }//GEN-LAST:event_tbSeq2KeyPressed

    private void tbSeq3KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbSeq3KeyPressed
        if(evt.getKeyChar() != '\b' && HexLetters.contains(evt.getKeyChar()+"")) enforceMax(tbSeq3, 4);        
    }//GEN-LAST:event_tbSeq3KeyPressed

    private void tbSeq4KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbSeq4KeyPressed
        if(evt.getKeyChar() != '\b' && HexLetters.contains(evt.getKeyChar()+"")) enforceMax(tbSeq4, 4);        
    }//GEN-LAST:event_tbSeq4KeyPressed

    private void tbSeq5KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbSeq5KeyPressed
        if(evt.getKeyChar() != '\b' && HexLetters.contains(evt.getKeyChar()+"")) enforceMax(tbSeq5, 4);        
    }//GEN-LAST:event_tbSeq5KeyPressed

    private void tbSeq6KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbSeq6KeyPressed
        if(evt.getKeyChar() != '\b' && HexLetters.contains(evt.getKeyChar()+"")) enforceMax(tbSeq6, 4);        
    }//GEN-LAST:event_tbSeq6KeyPressed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel.
         */
        try {
            // Looks for the Nimbus look and feel among those installed. If it is not found, the
            // loop ends without a change and the default look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // A failure to set the look and feel is logged at SEVERE, and the form is still
            // created with the current look and feel.
            java.util.logging.Logger.getLogger(FrmChangeVoiceChannels.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(FrmChangeVoiceChannels.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(FrmChangeVoiceChannels.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FrmChangeVoiceChannels.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // Runs on the event dispatch thread. Constructing the form sends the code request,
                // so launching through main calls VertexInterfacing at once.
                new FrmChangeVoiceChannels().setVisible(true);
            }
        });
    }
    
}
