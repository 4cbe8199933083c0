/*
 * Window showing the call strings kept in VertexData.callMonitorCalls as a one-column, read-only
 * table. Refresh rebuilds the table from that shared list, optionally hiding back-to-back repeats;
 * Clear swaps in an empty list, and closing the window clears FrmMain's fMonitorCalls field. The
 * constructor also stores itself in a static field so other code can reach the open window through
 * GetInstance.
 */
package com.prisazo.vertexconfigtool;

import java.util.LinkedList;

import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
public class FrmCallMonitoring extends javax.swing.JFrame {
    /**
     * Set by every constructor call, so it holds the last window created; null until the first
     * one. Closing does not reset it.
     */
    static FrmCallMonitoring instance;
    
    /**
     * Returns the window stored by the latest constructor, or null if none has been built.
     */
    public static FrmCallMonitoring GetInstance() {
        return instance;
    }
    
    /**
     * Creates new form FrmCallMonitoring
     */
    public FrmCallMonitoring() {
        instance = this;
        initComponents();
        // The table shows the shared list's contents as soon as the window is built.
        Refresh();
    }
    
    /**
     * Rows are rebuilt from scratch on every call; new calls appear only when something calls
     * Refresh.
     */
    public void Refresh() {
        DefaultTableModel dtm = (DefaultTableModel) tableCallLog.getModel();
        // Setting the row count to 0 drops all existing rows before the list is copied in.
        dtm.setRowCount(0); 
        String lastCall = "";
        for (String callString : VertexData.callMonitorCalls) {
            // Only repeats of the immediately preceding shown string are skipped. Example: [A, A,
            // B, A] shows A, B, A with the box checked and all four without it. Because lastCall
            // starts empty, an empty first string is also skipped.
            if (ckbIgnoreDups.isSelected() && lastCall.equals(callString)) continue;
            lastCall = callString;
            dtm.addRow(new Object[] {
                callString
            });
        }
    }
    
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        tableCallLog = new javax.swing.JTable();
        ckbIgnoreDups = new javax.swing.JCheckBox();
        btnClearLog = new javax.swing.JButton();
        btnRefresh = new javax.swing.JButton();

        // Closing disposes only this window; the application keeps running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Call Records");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The custom model fixes the single "Calls" column to String and refuses edits, so the
        // table is display-only.
        tableCallLog.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Calls"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(tableCallLog);

        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 740, 340));

        // Repeat filtering starts on; toggling it changes the table only at the next Refresh.
        ckbIgnoreDups.setSelected(true);
        ckbIgnoreDups.setText("Ignore Duplicates");
        getContentPane().add(ckbIgnoreDups, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 10, -1, -1));

        btnClearLog.setText("Clear");
        btnClearLog.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnClearLogActionPerformed(evt);
            }
        });
        getContentPane().add(btnClearLog, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        btnRefresh.setText("Refresh");
        btnRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRefreshActionPerformed(evt);
            }
        });
        getContentPane().add(btnRefresh, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 10, -1, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnClearLogActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnClearLogActionPerformed
        // Assigns a new empty list instead of emptying the old one, then redraws the now-empty
        // table.
        VertexData.callMonitorCalls = new LinkedList<>();
        Refresh();
    }//GEN-LAST:event_btnClearLogActionPerformed

    private void btnRefreshActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRefreshActionPerformed
        Refresh();
    }//GEN-LAST:event_btnRefreshActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // Sets FrmMain's fMonitorCalls field to null as the window closes.
        FrmMain.GetInstance().fMonitorCalls = null;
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
            // Uses the Nimbus look and feel when installed; otherwise the default stays and errors
            // are only logged.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(FrmCallMonitoring.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(FrmCallMonitoring.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(FrmCallMonitoring.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FrmCallMonitoring.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            // Builds and shows the form on the Swing event dispatch thread.
            public void run() {
                new FrmCallMonitoring().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnClearLog;
    private javax.swing.JButton btnRefresh;
    private javax.swing.JCheckBox ckbIgnoreDups;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tableCallLog;
    // End of variables declaration//GEN-END:variables
}
