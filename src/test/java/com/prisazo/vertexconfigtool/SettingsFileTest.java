/*
 * Runs a round trip through the main window against a running unit. It sets several settings, one
 * Save at a time, writes them to a file with Save Settings, restarts the unit, then uses Load
 * Settings and checks that both the unit and the form are back at the saved values. A second test
 * checks that a file of the wrong length, or a file that does not exist, is refused with nothing
 * written to the unit. chooseFile answers each file dialog, and every step waits on VertexData or
 * the form rather than on the click returning.
 */
package com.prisazo.vertexconfigtool;

import static com.prisazo.vertexconfigtool.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** Save Settings and Load Settings in the main window, against the unit's stand-in. */
class SettingsFileTest {

    @AfterAll
    static void stop() throws Exception {
        // Each test calls startUnit itself; stopUnit runs once after all of them.
        stopUnit();
    }

    /** Waits for the program's file dialog, picks the file (or keeps the one offered) and approves. */
    private static File chooseFile(File file) throws Exception {
        AtomicReference<JFileChooser> chooser = new AtomicReference<>();
        // Polls until a showing JDialog exists and takes the first JFileChooser inside it.
        waitFor("a file dialog", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JFileChooser found = find((JDialog) w, JFileChooser.class, c -> true);
                    chooser.set(found);
                    return true;
                }
            }
            return false;
        });
        // With a null file, whatever file the dialog already holds is kept, so the caller can
        // check the name the program offered; the selection is read before approveSelection.
        return value(() -> {
            if (file != null) {
                chooser.get().setSelectedFile(file);
            }
            File chosen = chooser.get().getSelectedFile();
            chooser.get().approveSelection();
            return chosen;
        });
    }

    @Test
    void savedSettingsLoadBackIntoARestartedUnit() throws Exception {
        FrmMain main = startUnit();
        JComboBox<?> hours = control(main, "cbTimeZoneHours", JComboBox.class);
        JComboBox<?> mins = control(main, "cbTimeZoneMins", JComboBox.class);
        // one setting at a time, as each save re-reads the unit and refills the form
        onEdt(() -> main.tbUnitNumber.setText("424242"));
        click(main, "Save");
        // The tests treat fSaving as non-null while a write is under way, so each wait also
        // requires it to be null before the next Save starts.
        waitFor("the unit number", () -> "424242".equals(VertexData.unitNumber) && VertexInterfacing.fSaving == null);
        onEdt(() -> {
            hours.setSelectedItem("-3");
            mins.setSelectedItem("30");
        });
        click(main, "Save Time Zone");
        // Set back to "0" after the click, so "-3" can only return through the re-read of the
        // unit, not from the edit itself.
        onEdt(() -> hours.setSelectedItem("0"));
        waitFor("the time zone", () -> "-3".equals(hours.getSelectedItem()) && VertexInterfacing.fSaving == null);
        value(() -> {
            main.tbDNS.setText("9.9.9.9");
            // Only the last octet is typed; the other three stay from the unit's 192.168.1.x
            // address, which gives 192.168.1.254.
            main.tbGatewayIP4.setText("254");
            control(main, "btnSaveDNS", JButton.class).doClick();
            control(main, "btnSaveGatewayIP", JButton.class).doClick();
            return null;
        });
        waitFor("the addresses", () -> "9.9.9.9".equals(VertexData.dnsAddress) && "192.168.1.254".equals(VertexData.gatewayIPAddress) && VertexInterfacing.fSaving == null);
        Thread.sleep(2000);
        onEdt(() -> {
            main.rbSerial.setSelected(true);
            main.rb38400.setSelected(true);
        });
        click(main, "Save Output");
        // Baud "3" is the code kept for 38400; VertexUnit stores '3' for any BAUD argument that
        // starts with neither '9' nor '1'.
        waitFor("serial at 38400", () -> VertexData.outputMode == 'S' && "3".equals(VertexData.baud) && VertexInterfacing.fSaving == null);
        click(main, "End of Call");
        click(main, "Detailed Records");
        // End of Call is stream mode 'E'.
        waitFor("the data output", () -> VertexData.detailed && VertexData.streamMode == 'E');
        onEdt(() -> main.tbDups.setSelectedItem("6"));
        // Six duplicates is code 3, just as four is code 2 in ParserRulesTest; in both cases the
        // shown count is twice the code.
        waitFor("dups", () -> VertexData.dups == 3 && !FrmMain.Loading);
        Gui.read(main);

        // The expected name is VertexUnit's start-up serial 01 23 45 67 89 AB, formatted as the
        // parser formats it; deleting it first means the wait below only sees this run's file.
        Files.deleteIfExists(new File("ConfigSettings", "01-234567-89-ab").toPath()); // an earlier run's
        clickLater(main, "Save Settings");
        File saved = chooseFile(null);
        assertEquals("01-234567-89-ab", saved.getName(), "named by serial number");
        assertEquals(new File("ConfigSettings").getAbsoluteFile(), saved.getParentFile());
        // written whole: the text ends with the newline of its last line
        waitFor("the file", () -> saved.exists() && Files.readString(saved.toPath()).endsWith("\n"));
        String text = Files.readString(saved.toPath());
        // split drops trailing empty strings, so the final newline does not add a 28th element.
        assertEquals(27, text.split("\n").length);
        // In order: serial, firmware "145 (G)" (45 plus 100, letter G), voice channels 4, the unit
        // number set above, a flag, and the unit MAC from VertexUnit's start-up settings.
        assertTrue(text.startsWith("01-234567-89-ab\n145 (G)\n4\n424242\nfalse\n00-20-4A-12-34-56\n"), text);
        // 142 is the -3:30 time zone (128 + 14 quarter hours), next to the DNS address set above
        // and stream mode 'E'.
        assertTrue(text.contains("\n3520\n9.9.9.9\n142\nfalse\nE\n"), text);

        // a restarted unit is back at its start-up settings
        startUnit();
        assertEquals("000001", VertexData.unitNumber);

        clickLater(main, "Load Settings");
        // The saved File is handed to the dialog, so the path does not depend on the folder the
        // dialog opens in.
        chooseFile(saved);
        // no Read: Load re-reads the unit once its writes have landed, and the form shows that reply
        waitFor("the saved settings read back into the form", () -> value(() -> VertexInterfacing.fSaving == null
                && "424242".equals(main.tbUnitNumber.getText()) && "9.9.9.9".equals(main.tbDNS.getText()) && "254".equals(main.tbGatewayIP4.getText())
                && "-3".equals(hours.getSelectedItem()) && "30".equals(mins.getSelectedItem()) && main.rbSerial.isSelected() && main.rb38400.isSelected()
                && main.rbEndOfCall.isSelected() && main.ckbDetailed.isSelected() && "6".equals(main.tbDups.getSelectedItem())));
        // The unit itself now holds the loaded values, not only the form.
        assertEquals("424242", VertexData.unitNumber);
        assertEquals("3", VertexData.baud);
    }

    @Test
    void aFileWithoutTwentySevenLinesChangesNothing() throws Exception {
        FrmMain main = startUnit();
        File bad = new File("ConfigSettings", "short.txt");
        // Four lines instead of 27, so the program must show a message naming the file and write
        // nothing.
        Files.writeString(bad.toPath(), "01-234567-89-ab\n145 (G)\n4\n777777\n");
        clickLater(main, "Load Settings");
        chooseFile(bad.getAbsoluteFile());
        assertTrue(answer("OK").contains("short.txt"));
        assertEquals("000001", main.tbUnitNumber.getText());
        assertNull(VertexInterfacing.fSaving, "nothing was written to the unit");
        // A fresh read confirms the unit is still at 000001.
        assertTrue(Gui.read(main));
        assertEquals("000001", VertexData.unitNumber);

        File missing = new File("ConfigSettings", "missing.txt").getAbsoluteFile();
        // Deleted first so that the name is sure to point at no file.
        Files.deleteIfExists(missing.toPath());
        clickLater(main, "Load Settings");
        chooseFile(missing);
        assertTrue(answer("OK").contains("missing.txt"), "a missing file is refused the same way");
    }
}
