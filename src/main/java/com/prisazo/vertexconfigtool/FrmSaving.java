package com.prisazo.vertexconfigtool;

/**
 *  Small window shown while settings are written to the unit. VertexInterfacing opens it on each
 *  write and FrmMain.update() closes it once the unit has been read again.
 *
 */
public class FrmSaving extends javax.swing.JFrame {

  /**
   * Creates new form FrmSaving
   */
  public FrmSaving() {
    initComponents();
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    lbSaving = new javax.swing.JLabel();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Saving");
    setAlwaysOnTop(true);
    getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    lbSaving.setFont(new java.awt.Font("Segoe UI", 1, 14)); // NOI18N
    lbSaving.setText("Saving settings to the unit...");
    getContentPane().add(lbSaving, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 30, 260, 30));

    pack();
  }// </editor-fold>//GEN-END:initComponents

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JLabel lbSaving;
  // End of variables declaration//GEN-END:variables
}
