/*
 * Builds a Swing window that writes a PARI/GP script for the chosen approximant, runs PARI/GP on
 * it in a background thread, then turns the resulting data files into a gnuplot plot. Start
 * validates the form, picks a unique session name, assembles the script from a header, a template
 * in the pari folder and a call line, starts a log, puts a session tag at the top of the list and
 * launches WorkThread. Create plot reads every tag in the list, writes a gnuplot script for the
 * selected polynomial files and opens the output in the configured viewer. The approximant
 * dropdown index selects rows in polNumber, resPolNumber, polColors and the name and script
 * tables, so all of them must keep the same order.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.DefaultEditorKit;

/**
 * Hermite-Padé Approximant Computation diagrams
 * @version 1.3
 */
public class HEPAComp extends JFrame {
  /**
   * The frame is created on the event dispatch thread because the constructor builds the whole
   * Swing tree and shows it.
   */
  public static void main(String data[]) {
    SwingUtilities.invokeLater(new Runnable() {
                                 public void run() {
                                   new HEPAComp();
                                 }
                               }
                              );
  } // end main()

  // START CLASS CONSTANTS - PROPERTIES //////////////
  private String ud = System.getProperty("user.dir");
  /**
   * The platform separators are resolved once and reused for every path and every line written to
   * the console, the scripts and the logs.
   */
  private String fs = System.getProperty("file.separator");
  /**
   * Every script, log, plot file and console message ends its lines with this separator. Generated
   * files therefore follow the host platform's line endings.
   */
  private String ls = System.getProperty("line.separator");
  /**
   * Script templates are looked up here by algorithm letter plus approximant type, so the matrix
   * HEPA template is read from pari/xHEPA.gp.
   */
  private String pariDir = ud + fs + "pari" + fs;
  /**
   * Receives every session's .gp script, .log file, .gpd and .gpt data, and every Result_ .plt
   * script and plot. The constructor creates the folder.
   */
  private String outputDir = ud + fs + "output" + fs;
  /**
   * The same folder as a File. It is the working directory of every child process and the folder
   * the Add chooser opens in.
   */
  private File output;

  // END CLASS CONSTANTS - PROPERTIES //////////////////////////

  // START CLASS VARIABLES ////////////////////////////////////
  private String parigp_command = "";
  /**
   * These stay as empty strings if config.ini cannot be read, and then ProcessBuilder has no
   * usable program to start.
   */
  private String gnuplot_command = "";
  private String fileview_command = "";

  /**
   * Used only for the four random digits at the end of automatic session names.
   */
  private Random rnd = new Random(System.currentTimeMillis());

  private Color backClr = new Color(238, 238, 238); // panel background color
  private Font lblFont = new Font("SansSerif", Font.PLAIN, 12); // main UI font
  private Font monoFont = new Font("Monospaced", Font.PLAIN, 12); // other UI fonts
  private Font monoFont2 = new Font("Monospaced", Font.PLAIN, 14); // other UI fonts
  private SimpleDateFormat logDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // for computations log
  /**
   * Gives each plot file a sortable Result_ timestamp with one-second resolution.
   */
  private SimpleDateFormat resDate = new SimpleDateFormat("yyyyMMdd_HHmmss"); // for plot file name

  /**
   * These controls are fields because the listeners read them later. Labels and buttons that are
   * never read again stay local to the constructor.
   */
  private JComboBox<String> cmbAppr, cmbAlg, cmbInf;
  private JComboBox<String> cmbRange, cmbType;
  /**
   * The function dropdowns are editable, so whatever text the user types is written verbatim into
   * the PARI/GP script.
   */
  private MyComboBox cmbF, cmbG, cmbH;
  private MyTextField textName, textPrec, textDegr, textMultAppr, textSeries, textMem;
  private MyTextField textX, textX2, textY, textY2;
  private JCheckBox chkName, chkMultAppr, chkSeries;
  private JButton btnStart, btnStop;
  /**
   * Each list entry is a session tag of the form name::approximant index::result count::flag
   * digits::description. plotCreateCommand and PlotPolynomialsListener take it apart by splitting
   * on "::".
   */
  private MyList list;
  private DefaultListModel<String> listModel;

  /**
   * Holds the most recently started PARI/GP process. WorkThread sets it and compStopListener
   * destroys it. It is null until the first Start and is never cleared afterwards.
   */
  private Process prPari = null;
  private MyTextArea textArea;

  // END CLASS VARIABLES /////////////////////////////////////////

  // START COMPUTATION CONSTANTS - PROPERTIES ///////////////////////////////

  // 0: PADE, 1: HEPA, 2: MHEPA, 3: TPPA, 4: TPPB, 5: HEPAD, 6: HEPAS, 7: MHEPAS
  private int[] polNumber = {2, 3, 4, 2, 2, 3, 3, 4};
  /**
   * Both arrays are indexed like the approximant dropdown. polNumber is how many polynomials an
   * approximant has and how many degrees a non-diagonal input needs. resPolNumber is how many
   * result files q0, q1 and so on are converted and plotted, so HEPAD computes 3 polynomials but
   * plots 1. Each polColors row has exactly resPolNumber entries.
   */
  private int[] resPolNumber = {2, 3, 4, 2, 2, 1, 1, 2};

  // Q flags - names of the output files
  private String[] polNames = {"q0", "q1", "q2", "q3"};

  // plot colors, indexed by approximant type and then by polynomial
  private String[][] polColors = {
                                   { "blue",  "red"},
                                   { "blue",  "red",   "black"},
                                   { "blue",  "red",   "black",        "green"},
                                   { "blue",  "red"},
                                   { "blue",  "red"},
                                   { "dark-magenta"},
                                   { "dark-cyan"},
                                   { "dark-cyan",         "orange"}
                                 };

  // END COMPUTATION CONSTANIS /////////////////////////////////////////////

  private HEPAComp() {
    // Sets the US locale as the default for everything created after this point, including the
    // dialogs and formatted text.
    Locale.setDefault(Locale.US);
    try {
      // On Windows the system look is used and both monospaced fonts are switched to bold. This
      // runs before any MyTextField or MyTextArea is built, so they all pick up the bold fonts.
      if(System.getProperty("os.name").toLowerCase().contains("windows")) {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        monoFont = new Font("Monospaced", Font.BOLD, 12);
        monoFont2 = new Font("Monospaced", Font.BOLD, 14);
      } else {
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      }
      // Metal's bold default is turned off on both paths, so even a failed look-and-feel change
      // still leaves plain label text.
      UIManager.put("swing.boldMetal", Boolean.FALSE);
    } catch(Exception ex) {
      UIManager.put("swing.boldMetal", Boolean.FALSE);
    }
    // Many tooltips are long multi-line HTML, so they appear after half a second and stay up for a
    // minute instead of the shorter Swing default.
    ToolTipManager.sharedInstance().setInitialDelay(500);
    ToolTipManager.sharedInstance().setDismissDelay(60 * 1000);

    // read from property text file
    try {
      // config.ini is read from the working directory and must supply all three command keys. Any
      // failure, including a missing key, ends in the error dialog below and the window still
      // opens.
      Properties properties = new Properties();
      FileInputStream configStream = new FileInputStream(ud + fs + "config.ini");
      properties.load(configStream);
      configStream.close();

      this.parigp_command = properties.getProperty("parigp_command");
      this.gnuplot_command = properties.getProperty("gnuplot_command");
      this.fileview_command = properties.getProperty("fileview_command");

      // A command starting with "." is taken as relative and prefixed with the working directory,
      // so "./gp/gp" becomes user.dir + separator + "./gp/gp". Absolute commands are used
      // unchanged.
      if(this.parigp_command.startsWith("."))
        this.parigp_command = ud + fs + this.parigp_command;
      if(this.gnuplot_command.startsWith("."))
        this.gnuplot_command = ud + fs + this.gnuplot_command;
      if(this.fileview_command.startsWith("."))
        this.fileview_command = ud + fs + this.fileview_command;

    } catch(Exception ex) {
      JOptionPane.showMessageDialog(this, "Could not load properties from " + ud + fs + "config.ini",
                                    "Error", JOptionPane.ERROR_MESSAGE);
    }

    // MAIN FORM //////////////////////////////////////////////////////////
    // START VISUAL CONTROLS - DIMENSIONS /////////////////////////////////
    Dimension dimZero = new Dimension(0, 0);

    // START LINES - PROGRAM CODE ///////////////////////////////////////////////
    Dimension dimTiny = new Dimension(50, 25); // for names of function dropdowns
    // These are preferred sizes only. SpringLayout positions each component from its constraints,
    // and the EAST constraints below stretch the dropdowns and the list beyond these widths.
    Dimension dimSmall = new Dimension(65, 25);
    Dimension dimNarrow = new Dimension(70, 25); // for textboxes with values
    Dimension dimMedium = new Dimension(85, 25); // for check boxes

    Dimension dimWide = new Dimension(135, 25); // for labels and buttons
    Dimension dimXWide = new Dimension(210, 25); // for the session name textbox
    Dimension dimLong = new Dimension(300, 25); // for dropdowns

    Dimension dimFunc = new Dimension(500, 25); // for textboxes with functions
    Dimension dimList = new Dimension(500, 100); // for lists
    Dimension dimPanel = new Dimension(500, 720); // for scroll window
    // END LINES - PROGRAM CODE


    // START VISUAL CONTROLS - PROPERTIES //////////////////////////////////
    // START CONSTANTS - PROPERTIES
    String[] apprNames = {
                           "PADE - Pade Approximant of F(z)",
                           "HEPA - Hermite-Pade Appr of [1, F, G]",
                           "MHEPA - Hermite-Pade Appr of [1, F, G, H]",
                           "TPPA - Two-point Pade Appr of F, G with /N+1, N/",
                           "TPPB - Two-point Pade Appr of F, G with /N, N+1/",
                           "HEPAD - HEPA Discriminant",
                           "HEPAS - HEPA Determinant 2x2",
                           "MHEPAS - MHEPA Determinant 2x2 and 3x3"
                         };

    // The index of this dropdown picks column 0 ("x") or column 1 ("v") of the letter table in
    // compStartListener. That letter appears in session names, template file names and tags.
    String[] algNames = {
                          "Matrix method",
                          "Viskovatov algorithm"
                        };

    // These are only starting entries for the editable dropdowns. The script defines funF before
    // funG and funH, which is why later functions may refer to earlier ones.
    String[] funFNames = {
                           "1.0*z/sqrt(1.0-z^2)",
                           "1.0*z/sqrt(1.0-z^2)+1/(1.0-1.45*z)^10",
                           "(1.0-(-1.2+0.8*I)*z)^(1/3)*(1.0-(0.9+1.5*I)*z)^(1/3)*(1.0-(0.5-1.2*I)*z)^(-2/3)"
                         };

    // Entries such as "funF^2" work because compStartListener writes the funF assignment into the
    // script before funG.
    String[] funGNames = {
                           "1.0*z/sqrt((1.0-(2.0+I*2.0)*z)*(1.0-(2.0-I*2.0)*z))",
                           "1.0*z/sqrt((1.0-3.0*z)*(1.0-4.0*z))",
                           "funF^(1/3)",
                           "funF^2"
                         };
    String[] funHNames = {
                           "1.0*z/sqrt((1.0-(-2.1+I*2.0)*z)*(1.0-(-2.1-I*2.0)*z))",
                           "funF^(1/6)",
                           "funF^3",
                           "funG^(1/3)",
                           "funG^2"
                         };

    // The selected index, 0 or 1, is written into the script as flagInf, and the item text goes
    // into the log.
    String[] infNames = {
                          "Keep at the origin",
                          "Send to the infinity point",
                        };

    // Index 0 leaves the axis ranges to gnuplot and disables the four fields. Index 1 keeps
    // whatever the user typed. Indexes 2 to 6 fill in the fields with the preset values in
    // plotCmbRangeListener.
    String[] rangeNames = {
                            "Automatic",
                            "Manual input",
                            "Set range to [-1,1]",
                            "Set range to [-2,2]",
                            "Set range to [-3,3]",
                            "Set range to [-5,5]",
                            "Set range to [-10,10]"
                          };

    // Index 1 switches the plot from pdf to eps. Both the gnuplot terminal name and the file
    // extension come from this choice.
    String[] typeNames = {
                           "PDF",
                           "EPS"
                         };
    // END CONSTANTS - PROPERTIES

    // START LABELS ////////////////////////////////////////////////
    JLabel lblTitle = new JLabel(">>> Computational options for PARI/GP");
    // Labels get only a preferred size and the shared font. Their positions come entirely from the
    // SpringLayout constraints further down.
    lblTitle.setPreferredSize(dimLong);
    lblTitle.setFont(lblFont);

    JLabel lblSession = new JLabel("Session name");
    lblSession.setPreferredSize(dimWide);
    lblSession.setFont(lblFont);

    JLabel lblPrec = new JLabel("Precision (digits)");
    lblPrec.setPreferredSize(dimWide);
    lblPrec.setFont(lblFont);

    JLabel lblDegr = new JLabel("Polynomial degree");
    lblDegr.setPreferredSize(dimWide);
    lblDegr.setFont(lblFont);

    JLabel lblSeries = new JLabel("Taylor expansion");
    lblSeries.setPreferredSize(dimWide);
    lblSeries.setFont(lblFont);

    JLabel lblAppr = new JLabel("Approximant");
    lblAppr.setPreferredSize(dimWide);
    lblAppr.setFont(lblFont);

    JLabel lblAlg =new JLabel("Algorithm");
    lblAlg.setPreferredSize(dimWide);
    lblAlg.setFont(lblFont);

    JLabel lblF = new JLabel("funF =");
    lblF.setPreferredSize(dimTiny);
    lblF.setFont(lblFont);

    JLabel lblG = new JLabel("funG =");
    lblG.setPreferredSize(dimTiny);
    lblG.setFont(lblFont);

    JLabel lblH = new JLabel("funH =");
    lblH.setPreferredSize(dimTiny);
    lblH.setFont(lblFont);

    JLabel lblInf = new JLabel("After calculations");
    lblInf.setPreferredSize(dimWide);
    lblInf.setFont(lblFont);

    JLabel lblMem = new JLabel("Memory (gigabytes)");
    lblMem.setPreferredSize(dimWide);
    lblMem.setFont(lblFont);


    JLabel lblPlotTitle = new JLabel(">>> Plotting options for gnuplot");
    lblPlotTitle.setPreferredSize(dimLong);
    lblPlotTitle.setFont(lblFont);

    JLabel lblListCtl = new JLabel("List controls");
    lblListCtl.setPreferredSize(dimWide);
    lblListCtl.setFont(lblFont);

    JLabel lblRange = new JLabel("Range of the plot");
    lblRange.setPreferredSize(dimWide);
    lblRange.setFont(lblFont);

    JLabel lblXRange = new JLabel("Range for X axis");
    lblXRange.setPreferredSize(dimWide);
    lblXRange.setFont(lblFont);

    JLabel lblYRange = new JLabel("Range for Y axis");
    lblYRange.setPreferredSize(dimWide);
    lblYRange.setFont(lblFont);

    JLabel lblType = new JLabel("File type");
    lblType.setPreferredSize(dimWide);
    lblType.setFont(lblFont);

    JLabel lblView = new JLabel("View result");
    lblView.setPreferredSize(dimWide);
    lblView.setFont(lblFont);
    // END LABELS

    // START TEXTBOXES ////////////////////////////////////////////////
    textName = new MyTextField("<Automatic>");
    // The field stays read-only and shows the placeholder until Write is ticked. An automatic
    // Start overwrites it with the generated name.
    textName.setToolTipText("<html>The session name is determined by the type of the approximant,<br/>" +
                            "the degree, the precision and four random digits.</html>");
    textName.setPreferredSize(dimXWide);
    textName.setEditable(false);

    // Becomes the \p precision line of the script and the Digits part of the session name. Start
    // rejects values below 1.
    textPrec = new MyTextField("1000");
    textPrec.setToolTipText("Significant digits, increase for higher precision of the computation.");
    textPrec.setPreferredSize(dimNarrow);

    // Accepts "30" for a diagonal approximant, or a comma list such as "30,29,29" with one degree
    // per polynomial. compParseDegr and compStartListener validate it.
    textDegr = new MyTextField("30");
    textDegr.setToolTipText("<html>\"Diagonal\" approximation: input one integer value. " +
                            "This is the degree of each polynomial of the approximant.<br/>" +
                            "\"Non-diagonal\" approximation: input several integer values separated by comma.<br/>" +
                            "Their count must be equal to the approximant's number of polynomials: " +
                            "PADE - 2, HEPA - 3, MHEPA - 4.</html>");
    textDegr.setPreferredSize(dimNarrow);

    // Hidden until Multiple is ticked, but compStartListener still requires it to parse as an
    // integer on every Start.
    textMultAppr = new MyTextField("50");
    textMultAppr.setToolTipText("<html>Mutliple approximations: input one integer value.<br/>" +
                                "This final degree must be higher than the initial degree.</html>");
    textMultAppr.setPreferredSize(dimNarrow);
    textMultAppr.setVisible(false); // because of the chkMultAppr

    // 92 equals 3*30+3-1, the order for the default HEPA with degree 30. Start overwrites it with
    // the computed order unless Define is ticked.
    textSeries = new MyTextField("92");
    textSeries.setToolTipText("<html>Maximum order of the Taylor expansion.<br/>" +
                              "The formula is: add the degrees of the polynomials, the number of the " +
                              "polynomials and subtract 1.<br/>For \"diagonal\" approximation the formula" +
                              " is: pol * N + pol - 1. For example, let N = 30.<br/>" +
                              "PADE has 2 polynomials, order is 61. HEPA has 3 polynomials, order is 92. " +
                              "MHEPA has 4 polynomials, order is 123.</html>");

    textSeries.setPreferredSize(dimNarrow);
    textSeries.setEditable(false); // because of the chkSeries

    // Read as whole gigabytes. WorkThread appends nine zeros to pass bytes to PARI/GP, so 2
    // becomes 2000000000.
    textMem = new MyTextField("2");
    textMem.setToolTipText("Maximum memory for PARI/GP in gigabytes.");
    textMem.setPreferredSize(dimNarrow);


    // The four range fields stay disabled while the range dropdown is on Automatic, and
    // plotCreateListener ignores their text in that case.
    textX = new MyTextField("-3");
    textX.setPreferredSize(dimSmall);
    textX.setEnabled(false);

    textX2 = new MyTextField("3");
    textX2.setPreferredSize(dimSmall);
    textX2.setEnabled(false);

    textY = new MyTextField("-3");
    textY.setPreferredSize(dimSmall);
    textY.setEnabled(false);

    textY2 = new MyTextField("3");
    textY2.setPreferredSize(dimSmall);
    textY2.setEnabled(false);
    // END TEXTBOXES

    // START DROPDOWN LISTS ////////////////////////////////////////////////
    cmbAppr = new JComboBox<String>(apprNames);
    cmbAppr.setToolTipText("<html>Select the approximant type and input the functions below.<br/>" +
                           "The functions must have Taylor expansion at the origin.<br/>" +
                           "Pade Approximant is equivalent to Hermite-Pade Approximant of [-1, F].<br/>" +
                           "Two-point Pade Approximant has only \"diagonal\" version.</html>");
    cmbAppr.setPreferredSize(dimLong);
    cmbAppr.setFont(lblFont);
    // HEPA is selected before the listener is attached, so no event fires. The matching enabled
    // states, such as cmbH being off, are set directly further down.
    cmbAppr.setSelectedIndex(1);
    cmbAppr.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent ie) {
        compCmbApprListener(ie);
      }
    } );

    cmbAlg = new JComboBox<String>(algNames);
    cmbAlg.setToolTipText("<html>Select the algorithm for the calculations. Matrix method is the default.<br/>" +
                          "Two-point Pade Approximant can only be computed by matrix method.</html>");
    cmbAlg.setPreferredSize(dimLong);
    cmbAlg.setFont(lblFont);

    cmbF = new MyComboBox(funFNames);
    cmbF.setToolTipText("<html>PARI/GP uses real numbers if there is at least one real number in the function.<br/>" +
                        "Use capital letter I for the imaginary number. Use ^(1/2) for square root and" +
                        " ^(1/3) for cube root.<br/>Use exp, log, sin, cos, tan, cotan for the transcendental functions.</html>");
    cmbF.setPreferredSize(dimFunc);

    cmbG = new MyComboBox(funGNames);
    cmbG.setToolTipText("<html>PARI/GP uses real numbers if there is at least one real number in the function.<br/>" +
                        "Use capital letter I for the imaginary number. Use ^(1/2) for square root and" +
                        " ^(1/3) for cube root.<br/>Use exp, log, sin, cos, tan, cotan for the transcendental functions." +
                        "<br/>Reference the previous function by funF, like funF^2, funF^(-2/3), etc.</html>");

    cmbG.setPreferredSize(dimFunc);

    cmbH = new MyComboBox(funHNames);
    cmbH.setToolTipText("<html>PARI/GP uses real numbers if there is at least one real number in the function.<br/>" +
                        "Use capital letter I for the imaginary number. Use ^(1/2) for square root and" +
                        " ^(1/3) for cube root.<br/>Use exp, log, sin, cos, tan, cotan for the transcendental functions." +
                        "<br/>Reference the previous functions by funF and funG, like funF^(1/3), funG^(-1/3), etc.</html>");
    cmbH.setPreferredSize(dimFunc);
    // This matches the HEPA default, which uses only funF and funG. compCmbApprListener turns it
    // on for MHEPA and MHEPAS.
    cmbH.setEnabled(false);

    cmbInf = new JComboBox<String>(infNames);
    cmbInf.setToolTipText("The approximant is calculated at the origin. " +
                          "Choose what to do after the calculations.");
    cmbInf.setPreferredSize(dimLong);
    cmbInf.setFont(lblFont);
    // The default sends the result to the infinity point, which is written into the script as
    // flagInf = 1.
    cmbInf.setSelectedIndex(1);

    cmbRange = new JComboBox<String>(rangeNames);
    cmbRange.setToolTipText("Select manual input to enter values. These can be integer and real numbers.");
    cmbRange.setPreferredSize(dimWide);
    cmbRange.setFont(lblFont);
    cmbRange.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent ie) {
        plotCmbRangeListener(ie);
      }
    } );

    cmbType = new JComboBox<String>(typeNames);
    cmbType.setToolTipText("Select between Portable Document Format and Encapsulated PostScript.");
    cmbType.setPreferredSize(dimWide);
    cmbType.setFont(lblFont);
    // END DROPDOWN LISTS


    // START LIST OF SESSIONS //////////////////////////////////////////////
    listModel = new DefaultListModel<String>();
    list = new MyList(listModel);
    JScrollPane listScroll = new JScrollPane(list);
    listScroll.setPreferredSize(dimList);
    // END LIST OF SESSIONS


    // START START and STOP BUTTONS ////////////////////////////////////////
    btnStart = new JButton("Start");
    btnStart.setToolTipText("Start the PARI/GP process.");
    btnStart.setPreferredSize(dimWide);
    btnStart.setFont(lblFont);
    btnStart.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        compStartListener(ae);
      }
    } );

    btnStop = new JButton("Stop");
    btnStop.setToolTipText("Stop the running process. Also stopped on application exit.");
    btnStop.setPreferredSize(dimWide);
    btnStop.setFont(lblFont);
    // WorkThread enables Stop while PARI/GP runs. Stop disables itself again after it destroys the
    // process.
    btnStop.setEnabled(false);
    btnStop.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        compStopListener(ae);
      }
    } );
    // END START and STOP BUTTONS


    // START LIST CONTROL BUTTONS //////////////////////////////////////////
    JButton btnPolys = new JButton("Polynomials");
    btnPolys.setToolTipText("Choose polynomials for the selected session.");
    btnPolys.setPreferredSize(dimWide);
    btnPolys.setFont(lblFont);
    // Each button gets its own listener instance. MyList's popup builds further instances of the
    // same classes, and all of them act on the current list selection.
    btnPolys.addActionListener(new PlotPolynomialsListener());

    JButton btnTop = new JButton("Top");
    btnTop.setToolTipText("Move the selected session top.");
    btnTop.setPreferredSize(dimSmall);
    btnTop.setFont(lblFont);
    btnTop.addActionListener(new PlotMoveTopListener());

    JButton btnBot = new JButton("Bot");
    btnBot.setToolTipText("Move the selected session bottom.");
    btnBot.setPreferredSize(dimSmall);
    btnBot.setFont(lblFont);
    btnBot.addActionListener(new PlotMoveBotListener());

    JButton btnAdd = new JButton("Add");
    btnAdd.setToolTipText("Add an existing session.");
    btnAdd.setPreferredSize(dimSmall);
    btnAdd.setFont(lblFont);
    btnAdd.addActionListener(new PlotAddListener());

    JButton btnRem = new JButton("Rem");
    btnRem.setToolTipText("Remove the selected session.");
    btnRem.setPreferredSize(dimSmall);
    btnRem.setFont(lblFont);
    btnRem.addActionListener(new PlotRemoveListener());
    // END LIST CONTROL BUTTONS


    // START CREATE PLOT AND ABOUT BUTTONS ////////////////////////////////
    JButton btnPlot = new JButton("Create plot");
    btnPlot.setToolTipText("<html>Create a plot from all available sessions in the list.<br/>" +
                           "The top session is plotted on top of the ones below it.<br/>" +
                           "Rearrange the sessions with the Top/Bot buttons.</html>");
    btnPlot.setPreferredSize(dimWide);
    btnPlot.setFont(lblFont);
    btnPlot.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        plotCreateListener(ae);
      }
    } );

    JButton btnAbout = new JButton("About");
    btnAbout.setToolTipText("About the application.");
    btnAbout.setPreferredSize(dimWide);
    btnAbout.setFont(lblFont);
    btnAbout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        btnAboutListener(ae);
      }
    } );
    // END CREATE PLOT AND ABOUT BUTTONS

    // START CHECK BOXES //////////////////////////////////////////////////////
    chkName = new JCheckBox("Write");
    chkName.setToolTipText("<html>Type in the session name. It should be unique and can contain<br/>" +
                           "letters, numbers, underscore, dash and round brackets.</html>");
    chkName.setPreferredSize(dimMedium);
    chkName.setFont(lblFont);
    chkName.setBackground(backClr);
    // Ticking clears the placeholder so a name can be typed. Unticking puts the placeholder back,
    // and Start then generates the name instead.
    chkName.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        if(((JCheckBox) ae.getSource()).isSelected()) {
          textName.setEditable(true);
          textName.setText("");
        } else {
          textName.setEditable(false);
          textName.setText("<Automatic>");
        }
      }
    } );

    chkMultAppr = new JCheckBox("Multiple");
    chkMultAppr.setToolTipText("<html>Compute multiple approximations: 30, 31, 32, ... 50.<br/>" +
                               "This works only with \"diagonal\" approximations.</html>");
    chkMultAppr.setPreferredSize(dimMedium);
    chkMultAppr.setFont(lblFont);
    chkMultAppr.setBackground(backClr);
    // Hiding or showing the field changes the row, so the parent panel is refreshed with updateUI
    // to repaint it immediately.
    chkMultAppr.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        JCheckBox chkMultAppr = (JCheckBox)ae.getSource();
        JPanel parent = (JPanel)chkMultAppr.getParent();
        if(chkMultAppr.isSelected()) {
          textMultAppr.setVisible(true);
          parent.updateUI();
        } else {
          textMultAppr.setVisible(false);
          parent.updateUI();
        }
      }
    } );

    chkSeries = new JCheckBox("Define");
    chkSeries.setToolTipText("<html>Input this number only for the error 'polcoeff: non existent component in truecoeff'.<br/>" +
                             "This happens when the function is divided by z, z^2, z^3. Increase the number by 1, 2, 3, respectively.</html>");
    chkSeries.setPreferredSize(dimMedium);
    chkSeries.setFont(lblFont);
    chkSeries.setBackground(backClr);
    chkSeries.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        if(((JCheckBox) ae.getSource()).isSelected()) {
          textSeries.setEditable(true);
        } else {
          textSeries.setEditable(false);
        }
      }
    } );
    // END CHECK BOXES
    // END VISUAL CONTROLS - PROPERTIES


    // START VISUAL CONTROLS - PLACEMENT /////////////////////////////////////
    SpringLayout layout = new SpringLayout();

    // Each component is pinned by its WEST and NORTH edges to the panel or to a neighbour, so the
    // rows stack from top to bottom. Moving one row means re-anchoring the row below it.
    JPanel panel = new JPanel();
    panel.setBackground(backClr);
    panel.setLayout(layout);

    // A zero minimum size lets the split pane divider shrink this side completely.
    panel.setMinimumSize(dimZero);
    panel.setPreferredSize(dimPanel);

    panel.add(lblTitle);
    panel.add(lblSession);
    panel.add(textName);
    panel.add(chkName);
    panel.add(lblPrec);
    panel.add(textPrec);

    panel.add(lblDegr);
    panel.add(textDegr);
    panel.add(textMultAppr);
    panel.add(chkMultAppr);

    panel.add(lblSeries);
    panel.add(textSeries);
    panel.add(chkSeries);

    panel.add(lblAppr);
    panel.add(cmbAppr);
    panel.add(lblAlg);
    panel.add(cmbAlg);
    panel.add(lblF);
    panel.add(cmbF);
    panel.add(lblG);
    panel.add(cmbG);
    panel.add(lblH);
    panel.add(cmbH);

    panel.add(lblInf);
    panel.add(cmbInf);
    panel.add(lblMem);
    panel.add(textMem);

    panel.add(btnStart);
    panel.add(btnStop);

    panel.add(lblPlotTitle);
    panel.add(listScroll);

    panel.add(lblListCtl);
    panel.add(btnPolys);
    panel.add(btnTop);
    panel.add(btnBot);

    panel.add(lblRange);
    panel.add(cmbRange);
    panel.add(btnAdd);
    panel.add(btnRem);

    panel.add(lblXRange);
    panel.add(textX);
    panel.add(textX2);

    panel.add(lblYRange);
    panel.add(textY);
    panel.add(textY2);

    panel.add(lblType);
    panel.add(cmbType);
    panel.add(lblView);
    panel.add(btnPlot);
    panel.add(btnAbout);
    int hGap = 10, vGap = 5; // GAP VALUES
    // TOP PART

    layout.putConstraint(SpringLayout.WEST, lblTitle, hGap, SpringLayout.WEST, panel);
    // Every NORTH constraint hangs a component vGap below the SOUTH edge of the component above
    // it, and every WEST constraint places it hGap to the right of its label.
    layout.putConstraint(SpringLayout.NORTH, lblTitle, vGap, SpringLayout.NORTH, panel);

    layout.putConstraint(SpringLayout.WEST, lblSession, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblSession, vGap, SpringLayout.SOUTH, lblTitle);

    layout.putConstraint(SpringLayout.WEST, textName, hGap, SpringLayout.EAST, lblSession);
    layout.putConstraint(SpringLayout.NORTH, textName, vGap, SpringLayout.SOUTH, lblTitle);

    layout.putConstraint(SpringLayout.WEST, chkName, hGap, SpringLayout.EAST, textName);
    layout.putConstraint(SpringLayout.NORTH, chkName, vGap, SpringLayout.SOUTH, lblTitle);


    layout.putConstraint(SpringLayout.WEST, lblPrec, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblPrec, vGap, SpringLayout.SOUTH, lblSession);

    layout.putConstraint(SpringLayout.WEST, textPrec, hGap, SpringLayout.EAST, lblPrec);
    layout.putConstraint(SpringLayout.NORTH, textPrec, vGap, SpringLayout.SOUTH, textName);


    layout.putConstraint(SpringLayout.WEST, lblDegr, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblDegr, vGap, SpringLayout.SOUTH, lblPrec);

    layout.putConstraint(SpringLayout.WEST, textDegr, hGap, SpringLayout.EAST, lblDegr);
    layout.putConstraint(SpringLayout.NORTH, textDegr, vGap, SpringLayout.SOUTH, textPrec);

    layout.putConstraint(SpringLayout.WEST, chkMultAppr, hGap, SpringLayout.EAST, textDegr);
    layout.putConstraint(SpringLayout.NORTH, chkMultAppr, vGap, SpringLayout.SOUTH, textPrec);

    layout.putConstraint(SpringLayout.WEST, textMultAppr, hGap, SpringLayout.EAST, chkMultAppr);
    layout.putConstraint(SpringLayout.NORTH, textMultAppr, vGap, SpringLayout.SOUTH, textPrec);


    layout.putConstraint(SpringLayout.WEST, lblSeries, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblSeries, vGap, SpringLayout.SOUTH, lblDegr);

    layout.putConstraint(SpringLayout.WEST, textSeries, hGap, SpringLayout.EAST, lblSeries);
    layout.putConstraint(SpringLayout.NORTH, textSeries, vGap, SpringLayout.SOUTH, textDegr);

    layout.putConstraint(SpringLayout.WEST, chkSeries, hGap, SpringLayout.EAST, textSeries);
    layout.putConstraint(SpringLayout.NORTH, chkSeries, vGap, SpringLayout.SOUTH, chkMultAppr);


    layout.putConstraint(SpringLayout.WEST, lblAppr, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblAppr, vGap, SpringLayout.SOUTH, lblSeries);

    layout.putConstraint(SpringLayout.WEST, cmbAppr, hGap, SpringLayout.EAST, lblAppr);
    layout.putConstraint(SpringLayout.NORTH, cmbAppr, vGap, SpringLayout.SOUTH, textSeries);
    // The negative offset pins the dropdown's right edge hGap pixels inside the panel, so it
    // stretches as the panel widens.
    layout.putConstraint(SpringLayout.EAST, cmbAppr, -hGap, SpringLayout.EAST, panel);

    layout.putConstraint(SpringLayout.WEST, lblAlg, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblAlg, vGap, SpringLayout.SOUTH, lblAppr);

    layout.putConstraint(SpringLayout.WEST, cmbAlg, hGap, SpringLayout.EAST, lblAlg);
    layout.putConstraint(SpringLayout.NORTH, cmbAlg, vGap, SpringLayout.SOUTH, cmbAppr);
    layout.putConstraint(SpringLayout.EAST, cmbAlg, -hGap, SpringLayout.EAST, panel);

    layout.putConstraint(SpringLayout.WEST, lblF, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblF, vGap, SpringLayout.SOUTH, lblAlg);

    layout.putConstraint(SpringLayout.WEST, cmbF, hGap, SpringLayout.EAST, lblF);
    layout.putConstraint(SpringLayout.NORTH, cmbF, vGap, SpringLayout.SOUTH, cmbAlg);
    layout.putConstraint(SpringLayout.EAST, cmbF, -hGap, SpringLayout.EAST, panel);

    layout.putConstraint(SpringLayout.WEST, lblG, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblG, vGap, SpringLayout.SOUTH, lblF);

    layout.putConstraint(SpringLayout.WEST, cmbG, hGap, SpringLayout.EAST, lblG);
    layout.putConstraint(SpringLayout.NORTH, cmbG, vGap, SpringLayout.SOUTH, cmbF);
    layout.putConstraint(SpringLayout.EAST, cmbG, -hGap, SpringLayout.EAST, panel);

    layout.putConstraint(SpringLayout.WEST, lblH, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblH, vGap, SpringLayout.SOUTH, lblG);

    layout.putConstraint(SpringLayout.WEST, cmbH, hGap, SpringLayout.EAST, lblH);
    layout.putConstraint(SpringLayout.NORTH, cmbH, vGap, SpringLayout.SOUTH, cmbG);
    layout.putConstraint(SpringLayout.EAST, cmbH, -hGap, SpringLayout.EAST, panel);


    layout.putConstraint(SpringLayout.WEST, lblInf, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblInf, vGap, SpringLayout.SOUTH, lblH);

    layout.putConstraint(SpringLayout.WEST, cmbInf, hGap, SpringLayout.EAST, lblInf);
    layout.putConstraint(SpringLayout.NORTH, cmbInf, vGap, SpringLayout.SOUTH, cmbH);
    layout.putConstraint(SpringLayout.EAST, cmbInf, -hGap, SpringLayout.EAST, panel);


    layout.putConstraint(SpringLayout.WEST, lblMem, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblMem, vGap, SpringLayout.SOUTH, lblInf);

    layout.putConstraint(SpringLayout.WEST, textMem, hGap, SpringLayout.EAST, lblMem);
    layout.putConstraint(SpringLayout.NORTH, textMem, vGap, SpringLayout.SOUTH, cmbInf);


    layout.putConstraint(SpringLayout.WEST, btnStart, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, btnStart, vGap, SpringLayout.SOUTH, lblMem);

    layout.putConstraint(SpringLayout.WEST, btnStop, hGap, SpringLayout.EAST, btnStart);
    layout.putConstraint(SpringLayout.NORTH, btnStop, vGap, SpringLayout.SOUTH, textMem);


    // BOTTOM PART

    layout.putConstraint(SpringLayout.WEST, lblPlotTitle, hGap, SpringLayout.WEST, panel);
    // The plotting section is chained below the Start button. Moving the Start row therefore moves
    // everything beneath it.
    layout.putConstraint(SpringLayout.NORTH, lblPlotTitle, vGap, SpringLayout.SOUTH, btnStart);


    layout.putConstraint(SpringLayout.WEST, listScroll, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, listScroll, vGap, SpringLayout.SOUTH, lblPlotTitle);
    layout.putConstraint(SpringLayout.EAST, listScroll, -hGap, SpringLayout.EAST, panel);

    layout.putConstraint(SpringLayout.WEST, lblListCtl, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblListCtl, vGap, SpringLayout.SOUTH, listScroll);

    layout.putConstraint(SpringLayout.WEST, btnPolys, hGap, SpringLayout.EAST, lblListCtl);
    layout.putConstraint(SpringLayout.NORTH, btnPolys, vGap, SpringLayout.SOUTH, listScroll);

    layout.putConstraint(SpringLayout.WEST, btnTop, hGap, SpringLayout.EAST, btnPolys);
    layout.putConstraint(SpringLayout.NORTH, btnTop, vGap, SpringLayout.SOUTH, listScroll);

    // Top and Bot, like Add and Rem and the two range fields in each pair, use vGap as the
    // horizontal gap. This keeps paired controls closer together than the other columns.
    layout.putConstraint(SpringLayout.WEST, btnBot, vGap, SpringLayout.EAST, btnTop);
    layout.putConstraint(SpringLayout.NORTH, btnBot, vGap, SpringLayout.SOUTH, listScroll);


    layout.putConstraint(SpringLayout.WEST, lblRange, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblRange, vGap, SpringLayout.SOUTH, lblListCtl);

    layout.putConstraint(SpringLayout.WEST, cmbRange, hGap, SpringLayout.EAST, lblRange);
    layout.putConstraint(SpringLayout.NORTH, cmbRange, vGap, SpringLayout.SOUTH, btnPolys);

    layout.putConstraint(SpringLayout.WEST, btnAdd, hGap, SpringLayout.EAST, cmbRange);
    layout.putConstraint(SpringLayout.NORTH, btnAdd, vGap, SpringLayout.SOUTH, btnTop);

    layout.putConstraint(SpringLayout.WEST, btnRem, vGap, SpringLayout.EAST, btnAdd);
    layout.putConstraint(SpringLayout.NORTH, btnRem, vGap, SpringLayout.SOUTH, btnBot);


    layout.putConstraint(SpringLayout.WEST, lblXRange, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblXRange, vGap, SpringLayout.SOUTH, lblRange);

    layout.putConstraint(SpringLayout.WEST, textX, hGap, SpringLayout.EAST, lblXRange);
    layout.putConstraint(SpringLayout.NORTH, textX, vGap, SpringLayout.SOUTH, cmbRange);

    layout.putConstraint(SpringLayout.WEST, textX2, vGap, SpringLayout.EAST, textX);
    layout.putConstraint(SpringLayout.NORTH, textX2, vGap, SpringLayout.SOUTH, cmbRange);


    layout.putConstraint(SpringLayout.WEST, lblYRange, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblYRange, vGap, SpringLayout.SOUTH, lblXRange);

    layout.putConstraint(SpringLayout.WEST, textY, hGap, SpringLayout.EAST, lblYRange);
    layout.putConstraint(SpringLayout.NORTH, textY, vGap, SpringLayout.SOUTH, textX);

    layout.putConstraint(SpringLayout.WEST, textY2, vGap, SpringLayout.EAST, textY);
    layout.putConstraint(SpringLayout.NORTH, textY2, vGap, SpringLayout.SOUTH, textX2);


    layout.putConstraint(SpringLayout.WEST, lblType, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblType, vGap, SpringLayout.SOUTH, lblYRange);

    layout.putConstraint(SpringLayout.WEST, cmbType, hGap, SpringLayout.EAST, lblType);
    layout.putConstraint(SpringLayout.NORTH, cmbType, vGap, SpringLayout.SOUTH, textY);


    layout.putConstraint(SpringLayout.WEST, lblView, hGap, SpringLayout.WEST, panel);
    layout.putConstraint(SpringLayout.NORTH, lblView, vGap, SpringLayout.SOUTH, lblType);

    layout.putConstraint(SpringLayout.WEST, btnPlot, hGap, SpringLayout.EAST, lblView);
    layout.putConstraint(SpringLayout.NORTH, btnPlot, vGap, SpringLayout.SOUTH, cmbType);

    layout.putConstraint(SpringLayout.WEST, btnAbout, hGap, SpringLayout.EAST, btnPlot);
    layout.putConstraint(SpringLayout.NORTH, btnAbout, vGap, SpringLayout.SOUTH, cmbType);

    // END VISUAL CONTROS - PLACEMENT
    // END VISUAL CONTROLS - DIMENSIONS


    // START OUTPUT CONSOLE AREA ///////////////////////////////////

    output = new File(outputDir);
    // Creates the output folder before any script, log or file chooser needs it. An existing
    // folder is left as it is.
    output.mkdir();

    // The console shows the start instructions. showMessage appends all later output here.
    textArea = new MyTextArea(
      "# Press Start and wait for the text \"Completed in\"." + ls +
      "# Then view the result with Create plot." + ls + ls);

    JScrollPane textScroll = new JScrollPane(textArea);
    textScroll.setMinimumSize(dimZero);
    textScroll.setPreferredSize(dimPanel);

    //FINAL FORM CREATION/////////////////////////////////////

    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, panel, textScroll);
    // The two halves share extra width equally, and the one-touch arrows can collapse either side.
    split.setMinimumSize(dimZero);
    split.setOneTouchExpandable(true);
    split.setResizeWeight(0.5);
    split.setDividerSize(10);

    setLayout(new BorderLayout());
    getContentPane().add(split, BorderLayout.CENTER);

    setTitle("HEPAComp v1.3");
    // The icon path is relative, so it is resolved against the working directory.
    setIconImage(Toolkit.getDefaultToolkit().getImage("docs/x-icon.jpg"));
    // Because of DO_NOTHING_ON_CLOSE below, the close button only asks through exitListener. The
    // window closes only after a confirmed exit.
    addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent we) {
                          exitListener(we);
                        }
                      }
                     );
    // END MAIN FORM
    pack();
    // The platform picks where the packed window first appears.
    setLocationByPlatform(true);
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    setVisible(true);
  } // end constructor

  // CONSOLE MESSAGE ///////////////////////////////////////////////////////////
  private void showMessage(final String s) {
    // WorkThread calls this too; the console is changed on the event thread only.
    if(!SwingUtilities.isEventDispatchThread()) {
      // Calls from WorkThread are re-posted to the event thread, and the method returns so that
      // nothing is appended off that thread.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          showMessage(s);
        }
      } );
      return;
    } // end if
    textArea.append(s + ls);
    // Moving the caret to the end scrolls the console to the newest line.
    textArea.setCaretPosition(textArea.getText().length());
  } // end showMessage()

  /**
   * On a confirmed exit, any running PARI/GP process is destroyed first so it does not keep
   * running after the JVM exits.
   */
  private void exitListener(WindowEvent we) {
    if(
      JOptionPane.showConfirmDialog(this,
                                    "Exit the application?",
                                    "Exit",
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.INFORMATION_MESSAGE)
      == JOptionPane.YES_OPTION) {
      // A null event is fine here because compStopListener ignores its argument.
      compStopListener(null);
      System.exit(0);
    }
  } // end exitListener()

  /**
   * Integer.parseInt accepts an optional sign and rejects empty text, spaces, decimals and values
   * outside the int range.
   */
  private boolean checkInt(String s) {
    try {
      Integer.parseInt(s);
      return true;
    } catch(NumberFormatException nfe) {
      return false;
    }
  } // end checkInt()

  /**
   * Double.parseDouble trims surrounding whitespace and also accepts forms such as "1e3", so any
   * such text passes as a range value.
   */
  private boolean checkDouble(String s) {
    try {
      Double.parseDouble(s);
      return true;
    } catch(NumberFormatException nfe) {
      return false;
    }
  } // end checkDouble()

  // COMPUTE PANEL ///////////////////////////////////////////
  private boolean compParseDegr(String s) {
    // With a comma, each piece is trimmed and must be an integer, so "30, 29" passes and "30,,29"
    // fails. split drops trailing empty pieces, so "30," passes as a single degree. A lone value
    // is not trimmed, so " 30" fails.
    try {
      if(s.contains(",")) {
        String[] sArr = s.split(",");
        for(int i = 0; i < sArr.length; i++) {
          if(!checkInt(sArr[i].trim()))
            return false;
        }
        return true; // after for-loop
      }
      // Reached only when the text has no comma.
      if(checkInt(s))  return true; // in case of a single value
      return false;
    } catch(Exception ex) {
      return false;
    }
  } // end compParseDegr()

  /**
   * Assumes compParseDegr already accepted the text, so every piece parses. The result has length
   * 1 for a diagonal degree and one element per piece otherwise.
   */
  private int[] compGetDegr(String s) {
    int[] iArr = new int[1];
    if(s.contains(",")) {
      String[] sArr = s.split(",");
      iArr = new int[sArr.length];
      for(int i = 0; i < sArr.length; i++)
        iArr[i] = Integer.parseInt(sArr[i].trim());
    } else iArr[0] = Integer.parseInt(s);
    return iArr;
  } // end compGetDegr()

  /**
   * An exact, case-sensitive comparison of file names within one folder listing. Callers pass the
   * session name with ".log" appended.
   */
  private boolean compCheckName(File[] f, String sessionName) {
    for(int i = 0; i < f.length; i++) {
      if(f[i].getName().equals(sessionName)) return true;
    }
    return false;
  } // end compCheckName()

  /**
   * Changing the selection fires a DESELECTED and a SELECTED event, and only SELECTED acts. Each
   * branch sets which function boxes apply to the approximant.
   */
  private void compCmbApprListener(ItemEvent ie) {
    // to set and reset the states for dropdown lists - cmbF, cmbG, cmbH, cmbAlg
    // to correctly set the functions
    if(ie.getStateChange() == ItemEvent.SELECTED) {
      // Index order here matches apprNames: 0 PADE, 1 HEPA, 2 MHEPA, 3 TPPA, 4 TPPB, 5 HEPAD, 6
      // HEPAS, 7 MHEPAS.
      int indexCmbAppr = cmbAppr.getSelectedIndex();
      // PADE Appr
      if(indexCmbAppr == 0) {
        cmbF.setEnabled(true);
        cmbG.setEnabled(false);
        cmbH.setEnabled(false);
        cmbAlg.setEnabled(true);
      }
      // MHEPA Appr
      else if(indexCmbAppr == 2) {
        cmbF.setEnabled(true);
        cmbG.setEnabled(true);
        cmbH.setEnabled(true);
        cmbAlg.setEnabled(true);
      }
      // MHEPAS Appr
      else if(indexCmbAppr == 7) {
        cmbF.setEnabled(true);
        cmbG.setEnabled(true);
        cmbH.setEnabled(true);
        cmbAlg.setEnabled(true);
      }
      // HEPA, HEPAD, HEPAS Appr
      else if(indexCmbAppr == 1 || indexCmbAppr == 5 || indexCmbAppr == 6) {
        cmbF.setEnabled(true);
        cmbG.setEnabled(true);
        cmbH.setEnabled(false);
        cmbAlg.setEnabled(true);
      }
      // TPPA or TPPB Appr
      else if(indexCmbAppr == 3 || indexCmbAppr == 4) {
        cmbF.setEnabled(true);
        cmbG.setEnabled(true);
        cmbH.setEnabled(false);
        // With the algorithm forced to matrix, the "nope" Viskovatov entries for TPPA and TPPB in
        // gpChoice cannot be chosen through the dropdowns.
        cmbAlg.setEnabled(false); // TPPA and TPPB can be computed by matrix method only
        cmbAlg.setSelectedIndex(0); // "Matrix method
      }
    } // end if
  } // end compCmbApprListener()

  /**
   * Validates the form, derives the session name and series order, writes the .gp script and the
   * start of the .log, then hands off to WorkThread. Every failed check shows a console message
   * and returns before any file is written.
   */
  private void compStartListener(ActionEvent ae) {
    // first - check the computational constants - Precision, Degree,
    if(!checkInt(textPrec.getText()) ||
       !checkInt(textMultAppr.getText()) ||
       !checkInt(textSeries.getText()) ||
       !checkInt(textMem.getText())) {
      // Every field is checked here, even the hidden multiple-approximation field.
      showMessage("Precision, Taylor expansion, multiple approximations and memory must be integer values.");
      return;
    }
    if(!compParseDegr(textDegr.getText())) {
      showMessage("Polynomial degree must be a single integer value." + ls +
                  "Or multiple integer values separated by commas, and their count" + ls +
                  "must be equal to the number of the approximant's polynomials.");
      return;
    } // end if-compParseDegr
    // This parse cannot throw because checkInt has already accepted the same text.
    if(Integer.parseInt(textPrec.getText()) < 1) {
      showMessage("Precision must be at least one.");
      return;
    }
    if(Integer.parseInt(textMem.getText()) < 1) {
      showMessage("Memory must be at least one gigabyte.");
      return;
    }

    // indexCmbAppr indexes polNumber, resPolNumber, apprTypes, gpChoice and mulChoice, and all of
    // them follow the order of the approximant dropdown.
    int indexCmbAppr = cmbAppr.getSelectedIndex();
    // Index 0 is the matrix method and 1 is Viskovatov. It selects the column in gpChoice and the
    // letter in file names.
    int indexCmbAlg = cmbAlg.getSelectedIndex();
    int idxMultAppr;

    // Viskovatov algorithm and Multiple Approximations can not be combined
    if(indexCmbAlg == 1 && chkMultAppr.isSelected()) {
      // Viskovatov scripts have no loop form in mulChoice, so this combination is rejected.
      showMessage("Multiple approximations for Viskovatov algorithm is not implemented yet.");
      return;
    } // end if

    // Viskovatov algorithm and (MHEPA and MHEPAS) can not be combined
    if((indexCmbAlg == 1) && ((indexCmbAppr == 2) || (indexCmbAppr == 7))) {
      // These are the combinations whose gpChoice cell reads "nope".
      showMessage("MHEPA and MHEPAS for Viskovatov algorithm are not implemented yet.");
      return;
    } // end if

    // define and compute degrees of new approximant
    int polCount = polNumber[indexCmbAppr]; // get number of polynomials of the approximant
    // A degree list is only accepted when its count matches polNumber below.
    int[] valNM = compGetDegr(textDegr.getText()); // get degrees of the approximant

    // several values were input but their count differs from the number of polynomials
    if(valNM.length > 1 && polCount != valNM.length) {
      // For example, HEPA with "30,29" gives 2 values against 3 polynomials and is rejected.
      showMessage("\"Non-diagonal\" approximation: input " + polCount + " values separated by comma.");
      return;
    }
    for(int i = 0; i < valNM.length; i++) {
      if(valNM[i] < 1) {
        showMessage("Polynomial degree must be at least one.");
        return;
      }
      // Each degree is compared with the first, so "30,31,29" stops at the second value. A
      // diagonal input has one value and always passes.
      if(valNM[0] < valNM[i]) {
        showMessage("The first polynomial degree must be higher than the others.");
        return;
      }
    } // end for
    // compute multiple approximations
    if(chkMultAppr.isSelected()) {
      // The final degree of the loop. The script later runs degrees valNM[0] through this value.
      idxMultAppr = Integer.parseInt(textMultAppr.getText());
      if(valNM.length > 1) {
        showMessage("Multiple approximations work only with \"diagonal\" approximations.");
        return;
      }
      // For example, 30 with a final value of 50 computes the degrees 30, 31 and so on up to 50. A
      // final value of 30 or less is rejected.
      if(valNM[0] >= idxMultAppr) {
        showMessage("Multiple approximations: initial value must be less than final value.");
        return;
      }
    } // end if-chkMultAppr
    else {
      idxMultAppr = 0;
    } // end else-chkMultAppr

    // Session names
    String[] apprTypes = {"PADE", "HEPA", "MHEPA", "TPPA", "TPPB", "HEPAD", "HEPAS", "MHEPAS"};
    // This local table shadows the dropdown label array of the same name and holds the letters
    // used in names and template files.
    String[] algNames = {"x", "v"};
    // name of session
    String fileName = "";
    //compute or input the session name
    File[] files = output.listFiles(
      new FilenameFilter() {
        // Only .log files count as existing sessions when checking names.
        public boolean accept(File f, String s) {
          return s.endsWith(".log");
        }
      }
    ); // end files

    // A typed name must be non-empty, unused as a .log file, and made only of the characters
    // checked below.
    if(chkName.isSelected()) {
      if(textName.getText().equals("")) {
        showMessage("Input a session name.");
        return;
      } // end if 2
      if(compCheckName(files, textName.getText() + ".log")) {
        showMessage("Session with this name already exists.");
        return;
      } // end if 3
      // check for strange symbols
      fileName = textName.getText();
      // The numeric ranges are the ASCII digits, the upper-case letters and the lower-case
      // letters. Any other character, including a space, rejects the name.
      for(int idxChar = 0; idxChar < fileName.length(); idxChar++) {
        if(!(fileName.charAt(idxChar) >= 48 && fileName.charAt(idxChar) <= 57) && // number
           !(fileName.charAt(idxChar) >= 65 && fileName.charAt(idxChar) <= 90) && // upper A-Z
           !(fileName.charAt(idxChar) >= 97 && fileName.charAt(idxChar) <= 122) && // lower a-z
           !(fileName.charAt(idxChar) == '(' || fileName.charAt(idxChar) == ')') && // brackets
           !(fileName.charAt(idxChar) == '-' || fileName.charAt(idxChar) == '_')) { // dash and underscore
          showMessage("Characters allowed: letters, numbers," + ls +
                      "underscore, dash and round brackets.");
          return;
        } // end if 4
      } // end for
    } // end if 1
    else { // automatic if(!chkName.isSelected())
      String valNSymb = "";
      for(int i = 0; i < valNM.length; i++) valNSymb = valNSymb + valNM[i];
      // The degrees are concatenated without separators, so diagonal HEPA with 30 and precision
      // 1000 gives something like HEPA_x_30_1000_ followed by four random digits. The list
      // "30,29,29" gives "302929" as the middle part.
      fileName = apprTypes[indexCmbAppr] + "_" + algNames[indexCmbAlg] + "_" + valNSymb + "_" + textPrec.getText() + "_" +
                 rnd.nextInt(10) + rnd.nextInt(10) + rnd.nextInt(10) + rnd.nextInt(10);
      // A new random suffix is drawn until the name is unused, and the chosen name is then shown
      // in the session field.
      while(true) {
        if(compCheckName(files, fileName + ".log"))
          fileName = apprTypes[indexCmbAppr] + "_" + algNames[indexCmbAlg] + "_" + valNSymb + "_" + textPrec.getText() + "_" +
                     rnd.nextInt(10) + rnd.nextInt(10) + rnd.nextInt(10) + rnd.nextInt(10);
        else {
          textName.setText(fileName);
          break;
        } // end else
      } // end while
    } // end else - automatic

    // define Taylor expansion
    int valSer = polNumber[indexCmbAppr] * valNM[0] + polNumber[indexCmbAppr] - 1;
    // Diagonal order is pol*N+pol-1, so HEPA with N=30 gives 92. For a list it is the sum of
    // degrees plus pol-1, so 30,29,29 gives 88+2=90.
    if(valNM.length > 1) {
      valSer = polNumber[indexCmbAppr] - 1;
      for(int i = 0; i < valNM.length; i++) valSer += valNM[i];
    }

    // Multiple approximations size the order for the final degree, so HEPA up to 50 gives
    // 3*50+2=152.
    if(chkMultAppr.isSelected()) valSer = polNumber[indexCmbAppr] * idxMultAppr + polNumber[indexCmbAppr] - 1;
    int valS;
    // Define overrides only the \ps series length (valS). The order written into the script and
    // the tag is still the computed valSer.
    if(!chkSeries.isSelected()) {
      valS = valSer;
      textSeries.setText(Integer.toString(valSer));
    } else valS = Integer.parseInt(textSeries.getText());

    // *.log, *.gp HEADER, footer and full script
    // session tag, first line of *.log and *.gp
    String fnAll = fileName + "::" + indexCmbAppr + "::" + resPolNumber[indexCmbAppr] + "::";
    // This builds the session tag, which is also the first line of the .log and of the script. All
    // result indices are listed as flags, so HEPA gets "012" and every polynomial is plotted until
    // the user edits the flags.
    for(int i = 0; i < resPolNumber[indexCmbAppr]; i++)
      fnAll += i;
    fnAll += "::" + algNames[indexCmbAlg] + apprTypes[indexCmbAppr] + " Digits " + textPrec.getText()  + " Order " + valSer;

    // *.gp HEADER
    String gpHead =
      "\\\\** " + fnAll + ls +
      "\\\\** " + logDate.format(new Date()) + ls + ls +
      "\\p " + textPrec.getText() + ls +
      "\\ps " + valS + ls +
      "order = " + valSer + ";" + ls;

    // *.log HEADER
    String logHead =
      fnAll + ls +
      "Date = " + logDate.format(new Date()) + ls +
      "Precision = " + textPrec.getText() + ls +
      "Series = " + valS + ls +
      "Order = " + valSer + ls;

    // Names of the degree variables read by the templates, one per polynomial. Four names are
    // enough because polNumber never exceeds 4.
    String[] valString = {"valN", "valM", "valL", "valK"};
    // *.gp and *.log - variables of polynomial degrees
    String fnDegree = fnAll + " Degrees ";
    // A diagonal input repeats the single degree for every polynomial. A degree list uses one
    // entry per polynomial, which the earlier count check guarantees.
    if(valNM.length == 1) { // usual "diagonal" approximation
      for(int i = 0; i < polCount; i++) {
        gpHead += valString[i] + " = " + valNM[0] + ";" + ls;
        logHead += valString[i] + " = " + valNM[0] + ls;
        fnDegree += valNM[0] + " "; // for listModel
      } // end for
    } // end if

    else { // "non-diagonal" approximation with a degree for each polynomial
      for(int i = 0; i < polCount; i++) {
        gpHead += valString[i] + " = " + valNM[i] + ";" + ls;
        logHead += valString[i] + " = " + valNM[i] + ls;
        fnDegree += valNM[i] + " "; // for listModel
      } // end for
    } // end else

    // *.gp and *.log - miscellaneous variables()
    if(indexCmbAlg == 1) { // if Viskovatov algorithm
      // Viskovatov templates also receive valV, one less than the series length.
      gpHead += "valV = " + (valS - 1) + ";" + ls;
      logHead += "valV = " + (valS - 1) + ls;
    } // end if

    // function definitions
    String gpFN = gpHead + "funF = " + cmbF.getSelectedItem().toString() + ";" + ls;
    // fnTag is the list entry: the tag, then the degrees, then the function texts. It keeps the
    // same five "::" fields as the log's first line.
    String logFN = logHead + "funF = " + cmbF.getSelectedItem().toString() + ls;
    String fnTag = fnDegree + "funF = " + cmbF.getSelectedItem().toString() + " ";

    // PADE uses only funF, so funG is written for every other type.
    if(indexCmbAppr != 0) { // not Pade Appr
      gpFN += "funG = " + cmbG.getSelectedItem().toString() + ";" + ls;
      logFN += "funG = " + cmbG.getSelectedItem().toString() + ls;
      fnTag += "funG = " + cmbG.getSelectedItem().toString() + " ";
    } // end if

    // funH is written only for the two types with four polynomials.
    if(indexCmbAppr == 2 || indexCmbAppr == 7) { // for MHEPA and MHEPAS Appr
      gpFN += "funH = " + cmbH.getSelectedItem().toString() + ";" + ls;
      logFN += "funH = " + cmbH.getSelectedItem().toString() + ls;
      fnTag += "funH = " + cmbH.getSelectedItem().toString() + " ";
    } // end if

    // Infinity flag
    String gpInf = gpFN + "flagInf = " + cmbInf.getSelectedIndex() + ";" + ls;
    // The log records the readable choice, while the script gets its numeric index.
    String logInf = logFN + "After calculations = " + cmbInf.getSelectedItem().toString() + ls;

    // Script File name
    String gpSN =  gpInf + "strFile = \"" + fileName + "\";" + ls + ls;
    // END *.log, *.gp HEADER, footer and full script

    // SCRIPT BODY
    String gpFull = gpSN, logGP = null;
    // Rows follow the approximant index and columns the algorithm index. The single call is
    // appended after the template so that it can use every function the template defines.
    String[][] gpChoice =
    {
      //x (matrix)         v (Viskovatov)
      { "pariPADE(valN, valM);", "viskPADE(funF, 1, valV);"}, // PADE Appr
      { "pariHEPA(valN, valM, valL);", "viskHEPA(funG, funF, 1, valV);"}, // HEPA Appr
      { "pariMHEPA(valN, valM, valL, valK);", "nope"}, // MHEPA Appr and Viskovatov can not be combined
      { "pariTPPA(valN);", "nope"},  // Two-point Pade A, / N + 1, N /
      { "pariTPPB(valN);", "nope"},  // Two-point Pade B, / N, N + 1 /
      { "pariHEPAD(valN, valM, valL);", "viskHEPAD(funG, funF, 1, valV);"}, // HEPA D(iscriminant) Appr
      { "pariHEPAS(valN, valM, valL);", "viskHEPAS(funG, funF, 1, valV);"}, // HEPA S(dets) Appr
      { "pariMHEPAS(valN, valM, valL, valK);", "nope"} // MHEPA Appr and Viskovatov can not be combined
    };

    // SCRIPT BODY for multiple approximations
    String mulAppr = "for (cc = " + valNM[0] + ", " + idxMultAppr + ", ";
    // Combined with mulAppr, a HEPA run from 30 to 50 becomes "for (cc = 30, 50, pariHEPA(cc, cc,
    // cc));", one approximant per degree with equal degrees.
    String[] mulChoice = {
      "pariPADE(cc, cc)",
      "pariHEPA(cc, cc, cc)",
      "pariMHEPA(cc, cc, cc, cc)",
      "pariTPPA(cc)",
      "pariTPPB(cc)",
      "pariHEPAD(cc, cc, cc);",
      "pariHEPAS(cc, cc, cc);",
      "pariMHEPAS(cc, cc, cc, cc)"
    };

    // The template path is built from the algorithm letter and the type, for example
    // pari/vHEPAD.gp. A missing template ends in the catch below before any file is written.
    try {
      BufferedReader br = new BufferedReader(
        new FileReader(pariDir + algNames[indexCmbAlg] + apprTypes[indexCmbAppr] + ".gp"));
      String s = "";
      while((s = br.readLine()) != null) gpFull += s + ls;
      br.close();

      // log file
      String logAppr = logInf + "Approximant = " + cmbAppr.getSelectedItem().toString() + ls;
      String logAlgo = logAppr + "Algorithm = " + cmbAlg.getSelectedItem().toString() + ls;
      // The log names the template that was used, so a session can be traced back to its script.
      logGP = logAlgo + "Script = " + pariDir + algNames[indexCmbAlg] + apprTypes[indexCmbAppr] + ".gp" + ls + ls;

      if(!chkMultAppr.isSelected()) { // single approximant
        gpFull += gpChoice[indexCmbAppr][indexCmbAlg] + ls;
      } // end if
      else { // several approximants with one-step degree increase
        // The loop form is used only when Multiple is ticked, which earlier checks restrict to
        // diagonal input and the matrix method.
        gpFull += mulAppr + mulChoice[indexCmbAppr] + ");" + ls;
      } // end else
      // quit() makes PARI/GP exit after the script, which closes its output and ends the read loop
      // in WorkThread.
      gpFull += "quit();" + ls;

      // SCRIPT WRITE
      BufferedWriter scriptWriter = new BufferedWriter(
        new FileWriter(outputDir + fileName + ".gp", false));
      // The script is overwritten, while the log below is opened in append mode. WorkThread
      // appends to the same log later.
      scriptWriter.write(gpFull);
      scriptWriter.close();

      BufferedWriter logWriter = new BufferedWriter(
        new FileWriter(outputDir + fileName + ".log", true));
      logWriter.write(logGP);
      logWriter.close();

    } catch(Exception e) {
      showMessage("[Critical] Could not initialize the calculations: " + e.getMessage());
      return;
    } // end catch

    // adds in listModel
    listModel.add(0, fnTag);
    // start calculation
    new Thread(new WorkThread(fileName, indexCmbAppr)).start();
  } // end compStartListener()

  /**
   * Runs one PARI/GP session off the event thread. It streams the output to the console and log,
   * converts result files and reports the elapsed time.
   */
  private class WorkThread implements Runnable {
    private String fileComp;
    private int apprType;

    private WorkThread(String fileComp, int apprType) {
      this.fileComp = fileComp;
      this.apprType = apprType;
    } // end constructor

    /**
     * The buttons are toggled first so that Start cannot launch a second session while this one
     * runs.
     */
    public void run() {
      btnStart.setEnabled(false);
      btnStop.setEnabled(true);
      String fileOut = null;

      try {
        long st = System.currentTimeMillis();

        // PARI/GP gets "-s" followed by the memory field with nine zeros appended, then the script
        // path.
        ProcessBuilder pb = new ProcessBuilder(
          parigp_command, "-s", textMem.getText() + "000000000", outputDir + fileComp + ".gp");
        // Files that the script writes by relative name land in the output folder.
        pb.directory(output);
        // Merging stderr into stdout lets one reader drain both, so a process blocked on a full
        // error pipe cannot stall the loop.
        pb.redirectErrorStream(true);
        prPari = pb.start();

        BufferedReader myInput = new BufferedReader(new InputStreamReader(prPari.getInputStream()));

        String s = "";
        int cnt = 1, control = 0;

        // output log
        BufferedWriter logWriter = new BufferedWriter(new FileWriter(outputDir + fileComp + ".log", true));
        fileOut = "# PARI/GP output" + ls;
        showMessage("# PARI/GP output");
        showMessage("# " + logDate.format(new Date()));

        // The first two output lines are always echoed. From the first line starting with
        // "parisize" onward, every line is echoed and logged.
        while((s = myInput.readLine()) != null) {
          // first two lines of the output
          if(cnt < 3) {
            showMessage(s.trim());
            fileOut += s.trim() + ls; // for log
          }
          // log for PARI/GP
          if(s.trim().startsWith("parisize")) control = 1;
          if(control == 1) {
            showMessage(s);
            fileOut += s + ls;
          } // end if
          cnt += 1;
        } // end while

        logWriter.write(fileOut);
        logWriter.flush();

        // Creates original *.gpd and new *.gpt data for gnuplot
        for(int i = 0; i < resPolNumber[apprType]; i++) {
          // Each qN.gpd file is copied to qN.gpt with " E" replaced by "e", so "1.5 E-3" becomes
          // "1.5e-3", the form the plot script reads. A missing file is reported and the other
          // files are still processed.
          File existFile = new File(outputDir + fileComp + polNames[i] + ".gpd");
          if(existFile.exists()) {
            BufferedReader brGPD = new BufferedReader(new FileReader(outputDir + fileComp + polNames[i] + ".gpd"));
            BufferedWriter bwGPT = new BufferedWriter(new FileWriter(outputDir + fileComp + polNames[i] + ".gpt", false));
            s = "";
            while((s = brGPD.readLine()) != null) {
              bwGPT.write(s.replace(" E", "e") + ls);
              bwGPT.flush();
            } // end while
            bwGPT.close();
            brGPD.close();
          } // end if
          else {
            showMessage("File does not exist: " + existFile);
          }
        } // end for

        long calcTime = System.currentTimeMillis() - st;
        String calcIn = "";

        // For example, 3725000 ms gives "1 hr 2 min" and 75000 ms gives "1 min 15 sec". Exactly
        // 60000 ms is not above a minute, so it gives "60 sec 0 ms".
        if(calcTime > 3600000) { // more than one hour
          calcIn = calcTime / 3600000 + " hr " + (calcTime % 3600000) / 60000 + " min";
        } // end if
        else if(calcTime > 60000) { // more than one minute
          calcIn = calcTime / 60000 + " min " + (calcTime % 60000) / 1000 + " sec";
        } // end if
        else if(calcTime > 1000) { // more than one second
          calcIn = calcTime / 1000 + " sec " + calcTime % 1000 + " ms";
        } // end if
        else { // less than one second
          calcIn = calcTime + " ms";
        } // end if

        showMessage("Completed in " + calcIn + ls);
        logWriter.write("Completed in " + calcIn + ls + ls);
        logWriter.close();
      } // end try

      catch(Exception e) {
        showMessage("[Critical] Could not complete the calculations: " + e.getMessage());
      } // end catch
      // The buttons are reset after both success and failure, so a failed run still allows a new
      // Start.
      btnStart.setEnabled(true);
      btnStop.setEnabled(false);
    } // end run()
  } // end WorkThread

  /**
   * destroy() followed by waitFor() ensures the process has ended before its exit value is read. A
   * process that had already finished normally reports 0, which is shown as "Already stopped".
   * exitListener also calls this with a null event.
   */
  private void compStopListener(ActionEvent ae) {
    try {
      if(prPari != null) {
        prPari.destroy();
        prPari.waitFor();
        if(prPari.exitValue() == 0) {
          showMessage("Already stopped");
        } // end inner if
        else {
          showMessage("Computation interrupted");
        } // end inner else
      } // end outer if
      btnStart.setEnabled(true);
      btnStop.setEnabled(false);
    } catch(Exception ex) {
      showMessage("[Critical] Could not stop the process: " + ex.getMessage());
    }
  } // end compStopListener()

  // GNUPLOT PANEL ///////////////////////////////////////////
  private void plotCmbRangeListener(ItemEvent ie) {
    if(ie.getStateChange() == ItemEvent.SELECTED) {
      if(cmbRange.getSelectedIndex() == 0) {
        textX.setEnabled(false);
        textX2.setEnabled(false);
        textY.setEnabled(false);
        textY2.setEnabled(false);
      } else {
        textX.setEnabled(true);
        textX2.setEnabled(true);
        textY.setEnabled(true);
        textY2.setEnabled(true);
        if(cmbRange.getSelectedIndex() == 2) {
          textX.setText("-1");
          textX2.setText("1");
          textY.setText("-1");
          textY2.setText("1");
        } else if(cmbRange.getSelectedIndex() == 3) {
          textX.setText("-2");
          textX2.setText("2");
          textY.setText("-2");
          textY2.setText("2");
        } else if(cmbRange.getSelectedIndex() == 4) {
          textX.setText("-3");
          textX2.setText("3");
          textY.setText("-3");
          textY2.setText("3");
        } else if(cmbRange.getSelectedIndex() == 5) {
          textX.setText("-5");
          textX2.setText("5");
          textY.setText("-5");
          textY2.setText("5");
        } else if(cmbRange.getSelectedIndex() == 6) {
          textX.setText("-10");
          textX2.setText("10");
          textY.setText("-10");
          textY2.setText("10");
        } // end else 6
      } // end else 5
    } // end selected
  } // end plotCmbRangeListener()

  /**
   * Turns one tag into plot clauses such as "NAMEq0.gpt" with dots linecolor rgb "blue", followed
   * by ", ". A non-numeric type field falls back to row 2, which has four colors, and non-digit
   * characters in the flags are skipped.
   */
  private String plotCreateCommand(String s) { // s is the element of the listModel
    String[] elemArr = s.split("::");
    String nameFile = elemArr[0];
    String valAppr = elemArr[1];
    String valFl = elemArr[3];

    int apprIndex = 2;
    if(checkInt(valAppr)) {
      apprIndex = Integer.parseInt(valAppr);
    }

    String polCmd = "";
    for(int p = 0; p < valFl.length(); p++) {
      // Each flag digit selects the file suffix from polNames and the color from the session's
      // polColors row.
      if(checkInt("" + valFl.charAt(p))) { // check for number, to ignore spaces and invalids
        int valFlInt = Integer.parseInt("" + valFl.charAt(p));
        polCmd += "\"" + nameFile + polNames[valFlInt] + ".gpt\" " + "with dots " + "linecolor rgb \"" + polColors[apprIndex][valFlInt] + "\", ";
      } // end if
    } // end for
    return polCmd;
  } // end plotCreateCommand()

  /**
   * Validates the range fields only when a range is set, writes a Result_ gnuplot script, runs
   * gnuplot, then opens the plot in the viewer.
   */
  private void plotCreateListener(ActionEvent ae) {
    if(listModel.getSize() == 0) {
      showMessage("No sessions are available in the list." + ls +
                  "Press Start or add an existing session.");
      return;
    } // end if 1

    if(cmbRange.getSelectedIndex() > 0) {
      if(!checkDouble(textX.getText()) ||
         !checkDouble(textX2.getText()) ||
         !checkDouble(textY.getText()) ||
         !checkDouble(textY2.getText()) ) {
        showMessage("Range of the plot: values must be integer or real numbers.");
        return;
      } // end 2
      // Equal bounds are rejected too, so [2:2] fails just as [3:2] does.
      if(Double.valueOf(textX.getText()) >= Double.valueOf(textX2.getText()) ||
         Double.valueOf(textY.getText()) >= Double.valueOf(textY2.getText())) {
        showMessage("Range of the plot: initial value must be less than final value.");
        return;
      } // end if 3
    } // end if 4

    String fileType = "pdf"; // "PDF" default and "EPS" optional
    if(cmbType.getSelectedIndex() == 1) fileType = "eps";

    String polynomials = "";
    // The list is walked from the bottom, so the top session's clauses come last and gnuplot draws
    // them over the others.
    for(int i = listModel.getSize() - 1; i >= 0; i--)  polynomials += plotCreateCommand(listModel.get(i));

    // Plot and script share this timestamped base name in the output folder.
    String strFile = "Result_" + resDate.format(new Date());
    // The terminal name is the file type plus "cairo", giving pdfcairo or epscairo, with a 3-inch
    // square canvas, no legend and gray zero axes.
    String strTop = "set terminal " + fileType + "cairo enhanced font " + "\"Times New Roman, 10\"" + " size 3in, 3in" + ls +
                    "set output " + "\"" + strFile + "." + fileType + "\"" + ls + ls + "unset key" + ls + "set tics nomirror" + ls +
                    "set zeroaxis linetype 1 linecolor rgb \"gray\"" + ls + "set size square" + ls + ls;

    // parses Range values
    String strRange = "";
    if(cmbRange.getSelectedIndex() > 0) {
      strRange = "set xrange [" + textX.getText() + ":" + textX2.getText() + "]" + ls +
                 "set yrange [" + textY.getText() + ":" + textY2.getText() + "]" + ls + ls;
    } // end if
    strTop += strRange;
    // The final "set output" makes gnuplot close the plot file before it exits.
    String strBot = "plot " + polynomials + ls + ls + "set output" + ls;
    String echoGP = strTop + strBot;

    try {
      BufferedWriter plotWriter = new BufferedWriter(new FileWriter(outputDir + strFile + ".plt", false));
      plotWriter.write(echoGP);
      plotWriter.close();

      ProcessBuilder pb = new ProcessBuilder(
        gnuplot_command, outputDir + strFile + ".plt");
      pb.directory(output);

      Process p = pb.start();

      // gnuplot reports on stderr. Reading it to the end also waits until gnuplot closes it, so
      // the viewer below is not started before the plot is written.
      BufferedReader myInput = new BufferedReader(new InputStreamReader(p.getErrorStream()));

      String s = "";
      showMessage("# gnuplot " + strFile + "." + fileType);
      while((s = myInput.readLine()) != null) showMessage(s);
    } catch(Exception e2) {
      showMessage("[Critical] Could not create plot: " + e2.getMessage());
      return;
    } // end catch

    // file viewer
    try {
      // The viewer is started without waiting for it, and its output is not read.
      ProcessBuilder pb = new ProcessBuilder(fileview_command, outputDir + strFile + "." + fileType);
      pb.directory(output);
      pb.start();
    } catch(Exception e2) {
      showMessage("[Critical] Could not view the result: " + e2.getMessage());
    } // end catch
  } // end plotCreateListener()

  // ROUTINES FOR PLOT MODIFICATION //////////////////////////////
  private class PlotPolynomialsListener implements ActionListener {
    /**
     * Opens a modal dialog with one checkbox for each result polynomial of the selected session,
     * preset from the tag's flag digits. OK rewrites the flags field in place.
     */
    public void actionPerformed(ActionEvent ae) {
      int ind = list.getSelectedIndex();
      if(ind >= 0) {
        String[] elemArr = listModel.get(ind).split("::");
        String fn  = elemArr[0];
        String appr = elemArr[1];
        String fl = elemArr[3];
        JCheckBox chkQ0 = new JCheckBox("Q0");
        JCheckBox chkQ1 = new JCheckBox("Q1");
        JCheckBox chkQ2 = new JCheckBox("Q2");
        JCheckBox chkQ3 = new JCheckBox("Q3");
        chkQ0.setVisible(false);
        chkQ1.setVisible(false);
        chkQ2.setVisible(false);
        chkQ3.setVisible(false);
        // The visible boxes follow resPolNumber for each type: two for PADE, TPPA, TPPB and
        // MHEPAS, one for HEPAD and HEPAS, three for HEPA and four for MHEPA.
        if(checkInt(appr)) {
          switch(Integer.parseInt(appr)) {
          case 0:
          case 3:
          case 4:
          case 7:
            chkQ0.setVisible(true);
            chkQ1.setVisible(true);
            break;
          case 5:
          case 6:
            chkQ0.setVisible(true);
            break;
          case 1:
            chkQ0.setVisible(true);
            chkQ1.setVisible(true);
            chkQ2.setVisible(true);
            break;
          case 2:
            chkQ0.setVisible(true);
            chkQ1.setVisible(true);
            chkQ2.setVisible(true);
            chkQ3.setVisible(true);
            break;
          }
        } // end switch
        // Only the digits currently present in the flags field start ticked.
        for(int i = 0; i < fl.length(); i++) {
          if(checkInt("" + fl.charAt(i))) {
            switch(Integer.parseInt("" + fl.charAt(i))) {
            case 0:
              chkQ0.setSelected(true);
              break;
            case 1:
              chkQ1.setSelected(true);
              break;
            case 2:
              chkQ2.setSelected(true);
              break;
            case 3:
              chkQ3.setSelected(true);
              break;
            }
          } // end switch
        } // end for
        JDialog dialog = new JDialog();
        JButton okBtn = new JButton("OK");
        okBtn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
            // The tag is rebuilt only if it has all five fields. Flags are written in ascending
            // order, and unticking every box leaves an empty flags field, so that session then
            // plots nothing.
            if(elemArr.length >= 5) {
              String flOut = elemArr[0] + "::" + elemArr[1] + "::" + elemArr[2] + "::";
              if(chkQ0.isSelected()) flOut += "0";
              if(chkQ1.isSelected()) flOut += "1";
              if(chkQ2.isSelected()) flOut += "2";
              if(chkQ3.isSelected()) flOut += "3";
              flOut += "::" + elemArr[4];
              listModel.set(ind, flOut);
            } // end if
            dialog.setVisible(false);
          } // end actionPerformed
        } ); // end okBtn
        dialog.setLayout(new FlowLayout());
        dialog.setTitle(fn);
        // With modality, setVisible(true) below blocks input to other windows until OK hides the
        // dialog.
        dialog.setModalityType(Dialog.DEFAULT_MODALITY_TYPE);
        dialog.setIconImage(Toolkit.getDefaultToolkit().getImage("docs/x-icon.jpg"));
        dialog.add(chkQ0);
        dialog.add(chkQ1);
        dialog.add(chkQ2);
        dialog.add(chkQ3);
        dialog.add(okBtn);
        dialog.pack();
        // The dialog opens at the list's top-left corner on screen.
        dialog.setLocation(new Point(list.getLocationOnScreen().x, list.getLocationOnScreen().y));
        dialog.setVisible(true);
      } // end if
    } // end actionPerformed()
  } // end PlotPolynomialsListener

  private class PlotAddListener implements ActionListener {
    public void actionPerformed(ActionEvent ae) {
      // Adds the first line of each chosen .log file, which is the session tag written by Start.
      // Each file goes to the top, so the last file selected ends up first.
      JFileChooser chooser = new JFileChooser(output);
      chooser.setMultiSelectionEnabled(true);
      FileNameExtensionFilter filter = new FileNameExtensionFilter("HEPAComp Session (*.log)", "log");
      chooser.setFileFilter(filter);
      int retVal = chooser.showOpenDialog(null);
      if(retVal == JFileChooser.APPROVE_OPTION) {
        File[] selFiles = chooser.getSelectedFiles();
        try {
          for(int i = 0; i < selFiles.length; i++) {
            BufferedReader br = new BufferedReader(new FileReader(selFiles[i]));
            String s = br.readLine();
            br.close();
            listModel.add(0, s); // add at the top of the list
          }
        } catch(Exception ex) {
          showMessage("[Critical] Could not open file: " + selFiles[0].getName());
        }
      } // end if
    } // end actionPerformed()
  } // end PlotAddListener

  private class PlotRemoveListener implements ActionListener {
    public void actionPerformed(ActionEvent ae) {
      int[] selectedIx = list.getSelectedIndices();
      if(selectedIx.length > 0) {
        // Indices are removed from highest to lowest so that each removal does not shift the
        // indices still to be removed.
        for(int i = selectedIx.length - 1; i >= 0; i--) {
          listModel.remove(selectedIx[i]);
        }
      } // end if
    } // end actionPerformed()
  } // end PlotRemoveListener

  private class PlotMoveTopListener implements ActionListener {
    public void actionPerformed(ActionEvent ae) {
      int ind = list.getSelectedIndex();
      // Swaps the selected entry with the one above it and keeps it selected, so repeated clicks
      // keep moving it up. The top entry does not move.
      if(ind > 0) {
        String elem1 = listModel.get(ind);
        String elem2 = listModel.get(ind - 1);
        listModel.set(ind, elem2);
        listModel.set(ind - 1, elem1);
        list.setSelectedIndex(ind - 1);
      } // end if
    } // end actionPerformed()
  } // end PlotMoveTopListener

  private class PlotMoveBotListener implements ActionListener {
    public void actionPerformed(ActionEvent ae) {
      int ind = list.getSelectedIndex();
      // The last entry cannot move down. Otherwise this mirrors the move-to-top swap.
      if(ind >= 0 && ind < listModel.getSize() - 1) {
        String elem1 = listModel.get(ind);
        String elem2 = listModel.get(ind + 1);
        listModel.set(ind, elem2);
        listModel.set(ind + 1, elem1);
        list.setSelectedIndex(ind + 1);
      } // end if
    } // end actionPerformed()
  } // end PlotMoveBotListener()

  // MY COMPONENTS for text areas, check and combo boxes ///////////////////////////
  private class MyTextArea extends JTextArea implements MouseListener {
    /**
     * A console text area with a right-click Cut, Copy and Paste menu. The About window reuses
     * this class.
     */
    private JPopupMenu _mouse;

    private MyTextArea(String message) {
      super();
      setText(message);
      setFont(monoFont2);
      setDragEnabled(true);
      addMouseListener(this);
      // PopupMenu
      JMenuItem cut = new JMenuItem(new DefaultEditorKit.CutAction());
      JMenuItem copy = new JMenuItem(new DefaultEditorKit.CopyAction());
      JMenuItem paste = new JMenuItem(new DefaultEditorKit.PasteAction());

      // Key binding for CTRL+X, CTRL+C, and CTRL+V
      cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
      // These accelerators label the menu items with their shortcuts. The editor kit actions work
      // on whichever text component has focus.
      copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
      paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));

      //Object names for menu items
      cut.setText("Cut");
      // Setting the text replaces the action's default name as the menu label.
      copy.setText("Copy");
      paste.setText("Paste");

      _mouse = new JPopupMenu();
      _mouse.add(cut);
      _mouse.add(copy);
      _mouse.add(paste);
    } // end MyTextArea constructor

    // RIGHT CLICK MOUSE
    public void mouseClicked(MouseEvent e) {
      // The menu opens on a right click at the pointer. Every other mouse callback is empty.
      if(SwingUtilities.isRightMouseButton(e) == true) {
        _mouse.show(e.getComponent(), e.getX(), e.getY());
      }
    } // end mouseClicked()

    public void mousePressed(MouseEvent e) {
    } // end mousePressed()
    public void mouseReleased(MouseEvent e) {
    } // end mouseReleased()
    public void mouseEntered(MouseEvent e) {
    } // end mouseEntered()
    public void mouseExited(MouseEvent e) {
    } // end mouseExited()
  } // end MyTextArea

  private class MyTextField extends JTextField implements MouseListener {
    private JPopupMenu _mouse;

    private MyTextField(String message) {
      super(message);
      setFont(monoFont);
      setDragEnabled(true);
      addMouseListener(this);
      // PopupMenu
      JMenuItem cut = new JMenuItem(new DefaultEditorKit.CutAction());
      JMenuItem copy = new JMenuItem(new DefaultEditorKit.CopyAction());
      JMenuItem paste = new JMenuItem(new DefaultEditorKit.PasteAction());

      // Key binding for CTRL+X, CTRL+C, and CTRL+V
      cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
      copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
      paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));

      //Object names for menu items
      cut.setText("Cut");
      copy.setText("Copy");
      paste.setText("Paste");

      _mouse = new JPopupMenu();
      _mouse.add(cut);
      _mouse.add(copy);
      _mouse.add(paste);
    } // end MyTextField constructor

    // RIGHT CLICK MOUSE
    public void mouseClicked(MouseEvent e) {
      if(SwingUtilities.isRightMouseButton(e) == true) {
        _mouse.show(e.getComponent(), e.getX(), e.getY());
      }
    } // end mouseClicked()

    public void mousePressed(MouseEvent e) {} // end mousePressed()
    public void mouseReleased(MouseEvent e) {} // end mouseReleased()
    public void mouseEntered(MouseEvent e) {} // end mouseEntered()
    public void mouseExited(MouseEvent e) {} // end mouseExited()
  } // end MyTextField

  private class MyComboBox extends JComboBox<String> implements MouseListener {
    private JPopupMenu _mouse;

    private MyComboBox(String[] s) {
      super(s);
      setFont(monoFont);
      setEditable(true);
      // In an editable combo box the clicks reach the editor's text field, so the listener goes
      // there to make the right-click menu work.
      getEditor().getEditorComponent().addMouseListener(this);

      // Popup Menu
      JMenuItem cut = new JMenuItem(new DefaultEditorKit.CutAction());
      JMenuItem copy = new JMenuItem(new DefaultEditorKit.CopyAction());
      JMenuItem paste = new JMenuItem(new DefaultEditorKit.PasteAction());

      // Key bindings for Ctrl+X, Ctrl+C, and Ctrl+V
      cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,InputEvent.CTRL_MASK));
      copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_MASK));
      paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.CTRL_MASK));

      //Object names for menu items
      cut.setText("Cut");
      copy.setText("Copy");
      paste.setText("Paste");

      _mouse = new JPopupMenu();
      _mouse.add(cut);
      _mouse.add(copy);
      _mouse.add(paste);
    } // end MyCombobox Constructor

    // RIGHT CLICK MOUSE
    public void mouseClicked(MouseEvent e) {
      if(SwingUtilities.isRightMouseButton(e) == true) {
        _mouse.show(e.getComponent(), e.getX(), e.getY());
      }
    } // end mouseClicked()

    public void mousePressed(MouseEvent e) {
    } // end mousePressed()
    public void mouseReleased(MouseEvent e) {
    } // end mouseReleased()
    public void mouseEntered(MouseEvent e) {
    } // end mouseEntered()
    public void mouseExited(MouseEvent e) {
    } // end mouseExited()
  } // end MyComboBox
  /////////////////////////////////////////////////////////

  // RIGHT Click for JList
  private class MyList extends JList<String> implements MouseListener {
    private JPopupMenu _mouse;

    private MyList(DefaultListModel<String> m) {
      super(m);
      JMenuItem choose_poly = new JMenuItem("Polynomials");
      JMenuItem move_top = new JMenuItem("Top");
      JMenuItem move_bot = new JMenuItem("Bottom");
      JMenuItem remove = new JMenuItem("Remove");

      setFont(monoFont);
      addMouseListener(this);

      choose_poly.addActionListener(new PlotPolynomialsListener());
      move_top.addActionListener(new PlotMoveTopListener());
      move_bot.addActionListener(new PlotMoveBotListener());
      remove.addActionListener(new PlotRemoveListener());

      _mouse = new JPopupMenu();
      _mouse.add(choose_poly);
      _mouse.add(move_top);
      _mouse.add(move_bot);
      _mouse.add(remove);
    } // end constructor

    public void mouseClicked(MouseEvent e) {
      // getCellBounds returns null for an empty list, and clicks below the last cell fall outside
      // the rectangle, so both cases are ignored. A left double click opens the polynomial dialog,
      // and a right click shows the popup.
      Rectangle r = getCellBounds(0, getLastVisibleIndex());
      if(r != null && r.contains(e.getPoint())) {
        int index = getSelectedIndex();
        if(index >= 0) {
          if(SwingUtilities.isLeftMouseButton(e)) {
            if(e.getClickCount() == 2) {
              // A null event is fine because the listener reads only the current list selection.
              new PlotPolynomialsListener().actionPerformed(null);
            } // end if
          } // end if
          else if(SwingUtilities.isRightMouseButton(e)) {
            _mouse.show(e.getComponent(), e.getX(), e.getY());
          } // end if
        } // end if
      } // end if
    } // end mouseClicked()

    public void mousePressed(MouseEvent e) {} // end mousePressed()
    public void mouseReleased(MouseEvent e) {} // end mouseReleased()
    public void mouseEntered(MouseEvent e) {} // end mouseEntered()
    public void mouseExited(MouseEvent e) {} // end mouseExited()
  } // end MyList

  // Button About
  private void btnAboutListener(ActionEvent ae) { // "About" button
    // The About text opens in its own frame, which is disposed on close so the main window keeps
    // running.
    JFrame aboutForm = new JFrame();
    MyTextArea aboutText = new MyTextArea(
      "HEPAComp used for the graphics in these articles:" + ls +
      "  https://arxiv.org/abs/1501.07090" + ls +
      "  https://arxiv.org/abs/1506.08031" + ls +
      "  https://arxiv.org/abs/1603.03314" + ls +
      "  https://arxiv.org/abs/1910.11614" + ls +
      "  https://arxiv.org/abs/2007.03370" + ls +
      ls + "Software applications used by HEPAComp:" + ls + ls +
      ">>> PARI/GP - computer algebra system - v.2.7.6" + ls +
      "http://pari.math.u-bordeaux.fr/" + ls +
      "http://pari.math.u-bordeaux.fr/pub/pari/windows/OLD/2.7/" + ls + ls +
      ">>> gnuplot - plotting utility - v.4.6.5" + ls +
      "http://gnuplot.info/" + ls +
      "https://sourceforge.net/projects/gnuplot/files/gnuplot/4.6.5/" + ls + ls +
      ">>> SumatraPDF - PDS/EPS viewer - v.3.1.2" + ls +
      "https://www.sumatrapdfreader.org/" + ls +
      "https://www.sumatrapdfreader.org/download-prev.html" + ls +
      ls + ls +
      "Hermite-Padé Approximant Computation" + ls +
      "  Version: 1.3" + ls +
      "  Date: October 15, 2020" + ls +
      "  Compiled by: OpenJDK 11.0.8 (javac --release 7 *.java)" + ls + ls);
    JScrollPane aboutPanel = new JScrollPane(aboutText);
    aboutPanel.setPreferredSize(new Dimension(900, 500));
    aboutForm.setTitle("About");
    aboutForm.setIconImage(Toolkit.getDefaultToolkit().getImage("docs/x-icon.jpg"));
    aboutForm.add(aboutPanel);
    aboutForm.pack();
    aboutForm.setLocationByPlatform(true);
    aboutForm.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    aboutForm.setVisible(true);
  } // end btnAboutListener()
}
