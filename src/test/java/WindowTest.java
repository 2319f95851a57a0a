/*
 * Drives the parts of the window that need no computation or only a degree-1 or degree-2 one: the
 * checks Start makes on its input, hand-typed and automatic session names, the script header, the
 * session list and its dialogs, the About window, the exit question, how the combo boxes enable
 * each other, and the copy and paste menu. Actions that open a modal dialog are posted with
 * invokeLater and the dialog is then answered from the test thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The jobs of the window that need no computation, or only a small one, and the checks on Start. */
public class WindowTest extends OpenWindow {
  private void startRefuses(String message) throws Exception {
    // click waits on the event thread, so the refusal is already written when the console is read;
    // the failure message shows the whole console.
    g.click("Start");
    assertTrue(message + " / " + g.console(), g.console().endsWith(message + "\n"));
  } // end startRefuses()

  private String header(String session) throws Exception {
    // The script header written for the session, output/<session>.gp.
    return new String(Files.readAllBytes(Paths.get("output", session + ".gp")));
  } // end header()

  /** A right click or a left double click on a component; it may open a modal dialog. */
  private static void mouse(Component c, int x, int y, boolean right) {
    // invokeLater rather than invokeAndWait, since a modal dialog opened by the click would hold
    // the event thread until it closes; left clicks are sent with a count of 2 as a double click,
    // right clicks with a count of 1.
    SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                                  right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, x, y,
                                  right ? 1 : 2, false, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
  } // end mouse()

  private static JMenuItem menuItem(String text) throws Exception {
    // The popup menu may live in a window of its own, so every window is searched.
    return Gui.waitFor(() -> Arrays.stream(Window.getWindows())
                       .flatMap(w -> Gui.all(w, JMenuItem.class, m -> m.isShowing() && text.equals(m.getText())).stream())
                       .findFirst().orElse(null));
  } // end menuItem()

  @Test
  public void startChecksRefuseBadInputAndWriteNothing() throws Exception {
    Set<String> files = Gui.outputFiles();
    // Multiple is switched on so that the Mutliple field is checked and the rule against multiple
    // non-diagonal runs applies.
    g.click("Multiple");
    String[][] cases = {
      {"Significant", "1.5", "Precision, Taylor expansion, multiple approximations and memory must be integer values."},
      {"Maximum order", "x", "Precision, Taylor expansion, multiple approximations and memory must be integer values."},
      {"Mutliple", "", "Precision, Taylor expansion, multiple approximations and memory must be integer values."},
      {"\"Diagonal\"", ",30", "must be equal to the number of the approximant's polynomials."},
      {"Significant", "0", "Precision must be at least one."},
      {"Maximum memory", "0", "Memory must be at least one gigabyte."},
      {"\"Diagonal\"", "0", "Polynomial degree must be at least one."},
      {"\"Diagonal\"", "30,20,20", "Multiple approximations work only with \"diagonal\" approximations."},
      {"Mutliple", "30", "Multiple approximations: initial value must be less than final value."}
    };
    for(String[] c : cases) {
      String good = g.field(c[0]).getText();
      g.set(c[0], c[1]);
      startRefuses(c[2]);
      // Each bad value is put back before the next case, so every case triggers only its own
      // message.
      g.set(c[0], good);
    }
    assertEquals(files, Gui.outputFiles());
  } // end startChecksRefuseBadInputAndWriteNothing()

  @Test
  public void sessionNameByHandIsCheckedOrMadeAutomatically() throws Exception {
    // Write switches to a hand-typed session name, which is empty at first.
    g.click("Write");
    startRefuses("Input a session name.");
    String taken = "Taken_" + System.currentTimeMillis();
    // A file with the name in output/ is enough for the name to count as taken.
    Files.write(Paths.get("output", taken + ".log"), "x".getBytes());
    g.set("The session name", taken);
    startRefuses("Session with this name already exists.");
    g.set("The session name", "no spaces");
    startRefuses("underscore, dash and round brackets.");
    // Round brackets and a dash are allowed characters.
    String mine = "(Mine)-" + System.currentTimeMillis();
    g.set("The session name", mine);
    assertEquals(mine, g.compute(1, 0, "1"));
    assertTrue(header(mine).contains("strFile = \"" + mine + "\";"));
    g.click("Write");
    // A second click on Write goes back to an automatic name; the 1 and 40 in it match the degree
    // and precision that compute sets.
    assertTrue(g.compute(1, 0, "1").matches("HEPA_x_1_40_[0-9]{4}"));
  } // end sessionNameByHandIsCheckedOrMadeAutomatically()

  @Test
  public void defineSetsTheSeriesSizeOtherwiseTheOrderIsWrittenBack() throws Exception {
    // Degree 2 gives \ps 8 and order = 8, and the order is written back into the Maximum order
    // field.
    assertTrue(header(g.compute(1, 0, "2")).contains("\\ps 8\norder = 8;"));
    assertEquals("8", g.field("Maximum order").getText());
    g.click("Define");
    g.set("Maximum order", "12");
    // With Define the typed 12 sets the series size, while order stays at 8.
    assertTrue(header(g.compute(1, 0, "2")).contains("\\ps 12\norder = 8;"));
  } // end defineSetsTheSeriesSizeOtherwiseTheOrderIsWrittenBack()

  @Test
  public void afterCalculationsSetsFlagInf() throws Exception {
    // The window's default writes flagInf = 1; index 0 writes 0.
    assertTrue(header(g.compute(1, 0, "1")).contains("flagInf = 1;"));
    g.choose("The approximant is calculated", 0);
    assertTrue(header(g.compute(1, 0, "1")).contains("flagInf = 0;"));
  } // end afterCalculationsSetsFlagInf()

  @Test
  public void sessionListAddRemTopBot() throws Exception {
    String a = "ListA_" + System.currentTimeMillis(), b = "ListB_" + System.currentTimeMillis();
    // Log files whose first line is the list entry, with its fields separated by ::.
    Files.write(Paths.get("output", a + ".log"), (a + "::0::2::01::xPADE\nDate = now\n").getBytes());
    Files.write(Paths.get("output", b + ".log"), (b + "::1::3::012::xHEPA\n").getBytes());
    // The Open dialog is modal, so the click is posted and the chooser found after it shows.
    SwingUtilities.invokeLater(() -> g.button("Add").doClick());
    JFileChooser chooser = Gui.all(Gui.dialog("Open"), JFileChooser.class, c -> true).get(0);
    Gui.edt(() -> {
      chooser.setSelectedFiles(new File[] {new File("output", a + ".log"), new File("output", b + ".log")});
      chooser.approveSelection();
    } );
    JList<String> list = g.list();
    Gui.waitFor(() -> list.getModel().getSize() == 2);
    // b comes first once both are added.
    assertEquals(b + "::1::3::012::xHEPA", list.getModel().getElementAt(0));
    Gui.edt(() -> list.setSelectedIndex(1));
    g.click("Top");
    assertTrue(list.getModel().getElementAt(0).startsWith(a));
    // Top moves the selected entry a to the top and keeps it selected, so Bot and Rem below act on
    // it too.
    assertEquals(0, list.getSelectedIndex());
    g.click("Bot");
    assertTrue(list.getModel().getElementAt(1).startsWith(a));
    g.click("Rem");
    assertEquals(1, list.getModel().getSize());
    assertTrue(list.getModel().getElementAt(0).startsWith(b));
  } // end sessionListAddRemTopBot()

  @Test
  public void polynomialsChoosesThePlottedPolynomials() throws Exception {
    String s = g.compute(1, 0, "1");
    JList<String> list = g.list();
    Gui.edt(() -> list.setSelectedIndex(0));
    SwingUtilities.invokeLater(() -> g.button("Polynomials").doClick());
    JDialog d = Gui.dialog(s);
    List<JCheckBox> boxes = Gui.all(d, JCheckBox.class, c -> true);
    // A HEPA session has three polynomials, so boxes 0 to 2 are visible and box 3 is hidden.
    assertTrue(boxes.get(2).isVisible() && boxes.get(2).isSelected());
    assertFalse(boxes.get(3).isVisible());
    Gui.edt(() -> boxes.get(1).doClick());
    Gui.edt(() -> Gui.all(d, JButton.class, x -> true).get(0).doClick());
    // Unchecking box 1 and pressing OK turns the polynomial field of the entry from 012 into 02.
    assertTrue(list.getModel().getElementAt(0).startsWith(s + "::1::3::02::xHEPA"));
    mouse(list, 5, 5, false);
    // A left double click on the list entry opens the dialog again and shows the choice just made.
    JDialog d2 = Gui.dialog(s); // the first one was hidden by OK
    List<JCheckBox> again = Gui.all(d2, JCheckBox.class, c -> true);
    assertFalse(again.get(1).isSelected());
    assertTrue(again.get(2).isSelected());
    Gui.edt(() -> d2.dispose());
  } // end polynomialsChoosesThePlottedPolynomials()

  @Test
  public void aboutOpensItsWindow() throws Exception {
    g.click("About");
    // The About window is a separate JFrame, found among all frames by its title.
    JFrame about = Gui.waitFor(() -> Arrays.stream(Frame.getFrames())
                               .filter(f -> f.isShowing() && "About".equals(f.getTitle())).map(f -> (JFrame) f)
                               .findFirst().orElse(null));
    assertTrue(Gui.all(about, JTextArea.class, t -> true).get(0).getText().contains("Hermite-Padé Approximant Computation"));
    Gui.edt(() -> about.dispose());
  } // end aboutOpensItsWindow()

  @Test
  public void closingAsksAndNoKeepsTheWindow() throws Exception {
    // Posted with invokeLater, because the exit question is modal and would block the event thread
    // call.
    SwingUtilities.invokeLater(() -> g.frame.dispatchEvent(new WindowEvent(g.frame, WindowEvent.WINDOW_CLOSING)));
    JDialog d = Gui.dialog("Exit");
    assertEquals("Exit the application?", Gui.all(d, JOptionPane.class, p -> true).get(0).getMessage());
    Gui.edt(() -> Gui.all(d, JButton.class, b -> "No".equals(b.getText())).get(0).doClick());
    Gui.waitFor(() -> !d.isShowing());
    assertTrue(g.frame.isShowing());
  } // end closingAsksAndNoKeepsTheWindow()

  @Test
  public void approximantBoxSetsTheFunctionAndAlgorithmBoxes() throws Exception {
    JComboBox<String> alg = g.combo("Select the algorithm");
    g.choose("Select the approximant", 0);
    // Pade uses only funF, while MHEPA at index 2 uses all three function boxes.
    assertTrue(g.funBox(0).isEnabled() && !g.funBox(1).isEnabled() && !g.funBox(2).isEnabled());
    g.choose("Select the approximant", 2);
    assertTrue(g.funBox(0).isEnabled() && g.funBox(1).isEnabled() && g.funBox(2).isEnabled());
    g.choose("Select the algorithm", 1);
    g.choose("Select the approximant", 3);
    // The two-point approximant at index 3 disables the algorithm box and sets it back from
    // Viskovatov to index 0.
    assertFalse(alg.isEnabled());
    assertEquals(0, alg.getSelectedIndex());
  } // end approximantBoxSetsTheFunctionAndAlgorithmBoxes()

  @Test
  public void rangePresetFillsTheFieldsAndAutomaticDisablesThem() throws Exception {
    // Preset index 3 fills the four range fields with -2, 2, -2, 2 and enables them; index 0
    // disables them again.
    g.choose("Select manual input", 3);
    String[] bounds = {"-2", "2", "-2", "2"};
    for(int i = 0; i < 4; i++) {
      assertEquals(bounds[i], g.range().get(i).getText());
      assertTrue(g.range().get(i).isEnabled());
    }
    g.choose("Select manual input", 0);
    for(JTextField f : g.range()) assertFalse(f.isEnabled());
  } // end rangePresetFillsTheFieldsAndAutomaticDisablesThem()

  @Test
  public void rightClickCopyAndPasteBetweenFields() throws Exception {
    JTextField from = g.field("Significant"), to = g.field("Maximum memory");
    Gui.edt(() -> g.frame.toFront());
    for(JTextField f : new JTextField[] {from, to}) {
      Gui.edt(() -> f.requestFocusInWindow());
      Gui.waitFor(() -> f.hasFocus());
      // All the text is selected, so Copy takes the whole of it and Paste replaces the whole
      // target; 1000 is the text of the Significant field.
      Gui.edt(() -> f.selectAll());
      mouse(f, 5, 5, true);
      JMenuItem item = menuItem(f == from ? "Copy" : "Paste");
      Gui.edt(() -> {
        // The item is clicked in code, so the menu is closed first as a real click on it would.
        MenuSelectionManager.defaultManager().clearSelectedPath(); // closes the menu, as a click does
        item.doClick();
      } );
    }
    assertEquals("1000", to.getText());
  } // end rightClickCopyAndPasteBetweenFields()
}
