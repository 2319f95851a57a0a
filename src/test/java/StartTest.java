/*
 * Checks what starting the program shows: the window's first state, the error dialog when
 * config.ini is missing, and Start without the scripts. The tests open their own window instead of
 * extending OpenWindow, because two of them must start the program in another working directory
 * through the user.dir property.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

public class StartTest {
  /** Starts the program with dir as its working directory. */
  private static Gui openIn(File dir) throws Exception {
    String ud = System.getProperty("user.dir");
    System.setProperty("user.dir", dir.getPath());
    try {
      return new Gui();
    } finally {
      // Restoring user.dir in finally keeps later tests in the real directory even when the window
      // never appears.
      System.setProperty("user.dir", ud);
    }
  } // end openIn()

  @Test
  public void mainOpensTheWindowWithItsControlsAndGreeting() throws Exception {
    Gui g = new Gui();
    try {
      assertEquals("HEPAComp v1.3", g.frame.getTitle());
      assertTrue(g.button("Start").isEnabled());
      assertFalse(g.button("Stop").isEnabled());
      assertEquals("HEPA - Hermite-Pade Appr of [1, F, G]", g.combo("Select the approximant").getSelectedItem());
      assertTrue(g.console().startsWith("# Press Start and wait for the text \"Completed in\"."));
      assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()));
    } finally {
      g.close();
    }
  } // end mainOpensTheWindowWithItsControlsAndGreeting()

  @Test
  public void missingConfigShowsTheErrorDialog() throws Exception {
    File dir = Files.createTempDirectory("hepacomp").toFile();
    String[] message = new String[1];
    // The error dialog is modal and opens during start-up, so this thread waits for it, keeps its
    // message and presses OK; it is started before openIn so it is already waiting when the dialog
    // appears.
    Thread answer = new Thread(() -> {
      try {
        JDialog d = Gui.dialog("Error");
        message[0] = (String) Gui.all(d, JOptionPane.class, p -> true).get(0).getMessage();
        JButton ok = Gui.all(d, JButton.class, b -> true).get(0);
        Gui.edt(() -> ok.doClick());
      } catch(Exception ex) {
        // A failure is kept as the message, so the assertion below shows it.
        message[0] = ex.toString();
      }
    } );
    answer.start();
    Gui g = openIn(dir);
    // join makes sure message[0] is filled before it is compared.
    answer.join();
    g.close();
    assertEquals("Could not load properties from " + dir + File.separator + "config.ini", message[0]);
  } // end missingConfigShowsTheErrorDialog()

  @Test
  public void startWithoutTheScriptBodyListsAndRunsNothing() throws Exception {
    File dir = Files.createTempDirectory("hepacomp").toFile(); // config.ini but no pari/
    Files.copy(Paths.get("config.ini"), new File(dir, "config.ini").toPath());
    Gui g = openIn(dir);
    try {
      g.click("Start");
      assertTrue(g.console().contains("[Critical] Could not initialize the calculations: "));
      // The failed start adds no session to the list.
      assertEquals(0, g.list().getModel().getSize());
    } finally {
      g.close();
    }
  } // end startWithoutTheScriptBodyListsAndRunsNothing()
}
