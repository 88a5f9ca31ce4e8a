/*
 * Opens the Swing service manager window on a prepared server folder and inspects what it shows.
 * config builds the folder with the launcher files, open runs the installer and finds its visible
 * frame by title, collect flattens the component tree on the event thread, and find picks one
 * component by type and text. With no lock file the window must be in install mode. After a lock
 * file is written for a service, a window opened with a bare config must be in uninstall mode.
 */
package com.garnolor.server.service.launcher.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.server.service.launcher.ServiceLockFile;
import com.garnolor.server.service.runtime.Launcher;
import com.garnolor.server.service.utils.LaunchConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs under a display (the build's test command uses Xvfb).
 */
class GuiServerServiceInstallerTest {

    @TempDir
    Path tmp;

    /**
     * Set by open and disposed after each case, so the next case cannot pick up an old visible
     * frame with the same title.
     */
    private Frame frame;

    @AfterEach
    void closeWindow() {
        if (frame != null) {
            frame.dispose();
        }
    }

    /**
     * A server folder that passes validation, and an empty licences folder.
     */
    LaunchConfig config() throws Exception {
        Path server = tmp.resolve("server");
        for (String file : new String[] { "launcher/win32/jsl.exe", "launcher/win64/jsl.exe", "launcher/cif-server-service-wrapper.jar" }) {
            Files.createDirectories(server.resolve(file).getParent());
            Files.createFile(server.resolve(file));
        }
        LaunchConfig config = new LaunchConfig();
        config.setServerDir(server.toFile());
        config.setLicenseDir(Files.createDirectories(tmp.resolve("license_keys")).toFile());
        return config;
    }

    List<JComponent> open(LaunchConfig config) throws Exception {
        new GuiServerServiceInstaller(config).run();
        // getFrames also returns frames of earlier runs; only a visible one with the manager's
        // title is taken, and the last such frame wins.
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible() && "Server service manager".equals(f.getTitle())) {
                frame = f;
            }
        }
        assertNotNull(frame);
        List<JComponent> components = new ArrayList<>();
        // The tree is read on the event dispatch thread, and invokeAndWait blocks until the list
        // is full.
        SwingUtilities.invokeAndWait(() -> collect(frame, components));
        return components;
    }

    static void collect(Container container, List<JComponent> out) {
        for (Component c : container.getComponents()) {
            if (c instanceof JComponent) {
                out.add((JComponent) c);
            }
            // JComponent is itself a Container, so panels nested at any depth are searched too.
            if (c instanceof Container) {
                collect((Container) c, out);
            }
        }
    }

    static <T extends JComponent> T find(List<JComponent> components, Class<T> type, String text) {
        for (JComponent c : components) {
            // Only buttons, labels and text fields have text to compare; for any other component t
            // is null and it is skipped.
            String t = c instanceof JButton ? ((JButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText()
                    : c instanceof JTextField ? ((JTextField) c).getText() : null;
            // The match is a case-sensitive substring check, so "Install server service" does not
            // match "Uninstall server service"; the first hit in tree order is returned, or null.
            if (type.isInstance(c) && t != null && t.contains(text)) {
                return type.cast(c);
            }
        }
        return null;
    }

    @Test
    void installModeMarksTheLicenceFolderAndDisablesInstall() throws Exception {
        LaunchConfig config = config();
        List<JComponent> components = open(config);

        JButton install = find(components, JButton.class, "Install server service");
        assertFalse(install.isEnabled());
        // The field is found by the canonical path of the licence folder, which is the text it
        // shows.
        JTextField licences = find(components, JTextField.class, config.getLicenseDir().getCanonicalPath());
        // The empty licence folder adds a warning tooltip, but the field stays editable so the
        // folder can be changed.
        assertTrue(licences.getToolTipText().contains("does not seem to contain any license PLF files"), licences.getToolTipText());
        assertTrue(licences.isEditable());
        assertNotNull(find(components, JLabel.class, "There's no installed server service."));
    }

    @Test
    void uninstallModeWhenAServiceIsInstalled() throws Exception {
        LaunchConfig locked = config();
        locked.setServiceName("Installed");
        locked.setMode(Launcher.InstallMode.INSTALL);
        // Writing the lock into the launcher folder is what makes the next window open in
        // uninstall mode.
        new ServiceLockFile(locked.getServerDir().toPath().resolve("launcher").toFile()).lock(locked);

        // This config holds only the server folder, so the name and mode shown must come from the
        // lock file.
        LaunchConfig current = new LaunchConfig();
        current.setServerDir(locked.getServerDir());
        List<JComponent> components = open(current);

        assertTrue(find(components, JButton.class, "Uninstall server service").isEnabled());
        assertNotNull(find(components, JLabel.class, "There's installed service: 'Installed'"));
        // The field showing the installed name is read-only in this mode.
        assertFalse(find(components, JTextField.class, "Installed").isEditable());
        // In uninstall mode the install button is not created at all, so find returns null.
        assertEquals(null, find(components, JButton.class, "Install server service"));
    }
}
