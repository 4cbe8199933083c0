package com.prisazo.vertexconfigtool;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Test helper: starts the program once as its main() does, pointed at 127.0.0.1, starts the unit's
 * stand-in (stubs/VertexUnit.java) and works the windows as a user would, by their buttons' text.
 */
final class Gui {

    private static Process unit;
    private static BufferedWriter unitInput;
    private static final File UNIT_LOG = new File("target/stand-in.log");

    private Gui() {
    }

    /** The main window, started once for all tests; nothing is sent before a test acts. */
    static synchronized FrmMain main() throws Exception {
        if (FrmMain.GetInstance() == null) {
            FrmConnectionManager.unitSendToAddress = "127.0.0.1";
            FrmMain.main(new String[]{"127.0.0.1"});
            waitFor("the main window", () -> FrmMain.GetInstance() != null && FrmMain.GetInstance().isShowing());
        }
        return FrmMain.GetInstance();
    }

    /** (Re)starts the stand-in with its start-up settings and the given options, then reads it once. */
    static FrmMain startUnit(String... options) throws Exception {
        stopUnit();
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "stubs/VertexUnit.java"));
        command.addAll(List.of(options));
        long logStart = UNIT_LOG.length();
        unit = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(UNIT_LOG)).start();
        unitInput = new BufferedWriter(new OutputStreamWriter(unit.getOutputStream(), StandardCharsets.ISO_8859_1));
        FrmMain main = main();
        // the stand-in answers once its source is compiled and its socket bound
        long end = System.currentTimeMillis() + 30000;
        while (!unitLog().substring((int) logStart).contains("listening")) {
            if (System.currentTimeMillis() > end) {
                fail("the stand-in did not start");
            }
            Thread.sleep(100);
        }
        assertTrue(read(main), "the first Read after the stand-in started");
        return main;
    }

    /** Clicks Read and waits for the unit's answer and its product code. */
    static boolean read(FrmMain main) throws Exception {
        onEdt(() -> main.lbDips.setText(""));
        click(main, "Read");
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            if (readDone(main)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Since lbDips was emptied, the unit's answer and then its product code's have been parsed. */
    static boolean readDone(FrmMain main) throws Exception {
        return value(() -> main.lbConnectionStatus.getText()).startsWith("Last Connected") && !main.lbDips.getText().isEmpty()
                && noReplyPending();
    }

    /** No reply is awaited: an X reply has filled the form before its product code was asked for. */
    static boolean noReplyPending() {
        return VertexParser.responseType == VertexParser.RESPONSE_TYPE.None;
    }

    /** The unit's X reply as it stands, asked for from a socket of the test's own. */
    static byte[] unitReply() throws Exception {
        try (java.net.DatagramSocket socket = new java.net.DatagramSocket()) {
            socket.setSoTimeout(2000);
            byte[] ask = "^^VxX".getBytes(StandardCharsets.US_ASCII);
            socket.send(new java.net.DatagramPacket(ask, ask.length, java.net.InetAddress.getByName("127.0.0.1"), 4445));
            java.net.DatagramPacket reply = new java.net.DatagramPacket(new byte[2000], 2000);
            socket.receive(reply);
            return java.util.Arrays.copyOf(reply.getData(), reply.getLength());
        }
    }

    /** The stand-in's output over this build, where each command it received is a line. */
    static String unitLog() throws Exception {
        return Files.readString(UNIT_LOG.toPath(), StandardCharsets.ISO_8859_1);
    }

    static void stopUnit() throws Exception {
        if (unit != null) {
            unit.destroy();
            unit.waitFor();
            unit = null;
        }
    }

    /** Types a line on the stand-in's standard input. */
    static void typeOnUnit(String line) throws Exception {
        unitInput.write(line + "\n");
        unitInput.flush();
    }

    static <T> T value(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    static void onEdt(Runnable run) throws Exception {
        EventQueue.invokeAndWait(run);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Closes the window as its title-bar close does, on the event thread. */
    static void closeWindow(Window window) throws Exception {
        onEdt(() -> window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING)));
    }

    /** Clicks the button with this text in the window, on the event thread. */
    static void click(Container window, String text) throws Exception {
        AbstractButton button = find(window, AbstractButton.class, b -> text.equals(b.getText()));
        onEdt(button::doClick);
    }

    /** Clicks without waiting, for a button whose handler asks a question. */
    static void clickLater(Container window, String text) {
        EventQueue.invokeLater(() -> find(window, AbstractButton.class, b -> text.equals(b.getText())).doClick());
    }

    static <T extends Component> T find(Container root, Class<T> type, java.util.function.Predicate<T> match) {
        T found = search(root, type, match);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " found in " + root.getName());
        }
        return found;
    }

    private static <T extends Component> T search(Container root, Class<T> type, java.util.function.Predicate<T> match) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && match.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = search((Container) c, type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A control of the window that the program keeps private, read as the user sees it. */
    static <T> T control(Object window, String name, Class<T> type) throws Exception {
        java.lang.reflect.Field field = window.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return type.cast(field.get(window));
    }

    /** Waits for a showing window of this type, opened by the program. */
    static <T extends Window> T window(Class<T> type) throws Exception {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor("a " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found.set(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** Waits for a message or question and answers it with the button of this text. */
    static String answer(String buttonText) throws Exception {
        AtomicReference<JDialog> dialog = new AtomicReference<>();
        waitFor("a dialog", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && search((JDialog) w, JOptionPane.class, p -> true) != null) {
                    dialog.set((JDialog) w);
                    return true;
                }
            }
            return false;
        });
        String message = String.valueOf(find(dialog.get(), JOptionPane.class, p -> true).getMessage());
        click(dialog.get(), buttonText);
        return message;
    }
}
