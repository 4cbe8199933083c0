/*
 * A Swing window that lists the network interfaces pcap4j can capture on and lets the user pick
 * one. The pick is written to the shared VertexData.device as soon as it is selected, and the
 * close button only closes the window. Refresh builds one label per listed interface and appends
 * that interface to selectables in the same step, so a list index maps straight to an entry there.
 * The constructor clears VertexData.device and installs the selection listener before calling
 * Refresh, so Refresh's automatic selection of the first entry already stores a device.
 */
package com.prisazo.vertexconfigtool;

import java.awt.event.WindowEvent;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.UnsupportedLookAndFeelException;

import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.PcapNetworkInterface;
import org.pcap4j.core.Pcaps;

//=============================================================================

public class FrmNetworkInterfaces extends JFrame 
{
    //-------------------------------------------------------------------------
    
    List<PcapNetworkInterface> selectables = new ArrayList<>();
    
    /**
     * Creates new form FrmNetworkInterfaces
     */
    public FrmNetworkInterfaces() 
    {
        initComponents();
        
        // Cleared first, so it stays null when no interface gets listed or Refresh fails.
        VertexData.device = null;
        
        lstInterfaces.addListSelectionListener((e) -> 
        {
            int selIndex = lstInterfaces.getSelectedIndex();
            // A selection of -1 arrives when the selection is cleared, for example when setModel
            // replaces the list; the previously stored device is then kept.
            if (selIndex < 0)
                return;
            
            // Indexes into selectables, which Refresh fills in the same order as the list model.
            VertexData.device = selectables.get(selIndex);
        });
        
        try 
        {
            // Refresh handles pcap lookup failures itself, so a SocketException from the interface
            // address lookup is the usual way to land in the handlers below.
            Refresh();
        
            // Logged only when Refresh returns without throwing, including its early returns.
            VLog.out("Start.");
        } 
        catch (PcapNativeException ex) 
        {
            VLog.out("Exception: "+ex.toString());
            Logger.getLogger(FrmNetworkInterfaces.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SocketException ex) {
            VLog.out("Exception: "+ex.toString());
            Logger.getLogger(FrmNetworkInterfaces.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //-------------------------------------------------------------------------
    
    private List<PcapNetworkInterface> nifs;
    /**
     * 
     * @throws PcapNativeException
     * @throws SocketException 
     */
    public void Refresh() throws PcapNativeException, SocketException
    {
        // Reset so that a failed device lookup leaves nifs null instead of holding an earlier
        // result.
        nifs = null;
        try 
        {
            nifs = Pcaps.findAllDevs();
        }
        catch (PcapNativeException e) 
        {
            VLog.out(e.getMessage());
            // On failure the list model is not touched, so the list keeps whatever it showed
            // before.
            return;
        }

        if (nifs == null || nifs.isEmpty()) 
        {
            VLog.out("No NIF to capture.");
            return;
        }

        DefaultListModel interfaces = new DefaultListModel();
        int interfaceIndex = 0;
        for (PcapNetworkInterface nif : nifs) 
        {
            // The description is preferred for the label, and the pcap name is the fallback.
            String text = nif.getDescription();
            if (text == null || text.equals(""))
                text = nif.getName();
            
            String interfaceName = "";
            String interfaceIP = "";
            // On Windows no java.net lookup is done, and the label falls back to the first pcap
            // address below.
            if (! System.getProperty("os.name").contains("Windows"))
            {
                interfaceName = nif.getName();
                // The interface is looked up by its pcap name; when java.net knows no interface of
                // that name, interfaceIP stays empty.
                NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
                if (networkInterface != null) 
                {
                    // Use the first non-loopback IPv4 address of the interface
                    Enumeration<InetAddress> inetAddress = networkInterface.getInetAddresses();
                    while (inetAddress.hasMoreElements())
                    {
                        InetAddress currentAddress = inetAddress.nextElement();
                        if (currentAddress instanceof Inet4Address && !currentAddress.isLoopbackAddress())
                        {
                            interfaceIP = currentAddress.toString();
                            break;
                        }
                    }
                }
            }
            
            // The "Interface #n" numbering counts only entries already listed, because skipped
            // interfaces do not increment interfaceIndex.
            if (text == null || text.equals("")) 
                text = "Interface #" + interfaceIndex;

            if (! interfaceIP.isEmpty())
                text = "["+interfaceIP+"] " + text;
            else
            {
                // Interfaces with no pcap address, or whose first address is the IPv6 loopback
                // written in full form, are left out of both the list and selectables.
                if (nif.getAddresses().isEmpty() || nif.getAddresses().get(0).getAddress().getHostAddress().equals("0:0:0:0:0:0:0:1"))
                    continue;
                else
                    text = "["+nif.getAddresses().get(0).getAddress().getHostAddress()+"] " + text;
            }
            
            // The label and its interface are appended together, which keeps list index and
            // selectables index equal.
            interfaces.addElement(text);
            selectables.add(nif);
            interfaceIndex++;
        }

        lstInterfaces.setModel(interfaces);
        if (interfaces.size() > 0) 
        {
            // Selecting index 0 fires the selection listener, which stores the first listed
            // interface in VertexData.device.
            lstInterfaces.setSelectedIndex(0);
        }
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        lstInterfaces = new javax.swing.JList<>();
        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        btnClose = new javax.swing.JButton();

        // Only this window is disposed on close; the stored device outlives it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Network Interfaces");
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jScrollPane1.setViewportView(lstInterfaces);

        // AbsoluteConstraints give a fixed x, y, width and height, with -1 meaning the preferred
        // size.
        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 410, 210));

        jLabel1.setFont(new java.awt.Font("Segoe UI", 0, 14)); // NOI18N
        jLabel1.setText("Select Network Interface and close");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, -1, -1));

        btnClose.setText("Save and Close");
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });
        jPanel1.add(btnClose);

        getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 280, 410, 40));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCloseActionPerformed
        // Routed through WINDOW_CLOSING so the dispose-on-close operation applies; the chosen device
        // is already stored, so nothing else is saved here.
        this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));                        
        
    }//GEN-LAST:event_btnCloseActionPerformed
    
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel.
        */
        try 
        {
            // Nimbus is used if it is installed; otherwise the default look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) 
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
        } catch (ClassNotFoundException ex) {
            // Each look-and-feel failure is only logged, and the window still opens.
            Logger.getLogger(FrmNetworkInterfaces.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(FrmNetworkInterfaces.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(FrmNetworkInterfaces.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(FrmNetworkInterfaces.class.getName()).log(Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The window is built on the event dispatch thread, as Swing requires.
                new FrmNetworkInterfaces().setVisible(true);
            }
        });
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnClose;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Holds only the label strings; the matching interfaces sit in selectables at the same index.
     */
    private javax.swing.JList<String> lstInterfaces;
    // End of variables declaration//GEN-END:variables
}
