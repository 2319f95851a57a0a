import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Finds and drives the components of the real window, which HEPAComp.main opens. Every action runs
 * on the event thread; modal dialogs are answered from the test thread.
 */
class Gui {
  final JFrame frame;

  /** Starts the program as its user does and waits for its new main window. */
  Gui() throws Exception {
    List<Window> before = Arrays.asList(Window.getWindows());
    HEPAComp.main(new String[0]);
    frame = waitFor(() -> Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof HEPAComp && w.isShowing() && !before.contains(w))
                    .map(w -> (JFrame) w).findFirst().orElse(null));
  } // end constructor

  /** Stops a computation the test left running and closes the window without the exit question. */
  void close() throws Exception {
    if(button("Stop").isEnabled()) click("Stop");
    edt(() -> frame.dispose());
  } // end close()

  static <T> T waitFor(Callable<T> c) throws Exception {
    long end = System.currentTimeMillis() + 120000;
    while(System.currentTimeMillis() < end) {
      T t = c.call();
      if(t != null && !Boolean.FALSE.equals(t)) return t;
      Thread.sleep(50);
    }
    throw new AssertionError("timed out");
  } // end waitFor()

  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  } // end edt()

  /** The components of a type under root that pass the test, in the order of the layout. */
  static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> test) {
    List<T> found = new ArrayList<T>();
    for(Component c : root.getComponents()) {
      if(type.isInstance(c) && test.test(type.cast(c))) found.add(type.cast(c));
      if(c instanceof Container) found.addAll(all((Container) c, type, test));
    }
    return found;
  } // end all()

  <T extends Component> T find(Class<T> type, Predicate<T> test) {
    List<T> found = all(frame, type, test);
    if(found.isEmpty()) throw new AssertionError("no " + type.getSimpleName());
    return found.get(0);
  } // end find()

  static boolean tip(JComponent c, String start) {
    return c.getToolTipText() != null && c.getToolTipText().replaceAll("<[^>]*>", "").startsWith(start);
  } // end tip()

  JButton button(String text) {
    return find(JButton.class, b -> text.equals(b.getText()));
  } // end button()

  /** A text field found by the start of its tooltip (HTML tags left out). */
  JTextField field(String tipStart) {
    return find(JTextField.class, f -> tip(f, tipStart));
  } // end field()

  /** A combo box found by the start of its tooltip. */
  @SuppressWarnings("unchecked")
  JComboBox<String> combo(String tipStart) {
    return find(JComboBox.class, c -> tip(c, tipStart));
  } // end combo()

  /** The function boxes funF, funG, funH are the only editable combo boxes. */
  @SuppressWarnings("unchecked")
  JComboBox<String> funBox(int i) {
    return all(frame, JComboBox.class, JComboBox::isEditable).get(i);
  } // end funBox()

  /** The range fields X, X2, Y, Y2: the text fields with no tooltip outside the combo boxes. */
  List<JTextField> range() {
    return all(frame, JTextField.class, f -> f.getToolTipText() == null && !(f.getParent() instanceof JComboBox));
  } // end range()

  void click(String text) throws Exception {
    AbstractButton b = find(AbstractButton.class, x -> text.equals(x.getText()));
    edt(() -> b.doClick());
  } // end click()

  void set(String tipStart, String text) throws Exception {
    JTextField f = field(tipStart);
    edt(() -> f.setText(text));
  } // end set()

  void choose(String tipStart, Object item) throws Exception {
    JComboBox<String> c = combo(tipStart);
    edt(() -> { if(item instanceof Integer) c.setSelectedIndex((Integer) item); else c.setSelectedItem(item); });
  } // end choose()

  /** The session list. */
  @SuppressWarnings("unchecked")
  JList<String> list() {
    return find(JList.class, l -> true);
  } // end list()

  String console() {
    return find(JTextArea.class, a -> true).getText();
  } // end console()

  /** Waits for a modal dialog with this title, opened by an action on the event thread. */
  static JDialog dialog(String title) throws Exception {
    return waitFor(() -> Arrays.stream(Window.getWindows())
                   .filter(w -> w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                   .map(w -> (JDialog) w).findFirst().orElse(null));
  } // end dialog()

  /**
   * Sets the approximant, algorithm, degree, precision and the functions funF, funG, funH that are
   * given, presses Start, waits for "Completed in" and returns the session name.
   */
  String compute(int appr, int alg, String degree, String... fun) throws Exception {
    choose("Select the approximant", appr);
    choose("Select the algorithm", alg);
    set("\"Diagonal\"", degree);
    set("Significant", "40");
    for(int i = 0; i < fun.length; i++) {
      JComboBox<String> c = funBox(i);
      String f = fun[i];
      edt(() -> c.setSelectedItem(f));
    }
    int done = console().split("Completed in", -1).length;
    click("Start");
    waitFor(() -> console().split("Completed in", -1).length > done && button("Start").isEnabled());
    return field("The session name").getText();
  } // end compute()

  /** The names of the files in output/. */
  static Set<String> outputFiles() {
    return new HashSet<String>(Arrays.asList(new File("output").list()));
  } // end outputFiles()

  /** The points of output/<session>q<i>.gpt, each {real part, imaginary part}. */
  static List<double[]> points(String session, int i) throws Exception {
    return Files.readAllLines(Paths.get("output", session + "q" + i + ".gpt")).stream()
           .map(s -> Arrays.stream(s.trim().split(" +")).mapToDouble(Double::parseDouble).toArray())
           .collect(Collectors.toList());
  } // end points()

  static boolean hasPoint(List<double[]> pts, double re, double im) {
    return pts.stream().anyMatch(p -> Math.abs(p[0] - re) < 1e-9 && Math.abs(p[1] - im) < 1e-9);
  } // end hasPoint()
}
