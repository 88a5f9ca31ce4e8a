/*
 * Runs a Swing window that installs the server as a service or, when one is already installed,
 * uninstalls it. run() resolves paths through MergedPathResolver, reads the service lock file to
 * pick the mode, builds the form and validates it before showing it. In install mode each edit of
 * a checked field reruns revalidateGui, which colors fields through DecorationHelper and enables
 * the install button only when no error is found. The install action copies the fields into the
 * LaunchConfig held by ConfigAccessor, rechecks it with LaunchConfigValidator and hands it to
 * ServerServiceManager. run() must come first because it sets the frame, the lock file and the
 * wrapper jar.
 */
package com.garnolor.server.service.launcher.gui;

import com.garnolor.server.service.launcher.ServerServiceManager;
import com.garnolor.server.service.launcher.ServiceLockFile;
import com.garnolor.server.service.launcher.commons.StringUtil;
import com.garnolor.server.service.runtime.Launcher;
import com.garnolor.server.service.utils.ConsoleUtils;
import com.garnolor.server.service.utils.FilesystemUtils;
import com.garnolor.server.service.utils.GuiUtil;
import com.garnolor.server.service.utils.IWrapperPathResolver;
import com.garnolor.server.service.utils.LaunchConfig;
import com.garnolor.server.service.utils.LaunchConfigValidator;
import com.garnolor.server.service.utils.MergedPathResolver;
import com.garnolor.server.service.utils.ServiceException;
import com.garnolor.server.service.utils.SwingFileFilter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * GUI installer to configure / setup server service.
 * 
 */
public class GuiServerServiceInstaller {
	/**
	 * Prefilled into the name field, and used again in createBasicOptions when the configuration
	 * carries a blank service name.
	 */
	private static final String DEFAULT_SERVICE_NAME = "DQServerService";

    /**
     * Applied only in install mode, by setupInstallControls, when the configured JVM parameters
     * are null or blank; that method runs after createAdvancedInstallOptions, so it also replaces
     * a whitespace-only value.
     */
    private static final String DEFAULT_JAVA_OPTS = "-Xmx300M";
    
    /**
     * Final holder whose inner LaunchConfig can be swapped by checkServiceRunning, so readers
     * fetch the config through it each time instead of keeping their own copy.
     */
    private final ConfigAccessor ca;
    /**
     * Created in run() from the resolver's lock file directory; it stays null until then, so
     * checkServiceRunning must not be called earlier.
     */
    private ServiceLockFile svcLockFile;
    
    /**
     * Wrapper jar found by the resolver in run(); JreValidator passes it to the JRE directory
     * check.
     */
    private File serverWrapperJar;
    
    /**
     * Remembers each control's original colors and border the first time it is marked, so
     * markValid can restore them later.
     */
    private DecorationHelper decorationHelper = new DecorationHelper();
    
    private JFrame frame;
    private JButton btnInstall = new JButton("Install server service");
    private JButton btnUninstall = new JButton("Uninstall server service");
    private JTextField txSvcName = new JTextField(DEFAULT_SERVICE_NAME);
    private JLabel lblJavaOps = new JLabel("JVM arguments:");
    private JTextField txJavaOpts = new JTextField();
    private JLabel lblServerDir = new JLabel("Server directory:");
    private JTextField txServerDir = new JTextField();
    private JLabel lblServerConfigFile = new JLabel("Server configuration file:");
    private JTextField txServerConfigFile = new JTextField();    
    private JLabel lblLibsDir = new JLabel("Runtime libraries directory:");
    private JTextField txLibsDirectory = new JTextField();
    private JLabel lblLicenseFile = new JLabel("Licenses directory:");
    private JTextField txLicenseDirectory = new JTextField();
    private JLabel lblJreDir = new JLabel("JRE directory:");
    private JTextField txJreDir = new JTextField();

    /**
     * Status line next to the icon; setupInstallControls or setupUninstallControls sets its text
     * depending on the mode.
     */
    private JLabel lInfo = new JLabel("");
    
    /**
     * Keeps the last JRE result, so a caret move without a text change does not repeat the
     * directory check.
     */
    private JreValidator jreValidator = new JreValidator();
    
    public GuiServerServiceInstaller(LaunchConfig config) {
        this.ca = new ConfigAccessor(config);
    }
    
    /**
     * Label-style constraints: span sets gridwidth and gapy widens only the bottom inset, e.g.
     * gapy 5 gives a bottom inset of 8 and gapy 0 gives 3.
     */
    private GridBagConstraints constr(int x, int y, int span, int gapy) {
    	GridBagConstraints c = new GridBagConstraints();
    	c.gridx = x;
    	c.gridy = y;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 3 + gapy, 5);
        c.gridwidth = span;
        c.anchor = GridBagConstraints.WEST;
        
    	return c;
    }

    /**
     * Constraints for text fields: one column with small insets, so the field sits close to its
     * label and to its '...' button.
     */
    private GridBagConstraints constrEdit(int x, int y) {
    	GridBagConstraints c = new GridBagConstraints();
    	c.gridx = x;
    	c.gridy = y;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 5, 2, 1);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        
    	return c;
    }

    /**
     * No insets, so the '...' button touches the field to its left.
     */
    private GridBagConstraints constrButton(int x, int y) {
    	GridBagConstraints c = new GridBagConstraints();
    	c.gridx = x;
    	c.gridy = y;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        
    	return c;
    }
    
    /**
     * Called only when the mode is not UNINSTALL, after the option sections are built, so the text
     * and listeners act on already filled fields.
     */
    private void setupInstallControls(LaunchConfig launchConfig) {
        // configuration controls
        lInfo.setText("There's no installed server service.");
        
        // java options
        if (StringUtil.trimToNull(launchConfig.getJavaParams()) == null) {
            txJavaOpts.setText(DEFAULT_JAVA_OPTS);
        }
        
        // install action
        btnInstall.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fireInstallAction();
            }
        });
        
        // revalidate on every edit
        CaretListener listener = new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				revalidateGui();
			}
		};
		
        // A caret event fires on typing and also on mere cursor moves, so validation reruns often;
        // the JVM arguments and server directory fields get no listener and are not validated
        // here.
        txSvcName.addCaretListener(listener);
        txServerConfigFile.addCaretListener(listener);
        txLibsDirectory.addCaretListener(listener);
        txLicenseDirectory.addCaretListener(listener);
        txJreDir.addCaretListener(listener);
    }
    
    /**
     * Uninstall mode only: the form shows the locked configuration and the button removes the
     * service named there.
     */
    private void setupUninstallControls(LaunchConfig launchConfig) {
        lInfo.setText("There's installed service: '" + launchConfig.getServiceName() + "'");
        btnUninstall.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fireUninstallAction();
            }
        });
    }    
    
    /**
     * Builds the header row: the large icon in column 0 and the status label in column 1.
     */
    private Component createLeadingSection(JPanel parent) {
        JPanel section = new JPanel();
  	  GridBagLayout mgr = new GridBagLayout();
  	  GridBagConstraints gbc = constr(0, 0, 1, 0);
  	  gbc.anchor = GridBagConstraints.NORTH;
  	  mgr.setConstraints(section, gbc);
  	  mgr.columnWeights = new double[] {1, 1};
  	  
  	  section.setLayout(mgr);
  	  section.setSize(new Dimension(400, 100));
  	  section.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
  	  section.setAlignmentX(0);
  	  section.setAlignmentY(0);
  	  
  	  // A bottom inset of 67 (3 + 64) leaves space below the icon, and PAGE_START pins it to the
  	  // top of its cell.
  	  gbc = constr(0, 0, 1, 64);
  	  gbc.anchor = GridBagConstraints.PAGE_START;
      section.add(GuiUtil.createImagePane("images/server_big.gif", 64, 64, GuiServerServiceInstaller.class.getClassLoader()), gbc);
      
      section.add(lInfo, constr(1, 0, 1, 0));
      
      section.setSize(new Dimension(400, 70));
        
        return section;
    }
    
    /**
     * Returns a '...' button that opens a file chooser for the given field; on approval it writes
     * the canonical path back into the field and revalidates, while cancel leaves the field
     * untouched.
     */
    private JButton createFileSelectionButton(final String title, final JTextField control, final int selectionMode, final SwingFileFilter fileFilter) {
        JButton button = new JButton("...");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A blank field opens the chooser at its default directory; otherwise browsing
                // starts from the typed path.
                String sValue = StringUtil.trimToNull(control.getText());
                JFileChooser fileChooser = null;
                if (sValue != null) {
                    fileChooser = new JFileChooser(new File(sValue));
                } else {
                    fileChooser = new JFileChooser();
                }
                
                fileChooser.setDialogTitle(title);
                // -1 keeps the chooser's default selection mode
                if (selectionMode != -1) {
                    fileChooser.setFileSelectionMode(selectionMode);
                }
                
                if (fileFilter != null) {
                	fileChooser.setFileFilter(fileFilter);
                }
                
                if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                    control.setText(FilesystemUtils.toCanonicalPath(fileChooser.getSelectedFile()));
                    // Called explicitly so that the field's marking and the install button state
                    // follow the chosen path.
                    revalidateGui();
                }
            }
        });

        button.setMargin(new Insets(0, 5, 0, 5));
        button.setSize(40, 20);
        return button;
    }
    
    /**
     * Builds the service name, server directory, configuration file and licenses rows; fields and
     * buttons are editable only in install mode. Row 3 is left empty, and GridBagLayout gives an
     * empty row no height.
     */
    private Component createBasicOptions(JPanel panel, boolean editable, LaunchConfig launchConfig) {
      JPanel section = new JPanel();

  	  GridBagLayout mgr = new GridBagLayout();
  	  mgr.columnWeights = new double[] {0, 1, 0};
  	  section.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
      section.setLayout(mgr);
        
      // service name line
      section.add(new JLabel("Service name:"), constr(0, 0, 1, 5));
      section.add(txSvcName, constrEdit(1, 0));
      txSvcName.setEditable(editable);
      String name = StringUtil.trimToNull(launchConfig.getServiceName());
      if (name == null) {
    	 name = DEFAULT_SERVICE_NAME;
      }
      txSvcName.setText(name);
        
      // server dir line
      section.add(lblServerDir, constr(0, 1, 1, 5));
      section.add(txServerDir, constrEdit(1, 1));
      // The server directory comes from path detection in run(), so it is read-only in both modes.
      txServerDir.setEditable(false);
      String path = null;
	// run() has already rejected a null server directory; if canonicalization throws IOException,
	// the absolute path is shown instead.
	try {
		path = launchConfig.getServerDir().getCanonicalPath();
	} catch (IOException e) {
		path = launchConfig.getServerDir().getAbsolutePath();
	}
      txServerDir.setText(path);
      
      // server config line
      section.add(lblServerConfigFile, constr(0, 2, 1, 5));
      section.add(txServerConfigFile, constrEdit(1, 2));

      if (launchConfig.getServerConfigFile() != null) {
          txServerConfigFile.setText(FilesystemUtils.toCanonicalPath(launchConfig.getServerConfigFile()));
      }
      txServerConfigFile.setEditable(editable);
      JButton btn = createFileSelectionButton("Choose server" +
      		"configuration file", txServerConfigFile, JFileChooser.FILES_ONLY, SwingFileFilter.XML_FILE_FILTER); 
      section.add(btn, constrButton(2, 2)); 
      btn.setEnabled(editable);
      
      // license dir line
      section.add(lblLicenseFile, constr(0, 4, 1, 5));
      section.add(txLicenseDirectory, constrEdit(1, 4));

      if (launchConfig.getLicenseDir() != null) {
          txLicenseDirectory.setText(FilesystemUtils.toCanonicalPath(launchConfig.getLicenseDir()));
      }
      txLicenseDirectory.setEditable(editable);
      btn = createFileSelectionButton("Choose license files directory", txLicenseDirectory, JFileChooser.DIRECTORIES_ONLY, null);
      section.add(btn, constrButton(2, 4));
      btn.setEnabled(editable);

      return section;
    }
    
    /**
     * Builds the libraries, JRE and JVM argument rows in a titled box, and sets tooltips on every
     * label, including the labels placed in the basic section.
     */
    private Component createAdvancedInstallOptions(JPanel panel, boolean editable, LaunchConfig launchConfig) {
      JPanel section = new JPanel();
      section.setBorder(BorderFactory.createTitledBorder("Advanced settings"));
      GridBagLayout mgr = new GridBagLayout();
      mgr.columnWeights = new double[] {0, 1, 0};
      section.setLayout(mgr);
      
      // libs line
      section.add(lblLibsDir, constr(0, 0, 1, 5));
      section.add(txLibsDirectory, constrEdit(1, 0));
      if (launchConfig.getLibsDir() != null) {
    	  txLibsDirectory.setText(FilesystemUtils.toCanonicalPath(launchConfig.getLibsDir()));
      }
      txLibsDirectory.setEditable(editable);
      JButton btn = createFileSelectionButton("Choose runtime libraries directory", txLibsDirectory, JFileChooser.DIRECTORIES_ONLY, null);
      section.add(btn, constrButton(2, 0));
      btn.setEnabled(editable);
      
      // jre line
      section.add(lblJreDir, constr(0, 1, 1, 5));
      section.add(txJreDir, constrEdit(1, 1));
      txJreDir.setEditable(editable);
      if (launchConfig.getJreDir() != null) {
    	  txJreDir.setText(FilesystemUtils.toCanonicalPath(launchConfig.getJreDir()));
      }
      btn = createFileSelectionButton("Select JRE directory", txJreDir, JFileChooser.DIRECTORIES_ONLY, null);
      section.add(btn, constrButton(2, 1));
      btn.setEnabled(editable);

      // java ops line
      section.add(lblJavaOps, constr(0, 2, 1, 5));
      section.add(txJavaOpts, constrEdit(1, 2));
      txJavaOpts.setEditable(editable);
      // A blank but non-null value is set here and then replaced by DEFAULT_JAVA_OPTS in install
      // mode.
      if (launchConfig.getJavaParams() != null) {
          txJavaOpts.setText(launchConfig.getJavaParams());
      }
      
      // add tooltips
      lblJavaOps.setToolTipText("Additional JVM arguments to be passed to the java when starting the server.");
      lblServerDir.setToolTipText("Product server directory. Default value is: '<product>/runtime/server'");
      lblServerConfigFile.setToolTipText("Server configuration file. Default file is: '<product>/runtime/server/etc/default.serverConfig'");
      lblLibsDir.setToolTipText("Product libraries location. Product default location is '<product>/runtime/lib')");
      lblLicenseFile.setToolTipText("Location containing license files. Default server license lookup path is: '<product>/runtime/license_keys'");
      lblJreDir.setToolTipText("Java runtime environment to use to run the server. Default product JREs are: '<product>/[jre|jre64]'");
      
      return section;
    }
    
    /**
     * Stacks the header, basic options, advanced options and action button in one column; it reads
     * the mode, so checkServiceRunning must have run first.
     */
    private Container createControls() {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        panel.setAlignmentX(0);
        panel.setAlignmentY(0);
        
        GridBagLayout gbl = new GridBagLayout();
        gbl.columnWeights = new double[] {1};
        panel.setLayout(gbl);
        
        Component section = createLeadingSection(panel);
        panel.add(section, constr(0, 0, 1, 0));
        
        LaunchConfig launchConfig = ca.getLaunchConfig();
    	// Fields are editable only in INSTALL mode; in UNINSTALL mode they just display the locked
    	// configuration.
    	boolean editable = Launcher.InstallMode.INSTALL.equals(launchConfig.getMode());
    	
    	Component basic = createBasicOptions(panel, editable, launchConfig);
    	panel.add(basic, constr(0, 1, 1, 5));
    	
    	Component adv = createAdvancedInstallOptions(panel, editable, launchConfig);
    	panel.add(adv, constr(0, 2, 1, 5));
    	
        // Only UNINSTALL selects the uninstall button; any other mode gets the install button and
        // live validation.
        if (Launcher.InstallMode.UNINSTALL.equals(launchConfig.getMode())) {
            panel.add(btnUninstall, constr(0, 3, 1, 5));
            setupUninstallControls(launchConfig);
        } else {
            panel.add(btnInstall, constr(0, 3, 1, 5));
            setupInstallControls(launchConfig);
        }
        
        return panel;
    }
    
    /**
     * Blank or whitespace-only text becomes null, so the config gets no path rather than a File
     * with an empty name.
     */
    private File stringToFileOrNull(String value) {
    	File f = null;
    	String trimmed = StringUtil.trimToNull(value);
    	if (trimmed != null) {
    		f = new File(trimmed);
    	}
    	
    	return f;
    }
    
    /**
     * Runs the core pre-run checks that the service manager relies on. The GUI checks are expected
     * to have caught any error already, so a failure here prints the core errors to the console
     * and throws instead of showing a dialog.
     */
    private void ensureRuntimeValidations(LaunchConfig launchConfig, IWrapperPathResolver pathResolver) {
    	List<String> errors = new ArrayList<>();
    	LaunchConfigValidator.validateBeforeRun(launchConfig, pathResolver, errors);
    	if (errors.size() > 0) {
    		ConsoleUtils.reportProblems(errors);
    		throw new IllegalStateException("GUI validations inconsistent with service installer, see core errors above.");
    	}
    }
    
    /**
     * Reached only from the install button, which revalidateGui enables only when the GUI checks
     * pass. The field values overwrite the shared config, a resolver is built from that updated
     * config, and the service is installed and then started.
     */
    private void fireInstallAction() {
        String serviceName = txSvcName.getText();
        
        LaunchConfig launchConfig = ca.getLaunchConfig();
    	// JVM parameters and service name are stored as typed, without trimming; the path fields
    	// go through stringToFileOrNull.
    	launchConfig.setJavaParams(txJavaOpts.getText());
    	launchConfig.setServiceName(txSvcName.getText());
    	launchConfig.setJreDir(stringToFileOrNull(txJreDir.getText()));
    	launchConfig.setLibsDir(stringToFileOrNull(txLibsDirectory.getText()));
    	launchConfig.setLicenseDir(stringToFileOrNull(txLicenseDirectory.getText()));
    	launchConfig.setServerConfigFile(stringToFileOrNull(txServerConfigFile.getText()));
    	
    	MergedPathResolver mpr = new MergedPathResolver(launchConfig, new File("."));
    	ensureRuntimeValidations(launchConfig, mpr);
    	
    	ServerServiceManager ssm = new ServerServiceManager(launchConfig, mpr);
        try {
            ssm.install();
        } catch (ServiceException e) {
            JOptionPane.showMessageDialog(frame, "Problem installing service:\n" + e.getMessage() + "\n(Check that service name is unique)\n", "Error installing service", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        try {
            ssm.start();
        } catch (ServiceException e) {
            // A start failure is reported but still ends the process with status 0, just as
            // success does below.
            JOptionPane.showMessageDialog(frame, "Service installed, but failed to start (see log for details):\n" + e.getMessage(), "Error starting service", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        
        JOptionPane.showMessageDialog(frame, "Server service '" + serviceName + "' sucessfully installed.", "Success", JOptionPane.INFORMATION_MESSAGE);
        System.exit(0);
    }

    /**
     * Uses the configuration read from the lock file, not the text fields, which are read-only in
     * this mode. Both a ServiceException and success end the process with status 0.
     */
    private void fireUninstallAction() {
        String serviceName = txSvcName.getText();
        
        try {
        	LaunchConfig launchConfig = ca.getLaunchConfig();
        	MergedPathResolver mpr = new MergedPathResolver(launchConfig, new File("."));
        	ensureRuntimeValidations(launchConfig, mpr);

        	ServerServiceManager ssm = new ServerServiceManager(launchConfig, mpr);
            ssm.uninstall();
        } catch (ServiceException e) {
            JOptionPane.showMessageDialog(frame, "Problem installing service:\n" + e.getMessage(), "Error uninstalling service", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        
        JOptionPane.showMessageDialog(frame, "Server service '" + serviceName + "' removed.", "Success", JOptionPane.INFORMATION_MESSAGE);
        System.exit(0);
    }

    /**
     * Picks the mode: a config found in the lock file replaces the current one and switches to
     * UNINSTALL, while no config keeps the current one in INSTALL mode. An IOException becomes an
     * IllegalStateException, which aborts run().
     */
    private void checkServiceRunning() {
        try {
            LaunchConfig lockedConfig = svcLockFile.readLockedConfig();
            if (lockedConfig != null) {
            	lockedConfig.setMode(Launcher.InstallMode.UNINSTALL);
            	ca.setLaunchConfig(lockedConfig);
            } else {
            	ca.getLaunchConfig().setMode(Launcher.InstallMode.INSTALL);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read locked config, check user rights: " + e.getMessage());
        }
    }
    
    /**
     * Same rule as stringToFileOrNull: blank text gives null, and that null is passed on to the
     * validators.
     */
    private File createFileOrNull(String fileName) {
    	String trimmed = StringUtil.trimToNull(fileName);
    	if (trimmed == null) {
    		return null;
    	}
    	
    	return new File(trimmed);
    }
    
    /**
     * A non-null error colors the control, sets the error as its tooltip and adds it to errors; a
     * null error restores the stored look and clears the tooltip.
     */
    private void setupValidationToControl(JComponent component, String error, Collection<String> errors) {
    	if (error != null) {
    		decorationHelper.markInvalid(component, error);
    		errors.add(error);
    	} else {
    		decorationHelper.markValid(component);
    	}
    }
    
    /**
     * Acts only in INSTALL mode, so the uninstall form keeps its default look. Each checked field
     * is marked on its own and all errors go into one list; the install button is enabled only
     * when that list ends up empty, e.g. a blank service name alone disables it.
     */
    private void revalidateGui() {
    	if (Launcher.InstallMode.INSTALL.equals(ca.getLaunchConfig().getMode())) {
    		List<String> messages = new ArrayList<>();
    		
    		String trimmedName = StringUtil.trimToNull(txSvcName.getText());
    		String nameError = null;
    		if (trimmedName == null) {
    			nameError = "Service name must not be empty";
    		}
    		
    		setupValidationToControl(txSvcName, nameError, messages);
    		
    		File f = createFileOrNull(txServerConfigFile.getText());
    		setupValidationToControl(txServerConfigFile, LaunchConfigValidator.validateServerConfigFile(f), messages);
    		
    		f = createFileOrNull(txLibsDirectory.getText());
    		setupValidationToControl(txLibsDirectory, LaunchConfigValidator.validateRuntimeLibrariesDirectory(f), messages);

    		f = createFileOrNull(txLicenseDirectory.getText());
    		setupValidationToControl(txLicenseDirectory, LaunchConfigValidator.validateLicensesDirectory(f), messages);

    		// The JRE check runs last and adds its messages through its own caching logic.
    		jreValidator.validate(messages);
    		
    		btnInstall.setEnabled(messages.size() == 0);
    	}
    }
    
    /**
     * Must be called once to start the window: it fills the config from detected paths, decides
     * the mode, and then builds and shows the frame.
     */
    public void run() {
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName()); // use cross-platform look and feel
        } catch (Exception e) {
            System.err.println("Error setting native LAF: " + e);
        }

        MergedPathResolver mpr = new MergedPathResolver(ca.getLaunchConfig(), new File("."));
        
        // reconfigure with detected paths
        mpr.toConfig(ca.getLaunchConfig());
        if (ca.getLaunchConfig().getServerDir() == null) {
        	throw new IllegalStateException("Cannot locate usable server directory");
        }
        
        serverWrapperJar = mpr.getServiceWrapperJar();
        svcLockFile = new ServiceLockFile(mpr.getLockFileDirectory());
        // Must come before createControls, which reads the mode set here and may read a replaced
        // config.
        checkServiceRunning();
        
        frame = new JFrame();
        frame.setResizable(true);
        frame.setTitle("Server service manager");
        frame.setIconImage(GuiUtil.createImage("images/server.gif", GuiServerServiceInstaller.class.getClassLoader()));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        Container inner = createControls();
        frame.setContentPane(inner);
         
        frame.pack();
        
        Dimension dim = frame.getSize();
        // Keeps the packed height but fixes the width at 700 pixels.
        frame.setSize(new Dimension(700, dim.height));
        
        GuiUtil.centerOnScreen(frame);

        // perform validations
        revalidateGui();
        
        frame.setVisible(true);
     }

    
    /**
     * Mutable holder that lets checkServiceRunning swap the config while the rest of the code
     * keeps a single reference to the holder.
     */
    private static class ConfigAccessor {
    	private LaunchConfig launchConfig;

    	private ConfigAccessor(LaunchConfig initial) {
    		this.launchConfig = initial;
    	}

		public void setLaunchConfig(LaunchConfig config) {
			this.launchConfig = config;
		}
    	
		private LaunchConfig getLaunchConfig() {
    		return launchConfig;
    	}
    }
    
    /**
     * Validates the JRE directory, running the full check only when its value changes.
     */
    private class JreValidator {
    	/**
    	 * Raw text last checked in full; it is reset to null on blank input, so the next non-blank
    	 * value is checked again.
    	 */
    	private String lastValue;
    	/**
    	 * Error from the last check, or null when the JRE directory passed.
    	 */
    	private String lastError;

    	private void validate(List<String> messages) {
    		String cValue = StringUtil.trimToNull(txJreDir.getText());
    		// Blank input is reported as an error without touching the filesystem.
    		if (cValue == null) {
    			lastError = "Missing JRE";
    			lastValue = null;
    			messages.add(lastError);
    		} else if ((cValue.equals(lastValue))) {
    			if (lastError != null) {
    				messages.add(lastError);
    			}
    		} else {
    			lastValue = txJreDir.getText();
    			File f = createFileOrNull(lastValue);
        		// Full check of the directory, which also receives the wrapper jar found in run().
        		lastError = LaunchConfigValidator.validateJreDirectory(f, serverWrapperJar);
    		}
    		// Colors the JRE field from lastError, so a cached result is also shown on the field.
    		setupValidationToControl(txJreDir, lastError, messages);
    	}
    }
}
