/*
 * A Swing window that guides the user through finding the SIP gateway. The user enters a ten-digit
 * number split over three fields. The Start button validates the number, stores it in the static
 * DialNumber, and asks the main form to start a silent capture; from then on the button's caption
 * ("Start Procedure", "Stop", "Close") is the window's state. setGatewayType, reachable through
 * GetInstance, shows the result, sends a stop-dump and, one second later, sends the gateway MAC
 * and turns the button into Close. Closing the window resets the main form's reference, DialNumber
 * and the silent-capture flag.
 */
package com.prisazo.vertexconfigtool;

import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

public class FrmGetSIPGateway extends JFrame 
{

    /**
     * Set by each constructor to the window just built; formWindowClosing leaves it as it is.
     */
    private static FrmGetSIPGateway instance;
    
    /**
     * Get Static Instance 
     * @return 
     */    
    public static FrmGetSIPGateway GetInstance() { return instance;}
    
    /**
     * Concatenation of the three fields, assigned only after validNumber passes; reset to empty by
     * every constructor and by formWindowClosing.
     */
    public static String DialNumber = "";
    
    /**
     * Creates new form FrmGetSIPGateway
     */
    public FrmGetSIPGateway() 
    {
        initComponents();
        // Assigned after initComponents, so GetInstance never hands out a window whose components
        // are still unbuilt.
        instance = this;
        
        // The field is static, so a number left over from an earlier window is cleared here.
        DialNumber = "";
        // The progress panel stays hidden until a valid number starts the procedure, and is hidden
        // again on Stop.
        panStarted.setVisible(false);
    }
    
    /**
     * Shows the gateway type and sends the SIP gateway MAC after a short delay.
     * @param isSameAsData
     * @param sipGateway 
     */
    public void setGatewayType(boolean isSameAsData, String sipGateway) 
    {
        if (isSameAsData)
            lbGatewayType.setText("Gateway Type: Same as Data Gateway");
        else
            lbGatewayType.setText("Gateway Type: Different than Data Gateway");
        
        lbSIPGateway.setText("SIP MAC set to: "+sipGateway);
        
        // The stop-dump goes out at once on the calling thread, and the MAC follows one second
        // later from the timer below.
        VertexInterfacing.sendStopDump();
        
        // The task runs on the Timer's own thread; the button text is changed on the Swing event
        // thread, where btnStartActionPerformed reads it.
        TimerTask taskWrite = new TimerTask() {
                    // run is a abstract method that defines task performed at scheduled time.
                    public void run()
                    {
                        VertexInterfacing.sendSIPGatewayMAC(sipGateway);

                        // Once the caption reads Close, the next click on the button closes the
                        // window instead of stopping a capture.
                        javax.swing.SwingUtilities.invokeLater(() -> btnStart.setText("Close"));
                    }
                };

        // Each call creates its own named Timer, so repeated calls schedule separate one-shot
        // tasks, each sending the MAC once.
        Timer timer = new Timer("SetSIPMAC");        
        timer.schedule(taskWrite, 1000);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        tbDialNumber1 = new javax.swing.JTextField();
        btnStart = new javax.swing.JButton();
        panStarted = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        lbEntry = new javax.swing.JLabel();
        pbSipCapture = new javax.swing.JProgressBar();
        lbGatewayType = new javax.swing.JLabel();
        lbSIPGateway = new javax.swing.JLabel();
        tbDialNumber2 = new javax.swing.JTextField();
        tbDialNumber3 = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();

        // Closing this window disposes only this window; formWindowClosing runs first to clear
        // the shared references.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // AbsoluteLayout places each component at the fixed x, y, width and height given in its
        // AbsoluteConstraints, where -1 means the component's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jScrollPane1.setBackground(new java.awt.Color(204, 204, 204));
        jScrollPane1.setBorder(null);
        jScrollPane1.setEnabled(false);

        jTextArea1.setColumns(20);
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setText("You will need to make a call from one of your  VoIP phones to an outside local phone number  (i.e. you can dial your cell phone number)  \n\nEnter the phone number you will be dialing.");
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setOpaque(false);
        jScrollPane1.setViewportView(jTextArea1);

        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 350, 90));

        tbDialNumber1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tbDialNumber1KeyTyped(evt);
            }
        });
        // The three fields sit side by side at x 20, 80 and 140 with dash labels between them,
        // giving a 3-3-4 number layout.
        getContentPane().add(tbDialNumber1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, 50, -1));

        btnStart.setText("Start Procedure");
        btnStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStartActionPerformed(evt);
            }
        });
        getContentPane().add(btnStart, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, 160, -1));

        panStarted.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel3.setText("From one of your VoIP phones dial:");
        panStarted.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        lbEntry.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        lbEntry.setText("<waiting for entry>");
        panStarted.add(lbEntry, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, -1, -1));
        panStarted.add(pbSipCapture, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 320, 10));

        lbGatewayType.setText("Gateway Type: unknown");
        panStarted.add(lbGatewayType, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, -1, -1));

        lbSIPGateway.setFont(new java.awt.Font("Segoe UI", 1, 14)); // NOI18N
        lbSIPGateway.setForeground(new java.awt.Color(255, 0, 0));
        lbSIPGateway.setText("SIP Gateway: Undetermined");
        panStarted.add(lbSIPGateway, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, -1, -1));

        getContentPane().add(panStarted, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 170, 350, 150));

        tbDialNumber2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tbDialNumber2KeyTyped(evt);
            }
        });
        getContentPane().add(tbDialNumber2, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 110, 50, -1));

        tbDialNumber3.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tbDialNumber3KeyTyped(evt);
            }
        });
        getContentPane().add(tbDialNumber3, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 110, 50, -1));

        jLabel2.setText("-");
        getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 116, 10, 10));

        jLabel4.setText("-");
        getContentPane().add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 116, 20, 10));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnStartActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnStartActionPerformed
        
        // The caption is the only record of which step the procedure is in, so the literal strings
        // here must match those set elsewhere in this class.
        if (btnStart.getText().equals("Close")) 
        {
            // Dispatching WINDOW_CLOSING instead of calling dispose runs formWindowClosing before
            // the DISPOSE_ON_CLOSE operation.
            this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
            return;
        }
        
        if (btnStart.getText().equals("Stop")) 
        {
            btnStart.setText("Start Procedure");
            // doClick runs the main form's stop handler on this thread right away, before the
            // silent flag is cleared on the next line.
            FrmMain.btnStopCapture.doClick();
            FrmMain.silentCapture = false;
            panStarted.setVisible(false);
            // The label keeps showing the number stored when the procedure started.
            lbEntry.setText(DialNumber);
        }
        else
        {
            // On failure nothing else changes, and the caption stays at Start Procedure so the
            // user can retry.
            if (! validNumber())
                FrmMain.showMessage("Invalid", "Number is not valied. Please retry.", 1500);
            else
            {
                // For example, fields "555", "123" and "4567" give "5551234567".
                DialNumber = tbDialNumber1.getText() +
                             tbDialNumber2.getText() +
                             tbDialNumber3.getText();                
                FrmMain.silentCapture = true;       // Capture Data in background
                // Called only after silentCapture is set, so the capture starts in background
                // mode.
                FrmMain.GetInstance().StartGetSIP(evt);
                panStarted.setVisible(true);
                lbEntry.setText(DialNumber);
                btnStart.setText("Stop");
            }
        }
            
    }//GEN-LAST:event_btnStartActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // Clear the main form's reference so it can create a new window next time; DialNumber is
        // cleared with it, and later captures in the main form show their output again.
        FrmMain.fGetSIPGateway = null;
        DialNumber = "";
        FrmMain.silentCapture = false;
    }//GEN-LAST:event_formWindowClosing

    private void tbDialNumber1KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbDialNumber1KeyTyped
        // Only digits and backspace get through; consuming any other key keeps the text field from
        // inserting it.
        if (! "0123456789\b".contains(""+evt.getKeyChar()))
        {
            evt.consume();
            return;
        }
        
        // A field already holding three characters loses its last one before the typed key is
        // applied, so a new digit replaces the final digit instead of lengthening the field.
        if (tbDialNumber1.getText().length() >= 3)
            tbDialNumber1.setText(tbDialNumber1.getText().substring(0, tbDialNumber1.getText().length()-1));
    }//GEN-LAST:event_tbDialNumber1KeyTyped

    private void tbDialNumber2KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbDialNumber2KeyTyped
        if (! "0123456789\b".contains(""+evt.getKeyChar()))
        {
            evt.consume();
            return;
        }
        
        // The same three-character limit as the first field.
        if (tbDialNumber2.getText().length() >= 3)
            tbDialNumber2.setText(tbDialNumber2.getText().substring(0, tbDialNumber2.getText().length()-1));
    }//GEN-LAST:event_tbDialNumber2KeyTyped

    private void tbDialNumber3KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbDialNumber3KeyTyped
        
        if (! "0123456789\b".contains(""+evt.getKeyChar()))
        {
            evt.consume();
            return;
        }
        
        // The last group allows four characters, completing the 3 + 3 + 4 = 10 digits that
        // validNumber requires.
        if (tbDialNumber3.getText().length() >= 4)
            tbDialNumber3.setText(tbDialNumber3.getText().substring(0, tbDialNumber3.getText().length()-1));
    }//GEN-LAST:event_tbDialNumber3KeyTyped
    
    private boolean validNumber()
    {
        String dialNumber = tbDialNumber1.getText() +
                            tbDialNumber2.getText() +
                            tbDialNumber3.getText();
        // Ten characters matches the 3-3-4 layout; for example, 555 + 12 + 4567 is only nine and
        // fails.
        if (dialNumber.length() != 10)
            return false;
        
        boolean validNumbers = true;
        try
        {
            // The parsed value is discarded, since the call only checks that the ten characters
            // form a number.
            Double.parseDouble(dialNumber);            
        }
        catch(NumberFormatException e)
        {
            validNumbers = false;
        }
        
        return validNumbers;
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) 
    {
        /* Set the Nimbus look and feel */
        try {
        // Nimbus is used if it is installed; otherwise the default look and feel stays.
        for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
            if ("Nimbus".equals(info.getName())) {
                javax.swing.UIManager.setLookAndFeel(info.getClassName());
                break;
            }
        }
    } catch (ClassNotFoundException ex) {
        // Each look-and-feel failure is only logged, and the window still opens with the default
        // look.
        Logger.getLogger(FrmGetSIPGateway.class.getName()).log(Level.SEVERE, null, ex);
    } catch (InstantiationException ex) {
        Logger.getLogger(FrmGetSIPGateway.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IllegalAccessException ex) {
        Logger.getLogger(FrmGetSIPGateway.class.getName()).log(Level.SEVERE, null, ex);
    } catch (javax.swing.UnsupportedLookAndFeelException ex) {
        Logger.getLogger(FrmGetSIPGateway.class.getName()).log(Level.SEVERE, null, ex);
    }       

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The window is built on the event dispatch thread, as Swing requires.
                new FrmGetSIPGateway().setVisible(true);
            }
        });
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnStart;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JLabel lbEntry;
    private javax.swing.JLabel lbGatewayType;
    /**
     * These components are public static and assigned by initComponents, so each newly built
     * window replaces what other classes reach through them.
     */
    public static javax.swing.JLabel lbSIPGateway;
    public static javax.swing.JPanel panStarted;
    public static javax.swing.JProgressBar pbSipCapture;
    private javax.swing.JTextField tbDialNumber1;
    private javax.swing.JTextField tbDialNumber2;
    private javax.swing.JTextField tbDialNumber3;
    // End of variables declaration//GEN-END:variables
}
